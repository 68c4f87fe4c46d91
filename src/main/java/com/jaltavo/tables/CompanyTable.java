package com.jaltavo.tables;

import android.content.ContentValues;

/**
 * Row model and schema for the COMPANY table: the operator's own details, copied from the remote
 * SETUP table and printed at the head of a ticket. Only one row is expected.
 */
public class CompanyTable {

	public static final String TABLE_NAME = "COMPANY";
	public static final String KEY_COMPANY = "COMPANY";
	public static final String KEY_ADDRESS_1 = "ADDRESS_1";
	public static final String KEY_ADDRESS_2 = "ADDRESS_2";
	public static final String KEY_ADDRESS_3 = "ADDRESS_3";
	public static final String KEY_ADDRESS_4 = "ADDRESS_4";
	public static final String KEY_POSTCODE = "POSTCODE";
	public static final String KEY_PHONE = "PHONE";
	/**
	 * The ticket prints the phone number but not the mobile.
	 */
	public static final String KEY_MOBILE = "MOBILE";
	public static final String KEY_VATREGNO = "VATREGNO";
	public static final String KEY_LOGO = "LOGO";

	/**
	 * The numbered lines give each column's position; the constructor takes its arguments in this
	 * same order.
	 */
	public static final String CREATE_TABLE =
			"CREATE TABLE " + TABLE_NAME + "(" +
					KEY_COMPANY + " TEXT," +//0
					KEY_ADDRESS_1 + " TEXT," +//1
					KEY_ADDRESS_2 + " TEXT," +//2
					KEY_ADDRESS_3 + " TEXT," +//3
					KEY_ADDRESS_4 + " TEXT," +//4
					KEY_POSTCODE + " TEXT," +//5
					KEY_PHONE + " TEXT," +//6
					KEY_MOBILE + " TEXT," +//7
					KEY_VATREGNO + " TEXT," +//8
					KEY_LOGO + " BLOB" +//9
					")";

	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

	/**
	 * There are no setters, so a row's values are fixed when it is built.
	 */
	String company;
	String address_1;
	String address_2;
	String address_3;
	String address_4;
	String postcode;
	String phone;
	String mobile;
	String vatregno;
	/**
	 * Image bytes as stored remotely; null when the details came over the HTTP engine, which does
	 * not fetch LOGO.
	 */
	byte[] logo;

	/**
	 * Every field stays null; this is what a store with no company row hands back.
	 */
	public CompanyTable() {
	}

	/**
	 * Arguments follow the column order in CREATE_TABLE.
	 */
	public CompanyTable(String company, String address_1, String address_2, String address_3, String address_4,
			String postcode, String phone, String mobile, String vatregno, byte[] logo) {
		this.company = company;
		this.address_1 = address_1;
		this.address_2 = address_2;
		this.address_3 = address_3;
		this.address_4 = address_4;
		this.postcode = postcode;
		this.phone = phone;
		this.mobile = mobile;
		this.vatregno = vatregno;
		this.logo = logo;
	}

	public String getCompany() {
		return company;
	}

	public String getAddress_1() {
		return address_1;
	}

	public String getAddress_2() {
		return address_2;
	}

	public String getAddress_3() {
		return address_3;
	}

	public String getAddress_4() {
		return address_4;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getPhone() {
		return phone;
	}

	public String getMobile() {
		return mobile;
	}

	public String getVatregno() {
		return vatregno;
	}

	/**
	 * May be null.
	 */
	public byte[] getLogo() {
		return logo;
	}

	/**
	 * A null field, the logo included, is stored as NULL.
	 */
	public ContentValues getValues() {
		ContentValues values = new ContentValues();

		values.put(KEY_COMPANY, getCompany());
		values.put(KEY_ADDRESS_1, getAddress_1());
		values.put(KEY_ADDRESS_2, getAddress_2());
		values.put(KEY_ADDRESS_3, getAddress_3());
		values.put(KEY_ADDRESS_4, getAddress_4());
		values.put(KEY_POSTCODE, getPostcode());
		values.put(KEY_PHONE, getPhone());
		values.put(KEY_MOBILE, getMobile());
		values.put(KEY_VATREGNO, getVatregno());
		// The logo bytes go into the BLOB column as they are.
		values.put(KEY_LOGO, getLogo());

		return values;
	}
}
