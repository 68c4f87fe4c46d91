/*
 * Deletes one job on a background thread: with MySQL configured, the remote JOB row is first
 * flagged as deleted, then the job is removed from local SQLite and message 15 is posted to the
 * handler.
 */
package com.jaltavo.thread;

import android.os.Handler;
import android.os.Message;

import com.jaltavo.handlers.MysqlManager;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.tables.JobsTable;

public class DeleteJob extends Thread {
	
	private JobsTable job;
	private Handler handler;

	public DeleteJob(JobsTable job, Handler handler) {
		this.job = job;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		if(ResourceManager.getConfig().isMysql()){
			MysqlManager mysqlManager = new MysqlManager(ResourceManager.getConfig());
			// The remote row is updated rather than removed, and UPDATED = 1 marks it as changed.
			mysqlManager.update("UPDATE JOB SET PDASTATUS = '', STATUS = 'Job Deleted', UPDATED = 1 WHERE ID = " + job.getJobno());
			mysqlManager.close();
		}
			
		Message msg = handler.obtainMessage(15);
		
		ResourceManager.getDb().sqlite().deleteJob(job);
		handler.sendMessage(msg);
	}
	
}
