/*
 * Rebuilds the local SQLite copies of company details, drivers, vehicles, codes and product items
 * from the back office, then posts one message to handler. With the config's MySQL flag set, each
 * table is read through MysqlManager ResultSets, each in its own try that clears success on
 * failure. Otherwise the same tables come from ResourceManager.getDb().query as XML Documents
 * turned into row maps. That branch also seeds the walkaround checklist when none is stored, and
 * loads terms into settings. Drivers and vehicles are also rebuilt as the in-memory lists in
 * ResourceManager.
 */
package com.jaltavo.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaltavo.configuration.Program;
import com.jaltavo.handlers.MysqlManager;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.tables.AddItemTable;
import com.jaltavo.tables.CodesTable;
import com.jaltavo.tables.CompanyTable;
import com.jaltavo.tables.DriversTable;
import com.jaltavo.tables.ParamsTable;
import com.jaltavo.tables.SettingsTable;
import com.jaltavo.tables.VehicleTable;
import com.jaltavo.tables.WalkaroundChecklistItems;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;

public class BtnGetSupp extends Thread {

	private Handler handler;
	private Context context;
	/**
	 * This field holds the config taken at construction; it is used to open MysqlManager, while
	 * the branch choice in run reads ResourceManager.getConfig() again.
	 */
	private ParamsTable config;
	private SettingsTable settings;
	/**
	 * This is the message what code that run posts: 2 from the two-argument constructor, or the
	 * caller's value.
	 */
	private int message;

	public BtnGetSupp(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
		this.config = ResourceManager.getConfig();
		this.settings = ResourceManager.getSettings();
		this.message = 2;
	}
	
	/**
	 * This constructor lets a caller choose which what code the finished refresh is reported
	 * under.
	 */
	public BtnGetSupp(Context context, Handler handler, int message) {
		this(context, handler);
		this.message = message;
	}

