/*
 * Robolectric tests of the job detail screen. Each test seeds back-office JOB rows with job(),
 * registers the device on the MySQL or engine path, sets SettingsTable flags and taps Get Jobs on
 * the list. It then opens one job, drives its buttons, dialogs and drawer menu, and checks both
 * the views held by ResourceManager and the job in the local SQLite store. NavigateTest and
 * PrintJobTest reuse the static helpers, so backOffice must run before job(), and jobList before
 * App.open. Dialogs are always reached through ShadowDialog.getLatestDialog, so each answer acts
 * on the last dialog shown.
 */
package com.jaltavo.roadtrak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltavo.handlers.DBManager;
import com.jaltavo.handlers.SQLiteHandler;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.support.App;
import com.jaltavo.tables.JobsTable;
import com.jaltavo.tables.SettingsTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

/** The job screen's own jobs (J11-J15, J17, J18, J20), reached from a tap on the job list. */
@RunWith(RobolectricTestRunner.class)
public class JobScreenTest {

	/**
	 * The platform ids of a dialog's positive and negative buttons, passed to answer() to choose
	 * which one is clicked.
	 */
	static final int OK = android.R.id.button1, CANCEL = android.R.id.button2;

	@Before
	public void setUp() {
		// Runs before every test, so each test starts with no jobs from an earlier one and seeds
		// its own.
		backOffice();
	}

	/** An empty back office, and this device's id. */
	static void backOffice() {
		App.backOffice();
		// "dev1" is the same value job() writes to IMEI, which is what ties those rows to this
		// device.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
	}

	/** A back-office job released to this device, with the given extra columns. */
	static void job(int id, String columns, Object... values) {
		// The extra column names must begin with ", ", and one "?" is added for each value. For
		// example, job(41, ", UNIT, QTY", "Bin", 3) inserts columns ID, START, IMEI, PDASTATUS,
		// NAME, UNIT, QTY with values 41, NOW(), 'dev1', 'R', 'Customer 41', ?, ?. With "" and no
		// values, only the five fixed columns are written. The number of names and values must
		// match, or the insert fails.
		App.exec("INSERT INTO JOB (ID, START, IMEI, PDASTATUS, NAME" + columns + ") VALUES (" + id
				+ ", NOW(), 'dev1', 'R', 'Customer " + id + "'" + ", ?".repeat(values.length) + ")", values);
	}

	/** Registers the device with the given settings, starts the app and gets the released jobs. */
	static Activity jobList(boolean mysql, Consumer<SettingsTable> settings) {
		App.registered(mysql);
		// Settings are read, changed by the caller and written back before App.launch, so the app
		// starts with them in place.
		SQLiteHandler db = new DBManager(RuntimeEnvironment.getApplication()).sqlite();
		SettingsTable s = db.getSettings();
		settings.accept(s);
		db.updateSettings(s);
		Activity list = App.launch();
		// The back-office count is taken before Get Jobs is clicked. The wait below only ends when
		// the app holds exactly that many jobs, so every JOB row a test seeds must be one this
		// device will receive.
		int count = ((Number) App.value("SELECT COUNT(*) FROM JOB")).intValue();
		list.findViewById(R.id.btnGetJobs).performClick();
		App.waitFor(() -> ResourceManager.getJobList() != null && ResourceManager.getJobList().size() == count);
		return list;
	}

	/** Leaves the job screen through "save and go back?" and opens another job from the list. */
	static JobDetail goBackAndOpen(JobDetail screen, int jobno) {
		// The order matters. The back press raises "save and go back?", and OK saves and finishes
		// the screen. Only then does App.next find the list it started, from which jobno is
		// opened.
		screen.onBackPressed();
		answer(null, OK);
		return (JobDetail) App.open(App.next(screen), jobno);
	}

	static JobsTable stored(int jobno) {
		// Reads from the local store rather than the screen, keyed by the job number as text, so a
		// test can check what was saved.
		return ResourceManager.getDb().sqlite().getJob(String.valueOf(jobno));
	}

	static String title() {
		// Trimmed so that spacing around the dialog title does not affect the comparisons.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.title)).getText().toString().trim();
	}

