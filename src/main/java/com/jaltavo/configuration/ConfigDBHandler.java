/*
 * Keeps the app's connection parameters in a single-row SQLite table, PARAMS, in the parameters
 * database and turns that row into a ParamsTable. getConfig reads the row and, when the table is
 * empty, first inserts a default row and sets freshInstall. updateConfig writes a ParamsTable's
 * values over every row. A schema version change drops the table, so the next getConfig seeds the
 * defaults again. haveNetworkConnection is a separate helper that reports whether Wi-Fi or mobile
 * data is connected.
 */
package com.jaltavo.configuration;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaltavo.tables.ParamsTable;

public class ConfigDBHandler extends SQLiteOpenHelper {
	
	/**
	 * Set to true by getConfig when it had to seed defaults; nothing here resets it, so it stays
	 * true for the rest of the process.
	 */
	public static boolean freshInstall = false; 
	
	public ConfigDBHandler(Context context) {
		super(context, Framework.PARAMS_DATABASE, null, Framework.PARAMS_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite has no real BOOLEAN type, so MYSQL is stored as an integer and read back through
		// intToBool.
		db.execSQL("CREATE TABLE PARAMS(QUERYSERIAL TEXT,QUERYPATH TEXT,QUERYSERVER TEXT,QUERYPORT INTEGER,QUERYENGINE TEXT,QUERYPARAM TEXT," +
				"FB_PATH TEXT,MYSQL BOOLEAN,MYSQL_IP TEXT,MYSQL_PORT TEXT,MYSQL_USERNAME TEXT,MYSQL_PASSWORD TEXT,MYSQL_DBNAME TEXT)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards all stored parameters rather than migrating them.
		db.execSQL("DROP TABLE IF EXISTS PARAMS");
		onCreate(db);

	}
	
	
	
	public ParamsTable getConfig(){
		// Opened writable because the empty-table path below inserts a row.
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor c = db.query("PARAMS", paramColumns(), null, null, null, null, null);
		
		// no stored parameters yet: seed the table with defaults
		if(!c.moveToFirst()) {
			c.close();
			freshInstall = true;
			// The table was just found empty, so after the insert it holds exactly one row.
			db.execSQL("DELETE FROM PARAMS");
			db.execSQL("INSERT INTO PARAMS(QUERYSERIAL, QUERYPATH, QUERYSERVER, QUERYPORT, QUERYENGINE, QUERYPARAM, FB_PATH, MYSQL, MYSQL_IP, MYSQL_PORT, MYSQL_USERNAME, " +
	  			 "MYSQL_PASSWORD, MYSQL_DBNAME) VALUES ('', '', 'http://dev.appvendor.example', '88', 'wwwroot/android/roadtrak/query.php', '?query=', " +
	  			 "'jdbc:firebirdsql:203.0.113.10/3050:/dev_data/servtrak/hvacs/servtrakmobile.fdb', 0, '', '', '', '', '')");
			
			// Queries again so the seeded defaults are read through the same path as stored
			// values.
			c = db.query("PARAMS", paramColumns(), null, null, null, null, null);
			
			if(!c.moveToFirst())
				return null;
		}
		
		// Column indexes follow the order in paramColumns(); changing that order means changing
		// these reads.
		ParamsTable param = new ParamsTable( c.getString(0),  c.getString(1),  c.getString(2),  c.getInt(3),  c.getString(4), 
				c.getString(5), c.getString(6),  intToBool(c.getInt(7)), c.getString(8), c.getString(9), c.getString(10), c.getString(11), 
				c.getString(12));
		
		c.close();
		db.close();
		return param;

	}
	
	private String[] paramColumns(){

		return new String[]{"QUERYSERIAL", "QUERYPATH", "QUERYSERVER", "QUERYPORT", "QUERYENGINE", "QUERYPARAM", "FB_PATH", "MYSQL", "MYSQL_IP", "MYSQL_PORT", "MYSQL_USERNAME", 
							"MYSQL_PASSWORD", "MYSQL_DBNAME"};

	}
	
	/**
	 * The update has no WHERE clause, so every row is overwritten; the return value is the number
	 * of rows changed, 0 if getConfig has never seeded the table.
	 */
	public int updateConfig(ParamsTable param) {
		SQLiteDatabase db = this.getWritableDatabase();
		 
		ContentValues values = param.getValues();
 
		// updating row
		return db.update("PARAMS", values, null, null);
	}

	



	//SQL BOOLEAN TO JAVA BOOLEAN
	private boolean intToBool(int b) {
		 // Any non-zero value counts as true, for example 1 or -1.
		 return (b != 0);
	}
	
	// 1 = wifi, 2 = mobile, 0 = no connection
	public int haveNetworkConnection(Context ctx) {
	    NetworkInfo[] info;
	    ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    info = cm.getAllNetworkInfo();
	    // Returns on the first connected Wi-Fi or mobile entry in array order, so if both are
	    // connected, whichever comes first decides the result; other network types are ignored.
	    for (NetworkInfo networkInfo : info) {
	        if (networkInfo.getTypeName().equalsIgnoreCase("WIFI"))
	            if (networkInfo.isConnected())
	                return 1;
	        if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE"))
	            if (networkInfo.isConnected())
	                return 2;
	    }
	    return 0;
	}

}
