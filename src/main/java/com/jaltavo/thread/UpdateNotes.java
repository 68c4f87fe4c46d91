/*
 * Writes the selected job's haul notes to the server by ticket number, then deletes that ticket's
 * JOBITEMS rows.
 */
package com.jaltavo.thread;

import android.os.Handler;
import android.os.Message;

import com.jaltavo.init.ResourceManager;

public class UpdateNotes extends Thread {

    private Handler handler;

    public UpdateNotes(Handler handler){
        this.handler = handler;
    }


    public void run() {
        try {
            String notes = ResourceManager.getSelectedJob().getHaulnotes();
            // escape single quotes so free-text notes cannot break out of the SQL literal
            if (notes != null) {
                notes = notes.replace("'", "''");
            }
            String qry = "UPDATE JOB SET HAULNOTES = '" + notes + "' WHERE TICKETNO = " + ResourceManager.getSelectedJob().getTicketno();
            ResourceManager.getDb().query(qry);

            ResourceManager.getDb().query("DELETE FROM JOBITEMS WHERE TICKETNO = " + ResourceManager.getSelectedJob().getTicketno());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Message 8 is sent even when a query threw, since it comes after the catch.
        Message msg = handler.obtainMessage(8);
        handler.sendMessage(msg);
    }
}
