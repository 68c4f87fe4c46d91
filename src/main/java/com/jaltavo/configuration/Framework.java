/*
 * Holds the names and versions of the app's two local SQLite databases, fixed registration
 * endpoints, and a static copy of the connection parameters read through ConfigDBHandler.
 * loadConfig must succeed before getQueryEngine returns anything useful; until then every field is
 * an empty string. saveConfig writes parameters to the database but leaves the static fields as
 * they are, so a later loadConfig is needed to pick them up.
 */
package com.jaltavo.configuration;

import android.content.Context;

import com.jaltavo.tables.ParamsTable;

public class Framework {
	
	// database
	
	public static final int 	DATABASE_VERSION = 20;
	public static final String 	DATABASE_NAME = "localhost";
	
	/**
	 * Raising this value makes ConfigDBHandler.onUpgrade drop the stored parameters.
	 */
	public static final int 	PARAMS_VERSION = 4;
	public static final String 	PARAMS_DATABASE = "parameters";

	
	private static String QUERY_PATH = "";
	private static String QUERY_SERIAL = "";
	private static String QUERY_SERVER = "";
	private static String QUERY_PORT = "";
	private static String QUERY_ENGINE = "";
	private static String QUERY_PARAM = "";
	private static String MYSQL_IP = "";
	private static String MYSQL_PORT = "";
	private static String MYSQL_USERNAME = "";
	private static String MYSQL_PASSWORD = "";
	private static String MYSQL_DBNAME = "";

	
	public static String getQueryEngine(){
		
		return QUERY_SERVER + ":" + QUERY_PORT + "/" + QUERY_ENGINE + QUERY_PARAM;
	}
	
	public static String getJaltavoEngine(){
		return "http://reg.appvendor.example:88/wwwroot/android/pda/query.php";
	}
	
	public static String getJaltavoRegistration(){
		return "http://reg.appvendor.example:88/wwwroot/android/pda/querySerial.php?query=";
	}
	
	public static boolean loadConfig(Context context){
		try {
			
			ConfigDBHandler configDB = new ConfigDBHandler(context);
			ParamsTable params = configDB.getConfig();
			
			// Null means no row could be read even after seeding defaults.
			if(params == null) return false;
						
			QUERY_PATH = params.getPath();
			QUERY_SERIAL = params.getSerial();
			QUERY_SERVER = params.getServer();
			// The port is stored as an integer in the table but kept here as text for string
			// building.
			QUERY_PORT = String.valueOf(params.getPort());
			QUERY_ENGINE = params.getEngine();
			QUERY_PARAM = params.getParam();
			MYSQL_IP = params.getMysql_ip();
			MYSQL_PORT = params.getMysql_port();
			MYSQL_USERNAME = params.getMysql_username();
			MYSQL_PASSWORD = params.getMysql_password();
			MYSQL_DBNAME = params.getMysql_dbname();
			
			return true;
		
		} catch(Exception e){

			// Any exception, such as the database failing to open, is reported as false; fields
			// assigned before the exception keep their new values.
			return false;
		}
	}
	
	
	public static void saveConfig(Context context, ParamsTable params){
		ConfigDBHandler configDB = new ConfigDBHandler(context);
		// The count of updated rows is ignored.
		configDB.updateConfig(params);
	}


}
