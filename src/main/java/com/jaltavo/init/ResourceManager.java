/*
 * Holds application-wide state in static fields, so screens, threads and handlers all reach the
 * same objects without passing them around. That state covers database and configuration handlers,
 * settings, the program variant, the current job list and selected job, lookup lists, and
 * references to many Android widgets. Layout code stores each widget through a setter that takes a
 * plain View and casts it to the concrete widget class, and other code reads it back through the
 * matching getter, so a setter must run before its getter or the getter returns null. Getters hand
 * out the stored object itself, not a copy, so changes made through one caller are seen by every
 * later caller. getFileDir turns the stored Program into a directory fragment and needs setProgram
 * to have run first.
 */
package com.jaltavo.init;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.HandlerThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.material.navigation.NavigationView;
import com.jaltavo.configuration.ConfigDBHandler;
import com.jaltavo.configuration.Program;
import com.jaltavo.handlers.DBManager;
import com.jaltavo.handlers.UIHandler;
import com.jaltavo.midsoftshowcase.PullToRefresh.PullRefreshLayout;
import com.jaltavo.tables.DriversTable;
import com.jaltavo.tables.JobItemsTable;
import com.jaltavo.tables.JobsTable;
import com.jaltavo.tables.ParamsTable;
import com.jaltavo.tables.SettingsTable;
import com.jaltavo.tables.VehicleTable;
import com.jaltavo.tables.WalkaroundChecklistItems;
import com.jaltavo.tables.WalkaroundTable;
import com.jaltavo.tables.WasteDetailTable;
import com.jaltavo.thread.BtnDownloadThread;
import com.jaltavo.thread.JobReallocate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has no instance state and no declared constructor; every member is static, so one set of values
 * exists per loaded class and each setter call replaces what every reader sees. Because most
 * fields are protected, subclasses and classes in com.jaltavo.init can read and write them
 * directly, bypassing the casts that the View-taking setters perform.
 */
public class ResourceManager {
    /**
     * These three handlers are only ever filled in by their setters further down; nothing in this
     * class creates, opens or closes them, so their lifetime belongs to whoever calls the setters.
     */
    protected static DBManager db;
    protected static ConfigDBHandler configdb;
    protected static ParamsTable config;

    /**
     * Replaced as a whole by setSettings, so a caller that kept the previous SettingsTable
     * reference goes on reading the old object after a new one is stored.
     */
    protected static SettingsTable settings;
    /**
     * Kept exactly as passed to setIMEI, with no trimming or format check, so an empty or null
     * value is stored and returned unchanged.
     */
    protected static String IMEI;
    /**
     * Storing the HandlerThread and the UIHandler here neither starts the thread nor links the
     * handler to any Looper; the two fields are independent and can be set in either order.
     */
    protected static HandlerThread uiThread;
    protected static UIHandler uiHandler;

    /**
     * Both setters for these containers cast to LinearLayout, so any LinearLayout subclass passes,
     * including TableRow, which extends LinearLayout.
     */
    protected static LinearLayout llAddItems;
    protected static LinearLayout llWeight;

    /**
     * Selects the directory returned by getFileDir; while this is still null, getFileDir fails
     * inside its switch before reaching any case.
     */
    protected static  Program		program;
    /**
     * A static boolean, so it reads false until setUseFirebird stores another value; nothing here
     * changes it on its own.
     */
    protected static  boolean       useFirebird;
    protected static  String        company;

    /**
     * The job list widget, the job records and the selected job are three separate fields; setting
     * one does not refresh or validate the others, so the list view can show data that differs
     * from jobList until the caller updates both.
     */
    protected static ListView jobListView;
    /**
     * Unlike the private lookup lists below, this starts as null rather than empty, so iterating
     * getJobList() before setJobList has run throws NullPointerException.
     */
    protected static List<JobsTable> jobList;
    /**
     * Holds a single job reference with no check that it is an element of jobList, so after
     * setJobList replaces the list the selected job may no longer be one of its entries.
     */
    protected static JobsTable selectedJob;

    /**
     * Only references to these thread objects are kept; storing them does not start, stop or join
     * anything, and a later setter call drops the reference without touching the old object.
     */
    protected static JobReallocate jobReallocate;
    protected static BtnDownloadThread btnDownloadThread;
    /**
     * Typed as the app's own PullRefreshLayout, so setPullRefreshLayout accepts only that class or
     * a subclass; a view of any other refresh layout class fails the cast.
     */
    protected static PullRefreshLayout pullRefreshLayout;

    /**
     * These private lists start as empty ArrayLists, so their getters return a usable empty list
     * before any setter runs; a setter replaces the whole list object, and passing null makes the
     * matching getter return null from then on.
     */
    private static ArrayList<HashMap<String,String>> items = new ArrayList<>();
    private static ArrayList<HashMap<String, String>> wasteCategory = new ArrayList<>();
    private static ArrayList<HashMap<String, String>> itemCategory = new ArrayList<>();
    private static ArrayList<HashMap<String, String>> ewcCodes = new ArrayList<>();
    private static ArrayList<HashMap<String, String>> additemsList = new ArrayList<>();
    /**
     * A primitive double, so it reads 0.0 until setUnitprice runs; values are kept at full double
     * precision with no rounding on store.
     */
    protected static double unitprice;
    private static ArrayList<HashMap<String, String>>  wasteList = new ArrayList<>();
    /**
     * Set and read only through its accessors here; it is not tied to wasteList, so it may refer
     * to an entry that is no longer in that list.
     */
    protected static WasteDetailTable selectedWaste;

    /**
     * Starts as an empty list; getPhotoList returns this same object, so adding paths to the
     * returned list grows the stored one without calling setPhotoList.
     */
    private static List<String> photoList = new ArrayList<>();

    // Listener that ignores all location updates
    public static final LocationListener mLocationListener = new LocationListener() {
        // Because the field is static and final, every registration that uses it shares this one
        // object, and all four callbacks return immediately without touching any field of this
        // class.
        @Override
        public void onLocationChanged(Location location) {}

        // onStatusChanged, onProviderEnabled and onProviderDisabled are overridden as well as
        // onLocationChanged, since on older API levels LocationListener gives them no default
        // bodies.
        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {}

        @Override
        public void onProviderEnabled(String s) {}

        @Override
        public void onProviderDisabled(String s) {}
    };



    /**
     * This field is reached through two accessor pairs, setPhotoListView/getPhotoListView and
     * setPhotosListView/getPhotosListView; both pairs touch this same field, so a value set
     * through one is returned by the other.
     */
    protected static ListView photoListView;
    protected static ListView itemListView;
    protected static ListView percentListView;


    /**
     * Declared as TextView, so the setters also accept an EditText, which extends TextView; the
     * reverse does not hold for the EditText fields below.
     */
    protected static TextView tvNettWght;
    protected static TextView tvPercent;
    protected static LinearLayout llBanksman;
    protected static LinearLayout llNotes;

    /**
     * Fields typed EditText need an EditText or subclass in their setters; a plain TextView passed
     * there throws ClassCastException at the setter call rather than later at first use.
     */
    protected static EditText item_code_prefix;
    protected static EditText item_printer_width;
    /**
     * Typed as android.widget.Switch; SwitchCompat does not extend this class, so a layout that
     * uses it for this view fails the cast in setSw_edit_notes.
     */
    protected static Switch sw_edit_notes;

    protected static EditText item_edit_notes;
    protected static EditText item_edit_weight;
    protected static Switch sw_edit_weight;
    protected static Switch item_multiitem;
    protected static Switch item_no_complete;
    protected static Switch item_man_tos;
    protected static Switch item_cust_order_no;
    protected static Switch item_webfleet;
    protected static Switch item_coldelsig;
    /**
     * The Spinner casts accept AppCompatSpinner too, since it extends Spinner.
     */
    protected static Spinner item_printer;
    protected static Switch item_vehicle_alloc;

