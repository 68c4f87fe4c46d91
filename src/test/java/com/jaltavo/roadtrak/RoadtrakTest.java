/*
 * Robolectric tests of the job list activity, Roadtrak, on both back-office paths (MySQL and the
 * engine). Tests seed the back office with remote() and the local SQLite store with job(), item()
 * and vehicles(). They launch through start() or again(), act through the list rows, buttons,
 * drawer items and SweetAlertDialog prompts, and check list rows, the local store and back-office
 * rows. ResourceManager holds the views and the selected job in static state across tests, so
 * setUp clears the selected job and creates a new local handler. assertBound checks, for several
 * screens, that every static view reference belongs to that screen.
 */
package com.jaltavo.roadtrak;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import com.jaltavo.base.R;
import com.jaltavo.configuration.ConfigDBHandler;
import com.jaltavo.handlers.DBManager;
import com.jaltavo.handlers.SQLiteHandler;
import com.jaltavo.init.HelperProgressDialog;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.midsoftshowcase.PullToRefresh.PullRefreshLayout;
import com.jaltavo.support.App;
import com.jaltavo.tables.JobItemsTable;
import com.jaltavo.tables.JobsTable;
import com.jaltavo.tables.ParamsTable;
import com.jaltavo.tables.SettingsTable;
import com.jaltavo.tables.VehicleTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import jp.co.recruit_lifestyle.android.widget.SweetAlertDialog;

/**
 * The job list (Roadtrak, jobs R1–R10) on both back-office paths, its pull-to-refresh and job tap, and the
 * drawer screens' bound views.
 */
@RunWith(RobolectricTestRunner.class)
public class RoadtrakTest {

	/**
	 * Equal to the ANDROID_ID set in setUp, so remote rows with this IMEI are released to this
	 * device.
	 */
	private static final String IMEI = "dev1";
	private final Context context = RuntimeEnvironment.getApplication();
	private SQLiteHandler local;

