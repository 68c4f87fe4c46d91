/*
 * Defines the SQLite table of app settings and carries one of its rows as a plain object, holding
 * six text values, seventeen flags and one printer width. The static strings give the column names
 * and the SQL to create, empty, seed and drop the table. The constructor, CREATE_TABLE,
 * INSERT_DEFAULTS and getValues all walk the twenty-four columns in one order, and that shared
 * order keeps positional arguments and positional VALUES lined up. An instance is filled through
 * the constructor or setters and turned back into a row by getValues.
 */
package com.jaltavo.tables;

import android.content.ContentValues;

public class SettingsTable {

	
	/**
	 * Each KEY_ constant is the exact column name used by CREATE_TABLE, INSERT_DEFAULTS and
	 * getValues, and SQL written elsewhere should reach columns through these constants.
	 */
	public static final String TABLE_NAME = "SETTINGS";
	public static final String KEY_TERMS = "TERMS";
	public static final String KEY_BANKSMAN_WEIGHT = "BANKSMAN_WEIGHT";
	public static final String KEY_CODE_PREFIX = "CODE_PREFIX";
	public static final String KEY_EDIT_NOTES = "EDIT_NOTES";
	public static final String KEY_EDIT_WEIGHT = "EDIT_WEIGHT";
	/**
	 * The stored column name is the string MULTIIEM, which differs from the constant's name, so
	 * literal SQL must use that string; going through KEY_MULTIITEM avoids the mismatch.
	 */
	public static final String KEY_MULTIITEM = "MULTIIEM";
	public static final String KEY_NO_COMPLETE = "NO_COMPLETE";
	public static final String KEY_MAN_TOS = "MAN_TOS";
	public static final String KEY_CUSTORDERNO = "CUSTORDERNO";
	public static final String KEY_COLDELSIG = "COLDELSIG";
	public static final String KEY_WEBFLEET = "WEBFLEET";
	public static final String KEY_PRINTER = "PRINTER";
	public static final String KEY_PRINTER_WIDTH = "PRINTER_WIDTH";
	public static final String KEY_VEHICLE_ALLOC = "VEHICLE_ALLOC";
	public static final String KEY_WALKAROUND = "WALKAROUND";
	public static final String KEY_VEHICLE = "VEHICLE";
	public static final String KEY_ACTION_BUTTON = "ACTION_BUTTON";
	public static final String KEY_WEIGH_LOADS = "WEIGH_LOADS";
	public static final String KEY_TURNAROUND = "TURNAROUND";
	public static final String KEY_CAPTURE_ALL_SIGNATURES = "CAPTURE_ALL_SIGNATURES";
	public static final String KEY_CHANGE_DRIVER_VEHICLE = "CHANGE_DRIVER_VEHICLE";
	public static final String KEY_REMOVE_WB_NOS = "REMOVE_WB_NOS";
	public static final String KEY_WCL = "WCL";
	public static final String KEY_WML = "WML";
	

	
	/**
	 * Fields follow column order: each boolean backs a BOOLEAN column, the Strings back TEXT
	 * columns, and printer_width backs the one INTEGER column.
	 */
	private String terms;
	private boolean banksman_weight;
	private String code_prefix;
	private boolean edit_notes;
	private boolean edit_weight;
	private boolean multiitem;
	private boolean no_complete;
	private boolean man_tos;
	private boolean custorderno;
	private boolean coldelsig;
	private boolean webfleet;
	private String printer;
	private int printer_width;
	private boolean vehicle_alloc;
	private boolean walkaround;
	private String vehicle;
	private boolean action_button;
	private boolean weigh_loads;
	private boolean turnaround;
	private boolean captures_all_signatures;
	private boolean change_driver_vehicle;
	private boolean remove_wb_nos;
	private String wcl;
	private String wml;
	
