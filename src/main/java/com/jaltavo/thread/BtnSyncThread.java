/*
 * Pushes finished jobs from the device's local SQLite store up to a remote server on a background
 * thread, talking to it either through a direct MySQL connection or through DBManager queries that
 * return DOM documents. run() first deletes local jobs that the server now gives to another device
 * or driver, then sends each job: an UPDATE built by processQuery, signatures, photos, item
 * quantities and change notes, after which it sets the job's local status. BANKSMAN jobs take a
 * separate path keyed by ticket number that posts added items and waste detail. processQuery
 * leaves its computed totals in shared fields that run then hands to sendNotes, so it must run
 * first for the same job. At the end the thread may ask the user to remove synchronised jobs,
 * closes the MySQL connection and sends message 5 to the handler.
 */
package com.jaltavo.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.jaltavo.configuration.Program;
import com.jaltavo.handlers.DBManager;
import com.jaltavo.handlers.MysqlManager;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.tables.AddItemTable;
import com.jaltavo.tables.JobItemsTable;
import com.jaltavo.tables.JobsTable;
import com.jaltavo.tables.WasteDetailTable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;

/**
 * Each instance runs one sync pass; as a Thread it can be started only once, so a new instance is
 * needed for every sync.
 */
public class BtnSyncThread extends Thread {
	private Handler handler;
	private Context context;
	/**
	 * When true, every completed job in SQLite is sent; otherwise only the job currently selected
	 * in ResourceManager is sent.
	 */
	private boolean sendAll;
	/**
	 * Reused buffer that listDir refills on each directory scan; it holds bare file names, so
	 * callers rebuild full paths themselves.
	 */
	private List<String> fileList = new ArrayList<String>();
    /**
     * Created at the start of run only when the config selects MySQL and left null otherwise;
     * sendNotes and the final close both check it for null.
     */
    private MysqlManager mysqlManager;
    /**
     * The MySQL path overwrites this for every job, while the other path only sets it to true on a
     * failed update; whatever value is left after the loop decides whether the removal prompt is
     * shown.
     */
    private boolean error;
    /**
     * Collects one line per local job deleted as reallocated, for callers of getHelperText.
     */
    private String helperText = "";
    /**
     * total, vat, gross, costQty and totalCost are written by processQuery and later passed to
     * sendNotes; price, costPrice and qty are only used inside processQuery.
     */
    private float total, vat, gross, price, costPrice, costQty, qty, totalCost;
	

	/**
	 * Defaults to sending just the selected job.
	 */
	public BtnSyncThread(Context ctx, Handler h) {
		this.handler = h;
		this.context = ctx;
		this.sendAll = false;
	}

	public BtnSyncThread(Context ctx, Handler h, boolean sendAll) {
		this(ctx, h);
		this.sendAll = sendAll;
	}
	/**
	 * Replaces fileList with the names of the entries in dir. listFiles returns null when dir is
	 * missing or is not a directory, and then the list is simply left empty.
	 */
	private void listDir(File dir) {
		File[] files = dir.listFiles();
		fileList.clear();
		if (files != null && files.length > 0) {
		for (File file : files) {
			fileList.add(file.getName());
			}
		}
		}
	
