/*
 * Defines the SQLite table of connection parameters and carries one of its rows as a plain object.
 * The static strings hold the table and column names, plus ready SQL that a caller executes to
 * create, empty, seed and drop the table. An instance is filled through the constructor or setters
 * and turned back into a row by getValues. CREATE_TABLE, INSERT_DEFAULTS and getValues all build
 * on the same KEY_ constants, so renaming a column in its constant changes it in all three at
 * once.
 */
package com.jaltavo.tables;

import android.content.ContentValues;

public class ParamsTable {
	
	/**
	 * A table already created under an old column name will not match a renamed constant until the
	 * table is dropped and created again.
	 */
	public static final String TABLE_NAME = "PARAMS";
	public static final String KEY_QUERYSERIAL = "QUERYSERIAL";
	public static final String KEY_QUERYPATH = "QUERYPATH";
	public static final String KEY_QUERYSERVER = "QUERYSERVER";
	public static final String KEY_QUERYPORT = "QUERYPORT";
	public static final String KEY_QUERYENGINE = "QUERYENGINE";
	public static final String KEY_QUERYPARAM = "QUERYPARAM";
	public static final String KEY_FB_PATH = "FB_PATH";
	public static final String KEY_MYSQL = "MYSQL";
	public static final String KEY_MYSQL_IP = "MYSQL_IP";
	public static final String KEY_MYSQL_PORT = "MYSQL_PORT";
	public static final String KEY_MYSQL_USERNAME = "MYSQL_USERNAME";
	public static final String KEY_MYSQL_PASSWORD = "MYSQL_PASSWORD";
	public static final String KEY_MYSQL_DBNAME = "MYSQL_DBNAME";
	
	private String serial;
	private String path;
	private String server;
	private String engine;
	private String param;
	/**
	 * Kept as an int for the INTEGER column, while mysql_port is a String for its TEXT column.
	 */
	private int port;
	private String fb_path;
	private boolean mysql;
	private String mysql_ip;
	private String mysql_port;
	private String mysql_username;
	private String mysql_password;
	private String mysql_dbname;
	
	/**
	 * BOOLEAN is not a native SQLite type, so the MYSQL column gets numeric affinity and holds a
	 * number such as 0 rather than true or false.
	 */
	public static final String CREATE_TABLE =
		"CREATE TABLE " + TABLE_NAME + "("
		+ KEY_QUERYSERIAL + " TEXT,"
		+ KEY_QUERYPATH + " TEXT,"
		+ KEY_QUERYSERVER + " TEXT,"
		+ KEY_QUERYPORT + " INTEGER,"
		+ KEY_QUERYENGINE + " TEXT,"
		+ KEY_QUERYPARAM + " TEXT,"
		+ KEY_FB_PATH + " TEXT,"
		+ KEY_MYSQL + " BOOLEAN,"
		+ KEY_MYSQL_IP + " TEXT,"
		+ KEY_MYSQL_PORT + " TEXT,"
		+ KEY_MYSQL_USERNAME + " TEXT,"
		+ KEY_MYSQL_PASSWORD + " TEXT,"
		+ KEY_MYSQL_DBNAME + " TEXT)";
		
		/**
		 * Deletes every row but keeps the table, so running it and then INSERT_DEFAULTS leaves
		 * exactly one row, holding the defaults.
		 */
		public static final String EMPTY_TABLE = "DELETE FROM " + TABLE_NAME;
		
