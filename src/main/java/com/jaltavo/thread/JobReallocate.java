/*
 * Checks whether a locally held job is still assigned to this device and vehicle on the server,
 * removes it from local SQLite when it is not, then replies to the handler. run chooses its action
 * from the program passed in, but checkAllocation picks its query and columns from
 * ResourceManager.getProgram(). The check reads over MySQL or through DBManager's XML channel, as
 * the config says. helperText gathers a note on reallocated jobs, which callers read through
 * getHelperText.
 */
package com.jaltavo.thread;

import android.os.Handler;
import android.os.Message;

import com.jaltavo.configuration.Program;
import com.jaltavo.handlers.MysqlManager;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.tables.JobsTable;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;

public class JobReallocate extends Thread {

    /**
     * Starts as 7 and may be replaced by 10 or 99 before run sends it.
     */
    Message msg;
    private Handler handler;
    private String id;
    private String IMEI;
    private String vehicle;
    private JobsTable job;
    /**
     * A missing MySQL row appends a line to this text, while a removal decision overwrites it with
     * the id.
     */
    private String helperText = "";
    /**
     * When true and the job is still allocated, the reply becomes 99 instead of 7.
     */
    private boolean insideJob;
    private Program program;

    /**
     * Sets no IMEI, vehicle or id; with Program.BANKSMAN and a non-null job, run never reads them.
     */
    public JobReallocate(Handler handler, JobsTable job, Program program){
        this.handler = handler;
        this.job = job;
        this.program = program;
        this.insideJob = false;
    }

    public JobReallocate(Handler handler, String IMEI, String vehicle, JobsTable job, String id, Program program, boolean insideJob){
        this.handler = handler;
        this.IMEI = IMEI;
        this.vehicle = vehicle;
        this.job = job;
        this.id = id;
        this.program = program;
        this.insideJob = insideJob;
    }

