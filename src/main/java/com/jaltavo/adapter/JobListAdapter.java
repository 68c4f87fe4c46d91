/*
 * Builds the rows of a job list from JobsTable records, with content that depends on the program
 * held by ResourceManager: RoadTrak, Banksman or ServTrak. On first inflation getView picks which
 * section is visible and which layout gets the background colour, then caches the views in a
 * ViewHolder. Every later call rebinds the row from the job at its position. Status codes from
 * getPdastatus drive both the colour and the status text. In multi-item mode the product and
 * quantity come from job item rows read from the SQLite store through ResourceManager.
 */
package com.jaltavo.adapter;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltavo.base.R;
import com.jaltavo.configuration.Program;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.tables.JobItemsTable;
import com.jaltavo.tables.JobsTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class JobListAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Kept by reference, so the caller's list, not a copy, supplies every row.
     */
    private List<JobsTable> jobsList;
    public JobListAdapter(Activity activity, List<JobsTable> jobList) {

        this.activity = activity;
        this.jobsList =  jobList;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        try {
            return jobsList.size();
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public Object getItem(int i) {
        return jobsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are positions, so an id names a slot in the list rather than a particular job.
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View vi = view;



        ViewHolder holder;

        // This setup runs once per inflated row; the visible section and the coloured container
        // chosen here stay with the row whenever it is recycled.
        if (view == null) {
            vi = inflater.inflate(R.layout.midweigh_job_list, viewGroup, false);
            holder = new ViewHolder();

            // Fall back to RoadTrak when no program has been chosen yet
            if(ResourceManager.getProgram() == null){ ResourceManager.setProgram(Program.ROADTRAK); }
            // Only the current program's section is made visible; ServTrak matches neither test,
            // so no section's visibility is changed for it.
            if (ResourceManager.getProgram().equals(Program.ROADTRAK)){
                vi.findViewById(R.id.rlRoadtrak).setVisibility(View.VISIBLE);
            }else if (ResourceManager.getProgram().equals(Program.BANKSMAN)){
                vi.findViewById(R.id.rlBanksman).setVisibility(View.VISIBLE);
            }


            holder.txt_Cust1 = (TextView) vi.findViewById(R.id.txt_jj_cust);
            holder.txt_address = (TextView) vi.findViewById(R.id.txt_jj_Add);
            holder.txt_Job1 = (TextView) vi.findViewById(R.id.txt_jj_Jobno);
            holder.txt_Date1 = (TextView) vi.findViewById(R.id.txt_jj_Ddate);
            holder.txt_prodname1 = (TextView) vi.findViewById(R.id.txt_jj_Prod);
            holder.txt_qty = (TextView) vi.findViewById(R.id.txt_jj_qty);
            holder.txt_contact = (TextView) vi.findViewById(R.id.txt_jj_contact);
            holder.txt_complete = (TextView) vi.findViewById(R.id.txt_Complete);
            holder.txt_address2 = (TextView) vi.findViewById(R.id.txt_jj_Add2);
            holder.txt_po = (TextView) vi.findViewById(R.id.txt_jj_po);
            holder.txt_ewc = (TextView) vi.findViewById(R.id.txt_jj_ewc);
            holder.txt_desc = (TextView) vi.findViewById(R.id.txt_jj_desc);

            holder.item_ticket_no =     (TextView) vi.findViewById(R.id.item_ticket_no);
            holder.item_status =        (TextView) vi.findViewById(R.id.item_status);
            holder.item_waste_desc =    (TextView) vi.findViewById(R.id.item_waste_desc);
            holder.item_customer =      (TextView) vi.findViewById(R.id.item_customer);
            holder.item_registration =  (TextView) vi.findViewById(R.id.item_reg);

            // RoadTrak colours its own section, while every other program, ServTrak included,
            // colours the view with id container.
            if(ResourceManager.getProgram().equals(Program.ROADTRAK)){
                holder.container = (RelativeLayout) vi.findViewById(R.id.rlRoadtrak);
            }else{
                holder.container = (RelativeLayout) vi.findViewById(R.id.container);
            }


            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }


        final JobsTable jb = jobsList.get(i);

        // The program is checked again at bind time to decide which holder fields get filled.
        if (ResourceManager.getProgram().equals(Program.ROADTRAK)){
            holder.txt_Job1.setText("" + jb.getJobno());
            holder.txt_Cust1.setText(Html.fromHtml(jb.getInvname()));
            // An empty date clears whatever date a recycled row showed before.
            if (!jb.getJobdate().equals("")) {
                try {
                    holder.txt_Date1.setText(jb.getJobdate());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.txt_Date1.setText("");
            }


            // Z turns the row dark red, T white, and any other status light blue; every case sets
            // a colour, so a recycled row never keeps the previous job's background.
            if(jb.getPdastatus().equals("Z")){
                holder.container.setBackgroundColor(activity.getResources().getColor(android.R.color.holo_red_dark));
            }else if(jb.getPdastatus().equals("T")){
                holder.container.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
            }else{
                holder.container.setBackgroundColor(activity.getResources().getColor(android.R.color.holo_blue_light));
            }

            if(ResourceManager.getSettings().isMultiitem()){
                // Item rows are read from the database on every bind. For items A with qty 2 and B
                // with qty 3, the row shows "A, B, " and "5"; with no items it shows an empty
                // product and 0.
                List<JobItemsTable> jobItems = ResourceManager.getDb().sqlite().getJobItems(jb.getJobno());
                String items = "";
                int totQty = 0;

                for (JobItemsTable jobItem :jobItems) {
                    items = items + jobItem.getProdcode() + ", ";
                    totQty+= jobItem.getQty();
                }
                holder.txt_prodname1.setText(items);
                holder.txt_qty.setText(String.valueOf(totQty));
            }else{
                holder.txt_prodname1.setText(jb.getProdcode());
                // Single-item mode prefixes the quantity with "Qty: ", unlike the bare total
                // above.
                holder.txt_qty.setText("Qty: "+jb.getQty());
            }

            holder.txt_contact.setText(jb.getD_contact());
            holder.txt_address.setText("Collect: "+jb.getColladd());
            holder.txt_address2.setText("Deliver:"+jb.getSiteadd());
            holder.txt_complete.setText(Html.fromHtml(jb.getHtmlComplete()));
            holder.txt_po.setText(jb.getCustorder());
            holder.txt_ewc.setText(jb.getEwccode());
            holder.txt_desc.setText(jb.getEwcdesc());

        }else if (ResourceManager.getProgram().equals(Program.BANKSMAN)){

            String status = "";
             // P, B and T map to readable labels; any other code is shown raw after a fallback
             // message.
             switch (jb.getPdastatus()){
                case "P":
                    status = "New";
                    break;

                case "B":
                    status = "In Progress";
                    break;

                case "T":
                    status = "Complete (Ready to Sync)";
                    break;

                default:
                    status = "Something went Wrong "+jb.getPdastatus();
                    break;
             }
             holder.item_status.setText(status);

            // Haul notes hold the id of the device working the job
            if(jb.getPdastatus().equals("B")){
                holder.container.setBackgroundColor(activity.getResources().getColor(android.R.color.white));

            }else if(jb.getHaulnotes().contains(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID))){
                // Reached only when the status is not B. The device's ANDROID_ID is read from
                // Settings.Secure and looked for in the haul notes.
                holder.container.setBackgroundColor(activity.getResources().getColor(android.R.color.holo_green_dark));

            }else if(!jb.getHaulnotes().equals("") && !jb.getHaulnotes().contains(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID))){
                // Non-empty haul notes that do not contain this device's id mark the row light
                // red.
                holder.container.setBackgroundColor(activity.getResources().getColor(android.R.color.holo_red_light));

            }else{
                // Empty haul notes with a status other than B leave the row light blue.
                holder.container.setBackgroundColor(activity.getResources().getColor(android.R.color.holo_blue_light));
            }

            holder.item_ticket_no.setText(String.valueOf(jb.getTicketno()));
            holder.item_customer.setText(jb.getInvname());
            holder.item_waste_desc.setText(jb.getEwcdesc());
            holder.item_registration.setText(jb.getVehicle());
        } else if (ResourceManager.getProgram().equals(Program.SERVTRAK)) {

            String status = jb.getPdastatus();
            // For job number 42 the ticket text starts with [42], followed directly by the IMEI
            // value.
            String ticketNo = "["+jb.getJobno()+"]"+jb.getImei();

            holder.item_ticket_no.setText(ticketNo);
            holder.item_status.setText(status);

            // Nothing in this adapter makes these three views visible again, so a recycled row
            // keeps them hidden.
            holder.item_waste_desc.setVisibility(View.GONE);
            holder.item_customer.setVisibility(View.GONE);
            holder.item_registration.setVisibility(View.GONE);



        } else {
            // With no matching program, the row is returned with its inflated or recycled contents
            // unchanged.
            System.err.println("JobListAdapter program not sett");
        }


        return vi;
    }

    private String stringToDate(String aDate, String aFormat) {

        String stringDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat(aFormat);
        try {
            Date date = sdf.parse(aDate);
            stringDate = DateFormat.format("dd-mm-yyyy", date).toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return stringDate;
    }


    /**
     * The txt_ fields are written only by the RoadTrak branch; the item_ fields are written by the
     * Banksman and ServTrak branches.
     */
    private class ViewHolder {
        TextView txt_Cust1;
        TextView txt_address;
        TextView txt_Job1;
        TextView txt_Date1;
        TextView txt_prodname1;
        TextView txt_qty;
        TextView txt_complete;
        TextView txt_contact;
        TextView txt_address2;
        TextView txt_po;
        TextView txt_ewc;
        TextView txt_desc;
        /**
         * Set once at inflation: the RoadTrak section or the view with id container, depending on
         * the program at that moment.
         */
        RelativeLayout container;

        TextView item_ticket_no, item_status, item_waste_desc, item_customer, item_registration;

    }

}
