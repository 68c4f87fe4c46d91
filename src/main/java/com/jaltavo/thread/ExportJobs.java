/*
 * Pushes every job in ResourceManager's job list to the MySQL PDA_JOB table on a background
 * thread. The table is emptied first. Each job is then inserted as one row, and its three
 * signature images are written to the matching JOB row with a parameterized update. A failure on
 * any job is logged and sets the final result to "Failed", and the loop moves on to the next job.
 * When the loop ends, the MySQL connection is closed and message 16 carries "Success" or "Failed"
 * to the handler.
 */
package com.jaltavo.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaltavo.handlers.DBManager;
import com.jaltavo.handlers.MysqlManager;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.tables.JobsTable;

public class ExportJobs extends Thread {
			
	private Context context;
	private DBManager db;
	private Handler handler;
	/**
	 * Assigned at the start of run and closed once after the loop, so each run uses its own
	 * manager.
	 */
	private MysqlManager mysqlManager;

	public ExportJobs(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.db = new DBManager(context);
	}

	@Override
	public void run() {	
		this.mysqlManager = new MysqlManager(ResourceManager.getConfig());
		String message = "Success";
		
		// Runs before any insert, so PDA_JOB holds only the jobs exported by this run, and an
		// empty job list leaves it empty.
		mysqlManager.update("DELETE FROM PDA_JOB");
		 for(JobsTable job: ResourceManager.getJobList()){
			 System.out.println(job.getValues());
			 // Each job has its own try, so one failing insert or image update does not stop the
			 // remaining jobs.
			 try{
				 // The value list must stay in the same order as the column list, so adding or
				 // moving a column means editing both at the same position. Text values are quoted
				 // and passed through esc. Job number, weights, time allowance, haul price, total
				 // and job status are concatenated as bare literals. The two boolean flags print
				 // as true or false, which MySQL reads as 1 and 0. After the insert, the JOB row
				 // whose ID equals the job number gets the three signatures bound to its ?
				 // placeholders, plus both signer names and UPDATED = 1.
				 mysqlManager.update("INSERT INTO PDA_JOB (JOBNO, " + 
				 		"TICKETNO, JOBDATE, INVNAME, INVADD1, INVADD2, " + 
				 		"INVADD3, INVADD4, INVADD5, INVPOSTCODE, COMPLETE, " +
				 		"ACCOUNT, SITE_NAME,SITEADD1, SITEADD2, SITEADD3, " + 
				 		"SITEADD4, SITEADD5, S_POSTCODE, EWCCODE, EWCDESC, " + 
				 		"HAULIER, NETWGHT, GROSSWGHT, TAREWGHT, DIRECTION, " +
				 		"JOBTYPE,RECYCLENAME, PRODCODE, PRODDESC, TICKETDATE, " + 
				 		"CONTAINER, VEHICLE, SKIPJOB, HAULNOTES, PDASTATUS," + 
				 		"IMEI, GEN_NOTE, WASTE_EXISTS, IS_SYNCED, COLLADD, " + 
				 		"SITEADD, D_CONTACT, D_PHONE, D_MOBILE, D_EMAIL," + 
				 		"S_CONTACT, S_PHONE, S_MOBILE, S_EMAIL, PAID_YN, " + 
				 		"ACTUALSTART, ACTUALFINISH, SITEACCESS, UNIT, SICCODE," + 
				 		"DRIVER, CUSTORDER, WEIGHT, PRICE, TIMEALLOW," + 
				 		"TIMEPRICE, TIMETOTS, TIMEVAT, TIMEUNIT, PDA_TOS, " + 
				 		"CUSTTICKET, MANTICKET, COSTPRICE1, TAXRATE, HAULPRICE, " + 
				 		"ADDTOTAL, QTY, COLNAME, DELNAME, JOB_STATUS," + 
				 		"DELSTART, DELFINISH, DEL_TOS, JOB_DIRECTION, CUSTSITE, " + 
				 		"WEIGHTTICKET, DESTSITE, NEED_WB, USERID) VALUES (" + 
				 		 job.getJobno() + ", " + job.getTicketno() + ",'" + esc(job.getJobdate()) + "', '" + esc(job.getInvname()) + "'," + 
				 	  "'" + esc(job.getInvadd1()) + "', '" + esc(job.getInvadd2()) + "'," + 
				 		 "'" + esc(job.getInvadd3()) + "', '" + esc(job.getInvadd4()) + "', '" + esc(job.getInvadd5()) + "'," + 
				 	  "'" + esc(job.getInvpostcode()) + "','" + esc(job.getComplete()) + "', '" + esc(job.getAccount()) + "', '" + esc(job.getSite_name()) + "'," + 
				 	  "'" + esc(job.getSiteadd1()) + "','" + esc(job.getSiteadd2()) + "', '" + esc(job.getSiteadd3()) + "', '" + esc(job.getSiteadd4()) + "', '" + esc(job.getSiteadd5()) + "'," + 
				 	  "'" + esc(job.getS_postcode()) + "', '" + esc(job.getEwccode()) + "', '" + esc(job.getEwcdesc()) + "', '" + esc(job.getHaulier()) + "'," + job.getNetwght() + ", " + job.getGrosswght() + ", " + job.getTarewght() + "," + 
				 	  "'" + esc(job.getDirection()) + "', '" + esc(job.getJobtype()) + "'," + 
				 	  "'" + esc(job.getRecylcename()) + "', '" + esc(job.getProdcode()) + "', '" + esc(job.getProddesc()) + "', '" + esc(job.getTicketdate()) + "'," + 
				 	  "'" + esc(job.getContainer()) + "', '" + esc(job.getVehicle()) + "', '" + esc(job.getSkipjob()) + "', '" + esc(job.getHaulnotes()) + "', '" + esc(job.getPdastatus()) + "'," + 
				 	  "'" + esc(job.getImei()) + "', '" + esc(job.getGen_note()) + "', " + job.isWaste_exists() + ", " + job.isSynced() + ", '" + esc(job.getColladd()) + "'," + 
				 	  "'" + esc(job.getSiteadd()) + "', '" + esc(job.getD_contact()) + "', '" + esc(job.getD_phone()) + "', '" + esc(job.getD_mobile()) + "', '" + esc(job.getD_email()) + "'," + 
				 	  "'" + esc(job.getS_contact()) + "', '" + esc(job.getS_phone()) + "', '" + esc(job.getS_mobile()) + "', '" + esc(job.getS_email()) + "', '" + esc(job.getPaid_yn()) + "'," + 
				 	  "'" + esc(job.getActualStart()) + "', '" + esc(job.getActualFinish()) + "', '" + esc(job.getSiteaccess()) + "', '" + esc(job.getUnit()) + "', '" + esc(job.getSiccode()) + "'," + 
				 	  "'" + esc(job.getDriver()) + "', '" + esc(job.getCustorder()) + "', '" + esc(job.getWeight()) + "', '" + esc(job.getPrice()) + "', " + job.getTimeallow() + "," + 
				 	  "'" + esc(job.getTimeprice()) + "', '" + esc(job.getTimetots()) + "', '" + esc(job.getTimevat()) + "', '" + esc(job.getTimeunit()) + "', '" + esc(job.getPda_tos()) + "'," + 
				 	  "'" + esc(job.getCustticket()) + "', '" + esc(job.getManticket()) + "', '" + esc(job.getCostprice1()) + "', '" + esc(job.getTaxrate()) + "', " + job.getHaulprice() + "," + 
				 	job.getAddtotal() + ", '" + esc(job.getQty()) + "', '" + esc(job.getColname()) + "', '" + esc(job.getDelname()) + "', " + job.getJobstatus() + "," + 
				 	"'" + esc(job.getDelstart()) + "', '" + esc(job.getDelfinish()) + "', '" + esc(job.getDel_tos()) + "', '" + esc(job.getJob_direction()) + "', '" + esc(job.getCustsite()) + "'," + 
				 	"'" + esc(job.getWeightticket()) + "', '" + esc(job.getDestsite()) + "', '" + esc(job.getNeed_wb()) + "', '" + esc(job.getUserid()) + "')");
				 
				 //UPDATE IMAGES
				 this.mysqlManager.insertImage("UPDATE JOB SET CSIG = ?, CSIG_DEL = ?, DSIG = ?, CSIG_NAME_DEL = '" + esc(job.getDelname()) + "', CSIG_NAME='" + esc(job.getColname()) + "', UPDATED = 1 WHERE ID=" + job.getJobno() , job.getCsigcol(), job.getCsigdel(), job.getDsig(), ResourceManager.getConfig());
			 }catch(Exception e){
				e.printStackTrace();
				// Once any job fails, the result stays Failed even if later jobs succeed.
				message = "Failed";
			 }
		 }
		 
		
		mysqlManager.close();
		
		Message msg = handler.obtainMessage(16);
		// The result string travels as obj of message 16, sent after the connection is closed.
		msg.obj = message;
		handler.sendMessage(msg);
	}

	/**
	 * Doubles each backslash and each single quote, so the value keeps its characters inside a
	 * quoted SQL literal. For example, it's becomes it''s and a\b becomes a\\b. A null value
	 * becomes the text null through String.valueOf.
	 */
	private static String esc(Object value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
	}
	
}
