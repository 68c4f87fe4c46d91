/*
 * Looks up one item's unit price for the selected job's account in PRICEMATRIX through the DB
 * manager. The price is stored in ResourceManager and posted to the handler as message 9.
 */
package com.jaltavo.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.jaltavo.init.ResourceManager;
import com.jaltavo.tables.AddItemTable;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;

public class GetCustomerItemPrice extends Thread {
			
	private Handler handler;
	AddItemTable item;
	private Activity activity;

	public GetCustomerItemPrice(Activity activity, Handler handler, AddItemTable item) {
		this.activity = activity;
		this.handler = handler;
		
		this.item = item;
	}


	@Override
	public void run() {
		// Stays 0 when the query returns no document or no rows. With several matching rows, the
		// last row's price is kept.
		double unitPrice = 0;
		
		// Matches the job's account against SALES_NO and the item code against PRODCODE.
		Document doc = ResourceManager.getDb().query("SELECT UNITPRICE FROM PRICEMATRIX WHERE SALES_NO = '" + ResourceManager.getSelectedJob().getAccount() + "' AND PRODCODE = '" + item.getCode() + "'");
		if(doc != null){
			ArrayList<HashMap<String, String>> queryList = ResourceManager.getDb().getList(doc);
			
			if(queryList.size() > 0){
				for(HashMap<String, String> row: queryList){
					unitPrice = ResourceManager.getDb().parseDouble(row.get("UNITPRICE"));
				}
			}
		}
		System.out.println(unitPrice);
		// Set here as well, for the caller that waits for this thread.
		ResourceManager.setUnitprice(unitPrice);
		
		Message msg = handler.obtainMessage(9);
		msg.obj = unitPrice;
		
		handler.sendMessage(msg);
	}
}
