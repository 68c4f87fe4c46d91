/*
 * Stands in for the customer's HTTP query engine (the server behind Framework.getQueryEngine()),
 * which can't be had. It runs the SQL that DBManager posts on the back-office MariaDB over JDBC and
 * answers in the one XML shape DBManager parses; the photos and signatures DBManager sends are
 * kept in the back-office tables, where tests read them back.
 *
 * Request: a form POST, query=<sql> (plus db=fdb for the walkaround database), or
 * upload=JOBPHOTO|JOBIMAGE|WALKAROUND|WALKPHOTO with its fields, the images in base64.
 * Answer: <rows><row><LABEL>text</LABEL>...</row>...</rows>, one row per result row keyed by the
 * column label, SQL NULL as ""; a statement without rows answers <row><response>OK</response></row>,
 * a failure the error text, and "Connection Timeout" when the database can't be reached.
 *
 * Database: system properties roadtrak.engine.url (jdbc:mysql://127.0.0.1:3306/roadtrak),
 * roadtrak.engine.fdb.url (jdbc:mysql://127.0.0.1:3306/roadtrak_fdb), roadtrak.engine.user and
 * roadtrak.engine.password (roadtrak/roadtrak).
 */
package com.jaltavo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class QueryEngine {

	public static final String PATH = "/wwwroot/android/roadtrak/query.php";

	// Connector/J options: several ;-joined statements in one call, no long wait for a database
	// that is not there, and DATETIME text as the server gives it (no ".0" added).
	private static final String OPTIONS = "?allowMultiQueries=true&connectTimeout=3000&noDatetimeStringSync=true";

	private final HttpServer server;
	private final String url = System.getProperty("roadtrak.engine.url", "jdbc:mysql://127.0.0.1:3306/roadtrak");
	private final String fdbUrl = System.getProperty("roadtrak.engine.fdb.url", "jdbc:mysql://127.0.0.1:3306/roadtrak_fdb");
	private final String user = System.getProperty("roadtrak.engine.user", "roadtrak");
	private final String password = System.getProperty("roadtrak.engine.password", "roadtrak");

	private QueryEngine(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, exchange -> {
			Map<String, String> form = readForm(exchange);
			List<Map<String, String>> rows;
			try {
				rows = answer(form);
			} catch (Exception e) {
				rows = response(String.valueOf(e.getMessage()));
			}
			reply(exchange, rows);
		});
	}

	/** Serves the engine on 127.0.0.1:port. */
	public static QueryEngine start(int port) throws IOException {
		try {
			// Registers the driver from this class's loader, the one DriverManager checks.
			Class.forName("com.mysql.jdbc.Driver");
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
		QueryEngine engine = new QueryEngine(port);
		engine.server.start();
		return engine;
	}

	public void stop() {
		server.stop(0);
	}

	private List<Map<String, String>> answer(Map<String, String> form) throws SQLException {
		String upload = form.get("upload");
		boolean fdb = "fdb".equals(form.get("db")) || "WALKAROUND".equals(upload) || "WALKPHOTO".equals(upload);
		Connection connection;
		try {
			connection = DriverManager.getConnection((fdb ? fdbUrl : url) + OPTIONS, user, password);
		} catch (SQLException e) {
			return response("Connection Timeout");
		}
		try {
			Statement statement = connection.createStatement();
			// The app writes double-quoted identifiers (INSERT INTO JOBNOTES ("ID", ...)).
			statement.execute("SET SESSION sql_mode = CONCAT(@@SESSION.sql_mode, ',ANSI_QUOTES')");
			if (upload != null) {
				upload(connection, upload, form);
				return response("OK");
			}
			List<Map<String, String>> rows = null;
			boolean isRows = statement.execute(form.get("query"));
			// Every result of a ;-joined batch is stepped through, so a failing later statement
			// is reported; the first result set is the answer.
			while (isRows || statement.getUpdateCount() != -1) {
				if (isRows && rows == null) rows = rows(statement.getResultSet());
				isRows = statement.getMoreResults();
			}
			return rows != null ? rows : response("OK");
		} finally {
			connection.close();
		}
	}

	private static List<Map<String, String>> rows(ResultSet rs) throws SQLException {
		List<Map<String, String>> rows = new ArrayList<>();
		ResultSetMetaData meta = rs.getMetaData();
		while (rs.next()) {
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				String value = rs.getString(i);
				row.put(meta.getColumnLabel(i), value == null ? "" : value);
			}
			rows.add(row);
		}
		return rows;
	}

	private void upload(Connection connection, String table, Map<String, String> form) throws SQLException {
		switch (table) {
			case "JOBPHOTO":
				// One photo per job and file name: a photo sent again replaces the earlier one.
				update(connection, "DELETE FROM JOBPHOTO WHERE JOBNO = ? AND IMAGE_NAME = ?", form.get("id"), form.get("name"));
				update(connection, "INSERT INTO JOBPHOTO (JOBNO, IMAGE, IMAGE_NAME) VALUES (?, ?, ?)", form.get("id"), bytes(form, "image"), form.get("name"));
				break;
			case "JOBIMAGE":
				update(connection, "INSERT INTO JOBIMAGE (ID, CSIG, DSIG, CSIG_DEL) VALUES (?, ?, ?, ?) ON DUPLICATE KEY UPDATE "
						+ "CSIG = VALUES(CSIG), DSIG = VALUES(DSIG), CSIG_DEL = VALUES(CSIG_DEL)",
						form.get("id"), bytes(form, "csig"), bytes(form, "dsig"), bytes(form, "csigdel"));
				break;
			case "WALKAROUND":
				update(connection, "UPDATE WALKAROUND SET DSIG = ? WHERE WALKID = ?", bytes(form, "dsig"), form.get("id"));
				break;
			case "WALKPHOTO":
				update(connection, "DELETE FROM WALKPHOTO WHERE WALKID = ? AND ITEMID = ?", form.get("walkid"), form.get("itemid"));
				update(connection, "INSERT INTO WALKPHOTO (WALKID, ITEMID, IMAGE) VALUES (?, ?, ?)", form.get("walkid"), form.get("itemid"), bytes(form, "image"));
				break;
			default:
				throw new SQLException("Unknown upload " + table);
		}
	}

	private static void update(Connection connection, String sql, Object... values) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) statement.setObject(i + 1, values[i]);
		statement.executeUpdate();
		statement.close();
	}

	private static byte[] bytes(Map<String, String> form, String name) {
		return form.get(name) == null ? null : Base64.getDecoder().decode(form.get(name));
	}

	// ---- shared with VendorHost: the form a request carries and the XML answer ----

	static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	static List<Map<String, String>> response(String text) {
		return Collections.singletonList(Collections.singletonMap("response", text));
	}

	static void reply(HttpExchange exchange, List<Map<String, String>> rows) throws IOException {
		byte[] xml;
		try {
			xml = xml(rows);
		} catch (Exception e) {
			// A label that can't be an element name.
			xml = xml(response(String.valueOf(e.getMessage())));
		}
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, xml.length);
		OutputStream out = exchange.getResponseBody();
		out.write(xml);
		out.close();
	}

	private static byte[] xml(List<Map<String, String>> rows) throws IOException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("rows");
			doc.appendChild(root);
			for (Map<String, String> row : rows) {
				Element element = doc.createElement("row");
				root.appendChild(element);
				for (Map.Entry<String, String> column : row.entrySet()) {
					Element value = doc.createElement(column.getKey());
					value.setTextContent(column.getValue());
					element.appendChild(value);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
			return out.toByteArray();
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
}