	/** Types text (when not null) into the shown dialog and presses its button. */
	static void answer(String text, int button) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a dialog that has an android.R.id.edit field can be given text; for other dialogs
		// pass null.
		if (text != null) ((EditText) d.findViewById(android.R.id.edit)).setText(text);
		d.findViewById(button).performClick();
	}

	static void menu(int id) {
		// Runs the drawer item's action as if it were tapped, without opening the drawer.
		ResourceManager.getNavigationView().getMenu().performIdentifierAction(id, 0);
	}

	/**
	 * Job 42 already has a TURNAROUND row for dev1 before the jobs are fetched, and job 41 has
	 * none, so one test covers both a first request and a repeated one.
	 */
	@Test
	public void turnaroundRequestIsSentOnceThenTheCompletedJobLeavesForTheList() {
		job(41, "");
		job(42, "");
		App.exec("INSERT INTO TURNAROUND (ID, IMEI) VALUES (42, 'dev1')");
		// On the MySQL path with the turnaround setting on, the button is visible; the quantity
		// test shows it hidden on the engine path.
		Activity list = jobList(true, s -> s.setTurnaround(true));
		JobDetail screen = (JobDetail) App.open(list, 41);
		assertEquals(View.VISIBLE, ResourceManager.getBtnTurnaround().getVisibility());
		ResourceManager.getBtnTurnaround().performClick();
		assertEquals("Is Job Complete?", title());
		answer(null, OK);
		String sent = "Turnaround request send. Please click Get Jobs to retrieve duplicated Job";
		// The screen's finishing and the toast are awaited together because the request completes
		// after the click returns.
		App.waitFor(() -> screen.isFinishing() && sent.equals(ShadowToast.getTextOfLatestToast()));
		Intent back = shadowOf(screen).getNextStartedActivity();
		assertEquals(Roadtrak.class.getName(), back.getComponent().getClassName());
		// The list is restarted with the Turnaround extra; RoadtrakTest shows that this extra
		// makes the list sync.
		assertTrue(back.getBooleanExtra("Turnaround", false));
		assertEquals("dev1", App.value("SELECT IMEI FROM TURNAROUND WHERE ID = 41"));
		// After the request, job 41 is stored locally with complete "L" and pdastatus "T".
		assertEquals("L", stored(41).getComplete());
		assertEquals("T", stored(41).getPdastatus());

		// Job 42 was asked for already: the user is told, and no second row is made.
		JobDetail again = (JobDetail) App.open(App.launch(), 42);
		// Job 42 is opened from a newly launched list. Confirming gives the "already send" toast,
		// and the count below stays at one row.
		ResourceManager.getBtnTurnaround().performClick();
		answer(null, OK);
		App.waitFor(() -> again.isFinishing() && "Request already send".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1L, ((Number) App.value("SELECT COUNT(*) FROM TURNAROUND WHERE ID = 42")).longValue());
	}

	@Test
	public void turnaroundOfAJobNotDoneUnderVehicleAllocationSaysWhatIsMissingAndStays() {
		job(41, "");
		JobDetail screen = (JobDetail) App.open(jobList(true, s -> {
			s.setTurnaround(true);
			s.setVehicle_alloc(true);
		}), 41);
		// With vehicle allocation on, job 41 has no captured times or photo.
		ResourceManager.getBtnTurnaround().performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		answer(null, OK);
		// OK still closes the dialog and sends the request, but two more toasts name what is
		// lacking. The screen stays open and the job's complete value stays "B".
		assertFalse(ask.isShowing());
		App.waitFor(() -> ShadowToast.showedToast("Turnaround request send. Please click Get Jobs to retrieve duplicated Job"));
		assertTrue(ShadowToast.showedToast("Job times not captured"));
		assertTrue(ShadowToast.showedToast("you have not captured a photo."));
		assertFalse(screen.isFinishing());
		assertEquals("B", stored(41).getComplete());
	}

	@Test
	public void quantityDialogStoresWhatWasTypedOnConfirmAndNothingOnCancel() {
		// Job 41 comes with unit Bin, quantity 3 and driver Ann. It is fetched on the engine path,
		// where the turnaround and change-driver buttons stay hidden.
		job(41, ", UNIT, QTY, DRIVER", "Bin", 3, "Ann");
		App.open(jobList(false, s -> s.setTurnaround(true)), 41);
		// The turnaround request needs MySQL; overrides need their setting.
		assertEquals(View.GONE, ResourceManager.getBtnTurnaround().getVisibility());
		assertEquals(View.GONE, ResourceManager.getBtnChangeDriver().getVisibility());
		assertEquals("3", ResourceManager.getItem_qty().getText().toString());
		assertEquals("Change Qty", ResourceManager.getBtnChangeQty().getText().toString());
		ResourceManager.getBtnChangeQty().performClick();
		assertEquals("Enter Qty", title());
		// "7" is typed and confirmed, so it is both stored and shown.
		answer("7", OK);
		assertEquals("7", stored(41).getQty());
		assertEquals("7", ResourceManager.getItem_qty().getText().toString());
		ResourceManager.getBtnChangeQty().performClick();
		// "9" is typed and then cancelled, so the dialog closes and the stored and shown quantity
		// stay "7".
		answer("9", CANCEL);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("7", stored(41).getQty());
		assertEquals("7", ResourceManager.getItem_qty().getText().toString());
	}

	@Test
	public void weighbridgeTicketAndWeightUnderVehicleAllocation() {
		// Job 51 has a weight and a manual ticket, job 52 only a weight, and job 53 the unit Load.
		// Each exercises a different branch of the change-quantity button.
		job(51, ", UNIT, WEIGHT, MANTICKET", "Tonne", 1.5, "MW-77");
		job(52, ", UNIT, WEIGHT", "Tonne", 1.5);
		job(53, ", UNIT", "Load");
		Activity list = jobList(true, s -> {
			s.setVehicle_alloc(true);
			s.setEdit_weight(true);
		});
		JobDetail screen = (JobDetail) App.open(list, 51);
		// A weight that came with a manual ticket (from Midweigh) is not changed here.
		Dialog shown = ShadowDialog.getLatestDialog();
		// For job 51 the tap only shows a toast. assertSame checks that no new dialog was opened.
		ResourceManager.getBtnChangeQty().performClick();
		assertEquals("Job Weight retrieved from Midweigh", ShadowToast.getTextOfLatestToast());
		assertSame(shown, ShadowDialog.getLatestDialog());
		assertEquals(View.VISIBLE, ResourceManager.getTrWeighbridge().getVisibility());
		ResourceManager.getBtnChangeWeighbridge().performClick();
		assertEquals("Enter Weighbridge", title());
		answer("WB-1001", OK);
		// The weighbridge ticket typed in is stored as the job's weightticket and shown in its
		// field. The cancelled "WB-9" after it is dropped.
		assertEquals("WB-1001", stored(51).getWeightticket());
		assertEquals("WB-1001", ResourceManager.getItem_weighbridge().getText().toString());
		ResourceManager.getBtnChangeWeighbridge().performClick();
		answer("WB-9", CANCEL);
		assertEquals("WB-1001", stored(51).getWeightticket());

		// goBackAndOpen saves job 51 and opens job 52. There the quantity row turns into a weight
		// row whose dialog writes the job's weight.
		screen = goBackAndOpen(screen, 52);
		assertEquals("Weight:", ResourceManager.getLblqty().getText().toString());
		assertEquals("Change Weight", ResourceManager.getBtnChangeQty().getText().toString());
		ResourceManager.getBtnChangeQty().performClick();
		assertEquals("Enter Weight", title());
		answer("2.5", OK);
		assertEquals("2.5", stored(52).getWeight());
		assertEquals("2.5", ResourceManager.getItem_qty().getText().toString());

		// A load is not weighed unless weigh_loads is on.
		goBackAndOpen(screen, 53);
		// With the unit "Load" and weigh_loads left off, the change button is gone.
		assertEquals(View.GONE, ResourceManager.getBtnChangeQty().getVisibility());
	}

	@Test
	public void driverAndVehicleOverridesAreStoredAndShown() {
		job(41, ", DRIVER, RESOURCENAME", "Ann", "AB12 CDE");
		// Engine path with change_driver_vehicle on, so the driver and vehicle buttons are shown.
		App.open(jobList(false, s -> s.setChange_driver_vehicle(true)), 41);
		assertEquals("Ann", ResourceManager.getItem_driver().getText().toString());
		assertEquals("AB12 CDE", ResourceManager.getItem_vehicle().getText().toString());
		ResourceManager.getBtnChangeDriver().performClick();
		assertEquals("Enter Driver Name", title());
		answer("Sam Hill", OK);
		ResourceManager.getBtnChangeVehicle().performClick();
		assertEquals("Enter Vehicle Reg", title());
		answer("YX70 ABC", OK);
		ResourceManager.getBtnChangeVehicle().performClick();
		answer("ZZ99 ZZZ", CANCEL);
		// The stored overrides are "Sam Hill" and "YX70 ABC". The cancelled "ZZ99 ZZZ" reached
		// neither the store nor the screen.
		assertEquals("Sam Hill", stored(41).getNewdriver());
		assertEquals("YX70 ABC", stored(41).getNewvehicle());
		assertEquals("Sam Hill", ResourceManager.getItem_driver().getText().toString());
		assertEquals("YX70 ABC", ResourceManager.getItem_vehicle().getText().toString());
	}

	@Test
	public void notesTicketsAndTimeOnSiteReachTheLocalStore() {
		job(41, "");
		App.open(jobList(true, s -> {
			s.setEdit_notes(true);
			s.setColdelsig(true);
			s.setMan_tos(true);
			s.setCustorderno(true);
		}), 41);
		// The drawer offers time on site, and only the current status's next step.
		Menu menu = ResourceManager.getNavigationView().getMenu();
		// Time on site is offered because man_tos is on.
		assertTrue(menu.findItem(R.id.nav_time_on_site) != null);
		assertTrue(menu.findItem(R.id.nav_on_route_collection) != null);
		assertNull(menu.findItem(R.id.nav_finish_job_collection));
		assertNull(menu.findItem(R.id.nav_signature));
		// With custorderno on, the customer order row is relabelled "Weighbridge Collect:".
		assertEquals("Weighbridge Collect:", ResourceManager.getLblCustOrder().getText().toString());
		ResourceManager.getItem_edit_notes().setText("Gate code 4411");
		ResourceManager.getItem_cust_order().setText("WC-12");
		ResourceManager.getItem_man_ticket().setText("WD-34");
		// Opens the time-on-site panel, whose fields are filled below.
		menu(R.id.nav_time_on_site);
		assertEquals(View.VISIBLE, ResourceManager.getSvTOS().getVisibility());
		// Within the allowance nothing is charged.
		ResourceManager.getItem_tos().setText("50");
		// 50 minutes on site against 60 allowed gives no overtime, so the first save stores a
		// total of "0.0".
		ResourceManager.getItem_allowed_time().setText("60");
		ResourceManager.getItem_unit_cost().setText("2");
		menu(R.id.nav_save);
		assertEquals("0.0", stored(41).getTimetots());
		ResourceManager.getItem_tos().setText("90");
		// Spinner position 1 is stored as the unit "Hours".
		ResourceManager.getItem_unit().setSelection(1);
		// Traced: 90 on site minus 60 allowed is 30. Times a unit cost of 2 that makes 60 net,
		// plus VAT of 12 (one fifth), for a total of 72.0, as asserted below.
		menu(R.id.nav_save);
		JobsTable job = stored(41);
		assertEquals("Gate code 4411", job.getGen_note());
		assertEquals("WC-12", job.getCustticket());
		assertEquals("WD-34", job.getManticket());
		assertEquals("90", job.getPda_tos());
		assertEquals(60, job.getTimeallow());
		assertEquals("2", job.getTimeprice());
		assertEquals("Hours", job.getTimeunit());
		assertEquals("12.0", job.getTimevat());
		assertEquals("72.0", job.getTimetots());
		// After saving, the job details panel is shown again in place of the time-on-site panel.
		assertEquals(View.VISIBLE, ResourceManager.getSvjobDetails().getVisibility());
		// A cost in pounds and pence: 30 * 2.50 = 75 plus VAT.
		ResourceManager.getItem_unit_cost().setText("2.50");
		menu(R.id.nav_save);
		// 75 plus 15 VAT (one fifth, as above) gives 90.0, so pence in the cost are kept.
		assertEquals("90.0", stored(41).getTimetots());
	}

	@Test
	public void what3wordsOpensTheAppWhenInstalledOtherwiseTheWebsite() {
		// The collection and delivery three-word addresses come from the D_W3W and S_W3W columns.
		job(41, ", D_W3W, S_W3W", "index.home.raft", "filled.count.soap");
		JobDetail screen = (JobDetail) App.open(jobList(false, s -> { }), 41);
		assertEquals("index.home.raft", ResourceManager.getItem_colw3w().getText().toString());
		ResourceManager.getItem_colw3w().performClick();
		// With no app for them installed, a tap views the website address built from the three
		// words.
		assertEquals("https://what3words.com/index.home.raft", shadowOf(screen).getNextStartedActivity().getDataString());
		PackageInfo w3w = new PackageInfo();
		w3w.packageName = "com.what3words.android";
		// Once the shadow package manager lists this package, the delivery tap uses the app's own
		// URI scheme instead.
		shadowOf(screen.getPackageManager()).installPackage(w3w);
		ResourceManager.getItem_delw3w().performClick();
		Intent app = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, app.getAction());
		assertEquals("what3words://?threewords=filled.count.soap", app.getDataString());
	}

	@Test
	public void phoneNumbersAndEmailsCallAndMail() {
		job(41, ", D_PHONE, D_MOBILE, D_EMAIL, S_PHONE, S_EMAIL", "01132 496000", "07700 900123",
				"yard@acme.example", "01904 555777", "site@york.example");
		// A phone in the UK, where the numbers are written without the country code.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("gb");
		// Each tap below returns the tel: or mailto: URI of the field's first link. The spaces in
		// the stored numbers are absent from the URIs.
		JobDetail screen = (JobDetail) App.open(jobList(true, s -> { }), 41);
		assertEquals("tel:01132496000", tap(screen, ResourceManager.getItem_coll_phone(), 0));
		assertEquals("tel:07700900123", tap(screen, ResourceManager.getItem_coll_mob(), 0));
		assertEquals("mailto:yard@acme.example", tap(screen, ResourceManager.getItem_coll_email(), 0));
		assertEquals("tel:01904555777", tap(screen, ResourceManager.getItem_del_phone(), 0));
		assertEquals("mailto:site@york.example", tap(screen, ResourceManager.getItem_del_email(), 0));
	}

	/** Taps the field's link number n and returns the address the started intent views. */
	static String tap(Activity screen, TextView field, int n) {
		// The field's text must be Spanned with URLSpans (that is, auto-linked), or the cast
		// fails. n indexes the spans in the order getSpans returns them.
		URLSpan[] links = ((Spanned) field.getText()).getSpans(0, field.length(), URLSpan.class);
		// Clicking a URLSpan starts an ACTION_VIEW intent for its URL, which
		// getNextStartedActivity then takes off the shadow's queue.
		links[n].onClick(field);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void saveKeepsTheEditsAndGoBackAsksFirst() {
		job(41, "");
		job(42, "");
		JobDetail screen = (JobDetail) App.open(jobList(false, s -> s.setEdit_notes(true)), 41);
		// The photos panel replaces the job details, which come back when that panel's go-back
		// button is pressed.
		menu(R.id.nav_photos);
		assertEquals(View.GONE, ResourceManager.getSvjobDetails().getVisibility());
		ResourceManager.getItem_edit_notes().setText("Side gate");
		ResourceManager.getBtnPhotosGoBack().performClick();
		assertEquals(View.VISIBLE, ResourceManager.getSvjobDetails().getVisibility());
		// Leaving the photos panel also saves the notes typed while it was open.
		assertEquals("Side gate", stored(41).getGen_note());
		ResourceManager.getItem_edit_notes().setText("Back gate");
		menu(R.id.nav_save);
		assertEquals("Back gate", stored(41).getGen_note());
		ResourceManager.getItem_edit_notes().setText("Front gate");
		// The back press asks first. CANCEL keeps the screen open and starts nothing, and "Front
		// gate" is not yet stored.
		screen.onBackPressed();
		assertEquals("save and go back?", title());
		answer(null, CANCEL);
		assertFalse(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());
		// The drawer's go-back asks the same question. OK saves "Front gate", finishes the screen
		// and returns to the list, which holds both jobs again.
		menu(R.id.nav_go_back);
		answer(null, OK);
		assertTrue(screen.isFinishing());
		assertEquals("Front gate", stored(41).getGen_note());
		Activity list = App.next(screen);
		assertTrue(list instanceof Roadtrak);
		assertEquals(2, ResourceManager.getJobList().size());
	}
}