    public JobReallocate(Handler handler, String IMEI, String vehicle, JobsTable job, String id, Program program){
        this(handler, IMEI, vehicle, job, id, program, false);
    }
    public void run() {
        // This default reply is still sent if an exception is caught below.
        msg = handler.obtainMessage(7);
        try{
            // Banksman with a job clears its haul notes locally and on the server by ticket number
            // and replies 10, with no allocation check.
            if (program == Program.BANKSMAN && job != null){
                msg = handler.obtainMessage(10);
                job.setHaulnotes("");
                ResourceManager.getDb().sqlite().updateJob(job);
                String qry = "UPDATE JOB SET HAULNOTES = '' WHERE TICKETNO = " + job.getTicketno();
                ResourceManager.getDb().query(qry);
            } else if(program != Program.SERVTRAK) {
                if(program == Program.ROADTRAK) {
                    if (ResourceManager.getSettings().isVehicle_alloc()){
                        checkAllocation();
                    } else {
                        checkAllocation();
                    }
                } else {
                    checkAllocation();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        handler.sendMessage(msg);
    }

    private void checkAllocation(){
        boolean needRemove = false;
        String imeiColumn = "PDA_IMEI";
        String vehicleColumn = "VEHICLE";

        // By default the query matches the quoted ticket number and reads PDA_IMEI and VEHICLE.
        // Roadtrak switches to the numeric ID with IMEI and RESOURCENAME, and the column variables
        // follow so the reads below fit either query.
        String qry = "SELECT PDA_IMEI, VEHICLE, COMPLETE FROM JOB WHERE TICKETNO = '"+id+"'";
        if(ResourceManager.getProgram().equals(Program.ROADTRAK)){
            qry = "SELECT IMEI, RESOURCENAME, COMPLETE FROM JOB WHERE ID = "+id;
            imeiColumn = "IMEI";
            vehicleColumn = "RESOURCENAME";
        }

        if(ResourceManager.getConfig().isMysql()){
            MysqlManager mysqlManager = null;
            try {
                mysqlManager = new MysqlManager(ResourceManager.getConfig());
                ResultSet rs = mysqlManager.query(qry);
                // No row means the server no longer has the job, so it is deleted locally whatever
                // the program.
                if(!rs.next()){
                    helperText = helperText +" "+job.getJobno()+" has been reallocated \n";
                    ResourceManager.getDb().sqlite().deleteJob(job);
                    System.out.println("Job no longer allocated needs removing");
                }else {

                    String pda_imei = rs.getString(imeiColumn);
                    String serverVehicle = rs.getString(vehicleColumn);
                    String complete = rs.getString("COMPLETE");

                    // Any one of these rules sets needRemove. First, a non-empty server IMEI
                    // differs, ignoring case, from this device's while vehicle allocation is off;
                    // server ABC against device abc counts as a match. Second, a configured
                    // vehicle differs from the server's. Third, COMPLETE is V. Fourth, COMPLETE is
                    // Y with a vehicle configured.
                    if (!pda_imei.equalsIgnoreCase("") &&
                            !pda_imei.equalsIgnoreCase(IMEI) &&
                            !ResourceManager.getSettings().isVehicle_alloc()) {
                        System.out.println("PDA NOT MATCH " + pda_imei + " " + IMEI);
                        needRemove = true;
                    }
                    if (!ResourceManager.getSettings().getVehicle().equals("") &&
                            !serverVehicle.equalsIgnoreCase(vehicle)) {
                        System.out.println("Vehicle NOT MATCH " + serverVehicle + " " + vehicle);
                        needRemove = true;
                    }

                    if (complete.equals("V")) {
                        needRemove = true;
                    }

                    if (complete.equals("Y") && !ResourceManager.getSettings().getVehicle().equals("")) {
                        needRemove = true;
                    }

                    // Only Banksman and Roadtrak delete locally; other programs still get the
                    // helper text.
                    if (needRemove) {
                        helperText = id + " has been reallocated";
                        if (ResourceManager.getProgram().equals(Program.BANKSMAN) ||
                                ResourceManager.getProgram().equals(Program.ROADTRAK))
                            ResourceManager.getDb().sqlite().deleteJob(job);
                    } else if (insideJob) {
                        System.out.println("Message set to dummy inside of job");
                        // Replaces the default 7 so the handler can tell a still-allocated job
                        // seen with insideJob set.
                        msg = handler.obtainMessage(99);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            } finally {
                if (mysqlManager != null) mysqlManager.close();
            }
        } else {
            // The same rules run once per returned row. needRemove is never reset between rows, so
            // one matching row decides the outcome.
            Document doc = ResourceManager.getDb().query(qry);
            if (doc != null) {
                ArrayList<HashMap<String, String>> queryList = ResourceManager.getDb().getList(doc);
                if(queryList.size() > 0) {
                    for (HashMap<String, String> row : queryList) {
                        String pda_imei = row.get(imeiColumn);
                        String serverVehicle = row.get(vehicleColumn);
                        String complete = row.get("COMPLETE");

                        if (!pda_imei.equalsIgnoreCase("") &&
                                !pda_imei.equalsIgnoreCase(IMEI) &&
                                !ResourceManager.getSettings().isVehicle_alloc()) {
                            needRemove = true;
                        }
                        if (!ResourceManager.getSettings().getVehicle().equals("") &&
                                !serverVehicle.equalsIgnoreCase(vehicle)) {
                            needRemove = true;
                        }

                        if (complete.equals("V")) {
                            needRemove = true;
                        }

                        if (complete.equals("Y") && !ResourceManager.getSettings().getVehicle().equals("")) {
                            needRemove = true;
                        }

                        if (needRemove) {
                            helperText = id + " has been reallocated.";
                            if (ResourceManager.getProgram().equals(Program.BANKSMAN) ||
                                    ResourceManager.getProgram().equals(Program.ROADTRAK))
                                ResourceManager.getDb().sqlite().deleteJob(id);
                        } else if (insideJob) {
                            msg = handler.obtainMessage(99);
                        }
                    }
                }else {
                    // Unlike the MySQL route, an empty result only logs and keeps the local job.
                    System.out.println("Job not found");
                }
            } else {
                System.out.println("Query error");
            }
        }
    }

    /**
     * Returns checkAllocation's text, which is empty if no job was reallocated or the check never
     * ran.
     */
    public String getHelperText (){
        return helperText;
    }
}
