/*
 * Maps one walkaround checklist row to and from an SQLite table. The static strings give the table
 * name, the column names and the CREATE and DROP statements, and each instance carries one row's
 * values. getValues packs the seven persisted fields under the same column keys used in
 * CREATE_TABLE, ready for a database write. The two TextView fields are held only in memory and
 * are never written to the table.
 */
package com.jaltavo.tables;

import android.content.ContentValues;
import android.widget.TextView;

public class WalkaroundChecklistItems {

	public static final String TABLE_NAME = "WALKAROUNDCHECKLISTITEMS";

	public static final String KEY_WALKID       = "WALKID";
	public static final String KEY_ITEMID       = "ITEMID";
	public static final String KEY_ITEMNAME     = "ITEMNAME";
	public static final String KEY_ITEMVALUE    = "ITEMVALUE";
	public static final String KEY_ITEMNOTE     = "ITEMNOTE";
	public static final String KEY_ITEMIMAGE    = "ITEMIMAGE";
	public static final String KEY_DEFECT_REPAIR = "DEFECT_REPAIR";

	public static final String KEY_TVTITLE     = "TVTITLE";

	/**
	 * No PRIMARY KEY or UNIQUE constraint is declared, so two inserts with the same WALKID and
	 * ITEMID store two separate rows. SQLite has no separate boolean storage class, so it gives
	 * the BOOLEAN column NUMERIC affinity.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME 
			+ "(" + KEY_WALKID + " INTEGER," 
			+ KEY_ITEMID + " INTEGER," 
			+ KEY_ITEMNAME + " TEXT," 
			+ KEY_ITEMVALUE + " TEXT,"
			+ KEY_ITEMNOTE + " TEXT,"
			+ KEY_ITEMIMAGE + " BLOB,"
			+ KEY_DEFECT_REPAIR + " BOOLEAN"
			+ ")";

	/**
	 * Without IF EXISTS, running this fails when the table has not been created.
	 */
	public static final String DROP_TABLE = "DROP TABLE " + TABLE_NAME ;

	int walkid;
	int itemid;
	String itemname;
	String itemValue;
	String itemNote;
	byte[] itemImage;
	boolean defect_repair;

	/**
	 * These view references live only in memory; getValues leaves them out.
	 */
	TextView tvTitle;
	TextView tvValue;

	public WalkaroundChecklistItems() {
	}

	/**
	 * The itemImage array is kept by reference, so later changes to that array show up in this
	 * object and in getValues.
	 */
	public WalkaroundChecklistItems(int walkid, int itemid, String itemName, String itemValue, String itemNote, byte[] 
									itemImage, boolean defect_repair) {
		this.walkid = walkid;
		this.itemid = itemid;
		this.itemname = itemName;
		this.itemValue = itemValue;
		this.itemNote = itemNote;
		this.itemImage = itemImage;
		this.defect_repair = defect_repair;
	}

	public int getWalkid() {
		return walkid;
	}

	public void setWalkid(int walkid) {
		this.walkid = walkid;
	}

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public String getItemValue() {
		return itemValue;
	}

	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}

	public TextView getTvTitle() {
		return tvTitle;
	}

	public void setTvTitle(TextView tvTitle) {
		this.tvTitle = tvTitle;
	}

	public TextView getTvValue() {
		return tvValue;
	}

	public void setTvValue(TextView tvValue) {
		this.tvValue = tvValue;
	}

	public String getItemNote() {
		return itemNote;
	}

	public void setItemNote(String itemNote) {
		this.itemNote = itemNote;
	}

	public byte[] getItemImage() {
		return itemImage;
	}

	public void setItemImage(byte[] itemImage) {
		this.itemImage = itemImage;
	}

	public boolean isDefect_repair() {
		return defect_repair;
	}

	public void setDefect_repair(boolean defect_repair) {
		this.defect_repair = defect_repair;
	}

	/**
	 * Builds one entry for each CREATE_TABLE column, seven in all. Each entry is keyed by its
	 * column constant, so the map matches the table's column names exactly.
	 */
	public ContentValues getValues() {
		ContentValues values = new ContentValues();
		values.put(KEY_WALKID, getWalkid());
		values.put(KEY_ITEMID, getItemid());
		values.put(KEY_ITEMNAME, getItemname());
		values.put(KEY_ITEMVALUE, getItemValue());
		values.put(KEY_ITEMNOTE, getItemNote());
		values.put(KEY_ITEMIMAGE, getItemImage());
		values.put(KEY_DEFECT_REPAIR, isDefect_repair());

		return values;
	}
}
