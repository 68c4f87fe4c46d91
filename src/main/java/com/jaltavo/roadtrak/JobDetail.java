/*
 * Drives one job, the selected job held in ResourceManager, through seven status steps on an
 * Android screen with a navigation drawer: 0 pending, 1 on route to collection, 2 collection
 * started, 3 collection finished, 4 on route to delivery, 5 delivery started and 6 delivery
 * finished. Drawer items do the status work, and the next-action, back, signature and photo
 * buttons mostly route into them through performIdentifierAction, so one path serves both. Each
 * change writes the job to the local SQLite store and calls updateFields, which refreshes every
 * view and rebuilds the drawer so only the next step is offered. Signatures come back from the
 * Signatures activity and photos from the camera through onActivityResult. Background threads
 * report through localHandler, which can end the screen by restarting Roadtrak. State is shared
 * through ResourceManager's static views, settings and selected job, plus flags here that track
 * refusals, photo steps and which signature is being taken.
 */
package com.jaltavo.roadtrak;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.jaltavo.configuration.Program;
import com.jaltavo.handlers.HandlerRequest;
import com.jaltavo.init.InitLayout;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.signature.Signatures;
import com.jaltavo.tables.CompanyTable;
import com.jaltavo.thread.BtnTurnaroundThread;
import com.jaltavo.thread.DriverOnRoute;
import com.jaltavo.thread.GetResults;
import com.jaltavo.thread.JobReallocate;
import com.jaltavo.thread.StartTimer;
import com.jaltavo.thread.StopTimer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import jp.co.recruit_lifestyle.android.widget.SweetAlertDialog;

/**
 * Implements the drawer, action-mode, list, spinner and click listener interfaces itself, so this
 * one instance is passed as the listener for the drawer, the job items list, the unit spinner,
 * every button and both what3words fields.
 */
