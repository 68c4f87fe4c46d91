/*
 * Sets the PDA status column of one job row to 'O', or to 'D' when the currently selected job's
 * status is 4. The write goes to MySQL when configured, otherwise through the local DBManager.
 */
package com.jaltavo.thread;

import android.content.Context;
import android.os.Handler;

import com.jaltavo.configuration.Program;
import com.jaltavo.handlers.DBManager;
import com.jaltavo.handlers.MysqlManager;
import com.jaltavo.init.ResourceManager;

public class DriverOnRoute extends Thread {
			
	private int id;
	private Handler handler;	
	private DBManager db;

	public DriverOnRoute(Context context, int id, Handler handler) {
		this.id  		 = id;
		this.handler     = handler;		
		this.db 		 = new DBManager(context);
	}

	@Override
	public void run() {	
		// The column is PDASTATUS for the ROADTRAK program and PDA_STATUS for any other program.
		String key = "PDA_STATUS";
		if(ResourceManager.getProgram().equals(Program.ROADTRAK))
			key = "PDASTATUS";
				
		String value ="O";
		if(ResourceManager.getSelectedJob().getJobstatus() == 4)
			value = "D";
		
		String query = "UPDATE JOB SET " + key + " = '" + value + "' WHERE ID = " + id;
		// Only the MySQL form of the query also sets UPDATED = 1.
		if(ResourceManager.getConfig().isMysql()){
			query = "UPDATE JOB SET " + key + " = '" + value + "', UPDATED = 1 WHERE ID = " + id;
			MysqlManager mysqlManager = new MysqlManager(ResourceManager.getConfig());
			mysqlManager.update(query);
			mysqlManager.close();
		}else{
			db.query(query);
		}
	}
}