    /**
     * The RelativeLayout casts need that exact class or a subclass; a ConstraintLayout or
     * LinearLayout in the layout throws ClassCastException in the setter.
     */
    protected static RelativeLayout settingsheadergrid;
    protected static EditText item_cust_order;
    protected static EditText item_man_ticket;
    protected static TextView item_qty;
    protected static EditText item_tos;
    protected static EditText item_unit_cost;
    protected static EditText item_allowed_time;
    protected static Spinner spDriver;
    protected static TextView item_customer;
    protected static TextView item_collect_add;
    protected static TextView item_coll_email;
    protected static TextView item_coll_phone;
    protected static TextView item_coll_mob;
    protected static TextView item_deliver_add;
    protected static TextView item_del_email;
    protected static TextView item_del_phone;
    protected static TextView item_del_mob;
    protected static TextView item_order_no;
    protected static TextView item_weight;
    protected static TextView item_price;

    protected static TextView item_product;
    protected static TextView item_ewc;
    protected static TextView item_ewc_desc;
    protected static TextView item_type;
    protected static TextView item_notes;
    protected static TextView item_directions;
    protected static TextView item_site_access;
    protected static TextView item_contact;
    protected static TextView item_arrival_time;
    protected static TextView item_complete_time;

    protected static Switch item_walkaround;
    protected static Switch item_weigh_loads;
    protected static Switch item_turnaround;
    protected static Switch item_capture_all_signatures;
    protected static Switch item_change_driver_vehicle;
    protected static Switch item_remove_wb_nos;
    protected static Switch item_action;

    protected static Spinner item_unit;
    protected static Spinner item_jobStatus;

    /**
     * Stored separately from jobItems; attaching an adapter or data to this ListView is left to
     * the callers of its getter.
     */
    protected static ListView jobItemsListView;
    protected static Button btnAddPhoto;
    protected static Button btnCaptureCust;
    protected static Button btnClearCust;
    protected static Button btncaptureDriver;
    protected static Button btnClearDriver;
    protected static ImageView logo_preview;

    /**
     * Four separate ImageView fields, each with its own setter, so wiring one does not fill the
     * others; an unset one stays null.
     */
    protected static ImageView ivCustCollSig;
    protected static ImageView ivCustDelSig;
    protected static ImageView ivDriverCollSig;
    protected static ImageView ivDriverDelSig;

    /**
     * The ScrollView casts do not accept HorizontalScrollView or NestedScrollView, as neither
     * extends ScrollView.
     */
    protected static ScrollView svjobDetails;
    protected static ScrollView svjobItems;
    protected static ScrollView svjobSig;
    protected static TextView lblqty;
    /**
     * TableRow casts need an actual TableRow; a plain LinearLayout fails even though TableRow
     * itself extends LinearLayout.
     */
    protected static TableRow trTos;
    protected static TableRow trQuantity;
    protected static TableRow trCustOrder;
    protected static TextView lblCustOrder;
    protected static ScrollView svTOS;

    /**
     * Kept together with item_serial through item_UID; all are independent fields, and item_UID is
     * a TextView while the other five inputs are EditText.
     */
    protected static RelativeLayout rlSerialHeader;
    protected static EditText item_serial;
    protected static EditText item_host;
    protected static EditText item_port;
    protected static EditText item_engine;
    protected static EditText item_param;
    protected static TextView item_UID;

    /**
     * Typed as the library's ActionProcessButton, so setBtn_submit rejects a plain Button; only
     * that class or its subclasses pass the cast.
     */
    protected static ActionProcessButton btn_submit;
    protected static TextView lblJobId;
    /**
     * Starts as null rather than an empty list, so getJobItems() before setJobItems returns null.
     */
    protected static List<JobItemsTable> jobItems;
    protected static LinearLayout llPhotos;
    protected static Spinner spVehicle;
    protected static RelativeLayout rlDefaults;
    protected static RelativeLayout rlChecklistOptions;
    /**
     * The declared type, not the prefix, decides the cast: this field is a LinearLayout and
     * rlScratchPad below is a FrameLayout, so each setter needs a view of that class.
     */
    protected static LinearLayout rlCustomChecks;
    protected static RelativeLayout rlDecleration;
    protected static RelativeLayout rlHome;
    protected static FrameLayout rlScratchPad;
    protected static LinearLayout rlPhotos;
    protected static LinearLayout llComments;
    protected static LinearLayout llItemPhoto;
    protected static LinearLayout llProgress;
    protected static LinearLayout llGoBack;
    protected static LinearLayout llDecleration;
    protected static LinearLayout llDeclerationSubmit;

    protected static LinearLayout llOdo;
    protected static LinearLayout llLocation;
    protected static LinearLayout llCreated;
    protected static LinearLayout llChecklist;
    protected static LinearLayout llDriverSelect;
    protected static LinearLayout llDriver;
    protected static LinearLayout llVehicle;


    protected static TextView lblTerms;
    protected static TextView tvDriver;
    protected static TextView tvVehicle;
    protected static TextView tvOdo;
    protected static TextView tvLocation;
    protected static TextView tvCreatedDate;
    protected static TextView tvPhotosTaken;

    protected static Button btnPass;
    protected static Button btnAdvisory;
    protected static Button btnFail;
    protected static Button btnCloseKB;
    protected static Button btnItemPhoto;

    protected static Button btnPrevious;
    protected static Button btnNext;
    protected static Button btnGoBack;

    protected static Button btnDecSubmit;

    /**
     * Both lists start as null and are replaced whole by their setters; no link between a driver
     * and a vehicle is kept here.
     */
    protected static List<DriversTable> drivers;
    protected static List<VehicleTable> vehicles;

    protected static Spinner spVehicle_select;
    protected static LinearLayout llVehicleSelect;

    /**
     * The walkaround record and its checklist are stored separately, so replacing one leaves the
     * other as it was.
     */
    protected static WalkaroundTable walkaround;
    protected static List<WalkaroundChecklistItems> checklist;
    protected static TextView tvCheckItem;


    //ARRIVAL
    protected static TextView tvTimes;
    /**
     * These four TableRow fields, three of them named only by a number, are cast in their setters
     * like the other rows and must be TableRow instances.
     */
    protected static TableRow trWeighbridge;
    protected static TableRow tableRow10;
    protected static TableRow tableRow05;
    protected static TableRow tableRow33;
    protected static TextView lblWeighbridge;
    protected static TextView item_weighbridge;
    protected static Button btnChangeWeighbridge;

    protected static TextView item_driver;
    protected static TextView item_vehicle;
    protected static Button btnChangeDriver;
    protected static Button btnChangeVehicle;
    /**
     * Both are EditText fields; their contents come back from the widget as text, and no parsing
     * or validation happens in this class.
     */
    protected static EditText item_wcl;
    protected static EditText item_wml;
    protected static TextView item_colw3w;
    protected static TextView item_delw3w;
    protected static Button btnTurnaround;
    protected static TableRow rlWBDel;
    /**
     * Another android.widget.Switch; the cast in setBanksman_weight fails for SwitchCompat or
     * SwitchMaterial views.
     */
    protected static Switch banksman_weight;

    /**
     * Accessors can come before the field they use, as btnRefuse is declared further down; field
     * order has no effect on static methods.
     */
    public static Button getBtnRefuse() {
        return btnRefuse;
    }

    /**
     * Casting null to Button succeeds, so passing null clears the field; a View of any class other
     * than Button or a subclass throws ClassCastException.
     */
    public static void setBtnRefuse(View btnRefuse) {
        ResourceManager.btnRefuse = (Button) btnRefuse;
    }

    public static Button getBtnBack() {
        return btnBack;
    }

    public static void setBtnBack(View btnBack) {
        ResourceManager.btnBack = (Button) btnBack;
    }

    protected static Button btnRefuse;
    protected static Button btnBack;

    public static Button getBtnChangeQty() {
        return btnChangeQty;
    }

