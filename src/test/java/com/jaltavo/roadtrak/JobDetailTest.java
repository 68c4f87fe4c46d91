package com.jaltavo.roadtrak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.jaltavo.handlers.DBManager;
import com.jaltavo.handlers.SQLiteHandler;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.signature.Signatures;
import com.jaltavo.support.App;
import com.jaltavo.tables.JobsTable;
import com.jaltavo.tables.SettingsTable;
import com.jaltavo.tables.VehicleTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

/**
 * The job screen's jobs that reach the back office, reached from the job list's tap, on the MySQL and the
 * query-engine path: viewing a downloaded job, stepping through its statuses, the next action's
 * reallocation check, finishing the delivery and completing the job.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class JobDetailTest {

	/**
	 * IMEI is put in as the device's Android id, and the office jobs are released to it.
	 */
	static final String IMEI = "d1e2f3a4b5", VAN = "AB12 CDE";

	@ParameterizedRobolectricTestRunner.Parameters(name = "mysql={0}")
	public static List<Object[]> paths() {
		// Each test runs twice, once on the MySQL path and once on the query-engine path.
		return Arrays.asList(new Object[][] {{true}, {false}});
	}

	private final boolean mysql;

	public JobDetailTest(boolean mysql) {
		this.mysql = mysql;
	}

	// ------------------------------------------------------------------ the device, the office and the user

	/** An emptied back office; the device registered, with its id, the van and its settings as tweak sets them. */
	static SQLiteHandler device(boolean mysql, Consumer<SettingsTable> tweak) {
		// The office is emptied before the device registers on the chosen path.
		App.backOffice();
		App.registered(mysql);
		// FileProvider keeps the roots it parsed in a static cache, across the tests' temporary folders.
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
		// The app reads this as its device id, and officeJob releases jobs to the same value.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, IMEI);
		SQLiteHandler db = new DBManager(RuntimeEnvironment.getApplication()).sqlite();
		VehicleTable van = new VehicleTable();
		van.setVehiclereg(VAN);
		// The van is stored on the device so the settings can name it.
		db.addVehicle(van);
		settings(db, tweak);
		return db;
	}

	static void settings(SQLiteHandler db, Consumer<SettingsTable> tweak) {
		SettingsTable s = db.getSettings();
		tweak.accept(s);
		db.updateSettings(s);
	}

	/** A job released to this device and the van in the back office; a lower id starts earlier. */
	static void officeJob(int id, String direction) {
		// START is 1000 - id minutes before now: job 501 started 499 minutes ago and job 502 498
		// minutes ago, so a lower id starts earlier. Ids above 1000 start in the future and keep
		// the same order.
		App.exec("INSERT INTO JOB (ID, START, NAME, COLLADD, SITEADD, D_CONTACT, D_PHONE, D_MOBILE, D_EMAIL, S_PHONE, S_MOBILE,"
				+ " S_EMAIL, D_W3W, S_W3W, CUSTORDER, PRODCODE, QTY, UNIT, EWCCODE, EWCDESC, EXTRACOMMENTS, DIRECTIONS, SITEACCESS,"
				+ " DIRECTION, DRIVER, RESOURCENAME, PRICE, USERID, IMEI, PDASTATUS) VALUES (?, NOW() - INTERVAL ? MINUTE, ?, ?, ?,"
				+ " 'Ann Lee', '01632 960001', '07700 900001', 'ann@example.com', '01632 960002', '07700 900002', 'bob@example.com',"
				+ " 'filled.count.soap', 'index.home.raft', ?, 'SKIP8', 2, 'Load', '20 03 01', 'Mixed municipal waste',"
				+ " 'Gate code 1234', 'Second left after the bridge', 'Low bridge', ?, 'Dan Driver', ?, 120.5, 'office1', ?, 'R')",
				id, 1000 - id, "Customer " + id, id + " Mill Lane, Leeds", id + " Tip Road, York", "PO-" + id, direction, VAN, IMEI);
	}

	static String office(int id, String column) {
		Object v = App.value("SELECT " + column + " FROM JOB WHERE ID = ?", id);
		// A null column gives null and anything else gives its text, so numbers compare as strings
		// such as "25".
		return v == null ? null : v.toString();
	}

	static String ago(int minutes) {
		// This is the same text form as the stored job times, so the values can be compared as
		// text.
		return LocalDateTime.now().minusMinutes(minutes).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** The job list after Get Jobs brought count jobs. */
	static Activity download(int count) {
		Activity list = App.launch();
		list.findViewById(R.id.btnGetJobs).performClick();
		// The adapter is null until the list has first loaded.
		App.waitFor(() -> ResourceManager.getJobListView().getAdapter() != null
				&& ResourceManager.getJobListView().getAdapter().getCount() == count);
		return list;
	}

	/** The list's tap on a row, the allocation check it runs, and the job screen it leads to. */
	static JobDetail open(Activity list, int row) {
		while (shadowOf(list).getNextStartedActivity() != null) ;
		// The loop above drops activities started before the tap, so the wait below sees only the
		// job screen the tap leads to.
		ListView jobs = ResourceManager.getJobListView();
		jobs.performItemClick(null, row, row);
		// The tap runs the allocation check before the job screen starts, so the test waits for
		// the start.
		App.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		return (JobDetail) App.next(list);
	}

	/** Taps a drawer item, which must be shown. */
	static void drawer(int id) {
		MenuItem item = ResourceManager.getNavigationView().getMenu().findItem(id);
		// Only steps the drawer offers are taken; a hidden item fails the test.
		assertTrue("drawer item shown", item != null && item.isVisible());
		ResourceManager.getNavigationView().getMenu().performIdentifierAction(id, 0);
	}

	/** Taps the next-action button, which must be shown with the text given. */
	static void next(String text) {
		assertEquals(View.VISIBLE, ResourceManager.getBtnNextAction().getVisibility());
		assertEquals(text, ResourceManager.getBtnNextAction().getText().toString());
		ResourceManager.getBtnNextAction().performClick();
	}

	/** Until the app's worker threads have ended and what they posted has run. */
	static void idle() {
		// The app's worker threads are those whose class is in com.jaltavo.thread; once they end,
		// what they posted to the main thread runs.
		App.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith("com.jaltavo.thread.")));
		App.waitFor(() -> true);
	}

	static String status() {
		String label = ResourceManager.getLblJobId().getText().toString();
		// "Status - " is 9 characters, so "Job Details - 502\n Status - Job Pending" gives "Job
		// Pending".
		return label.substring(label.indexOf("Status - ") + 9);
	}

	static void toast(String text) {
		App.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Every check also fails if the MAIN NAV error notice has been shown at any point.
		assertFalse(ShadowToast.showedToast("ERROR CODE 0022 - MAIN NAV"));
	}

	/** Answers the SweetAlertDialog shown last, which must have the title given. */
	static void answer(String title, boolean yes) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, ((TextView) dialog.findViewById(android.R.id.title)).getText().toString().trim());
		// button1 answers yes and button2 answers no.
		dialog.findViewById(yes ? android.R.id.button1 : android.R.id.button2).performClick();
	}

	/**
	 * The Signatures screen the button starts, played for real: a stroke on its pad, the print name and
	 * Confirm, or Cancel when name is null; its result goes back to the job screen.
	 */
	static void sign(JobDetail d, int button, String name) {
		d.findViewById(button).performClick();
		Intent request = shadowOf(d).getNextStartedActivityForResult().intent;
		// Built from the screen's own request so it gets the same extras; its result goes back
		// through App.deliver.
		Signatures s = Robolectric.buildActivity(Signatures.class, request).setup().get();
		// Runs what the screen has posted before its pad is touched.
		App.waitFor(() -> true);
		View pad = ((ViewGroup) s.findViewById(R.id.sigPad)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		float[][] stroke = {{20, 20}, {80, 60}, {140, 30}, {200, 70}};
		for (int i = 0; i < stroke.length; i++) {
			// One stroke, 20 ms apart: down at the first point, moves through the middle two, up
			// at the last.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == stroke.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, stroke[i][0], stroke[i][1], 0));
		}
		if (name == null) {
			s.findViewById(R.id.btnSigCancel).performClick();
		} else {
			((EditText) s.findViewById(R.id.etPrintName)).setText(name);
			s.findViewById(R.id.btnSigConfirm).performClick();
		}
		App.deliver(d, s, request);
	}

	/**
	 * The camera app's part for the photo the screen asked for: a small JPEG written to the file behind the
	 * content uri it was given and RESULT_OK, or RESULT_CANCELED.
	 */
	static void camera(JobDetail d, boolean take) throws Exception {
		ShadowActivity.IntentForResult camera = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		if (take) {
			Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			assertEquals("com.jaltavo.roadtrak.provider", out.getAuthority());
			// The uri's last segment is the file name the screen expects in RoadtrakMobile.
			File file = new File(d.getExternalFilesDir(null), "RoadtrakMobile/" + out.getLastPathSegment());
			// ImageIO.write returns false when no writer handles the format, so the assert checks
			// that the file was written.
			assertTrue(ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file));
		}
		// No data intent is returned, because the photo exists only in the file behind the output
		// uri.
		shadowOf(d).receiveResult(camera.intent, take ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
	}

	// ------------------------------------------------------------------ the jobs

	@Test
	public void viewingAJobShowsEveryField() {
		SQLiteHandler db = device(mysql, s -> s.setTurnaround(true));
		officeJob(501, "INWARD");
		officeJob(502, "OUTWARD");
		JobDetail d = open(download(2), 1);

		assertEquals("Job Details - 502\n Status - Job Pending", ResourceManager.getLblJobId().getText().toString());
		// Each mobile field shows the mobile number, then the phone number after " : ".
		Object[] shown = {R.id.item_Customer, "Customer 502", R.id.item_Address1, "502 Mill Lane, Leeds",
				R.id.item_ColEmail, "ann@example.com", R.id.item_ColPhone, "01632 960001", R.id.item_ColMobile,
				"07700 900001 : 01632 960001", R.id.item_Colw3w, "filled.count.soap", R.id.item_Address2, "502 Tip Road, York",
				R.id.item_DelEmail, "bob@example.com", R.id.item_DelPhone, "01632 960002", R.id.item_DelMobile,
				"07700 900002 : 01632 960002", R.id.item_Delw3w, "index.home.raft", R.id.item_Contact, "Ann Lee",
				R.id.item_orderNo, "PO-502", R.id.item_Product, "SKIP8", R.id.item_Qty, "2", R.id.item_Type, "Load",
				R.id.item_price, "120.5", R.id.item_wasteCode, "20 03 01", R.id.item_wasteDesc, "Mixed municipal waste",
				R.id.item_driver, "Dan Driver", R.id.item_vehicle, VAN, R.id.item_directions, "Second left after the bridge",
				R.id.item_siteAccess, "Low bridge", R.id.item_notes, "Gate code 1234", R.id.item_userid, "office1"};
		for (int i = 0; i < shown.length; i += 2) {
			assertEquals(shown[i + 1], ((TextView) d.findViewById((Integer) shown[i])).getText().toString());
		}
		// Without the action-button setting the next action stays hidden.
		assertEquals(View.GONE, ResourceManager.getBtnNextAction().getVisibility());
		// The turnaround button shows only on the MySQL path, with the setting on.
		assertEquals(mysql ? View.VISIBLE : View.GONE, ResourceManager.getBtnTurnaround().getVisibility());
		// Opening the job marks it seen on the device only; the download marked both picked up.
		assertEquals("B", db.getJob("502").getPdastatus());
		assertEquals("P", db.getJob("501").getPdastatus());
		assertEquals("P", office(502, "PDASTATUS"));
	}

	@Test
	public void statusesReachTheBackOffice() {
		SQLiteHandler db = device(mysql, s -> s.setAction_button(true));
		officeJob(601, "INWARD");
		officeJob(602, "OUTWARD");
		JobDetail d = open(download(2), 0);

		drawer(R.id.nav_on_route_collection);
		idle();
		assertEquals("On Route to Collection", status());
		assertEquals("O", office(601, "PDASTATUS"));
		// Only the job that was stepped changes at the office.
		assertEquals("P", office(602, "PDASTATUS"));

		next("ARRIVE AT COLLECTION");
		idle();
		assertEquals("Collection Signature", status());
		assertEquals("S", office(601, "PDASTATUS"));
		assertNotNull(office(601, "ACTUALSTART"));
		// The arrival time shown is the one the office stored.
		assertEquals(App.value("SELECT ACTUALSTART FROM JOB WHERE ID = 601"),
				Timestamp.valueOf(ResourceManager.getItem_arrival_time().getText().toString()));

		// An inward job cannot leave the collection without the customer's signature and name.
		drawer(R.id.nav_finish_job_collection);
		toast("you have not captured customers collection signature and print name");
		assertEquals(2, db.getJob("601").getJobstatus());
		drawer(R.id.nav_signature);
		sign(d, R.id.btnCaptureCust, "Carl Customer");

		next("COLLECTION COMPLETE");
		idle();
		assertEquals("On Route to Delivery", status());
		assertNotNull(office(601, "ACTUALFINISH"));
		// The collection finished straight after arriving, so the time on site is 0 minutes.
		assertEquals("0", office(601, "PDA_TOS"));
		// The print name is checked in JOB only on the MySQL path.
		if (mysql) assertEquals("Carl Customer", office(601, "CSIG_NAME"));

		next("ARRIVE AT DELIVERY");
		idle();
		assertEquals("Delivery Job Started", status());
		assertEquals("E", office(601, "PDASTATUS"));
		assertNotNull(office(601, "DELSTART"));

		next("DELIVER COMPLETE");
		idle();
		assertEquals("U", office(601, "PDASTATUS"));
		assertNotNull(office(601, "DELFINISH"));
		assertEquals("0", office(601, "DEL_TOS"));
		answer("Is Job Complete?", false);
		assertEquals("Delivery Job Finished", status());
		assertEquals(6, db.getJob("601").getJobstatus());
		// Answering no leaves the job at status 6 and complete at B.
		assertEquals("B", db.getJob("601").getComplete());
	}

	@Test
	public void nextActionLeavesOnlyAReallocatedJob() {
		SQLiteHandler db = device(mysql, s -> {
			s.setVehicle_alloc(true);
			s.setVehicle(VAN);
		});
		officeJob(701, "INWARD");
		officeJob(702, "INWARD");
		// Under vehicle allocation only one of the two jobs downloads.
		JobDetail d = open(download(1), 0);

		next("START");
		idle();
		assertFalse(d.isFinishing());
		assertEquals("O", office(701, "PDASTATUS"));

		// The office gives the job to another van: the next action takes the driver back to the list,
		// which fetches the van's next job.
		App.exec("UPDATE JOB SET RESOURCENAME = 'XY99 ZZZ' WHERE ID = 701");
		next("ARRIVE AT COLLECTION");
		idle();
		assertTrue(d.isFinishing());
		// The reallocated job is removed from the device.
		assertNull(db.getJob("701"));
		Activity list = App.next(d);
		assertTrue(list instanceof Roadtrak);
		App.waitFor(() -> ResourceManager.getJobList().size() == 1 && ResourceManager.getJobList().get(0).getJobno() == 702);
		assertTrue(ShadowToast.showedToast("701 has been reallocated"));
	}

	@Test
	public void finishingTheDeliveryThenCompleting() throws Exception {
		SQLiteHandler db = device(mysql, s -> {});
		officeJob(801, "OUTWARD");
		download(1);
		// The driver reached the delivery 25 minutes ago, after 40 minutes at the collection.
		String[] at = {ago(90), ago(50), ago(25)};
		// The office and the device are given the same times, so both sides agree.
		App.exec("UPDATE JOB SET ACTUALSTART = ?, ACTUALFINISH = ?, DELSTART = ?, PDASTATUS = 'E' WHERE ID = 801", (Object[]) at);
		JobsTable job = db.getJob("801");
		job.setJobstatus(5);
		job.setActualStart(at[0]);
		job.setActualFinish(at[1]);
		job.setDelstart(at[2]);
		db.updateJob(job);
		settings(db, s -> {
			s.setVehicle_alloc(true);
			s.setVehicle(VAN);
			s.setColdelsig(true);
		});
		JobDetail d = open(App.launch(), 0);
		// With coldelsig set, a job at status 5 waits on the delivery signature.
		assertEquals("Delivery Signature", status());

		drawer(R.id.nav_finish_job_delivery);
		toast("you have not captured customers delivery signature and print name");
		next("DELIVER SIGNATURE");
		idle();
		assertEquals(View.VISIBLE, d.findViewById(R.id.jobsig).getVisibility());
		sign(d, R.id.btnCaptureCust, "Dee Receiver");
		drawer(R.id.nav_Complete);
		// Completing is refused until the delivery has been finished.
		toast("Job times not captured");
		drawer(R.id.nav_photos);
		d.findViewById(R.id.btnAddPhoto).performClick();
		camera(d, true);

		next("DELIVER COMPLETE");
		idle();
		assertEquals("U", office(801, "PDASTATUS"));
		assertNotNull(office(801, "DELFINISH"));
		// DEL_TOS is 25 because the driver arrived 25 minutes ago; PDA_TOS is 40, from 90 to 50
		// minutes ago.
		assertEquals("25", office(801, "DEL_TOS"));
		assertEquals("25", db.getJob("801").getDel_tos());
		assertEquals("40", office(801, "PDA_TOS"));
		// MySQL keeps the delivery signature on JOB; the query engine keeps it on JOBIMAGE, under
		// another print-name column.
		String table = mysql ? "JOB" : "JOBIMAGE";
		assertEquals("Dee Receiver", App.value("SELECT " + (mysql ? "CSIG_NAME_DEL" : "DELSIGPRINT") + " FROM " + table + " WHERE ID = 801"));
		assertNotNull(App.value("SELECT CSIG_DEL FROM " + table + " WHERE ID = 801"));
		// The photo is recorded by its file name.
		assertEquals("801_1.JPG", App.value("SELECT IMAGE_NAME FROM JOBPHOTO WHERE JOBNO = 801"));

		answer("Is Job Complete?", true);
		assertTrue(d.isFinishing());
		assertTrue(shadowOf(d).getNextStartedActivity().getBooleanExtra("AutoSync", false));
		JobsTable done = db.getJob("801");
		assertEquals("L", done.getComplete());
		assertEquals("T", done.getPdastatus());
	}
}
