/*
 * Copies this device's feature flags from the remote MySQL SETTINGS table into the local SQLite
 * settings, then records the contact time. Rows are matched on the lowercased IMEI column against
 * the given IMEI. Each matching row's integer columns are turned into booleans on the local
 * settings object, which is then saved. LAST_INTERACT is written only when at least one row
 * matched. Errors are logged, and the handler still receives the message with obj set to the
 * getSupTables flag.
 */
package com.jaltavo.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaltavo.handlers.MysqlManager;
import com.jaltavo.handlers.UIHandler;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.tables.SettingsTable;

import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GetRemoteSettings extends Thread {
			
	private Context context;
	private Handler handler;
	/**
	 * Code 2 is the default for the first constructor, while the second constructor sets its own
	 * code.
	 */
	private int message = 2;
	/**
	 * getSupTables is set only by the first constructor and stays false with the second one. sync
	 * starts false and turns true on the first matched row.
	 */
	private boolean getSupTables, sync;
	private UIHandler uiHandler;
	private String IMEI;

	public GetRemoteSettings(Context context, Handler handler, UIHandler uiHandler, String IMEI, boolean getSupTables) {
		this.handler = handler;
		this.uiHandler = uiHandler;
		this.context = context;		
		this.getSupTables = getSupTables;
		this.IMEI = IMEI;
	}
	
	public GetRemoteSettings(Context context, String IMEI, Handler handler, int message) {
		this.handler = handler;
		this.context = context;
		this.IMEI = IMEI;
		this.message = message;
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage(message);
		MysqlManager mysqlManager = null;
		try{
			
			mysqlManager = new MysqlManager(ResourceManager.getConfig());
			
			// The IMEI is compared exactly as passed in, so it must already be lowercase to match
			// LOWER(IMEI).
			ResultSet rs = mysqlManager.query("SELECT * FROM SETTINGS WHERE LOWER(IMEI) = '" + IMEI + "'");

			
			while(rs.next()){
				// The settings are reloaded and saved for each row, so with duplicate IMEI rows
				// each save overwrites the one before and the last row wins.
				SettingsTable settings = ResourceManager.getDb().sqlite().getSettings();
				
				settings.setEdit_notes(ResourceManager.getDb().sqlite().intToBool(rs.getInt("EDIT_NOTES")));
				settings.setEdit_weight(ResourceManager.getDb().sqlite().intToBool(rs.getInt("EDIT_WEIGHT")));
				settings.setMultiitem(ResourceManager.getDb().sqlite().intToBool(rs.getInt("MULTIITEM")));
				settings.setNo_complete(ResourceManager.getDb().sqlite().intToBool(rs.getInt("NO_COMPLETE")));
				settings.setMan_tos(ResourceManager.getDb().sqlite().intToBool(rs.getInt("MAN_TOS")));
				settings.setCustorderno(ResourceManager.getDb().sqlite().intToBool(rs.getInt("CUST_ORDER")));
				settings.setWebfleet(ResourceManager.getDb().sqlite().intToBool(rs.getInt("WEBFLEET")));
				settings.setColdelsig(ResourceManager.getDb().sqlite().intToBool(rs.getInt("COLDELSIG")));
				settings.setVehicle_alloc(ResourceManager.getDb().sqlite().intToBool(rs.getInt("VEHICLE_ALLOC")));
				settings.setWalkaround(ResourceManager.getDb().sqlite().intToBool(rs.getInt("WALKAROUND")));
				settings.setWeigh_loads(ResourceManager.getDb().sqlite().intToBool(rs.getInt("WEIGH_LOADS")));
				settings.setTurnaround(ResourceManager.getDb().sqlite().intToBool(rs.getInt("TURNAROUND")));
				settings.setCaptures_all_signatures(ResourceManager.getDb().sqlite().intToBool(rs.getInt("CAPTURE_ALL_SIGNATURES")));
				settings.setAction_button(ResourceManager.getDb().sqlite().intToBool(rs.getInt("ACTION_BUTTON")));
				settings.setChange_driver_vehicle(ResourceManager.getDb().sqlite().intToBool(rs.getInt("CHANGE_DRIVER_VEHICLE")));
				
				ResourceManager.getDb().sqlite().updateSettings(settings);

				sync = true;
			}
			
			if(sync){
				//update last interact
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
				String time = dateFormat.format(new Date());
				mysqlManager.update("UPDATE SETTINGS SET LAST_INTERACT = '" + time + "' WHERE LOWER(IMEI) = '" + IMEI + "'");
			}
			
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			if (mysqlManager != null) mysqlManager.close();
		}
		
		// Set outside the try, so the flag is sent whether or not the sync succeeded.
		msg.obj = getSupTables;
		
		handler.sendMessage(msg);
	}

}
