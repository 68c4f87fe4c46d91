/*
 * Holds one row of the SQLite DRIVERS table: the constants name the table, its seven columns and
 * the create and drop statements, the fields mirror those columns, and getValues copies them into
 * a ContentValues whose keys are the column names, ready to pass to an insert or update.
 */
package com.jaltavo.tables;

import android.content.ContentValues;

public class DriversTable {

	public static final String TABLE_NAME = "DRIVERS";
	public static final String KEY_DRIVERNAME = "DRIVERNAME";
	public static final String KEY_MOBILE = "MOBILE";
	public static final String KEY_LICENCE = "LICENCE";
	public static final String KEY_IMEI = "IMEI";
	public static final String KEY_EMAIL = "EMAIL";
	public static final String KEY_RESOURCEID = "RESOURCEID";
	public static final String KEY_VEHICLEREG ="VEHICLEREG";
	
	/**
	 * Declares no key or uniqueness, so SQLite supplies a rowid and repeated driver rows are all
	 * kept; RESOURCEID is the only INTEGER column, the rest are TEXT.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" +
			KEY_DRIVERNAME + " TEXT," +
			KEY_MOBILE + " TEXT," +
			KEY_LICENCE + " TEXT," +
			KEY_IMEI + " TEXT," +
			KEY_EMAIL + " TEXT," +
			KEY_RESOURCEID + " INTEGER," +
			KEY_VEHICLEREG + " TEXT" +
				")";
	
	/**
	 * IF EXISTS makes the drop succeed even when the table was never created, so it can run ahead
	 * of CREATE_TABLE to rebuild the schema without an "already exists" error.
	 */
	public static final String DROP_TABLE =  "DROP TABLE IF EXISTS "+TABLE_NAME;
	
	String drivername;
	String mobile;
	String licence;
	String imei;
	String email;
	int resourceid;
	String vehiclereg;
	
	public DriversTable(){
		
	}
	
	/**
	 * Arguments are positional and mostly Strings, so swapping two of them still compiles; the
	 * order follows the columns in CREATE_TABLE.
	 */
	public DriversTable(String drivername, String mobile, String licence, String imei, String email, int resourceid, String vehiclereg){
		this.drivername = drivername;
		this.mobile = mobile;
		this.licence = licence;
		this.imei = imei;
		this.email= email;
		this.resourceid=resourceid;
		this.vehiclereg=vehiclereg;
	}

	public String getDrivername() {
		return drivername;
	}

	public void setDrivername(String drivername) {
		this.drivername = drivername;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getLicence() {
		return licence;
	}

	public void setLicence(String licence) {
		this.licence = licence;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getVehiclereg() {
		return vehiclereg;
	}

	public void setVehiclereg(String vehiclereg) {
		this.vehiclereg = vehiclereg;
	}

	
	public int getResourceid() {
		return resourceid;
	}

	public void setResourceid(int resourceid) {
		this.resourceid = resourceid;
	}

	/**
	 * Puts all seven columns on every call, so a field never set is written as NULL for the
	 * Strings and 0 for resourceid rather than left out; for example, an instance from the empty
	 * constructor given only a name yields the other five text columns NULL and RESOURCEID 0.
	 */
	public ContentValues getValues()
	{
		ContentValues values = new ContentValues();
		values.put(KEY_DRIVERNAME, getDrivername());
		values.put(KEY_MOBILE, getMobile());
		values.put(KEY_LICENCE, getLicence());
		values.put(KEY_IMEI, getImei());
		values.put(KEY_EMAIL, getEmail());
		values.put(KEY_RESOURCEID, getResourceid());
		values.put(KEY_VEHICLEREG, getVehiclereg());
		return values;
	}
}
