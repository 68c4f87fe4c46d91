/*
 * Plays the job screen's capture features on the device path, using helpers shared from
 * JobDetailTest. device seeds the registered device and its settings, officeJob adds office jobs,
 * download fetches them and open taps a list row to reach JobDetail. The drawer helper taps menu
 * items, sign and camera play the started activities and hand their results back, and toast,
 * answer and idle wait for the app's reaction before each check. Tests that need a job already at
 * a status write it into the store first, then relaunch the list before opening it.
 */
package com.jaltavo.roadtrak;

import static com.jaltavo.roadtrak.JobDetailTest.ago;
import static com.jaltavo.roadtrak.JobDetailTest.answer;
import static com.jaltavo.roadtrak.JobDetailTest.camera;
import static com.jaltavo.roadtrak.JobDetailTest.device;
import static com.jaltavo.roadtrak.JobDetailTest.download;
import static com.jaltavo.roadtrak.JobDetailTest.drawer;
import static com.jaltavo.roadtrak.JobDetailTest.idle;
import static com.jaltavo.roadtrak.JobDetailTest.office;
import static com.jaltavo.roadtrak.JobDetailTest.officeJob;
import static com.jaltavo.roadtrak.JobDetailTest.open;
import static com.jaltavo.roadtrak.JobDetailTest.settings;
import static com.jaltavo.roadtrak.JobDetailTest.sign;
import static com.jaltavo.roadtrak.JobDetailTest.status;
import static com.jaltavo.roadtrak.JobDetailTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavo.configuration.ConfigDBHandler;
import com.jaltavo.configuration.Framework;
import com.jaltavo.handlers.SQLiteHandler;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.support.App;
import com.jaltavo.tables.JobsTable;
import com.jaltavo.tables.ParamsTable;
import com.jaltavo.tables.SettingsTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Set;
import java.util.function.Consumer;

