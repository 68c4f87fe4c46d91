/*
 * Defines the SQLite table of vehicles and carries one of its rows as a plain object. CREATE_TABLE
 * gives fourteen columns, one INTEGER and thirteen TEXT. getValues writes the fields back under
 * the same KEY_ constants, and DROP_TABLE removes the table. Unlike the parameter and settings
 * tables, it has no statement to empty the table or seed default rows.
 */
package com.jaltavo.tables;

import android.content.ContentValues;

public class VehicleTable {
	
	public static final String TABLE_NAME = "VEHICLES";
	public static final String KEY_RESOURCEID = "RESOURCEID";
	public static final String KEY_RESOURCECOLOUR = "RESOURCECOLOUR";
	public static final String KEY_RESOURCENAME = "RESOURCENAME";
	public static final String KEY_MOBILE = "MOBILE";
	public static final String KEY_VEHICLEREG = "VEHICLEREG";
	public static final String KEY_TAREWGT = "TAREWGT";
	public static final String KEY_DEFDRV = "DEFDRV";
	public static final String KEY_MOTEXP = "MOTEXP";
	public static final String KEY_INSEXP = "INSEXP";
	public static final String KEY_TACHEXP = "TACHEXP";
	public static final String KEY_CHARGECOMP = "CHARGECOMP";
	public static final String KEY_DEPCODE = "DEPCODE";
	public static final String KEY_MPG = "MPG";
	public static final String KEY_IMEI = "IMEI";

	/**
	 * These fields are package-private, so other classes in com.jaltavo.tables can change them
	 * without going through the setters.
	 */
	int resourceid;
	String resourcecolour;
	String resourcename;
	String mobile;
	String vehiclereg;
	String tarewgt;
	String defdrv;
	String motexp;
	String insexp;
	String tachexp;
	String chargecomp;
	String depcode;
	String mpg;
	String imei;

	
	/**
	 * Every column except RESOURCEID is TEXT, so values such as TAREWGT and MPG are stored and
	 * compared as strings. The table has no key, so the same RESOURCEID can occur in more than one
	 * row.
	 */
	public static final String CREATE_TABLE =
		"CREATE TABLE " + TABLE_NAME + "("
	+ KEY_RESOURCEID + " INTEGER,"
	+ KEY_RESOURCECOLOUR + " TEXT,"
	+ KEY_RESOURCENAME + " TEXT,"
	+ KEY_MOBILE + " TEXT,"
	+ KEY_VEHICLEREG + " TEXT,"
	+ KEY_TAREWGT + " TEXT,"
	+ KEY_DEFDRV + " TEXT,"
	+ KEY_MOTEXP + " TEXT,"
	+ KEY_INSEXP + " TEXT,"
	+ KEY_TACHEXP + " TEXT,"
	+ KEY_CHARGECOMP + " TEXT,"
	+ KEY_DEPCODE + " TEXT,"
	+ KEY_MPG + " TEXT,"
	+ KEY_IMEI + " TEXT)";
	
	/**
	 * IF EXISTS lets this run even when the table was never created.
	 */
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + 
	TABLE_NAME;

	
	/**
	 * Leaves resourceid at 0 and every String null.
	 */
	public VehicleTable () {}
	
	
	/**
	 * Arguments follow column order, and thirteen of the fourteen are Strings, so two swapped ones
	 * still compile and land in the wrong columns.
	 */
	public VehicleTable(int resourceid, String resourcecolour, String resourcename, String mobile, String vehiclereg, 	String tarewgt, 
			String defdrv, String motexp, String insexp, String tachexp, String chargecomp, String depcode, String mpg, String imei) {

		super();
		this.resourceid = resourceid;
		this.resourcecolour = resourcecolour;
		this.resourcename = resourcename;
		this.mobile = mobile;
		this.vehiclereg = vehiclereg;
		this.tarewgt = tarewgt;
		this.defdrv = defdrv;
		this.motexp = motexp;
		this.insexp = insexp;
		this.tachexp = tachexp;
		this.chargecomp = chargecomp;
		this.depcode = depcode;
		this.mpg = mpg;
		this.imei = imei;

		

	}


	public String getResourcecolour() {
		return resourcecolour;
	}


	public void setResourcecolour(String resourcecolour) {
		this.resourcecolour = resourcecolour;
	}


	public String getResourcename() {
		return resourcename;
	}


	public void setResourcename(String resourcename) {
		this.resourcename = resourcename;
	}


	public String getMobile() {
		return mobile;
	}


	public void setMobile(String mobile) {
		this.mobile = mobile;
	}


	public String getVehiclereg() {
		return vehiclereg;
	}


	public void setVehiclereg(String vehiclereg) {
		this.vehiclereg = vehiclereg;
	}


	public String getTarewgt() {
		return tarewgt;
	}


	public void setTarewgt(String tarewgt) {
		this.tarewgt = tarewgt;
	}


	public String getDefdrv() {
		return defdrv;
	}


	public void setDefdrv(String defdrv) {
		this.defdrv = defdrv;
	}


	public String getMotexp() {
		return motexp;
	}


	public void setMotexp(String motexp) {
		this.motexp = motexp;
	}


	public String getInsexp() {
		return insexp;
	}


	public void setInsexp(String insexp) {
		this.insexp = insexp;
	}


	public String getTachexp() {
		return tachexp;
	}


	public void setTachexp(String tachexp) {
		this.tachexp = tachexp;
	}


	public String getChargecomp() {
		return chargecomp;
	}


	public void setChargecomp(String chargecomp) {
		this.chargecomp = chargecomp;
	}


	public String getDepcode() {
		return depcode;
	}


	public void setDepcode(String depcode) {
		this.depcode = depcode;
	}


	public String getMpg() {
		return mpg;
	}


	public void setMpg(String mpg) {
		this.mpg = mpg;
	}


	public String getImei() {
		return imei;
	}


	public void setImei(String imei) {
		this.imei = imei;
	}


	public int getResourceid() {
		return resourceid;
	}


	public void setResourceid(int resourceid) {
		this.resourceid = resourceid;
	}
	

	/**
	 * Puts all fourteen columns, nulls included, keyed as in CREATE_TABLE, so when used for an
	 * update it rewrites every column of the matched rows. The getters return the fields
	 * unchanged, so any direct assignment made elsewhere in the package shows up here too.
	 */
	public ContentValues getValues() {
		ContentValues values = new ContentValues();

		// The int goes into the INTEGER column, and a default-constructed instance writes 0 here,
		// not NULL.
		values.put(KEY_RESOURCEID, getResourceid());
		values.put(KEY_RESOURCECOLOUR, getResourcecolour());
		values.put(KEY_RESOURCENAME, getResourcename());
		values.put(KEY_MOBILE, getMobile());
		values.put(KEY_VEHICLEREG, getVehiclereg());
		// Stored as text exactly as given, with no conversion to a number made here.
		values.put(KEY_TAREWGT, getTarewgt());	
		values.put(KEY_DEFDRV, getDefdrv());
		values.put(KEY_MOTEXP, getMotexp());
		values.put(KEY_INSEXP, getInsexp());
		values.put(KEY_TACHEXP, getTachexp());
		values.put(KEY_CHARGECOMP, getChargecomp());
		values.put(KEY_DEPCODE, getDepcode());
		values.put(KEY_MPG, getMpg());
		values.put(KEY_IMEI, getImei());



		return values;
	}
	
}