public class JobDetail extends Activity implements NavigationView.OnNavigationItemSelectedListener,
		AppCompatCallback, AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener, View.OnClickListener {
	
	/**
	 * Mirrors the job status after each drawer status change and after each menu rebuild in
	 * updateFields; the finish-collection path sets it to 3 and then 4 in one call.
	 */
	private int currentResult;
	/**
	 * Looked up from the drawer menu in onCreate; updateFields later clears and reinflates that
	 * menu and does not refresh these references.
	 */
	private MenuItem finishJob, onRoute, startJob;
	/**
	 * One of DELIVERY, COLLECT or NORMAL once a signature drawer item has run, and null before
	 * that. It decides where onActivityResult stores a customer signature, which image view
	 * updateFields fills and which signature the customer clear button wipes.
	 */
	private String signature_type;
	/**
	 * isDriver chooses whether the next signature result goes to the driver slot. canComplete
	 * holds the outcome of the last saveJob(true) check and gates every exit that completes the
	 * job. collPhoto and delPhoto record that the next-action button has passed the photo step of
	 * the collection or delivery leg. refusedSign, set by the refuse button, lets the flow skip
	 * the customer signature requirement; capturing or clearing a customer signature, or
	 * cancelling the camera, resets it.
	 */
	private boolean isDriver = false, canComplete = true, collPhoto = false, delPhoto = false, refusedSign = false;
	/**
	 * The camera branch in onActivityResult is reached only when resultCode is neither 1 nor 2,
	 * which the camera's RESULT_OK (-1) and RESULT_CANCELED (0) never are.
	 */
	private static final int CAMERA_REQUEST = 1888;
	/**
	 * Static: set by getOutputMediaFile when a photo file name is chosen, then overwritten with
	 * the compressed photo when the camera returns. A camera result must therefore follow a
	 * getOutputMediaFile call in the same process.
	 */
	private static File mediaFile;
	/**
	 * Where the camera writes its full-size image: a FileProvider content URI on Android 7 and
	 * later, a plain file URI before. onActivityResult reads the bitmap back from it.
	 */
	public Uri fileUri;
	private int signatureRequestCode;
	/**
	 * Status label shown in the header. It is kept between updateFields calls because the step 6
	 * branch reads it back: the first refresh at step 6 sets the COMPLETE JOB button text and this
	 * label, and later refreshes see the label and leave the button as it is.
	 */
	private String status = "";
	/**
	 * The values signature_type can take; updateFields, onActivityResult and the customer clear
	 * button compare against them with equals.
	 */
	private static final String DELIVERY = "DELIVERY", COLLECT = "COLLECT", NORMAL = "NORMAL";
	/**
	 * activity and context both hold this activity. Anonymous listeners and the handler callback
	 * use them because there this refers to the listener.
	 */
	private Activity activity;
	private Context context;
	/**
	 * Drawer menu; reassigned each time updateFields reinflates it.
	 */
	private Menu menu;
	/**
	 * handler comes from HandlerRequest and is given to the DriverOnRoute threads. localHandler is
	 * built without a Looper argument, so it binds to the thread that constructs the activity, the
	 * main thread, and its callback runs there. GetResults, JobReallocate and BtnTurnaroundThread
	 * are given localHandler.
	 */
	private Handler handler, localHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			
			// Message codes are chosen by the threads that post here. Codes not listed match no
			// case and are still reported as handled.
			switch (msg.what) {
				
				//Display result message
				case 16 -> {
					// Code 16 forwards any text in obj to the UI handler as a message-0 notice,
					// the same form used for every notice on this screen. It then waits 1.5
					// seconds on this thread, shows the details panel, runs the completion check
					// and, if that check passes, restarts Roadtrak with the Turnaround extra and
					// closes this screen.
					if (msg.obj != null) {
						Message uiMsg = ResourceManager.getUiHandler().obtainMessage(0);
						uiMsg.obj = msg.obj;
						ResourceManager.getUiHandler().sendMessage(uiMsg);
					}
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					ResourceManager.getSvjobDetails().setVisibility(View.VISIBLE);
					// saveJob(true) sets canComplete, so the test below sees the result of this
					// check rather than an earlier one.
					saveJob(true);
					if (canComplete) {
						Intent i = new Intent(context, Roadtrak.class);
						i.putExtra("Turnaround", true);
						// Every path here that opens Roadtrak quits ResourceManager's UI thread
						// first, then starts the activity and finishes this one.
						ResourceManager.getUiThread().quit();
						startActivity(i);
						finish();
					}
				}
				
				//Reset jobs and take to job search
				case 7 -> {
					// Code 7 returns to Roadtrak with AutoGet set and the job number passed as the
					// message extra, without saving the fields first.
					Intent homeIntent = new Intent(context, Roadtrak.class);
					homeIntent.putExtra("AutoGet", true);
					homeIntent.putExtra("message", ResourceManager.getSelectedJob().getJobno());
					ResourceManager.getUiThread().quit();
					startActivity(homeIntent);
					finish();
				}
				
				//Edit weight
				case 15 -> {
					// Code 15: when weight editing is on, the weight and manual ticket fields are
					// refilled from the job first. saveJob reads the fields back into the job, so
					// without this the older field text would be written over the job's current
					// values.
					if (ResourceManager.getSettings().isEdit_weight()) {
						ResourceManager.getItem_qty().setText(ResourceManager.getSelectedJob().getWeight());
						ResourceManager.getItem_man_ticket().setText(ResourceManager.getSelectedJob().getManticket());
					}
					saveJob();
				}
			}
			// Always true, so the Handler does not pass the message on to handleMessage.
			return true;
		}
	});
	
	/**
	 * Builds the layout, binds views into ResourceManager and fills them from the job. Every step
	 * sits inside one try block, so a failure part way leaves the screen partly set up with only a
	 * printed stack trace.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			System.out.println("Direction : " + ResourceManager.getSelectedJob().getJob_direction());
			activity = this;
			context = this;
			
			// Find the view and initialise the navigation and toolbar
			InitLayout.initLayout(this, this, savedInstanceState, R.layout.job_display, R.id.toolbar,
					R.id.drawer_layout, R.string.navigation_drawer_open, R.string.navigation_drawer_close, R.id.nav_view);
			
			//Initialise a handler
			handler = HandlerRequest.createHandler(this, Roadtrak.class);
			
			// Maps ResourceManager's view keys to layout ids for InitLayout.linkLayouts. The
			// customer collection and delivery signature keys both map to item_custSig, and the
			// two driver signature keys both map to item_driverSig.
			HashMap<String, Integer> ids = new HashMap<>();
			ids.put("customerID", R.id.item_Customer);
			ids.put("collAddID", R.id.item_Address1);
			ids.put("collEmailID", R.id.item_ColEmail);
			ids.put("colPhoneID", R.id.item_ColPhone);
			ids.put("colMobID", R.id.item_ColMobile);
			ids.put("delAddID", R.id.item_Address2);
			ids.put("delEmailID", R.id.item_DelEmail);
			ids.put("delPhoneID", R.id.item_DelPhone);
			ids.put("delMobID", R.id.item_DelMobile);
			ids.put("orderNoID", R.id.item_orderNo);
			ids.put("custOrderID", R.id.item_edit_custOrderNo);
			ids.put("mainTicketID", R.id.item_manticket);
			ids.put("priceID", R.id.item_price);
			ids.put("productID", R.id.item_Product);
			ids.put("ewcID", R.id.item_wasteCode);
			ids.put("ewcDescID", R.id.item_wasteDesc);
			ids.put("qtyID", R.id.item_Qty);
			ids.put("lblQtyID", R.id.lblQty);
			ids.put("typeID", R.id.item_Type);
			ids.put("notesID", R.id.item_notes);
			ids.put("notesEditID", R.id.edit_notes);
			ids.put("directionsID", R.id.item_directions);
			ids.put("siteAccessID", R.id.item_siteAccess);
			ids.put("contactID", R.id.item_Contact);
			ids.put("arrivalTimeID", R.id.item_arrived);
			ids.put("completeTimeID", R.id.item_complete);
			ids.put("jobItemsListID", R.id.item_job_items);
			ids.put("photosListID", R.id.item_photos);
			ids.put("btnAddPhotoID", R.id.btnAddPhoto);
			ids.put("custCollSigID", R.id.item_custSig);
			ids.put("custDelSigID", R.id.item_custSig);
			ids.put("driverColSigID", R.id.item_driverSig);
			ids.put("driverDelSigID", R.id.item_driverSig);
			ids.put("btnCapCustID", R.id.btnCaptureCust);
			ids.put("btnClearCustID", R.id.btnClearCust);
			ids.put("btnCapDriverID", R.id.btnCaptureDriver);
			ids.put("btnClearDriverID", R.id.btnClearDriver);
			ids.put("tosID", R.id.item_time_on_site);
			ids.put("spinnerUnitID", R.id.sTUnit);
			ids.put("unitCostID", R.id.item_cost_per_unit);
			ids.put("allowedTimeID", R.id.item_allowed_time);
			ids.put("trCustOrderID", R.id.trCustOrder);
			ids.put("lblCustOrderID", R.id.lblCustOrder);
			ids.put("lblJobID", R.id.lblJobId);
			ids.put("svJobDetailsID", R.id.jobheader);
			ids.put("svJobItemsID", R.id.jobitems);
			ids.put("svJobSigID", R.id.jobsig);
			ids.put("svTOSID", R.id.TOS);
			ids.put("llPhotosID", R.id.photos);
			ids.put("times", R.id.times);
			ids.put("btnNextActionID", R.id.btnNext);
			ids.put("trWBDelID", R.id.tableRow33);
			ids.put("btnPhotosID", R.id.btnPhotos);
			ids.put("btnSignatureID", R.id.btnSignatures);
			ids.put("btnPhotosGoBackID", R.id.btnPhotoGoBack);
			ids.put("btnGoBackSignatureID", R.id.btnGoBackSignature);
			ids.put("btnChangeQtyID", R.id.btnChangeQty);
			ids.put("btnStatusBackID", R.id.btnBack);
			ids.put("btnRefuseID", R.id.btnRefuse);
			ids.put("tableRowWBID", R.id.tableRowWB);
			ids.put("weighbridgeID", R.id.lblWeighbridge);
			ids.put("item_weighbridgeID", R.id.item_weighbridge);
			ids.put("btnChangeWeighbridgeID", R.id.btnChangeWeighbridge);
			ids.put("userID", R.id.item_userid);
			ids.put("btnTurnaroundID", R.id.btnTurnaround);
			ids.put("driverID", R.id.item_driver);
			ids.put("vehicleID", R.id.item_vehicle);
			ids.put("btnChangeDriverID", R.id.btnChangeDriver);
			ids.put("btnChangeVehicleID", R.id.btnChangeVehicle);
			ids.put("tableRow33", R.id.tableRow33);
			ids.put("tableRow05", R.id.tableRow05);
			ids.put("tableRow10", R.id.tableRow10);
			ids.put("col_w3w", R.id.item_Colw3w);
			ids.put("del_w3w", R.id.item_Delw3w);
			
			//Initialise the job items list and link the layouts
			InitLayout.linkLayouts(this, ids, R.layout.jobitems, R.id.proc, R.id.prod, R.id.qty);
			InitLayout.linkLayouts(this, ids);
			
			// Long-pressing a photo deletes its file at once, with no prompt. The row's LINE1
			// value is used as the file name inside the RoadtrakMobile folder.
			ResourceManager.getPhotoListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					HashMap<String, String> row = (HashMap<String, String>) parent.getItemAtPosition(position);
					File mediaStorageDir = new File(Objects.requireNonNull(context.getExternalFilesDir(null)).getAbsolutePath() + "/RoadtrakMobile/");
					File photo = new File(mediaStorageDir, Objects.requireNonNull(row.get("LINE1")));
					photo.delete();
					// The list is rebuilt from the folder, so the deleted file drops out. When no
					// photos remain, both photo-step flags are reset, so updateFields and the
					// next-action button offer the photo step again.
					ResourceManager.getPhotoListView().setAdapter(InitLayout.generatePhotos(activity));
					if (ResourceManager.getPhotoListView().getAdapter().getCount() == 0) {
						delPhoto = false;
						collPhoto = false;
					}
					return true;
				}
			});
			//Set on click listeners for the job items and navigation view
			ResourceManager.getJobItemsListView().setOnItemLongClickListener(this);
			ResourceManager.getNavigationView().setNavigationItemSelectedListener(this);
			
			// Opening a job whose pdastatus is P sets both pdastatus and complete to B and stores
			// the job. This is skipped under the BANKSMAN program.
			if (ResourceManager.getSelectedJob().getPdastatus().equals("P") && !ResourceManager.getProgram().equals(Program.BANKSMAN)) {
				ResourceManager.getSelectedJob().setPdastatus("B");
				ResourceManager.getSelectedJob().setComplete("B");
				ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
			}
			// These three items are looked up before updateFields reinflates the drawer menu.
			menu = ResourceManager.getNavigationView().getMenu();
			onRoute = menu.findItem(R.id.nav_on_route_collection);
			startJob = menu.findItem(R.id.nav_start_job_collection);
			finishJob = menu.findItem(R.id.nav_finish_job_collection);
			ResourceManager.getItem_man_ticket().setText(ResourceManager.getSelectedJob().getManticket());
			ResourceManager.getItem_cust_order().setText(ResourceManager.getSelectedJob().getCustticket());
			System.out.println(ResourceManager.getSelectedJob().getValues());
			// The turnaround button starts hidden and is shown only when both the MySQL config
			// flag and the turnaround setting are on.
			ResourceManager.getBtnTurnaround().setVisibility(View.GONE);
			
			if (ResourceManager.getConfig().isMysql()) {
				if (ResourceManager.getSettings().isTurnaround()) {
					ResourceManager.getBtnTurnaround().setVisibility(View.VISIBLE);
				}
			}
			
			//Update the layout with all the job information
			updateFields();
			
			// With editable notes, the notes edit box is widened to the full screen width in
			// pixels.
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int deviceWidth = displayMetrics.widthPixels;
			if (ResourceManager.getSettings().isEdit_notes()) {
				System.out.println(deviceWidth);
				ResourceManager.getItem_edit_notes().setWidth(deviceWidth);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles all navigation events from the drawer
	 *
	 * @param menuItem - MenuItem clicked in drawer
	 * @return - always false
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem) {
		// All five content panels are hidden first, and each case then shows the one it needs.
		// After the call at most one panel is visible, or none if the id matches no case.
		try {
			int id = menuItem.getItemId();
			Message printMsg;
			ResourceManager.getSvjobDetails().setVisibility(View.GONE);
			ResourceManager.getSvjobItems().setVisibility(View.GONE);
			ResourceManager.getSvjobSig().setVisibility(View.GONE);
			ResourceManager.getSvTOS().setVisibility(View.GONE);
			ResourceManager.getLlPhotos().setVisibility(View.GONE);
			
			StartTimer startTimer;
			GetResults getResults;
			DriverOnRoute driverOnRoute;
			StopTimer stopTimer;
			
			// Status cases share one pattern: set the job status, store the job, start the threads
			// that report it, update the time fields, then save. Each status item also sets
			// currentResult to its step number.
			switch (id) {
				// Both Job Details and Save show the details panel and save the fields.
				case R.id.nav_job_details, R.id.nav_save: // Main screen with job details
					ResourceManager.getSvjobDetails().setVisibility(View.VISIBLE);
					saveJob();
					break;
				case R.id.nav_job_items: // List of job items
					ResourceManager.getSvjobItems().setVisibility(View.VISIBLE);
					saveJob();
					break;
				case R.id.nav_signature: // Add normal signature
					// The three signature items differ only in signature_type, which decides where
					// the captured signature is stored when Signatures returns.
					signature_type = NORMAL;
					ResourceManager.getSvjobSig().setVisibility(View.VISIBLE);
					saveJob();
					break;
				case R.id.nav_collection_signature: // Add collection signature
					signature_type = COLLECT;
					ResourceManager.getSvjobSig().setVisibility(View.VISIBLE);
					saveJob();
					break;
				case R.id.nav_delivery_signature: // Add delivery signature
					signature_type = DELIVERY;
					ResourceManager.getSvjobSig().setVisibility(View.VISIBLE);
					saveJob();
					break;
				case R.id.nav_photos: // Photo Gallery
					ResourceManager.getLlPhotos().setVisibility(View.VISIBLE);
					saveJob();
					break;
				case R.id.nav_on_route_collection: // Set en route collection
					// Step 1 starts only DriverOnRoute, with the ticket number and the
					// HandlerRequest handler rather than localHandler.
					currentResult = 1;
					ResourceManager.getSelectedJob().setJobstatus(1);
					ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
					driverOnRoute = new DriverOnRoute(context, ResourceManager
							.getSelectedJob().getTicketno(), handler);
					driverOnRoute.start();
					saveJob();
					ResourceManager.getSvjobDetails().setVisibility(View.VISIBLE);
					break;
				case R.id.nav_start_job_collection: // Start job collection
					// Step 2 runs StartTimer alongside GetResults, which is given the timer and
					// reports to localHandler. The arrival field shows whatever actual start the
					// job holds when that line runs.
					currentResult = 2;
					ResourceManager.getSelectedJob().setJobstatus(2);
					ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
					startTimer = new StartTimer(this);
					startTimer.start();
					getResults = new GetResults(this,
							ResourceManager.getSelectedJob(), ResourceManager.getUiHandler(), localHandler, startTimer);
					getResults.start();
					ResourceManager.getItem_arrival_time()
							.setText(ResourceManager.getSelectedJob().getActualStart());
					saveJob();
					ResourceManager.getSvjobDetails().setVisibility(View.VISIBLE);
					break;
				case R.id.nav_finish_job_collection: // Finish collection
					currentResult = 3;
					// An INWARD job with no collection print name and no refusal cannot finish the
					// collection. The notice is sent and the status stays as it is.
					if (ResourceManager.getSelectedJob().getColname().isEmpty() &&
							ResourceManager.getSelectedJob().getJob_direction().equals("INWARD") && !refusedSign) {
						Message uiMsg = ResourceManager.getUiHandler().obtainMessage(0);
						uiMsg.obj = "you have not captured customers collection signature and print name";
						ResourceManager.getUiHandler().sendMessage(uiMsg);
					} else {
						// Finishing the collection stores step 3, starts StopTimer with GetResults
						// and shows the finish time and time on site. It then moves straight to
						// step 4 and starts DriverOnRoute, so one press passes through step 3 into
						// on route to delivery.
						ResourceManager.getSelectedJob().setJobstatus(3);
						ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
						stopTimer = new StopTimer(this);
						stopTimer.start();
						
						getResults = new GetResults(this,
								ResourceManager.getSelectedJob(), ResourceManager.getUiHandler(), localHandler, stopTimer);
						getResults.start();
						ResourceManager.getItem_complete_time()
								.setText(ResourceManager.getSelectedJob().getActualFinish());
						ResourceManager.getItem_tos()
								.setText(String.valueOf(ResourceManager.getSelectedJob().getPda_tos()));
						
						currentResult = 4;
						ResourceManager.getSelectedJob().setJobstatus(4);
						ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
						driverOnRoute = new DriverOnRoute(context, ResourceManager
								.getSelectedJob().getTicketno(), handler);
						driverOnRoute.start();
						// The time fields are cleared for the delivery leg. saveJob then reads the
						// empty time-on-site field, so it stores an empty pda_tos and skips the
						// time charge calculation.
						ResourceManager.getItem_arrival_time().setText("");
						ResourceManager.getItem_complete_time().setText("");
						ResourceManager.getItem_tos().setText("");
						saveJob();
					}
					ResourceManager.getSvjobDetails().setVisibility(View.VISIBLE);
					break;
				case R.id.nav_on_route_delivery: // On route to delivery
					// Reached from step 3; it does the same as the end of the finish-collection
					// path for a job that is already at step 3.
					currentResult = 4;
					ResourceManager.getSelectedJob().setJobstatus(4);
					ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
					driverOnRoute = new DriverOnRoute(context, ResourceManager
							.getSelectedJob().getTicketno(), handler);
					driverOnRoute.start();
					ResourceManager.getItem_arrival_time().setText("");
					ResourceManager.getItem_complete_time().setText("");
					ResourceManager.getItem_tos().setText("");
					saveJob();
					ResourceManager.getSvjobDetails().setVisibility(View.VISIBLE);
					break;
				case R.id.nav_start_job_delivery: // Start job delivery
					// Step 5 mirrors step 2, using the delivery start time.
					currentResult = 5;
					ResourceManager.getSelectedJob().setJobstatus(5);
					ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
					startTimer = new StartTimer(this);
					startTimer.start();
					getResults = new GetResults(this,
							ResourceManager.getSelectedJob(), ResourceManager.getUiHandler(), localHandler, startTimer);
					getResults.start();
					ResourceManager.getItem_arrival_time()
							.setText(ResourceManager.getSelectedJob().getDelstart());
					saveJob();
					ResourceManager.getSvjobDetails().setVisibility(View.VISIBLE);
					break;
				case R.id.nav_finish_job_delivery: // Finish job delivery
					currentResult = 6;
					// Mirrors the collection check, for OUTWARD jobs and the delivery print name.
					if (ResourceManager.getSelectedJob().getDelname().isEmpty() &&
							ResourceManager.getSelectedJob().getJob_direction().equals("OUTWARD") && !refusedSign) {
						Message uiMsg = ResourceManager.getUiHandler().obtainMessage(0);
						uiMsg.obj = "you have not captured customers delivery signature and print name";
						ResourceManager.getUiHandler().sendMessage(uiMsg);
					} else {
						// Stores step 6, starts StopTimer with GetResults, and shows the delivery
						// finish time and delivery time on site.
						ResourceManager.getSelectedJob().setJobstatus(6);
						ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
						stopTimer = new StopTimer(this);
						stopTimer.start();
						getResults = new GetResults(this,
								ResourceManager.getSelectedJob(), ResourceManager.getUiHandler(), localHandler, stopTimer);
						getResults.start();
						ResourceManager.getItem_complete_time()
								.setText(ResourceManager.getSelectedJob().getDelfinish());
						ResourceManager.getItem_tos()
								.setText(String.valueOf(ResourceManager.getSelectedJob().getDel_tos()));
						
						// For turnaround jobs the driver chooses between another load, which
						// clicks the turnaround button and starts its own confirm flow, and the
						// normal save followed by the completion prompt. The dialog does not
						// block, so the details panel below is shown before either choice runs.
						if (ResourceManager.getSelectedJob().isTurnaround()) {
							new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
									.setTitleText("               Another Load               ")
									.setConfirmText("Yes")
									.setCancelText("No")
									.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
										
										@Override
										public void onClick(final SweetAlertDialog sDialog) {
											//Turnaround job
											System.out.println("TURNAROUND JOB");
											ResourceManager.getBtnTurnaround().performClick();
											sDialog.dismiss();
										}
									})
									.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
										
										@Override
										public void onClick(final SweetAlertDialog sDialog) {
											//Continue as normal
											saveJob();
											promptForComplete();
											sDialog.dismiss();
										}
									})
									.show();
						} else {
							saveJob();
							promptForComplete();
						}
					}
					ResourceManager.getSvjobDetails().setVisibility(View.VISIBLE);
					break;
				case R.id.nav_time_on_site: // Time on site
					ResourceManager.getSvTOS().setVisibility(View.VISIBLE);
					saveJob();
					break;
				case R.id.nav_print_job: // Print job
					ResourceManager.getSvjobDetails().setVisibility(View.VISIBLE);
					// Printing needs company details in the local store. A null or empty company
					// name stops it with a notice.
					CompanyTable comp = ResourceManager.getDb().sqlite().getCompanyDetails();
					System.out.println(comp.getValues());
					if (comp.getCompany() == null || comp.getCompany().equals("")) {
						printMsg = ResourceManager.getUiHandler().obtainMessage(0);
						printMsg.obj = "Company Details not downloaded please go to setting and get Supp Tables";
						ResourceManager.getUiHandler().sendMessage(printMsg);
					} else {
						// A device with no Bluetooth adapter gets an error notice. When the
						// adapter is off, the enable request starts with request code 5, but the
						// code below runs at once without waiting for its result.
						BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
						if (bluetoothAdapter != null) {
							if (!bluetoothAdapter.isEnabled()) {
								final Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
								startActivityForResult(enableBTIntent, 5);
							}
							// Each stored signature is decoded to a bitmap when present and passed
							// as null otherwise. Printing and closing happen only when
							// SeewooHandler reports a connection.
							SeewooHandler seewooHandler = new SeewooHandler(this, bluetoothAdapter);
							Bitmap collection = null, delivery = null, driver = null;
							if (ResourceManager.getSelectedJob().getCsigcol() != null) {
								collection = BitmapFactory.decodeByteArray(ResourceManager.getSelectedJob()
										.getCsigcol(), 0, ResourceManager.getSelectedJob().getCsigcol().length);
							}
							if (ResourceManager.getSelectedJob().getCsigdel() != null) {
								delivery = BitmapFactory.decodeByteArray(ResourceManager.getSelectedJob()
										.getCsigdel(), 0, ResourceManager.getSelectedJob().getCsigdel().length);
							}
							if (ResourceManager.getSelectedJob().getDsig() != null) {
								driver = BitmapFactory.decodeByteArray(ResourceManager.getSelectedJob()
										.getDsig(), 0, ResourceManager.getSelectedJob().getDsig().length);
							}
							if (seewooHandler.isConnected()) {
								seewooHandler.printJob(ResourceManager.getSelectedJob(), collection, delivery, driver);
								seewooHandler.closePrinter();
							}
						} else {
							printMsg = ResourceManager.getUiHandler().obtainMessage(0);
							printMsg.obj = "An error has occurred. Are you connected to the Printer?";
							ResourceManager.getUiHandler().sendMessage(printMsg);
						}
					}
					break;
				case R.id.nav_go_back: // Save and go back
					ResourceManager.getSvjobDetails().setVisibility(View.VISIBLE);
					// Go Back only asks; saving and leaving happen in the dialog's confirm
					// listener.
					goBackMessage();
					break;
				case R.id.nav_revert_status: // Revert to previous status
					// Reverting steps down by one, then by one more if that lands on 3, so step 3
					// is skipped just as finishing the collection skips it. For example 4 becomes
					// 3 and then 2, 3 becomes 2, and 0 stays 0.
					if (ResourceManager.getSelectedJob().getJobstatus() > 0) {
						ResourceManager.getSelectedJob()
								.setJobstatus(ResourceManager.getSelectedJob()
										.getJobstatus() - 1);
					}
					if (ResourceManager.getSelectedJob().getJobstatus() == 3) {
						ResourceManager.getSelectedJob()
								.setJobstatus(ResourceManager.getSelectedJob()
										.getJobstatus() - 1);
					}
					// Going back to or before a leg's start clears that leg's photo-step flag, so
					// the next-action button asks for that photo again.
					if (ResourceManager.getSelectedJob().getJobstatus() <= 2) {
						collPhoto = false;
					}
					if (ResourceManager.getSelectedJob().getJobstatus() <= 5) {
						delPhoto = false;
					}
					saveJob();
					ResourceManager.getSvjobDetails().setVisibility(View.VISIBLE);
					break;
				case R.id.nav_Complete: // Complete job
					ResourceManager.getSvjobDetails().setVisibility(View.VISIBLE);
					// Completion runs the full check in saveJob(true). Only if canComplete stays
					// true does the app return to Roadtrak with AutoSync set.
					saveJob(true);
					if (canComplete) {
						Intent homeIntent = new Intent(context, Roadtrak.class);
						homeIntent.putExtra("AutoSync", true);
						ResourceManager.getUiThread().quit();
						startActivity(homeIntent);
						finish();
						
					}
					break;
			}
			
			// The drawer is closed after every item, including items run from buttons through
			// performIdentifierAction.
			DrawerLayout drawer = findViewById(R.id.drawer_layout);
			drawer.closeDrawer(GravityCompat.START);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "ERROR CODE 0022 - MAIN NAV", Toast.LENGTH_SHORT).show();
		}
		// NavigationView shows the item as selected only on true, so returning false leaves no
		// drawer item marked.
		return false;
	}
	
	
	
	/**
	 * Save job and check if the job is complete or not
	 *
	 * @param complete - true or false if job is complete
	 */
	private void saveJob(boolean complete) {
		
		// The plain save runs first, so the checks below read the latest field values from the
		// job.
		saveJob();
		if (complete) {
			// canComplete starts as true on every check. Without vehicle allocation no rule
			// applies, and the job is always marked complete.
			canComplete = true;
			// uiMsg gathers the last failing reason. Earlier reasons go out at once as copies made
			// by Message.obtain, and uiMsg itself is sent only when the job cannot complete.
			Message uiMsg = ResourceManager.getUiHandler().obtainMessage(0);
			if (ResourceManager.getSettings().isVehicle_alloc()) {
				// Below step 6 the job times are not all captured, so completion is refused.
				if (ResourceManager.getSelectedJob().getJobstatus() < 6) {
					uiMsg.obj = "Job times not captured";
					ResourceManager.getUiHandler().sendMessage(Message.obtain(uiMsg));
					canComplete = false;
				}
				// colSig and delSig turn false only when the signature for the job's direction is
				// missing and no refusal was recorded.
				boolean colSig = true, delSig = true;
				if (ResourceManager.getSelectedJob().getColname().isEmpty() && ResourceManager.getSelectedJob().getJob_direction().equals("INWARD") && !refusedSign) {
					uiMsg.obj = "you have not captured customers collection signature and print name";
					canComplete = false;
					colSig = false;
				}
				if (ResourceManager.getSelectedJob().getDelname().isEmpty() && ResourceManager.getSelectedJob().getJob_direction().equals("OUTWARD") && !refusedSign) {
					uiMsg.obj = "you have not captured customers delivery signature and print name";
					canComplete = false;
					delSig = false;
				}
				// photoId becomes the highest photo number for this job, taken from files named
				// jobno_N.JPG in the RoadtrakMobile folder; zero means no photo. For example, with
				// 1234_1.JPG and 1234_3.JPG present it ends as 3.
				int photoId = 0;
				File mediaStorageDir = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/RoadtrakMobile/");
				if (!mediaStorageDir.exists()) {
					if (!mediaStorageDir.mkdirs()) {
						Log.d("RoadtrakMobile", "failed to create directory");
					}
				} else {
					List<String> fileList = new ArrayList<>();
					File[] files = mediaStorageDir.listFiles();
					for (File file : files) {
						fileList.add(file.getName());
					}
					for (String name : fileList) {
						// A matching name whose remainder is not a number makes parseInt throw,
						// and the exception leaves this method before the job is marked.
						if (name.startsWith(ResourceManager.getSelectedJob().getJobno() + "_")) {
							String photoNumber = name.replace(ResourceManager.getSelectedJob().getJobno() + "_", "");
							photoNumber = photoNumber.replace(".JPG", "");
							if (Integer.parseInt(photoNumber) > photoId) {
								photoId = Integer.parseInt(photoNumber);
							}
						}
					}
				}
				
				// With no photo, an INWARD job with its collection signature or an OUTWARD job
				// with its delivery signature needs no photo. Otherwise a photo is required only
				// while both print names are empty. For example, an INWARD job with no collection
				// name, no refusal and no photo gets the photo notice and cannot complete.
				if (photoId == 0) {
					boolean needPhoto = true;
					if (ResourceManager.getSelectedJob().getJob_direction().equals("INWARD") && colSig) {
						needPhoto = false;
					}
					if (ResourceManager.getSelectedJob().getJob_direction().equals("OUTWARD") && delSig) {
						needPhoto = false;
					}
					if (needPhoto && ResourceManager.getSelectedJob().getDelname().isEmpty() && ResourceManager.getSelectedJob().getColname().isEmpty()) {
						uiMsg.obj = "you have not captured a photo.";
						ResourceManager.getUiHandler().sendMessage(Message.obtain(uiMsg));
						canComplete = false;
					}
				} else {
					// A photo on file lets the job complete even when the signature for its
					// direction is missing, though not below status 6.
					if (ResourceManager.getSelectedJob().getJob_direction().equals("INWARD") && !colSig) {
						canComplete = ResourceManager.getSelectedJob().getJobstatus() >= 6;
					} else if (ResourceManager.getSelectedJob().getJob_direction().equals("OUTWARD") && !delSig) {
						canComplete = ResourceManager.getSelectedJob().getJobstatus() >= 6;
					}
				}
			}
			// A pass sets complete to L and pdastatus to T and stores the job. A failure sends the
			// last reason held in uiMsg.
			if (canComplete) {
				ResourceManager.getSelectedJob().setComplete("L");
				ResourceManager.getSelectedJob().setPdastatus("T");
				ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
			} else {
				ResourceManager.getUiHandler().sendMessage(uiMsg);
			}
		}
	}
	
	/**
	 * Prompt if job is complete or not
	 */
	private void promptForComplete() {
		
		// Yes runs the Complete drawer item through the menu, so the completion check and the exit
		// run as if the item had been chosen from the drawer. No only closes the dialog.
		try {
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
					.setTitleText("                  Is Job Complete?                      ")
					.setConfirmText("       Yes       ")
					.setCancelText("       No       ")
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							ResourceManager.getNavigationView()
									.getMenu()
									.performIdentifierAction(R.id.nav_Complete,0);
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
		} catch (Exception e1) {
			Toast.makeText(this, "ERROR CODE 0024 - MAIN BACK MSG", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Saves the selected job details
	 */
	private void saveJob() {
		
		// Copies the editable fields into the selected job, works out the time charge, stores the
		// job and refreshes the screen. Any exception, such as a non-numeric allowed time, skips
		// the store and shows the save error toast.
		try {
			ResourceManager.getSelectedJob().setGen_note(ResourceManager.getItem_edit_notes().getText().toString());
			ResourceManager.getSelectedJob().setPda_tos(ResourceManager.getItem_tos().getText().toString());
			ResourceManager.getSelectedJob().setTimeunit(ResourceManager.getItem_unit().getSelectedItem().toString());
			ResourceManager.getSelectedJob().setTimeprice(ResourceManager.getItem_unit_cost().getText().toString());
			// An empty allowed time is stored as 0. Any other text goes through parseInt, so text
			// that is not a number aborts the whole save.
			if (ResourceManager.getItem_allowed_time().getText().toString().equals("")) {
				ResourceManager.getSelectedJob().setTimeallow(0);
			} else {
				ResourceManager.getSelectedJob().setTimeallow(Integer.parseInt(ResourceManager
						.getItem_allowed_time().getText().toString()));
			}
			ResourceManager.getSelectedJob().setCustticket(ResourceManager.getItem_cust_order().getText().toString());
			ResourceManager.getSelectedJob().setWeightticket(ResourceManager.getItem_weighbridge().getText().toString());
			System.out.println(ResourceManager.getSelectedJob().getWeightticket());
			// Characters other than digits and dots are stripped before storing, so "12.5 t" is
			// saved as "12.5". The value goes to weight when weight editing is on and to qty
			// otherwise.
			if (ResourceManager.getSettings().isEdit_weight()) {
				ResourceManager.getSelectedJob().setWeight(ResourceManager.getItem_qty().getText().toString().replaceAll("[^\\d.]", ""));
			} else {
				ResourceManager.getSelectedJob().setQty(ResourceManager.getItem_qty().getText().toString().replaceAll("[^\\d.]", ""));
			}
			// The charge is computed only when time on site is filled. Parse failures here are
			// caught one by one and leave that value at 0.
			if (!ResourceManager.getItem_tos().getText().toString().equals("")) {
				String strAllowedTime = ResourceManager.getItem_allowed_time().getText().toString();
				String strCostPerTime = ResourceManager.getItem_unit_cost().getText().toString();
				String strTimeOnSite = ResourceManager.getItem_tos().getText().toString();
				int allowedTime = 0, timeOnSite = 0, chargeTime;
				double costPerTime = 0;
				double timePrice = 0.00, vatAmt, total;
				if (!strAllowedTime.equals("")) {
					try {
						allowedTime = Integer.parseInt(strAllowedTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!strCostPerTime.equals("")) {
					try {
						costPerTime = Double.parseDouble(strCostPerTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!strTimeOnSite.equals("")) {
					try {
						timeOnSite = Integer.parseInt(strTimeOnSite);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Only time beyond the allowance is charged, and with no allowance all time on
				// site is charged. Example: 90 on site, 60 allowed and 1.5 per unit give 30
				// chargeable, price 45.0, VAT 9.0 and total 54.0. With 50 on site and 60 allowed
				// the price stays 0.0.
				if (timeOnSite > 0) {
					if (allowedTime > 0) {
						chargeTime = timeOnSite - allowedTime;
						if (chargeTime > 0) {
							timePrice = chargeTime * costPerTime;
						}
					} else {
						timePrice = timeOnSite * costPerTime;
					}
				}
				// VAT is 20% of the time price. VAT and total are stored as the String form of a
				// double, for example "9.0" and "54.0".
				vatAmt = timePrice * 0.20;
				ResourceManager.getSelectedJob().setTimevat(String.valueOf(vatAmt));
				total = timePrice + vatAmt;
				ResourceManager.getSelectedJob().setTimetots(String.valueOf(total));
			}
			
			ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
			// updateFields re-renders the screen from the job, so each save also rebuilds the
			// drawer menu for the current status.
			updateFields();
		} catch (Exception e) {
			Toast.makeText(this, "ERROR CODE 0026 - MAIN SAVE", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Update all UI input fields with information set for the selected job
	 */
	private void updateFields() {
		
		// Refreshes views and listeners from the selected job and the settings, then rebuilds the
		// drawer menu and the signature images. A failure inside the menu or signature block is
		// caught there, and the rest still runs.
		try {
			// Only one notes view stays visible: the editable one when note editing is on, the
			// read-only one otherwise.
			if (ResourceManager.getSettings().isEdit_notes()) {
				ResourceManager.getItem_notes().setVisibility(View.GONE);
			} else {
				ResourceManager.getItem_edit_notes().setVisibility(View.GONE);
			}
			if (!ResourceManager.getSettings().isChange_driver_vehicle()) {
				ResourceManager.getBtnChangeDriver().setVisibility(View.GONE);
				ResourceManager.getBtnChangeVehicle().setVisibility(View.GONE);
			}
			// With weight editing, Load jobs hide the change button unless loads are weighed;
			// other units relabel the quantity row and its button for weight.
			if (ResourceManager.getSettings().isEdit_weight()) {
				if (ResourceManager.getSelectedJob().getUnit().equals("Load") && !ResourceManager.getSettings().isWeigh_loads()) {
					ResourceManager.getBtnChangeQty().setVisibility(View.GONE);
				} else {
					ResourceManager.getBtnChangeQty().setVisibility(View.VISIBLE);
					ResourceManager.getLblqty().setText("Weight:");
					ResourceManager.getBtnChangeQty().setText("Change Weight");
					ResourceManager.getItem_type().setText(ResourceManager.getSelectedJob().getUnit());
				}
			} else {
				ResourceManager.getLblqty().setText("Qty:");
				ResourceManager.getBtnChangeQty().setText("Change Qty");
			}
			if (!ResourceManager.getSettings().isCustorderno()) {
				ResourceManager.getTrCustOrder().setVisibility(View.GONE);
			}
			// The manual ticket field starts hidden and is shown again only in collection/delivery
			// signature mode without vehicle allocation.
			ResourceManager.getItem_man_ticket().setVisibility(View.GONE);
			// Collection/delivery signature mode with vehicle allocation hides the customer order
			// row and field, the manual ticket and the weighbridge delivery row. Without vehicle
			// allocation, the customer order row is relabelled as the collection weighbridge and
			// shown with the manual ticket.
			if (ResourceManager.getSettings().isColdelsig() && ResourceManager.getSettings().isVehicle_alloc()) {
				ResourceManager.getItem_cust_order().setVisibility(View.VISIBLE);
				ResourceManager.getTrCustOrder().setVisibility(View.GONE);
				ResourceManager.getItem_cust_order().setVisibility(View.GONE);
				ResourceManager.getItem_man_ticket().setVisibility(View.GONE);
				ResourceManager.getRlWBDel().setVisibility(View.GONE);
			} else if (ResourceManager.getSettings().isColdelsig()) {
				ResourceManager.getItem_cust_order().setVisibility(View.VISIBLE);
				ResourceManager.getLblCustOrder().setText("Weighbridge Collect:");
				ResourceManager.getTrCustOrder().setVisibility(View.VISIBLE);
				ResourceManager.getItem_cust_order().setVisibility(View.VISIBLE);
				ResourceManager.getItem_man_ticket().setVisibility(View.VISIBLE);
			}
			// In that second mode the typed manual ticket and customer order are read into the job
			// and stored before the fields are refilled from the job further down, so edits
			// survive the refresh.
			if (ResourceManager.getSettings().isColdelsig() && !ResourceManager.getSettings().isVehicle_alloc()) {
				ResourceManager.getSelectedJob().setManticket(ResourceManager.getItem_man_ticket().getEditableText().toString());
				ResourceManager.getSelectedJob().setCustticket(ResourceManager.getItem_cust_order().getEditableText().toString());
				ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
			}
			// The weighbridge row appears only under vehicle allocation, filled from the job's
			// weight ticket.
			ResourceManager.getTrWeighbridge().setVisibility(View.GONE);
			if (ResourceManager.getSettings().isVehicle_alloc()) {
				ResourceManager.getTrWeighbridge().setVisibility(View.VISIBLE);
				ResourceManager.getItem_weighbridge().setText(ResourceManager.getSelectedJob().getWeightticket());
			}
			// The status picks the times heading, the next-action button text and which helper
			// buttons show, and sets the status label.
			if (ResourceManager.getSelectedJob().getJobstatus() == 0) {
				ResourceManager.getTvTimes().setText("Collection Job Times");
				ResourceManager.getBtnNextAction().setText("START");
				ResourceManager.getBtnBack().setVisibility(View.GONE);
				ResourceManager.getBtnPhotos().setVisibility(View.GONE);
				ResourceManager.getBtnSignatures().setVisibility(View.GONE);
				status = "Job Pending";
			} else if (ResourceManager.getSelectedJob().getJobstatus() == 1) {
				ResourceManager.getTvTimes().setText("Collection Job Times");
				ResourceManager.getBtnNextAction().setText("ARRIVE AT COLLECTION");
				ResourceManager.getBtnBack().setVisibility(View.VISIBLE);
				ResourceManager.getBtnPhotos().setVisibility(View.GONE);
				ResourceManager.getBtnSignatures().setVisibility(View.GONE);
				status = "On Route to Collection";
			} else if (ResourceManager.getSelectedJob().getJobstatus() == 2) {
				// At step 2 the button leads first to a missing INWARD collection signature. For
				// jobs whose direction is empty or NONE and with no refusal, it then leads to the
				// photo step until collPhoto is set, and after that to finishing the collection.
				ResourceManager.getTvTimes().setText("Collection Job Times");
				// Sig
				if (ResourceManager.getSelectedJob().getColname().isEmpty() && ResourceManager.getSelectedJob().getJob_direction().equals("INWARD") && !refusedSign) {
					ResourceManager.getBtnNextAction().setText("COLLECTION SIGNATURE");
					status = "Collection Signature";
				}
				// Photo
				else if (!collPhoto && !refusedSign && (ResourceManager.getSelectedJob().getJob_direction().equals("") || ResourceManager.getSelectedJob().getJob_direction().equals("NONE"))) {
					ResourceManager.getBtnNextAction().setText("COLLECTION SIGNATURE");
					status = "Collection Photo";
				}
				// Finish Job
				else {
					ResourceManager.getBtnNextAction().setText("COLLECTION COMPLETE");
					ResourceManager.getBtnPhotos().setVisibility(View.GONE);
					ResourceManager.getBtnSignatures().setVisibility(View.GONE);
					status = "Collection Job Started";
				}
				
				ResourceManager.getBtnBack().setVisibility(View.VISIBLE);
			} else if (ResourceManager.getSelectedJob().getJobstatus() == 3) {
				// Step 3 offers only the move to on route to delivery.
				ResourceManager.getTvTimes().setText("Collection Job Times");
				ResourceManager.getBtnNextAction().setText("DELIVERY ON ROUTE");
				ResourceManager.getBtnPhotos().setVisibility(View.GONE);
				ResourceManager.getBtnBack().setVisibility(View.VISIBLE);
				ResourceManager.getBtnSignatures().setVisibility(View.GONE);
				status = "Collection Job Finished";
			} else if (ResourceManager.getSelectedJob().getJobstatus() == 4) {
				ResourceManager.getTvTimes().setText("Delivery Job Times");
				ResourceManager.getBtnNextAction().setText("ARRIVE AT DELIVERY");
				ResourceManager.getBtnPhotos().setVisibility(View.GONE);
				ResourceManager.getBtnSignatures().setVisibility(View.GONE);
				ResourceManager.getBtnBack().setVisibility(View.VISIBLE);
				status = "On Route to Delivery";
			} else if (ResourceManager.getSelectedJob().getJobstatus() == 5) {
				
				// Sig
				if (ResourceManager.getSelectedJob().getDelname().isEmpty() && ResourceManager.getSelectedJob().getJob_direction().equals("OUTWARD") && !refusedSign) {
					ResourceManager.getBtnNextAction().setText("DELIVER SIGNATURE");
					status = "Delivery Signature";
				}
				// Photo
				else if (!delPhoto && !refusedSign && (ResourceManager.getSelectedJob().getJob_direction().equals("") || ResourceManager.getSelectedJob().getJob_direction().equals("NONE"))) {
					ResourceManager.getBtnNextAction().setText("DELIVER SIGNATURE");
					status = "Delivery Photo";
				}
				// Finish Job
				else {
					ResourceManager.getTvTimes().setText("Delivery Job Times");
					ResourceManager.getBtnNextAction().setText("DELIVER COMPLETE");
					ResourceManager.getBtnPhotos().setVisibility(View.GONE);
					ResourceManager.getBtnSignatures().setVisibility(View.GONE);
					status = "Delivery Job Started";
				}
				ResourceManager.getBtnBack().setVisibility(View.VISIBLE);
			} else if (ResourceManager.getSelectedJob().getJobstatus() == 6) {
				// At step 6 the first refresh sets the COMPLETE JOB text and the finished label.
				// Later refreshes see that label and keep what is already shown.
				if (status.equals("Delivery Job Finished")) {
					ResourceManager.getTvTimes().setText("Delivery Job Times");
					ResourceManager.getBtnPhotos().setVisibility(View.GONE);
					ResourceManager.getBtnSignatures().setVisibility(View.GONE);
				} else {
					ResourceManager.getTvTimes().setText("Delivery Job Times");
					ResourceManager.getBtnNextAction().setText("COMPLETE JOB");
					ResourceManager.getBtnPhotos().setVisibility(View.GONE);
					ResourceManager.getBtnSignatures().setVisibility(View.GONE);
					status = "Delivery Job Finished";
				}
				ResourceManager.getBtnBack().setVisibility(View.VISIBLE);
			}
			// For example, the header reads "Job Details - 1234", then a new line with " Status -
			// On Route to Delivery".
			ResourceManager.getLblJobId().setText("Job Details - " + ResourceManager.getSelectedJob().getJobno() + "\n Status - " + status);
			ResourceManager.getUserID().setText(ResourceManager.getSelectedJob().getUserid());
			ResourceManager.getItem_customer().setText(ResourceManager.getSelectedJob().getInvname());
			ResourceManager.getItem_collect_add().setText(ResourceManager.getSelectedJob().getColladd());
			ResourceManager.getItem_coll_email().setText(ResourceManager.getSelectedJob().getD_email());
			ResourceManager.getItem_coll_phone().setText(ResourceManager.getSelectedJob().getD_phone());
			// The mobile fields show the mobile and phone numbers joined by " : ".
			String colMob = ResourceManager.getSelectedJob().getD_mobile()
					+ " : " + ResourceManager.getSelectedJob().getD_phone();
			ResourceManager.getItem_coll_mob().setText(colMob);
			ResourceManager.getItem_deliver_add().setText(ResourceManager.getSelectedJob().getSiteadd());
			ResourceManager.getItem_del_email().setText(ResourceManager.getSelectedJob().getS_email());
			ResourceManager.getItem_del_phone().setText(ResourceManager.getSelectedJob().getS_phone());
			String delMob = ResourceManager.getSelectedJob().getS_mobile()
					+ " : " + ResourceManager.getSelectedJob().getS_phone();
			ResourceManager.getItem_del_mob().setText(delMob);
			ResourceManager.getItem_order_no().setText(ResourceManager.getSelectedJob().getCustorder());
			// A replacement driver or vehicle is shown only when one is set and driver/vehicle
			// change is enabled; otherwise the original is shown.
			if (!ResourceManager.getSelectedJob().getNewdriver().equals("") && ResourceManager.getSettings().isChange_driver_vehicle()) {
				ResourceManager.getItem_driver().setText(ResourceManager.getSelectedJob().getNewdriver());
			} else {
				ResourceManager.getItem_driver().setText(ResourceManager.getSelectedJob().getDriver());
			}
			if (!ResourceManager.getSelectedJob().getNewvehicle().equals("") && ResourceManager.getSettings().isChange_driver_vehicle()) {
				ResourceManager.getItem_vehicle().setText(ResourceManager.getSelectedJob().getNewvehicle());
			} else {
				ResourceManager.getItem_vehicle().setText(ResourceManager.getSelectedJob().getVehicle());
			}
			ResourceManager.getItem_cust_order().setText(ResourceManager.getSelectedJob().getCustticket());
			ResourceManager.getItem_man_ticket().setText(ResourceManager.getSelectedJob().getManticket());
			ResourceManager.getItem_price().setText(ResourceManager.getSelectedJob().getPrice());
			ResourceManager.getItem_product().setText(ResourceManager.getSelectedJob().getProdcode());
			System.out.println(ResourceManager.getSelectedJob().getWeight() + " HERE!");
			if (ResourceManager.getSettings().isEdit_weight()) {
				// A weight of exactly "0.0", compared without case, is treated as unset, and the
				// quantity is shown instead.
				if (ResourceManager.getSelectedJob().getWeight().equalsIgnoreCase("0.0")) {
					ResourceManager.getItem_qty().setText(ResourceManager.getSelectedJob().getQty());
				} else {
					ResourceManager.getItem_qty().setText(ResourceManager.getSelectedJob().getWeight());
				}
				ResourceManager.getItem_type().setText(ResourceManager.getSelectedJob().getUnit());
			} else {
				ResourceManager.getItem_qty().setText(ResourceManager.getSelectedJob().getQty());
				ResourceManager.getItem_type().setText(ResourceManager.getSelectedJob().getUnit());
				if (ResourceManager.getSelectedJob().getUnit().equals("Load")) {
				}
			}
			ResourceManager.getItem_notes().setText(ResourceManager.getSelectedJob().getGen_note());
			ResourceManager.getItem_edit_notes().setText(ResourceManager.getSelectedJob().getGen_note());
			ResourceManager.getItem_directions().setText(ResourceManager.getSelectedJob().getDirection());
			ResourceManager.getItem_site_access().setText(ResourceManager.getSelectedJob().getSiteaccess());
			ResourceManager.getItem_contact().setText(ResourceManager.getSelectedJob().getD_contact());
			//First status and arrival time
			if (ResourceManager.getSelectedJob().getJobstatus() == 2) {
				// Steps 2 and 3 show the collection times and steps 5 and 6 the delivery times.
				// Steps 0, 1 and 4 leave the time fields as they are.
				ResourceManager.getItem_arrival_time().setText(ResourceManager.getSelectedJob().getActualStart());
			}
			//First status and arrival and complete time
			if (ResourceManager.getSelectedJob().getJobstatus() == 2 || ResourceManager
					.getSelectedJob().getJobstatus() == 3) {
				ResourceManager.getItem_arrival_time().setText(ResourceManager.getSelectedJob().getActualStart());
				ResourceManager.getItem_complete_time().setText(ResourceManager.getSelectedJob().getActualFinish());
			}
			//Second status and arrival time
			if (ResourceManager.getSelectedJob().getJobstatus() == 5) {
				ResourceManager.getItem_arrival_time().setText(ResourceManager.getSelectedJob().getDelstart());
			}
			//Second status and arrival and complete time
			if (ResourceManager.getSelectedJob().getJobstatus() == 5 || ResourceManager
					.getSelectedJob().getJobstatus() == 6) {
				ResourceManager.getItem_arrival_time().setText(ResourceManager.getSelectedJob().getDelstart());
				ResourceManager.getItem_complete_time().setText(ResourceManager.getSelectedJob().getDelfinish());
			}
			ResourceManager.getItem_ewc_desc().setText(ResourceManager.getSelectedJob().getEwcdesc());
			ResourceManager.getItem_ewc().setText(ResourceManager.getSelectedJob().getEwccode());
			ResourceManager.getItem_colw3w().setText(ResourceManager.getSelectedJob().getD_w3w());
			ResourceManager.getItem_delw3w().setText(ResourceManager.getSelectedJob().getS_w3w());
			// Both lists are rebuilt on every refresh, the photos from the folder on disk.
			ResourceManager.getPhotoListView().setAdapter(InitLayout.generatePhotos(this));
			ResourceManager.getJobItemsListView().setAdapter(InitLayout.generateJobItems(this, R.layout.jobitems, R.id.proc, R.id.prod, R.id.qty));
			// A new unit adapter is created and set on each refresh, which puts the spinner back
			// on its first entry.
			ArrayAdapter<CharSequence> unitAdapter = ArrayAdapter.createFromResource(activity, R.array.item_time_unit, android.R.layout.simple_spinner_item);
			unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			//Set unit adapter
			ResourceManager.getItem_unit().setAdapter(unitAdapter);
			//Add listeners to buttons
			ResourceManager.getItem_unit().setOnItemSelectedListener(this);
			// Listeners are set again on each refresh. Each set replaces the earlier listener, so
			// a click is not handled twice.
			ResourceManager.getBtnAddPhoto().setOnClickListener(this);
			ResourceManager.getBtnCaptureCust().setOnClickListener(this);
			ResourceManager.getBtnClearCust().setOnClickListener(this);
			ResourceManager.getBtncaptureDriver().setOnClickListener(this);
			ResourceManager.getBtnClearDriver().setOnClickListener(this);
			ResourceManager.getBtnNextAction().setOnClickListener(this);
			ResourceManager.getBtnPhotos().setOnClickListener(this);
			ResourceManager.getBtnSignatures().setOnClickListener(this);
			ResourceManager.getBtnPhotosGoBack().setOnClickListener(this);
			ResourceManager.getBtnGoBackSignature().setOnClickListener(this);
			ResourceManager.getBtnChangeQty().setOnClickListener(this);
			ResourceManager.getBtnChangeWeighbridge().setOnClickListener(this);
			ResourceManager.getBtnBack().setOnClickListener(this);
			ResourceManager.getBtnRefuse().setOnClickListener(this);
			ResourceManager.getBtnTurnaround().setOnClickListener(this);
			ResourceManager.getBtnChangeDriver().setOnClickListener(this);
			ResourceManager.getBtnChangeVehicle().setOnClickListener(this);
			ResourceManager.getItem_colw3w().setOnClickListener(this);
			ResourceManager.getItem_delw3w().setOnClickListener(this);
			// Phone and email fields turn the numbers and addresses found in their text into
			// tappable links.
			ResourceManager.getItem_coll_phone().setAutoLinkMask(Linkify.PHONE_NUMBERS);
			ResourceManager.getItem_coll_mob().setAutoLinkMask(Linkify.PHONE_NUMBERS);
			ResourceManager.getItem_del_phone().setAutoLinkMask(Linkify.PHONE_NUMBERS);
			ResourceManager.getItem_del_mob().setAutoLinkMask(Linkify.PHONE_NUMBERS);
			ResourceManager.getItem_del_email().setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
			ResourceManager.getItem_coll_email().setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
			try {
				// The drawer menu is cleared and reinflated, then cut down by settings and status,
				// so items removed for an earlier status come back when the status changes.
				ResourceManager.getNavigationView().getMenu().clear();
				ResourceManager.getNavigationView().inflateMenu(R.menu.roadtrak_mobile_drawer_job_display);
				menu = ResourceManager.getNavigationView().getMenu();
				if (!ResourceManager.getSettings().isMultiitem()) {
					menu.removeItem(R.id.nav_job_items);
				}
				// The time on site item appears only when its setting is on, like the job items
				// item above. In collection/delivery signature mode the single signature item is
				// removed.
				if (!ResourceManager.getSettings().isMan_tos()) {
					menu.removeItem(R.id.nav_time_on_site);
				}
				if (ResourceManager.getSettings().isColdelsig()) {
					menu.removeItem(R.id.nav_signature);
				} else {
					// Hidden, not removed: the Signatures and next-action buttons still run them.
					menu.findItem(R.id.nav_collection_signature).setVisible(false);
					menu.findItem(R.id.nav_delivery_signature).setVisible(false);
				}
				// With the action button on, completion goes through the button rather than the
				// drawer, which hides the item the button runs. Without it, the button shows only
				// under vehicle allocation.
				if (ResourceManager.getSettings().isAction_button()) {
					menu.findItem(R.id.nav_Complete).setVisible(false);
				} else if(!ResourceManager.getSettings().isVehicle_alloc()){
					ResourceManager.getBtnNextAction().setVisibility(View.GONE);
				}
				// Each status keeps one of the six status items, its next step: 0 keeps on route
				// to collection, 1 start collection, 2 finish collection, 3 on route to delivery,
				// 4 start delivery and 5 finish delivery, while 6 keeps none. In
				// collection/delivery signature mode the other leg's signature item is also
				// removed.
				switch (ResourceManager.getSelectedJob().getJobstatus()) {
					case 0:
						menu.removeItem(R.id.nav_start_job_collection);
						menu.removeItem(R.id.nav_finish_job_collection);
						menu.removeItem(R.id.nav_on_route_delivery);
						menu.removeItem(R.id.nav_start_job_delivery);
						menu.removeItem(R.id.nav_finish_job_delivery);
						if (ResourceManager.getSettings().isColdelsig()) {
							menu.removeItem(R.id.nav_delivery_signature);
						}
						break;
					case 1:
						menu.removeItem(R.id.nav_on_route_collection);
						menu.removeItem(R.id.nav_finish_job_collection);
						menu.removeItem(R.id.nav_on_route_delivery);
						menu.removeItem(R.id.nav_start_job_delivery);
						menu.removeItem(R.id.nav_finish_job_delivery);
						if (ResourceManager.getSettings().isColdelsig()) {
							menu.removeItem(R.id.nav_delivery_signature);
						}
						break;
					case 2:
						menu.removeItem(R.id.nav_on_route_collection);
						menu.removeItem(R.id.nav_start_job_collection);
						menu.removeItem(R.id.nav_on_route_delivery);
						menu.removeItem(R.id.nav_start_job_delivery);
						menu.removeItem(R.id.nav_finish_job_delivery);
						if (ResourceManager.getSettings().isColdelsig()) {
							menu.removeItem(R.id.nav_delivery_signature);
						}
						break;
					case 3:
						menu.removeItem(R.id.nav_on_route_collection);
						menu.removeItem(R.id.nav_start_job_collection);
						menu.removeItem(R.id.nav_finish_job_collection);
						menu.removeItem(R.id.nav_start_job_delivery);
						menu.removeItem(R.id.nav_finish_job_delivery);
						if (ResourceManager.getSettings().isColdelsig()) {
							menu.removeItem(R.id.nav_collection_signature);
						}
						break;
					case 4:
						menu.removeItem(R.id.nav_on_route_collection);
						menu.removeItem(R.id.nav_start_job_collection);
						menu.removeItem(R.id.nav_on_route_delivery);
						menu.removeItem(R.id.nav_finish_job_collection);
						menu.removeItem(R.id.nav_finish_job_delivery);
						if (ResourceManager.getSettings().isColdelsig()) {
							menu.removeItem(R.id.nav_collection_signature);
						}
						break;
					case 5:
						menu.removeItem(R.id.nav_on_route_collection);
						menu.removeItem(R.id.nav_start_job_collection);
						menu.removeItem(R.id.nav_on_route_delivery);
						menu.removeItem(R.id.nav_start_job_delivery);
						menu.removeItem(R.id.nav_finish_job_collection);
						if (ResourceManager.getSettings().isColdelsig()) {
							menu.removeItem(R.id.nav_collection_signature);
						}
						break;
					case 6:
						menu.removeItem(R.id.nav_on_route_collection);
						menu.removeItem(R.id.nav_start_job_collection);
						menu.removeItem(R.id.nav_on_route_delivery);
						menu.removeItem(R.id.nav_start_job_delivery);
						menu.removeItem(R.id.nav_finish_job_collection);
						menu.removeItem(R.id.nav_finish_job_delivery);
						break;
				}
				// currentResult is resynced to the stored status on each rebuild.
				currentResult = ResourceManager.getSelectedJob().getJobstatus();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				//Display signatures if present
				if (ResourceManager.getSelectedJob().getDsig() != null) {
					// Each stored signature is decoded once for display, then decoded again,
					// recompressed as PNG at quality 100 and decoded from that stream, and the
					// second bitmap replaces the first. If the bytes do not decode, the first step
					// sets a null image and the second is skipped.
					ResourceManager.getIvDriverCollSig().setImageBitmap(BitmapFactory
							.decodeByteArray(ResourceManager.getSelectedJob().getDsig(), 0,
									ResourceManager.getSelectedJob().
											getDsig().length));
					Bitmap sigBitmap = BitmapFactory.decodeByteArray(ResourceManager.getSelectedJob().getDsig(), 0, ResourceManager.getSelectedJob().getDsig().length);
					if (sigBitmap != null) {
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						sigBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
						byte[] imageBytes = stream.toByteArray();
						InputStream inputStream = new ByteArrayInputStream(imageBytes);
						BitmapFactory.Options options = new BitmapFactory.Options();
						ResourceManager.getIvDriverCollSig().setImageBitmap(BitmapFactory.decodeStream(inputStream, null, options));
					}
				} else {
					// With no driver signature, the driver image is cleared.
					ResourceManager.getIvDriverCollSig().setImageBitmap(null);
				}
				// The customer image depends on signature_type. COLLECT uses the collection
				// signature and DELIVERY the delivery signature. NORMAL or null uses the
				// collection signature, first in the delivery view and then in the collection
				// view, whose keys both map to item_custSig.
				if (signature_type != null && signature_type.equals(COLLECT)) {
					if (ResourceManager.getSelectedJob().getCsigcol() != null) {
						ResourceManager.getIvCustCollSig().setImageBitmap(BitmapFactory
								.decodeByteArray(ResourceManager.getSelectedJob().getCsigcol(), 0, ResourceManager.getSelectedJob().getCsigcol().length));
						Bitmap sigBitmap = BitmapFactory.decodeByteArray(ResourceManager.getSelectedJob().getCsigcol(), 0, ResourceManager.getSelectedJob()
								.getCsigcol().length);
						if (sigBitmap != null) {
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							sigBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
							byte[] imageBytes = stream.toByteArray();
							InputStream inputStream = new ByteArrayInputStream(imageBytes);
							BitmapFactory.Options options = new BitmapFactory.Options();
							ResourceManager.getIvCustCollSig().setImageBitmap(BitmapFactory.decodeStream(inputStream, null, options));
						}
					} else {
						ResourceManager.getIvCustCollSig().setImageBitmap(null);
					}
				} else if (signature_type != null && signature_type.equals(DELIVERY)) {
					if (ResourceManager.getSelectedJob().getCsigdel() != null) {
						ResourceManager.getIvCustDelSig().setImageBitmap(BitmapFactory
								.decodeByteArray(ResourceManager.getSelectedJob().getCsigdel(), 0, ResourceManager.getSelectedJob().getCsigdel().length));
						Bitmap sigBitmap = BitmapFactory.decodeByteArray(ResourceManager.getSelectedJob().getCsigdel(), 0, ResourceManager.getSelectedJob()
								.getCsigdel().length);
						if (sigBitmap != null) {
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							sigBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
							byte[] imageBytes = stream.toByteArray();
							InputStream inputStream = new ByteArrayInputStream(imageBytes);
							BitmapFactory.Options options = new BitmapFactory.Options();
							ResourceManager.getIvCustDelSig().setImageBitmap(BitmapFactory.decodeStream(inputStream, null, options));
						}
					} else {
						ResourceManager.getIvCustDelSig().setImageBitmap(null);
					}
				} else {
					// In this default branch a missing collection signature leaves the image as it
					// was.
					if (ResourceManager.getSelectedJob().getCsigcol() != null) {
						ResourceManager.getIvCustDelSig().setImageBitmap(BitmapFactory
								.decodeByteArray(ResourceManager.getSelectedJob().getCsigcol(), 0, ResourceManager.getSelectedJob().getCsigcol().length));
						Bitmap sigBitmap = BitmapFactory.decodeByteArray(ResourceManager.getSelectedJob().getCsigcol(), 0, ResourceManager.getSelectedJob()
								.getCsigcol().length);
						if (sigBitmap != null) {
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							sigBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
							byte[] imageBytes = stream.toByteArray();
							InputStream inputStream = new ByteArrayInputStream(imageBytes);
							BitmapFactory.Options options = new BitmapFactory.Options();
							ResourceManager.getIvCustCollSig().setImageBitmap(BitmapFactory.decodeStream(inputStream, null, options));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Removing weighbridge numbers hides tableRow33 and the customer order row last,
			// overriding any earlier visibility choice for them.
			if (ResourceManager.getSettings().isRemove_wb_nos()) {
				ResourceManager.getTableRow33().setVisibility(View.GONE);
				ResourceManager.getTrCustOrder().setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "ERROR CODE 0020 - MAIN UPDATE", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Long press on the job items list is not handled. Returning false leaves the event
	 * unconsumed.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}
	
	/**
	 * The AppCompatCallback methods do nothing; the null return below means no support action mode
	 * is supplied.
	 */
	@Override
	public void onSupportActionModeStarted(ActionMode mode) {
	}
	
	@Override
	public void onSupportActionModeFinished(ActionMode mode) {
	}
	
	@Override
	public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
		return null;
	}
	
	/**
	 * Spinner row item selection
	 *
	 * @param parent - spinner selection
	 * @param view - spinner view
	 * @param position - position in list
	 * @param id - id of selection
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}
	
	/**
	 * When spinner is de-selected
	 *
	 * @param parent - selection nothing
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * Back never leaves directly. It opens the save-and-go-back prompt, and the activity finishes
	 * only if the user confirms.
	 */
	@Override
	public void onBackPressed() {
		try {
			goBackMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Message displaying going back Method
	 */
	private void goBackMessage() {
		
		// Confirm saves the fields, quits the UI thread and opens Roadtrak with no extras; No just
		// closes the dialog.
		try {
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
					.setTitleText("          save and go back?               ")
					.setConfirmText("Yes")
					.setCancelText("No")
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							saveJob();
							Intent homeIntent = new Intent(context, Roadtrak.class);
							ResourceManager.getUiThread().quit();
							startActivity(homeIntent);
							finish();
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
		} catch (Exception e1) {
			Toast.makeText(this, "ERROR CODE 0024 - MAIN BACK MSG", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Job Detail specific onClick listener method for all buttons and objects
	 *
	 * @param v - View object
	 */
	@Override
	public void onClick(View v) {
		// Views are matched by equality against ResourceManager's views in a fixed order. The
		// first match runs and the rest are skipped.
		if (v.equals(ResourceManager.getBtnAddPhoto())) {
			// Add photo picks the next free file name for this job and hands it to the camera as
			// the output location.
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// From Android 7 a file URI cannot be shared with another app, so a FileProvider
				// content URI is used with the authority packageName + ".provider". Read and write
				// access is granted to every activity that can handle the capture intent.
				fileUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", getOutputMediaFile(context));
				List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
				for (ResolveInfo resolveInfo : resInfoList) {
					String packageName = resolveInfo.activityInfo.packageName;
					grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}
			} else {
				fileUri = getOutputMediaFileUri(context);
			}
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivityForResult(cameraIntent, CAMERA_REQUEST);
			
		} else if (v.equals(ResourceManager.getBtnChangeWeighbridge())) {
			// The weighbridge dialog stores whatever text is entered, empty text included, as the
			// weight ticket, then refreshes the screen.
			new SweetAlertDialog(this, "", "", true, true, true)
					.setTitleText("                Enter Weighbridge                ")
					.setConfirmText("Confirm")
					.setCancelText("Cancel")
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							
							ResourceManager.getSelectedJob().setWeightticket(sDialog.getEditText());
							ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
							
							updateFields();
							sDialog.dismiss();
						}
					})
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							
							sDialog.dismiss();
						}
					})
					.show();
		} else if (v.equals(ResourceManager.getBtnChangeQty())) {
			// Under vehicle allocation a job with a manual ticket keeps its weight, and only a
			// toast is shown.
			if (ResourceManager.getSettings().isVehicle_alloc() && ResourceManager.getSelectedJob().getManticket() != null && !ResourceManager.getSelectedJob().getManticket().equals("")) {
				Toast.makeText(context, "Job Weight retrieved from Midweigh", Toast.LENGTH_SHORT).show();
			} else {
				final String title;
				if (ResourceManager.getSettings().isEdit_weight()) {
					title = "                Enter Weight                ";
				} else {
					title = "                Enter Qty                   ";
				}
				
				new SweetAlertDialog(this, "", "", true, true)
						.setTitleText(title)
						.setConfirmText("Confirm")
						.setCancelText("Cancel")
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								
								System.out.println(sDialog.getEditText());
								// The entered text is stored as typed. saveJob strips characters
								// other than digits and dots on the next save.
								if (ResourceManager.getSettings().isEdit_weight()) {
									ResourceManager.getSelectedJob().setWeight(sDialog.getEditText());
								} else {
									ResourceManager.getSelectedJob().setQty(sDialog.getEditText());
								}
								ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
								
								updateFields();
								sDialog.dismiss();
							}
						})
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								
								sDialog.dismiss();
							}
						})
						.show();
			}
		} else if (v.equals(ResourceManager.getBtnRefuse())) {
			// The refusal is recorded, then the add-photo button is clicked so a photo is taken.
			// If the camera is cancelled, onActivityResult clears the refusal.
			refusedSign = true;
			ResourceManager.getBtnAddPhoto().performClick();
		} else if (v.equals(ResourceManager.getBtnBack())) {
			// The back, signature and photo buttons run drawer items, reusing the drawer's
			// handling and its saveJob call.
			ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_revert_status, 0);
		} else if (v.equals(ResourceManager.getBtnGoBackSignature())) {
			ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_job_details, 0);
		} else if (v.equals(ResourceManager.getBtnPhotosGoBack())) {
			ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_job_details, 0);
		} else if (v.equals(ResourceManager.getBtnSignatures())) {
			// Steps 0 to 2 take the collection signature, and later steps take the delivery
			// signature.
			if (ResourceManager.getSelectedJob().getJobstatus() <= 2) {
				ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_collection_signature, 0);
			} else {
				ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_delivery_signature, 0);
			}
		} else if (v.equals(ResourceManager.getBtnPhotos())) {
			ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_photos, 0);
		} else if (v.equals(ResourceManager.getBtnNextAction())) {
			// With vehicle allocation, each press first starts a JobReallocate thread, kept in
			// ResourceManager and reporting to localHandler, before the status step runs.
			if (ResourceManager.getSettings().isVehicle_alloc()) {
				ResourceManager.setJobReallocate(new JobReallocate(localHandler, ResourceManager.getIMEI(), ResourceManager
						.getSelectedJob().getVehicle(), ResourceManager.getSelectedJob(), String
						.valueOf(ResourceManager.getSelectedJob().getJobno()), ResourceManager.getProgram(), true));
				ResourceManager.getJobReallocate().start();
			}
			// The button runs the drawer item for the step after the current status. At steps 2
			// and 5 it first routes to any outstanding signature or photo step.
			if (ResourceManager.getSelectedJob().getJobstatus() == 0) {
				ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_on_route_collection, 0);
			} else if (ResourceManager.getSelectedJob().getJobstatus() == 1) {
				ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_start_job_collection, 0);
				// Starting a leg resets that leg's photo flag. It also resets the refusal when
				// getDirection() is NONE or empty.
				collPhoto = false;
				if (ResourceManager.getSelectedJob().getDirection() != null && (ResourceManager
						.getSelectedJob().getDirection().equals("NONE") || ResourceManager.getSelectedJob().getDirection().equals(""))) {
					refusedSign = false;
				}
			} else if (ResourceManager.getSelectedJob().getJobstatus() == 2) {
				// With capture of all signatures enabled, every press at step 2 opens the
				// collection signature and none finishes the collection.
				if (ResourceManager.getSettings().isCaptures_all_signatures()) {
					ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_collection_signature, 0);
				} else if (ResourceManager.getSelectedJob().getColname().isEmpty() && ResourceManager.getSelectedJob().getJob_direction().equals("INWARD") && !refusedSign) {
					ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_collection_signature, 0);
				} else if (!collPhoto && !refusedSign && (ResourceManager.getSelectedJob().getJob_direction().equals("") || ResourceManager.getSelectedJob().getJob_direction().equals("NONE"))) {
					// For jobs needing a photo, the first press opens the signature screen and
					// marks the photo step done. The next press finishes the collection.
					ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_collection_signature, 0);
					collPhoto = true;
				} else {
					ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_finish_job_collection, 0);
				}
			} else if (ResourceManager.getSelectedJob().getJobstatus() == 3) {
				// Step 3 moves to on route to delivery.
				ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_on_route_delivery, 0);
			} else if (ResourceManager.getSelectedJob().getJobstatus() == 4) {
				ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_start_job_delivery, 0);
				delPhoto = false;
				if (ResourceManager.getSelectedJob().getDirection() != null && (ResourceManager
						.getSelectedJob().getDirection().equals("NONE") || ResourceManager.getSelectedJob().getDirection().equals(""))) {
					refusedSign = false;
				}
			} else if (ResourceManager.getSelectedJob().getJobstatus() == 5) {
				// Step 5 follows the step 2 order for the delivery leg, using delname, OUTWARD and
				// delPhoto.
				if (ResourceManager.getSelectedJob().getDelname().isEmpty() && ResourceManager.getSelectedJob().getJob_direction().equals("OUTWARD") && !refusedSign) {
					ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_delivery_signature, 0);
				} else if (!delPhoto && !refusedSign && (ResourceManager.getSelectedJob().getJob_direction().equals("") || ResourceManager.getSelectedJob().getJob_direction().equals("NONE"))) {
					ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_delivery_signature, 0);
					delPhoto = true;
				} else {
					ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_finish_job_delivery, 0);
				}
			} else if (ResourceManager.getSelectedJob().getJobstatus() == 6) {
				
				// At step 6, turnaround jobs ask about another load. Choosing No, or any job that
				// is not a turnaround job, runs Complete.
				if (ResourceManager.getSelectedJob().isTurnaround()) {
					new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
							.setTitleText("               Another Load               ")
							.setConfirmText("Yes")
							.setCancelText("No")
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								
								@Override
								public void onClick(final SweetAlertDialog sDialog) {
									//Turnaround job
									System.out.println("TURNAROUND JOB");
									ResourceManager.getBtnTurnaround().performClick();
									sDialog.dismiss();
								}
							})
							.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
								
								@Override
								public void onClick(final SweetAlertDialog sDialog) {
									//Continue as normal
									ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_Complete, 0);
									sDialog.dismiss();
								}
							})
							.show();
				} else {
					ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_Complete, 0);
				}
			}
		} else if (v.equals(ResourceManager.getBtncaptureDriver())) {
			//DRIVER
			isDriver = true;
			// isDriver is kept in a field because the result arrives later in onActivityResult,
			// where it picks the driver signature slot.
			Intent i = new Intent(this, Signatures.class);
			i.putExtra("isDriver", isDriver);
			// signatureRequestCode is never assigned, so signature requests use 0. Their results are told
			// apart by resultCode 1 or 2.
			startActivityForResult(i, signatureRequestCode);
		} else if (v.equals(ResourceManager.getBtnClearDriver())) {
			//DRIVER
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only Yes clears the driver signature from the job, and the job is stored by
					// the next updateJob; No does nothing.
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							ResourceManager.getSelectedJob().setDsig(null);
							ResourceManager.getIvDriverCollSig().setImageDrawable(null);
							updateFields();
							break;
					}
				}
			};
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure you wish to clear the drivers signature?").setPositiveButton("Yes", dialogClickListener)
					.setNegativeButton("No", dialogClickListener).show();
		} else if (v.equals(ResourceManager.getBtnCaptureCust())) {
			//CUSTOMER
			isDriver = false;
			Intent i = new Intent(this, Signatures.class);
			i.putExtra("isDriver", isDriver);
			startActivityForResult(i, signatureRequestCode);
		} else if (v.equals(ResourceManager.getBtnClearCust())) {
			//CUSTOMER
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							// Only DELIVERY clears the delivery signature and print name; the
							// others clear the collection one, where their capture is kept.
							if (!signature_type.equals(DELIVERY)) {
								ResourceManager.getSelectedJob().setColname("");
								ResourceManager.getSelectedJob().setCsigcol(null);
								refusedSign = false;
							} else {
								ResourceManager.getSelectedJob().setDelname("");
								ResourceManager.getSelectedJob().setCsigdel(null);
								refusedSign = false;
							}
							// Only the delivery image view is cleared here. updateFields then
							// redraws from the job.
							ResourceManager.getIvCustDelSig().setImageDrawable(null);
							updateFields();
							
							break;
					}
				}
			};
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure you wish to clear the customer signature?").setPositiveButton("Yes", dialogClickListener)
					.setNegativeButton("No", dialogClickListener).show();
		} else if (v.equals(ResourceManager.getBtnTurnaround())) {
			// Turnaround asks whether the job is complete. Yes runs the completion check and then
			// starts BtnTurnaroundThread with localHandler whatever the check's result.
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
					.setTitleText("                  Is Job Complete?                      ")
					.setConfirmText("       Yes       ")
					.setCancelText("       No       ")
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							saveJob(true);
							new BtnTurnaroundThread(localHandler).start();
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
		} else if (v.equals(ResourceManager.getBtnChangeDriver())) {
			// A replacement driver or vehicle is stored as entered. updateFields shows it only
			// while the change setting is on.
			new SweetAlertDialog(this, "", "", true, true, true)
					.setTitleText("                Enter Driver Name                ")
					.setConfirmText("Confirm")
					.setCancelText("Cancel")
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							
							ResourceManager.getSelectedJob().setNewdriver(sDialog.getEditText());
							ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
							
							updateFields();
							sDialog.dismiss();
						}
					})
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							
							sDialog.dismiss();
						}
					})
					.show();
		} else if (v.equals(ResourceManager.getBtnChangeVehicle())) {
			new SweetAlertDialog(this, "", "", true, true, true)
					.setTitleText("                Enter Vehicle Reg                ")
					.setConfirmText("Confirm")
					.setCancelText("Cancel")
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							
							ResourceManager.getSelectedJob().setNewvehicle(sDialog.getEditText());
							ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
							
							updateFields();
							sDialog.dismiss();
						}
					})
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							
							sDialog.dismiss();
						}
					})
					.show();
		} else if (v.equals(ResourceManager.getItem_colw3w())) {
			// Open WhatThreeWords App
			if (isWhat3wordsInstalled()) {
				// The field's text goes to the what3words app when it is installed and to the
				// website otherwise; the delivery field below works the same way.
				openWhat3wordsApp(ResourceManager.getItem_colw3w().getText().toString());
			} else {
				openWhat3wordsWebsite(ResourceManager.getItem_colw3w().getText().toString());
			}
		} else if (v.equals(ResourceManager.getItem_delw3w())) {
			// Open WhatThreeWords App
			if (isWhat3wordsInstalled()) {
				openWhat3wordsApp(ResourceManager.getItem_delw3w().getText().toString());
			} else {
				openWhat3wordsWebsite(ResourceManager.getItem_delw3w().getText().toString());
			}
		}
	}
	
	/**
	 * Create a file URI for images
	 *
	 * @return - URI for images
	 */
	public static Uri getOutputMediaFileUri(Context context) {
		// Plain file URI, used before Android 7.
		return Uri.fromFile(getOutputMediaFile(context));
	}
	
	/**
	 * Generate a file based on selected job
	 * @return - Generated file
	 */
	public static File getOutputMediaFile(Context context) {
		
		// Any failure ends in the catch and returns null, including a matching file whose number
		// part is not an integer.
		try {
			int photoId = 0;
			// Photos live in RoadtrakMobile under the app's external files folder. If that folder
			// cannot be created, the method returns null.
			File mediaStorageDir = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/RoadtrakMobile/");
			
			/** Check if the media storage directory exists. **/
			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {
					Log.d("RoadtrakMobile", "failed to create directory");
					
					return null;
				}
			}
			
			// The next number is one above the highest N among files named jobno_N.JPG. With
			// 1234_1.JPG and 1234_3.JPG present the new file is 1234_4.JPG, and with none it is
			// 1234_1.JPG, so numbers below the highest that were freed by deletion are not reused.
			List<String> fileList = new ArrayList<>();
			File[] files = mediaStorageDir.listFiles();
			for (File file : files) {
				fileList.add(file.getName());
			}
			
			// The prefix includes the underscore, so job 12 does not match 123_1.JPG.
			for (String name : fileList) {
				if (name.startsWith(ResourceManager.getSelectedJob().getJobno() + "_")) {
					name = name.replace(ResourceManager.getSelectedJob().getJobno() + "_", "");
					name = name.replace(".JPG", "");
					if (Integer.parseInt(name) > photoId) {
						photoId = Integer.parseInt(name);
					}
				}
			}
			photoId += 1;
			// Create photo
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + ResourceManager
					.getSelectedJob().getJobno() + "_" + photoId + ".JPG");
			// The static mediaFile keeps this path for onActivityResult, which rewrites the photo
			// there.
			return mediaFile;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * @param data -  Intent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are told apart mainly by resultCode: 1 is a saved signature and 2 a cancelled
		// one. Only other result codes are checked for the camera request.
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("RequestCode: " + requestCode + " :: ResultCode: " + resultCode);
		Bitmap bitmap;
		try {
			if (resultCode == 1) {
				// The signature image is read from output.jpg in the cache folder, not from the
				// intent. The intent supplies only the print name, in its PRINT_NAME extra, and
				// nothing is stored when the intent has no extras.
				bitmap = BitmapFactory.decodeFile(getCacheDir() + "/output.jpg");
				if (data.getExtras() != null) {
					// Driver signatures always go to the single driver slot. Customer signatures
					// go to the delivery slot for DELIVERY and to the collection slot for COLLECT,
					// NORMAL or null, and capturing one clears any refusal.
					if (signature_type != null && signature_type.equals(COLLECT)) {
						if (isDriver) {
							ResourceManager.getSelectedJob().setDsig(getBitmapAsByteArray(bitmap));
						} else {
							refusedSign = false;
							ResourceManager.getSelectedJob().setCsigcol(getBitmapAsByteArray(bitmap));
							ResourceManager.getSelectedJob().setColname(data.getExtras().getString("PRINT_NAME"));
						}
					} else if (signature_type != null && signature_type.equals(DELIVERY)) {
						if (isDriver) {
							ResourceManager.getSelectedJob().setDsig(getBitmapAsByteArray(bitmap));
						} else {
							refusedSign = false;
							ResourceManager.getSelectedJob().setCsigdel(getBitmapAsByteArray(bitmap));
							ResourceManager.getSelectedJob().setDelname(data.getExtras().getString("PRINT_NAME"));
						}
					} else {
						if (isDriver) {
							ResourceManager.getSelectedJob().setDsig(getBitmapAsByteArray(bitmap));
						} else {
							refusedSign = false;
							ResourceManager.getSelectedJob().setCsigcol(getBitmapAsByteArray(bitmap));
							ResourceManager.getSelectedJob().setColname(data.getExtras().getString("PRINT_NAME"));
						}
					}
					// The job is stored and redrawn once, after the slot is chosen.
					ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
					updateFields();
				}
			} else if (resultCode == 2) {
				Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show();
			} else if (requestCode == CAMERA_REQUEST) {
				// On RESULT_OK the full image is reloaded from fileUri and recompressed as JPEG at
				// quality 40. It is then written over mediaFile by deleting and recreating the
				// file.
				if (resultCode == Activity.RESULT_OK) {
					System.out.println("CAMERA REQUEST OK");
					try {
						
						Bitmap photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
						Bitmap.createScaledBitmap(photoBitmap, 100, 100, false);
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						// Write to output stream
						photoBitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
						// mediaFile is the static path chosen when the camera was opened, so this
						// is the same file the camera wrote.
						mediaFile.delete();
						mediaFile.createNewFile();
						// Save to desired file path
						FileOutputStream fo = new FileOutputStream(mediaFile);
						fo.write(bytes.toByteArray());
						fo.close();
						Toast.makeText(context, "Photo Saved", Toast.LENGTH_LONG).show();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The photo list is refreshed even if writing failed, and shows whatever file
					// is on disk.
					ResourceManager.getPhotoListView().setAdapter(InitLayout.generatePhotos(this));
				} else if (refusedSign) {
					// A cancelled or failed shot after a refusal clears the refusal, so the
					// signature is required again.
					refusedSign = false;
				}
			}
		} catch (Exception e) {
			// Any other error, such as missing intent data for a signature result, shows the
			// result error toast.
			Toast.makeText(this, "ERROR CODE 0023 - MAIN RESULT", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Encodes as JPEG at quality 0, the smallest output. These bytes are what the signature slots
	 * store and what updateFields and printing decode.
	 */
	public static byte[] getBitmapAsByteArray(Bitmap bitmap) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 0, outputStream);
		return outputStream.toByteArray();
	}
	
	// Method to check if What3Words is installed
	private boolean isWhat3wordsInstalled() {
		// Asks the package manager for the what3words app. NameNotFoundException means it is not
		// installed or not visible to this app.
		try {
			getPackageManager().getPackageInfo("com.what3words.android", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	// Method to open What3Words app with three-word address
	private void openWhat3wordsApp(String threeWordCode) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("what3words://?threewords=" + threeWordCode));
		startActivity(intent);
	}
	
	// Method to open What3Words website with three-word address
	private void openWhat3wordsWebsite(String threeWordCode) {
		// Opens the what3words web page for the words, handled by whatever app takes https links.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://what3words.com/" + threeWordCode));
		startActivity(intent);
	}
	
}