	/**
	 * SQLite gives the BOOLEAN declarations numeric affinity, so the seventeen flag columns store
	 * numbers, which are 0 in the seeded row. The table has no key or uniqueness constraint, so
	 * nothing in the SQL stops a second row from being added.
	 */
	public static final String CREATE_TABLE =
	"CREATE TABLE " + TABLE_NAME + "("
	+ KEY_TERMS + " TEXT,"
	+ KEY_BANKSMAN_WEIGHT + " BOOLEAN,"
	+ KEY_CODE_PREFIX + " TEXT,"
	+ KEY_EDIT_NOTES + " BOOLEAN,"
	+ KEY_EDIT_WEIGHT + " BOOLEAN,"
	+ KEY_MULTIITEM + " BOOLEAN,"
	+ KEY_NO_COMPLETE + " BOOLEAN,"
	+ KEY_MAN_TOS + " BOOLEAN,"
	+ KEY_CUSTORDERNO + " BOOLEAN,"
	+ KEY_COLDELSIG + " BOOLEAN,"
	+ KEY_WEBFLEET + " BOOLEAN,"
	+ KEY_PRINTER + " TEXT,"
	+ KEY_PRINTER_WIDTH + " INTEGER,"
	+ KEY_VEHICLE_ALLOC + " BOOLEAN,"
	+ KEY_WALKAROUND + " BOOLEAN,"
	+ KEY_VEHICLE + " TEXT,"
	+ KEY_ACTION_BUTTON + " BOOLEAN,"
	+ KEY_WEIGH_LOADS + " BOOLEAN,"
	+ KEY_TURNAROUND + " BOOLEAN,"
	+ KEY_CAPTURE_ALL_SIGNATURES + " BOOLEAN,"
	+ KEY_CHANGE_DRIVER_VEHICLE + " BOOLEAN,"
	+ KEY_REMOVE_WB_NOS + " BOOLEAN,"
	+ KEY_WCL + " TEXT,"
	+ KEY_WML + " TEXT)";
	
	/**
	 * Deletes all rows but keeps the columns, so following it with INSERT_DEFAULTS leaves exactly
	 * one row of defaults.
	 */
	public static final String EMPTY_TABLE = "DELETE FROM " + TABLE_NAME;
	
	/**
	 * Twenty-four values match twenty-four columns by position. Every TEXT column starts as an
	 * empty string and every BOOLEAN or INTEGER column as 0, so the seeded row has all flags
	 * false, a printer width of 0 and no NULLs. Counting example: the eight zeros after the second
	 * '' cover EDIT_NOTES through WEBFLEET, then '' is PRINTER and the next 0 is PRINTER_WIDTH.
	 */
	public static final String INSERT_DEFAULTS = "INSERT INTO " + 
	TABLE_NAME + "(" + KEY_TERMS + ", " + KEY_BANKSMAN_WEIGHT + ", " 
	+ KEY_CODE_PREFIX + ", " + KEY_EDIT_NOTES + ", " 
	+ KEY_EDIT_WEIGHT  + ", " + KEY_MULTIITEM + ", " 
	+ KEY_NO_COMPLETE + ", " + KEY_MAN_TOS + ", " 
	+ KEY_CUSTORDERNO + ", " + KEY_COLDELSIG + ", " 
	+ KEY_WEBFLEET + ", " + KEY_PRINTER + ", " 
	+ KEY_PRINTER_WIDTH + ", " + KEY_VEHICLE_ALLOC + ", "
	+ KEY_WALKAROUND + ", " + KEY_VEHICLE + ", " 
	+ KEY_ACTION_BUTTON + ", " + KEY_WEIGH_LOADS + ", "
	+ KEY_TURNAROUND + ", " + KEY_CAPTURE_ALL_SIGNATURES + ", "
	+ KEY_CHANGE_DRIVER_VEHICLE + ", " + KEY_REMOVE_WB_NOS+ ", " + KEY_WCL + ", " + KEY_WML + ")" + " VALUES "
	+ "('', 0, '', 0, 0, 0, 0, 0, 0, 0, 0, '', 0, 0, 0, '', 0, 0, 0, 0, 0, 0, '', '')";
	

	
	/**
	 * IF EXISTS lets this run whether or not the table was ever created.
	 */
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + 
		TABLE_NAME;

	
	/**
	 * Leaves the six Strings null, every flag false and printer_width at 0, so unlike the seeded
	 * row, getValues on it writes NULL rather than empty text.
	 */
	public SettingsTable () {}
	