    public static void setBtnChangeQty(View btnChangeQty) {
        ResourceManager.btnChangeQty = (Button) btnChangeQty;
    }

    protected static Button btnChangeQty;
    /**
     * Declared between accessor pairs like the other buttons nearby; the getter and setter below
     * follow the same cast-and-store pattern.
     */
    protected static Button btnGoBackSignature;

    public static Button getBtnGoBackSignature() {
        return btnGoBackSignature;
    }

    public static void setBtnGoBackSignature(View btnGoBackSignature) {
        ResourceManager.btnGoBackSignature = (Button) btnGoBackSignature;
    }


    public static Button getBtnPhotosGoBack() {
        return btnPhotosGoBack;
    }

    public static void setBtnPhotosGoBack(View btnPhotosGoBack) {
        ResourceManager.btnPhotosGoBack = (Button) btnPhotosGoBack;
    }

    public static Button getBtnPhotos() {
        return btnPhotos;
    }

    public static void setBtnPhotos(View btnPhotos) {
        ResourceManager.btnPhotos = (Button) btnPhotos;
    }

    public static Button getBtnSignatures() {
        return btnSignatures;
    }

    public static void setBtnSignatures(View btnSignatures) {
        ResourceManager.btnSignatures = (Button) btnSignatures;
    }


    protected static Button btnPhotosGoBack;
    protected static Button btnPhotos;
    protected static Button btnSignatures;

    public static TableRow getRlWBDel() {
        return rlWBDel;
    }

    public static void setRlWBDel(View rlWBDel) {
        ResourceManager.rlWBDel = (TableRow) rlWBDel;
    }

    public static Button getBtnNextAction() {
        return btnNextAction;
    }

    public static void setBtnNextAction(View btnNextAction) {
        ResourceManager.btnNextAction = (Button) btnNextAction;
    }

    protected static Button btnNextAction;
    /**
     * Returns the NavigationView from the Material library; its getter sits before the setter and
     * the field, which is legal for static members.
     */
    public static NavigationView getNavigationView() {
        return navigationView;
    }

    public static TextView getUserID() {
        return userID;
    }

    /**
     * userID holds a TextView, not an identifier string; reading the displayed value needs
     * getUserID().getText().
     */
    public static void setUserID(View userID) {
        ResourceManager.userID = (TextView) userID;
    }

    public static TextView getLblqty() {
        return lblqty;
    }

    public static void setLblqty(View lblqty) {
        ResourceManager.lblqty = (TextView) lblqty;
    }

    /**
     * Needs a com.google.android.material NavigationView instance; another navigation widget fails
     * the cast.
     */
    public static void setNavigationView(View navigationView) {
        ResourceManager.navigationView = (NavigationView) navigationView;
    }

    protected static NavigationView navigationView;
    protected static TextView userID;


    /**
     * Returns the DBManager passed to the most recent setDb, or null if none was stored.
     */
    public static DBManager getDb() {
        return db;
    }

    /**
     * Replaces the shared handler for every caller; the previous DBManager is not closed or
     * released here.
     */
    public static void setDb(DBManager db) {
        ResourceManager.db = db;
    }

    public static ConfigDBHandler getConfigdb() {
        return configdb;
    }

    /**
     * configdb is kept apart from db, so setting one leaves the other unchanged.
     */
    public static void setConfigdb(ConfigDBHandler configdb) {
        ResourceManager.configdb = configdb;
    }

    public static ParamsTable getConfig() {
        return config;
    }

    /**
     * Stores the ParamsTable reference as given; a caller that later changes that object changes
     * what getConfig returns to everyone.
     */
    public static void setConfig(ParamsTable config) {
        ResourceManager.config = config;
    }

    public static SettingsTable getSettings() {
        return settings;
    }

    public static void setSettings(SettingsTable settings) {
        ResourceManager.settings = settings;
    }

    public static String getIMEI() {
        return IMEI;
    }

    /**
     * Overwrites any earlier value; getIMEI afterwards returns exactly this string.
     */
    public static void setIMEI(String IMEI) {
        ResourceManager.IMEI = IMEI;
    }

    public static HandlerThread getUiThread() {
        return uiThread;
    }

    /**
     * Storing a HandlerThread does not call start on it; that has to happen elsewhere before its
     * Looper exists.
     */
    public static void setUiThread(HandlerThread uiThread) {
        ResourceManager.uiThread = uiThread;
    }

    public static UIHandler getUiHandler() {
        return uiHandler;
    }

    /**
     * The handler is stored without checking which Looper it belongs to.
     */
    public static void setUiHandler(UIHandler uiHandler) {
        ResourceManager.uiHandler = uiHandler;
    }

    public static RelativeLayout getRlSerialHeader() {
        return rlSerialHeader;
    }

    /**
     * Casts to RelativeLayout; the child fields item_serial through item_UID are not looked up
     * from it and need their own setter calls.
     */
    public static void setRlSerialHeader(View rlSerialHeader) {
        ResourceManager.rlSerialHeader = (RelativeLayout) rlSerialHeader;
    }

    public static EditText getItem_serial() {
        return item_serial;
    }

    public static void setItem_serial(View item_serial) {
        ResourceManager.item_serial = (EditText) item_serial;
    }

    public static EditText getItem_host() {
        return item_host;
    }

    public static void setItem_host(View item_host) {
        ResourceManager.item_host = (EditText) item_host;
    }

    public static EditText getItem_port() {
        return item_port;
    }

    /**
     * An EditText, so getItem_port().getText() gives text; any conversion to a number is done by
     * the caller.
     */
    public static void setItem_port(View item_port) {
        ResourceManager.item_port = (EditText) item_port;
    }

    public static EditText getItem_engine() {
        return item_engine;
    }

    public static void setItem_engine(View item_engine) {
        ResourceManager.item_engine = (EditText) item_engine;
    }

    public static EditText getItem_param() {
        return item_param;
    }

    public static void setItem_param(View item_param) {
        ResourceManager.item_param = (EditText) item_param;
    }

    public static TextView getItem_UID() {
        return item_UID;
    }

    public static void setItem_UID(View item_UID) {
        ResourceManager.item_UID = (TextView) item_UID;
    }

    public static ActionProcessButton getBtn_submit() {
        return btn_submit;
    }

    /**
     * A Button that is not an ActionProcessButton throws ClassCastException here.
     */
    public static void setBtn_submit(View btn_submit) {
        ResourceManager.btn_submit = (ActionProcessButton) btn_submit;
    }

    public static Program getProgram() {
        return program;
    }

    /**
     * Only SERVTRAK, BANKSMAN and ROADTRAK give getFileDir a result; any other Program stored here
     * makes getFileDir throw.
     */
    public static void setProgram(Program program) {
        ResourceManager.program = program;
    }

    /**
     * Uses the is- prefix because the field is a boolean; it returns false until setUseFirebird
     * stores true.
     */
    public static boolean isUseFirebird() {
        return useFirebird;
    }

    public static void setUseFirebird(boolean useFirebird) {
        ResourceManager.useFirebird = useFirebird;
    }

    public static String getCompany() {
        return company;
    }

    public static void setCompany(String company) {
        ResourceManager.company = company;
    }

    /**
     * The returned ListView is the live widget; Android requires changes to it, such as setting an
     * adapter, to be made on the thread that owns its view hierarchy, even though this getter can
     * be called from any thread.
     */
    public static ListView getJobListView() {
        return jobListView;
    }

    /**
     * Casts to ListView; a RecyclerView or GridView in the layout fails the cast.
     */
    public static void setJobListView(View jobListView) {
        ResourceManager.jobListView = (ListView) jobListView;
    }

    public static List<JobsTable> getJobList() {
        return jobList;
    }

    /**
     * The list passed in becomes the stored list itself, so later changes the caller makes to it
     * are visible through getJobList.
     */
    public static void setJobList(List<JobsTable> jobList) {
        ResourceManager.jobList = jobList;
    }

