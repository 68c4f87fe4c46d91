/*
 * Downloads jobs from a remote database and merges them into the local SQLite store, off the UI
 * thread, reporting back through Handler messages. run() first fixes today's date and, for MySQL
 * configurations, creates the MysqlManager that getSQL() and the later queries share, so both must
 * be set before getSQL() is called. For the ROADTRAK program it then prunes local jobs the server
 * no longer assigns to this device, and then either refreshes the single current job under vehicle
 * allocation or downloads new jobs, marking each one as picked up on the server. When a job
 * already exists locally, its device-side progress fields are kept over the server's values.
 * Problems go to the UI handler with code 0, and the caller's handler gets code 6 on every exit
 * except an unknown program.
 */
package com.jaltavo.thread;

import android.os.Handler;
import android.os.Message;

import com.jaltavo.configuration.Program;
import com.jaltavo.handlers.MysqlManager;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.tables.JobsTable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.w3c.dom.Document;

/**
 * Background download of jobs into the local SQLite store. It picks one of three sources:
 * Firebird, MySQL through MysqlManager, or the Document-returning query on
 * ResourceManager.getDb(). It always reports completion on the caller's handler with message code
 * 6. Text about jobs removed during the run is collected in helperText and read back through
 * getHelperText().
 */
public class BtnDownloadThread extends Thread{

    /**
     * Caller's handler; it only receives the code-6 completion message built at the start of
     * run().
     */
    private Handler handler;
    /**
     * Set to the construction time minus four hours. Only the BANKSMAN query reads it, as the
     * lower bound on JOBDATE, so a thread built at 14:30 and run at 15:00 still queries from
     * 10:30.
     */
    private Calendar calendar;
    /**
     * Created at the start of each run when the configuration is MySQL, otherwise null. getSQL()
     * and every MySQL query in run() go through this one instance.
     */
    private MysqlManager mysqlManager;
    /**
     * Filled only on the Firebird path, with one map per row from column label to trimmed text. It
     * stays null if that query fails.
     */
    private ArrayList<HashMap<String, String>> result;
    /**
     * Cleared after the vehicle-allocation refresh so the bulk download that follows is skipped
     * for this run.
     */
    private boolean canGetJobs = true;
    /**
     * Starts null and is set to an empty string only on the ROADTRAK pruning path, so
     * getHelperText() returns null for other programs and for Firebird.
     */
    private String helperText;
    /**
     * Today's date as yyyy-MM-dd, set in run() before getSQL() so the vehicle query can bound
     * START at the end of today.
     */
    private String date;

