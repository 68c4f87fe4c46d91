/*
 * Maps the app's row classes to SQLite tables. Each add, update or delete turns the object's
 * getValues() into an insert, update or delete. Each read walks a cursor, passes columns by
 * position to the row class's constructor, and closes the cursor before returning a list. Every
 * method goes through getWritableDatabase(), which SQLiteOpenHelper opens once and then reuses.
 * onCreate and onUpgrade build the tables from the eleven classes' CREATE_TABLE and seed the
 * settings row that the settings methods depend on.
 */
package com.jaltavo.handlers;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltavo.configuration.Framework;
import com.jaltavo.tables.AddItemTable;
import com.jaltavo.tables.CodesTable;
import com.jaltavo.tables.CompanyTable;
import com.jaltavo.tables.DriversTable;
import com.jaltavo.tables.JobItemsTable;
import com.jaltavo.tables.JobsTable;
import com.jaltavo.tables.SettingsTable;
import com.jaltavo.tables.VehicleTable;
import com.jaltavo.tables.WalkaroundChecklistItems;
import com.jaltavo.tables.WalkaroundTable;
import com.jaltavo.tables.WasteDetailTable;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local SQLite store: jobs, their items and waste lines, the supplementary tables
 * (codes, drivers, vehicles, products, company) and the walkaround in progress. One instance is
 * shared through DBManager by the UI thread and the worker threads, so the database is left open
 * between calls. Rows are read with SELECT *, so cursor positions follow each CREATE_TABLE.
 */
public class SQLiteHandler extends SQLiteOpenHelper {