	@Override
	public void run() {

		// Set to false when a MySQL section fails, so the handler is told the tables are incomplete.
		boolean success = true;
		
		if(ResourceManager.getConfig().isMysql()){
			MysqlManager mysqlManager = new MysqlManager(config);



			// Each section has its own try so one failing table does not stop the rest; a failure
			// after the delete leaves that local table empty and is reported.
			try {
				// The local table is emptied before the query, so a failed query leaves it empty
				// rather than stale.
				ResourceManager.getDb().sqlite().deleteCompanyDetails();

				String qry = "SELECT COMPANY, ADDRESS_1, ADDRESS_2, ADDRESS_3, ADDRESS_4,POSTCODE, PHONE, MOBILE, VATREGNO, LOGO FROM SETUP";


				ResultSet rs = mysqlManager.query(qry);
				while (rs.next()) {

					// Only this branch stores the LOGO bytes; the non-MySQL branch passes null for
					// the logo.
					CompanyTable company = new CompanyTable(rs.getString("COMPANY"), rs.getString("ADDRESS_1"), rs.getString("ADDRESS_2"), rs.getString("ADDRESS_3"), rs.getString("ADDRESS_4"), rs.getString("POSTCODE"), rs.getString("PHONE"), rs.getString("MOBILE"), rs.getString("VATREGNO"), rs.getBytes("LOGO"));
					ResourceManager.getDb().sqlite().addCompanyDetails(company);

				}
			}catch(Exception e) {
				e.printStackTrace();
				success = false;
			}

			try {
				ResourceManager.getDb().sqlite().deleteAllDrivers();
				// The in-memory list is replaced and then filled in the same loop as SQLite, so
				// both hold the same rows.
				ResourceManager.setDrivers(new ArrayList<DriversTable>());

				String qry = "SELECT DRIVERNAME,MOBILE, LICENCE, IMEI, EMAIL, RESOURCEID, VEHICLEREG FROM DRIVER";


				ResultSet rs = mysqlManager.query(qry);
				while (rs.next()) {

					DriversTable driver = new DriversTable(rs.getString("DRIVERNAME"), rs.getString("MOBILE"), rs.getString("LICENCE"), rs.getString("IMEI"), rs.getString("EMAIL"), ResourceManager.getDb().parseInt(rs.getString("RESOURCEID")), rs.getString("VEHICLEREG"));
					ResourceManager.getDrivers().add(driver);
					ResourceManager.getDb().sqlite().addDriver(driver);
				}
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}


			try {			
				ResourceManager.getDb().sqlite().deleteAllVehicles();
				ResourceManager.setVehicles(new ArrayList<VehicleTable>());

				String qry = "SELECT RESOURCEID, RESOURCECOLOUR, RESOURCENAME, MOBILE, VEHICLEREG, TAREWGT, DEFDRV, MOTEXP, INSEXP, TACHEXP,TAXEXP, CHARGECOMP, DEPCODE, MPG, IMEI FROM VEHICLE";



				ResultSet rs = mysqlManager.query(qry);
				while (rs.next()) {

					VehicleTable vehicle = new VehicleTable(ResourceManager.getDb().parseInt(rs.getString("RESOURCEID")), rs.getString("RESOURCECOLOUR"), rs.getString("RESOURCENAME"), rs.getString("MOBILE"), rs.getString("VEHICLEREG"), rs.getString("TAREWGT"), rs.getString("DEFDRV"), rs.getString("MOTEXP"), rs.getString("INSEXP"), rs.getString("TACHEXP"), rs.getString("CHARGECOMP"), rs.getString("DEPCODE"), rs.getString("MPG"), rs.getString("IMEI"));
					ResourceManager.getVehicles().add(vehicle);
					ResourceManager.getDb().sqlite().addVehicle(vehicle);

				}
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}


			try {
				ResourceManager.getDb().sqlite().deleteAllCodes();
				String qry = "SELECT * FROM EWCCODES";
				// An empty prefix loads every code; a non-empty one such as 17 adds WHERE CODE
				// LIKE '17%'.
				if(!ResourceManager.getSettings().getCode_prefix().equals("")){
					// Backslashes are doubled before quotes so the prefix stays one MySQL string
					// literal and the added % is the only wildcard appended.
					qry+= " WHERE CODE LIKE '"+ResourceManager.getSettings().getCode_prefix().replace("\\", "\\\\").replace("'", "''")+"%'";
				}



				ResultSet rs = mysqlManager.query(qry);
				while (rs.next()) {

					// Only code and description come from the server; the other three fields start
					// as "", 0 and 0.
					CodesTable code = new CodesTable(rs.getString("CODE"), rs.getString("DESCRIPTION"), "", 0, 0);
					ResourceManager.getDb().sqlite().addCode(code);

				}			
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}
			
			
			try {
				
				ResourceManager.getDb().sqlite().deleteAllAddItems();
				
				// These column names depend on the program. The default reads CODE, DESCRIPTION,
				// ACCPRICE, NOMINAL and UNIT. When getProgram() matches the checked constant, it
				// reads PRODCODE, DESCRIPTION, SALEPRICE, NOMINALCODE and UNITSALE.
				String CODE = "CODE";
				if(ResourceManager.getProgram().equals(Program.ROADTRAK))
					CODE = "PRODCODE";
				
				String DESCRIPTION = "DESCRIPTION";
				if(ResourceManager.getProgram().equals(Program.ROADTRAK))
					DESCRIPTION = "DESCRIPTION";
				
				String PRICE = "ACCPRICE";
				if(ResourceManager.getProgram().equals(Program.ROADTRAK))
					PRICE = "SALEPRICE";
					
				String NOMINAL = "NOMINAL";
				if(ResourceManager.getProgram().equals(Program.ROADTRAK))
					NOMINAL = "NOMINALCODE";
					
				String UNIT = "UNIT";
				if(ResourceManager.getProgram().equals(Program.ROADTRAK))
					UNIT = "UNITSALE";
				
				String qry = "SELECT "+CODE+", "+DESCRIPTION+", "+PRICE+", "+NOMINAL+", "+UNIT+" FROM PRODUCT";



				ResultSet rs = mysqlManager.query(qry);
				while (rs.next()) {

					// Columns are read by the names chosen above, so the same loop serves both
					// layouts.
					AddItemTable item = new AddItemTable("-1", rs.getString(DESCRIPTION), "0", rs.getString(CODE), ResourceManager.getDb().parseDouble(rs.getString(PRICE)), rs.getString(NOMINAL), rs.getString(UNIT));
					// An empty nominal falls back to 4010 and an empty unit to Each before the
					// item is stored.
					if(item.getNominal().equals("")){
						item.setNominal("4010");
					}
					if(item.getUnit().equals("")){
						item.setUnit("Each");
					}
						
					
					ResourceManager.getDb().sqlite().addAddItem(item);

				}
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}
			
			// The connection is closed once, after all five sections have run.
			mysqlManager.close();
		}else{
			// On this branch success is never set to false; a null Document or an empty list just
			// leaves the emptied table empty.
			ResourceManager.getDb().sqlite().deleteCompanyDetails();

			String qry = "SELECT COMPANY, ADDRESS_1, ADDRESS_2, ADDRESS_3, ADDRESS_4,POSTCODE, PHONE, MOBILE, VATREGNO FROM SETUP";

			Document doc = ResourceManager.getDb().query(qry);
			if(doc != null){
				ArrayList<HashMap<String, String>> queryList = ResourceManager.getDb().getList(doc);
				if(queryList.size() > 0){
					for (HashMap<String, String> row : queryList) {
						CompanyTable company = new CompanyTable(row.get("COMPANY"), row.get("ADDRESS_1"), row.get("ADDRESS_2"), row.get("ADDRESS_3"), row.get("ADDRESS_4"), row.get("POSTCODE"), row.get("PHONE"), row.get("MOBILE"), row.get("VATREGNO"), null);
						ResourceManager.getDb().sqlite().addCompanyDetails(company);

					}
				}
			}

			ResourceManager.getDb().sqlite().deleteAllDrivers();
			ResourceManager.setDrivers(new ArrayList<DriversTable>());

			// The query selects every column, but only the named fields are copied into
			// DriversTable.
			qry = "SELECT * FROM DRIVER";
			doc = ResourceManager.getDb().query(qry);
			if(doc != null){
				ArrayList<HashMap<String, String>> queryList = ResourceManager.getDb().getList(doc);
				if(queryList.size() > 0){
					for (HashMap<String, String> row : queryList) {
						DriversTable driver = new DriversTable(row.get("DRIVERNAME"), row.get("MOBILE"), row.get("LICENCE"), row.get("IMEI"), row.get("EMAIL"), ResourceManager.getDb().parseInt(row.get("RESOURCEID")), row.get("VEHICLEREG"));
						ResourceManager.getDrivers().add(driver);
						ResourceManager.getDb().sqlite().addDriver(driver);

					}
				}
			}

			ResourceManager.getDb().sqlite().deleteAllVehicles();
			ResourceManager.setVehicles(new ArrayList<VehicleTable>());

			qry = "SELECT * FROM VEHICLE";
			doc = ResourceManager.getDb().query(qry);
			if(doc != null){
				ArrayList<HashMap<String, String>> queryList = ResourceManager.getDb().getList(doc);
				if(queryList.size() > 0){
					for (HashMap<String, String> row : queryList) {
						VehicleTable vehicle = new VehicleTable(ResourceManager.getDb().parseInt(row.get("RESOURCEID")), row.get("RESOURCECOLOUR"), row.get("RESOURCENAME"), row.get("MOBILE"), row.get("VEHICLEREG"), row.get("TAREWGT"), row.get("DEFDRV"), row.get("MOTEXP"), row.get("INSEXP"), row.get("TACHEXP"), row.get("CHARGECOMP"), row.get("DEPCODE"), row.get("MPG"), row.get("IMEI"));
						ResourceManager.getVehicles().add(vehicle);
						ResourceManager.getDb().sqlite().addVehicle(vehicle);
					}
				}
			}
			
			ResourceManager.getDb().sqlite().deleteAllCodes();
			qry = "SELECT * FROM EWCCODES";
			if(!ResourceManager.getSettings().getCode_prefix().equals("")){
				// Only single quotes are doubled here, unlike the MySQL branch, which also doubles
				// backslashes.
				qry+= " WHERE CODE LIKE '"+ResourceManager.getSettings().getCode_prefix().replace("'", "''")+"%'";
			}
			doc = ResourceManager.getDb().query(qry);
			if(doc != null){
				ArrayList<HashMap<String, String>> queryList = ResourceManager.getDb().getList(doc);
				if(queryList.size() > 0){
					for (HashMap<String, String> row : queryList) {
						CodesTable code = new CodesTable(row.get("CODE"), row.get("DESCRIPTION"), "", 0, 0);
						ResourceManager.getDb().sqlite().addCode(code);
					}
				}
			}
			
			ResourceManager.getDb().sqlite().deleteAllAddItems();
			String CODE = "CODE";
			if(ResourceManager.getProgram().equals(Program.ROADTRAK))
				CODE = "PRODCODE";
			
			String DESCRIPTION = "DESCRIPTION";
			if(ResourceManager.getProgram().equals(Program.ROADTRAK))
				DESCRIPTION = "DESCRIPTION";
			
			String PRICE = "ACCPRICE";
			if(ResourceManager.getProgram().equals(Program.ROADTRAK))
				PRICE = "SALEPRICE";
			
			String NOMINAL = "NOMINAL";
			if(ResourceManager.getProgram().equals(Program.ROADTRAK))
				NOMINAL = "NOMINALCODE";
				
			String UNIT = "UNIT";
			if(ResourceManager.getProgram().equals(Program.ROADTRAK))
				UNIT = "UNITSALE";
			
			// This uses the same program-dependent column names as the MySQL branch.
			qry = "SELECT "+CODE+", "+DESCRIPTION+", "+PRICE+", "+NOMINAL+", "+UNIT+" FROM PRODUCT";
			doc = ResourceManager.getDb().query(qry);
			if(doc != null){
				ArrayList<HashMap<String, String>> queryList = ResourceManager.getDb().getList(doc);
				if(queryList.size() > 0){
					for (HashMap<String, String> row : queryList) {
						AddItemTable item = new AddItemTable("-1", row.get(DESCRIPTION), "0", row.get(CODE), ResourceManager.getDb().parseDouble(row.get(PRICE)), row.get(NOMINAL), row.get(UNIT));
						if(item.getNominal().equals("")){
							item.setNominal("4010");
						}
						if(item.getUnit().equals("")){
							item.setUnit("Each");
						}
						ResourceManager.getDb().sqlite().addAddItem(item);
					}
				}
			}
			
			try {
				
				// The checklist is fetched only when no items are stored locally, so an existing
				// local checklist is not replaced.
				if(ResourceManager.getDb().sqlite().getAllChecklistItems().size()==0){
					qry = "SELECT * FROM CHECKLIST";
					doc = ResourceManager.getDb().query(qry, "fdb");
					if(doc != null){
						ArrayList<HashMap<String, String>> queryList = ResourceManager.getDb().getList(doc);
						if(queryList.size() > 0){
							for (HashMap<String, String> row : queryList) {
							
								String value = row.get("DEFAULTVALUE");
								
								// Maps text defaults to stored codes: BLANK or none "" (unanswered),
								// FAIL 0, ADVISORY 1, PASS 2; other text is kept as is.
								if(value == null || value.equals("BLANK"))
									value = "";
								else if(value.equals("FAIL"))
									value = "0";
								else if(value.equals("PASS"))
									value = "2";
								else if(value.equals("ADVISORY"))
									value = "1";
								
								// Each item is stored with 0 as its first value, the parsed
								// ITEMID, its name and the mapped default, an empty comment, no
								// photo and false.
								WalkaroundChecklistItems item = new WalkaroundChecklistItems(0, ResourceManager.getDb().parseInt(row.get("ITEMID")), row.get("ITEMNAME"), value, "", null, false);
								ResourceManager.getDb().sqlite().addChecklistItem(item);
								
							}
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Terms are loaded only on the non-MySQL branch; a failure here is logged and does not
		// change success.
		try {
			if(!ResourceManager.getConfig().isMysql())
				settings.setTerms(ResourceManager.getDb().getTerms());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// obj carries the Boolean success, so the receiver can tell a complete MySQL refresh from
		// a partial one.
		Message msg = handler.obtainMessage(message);
		msg.obj = success;

		handler.sendMessage(msg);

	}

}