		/**
		 * The thirteen values pair up by position with the thirteen listed columns, so a new
		 * column needs a value at the same place. Serial, path and the MySQL text columns start as
		 * empty strings rather than NULL, and the flag starts at 0. The port is given as quoted
		 * text, which the INTEGER column's affinity stores as a number.
		 */
		public static final String INSERT_DEFAULTS = "INSERT INTO " + TABLE_NAME + "(" + KEY_QUERYSERIAL + ", " + KEY_QUERYPATH 
		+ ", " + KEY_QUERYSERVER + ", " + KEY_QUERYPORT + ", " + KEY_QUERYENGINE + ", " + KEY_QUERYPARAM 
		+ ", " + KEY_FB_PATH + ", " + KEY_MYSQL + ", " + KEY_MYSQL_IP + ", " + KEY_MYSQL_PORT + ", "
		+ KEY_MYSQL_USERNAME + ", " + KEY_MYSQL_PASSWORD + ", " + KEY_MYSQL_DBNAME + ")" 
		+ " VALUES ('', '', " + "'http://server.example', '88', 'wwwroot/android/roadtrak/query.php', '?query=', 'jdbc:firebirdsql:"
		+ "203.0.113.10/3050:/dev_data/servtrak/client/servtrakmobile.fdb', 0, '', '', '', '', '')";
		
		/**
		 * IF EXISTS lets this run even when the table was never created.
		 */
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + 
		TABLE_NAME;

	
	/**
	 * Leaves the Strings null, port at 0 and mysql false, so getValues then writes NULL into every
	 * text column.
	 */
	public ParamsTable () {}
	
	/**
	 * Callers pass the values by position; port comes before engine, as in the columns, not as in
	 * the field declarations.
	 */
	public ParamsTable (String serial, String path, String server, int port,
			String engine, String param, String fb_path, boolean mysql, String mysql_ip, 
			String mysql_port, String mysql_username, String mysql_password, String mysql_dbname) {
		super();
		
		this.serial = serial;
		this.path = path;
		this.server = server;
		this.engine = engine;
		this.param = param;
		this.port = port;
		this.fb_path = fb_path;
		this.mysql = mysql;
		this.mysql_ip = mysql_ip;
		this.mysql_port = mysql_port;
		this.mysql_username = mysql_username;
		this.mysql_password = mysql_password;
		this.mysql_dbname = mysql_dbname;
		
		

	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}
	
	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}
	
	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
	
	public String getFb_path() {
		return fb_path;
	}

	public void setFb_path(String fb_path) {
		this.fb_path = fb_path;
	}
	
	public String getMysql_ip() {
		return mysql_ip;
	}

	public void setMysql_ip(String mysql_ip) {
		this.mysql_ip = mysql_ip;
	}

	public String getMysql_port() {
		return mysql_port;
	}

	public void setMysql_port(String mysql_port) {
		this.mysql_port = mysql_port;
	}

	public String getMysql_username() {
		return mysql_username;
	}

	public void setMysql_username(String mysql_username) {
		this.mysql_username = mysql_username;
	}

	public String getMysql_password() {
		return mysql_password;
	}

	public void setMysql_password(String mysql_password) {
		this.mysql_password = mysql_password;
	}

	public String getMysql_dbname() {
		return mysql_dbname;
	}

	public void setMysql_dbname(String mysql_dbname) {
		this.mysql_dbname = mysql_dbname;
	}

	public boolean isMysql() {
		return mysql;
	}

	public void setMysql(boolean mysql) {
		this.mysql = mysql;
	}

	/**
	 * Every column is put, nulls included, so using the result for an update overwrites all
	 * thirteen columns of the matched rows, not only those set on this object.
	 */
	public ContentValues getValues() {
		ContentValues values = new ContentValues();

		values.put(KEY_QUERYSERIAL, getSerial());
		values.put(KEY_QUERYPATH, getPath());
		values.put(KEY_QUERYSERVER, getServer());
		values.put(KEY_QUERYPORT, getPort());
		values.put(KEY_QUERYENGINE, getEngine());
		values.put(KEY_QUERYPARAM, getParam());	
		values.put(KEY_FB_PATH, getFb_path());

		// Put as a Boolean, which Android binds as 1 or 0 when the row is written.
		values.put(KEY_MYSQL, isMysql());
		values.put(KEY_MYSQL_IP, getMysql_ip());
		values.put(KEY_MYSQL_PORT, getMysql_port());
		values.put(KEY_MYSQL_USERNAME, getMysql_username());
		values.put(KEY_MYSQL_PASSWORD, getMysql_password());
		values.put(KEY_MYSQL_DBNAME, getMysql_dbname());


		return values;
	}
	

}
