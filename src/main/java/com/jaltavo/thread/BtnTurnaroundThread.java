/*
 * In MySQL mode, asks for a turnaround on the selected job. It inserts the job number and IMEI
 * into TURNAROUND unless a row with that ID exists, then posts what 16 with status text. Otherwise
 * nothing is sent.
 */
package com.jaltavo.thread;

import android.os.Handler;
import android.os.Message;

import com.jaltavo.handlers.MysqlManager;
import com.jaltavo.init.ResourceManager;

import java.sql.ResultSet;

public class BtnTurnaroundThread extends Thread {
	
	private Handler handler;
	
	

	public BtnTurnaroundThread(Handler handler) {
		super();
		this.handler = handler;
	}



	@Override
	public void run() {
		
		MysqlManager mysqlManager = null;
		try {
			if(ResourceManager.getConfig().isMysql()){
			
				Message msg = handler.obtainMessage(16);
				
				mysqlManager = new MysqlManager(ResourceManager.getConfig());
				
				// The job number is placed unquoted, so it is compared as a number.
				ResultSet rs = mysqlManager.query("SELECT * FROM TURNAROUND WHERE ID = "+ResourceManager.getSelectedJob().getJobno());
				
				if(rs.next()){
					msg.obj = "Request already send";
				}else{
					
					// The IMEI goes through String.valueOf, so null becomes the text null;
					// backslashes and quotes are doubled.
					String qry = "INSERT INTO TURNAROUND (ID, IMEI) VALUES ("+ResourceManager.getSelectedJob().getJobno()+", '"+String.valueOf(ResourceManager.getSelectedJob().getImei()).replace("\\", "\\\\").replace("'", "''")+"')";
					
					mysqlManager.update(qry);
					
					msg.obj = "Turnaround request send. Please click Get Jobs to retrieve duplicated Job";
				}
				
				mysqlManager.close();
				
				// The message is posted only when no exception was thrown; failures are just
				// logged.
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mysqlManager != null) mysqlManager.close();
		}
		
	}

}
