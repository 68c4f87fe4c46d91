/*
 * Submits the current walkaround check when every checklist item has an answer. run counts FAIL
 * answers as defects and inserts one WALKAROUND row through the db query path. It then builds one
 * WALKITEMS insert per item, sending each item's photo along the way. Next it sends all item
 * inserts together, followed by the driver signature. Only after that are the local walkaround and
 * checklist tables cleared and what 4 posted. If any item is blank, nothing is sent and no message
 * is posted.
 */
package com.jaltavo.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaltavo.init.ResourceManager;
import com.jaltavo.tables.WalkaroundChecklistItems;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BtnSubmitWalkaround extends Thread {
	
	private Handler handler;
	private Context context;
	/**
	 * This flag becomes false when a blank answer is found; it gates all sending below.
	 */
	private boolean actioned;
	
	
	
	public BtnSubmitWalkaround(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
	}

	// doubles single quotes so the text can sit inside an SQL string literal
	private static String escape(Object value) {
		// String.valueOf turns null into the text null, and O'Brien becomes O''Brien.
		return String.valueOf(value).replace("'", "''");
	}

	@Override
	public void run() {
		
		actioned = true;
		
		// This format stamps COMPLETEDATE with the submit time as year-month-day
		// hour:minute:second, with English locale digits and names.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		
		// Defects are counted afresh on each run, so a repeated submit counts each fail once; a
		// blank item stops counting early.
		ResourceManager.getWalkaround().setDefects(0);
		for(int i = 0; i < ResourceManager.getChecklist().size(); i++){
			// Every item must have a non-null value; an empty one marks the check unfinished.
			if(ResourceManager.getChecklist().get(i).getItemValue().equals("")){
				actioned = false;
				break;
			}			
			if(ResourceManager.getChecklist().get(i).getItemValue().equals("0")){			
				ResourceManager.getWalkaround().setDefects(ResourceManager.getWalkaround().getDefects()+1);
			}
		}
		
		if(actioned){
			// WALKID and DEFECTS are written unquoted as numbers, and every text value passes
			// through escape; WALKDATE comes from the walkaround, COMPLETEDATE is now.
			ResourceManager.getDb().query("INSERT INTO WALKAROUND (WALKID, VEHICLEREG, DRIVER_NAME, ODOMETER, WALKDATE, COMPLETEDATE, PDA_IMEI, DEFECTS, LONDITUDE, LATITUDE, ASSETNO, FULLADDRESS) VALUES ("+ResourceManager.getWalkaround().getWalkid()+", '"+escape(ResourceManager.getWalkaround().getVehicle_no())+"', '"+escape(ResourceManager.getWalkaround().getDriver_name())+"', '"+escape(ResourceManager.getWalkaround().getOdometer())+"', '"+escape(ResourceManager.getWalkaround().getWalkdate())+"', '"+dateFormat.format(new Date())+"', '"+escape(ResourceManager.getWalkaround().getPda_imei())+"', "+ResourceManager.getWalkaround().getDefects()+", '"+escape(ResourceManager.getWalkaround().getLongitude())+"', '"+escape(ResourceManager.getWalkaround().getLatitude())+"', '"+escape(ResourceManager.getWalkaround().getAssetno())+"', '"+escape(ResourceManager.getWalkaround().getAddress())+"')", "fdb");
			
			String value;
			// All item inserts are joined, each ending in ';', into one string and sent as a
			// single query after the loop.
			StringBuilder itemQry = new StringBuilder();
			for(int i =0; i < ResourceManager.getChecklist().size(); i++){
				value = ResourceManager.getChecklist().get(i).getItemValue();
				// Turns stored codes back into text: 0 FAIL, 1 ADVISORY, 2 PASS; other codes are
				// sent as they are.
				if(value.equals("0"))
					value = "FAIL";
				else if(value.equals("1"))
					value = "ADVISORY";
				else if(value.equals("2"))
					value = "PASS";
				
				itemQry.append("INSERT INTO WALKITEMS (WALKID, ITEMID, ITEMNAME, ITEMVALUE, ITEMCOMMENT)");
				itemQry.append(" VALUES (");
				itemQry.append(ResourceManager.getWalkaround().getWalkid());
				itemQry.append(", ");
				itemQry.append(ResourceManager.getChecklist().get(i).getItemid());
				itemQry.append(", '");
				itemQry.append(escape(ResourceManager.getChecklist().get(i).getItemname()));
				itemQry.append("', '");
				itemQry.append(escape(value));
				itemQry.append("', '");
				itemQry.append(escape(ResourceManager.getChecklist().get(i).getItemNote()));
				itemQry.append("');");
				
				// Each item's photo is sent during the loop, before the batched item inserts go
				// out.
				ResourceManager.getDb().sendItemPhoto(ResourceManager.getChecklist().get(i));
			}		
			
			ResourceManager.getDb().query(itemQry.toString(), "fdb");
			// Only the driver signature is passed here; the two null slots are left empty and the
			// record is tagged WALKAROUND.
			ResourceManager.getDb().sendCsigDsig(ResourceManager.getWalkaround().getWalkid(), null, ResourceManager.getWalkaround().getDsig(), null, "WALKAROUND");
			
			// Local copies are cleared only after all sends above, so an unfinished check keeps
			// its answers.
			ResourceManager.getDb().sqlite().deleteAllWalkAround();
			ResourceManager.getDb().sqlite().deleteAllChecklistItems();
			
			Message msg = handler.obtainMessage(4);
			
			handler.sendMessage(msg);
			
		}
		
	}
	

}