	/**
	 * Nothing is opened here. The file is created or upgraded on the first getWritableDatabase()
	 * call, when DATABASE_VERSION is compared with the version stored in the file.
	 */
	public SQLiteHandler(Context context) {
		super(context, Framework.DATABASE_NAME, null, Framework.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs onCreate inside a transaction, so if any statement throws, no
		// table is kept and the next open tries again.
		db.execSQL(JobsTable.CREATE_TABLE);
		db.execSQL(JobItemsTable.CREATE_TABLE);
		db.execSQL(SettingsTable.CREATE_TABLE);
		db.execSQL(VehicleTable.CREATE_TABLE);
		db.execSQL(DriversTable.CREATE_TABLE);
		db.execSQL(CodesTable.CREATE_TABLE);
		db.execSQL(WasteDetailTable.CREATE_TABLE);
		db.execSQL(WalkaroundTable.CREATE_TABLE);
		db.execSQL(WalkaroundChecklistItems.CREATE_TABLE);
		db.execSQL(AddItemTable.CREATE_TABLE);
		db.execSQL(CompanyTable.CREATE_TABLE);

		// Seeds the single settings row; updateSettings has no WHERE and would change nothing on
		// an empty table.
		db.execSQL(SettingsTable.INSERT_DEFAULTS);
	}

	/**
	 * Any version change discards everything stored; jobs and supplementary tables are downloaded
	 * again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(JobsTable.DROP_TABLE);
		db.execSQL(JobItemsTable.DROP_TABLE);
		db.execSQL(SettingsTable.DROP_TABLE);
		db.execSQL(VehicleTable.DROP_TABLE);
		db.execSQL(DriversTable.DROP_TABLE);
		db.execSQL(CodesTable.DROP_TABLE);
		db.execSQL(WasteDetailTable.DROP_TABLE);
		// These two classes' DROP_TABLE has no IF EXISTS.
		db.execSQL("DROP TABLE IF EXISTS " + WalkaroundTable.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + WalkaroundChecklistItems.TABLE_NAME);
		db.execSQL(AddItemTable.DROP_TABLE);
		db.execSQL(CompanyTable.DROP_TABLE);
		// Rebuilding through onCreate also reinserts the defaults, so user settings revert after a
		// version change.
		onCreate(db);
	}

	//SQL BOOLEAN TO JAVA BOOLEAN
	public boolean intToBool(int b) {
		// Any non-zero stored value reads as true, e.g. 1 or 2, and only 0 reads as false.
		return (b != 0);
	}

	// ---------------------------------------------------------------- SETTINGS

	/**
	 * Returns the one settings row, seeding the defaults first if the table is empty.
	 */
	public SettingsTable getSettings() {
		// A writable handle is used even for this read because an empty table is reseeded in place
		// below.
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor c = db.query(SettingsTable.TABLE_NAME, null, null, null, null, null, null);
		// moveToFirst is false only when the table has no rows. That cursor is closed before the
		// table is reseeded and queried again.
		if (!c.moveToFirst()) {
			c.close();
			db.execSQL(SettingsTable.EMPTY_TABLE);
			db.execSQL(SettingsTable.INSERT_DEFAULTS);
			c = db.query(SettingsTable.TABLE_NAME, null, null, null, null, null, null);
			c.moveToFirst();
		}

		// Positions 0 to 23 go in the constructor's order: text at 0, 2, 11, 15, 22 and 23, a
		// plain int only at 12, and every other position as a 0/1 flag through intToBool.
		SettingsTable settings = new SettingsTable(c.getString(0), intToBool(c.getInt(1)), c.getString(2),
				intToBool(c.getInt(3)), intToBool(c.getInt(4)), intToBool(c.getInt(5)), intToBool(c.getInt(6)),
				intToBool(c.getInt(7)), intToBool(c.getInt(8)), intToBool(c.getInt(9)), intToBool(c.getInt(10)),
				c.getString(11), c.getInt(12), intToBool(c.getInt(13)), intToBool(c.getInt(14)), c.getString(15),
				intToBool(c.getInt(16)), intToBool(c.getInt(17)), intToBool(c.getInt(18)), intToBool(c.getInt(19)),
				intToBool(c.getInt(20)), intToBool(c.getInt(21)), c.getString(22), c.getString(23));
		c.close();
		return settings;
	}

	/**
	 * Single-row table: no WHERE clause.
	 */
	public int updateSettings(SettingsTable settings) {
		// Returns the count of rows changed: 1 with the seeded row, 0 if the table were empty.
		return this.getWritableDatabase().update(SettingsTable.TABLE_NAME, settings.getValues(), null, null);
	}

	// ---------------------------------------------------------------- JOB

	// ROADTRAK stores JOBNO = TICKETNO; BANKSMAN stores JOBNO 0 and SERVTRAK TICKETNO 0, so a job is
	// found by either number and a row is identified by both.
	private static final String JOB_BY_ID = JobsTable.KEY_TICKETNO + " = ? OR " + JobsTable.KEY_JOBNO + " = ?";
	/**
	 * Writes use this key so they touch only rows whose two numbers both match, e.g. JOBNO 0 and
	 * TICKETNO 77, and not another job that shares just one of them.
	 */
	private static final String JOB_KEY = JobsTable.KEY_JOBNO + " = ? AND " + JobsTable.KEY_TICKETNO + " = ?";
	/**
	 * Reads sort by job date, then ticket number, which decides which row getJob returns when
	 * several match.
	 */
	private static final String JOB_ORDER = JobsTable.KEY_JOBDATE + ", " + JobsTable.KEY_TICKETNO;

	/**
	 * Returns the job whose ticket or job number is id, or null if there is none.
	 */
	public JobsTable getJob(String id) {
		// The same id is bound to both placeholders, so "77" finds a row with TICKETNO 77 or JOBNO
		// 77. When several match, the first in date-then-ticket order wins.
		List<JobsTable> jobs = getJobs(JOB_BY_ID, new String[]{id, id});
		return jobs.size() > 0 ? jobs.get(0) : null;
	}

	public long addJob(JobsTable job) {
		// Returns the new rowid, or -1 when the insert fails; SQLiteDatabase.insert reports
		// failure that way instead of throwing.
		return this.getWritableDatabase().insert(JobsTable.TABLE_NAME, null, job.getValues());
	}

	public int updateJob(JobsTable job) {
		// The row is found by the object's own job and ticket numbers. Changing either on the
		// object first makes the update miss its row and return 0.
		return this.getWritableDatabase().update(JobsTable.TABLE_NAME, job.getValues(), JOB_KEY,
				new String[]{String.valueOf(job.getJobno()), String.valueOf(job.getTicketno())});
	}

	public int deleteJob(JobsTable job) {
		return this.getWritableDatabase().delete(JobsTable.TABLE_NAME, JOB_KEY,
				new String[]{String.valueOf(job.getJobno()), String.valueOf(job.getTicketno())});
	}

	public int deleteJob(String id) {
		// Unlike deleteJob(JobsTable), this removes every row where either number equals id.
		return this.getWritableDatabase().delete(JobsTable.TABLE_NAME, JOB_BY_ID, new String[]{id, id});
	}

	public int deleteAllJobs() {
		return this.getWritableDatabase().delete(JobsTable.TABLE_NAME, null, null);
	}

	/**
	 * All jobs by date then ticket; null if the query fails.
	 */
	public List<JobsTable> getAllJobs() {
		try {
			// A null where and null args select every row, still in JOB_ORDER.
			return getJobs(null, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Jobs finished on the device (L) or whose sync failed (Z).
	 */
	public List<JobsTable> getAllCompletedJobs() {
		return getJobs(JobsTable.KEY_COMPLETE + " IN (?, ?)", new String[]{"L", "Z"});
	}

	public List<JobsTable> getJobsByPDA_Status(String status) {
		return getJobs(JobsTable.KEY_PDASTATUS + " = ?", new String[]{status});
	}

	public int jobsCount() {
		// queryNumEntries counts the whole table, and the long result is narrowed to int.
		return (int) DatabaseUtils.queryNumEntries(this.getWritableDatabase(), JobsTable.TABLE_NAME);
	}

	private List<JobsTable> getJobs(String where, String[] args) {
		List<JobsTable> jobs = new ArrayList<>();
		Cursor c = this.getWritableDatabase().query(JobsTable.TABLE_NAME, null, where, args, null, null, JOB_ORDER);
		while (c.moveToNext()) {
			// Positions 0 to 94 go in constructor order: ints at 0, 1, 60 and 78; floats at 22–24,
			// 70 and 71; blobs at 73–75; intToBool flags at 37, 38 and 90; text elsewhere. A
			// column added anywhere but the end of JOBS shifts every later position here.
			jobs.add(new JobsTable(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4),
					c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10),
					c.getString(11), c.getString(12), c.getString(13), c.getString(14), c.getString(15), c.getString(16),
					c.getString(17), c.getString(18), c.getString(19), c.getString(20), c.getString(21), c.getFloat(22),
					c.getFloat(23), c.getFloat(24), c.getString(25), c.getString(26), c.getString(27), c.getString(28),
					c.getString(29), c.getString(30), c.getString(31), c.getString(32), c.getString(33), c.getString(34),
					c.getString(35), c.getString(36), intToBool(c.getInt(37)), intToBool(c.getInt(38)), c.getString(39),
					c.getString(40), c.getString(41), c.getString(42), c.getString(43), c.getString(44), c.getString(45),
					c.getString(46), c.getString(47), c.getString(48), c.getString(49), c.getString(50), c.getString(51),
					c.getString(52), c.getString(53), c.getString(54), c.getString(55), c.getString(56), c.getString(57),
					c.getString(58), c.getString(59), c.getInt(60), c.getString(61), c.getString(62), c.getString(63),
					c.getString(64), c.getString(65), c.getString(66), c.getString(67), c.getString(68), c.getString(69),
					c.getFloat(70), c.getFloat(71), c.getString(72), c.getBlob(73), c.getBlob(74), c.getBlob(75),
					c.getString(76), c.getString(77), c.getInt(78), c.getString(79), c.getString(80), c.getString(81),
					c.getString(82), c.getString(83), c.getString(84), c.getString(85), c.getString(86), c.getString(87),
					c.getString(88), c.getString(89), intToBool(c.getInt(90)), c.getString(91), c.getString(92),
					c.getString(93), c.getString(94)));
		}
		c.close();
		return jobs;
	}

	// ---------------------------------------------------------------- JOBITEMS

	/**
	 * Items of one job in item number order; positions follow the items list on screen.
	 */
	public List<JobItemsTable> getJobItems(int jobno) {
		List<JobItemsTable> items = new ArrayList<>();
		Cursor c = this.getWritableDatabase().query(JobItemsTable.TABLE_NAME, null, JobItemsTable.KEY_JOBNOID + " = ?",
				new String[]{String.valueOf(jobno)}, null, null, JobItemsTable.KEY_ITEMNO);
		while (c.moveToNext()) {
			// Positions 0 to 47: getInt at 2 and 39, getDouble at 3, 7, 8, 36–38 and 44, text
			// elsewhere.
			items.add(new JobItemsTable(c.getString(0), c.getString(1), c.getInt(2), c.getDouble(3), c.getString(4),
					c.getString(5), c.getString(6), c.getDouble(7), c.getDouble(8), c.getString(9), c.getString(10),
					c.getString(11), c.getString(12), c.getString(13), c.getString(14), c.getString(15), c.getString(16),
					c.getString(17), c.getString(18), c.getString(19), c.getString(20), c.getString(21), c.getString(22),
					c.getString(23), c.getString(24), c.getString(25), c.getString(26), c.getString(27), c.getString(28),
					c.getString(29), c.getString(30), c.getString(31), c.getString(32), c.getString(33), c.getString(34),
					c.getString(35), c.getDouble(36), c.getDouble(37), c.getDouble(38), c.getInt(39), c.getString(40),
					c.getString(41), c.getString(42), c.getString(43), c.getDouble(44), c.getString(45), c.getString(46),
					c.getString(47)));
		}
		c.close();
		return items;
	}

	public int updateJobItem(JobItemsTable item) {
		// The row is matched on job link and item number, so both must be unchanged on the item.
		// An item with no stored row updates nothing and returns 0.
		return this.getWritableDatabase().update(JobItemsTable.TABLE_NAME, item.getValues(),
				JobItemsTable.KEY_JOBNOID + " = ? AND " + JobItemsTable.KEY_ITEMNO + " = ?",
				new String[]{String.valueOf(item.getJobnoid()), String.valueOf(item.getItemNo())});
	}

	// ---------------------------------------------------------------- WASTEDETAIL (JOBNO holds the ticket number)

	private static final String WASTE_KEY = WasteDetailTable.KEY_JOBNO + " = ? AND " + WasteDetailTable.KEY_ITEM + " = ?";

	public List<WasteDetailTable> getWasteDetailJob(String ticketno) {
		return getWasteDetails(WasteDetailTable.KEY_JOBNO + " = ?", new String[]{ticketno});
	}

	/**
	 * The line ITEM of job jobno, or null when there is no such line yet.
	 */
	public WasteDetailTable getWasteDetail(int jobno, int item) {
		List<WasteDetailTable> waste = getWasteDetails(WASTE_KEY, new String[]{String.valueOf(jobno), String.valueOf(item)});
		return waste.size() > 0 ? waste.get(0) : null;
	}

	/**
	 * The item number for a new line of job jobno: one above the highest used, or firstItem when
	 * the job has no lines.
	 */
	public int getWasteDetailItemMax(int jobno, String firstItem) {
		Cursor c = this.getWritableDatabase().rawQuery("SELECT MAX(" + WasteDetailTable.KEY_ITEM + ") FROM "
				+ WasteDetailTable.TABLE_NAME + " WHERE " + WasteDetailTable.KEY_JOBNO + " = ?", new String[]{String.valueOf(jobno)});
		// MAX over no rows still yields one row holding NULL, hence the isNull test. For example,
		// items 3 and 5 give 6, and a job with no lines and firstItem "1" gives 1. firstItem must
		// be decimal text or parseInt throws.
		int item = (c.moveToFirst() && !c.isNull(0)) ? c.getInt(0) + 1 : Integer.parseInt(firstItem);
		c.close();
		return item;
	}

	public long addWasteDetail(WasteDetailTable waste) {
		// ITEM comes from the caller, normally from getWasteDetailItemMax. Returns the rowid or
		// -1.
		return this.getWritableDatabase().insert(WasteDetailTable.TABLE_NAME, null, waste.getValues());
	}

	public int updateWasteDetail(WasteDetailTable waste) {
		// Matched on JOBNO and ITEM, so an edited line must keep both values.
		return this.getWritableDatabase().update(WasteDetailTable.TABLE_NAME, waste.getValues(), WASTE_KEY,
				new String[]{String.valueOf(waste.getJobno()), String.valueOf(waste.getItem())});
	}

	public int deleteWasteDetail(WasteDetailTable waste) {
		return this.getWritableDatabase().delete(WasteDetailTable.TABLE_NAME, WASTE_KEY,
				new String[]{String.valueOf(waste.getJobno()), String.valueOf(waste.getItem())});
	}

	private List<WasteDetailTable> getWasteDetails(String where, String[] args) {
		List<WasteDetailTable> waste = new ArrayList<>();
		Cursor c = this.getWritableDatabase().query(WasteDetailTable.TABLE_NAME, null, where, args, null, null, WasteDetailTable.KEY_ITEM);
		while (c.moveToNext()) {
			// Positions 0 to 9: ints at 0, 1 and 4, doubles at 5, 6, 8 and 9, text at 2, 3 and 7.
			waste.add(new WasteDetailTable(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getInt(4),
					c.getDouble(5), c.getDouble(6), c.getString(7), c.getDouble(8), c.getDouble(9)));
		}
		c.close();
		return waste;
	}

	// ---------------------------------------------------------------- EWC

	public long addCode(CodesTable code) {
		return this.getWritableDatabase().insert(CodesTable.TABLE_NAME, null, code.getValues());
	}

	public int deleteAllCodes() {
		// Clearing before a reload matters because addCode only inserts and never replaces an
		// existing row; the same holds for drivers, vehicles and company rows.
		return this.getWritableDatabase().delete(CodesTable.TABLE_NAME, null, null);
	}

	public List<String> getDistinctWasteCategory() {
		// The leading true makes the query DISTINCT, so each category appears once, in sorted
		// order.
		return getStrings(this.getWritableDatabase().query(true, CodesTable.TABLE_NAME, new String[]{CodesTable.KEY_CATEGORY},
				null, null, null, null, CodesTable.KEY_CATEGORY, null));
	}

	/**
	 * One "CODE : DESCRIPTION" entry per code; callers split it on " : ".
	 */
	public List<String> getAllCodesByCategoryString() {
		List<String> codes = new ArrayList<>();
		Cursor c = this.getWritableDatabase().query(CodesTable.TABLE_NAME, new String[]{CodesTable.KEY_CODE, CodesTable.KEY_DESCRIPTION},
				null, null, null, null, CodesTable.KEY_CATEGORY + ", " + CodesTable.KEY_CODE);
		while (c.moveToNext()) {
			// String concatenation turns a NULL column into the text "null", e.g. a code with no
			// description gives "X : null".
			codes.add(c.getString(0) + " : " + c.getString(1));
		}
		c.close();
		return codes;
	}

	/**
	 * FACTOR of the code, 0 if it is not stored.
	 */
	public double getCodeFactor(String code) {
		Cursor c = this.getWritableDatabase().query(CodesTable.TABLE_NAME, new String[]{CodesTable.KEY_FACTOR},
				CodesTable.KEY_CODE + " = ?", new String[]{code}, null, null, null);
		// With duplicate codes, the first row SQLite returns wins, since no order is given.
		double factor = c.moveToFirst() ? c.getDouble(0) : 0;
		c.close();
		return factor;
	}

	/**
	 * CATEGORY of the code, "" if it is not stored.
	 */
	public String getCodesByCode(String code) {
		Cursor c = this.getWritableDatabase().query(CodesTable.TABLE_NAME, new String[]{CodesTable.KEY_CATEGORY},
				CodesTable.KEY_CODE + " = ?", new String[]{code}, null, null, null);
		String category = c.moveToFirst() ? c.getString(0) : "";
		c.close();
		return category;
	}

	// ---------------------------------------------------------------- DRIVERS / VEHICLES

	public long addDriver(DriversTable driver) {
		return this.getWritableDatabase().insert(DriversTable.TABLE_NAME, null, driver.getValues());
	}

	public int deleteAllDrivers() {
		return this.getWritableDatabase().delete(DriversTable.TABLE_NAME, null, null);
	}

	public long addVehicle(VehicleTable vehicle) {
		return this.getWritableDatabase().insert(VehicleTable.TABLE_NAME, null, vehicle.getValues());
	}

	public int deleteAllVehicles() {
		return this.getWritableDatabase().delete(VehicleTable.TABLE_NAME, null, null);
	}

	/**
	 * In the order downloaded; callers match list positions between two calls.
	 */
	public List<VehicleTable> getAllVehicles() {
		List<VehicleTable> vehicles = new ArrayList<>();
		Cursor c = this.getWritableDatabase().query(VehicleTable.TABLE_NAME, null, null, null, null, null, "rowid");
		while (c.moveToNext()) {
			// Positions 0 to 13: an int at 0, text for the rest.
			vehicles.add(new VehicleTable(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
					c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10),
					c.getString(11), c.getString(12), c.getString(13)));
		}
		c.close();
		return vehicles;
	}

	// ---------------------------------------------------------------- COMPANY

	public long addCompanyDetails(CompanyTable company) {
		return this.getWritableDatabase().insert(CompanyTable.TABLE_NAME, null, company.getValues());
	}

	public int deleteCompanyDetails() {
		return this.getWritableDatabase().delete(CompanyTable.TABLE_NAME, null, null);
	}

	/**
	 * The first company row; an empty CompanyTable (all null) when none has been downloaded.
	 */
	public CompanyTable getCompanyDetails() {
		// The final "1" is the LIMIT, so only the lowest-rowid row is read even if several were
		// stored.
		Cursor c = this.getWritableDatabase().query(CompanyTable.TABLE_NAME, null, null, null, null, null, "rowid", "1");
		CompanyTable company = new CompanyTable();
		if (c.moveToFirst()) {
			// Position 9 is read as a blob, 0 to 8 as text.
			company = new CompanyTable(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
					c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getBlob(9));
		}
		c.close();
		return company;
	}

	// ---------------------------------------------------------------- ADDITEMS (ID "-1" = product catalogue, else ticket number)

	private static final String CATALOGUE = "-1";

	public long addAddItem(AddItemTable item) {
		// The row's ID decides whether it joins the catalogue ("-1") or a ticket's added items.
		return this.getWritableDatabase().insert(AddItemTable.TABLE_NAME, null, item.getValues());
	}

	/**
	 * Clears the catalogue and any items added to jobs.
	 */
	public int deleteAllAddItems() {
		return this.getWritableDatabase().delete(AddItemTable.TABLE_NAME, null, null);
	}

	/**
	 * The rows stored under id (a ticket number), in the order added.
	 */
	public List<AddItemTable> getItemCodes(String id) {
		List<AddItemTable> items = new ArrayList<>();
		// Bound as text: a ticket number returns that job's added items, and "-1" would return the
		// catalogue rows.
		Cursor c = this.getWritableDatabase().query(AddItemTable.TABLE_NAME, null, AddItemTable.KEY_ID + " = ?",
				new String[]{id}, null, null, "rowid");
		while (c.moveToNext()) {
			items.add(new AddItemTable(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getDouble(4),
					c.getString(5), c.getString(6)));
		}
		c.close();
		return items;
	}

	/**
	 * The item descriptions stored under id (-1 for the catalogue), in the order added.
	 */
	public List<String> getItemCodes(int id) {
		// String.valueOf(-1) is "-1", so this overload reaches the same catalogue rows as the
		// CATALOGUE constant.
		return getStrings(this.getWritableDatabase().query(AddItemTable.TABLE_NAME, new String[]{AddItemTable.KEY_ITEM},
				AddItemTable.KEY_ID + " = ?", new String[]{String.valueOf(id)}, null, null, "rowid"));
	}

	/**
	 * CODE of the catalogue product with this description, null if there is none.
	 */
	public String getItemCode(String item) {
		Cursor c = this.getWritableDatabase().query(AddItemTable.TABLE_NAME, new String[]{AddItemTable.KEY_CODE},
				AddItemTable.KEY_ID + " = ? AND " + AddItemTable.KEY_ITEM + " = ?", new String[]{CATALOGUE, item}, null, null, null);
		String code = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return code;
	}

	/**
	 * Catalogue UNITPRICE of the code, 0 if it is not stored.
	 */
	public double getUnitPrice(String code) {
		Cursor c = this.getWritableDatabase().query(AddItemTable.TABLE_NAME, new String[]{AddItemTable.KEY_UNITPRICE},
				AddItemTable.KEY_ID + " = ? AND " + AddItemTable.KEY_CODE + " = ?", new String[]{CATALOGUE, code}, null, null, null);
		double price = c.moveToFirst() ? c.getDouble(0) : 0;
		c.close();
		return price;
	}

	// ---------------------------------------------------------------- WALKAROUND

	/**
	 * In item id order; the walkaround screen uses item ids as list positions.
	 */
	public List<WalkaroundChecklistItems> getAllChecklistItems() {
		List<WalkaroundChecklistItems> items = new ArrayList<>();
		Cursor c = this.getWritableDatabase().query(WalkaroundChecklistItems.TABLE_NAME, null, null, null, null, null,
				WalkaroundChecklistItems.KEY_ITEMID);
		while (c.moveToNext()) {
			// Positions 0 to 6: ints at 0 and 1, text at 2–4, the photo blob at 5, and a flag at
			// 6.
			items.add(new WalkaroundChecklistItems(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3),
					c.getString(4), c.getBlob(5), intToBool(c.getInt(6))));
		}
		c.close();
		return items;
	}