	/**
	 * Takes all twenty-four values in column order. With up to eight booleans side by side, two
	 * swapped flag arguments still compile, so callers must match this order exactly.
	 */
	public SettingsTable (String terms, boolean banksman_weight, 
			String code_prefix, boolean edit_notes, boolean edit_weight,
			boolean multiitem, boolean no_complete, boolean man_tos, boolean custorderno,
			boolean coldelsig, boolean webfleet, String printer, 
			int printer_width, boolean vehicle_alloc, boolean walkaround, 
			String vehicle, boolean action_button, boolean weigh_loads, boolean turnaround,
			boolean captures_all_signatures, boolean change_driver_vehicle, boolean remove_wb_nos, String wcl, String wml) {
		super();
		
		this.terms = terms;
		this.banksman_weight = banksman_weight;
		this.code_prefix = code_prefix;
		this.edit_notes = edit_notes;
		this.edit_weight = edit_weight;
		this.multiitem = multiitem;
		this.no_complete = no_complete;
		this.man_tos = man_tos;
		this.custorderno = custorderno;
		this.coldelsig = coldelsig;
		this.webfleet = webfleet;
		this.printer = printer;
		this.printer_width = printer_width;
		this.vehicle_alloc = vehicle_alloc;
		this.walkaround = walkaround;
		this.vehicle = vehicle;
		this.action_button = action_button;
		this.weigh_loads = weigh_loads;
		this.turnaround = turnaround;
		this.captures_all_signatures = captures_all_signatures;
		this.change_driver_vehicle = change_driver_vehicle;
		this.remove_wb_nos = remove_wb_nos;
		this.wcl = wcl;
		this.wml = wml;
		
		
		
	}

	public String getTerms() {
		return terms;
	}

	public void setTerms(String terms) {
		this.terms = terms;
	}
	
	public boolean isBanksman_weight() {
		return banksman_weight;
	}

	public void setBanksman_weight(boolean banksman_weight) {
		this.banksman_weight = banksman_weight;
	}

	public String getCode_prefix() {
		return code_prefix;
	}

	public void setCode_prefix(String code_prefix) {
		this.code_prefix = code_prefix;
	}

	
	public String getPrinter() {
		return printer;
	}

	public void setPrinter(String printer) {
		this.printer = printer;
	}


	public boolean isEdit_notes() {
		return edit_notes;
	}

	public void setEdit_notes(boolean edit_notes) {
		this.edit_notes = edit_notes;
	}

	public boolean isEdit_weight() {
		return edit_weight;
	}

	public void setEdit_weight(boolean edit_weight) {
		this.edit_weight = edit_weight;
	}

	public boolean isMultiitem() {
		return multiitem;
	}

	public void setMultiitem(boolean multiitem) {
		this.multiitem = multiitem;
	}

	public boolean isNo_complete() {
		return no_complete;
	}

	public void setNo_complete(boolean no_complete) {
		this.no_complete = no_complete;
	}

	public boolean isMan_tos() {
		return man_tos;
	}

	public void setMan_tos(boolean man_tos) {
		this.man_tos = man_tos;
	}

	public boolean isCustorderno() {
		return custorderno;
	}

	public void setCustorderno(boolean custorderno) {
		this.custorderno = custorderno;
	}

	public boolean isColdelsig() {
		return coldelsig;
	}

	public void setColdelsig(boolean coldelsig) {
		this.coldelsig = coldelsig;
	}

	public boolean isWebfleet() {
		return webfleet;
	}

	public void setWebfleet(boolean webfleet) {
		this.webfleet = webfleet;
	}

	public boolean isVehicle_alloc() {
		return vehicle_alloc;
	}

	public void setVehicle_alloc(boolean vehicle_alloc) {
		this.vehicle_alloc = vehicle_alloc;
	}

	public int getPrinter_width() {
		return printer_width;
	}

	public void setPrinter_width(int printer_width) {
		this.printer_width = printer_width;
	}

