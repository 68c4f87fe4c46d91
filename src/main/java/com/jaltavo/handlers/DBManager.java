package com.jaltavo.handlers;

import android.content.Context;
import android.util.Base64;

import com.jaltavo.configuration.Framework;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.tables.WalkaroundChecklistItems;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Entry point to the app's data: the local SQLite store through sqlite(), and the back office's
 * HTTP query engine (Framework.getQueryEngine(), read on every request) for the non-MySQL path.
 */
public class DBManager {

	// One helper for the whole process, so that worker threads and the UI thread share one
	// connection and several DBManager instances do not lock each other out.
	private static SQLiteHandler helper;
	private static Context helperContext;

	public DBManager(Context context) {
		// The helper is static, so it is created under the class lock in case constructors run on
		// several threads at once.
		synchronized (DBManager.class) {
			// Comparing application contexts lets every Activity share one helper. A new one is
			// made only on first use or when the application context differs.
			if (helper == null || helperContext != context.getApplicationContext()) {
				helperContext = context.getApplicationContext();
				helper = new SQLiteHandler(helperContext);
			}
		}
	}

	/**
	 * This is the shared, long-lived helper, so callers do not close it.
	 */
	public SQLiteHandler sqlite() {
		return helper;
	}

	// Lenient conversions of remote text: null, blank or bad text give 0.
	public int parseInt(String s) {
		// This truncates through double, so "12.9" gives 12 and "-1.5" gives -1. Values beyond the
		// int range clamp to Integer.MAX_VALUE or MIN_VALUE.
		return (int) parseDouble(s);
	}

	public float parseFloat(String s) {
		return (float) parseDouble(s);
	}

