/*
 * Shows the main job list. It lays out the drawer and list, optionally offers a vehicle picker,
 * and starts worker threads to download, sync or delete jobs, whose results go to the handler
 * created with JobDetail as its class. Choosing a different vehicle saves it in settings, clears
 * all local jobs, reloads the list and uploads settings. Intent extras can trigger a sync, a job
 * download or a turnaround sync on arrival by firing drawer actions. Leaving for Options or the
 * in-app walkaround screen quits the shared UI thread, and confirming exit ends the process.
 */
package com.jaltavo.roadtrak;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.jaltavo.configuration.PermissionRequest;
import com.jaltavo.handlers.HandlerRequest;
import com.jaltavo.init.HelperProgressDialog;
import com.jaltavo.init.InitLayout;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.tables.JobsTable;
import com.jaltavo.tables.VehicleTable;
import com.jaltavo.thread.BtnDownloadThread;
import com.jaltavo.thread.BtnSyncThread;
import com.jaltavo.thread.DeleteJob;
import com.jaltavo.thread.UploadSettings;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.recruit_lifestyle.android.widget.SweetAlertDialog;

public class Roadtrak extends Activity
        implements NavigationView.OnNavigationItemSelectedListener,
        AppCompatCallback, AdapterView.OnItemLongClickListener, View.OnClickListener {

    private Handler handler;
    private Activity activity;
    private Context context;

    /**
     * Receives UploadSettings replies. Returning false leaves each message to the handler's
     * default handling, which does nothing for a plain Handler.
     */
    private Handler localHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    /**
     * Request code passed with the storage permission request.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 1;

    private Button btnGet;
    private Button btnSync;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PermissionRequest.requestPermissionStorage(this, MY_PERMISSIONS_REQUEST_WRITE_STORAGE);

        InitLayout.initLayout(this, this, savedInstanceState, R.layout.roadtrak,
                R.id.toolbar, R.id.drawer_layout, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close, R.id.nav_view);


        // Created before linkLayouts, which receives it.
        handler = HandlerRequest.createHandler(this, JobDetail.class);
        context = this;
        activity = this;

        InitLayout.linkLayouts(this, R.id.jobList, R.id.main_swipe, 1, handler);

        ResourceManager.getJobListView().setOnItemLongClickListener(this);

        ResourceManager.setSpVehicle_select((Spinner) findViewById(R.id.item_vehicle_select));
        ResourceManager.setLlVehicleSelect((LinearLayout) findViewById(R.id.llVehicle_select));

        btnGet = (Button)findViewById(R.id.btnGetJobs);
        btnSync = (Button)findViewById(R.id.btnSyncJobs);

        btnGet.setOnClickListener(this);
        btnSync.setOnClickListener(this);

        // Without vehicle allocation, the picker row is hidden and no adapter or listener is set.
        if (!ResourceManager.getSettings().isVehicle_alloc()) {
            ResourceManager.getLlVehicleSelect().setVisibility(View.GONE);
        } else {
            ArrayList<HashMap<String, String>> vehicleRows = new ArrayList<>();
            for (VehicleTable vehicle : ResourceManager.getDb().sqlite().getAllVehicles()) {
                HashMap<String, String> map = new HashMap<>();
                map.put("NAME", vehicle.getVehiclereg());
                vehicleRows.add(map);
            }
            // The blank row goes to index 0, so adapter position i holds vehicle i-1. For example,
            // with vehicles A and B the rows are blank, A, B.
            HashMap<String, String> blankRow = new HashMap<>();
            blankRow.put("NAME", "");
            vehicleRows.add(0, blankRow);
            ResourceManager.getSpVehicle_select().setAdapter(new SimpleAdapter(activity, vehicleRows, R.layout.spinner_item,
                    new String[]{"NAME"}, new int[]{R.id.text}));

            // Starts at 1 to skip the blank row. If settings hold B, the second vehicle, position
            // 2 is selected. With no match the blank row at 0 stays selected. The list is fetched
            // again here, so it is assumed to come back in the same order as the one given to the
            // adapter.
            int i = 1;

            for (VehicleTable vehicle : ResourceManager.getDb().sqlite().getAllVehicles()) {

                if (ResourceManager.getSettings().getVehicle().equals(vehicle.getVehiclereg()))
                    ResourceManager.getSpVehicle_select().setSelection(i);
                i++;

            }

            ResourceManager.getSpVehicle_select().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Each item is a one-entry HashMap whose toString reads {NAME=reg}. Stripping
                    // the prefix and every closing brace leaves the registration, so {NAME=AB12}
                    // becomes AB12 and the blank row becomes an empty string.
                    String vehicle = ResourceManager.getSpVehicle_select().getSelectedItem().toString().replace("{NAME=", "");
                    vehicle = vehicle.replace("}", "");

                    System.out.println("Settings Vehicle=" + ResourceManager.getSettings().getVehicle());
                    System.out.println("Spinner: " + vehicle);

                    // The listener only acts when the spinner differs from settings. A callback
                    // for the position selected in onCreate therefore changes nothing when a
                    // vehicle matched. When none matched, the blank row gives an empty vehicle,
                    // and that differs from a non-empty setting.
                    if (!ResourceManager.getSettings().getVehicle().equals(vehicle)) {
                        System.out.println("Settings Vehicle & Spinner Vehicle not match");
                        // Settings are saved before jobs are deleted and the list is reloaded.
                        // They are then re-read from SQLite so the in-memory copy matches what was
                        // stored, and only after that are they uploaded.
                        ResourceManager.getSettings().setVehicle(vehicle);
                        ResourceManager.getDb().sqlite().updateSettings(ResourceManager.getSettings());
                        ResourceManager.getDb().sqlite().deleteAllJobs();
                        InitLayout.getJobsList(activity);
                        ResourceManager.setSettings(ResourceManager.getDb().sqlite().getSettings());
                        new UploadSettings(null, ResourceManager.getCompany(), activity,
                                ResourceManager.getConfig(), localHandler, ResourceManager.getProgram()).start();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }


        // Removing the entry when walkaround is off means code 3 cannot be chosen from the drawer.
        if (!ResourceManager.getSettings().isWalkaround())
            ResourceManager.getNavigationView().getMenu().removeItem(R.id.nav_Walkaround);

        InitLayout.populateJobsList(this);
        ResourceManager.getNavigationView().setNavigationItemSelectedListener(this);

        Bundle extras = getIntent().getExtras();

        // AutoSync, AutoGet and message are read only with vehicle allocation on. Turnaround is
        // checked only in the else branch, so it is ignored when allocation is on.
        // performIdentifierAction runs an item as if tapped, through onNavigationItemSelected.
        if (extras != null && ResourceManager.getSettings().isVehicle_alloc()) {
            System.out.println("AUTO SYNC " + extras.getBoolean("AutoSync"));
            if (extras.getBoolean("AutoSync"))
                ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_Complete, 0);
            if (extras.getBoolean("AutoGet"))
                ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_getJobs, 0);

            // getInt returns 0 for a missing key, so no toast shows unless a positive count was
            // passed.
            if (extras.getInt("message") > 0) {
                Toast.makeText(context, extras.getInt("message") + " has been reallocated", Toast.LENGTH_LONG).show();
            }

        } else if (extras != null && extras.getBoolean("Turnaround")) {
            ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_Complete, 0);
        }
    }


    @Override
    public void onBackPressed() {
        try {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

            // Back closes an open drawer. Otherwise a confirmation dialog appears, and Yes ends
            // the whole process with System.exit(1) rather than finishing the activity.
            if (drawer.isDrawerOpen(GravityCompat.START))
                drawer.closeDrawer(GravityCompat.START);
            else
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, "", "", true, false, false)
                        .setTitleText("          Are you sure you want to exit?           ")
                        .setConfirmText("Yes")
                        .setCancelText("No")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                System.exit(1);
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        try {
            // Codes handled here are 1 to open Options, 2 to sync jobs and 3 for walkaround. Any
            // other code returns true without further action.
            int clicked = InitLayout.onNavigationItemSelected(this, item, handler, R.id.drawer_layout,
                    R.id.nav_getJobs, R.id.nav_Complete, R.id.nav_Settings, R.id.nav_Walkaround);

            if (clicked == 1) {
                Intent i = new Intent(this, Options.class);
                startActivity(i);
                // The shared UI thread is quit after Options is started.
                ResourceManager.getUiThread().quit();
            } else if (clicked == 2){
                HelperProgressDialog.show(this, "Syncing Job...", "Please Wait", false);
                BtnSyncThread btnSyncThread = new BtnSyncThread(this, handler, true);
                btnSyncThread.start();
            } else if (clicked == 3) {
                // With isMysql set, walkaround is a separate app launched by package name, and a
                // null launch intent means it is not installed, so a toast is shown instead.
                // Otherwise the in-app Walkaround screen opens.
                if(ResourceManager.getConfig().isMysql()) {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.jaltavo.walkaround");
                    if (launchIntent != null) {
                        startActivity(launchIntent);
                    }else{
                        Toast.makeText(context, "Walkaround App not found, Please contact Acmesoft", Toast.LENGTH_LONG).show();
                    }

                }else{
                    Intent i = new Intent(this, Walkaround.class);
                    startActivity(i);
                    ResourceManager.getUiThread().quit();
                }

            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The position indexes the job list, which must be in the same order as the list view.
        JobsTable job = ResourceManager.getJobList().get(position);

        // The dialog does not block: show returns at once, so the refresh at the end runs before
        // the user answers.
        System.out.println(job.getValues());

        new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE, "", "", true, false, false)
                .setTitleText("Do you want to remove job?")
                .setConfirmText("Yes")
                .setCancelText("No")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweet) {
                        // DeleteJob runs on its own thread and reports to the shared handler. The
                        // job comes from the enclosing method, which Java allows because it is
                        // effectively final.
                        DeleteJob deleteJob = new DeleteJob(job, handler);
                        deleteJob.start();
                        sweet.dismissWithAnimation();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweet) {
                        sweet.dismissWithAnimation();
                    }
                }).show();

        // Runs right after the dialog appears, not after any deletion.
        InitLayout.getJobsList(this);
        return true;
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {

    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {

    }

    @Nullable
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public void onClick(View view) {

        if(view.equals(btnGet)){
            // A result of 0 means no connection and only shows a toast. Any other value starts the
            // download.
            int conn = ResourceManager.getConfigdb().haveNetworkConnection(activity);
            if(conn == 0){
                Toast.makeText(activity, "No Internet Access detected. Please connect to mobile Data", Toast.LENGTH_LONG).show();
            }else{
                HelperProgressDialog.show(activity, "Please Wait...", "Please Wait", false);
                // The download thread is stored in ResourceManager before it starts.
                ResourceManager.setBtnDownloadThread(new BtnDownloadThread(handler));
                ResourceManager.getBtnDownloadThread().start();
            }
        }else if(view.equals(btnSync)){

            // Starts the same sync as drawer code 2.
            HelperProgressDialog.show(this, "Syncing Job...", "Please Wait", false);
            BtnSyncThread btnSyncThread = new BtnSyncThread(this, handler, true);
            btnSyncThread.start();

        }

    }
}
