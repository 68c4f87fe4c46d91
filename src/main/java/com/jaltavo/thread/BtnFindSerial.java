/*
 * Resolves the entered serial against the registration server and turns the PDAURL it returns into
 * connection settings. A value starting with IP is read as comma-separated KEY=VALUE pairs for
 * MySQL. Any other value is read as a URL and split into server, port and engine. The results go
 * into the shared ResourceManager config, which is then saved and loaded back through Framework.
 * Errors go to uiHandler as what 0 with text, and handler always gets what 1 at the end.
 */
package com.jaltavo.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaltavo.configuration.Framework;
import com.jaltavo.handlers.UIHandler;
import com.jaltavo.init.ResourceManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;

/**
 * Background worker that looks up a serial number and stores the connection settings it maps to,
 * then signals handler with what 1 once done, its obj carrying the error text when the lookup failed.
 */
public class BtnFindSerial extends Thread {

	private Handler handler;
	private UIHandler uiHandler;
	private String serial;
	private Context context;



	public BtnFindSerial(Context context, Handler handler, UIHandler uiHandler, String serial) {
		super();
		this.handler = handler;
		this.uiHandler = uiHandler;
		// The serial is upper-cased once here, so the query and the saved serial use the same
		// form; a null serial throws here.
		this.serial = serial.toUpperCase();
		this.context = context;
	}

	@Override
	public void run() {

		// This message is obtained first and sent last on every path; its obj stays null unless a
		// failure branch below assigns the error text.
		Message msg = handler.obtainMessage(1);

		// Single quotes are doubled so the serial stays one SQL string literal, e.g. AB'1 becomes
		// 'AB''1'.
		String qry = "SELECT PDAURL FROM SERIALNUM WHERE SERIALNUM = '"+serial.replace("'", "''")+"'";
		Document doc = ResourceManager.getDb().getSerialNo(qry, Framework.getJaltavoRegistration());
		if(doc != null){
			ArrayList<HashMap<String, String>> queryList = ResourceManager.getDb().getList(doc);
			if(queryList.size() > 0){

				// Each returned row is applied in turn, so a later row overwrites settings written
				// by an earlier one.
				for (HashMap<String, String> map : queryList) {
					String path = map.get("PDAURL");

					if(path == null || path.equals("")){
						Message err = uiHandler.obtainMessage(0);
						err.obj = "Details not set please contact Jaltavo to establish this.";
						uiHandler.sendMessage(err);
						continue;
					}


					try {
						if(path.startsWith("IP")){//if mysql
							// Example: IP=host,PORT=3306,DBNAME=jobs gives three pairs; keys not
							// handled by the switch are skipped.
							String[] host_array = path.split(",");

							for (String params : host_array) {
								// Split at the first "=" only, so a value may hold "=". A pair without
								// "=" throws ArrayIndexOutOfBounds on key_val[1] into the catch below.
								String[] key_val = params.split("=", 2);

								switch(key_val[0]){
								case "IP":
									ResourceManager.getConfig().setMysql_ip(key_val[1]);
									break;
								case "PORT":
									ResourceManager.getConfig().setMysql_port(key_val[1]);
									break;
								case "DBNAME":
									ResourceManager.getConfig().setMysql_dbname(key_val[1]);
									break;
								case "USERNAME":
									ResourceManager.getConfig().setMysql_username(key_val[1]);
									break;
								case "PASSWORD":
									ResourceManager.getConfig().setMysql_password(key_val[1]);
									break;
								}
								System.out.println(key_val[0]);
								System.out.println(key_val[0].equals("PASSWORD") ? "********" : key_val[1]);
							}

							// The MySQL flag and serial are set only after every pair has been
							// read; the settings are then saved and loaded back.
							ResourceManager.getConfig().setMysql(true);
							ResourceManager.getConfig().setSerial(serial);

							Framework.saveConfig(context, ResourceManager.getConfig());

							Framework.loadConfig(context);



						}else{
							String[] host_array = path.split(":");
							String[] port_array = host_array[2].split("/", 2);
							String[] engine_array = port_array[port_array.length-1].split("\\?");

							ResourceManager.getConfig().setSerial(serial);
							ResourceManager.getConfig().setServer(host_array[0]+":"+host_array[1]);
							ResourceManager.getConfig().setPort(Integer.parseInt(port_array[0]));
							ResourceManager.getConfig().setEngine(engine_array[0]);
							ResourceManager.getConfig().setPath(path);
							ResourceManager.getConfig().setMysql(false);



							System.out.println(host_array[0]+" - "+host_array[1]+" - "+port_array[0]+" - "+port_array[1]);
							Framework.saveConfig(context, ResourceManager.getConfig());

							Framework.loadConfig(context);

						}
					} catch (Exception e) {
						e.printStackTrace();
						// The stored settings replace the half-set ones, and the error is shown and
						// returned like the others.
						ResourceManager.setConfig(ResourceManager.getConfigdb().getConfig());
						Message err = uiHandler.obtainMessage(0);
						err.obj = "Details not valid please contact Jaltavo to establish this.";
						msg.obj = err.obj;
						uiHandler.sendMessage(err);
					}

				}

			}else{
				Message err = uiHandler.obtainMessage(0);
				err.obj = "Serial Not found.";
				msg.obj = err.obj;
				uiHandler.sendMessage(err);

			}
		}else{
			// A null document is taken to mean the registration server could not be reached.
			Message err = uiHandler.obtainMessage(0);
			err.obj = "Error connecting to registration server.";
			msg.obj = err.obj;
			uiHandler.sendMessage(err);
		}
		handler.sendMessage(msg);

	}



}