    public static JobsTable getSelectedJob() {
        return selectedJob;
    }

    /**
     * Passing null clears the selection; getSelectedJob then returns null.
     */
    public static void setSelectedJob(JobsTable selectedJob) {
        ResourceManager.selectedJob = selectedJob;
    }

    public static JobReallocate getJobReallocate() {
        return jobReallocate;
    }

    /**
     * Storing the JobReallocate object does not start it; it is only kept so other code can reach
     * it through getJobReallocate.
     */
    public static void setJobReallocate(JobReallocate jobReallocate) {
        ResourceManager.jobReallocate = jobReallocate;
    }

    public static BtnDownloadThread getBtnDownloadThread() {
        return btnDownloadThread;
    }

    public static void setBtnDownloadThread(BtnDownloadThread btnDownloadThread) {
        ResourceManager.btnDownloadThread = btnDownloadThread;
    }

    public static PullRefreshLayout getPullRefreshLayout() {
        return pullRefreshLayout;
    }

    /**
     * The view passed must be a PullRefreshLayout from the app's own package for the cast to
     * succeed.
     */
    public static void setPullRefreshLayout(View pullRefreshLayout) {
        ResourceManager.pullRefreshLayout = (PullRefreshLayout) pullRefreshLayout;
    }
    public static Switch getBanksman_weight() {
        return banksman_weight;
    }

    /**
     * Switch is the framework class here, so a view declared as SwitchCompat in the layout fails
     * this cast.
     */
    public static void setBanksman_weight(View banksman_weight) {
        ResourceManager.banksman_weight = (Switch) banksman_weight;
    }
    /**
     * Returns the stored list itself; calling clear() or add() on the result changes what every
     * later getItems call returns.
     */
    public static ArrayList<HashMap<String,String>> getItems() {
        return items;
    }

    /**
     * Replaces the list reference; passing null makes getItems return null instead of the initial
     * empty list.
     */
    public static void setItems(ArrayList<HashMap<String,String>> items) {
        ResourceManager.items = items;
    }

    public static ArrayList<HashMap<String, String>> getWasteCategory() {
        return wasteCategory;
    }

    /**
     * Same replace-whole behaviour as setItems; the former list object is simply dropped.
     */
    public static void setWasteCategory(ArrayList<HashMap<String, String>> wasteCategory) {
        ResourceManager.wasteCategory = wasteCategory;
    }

    public static ArrayList<HashMap<String, String>> getItemCategory() {
        return itemCategory;
    }

    public static void setItemCategory(ArrayList<HashMap<String, String>> itemCategory) {
        ResourceManager.itemCategory = itemCategory;
    }

    public static ArrayList<HashMap<String, String>> getEwcCodes() {
        return ewcCodes;
    }

    /**
     * After this call getEwcCodes returns exactly the list passed in, not a copy of it.
     */
    public static void setEwcCodes(ArrayList<HashMap<String, String>> ewcCodes) {
        ResourceManager.ewcCodes = ewcCodes;
    }
    /**
     * Returns null until setLlWeight runs, because llWeight, unlike the private lists, has no
     * initial value.
     */
    public static LinearLayout getLlWeight() {
        return llWeight;
    }

    public static void setLlWeight(View llWeight) {
        ResourceManager.llWeight = (LinearLayout) llWeight;
    }

    public static LinearLayout getLlAddItems() {
        return llAddItems;
    }

    public static void setLlAddItems(View llAddItems) {
        ResourceManager.llAddItems = (LinearLayout) llAddItems;
    }

    /**
     * Reads the same field as getPhotosListView.
     */
    public static ListView getPhotoListView() {
        return photoListView;
    }

    public static void setPhotoListView(View photoListView) {
        ResourceManager.photoListView = (ListView) photoListView;
    }

    public static ListView getItemListView() {
        return itemListView;
    }

    public static void setItemListView(View itemListView) {
        ResourceManager.itemListView = (ListView) itemListView;
    }

    public static ListView getPercentListView() {
        return percentListView;
    }

    public static void setPercentListView(View percentListView) {
        ResourceManager.percentListView = (ListView) percentListView;
    }

    /**
     * Starts as an empty list; if setAdditemsList has not run, this returns that initial empty
     * ArrayList rather than null.
     */
    public static ArrayList<HashMap<String, String>> getAdditemsList() {
        return additemsList;
    }

    public static void setAdditemsList(ArrayList<HashMap<String, String>> additemsList) {
        ResourceManager.additemsList = additemsList;
    }

    public static double getUnitprice() {
        return unitprice;
    }

    /**
     * Accepts any double, including negative values, NaN and infinity; no range check is made.
     */
    public static void setUnitprice(double unitprice) {
        ResourceManager.unitprice = unitprice;
    }

    public static ArrayList<HashMap<String, String>> getWasteList() {
        return wasteList;
    }

    /**
     * Replaces the list object; entries of the previous list are not copied over.
     */
    public static void setWasteList(ArrayList<HashMap<String, String>> wasteList) {
        ResourceManager.wasteList = wasteList;
    }

    public static WasteDetailTable getSelectedWaste() {
        return selectedWaste;
    }

    /**
     * Stores one WasteDetailTable reference; null clears it.
     */
    public static void setSelectedWaste(WasteDetailTable selectedWaste) {
        ResourceManager.selectedWaste = selectedWaste;
    }

    public static TextView getTvPercent() {
        return tvPercent;
    }

    public static void setTvPercent(View tvPercent) {
        ResourceManager.tvPercent = (TextView) tvPercent;
    }

    /**
     * Returns the live list; for example, adding two paths to the result makes a later
     * getPhotoList().size() report 2 without any setter call.
     */
    public static List<String> getPhotoList() {
        return photoList;
    }

    /**
     * Stores the caller's list object; passing null makes getPhotoList return null afterwards.
     */
    public static void setPhotoList(List<String> photoList) {
        ResourceManager.photoList = photoList;
    }

    public static TextView getTvNettWght() {
        return tvNettWght;
    }

    public static void setTvNettWght(View tvNettWght) {
        ResourceManager.tvNettWght = (TextView) tvNettWght;
    }

    public static LinearLayout getLlBanksman() {
        return llBanksman;
    }

    public static void setLlBanksman(View llBanksman) {
        ResourceManager.llBanksman = (LinearLayout) llBanksman;
    }

    public static LinearLayout getLlNotes() {
        return llNotes;
    }

    public static void setLlNotes(View llNotes) {
        ResourceManager.llNotes = (LinearLayout) llNotes;
    }

    public static EditText getItem_code_prefix() {
        return item_code_prefix;
    }

    public static void setItem_code_prefix(View item_code_prefix) {
        ResourceManager.item_code_prefix = (EditText) item_code_prefix;
    }

    public static EditText getItem_printer_width() {
        return item_printer_width;
    }

    public static void setItem_printer_width(View item_printer_width) {
        ResourceManager.item_printer_width = (EditText) item_printer_width;
    }

    /**
     * The matching getter, getSw_edit_notes, sits much further down; the pair still reads and
     * writes the same field.
     */
    public static void setSw_edit_notes(View sw_edit_notes) {
        ResourceManager.sw_edit_notes = (Switch) sw_edit_notes;
    }

    public static Switch getSw_edit_weight() {
        return sw_edit_weight;
    }

    public static void setSw_edit_weight(View sw_edit_weight) {
        ResourceManager.sw_edit_weight = (Switch) sw_edit_weight;
    }
    public static Switch getItem_multiitem() {
        return item_multiitem;
    }

    public static void setItem_multiitem(View item_multiitem) {
        ResourceManager.item_multiitem = (Switch) item_multiitem;
    }

    public static Switch getItem_no_complete() {
        return item_no_complete;
    }

    public static void setItem_no_complete(View item_no_complete) {
        ResourceManager.item_no_complete = (Switch) item_no_complete;
    }
    public static Switch getItem_man_tos() {
        return item_man_tos;
    }