    /**
     * Captures the handler and shifts the calendar back four hours; nothing is queried until
     * run().
     */
    public BtnDownloadThread(Handler handler){
        this.handler = handler;
        calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, -4);
    }

    /**
     * Resolves the date and the MySQL manager, builds the query, then takes either the Firebird
     * download or the ROADTRAK pruning followed by a vehicle refresh or a bulk download.
     */
    public void run(){
        // One message is obtained up front and sent once on whichever exit is taken. The caller
        // therefore sees the same code 6 whether jobs were downloaded, capped early or hit a
        // timeout.
        Message msg = handler.obtainMessage(6);
        System.out.println("Download Thread");
        SimpleDateFormat sqlDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Must be set before getSQL() runs, because the vehicle query embeds it.
        date = sqlDate.format(new Date()); //today's date as text

        // Must come before getSQL(), because for ROADTRAK with MySQL getSQL() uses this manager to
        // check and extend the JOB table.
        if(ResourceManager.getConfig().isMysql()) mysqlManager = new MysqlManager(ResourceManager.getConfig());
        else mysqlManager = null;

        String sql = getSQL();

        // An unknown program gets no query, and run returns here without sending message 6, so the
        // caller's handler is not notified.
        if (sql == null) {
            System.err.println("SQL FOR PROGRAM NOT FOUND " + ResourceManager.getProgram());
            return;
        }

        // The Firebird branch runs whichever query getSQL() built and stores only job number,
        // status and IMEI. The ROADTRAK pruning and vehicle logic in the other branch are not used
        // here.
        if (ResourceManager.isUseFirebird()) {
            Connection con = null;
            Statement stmt;
            ResultSet rs = null;

            try {
                System.setProperty("FBAdbLog", "true");
                // Loading the driver class registers it with DriverManager, so the next call can
                // resolve the Firebird path from the configuration.
                Class.forName("org.firebirdsql.jdbc.FBDriver");
                con = DriverManager.getConnection(ResourceManager.getConfig().getFb_path(), "android", "PASSWORD_PLACEHOLDER");
                stmt = con.createStatement();
                // A failed query is only printed. rs then stays null, no rows are stored, and
                // result is logged as null below.
                try {
                    rs = stmt.executeQuery(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (rs != null) {
                    ResultSetMetaData rsmd = rs.getMetaData();
                    int columnCount = rsmd.getColumnCount();
                    // The column count only sets the initial capacity; the list grows by one map
                    // per row.
                    result = new ArrayList<>(columnCount);

                    while (rs.next()) {
                        HashMap<String, String> row = new HashMap<>();
                        for (int i = 1; i <= columnCount; i++) {
                            // Column labels, not names, become the keys, so any alias in the query
                            // is what later lookups must use. Null columns become "" and others
                            // are trimmed, e.g. " 123 " becomes "123".
                            row.put(rsmd.getColumnLabel(i), rs.getString(i) == null ? "" : rs.getString(i).trim());
                        }
                        // Only the job number, PDASTATUS and IMEI come from the row. Every other
                        // constructor argument is a blank, zero, false or null default.
                        JobsTable job = new JobsTable(ResourceManager.getDb().parseInt(row.get("JOBNO")), 0, "", "", "", "", "", "", "", "", "", "", "", "",
                                "", "", "", "", "", "", "", "", 0f, 0f, 0f, "", "", "", "", "", "", "", "", "", "", row.get("PDASTATUS"), row.get("IMEI"),
                                false, false, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", 0, "", "", "", "", "", "",
                                "", "", "", 0f, 0f, "", null, null, null, "", "", 0, "", "", "", "", "", "", "", "", "", "", "", false, "", "", "", "");
                        // Upsert keyed on JOBNO: an existing local job is updated, otherwise the
                        // job is inserted.
                        if (ResourceManager.getDb().sqlite().getJob(row.get("JOBNO")) != null) {
                            ResourceManager.getDb().sqlite().updateJob(job);
                        } else {
                            ResourceManager.getDb().sqlite().addJob(job);
                        }
                        result.add(row);
                    }
                }

                System.out.println("Result: " + result);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (con != null) con.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            //Check that each job is still allocated to this device, driver and vehicle (RoadTrak)
            if (ResourceManager.getProgram().equals(Program.ROADTRAK)) {
                // Reset for this run; each removed job appends " <jobno> has been reallocated \n"
                // to it.
                helperText = "";

                if(ResourceManager.getConfig().isMysql()){
                    // Each local job's server row is fetched by ID and compared. The job is
                    // deleted locally if IMEI, driver or vehicle no longer match ignoring case, if
                    // COMPLETE is "V", or if COMPLETE is "Y" while a vehicle is set; a job with no
                    // server row is deleted too.
                    for(JobsTable localJob : ResourceManager.getJobList()){
                        boolean call_Delete = false;
                        // An exception for one job, such as a null column making equalsIgnoreCase
                        // throw, is printed and the loop moves on to the next job.
                        try{
                            ResultSet rs = mysqlManager.query("SELECT IMEI, DRIVER, COMPLETE, RESOURCENAME FROM JOB WHERE ID = " + localJob.getJobno());
                            if (rs.next()) {
                                String pda_imei = rs.getString("IMEI");
                                String driver = rs.getString("DRIVER");
                                String complete = rs.getString("COMPLETE");
                                String vehicle = rs.getString("RESOURCENAME");

                                if (!pda_imei.equalsIgnoreCase(localJob.getImei())) {
                                    call_Delete = true;
                                }
                                if (!driver.equalsIgnoreCase(localJob.getDriver())) {
                                    call_Delete = true;
                                }
                                if (!vehicle.equalsIgnoreCase(localJob.getVehicle())) {
                                    call_Delete = true;
                                }
                                if (complete.equalsIgnoreCase("V")) {
                                    call_Delete = true;
                                }
                                // Unlike the "V" test this one is case-sensitive, so "y" does not
                                // trigger removal.
                                if (complete.equals("Y") && !ResourceManager.getSettings().getVehicle().equals("")) {
                                    call_Delete = true;
                                }

                                if (call_Delete) {
                                    helperText += " " + localJob.getJobno() + " has been reallocated \n" ;
                                    ResourceManager.getDb().sqlite().deleteJob(localJob);
                                    System.out.println("Job no longer allocated needs removing");
                                }
                            } else {
                                // No server row for this ID counts as reallocated.
                                helperText += " " + localJob.getJobno() + " has been reallocated \n" ;
                                ResourceManager.getDb().sqlite().deleteJob(localJob);
                                System.out.println("Job no longer allocated needs removing");
                            }
                        }catch(Exception exception){
                            exception.printStackTrace();
                        }
                    }
                }else{
                    // The Document path checks IMEI, driver and COMPLETE but not the vehicle. A
                    // job with no server row is only logged here, not deleted.
                    for (JobsTable localJob : ResourceManager.getJobList()) {
                        String pda_imei = "";
                        String driver = "";
                        String complete = "";
                        boolean call_Delete = false;
                        boolean stopmessage = false;
                        Document doc = ResourceManager.getDb().query("SELECT IMEI, DRIVER, COMPLETE FROM JOB WHERE ID = " + localJob.getJobno());
                        if (doc != null) {
                            ArrayList<HashMap<String, String>> queryList = ResourceManager.getDb().getList(doc);
                            if (queryList.size() > 0) {
                                // If several rows come back, the values of the last one are the
                                // ones compared.
                                for (HashMap<String, String> row : queryList) {
                                    pda_imei = row.get("IMEI");
                                    driver = row.get("DRIVER");
                                    complete = row.get("COMPLETE");
                                }

                                // Objects.requireNonNull throws NullPointerException when a column
                                // is absent, rather than comparing against null, and nothing in
                                // this loop catches it.
                                if (!Objects.requireNonNull(pda_imei).equalsIgnoreCase(localJob.getImei())) {
                                    call_Delete = true;
                                }
                                if (!Objects.requireNonNull(driver).equalsIgnoreCase(localJob.getDriver())) {
                                    call_Delete = true;
                                }
                                if (Objects.requireNonNull(complete).equalsIgnoreCase("V")){
                                    call_Delete = true;
                                }
                                // Completed jobs are removed silently when a vehicle is set,
                                // because stopmessage keeps them out of helperText.
                                if (complete.equals("Y") && !ResourceManager.getSettings().getVehicle().equals("")) {
                                    call_Delete = true;
                                    stopmessage = true;
                                }
                                if (call_Delete) {
                                    if(!stopmessage) {
                                        helperText += " " + localJob.getJobno() + " has been reallocated \n" ;
                                    }
                                    ResourceManager.getDb().sqlite().deleteJob(localJob);
                                    System.out.println("Job no longer allocated needs removing - BTN download");
                                }
                            }else{System.out.println("Job Not Found");}
                        }else{System.out.println("Query error");}
                    }
                }
            }

            // Serves both as the minimum local job count for the vehicle refresh and as the row
            // cap when a vehicle is set.
            int jobsize = 1;

            // With vehicle allocation on and at least one local job, only the first local job is
            // refreshed from the server, and no new jobs are fetched this run. Without MySQL this
            // branch only turns the download off.
            if (ResourceManager.getProgram().equals(Program.ROADTRAK) && ResourceManager.getSettings().isVehicle_alloc() && ResourceManager.getJobList().size() >= jobsize) {
                if(ResourceManager.getConfig().isMysql()){
                    try{
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("SELECT ID AS TICKETNO, ID AS JOBNO, START AS JOBDATE, NAME AS INVNAME, S_POSTCODE, EWCCODE, EWCDESC, ");
                        stringBuilder.append("HAULIER, NETTWGT AS NETWGHT, GROSSWGT AS GROSSWGHT, TAREWGT AS TAREWGHT, DIRECTIONS AS DIRECTION, JOBCODE AS JOBTYPE, ");
                        stringBuilder.append("PRODCODE, PRODDESC, START AS TICKETDATE, RESOURCENAME AS VEHICLE, EXTRACOMMENTS AS GEN_NOTE, COLLADD, SITEADD, ");
                        stringBuilder.append("D_CONTACT, D_PHONE, D_MOBILE, D_EMAIL, S_CONTACT, S_PHONE, S_MOBILE, S_EMAIL, PAID_YN, ACTUALSTART, ACTUALFINISH, SITEACCESS, ");
                        stringBuilder.append("UNIT, SICCODE, DRIVER, CUSTORDER, WEIGHT, PRICE, TIMEALLOW,  TIMEPRICE, TIMETOTS, TIMEVAT, TIMEUNIT, PDA_TOS, CUSTTICKET, ");
                        stringBuilder.append("IMEI, PDASTATUS, WEIGHTICKET as WEIGHTTICKET, MANTICKET, COSTPRICE1,  TAXRATE, HAULPRICE, ADDTOTAL, QTY, COMPLETE, ");
                        stringBuilder.append("ACCOUNT, DIRECTION AS JOB_DIRECTION, CUSTSITE, DESTSITE, USERID, TURNAROUND,  D_WML, S_WML, D_W3W, S_W3W ");
                        // Fetches the first local job by its ticket number, using the same column
                        // aliases that getSQL() uses for ROADTRAK.
                        stringBuilder.append("from JOB where ID = " + ResourceManager.getJobList().get(0).getTicketno());
                        ResultSet rs = mysqlManager.query(stringBuilder.toString());
                        // The result of next() is not checked. If no row exists, the getString
                        // calls below throw, the catch prints the error and the local job stays
                        // unchanged.
                        rs.next();
                        // Argument order must match the JobsTable constructor exactly. Positions
                        // given as "", 0, null or false are fields this query does not supply.
                        JobsTable job = new JobsTable(ResourceManager.getDb().parseInt(rs.getString("JOBNO")), ResourceManager.getDb().parseInt(rs.getString("TICKETNO")), rs.getString("JOBDATE"), rs.getString("INVNAME"), "", "", "", "", "", "", rs.getString("COMPLETE") , rs.getString("ACCOUNT"), "","","","","","",rs.getString("S_POSTCODE"),rs.getString("EWCCODE"),rs.getString("EWCDESC"),rs.getString("HAULIER"), ResourceManager.getDb().parseFloat(rs.getString("NETWGHT")),ResourceManager.getDb().parseFloat(rs.getString("GROSSWGHT")), ResourceManager.getDb().parseFloat(rs.getString("TAREWGHT")), rs.getString("DIRECTION"), rs.getString("JOBTYPE"), "", rs.getString("PRODCODE"),rs.getString("PRODDESC"),rs.getString("TICKETDATE"), "",rs.getString("VEHICLE"), "", "", rs.getString("PDASTATUS"), rs.getString("IMEI"),false,false,rs.getString("GEN_NOTE"),rs.getString("COLLADD"),rs.getString("SITEADD"),rs.getString("D_CONTACT"),rs.getString("D_PHONE"),rs.getString("D_MOBILE"),rs.getString("D_EMAIL"),rs.getString("S_CONTACT"),rs.getString("S_PHONE"),rs.getString("S_MOBILE"),rs.getString("S_EMAIL"),rs.getString("PAID_YN"),"","",rs.getString("SITEACCESS"),rs.getString("UNIT"),rs.getString("SICCODE"),rs.getString("DRIVER"),rs.getString("CUSTORDER"),rs.getString("WEIGHT"),rs.getString("PRICE"), ResourceManager.getDb().parseInt(rs.getString("TIMEALLOW")),rs.getString("TIMEPRICE"),rs.getString("TIMETOTS"),rs.getString("TIMEVAT"),rs.getString("TIMEUNIT"),rs.getString("PDA_TOS"),rs.getString("CUSTTICKET"),rs.getString("MANTICKET"),rs.getString("COSTPRICE1"),rs.getString("TAXRATE"), ResourceManager.getDb().parseFloat(rs.getString("HAULPRICE")),ResourceManager.getDb().parseFloat(rs.getString("ADDTOTAL")),rs.getString("QTY"), null, null, null, "", "", 0, "", "", "", rs.getString("JOB_DIRECTION"), rs.getString("CUSTSITE"), rs.getString("WEIGHTTICKET"), rs.getString("DESTSITE"), "0",	rs.getString("USERID"), "", "", rs.getBoolean("TURNAROUND"), rs.getString("D_WML"), rs.getString("S_WML"), rs.getString("D_W3W"), rs.getString("S_W3W"));
                        // PDASTATUS is forced to "P" for the new copy; an existing local job's
                        // status replaces it below.
                        job.setPdastatus("P");
                        // Weights over 50 are divided by 1000, so "1200" is stored as "1.2", while
                        // "40" is stored as "40.0". A non-numeric weight throws
                        // NumberFormatException into the catch.
                        if (!job.getWeight().equals("")) {
                            float weight = Float.parseFloat(job.getWeight());
                            if (weight > 50){
                                weight = weight / 1000;
                            }
                            job.setWeight(String.valueOf(weight));
                        }
                        // Weight is among the fields copied from the local job, so the scaled
                        // server weight is discarded whenever the job already exists. Every field
                        // not copied takes the server value.
                        if (ResourceManager.getDb().sqlite().getJob(rs.getString("TICKETNO")) != null) {
                            JobsTable exisitingJob = ResourceManager.getDb().sqlite().getJob(rs.getString("TICKETNO"));
                            //maintain some status from PDA
                            job.setJobstatus(exisitingJob.getJobstatus());
                            job.setActualStart(exisitingJob.getActualStart());
                            job.setActualFinish(exisitingJob.getActualFinish());
                            job.setPda_tos(exisitingJob.getPda_tos());
                            job.setDelstart(exisitingJob.getDelstart());
                            job.setDelfinish(exisitingJob.getDelfinish());
                            job.setDel_tos(exisitingJob.getDel_tos());
                            job.setComplete(exisitingJob.getComplete());
                            job.setPdastatus(exisitingJob.getPdastatus());
                            job.setDsig(exisitingJob.getDsig());
                            job.setCsigcol(exisitingJob.getCsigcol());
                            job.setCsigdel(exisitingJob.getCsigdel());
                            job.setColname(exisitingJob.getColname());
                            job.setDelname(exisitingJob.getDelname());
                            job.setQty(exisitingJob.getQty());
                            job.setWeight(exisitingJob.getWeight());
                            job.setWeightticket(exisitingJob.getWeightticket());
                            job.setCustticket(exisitingJob.getCustticket());
                            job.setManticket(exisitingJob.getManticket());

                            ResourceManager.getDb().sqlite().updateJob(job);
                        }else{
                            // we shouldn't be here as the job would need to exist for us to edit it
                            System.out.println("We should not be here as the job should exist");
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    // Closed whether or not the refresh succeeded. The bulk download is skipped
                    // afterwards, so the manager is not needed again.
                    mysqlManager.close();
                }
                canGetJobs = false;
            }
            // Bulk download: each MySQL or Document row becomes a JobsTable, is marked picked up
            // on the server for ROADTRAK, and is upserted locally by ticket number.
            if (canGetJobs) {
                if (ResourceManager.getConfig().isMysql()) {
                    System.out.println("MYSQL Query");
                    try {
                        // Uppercasing the whole statement also uppercases its quoted literals. The
                        // vehicle and IMEI filters compare against UPPER() of the column and the
                        // date has no letters, so they still match.
                        ResultSet rs = mysqlManager.query(sql.toUpperCase());
                        int counter = 0;
                        while (rs.next()) {
                            // With a vehicle set, only the first row is taken. The vehicle query
                            // is ordered by START, so that is the earliest eligible job.
                            if (counter == jobsize && !ResourceManager.getSettings().getVehicle().equals("")) {
                                mysqlManager.close();
                                handler.sendMessage(msg);
                                return;
                            }

                            JobsTable job = new JobsTable(ResourceManager.getDb().parseInt(rs.getString("JOBNO")), ResourceManager.getDb().parseInt(rs.getString("TICKETNO")), rs.getString("JOBDATE"), rs.getString("INVNAME"), "", "", "", "", "", "", rs.getString("COMPLETE") , rs.getString("ACCOUNT"), "","","","","","",rs.getString("S_POSTCODE"),rs.getString("EWCCODE"),rs.getString("EWCDESC"),rs.getString("HAULIER"), ResourceManager.getDb().parseFloat(rs.getString("NETWGHT")),ResourceManager.getDb().parseFloat(rs.getString("GROSSWGHT")), ResourceManager.getDb().parseFloat(rs.getString("TAREWGHT")), rs.getString("DIRECTION"), rs.getString("JOBTYPE"), "", rs.getString("PRODCODE"),rs.getString("PRODDESC"),rs.getString("TICKETDATE"), "",rs.getString("VEHICLE"), "", "", rs.getString("PDASTATUS"), rs.getString("IMEI"),false,false,rs.getString("GEN_NOTE"),rs.getString("COLLADD"),rs.getString("SITEADD"),rs.getString("D_CONTACT"),rs.getString("D_PHONE"),rs.getString("D_MOBILE"),rs.getString("D_EMAIL"),rs.getString("S_CONTACT"),rs.getString("S_PHONE"),rs.getString("S_MOBILE"),rs.getString("S_EMAIL"),rs.getString("PAID_YN"),"","",rs.getString("SITEACCESS"),rs.getString("UNIT"),rs.getString("SICCODE"),rs.getString("DRIVER"),rs.getString("CUSTORDER"),rs.getString("WEIGHT"),rs.getString("PRICE"), ResourceManager.getDb().parseInt(rs.getString("TIMEALLOW")),rs.getString("TIMEPRICE"),rs.getString("TIMETOTS"),rs.getString("TIMEVAT"),rs.getString("TIMEUNIT"),rs.getString("PDA_TOS"),rs.getString("CUSTTICKET"),rs.getString("MANTICKET"),rs.getString("COSTPRICE1"),rs.getString("TAXRATE"), ResourceManager.getDb().parseFloat(rs.getString("HAULPRICE")),ResourceManager.getDb().parseFloat(rs.getString("ADDTOTAL")),rs.getString("QTY"), null, null, null, "", "", 0, "", "", "", rs.getString("JOB_DIRECTION"), rs.getString("CUSTSITE"), rs.getString("WEIGHTTICKET"), rs.getString("DESTSITE"), "0",	rs.getString("USERID"), "", "", rs.getBoolean("TURNAROUND"), rs.getString("D_WML"), rs.getString("S_WML"), rs.getString("D_W3W"), rs.getString("S_W3W"));
                            System.out.println("After create - " + job.getValues());
                            // As in the refresh path, this "P" survives only for new jobs; an
                            // existing job's status is copied over it below.
                            job.setPdastatus("P");
                            if (!job.getWeight().equals("")) {
                                float weight = Float.parseFloat(job.getWeight());
                                if (weight > 50){weight = weight / 1000;}
                                job.setWeight(String.valueOf(weight));
                            }
                            //for RoadTrak, mark the job as picked up
                            if (ResourceManager.getProgram().equals(Program.ROADTRAK)) mysqlManager.update("UPDATE JOB SET PDASTATUS = 'P', UPDATED = 1 WHERE ID = " + job.getTicketno());
                            // The local lookup uses TICKETNO; for ROADTRAK it is the same server
                            // ID as JOBNO.
                            if (ResourceManager.getDb().sqlite().getJob(rs.getString("TICKETNO")) != null) {
                                //If job exists it has been downloaded so we have been on the pda and merged job
                                JobsTable existingJob = ResourceManager.getDb().sqlite().getJob(rs.getString("TICKETNO"));
                                //maintain some status from PDA
                                job.setJobstatus(existingJob.getJobstatus());
                                job.setActualStart(existingJob.getActualStart());
                                job.setActualFinish(existingJob.getActualFinish());
                                job.setPda_tos(existingJob.getPda_tos());
                                job.setDelstart(existingJob.getDelstart());
                                job.setDelfinish(existingJob.getDelfinish());
                                job.setDel_tos(existingJob.getDel_tos());
                                job.setComplete(existingJob.getComplete());
                                job.setPdastatus(existingJob.getPdastatus());
                                job.setDsig(existingJob.getDsig());
                                job.setCsigcol(existingJob.getCsigcol());
                                job.setCsigdel(existingJob.getCsigdel());
                                job.setColname(existingJob.getColname());
                                job.setDelname(existingJob.getDelname());
                                job.setQty(existingJob.getQty());
                                job.setWeight(existingJob.getWeight());
                                job.setWeightticket(existingJob.getWeightticket());
                                job.setCustticket(existingJob.getCustticket());
                                job.setManticket(existingJob.getManticket());
                                ResourceManager.getDb().sqlite().updateJob(job);
                            } else {
                                ResourceManager.getDb().sqlite().addJob(job);
                            }
                            // Counted only after a row is stored. With a vehicle set, the check at
                            // the top of the loop therefore ends the run as soon as a second row
                            // appears.
                            counter++;
                        }
                        // Reached when the rows run out before the cap; the capped exit closes the
                        // manager itself.
                        mysqlManager.close();
                    } catch (Exception e) {
                        // A failure stops the download at that row. Jobs stored before it stay,
                        // and message 6 is still sent at the end of run.
                        System.out.println("DOWNLOAD THREAD ERROR");
                        e.printStackTrace();
                    }
                } else {
                    System.out.println("Normal Query");
                    // The Document path sends the query as built, without uppercasing it.
                    Document doc = ResourceManager.getDb().query(sql);
                    if (doc != null) {
                        ArrayList<HashMap<String, String>> queryList = ResourceManager.getDb().getList(doc);
                        if (queryList.size() > 0) {
                            int counter = 0;
                            for (HashMap<String, String> row : queryList) {
                                // A row whose "response" is "Connection Timeout" aborts the whole
                                // download: the UI handler gets code 0 with a message and the
                                // caller gets code 6. Any other response value falls through and
                                // is treated as a job row.
                                if(row.get("response") != null){
                                    if(row.get("response").equals("Connection Timeout")){
                                        Message msg_error = ResourceManager.getUiHandler().obtainMessage(0);
                                        msg_error.obj = "Connection Error, Please check Settings or try again.";
                                        ResourceManager.getUiHandler().sendMessage(msg_error);
                                        handler.sendMessage(msg);
                                        return;
                                    }
                                }
                                System.out.println("Get Response");
                                // Same one-row cap as the MySQL path. getSQL() orders by START
                                // only when vehicle allocation is also on, so otherwise the row
                                // kept is whichever comes first.
                                if (counter == jobsize && !ResourceManager.getSettings().getVehicle().equals("")) {
                                    handler.sendMessage(msg);
                                    return;
                                }
                                // Single quotes are removed from these four texts, e.g. "Don't
                                // block" becomes "Dont block"; null and empty values pass through
                                // unchanged.
                                String direction = row.get("DIRECTION");
                                if (direction != null && !direction.equals("")) direction = direction.replace("'", "");
                                String haulnotes = row.get("HAULNOTES");
                                if (haulnotes != null && !haulnotes.equals(""))
                                    haulnotes = haulnotes.replace("'", "");
                                String genNotes = row.get("GEN_NOTE");
                                if (genNotes != null && !genNotes.equals(""))
                                    genNotes = genNotes.replace("'", "");
                                String siteAccess = row.get("SITEACCESS");
                                if (siteAccess != null && !siteAccess.equals(""))
                                    siteAccess = siteAccess.replace("'", "");
                                // A missing or empty TURNAROUND means false. Otherwise the text is
                                // parsed as an integer, e.g. "1", and converted with intToBool;
                                // non-integer text throws NumberFormatException.
                                String tAround = row.get("TURNAROUND");
                                boolean turnaround;
                                if(tAround == null || tAround.isEmpty()){
                                    turnaround = false;
                                }else{
                                    turnaround = ResourceManager.getDb().sqlite().intToBool(Integer.parseInt(tAround)) ;
                                }

                                // Same argument layout as the MySQL rows, but the cleaned texts
                                // and the parsed turnaround replace the raw columns.
                                JobsTable job = new JobsTable(ResourceManager.getDb().parseInt(row.get("JOBNO")), ResourceManager.getDb().parseInt(row.get("TICKETNO")), row.get("JOBDATE"), row.get("INVNAME"), "", "", "", "", "", "", row.get("COMPLETE") , row.get("ACCOUNT"), "","","","","","",row.get("S_POSTCODE"),row.get("EWCCODE"),row.get("EWCDESC"),row.get("HAULIER"), ResourceManager.getDb().parseFloat(row.get("NETWGHT")),ResourceManager.getDb().parseFloat(row.get("GROSSWGHT")), ResourceManager.getDb().parseFloat(row.get("TAREWGHT")), direction, row.get("JOBTYPE"), "", row.get("PRODCODE"),row.get("PRODDESC"),row.get("TICKETDATE"), "",row.get("VEHICLE"), "", haulnotes, row.get("PDASTATUS"), row.get("IMEI"),false,false,genNotes,row.get("COLLADD"),row.get("SITEADD"),row.get("D_CONTACT"),row.get("D_PHONE"),row.get("D_MOBILE"),row.get("D_EMAIL"),row.get("S_CONTACT"),row.get("S_PHONE"),row.get("S_MOBILE"),row.get("S_EMAIL"),row.get("PAID_YN"),"","",siteAccess,row.get("UNIT"),row.get("SICCODE"),row.get("DRIVER"),row.get("CUSTORDER"),row.get("WEIGHT"),row.get("PRICE"), ResourceManager.getDb().parseInt(row.get("TIMEALLOW")),row.get("TIMEPRICE"),row.get("TIMETOTS"),row.get("TIMEVAT"),row.get("TIMEUNIT"),row.get("PDA_TOS"),row.get("CUSTTICKET"),row.get("MANTICKET"),row.get("COSTPRICE1"),row.get("TAXRATE"), ResourceManager.getDb().parseFloat(row.get("HAULPRICE")),ResourceManager.getDb().parseFloat(row.get("ADDTOTAL")),row.get("QTY"), null, null, null, "", "", 0, "", "", "", row.get("JOB_DIRECTION"), row.get("CUSTSITE"), row.get("WEIGHTTICKET"), row.get("DESTSITE"), "0",	row.get("USERID"), "", "", turnaround, row.get("D_WML"), row.get("S_WML"), row.get("D_W3W"), row.get("S_W3W"));
                                System.out.println("After create - " + job.getValues());
                                job.setPdastatus("P");
                                if (!job.getWeight().equals("")) {
                                    float weight = Float.parseFloat(job.getWeight());
                                    if (weight > 50){weight = weight / 1000;}
                                    job.setWeight(String.valueOf(weight));
                                }
                                //for RoadTrak, mark the job as picked up
                                if (ResourceManager.getProgram().equals(Program.ROADTRAK)) ResourceManager.getDb().query("UPDATE JOB SET PDASTATUS = 'P' WHERE ID = " + job.getTicketno());
                                // Upsert by ticket number; an existing job keeps its device-side
                                // fields, weight included.
                                if(ResourceManager.getDb().sqlite().getJob(row.get("TICKETNO")) != null) {
                                    //If job exists it has been downloaded so we have been on the pda and merged job
                                    JobsTable existingJob = ResourceManager.getDb().sqlite().getJob(row.get("TICKETNO"));
                                    //maintain some status from PDA
                                    job.setJobstatus(existingJob.getJobstatus());
                                    job.setActualStart(existingJob.getActualStart());
                                    job.setActualFinish(existingJob.getActualFinish());
                                    job.setPda_tos(existingJob.getPda_tos());
                                    job.setDelstart(existingJob.getDelstart());
                                    job.setDelfinish(existingJob.getDelfinish());
                                    job.setDel_tos(existingJob.getDel_tos());
                                    job.setComplete(existingJob.getComplete());
                                    job.setPdastatus(existingJob.getPdastatus());
                                    job.setDsig(existingJob.getDsig());
                                    job.setCsigcol(existingJob.getCsigcol());
                                    job.setCsigdel(existingJob.getCsigdel());
                                    job.setColname(existingJob.getColname());
                                    job.setDelname(existingJob.getDelname());
                                    job.setQty(existingJob.getQty());
                                    job.setWeight(existingJob.getWeight());
                                    job.setWeightticket(existingJob.getWeightticket());
                                    job.setCustticket(existingJob.getCustticket());
                                    job.setManticket(existingJob.getManticket());
                                    ResourceManager.getDb().sqlite().updateJob(job);
                                }else {
                                    ResourceManager.getDb().sqlite().addJob(job);
                                }
                                counter++;
                            }
                        }else{
                            // An empty list is reported to the UI as no jobs found, and message 6
                            // still follows at the end of run.
                            Message msg_error = ResourceManager.getUiHandler().obtainMessage(0);
                            msg_error.obj = "Job/s Not Found";
                            ResourceManager.getUiHandler().sendMessage(msg_error);
                        }
                    }else{
                        // A null Document is reported to the UI as a search error.
                        Message msg_error = ResourceManager.getUiHandler().obtainMessage(0);
                        msg_error.obj = "error searching for job";
                        ResourceManager.getUiHandler().sendMessage(msg_error);
                    }
                }
            }
        }
        // Reached by every path that did not return early, including the Firebird branch and any
        // path whose errors were only printed.
        handler.sendMessage(msg);
    }

    /**
     * Builds the job query for the current program and returns null for any other. For ROADTRAK
     * with MySQL it first brings the server's JOB table up to the expected columns through
     * mysqlManager, so run() must set that before calling.
     */
    private String getSQL(){
        if(ResourceManager.getProgram().equals(Program.SERVTRAK)){
            return "SELECT JOBNO, PDASTATUS, IMEI FROM JOB";
        }else if(ResourceManager.getProgram().equals(Program.BANKSMAN)){
            // BANKSMAN selects inward or skip jobs dated from four hours before construction,
            // whose HAULNOTES are empty, null, or mention an edit by this device's IMEI.
            String qry = "SELECT TICKETNO, JOBDATE, INVNAME,INVADD1, INVADD2, INVADD3, INVADD4,INVADD5, INVPOSTCODE, COMPLETE, ACCOUNT, SITE_NAME, SITEADD1, SITEADD2, SITEADD3,"
                    + "SITEADD4, SITEADD5, S_POSTCODE, EWCCODE, EWCDESC, HAULIER, NETWGHT, GROSSWGHT,TAREWGHT, DIRECTION, JOBTYPE, RECYCLENAME, PRODCODE, PRODDESC, "
                    + "TICKETDATE, CONTAINER,VEHICLE, SKIPJOB, HAULNOTES FROM JOB WHERE JOBDATE >= '";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
            // For example, a thread built at 14:30 gives that day's 10:30:00 as the bound, in
            // yyyy-MM-dd HH:mm:ss form.
            qry += sdf.format(calendar.getTime()) ;
            qry += "' AND DIRECTION IN ";
            qry += " ('INWARD', 'SKIP')" + " AND (CONTAINS(LOWER(HAULNOTES), '*job edited by "+ ResourceManager.getIMEI()+"*'" +
                    ") OR HAULNOTES = '' OR HAULNOTES IS NULL)";

            // The weight setting limits results to jobs with both a tare and a gross weight above
            // zero.
            if (ResourceManager.getSettings().isBanksman_weight()) qry += " AND TAREWGHT > 0 AND GROSSWGHT > 0";
            return qry;
        }else if(ResourceManager.getProgram().equals(Program.ROADTRAK)){
            //If MySQL then lets update the table
            if(ResourceManager.getConfig().isMysql()){
                // Lists the JOB table's columns in the configured schema. The schema name goes
                // through quoteLiteral because it sits inside quotes.
                String check = "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = '"+quoteLiteral(ResourceManager.getConfig().getMysql_dbname())+"' AND TABLE_NAME = 'JOB' ORDER BY TABLE_NAME, ORDINAL_POSITION";
                try{
                    ResultSet rs = mysqlManager.query(check);
                    // Each expected field maps to a flag, set true below when a column of the same
                    // name, ignoring case, is found.
                    HashMap<JobsTable.MysqlField, Boolean> fields = JobsTable.databaseValidateFields();
                    for (Map.Entry<JobsTable.MysqlField, Boolean> field : fields.entrySet()){
                        // The cursor is rewound before the first row for each expected field so
                        // every field is checked against the whole column list. This needs a
                        // scrollable ResultSet.
                        rs.beforeFirst();
                        while(rs.next()){
                            if(rs.getString("COLUMN_NAME").equalsIgnoreCase(field.getKey().getField_name()))
                                field.setValue(true);
                        }
                    }
                    // Each expected field still false is added with a statement of the form "ALTER
                    // TABLE <db>.JOB ADD <name> <type> DEFAULT <value> <nullable>;". The DEFAULT
                    // part is included only when a default is given.
                    for (Map.Entry<JobsTable.MysqlField, Boolean> field : fields.entrySet()){
                        if(!field.getValue()){
                            //need to add this to the DB
                            String amend = "ALTER TABLE "+ResourceManager.getConfig().getMysql_dbname()+".JOB ADD "+field.getKey().getField_name()+ " "+ field.getKey().getColumn_type();
                            if(!field.getKey().getDefault_value().equalsIgnoreCase("")) amend += " DEFAULT " + field.getKey().getDefault_value();
                            amend += " "+ field.getKey().getNullable() + ";";
                            mysqlManager.update(amend);
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                System.out.println("MySQL Manager is closed : " + mysqlManager.isClosed());
            }
            // The aliases rename server columns to the keys run() reads. For example, ID becomes
            // both TICKETNO and JOBNO, and NETTWGT becomes NETWGHT.
            String qry = "SELECT ID AS TICKETNO, ID AS JOBNO, START AS JOBDATE, NAME AS INVNAME, S_POSTCODE, EWCCODE, EWCDESC, HAULIER, NETTWGT AS NETWGHT," +
                    " GROSSWGT AS GROSSWGHT, TAREWGT AS TAREWGHT, DIRECTIONS AS DIRECTION, JOBCODE AS JOBTYPE, PRODCODE, PRODDESC, START AS TICKETDATE, " +
                    "RESOURCENAME AS VEHICLE, EXTRACOMMENTS AS GEN_NOTE, COLLADD, SITEADD, D_CONTACT, D_PHONE, D_MOBILE, D_EMAIL, S_CONTACT, S_PHONE, " +
                    "S_MOBILE, S_EMAIL, PAID_YN, ACTUALSTART, ACTUALFINISH, SITEACCESS, UNIT, SICCODE, DRIVER, CUSTORDER, WEIGHT, PRICE, TIMEALLOW,  " +
                    "TIMEPRICE, TIMETOTS, TIMEVAT, TIMEUNIT, PDA_TOS, CUSTTICKET, IMEI, PDASTATUS, WEIGHTICKET as WEIGHTTICKET, MANTICKET, COSTPRICE1," +
                    "  TAXRATE, HAULPRICE, ADDTOTAL, QTY, COMPLETE, ACCOUNT, DIRECTION AS JOB_DIRECTION, CUSTSITE, DESTSITE, USERID, TURNAROUND," +
                    " D_WML, S_WML, D_W3W, S_W3W from job";
            // With a vehicle set and vehicle allocation on, this selects that vehicle's open jobs
            // starting up to the end of today, excluding status Q and C, earliest first. Otherwise
            // it selects jobs for this device's IMEI with status R.
            if(!ResourceManager.getSettings().getVehicle().equals("") && ResourceManager.getSettings().isVehicle_alloc()){
                qry += " WHERE START <= '"+date+" 23:59:59' AND PDASTATUS NOT IN ('Q', 'C') AND UPPER(RESOURCENAME) = '"+ quoteLiteral(ResourceManager.getSettings().getVehicle()) + "' AND COMPLETE = 'N'";
                qry += " ORDER BY START";
            }else{
                qry += " WHERE UPPER(IMEI) = '" + quoteLiteral(ResourceManager.getIMEI().toUpperCase()) +"' AND PDASTATUS='R'";
            }
            return qry;
        }
        return null;
    }

    /**
     * Escapes a value for use inside single quotes by doubling each quote, so AB'C becomes AB''C.
     * Under MySQL it first doubles backslashes, so a\b becomes a\\b, and doing this before the
     * quote step keeps the two from interfering. Null returns null, which concatenation turns into
     * the text "null".
     */
    private static String quoteLiteral(String value) {
        if (value == null) return null;
        String escaped = value;
        if (ResourceManager.getConfig().isMysql()) escaped = escaped.replace("\\", "\\\\");
        return escaped.replace("'", "''");
    }

    /**
     * Filled during run() before message 6 is sent. It is null unless the ROADTRAK pruning ran,
     * and empty if that pruning removed nothing.
     */
    public String getHelperText(){
        return helperText;
    }
}