	public double parseDouble(String s) {
		try {
			// For a null s, trim throws, and the catch turns that into 0 like any other bad text.
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	// The query engine. Every request is a form POST to the engine URL as configured (it ends in
	// "?query="): query=<sql>, plus db=fdb for the walkaround database, or upload=<table> with the
	// data in base64. The answer is <rows><row><LABEL>text</LABEL>...</row>...</rows>, one row
	// element per result row keyed by the column label; a statement without rows answers one row
	// holding only <response>: OK, the error text, or "Connection Timeout" when the engine cannot
	// reach its database.

	private static final String ROW = "row";
	private static final String RESPONSE = "response";
	private static final String OK = "OK";

	/** Runs sql on the jobs database; null when the engine cannot be reached. */
	public Document query(String sql) {
		// The engine URL is read on each call, so a changed setting applies to the next request.
		return post(Framework.getQueryEngine(), "query", sql);
	}

	/** Runs sql on the database named by target ("fdb": the walkaround tables). */
	public Document query(String sql, String target) {
		return post(Framework.getQueryEngine(), "query", sql, "db", target);
	}

	/** Runs sql on the registration server at baseUrl. */
	public Document getSerialNo(String sql, String baseUrl) {
		return post(baseUrl, "query", sql);
	}

	public ArrayList<HashMap<String, String>> getList(Document doc) {
		return getListWithTag(ROW, doc);
	}

	/** One map per element named tag: its child elements' names to their text. */
	public ArrayList<HashMap<String, String>> getListWithTag(String tag, Document doc) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		if (doc == null) return list;
		NodeList elements = doc.getElementsByTagName(tag);
		for (int i = 0; i < elements.getLength(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			for (Node child = elements.item(i).getFirstChild(); child != null; child = child.getNextSibling()) {
				// Only element children count, so whitespace text between tags is skipped. A
				// repeated child name keeps its last value, and an empty element gives "".
				if (child.getNodeType() == Node.ELEMENT_NODE) map.put(child.getNodeName(), child.getTextContent());
			}
			list.add(map);
		}
		return list;
	}

	/** False when there is no answer or it is a response row other than OK. */
	public boolean queryStatus(Document doc) {
		if (doc == null) return false;
		for (HashMap<String, String> row : getList(doc)) {
			// A row without a response key is a data row and passes. Any response other than OK
			// fails the whole answer.
			if (row.containsKey(RESPONSE) && !row.get(RESPONSE).equals(OK)) return false;
		}
		return true;
	}

	/** The next value of the walkaround database's sequence generator; 0 when none came back. */
	public int getNextID(String generator) {
		ArrayList<HashMap<String, String>> list = getList(query("SELECT NEXT VALUE FOR " + generator + " AS ID", "fdb"));
		// Missing or unparsable ID text also gives 0.
		return list.isEmpty() ? 0 : parseInt(list.get(0).get("ID"));
	}

	/** The terms text kept with the company's details. */
	public String getTerms() {
		String terms = "";
		for (HashMap<String, String> row : getList(query("SELECT TERMS FROM SETUP"))) {
			// When several rows hold TERMS, the last one wins. The result is "" when none do.
			if (row.containsKey("TERMS")) terms = row.get("TERMS");
		}
		return terms;
	}

	/** Sends a job photo; the engine keeps one per job and file name. */
	public void uploadFile(String localPath, String id) throws IOException {
		File file = new File(localPath);
		// The whole file is read into memory and posted as one base64 field of about 4/3 its size,
		// so a 3 MB photo sends about 4 MB. Read errors are thrown, while network errors are
		// swallowed by post.
		post(Framework.getQueryEngine(), "upload", "JOBPHOTO", "id", id, "name", file.getName(), "image", base64(readFile(file)));
	}

	/** Sends a file of the device's settings to the vendor, tagged with the company. */
	public void uploadSettings(String localPath, String company) throws IOException {
		File file = new File(localPath);
		post(Framework.getJaltavoEngine(), "company", company, "name", file.getName(), "file", base64(readFile(file)));
	}

	/** Sends a checklist item's photo for the current walkaround; nothing when it has none. */
	public void sendItemPhoto(WalkaroundChecklistItems item) {
		if (item.getItemImage() == null) return;
		post(Framework.getQueryEngine(), "upload", "WALKPHOTO", "walkid", String.valueOf(ResourceManager.getWalkaround().getWalkid()),
				"itemid", String.valueOf(item.getItemid()), "image", base64(item.getItemImage()));
	}

	/** Sends a job's signatures to its JOBIMAGE row. */
	public void sendCsigDsig(int id, byte[] csig, byte[] dsig, byte[] csigDel) {
		sendCsigDsig(id, csig, dsig, csigDel, "JOBIMAGE");
	}

	/** Sends signatures to the row id of table (JOBIMAGE, or WALKAROUND for its DSIG); a null one is sent as none. */
	public void sendCsigDsig(int id, byte[] csig, byte[] dsig, byte[] csigDel, String table) {
		// A null signature becomes a null value, which post leaves out of the form rather than
		// sending it empty.
		post(Framework.getQueryEngine(), "upload", table, "id", String.valueOf(id), "csig", base64(csig), "dsig", base64(dsig), "csigdel", base64(csigDel));
	}

	/** "failed" when the walkaround tables cannot be read, else OK. */
	public String checkWalkaroundCompatable() {
		for (String table : new String[]{"CHECKLIST", "WALKAROUND", "WALKITEMS"}) {
			// WHERE 1 = 0 returns no rows, so this only tests that the table can be queried. An
			// unreachable engine also gives "failed".
			if (!queryStatus(query("SELECT * FROM " + table + " WHERE 1 = 0", "fdb"))) return "failed";
		}
		return OK;
	}

	// POSTs the name/value pairs as a form (a null value is left out) and parses the XML answer;
	// null when the server cannot be reached or its answer is not XML.
	private Document post(String url, String... form) {
		try {
			StringBuilder body = new StringBuilder();
			// form holds name and value pairs. An odd length throws inside the try and so returns
			// null.
			for (int i = 0; i < form.length; i += 2) {
				if (form[i + 1] == null) continue;
				if (body.length() > 0) body.append('&');
				// Only values are URL-encoded, so names must already be form-safe.
				body.append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// There are 5 seconds to connect and 60 seconds to read, which leaves room for long
			// queries and large uploads.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(60000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// An HTTP error status makes getInputStream throw, so it also ends in null.
			InputStream in = connection.getInputStream();
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			in.close();
			connection.disconnect();
			return doc;
		} catch (Exception e) {
			// Every failure collapses to null, which callers read as no answer.
			e.printStackTrace();
			return null;
		}
	}

	private static String base64(byte[] data) {
		// NO_WRAP keeps the text on one line without line breaks. A null stays null, so post omits
		// the field.
		return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
	}

	private static byte[] readFile(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}
}
