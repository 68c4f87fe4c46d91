package com.jaltavo.tables;

import android.content.ContentValues;

/**
 * Row model and schema for the ADDITEMS table. It holds two kinds of row: the product catalogue,
 * stored with ID "-1", and items added to a job, stored with the job's ticket number as ID.
 */
public class AddItemTable {

	/**
	 * Catalogue rows use ID "-1"; rows for a job use its ticket number.
	 */
	public static final String TABLE_NAME = "ADDITEMS";
	public static final String KEY_ID = "ID";
	public static final String KEY_ITEM = "ITEM";
	public static final String KEY_QTY = "QTY";
	public static final String KEY_CODE = "CODE";
	public static final String KEY_UNITPRICE = "UNITPRICE";
	public static final String KEY_NOMINAL = "NOMINAL";
	public static final String KEY_UNIT = "UNIT";

	/**
	 * ID is TEXT so the catalogue marker "-1" and ticket numbers share one column. QTY is TEXT as
	 * well; only UNITPRICE is numeric.
	 */
	public static final String CREATE_TABLE =
			"CREATE TABLE " + TABLE_NAME + "(" +
					KEY_ID + " TEXT," +//0
					KEY_ITEM + " TEXT," +//1
					KEY_QTY + " TEXT," +//2
					KEY_CODE + " TEXT," +//3
					KEY_UNITPRICE + " REAL," +//4
					KEY_NOMINAL + " TEXT," +//5
					KEY_UNIT + " TEXT" +//6
					")";

	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

	String id;
	String item;
	String qty;
	String code;
	/**
	 * A double, so an unset price is 0 rather than null.
	 */
	double unitprice;
	String nominal;
	String unit;

	/**
	 * Strings stay null and unitprice stays 0.
	 */
	public AddItemTable() {
	}

	/**
	 * Arguments follow the column order in CREATE_TABLE; item is the description shown to the user.
	 */
	public AddItemTable(String id, String item, String qty, String code, double unitprice, String nominal, String unit) {
		this.id = id;
		this.item = item;
		this.qty = qty;
		this.code = code;
		this.unitprice = unitprice;
		this.nominal = nominal;
		this.unit = unit;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public double getUnitprice() {
		return unitprice;
	}

	public void setUnitprice(double unitprice) {
		this.unitprice = unitprice;
	}

	public String getNominal() {
		return nominal;
	}

	public void setNominal(String nominal) {
		this.nominal = nominal;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Keys are the column names; null strings are stored as NULL, and the price is always written,
	 * 0 when unset.
	 */
	public ContentValues getValues() {
		ContentValues values = new ContentValues();

		// "-1" marks a catalogue row, anything else a job's ticket number.
		values.put(KEY_ID, getId());
		values.put(KEY_ITEM, getItem());
		values.put(KEY_QTY, getQty());
		values.put(KEY_CODE, getCode());
		values.put(KEY_UNITPRICE, getUnitprice());
		values.put(KEY_NOMINAL, getNominal());
		values.put(KEY_UNIT, getUnit());

		return values;
	}
}
