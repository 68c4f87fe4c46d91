/*
 * Stamps the selected job with the current time as its start, both on the job object and on the
 * server. Status 5 sets DELSTART with PDASTATUS E, and any other status sets ACTUALSTART with S.
 * The MySQL route writes straight to the server and also sets UPDATED to 1. The other route
 * refreshes the local SQLite copy before sending the update through DBManager.
 */
package com.jaltavo.thread;

import android.content.Context;

import com.jaltavo.handlers.MysqlManager;
import com.jaltavo.init.ResourceManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StartTimer extends Thread {
    Context context;
    public StartTimer(Context context){
        this.context = context;
    }

    public void run () {
        // Locale.ENGLISH keeps the stamp in this text pattern whatever the device locale, and
        // StopTimer parses the same pattern.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String startTime = dateFormat.format(new Date());
        String field = "ACTUALSTART";
        String key = "S";

        if (ResourceManager.getSelectedJob().getJobstatus() == 5) {
            ResourceManager.getSelectedJob().setDelstart(startTime);
            key = "E";
            field = "DELSTART";
        } else {
            ResourceManager.getSelectedJob().setActualStart(startTime);
        }

        try {
            String query = "UPDATE JOB SET " + field + " = '"+startTime+"', PDASTATUS = '"+key+"' WHERE ID = "+ ResourceManager.getSelectedJob().getTicketno();
            if(ResourceManager.getConfig().isMysql()) {
                query = "UPDATE JOB SET " + field + " = '"+startTime+"', PDASTATUS = '"+key+"', UPDATED = 1 WHERE ID = "+ ResourceManager.getSelectedJob().getTicketno();
                MysqlManager mysqlManager = new MysqlManager(ResourceManager.getConfig());
                mysqlManager.update(query);
                mysqlManager.close();

            } else {
                ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
                ResourceManager.getDb().queryStatus( ResourceManager.getDb().query(query));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
