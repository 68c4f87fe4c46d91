/*
 * Stands in for the geocoding web service that InitLayout.gotoNavigation asks
 * (https://api.tomtom.com/search/2/geocode/<address>.xml?..., the name mapped to 127.0.0.1 by the
 * tests' hosts file). It answers from the table of addresses it is given: a known address gets
 * one result with <position><lat>..</lat><lon>..</lon></position>, an unknown one no result.
 * Its certificate is the self-signed key pair in geocoder.p12 (test resources, password changeit);
 * the JVM trusts it only through -Djavax.net.ssl.trustStore=.../geocoder-trust.p12.
 */
package com.jaltavo.stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class Geocoder {

	private static final String PATH = "/search/2/geocode/";

	private final HttpsServer server;

	private Geocoder(Map<String, double[]> addresses) throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		InputStream in = Geocoder.class.getResourceAsStream("/geocoder.p12");
		keys.load(in, password);
		in.close();
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext(PATH, exchange -> {
			// The path arrives decoded: /search/2/geocode/<address>.xml
			String path = exchange.getRequestURI().getPath();
			// Only the path is read. The query string is never looked at, so its parameters change
			// nothing here.
			String address = path.substring(PATH.length(), path.length() - ".xml".length()).trim();
			byte[] xml;
			try {
				// Only an address equal to a table key after trimming is found, unlike the real
				// service, which also matches inexact addresses.
				xml = answer(address, addresses.get(address));
			} catch (Exception e) {
				throw new IOException(e);
			}
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, xml.length);
			OutputStream out = exchange.getResponseBody();
			out.write(xml);
			out.close();
		});
	}

	/** Serves on api.tomtom.com:443 (127.0.0.1) the positions {lat, lon} of the given addresses. */
	public static Geocoder start(Map<String, double[]> addresses) throws Exception {
		Geocoder geocoder = new Geocoder(addresses);
		geocoder.server.start();
		return geocoder;
	}

	public void stop() {
		server.stop(0);
	}

	private static byte[] answer(String address, double[] position) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element response = doc.createElement("response");
		doc.appendChild(response);
		Element summary = child(response, "summary", null);
		child(summary, "query", address);
		child(summary, "numResults", position == null ? "0" : "1");
		Element results = child(response, "results", null);
		if (position != null) {
			Element item = child(results, "item", null);
			child(child(item, "address", null), "freeformAddress", address);
			Element at = child(item, "position", null);
			child(at, "lat", String.valueOf(position[0]));
			child(at, "lon", String.valueOf(position[1]));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		return out.toByteArray();
	}

	private static Element child(Element parent, String name, String text) {
		Element element = parent.getOwnerDocument().createElement(name);
		if (text != null) element.setTextContent(text);
		parent.appendChild(element);
		return element;
	}
}
