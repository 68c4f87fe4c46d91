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

public class BtnSyncThread extends Thread {
	private Handler handler;
	private Context context;
	private boolean sendAll;
	private List<String> fileList = new ArrayList<String>();
    private MysqlManager mysqlManager;
    private boolean error;
    private String helperText = "";
    private float total, vat, gross, price, costPrice, costQty, qty, totalCost;
	

	public BtnSyncThread(Context ctx, Handler h) {
		this.handler = h;
		this.context = ctx;
		this.sendAll = false;
	}

	public BtnSyncThread(Context ctx, Handler h, boolean sendAll) {
		this(ctx, h);
		this.sendAll = sendAll;
	}
	private void ListDir(File f) {
		File[] files = f.listFiles();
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
		if(sendAll)
			jobList = db.sqlite().getAllCompletedJobs();
		else
			jobList.add(ResourceManager.getSelectedJob());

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
					rs = mysqlManager.query("SELECT IMEI, DRIVER, COMPLETE, RESOURCENAME FROM JOB WHERE ID = " + j.getJobno());
					while (rs.next()) {
						String pda_imei = rs.getString("IMEI");
						String driver = rs.getString("DRIVER");
						String complete = rs.getString("COMPLETE");
						rs.getString("RESOURCENAME");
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
						if (!driver.equalsIgnoreCase(j.getDriver())) {
							deleteJob = true;
						}
						if(deleteJob) {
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
					for(JobsTable j : ResourceManager.getJobList()) {
					String pda_imei = "", driver = "", complete = "";
					boolean deleteJob = false;
					Document doc = ResourceManager.getDb().query("SELECT IMEI, DRIVER, COMPLETE FROM JOB WHERE ID = " + j.getJobno());
					if (doc != null) {
							ArrayList<HashMap<String, String>> list = ResourceManager.getDb().getList(doc);
							if(list.size() > 0) {
								for(HashMap<String, String> o : list) {
								pda_imei = o.get("IMEI");
								driver = o.get("DRIVER");
								complete = o.get("COMPLETE");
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
		String qry = processQuery(job);
        mysqlManager.update(qry);
		if(!job.getComplete().equals("L") && !job.getComplete().equals("Z")) {
			continue;
		}
		String imageQuery = "UPDATE JOB SET CSIG = ?, "
							+ "CSIG_DEL = ?, "
							+ "DSIG = ?, "
							+ "CSIG_NAME_DEL = '" + sqlText(job.getDelname())
							+ "', CSIG_NAME='" + sqlText(job.getColname())
							+ "', UPDATED = 1 WHERE ID=" + job.getJobno();
		mysqlManager.insertImage(imageQuery, job.getCsigcol(), job.getCsigdel(), job.getDsig(), ResourceManager.getConfig());
		try {
			String temp = "";
			File sd = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/RoadtrakMobile/");
			ListDir(sd);
			for (String file : fileList) {
				if (ResourceManager.getConfig().isMysql() && file.startsWith(temp+job.getJobno()+"_")) {
					File imgFile = new File (sd + "/" + file);

				    Bitmap bmp = BitmapFactory.decodeFile(imgFile.toString());
				    ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bmp.compress(Bitmap.CompressFormat.JPEG, 50, bos);
				    
				    byte[] data = bos.toByteArray();
				    mysqlManager.update("DELETE FROM JOBPHOTO WHERE JOBNO = "+job.getJobno()+" AND IMAGE_NAME = '"+sqlText(file)+"'");
				    mysqlManager.insertImage("INSERT INTO JOBPHOTO (JOBNO, IMAGE, IMAGE_NAME)"
				    						  + " VALUES ("+job.getJobno()+", ?, '"+sqlText(file)+"')", data, ResourceManager.getConfig());
				}
			} 
			for(JobItemsTable j : ResourceManager.getDb().sqlite().getJobItems(job.getJobno())) {
				try {
				mysqlManager.update("UPDATE JOBITEMS SET QTY = "+j.getQty()+" WHERE JOBNOID = "+j.getJobnoid()+" AND ITEMNO = "+j.getItemNo());
				} catch (Exception ex) {ex.printStackTrace();}
				}
			ResultSet rs;
			rs = mysqlManager.query("SELECT * FROM JOB WHERE ID = "+job.getJobno());
			// a job found on the server is checked, then the loop goes on to the next job
	        if (rs.first()) {
	        	int updated = rs.getInt("UPDATED");
	        	String pdastatus = rs.getString("PDASTATUS");
	        	System.out.println(updated+" "+pdastatus);
	        	System.out.println("job Found");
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
		if(job.getComplete().equals("L") || job.getComplete().equals("Z")) {
		origJob = new JobsTable();
		Document doc = ResourceManager.getDb().query("SELECT EXTRACOMMENTS, WEIGHT, QTY, TOTALPRICE, VAT, GROSS, COSTTOTAL1, COSTQTY1, TOTALCOST, JOBPROFIT, EXTENDEDPRICE, CUSTTICKET, MANTICKET FROM JOB WHERE ID = "+job.getJobno());
		if (doc != null) {
			ArrayList<HashMap<String, String>> list = ResourceManager.getDb().getList(doc);
			if(list.size() > 0) {
				for(HashMap<String, String> o : list) {
				origJob = new JobsTable(job.getJobno(), o.get("EXTRACOMMENTS"), o.get("WEIGHT"), 
						o.get("QTY"), o.get("TOTALPRICE"), o.get("VAT"), o.get("GROSS"), o.get("COSTTOTAL1"), 
						o.get("COSTQTY1"), o.get("TOTALCOST"), o.get("JOBPROFIT"), o.get("EXTENDEDPRICE"), 
						o.get("CUSTTICKET"), o.get("MANTICKET"));
				}
		}
		} 
		qry = processQuery(job);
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
		db.query("UPDATE JOBIMAGE SET SIGPRINT='"+sqlText(job.getColname())+"', DELSIGPRINT = '"+sqlText(job.getDelname())+"' WHERE ID="+job.getJobno());
		} else {
			continue;
		}
		try {
		String temp = "";
		File sd = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/RoadtrakMobile/");
		ListDir(sd);
		for (String file : fileList) {
			if (file.startsWith(temp+job.getJobno()+"_")) {
			ResourceManager.getDb().uploadFile(context.getExternalFilesDir(null).getAbsolutePath()+"/RoadtrakMobile/"+file,String.valueOf(job.getJobno()));
			}
		} 
	} catch (Exception ex) {
		ex.printStackTrace();
		Log.e("Upload", "Exception : " + ex.getMessage(), ex);
	}
		sendNotes(job, origJob, total, vat, gross, costQty, totalCost, qry);
		for(JobItemsTable j : ResourceManager.getDb().sqlite().getJobItems(job.getJobno())) {
			try {
			db.query("UPDATE JOBITEMS SET QTY = "+j.getQty()+" WHERE JOBNOID = "+j.getJobnoid()+" AND ITEMNO = "+j.getItemNo());
			} catch (Exception ex) {ex.printStackTrace();}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		} else if(ResourceManager.getProgram().equals(Program.BANKSMAN)) {
			try {
		    
				 float _totnett = 0, _totvat = 0, _totgross = 0;
					String qry = "SELECT TAREWGHT, GROSSWGHT FROM JOB WHERE TICKETNO = "+job.getTicketno();
					Document doc = db.query(qry);
					if (doc != null) {
						ArrayList<HashMap<String, String>> list = db.getList(doc);
						if(list.size() > 0) {
							for(HashMap<String, String> o : list) {
								job.setTarewght(Float.valueOf(o.get("TAREWGHT")));
								job.setGrosswght(Float.valueOf(o.get("GROSSWGHT")));
								db.sqlite().updateJob(job);
								}
							}
					}
				job.setHaulnotes("Job Completed By " + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + " Tare: "+job.getTarewght()+" Gross: "+job.getGrosswght());
				db.sqlite().updateJob(job);
				qry = "UPDATE JOB SET HAULNOTES = 'Job Completed By " + sqlText(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)) + " Tare: "+job.getTarewght()+" Gross: "+job.getGrosswght()+"', GEN_NOTE = GEN_NOTE + ' "+sqlText(job.getGen_note())+"' WHERE TICKETNO = "+job.getTicketno();
				db.query(qry);
				int row = 0, line = 1;
				for (AddItemTable items : db.sqlite().getItemCodes(String.valueOf(job.getTicketno()))) {
					if (!items.getCode().equals("")) {
					    float nett = (float) items.getUnitprice() * Float.valueOf(items.getQty());
					    float vat = (nett / 100) * 20;
					    float gross = nett + vat;
					    
					    _totnett += nett; _totvat += vat; _totgross += gross;
						row++; line++;
						String itemQuery = 	"INSERT INTO JOBITEMS "+
							           		"(TICKETNO, ITEMID, CODE, NOMINAL, UNIT, DESCRIPTION, QUANTITY, "+
					                 		"UNITPRICE, VAT, TOTALPRICE, ITEMGROSS, TAXCODE, TAXRATE) "+
					                 		"VALUES ("+job.getTicketno()+", '"+line+"', '"+sqlText(items.getCode())+"', '"+sqlText(items.getNominal())+"', "+
					                 		"'"+sqlText(items.getUnit())+"', '"+sqlText(items.getItem())+"', "+items.getQty()+", "+items.getUnitprice()+", "+
					                 		vat+", " +
											nett+", "+
											gross+", "+
											"'1', 20)";
							db.query(itemQuery);
					}
				}
				db.query("UPDATE JOB SET QTYADDITM = "+row+", ADDTOTAL = "+
							_totnett +", TOTALPRICE = TOTALPRICE + "+_totnett+
							", VAT = VAT + "+_totvat+
							", GROSS = GROSS + "+_totgross+
							" WHERE TICKETNO = "+job.getTicketno());
				job.setComplete("true");
				job.setWaste_exists(true);
				job.setPdastatus("T");
				db.sqlite().updateJob(job);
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
									int val = (int) (kgval / (job.getGrosswght()-job.getTarewght())*100);
									w.setPercent(val);
								} else {
									continue;
								}
							} else if(w.getPercent() > 0) {
								double tot = (job.getGrosswght()-job.getTarewght())/100.0;
								kgval = tot*w.getPercent();
								w.setKg(kgval);
								kgval = w.getKg();
								write = true;
							} else {
								continue;
							}
			        		if(write) {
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
					            	db.sqlite().deleteWasteDetail(w);
					            }
			        		}
			        	}
						qry = "UPDATE JOB SET HAULNOTES = 'Job Completed By " + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + " Tare: "+job.getTarewght()+" Gross: "+job.getGrosswght()+"' WHERE TICKETNO = "+job.getTicketno();      
						db.query(qry);
						job.setSynced(true);
			        	db.sqlite().updateJob(job);
			        	db.sqlite().deleteJob(job);
			        }
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				String temp = "";
				File sd = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/MidWeighMobile");
				ListDir(sd);
				for (String file : fileList) {
					if (file.startsWith(temp+job.getTicketno()+"_")) {
						db.uploadFile(context.getExternalFilesDir(null).getAbsolutePath()+"/MidWeighMobile/"+file, String.valueOf(job.getTicketno()));
					}
				} 
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		}
		}
	      	if(ResourceManager.getProgram().equals(Program.ROADTRAK)) {
	      	if(!error) {
		      	@SuppressWarnings("rawtypes")
		        WaitingDialog dlg = new WaitingDialog("Remove synchronised jobs?", "Yes", "No", context);
		        handler.post(dlg);
		        // wait for the user's answer posted to the UI thread
		        while(!dlg.isFinished());
		        if(dlg.getDialog()) {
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
			Message m = handler.obtainMessage(5);
			if(sendAll)
			m.obj = false;
			handler.sendMessage(m);
		}
	
	private String processQuery(JobsTable j) {

		String query = "UPDATE JOB SET PDASTATUS = 'T', EXTRACOMMENTS = '"+sqlText(j.getGen_note())+"'";
		
		try {
        	price = Float.parseFloat(j.getPrice());
        } catch (Exception e) {e.printStackTrace();price = 0;}
		float _firstPrice = price;
		float taxRate = 20;
		try {
        	taxRate = Float.parseFloat(j.getTaxrate());
        } catch (Exception e) {e.printStackTrace();}
		qty = 0;
		try {
        	qty = Float.valueOf(j.getQty());
        } catch (Exception e) {e.printStackTrace();}
		costPrice = 0;
		try {
        	costPrice = Float.valueOf(j.getCostprice1());
        } catch (Exception e) {e.printStackTrace();}
		
		total = 0; costQty = 0; vat = 0; gross = 0; totalCost = 0;
        if(!ResourceManager.getSettings().isNo_complete()) {query += ", COMPLETE = 'Y', LABELCOLOR = 16777215";  }
        
        if(!ResourceManager.getSettings().isVehicle_alloc()) {
        	System.out.println("we are not using vehicle alloc");
        if(ResourceManager.getSettings().isEdit_weight() && !j.getWeight().isEmpty() && price > 0) {
        	try {
        		float weight = Float.valueOf(j.getWeight());
        		if(weight > 0) {
				query += ", WEIGHT = "+j.getWeight();
				
				if(j.getUnit().equalsIgnoreCase("TONNE")) {
					query += ", QTY = "+weight;
					total = (price * weight) + j.getHaulprice()+j.getAddtotal();
					costQty = weight;
				} else {
					query += ", QTY = "+qty;
					total = ((qty * price) + j.getHaulprice()+j.getAddtotal());
					costQty = qty;
				}
				
				vat = (total / 100) * taxRate;
				query += ", TOTALPRICE = "+total;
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
    	
    	System.out.println(j.getValues());
    	if(ResourceManager.getSettings().isEdit_weight() && !j.getWeight().isEmpty()) {
			query += ", WEIGHT = "+j.getWeight();
			if(j.getUnit().equalsIgnoreCase("TONNE"))
			query += ", QTY = "+j.getWeight();
			
			
        }	
		if(!ResourceManager.getSettings().isVehicle_alloc() && ResourceManager.getSettings().isColdelsig()) {
        	if(j.getManticket() != null && !j.getManticket().equals("")) {
        	query += ", MANTICKET = '"+sqlText(j.getManticket())+"'";
        	}
        } else {
        	if(j.getWeightticket() != null && !j.getWeightticket().equals("")) {
            	query += ", MANTICKET = '"+sqlText(j.getWeightticket())+"'";
            	}
        }
        if(j.getCustticket() != null && !j.getCustticket().equals("")) {
        	query += ", CUSTTICKET = '"+sqlText(j.getCustticket())+"'";
        }
        if(ResourceManager.getSettings().isMan_tos()) {
        	if(!j.getPda_tos().equals("") && Double.parseDouble(j.getPda_tos()) > 0) {
	        	query += ", PDA_TOS = "+j.getPda_tos();
	        }
	        if(j.getTimeallow() > 0) {
	        	query += ", TIMEALLOW = "+j.getTimeallow();
	        }
	        if(!j.getTimetots().equals("") && Double.parseDouble(j.getTimetots()) > 0) {
	        	query += ", TIMETOTS = "+j.getTimetots();
	        }
	        if(!j.getTimevat().equals("") && Double.parseDouble(j.getTimevat()) > 0) {
	        	query += ", TIMEVAT = "+j.getTimevat();
	        }
	        if(!j.getTimeunit().equals("")) {
	        	query += ", TIMEUNIT = '"+sqlText(j.getTimeunit())+"'";
	        }
	        if(!j.getTimeprice().equals("")) {
	        	query += ", TIMEPRICE = "+j.getTimeprice();
	        }
        }
        if(ResourceManager.getConfig().isMysql()) {
                if(!j.getNewdriver().equals("")) {
                	query += ", DRIVER = '"+sqlText(j.getNewdriver())+"'";
                }
                if(!j.getNewvehicle().equals("")) {
                	query += ", RESOURCENAME = '"+sqlText(j.getNewvehicle())+"'";
                }
                query += ", UPDATED = 1";
			}
        
        return query+" WHERE ID = "+j.getJobno();
	}
	
	private void sendNotes(JobsTable j, JobsTable ojt, float total, float vat, float gross, float costQty, float totalCost, String query) {
		if (ResourceManager.getConfig().isMysql() && mysqlManager != null) {
			mysqlManager.query("INSERT INTO JOBNOTES (\"ID\", \"USER\", \"LOGGED\", \"NOTE\") VALUES ("+
					   j.getJobno()+", 'PDA', '"+
				       new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new java.util.Date())+
				       "', 'Notes Old: "+sqlText(ojt.getGen_note())+
				       "')");
			mysqlManager.query("INSERT INTO JOBNOTES (\"ID\", \"USER\", \"LOGGED\", \"NOTE\") VALUES ("+
					   j.getJobno()+", 'PDA', '"+
					   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new java.util.Date())+
					   "', 'Notes New: "+sqlText(j.getGen_note())+
					   "')");
			mysqlManager.query("INSERT INTO JOBNOTES (\"ID\", \"USER\", \"LOGGED\", \"NOTE\") VALUES ("+
						   j.getJobno()+", 'PDA', '"+
						   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new java.util.Date())+
						   "', 'Weight Old: "+sqlText(ojt.getWeight())+" "+
						   "Weight New: "+sqlText(j.getWeight())+" "+
						   "Qty Old: "+sqlText(ojt.getQty())+" "+
						   "Qty New: "+sqlText(j.getQty())+" "+
						   "Totalprice Old: "+sqlText(ojt.getTimeprice())+" "+
						   "Totalprice New: "+total+" "+
						   "Vat Old: "+sqlText(ojt.getTimevat())+" "+
						   "Vat New: "+vat+" "+
						   "Gross Old: "+sqlText(ojt.getPrice())+" "+
						   "Gross New: "+gross+" "+
						   "CostTotal1 Old: "+sqlText(ojt.getInvname())+" "+
						   "CostTotal1 New: "+totalCost+" "+
						   "CostQty1 Old: "+sqlText(ojt.getInvadd1())+" "+
						   "CostQty1 New: "+costQty+" "+
						   "TotalCost Old: "+sqlText(ojt.getInvadd2())+" "+
						   "TotalCost New: "+totalCost+" "+
						   "JobProfit Old: "+sqlText(ojt.getInvadd3())+" "+
						   "JobProfit New: "+(total - totalCost)+" "+
						   "Extendedprice Old: "+sqlText(ojt.getInvadd4())+" "+
						   "Extendedprice New: "+total+" "+
						   "CustTicket Old: "+sqlText(ojt.getInvadd5())+" "+
						   "CustTicket New: "+sqlText(j.getCustticket())+" "+
						   "ManTicket Old: "+sqlText(ojt.getWeightticket())+" "+
						   "ManTicket New: "+sqlText(j.getWeightticket())+" "+
						   "')");
			mysqlManager.query("INSERT INTO JOBNOTES (\"ID\", \"USER\", \"LOGGED\", \"NOTE\") VALUES ("+
						   j.getJobno()+", 'PDA', '"+
						   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new java.util.Date())+
						   "', 'Query: "+sqlText(query)+"')");
			return;
		}
		ResourceManager.getDb().query("INSERT INTO JOBNOTES (\"ID\", \"USER\", \"LOGGED\", \"NOTE\") VALUES ("+
								      j.getJobno()+", 'PDA', '"+
								      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new java.util.Date())+
								      "', 'Notes Old: "+sqlText(ojt.getGen_note())+
								      "')");
		ResourceManager.getDb().query("INSERT INTO JOBNOTES (\"ID\", \"USER\", \"LOGGED\", \"NOTE\") VALUES ("+
						      j.getJobno()+", 'PDA', '"+
						      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new java.util.Date())+
						      "', 'Notes New: "+sqlText(j.getGen_note())+
						      "')");
		ResourceManager.getDb().query("INSERT INTO JOBNOTES (\"ID\", \"USER\", \"LOGGED\", \"NOTE\") VALUES ("+
									  j.getJobno()+", 'PDA', '"+
									  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new java.util.Date())+
									  "', 'Weight Old: "+sqlText(ojt.getWeight())+" "+
									  "Weight New: "+sqlText(j.getWeight())+" "+
									  "Qty Old: "+sqlText(ojt.getQty())+" "+
									  "Qty New: "+sqlText(j.getQty())+" "+
									  "Totalprice Old: "+sqlText(ojt.getTimeprice())+" "+
									  "Totalprice New: "+total+" "+
									  "Vat Old: "+sqlText(ojt.getTimevat())+" "+
									  "Vat New: "+vat+" "+
									  "Gross Old: "+sqlText(ojt.getPrice())+" "+
									  "Gross New: "+gross+" "+
									  "CostTotal1 Old: "+sqlText(ojt.getInvname())+" "+
									  "CostTotal1 New: "+totalCost+" "+
									  "CostQty1 Old: "+sqlText(ojt.getInvadd1())+" "+
									  "CostQty1 New: "+costQty+" "+
									  "TotalCost Old: "+sqlText(ojt.getInvadd2())+" "+
									  "TotalCost New: "+totalCost+" "+
									  "JobProfit Old: "+sqlText(ojt.getInvadd3())+" "+
									  "JobProfit New: "+(total - totalCost)+" "+
									  "Extendedprice Old: "+sqlText(ojt.getInvadd4())+" "+
									  "Extendedprice New: "+total+" "+
									  "CustTicket Old: "+sqlText(ojt.getInvadd5())+" "+
									  "CustTicket New: "+sqlText(j.getCustticket())+" "+
									  "ManTicket Old: "+sqlText(ojt.getWeightticket())+" "+
									  "ManTicket New: "+sqlText(j.getWeightticket())+" "+
									  "')");
		ResourceManager.getDb().query("INSERT INTO JOBNOTES (\"ID\", \"USER\", \"LOGGED\", \"NOTE\") VALUES ("+
								      j.getJobno()+", 'PDA', '"+
								      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new java.util.Date())+
								      "', 'Query: "+sqlText(query)+"')");
	}
	
	public String getHelperText() {
		return helperText;
	}
	
	private static String sqlText(Object value) {
		String text = String.valueOf(value);
		if (ResourceManager.getConfig().isMysql()) {
			text = text.replace("\\", "\\\\");
		}
		return text.replace("'", "''");
	}
	
}