	public boolean isWalkaround() {
		return walkaround;
	}

	public void setWalkaround(boolean walkaround) {
		this.walkaround = walkaround;
	}

	public String getVehicle() {
		return vehicle;
	}

	public void setVehicle(String vehicle) {
		this.vehicle = vehicle;
	}

	public boolean isAction_button() {
		return action_button;
	}

	public void setAction_button(boolean action_button) {
		this.action_button = action_button;
	}

	public boolean isWeigh_loads() {
		return weigh_loads;
	}

	public void setWeigh_loads(boolean weigh_loads) {
		this.weigh_loads = weigh_loads;
	}

	public boolean isTurnaround() {
		return turnaround;
	}

	public void setTurnaround(boolean turnaround) {
		this.turnaround = turnaround;
	}

	public boolean isCaptures_all_signatures() {
		return captures_all_signatures;
	}

	public void setCaptures_all_signatures(boolean captures_all_signatures) {
		this.captures_all_signatures = captures_all_signatures;
	}

	public boolean isChange_driver_vehicle() {
		return change_driver_vehicle;
	}

	public void setChange_driver_vehicle(boolean change_driver_vehicle) {
		this.change_driver_vehicle = change_driver_vehicle;
	}

	public String getWcl() {
		return wcl;
	}

	public void setWcl(String wcl) {
		this.wcl = wcl;
	}

	public String getWml() {
		return wml;
	}

	public void setWml(String wml) {
		this.wml = wml;
	}
	

	public boolean isRemove_wb_nos() {
		return remove_wb_nos;
	}

	public void setRemove_wb_nos(boolean remove_wb_nos) {
		this.remove_wb_nos = remove_wb_nos;
	}

	/**
	 * Puts all twenty-four columns, nulls included, keyed by the same constants as CREATE_TABLE.
	 * An update with this result rewrites every setting of the matched rows, not just the ones
	 * changed on this object.
	 */
	public ContentValues getValues() {
		ContentValues values = new ContentValues();

		values.put(KEY_TERMS, getTerms());
		// Flags go in as Boolean objects, which Android binds as 1 or 0 in the numeric columns.
		values.put(KEY_BANKSMAN_WEIGHT, isBanksman_weight());
		values.put(KEY_CODE_PREFIX, getCode_prefix());
		values.put(KEY_EDIT_NOTES, isEdit_notes());
		values.put(KEY_EDIT_WEIGHT, isEdit_weight());
		values.put(KEY_MULTIITEM, isMultiitem());
		values.put(KEY_NO_COMPLETE, isNo_complete());
		values.put(KEY_MAN_TOS, isMan_tos());
		values.put(KEY_CUSTORDERNO, isCustorderno());
		values.put(KEY_COLDELSIG, isColdelsig());
		values.put(KEY_WEBFLEET, isWebfleet());
		values.put(KEY_PRINTER, getPrinter());	
		// Being an int, it lands in the INTEGER column as a number, and the default-constructed
		// value is 0, the same as in the seeded row.
		values.put(KEY_PRINTER_WIDTH, getPrinter_width());
		values.put(KEY_VEHICLE_ALLOC, isVehicle_alloc());
		values.put(KEY_WALKAROUND, isWalkaround());
		values.put(KEY_VEHICLE, getVehicle());
		values.put(KEY_ACTION_BUTTON, isAction_button());
		values.put(KEY_WEIGH_LOADS, isWeigh_loads());
		values.put(KEY_TURNAROUND, isTurnaround());
		// The field spelled captures_all_signatures is written under KEY_CAPTURE_ALL_SIGNATURES,
		// and this line is what joins the two names.
		values.put(KEY_CAPTURE_ALL_SIGNATURES, isCaptures_all_signatures());
		values.put(KEY_CHANGE_DRIVER_VEHICLE, isChange_driver_vehicle());
		values.put(KEY_REMOVE_WB_NOS, isRemove_wb_nos());
		values.put(KEY_WCL, getWcl());
		values.put(KEY_WML, getWml());



		return values;
	}
	
}