	@Override
	public void run() {
		DBManager db = ResourceManager.getDb();
		List<JobsTable> jobList = new ArrayList<JobsTable>();
		// Either every completed job or a one-element list holding the selected job.
		if(sendAll)
			jobList = db.sqlite().getAllCompletedJobs();
		else
			jobList.add(ResourceManager.getSelectedJob());

		// One connection is opened here and reused for the whole pass; it is closed near the end
		// of run.
		if (ResourceManager.getConfig().isMysql()) {
		mysqlManager = new MysqlManager(ResourceManager.getConfig());
		} else {
		mysqlManager = null;
		}
		System.out.println(ResourceManager.getSettings().getValues());
		// remove local jobs that the server has reallocated or voided
		if(ResourceManager.getProgram().equals(Program.ROADTRAK) && !ResourceManager.getSettings().isVehicle_alloc()) {
			if  (ResourceManager.getConfig().isMysql()) {
				ResultSet rs = null;
				for(JobsTable j : ResourceManager.getJobList()) {
					boolean deleteJob = false;
					try {
					// An exception for one job is printed and the loop moves on to the next job.
					rs = mysqlManager.query("SELECT IMEI, DRIVER, COMPLETE, RESOURCENAME FROM JOB WHERE ID = " + j.getJobno());
					while (rs.next()) {
						String pda_imei = rs.getString("IMEI");
						String driver = rs.getString("DRIVER");
						String complete = rs.getString("COMPLETE");
						// A local job is deleted when the server's IMEI or driver differs from the
						// local one (ignoring case), when COMPLETE is V in any case, or when
						// COMPLETE is exactly Y and a vehicle is set in the settings.
						if (!pda_imei.equalsIgnoreCase(j.getImei())) {
							deleteJob = true;
						}
						if (!driver.equalsIgnoreCase(j.getDriver())) {
							deleteJob = true;
						}
						if (complete.equalsIgnoreCase("V")) {
							deleteJob = true;
						}
						if (complete.equals("Y") && !ResourceManager.getSettings().getVehicle().equals("")) {
							deleteJob = true;
						}
						if(deleteJob) {
							// For example, job 1234 adds " 1234 has been reallocated \n".
							helperText += " " + j.getJobno() + " has been reallocated \n";
							ResourceManager.getDb().sqlite().deleteJob(j);
							System.out.println("Job no longer allocated needs removing");
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
				}
				
			} else {
					System.out.println("checking reallocation");
					// This applies the same deletion rules through DBManager; if several rows come
					// back, only the values of the last row are compared.
					for(JobsTable j : ResourceManager.getJobList()) {
					String pda_imei = "", driver = "", complete = "";
					boolean deleteJob = false;
					Document doc = ResourceManager.getDb().query("SELECT IMEI, DRIVER, COMPLETE FROM JOB WHERE ID = " + j.getJobno());
					if (doc != null) {
							ArrayList<HashMap<String, String>> list = ResourceManager.getDb().getList(doc);
							// An empty result leaves the local job in place.
							if(list.size() > 0) {
								for(HashMap<String, String> row : list) {
								pda_imei = row.get("IMEI");
								driver = row.get("DRIVER");
								complete = row.get("COMPLETE");
								}
							if (!pda_imei.equalsIgnoreCase(j.getImei())) {
									deleteJob = true;
							}
							if (!driver.equalsIgnoreCase(j.getDriver())) {
									deleteJob = true;
							}
							if (complete.equalsIgnoreCase("V")) {
									deleteJob = true;
							}
							if (complete.equals("Y") && !ResourceManager.getSettings().getVehicle().equals("")) {
									deleteJob = true;
							}
							if(deleteJob) {
									helperText += " " + j.getJobno() + " has been reallocated \n";
									ResourceManager.getDb().sqlite().deleteJob(j);
									System.out.println("Job no longer allocated needs removing");
							}
							} else {
								System.out.println("Job Not Found");
							}
					} else {
							System.out.println("Query error");
					}
					}
			}
		}
		for(JobsTable job : jobList) {
		if (ResourceManager.getConfig().isMysql()) {
		if(ResourceManager.getProgram().equals(Program.ROADTRAK)) {
		try {
		// Besides returning the SQL, processQuery refreshes the shared total fields.
		String qry = processQuery(job);
        mysqlManager.update(qry);
		// The UPDATE has already been sent for every job; only jobs whose complete value is L or Z
		// go on to signatures, photos, items and the server read-back.
		if(!job.getComplete().equals("L") && !job.getComplete().equals("Z")) {
			continue;
		}
		// insertImage fills the three placeholders in the order CSIG, CSIG_DEL, DSIG, matching the
		// order of the arguments csigcol, csigdel and dsig.
		String imageQuery = "UPDATE JOB SET CSIG = ?, "
							+ "CSIG_DEL = ?, "
							+ "DSIG = ?, "
							+ "CSIG_NAME_DEL = '" + sqlText(job.getDelname())
							+ "', CSIG_NAME='" + sqlText(job.getColname())
							+ "', UPDATED = 1 WHERE ID=" + job.getJobno();
		mysqlManager.insertImage(imageQuery, job.getCsigcol(), job.getCsigdel(), job.getDsig(), ResourceManager.getConfig());
		try {
			File photoDir = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/RoadtrakMobile/");
			listDir(photoDir);
			for (String file : fileList) {
				// File names must start with the job number and an underscore, so job 1234 matches
				// "1234_a.jpg" but not "12345_a.jpg".
				if (ResourceManager.getConfig().isMysql() && file.startsWith(job.getJobno()+"_")) {
					File imgFile = new File (photoDir + "/" + file);

				    Bitmap bmp = BitmapFactory.decodeFile(imgFile.toString());
				    ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// Each photo is recompressed as a JPEG at quality 50. Any existing row with
					// the same job and image name is deleted first, so a repeated sync replaces
					// that row instead of adding a second copy.
					bmp.compress(Bitmap.CompressFormat.JPEG, 50, bos);
				    
				    byte[] data = bos.toByteArray();
				    mysqlManager.update("DELETE FROM JOBPHOTO WHERE JOBNO = "+job.getJobno()+" AND IMAGE_NAME = '"+sqlText(file)+"'");
				    mysqlManager.insertImage("INSERT INTO JOBPHOTO (JOBNO, IMAGE, IMAGE_NAME)"
				    						  + " VALUES ("+job.getJobno()+", ?, '"+sqlText(file)+"')", data, ResourceManager.getConfig());
				}
			} 
			for(JobItemsTable item : ResourceManager.getDb().sqlite().getJobItems(job.getJobno())) {
				try {
				// Each item's quantity is sent as its own statement, so one failing item does not
				// stop the others.
				mysqlManager.update("UPDATE JOBITEMS SET QTY = "+item.getQty()+" WHERE JOBNOID = "+item.getJobnoid()+" AND ITEMNO = "+item.getItemNo());
				} catch (Exception ex) {ex.printStackTrace();}
				}
			// The job is read back to confirm that the server accepted the update.
			ResultSet rs = mysqlManager.query("SELECT * FROM JOB WHERE ID = "+job.getJobno());
			// a job found on the server is checked, then the loop goes on to the next job
	        if (rs.first()) {
	        	int updated = rs.getInt("UPDATED");
	        	String pdastatus = rs.getString("PDASTATUS");
	        	System.out.println(updated+" "+pdastatus);
	        	System.out.println("job Found");
	        	// The job counts as confirmed only when UPDATED is 1 and PDASTATUS is T. Its local
	        	// pdastatus then becomes X, which the removal prompt later deletes; otherwise the
	        	// job is marked Z and error is set.
	        	if(updated == 1 && pdastatus.equals("T")) {
	        		System.out.println("job Updated");
	        		error = false;
		        	job.setComplete("true");
		    		job.setWaste_exists(true);
		    		job.setPdastatus("X");
		        	db.sqlite().updateJob(job);
		        	continue;
	        	} else {
	        		error = true;
	        		job.setPdastatus("Z");
		        	db.sqlite().updateJob(job);
		        	continue;
	        	}
	        } else {
	        	// When no server row is found, the job is treated the same as a confirmed one.
	        	error = false;
	    		job.setComplete("true");
	    		job.setWaste_exists(true);
	    		job.setPdastatus("X");
	        	db.sqlite().updateJob(job);
	        	continue;
	        }
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("Upload", "Exception : " + ex.getMessage(), ex);
			continue;
		}
		
		} catch (Exception e1) {e1.printStackTrace();}
        }  
		} else {
			System.out.println(job.getValues());
			System.out.println("SYNC JOBS");
			System.out.println(job.getWeight()+" "+job.getQty());
		if(ResourceManager.getProgram().equals(Program.ROADTRAK)) {
		try {
		JobsTable origJob = null;
		String qry = null;
		// In this path, jobs that are not L or Z reach the continue below without any UPDATE being
		// sent.
		if(job.getComplete().equals("L") || job.getComplete().equals("Z")) {
		origJob = new JobsTable();
		// The server's current values are captured before the update so that sendNotes can record
		// old and new figures side by side.
		Document doc = ResourceManager.getDb().query("SELECT EXTRACOMMENTS, WEIGHT, QTY, TOTALPRICE, VAT, GROSS, COSTTOTAL1, COSTQTY1, TOTALCOST, JOBPROFIT, EXTENDEDPRICE, CUSTTICKET, MANTICKET FROM JOB WHERE ID = "+job.getJobno());
		if (doc != null) {
			ArrayList<HashMap<String, String>> list = ResourceManager.getDb().getList(doc);
			if(list.size() > 0) {
				for(HashMap<String, String> row : list) {
				// With no row found, origJob stays the empty JobsTable created above.
				origJob = new JobsTable(job.getJobno(), row.get("EXTRACOMMENTS"), row.get("WEIGHT"), 
						row.get("QTY"), row.get("TOTALPRICE"), row.get("VAT"), row.get("GROSS"), row.get("COSTTOTAL1"), 
						row.get("COSTQTY1"), row.get("TOTALCOST"), row.get("JOBPROFIT"), row.get("EXTENDEDPRICE"), 
						row.get("CUSTTICKET"), row.get("MANTICKET"));
				}
		}
		} 
		qry = processQuery(job);
		// On a failed update the notes are still written, the job is marked Z in both pdastatus
		// and complete, error is set, and the rest of this job is skipped.
		if(!db.queryStatus(db.query(qry))) {
		sendNotes(job, origJob, total, vat, gross, costQty, totalCost, qry);
		job.setPdastatus("Z");
    	job.setComplete("Z");
    	db.sqlite().updateJob(job);
		error = true;
		System.out.println("complete job retuned false");
    	continue;
		}
		db.sendCsigDsig(job.getJobno(), job.getCsigcol(), job.getDsig(), job.getCsigdel());
		// The signer names are written after the signatures, keyed by the same job ID.
		db.query("UPDATE JOBIMAGE SET SIGPRINT='"+sqlText(job.getColname())+"', DELSIGPRINT = '"+sqlText(job.getDelname())+"' WHERE ID="+job.getJobno());
		} else {
			continue;
		}
		// Photo upload failures are only logged, so the notes and item updates below still run.
		try {
		File photoDir = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/RoadtrakMobile/");
		listDir(photoDir);
		for (String file : fileList) {
			if (file.startsWith(job.getJobno()+"_")) {
			ResourceManager.getDb().uploadFile(context.getExternalFilesDir(null).getAbsolutePath()+"/RoadtrakMobile/"+file,String.valueOf(job.getJobno()));
			}
		} 
	} catch (Exception ex) {
		ex.printStackTrace();
		Log.e("Upload", "Exception : " + ex.getMessage(), ex);
	}
		sendNotes(job, origJob, total, vat, gross, costQty, totalCost, qry);
		// Item quantities go last; a failure on one item is printed and the others still go.
		for(JobItemsTable item : ResourceManager.getDb().sqlite().getJobItems(job.getJobno())) {
			try {
			db.query("UPDATE JOBITEMS SET QTY = "+item.getQty()+" WHERE JOBNOID = "+item.getJobnoid()+" AND ITEMNO = "+item.getItemNo());
			} catch (Exception ex) {ex.printStackTrace();}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		} else if(ResourceManager.getProgram().equals(Program.BANKSMAN)) {
			try {
		    
				 float _totnett = 0, _totvat = 0, _totgross = 0;
					// This copies the tare and gross weights from the server into the local job. A
					// missing value makes Float.parseFloat throw, which skips the rest of this
					// block, but the photo upload below still runs.
					String qry = "SELECT TAREWGHT, GROSSWGHT FROM JOB WHERE TICKETNO = "+job.getTicketno();
					Document doc = db.query(qry);
					if (doc != null) {
						ArrayList<HashMap<String, String>> list = db.getList(doc);
						if(list.size() > 0) {
							for(HashMap<String, String> o : list) {
								job.setTarewght(Float.parseFloat(o.get("TAREWGHT")));
								job.setGrosswght(Float.parseFloat(o.get("GROSSWGHT")));
								db.sqlite().updateJob(job);
								}
							}
					}
				// The note records this device's ANDROID_ID and the two weights.
				job.setHaulnotes("Job Completed By " + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + " Tare: "+job.getTarewght()+" Gross: "+job.getGrosswght());
				db.sqlite().updateJob(job);
				// GEN_NOTE is appended to the server's existing value after a space rather than
				// replaced.
				qry = "UPDATE JOB SET HAULNOTES = 'Job Completed By " + sqlText(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)) + " Tare: "+job.getTarewght()+" Gross: "+job.getGrosswght()+"', GEN_NOTE = GEN_NOTE + ' "+sqlText(job.getGen_note())+"' WHERE TICKETNO = "+job.getTicketno();
				db.query(qry);
				// row counts the items that are sent. line starts at 1 and is incremented before
				// each insert, so the first item goes out with ITEMID '2'.
				int row = 0, line = 1;
				for (AddItemTable item : db.sqlite().getItemCodes(String.valueOf(job.getTicketno()))) {
					// Items with an empty code are skipped and are not counted.
					if (!item.getCode().equals("")) {
					    // VAT is a fixed 20%, for example unit price 12.5 and qty "4" give nett
					    // 50, vat 10 and gross 60, and TAXRATE is written as the literal 20.
					    float nett = (float) item.getUnitprice() * Float.parseFloat(item.getQty());
					    float vat = (nett / 100) * 20;
					    float gross = nett + vat;
					    
					    _totnett += nett; _totvat += vat; _totgross += gross;
						row++; line++;
						String itemQuery = 	"INSERT INTO JOBITEMS "+
							           		"(TICKETNO, ITEMID, CODE, NOMINAL, UNIT, DESCRIPTION, QUANTITY, "+
					                 		"UNITPRICE, VAT, TOTALPRICE, ITEMGROSS, TAXCODE, TAXRATE) "+
					                 		"VALUES ("+job.getTicketno()+", '"+line+"', '"+sqlText(item.getCode())+"', '"+sqlText(item.getNominal())+"', "+
					                 		"'"+sqlText(item.getUnit())+"', '"+sqlText(item.getItem())+"', "+item.getQty()+", "+item.getUnitprice()+", "+
					                 		vat+", " +
											nett+", "+
											gross+", "+
											"'1', 20)";
							db.query(itemQuery);
					}
				}
				// QTYADDITM and ADDTOTAL are replaced, while TOTALPRICE, VAT and GROSS have these
				// sums added to the server's existing values.
				db.query("UPDATE JOB SET QTYADDITM = "+row+", ADDTOTAL = "+
							_totnett +", TOTALPRICE = TOTALPRICE + "+_totnett+
							", VAT = VAT + "+_totvat+
							", GROSS = GROSS + "+_totgross+
							" WHERE TICKETNO = "+job.getTicketno());
				job.setComplete("true");
				job.setWaste_exists(true);
				job.setPdastatus("T");
				db.sqlite().updateJob(job);
			        // Waste detail is sent only once both weights are positive and the job has not
			        // been synced yet.
			        if(job.getTarewght() > 0 && job.getGrosswght() > 0 && !job.isSynced()) {
			        	DecimalFormat dec = new DecimalFormat("####0.000");
			        	for(WasteDetailTable w : db.sqlite().getWasteDetailJob(String.valueOf(job.getTicketno()))) {
			        		double kgval = 0.000;
							boolean write = false;
							// either derive the percentage from the recorded weight or the weight from the percentage
							if(ResourceManager.getSettings().isBanksman_weight()) {
								if(w.getWeight() > 0) {
									kgval = w.getWeight();
									write = true;
									// The int cast truncates, so 1999 of 8000 gives 24.9875, which
									// becomes 24.
									int val = (int) (kgval / (job.getGrosswght()-job.getTarewght())*100);
									w.setPercent(val);
								} else {
									continue;
								}
							} else if(w.getPercent() > 0) {
								double tot = (job.getGrosswght()-job.getTarewght())/100.0;
								// For example, 8000 net at 30 percent gives 80 × 30 = 2400.
								kgval = tot*w.getPercent();
								w.setKg(kgval);
								// kgval is read back from the row after setKg, so the value
								// formatted below is whatever the row now holds.
								kgval = w.getKg();
								write = true;
							} else {
								continue;
							}
			        		if(write) {
			        			// KG is formatted to three decimals, so 2400 becomes "2400.000".
			        			qry = "INSERT INTO WASTEDETAIL " +
					            "(JOBNO, ITEM, EWCCODE, EWCDESC, PERCENT, KG, RECPER) "+
					            "VALUES(" +w.getJobno()+", "+
					            w.getItem()+", "+
					            "'"+sqlText(w.getEwccode())+"', " +
					            "'"+sqlText(w.getEwcdesc())+"', " +
					            w.getPercent()+", "+
					            dec.format(kgval)+", "+
					            w.getRecper()+")";
					            db.query(qry);
					            if(job.getTarewght() > 0) {
					            	// Once its row has been posted, the local waste detail row is
					            	// removed.
					            	db.sqlite().deleteWasteDetail(w);
					            }
			        		}
			        	}
						// HAULNOTES is written again with the same text, and GEN_NOTE is left
						// alone this time.
						qry = "UPDATE JOB SET HAULNOTES = 'Job Completed By " + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + " Tare: "+job.getTarewght()+" Gross: "+job.getGrosswght()+"' WHERE TICKETNO = "+job.getTicketno();      
						db.query(qry);
						// The job is flagged as synced and saved, then deleted locally.
						job.setSynced(true);
			        	db.sqlite().updateJob(job);
			        	db.sqlite().deleteJob(job);
			        }
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				// BANKSMAN photos come from their own directory and are matched by ticket number;
				// this runs even if the block above threw.
				File photoDir = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/MidWeighMobile");
				listDir(photoDir);
				for (String file : fileList) {
					if (file.startsWith(job.getTicketno()+"_")) {
						db.uploadFile(context.getExternalFilesDir(null).getAbsolutePath()+"/MidWeighMobile/"+file, String.valueOf(job.getTicketno()));
					}
				} 
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		}
		}
	      	// The removal prompt is offered only for ROADTRAK, and only when error is false after
	      	// the loop.
	      	if(ResourceManager.getProgram().equals(Program.ROADTRAK)) {
	      	if(!error) {
		        // The dialog is posted to run on the handler's thread, while this thread loops
		        // until the dialog reports that it is finished.
		        WaitingDialog dlg = new WaitingDialog("Remove synchronised jobs?", "Yes", "No", context);
		        handler.post(dlg);
		        // wait for the user's answer posted to the UI thread
		        while(!dlg.isFinished());
		        if(dlg.isConfirmed()) {
		           // Jobs marked X are always removed; without MySQL, jobs marked T are removed as
		           // well.
		           for(JobsTable j : db.sqlite().getJobsByPDA_Status("X")) {
		           	db.sqlite().deleteJob(j);
		            } 
		           if(!ResourceManager.getConfig().isMysql())
		           for(JobsTable j : db.sqlite().getJobsByPDA_Status("T")) {
		        	db.sqlite().deleteJob(j);
		           }
		        }
	        }
	        
	        }
			if (ResourceManager.getConfig().isMysql() && mysqlManager != null) {
				System.out.println("before closing connection");
				mysqlManager.close();
				System.out.println("Connection is closed: " + mysqlManager.isClosed());
				System.out.println("after closing connection");
				}	
			// The message uses what code 5; obj is false for a send-all run and otherwise left
			// null.
			Message m = handler.obtainMessage(5);
			if(sendAll)
			m.obj = false;
			handler.sendMessage(m);
		}
	
	/**
	 * Builds one UPDATE for the job's ID that always sets PDASTATUS to 'T' and EXTRACOMMENTS from
	 * the job's note, then adds further columns depending on the settings. As a side effect it
	 * resets and then sets the shared total fields that run passes to sendNotes.
	 */
	private String processQuery(JobsTable job) {

		String query = "UPDATE JOB SET PDASTATUS = 'T', EXTRACOMMENTS = '"+sqlText(job.getGen_note())+"'";
		
		// An unparseable price becomes 0, which turns off the totals block below because it
		// requires price > 0.
		try {
        	price = Float.parseFloat(job.getPrice());
        } catch (Exception e) {e.printStackTrace();price = 0;}
		float _firstPrice = price;
		// The tax rate stays at 20 when the job's rate cannot be parsed.
		float taxRate = 20;
		try {
        	taxRate = Float.parseFloat(job.getTaxrate());
        } catch (Exception e) {e.printStackTrace();}
		qty = 0;
		try {
        	qty = Float.parseFloat(job.getQty());
        } catch (Exception e) {e.printStackTrace();}
		costPrice = 0;
		try {
        	costPrice = Float.parseFloat(job.getCostprice1());
        } catch (Exception e) {e.printStackTrace();}
		
		// These are reset so that a job without totals does not pass the previous job's figures to
		// sendNotes.
		total = 0; costQty = 0; vat = 0; gross = 0; totalCost = 0;
        if(!ResourceManager.getSettings().isNo_complete()) {query += ", COMPLETE = 'Y', LABELCOLOR = 16777215";  }
        
        if(!ResourceManager.getSettings().isVehicle_alloc()) {
        	System.out.println("we are not using vehicle alloc");
        // Totals are computed only when vehicle allocation is off, edit_weight is on, a weight is
        // given, the price is positive, and the parsed weight is above zero.
        if(ResourceManager.getSettings().isEdit_weight() && !job.getWeight().isEmpty() && price > 0) {
        	try {
        		float weight = Float.parseFloat(job.getWeight());
        		if(weight > 0) {
				query += ", WEIGHT = "+job.getWeight();
				
				// For a TONNE job with price 30, weight 2.5, haul 15 and addtotal 5: total = 75 +
				// 15 + 5 = 95, vat at 20 = 19, gross = 114, and a cost price of 10 gives totalCost
				// 25, profit 70 and extended price 75. Other units use qty in place of the weight.
				if(job.getUnit().equalsIgnoreCase("TONNE")) {
					query += ", QTY = "+weight;
					total = (price * weight) + job.getHaulprice()+job.getAddtotal();
					costQty = weight;
				} else {
					query += ", QTY = "+qty;
					total = ((qty * price) + job.getHaulprice()+job.getAddtotal());
					costQty = qty;
				}
				
				vat = (total / 100) * taxRate;
				query += ", TOTALPRICE = "+total;
				// The "+" after "=" is a unary plus, so the column still receives the value.
				query += ", VAT = + "+vat;
				gross = total + vat;
				query += ", GROSS = + "+gross;
				totalCost = costQty * costPrice;
				query += ", COSTTOTAL1 = "+totalCost;
				query += ", COSTQTY1 = "+costQty;
				query += ", TOTALCOST = "+totalCost;
				query += ", JOBPROFIT = "+ (total - totalCost);
				query += ", EXTENDEDPRICE = "+(_firstPrice * weight);
        		}
        	} catch (Exception e) {e.printStackTrace();}
        }
        }
        System.out.println("JOB DETAILS");
    	
    	System.out.println(job.getValues());
    	// This runs whether or not the totals block did; for TONNE jobs the weight is also written
    	// as QTY.
    	if(ResourceManager.getSettings().isEdit_weight() && !job.getWeight().isEmpty()) {
			query += ", WEIGHT = "+job.getWeight();
			if(job.getUnit().equalsIgnoreCase("TONNE"))
			query += ", QTY = "+job.getWeight();
			
			
        }	
		// MANTICKET comes from manticket when vehicle allocation is off and coldelsig is on; in
		// every other case it comes from weightticket.
		if(!ResourceManager.getSettings().isVehicle_alloc() && ResourceManager.getSettings().isColdelsig()) {
        	if(job.getManticket() != null && !job.getManticket().equals("")) {
        	query += ", MANTICKET = '"+sqlText(job.getManticket())+"'";
        	}
        } else {
        	if(job.getWeightticket() != null && !job.getWeightticket().equals("")) {
            	query += ", MANTICKET = '"+sqlText(job.getWeightticket())+"'";
            	}
        }
        if(job.getCustticket() != null && !job.getCustticket().equals("")) {
        	query += ", CUSTTICKET = '"+sqlText(job.getCustticket())+"'";
        }
        // Time fields are added only under man_tos, and the numeric ones only when above zero. A
        // non-numeric value makes parseDouble throw up into run's catch, so that job's update is
        // skipped.
        if(ResourceManager.getSettings().isMan_tos()) {
        	if(!job.getPda_tos().equals("") && Double.parseDouble(job.getPda_tos()) > 0) {
	        	query += ", PDA_TOS = "+job.getPda_tos();
	        }
	        if(job.getTimeallow() > 0) {
	        	query += ", TIMEALLOW = "+job.getTimeallow();
	        }
	        if(!job.getTimetots().equals("") && Double.parseDouble(job.getTimetots()) > 0) {
	        	query += ", TIMETOTS = "+job.getTimetots();
	        }
	        if(!job.getTimevat().equals("") && Double.parseDouble(job.getTimevat()) > 0) {
	        	query += ", TIMEVAT = "+job.getTimevat();
	        }
	        if(!job.getTimeunit().equals("")) {
	        	query += ", TIMEUNIT = '"+sqlText(job.getTimeunit())+"'";
	        }
	        if(!job.getTimeprice().equals("")) {
	        	query += ", TIMEPRICE = "+job.getTimeprice();
	        }
        }
        // Only in MySQL mode are the driver and vehicle reassignment added, and UPDATED = 1 is the
        // flag that run's read-back checks.
        if(ResourceManager.getConfig().isMysql()) {
                if(!job.getNewdriver().equals("")) {
                	query += ", DRIVER = '"+sqlText(job.getNewdriver())+"'";
                }
                if(!job.getNewvehicle().equals("")) {
                	query += ", RESOURCENAME = '"+sqlText(job.getNewvehicle())+"'";
                }
                query += ", UPDATED = 1";
			}
        
        return query+" WHERE ID = "+job.getJobno();
	}
	
	/**
	 * Writes four JOBNOTES rows for the job: the old note, the new note, one line of old and new
	 * figures, and the text of the update query. It uses the MySQL connection when one exists and
	 * DBManager otherwise. Each row gets its own timestamp, formatted as yyyy-MM-dd HH:mm:ss in
	 * the UK locale.
	 */
	private void sendNotes(JobsTable job, JobsTable origJob, float total, float vat, float gross, float costQty, float totalCost, String query) {
		if (ResourceManager.getConfig().isMysql() && mysqlManager != null) {
			mysqlManager.query("INSERT INTO JOBNOTES (\"ID\", \"USER\", \"LOGGED\", \"NOTE\") VALUES ("+
					   job.getJobno()+", 'PDA', '"+
				       new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new java.util.Date())+
				       "', 'Notes Old: "+sqlText(origJob.getGen_note())+
				       "')");
			mysqlManager.query("INSERT INTO JOBNOTES (\"ID\", \"USER\", \"LOGGED\", \"NOTE\") VALUES ("+
					   job.getJobno()+", 'PDA', '"+
					   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new java.util.Date())+
					   "', 'Notes New: "+sqlText(job.getGen_note())+
					   "')");
			mysqlManager.query("INSERT INTO JOBNOTES (\"ID\", \"USER\", \"LOGGED\", \"NOTE\") VALUES ("+
						   job.getJobno()+", 'PDA', '"+
						   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new java.util.Date())+
						   "', 'Weight Old: "+sqlText(origJob.getWeight())+" "+
						   "Weight New: "+sqlText(job.getWeight())+" "+
						   "Qty Old: "+sqlText(origJob.getQty())+" "+
						   "Qty New: "+sqlText(job.getQty())+" "+
						   "Totalprice Old: "+sqlText(origJob.getTimeprice())+" "+
						   "Totalprice New: "+total+" "+
						   "Vat Old: "+sqlText(origJob.getTimevat())+" "+
						   "Vat New: "+vat+" "+
						   "Gross Old: "+sqlText(origJob.getPrice())+" "+
						   "Gross New: "+gross+" "+
						   "CostTotal1 Old: "+sqlText(origJob.getInvname())+" "+
						   "CostTotal1 New: "+totalCost+" "+
						   "CostQty1 Old: "+sqlText(origJob.getInvadd1())+" "+
						   "CostQty1 New: "+costQty+" "+
						   "TotalCost Old: "+sqlText(origJob.getInvadd2())+" "+
						   "TotalCost New: "+totalCost+" "+
						   "JobProfit Old: "+sqlText(origJob.getInvadd3())+" "+
						   "JobProfit New: "+(total - totalCost)+" "+
						   "Extendedprice Old: "+sqlText(origJob.getInvadd4())+" "+
						   "Extendedprice New: "+total+" "+
						   "CustTicket Old: "+sqlText(origJob.getInvadd5())+" "+
						   "CustTicket New: "+sqlText(job.getCustticket())+" "+
						   "ManTicket Old: "+sqlText(origJob.getWeightticket())+" "+
						   "ManTicket New: "+sqlText(job.getWeightticket())+" "+
						   "')");
			mysqlManager.query("INSERT INTO JOBNOTES (\"ID\", \"USER\", \"LOGGED\", \"NOTE\") VALUES ("+
						   job.getJobno()+", 'PDA', '"+
						   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new java.util.Date())+
						   "', 'Query: "+sqlText(query)+"')");
			// Returning here keeps the same notes from being written a second time through
			// DBManager.
			return;
		}
		ResourceManager.getDb().query("INSERT INTO JOBNOTES (\"ID\", \"USER\", \"LOGGED\", \"NOTE\") VALUES ("+
								      job.getJobno()+", 'PDA', '"+
								      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new java.util.Date())+
								      "', 'Notes Old: "+sqlText(origJob.getGen_note())+
								      "')");
		ResourceManager.getDb().query("INSERT INTO JOBNOTES (\"ID\", \"USER\", \"LOGGED\", \"NOTE\") VALUES ("+
						      job.getJobno()+", 'PDA', '"+
						      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new java.util.Date())+
						      "', 'Notes New: "+sqlText(job.getGen_note())+
						      "')");
		ResourceManager.getDb().query("INSERT INTO JOBNOTES (\"ID\", \"USER\", \"LOGGED\", \"NOTE\") VALUES ("+
									  job.getJobno()+", 'PDA', '"+
									  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new java.util.Date())+
									  "', 'Weight Old: "+sqlText(origJob.getWeight())+" "+
									  "Weight New: "+sqlText(job.getWeight())+" "+
									  "Qty Old: "+sqlText(origJob.getQty())+" "+
									  "Qty New: "+sqlText(job.getQty())+" "+
									  "Totalprice Old: "+sqlText(origJob.getTimeprice())+" "+
									  "Totalprice New: "+total+" "+
									  "Vat Old: "+sqlText(origJob.getTimevat())+" "+
									  "Vat New: "+vat+" "+
									  "Gross Old: "+sqlText(origJob.getPrice())+" "+
									  "Gross New: "+gross+" "+
									  "CostTotal1 Old: "+sqlText(origJob.getInvname())+" "+
									  "CostTotal1 New: "+totalCost+" "+
									  "CostQty1 Old: "+sqlText(origJob.getInvadd1())+" "+
									  "CostQty1 New: "+costQty+" "+
									  "TotalCost Old: "+sqlText(origJob.getInvadd2())+" "+
									  "TotalCost New: "+totalCost+" "+
									  "JobProfit Old: "+sqlText(origJob.getInvadd3())+" "+
									  "JobProfit New: "+(total - totalCost)+" "+
									  "Extendedprice Old: "+sqlText(origJob.getInvadd4())+" "+
									  "Extendedprice New: "+total+" "+
									  "CustTicket Old: "+sqlText(origJob.getInvadd5())+" "+
									  "CustTicket New: "+sqlText(job.getCustticket())+" "+
									  "ManTicket Old: "+sqlText(origJob.getWeightticket())+" "+
									  "ManTicket New: "+sqlText(job.getWeightticket())+" "+
									  "')");
		ResourceManager.getDb().query("INSERT INTO JOBNOTES (\"ID\", \"USER\", \"LOGGED\", \"NOTE\") VALUES ("+
								      job.getJobno()+", 'PDA', '"+
								      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new java.util.Date())+
								      "', 'Query: "+sqlText(query)+"')");
	}
	
	/**
	 * Holds one line per job deleted as reallocated during run; it is complete only after run has
	 * passed the reallocation check.
	 */
	public String getHelperText() {
		return helperText;
	}
	
	/**
	 * String.valueOf turns null into "null". Backslashes are doubled for MySQL only and single
	 * quotes are always doubled, so O'Brien becomes O''Brien.
	 */
	private static String sqlText(Object value) {
		String text = String.valueOf(value);
		if (ResourceManager.getConfig().isMysql()) {
			text = text.replace("\\", "\\\\");
		}
		return text.replace("'", "''");
	}
	
}
