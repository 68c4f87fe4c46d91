/*
 * Attaches an activity's views and services to the shared static fields of ResourceManager,
 * installs listeners that edit jobs, job items, waste rows and photos, copies option values
 * between the screen and the stored config and settings, maps drawer selections to return codes,
 * and starts background threads for downloads, syncs, price and company lookups, screenshots,
 * geocoding and walkarounds. initLayout creates the database handlers, loads config and settings,
 * reads the device id and starts the UI handler thread that the other methods read, so it comes
 * first on a screen. The link methods then store the views that optionsSetValues, the drawer
 * handlers and the save and walkaround methods read back.
 */
package com.jaltavo.init;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jaltavo.adapter.JobListAdapter;
import com.jaltavo.base.BanksmanUtils;
import com.jaltavo.base.R;
import com.jaltavo.configuration.ConfigDBHandler;
import com.jaltavo.configuration.Framework;
import com.jaltavo.configuration.PermissionRequest;
import com.jaltavo.configuration.Program;
import com.jaltavo.handlers.DBManager;
import com.jaltavo.handlers.UIHandler;
import com.jaltavo.midsoftshowcase.PullToRefresh.PullRefreshLayout;
import com.jaltavo.midsoftshowcase.PullToRefresh.SmartisanDrawable;
import com.jaltavo.tables.AddItemTable;
import com.jaltavo.tables.CompanyTable;
import com.jaltavo.tables.DriversTable;
import com.jaltavo.tables.JobItemsTable;
import com.jaltavo.tables.JobsTable;
import com.jaltavo.tables.VehicleTable;
import com.jaltavo.tables.WasteDetailTable;
import com.jaltavo.thread.BtnDownloadThread;
import com.jaltavo.thread.BtnSyncThread;
import com.jaltavo.thread.GenerateWalkaround;
import com.jaltavo.thread.GetCompanyName;
import com.jaltavo.thread.GetCustomerItemPrice;
import com.jaltavo.thread.JobReallocate;
import com.jaltavo.thread.SwipeTask;
import com.jaltavo.thread.UpdateNotes;
import com.jaltavo.thread.UploadSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jp.co.recruit_lifestyle.android.widget.SweetAlertDialog;
import jp.co.recruit_lifestyle.android.widget.utils;

import org.w3c.dom.Document;

/**
 * Holds no state of its own: every view, handler and record it sets up is kept in
 * ResourceManager's static fields, so a later call on another screen overwrites whatever an
 * earlier screen stored in the same field.
 */
public class InitLayout {

    /**
     * Configures and sets up the basics of the application including
     * AppcompatDelegate, ActionBar Toggle, database handlers, UI Handlers,
     * Hardware Identifier (IMEI/Android ID)
     *
     * @param activity             The activity to pass instance to, use "this" in activity
     * @param savedInstance Instance of savedInstanceState
     * @param layout        Layout to show
     * @param toolbar       Toolbar id
     * @param drawerLayout  Drawer to show
     */

