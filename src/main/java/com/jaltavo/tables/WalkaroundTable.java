/*
 * Describes the WALKAROUND SQLite table and holds one of its rows. Static constants give the table
 * and column names plus the CREATE and DROP statements, and the instance fields mirror those
 * nineteen columns. A row is built either by the short constructor, which fills five fields, or by
 * the full constructor, which sets every column. Setters then fill or change single fields.
 * getValues copies all nineteen fields into a ContentValues keyed by the column constants for
 * writing to the database.
 */
package com.jaltavo.tables;

import android.content.ContentValues;

public class WalkaroundTable {

	public static final String TABLE_NAME = "WALKAROUND";

	public static final String KEY_WALKID		  = "WALKID";
	public static final String KEY_VEHICLE_NO     = "VEHICLE_NO";
	public static final String KEY_DRIVER_NAME    = "DRIVER_NAME";
	public static final String KEY_ODOMETER       = "ODOMETER";
	/**
	 * The column created and written is named by this string's value, which is spelled differently
	 * from the constant's name. SQL that names the column directly must use the string exactly as
	 * written here.
	 */
	public static final String KEY_TRAILER_NO     = "TRIALER_NO";
	public static final String KEY_NOTES          = "NOTES";
	public static final String KEY_DEFECTS		  = "DEFECTS";
	public static final String KEY_WALKDATE 	  = "WALKDATE";
	public static final String KEY_COMPLETEDATE   = "COMPLETEDATE";
	public static final String KEY_RECTIFIED      = "RECTIFIED";
	/**
	 * The constant's name and its string value are spelled differently; the column actually
	 * created and written is the string's value.
	 */
	public static final String KEY_PDA_IEMI       = "PDA_IMEI";
	public static final String KEY_RECSIG 		  = "RECSIG";
	public static final String KEY_DSIG 		  = "DSIG";
	public static final String KEY_DAMAGE 		  = "DAMAGE";

	public static final String KEY_LOCATION       = "LOCATION";
	public static final String KEY_LONGITUDE      = "LONGITUDE";
	public static final String KEY_LATITUDE    	  = "LATITUDE";
	public static final String KEY_ASSETNO    	  = "ASSETNO";
	public static final String KEY_ADDRESS    	  = "ADDRESS";


	/**
	 * Nineteen columns with no PRIMARY KEY or UNIQUE constraint, so repeated inserts with one
	 * WALKID store duplicate rows. Odometer, dates and coordinates are TEXT and are written from
	 * Strings, so they compare as text. For example, in an ORDER BY on ODOMETER, '10' sorts before
	 * '9'.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME 
			+ "(" + KEY_WALKID + " INTEGER," 
			+ KEY_VEHICLE_NO + " TEXT," 
			+ KEY_DRIVER_NAME + " TEXT," 
			+ KEY_ODOMETER + " TEXT,"
			+ KEY_TRAILER_NO + " TEXT,"
			+ KEY_NOTES + " TEXT,"
			+ KEY_DEFECTS + " INTEGER,"
			+ KEY_WALKDATE + " TEXT,"
			+ KEY_COMPLETEDATE + " TEXT,"
			+ KEY_RECTIFIED + " TEXT,"
			+ KEY_PDA_IEMI + " TEXT,"
			+ KEY_RECSIG + " BLOB,"
			+ KEY_DSIG + " BLOB,"
			+ KEY_DAMAGE + " INTEGER,"
			+ KEY_LOCATION + " TEXT,"
			+ KEY_LONGITUDE + " TEXT,"
			+ KEY_LATITUDE + " TEXT,"
			+ KEY_ASSETNO + " TEXT,"
			+ KEY_ADDRESS + " TEXT "
			+ ")";

	/**
	 * Lacking IF EXISTS, this statement fails when the table does not exist.
	 */
	public static final String DROP_TABLE = "DROP TABLE " + TABLE_NAME ;

	/**
	 * One field per column, in the same order as CREATE_TABLE.
	 */
	int walkid;
	String vehicle_no;
	String driver_name;
	String odometer;
	String trailer_no;
	String notes;
	int defects;
	String walkdate;
    String completeDate;
	String rectified;
	String pda_imei;
	byte[] recsig;
	byte[] dsig;
	int damage;
	String location;
	String longitude;
	String latitude;
	String assetno;
	String address;

	public WalkaroundTable() {
	}

	/**
	 * Sets only walkid, vehicle_no, driver_name, walkdate and pda_imei. The other String and
	 * byte[] fields stay null and damage stays 0 until set, and getValues writes them as they are.
	 * defects is set to 0 explicitly, which is the same as the int default.
	 */
	public WalkaroundTable(int walkid, String vehicle_no, String driver_name, String walkdate, String pda_imei) {
		this.walkid = walkid;
		this.vehicle_no = vehicle_no;
		this.driver_name = driver_name;
		this.walkdate = walkdate;
		this.pda_imei = pda_imei;
		this.defects  = 0;
	}