/**
 * What the job screen captures on the device: signatures (the Signatures screen played for real), a
 * refusal, photos (the camera app's part played by the test), job items' quantities, stepping the status
 * back, the completion checks, and the time on site worked out on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class JobCaptureTest {

	/**
	 * Set by job, atStatus or the test itself before any assertion reads it.
	 */
	private SQLiteHandler db;

	/** Jobs 1 (inward) and 2 (outward) above base downloaded; the job screen of the one in row. */
	private JobDetail job(int base, int row, Consumer<SettingsTable> tweak) {
		// false registers the query-engine path rather than MySQL.
		db = device(false, tweak);
		officeJob(base + 1, "INWARD");
		officeJob(base + 2, "OUTWARD");
		// download(2) waits until both jobs are listed. Since a lower id starts earlier, row 0 is
		// the job at base + 1: base 900 with row 0 opens 901.
		return open(download(2), row);
	}

	private static boolean shows(JobDetail d, int image) {
		// A null drawable or bitmap means nothing is shown.
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) d.findViewById(image)).getDrawable();
		return shown != null && shown.getBitmap() != null;
	}

	/**
	 * Clearing asks first. The newest alert is answered yes or no, and the wait lets its dismissal
	 * run before any state is read.
	 */
	private static void clear(JobDetail d, int button, boolean yes) {
		d.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		App.waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void customerCollectionAndDriverSignaturesAreStoredOrCancelled() {
		// coldelsig on makes the collection signature item appear in the drawer.
		JobDetail d = job(900, 0, s -> s.setColdelsig(true));
		drawer(R.id.nav_collection_signature);
		assertEquals(View.VISIBLE, d.findViewById(R.id.jobsig).getVisibility());

		// A null name cancels the pad, which stores neither a signature nor a name.
		sign(d, R.id.btnCaptureCust, null);
		toast("Cancelled");
		assertNull(db.getJob("901").getCsigcol());
		assertEquals("", db.getJob("901").getColname());

		sign(d, R.id.btnCaptureCust, "Carl Customer");
		JobsTable stored = db.getJob("901");
		assertTrue(stored.getCsigcol().length > 0);
		assertEquals("Carl Customer", stored.getColname());
		assertNull(stored.getCsigdel());
		assertTrue(shows(d, R.id.item_custSig));

		// An empty print name on the driver's signature keeps the customer's name, and the other
		// job stays unsigned.
		sign(d, R.id.btnCaptureDriver, "");
		stored = db.getJob("901");
		assertTrue(stored.getDsig().length > 0);
		assertEquals("Carl Customer", stored.getColname());
		assertTrue(shows(d, R.id.item_driverSig));
		assertNull(db.getJob("902").getCsigcol());
	}

	@Test
	public void clearingASignatureAsksFirst() {
		JobDetail d = job(950, 0, s -> {});
		drawer(R.id.nav_signature);
		sign(d, R.id.btnCaptureCust, "Carl Customer");
		sign(d, R.id.btnCaptureDriver, "");

		// Answering no keeps the name on the selected job.
		clear(d, R.id.btnClearCust, false);
		assertEquals("Carl Customer", ResourceManager.getSelectedJob().getColname());
		clear(d, R.id.btnClearCust, true);
		clear(d, R.id.btnClearDriver, true);
		assertFalse(shows(d, R.id.item_driverSig) || shows(d, R.id.item_custSig));
		d.findViewById(R.id.btnGoBackSignature).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.jobheader).getVisibility());
		// Clearing stores an empty name and null images, not just blanked views.
		JobsTable stored = db.getJob("951");
		assertEquals("", stored.getColname());
		assertNull(stored.getCsigcol());
		assertNull(stored.getDsig());
	}

	@Test
	public void aRefusalToSignStandsOnlyWithAPhoto() throws Exception {
		JobDetail d = job(1000, 0, s -> s.setColdelsig(true));
		// The job steps through on route and start so that finishing the collection is offered.
		drawer(R.id.nav_on_route_collection);
		idle();
		drawer(R.id.nav_start_job_collection);
		idle();
		drawer(R.id.nav_collection_signature);

		// The camera is put away: the refusal goes with it.
		d.findViewById(R.id.btnRefuse).performClick();
		camera(d, false);
		drawer(R.id.nav_finish_job_collection);
		toast("you have not captured customers collection signature and print name");
		// The job stays at status 2, where starting the collection left it.
		assertEquals(2, db.getJob("1001").getJobstatus());

		drawer(R.id.nav_collection_signature);
		d.findViewById(R.id.btnRefuse).performClick();
		// Once a photo is saved, the refusal stands in for the signature. Finishing reaches status
		// 4 and sets the office ACTUALFINISH.
		camera(d, true);
		toast("Photo Saved");
		drawer(R.id.nav_finish_job_collection);
		idle();
		assertEquals("On Route to Delivery", status());
		assertEquals(4, db.getJob("1001").getJobstatus());
		assertNotNull(office(1001, "ACTUALFINISH"));
	}

	@Test
	public void photosAreTakenListedAndDeletedByLongPress() throws Exception {
		// Row 1 opens the outward job 1102. Photos are named jobno_n.JPG, numbered from 1, in the
		// RoadtrakMobile folder under the app's external files.
		JobDetail d = job(1100, 1, s -> {});
		drawer(R.id.nav_photos);
		for (int i = 0; i < 2; i++) {
			d.findViewById(R.id.btnAddPhoto).performClick();
			camera(d, true);
			toast("Photo Saved");
		}
		File folder = new File(d.getExternalFilesDir(null), "RoadtrakMobile");
		assertTrue(new File(folder, "1102_2.JPG").length() > 0);
		ListView photos = ResourceManager.getPhotoListView();
		ListAdapter rows = photos.getAdapter();
		assertEquals(2, rows.getCount());
		Object first = ((HashMap<?, ?>) rows.getItem(0)).get("LINE1"), second = ((HashMap<?, ?>) rows.getItem(1)).get("LINE1");
		// Compared as a set, so the list order is not assumed.
		assertEquals(Set.of("1102_1.JPG", "1102_2.JPG"), Set.of(first, second));

		// A long press on row 0 deletes that file and drops its row, leaving the other photo.
		photos.getOnItemLongClickListener().onItemLongClick(photos, null, 0, 0);
		assertFalse(new File(folder, (String) first).exists());
		assertEquals(1, photos.getAdapter().getCount());
		assertEquals(second, ((HashMap<?, ?>) photos.getAdapter().getItem(0)).get("LINE1"));
	}

	@Test
	public void revertingStepsTheStatusBackOnTheDeviceOnly() {
		JobDetail d = job(1200, 1, s -> {});
		View back = d.findViewById(R.id.btnBack);
		drawer(R.id.nav_on_route_collection);
		idle();
		// Stepping back from on route returns to pending and hides the button, since there is no
		// earlier status.
		back.performClick();
		assertEquals("Job Pending", status());
		assertEquals(View.GONE, back.getVisibility());

		drawer(R.id.nav_on_route_collection);
		idle();
		drawer(R.id.nav_start_job_collection);
		idle();
		drawer(R.id.nav_finish_job_collection);
		idle();
		// The office status is read before stepping back, to show later that reverting never
		// touches it.
		String office = office(1202, "PDASTATUS");
		assertEquals(4, db.getJob("1202").getJobstatus());
		// Back goes from 4 to 2, and the drawer's revert then takes the job to 1.
		back.performClick();
		assertEquals("Collection Job Started", status());
		assertEquals(2, db.getJob("1202").getJobstatus());
		drawer(R.id.nav_revert_status);
		assertEquals(1, db.getJob("1202").getJobstatus());
		assertEquals(office, office(1202, "PDASTATUS"));
	}

	@Test
	public void jobItemQuantitiesAreChangedOnTheDevice() {
		// multiitem on offers the job items entry in the drawer.
		JobDetail d = job(1300, 0, s -> s.setMultiitem(true));
		// Nothing in the app stores job items on the device: the rows are put in the local store here.
		for (int i = 1; i <= 2; i++) {
			ContentValues item = new ContentValues();
			item.put("JOBNOID", 1301);
			item.put("ITEMNO", i);
			item.put("PRODCODE", "P" + i);
			item.put("PRODDESC", i == 1 ? "Skip hire" : "Tonnage");
			// Item 1 gets 1.5 and item 2 gets 3.0. The dialog shows item 2 as 3, without the
			// trailing .0.
			item.put("QTY", i * 1.5);
			db.getWritableDatabase().insert("JOBITEMS", null, item);
		}
		drawer(R.id.nav_job_items);
		assertEquals(View.VISIBLE, d.findViewById(R.id.jobitems).getVisibility());
		ListView items = ResourceManager.getJobItemsListView();
		assertEquals(2, items.getAdapter().getCount());

		for (String typed : new String[] {"five", "5.5"}) {
			// Position 1 is the second item, so only its quantity may change.
			items.performItemClick(null, 1, 1);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Change Product Qty", shadowOf(dialog).getTitle().toString());
			assertEquals("Product Qty For Tonnage", shadowOf(dialog).getMessage().toString());
			EditText qty = (EditText) shadowOf(dialog).getView();
			assertEquals("3", qty.getText().toString());
			qty.setText(typed);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			App.waitFor(() -> !dialog.isShowing());
			// A value that is not a number is refused with a toast and the stored quantity is
			// kept. 5.5 replaces 3.0 on item 2 only.
			if (typed.equals("five")) toast("Please enter a vaild product value");
			else assertEquals(5.5, db.getJobItems(1301).get(1).getQty(), 0);
		}
		assertEquals(1.5, db.getJobItems(1301).get(0).getQty(), 0);
		// The row text is rebuilt from the new quantity.
		assertEquals("Qty:   5.5", ((HashMap<?, ?>) items.getAdapter().getItem(1)).get("QTY"));
	}

	@Test
	public void completingUnderVehicleAllocationChecksTimesSignatureAndPhoto() throws Exception {
		db = device(false, s -> {});
		officeJob(1401, "INWARD");
		officeJob(1402, "");
		download(2);
		for (int i = 1; i <= 2; i++) {
			JobsTable j = db.getJob("140" + i);
			// Statuses are written straight into the store as 4 + i, so 1401 gets 5 and 1402 gets
			// 6.
			j.setJobstatus(4 + i);
			db.updateJob(j);
		}
		// Vehicle allocation with the seeded van is switched on only after the download.
		settings(db, s -> {
			s.setVehicle_alloc(true);
			s.setVehicle(JobDetailTest.VAN);
		});

		// An inward job still at the delivery, with a photo but no customer signature, stays open.
		JobDetail d = open(App.launch(), 0);
		drawer(R.id.nav_photos);
		d.findViewById(R.id.btnAddPhoto).performClick();
		camera(d, true);
		drawer(R.id.nav_Complete);
		toast("you have not captured customers collection signature and print name");
		assertFalse(d.isFinishing());
		// The complete flag stays B while the job is open.
		assertEquals("B", db.getJob("1401").getComplete());

		// A job with no direction needs a photo; once taken, the job completes.
		d = open(App.launch(), 1);
		drawer(R.id.nav_Complete);
		// The second job has no direction, so the missing photo is the only check left.
		toast("you have not captured a photo.");
		drawer(R.id.nav_photos);
		d.findViewById(R.id.btnAddPhoto).performClick();
		camera(d, true);
		drawer(R.id.nav_Complete);
		assertTrue(d.isFinishing());
		// Completing closes the screen and starts the next one with AutoSync true. The job is
		// stored as L/T, a pair the completed-jobs query lists.
		assertTrue(shadowOf(d).getNextStartedActivity().getBooleanExtra("AutoSync", false));
		assertEquals("L", db.getJob("1402").getComplete());
		assertEquals("T", db.getJob("1402").getPdastatus());
	}

	/** Job 1 above base downloaded and put at the status given on the device; its job screen. */
	private JobDetail atStatus(int base, String direction, int status, Consumer<SettingsTable> tweak) {
		// false registers the query-engine path. The status is written into the store before the
		// list is launched again, so the screen opens at that status.
		db = device(false, tweak);
		officeJob(base + 1, direction);
		download(1);
		JobsTable j = db.getJob(String.valueOf(base + 1));
		j.setJobstatus(status);
		db.updateJob(j);
		return open(App.launch(), 0);
	}

	@Test
	public void theActionButtonCompletesAJobThatTheDrawerDoesNotOffer() {
		// At status 6 with the action button on, the button offers to complete the job.
		JobDetail d = atStatus(1600, "INWARD", 6, s -> s.setAction_button(true));
		JobDetailTest.next("COMPLETE JOB");
		assertTrue(d.isFinishing());
		assertEquals("L", db.getJob("1601").getComplete());
		assertEquals("T", db.getJob("1601").getPdastatus());
	}

	@Test
	public void aJobWithNoDirectionShowsTheCollectionSignatureBeforeFinishing() {
		// A job with no direction at status 2 offers the collection signature next, and showing
		// the pad leaves the status at 2.
		JobDetail d = atStatus(1800, "", 2, s -> s.setAction_button(true));
		JobDetailTest.next("COLLECTION SIGNATURE");
		assertEquals(View.VISIBLE, d.findViewById(R.id.jobsig).getVisibility());
		assertEquals(2, db.getJob("1801").getJobstatus());
	}

	@Test
	public void withoutTheSignatureSettingTheSignaturesButtonSignsTheDelivery() {
		JobDetail d = atStatus(1700, "OUTWARD", 5, s -> {});
		// With coldelsig off, the Signatures button opens the pad and the print name is stored as
		// the delivery name.
		d.findViewById(R.id.btnSignatures).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.jobsig).getVisibility());
		sign(d, R.id.btnCaptureCust, "Dee Receiver");
		assertEquals("Dee Receiver", db.getJob("1701").getDelname());
		drawer(R.id.nav_finish_job_delivery);
		idle();
		// Answering no leaves the job finished at the delivery, while the office already has
		// DELFINISH.
		answer("Is Job Complete?", false);
		assertEquals("Delivery Job Finished", status());
		assertNotNull(office(1701, "DELFINISH"));
	}

	@Test
	public void timeOnSiteIsWorkedOutOnTheDeviceWhenTheOfficeIsOutOfReach() {
		db = device(false, s -> {});
		officeJob(1501, "INWARD");
		download(1);
		// Arrived 25 minutes ago, written as the store's date-time text.
		String arrived = ago(25);
		JobsTable j = db.getJob("1501");
		j.setJobstatus(5);
		j.setDelstart(arrived);
		db.updateJob(j);
		ParamsTable p = ResourceManager.getConfig();
		// The config points at port 9 and is reloaded through Framework.loadConfig, so the office
		// update fails, as the toast shows.
		p.setPort(9);
		new ConfigDBHandler(RuntimeEnvironment.getApplication()).updateConfig(p);
		Framework.loadConfig(RuntimeEnvironment.getApplication());

		JobDetail d = open(App.launch(), 0);
		drawer(R.id.nav_finish_job_delivery);
		toast("Error updating job times.");
		answer("Is Job Complete?", false);
		idle();
		drawer(R.id.nav_job_details);
		assertEquals(arrived, ((TextView) d.findViewById(R.id.item_arrived)).getText().toString());
		// Time on site is the minutes from delstart to now, so arriving 25 minutes ago gives 25.
		// The office DELFINISH stays null.
		assertEquals("25", db.getJob("1501").getDel_tos());
		assertNull(office(1501, "DELFINISH"));
	}
}