    public static void setItem_man_tos(View item_man_tos) {
        ResourceManager.item_man_tos = (Switch) item_man_tos;
    }
    public static Switch getItem_cust_order_no() {
        return item_cust_order_no;
    }

    public static void setItem_cust_order_no(View item_cust_order_no) {
        ResourceManager.item_cust_order_no = (Switch) item_cust_order_no;
    }
    public static Switch getItem_webfleet() {
        return item_webfleet;
    }

    public static void setItem_webfleet(View item_webfleet) {
        ResourceManager.item_webfleet = (Switch) item_webfleet;
    }
    public static Switch getItem_coldelsig() {
        return item_coldelsig;
    }

    public static void setItem_coldelsig(View item_coldelsig) {
        ResourceManager.item_coldelsig = (Switch) item_coldelsig;
    }
    public static Spinner getItem_printer() {
        return item_printer;
    }

    public static void setItem_printer(View item_printer) {
        ResourceManager.item_printer = (Spinner) item_printer;
    }
    public static Switch getItem_vehicle_alloc() {
        return item_vehicle_alloc;
    }

    public static void setItem_vehicle_alloc(View item_vehicle_alloc) {
        ResourceManager.item_vehicle_alloc = (Switch) item_vehicle_alloc;
    }
    public static RelativeLayout getSettingsheadergrid() {
        return settingsheadergrid;
    }


    public static EditText getItem_cust_order() {
        return item_cust_order;
    }

    public static void setItem_cust_order(View item_cust_order) {
        ResourceManager.item_cust_order = (EditText) item_cust_order;
    }

    public static EditText getItem_man_ticket() {
        return item_man_ticket;
    }

    public static void setItem_man_ticket(View item_man_ticket) {
        ResourceManager.item_man_ticket = (EditText) item_man_ticket;
    }
    public static EditText getItem_edit_weight() {
        return item_edit_weight;
    }

    public static void setItem_edit_weight(View item_edit_weight) {
        ResourceManager.item_edit_weight = (EditText) item_edit_weight;
    }

    /**
     * Setter comes before its getter here, unlike most pairs; order in the file does not matter.
     */
    public static void setItem_edit_notes(View item_edit_notes) {
        ResourceManager.item_edit_notes = (EditText) item_edit_notes;
    }

    public static EditText getItem_edit_notes() {
        return item_edit_notes;
    }

    public static TextView getItem_qty() {
        return item_qty;
    }

    /**
     * item_qty is a TextView field, so this setter accepts an EditText as well as a plain
     * TextView.
     */
    public static void setItem_qty(View item_qty) {
        ResourceManager.item_qty = (TextView) item_qty;
    }
    public static EditText getItem_tos() {
        return item_tos;
    }

    /**
     * item_tos is an EditText field, so a plain TextView passed here throws ClassCastException.
     */
    public static void setItem_tos(View item_tos) {
        ResourceManager.item_tos = (EditText) item_tos;
    }

    public static EditText getItem_unit_cost() {
        return item_unit_cost;
    }

    public static void setItem_unit_cost(View item_unit_cost) {
        ResourceManager.item_unit_cost = (EditText) item_unit_cost;
    }

    public static EditText getItem_allowed_time() {
        return item_allowed_time;
    }

    public static void setItem_allowed_time(View item_allowed_time) {
        ResourceManager.item_allowed_time = (EditText) item_allowed_time;
    }

    public static TextView getItem_customer() {
        return item_customer;
    }

    public static void setItem_customer(View item_customer) {
        ResourceManager.item_customer = (TextView) item_customer;
    }

    public static TextView getItem_collect_add() {
        return item_collect_add;
    }

    public static void setItem_collect_add(View item_collect_add) {
        ResourceManager.item_collect_add = (TextView) item_collect_add;
    }

    public static TextView getItem_coll_email() {
        return item_coll_email;
    }

    public static void setItem_coll_email(View item_coll_email) {
        ResourceManager.item_coll_email = (TextView) item_coll_email;
    }

    public static TextView getItem_coll_phone() {
        return item_coll_phone;
    }

    public static void setItem_coll_phone(View item_coll_phone) {
        ResourceManager.item_coll_phone = (TextView) item_coll_phone;
    }

    public static TextView getItem_coll_mob() {
        return item_coll_mob;
    }

    public static void setItem_coll_mob(View item_coll_mob) {
        ResourceManager.item_coll_mob = (TextView) item_coll_mob;
    }

    public static TextView getItem_deliver_add() {
        return item_deliver_add;
    }

    public static void setItem_deliver_add(View item_deliver_add) {
        ResourceManager.item_deliver_add = (TextView) item_deliver_add;
    }

    public static TextView getItem_del_email() {
        return item_del_email;
    }

    public static void setItem_del_email(View item_del_email) {
        ResourceManager.item_del_email = (TextView) item_del_email;
    }

    public static TextView getItem_del_phone() {
        return item_del_phone;
    }

    public static void setItem_del_phone(View item_del_phone) {
        ResourceManager.item_del_phone = (TextView) item_del_phone;
    }

    public static TextView getItem_del_mob() {
        return item_del_mob;
    }

    public static void setItem_del_mob(View item_del_mob) {
        ResourceManager.item_del_mob = (TextView) item_del_mob;
    }

    public static TextView getItem_order_no() {
        return item_order_no;
    }

    public static void setItem_order_no(View item_order_no) {
        ResourceManager.item_order_no = (TextView) item_order_no;
    }

    public static TextView getItem_weight() {
        return item_weight;
    }

    public static void setItem_weight(View item_weight) {
        ResourceManager.item_weight = (TextView) item_weight;
    }

    public static TextView getItem_price() {
        return item_price;
    }

    public static void setItem_price(View item_price) {
        ResourceManager.item_price = (TextView) item_price;
    }

    public static TextView getItem_product() {
        return item_product;
    }

    public static void setItem_product(View item_product) {
        ResourceManager.item_product = (TextView) item_product;
    }

    public static TextView getItem_ewc() {
        return item_ewc;
    }

    public static void setItem_ewc(View item_ewc) {
        ResourceManager.item_ewc = (TextView) item_ewc;
    }

    public static TextView getItem_ewc_desc() {
        return item_ewc_desc;
    }

    public static void setItem_ewc_desc(View item_ewc_desc) {
        ResourceManager.item_ewc_desc = (TextView) item_ewc_desc;
    }

    public static TextView getItem_type() {
        return item_type;
    }

    public static void setItem_type(View item_type) {
        ResourceManager.item_type = (TextView) item_type;
    }

    /**
     * The getter for this field, getItem_notes, is defined further down the file.
     */
    public static void setItem_notes(View item_notes) {
        ResourceManager.item_notes = (TextView) item_notes;
    }

    public static TextView getItem_directions() {
        return item_directions;
    }

    public static void setItem_directions(View item_directions) {
        ResourceManager.item_directions = (TextView) item_directions;
    }

    public static TextView getItem_site_access() {
        return item_site_access;
    }

    public static void setItem_site_access(View item_site_access) {
        ResourceManager.item_site_access = (TextView) item_site_access;
    }

    public static TextView getItem_contact() {
        return item_contact;
    }

    public static void setItem_contact(View item_contact) {
        ResourceManager.item_contact = (TextView) item_contact;
    }

    public static TextView getItem_arrival_time() {
        return item_arrival_time;
    }

    public static void setItem_arrival_time(View item_arrival_time) {
        ResourceManager.item_arrival_time = (TextView) item_arrival_time;
    }

    public static TextView getItem_complete_time() {
        return item_complete_time;
    }

    public static void setItem_complete_time(View item_complete_time) {
        ResourceManager.item_complete_time = (TextView) item_complete_time;
    }

    public static ListView getJobItemsListView() {
        return jobItemsListView;
    }