	/**
	 * Sets every column field directly, with parameters in CREATE_TABLE order. Many neighbouring
	 * parameters share a type, so swapping two of them, such as longitude and latitude, compiles
	 * and stores each value under the other column.
	 */
	public WalkaroundTable(int walkid, String vehicle_no, String driver_name,
			String odometer, String trailer_no, String notes, int defects, String walkdate, String completeDate, 
			String rectified, String pda_imei, byte[] recsig, byte[] dsig, int damage, String location,
            String longitude, String latitude, String assetno, String address) {

		this.walkid = walkid;
		this.vehicle_no = vehicle_no;
		this.driver_name = driver_name;
		this.odometer = odometer;
		this.trailer_no = trailer_no;
		this.notes = notes;
		this.defects = defects;
		this.walkdate = walkdate;
		this.completeDate = completeDate;
		this.rectified = rectified;
		this.pda_imei = pda_imei;
		// Both signature arrays are stored by reference, so the caller's later edits to them are
		// seen here.
		this.recsig = recsig;
		this.dsig = dsig;
		this.damage = damage;
		this.location = location;
		this.longitude = longitude;
		this.latitude = latitude;
		this.assetno = assetno;
		this.address = address;
	}

	public int getWalkid() {
		return walkid;
	}

	public void setWalkid(int walkid) {
		this.walkid = walkid;
	}

	public int getDamage() {
		return damage;
	}

	public void setDamage(int damage) {
		this.damage = damage;
	}

	public int getDefects() {
		return defects;
	}

	public void setDefects(int defects) {
		this.defects = defects;
	}

	public String getRectified() {
		return rectified;
	}

	public void setRectified(String rectified) {
		this.rectified = rectified;
	}

	public String getVehicle_no() {
		return vehicle_no;
	}

	public void setVehicle_no(String vehicle_no) {
		this.vehicle_no = vehicle_no;
	}

	public String getDriver_name() {
		return driver_name;
	}

	public void setDriver_name(String driver_name) {
		this.driver_name = driver_name;
	}

	public String getOdometer() {
		return odometer;
	}

	public void setOdometer(String odometer) {
		this.odometer = odometer;
	}

	public String getTrailer_no() {
		return trailer_no;
	}

	public void setTrailer_no(String trailer_no) {
		this.trailer_no = trailer_no;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getWalkdate() {
		return walkdate;
	}

	public void setWalkdate(String walkdate) {
		this.walkdate = walkdate;
	}

	public String getPda_imei() {
		return pda_imei;
	}

	public void setPda_imei(String pda_imei) {
		this.pda_imei = pda_imei;
	}

	public byte[] getRecsig() {
		return recsig;
	}

	public void setRecsig(byte[] recsig) {
		this.recsig = recsig;
	}

	public byte[] getDsig() {
		return dsig;
	}

	public void setDsig(byte[] dsig) {
		this.dsig = dsig;
	}

	public String getCompleteDate() {
		return completeDate;
	}

	public void setCompleteDate(String completeDate) {
		this.completeDate = completeDate;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getAssetno() {
		return assetno;
	}

	public void setAssetno(String assetno) {
		this.assetno = assetno;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Puts all nineteen fields under their column keys. The int fields go in as Integer and the
	 * two signature arrays as byte[], matching the INTEGER and BLOB columns; every other field is
	 * a String.
	 */
	public ContentValues getValues() {
		ContentValues values = new ContentValues();
		values.put(KEY_WALKID, getWalkid());
		values.put(KEY_VEHICLE_NO, getVehicle_no());
		values.put(KEY_DRIVER_NAME, getDriver_name());
		values.put(KEY_ODOMETER, getOdometer());
		values.put(KEY_TRAILER_NO, getTrailer_no());
		values.put(KEY_NOTES, getNotes());
		values.put(KEY_DEFECTS, getDefects());
		values.put(KEY_WALKDATE, getWalkdate());
		values.put(KEY_COMPLETEDATE, getCompleteDate());
		values.put(KEY_RECTIFIED, getRectified());
		values.put(KEY_PDA_IEMI, getPda_imei());
		values.put(KEY_RECSIG, getRecsig());
		values.put(KEY_DSIG, getDsig());
		values.put(KEY_DAMAGE, getDamage());
		values.put(KEY_LOCATION, getLocation());
		values.put(KEY_LONGITUDE, getLongitude());
		values.put(KEY_LATITUDE, getLatitude());
		values.put(KEY_ASSETNO, getAssetno());
		values.put(KEY_ADDRESS, getAddress());

		return values;
	}
}
