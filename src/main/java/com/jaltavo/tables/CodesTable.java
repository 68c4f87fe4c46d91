/*
 * Maps one row of the SQLite table EWC to a plain Java object: the static strings give the table
 * name, its five column names and the SQL to create and drop it, the fields hold one row, and
 * getValues copies those fields into a ContentValues keyed by the same column names, ready for an
 * insert or update.
 */
package com.jaltavo.tables;

import android.content.ContentValues;

public class CodesTable {
	
	public static final String TABLE_NAME = "EWC";
	public static final String KEY_CODE = "CODE";
	public static final String KEY_DESCRIPTION = "DESCRIPTION";
	public static final String KEY_CATEGORY = "CATEGORY";
	public static final String KEY_CAT_NO = "CAT_NO";
	public static final String KEY_FACTOR = "FACTOR";

	/**
	 * No PRIMARY KEY or UNIQUE constraint is declared, so SQLite adds its implicit rowid and
	 * inserting the same CODE twice keeps two rows; the trailing numbers are each column's
	 * position in the table.
	 */
	public static final String CREATE_TABLE =
			"CREATE TABLE " + TABLE_NAME + "("+
					KEY_CODE + " TEXT," + //0
					KEY_DESCRIPTION + " TEXT," +//1
					KEY_CATEGORY + " TEXT," +//2
					KEY_CAT_NO + " INTEGER," +//3
					KEY_FACTOR + " REAL" +//4
					")";

	public static final String DROP_TABLE =  "DROP TABLE IF EXISTS "+TABLE_NAME;
	
	String code;
	String description;
	String category;
	int cat_no;
	double factor;
	
	public CodesTable(){
		
	}
	
	public CodesTable(String code, String description, String category, int cat_no, double factor){

		this.code = code;
		this.description = description;
		this.category = category;
		this.cat_no = cat_no;
		this.factor = factor;
		
	}

	
	public String getCode() {
		return this.code;
	}

	public void setCode(String value) {
		this.code = value;
	}


	public String getDescription() {
		return this.description;	
	}

	public void setDescription(String value) {
		this.description = value;		
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getCat_no() {
		return cat_no;
	}

	public void setCat_no(int cat_no) {
		this.cat_no = cat_no;
	}

	public double getFactor() {
		return factor;
	}

	public void setFactor(double factor) {
		this.factor = factor;
	}

	public ContentValues getValues(){
		ContentValues values = new ContentValues();

		values.put(KEY_CODE, getCode());
		values.put(KEY_DESCRIPTION, getDescription());
		values.put(KEY_CATEGORY, getCategory());
		values.put(KEY_CAT_NO, getCat_no());
		values.put(KEY_FACTOR, getFactor());
		
		return values;
	}
}