    public static void setJobItemsListView(View jobItemsListView) {
        ResourceManager.jobItemsListView = (ListView) jobItemsListView;
    }

    /**
     * Returns the same photoListView field as getPhotoListView, not a separate list view.
     */
    public static ListView getPhotosListView() {
        return photoListView;
    }

    /**
     * Writes photoListView, so it overwrites whatever setPhotoListView stored earlier, and the
     * reverse.
     */
    public static void setPhotosListView(View photosListView) {
        ResourceManager.photoListView = (ListView) photosListView;
    }

    public static Button getBtnAddPhoto() {
        return btnAddPhoto;
    }

    public static void setBtnAddPhoto(View btnAddPhoto) {
        ResourceManager.btnAddPhoto = (Button) btnAddPhoto;
    }

    public static Button getBtnCaptureCust() {
        return btnCaptureCust;
    }

    public static void setBtnCaptureCust(View btnCaptureCust) {
        ResourceManager.btnCaptureCust = (Button) btnCaptureCust;
    }

    public static Button getBtnClearCust() {
        return btnClearCust;
    }

    public static void setBtnClearCust(View btnClearCust) {
        ResourceManager.btnClearCust = (Button) btnClearCust;
    }

    public static Button getBtncaptureDriver() {
        return btncaptureDriver;
    }

    public static void setBtncaptureDriver(View btncaptureDriver) {
        ResourceManager.btncaptureDriver = (Button) btncaptureDriver;
    }

    public static Button getBtnClearDriver() {
        return btnClearDriver;
    }

    public static void setBtnClearDriver(View btnClearDriver) {
        ResourceManager.btnClearDriver = (Button) btnClearDriver;
    }

    /**
     * A Spinner field; its items and selection come from whatever adapter callers attach to the
     * returned widget.
     */
    public static Spinner getItem_jobStatus() {
        return item_jobStatus;
    }

    public static void setItem_jobStatus(View item_jobStatus) {
        ResourceManager.item_jobStatus = (Spinner) item_jobStatus;
    }

    public static Spinner getItem_unit() {
        return item_unit;
    }

    public static void setItem_unit(View item_unit) {
        ResourceManager.item_unit = (Spinner) item_unit;
    }

    /**
     * Returns the stored ImageView; an image set on it changes the widget in whatever layout it
     * belongs to.
     */
    public static ImageView getLogo_preview() {
        return logo_preview;
    }

    public static void setLogo_preview(View logo_preview) {
        ResourceManager.logo_preview = (ImageView) logo_preview;
    }

    public static ImageView getIvCustCollSig() {
        return ivCustCollSig;
    }

    public static void setIvCustCollSig(View ivCustCollSig) {
        ResourceManager.ivCustCollSig = (ImageView) ivCustCollSig;
    }

    public static ImageView getIvCustDelSig() {
        return ivCustDelSig;
    }

    public static void setIvCustDelSig(View ivCustDelSig) {
        ResourceManager.ivCustDelSig = (ImageView) ivCustDelSig;
    }

    public static ImageView getIvDriverCollSig() {
        return ivDriverCollSig;
    }

    public static void setIvDriverCollSig(View ivDriverCollSig) {
        ResourceManager.ivDriverCollSig = (ImageView) ivDriverCollSig;
    }

    public static ImageView getIvDriverDelSig() {
        return ivDriverDelSig;
    }

    public static void setIvDriverDelSig(View ivDriverDelSig) {
        ResourceManager.ivDriverDelSig = (ImageView) ivDriverDelSig;
    }
    public static TextView getItem_notes() {
        return item_notes;
    }

    public static Switch getSw_edit_notes() {
        return sw_edit_notes;
    }

    /**
     * Setter for the RelativeLayout whose getter appears earlier, near the settings EditText
     * accessors.
     */
    public static void setSettingsheadergrid(View settingsheadergrid) {
        ResourceManager.settingsheadergrid = (RelativeLayout) settingsheadergrid;
    }

    public static TableRow getTrTos() {
        return trTos;
    }

    public static void setTrTos(View trTos) {
        ResourceManager.trTos = (TableRow) trTos;
    }

    public static TableRow getTrQuantity() {
        return trQuantity;
    }

    public static void setTrQuantity(View trQuantity) {
        ResourceManager.trQuantity = (TableRow) trQuantity;
    }

    public static TableRow getTrCustOrder() {
        return trCustOrder;
    }

    public static void setTrCustOrder(View trCustOrder) {
        ResourceManager.trCustOrder = (TableRow) trCustOrder;
    }

    public static TextView getLblCustOrder() {
        return lblCustOrder;
    }

    public static void setLblCustOrder(View lblCustOrder) {
        ResourceManager.lblCustOrder = (TextView) lblCustOrder;
    }


    public static TextView getLblJobId() {
        return lblJobId;
    }

    public static void setLblJobId(View lblJobId) {
        ResourceManager.lblJobId = (TextView) lblJobId;
    }

    /**
     * Returns null until setJobItems runs, because jobItems has no initial value.
     */
    public static List<JobItemsTable> getJobItems() {
        return jobItems;
    }

    /**
     * Stores the list reference; replacing it does not change jobItemsListView until its adapter
     * is updated by the caller.
     */
    public static void setJobItems(List<JobItemsTable> jobItems) {
        ResourceManager.jobItems = jobItems;
    }

    public static ScrollView getSvjobDetails() {
        return svjobDetails;
    }

    /**
     * Casts to ScrollView; a NestedScrollView from the layout fails the cast.
     */
    public static void setSvjobDetails(View svjobDetails) {
        ResourceManager.svjobDetails = (ScrollView) svjobDetails;
    }

    public static ScrollView getSvjobItems() {
        return svjobItems;
    }

    public static void setSvjobItems(View svjobItems) {
        ResourceManager.svjobItems = (ScrollView) svjobItems;
    }

    public static ScrollView getSvjobSig() {
        return svjobSig;
    }

    public static void setSvjobSig(View svjobSig) {
        ResourceManager.svjobSig = (ScrollView) svjobSig;
    }

    public static ScrollView getSvTOS() {
        return svTOS;
    }

    public static void setSvTOS(View svTOS) {
        ResourceManager.svTOS = (ScrollView) svTOS;
    }

    public static LinearLayout getLlPhotos() {
        return llPhotos;
    }

    public static void setLlPhotos(View llPhotos) {
        ResourceManager.llPhotos = (LinearLayout) llPhotos;
    }

    public static Spinner getSpVehicle() {
        return spVehicle;
    }

    public static void setSpVehicle(View spVehicle) {
        ResourceManager.spVehicle = (Spinner) spVehicle;
    }

    public static RelativeLayout getRlDefaults() {
        return rlDefaults;
    }

    public static void setRlDefaults(View rlDefaults) {
        ResourceManager.rlDefaults = (RelativeLayout) rlDefaults;
    }

    public static RelativeLayout getRlChecklistOptions() {
        return rlChecklistOptions;
    }

    public static void setRlChecklistOptions(View rlChecklistOptions) {
        ResourceManager.rlChecklistOptions = (RelativeLayout) rlChecklistOptions;
    }

    public static LinearLayout getRlPhotos() {
        return rlPhotos;
    }

    public static void setRlPhotos(View rlPhotos) {
        ResourceManager.rlPhotos = (LinearLayout) rlPhotos;
    }
    /**
     * Returns a LinearLayout even though rlCustomChecks sits among RelativeLayout fields.
     */
    public static LinearLayout getRlCustomChecks() {
        return rlCustomChecks;
    }
    public static void setRlCustomChecks(View rlCustomChecks) {
        // The view passed must be a LinearLayout, or a subclass such as TableRow, for the cast to
        // succeed.
        ResourceManager.rlCustomChecks = (LinearLayout) rlCustomChecks;
    }

    public static RelativeLayout getRlDecleration() {
        return rlDecleration;
    }

