/*
 * Stands in for the app vendor's host (Framework.getJaltavoRegistration() and getJaltavoEngine(),
 * reg.appvendor.example port 88, which the tests' hosts file maps to 127.0.0.1).
 * querySerial.php is the vendor's licence check: this stand-in knows no serial, so it always
 * answers an empty row list ("Serial Not found."). query.php takes the settings files that
 * DBManager.uploadSettings posts (company, name, file in base64) and keeps them for getUploads().
 */
package com.jaltavo.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class VendorHost {

	public static final int PORT = 88;

	/** One settings file as the vendor received it. */
	public static class Upload {
		public final String company;
		public final String name;
		public final byte[] data;

		Upload(String company, String name, byte[] data) {
			this.company = company;
			this.name = name;
			this.data = data;
		}
	}

	private final HttpServer server;
	private final List<Upload> uploads = Collections.synchronizedList(new ArrayList<>());

	private VendorHost() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/wwwroot/android/pda/querySerial.php", exchange -> {
			QueryEngine.readForm(exchange);
			QueryEngine.reply(exchange, Collections.emptyList());
		});
		server.createContext("/wwwroot/android/pda/query.php", exchange -> {
			Map<String, String> form = QueryEngine.readForm(exchange);
			uploads.add(new Upload(form.get("company"), form.get("name"), Base64.getDecoder().decode(form.getOrDefault("file", ""))));
			QueryEngine.reply(exchange, QueryEngine.response("OK"));
		});
	}

	public static VendorHost start() throws IOException {
		VendorHost host = new VendorHost();
		host.server.start();
		return host;
	}

	public void stop() {
		server.stop(0);
	}

	/** The settings files received so far, oldest first. */
	public List<Upload> getUploads() {
		synchronized (uploads) {
			return new ArrayList<>(uploads);
		}
	}
}
