/*
 * Joins the thread passed in, then reads one job's times, quantity, PDA_TOS/DEL_TOS and weight
 * back from the server into the JobsTable and the local SQLite copy. When vehicle allocation is
 * on, it also sends the CSIG, CSIG_DEL and DSIG images and any image files named for the job.
 * Config picks one of two routes: a direct MySQL connection, or DBManager's query channel, which
 * returns an XML Document. listDir fills fileList and the upload loop in the same run reads it.
 * Handler message 15 is sent last, and the non-MySQL route reports errors to uiHandler as message
 * 0.
 */
package com.jaltavo.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jaltavo.handlers.DBManager;
import com.jaltavo.handlers.MysqlManager;
import com.jaltavo.handlers.UIHandler;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.tables.JobsTable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class GetResults extends Thread {

	private DBManager db;
	private Context context;
	private JobsTable job;
	/**
	 * Bare file names, not paths, so the upload loops join each one back onto the directory.
	 */
	private List<String> fileList = new ArrayList<>();
	private UIHandler uiHandler;
	private Handler handler;
	private Thread timer;

	/**
	 * Builds its own DBManager for the read and the local SQLite update; the non-MySQL uploads use
	 * the shared ResourceManager.getDb() instead.
	 */
	public GetResults (Context context, JobsTable job, UIHandler uiHandler, Handler handler, Thread timer){
		db = new DBManager(context);
		this.context = context;
		this.job = job;
		this.uiHandler = uiHandler;
		this.handler = handler;
		this.timer = timer;
	}

	public void run(){
		// The job is read back only once the timer started with it has written its times.
		try {
			timer.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Obtained before either branch runs and sent only at the end of run, including when the
		// MySQL branch caught an exception.
		Message msg = handler.obtainMessage(15);
		if(ResourceManager.getConfig().isMysql()) {
			MysqlManager mysqlManager = null;
			try {
				mysqlManager = new MysqlManager(ResourceManager.getConfig());
				// The read is keyed by ticket number, while the image and photo writes below use
				// the job number.
				ResultSet rs = mysqlManager.query("SELECT ACTUALSTART, ACTUALFINISH, DELSTART, DELFINISH, PDA_TOS, DEL_TOS, WEIGHT, QTY, WEIGHTICKET FROM JOB WHERE ID= "+job.getTicketno());
				while(rs.next()){
					job.setActualStart(rs.getString("ACTUALSTART"));
					// Job status decides which fields are copied. Status 3 takes finish, QTY and
					// PDA_TOS, status 5 takes QTY only, and status 6 takes DELFINISH and DEL_TOS;
					// start and delivery start are copied for every status.
					if(job.getJobstatus() == 3) {
						job.setActualFinish(rs.getString("ACTUALFINISH"));
						job.setQty(rs.getString("QTY"));
						job.setPda_tos(rs.getString("PDA_TOS"));
					}
					if(job.getJobstatus() == 5) {
						job.setQty(rs.getString("QTY"));
					}
					job.setDelstart(rs.getString("DELSTART"));
					if(job.getJobstatus() == 6){
						job.setDelfinish(rs.getString("DELFINISH"));
						job.setDel_tos(rs.getString("DEL_TOS"));
					}

					// Weight is copied only with a non-empty WEIGHTICKET. For example, WEIGHT 1250
					// becomes 1.25, while WEIGHT 40 stays and is stored as 40.0.
					if (rs.getString("WEIGHTICKET") != null) {
						if (!rs.getString("WEIGHTICKET").equals("")) {
							String sWeight = rs.getString("WEIGHT");
							float weight = Float.parseFloat(sWeight);
							// values above 50 are taken as kilograms and converted to tonnes
							if (weight > 50) {
								weight = weight / 1000;
							}
							job.setWeight(String.valueOf(weight));
							job.setManticket(rs.getString("WEIGHTICKET"));
						}
					}

					// Every returned row rewrites the local copy, so with several rows the last
					// one wins.
					db.sqlite().updateJob(job);
				}

				if(ResourceManager.getSettings().isVehicle_alloc()) {
					mysqlManager.insertImage("UPDATE JOB SET CSIG = ?, CSIG_DEL = ?, DSIG = ?, CSIG_NAME_DEL = '" + mysqlText(job.getDelname()) + "', CSIG_NAME='" + mysqlText(job.getColname()) + "', UPDATED = 1 WHERE ID=" + job.getJobno(),
							job.getCsigcol(),
							job.getCsigdel(),
							job.getDsig(),
							ResourceManager.getConfig());

					try {
						File file = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/RoadtrakMobile/");
						listDir(file);
						for (String name : fileList) {
							if (ResourceManager.getConfig().isMysql() && name.startsWith(job.getJobno() + "_")) {
								Bitmap bmp = BitmapFactory.decodeFile(file + "/" + name);

								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								// Recompressed to JPEG at quality 50, so the stored bytes differ
								// from the file on disk.
								bmp.compress(Bitmap.CompressFormat.JPEG, 50, stream);
								byte[] byteArray = stream.toByteArray();

								// Deleting the row with the same job and name first means a re-run
								// replaces the image instead of adding a second row.
								mysqlManager.update("DELETE FROM JOBPHOTO WHERE JOBNO = " + job.getJobno() + " AND IMAGE_NAME = '" + mysqlText(name) + "'");

								mysqlManager.insertImage("INSERT INTO JOBPHOTO (JOBNO, IMAGE, IMAGE_NAME) VALUES (" + job.getJobno() + ", ?, '" + mysqlText(name) + "')", byteArray, ResourceManager.getConfig());
							}
						}
					} catch (Exception e) {
						// A failure here stops the remaining files, but the final handler message
						// is still sent.
						e.printStackTrace();
						Log.e("Upload", "Exception : " + e.getMessage(), e);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mysqlManager != null) mysqlManager.close();
			}
		} else {
			Document doc = db.query("SELECT ACTUALSTART, ACTUALFINISH, DELSTART, DELFINISH, PDA_TOS, DEL_TOS, WEIGHT, QTY, WEIGHTICKET FROM JOB WHERE ID= "+job.getTicketno());
			if(doc != null) {
				ArrayList<HashMap<String, String>> queryList = db.getList(doc);
				if (queryList.size() > 0) {
					for (HashMap<String, String> row : queryList) {
						job.setActualStart(row.get("ACTUALSTART"));
						if(job.getJobstatus() == 3) {
							job.setActualFinish(row.get("ACTUALFINISH"));
							job.setQty(row.get("QTY"));
							job.setPda_tos(row.get("PDA_TOS"));
						}
						if(job.getJobstatus() == 5) {
							job.setQty(row.get("QTY"));
						}
						job.setDelstart(row.get("DELSTART"));
						if(job.getJobstatus() == 6) {
							job.setDelfinish(row.get("DELFINISH"));
							job.setDel_tos(row.get("DEL_TOS"));
						}

						if (!row.get("WEIGHTICKET").equals("")) {
							String sWeight = row.get("WEIGHT");
							float weight = Float.parseFloat(sWeight);
							if(weight > 50){
								weight = weight/1000;
							}
							job.setWeight(String.valueOf(weight));
							job.setManticket(row.get("WEIGHTICKET"));
						}

						db.sqlite().updateJob(job);
					}
				} else {
					Message err = uiHandler.obtainMessage(0);
					err.obj = "nothing to update";
					uiHandler.sendMessage(err);
				}

				if(ResourceManager.getSettings().isVehicle_alloc()) {
					ResourceManager.getDb().sendCsigDsig(job.getJobno(), job.getCsigcol(), job.getDsig(), job.getCsigdel());
					ResourceManager.getDb().query("UPDATE JOBIMAGE SET SIGPRINT='"+sqlText(job.getColname())+"', DELSIGPRINT = '"+sqlText(job.getDelname())+"' WHERE ID="+job.getJobno());

					try {
						File file = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/RoadtrakMobile/");
						listDir(file);
						for (String name : fileList) {
							if (name.startsWith(job.getJobno() + "_")){
								// Files go up by full path with the job number, without
								// recompression.
								ResourceManager.getDb().uploadFile(context.getExternalFilesDir(null).getAbsolutePath() + "/RoadtrakMobile/" + name, String.valueOf(job.getJobno()));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("Upload", "Exception : " + e.getMessage(), e);
					}
				}
			} else {
				// A null Document skips both the job update and the uploads.
				Message err = uiHandler.obtainMessage(0);
				err.obj = "Error updating job times.";
				uiHandler.sendMessage(err);
			}
		}
		handler.sendMessage(msg);
	}

	/**
	 * Doubles single quotes, so O'Neil becomes O''Neil; null passes through as null.
	 */
	private static String sqlText(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Doubles backslashes, then single quotes, so a\'b becomes a\\''b; null passes through.
	 */
	private static String mysqlText(String value) {
		return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Replaces fileList with the names of the directory's entries; an empty directory leaves the
	 * list empty.
	 */
	private void listDir(File dir) {
		File[] files = dir.listFiles();
		fileList.clear();

		if (files.length > 0) {
			for (File file : files) {
				fileList.add(file.getName());
			}
		}
	}
}
