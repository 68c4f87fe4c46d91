/*
 * Stamps the selected job's finish time, writes it and the CSIG, CSIG_DEL and DSIG images to the
 * server, and has the server recompute PDA_TOS and DEL_TOS in minutes. It then works out the same
 * minutes locally on the job object. Status 6 ends the delivery leg with PDASTATUS U, and any
 * other status ends the first leg with F. Config picks a direct MySQL connection or DBManager.
 * Every step shares one try block, so an exception in a server write also skips the local minute
 * calculation.
 */
package com.jaltavo.thread;

import android.content.Context;

import com.jaltavo.handlers.MysqlManager;
import com.jaltavo.init.ResourceManager;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class StopTimer extends Thread {
    Context context;
    private List<String> fileList = new ArrayList<>();

    public StopTimer(Context context){
        this.context = context;
    }

    /**
     * Doubles backslashes, then single quotes, so a\'b becomes a\\''b; null passes through.
     */
    private static String mysqlText(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

    private void listDir(File dir) {
        File[] files = dir.listFiles();
        fileList.clear();

        if (files.length > 0) {
            for (File file : files) {
                fileList.add(file.getName());
            }
        }
    }

    public void run () {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String finishTime = dateFormat.format(new Date());
        System.out.println(finishTime);

        try {
            String field = "ACTUALFINISH";
            String key = "F";
            if (ResourceManager.getSelectedJob().getJobstatus() == 6) {
                ResourceManager.getSelectedJob().setDelfinish(finishTime);
                field = "DELFINISH";
                key = "U";
            } else {
                ResourceManager.getSelectedJob().setActualFinish(finishTime);

                // With vehicle allocation on, an INWARD job with a non-empty Ewccode gets
                // TPEMAILREQ = 'Y' by job number. This goes through DBManager even on the MySQL
                // route, and failures are only logged.
                if(ResourceManager.getSettings().isVehicle_alloc()){
                    try {
                        if (ResourceManager.getSelectedJob().getJob_direction().equals("INWARD"))
                            if(ResourceManager.getSelectedJob().getEwccode() != null && !ResourceManager.getSelectedJob().getEwccode().isEmpty())
                                ResourceManager.getDb().query("UPDATE JOB SET TPEMAILREQ = 'Y' WHERE ID = " + ResourceManager.getSelectedJob().getJobno());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            String query = "UPDATE JOB SET " + field + " = '"+finishTime+"', PDASTATUS = '"+key+"' WHERE ID = "+ ResourceManager.getSelectedJob().getTicketno();

            // The finish stamp, the image blobs with escaped names, and the minutes update run in
            // that order on one connection.
            if(ResourceManager.getConfig().isMysql()) {
                query = "UPDATE JOB SET " + field + " = '"+finishTime+"', PDASTATUS = '"+key+"', UPDATED = 1 WHERE ID = "+ ResourceManager.getSelectedJob().getTicketno();
                MysqlManager mysqlManager = new MysqlManager(ResourceManager.getConfig());
                mysqlManager.update(query);

                mysqlManager.insertImage("UPDATE JOB SET CSIG = ?, CSIG_DEL = ?, DSIG = ?, CSIG_NAME_DEL = '" + mysqlText(ResourceManager.getSelectedJob().getDelname()) + "', CSIG_NAME='" + mysqlText(ResourceManager.getSelectedJob().getColname()) + "', UPDATED = 1 WHERE ID="+ResourceManager.getSelectedJob().getJobno(),
                        ResourceManager.getSelectedJob().getCsigcol(),
                        ResourceManager.getSelectedJob().getCsigdel(),
                        ResourceManager.getSelectedJob().getDsig(),
                        ResourceManager.getConfig());

                // Must follow the finish stamp, because TIMESTAMPDIFF reads the start and finish
                // columns already stored in the row.
                query = "UPDATE JOB SET PDA_TOS = TIMESTAMPDIFF(SQL_TSI_MINUTE,ACTUALSTART,ACTUALFINISH), DEL_TOS = TIMESTAMPDIFF(SQL_TSI_MINUTE,DELSTART,DELFINISH), UPDATED = 1  WHERE ID = "+ ResourceManager.getSelectedJob().getTicketno();
                mysqlManager.update(query);

                mysqlManager.close();
            } else {
                // The minutes update is sent only if queryStatus reports that the finish update
                // succeeded.
                if(ResourceManager.getDb().queryStatus(ResourceManager.getDb().query(query))) {
                    query = "UPDATE JOB SET PDA_TOS = TIMESTAMPDIFF(SQL_TSI_MINUTE,ACTUALSTART,ACTUALFINISH), DEL_TOS = TIMESTAMPDIFF(SQL_TSI_MINUTE,DELSTART,DELFINISH)  WHERE ID = "+ ResourceManager.getSelectedJob().getTicketno();
                    ResourceManager.getDb().queryStatus(ResourceManager.getDb().query(query));
                }
            }

            Date accstart = null;
            Date accfinish = null;
            Date delstart = null;
            Date delfinish = null;

            // Each stamp is parsed on its own, so an unset or malformed stamp leaves only its own
            // Date null.
            try {
                accstart  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).parse(ResourceManager.getSelectedJob().getActualStart());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                accfinish  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).parse(ResourceManager.getSelectedJob().getActualFinish());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                delstart  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).parse(ResourceManager.getSelectedJob().getDelstart());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                delfinish  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).parse(ResourceManager.getSelectedJob().getDelfinish());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Minutes are truncated: a start of 08:00:00 and a finish of 08:45:30 on the same day
            // give 2,730,000 ms, which becomes 45. A pair with a missing stamp stays 0.
            long accDiff = 0;
            long delDiff = 0;

            if(accstart != null && accfinish != null){
                accDiff = accfinish.getTime() - accstart.getTime();
                accDiff = TimeUnit.MILLISECONDS.toMinutes(accDiff);
            }

            if(delstart != null && delfinish != null){
                delDiff = delfinish.getTime() - delstart.getTime();
                delDiff = TimeUnit.MILLISECONDS.toMinutes(delDiff);
            }

            // Both fields are overwritten each time, so finishing one leg also recomputes the
            // other leg from its stamps, or sets it to 0.
            ResourceManager.getSelectedJob().setPda_tos(String.valueOf(accDiff));
            ResourceManager.getSelectedJob().setDel_tos(String.valueOf(delDiff));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