    public static void setRlDecleration(View rlDecleration) {
        ResourceManager.rlDecleration = (RelativeLayout) rlDecleration;
    }

    public static RelativeLayout getRlHome() {
        return rlHome;
    }

    public static void setRlHome(View rlHome) {
        ResourceManager.rlHome = (RelativeLayout) rlHome;
    }

    public static FrameLayout getRlScratchPad() {
        return rlScratchPad;
    }

    /**
     * Casts to FrameLayout, so subclasses such as ScrollView pass, while a LinearLayout throws
     * ClassCastException.
     */
    public static void setRlScratchPad(View rlScratchPad) {
        ResourceManager.rlScratchPad = (FrameLayout) rlScratchPad;
    }

    public static LinearLayout getLlComments() {
        return llComments;
    }

    public static void setLlComments(View llComments) {
        ResourceManager.llComments = (LinearLayout) llComments;
    }

    public static LinearLayout getLlItemPhoto() {
        return llItemPhoto;
    }

    public static void setLlItemPhoto(View llItemPhoto) {
        ResourceManager.llItemPhoto = (LinearLayout) llItemPhoto;
    }

    public static LinearLayout getLlProgress() {
        return llProgress;
    }

    public static void setLlProgress(View llProgress) {
        ResourceManager.llProgress = (LinearLayout) llProgress;
    }

    public static LinearLayout getLlGoBack() {
        return llGoBack;
    }

    public static void setLlGoBack(View llGoBack) {
        ResourceManager.llGoBack = (LinearLayout) llGoBack;
    }

    public static LinearLayout getLlDecleration() {
        return llDecleration;
    }

    public static void setLlDecleration(View llDecleration) {
        ResourceManager.llDecleration = (LinearLayout) llDecleration;
    }

    public static LinearLayout getLlDeclerationSubmit() {
        return llDeclerationSubmit;
    }

    public static void setLlDeclerationSubmit(View llDeclerationSubmit) {
        ResourceManager.llDeclerationSubmit = (LinearLayout) llDeclerationSubmit;
    }

    public static LinearLayout getLlDriver() {
        return llDriver;
    }

    public static void setLlDriver(View llDriver) {
        ResourceManager.llDriver = (LinearLayout) llDriver;
    }




    public static LinearLayout getLlVehicle() {
        return llVehicle;
    }

    public static void setLlVehicle(View llVehicle) {
        ResourceManager.llVehicle = (LinearLayout) llVehicle;
    }

    public static LinearLayout getLlOdo() {
        return llOdo;
    }

    public static void setLlOdo(View llOdo) {
        ResourceManager.llOdo = (LinearLayout) llOdo;
    }

    public static LinearLayout getLlLocation() {
        return llLocation;
    }

    public static void setLlLocation(View llLocation) {
        ResourceManager.llLocation = (LinearLayout) llLocation;
    }

    public static LinearLayout getLlCreated() {
        return llCreated;
    }

    public static void setLlCreated(View llCreated) {
        ResourceManager.llCreated = (LinearLayout) llCreated;
    }

    public static LinearLayout getLlChecklist() {
        return llChecklist;
    }

    public static void setLlChecklist(View llChecklist) {
        ResourceManager.llChecklist = (LinearLayout) llChecklist;
    }

    /**
     * Returns the driver Spinner; it is stored separately from the drivers list, so filling the
     * spinner from that list is left to callers.
     */
    public static Spinner getSpDriver() {
        return spDriver;
    }

    public static void setSpDriver(View spDriver) {
        ResourceManager.spDriver = (Spinner) spDriver;
    }

    public static TextView getLblTerms() {
        return lblTerms;
    }

    public static void setLblTerms(View lblTerms) {
        ResourceManager.lblTerms = (TextView) lblTerms;
    }

    public static TextView getTvDriver() {
        return tvDriver;
    }

    public static void setTvDriver(View tvDriver) {
        ResourceManager.tvDriver = (TextView) tvDriver;
    }

    public static TextView getTvVehicle() {
        return tvVehicle;
    }

    public static void setTvVehicle(View tvVehicle) {
        ResourceManager.tvVehicle = (TextView) tvVehicle;
    }

    public static TextView getTvOdo() {
        return tvOdo;
    }

    public static void setTvOdo(View tvOdo) {
        ResourceManager.tvOdo = (TextView) tvOdo;
    }

    public static TextView getTvLocation() {
        return tvLocation;
    }

    public static void setTvLocation(View tvLocation) {
        ResourceManager.tvLocation = (TextView) tvLocation;
    }

    public static TextView getTvCreatedDate() {
        return tvCreatedDate;
    }

    public static void setTvCreatedDate(View tvCreatedDate) {
        ResourceManager.tvCreatedDate = (TextView) tvCreatedDate;
    }

    public static TextView getTvPhotosTaken() {
        return tvPhotosTaken;
    }

    public static void setTvPhotosTaken(View tvPhotosTaken) {
        ResourceManager.tvPhotosTaken = (TextView) tvPhotosTaken;
    }

    public static Button getBtnPass() {
        return btnPass;
    }

    public static void setBtnPass(View btnPass) {
        ResourceManager.btnPass = (Button) btnPass;
    }

    public static Button getBtnAdvisory() {
        return btnAdvisory;
    }

    public static void setBtnAdvisory(View btnAdvisory) {
        ResourceManager.btnAdvisory = (Button) btnAdvisory;
    }

    public static Button getBtnFail() {
        return btnFail;
    }

    public static void setBtnFail(View btnFail) {
        ResourceManager.btnFail = (Button) btnFail;
    }

    public static Button getBtnCloseKB() {
        return btnCloseKB;
    }

    public static void setBtnCloseKB(View btnCloseKB) {
        ResourceManager.btnCloseKB = (Button) btnCloseKB;
    }

    public static Button getBtnItemPhoto() {
        return btnItemPhoto;
    }

    public static void setBtnItemPhoto(View btnItemPhoto) {
        ResourceManager.btnItemPhoto = (Button) btnItemPhoto;
    }
    public static Button getBtnPrevious() {
        return btnPrevious;
    }

    public static void setBtnPrevious(View btnPrevious) {
        ResourceManager.btnPrevious = (Button) btnPrevious;
    }

    public static Button getBtnNext() {
        return btnNext;
    }

    public static void setBtnNext(View btnNext) {
        ResourceManager.btnNext = (Button) btnNext;
    }

    public static Button getBtnGoBack() {
        return btnGoBack;
    }

    public static void setBtnGoBack(View btnGoBack) {
        ResourceManager.btnGoBack = (Button) btnGoBack;
    }

    public static Button getBtnDecSubmit() {
        return btnDecSubmit;
    }

    public static void setBtnDecSubmit(View btnDecSubmit) {
        ResourceManager.btnDecSubmit = (Button) btnDecSubmit;
    }

    /**
     * Returns null until setDrivers runs; the vehicle getter below behaves the same for its own
     * list.
     */
    public static List<DriversTable> getDrivers() {
        return drivers;
    }

    public static List<VehicleTable> getVehicles() {
        return vehicles;
    }

    /**
     * Stores the list reference as given; no sorting or de-duplication happens here.
     */
    public static void setDrivers(List<DriversTable> drivers) {
        ResourceManager.drivers = drivers;
    }

    public static void setVehicles(List<VehicleTable> vehicles) {
        ResourceManager.vehicles= vehicles;
    }

    public static LinearLayout getLlDriverSelect() {
        return llDriverSelect;
    }

    public static void setLlDriverSelect(View llDriverSelect) {
        ResourceManager.llDriverSelect = (LinearLayout) llDriverSelect;
    }
    /**
     * Returns the walkaround record as stored; null until setWalkaround runs.
     */
    public static WalkaroundTable getWalkaround() {
        return walkaround;
    }

    public static void setWalkaround(WalkaroundTable walkaround) {
        ResourceManager.walkaround = walkaround;
    }

