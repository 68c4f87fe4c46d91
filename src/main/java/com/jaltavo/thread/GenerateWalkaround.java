/*
 * Finds or creates the walkaround record on a background thread. If local SQLite already holds any
 * walkaround, the first one returned is reused. Otherwise a new one is built from the next WALKID,
 * the cleaned vehicle and driver, the current time and the device IMEI, then saved. The chosen
 * record is stored in ResourceManager and sent to the handler under the caller's message code.
 */
package com.jaltavo.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.jaltavo.init.ResourceManager;
import com.jaltavo.tables.WalkaroundTable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GenerateWalkaround extends Thread {
			
	private Handler handler;
	private Activity activity;
	private int message;
	private String vehicle;
	private String driver;

	public GenerateWalkaround(Activity activity, Handler handler,  int message, String vehicle, String driver) {
		this.activity = activity;
		this.handler = handler;
		this.message = message;		
		this.vehicle = vehicle;
		this.driver = driver;
	}

	@Override
	public void run() {	
		// The English locale keeps the timestamp digits and format the same on every device
		// language.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		// Removes every {NAME, } and = piece, so {NAME=Van 3} becomes Van 3. Any = inside the name
		// is removed too, and these values are only used when a new record is created.
		vehicle = vehicle.replace("{NAME", "").replace("}", "").replace("=", "");
		driver = driver.replace("{NAME", "").replace("}", "").replace("=", "");

		List<WalkaroundTable> walkarounds = ResourceManager.getDb().sqlite().getAllWalkaround();
		System.out.println("Size of table - " + walkarounds.size());
		WalkaroundTable walkaround;
		if(walkarounds.size() > 0){
			System.out.println(walkarounds.get(0).getValues());
			walkaround = walkarounds.get(0);
		}else{
			int id = ResourceManager.getDb().getNextID("WALKID");
			walkaround = new WalkaroundTable(id, vehicle, driver, dateFormat.format(new Date()), ResourceManager.getIMEI());
			ResourceManager.getDb().sqlite().addWalkaround(walkaround);
		}
		
		ResourceManager.setWalkaround(walkaround);
		
		Message msg = handler.obtainMessage(message);
		msg.obj = walkaround;
		handler.sendMessage(msg);
	}
}