	public long addChecklistItem(WalkaroundChecklistItems item) {
		return this.getWritableDatabase().insert(WalkaroundChecklistItems.TABLE_NAME, null, item.getValues());
	}

	/**
	 * Keyed on ITEMID only: WALKID is set on the item just before it is saved.
	 */
	public int updateChecklistItem(WalkaroundChecklistItems item) {
		return this.getWritableDatabase().update(WalkaroundChecklistItems.TABLE_NAME, item.getValues(),
				WalkaroundChecklistItems.KEY_ITEMID + " = ?", new String[]{String.valueOf(item.getItemid())});
	}

	public int deleteAllChecklistItems() {
		return this.getWritableDatabase().delete(WalkaroundChecklistItems.TABLE_NAME, null, null);
	}

	public List<WalkaroundTable> getAllWalkaround() {
		List<WalkaroundTable> walks = new ArrayList<>();
		// Sorted by rowid, so the list runs from the walkaround with the lowest rowid up.
		Cursor c = this.getWritableDatabase().query(WalkaroundTable.TABLE_NAME, null, null, null, null, null, "rowid");
		while (c.moveToNext()) {
			// Positions 0 to 18: ints at 0, 6 and 13, blobs at 11 and 12, text elsewhere.
			walks.add(new WalkaroundTable(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
					c.getString(5), c.getInt(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10),
					c.getBlob(11), c.getBlob(12), c.getInt(13), c.getString(14), c.getString(15), c.getString(16),
					c.getString(17), c.getString(18)));
		}
		c.close();
		return walks;
	}

	public long addWalkaround(WalkaroundTable walkaround) {
		return this.getWritableDatabase().insert(WalkaroundTable.TABLE_NAME, null, walkaround.getValues());
	}

	public int updateWalkAround(WalkaroundTable walkaround) {
		// Keyed on WALKID, so the object's id must match the stored row. Returns rows changed, 0
		// when none match.
		return this.getWritableDatabase().update(WalkaroundTable.TABLE_NAME, walkaround.getValues(),
				WalkaroundTable.KEY_WALKID + " = ?", new String[]{String.valueOf(walkaround.getWalkid())});
	}

	public int deleteAllWalkAround() {
		return this.getWritableDatabase().delete(WalkaroundTable.TABLE_NAME, null, null);
	}

	// First column of every row, as text.
	private List<String> getStrings(Cursor c) {
		List<String> values = new ArrayList<>();
		while (c.moveToNext()) {
			values.add(c.getString(0));
		}
		// The cursor passed in is closed here, so callers hand over a fresh query and must not use
		// it afterwards.
		c.close();
		return values;
	}
}