    public static List<WalkaroundChecklistItems> getChecklist() {
        return checklist;
    }

    /**
     * Replaces the checklist reference; passing an empty list is kept as an empty list, not turned
     * into null.
     */
    public static void setChecklist(List<WalkaroundChecklistItems> checklist) {
        ResourceManager.checklist = checklist;
    }

    public static TextView getTvCheckItem() {
        return tvCheckItem;
    }

    public static void setTvCheckItem(View tvCheckItem) {
        ResourceManager.tvCheckItem = (TextView) tvCheckItem;
    }

    public static Switch getItem_walkaround() {
        return item_walkaround;
    }

    /**
     * Casts to the framework Switch; SwitchCompat views fail here, as with the other switch
     * setters.
     */
    public static void setItem_walkaround(View item_walkaround) {
        ResourceManager.item_walkaround = (Switch) item_walkaround;
    }

    public static Switch getItem_action() {
        return item_action;
    }

    public static void setItem_action(View item_action) {
        ResourceManager.item_action = (Switch) item_action;
    }

    public static Switch getItem_weigh_loads() {
        return item_weigh_loads;
    }

    public static void setItem_weigh_loads(View item_weigh_loads) {
        ResourceManager.item_weigh_loads = (Switch) item_weigh_loads;
    }

    public static Switch getItem_turnaround() {
        return item_turnaround;
    }

    public static void setItem_turnaround(View item_turnaround) {
        ResourceManager.item_turnaround = (Switch) item_turnaround;
    }

    public static Switch getItem_capture_all_signatures() {
        return item_capture_all_signatures;
    }

    public static void setItem_capture_all_signatures(View item_capture_all_signatures) {
        ResourceManager.item_capture_all_signatures = (Switch) item_capture_all_signatures;
    }

    public static Switch getItem_change_driver_vehicle() {
        return item_change_driver_vehicle;
    }

    public static void setItem_change_driver_vehicle(View item_change_driver_vehicle) {
        ResourceManager.item_change_driver_vehicle = (Switch) item_change_driver_vehicle;
    }

    public static Switch getItem_remove_wb_nos() {
        return item_remove_wb_nos;
    }

    public static void setItem_remove_wb_nos(View item_remove_wb_nos) {
        ResourceManager.item_remove_wb_nos = (Switch) item_remove_wb_nos;
    }

    public static Spinner getSpVehicle_select() {
        return spVehicle_select;
    }

    public static void setSpVehicle_select(View spVehicle_select) {
        ResourceManager.spVehicle_select = (Spinner) spVehicle_select;
    }

    public static LinearLayout getLlVehicleSelect() {
        return llVehicleSelect;
    }

    public static void setLlVehicleSelect(View llVehicleSelect) {
        ResourceManager.llVehicleSelect = (LinearLayout) llVehicleSelect;
    }

    public static TextView getTvTimes() {
        return tvTimes;
    }

    public static void setTvTimes(View tvTimes) {
        ResourceManager.tvTimes = (TextView) tvTimes;
    }

    public static TableRow getTrWeighbridge() {
        return trWeighbridge;
    }

    /**
     * The view must be a TableRow; a LinearLayout passed here fails even though TableRow extends
     * LinearLayout.
     */
    public static void setTrWeighbridge(View trWeighbridge) {
        ResourceManager.trWeighbridge = (TableRow) trWeighbridge;
    }

    public static TableRow getTableRow10() {
        return tableRow10;
    }

    /**
     * Stored like the other numbered rows; each of tableRow10, tableRow05 and tableRow33 needs its
     * own setter call.
     */
    public static void setTableRow10(View tableRow10) {
        ResourceManager.tableRow10 = (TableRow) tableRow10;
    }

    public static TableRow getTableRow05() {
        return tableRow05;
    }

    public static void setTableRow05(View tableRow05) {
        ResourceManager.tableRow05 = (TableRow) tableRow05;
    }

    public static TableRow getTableRow33() {
        return tableRow33;
    }

    public static void setTableRow33(View tableRow33) {
        ResourceManager.tableRow33 = (TableRow) tableRow33;
    }

    public static TextView getLblWeighbridge() {
        return lblWeighbridge;
    }

    public static void setLblWeighbridge(View lblWeighbridge) {
        ResourceManager.lblWeighbridge = (TextView) lblWeighbridge;
    }

    public static TextView getItem_weighbridge() {
        return item_weighbridge;
    }

    public static void setItem_weighbridge(View item_weighbridge) {
        ResourceManager.item_weighbridge = (TextView) item_weighbridge;
    }

    public static Button getBtnChangeWeighbridge() {
        return btnChangeWeighbridge;
    }

    public static void setBtnChangeWeighbridge(View btnChangeWeighbridge) {
        ResourceManager.btnChangeWeighbridge = (Button) btnChangeWeighbridge;
    }

    public static Button getBtnTurnaround() {
        return btnTurnaround;
    }

    public static void setBtnTurnaround(View btnTurnaround) {
        ResourceManager.btnTurnaround = (Button) btnTurnaround;
    }

    public static TextView getItem_driver() {
        return item_driver;
    }

    public static void setItem_driver(View item_driver) {
        ResourceManager.item_driver = (TextView) item_driver;
    }

    public static TextView getItem_vehicle() {
        return item_vehicle;
    }

    public static void setItem_vehicle(View item_vehicle) {
        ResourceManager.item_vehicle = (TextView) item_vehicle;
    }

    public static Button getBtnChangeDriver() {
        return btnChangeDriver;
    }

    public static void setBtnChangeDriver(View btnChangeDriver) {
        ResourceManager.btnChangeDriver = (Button) btnChangeDriver;
    }

    public static Button getBtnChangeVehicle() {
        return btnChangeVehicle;
    }

    public static void setBtnChangeVehicle(View btnChangeVehicle) {
        ResourceManager.btnChangeVehicle = (Button) btnChangeVehicle;
    }

    /**
     * Returns the stored EditText; its text is read and parsed by callers, not here.
     */
    public static EditText getItem_wcl() {
        return item_wcl;
    }

    public static void setItem_wcl(View item_wcl) {
        ResourceManager.item_wcl = (EditText) item_wcl;
    }

    public static EditText getItem_wml() {
        return item_wml;
    }

    public static void setItem_wml(View item_wml) {
        ResourceManager.item_wml = (EditText) item_wml;
    }

    public static TextView getItem_colw3w() {
        return item_colw3w;
    }

    /**
     * A TextView field, so an EditText also passes this cast.
     */
    public static void setItem_colw3w(View item_colw3w) {
        ResourceManager.item_colw3w = (TextView) item_colw3w;
    }

    public static TextView getItem_delw3w() {
        return item_delw3w;
    }

    public static void setItem_delw3w(View item_delw3w) {
        ResourceManager.item_delw3w = (TextView) item_delw3w;
    }

    /**
     * Maps the current Program to a directory fragment with a slash on both sides; a caller
     * joining a base path, this string and a file name by plain concatenation therefore gets one
     * separator on each side of the folder name.
     */
    public static String getFileDir() throws Exception {
        // Switching on a null enum reference throws NullPointerException before any case is
        // tested, so if setProgram has not run, this line fails instead of reaching the default
        // branch.
        switch (ResourceManager.getProgram()) {
            // Worked example: with program set to SERVTRAK, the method returns "/ServtrakMobile/"
            // and throws nothing.
            case SERVTRAK:
                return "/ServtrakMobile/";
            // The folder for BANKSMAN does not follow the constant's name, so the mapping cannot
            // be derived from Program.name() and must be kept as written here.
            case BANKSMAN:
                return "/MidweighMobile/";
            case ROADTRAK:
                return "/RoadtrakMobile/";
            // Any Program value not listed above, including constants added to the enum later,
            // lands here and throws a checked Exception with the message "File directory not set",
            // which is why the method declares throws Exception.
            default:
                throw new Exception("File directory not set");
        }

    }

}
