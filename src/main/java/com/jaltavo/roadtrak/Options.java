/*
 * Runs the options screen. It links the settings widgets, starts a GetRemoteSettings thread keyed
 * by the device IMEI as soon as it opens, and lets the user look up a serial, save values, fetch
 * supplementary tables or export jobs. Threads started here reply through localHandler, which
 * closes the shared progress dialog and then acts on code 1 (serial lookup finished) or code 2
 * (settings reply). A successful lookup reloads config, refreshes the fields and starts a GLOBAL
 * settings sync. That sync's code 2 reply can then start a BtnGetSupp thread, so the steps chain
 * through the same handler. Drawer actions report to the handler created with Roadtrak as its
 * class.
 */
package com.jaltavo.roadtrak;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.material.navigation.NavigationView;
import com.jaltavo.configuration.Framework;
import com.jaltavo.configuration.PermissionRequest;
import com.jaltavo.handlers.HandlerRequest;
import com.jaltavo.init.HelperProgressDialog;
import com.jaltavo.init.InitLayout;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.thread.BtnFindSerial;
import com.jaltavo.thread.BtnGetSupp;
import com.jaltavo.thread.ExportJobs;
import com.jaltavo.thread.GetRemoteSettings;

import java.util.HashMap;

public class Options extends Activity implements NavigationView.OnNavigationItemSelectedListener,
        AppCompatCallback {

    private Context context;
    private Handler handler;
    private Activity activity;

    /**
     * Created as a field initialiser while the activity is built, so it runs on that thread's
     * looper. The dialog is closed before the switch, so every reply, whether success or error,
     * clears the wait screen. Codes other than 1 and 2 do only that.
     */
    private Handler localHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if(HelperProgressDialog.isShowing()) {
                HelperProgressDialog.close();
            }

            switch (msg.what) {
                case 2:
                    // Syncing Settings - Response

                    if(ResourceManager.getConfig().isMysql()) {
                        // When the config's isMysql flag is set, settings are read back from
                        // SQLite and pushed into the fields, so the screen shows the stored
                        // values.
                        ResourceManager.setSettings(ResourceManager.getDb().sqlite().getSettings());
                        InitLayout.optionsSetValues(activity);
                    }

                    // The payload is unboxed as a Boolean. A null or non-Boolean payload throws
                    // here, inside the handler.
                    boolean serialFound = (Boolean)msg.obj;

                    if(serialFound) {
                        // The value 14 is passed through to BtnGetSupp. Its results go to the
                        // shared handler rather than localHandler.
                        BtnGetSupp btnGetSupp = new BtnGetSupp(context, handler, 14);
                        btnGetSupp.start();

                    }

                    break;

                case 1:
                    // Both inputs are re-enabled whatever the outcome, undoing the lock set in the
                    // submit listener.
                    ResourceManager.getBtn_submit().setEnabled(true);
                    ResourceManager.getItem_serial().setEnabled(true);
                    System.out.println(msg.obj);
                    // A non-null payload is taken as failure. Null leads into the success path.
                    if (msg.obj != null) {

                        // Progress -1 puts the process button into its error state; BtnFindSerial
                        // has shown the error itself.
                        ResourceManager.getBtn_submit().setProgress(-1);

                    } else {

                        // The framework config is loaded first and then copied into
                        // ResourceManager, so that optionsSetValues reads the newly fetched
                        // values.
                        Framework.loadConfig(context);
                        ResourceManager.setConfig(ResourceManager.getConfigdb().getConfig());

                        InitLayout.optionsSetValues(activity);

                        // Progress 100 puts the button into its completed state, ending the
                        // endless animation.
                        ResourceManager.getBtn_submit().setProgress(100);

                        // Its reply is handled by the code 2 branch above, which may go on to
                        // start BtnGetSupp.
                        new GetRemoteSettings(context, localHandler,
                                ResourceManager.getUiHandler(), "GLOBAL", true).start();

                    }

                    break;
            }

            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept so the anonymous listeners and handler callbacks can reach the activity.
        context = this;
        activity = this;
        // Drawer actions and the BtnGetSupp, ExportJobs and walkaround results go to this handler,
        // which is created with Roadtrak as its class.
        handler = HandlerRequest.createHandler(this, Roadtrak.class);

        PermissionRequest.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION});

        // The options layout is set here, before optionsLinkLayouts receives view IDs from it.
        InitLayout.initLayout(this, this, savedInstanceState, R.layout.options,
                R.id.toolbar, R.id.drawer_layout, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close, R.id.nav_view);

        // Maps setting keys to the views that show them. Some keys differ from their IDs:
        // item_edit_weight maps to sw_edit_weight, and vehicle maps to item_vehicle.
        HashMap<String, Integer> optionsID = new HashMap();

        optionsID.put("item_edit_notes", R.id.item_edit_notes);
        optionsID.put("item_edit_weight", R.id.sw_edit_weight);
        optionsID.put("item_multiitem", R.id.item_multiitem);
        optionsID.put("item_no_complete", R.id.item_no_complete);
        optionsID.put("item_man_TOS", R.id.item_man_TOS);
        optionsID.put("item_custOrderNo", R.id.item_custOrderNo);
        optionsID.put("item_webfleet", R.id.item_webfleet);
        optionsID.put("item_coldelsig", R.id.item_coldelsig);
        optionsID.put("item_printer", R.id.item_printer);
        optionsID.put("etPrinterWidth", R.id.etPrinterWidth);
        optionsID.put("item_vehicle_alloc", R.id.item_vehicle_alloc);
        optionsID.put("settingsheadergrid", R.id.settingsheadergrid);
        optionsID.put("item_walkaround", R.id.item_walkaround);
        optionsID.put("item_action", R.id.item_action);
        optionsID.put("vehicle", R.id.item_vehicle);
        optionsID.put("item_weigh_loads", R.id.item_weigh_load);
        optionsID.put("item_turnaround", R.id.item_turnaround);
        optionsID.put("item_capture_all_signatures", R.id.item_capture_all_signatures);
        optionsID.put("item_change_driver_vehicle", R.id.item_change_driver_vehicle);
        optionsID.put("item_remove_wb_nos", R.id.item_remove_wb_nos);
        optionsID.put("item_wcl", R.id.item_WCL);
        optionsID.put("item_wml", R.id.item_WML);
        optionsID.put("logo_preview", R.id.logo_preview);

        InitLayout.optionsLinkLayouts(this, R.id.item_serial, R.id.item_host, R.id.item_port, R.id.item_engine, R.id.item_param,
                R.id.btnSubmit, R.id.paramsheadergrid, R.id.item_imei, optionsID);

        // Fills the fields from the current settings before the remote sync can change them.
        InitLayout.optionsSetValues(this);

        ResourceManager.getNavigationView().setNavigationItemSelectedListener(this);
        System.out.println(ResourceManager.getSettings().getValues());

        ResourceManager.getRlSerialHeader().setVisibility(View.VISIBLE);
        // Marks the third drawer entry, at index 2, as the current screen.
        ResourceManager.getNavigationView().getMenu().getItem(2).setChecked(true);
        // Endless mode animates the button while a lookup runs. Code 1 later sets it to 100 or -1.
        ResourceManager.getBtn_submit().setMode(ActionProcessButton.Mode.ENDLESS);

        ResourceManager.getBtn_submit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty serial only shows a toast. Otherwise the keyboard is hidden, the dialog
                // is shown and both inputs are locked until code 1 re-enables them, so a second
                // lookup cannot start while one is running.
                if (!ResourceManager.getItem_serial().getText().toString().equals("")) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    HelperProgressDialog.show(context, "Please Wait...", "Please Wait", false);
                    BtnFindSerial btnFindSerial = new BtnFindSerial(context, localHandler,
                            ResourceManager.getUiHandler(),ResourceManager.getItem_serial().getText().toString());
                    btnFindSerial.start();
                    ResourceManager.getBtn_submit().setEnabled(false);
                    ResourceManager.getItem_serial().setEnabled(false);

                } else {
                    Toast.makeText(context, "Please enter Serial", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ResourceManager.getItem_walkaround().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {

                    // The compatibility check runs on a new thread. Looper.prepare gives this
                    // thread its own looper, and each tick makes a fresh thread, so prepare runs
                    // once per thread.
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("On Check Changed?");
                            Looper.prepare();
                            String response = ResourceManager.getDb().checkWalkaroundCompatable();
                            // On a "failed" reply, code 13 goes to the shared handler and the box
                            // is unchecked. Unchecking calls this listener again with isChecked
                            // false, which does nothing.
                            if (response.equalsIgnoreCase("failed")) {
                                Message msg = handler.obtainMessage(13);
                                handler.sendMessage(msg);
                                ResourceManager.getItem_walkaround().setChecked(false);
                            }
                        }
                    });
                    t.start();

                }
            }
        });

        ResourceManager.getItem_walkaround().setVisibility(View.GONE);

        // The dialog stays up until localHandler receives the settings reply.
        HelperProgressDialog.show(this, "Syncing Settings...", "Please Wait", false);
        new GetRemoteSettings(context, localHandler,
                ResourceManager.getUiHandler(),ResourceManager.getIMEI(), false).start();

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        try {
            // The helper turns the chosen item into a code: 1 saves, 2 goes to Roadtrak, 3 saves
            // and fetches supplementary tables, and 4 exports jobs. Any other code does nothing
            // here but still returns true.
            int clicked = InitLayout.optionsOnNavigationItemSelected(this, item, R.id.drawer_layout,
                    R.id.nav_save, R.id.nav_cancel, R.id.nav_Serial, R.id.nav_get_supp_tables,
                    R.id.nav_Options, R.id.nav_export_jobs);
            switch (clicked){
                case 1:
                    InitLayout.optionsSaveValues(this, handler);
                    break;
                case 2:
                    InitLayout.goToMainClass(this, this, Roadtrak.class);
                    break;
                case 3:
                    HelperProgressDialog.show(context, "Please Wait...", "Please Wait", false);
                    // Uses the save overload that takes an extra false. Unlike the BtnGetSupp
                    // started from localHandler, this one gets no code.
                    InitLayout.optionsSaveValues(this, handler, false);
                    BtnGetSupp btnGetSupp = new BtnGetSupp(this, handler);
                    btnGetSupp.start();
                    break;
                case 4:
                    HelperProgressDialog.show(context, "Please Wait...", "Please Wait", false);
                    ExportJobs exportJobs = new ExportJobs(this, handler);
                    exportJobs.start();
                    break;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception has been printed, which reports the item as not handled.
        return false;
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
    public void onBackPressed() {
        try {
            // Back closes an open drawer first. Only when the drawer is closed does it leave for
            // Roadtrak.
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

            if (drawer.isDrawerOpen(GravityCompat.START)) {

                drawer.closeDrawer(GravityCompat.START);

            } else {

                InitLayout.goToMainClass(this, context, Roadtrak.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