	@Before
	public void setUp() {
		App.backOffice();
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, IMEI);
		ResourceManager.setSelectedJob(null); // as in a new process
		// A new handler on the app context for each test, used both to seed rows and to read them
		// back.
		local = new DBManager(context).sqlite();
	}

	// ---- R1

	@Test
	public void listsJobsWithStatusColoursAndLabels() {
		// The four (complete, pdastatus) pairs map, in order, to the labels and colours below:
		// (Z,Z) is Failed To Sync on red, (L,T) is Complete on white, (N,P) is New Job and ("",S)
		// is Not Complete, both on light blue.
		job(1, "Z", "Z");
		job(2, "L", "T");
		JobsTable three = job(3, "N", "P");
		three.setQty("4");
		// The quantity is set after addJob, so updateJob is what puts "4" in the store.
		local.updateJob(three);
		job(4, "", "S");
		// Job 3's two items are shown only once multiitem is on.
		item(3, 1, "SKIP", 2);
		item(3, 2, "BAG", 3);
		start(false, s -> { });
		// With unchanged settings on the engine path, the drawer has no walkaround item.
		assertNull(ResourceManager.getNavigationView().getMenu().findItem(R.id.nav_Walkaround));
		String[] labels = {"Failed To Sync", "Complete", "New Job", "Not Complete"};
		int[] colours = {android.R.color.holo_red_dark, android.R.color.white, android.R.color.holo_blue_light,
				android.R.color.holo_blue_light};
		assertEquals(4, count());
		for (int i = 0; i < 4; i++) {
			View row = row(i);
			assertEquals(String.valueOf(i + 1), text(row, R.id.txt_jj_Jobno));
			assertEquals(labels[i], text(row, R.id.txt_Complete));
			assertEquals(context.getColor(colours[i]), ((ColorDrawable) row.findViewById(R.id.rlRoadtrak).getBackground()).getColor());
		}
		assertEquals("Customer 3", text(row(2), R.id.txt_jj_cust));
		assertEquals("Qty: 4", text(row(2), R.id.txt_jj_qty));
		// A row that showed job 1 shows no date once it is bound to job 4 with none.
		ListView list = ResourceManager.getJobListView();
		((JobsTable) list.getAdapter().getItem(3)).setJobdate("");
		// Position 3 is drawn into the view of position 0, whose date it must not keep.
		assertEquals("", text(list.getAdapter().getView(3, row(0), list), R.id.txt_jj_Ddate));

		// With several items a job shows their codes and total quantity.
		start(false, s -> s.setMultiitem(true));
		// Codes are joined with ", ", including after the last one. The quantity is 2 + 3 = 5, and
		// job 1, with no items, shows 0.
		assertEquals("SKIP, BAG, ", text(row(2), R.id.txt_jj_Prod));
		assertEquals("5", text(row(2), R.id.txt_jj_qty));
		assertEquals("0", text(row(0), R.id.txt_jj_qty));
	}

	// ---- R2 (the button on each path is the back office's own test)

	@Test
	public void drawerGetsTheJobsReleasedToThisDevice() {
		// The three jobs are released to this IMEI, to its upper-case form, and to another device.
		remote(1, IMEI, "R", "N");
		remote(2, IMEI.toUpperCase(), "R", "N");
		remote(3, "dev2", "R", "N");
		start(true, s -> { });
		menu(R.id.nav_getJobs);
		App.waitFor(() -> !HelperProgressDialog.isShowing());
		// Two jobs are listed, so the IMEI match ignores case. Those two move from R to P in the
		// back office, while job 3 stays R.
		assertEquals(2, count());
		assertEquals(Arrays.asList("P", "P", "R"), column("SELECT PDASTATUS FROM JOB ORDER BY ID"));
	}

	@Test
	public void pullingTheListDownGetsJobs() {
		remote(1, IMEI, "R", "N");
		remote(2, IMEI, "R", "N");
		start(false, s -> { });
		PullRefreshLayout swipe = ResourceManager.getPullRefreshLayout();
		// Drags well past the refresh distance. If getFinalOffset() were 60, far would be 20 + 180
		// = 200.
		float far = 20 + 3 * swipe.getFinalOffset();
		// The gesture is a down, two moves and an up at the far point, all at the same x.
		touch(swipe, MotionEvent.ACTION_DOWN, 20);
		touch(swipe, MotionEvent.ACTION_MOVE, 60);
		touch(swipe, MotionEvent.ACTION_MOVE, far);
		touch(swipe, MotionEvent.ACTION_UP, far);
		App.waitFor(() -> count() == 2);
		assertEquals(Arrays.asList("P", "P"), column("SELECT PDASTATUS FROM JOB ORDER BY ID"));
	}

	@Test
	public void vehicleAllocationGetsTheEarliestOpenJobThenRefreshesIt() {
		// Job 1 is complete and job 4 is on vehicle CD34, so the open jobs for AB12 are 2 and 3.
		// START grows with the id, so job 2 is the earliest.
		remote(1, "", "", "Y");
		remote(2, "", "", "N");
		remote(3, "", "", "N");
		remote(4, "", "", "N");
		App.exec("UPDATE JOB SET RESOURCENAME = 'CD34' WHERE ID = 4");
		vehicles("AB12");
		Roadtrak r = start(true, s -> { s.setVehicle_alloc(true); s.setVehicle("AB12"); });
		r.findViewById(R.id.btnGetJobs).performClick();
		App.waitFor(() -> !HelperProgressDialog.isShowing());
		// Vehicle allocation fetches a single job, job 2.
		assertEquals(1, count());
		assertEquals(2, ResourceManager.getJobList().get(0).getJobno());

		// A second fetch refreshes the job already held rather than adding one: still one row, now
		// with the new name.
		App.exec("UPDATE JOB SET NAME = 'Renamed' WHERE ID = 2");
		r.findViewById(R.id.btnGetJobs).performClick();
		App.waitFor(() -> !HelperProgressDialog.isShowing());
		assertEquals(1, count());
		assertEquals("Renamed", text(row(0), R.id.txt_jj_cust));
	}

	// ---- R3

	@Test
	public void syncSendsCompletedJobsOverMySql() throws Exception {
		// Only the engine path writes JOBNOTES rows.
		sync(true);
		assertEquals(0L, App.value("SELECT COUNT(*) FROM JOBNOTES"));
	}

	@Test
	public void syncSendsCompletedJobsThroughTheEngine() throws Exception {
		sync(false);
		// Eight note rows in all. Two of them carry the drivers' notes, where '_' in LIKE matches
		// the one-digit job number and '' escapes the apostrophe.
		assertEquals(8L, App.value("SELECT COUNT(*) FROM JOBNOTES"));
		assertEquals(2L, App.value("SELECT COUNT(*) FROM JOBNOTES WHERE NOTE LIKE 'Notes New: Job _ done, driver''s note'"));
	}

	@Test
	public void syncOverMySqlGoesOnOnADeviceWithNoPhotoFolder() {
		// The back-office item starts at quantity 0 and the local one has 2.5. There is no
		// RoadtrakMobile folder, as the assertion below checks.
		remote(1, IMEI, "P", "N");
		App.exec("INSERT INTO JOBITEMS (JOBNOID, ITEMNO, QTY) VALUES (1, 1, 0)");
		item(1, 1, "SKIP", 2.5);
		job(1, "L", "T");
		Roadtrak r = start(true, s -> { });
		assertEquals(1, count());
		assertFalse(new File(context.getExternalFilesDir(null), "RoadtrakMobile").exists());
		r.findViewById(R.id.btnSyncJobs).performClick();
		answer("Remove synchronised jobs?", android.R.id.button1);
		App.waitFor(() -> !HelperProgressDialog.isShowing());
		// The sync still goes through: the item quantity is written back and the job leaves the
		// list after the removal prompt is confirmed.
		assertEquals(Arrays.asList(2.5), column("SELECT QTY FROM JOBITEMS WHERE JOBNOID = 1"));
		assertEquals(0, count());
	}

	/** Two completed jobs with signatures, photos, notes and items: synced, then removed on confirm. */
	private void sync(boolean mysql) throws Exception {
		// The four photos include 12_1.JPG, which belongs to no synced job. That is why the final
		// query expects three rows.
		File dir = new File(context.getExternalFilesDir(null), "RoadtrakMobile");
		dir.mkdirs();
		for (String name : new String[] {"1_1.JPG", "1_2.JPG", "2_1.JPG", "12_1.JPG"}) {
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		for (int id = 1; id <= 2; id++) {
			remote(id, IMEI, "P", "N");
			// Back-office items start at quantity 0, so the quantities checked later can only come
			// from the sync. Job 1's are 1.0 and 1.5, job 2's are 2.0 and 2.5.
			App.exec("INSERT INTO JOBITEMS (JOBNOID, ITEMNO, QTY) VALUES (?, 1, 0), (?, 2, 0)", id, id);
			item(id, 1, "SKIP", id);
			item(id, 2, "BAG", id + .5);
			JobsTable j = job(id, "L", "T");
			j.setGen_note("Job " + id + " done, driver's note");
			j.setCustticket("CT" + id);
			j.setColname("Col " + id);
			j.setDelname("Del " + id);
			// Each signature's bytes differ by column and by job, so a value landing in the wrong
			// column or job is caught.
			j.setCsigcol(new byte[] {1, (byte) id});
			j.setDsig(new byte[] {2, (byte) id});
			j.setCsigdel(new byte[] {3, (byte) id});
			local.updateJob(j);
		}
		remote(3, "dev2", "P", "N"); // open jobs: 3 was given to another device, 4 stays
		remote(4, IMEI, "P", "N");
		job(3, "N", "P");
		job(4, "N", "P");
		Roadtrak r = start(mysql, s -> { });
		// The MySQL path syncs from the list's button, the engine path from the drawer's Complete
		// item.
		if (mysql) r.findViewById(R.id.btnSyncJobs).performClick();
		else menu(R.id.nav_Complete);
		answer("Remove synchronised jobs?", android.R.id.button1);
		App.waitFor(() -> !HelperProgressDialog.isShowing());
		// Only job 4 is left, both on screen and in the local store.
		assertEquals(1, count());
		assertEquals(4, ResourceManager.getJobList().get(0).getJobno());
		assertEquals(1, local.jobsCount());
		for (int id = 1; id <= 2; id++) {
			Map<String, Object> job = App.rows("SELECT * FROM JOB WHERE ID = ?", id).get(0);
			assertEquals("T", job.get("PDASTATUS"));
			assertEquals("Y", job.get("COMPLETE"));
			assertEquals("Job " + id + " done, driver's note", job.get("EXTRACOMMENTS"));
			assertEquals("CT" + id, job.get("CUSTTICKET"));
			// On the engine path signatures and printed names go to JOBIMAGE under SIGPRINT and
			// DELSIGPRINT; on the MySQL path they go on JOB itself.
			Map<String, Object> sig = App.rows("SELECT * FROM " + (mysql ? "JOB" : "JOBIMAGE") + " WHERE ID = ?", id).get(0);
			assertArrayEquals(new byte[] {1, (byte) id}, (byte[]) sig.get("CSIG"));
			assertArrayEquals(new byte[] {2, (byte) id}, (byte[]) sig.get("DSIG"));
			assertArrayEquals(new byte[] {3, (byte) id}, (byte[]) sig.get("CSIG_DEL"));
			assertEquals("Col " + id, sig.get(mysql ? "CSIG_NAME" : "SIGPRINT"));
			assertEquals("Del " + id, sig.get(mysql ? "CSIG_NAME_DEL" : "DELSIGPRINT"));
			assertEquals(Arrays.asList((double) id, id + .5), column("SELECT QTY FROM JOBITEMS WHERE JOBNOID = ? ORDER BY ITEMNO", id));
		}
		// Sorting on "jobno name" gives a stable order. LENGTH(IMAGE) > 0 counts only photos whose
		// contents were sent.
		assertEquals(Arrays.asList("1 1_1.JPG", "1 1_2.JPG", "2 2_1.JPG"),
				column("SELECT CONCAT(JOBNO, ' ', IMAGE_NAME) AS N FROM JOBPHOTO WHERE LENGTH(IMAGE) > 0 ORDER BY N"));
	}

	@Test
	public void syncWritesEachJobsOwnWeightPriceAndDriver() {
		remote(1, IMEI, "P", "N");
		remote(2, IMEI, "P", "N");
		// Both back-office jobs start with weight 0.5, so a weight left blank on the device must
		// leave that value as it is.
		App.exec("UPDATE JOB SET WEIGHT = 0.5");
		JobsTable blank = job(1, "L", "T");
		blank.setWeight(""); // left empty on the job screen
		blank.setUnit("TONNE");
		blank.setNewdriver("Bob");
		local.updateJob(blank);
		JobsTable weighed = job(2, "L", "T");
		weighed.setWeight("1.5");
		weighed.setUnit("TONNE");
		weighed.setPrice("100");
		weighed.setTaxrate("20");
		weighed.setNewvehicle("CD34");
		local.updateJob(weighed);
		Roadtrak r = start(true, s -> s.setEdit_weight(true));
		r.findViewById(R.id.btnSyncJobs).performClick();
		answer("Remove synchronised jobs?", android.R.id.button1);
		App.waitFor(() -> !HelperProgressDialog.isShowing());
		Map<String, Object> one = App.rows("SELECT * FROM JOB WHERE ID = 1").get(0);
		Map<String, Object> two = App.rows("SELECT * FROM JOB WHERE ID = 2").get(0);
		// Job 1 keeps weight 0.5 and vehicle AB12, and its driver becomes Bob.
		assertEquals(Arrays.asList("T", 0.5, "Bob", "AB12"), Arrays.asList(one.get("PDASTATUS"), one.get("WEIGHT"), one.get("DRIVER"), one.get("RESOURCENAME")));
		// For job 2: the quantity follows the weight of 1.5, the total is 1.5 × 100 = 150, VAT is
		// 20% of that, 30, and the gross is 180. Its driver stays Dan and its vehicle becomes
		// CD34.
		assertEquals(Arrays.asList("T", 1.5, 1.5, 150.0, 30.0, 180.0, "Dan", "CD34"), Arrays.asList(two.get("PDASTATUS"), two.get("WEIGHT"),
				two.get("QTY"), two.get("TOTALPRICE"), two.get("VAT"), two.get("GROSS"), two.get("DRIVER"), two.get("RESOURCENAME")));
	}

	@Test
	public void syncThatCannotReachTheEngineMarksTheJobsFailed() {
		ParamsTable params = App.registered(false);
		// The stored parameters are changed so the engine is sought on port 1.
		params.setPort(1);
		new ConfigDBHandler(context).updateConfig(params);
		job(1, "L", "T");
		job(2, "L", "T");
		Roadtrak r = (Roadtrak) App.launch();
		r.findViewById(R.id.btnSyncJobs).performClick();
		App.waitFor(() -> !HelperProgressDialog.isShowing());
		// Both jobs stay listed as Failed To Sync, with pdastatus Z. No SweetAlertDialog, and so
		// no removal prompt, is ever shown.
		assertEquals(2, count());
		for (int i = 0; i < 2; i++) {
			assertEquals("Failed To Sync", text(row(i), R.id.txt_Complete));
			assertEquals("Z", ResourceManager.getJobList().get(i).getPdastatus());
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof SweetAlertDialog);
	}

	// ---- R4

	@Test
	public void tappingAJobChecksItsAllocationThenOpensItOverMySql() {
		openJob(true);
	}

	@Test
	public void tappingAJobChecksItsAllocationThenOpensItThroughTheEngine() {
		// Each view the job screen binds must be set and must belong to the opened JobDetail.
		Activity detail = openJob(false);
		View[] bound = {ResourceManager.getItem_customer(), ResourceManager.getItem_collect_add(), ResourceManager.getItem_coll_email(),
				ResourceManager.getItem_coll_phone(), ResourceManager.getItem_coll_mob(), ResourceManager.getItem_deliver_add(),
				ResourceManager.getItem_del_email(), ResourceManager.getItem_del_phone(), ResourceManager.getItem_del_mob(),
				ResourceManager.getItem_order_no(), ResourceManager.getItem_cust_order(), ResourceManager.getItem_man_ticket(),
				ResourceManager.getItem_price(), ResourceManager.getItem_product(), ResourceManager.getItem_ewc(),
				ResourceManager.getItem_ewc_desc(), ResourceManager.getItem_qty(), ResourceManager.getLblqty(), ResourceManager.getItem_type(),
				ResourceManager.getItem_notes(), ResourceManager.getItem_edit_notes(), ResourceManager.getItem_directions(),
				ResourceManager.getItem_site_access(), ResourceManager.getItem_contact(), ResourceManager.getItem_arrival_time(),
				ResourceManager.getItem_complete_time(), ResourceManager.getPhotoListView(), ResourceManager.getBtnAddPhoto(),
				ResourceManager.getIvCustCollSig(), ResourceManager.getIvCustDelSig(), ResourceManager.getIvDriverCollSig(),
				ResourceManager.getIvDriverDelSig(), ResourceManager.getBtnCaptureCust(), ResourceManager.getBtnClearCust(),
				ResourceManager.getBtncaptureDriver(), ResourceManager.getBtnClearDriver(), ResourceManager.getItem_tos(),
				ResourceManager.getItem_unit(), ResourceManager.getItem_unit_cost(), ResourceManager.getItem_allowed_time(),
				ResourceManager.getTrCustOrder(), ResourceManager.getLblCustOrder(), ResourceManager.getLblJobId(),
				ResourceManager.getSvjobDetails(), ResourceManager.getSvjobItems(), ResourceManager.getSvjobSig(), ResourceManager.getSvTOS(),
				ResourceManager.getLlPhotos(), ResourceManager.getTvTimes(), ResourceManager.getBtnNextAction(), ResourceManager.getRlWBDel(),
				ResourceManager.getBtnPhotos(), ResourceManager.getBtnSignatures(), ResourceManager.getBtnPhotosGoBack(),
				ResourceManager.getBtnGoBackSignature(), ResourceManager.getBtnChangeQty(), ResourceManager.getBtnBack(),
				ResourceManager.getBtnRefuse(), ResourceManager.getTrWeighbridge(), ResourceManager.getLblWeighbridge(),
				ResourceManager.getItem_weighbridge(), ResourceManager.getBtnChangeWeighbridge(), ResourceManager.getUserID(),
				ResourceManager.getBtnTurnaround(), ResourceManager.getItem_driver(), ResourceManager.getItem_vehicle(),
				ResourceManager.getBtnChangeDriver(), ResourceManager.getBtnChangeVehicle(), ResourceManager.getTableRow33(),
				ResourceManager.getTableRow05(), ResourceManager.getTableRow10(), ResourceManager.getItem_colw3w(),
				ResourceManager.getItem_delw3w(), ResourceManager.getJobItemsListView()};
		assertBound(detail, bound);
	}

	/** Job 2 was taken from this device (MySQL: voided); tapping it removes it, tapping job 1 (engine: unassigned) opens it. */
	private Activity openJob(boolean mysql) {
		// On the MySQL path job 2 is marked V; on the engine path it is released to dev2. In both
		// cases job 1 stays open to this device.
		remote(1, mysql ? IMEI : "", "P", "N");
		remote(2, mysql ? IMEI : "dev2", "P", mysql ? "V" : "N");
		job(1, "N", "P");
		job(2, "N", "P");
		Roadtrak r = start(mysql, s -> { });
		tap(1);
		// The toast differs between the paths only by a trailing full stop on the engine path.
		App.waitFor(() -> ("2 has been reallocated" + (mysql ? "" : ".")).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, count());
		assertNull(local.getJob("2"));
		assertNull(shadowOf(r).getNextStartedActivity());
		tap(0);
		// The list finishes once it starts the job screen.
		App.waitFor(r::isFinishing);
		assertNull(shadowOf(r).getLastRequestedPermission()); // storage needs no permission on SDK 35
		Activity detail = App.next(r);
		assertTrue(detail instanceof JobDetail);
		assertEquals(1, ResourceManager.getSelectedJob().getJobno());
		return detail;
	}

	// ---- R5

	@Test
	public void longPressRemovesAJobAfterAsking() {
		// Both paths run in one test. setUp runs only once, so the back office and the local jobs
		// are reset for each pass.
		for (boolean mysql : new boolean[] {true, false}) {
			App.backOffice();
			local.deleteAllJobs();
			remote(1, IMEI, "P", "N");
			remote(2, IMEI, "P", "N");
			job(1, "N", "P");
			job(2, "N", "P");
			start(mysql, s -> { });
			longPress(0);
			// Answering with button2 keeps both jobs.
			answer("Do you want to remove job?", android.R.id.button2);
			assertEquals(2, count());
			longPress(0);
			answer("Do you want to remove job?", android.R.id.button1);
			App.waitFor(() -> count() == 1);
			assertEquals(2, ResourceManager.getJobList().get(0).getJobno());
			// After a confirmed removal, the MySQL path marks job 1 "Job Deleted" in the back
			// office. The engine path leaves its STATUS empty.
			assertEquals(Arrays.asList(mysql ? "Job Deleted" : "", ""), column("SELECT STATUS FROM JOB ORDER BY ID"));
		}
	}

	// ---- R6

	@Test
	public void choosingAnotherVehicleClearsTheListAndStoresTheVehicle() {
		job(1, "N", "P");
		job(2, "N", "P");
		vehicles("AB12", "CD34");
		start(true, s -> { s.setVehicle_alloc(true); s.setVehicle("AB12"); });
		Spinner vehicles = ResourceManager.getSpVehicle_select();
		assertEquals(View.VISIBLE, ResourceManager.getLlVehicleSelect().getVisibility());
		// Spinner position 1 holds AB12, the vehicle already stored.
		assertEquals(1, vehicles.getSelectedItemPosition());
		App.pass(1);
		assertEquals(2, count()); // showing the held vehicle changes nothing
		// Choosing CD34 writes it to the back-office SETTINGS row for this IMEI and to the local
		// settings, then empties the list and the local jobs.
		vehicles.setSelection(2);
		App.waitFor(() -> "CD34".equals(App.value("SELECT VEHICLE FROM SETTINGS WHERE IMEI = ?", IMEI)));
		assertEquals(1, App.value("SELECT VEHICLE_ALLOC FROM SETTINGS"));
		assertEquals("CD34", local.getSettings().getVehicle());
		assertEquals(0, count());
		assertEquals(0, local.jobsCount());
	}

	// ---- R7, with the settings screen's bound views and drawer menu

	@Test
	public void settingsOpenFromTheDrawer() {
		Roadtrak r = start(false, s -> { });
		menu(R.id.nav_Settings);
		Activity options = App.next(r);
		assertTrue(options instanceof Options);
		Menu menu = ResourceManager.getNavigationView().getMenu();
		// In the options drawer, position 3 is the supplementary tables item and position 2 is the
		// checked Serial item.
		assertEquals(R.id.nav_get_supp_tables, menu.getItem(3).getItemId());
		assertEquals(R.id.nav_Serial, menu.getItem(2).getItemId());
		assertTrue(menu.getItem(2).isChecked());
		assertBound(options, new View[] {ResourceManager.getItem_serial(), ResourceManager.getItem_host(), ResourceManager.getItem_port(),
				ResourceManager.getItem_engine(), ResourceManager.getItem_param(), ResourceManager.getBtn_submit(),
				ResourceManager.getRlSerialHeader(), ResourceManager.getItem_UID(), ResourceManager.getSw_edit_notes(),
				ResourceManager.getSw_edit_weight(), ResourceManager.getItem_multiitem(), ResourceManager.getItem_no_complete(),
				ResourceManager.getItem_man_tos(), ResourceManager.getItem_cust_order_no(), ResourceManager.getItem_webfleet(),
				ResourceManager.getItem_coldelsig(), ResourceManager.getItem_printer(), ResourceManager.getItem_printer_width(),
				ResourceManager.getItem_vehicle_alloc(), ResourceManager.getSettingsheadergrid(), ResourceManager.getItem_walkaround(),
				ResourceManager.getItem_action(), ResourceManager.getSpVehicle(), ResourceManager.getItem_weigh_loads(),
				ResourceManager.getItem_turnaround(), ResourceManager.getItem_capture_all_signatures(),
				ResourceManager.getItem_change_driver_vehicle(), ResourceManager.getItem_remove_wb_nos(), ResourceManager.getItem_wcl(),
				ResourceManager.getItem_wml(), ResourceManager.getLogo_preview()});
	}

	// ---- R8

	@Test
	public void walkaroundFromTheDrawer() {
		for (boolean mysql : new boolean[] {true, false}) {
			start(mysql, s -> s.setWalkaround(false));
			// With the setting on the app opens on the walkaround, so it is switched on afterwards and the
			// list reopened, as the settings screen's save does.
			SettingsTable settings = local.getSettings();
			settings.setWalkaround(true);
			local.updateSettings(settings);
			// again() builds a new list that reads the updated setting.
			Roadtrak r = again(new Intent());
			menu(R.id.nav_Walkaround);
			if (mysql) {
				// On the MySQL path only a toast follows, and the pass skips the view checks.
				App.waitFor(() -> "Walkaround App not found, Please contact Acmesoft".equals(ShadowToast.getTextOfLatestToast()));
				assertNull(shadowOf(r).getNextStartedActivity());
				continue;
			}
			Activity walkaround = App.next(r);
			assertTrue(walkaround instanceof Walkaround);
			assertBound(walkaround, new View[] {ResourceManager.getRlDefaults(), ResourceManager.getRlChecklistOptions(),
					ResourceManager.getRlPhotos(), ResourceManager.getRlCustomChecks(), ResourceManager.getRlDecleration(),
					ResourceManager.getRlHome(), ResourceManager.getRlScratchPad(), ResourceManager.getLlComments(),
					ResourceManager.getLlItemPhoto(), ResourceManager.getLlProgress(), ResourceManager.getLlGoBack(),
					ResourceManager.getLlDecleration(), ResourceManager.getLlDeclerationSubmit(), ResourceManager.getLlDriver(),
					ResourceManager.getLlVehicle(), ResourceManager.getLlOdo(), ResourceManager.getLlLocation(), ResourceManager.getLlCreated(),
					ResourceManager.getLlPhotos(), ResourceManager.getLlChecklist(), ResourceManager.getLlDriverSelect(),
					ResourceManager.getBtn_submit(), ResourceManager.getBtnPass(), ResourceManager.getBtnAdvisory(), ResourceManager.getBtnFail(),
					ResourceManager.getBtnCloseKB(), ResourceManager.getBtnItemPhoto(), ResourceManager.getBtnPrevious(),
					ResourceManager.getBtnNext(), ResourceManager.getBtnGoBack(), ResourceManager.getBtnDecSubmit(), ResourceManager.getSpDriver(),
					ResourceManager.getSpVehicle(), ResourceManager.getItem_edit_notes(), ResourceManager.getLblTerms(),
					ResourceManager.getTvDriver(), ResourceManager.getTvVehicle(), ResourceManager.getTvOdo(), ResourceManager.getTvLocation(),
					ResourceManager.getTvCreatedDate(), ResourceManager.getTvPhotosTaken(), ResourceManager.getTvCheckItem()});
		}
	}

	// ---- R9

	@Test
	public void returningWithExtrasRunsTheirActions() {
		remote(1, IMEI, "P", "N");
		job(1, "L", "T");
		start(false, s -> { });
		// A job completed on the job screen comes back with Turnaround: it is synced.
		again(new Intent().putExtra("Turnaround", true));
		// The Turnaround extra brings the removal prompt. Confirming syncs job 1 to T and empties
		// the list.
		answer("Remove synchronised jobs?", android.R.id.button1);
		App.waitFor(() -> !HelperProgressDialog.isShowing());
		assertEquals("T", App.value("SELECT PDASTATUS FROM JOB WHERE ID = 1"));
		assertEquals(0, count());

		// With vehicle allocation a reallocated job comes back with AutoGet and the count to show.
		remote(2, "", "", "N");
		// Job 2 is open to any device. Turning on vehicle allocation for AB12 lets the AutoGet
		// pass below fetch it.
		SettingsTable settings = local.getSettings();
		settings.setVehicle_alloc(true);
		settings.setVehicle("AB12");
		local.updateSettings(settings);
		vehicles("AB12");
		again(new Intent().putExtra("AutoGet", true).putExtra("message", 7));
		// The message extra, 7, is shown in the reallocation toast.
		assertEquals("7 has been reallocated", ShadowToast.getTextOfLatestToast());
		App.waitFor(() -> count() == 1);
		assertEquals(2, ResourceManager.getJobList().get(0).getJobno());
	}

	// ---- R10

	@Test
	public void backAsksBeforeExit() {
		Roadtrak r = start(false, s -> { });
		r.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertEquals("Are you sure you want to exit?", text(exit.getWindow().getDecorView(), android.R.id.title).trim());
		exit.findViewById(android.R.id.button2).performClick(); // never button1: it ends the process
		assertFalse(exit.isShowing());
		assertFalse(r.isFinishing());
	}

	// ---- helpers

	/** Stores the parameters of the given path, changes the device's settings, and launches to the job list. */
	private Roadtrak start(boolean mysql, Consumer<SettingsTable> change) {
		// The settings are changed and stored before launch, so the list starts with them.
		App.registered(mysql);
		SettingsTable settings = local.getSettings();
		change.accept(settings);
		local.updateSettings(settings);
		// Started intents are drained in a loop so that a test's later getNextStartedActivity only
		// sees what that test itself started.
		Roadtrak list = (Roadtrak) App.launch();
		while (shadowOf(list).getNextStartedActivity() != null) ; // the splash's, already started
		return list;
	}

	/** The job list started again with the given extras, as the job and settings screens start it. */
	private Roadtrak again(Intent extras) {
		// setClass points the given intent at Roadtrak, and setup() takes the activity through
		// creation until it is visible.
		return Robolectric.buildActivity(Roadtrak.class, extras.setClass(context, Roadtrak.class)).setup().get();
	}

	/** A job as the download leaves it (text fields empty, not null), for this device, driver Dan, vehicle AB12. */
	private JobsTable job(int id, String complete, String pdastatus) {
		JobsTable j = new JobsTable();
		try {
			// Every non-static String field is set to "" by reflection, so no text field is null.
			// Static fields are skipped so that class-level constants are left alone.
			for (Field f : JobsTable.class.getDeclaredFields()) {
				if (f.getType() == String.class && !Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					f.set(j, "");
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		j.setJobno(id);
		j.setTicketno(id);
		// The date text is only well formed for ids 1 to 9.
		j.setJobdate("2025-01-0" + id + " 08:00:00");
		j.setInvname("Customer " + id);
		j.setComplete(complete);
		j.setPdastatus(pdastatus);
		j.setImei(IMEI);
		j.setDriver("Dan");
		j.setVehicle("AB12");
		// Written only to the local store. Tests that sync also seed the matching back-office row
		// with remote().
		local.addJob(j);
		return j;
	}

	/**
	 * Adds one local vehicle row for each registration, in the given order, which is the order the
	 * vehicle spinner is checked against.
	 */
	private void vehicles(String... regs) {
		for (String reg : regs) {
			VehicleTable v = new VehicleTable();
			v.setVehiclereg(reg);
			local.addVehicle(v);
		}
	}

	private void item(int job, int no, String code, double qty) {
		ContentValues v = new ContentValues();
		v.put(JobItemsTable.KEY_JOBNOID, job);
		v.put(JobItemsTable.KEY_ITEMNO, no);
		v.put(JobItemsTable.KEY_PRODCODE, code);
		v.put(JobItemsTable.KEY_QTY, qty);
		// Inserted directly into the item table through the writable database.
		local.getWritableDatabase().insert(JobItemsTable.TABLE_NAME, null, v);
	}

	/** A back-office job for driver Dan and vehicle AB12. */
	private static void remote(int id, String imei, String pdastatus, String complete) {
		// START uses the same per-id date text as job(). An empty imei or pdastatus seeds a job
		// that is not released to any device.
		App.exec("INSERT INTO JOB (ID, START, NAME, IMEI, DRIVER, RESOURCENAME, PDASTATUS, COMPLETE) VALUES (?, ?, ?, ?, 'Dan', 'AB12', ?, ?)",
				id, "2025-01-0" + id + " 08:00:00", "Customer " + id, imei, pdastatus, complete);
	}

	private static List<Object> column(String sql, Object... args) {
		List<Object> values = new ArrayList<>();
		// Takes the first value each row map yields, so the queries select a single column.
		for (Map<String, Object> row : App.rows(sql, args)) values.add(row.values().iterator().next());
		return values;
	}

	private static void menu(int id) {
		ResourceManager.getNavigationView().getMenu().performIdentifierAction(id, 0);
	}

	/** Waits for the app's dialog with this title and presses one of its buttons. */
	private static void answer(String title, int button) {
		// Waits because the prompt appears only after background work. The dialog must be a
		// showing SweetAlertDialog with exactly this title.
		App.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing()
				&& title.equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.title)));
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	private static int count() {
		ListAdapter adapter = ResourceManager.getJobListView().getAdapter();
		// Before any list is loaded the adapter is null, which counts as zero rows.
		return adapter == null ? 0 : adapter.getCount();
	}

	private static View row(int i) {
		ListView list = ResourceManager.getJobListView();
		// Without a view to reuse, getView builds a new row for position i.
		return list.getAdapter().getView(i, null, list);
	}

	private static void tap(int i) {
		// Uses i both as the position and as the id.
		ResourceManager.getJobListView().performItemClick(row(i), i, i);
	}

	private static void longPress(int i) {
		ListView list = ResourceManager.getJobListView();
		// Calls the list's long-click listener directly rather than simulating a touch.
		list.getOnItemLongClickListener().onItemLongClick(list, row(i), i, i);
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// All events use x = 50 and no meta state. recycle() returns each event once it has been
		// dispatched.
		MotionEvent event = MotionEvent.obtain(now, now, action, 50, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Every view the screen's id map binds is set, and is that screen's own. */
	private static void assertBound(Activity screen, View[] views) {
		for (View view : views) {
			assertNotNull(view);
			// assertSame proves the static reference is this screen's own view and not one left
			// over from an earlier screen.
			assertSame(view, screen.findViewById(view.getId()));
		}
	}
}