    public static void initLayout(final Activity activity, AppCompatCallback callback,
                                  Bundle savedInstance, int layout, int toolbar,
                                  int drawerLayout, int NavDrawOpen, int NavDrawClosed, int navView) {
        try {

            // The delegate lets a plain Activity host the app-compat toolbar and action bar, with
            // the callback receiving its action-mode events; its onCreate has to run before
            // setContentView so the delegate's decor is in place first.
            AppCompatDelegate delegate = AppCompatDelegate.create(activity, callback);
            delegate.onCreate(savedInstance);
            delegate.setContentView(layout);
            // setContentView above must come before these lookups, otherwise findViewById finds
            // nothing, the toolbar and drawer are null, and building the toggle throws into the
            // catch below.
            Toolbar toolbarView = activity.findViewById(toolbar);
            delegate.setSupportActionBar(toolbarView);
            DrawerLayout drawer = activity.findViewById(drawerLayout);

            // The toggle draws the drawer icon on the toolbar and opens or closes the drawer when
            // it is tapped; the two int arguments are string resource ids for the open and closed
            // descriptions. syncState makes the icon match whether the drawer is currently open,
            // which matters after a restore from savedInstance.
            ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(activity, drawer, toolbarView, NavDrawOpen, NavDrawClosed);
            drawer.addDrawerListener(drawerToggle);
            drawerToggle.syncState();
            ResourceManager.setNavigationView(activity.findViewById(navView));
            // Order matters here: the database and config handlers are created first and the
            // config and settings are then read through them. The settings come from the same
            // DBManager later methods reach through getDb(), so the in-memory settings and the
            // stored ones start out equal.
            ResourceManager.setDb(new DBManager(activity));
            ResourceManager.setConfigdb(new ConfigDBHandler(activity));
            ResourceManager.setConfig(ResourceManager.getConfigdb().getConfig());
            ResourceManager.setSettings(ResourceManager.getDb().sqlite().getSettings());
            // The Android ID is stored under the IMEI name and serves as the device identity: it
            // is shown in the options UID field, matched against driver records in
            // getVehicleDriver, passed to JobReallocate and used in screenshot file names.
            ResourceManager.setIMEI(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
            // The handler thread is started before its looper is asked for, since getLooper
            // returns null for a thread that was never started. Messages sent to the UIHandler
            // therefore run on this background thread rather than the main thread; goToMainClass
            // quits it when the screen is left.
            ResourceManager.setUiThread(new HandlerThread("UIHandler"));
            ResourceManager.getUiThread().start();
            ResourceManager.setUiHandler(new UIHandler(ResourceManager.getUiThread().getLooper(), activity));
        } catch (Exception e) {
            // Any step that throws ends the setup there, so every field set after it keeps
            // whatever value it held before; only a short toast and the stack trace report it.
            Toast.makeText(activity, "ERROR CODE 0004 - init layout error ", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Setup the connections in options activity, pairing
     * text boxes to layout ids.
     */

    public static void optionsLinkLayouts(Activity activity, int serial, int host, int port,
                                          int engine, int param, int btnPanelSubmit,
                                          int rlSerialHeader, int UIDId) {
        try {
            // Each view is found in the content view set by initLayout; an id absent from the
            // layout stores null. A null rlSerialHeader fails at once on the setVisibility call
            // below, while a null in any other field only fails later, in optionsSetValues or
            // optionsSaveValues.
            ResourceManager.setItem_serial(activity.findViewById(serial));
            ResourceManager.setItem_host(activity.findViewById(host));
            ResourceManager.setItem_port(activity.findViewById(port));
            ResourceManager.setItem_engine(activity.findViewById(engine));
            ResourceManager.setItem_param(activity.findViewById(param));
            ResourceManager.setBtn_submit(activity.findViewById(btnPanelSubmit));
            ResourceManager.setRlSerialHeader(activity.findViewById(rlSerialHeader));
            ResourceManager.setItem_UID(activity.findViewById(UIDId));
            // The serial header panel starts hidden; optionsOnNavigationItemSelected shows it
            // again for the save, serial, support ticket and export entries.
            ResourceManager.getRlSerialHeader().setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "ERROR CODE 0006 Link Layouts Error", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Link page seperate components the same as above setOptionsLinkLayout but for components
     * created dynamically. Same purpose but the dynamic element's visibility need to be
     * handled.
     *
     * @param args the dynamic components
     */

    public static void optionsLinkLayouts(Activity activity, int serial, int host, int port,
                                          int engine, int param, int btnPanelSubmit,
                                          int rlSerialHeader, int UIDId,
                                          HashMap<String, Integer> args) {
        // The fixed views are linked first, then the keyed extras. Keys are visited in HashMap
        // order, which does not matter here because each key writes a different ResourceManager
        // field.
        optionsLinkLayouts(activity, serial, host, port, engine, param, btnPanelSubmit, rlSerialHeader, UIDId);
        if (args.size() > 0) {
            for (String Key : args.keySet()) {
                switch (Key) {
                    case "BanksmanID":
                        // The map value is the layout id for the key; args.get(Key) is unboxed to
                        // an int, so a key mapped to null throws here.
                        ResourceManager.setBanksman_weight(activity.findViewById(args.get(Key)));
                        break;
                    case "CodePrefixID":
                        ResourceManager.setItem_code_prefix(activity.findViewById(args.get(Key)));
                        break;
                    case "item_multiitem":
                        ResourceManager.setItem_multiitem(activity.findViewById(args.get(Key)));
                        break;
                    case "item_edit_notes":
                        ResourceManager.setSw_edit_notes(activity.findViewById(args.get(Key)));
                        break;
                    case "item_edit_weight":
                        ResourceManager.setSw_edit_weight(activity.findViewById(args.get(Key)));
                        break;
                    case "item_no_complete":

                        ResourceManager.setItem_no_complete(activity.findViewById(args.get(Key)));
                        break;
                    case "item_man_TOS":
                        ResourceManager.setItem_man_tos(activity.findViewById(args.get(Key)));
                        break;
                    case "item_custOrderNo":
                        ResourceManager.setItem_cust_order_no(activity.findViewById(args.get(Key)));
                        break;
                    case "item_walkaround":
                        ResourceManager.setItem_walkaround(activity.findViewById(args.get(Key)));
                        break;
                    case "item_action":
                        ResourceManager.setItem_action(activity.findViewById(args.get(Key)));
                        break;
                    case "item_weigh_loads":
                        ResourceManager.setItem_weigh_loads(activity.findViewById(args.get(Key)));
                        break;
                    case "item_webfleet":
                        ResourceManager.setItem_webfleet(activity.findViewById(args.get(Key)));
                        break;
                    case "item_coldelsig":
                        ResourceManager.setItem_coldelsig(activity.findViewById(args.get(Key)));
                        break;
                    case "item_printer":
                        ResourceManager.setItem_printer(activity.findViewById(args.get(Key)));
                        break;
                    case "etPrinterWidth":
                        ResourceManager.setItem_printer_width(activity.findViewById(args.get(Key)));
                        break;
                    case "item_vehicle_alloc":
                        ResourceManager.setItem_vehicle_alloc(activity.findViewById(args.get(Key)));
                        break;
                    case "item_turnaround":
                        ResourceManager.setItem_turnaround(activity.findViewById(args.get(Key)));
                        break;

                    case "item_capture_all_signatures":
                        ResourceManager.setItem_capture_all_signatures(activity.findViewById(args.get(Key)));
                        break;
                    case "item_change_driver_vehicle":
                        ResourceManager.setItem_change_driver_vehicle(activity.findViewById(args.get(Key)));
                        break;

                    // The settings grid starts hidden like the serial header; only the settings
                    // entry in optionsOnNavigationItemSelected makes it visible.
                    case "settingsheadergrid":
                        ResourceManager.setSettingsheadergrid(activity.findViewById(args.get(Key)));
                        ResourceManager.getSettingsheadergrid().setVisibility(View.GONE);
                        break;
                    case "vehicle":
                        // This writes the same spVehicle field that the main screen fills through
                        // its spVehicleID key, so whichever screen linked last owns it.
                        ResourceManager.setSpVehicle(activity.findViewById(args.get(Key)));
                        break;
                    case "item_remove_wb_nos":
                        ResourceManager.setItem_remove_wb_nos(activity.findViewById(args.get(Key)));
                        break;
                    case "item_wcl":
                        ResourceManager.setItem_wcl(activity.findViewById(args.get(Key)));
                        break;
                    case "item_wml":
                        ResourceManager.setItem_wml(activity.findViewById(args.get(Key)));
                        break;
                    case "logo_preview":
                        ResourceManager.setLogo_preview(activity.findViewById(args.get(Key)));
                        break;
                    default:
                        // An unknown key is only reported on standard error and the loop goes on,
                        // unlike the main-screen linkLayouts, which throws on an unknown key.
                        System.err.println(Key + " not set or not found");
                        break;
                }
            }
        }
    }

    /**
     * Link components for main activity with HashMap of Layout
     * components.
     */

    public static void linkLayouts(Activity activity, HashMap<String, Integer> res) throws Exception {
        // Keys are visited in HashMap order and the default case throws, so an unknown key stops
        // the loop part way: views whose keys happen to come earlier are linked, later ones are
        // not, and the exception goes to the caller.
        if (res.size() > 0) {
            for (String Key : res.keySet()) {
                switch (Key) {
                    case "trWBDelID":
                        ResourceManager.setRlWBDel(activity.findViewById(res.get(Key)));
                        break;
                    case "rlDefaultsID":
                        ResourceManager.setRlDefaults(activity.findViewById(res.get(Key)));
                        break;
                    case "rlChecklistOptionsID":
                        ResourceManager.setRlChecklistOptions(activity.findViewById(res.get(Key)));
                        break;
                    case "rlPhotosID":
                        ResourceManager.setRlPhotos(activity.findViewById(res.get(Key)));
                        break;
                    case "rlCustomChecksID":
                        ResourceManager.setRlCustomChecks(activity.findViewById(res.get(Key)));
                        break;
                    case "rlDeclerationID":
                        ResourceManager.setRlDecleration(activity.findViewById(res.get(Key)));
                        break;
                    case "rlHomeID":
                        ResourceManager.setRlHome(activity.findViewById(res.get(Key)));
                        break;
                    case "rlScratchPadID":
                        ResourceManager.setRlScratchPad(activity.findViewById(res.get(Key)));
                        break;
                    case "llDriverSelectID":
                        ResourceManager.setLlDriverSelect(activity.findViewById(res.get(Key)));
                        break;
                    case "llPhotosID":
                        ResourceManager.setLlPhotos(activity.findViewById(res.get(Key)));
                        break;
                    case "llCommentsID":
                        ResourceManager.setLlComments(activity.findViewById(res.get(Key)));
                        break;
                    case "llItemPhotoID":
                        ResourceManager.setLlItemPhoto(activity.findViewById(res.get(Key)));
                        break;
                    case "llProgressID":
                        ResourceManager.setLlProgress(activity.findViewById(res.get(Key)));
                        break;
                    case "llGoBackID":
                        ResourceManager.setLlGoBack(activity.findViewById(res.get(Key)));
                        break;
                    case "llDeclerationID":
                        ResourceManager.setLlDecleration(activity.findViewById(res.get(Key)));
                        break;
                    case "llDeclerationSubmitID":
                        ResourceManager.setLlDeclerationSubmit(activity.findViewById(res.get(Key)));
                        break;
                    case "llDriverID":
                        ResourceManager.setLlDriver(activity.findViewById(res.get(Key)));
                        break;
                    case "llVehicleID":
                        ResourceManager.setLlVehicle(activity.findViewById(res.get(Key)));
                        break;
                    case "llOdoID":
                        ResourceManager.setLlOdo(activity.findViewById(res.get(Key)));
                        break;
                    case "llLocationID":
                        ResourceManager.setLlLocation(activity.findViewById(res.get(Key)));
                        break;
                    case "llCreatedID":
                        ResourceManager.setLlCreated(activity.findViewById(res.get(Key)));
                        break;
                    case "llChecklistID":
                        ResourceManager.setLlChecklist(activity.findViewById(res.get(Key)));
                        break;
                    case "spinnerUnitID":
                        ResourceManager.setItem_unit(activity.findViewById(res.get(Key)));
                        break;
                    case "spDriverID":
                        ResourceManager.setSpDriver(activity.findViewById(res.get(Key)));
                        break;
                    case "spVehicleID":
                        ResourceManager.setSpVehicle(activity.findViewById(res.get(Key)));
                        break;
                    case "userID":
                        ResourceManager.setUserID(activity.findViewById(res.get(Key)));
                        break;
                    case "notesEditID":
                        ResourceManager.setItem_edit_notes(activity.findViewById(res.get(Key)));
                        ResourceManager.getItem_edit_notes().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                            }
                        });
                        break;
                    case "lblTermsID":
                        ResourceManager.setLblTerms(activity.findViewById(res.get(Key)));
                        break;
                    case "tvDriverNameID":
                        ResourceManager.setTvDriver(activity.findViewById(res.get(Key)));
                        break;
                    case "tvVehicleRegID":
                        ResourceManager.setTvVehicle(activity.findViewById(res.get(Key)));
                        break;
                    case "tvOdoID":
                        ResourceManager.setTvOdo(activity.findViewById(res.get(Key)));
                        break;
                    case "tvLocationID":
                        ResourceManager.setTvLocation(activity.findViewById(res.get(Key)));
                        break;
                    case "tvCreatedDateID":
                        ResourceManager.setTvCreatedDate(activity.findViewById(res.get(Key)));
                        break;
                    case "tvPhotosTakenID":
                        ResourceManager.setTvPhotosTaken(activity.findViewById(res.get(Key)));
                        break;
                    case "tvCheckItemID":
                        ResourceManager.setTvCheckItem(activity.findViewById(res.get(Key)));
                        break;
                    case "btnSubmitID":
                        ResourceManager.setBtn_submit(activity.findViewById(res.get(Key)));
                        break;
                    case "btnPassID":
                        ResourceManager.setBtnPass(activity.findViewById(res.get(Key)));
                        break;
                    case "btnAdvisoryID":
                        ResourceManager.setBtnAdvisory(activity.findViewById(res.get(Key)));
                        break;
                    case "btnFailID":
                        ResourceManager.setBtnFail(activity.findViewById(res.get(Key)));
                        break;
                    case "btnCloseKBID":
                        ResourceManager.setBtnCloseKB(activity.findViewById(res.get(Key)));
                        break;
                    case "btnItemPhotoID":
                        ResourceManager.setBtnItemPhoto(activity.findViewById(res.get(Key)));
                        break;
                    case "btnPreviousID":
                        ResourceManager.setBtnPrevious(activity.findViewById(res.get(Key)));
                        break;
                    case "btnNextID":
                        ResourceManager.setBtnNext(activity.findViewById(res.get(Key)));
                        break;
                    case "btnGoBackID":
                        ResourceManager.setBtnGoBack(activity.findViewById(res.get(Key)));
                        break;
                    case "btnDecSubmitID":
                        ResourceManager.setBtnDecSubmit(activity.findViewById(res.get(Key)));
                        break;
                    case "btnNextActionID":
                        ResourceManager.setBtnNextAction(activity.findViewById(res.get(Key)));
                        break;
                    case "btnPhotosGoBackID":
                        ResourceManager.setBtnPhotosGoBack(activity.findViewById(res.get(Key)));
                        break;
                    case "btnGoBackSignatureID":
                        ResourceManager.setBtnGoBackSignature(activity.findViewById(res.get(Key)));
                        break;
                    case "btnChangeQtyID":
                        ResourceManager.setBtnChangeQty(activity.findViewById(res.get(Key)));
                        break;
                    case "btnStatusBackID":
                        ResourceManager.setBtnBack(activity.findViewById(res.get(Key)));
                        break;
                    case "btnRefuseID":
                        ResourceManager.setBtnRefuse(activity.findViewById(res.get(Key)));
                        break;
                    case "btnTurnaroundID":
                        ResourceManager.setBtnTurnaround(activity.findViewById(res.get(Key)));
                        break;
                    case "btnChangeDriverID":
                        ResourceManager.setBtnChangeDriver(activity.findViewById(res.get(Key)));
                        break;
                    case "btnChangeVehicleID":
                        ResourceManager.setBtnChangeVehicle(activity.findViewById(res.get(Key)));
                        break;
                    case "jobStatusID":
                        ResourceManager.setItem_jobStatus(activity.findViewById(res.get(Key)));
                        break;
                    case "customerID":
                        ResourceManager.setItem_customer(activity.findViewById(res.get(Key)));
                        break;
                    case "collAddID":
                        ResourceManager.setItem_collect_add(activity.findViewById(res.get(Key)));
                        // The listener is attached right after linking; the address lookup and the
                        // navigation only happen on a tap, through gotoNavigation, which does its
                        // network work on its own thread.
                        ResourceManager.getItem_collect_add().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The address is read from the selected job when the view is
                                // tapped, not when it is linked, so it always follows the current
                                // job. isRetry=false allows one shorter retry.
                                gotoNavigation(activity, ResourceManager.getSelectedJob().getColladd(), false);
                            }
                        });
                        break;
                    case "collEmailID":
                        ResourceManager.setItem_coll_email(activity.findViewById(res.get(Key)));
                        break;
                    case "colPhoneID":
                        ResourceManager.setItem_coll_phone(activity.findViewById(res.get(Key)));
                        break;
                    case "colMobID":
                        ResourceManager.setItem_coll_mob(activity.findViewById(res.get(Key)));
                        break;
                    case "delAddID":
                        ResourceManager.setItem_deliver_add(activity.findViewById(res.get(Key)));
                        // Same as the collection address, except that the tap navigates to the
                        // selected job's site address.
                        ResourceManager.getItem_deliver_add().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                gotoNavigation(activity, ResourceManager.getSelectedJob().getSiteadd(), false);
                            }
                        });
                        break;
                    case "delEmailID":
                        ResourceManager.setItem_del_email(activity.findViewById(res.get(Key)));
                        break;
                    case "delPhoneID":
                        ResourceManager.setItem_del_phone(activity.findViewById(res.get(Key)));
                        break;
                    case "delMobID":
                        ResourceManager.setItem_del_mob(activity.findViewById(res.get(Key)));
                        break;
                    case "orderNoID":
                        ResourceManager.setItem_order_no(activity.findViewById(res.get(Key)));
                        break;
                    case "custOrderID":
                        ResourceManager.setItem_cust_order(activity.findViewById(res.get(Key)));
                        break;
                    case "mainTicketID":
                        ResourceManager.setItem_man_ticket(activity.findViewById(res.get(Key)));
                        break;
                    case "priceID":
                        ResourceManager.setItem_price(activity.findViewById(res.get(Key)));
                        break;
                    case "productID":
                        ResourceManager.setItem_product(activity.findViewById(res.get(Key)));
                        break;
                    case "ewcID":
                        ResourceManager.setItem_ewc(activity.findViewById(res.get(Key)));
                        break;
                    case "ewcDescID":
                        ResourceManager.setItem_ewc_desc(activity.findViewById(res.get(Key)));
                        break;
                    case "lblQtyID":
                        ResourceManager.setLblqty(activity.findViewById(res.get(Key)));
                        break;
                    case "qtyID":
                        ResourceManager.setItem_qty(activity.findViewById(res.get(Key)));
                        break;
                    case "typeID":
                        ResourceManager.setItem_type(activity.findViewById(res.get(Key)));
                        break;
                    case "notesID":
                        ResourceManager.setItem_notes(activity.findViewById(res.get(Key)));
                        break;
                    case "directionsID":
                        ResourceManager.setItem_directions(activity.findViewById(res.get(Key)));
                        break;
                    case "siteAccessID":
                        ResourceManager.setItem_site_access(activity.findViewById(res.get(Key)));
                        break;
                    case "contactID":
                        ResourceManager.setItem_contact(activity.findViewById(res.get(Key)));
                        break;
                    case "driverID":
                        ResourceManager.setItem_driver(activity.findViewById(res.get(Key)));
                        break;
                    case "vehicleID":
                        ResourceManager.setItem_vehicle(activity.findViewById(res.get(Key)));
                        break;
                    case "arrivalTimeID":
                        ResourceManager.setItem_arrival_time(activity.findViewById(res.get(Key)));
                        break;
                    case "completeTimeID":
                        ResourceManager.setItem_complete_time(activity.findViewById(res.get(Key)));
                        break;
                    case "photosListID":
                        ResourceManager.setPhotoListView(activity.findViewById(res.get(Key)));
                        // A long press deletes the photo file shown in that row and rebuilds the
                        // adapter from the directory contents, so the list matches what is left on
                        // disk. Returning true consumes the press, so no ordinary item click
                        // follows it.
                        ResourceManager.getPhotoListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                                // The row is one of the maps built by generatePhotos, where LINE1
                                // holds the bare file name inside the RoadtrakMobile folder.
                                @SuppressWarnings("unchecked") final HashMap<String, String> row = (HashMap<String, String>) parent.getItemAtPosition(position);
                                File dir = new File(activity.getExternalFilesDir(null).getAbsolutePath() + "/RoadtrakMobile/");
                                File file = new File(dir, row.get("LINE1"));
                                // The boolean result of delete is not checked; if the file could
                                // not be removed, the rebuilt list simply shows it again.
                                file.delete();
                                ResourceManager.getPhotoListView().setAdapter(InitLayout.generatePhotos(activity));
                                return true;
                            }
                        });
                        break;
                    case "btnAddPhotoID":
                        ResourceManager.setBtnAddPhoto(activity.findViewById(res.get(Key)));
                        break;
                    case "custCollSigID":
                        ResourceManager.setIvCustCollSig(activity.findViewById(res.get(Key)));
                        break;
                    case "custDelSigID":
                        ResourceManager.setIvCustDelSig(activity.findViewById(res.get(Key)));
                        break;
                    case "driverColSigID":
                        ResourceManager.setIvDriverCollSig(activity.findViewById(res.get(Key)));
                        break;
                    case "driverDelSigID":
                        ResourceManager.setIvDriverDelSig(activity.findViewById(res.get(Key)));
                        break;
                    case "btnCapCustID":
                        ResourceManager.setBtnCaptureCust(activity.findViewById(res.get(Key)));
                        break;
                    case "btnClearCustID":
                        ResourceManager.setBtnClearCust(activity.findViewById(res.get(Key)));
                        break;
                    case "btnCapDriverID":
                        ResourceManager.setBtncaptureDriver(activity.findViewById(res.get(Key)));
                        break;
                    case "btnClearDriverID":
                        ResourceManager.setBtnClearDriver(activity.findViewById(res.get(Key)));
                        break;
                    case "btnPhotosID":
                        ResourceManager.setBtnPhotos(activity.findViewById(res.get(Key)));
                        break;
                    case "btnSignatureID":
                        ResourceManager.setBtnSignatures(activity.findViewById(res.get(Key)));
                        break;
                    case "tosID":
                        ResourceManager.setItem_tos(activity.findViewById(res.get(Key)));
                        break;
                    case "unitCostID":
                        ResourceManager.setItem_unit_cost(activity.findViewById(res.get(Key)));
                        break;
                    case "allowedTimeID":
                        ResourceManager.setItem_allowed_time(activity.findViewById(res.get(Key)));
                        break;
                    case "trTOSID":
                        ResourceManager.setTrTos(activity.findViewById(res.get(Key)));
                        break;
                    case "trCustOrderID":
                        ResourceManager.setTrCustOrder(activity.findViewById(res.get(Key)));
                        break;
                    case "lblCustOrderID":
                        ResourceManager.setLblCustOrder(activity.findViewById(res.get(Key)));
                        break;
                    case "lblJobID":
                        ResourceManager.setLblJobId(activity.findViewById(res.get(Key)));
                        break;
                    case "svJobDetailsID":
                        ResourceManager.setSvjobDetails(activity.findViewById(res.get(Key)));
                        break;
                    case "svJobItemsID":
                        ResourceManager.setSvjobItems(activity.findViewById(res.get(Key)));
                        break;
                    case "svJobSigID":
                        ResourceManager.setSvjobSig(activity.findViewById(res.get(Key)));
                        break;
                    case "svTOSID":
                        ResourceManager.setSvTOS(activity.findViewById(res.get(Key)));
                        break;
                    case "jobItemsListID":
                        // The job items key is accepted here without action so that a key map
                        // shared with the job-items overload of linkLayouts does not reach the
                        // throwing default; that overload links and wires the list.
                        break;
                    case "times":
                        ResourceManager.setTvTimes(activity.findViewById(res.get(Key)));
                        break;
                    case "tableRowWBID":
                        ResourceManager.setTrWeighbridge(activity.findViewById(res.get(Key)));
                        break;
                    case "weighbridgeID":
                        ResourceManager.setLblWeighbridge(activity.findViewById(res.get(Key)));
                        break;
                    case "item_weighbridgeID":
                        ResourceManager.setItem_weighbridge(activity.findViewById(res.get(Key)));
                        break;
                    case "btnChangeWeighbridgeID":
                        ResourceManager.setBtnChangeWeighbridge(activity.findViewById(res.get(Key)));
                        break;
                    case "tableRow33":
                        ResourceManager.setTableRow33(activity.findViewById(res.get(Key)));
                        break;
                    case "tableRow05":
                        ResourceManager.setTableRow05(activity.findViewById(res.get(Key)));
                        break;
                    case "tableRow10":
                        ResourceManager.setTableRow10(activity.findViewById(res.get(Key)));
                        break;
                    case "col_w3w":
                        ResourceManager.setItem_colw3w(activity.findViewById(res.get(Key)));
                        break;
                    case "del_w3w":
                        ResourceManager.setItem_delw3w(activity.findViewById(res.get(Key)));
                        break;
                    default:
                        // Any key not matched above ends up here, which also stops the linking of
                        // every key still to come in the loop.
                        throw new Exception("Resource not found - " + Key);
                }
            }
        }
    }

    /**
     * Link components in the Job Items Selector dialog. The process
     * to change the product qty is handled by a dialog which creates
     * a new EditText view and presents it to the user. The validation
     * is processed on confirmation and at no point is any validation
     * performed until confirmed.
     */

    public static void linkLayouts(final Activity activity, HashMap<String, Integer> res,
                                   final int itemLayoutID, final int process_code_id,
                                   final int product_id, final int product_qty) throws Exception {
        // Only the job items list key is acted on and every other key is skipped silently, so the
        // same map given to the main-screen linkLayouts can be passed here too.
        if (res.size() > 0) {
            for (String Key : res.keySet()) {
                switch (Key) {
                    case "jobItemsListID":
                        ResourceManager.setJobItemsListView(activity.findViewById(res.get(Key)));

                        ResourceManager.getJobItemsListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View v,
                                                    int index, long id) {
                                // The click index is used against ResourceManager.getJobItems(),
                                // which generateJobItems fills from the database in the same order
                                // it builds the adapter rows, so row n on screen is item n of that
                                // list.
                                final JobItemsTable jobItem = ResourceManager.getJobItems().get(index);
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle("Change Product Qty");
                                builder.setMessage("Product Qty For " + jobItem.getProddesc());
                                // A new EditText is made for each tap and captured by the YES
                                // listener, which reads its text only when that button is pressed.
                                final EditText input = new EditText(activity);
                                // A whole quantity starts as 2, a fractional one as 2.7, so
                                // confirming it unchanged keeps it.
                                int oldVal = (int) jobItem.getQty();
                                input.setText(oldVal == jobItem.getQty() ? String.valueOf(oldVal) : String.valueOf(jobItem.getQty()));
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT);
                                input.setLayoutParams(lp);
                                builder.setView(input);
                                builder.setPositiveButton("YES",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Double.parseDouble accepts any decimal form,
                                                // including 0, negative values and exponent text
                                                // such as 1e2, and these are stored as entered.
                                                // Blank or non-numeric text throws, so the toast
                                                // shows and the method returns with the item and the
                                                // database untouched. The dialog closes in both
                                                // cases, because an AlertDialog is dismissed by any
                                                // of its buttons.
                                                String qtyText = input.getText().toString();
                                                double newVal;
                                                try {
                                                    newVal = Double.parseDouble(qtyText);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Toast.makeText(activity, "Please enter a vaild product value", Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                // The item object held in
                                                // ResourceManager.getJobItems() is changed in place
                                                // and written back; generateJobItems then reloads
                                                // from the database, so the row text and the shared
                                                // list both show the stored quantity, e.g. Qty:
                                                // 3.0.
                                                jobItem.setQty(newVal);
                                                ResourceManager.getDb().sqlite().updateJobItem(jobItem);
                                                ResourceManager.getJobItemsListView().setAdapter(InitLayout.generateJobItems(activity,
                                                        itemLayoutID, process_code_id, product_id, product_qty));
                                            }
                                        });
                                builder.setNegativeButton("NO",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Choosing NO closes the dialog and leaves the
                                                // quantity as it was.
                                                dialog.cancel();
                                            }
                                        });
                                builder.show();
                            }

                        });
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Load main Banksman Screen components into memory.
     */

    public static void linkLayouts(final Activity activity, final int tvPercentID, final int swEditNotesID,
                                   final int tvNetWeightID, final int llWeightID, final int additemsID,
                                   final int photoListID, final int listView_itemsID,
                                   final int listView_percentID, final int llBanksmanID, final int llNotesID,
                                   final Handler handler) throws Exception {
        // Both spinner source lists are cleared before refilling so a second call to this overload
        // does not add duplicate rows. Each entry is a one-key map under I, the key the add-item
        // dialog reads back through utils.getSelected().
        ResourceManager.getWasteCategory().clear();
        for (String category : ResourceManager.getDb().sqlite().getDistinctWasteCategory()) {
            HashMap<String, String> item = new HashMap<>();
            item.put("I", category);
            ResourceManager.getWasteCategory().add(item);
        }
        ResourceManager.getItemCategory().clear();
        // -1 is the catalogue id, so these are the catalogue items.
        for (String itemName : ResourceManager.getDb().sqlite().getItemCodes(-1)) {
            HashMap<String, String> item = new HashMap<>();
            item.put("I", itemName);
            ResourceManager.getItemCategory().add(item);
        }
        // These views must exist in the current content view;
        // onNavigationItemSelectedBanksmanPercent later toggles their visibility and falls into
        // its catch if any of them is null.
        ResourceManager.setTvPercent(activity.findViewById(tvPercentID));
        ResourceManager.setTvNettWght(activity.findViewById(tvNetWeightID));
        ResourceManager.setSw_edit_notes(activity.findViewById(swEditNotesID));
        ResourceManager.setLlWeight(activity.findViewById(llWeightID));
        ResourceManager.setLlAddItems(activity.findViewById(additemsID));
        ResourceManager.setLlBanksman(activity.findViewById(llBanksmanID));
        ResourceManager.setLlNotes(activity.findViewById(llNotesID));
        //Photos List
        ResourceManager.setPhotoListView(activity.findViewById(photoListID));
        ResourceManager.getPhotoListView().setTextFilterEnabled(true);
        //Add Items List
        ResourceManager.setItemListView(activity.findViewById(listView_itemsID));
        ResourceManager.getItemListView().setTextFilterEnabled(true);
        // Only the placeholder row whose ITEM text is Click Here to add item opens the add dialog;
        // a tap on any other row only prints its ITEM value.
        ResourceManager.getItemListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    final int index, long id) {
                if (ResourceManager.getAdditemsList().get(index).get("ITEM").equals("Click Here to add item")) {
                    BanksmanUtils.unrestrictPercentage();
                    new SweetAlertDialog(activity, "I", "PER", true)
                            .setTitleText("                Select Item & Qty                ")
                            .setConfirmText("     Confirm    ")
                            .setCancelText("     Cancel      ")
                            .setSpinnerItems(ResourceManager.getItemCategory(), ResourceManager.getItems())
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    AddItemTable item = new AddItemTable();
                                    item.setId(String.valueOf(ResourceManager.getSelectedJob().getTicketno()));
                                    item.setItem(String.valueOf(((HashMap<String, String>) utils.getSelected()).get("I")));
                                    item.setQty(((HashMap<String, String>) utils.getSelected2nd()).get("PER"));
                                    item.setCode(ResourceManager.getDb().sqlite().getItemCode(String.valueOf(((HashMap<String, String>) utils.getSelected()).get("I"))));
                                    // Unit and nominal are fixed values for every item added here;
                                    // the dialog does not offer them.
                                    item.setUnit("Each");
                                    item.setNominal("4010");
                                    // The price lookup runs on its own thread but is joined
                                    // straight away, so this click handler waits on the main
                                    // thread until the lookup ends; an interrupt skips the wait
                                    // and the shared unit price is read as it stands.
                                    GetCustomerItemPrice priceLookup = new GetCustomerItemPrice(activity, handler, item);
                                    priceLookup.start();
                                    // The unit price is read once the lookup for this item has
                                    // set it. A zero or negative value falls back to the local
                                    // price for the code.
                                    try {
                                        priceLookup.join();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if (ResourceManager.getUnitprice() > 0) {
                                        item.setUnitprice(ResourceManager.getUnitprice());
                                    } else {
                                        item.setUnitprice(ResourceManager.getDb().sqlite().getUnitPrice(item.getCode()));
                                    }
                                    // The row is stored before the lists are refreshed so
                                    // updateLists can show it, and the dialog is closed only after
                                    // both.
                                    ResourceManager.getDb().sqlite().addAddItem(item);
                                    System.out.println(item.getValues());
                                    BanksmanUtils.updateLists(activity);
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }
                System.out.println(ResourceManager.getAdditemsList().get(index).get("ITEM"));
            }
        });


        //Percentage List
        ResourceManager.setPercentListView(activity.findViewById(listView_percentID));
        ResourceManager.getPercentListView().setTextFilterEnabled(true);
        ResourceManager.getPercentListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked row's JOB and ITEM strings are parsed as ints, so a non-numeric
                // value throws inside this handler. waste is the stored detail for that row, or
                // null when none exists yet; null chooses between the create and the edit dialogs
                // below.
                int jobNo = Integer.parseInt(ResourceManager.getWasteList().get(position).get("JOB"));
                int itemNo = Integer.parseInt(ResourceManager.getWasteList().get(position).get("ITEM"));
                final WasteDetailTable waste = ResourceManager.getDb().sqlite().getWasteDetail(jobNo, itemNo);
                // selectedWaste is looked up by the selected job's ticket number and the clicked item.
                // The percent dialog below takes this row's old share from selectedWaste when it checks
                // the 100% limit.
                ResourceManager.setSelectedWaste(ResourceManager.getDb().sqlite().getWasteDetail(ResourceManager.getSelectedJob().getTicketno(), itemNo));
                // With the banksman weight setting on, each waste row records an EWC code and a
                // weight; with it off, it records an EWC code and a percentage.
                if (ResourceManager.getSettings().isBanksman_weight()) {
                    // The EWC code list is rebuilt from the database on each click, so the spinner
                    // always holds the current codes; every entry is a one-key map under C.
                    ResourceManager.getEwcCodes().clear();
                    for (String t : ResourceManager.getDb().sqlite().getAllCodesByCategoryString()) {
                        HashMap<String, String> codes = new HashMap<>();
                        System.out.println("CODES: " + t);
                        codes.put("C", t);
                        ResourceManager.getEwcCodes().add(codes);
                    }
                    if (waste == null) {
                        // The weight is read back from this dialog's text field through
                        // getEditText() when Confirm is pressed.
                        new SweetAlertDialog(activity, "C", "", false, true)
                                .setTitleText("           Input EWC &  Weight                  ")
                                .setConfirmText("  Confirm  ")
                                .setCancelText("  Cancel  ")
                                .setSpinnerItems(ResourceManager.getEwcCodes())
                                .setEditText()
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        WasteDetailTable item = new WasteDetailTable();
                                        item.setJobno(ResourceManager.getSelectedJob().getTicketno());
                                        // The new item number comes from getWasteDetailItemMax,
                                        // given the job number and the ticket number with the
                                        // digit 1 appended as text, so ticket 512 passes 5121.
                                        item.setItem(ResourceManager.getDb().sqlite().getWasteDetailItemMax(item.getJobno(), String.valueOf(ResourceManager.getSelectedJob().getTicketno()) + "1"));
                                        // The chosen entry is split on space-colon-space into code
                                        // and description, so A : B gives code A and description
                                        // B. An entry without that separator leaves one part and
                                        // reading index 1 throws, as does a weight
                                        // Float.parseFloat cannot read; either throw comes before
                                        // addWasteDetail, so nothing is saved.
                                        String[] ewcCodeDesc = String.valueOf(((HashMap<String, String>) utils.getSelected()).get("C")).split(" : ");
                                        item.setEwccode(ewcCodeDesc[0]);
                                        item.setEwcdesc(ewcCodeDesc[1]);
                                        item.setWeight(Float.parseFloat(sweetAlertDialog.getEditText()));
                                        ResourceManager.getDb().sqlite().addWasteDetail(item);
                                        System.out.println(item.getValues());
                                        BanksmanUtils.updateLists(activity);
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    } else {
                        new SweetAlertDialog(activity, "C", "", false, true)
                                .setTitleText("           Input EWC &  Weight                  ")
                                .setConfirmText("  Confirm  ")
                                .setCancelText("  Cancel  ")
                                .setSpinnerItems(ResourceManager.getEwcCodes())
                                .setEditText()
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Editing replaces the existing row's item number with a
                                        // fresh value from getWasteDetailItemMax and overwrites
                                        // its code, description and weight before
                                        // updateWasteDetail writes it back.
                                        waste.setItem(ResourceManager.getDb().sqlite().getWasteDetailItemMax(waste.getJobno(), String.valueOf(ResourceManager.getSelectedJob().getTicketno()) + "1"));
                                        String[] ewcCodeDesc = String.valueOf(((HashMap<String, String>) utils.getSelected()).get("C")).split(" : ");
                                        waste.setEwccode(ewcCodeDesc[0]);
                                        waste.setEwcdesc(ewcCodeDesc[1]);
                                        waste.setWeight(Float.parseFloat(sweetAlertDialog.getEditText()));
                                        ResourceManager.getDb().sqlite().updateWasteDetail(waste);
                                        System.out.println(waste.getValues());
                                        BanksmanUtils.updateLists(activity);
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    }
                } else {
                    // In percentage mode a new row takes its code from the first spinner and its
                    // percent from the second spinner's PER key; the code list is rebuilt only on
                    // this create path, since the edit path below asks for a percent alone.
                    if (waste == null) {
                        ResourceManager.getEwcCodes().clear();
                        for (String t : ResourceManager.getDb().sqlite().getAllCodesByCategoryString()) {
                            HashMap<String, String> codes = new HashMap<>();
                            System.out.println("CODES: " + t);
                            codes.put("C", t);
                            ResourceManager.getEwcCodes().add(codes);
                        }
                        new SweetAlertDialog(activity, "C", "PER")
                                .setTitleText("                  Select EWC Code                  ")
                                .setConfirmText("   Confirm   ")
                                .setCancelText("   Cancel   ")
                                .setSpinnerItems(ResourceManager.getEwcCodes(), ResourceManager.getItems())
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        WasteDetailTable item = new WasteDetailTable();
                                        item.setJobno(ResourceManager.getSelectedJob().getTicketno());
                                        item.setItem(ResourceManager.getDb().sqlite().getWasteDetailItemMax(item.getJobno(), String.valueOf(ResourceManager.getSelectedJob().getTicketno()) + "1"));
                                        String[] ewcCodeDesc = String.valueOf(((HashMap<String, String>) utils.getSelected()).get("C")).split(" : ");
                                        item.setEwccode(ewcCodeDesc[0]);
                                        item.setEwcdesc(ewcCodeDesc[1]);
                                        // The factor is looked up by the chosen EWC code and
                                        // stored on the row alongside it.
                                        item.setFactor(ResourceManager.getDb().sqlite().getCodeFactor(ewcCodeDesc[0]));
                                        // The new percent is saved as chosen; the check against a
                                        // total of 100 is made only in the edit branch below.
                                        item.setPercent(Integer.parseInt(((HashMap<String, String>) utils.getSelected2nd()).get("PER")));
                                        ResourceManager.getDb().sqlite().addWasteDetail(item);
                                        System.out.println(item.getValues());
                                        BanksmanUtils.updateLists(activity);
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    } else {
                        // Editing an existing row in percentage mode changes only its percent; the
                        // code, description and factor stay as stored.
                        BanksmanUtils.unrestrictPercentage();
                        new SweetAlertDialog(activity, "PER", "")
                                .setTitleText("                 Input Percent                  ")
                                .setConfirmText("  Confirm  ")
                                .setCancelText("  Cancel  ")
                                .setSpinnerItems(ResourceManager.getItems())
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        int percent = BanksmanUtils.getPercent();
                                        int newPercent = Integer.parseInt(((HashMap<String, String>) utils.getSelected()).get("PER"));
                                        // This checks the new total before saving.
                                        // BanksmanUtils.getPercent() gives the current total. The
                                        // row's old share comes from selectedWaste, and the new share
                                        // newPercent is added in its place. Example: a total of 80 with an
                                        // old share of 30 and newPercent=50 gives 80-30+50=100, which is
                                        // allowed. newPercent=51 gives 101, which is rejected.
                                        if (percent - ResourceManager.getSelectedWaste().getPercent() + newPercent <= 100) {
                                            waste.setPercent(newPercent);
                                            ResourceManager.getDb().sqlite().updateWasteDetail(waste);
                                            BanksmanUtils.updateLists(activity);
                                        } else {
                                            Toast.makeText(activity, "Percent cannot be greater than 100", Toast.LENGTH_SHORT).show();
                                        }
                                        // The dialog closes whether the change was saved or
                                        // rejected, so a rejected value has to be entered again
                                        // from a new click.
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    }
                }
            }
        });
        // After the listeners are in place the lists are refreshed and the selected job's haul
        // notes are overwritten with an edited-by line holding the device id and the tare and
        // gross weights, e.g. Job Edited by <id> Tare: 1200 Gross: 3400. The job is saved and
        // UpdateNotes is started; this runs on every call, so each linking of the screen rewrites
        // the notes.
        BanksmanUtils.updateLists(activity);
        ResourceManager.getSelectedJob().setHaulnotes("Job Edited by " + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID) + " Tare: " + ResourceManager.getSelectedJob().getTarewght() + " Gross: " + ResourceManager.getSelectedJob().getGrosswght());
        ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
        UpdateNotes updateNotes = new UpdateNotes(handler);
        updateNotes.start();

    }

    /**
     * Set ListView that handles the job list on Main Activity and onclick
     * behaviour for startng jobs.
     */

    public static void linkLayouts(final Activity activity, int jobListViewID, int mainSwipeID, final int permission, final Handler handler) {
        // The job list click and the pull-to-refresh setup sit in separate try blocks, so a
        // failure while wiring one does not stop the other being set up.
        try {
            ResourceManager.setJobListView(activity.findViewById(jobListViewID));
            ResourceManager.getJobListView().setTextFilterEnabled(true);

            ResourceManager.getJobListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v,
                                        int index, long id) {
                    // The index is used against ResourceManager.getJobList(), the same list
                    // getJobsList hands to the JobListAdapter, so row n on screen is job n.
                    JobsTable job = ResourceManager.getJobList().get(index);
                    // The job becomes the selected job before the permission check, so it stays
                    // selected even when the check returns false and nothing else happens on this
                    // tap.
                    ResourceManager.setSelectedJob(job);
                    if (PermissionRequest.requestPermissionStorage(activity, permission)) {
                        String jobno = "";
                        try {
                            // Program.BANKSMAN jobs are identified by ticket number and every
                            // other program by job number; that string is what JobReallocate
                            // receives along with the device id, the job's vehicle and the job
                            // itself.
                            if (ResourceManager.getProgram().equals(Program.BANKSMAN)) {
                                jobno = String.valueOf(job.getTicketno());
                            } else {
                                jobno = String.valueOf(job.getJobno());
                            }
                            // The thread is stored in ResourceManager before it is started, so
                            // other code can reach the running instance through
                            // getJobReallocate().
                            ResourceManager.setJobReallocate(new JobReallocate(handler, ResourceManager.getIMEI(), job.getVehicle(), job, jobno, ResourceManager.getProgram()));
                            ResourceManager.getJobReallocate().start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            Toast.makeText(activity, "ERROR CODE 0015", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        try {
            ResourceManager.setPullRefreshLayout(activity.findViewById(mainSwipeID));
            ResourceManager.getPullRefreshLayout().setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The override's doInBackground does nothing and returns an empty array, so
                    // this task has no background work of its own; a new task object is made on
                    // every pull.
                    SwipeTask swipeTask = new SwipeTask(activity, handler) {
                        @Override
                        protected String[] doInBackground(Void... voids) {
                            return new String[0];
                        }
                    };
                    swipeTask.execute();
                }
            });
            //Sets the swipe listener color
            ResourceManager.getPullRefreshLayout().setColorSchemeColors(Color.GRAY);
            ResourceManager.getPullRefreshLayout().setRefreshDrawable(new SmartisanDrawable(activity, ResourceManager.getPullRefreshLayout()));
        } catch (Exception e) {
            Toast.makeText(activity, "ERROR CODE 0013 - Job Refresh", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Set UI values for the options fields using loaded config or Settings records.
     */

    public static void optionsSetValues(Activity activity) {
        // These setters have no try around them, so a null view or config, from optionsLinkLayouts
        // or initLayout not having run, throws straight to the caller. The port is stored as an
        // int and shown as its decimal text.
        ResourceManager.getItem_serial().setText(ResourceManager.getConfig().getSerial());
        ResourceManager.getItem_host().setText(ResourceManager.getConfig().getServer());
        ResourceManager.getItem_port().setText(String.valueOf(ResourceManager.getConfig().getPort()));
        ResourceManager.getItem_engine().setText(ResourceManager.getConfig().getEngine());
        ResourceManager.getItem_param().setText(ResourceManager.getConfig().getParam());
        ResourceManager.getItem_UID().setText(ResourceManager.getIMEI());
        final CompanyTable comp = ResourceManager.getDb().sqlite().getCompanyDetails();
        // The logo is decoded only when bytes are stored; if they are not a readable image,
        // decodeByteArray returns null and the preview is cleared instead of failing.
        if (comp.getLogo() != null) {
            ResourceManager.getLogo_preview().setImageBitmap(BitmapFactory.decodeByteArray(comp.getLogo(), 0, comp.getLogo().length));
        }
        try {
            // Only the views of the running program are filled, since the keyed views of the other
            // program are not linked for it. A throw in this block stops the rest of it, but the
            // Bluetooth and vehicle parts have their own try blocks, so a failure in one does not
            // stop the other.
            if (ResourceManager.getProgram().equals(Program.BANKSMAN)) {
                ResourceManager.getBanksman_weight().setChecked(ResourceManager.getSettings().isBanksman_weight());
                ResourceManager.getItem_code_prefix().setText(ResourceManager.getSettings().getCode_prefix());
            } else if (ResourceManager.getProgram().equals(Program.ROADTRAK)) {
                ResourceManager.getSw_edit_notes().setChecked(ResourceManager.getSettings().isEdit_notes());
                ResourceManager.getSw_edit_weight().setChecked(ResourceManager.getSettings().isEdit_weight());
                ResourceManager.getItem_multiitem().setChecked(ResourceManager.getSettings().isMultiitem());
                ResourceManager.getItem_no_complete().setChecked(ResourceManager.getSettings().isNo_complete());
                ResourceManager.getItem_man_tos().setChecked(ResourceManager.getSettings().isMan_tos());
                ResourceManager.getItem_cust_order_no().setChecked(ResourceManager.getSettings().isCustorderno());
                ResourceManager.getItem_coldelsig().setChecked(ResourceManager.getSettings().isColdelsig());
                ResourceManager.getItem_webfleet().setChecked(ResourceManager.getSettings().isWebfleet());
                ResourceManager.getItem_printer_width().setText(String.valueOf(ResourceManager.getSettings().getPrinter_width()));

                ResourceManager.getItem_vehicle_alloc().setChecked(ResourceManager.getSettings().isVehicle_alloc());
                ResourceManager.getItem_walkaround().setChecked(ResourceManager.getSettings().isWalkaround());
                ResourceManager.getItem_action().setChecked(ResourceManager.getSettings().isAction_button());
                ResourceManager.getItem_weigh_loads().setChecked(ResourceManager.getSettings().isWeigh_loads());
                ResourceManager.getItem_turnaround().setChecked(ResourceManager.getSettings().isTurnaround());

                ResourceManager.getItem_capture_all_signatures().setChecked(ResourceManager.getSettings().isCaptures_all_signatures());
                ResourceManager.getItem_change_driver_vehicle().setChecked(ResourceManager.getSettings().isChange_driver_vehicle());
                ResourceManager.getItem_remove_wb_nos().setChecked(ResourceManager.getSettings().isRemove_wb_nos());
                ResourceManager.getItem_wcl().setText(ResourceManager.getSettings().getWcl());
                ResourceManager.getItem_wml().setText(ResourceManager.getSettings().getWml());
                try {
                    // getDefaultAdapter returns null on a device without Bluetooth, which throws
                    // on the next call and leaves the printer spinner without an adapter; the
                    // inner catch lets the vehicle spinner below still be filled.
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // Get a set of currently paired devices
                    Set<BluetoothDevice> pairdDevices = bluetoothAdapter.getBondedDevices();
                    // Position 0 is a blank entry and each bonded device adds its address after it
                    // in the set's iteration order; walking the same set again with i from 1 gives
                    // each device its spinner position. Example: bonded devices A and B with
                    // addresses aa and bb give blank, aa, bb, and a saved printer of BB matches B
                    // case-insensitively and selects position 2. With no match the blank at 0
                    // stays selected.
                    ArrayList<String> printerAddresses = new ArrayList<>();
                    printerAddresses.add("");
                    // nameToAddress maps a device name to its address, so the lookup below returns
                    // the device's own address, except that two bonded devices with the same name
                    // both get the address stored last.
                    HashMap<String, String> nameToAddress = new HashMap<>();
                    nameToAddress.put("" , "");
                    for (BluetoothDevice bt : pairdDevices) {
                        nameToAddress.put(bt.getName(), bt.getAddress());
                        printerAddresses.add(bt.getAddress());
                    }
                    ResourceManager.getItem_printer().setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, printerAddresses));
                    int i = 1;
                    for (BluetoothDevice bt : pairdDevices) {
                        if (nameToAddress.get(bt.getName()).equalsIgnoreCase(ResourceManager.getSettings().getPrinter())) {
                            ResourceManager.getItem_printer().setSelection(i);
                        }
                        i++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try{
                    // Vehicles follow the same pattern: a blank at position 0, registrations after
                    // it, and the saved vehicle selected by a case-insensitive match with i
                    // counting from 1; getAllVehicles is read once for the list and once for the
                    // match.
                    ArrayList<String> vehicleRegs = new ArrayList<>();
                    vehicleRegs.add("");
                    for (VehicleTable vehicle : ResourceManager.getDb().sqlite().getAllVehicles()) {
                        vehicleRegs.add(vehicle.getVehiclereg());
                    }
                    ResourceManager.getSpVehicle().setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, vehicleRegs));
                    int i = 1;
                    for (VehicleTable vehicle : ResourceManager.getDb().sqlite().getAllVehicles()) {
                        if (vehicle.getVehiclereg().equalsIgnoreCase(ResourceManager.getSettings().getVehicle())) {
                            ResourceManager.getSpVehicle().setSelection(i);
                        }
                        i++;
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle navigation choice from the drawer on the Banksman page.
     * @return 1 for back, 2 for photos, otherwise -1
     */

    public static int onNavigationItemSelectedBanksmanPercent(Activity activity, MenuItem menuItem, Handler handler,
                                                              int drawerLayout, int nav_back, int nav_photo, int nav_sync,
                                                              int nav_item, int nav_weight, int nav_notes) {
        try {
            // Both content panels are hidden first and each branch shows only what it needs, so
            // the back entry leaves both hidden; the drawer is closed before the branch runs for
            // every entry.
            int id = menuItem.getItemId();
            ResourceManager.getLlBanksman().setVisibility(View.GONE);
            ResourceManager.getLlNotes().setVisibility(View.GONE);
            System.out.println("Navigation item selected");
            DrawerLayout drawer = activity.findViewById(drawerLayout);
            drawer.closeDrawer(GravityCompat.START);

            // Back and photos return codes for the caller to act on; the remaining entries are
            // handled here and fall through to -1.
            if (id == nav_back) {
                return 1;
            } else if (id == nav_photo) {
                ResourceManager.getLlBanksman().setVisibility(View.VISIBLE);
                return 2;

            } else if (id == nav_sync) {
                ResourceManager.getLlBanksman().setVisibility(View.VISIBLE);
                // The notes text is copied onto the selected job before the percentage check, so
                // it stays on the in-memory job even when the sync is refused; it is only written
                // to the database on the completed path.
                ResourceManager.getSelectedJob().setGen_note(ResourceManager.getItem_notes().getEditableText().toString());
                // Every non-digit is stripped from the shown total, so a label such as Total: 85%
                // yields 85. Text with no digits leaves an empty string and parseInt throws into
                // the catch, returning -1 without syncing; the parse runs before the weight-mode
                // override below, so this throw can happen in weight mode too.
                String stringPercent = ResourceManager.getTvPercent().getText().toString().replaceAll("[^0-9]", "");
                int percent = Integer.parseInt(stringPercent);
                // In banksman weight mode the percentage does not apply, so the total is forced to
                // 100 and the job can be completed.
                if (ResourceManager.getSettings().isBanksman_weight()) {
                    percent = 100;
                }
                // Only an exact 100 completes the job: the haul notes get a completed-by line with
                // the device id, tare and gross, the complete flag is set to the string true, the
                // job is saved, the progress dialog is shown and BtnSyncThread is started.
                if (percent == 100) {
                    ResourceManager.getSelectedJob().setHaulnotes("Job Completed By " + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID) + " Tare: " + ResourceManager.getSelectedJob().getTarewght() + " Gross: " + ResourceManager.getSelectedJob().getGrosswght());
                    ResourceManager.getSelectedJob().setComplete("true");
                    ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
                    System.out.println(ResourceManager.getSelectedJob().getHaulnotes());
                    HelperProgressDialog.show(activity, "Syncing Job...", "Please Wait", false);
                    BtnSyncThread btnSyncThread = new BtnSyncThread(activity, handler);
                    btnSyncThread.start();
                } else {
                    Toast.makeText(activity, "Waste Stream is not at 100%", Toast.LENGTH_LONG).show();
                }
            } else if (id == nav_item) {
                ResourceManager.getLlBanksman().setVisibility(View.VISIBLE);
                // The add-items panel replaces the weight panel only while it is hidden; choosing
                // the entry again while it is shown changes nothing beyond showing the banksman
                // panel.
                if (ResourceManager.getLlAddItems().getVisibility() == View.GONE) {
                    ResourceManager.getLlAddItems().setVisibility(View.VISIBLE);
                    ResourceManager.getLlWeight().setVisibility(View.GONE);
                }
            } else if (id == nav_weight) {
                ResourceManager.getLlBanksman().setVisibility(View.VISIBLE);
                // Showing the weight panel also hides the photo list and the add-items panel; no
                // branch of this method shows the photo list again.
                if (ResourceManager.getLlWeight().getVisibility() == View.GONE) {
                    ResourceManager.getPhotoListView().setVisibility(View.GONE);
                    ResourceManager.getLlAddItems().setVisibility(View.GONE);
                    ResourceManager.getLlWeight().setVisibility(View.VISIBLE);
                }
            } else if (id == nav_notes) {
                ResourceManager.getLlNotes().setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sync, item, weight and notes selections, unknown ids and any exception all end here with
        // -1.
        return -1;

    }

    /**
     * Handling navigation from main page
     * @return 2 for sync, 1 for options, 3 for walkaround, otherwise -1
     */

    public static int onNavigationItemSelected(Activity activity, MenuItem menuItem, Handler handler, int drawerLayout, int nav_get_jobs, int nav_sync_jobs, int nav_options, int nav_walkaround) {
        try {
            int id = menuItem.getItemId();

            // Handle navigation view item clicks here.
            DrawerLayout drawer = activity.findViewById(drawerLayout);
            drawer.closeDrawer(GravityCompat.START);

            if (id == nav_get_jobs) {
                // Get jobs is the only entry handled here: a connection result of 0 only shows a
                // toast, otherwise the progress dialog is shown first and BtnDownloadThread is
                // stored in ResourceManager and started. Either way the method then returns -1,
                // like an unknown id.
                int connection = ResourceManager.getConfigdb().haveNetworkConnection(activity);
                if (connection == 0) {
                    Toast.makeText(activity, "No Internet Access detected. Please connect to mobile Data", Toast.LENGTH_LONG).show();
                } else {
                    HelperProgressDialog.show(activity, "Please Wait...", "Please Wait", false);
                    ResourceManager.setBtnDownloadThread(new BtnDownloadThread(handler));
                    ResourceManager.getBtnDownloadThread().start(); //starts get jobs
                }
            } else if (id == nav_sync_jobs) {
                // Sync, options and walkaround are left to the caller through their return codes.
                return 2;
            } else if (id == nav_options) {
                return 1;
            } else if (id == nav_walkaround) {
                return 3;
            }
        } catch (Exception e) {
            Toast.makeText(activity, "ERROR CODE 0011 - MAIN APPLICATION NAVIGATION", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Handle navigation choice in options page from drawer layout
     * @param activity current activity
     * @param menuItem item selected from drawer
     * @param drawerLayout ID of layout that holds drawer
     * @param nav_saveID drawer ID item
     * @param nav_cancelID drawer ID item
     * @param nav_serialID drawer ID item
     * @param nav_suppticketID drawer ID item
     * @param nav_settingsID drawer ID item
     * @param nav_export drawer ID item
     * @return int of navigation result
     */

    public static int optionsOnNavigationItemSelected(Activity activity, MenuItem menuItem, int drawerLayout,
                                                      int nav_saveID, int nav_cancelID, int nav_serialID,
                                                      int nav_suppticketID, int nav_settingsID, int nav_export) {
        try {
            // Both option panels are hidden before the branch, so each entry shows at most one of
            // them. This needs optionsLinkLayouts to have linked the settingsheadergrid key;
            // otherwise the null grid throws, a toast shows and 0 is returned.
            ResourceManager.getRlSerialHeader().setVisibility(View.GONE);
            ResourceManager.getSettingsheadergrid().setVisibility(View.GONE);
            int id = menuItem.getItemId();
            DrawerLayout drawer = activity.findViewById(drawerLayout);
            drawer.closeDrawer(GravityCompat.START);
            if (id == nav_saveID) {
                ResourceManager.getRlSerialHeader().setVisibility(View.VISIBLE);
                return 1;
            } else if (id == nav_cancelID) {
                // Cancel closes the config database handle before returning 2; optionsSaveValues
                // closes it too after saving.
                ResourceManager.getConfigdb().close();
                return 2;
            } else if (id == nav_serialID) {
                ResourceManager.getRlSerialHeader().setVisibility(View.VISIBLE);
            } else if (id == nav_suppticketID) {
                ResourceManager.getRlSerialHeader().setVisibility(View.VISIBLE);
                // Position 3 of the drawer menu, its fourth item, is marked checked; it is picked
                // by position, not by the nav_suppticketID id.
                ResourceManager.getNavigationView().getMenu().getItem(3).setChecked(true);
                return 3;
            } else if (id == nav_settingsID) {
                ResourceManager.getSettingsheadergrid().setVisibility(View.VISIBLE);
            } else if (id == nav_export) {
                ResourceManager.getRlSerialHeader().setVisibility(View.VISIBLE);
                return 4;
            }
        } catch (Exception e) {
            Toast.makeText(activity, "ERROR CODE 0007 Navigation select", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        // Serial, settings and unknown entries return 0 after only changing panel visibility.
        return 0;
    }

    /**
     * Saves the option values and then always starts the company lookup.
     */
    public static void optionsSaveValues(Context context, Handler handler) {
        optionsSaveValues(context, handler, true);
    }

    /**
     * Add variables from fields into variables to save.
     * @param context current context
     * @param handler call handler to start get company request
     * @param getComp bool if get company request required
     */


    public static void optionsSaveValues(Context context, Handler handler, boolean getComp) {
        try {
            ResourceManager.getConfig().setServer(ResourceManager.getItem_host().getEditableText().toString());
            // The server text has already been copied to the in-memory config, but a blank or
            // non-numeric port throws before saveConfig, so neither config nor settings are
            // written and only the toast is shown.
            ResourceManager.getConfig().setPort(Integer.parseInt(ResourceManager.getItem_port().getEditableText().toString()));
            ResourceManager.getConfig().setEngine(ResourceManager.getItem_engine().getEditableText().toString());
            ResourceManager.getConfig().setParam(ResourceManager.getItem_param().getEditableText().toString());
            // The config is saved and reloaded before any setting is read, so a failure further
            // down leaves the new config stored and the stored settings unchanged.
            Framework.saveConfig(context, ResourceManager.getConfig());
            Framework.loadConfig(context);

            if (ResourceManager.getProgram().equals(Program.BANKSMAN)) {
                // For Program.BANKSMAN only the weight switch and code prefix are read; the
                // Program.ROADTRAK views below are not touched, since they are not linked for it.
                ResourceManager.getSettings().setBanksman_weight(ResourceManager.getBanksman_weight().isChecked());
                ResourceManager.getSettings().setCode_prefix(ResourceManager.getItem_code_prefix().getEditableText().toString());

            } else if (ResourceManager.getProgram().equals(Program.ROADTRAK)) {
                ResourceManager.getSettings().setEdit_notes(ResourceManager.getSw_edit_notes().isChecked());
                ResourceManager.getSettings().setEdit_weight(ResourceManager.getSw_edit_weight().isChecked());
                ResourceManager.getSettings().setMultiitem(ResourceManager.getItem_multiitem().isChecked());
                ResourceManager.getSettings().setNo_complete(ResourceManager.getItem_no_complete().isChecked());
                ResourceManager.getSettings().setMan_tos(ResourceManager.getItem_man_tos().isChecked());
                ResourceManager.getSettings().setCustorderno(ResourceManager.getItem_cust_order_no().isChecked());
                ResourceManager.getSettings().setWebfleet(ResourceManager.getItem_webfleet().isChecked());
                ResourceManager.getSettings().setColdelsig(ResourceManager.getItem_coldelsig().isChecked());
                // The printer value is the selected spinner text, a device address or the blank
                // first entry; a spinner with no adapter gives a null item and throws here, and
                // the printer width text must parse as an int or it throws on the next line.
                ResourceManager.getSettings().setPrinter(ResourceManager.getItem_printer().getSelectedItem().toString());
                ResourceManager.getSettings().setPrinter_width(Integer.parseInt(ResourceManager.getItem_printer_width().getText().toString()));
                ResourceManager.getSettings().setVehicle_alloc(ResourceManager.getItem_vehicle_alloc().isChecked());
                // Picking a different vehicle, compared case-insensitively with the stored one,
                // deletes all stored codes before the new registration is saved; keeping the same
                // vehicle keeps them.
                if (!ResourceManager.getSettings().getVehicle().equalsIgnoreCase(ResourceManager.getSpVehicle().getSelectedItem().toString())) {
                    ResourceManager.getDb().sqlite().deleteAllCodes();
                    ResourceManager.getSettings().setVehicle(ResourceManager.getSpVehicle().getSelectedItem().toString());
                }
                ResourceManager.getSettings().setWalkaround(ResourceManager.getItem_walkaround().isChecked());
                ResourceManager.getSettings().setAction_button(ResourceManager.getItem_action().isChecked());
                ResourceManager.getSettings().setWeigh_loads(ResourceManager.getItem_weigh_loads().isChecked());
                ResourceManager.getSettings().setTurnaround(ResourceManager.getItem_turnaround().isChecked());
                ResourceManager.getSettings().setCaptures_all_signatures(ResourceManager.getItem_capture_all_signatures().isChecked());
                ResourceManager.getSettings().setChange_driver_vehicle(ResourceManager.getItem_change_driver_vehicle().isChecked());
                ResourceManager.getSettings().setRemove_wb_nos(ResourceManager.getItem_remove_wb_nos().isChecked());
                ResourceManager.getSettings().setWcl(ResourceManager.getItem_wcl().getEditableText().toString());
                ResourceManager.getSettings().setWml(ResourceManager.getItem_wml().getEditableText().toString());
            }
            // Settings for both programs go through the same updateSettings call; the config
            // handle is then closed and the UID field refreshed with the device id.
            ResourceManager.getDb().sqlite().updateSettings(ResourceManager.getSettings());
            System.out.println(ResourceManager.getSettings().getValues());
            ResourceManager.getConfigdb().close();
            ResourceManager.getItem_UID().setText(ResourceManager.getIMEI());
            // With getComp set, GetCompanyName is started only after the config and settings have
            // been stored.
            if (getComp) {
                getCompany(context, handler);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "ERROR CODE 0008 Save Values", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Get Company information online
     * @param handler handler for processing response
     */

    public static void getCompany(Context context, Handler handler) {
        try {
            // The lookup runs on its own thread with the handler, and this method returns as soon
            // as that thread has started.
            GetCompanyName getCompName = new GetCompanyName(handler);
            getCompName.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function to take screenshot of options,
     * save the image locally and upload it.
     */

    public static void takeScreenshot(Activity activity, Handler handler) {
        try {
            // The name is the device id, an underscore and the current day in yyyy-MM-dd form with
            // a UK locale, so a second screenshot on the same day overwrites the first file.
            String fileName = ResourceManager.getIMEI() + "_" + new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(new Date());
            // getFileDir is appended to the external files path and later joined straight to the
            // file name, so it has to begin and end with a path separator; the folders are created
            // when missing.
            String path = ResourceManager.getFileDir();
            File file = new File(activity.getExternalFilesDir(null).getAbsolutePath() + path);
            if (!file.exists()) {
                file.mkdirs();
            }
            String imagePath = activity.getExternalFilesDir(null).getAbsolutePath() + path + fileName + ".jpg";
            View rootView = activity.getWindow().getDecorView().getRootView();
            // The decor view's drawing cache is turned on only long enough to copy it into a new
            // bitmap; the copy is taken first because turning the cache off releases the cached
            // bitmap.
            rootView.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);
            File imageFile = new File(imagePath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            // Quality 100 is the highest JPEG setting, giving the least compression.
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            // A null or empty company name is replaced with Unknown in ResourceManager, so the
            // upload below is never given a blank company.
            if (ResourceManager.getCompany() == null || ResourceManager.getCompany().equals("")) {
                ResourceManager.setCompany("Unknown");
            }
            // The upload runs on its own thread with the image path, company, config and program;
            // any failure before this point shows the toast and skips the upload.
            UploadSettings uploadSettings = new UploadSettings(imagePath, ResourceManager.getCompany(), activity, ResourceManager.getConfig(), handler, ResourceManager.getProgram());
            uploadSettings.start();

        } catch (Exception e) {
            Toast.makeText(activity, "ERROR CODE 0005 - Options", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Get current list of jobs for populating ListView
     */

    public static void populateJobsList(Activity activity) {
        try {
            // With no jobs stored the shared job list is set to an empty list and getJobsList is
            // not called, so the job list view's adapter is not replaced here.
            if (ResourceManager.getDb().sqlite().jobsCount() > 0) {
                getJobsList(activity);
            } else {
                ResourceManager.setJobList(new ArrayList<JobsTable>());
            }
        } catch (Exception e) {
            Toast.makeText(activity, "ERROR CODE 0009 - Populate Jobs & Drivers List", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * populate the Main Activity Jobs List
     */

    public static void getJobsList(Activity activity) {
        try {
            ResourceManager.setJobList(new ArrayList<JobsTable>());
            ResourceManager.setJobList(ResourceManager.getDb().sqlite().getAllJobs());
            // The adapter wraps the list just loaded and is only installed when both the list and
            // the list view exist; otherwise a toast is shown and the view keeps its old adapter.
            JobListAdapter adapter = new JobListAdapter(activity, ResourceManager.getJobList());

            if (ResourceManager.getJobList() != null && ResourceManager.getJobListView() != null) {
                ResourceManager.getJobListView().setAdapter(adapter);
            } else {
                Toast.makeText(activity, "There was an error ordering jobs. Is the Field Name correct?", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(activity, "ERROR CODE 0010- Populate Jobs & Drivers List", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public static void goToMainClass(Activity activity, Context context, Class newClass) {
        // The UI handler thread's looper is quit before leaving, which drops any messages still
        // queued on it; initLayout on the next screen starts a new one.
        Intent intent = new Intent(context, newClass);
        ResourceManager.getUiThread().quit();
        activity.finish();
        activity.startActivity(intent);
    }


    /**
     * Geocodes an address and opens a navigation app at the result. The lookup runs on a new
     * thread because network calls are not allowed on the main thread, and messages for the user
     * are posted back with runOnUiThread.
     */
    private static void gotoNavigation(Activity activity, String addressStr, boolean isRetry) {
        Thread getGeo = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] addressSplit = new String[0];
                    // Only the first call splits the address. The retry passes isRetry=true, so
                    // addressSplit stays empty on the retry, and the retry cannot recurse again.
                    // At most two lookups are made per tap.
                    if (!isRetry) {
                        addressSplit = addressStr.split(",");
                    }
                    // URLEncoder writes spaces as +, which only suits query strings, so they are
                    // turned into %20 for this path segment: High Street, Town becomes
                    // High%20Street%2C%20Town.
                    String address = URLEncoder.encode(addressStr, "UTF-8").replace("+", "%20");
                    // The request goes to the TomTom geocoding search in XML form, limited to
                    // Great Britain by countrySet=GB.
                    URL url = new URL("https://api.tomtom.com/search/2/geocode/" + address + ".xml?countrySet=GB&extendedPostalCodesFor=Addr&key=YOUR_TOMTOM_API_KEY");
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // Entity references in the response are left unexpanded by the parser.
                    factory.setExpandEntityReferences(false);
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(connection.getInputStream());
                    String lon = "", lat = "";
                    if (doc != null) {
                        // Only the first position found is used. Its map is printed as text and
                        // split on commas, expecting the form {lon=-1.5, lat=52.4}: the first part
                        // gives lon -1.5 and the second, after its leading space, gives lat 52.4
                        // without the brace. If the map prints lat first, neither prefix matches,
                        // both stay empty and the toast below is shown.
                        ArrayList<HashMap<String, String>> queryList = ResourceManager.getDb().getListWithTag("position", doc);
                        if (queryList.size() > 0) {
                            String[] result = queryList.get(0).toString().split(",");
                            for (String s : result) {
                                System.out.println(s);
                                if (s.startsWith("{lon=")) {
                                    lon = s.replace("{lon=", "");
                                } else if (s.startsWith(" lat=")) {
                                    lat = s.replace(" lat=", "").replace("}", "");
                                }
                            }
                            // The webfleet setting switches from the google.navigation scheme to a
                            // plain geo URI, giving geo:52.4,-1.5 instead of
                            // google.navigation:q=52.4,-1.5; both put latitude first.
                            String uri = "google.navigation:q=";
                            if (ResourceManager.getSettings().isWebfleet()) {
                                uri = "geo:";
                            }
                            if (!lon.equals("") && !lat.equals("")) {
                                Uri location = Uri.parse(uri + lat + "," + lon);
                                Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
                                // The intent is started only when at least one installed app can
                                // handle it; with none, nothing happens and no message is shown.
                                List<ResolveInfo> activities = activity.getPackageManager().queryIntentActivities(mapIntent, 0);
                                boolean isIntentSafe = activities.size() > 0;
                                if (isIntentSafe) {
                                    activity.startActivity(mapIntent);
                                }
                            } else {
                                // Toasts are posted to the UI thread because this code runs on the
                                // lookup thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, "Unable to determine Long/Lat from address", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        } else if (addressSplit.length > 0) {
                            // Retry without the first part of the address
                            StringBuilder newAddress = new StringBuilder();
                            // The remaining parts are joined without their commas, so Unit 4, High
                            // Street, Town is retried as " High Street Town" with each part's
                            // leading space kept. An address with no comma leaves nothing to
                            // retry, and then no message is shown.
                            for (int i = 1; i < addressSplit.length; i++) {
                                newAddress.append(addressSplit[i]);
                            }
                            if (!newAddress.toString().equals("")) {
                                gotoNavigation(activity, newAddress.toString(), true);
                            }
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "Unable to determine Long/Lat from address", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "Unspecified Error, Address to navigation", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Network, encoding and parse failures are only logged; the user sees no
                    // message for them.
                    e.printStackTrace();
                }
            }

        });
        getGeo.start();
    }

    /**
     * Items are loaded for the selected job's job number and kept in ResourceManager before the
     * rows are built, so the job-items click handler indexes the same list the adapter shows. On
     * any failure a toast is shown and null is returned, which clears the list when passed to
     * setAdapter.
     */
    public static ListAdapter generateJobItems(Activity activity, int itemLayoutID, int processCodeID, int prodID, int qtyID) {
        ListAdapter adapter;
        try {
            ResourceManager.setJobItems(ResourceManager.getDb().sqlite().getJobItems(ResourceManager.getSelectedJob().getJobno()));
            ArrayList<HashMap<String, String>> myList = new ArrayList<>();
            for (JobItemsTable item : ResourceManager.getJobItems()) {
                System.out.println("Item Found " + item.getProddesc());
                HashMap<String, String> values = new HashMap<>();
                values.put("PROC", "Code:  " + item.getProdcode());
                values.put("PROD", "Desc:  " + item.getProddesc());
                // The quantity keeps its double formatting here, so 2 appears as 2.0, while the
                // edit dialog shows a whole quantity without the decimal.
                values.put("QTY", "Qty:   " + String.valueOf(item.getQty()));
                myList.add(values);
            }

            adapter = new SimpleAdapter(activity, myList, itemLayoutID, new String[]{"PROC", "PROD", "QTY"}, new int[]{processCodeID, prodID, qtyID});
        } catch (Exception e) {
            Toast.makeText(activity, "ERROR CODE 0027 - MAIN GEN JOB ITEMS", Toast.LENGTH_SHORT).show();
            return null;
        }
        return adapter;
    }


    public static ListAdapter generatePhotos(Activity activity) {
        ListAdapter adapter;
        try {
            ArrayList<HashMap<String, String>> myList = new ArrayList<>();
            // The directory is created when missing; if that fails, null is returned and the
            // caller's list is cleared. listFiles returns null when the folder cannot be read,
            // which throws into the catch.
            File mediaStorageDir = new File(activity.getExternalFilesDir(null).getAbsolutePath() + "/RoadtrakMobile/");
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                Log.d("RoadtrakMobile", "Failed to create directory");
                return null;
            }

            List<String> filelist = new ArrayList<>();
            File[] files = mediaStorageDir.listFiles();
            for (File file : files) {
                filelist.add(file.getName());
            }
            for (String name : filelist) {
                HashMap<String, String> values = new HashMap<>();
                // Only files named with the selected job's job number followed by an underscore
                // are listed: for job 42, 42_front.jpg matches while 420_front.jpg does not,
                // because of the underscore.
                if (name.startsWith(ResourceManager.getSelectedJob().getJobno() + "_")) {
                    // JOB and WEIGHT are put in each row but only LINE1 and LINE2 are bound to the
                    // layout; LINE1 is also the file name the long-press handler deletes.
                    values.put("JOB", "" + ResourceManager.getSelectedJob().getJobno());
                    values.put("WEIGHT", "" + ResourceManager.getSelectedJob().getWeight());
                    values.put("LINE1", name);
                    values.put("LINE2", "");
                    myList.add(values);
                }
            }
            adapter = new SimpleAdapter(activity, myList,
                    R.layout.items, new String[]{"LINE1",
                    "LINE2"},
                    new int[]{R.id.item_line1, R.id.item_line2});
        } catch (Exception e) {
            Toast.makeText(activity, "ERROR CODE 0028 - MAIN PHOTOS", Toast.LENGTH_SHORT).show();
            return null;
        }
        return adapter;
    }

    /**
     * Fills the driver and vehicle spinners from the drivers and vehicles held in ResourceManager,
     * selects this device's driver and the saved vehicle, then starts walkaround generation.
     */
    public static void getVehicleDriver(Activity activity, Handler handler) {
        try {
            ArrayList<HashMap<String, String>> rows = new ArrayList<>();
            for (DriversTable driver : ResourceManager.getDrivers()) {
                HashMap<String, String> map = new HashMap<>();
                map.put("NAME", driver.getDrivername());
                rows.add(map);
            }
            HashMap<String, String> blankDriverRow = new HashMap<>();
            blankDriverRow.put("NAME", "");
            rows.add(0, blankDriverRow);
            ResourceManager.getSpDriver().setAdapter(new SimpleAdapter(activity, rows, R.layout.spinner_item,
                    new String[]{"NAME"},
                    new int[]{R.id.text}));
            // Position 0 is the blank row added above, so i starts at 1 for the first driver. The
            // driver whose stored id equals this device's id is selected; with several matches the
            // last wins, and with none the blank row stays selected.
            int i = 1;
            for (DriversTable driver : ResourceManager.getDrivers()) {
                if (driver.getImei().equalsIgnoreCase(ResourceManager.getIMEI())) {
                    ResourceManager.getSpDriver().setSelection(i);
                }
                i++;
            }
            rows = new ArrayList<>();
            for (VehicleTable vehicle : ResourceManager.getVehicles()) {
                HashMap<String, String> map = new HashMap<>();
                map.put("NAME", vehicle.getVehiclereg());
                rows.add(map);
            }
            HashMap<String, String> blankVehicleRow = new HashMap<>();
            blankVehicleRow.put("NAME", "");
            rows.add(0, blankVehicleRow);
            ResourceManager.getSpVehicle().setAdapter(new SimpleAdapter(activity, rows, R.layout.spinner_item,
                    new String[]{"NAME"},
                    new int[]{R.id.text}));
            // Vehicles use the same counting, matched case-insensitively against the vehicle
            // stored in the settings.
            i = 1;
            for (VehicleTable vehicle : ResourceManager.getVehicles()) {
                if (ResourceManager.getSettings().getVehicle().equalsIgnoreCase(vehicle.getVehiclereg())) {
                    ResourceManager.getSpVehicle().setSelection(i);
                }
                i++;
            }
            // Generation reads the selections just made, so it has to come after both spinners are
            // filled.
            generateWalkaround(activity, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void generateWalkaround(Activity activity, Handler handler) {
        try {
            System.out.println("Generating Walkaround");
            System.out.println(ResourceManager.getSpDriver().getSelectedItem().toString());
            System.out.println(ResourceManager.getSpVehicle().getSelectedItem().toString());
            // A SimpleAdapter row is a map, so the selected item prints as {NAME=value} and the
            // blank first row prints as {NAME=}. When either spinner is on its blank row, the home
            // panel is hidden and the defaults panel shown, and no walkaround is generated.
            if (ResourceManager.getSpDriver().getSelectedItem().toString().equalsIgnoreCase("{NAME=}") || ResourceManager.getSpVehicle().getSelectedItem().toString().equalsIgnoreCase("{NAME=}")) {
                ResourceManager.getRlHome().setVisibility(View.GONE);
                ResourceManager.getRlDefaults().setVisibility(View.VISIBLE);
            } else {
                String driver = ResourceManager.getSpDriver().getSelectedItem().toString();
                String vehicle = ResourceManager.getSpVehicle().getSelectedItem().toString();
                // The map wrapper is stripped to leave the plain value, so {NAME=Van 3} becomes
                // Van 3; any closing brace inside a name is removed as well.
                driver = driver.replace("{NAME=", "");
                driver = driver.replace("}", "");
                vehicle = vehicle.replace("{NAME=", "");
                vehicle = vehicle.replace("}", "");
                // The progress dialog is shown before the thread starts, and GenerateWalkaround
                // receives the activity and handler along with the vehicle and driver names.
                HelperProgressDialog.show(activity, "Please Wait...", "Please Wait", false);
                // 12 is the message code that HandlerRequest answers with updateWalkaroundLayout.
                GenerateWalkaround walkaroundThread = new GenerateWalkaround(activity, handler, 12, vehicle, driver);
                walkaroundThread.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateWalkaroundLayout(Activity activity) {
        // This reads ResourceManager.getWalkaround(), so the walkaround record must be set before
        // it runs. An odometer that is null or the literal text null leaves the odometer view as
        // it was.
        ResourceManager.getTvCreatedDate().setText(ResourceManager.getWalkaround().getWalkdate());
        if (ResourceManager.getWalkaround().getOdometer() != null && !ResourceManager.getWalkaround().getOdometer().equals("null")) {
            ResourceManager.getTvOdo().setText(ResourceManager.getWalkaround().getOdometer());
        }
        // With no stored location the current position is looked up and stored on the walkaround;
        // with one, the stored address is shown.
        if (ResourceManager.getWalkaround().getLocation() == null) {
            try {
                LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                // The GPS prompt does not stop the lookup; the dialog shows while the code carries
                // on.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    buildAlertMessageNoGps(activity);
                }
                // Request GPS updates through the shared location listener
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, ResourceManager.mLocationListener);
                // The position comes from the network provider's last known location, not from the
                // GPS request above; a null result throws on the next line, and the catch leaves
                // the location fields unset.
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();
                Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
                // Only the first geocoder match is used; an empty result makes get(0) throw, which
                // also skips every setter below.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                String address = addresses.get(0).getAddressLine(0);
                // Coordinates are stored as text with longitude first, for example Long :-1.5 Lat
                // :52.4.
                String coords = "Long :" + longitude + " Lat :" + latitude;
                ResourceManager.getTvLocation().setText(address);
                ResourceManager.getWalkaround().setLongitude(String.valueOf(longitude));
                ResourceManager.getWalkaround().setLatitude(String.valueOf(latitude));
                ResourceManager.getWalkaround().setLocation(coords);
                ResourceManager.getWalkaround().setAddress(address);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ResourceManager.getTvLocation().setText(ResourceManager.getWalkaround().getAddress());

        }
        // The driver and vehicle are always overwritten from the current spinner selections, with
        // the map wrapper removed, before they are shown and the walkaround is saved.
        String driver = ResourceManager.getSpDriver().getSelectedItem().toString();
        String vehicle = ResourceManager.getSpVehicle().getSelectedItem().toString();
        driver = driver.replace("{NAME=", "");
        driver = driver.replace("}", "");
        vehicle = vehicle.replace("{NAME=", "");
        vehicle = vehicle.replace("}", "");
        ResourceManager.getWalkaround().setDriver_name(driver);
        ResourceManager.getWalkaround().setVehicle_no(vehicle);
        ResourceManager.getTvDriver().setText(ResourceManager.getWalkaround().getDriver_name());
        ResourceManager.getTvVehicle().setText(ResourceManager.getWalkaround().getVehicle_no());
        // The walkaround is saved even when the location lookup failed, with whatever location
        // fields it already held.
        ResourceManager.getDb().sqlite().updateWalkAround(ResourceManager.getWalkaround());
    }

    public static void buildAlertMessageNoGps(final Activity activity) {
        // The dialog cannot be dismissed with back or an outside tap, so one of the two buttons
        // has to be chosen; Yes opens the system location settings screen and No only closes the
        // dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
}
