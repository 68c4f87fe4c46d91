/*
 * Drives the vehicle walkaround screen end to end under Robolectric, against the back-office
 * database that App reaches over JDBC. Places shadows Geocoder so that address lookups return
 * whatever at() stored last, and at() also sets the network provider's last known location.
 * launch() seeds the back office, registers the device, turns the walkaround on with a vehicle,
 * places the device and starts the app. The helpers tap views, answer dialogs, play the camera and
 * signature pad, and drain the main looper after each step so the screen's state can be asserted
 * straight away.
 */
package com.jaltavo.roadtrak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.material.navigation.NavigationView;
import com.jaltavo.handlers.DBManager;
import com.jaltavo.handlers.SQLiteHandler;
import com.jaltavo.support.App;
import com.jaltavo.tables.SettingsTable;
import com.jaltavo.tables.WalkaroundChecklistItems;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/** The vehicle walkaround (jobs W1-W9). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WalkaroundTest.Places.class)
public class WalkaroundTest {

	/**
	 * The ANDROID_ID that launch() gives the device; the DRIVER and SETTINGS rows are keyed to it,
	 * and the declaration test expects it back as PDA_IMEI in the uploaded WALKAROUND row.
	 */
	static final String DEVICE = "a1b2c3d4e5";
	/**
	 * JUnit builds a new instance for each test, so each test gets its own application and local
	 * SQLite handle, which the tests read to see what the screen stored on the device.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	final SQLiteHandler db = new DBManager(app).sqlite();

	/** The device's geocoder: the addresses it gives for where the device is. */
	@Implements(Geocoder.class)
	public static class Places {
		/**
		 * Static so that the static at() can fill it. It is not cleared between tests, only by
		 * at(), and launch() always calls at().
		 */
		static final List<Address> found = new ArrayList<>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			// The coordinates and max are ignored, so the address depends only on the last at()
			// call; a copy is returned so that later changes to found do not reach a list the
			// screen already holds.
			return new ArrayList<>(found);
		}
	}

	/** FileProvider keeps its paths in a static cache, which would point into an earlier test's files. */
	@Before
	public void forgetFileProviderPaths() {
		ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
	}

	static void at(double lat, double lon, String address) {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
		Address a = new Address(Locale.UK);
		a.setAddressLine(0, address);
		Places.found.clear();
		Places.found.add(a);
	}

	/** A registered device with the walkaround setting on, its back office holding the checklist, drivers and vehicles. */
	Walkaround launch(boolean mysql, String vehicle) {
		// Every test starts from empty back-office tables and a WALKID sequence restarted at 1.
		App.backOffice();
		// Items 1 and 3 default to BLANK and item 2 to PASS, so the list shows blank, Pass, blank,
		// and Complete is refused until items 1 and 3 have answers.
		App.exec("INSERT INTO roadtrak_fdb.CHECKLIST (ITEMID, ITEMNAME, DEFAULTVALUE) VALUES (1, 'Tyres', 'BLANK'), (2, 'Lights', 'PASS'), (3, 'Mirrors', 'BLANK')");
		// Only the second driver carries this device's id, so the screen should choose that driver
		// by default.
		App.exec("INSERT INTO DRIVER (DRIVERNAME, IMEI) VALUES ('Ann Other', 'f00'), ('Bob Driver', ?)", DEVICE);
		// The defaults-panel test selects vehicle spinner positions 1 and 2 and expects these two
		// registrations, in this order.
		App.exec("INSERT INTO VEHICLE (RESOURCEID, VEHICLEREG) VALUES (1, 'AB12 CDE'), (2, 'XY34 ZZZ')");
		App.exec("INSERT INTO SETTINGS (IMEI, WALKAROUND) VALUES (?, 1)", DEVICE);
		// false points the device at the query engine on ENGINE_PORT; true adds MySQL connection
		// details, which only the defaults-panel test uses.
		App.registered(mysql);
		// registered() does not set ANDROID_ID, so it is set here to the id the DRIVER and
		// SETTINGS rows above carry.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
		// The vehicle is stored in the local settings, not in the back office. The empty vehicle
		// passed by the defaults-panel test is what that test expects to open rlDefauls.
		SettingsTable s = db.getSettings();
		s.setWalkaround(true);
		s.setVehicle(vehicle);
		db.updateSettings(s);
		// Must run before relaunch(), because the first test expects the address on
		// tvLocationCheck as soon as the screen is ready.
		at(52.4, -1.5, "1 High Street, Coventry");
		return relaunch();
	}

	Walkaround relaunch() {
		Walkaround w = (Walkaround) App.launch();
		// The screen fills itself asynchronously. It counts as ready when either the driver name
		// is filled on the home panel or the defaults panel is visible, depending on which branch
		// the settings led to.
		App.waitFor(() -> text(w, R.id.tvDriverName).length() > 0 || shown(w, R.id.rlDefauls));
		return w;
	}

	static String text(Walkaround w, int id) {
		return ((TextView) w.findViewById(id)).getText().toString();
	}

	static boolean shown(Walkaround w, int id) {
		return w.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static void tap(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(Walkaround w, int id) {
		tap(w.findViewById(id));
	}

	/** Row i of the checklist (the last is "Complete"). */
	static View row(Walkaround w, int i) {
		// Item rows sit at odd child indices, 2*i+1, so item 0 is child 1 and item 2 is child 5.
		// Any negative i picks the last child, the Complete row.
		LinearLayout rows = w.findViewById(R.id.rlCustomChecks);
		return rows.getChildAt(i < 0 ? rows.getChildCount() - 1 : 2 * i + 1);
	}

	static String rowValue(Walkaround w, int i) {
		// Child 0 of an item row holds the item's name and child 1 its shown answer.
		return ((TextView) ((LinearLayout) row(w, i)).getChildAt(1)).getText().toString();
	}

	/** Presses a button of the dialog on show (button1 confirms, button2 cancels) and returns its title. */
	static String answer(int button) {
		Dialog d = ShadowDialog.getLatestDialog();
		// The title is read before the tap, while this dialog is still the latest one.
		String title = ((TextView) d.findViewById(android.R.id.title)).getText().toString();
		tap(d.findViewById(button));
		return title;
	}

	/** The camera app: writes a photo to the file it was given and returns OK, or is cancelled. */
	void camera(Walkaround w, int result) throws Exception {
		// Takes the pending capture request off the activity's queue, so each call uses up one
		// camera start; with none pending, shot is null and the call throws.
		ShadowActivity.IntentForResult shot = shadowOf(w).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A small solid JPEG is encoded every time but written only for RESULT_OK, so a cancelled
		// shot leaves the output file untouched.
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		b.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		if (result == Activity.RESULT_OK) {
			// Writes through the content resolver to the FileProvider uri that the screen put in
			// EXTRA_OUTPUT; this is why the provider's path cache is reset before each test.
			try (OutputStream o = app.getContentResolver().openOutputStream(out)) {
				o.write(jpeg.toByteArray());
			}
		}
		// The result intent is null, because a capture that was given EXTRA_OUTPUT delivers the
		// photo only through the file.
		shadowOf(w).receiveResult(shot.intent, result, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The driver signs the pad with one stroke. */
	static void sign(Walkaround w) {
		View pad = ((ViewGroup) w.findViewById(R.id.scratchPad)).getChildAt(0);
		// Three points make one stroke: down at the first, move at the middle and up at the last,
		// with event times 0, 10 and 20 ms.
		float[][] stroke = {{20, 20}, {60, 40}, {120, 90}};
		for (int i = 0; i < stroke.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == stroke.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pad.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, stroke[i][0], stroke[i][1], 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void startsWithThisDevicesDriverTheSettingsVehicleAndTheBackOfficeChecklist() {
		Walkaround w = launch(false, "XY34 ZZZ");
		assertEquals("Bob Driver", text(w, R.id.tvDriverName));
		assertEquals("XY34 ZZZ", text(w, R.id.tvVehicleReg));
		assertEquals("1 High Street, Coventry", text(w, R.id.tvLocationCheck));
		// Starting the screen has already created one local walkaround record, with id 1.
		assertEquals(1, db.getAllWalkaround().get(0).getWalkid());
		tap(w, R.id.llChecklist);
		assertTrue(shown(w, R.id.rlCustomChecks));
		assertEquals("Tyres", ((TextView) ((LinearLayout) row(w, 0)).getChildAt(0)).getText().toString());
		// Tyres defaults to BLANK and shows empty; Lights defaults to PASS and shows Pass.
		assertEquals("", rowValue(w, 0));
		assertEquals("Pass", rowValue(w, 1));
		assertEquals("Mirrors", ((TextView) ((LinearLayout) row(w, 2)).getChildAt(0)).getText().toString());
		// Opened again, the device carries on with its walkaround.
		w = relaunch();
		// relaunch() must reuse the stored record rather than add a second one.
		assertEquals(1, db.getAllWalkaround().size());
		assertEquals(1, db.getAllWalkaround().get(0).getWalkid());
	}

	@Test
	public void driverAndVehicleArePickedOnTheDefaultsPanel() {
		// mysql is true and the vehicle is empty: the panel appears, and nothing is stored locally
		// until Submit.
		Walkaround w = launch(true, "");
		assertTrue(shown(w, R.id.rlDefauls));
		assertEquals(0, db.getAllWalkaround().size());
		// The driver spinner holds row maps keyed NAME and preselects the DRIVER row that carries
		// this device's id.
		assertEquals("{NAME=Bob Driver}", ((Spinner) w.findViewById(R.id.sDriver)).getSelectedItem().toString());
		((Spinner) w.findViewById(R.id.sVehicle)).setSelection(1);
		// Position 1 of the vehicle spinner is the first VEHICLE row.
		tap(w, R.id.btnSubmit);
		// Submit completes in the background; waiting for the registration to appear means the
		// home panel has been refilled.
		App.waitFor(() -> text(w, R.id.tvVehicleReg).length() > 0);
		assertTrue(shown(w, R.id.rlHome));
		assertEquals("AB12 CDE", text(w, R.id.tvVehicleReg));
		assertEquals("Bob Driver", text(w, R.id.tvDriverName));
		// The driver changes his mind: the same walkaround takes the other vehicle and driver.
		tap(w, R.id.llVehicle);
		assertTrue(shown(w, R.id.rlDefauls));
		((Spinner) w.findViewById(R.id.sVehicle)).setSelection(2);
		((Spinner) w.findViewById(R.id.sDriver)).setSelection(1);
		tap(w, R.id.btnSubmit);
		// This waits for the new registration, because the old one is already non-empty and would
		// pass a plain length check.
		App.waitFor(() -> text(w, R.id.tvVehicleReg).equals("XY34 ZZZ"));
		assertEquals("Ann Other", text(w, R.id.tvDriverName));
		// The change updates the walkaround in place: there is still one record with id 1, now
		// holding the other driver.
		assertEquals(1, db.getAllWalkaround().size());
		assertEquals(1, db.getAllWalkaround().get(0).getWalkid());
		assertEquals("Ann Other", db.getAllWalkaround().get(0).getDriver_name());
	}

	@Test
	public void odometerIsEnteredAndStored() {
		Walkaround w = launch(false, "XY34 ZZZ");
		tap(w, R.id.llOdo);
		((EditText) ShadowDialog.getLatestDialog().findViewById(android.R.id.edit)).setText("123456");
		// button1 confirms the odometer dialog, and the returned title shows which dialog was
		// answered.
		assertEquals("Enter Odometer Value", answer(android.R.id.button1));
		assertEquals("123456", text(w, R.id.tvOdoVal));
		tap(w, R.id.llOdo);
		((EditText) ShadowDialog.getLatestDialog().findViewById(android.R.id.edit)).setText("999");
		// button2 cancels, so 999 is neither shown nor stored.
		answer(android.R.id.button2);
		assertEquals("123456", text(w, R.id.tvOdoVal));
		assertEquals("123456", db.getAllWalkaround().get(0).getOdometer());
	}

	@Test
	public void locationIsReadFromTheNetworkFixAndGeocoded() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With GPS off, starting the screen asks to enable it. The negative button declines, and
		// the test carries on with the network fix.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Walkaround w = launch(false, "XY34 ZZZ");
		assertEquals("Your GPS seems to be disabled, do you want to enable it?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// This moves both the fix and the geocoder's answer, so the tap on llLocation must read
		// them again rather than reuse the first address.
		at(51.5, -0.12, "10 Downing Street, London");
		tap(w, R.id.llLocation);
		assertEquals("10 Downing Street, London", text(w, R.id.tvLocationCheck));
	}

	@Test
	public void vehiclePhotosAreTakenWithTheCamera() throws Exception {
		Walkaround w = launch(false, "XY34 ZZZ");
		// An item's photo first: the vehicle photos after it are not the item's.
		mark(w, 0, R.id.btnPass);
		// mark() leaves item 0's panel open, so this photo belongs to Tyres; the final assertion
		// on the first stored checklist item checks that.
		tap(w, R.id.btnItemPhoto);
		camera(w, Activity.RESULT_OK);
		// The drawer's home entry returns to the panel that holds llPhotos.
		drawer(w, R.id.nav_home);
		tap(w, R.id.llPhotos);
		camera(w, Activity.RESULT_OK);
		tap(w, R.id.llPhotos);
		// A cancelled shot neither counts nor leaves a file. Three attempts give two photos,
		// WALK1_1 and WALK1_2, and the item photo stays in the local checklist item, outside this
		// directory.
		camera(w, Activity.RESULT_CANCELED);
		tap(w, R.id.llPhotos);
		camera(w, Activity.RESULT_OK);
		assertEquals("2", text(w, R.id.tvPhotosTaken));
		File dir = new File(app.getExternalFilesDir(null), "RoadtrakMobile");
		assertEquals(Arrays.asList("WALK1_1.JPG", "WALK1_2.JPG"), Arrays.stream(dir.list()).sorted().collect(Collectors.toList()));
		assertTrue(BitmapFactory.decodeFile(new File(dir, "WALK1_2.JPG").getPath()) != null);
		assertTrue(db.getAllChecklistItems().get(0).getItemImage().length > 0);
	}

	static String notes(Walkaround w) {
		return text(w, R.id.etComments);
	}

	static void write(Walkaround w, String notes) {
		((EditText) w.findViewById(R.id.etComments)).setText(notes);
	}

	@Test
	public void checklistIsAnsweredItemByItem() throws Exception {
		Walkaround w = launch(false, "XY34 ZZZ");
		tap(w, R.id.llChecklist);
		// Tapping a row opens the item panel, titled with the item's position out of the three
		// items.
		tap(row(w, 0));
		assertTrue(shown(w, R.id.rlChecklistOption));
		assertEquals("(1/3) Tyres", text(w, R.id.tvCheckItem));
		// Fail asks whether the defect can be rectified. Answering No (button2) keeps it a plain
		// fail, so moving on does not demand repair notes.
		tap(w, R.id.btnFail);
		assertEquals("Can this be rectified?", answer(android.R.id.button2));
		assertEquals("Fail (SELECTED)", text(w, R.id.btnFail));
		write(w, "Tread worn");
		tap(w, R.id.btnItemPhoto);
		camera(w, Activity.RESULT_OK);
		tap(w, R.id.btnNext);
		assertEquals("(2/3) Lights", text(w, R.id.tvCheckItem));
		// Lights comes up with Pass selected from its PASS default; choosing Advisory deselects
		// Pass.
		assertEquals("Pass (SELECTED)", text(w, R.id.btnPass));
		tap(w, R.id.btnAdvisory);
		assertEquals("Advisory (SELECTED)", text(w, R.id.btnAdvisory));
		assertEquals("Pass", text(w, R.id.btnPass));
		tap(w, R.id.btnPrevious);
		assertEquals("(1/3) Tyres", text(w, R.id.tvCheckItem));
		// The note written for Tyres is back, so notes are kept per item when stepping between
		// items.
		assertEquals("Tread worn", notes(w));
		// Two taps step from Tyres to Lights and then to Mirrors.
		tap(w, R.id.btnNext);
		tap(w, R.id.btnNext);
		assertEquals("(3/3) Mirrors", text(w, R.id.tvCheckItem));
		// On the last item the next button reads Complete.
		assertEquals("Complete", text(w, R.id.btnNext));
		// Answering Yes (button1) makes the fail a defect repair, and the screen asks at once for
		// comments.
		tap(w, R.id.btnFail);
		answer(android.R.id.button1);
		assertEquals("Please enter comments", toast());
		// A repair needs its notes before the driver moves on.
		tap(w, R.id.btnPrevious);
		// Leaving is refused, and the panel stays on item 3/3 until notes exist.
		assertEquals("Please Enter Notes for this defect repair", toast());
		assertEquals("(3/3) Mirrors", text(w, R.id.tvCheckItem));
		write(w, "Mirror glass replaced");
		// Going back to the list with the notes written is allowed.
		tap(w, R.id.btnGoBack);
		assertTrue(shown(w, R.id.rlCustomChecks));
		assertEquals("Fail", rowValue(w, 0));
		assertEquals("Advisory", rowValue(w, 1));
		assertEquals("Pass", rowValue(w, 2));
		// Local codes: the Tyres fail is stored as 0, the Lights advisory as 1, and the Mirrors
		// repaired fail as 3 with isDefect_repair set, although its row reads Pass.
		List<WalkaroundChecklistItems> stored = db.getAllChecklistItems();
		assertEquals("0", stored.get(0).getItemValue());
		assertEquals("Tread worn", stored.get(0).getItemNote());
		assertTrue(stored.get(0).getItemImage().length > 0);
		assertEquals("1", stored.get(1).getItemValue());
		assertEquals("3", stored.get(2).getItemValue());
		assertEquals("Mirror glass replaced", stored.get(2).getItemNote());
		assertTrue(stored.get(2).isDefect_repair());
	}

	/** Answers item i with the button given (Fail answered No). */
	static void mark(Walkaround w, int i, int button) {
		// Fail opens the rectify question, which is answered No so that no repair notes are
		// required.
		tap(w, R.id.llChecklist);
		tap(row(w, i));
		tap(w, button);
		if (button == R.id.btnFail) answer(android.R.id.button2);
	}

	@Test
	public void declarationIsSignedAndTheWalkaroundReachesTheBackOffice() throws Exception {
		Walkaround w = launch(false, "XY34 ZZZ");
		// The odometer is entered first so that it reaches ODOMETER in the upload.
		tap(w, R.id.llOdo);
		((EditText) ShadowDialog.getLatestDialog().findViewById(android.R.id.edit)).setText("84120");
		answer(android.R.id.button1);
		mark(w, 0, R.id.btnFail);
		write(w, "Tread worn");
		tap(w, R.id.btnItemPhoto);
		camera(w, Activity.RESULT_OK);
		tap(w, R.id.btnGoBack);
		// row(w, -1) is the Complete row.
		tap(row(w, -1));
		// Mirrors is still blank.
		assertEquals("Checklist Not complete", toast());
		assertTrue(shown(w, R.id.rlCustomChecks));
		// Answering Mirrors leaves no blank item, so Next on the last item then opens the
		// declaration.
		mark(w, 2, R.id.btnAdvisory);
		tap(w, R.id.btnItemPhoto);
		camera(w, Activity.RESULT_OK);
		write(w, "Nearside glass cracked but secure");
		tap(w, R.id.btnNext);
		assertTrue(shown(w, R.id.rlDecleration));
		// Submitting before any stroke on the pad is refused with a toast.
		tap(w, R.id.btnDecSubmit);
		assertEquals("Please enter a signature to complete", toast());
		sign(w);
		tap(w, R.id.btnDecSubmit);
		// The upload runs off the main thread; the screen finishes when it is done and asks for
		// the job list.
		App.waitFor(w::isFinishing);
		assertTrue(App.next(w) instanceof Roadtrak);

		Map<String, Object> walk = App.rows("SELECT * FROM roadtrak_fdb.WALKAROUND").get(0);
		// The uploaded row carries the odometer, the device id, one defect (the Tyres fail; the
		// advisory is not counted), the launch address and latitude, and the signature as bytes
		// that decode to an image.
		assertEquals(1, walk.get("WALKID"));
		assertEquals("XY34 ZZZ", walk.get("VEHICLEREG"));
		assertEquals("Bob Driver", walk.get("DRIVER_NAME"));
		assertEquals("84120", walk.get("ODOMETER"));
		assertEquals(DEVICE, walk.get("PDA_IMEI"));
		assertEquals(1, walk.get("DEFECTS"));
		assertEquals("1 High Street, Coventry", walk.get("FULLADDRESS"));
		assertEquals("52.4", walk.get("LATITUDE"));
		assertTrue(BitmapFactory.decodeByteArray((byte[]) walk.get("DSIG"), 0, ((byte[]) walk.get("DSIG")).length) != null);
		List<Map<String, Object>> items = App.rows("SELECT ITEMID, ITEMNAME, ITEMVALUE, ITEMCOMMENT FROM roadtrak_fdb.WALKITEMS WHERE WALKID = 1 ORDER BY ITEMID");
		assertEquals(3, items.size());
		// Answers are uploaded as the words FAIL, PASS and ADVISORY, not as the local numeric
		// codes.
		assertEquals("FAIL", items.get(0).get("ITEMVALUE"));
		assertEquals("Tread worn", items.get(0).get("ITEMCOMMENT"));
		assertEquals("PASS", items.get(1).get("ITEMVALUE"));
		assertEquals("Mirrors", items.get(2).get("ITEMNAME"));
		assertEquals("ADVISORY", items.get(2).get("ITEMVALUE"));
		assertEquals("Nearside glass cracked but secure", items.get(2).get("ITEMCOMMENT"));
		// Only items 1 and 3 have photos, and only they get WALKPHOTO rows.
		assertEquals(Arrays.asList(1, 3), App.rows("SELECT ITEMID FROM roadtrak_fdb.WALKPHOTO WHERE WALKID = 1 ORDER BY ITEMID")
				.stream().map(r -> r.get("ITEMID")).collect(Collectors.toList()));
		// A successful upload removes the local walkaround and its items.
		assertEquals(0, db.getAllWalkaround().size());
		assertEquals(0, db.getAllChecklistItems().size());
	}

	@Test
	public void completeShowsTheRepairThatStillNeedsNotes() {
		Walkaround w = launch(false, "XY34 ZZZ");
		mark(w, 0, R.id.btnFail);
		// Tapping Fail again and answering Yes turns Tyres into a defect repair without notes.
		tap(w, R.id.btnFail);
		answer(android.R.id.button1);
		tap(w, R.id.btnGoBack);
		mark(w, 2, R.id.btnPass);
		write(w, "Offside mirror arm loose");
		// Complete checks every item: it jumps back to Tyres, the repair without notes, with a
		// toast, and shows that item's own empty notes rather than the Mirrors text.
		tap(w, R.id.btnNext);
		assertEquals("Please Enter Notes for this defect repair", toast());
		assertEquals("(1/3) Tyres", text(w, R.id.tvCheckItem));
		assertEquals("", notes(w));
		write(w, "Tyre swapped for the spare");
		// Three taps step through Lights, Mirrors and then Complete, which now opens the
		// declaration.
		tap(w, R.id.btnNext);
		tap(w, R.id.btnNext);
		tap(w, R.id.btnNext);
		assertTrue(shown(w, R.id.rlDecleration));
		sign(w);
		tap(w, R.id.btnDecSubmit);
		App.waitFor(w::isFinishing);
		// Each item keeps its own note: Lights has none, and Mirrors keeps the note written before
		// the jump.
		assertEquals(Arrays.asList("Tyre swapped for the spare", "", "Offside mirror arm loose"),
				App.rows("SELECT ITEMCOMMENT FROM roadtrak_fdb.WALKITEMS ORDER BY ITEMID").stream()
						.map(r -> r.get("ITEMCOMMENT")).collect(Collectors.toList()));
	}

	/**
	 * Runs the menu item's action directly, as tapping the drawer entry would, then drains the
	 * looper so the panel change or activity start has happened.
	 */
	static void drawer(Activity a, int item) {
		((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void abandonedWalkaroundIsClearedAndTheJobListsDrawerStartsANewOne() {
		Walkaround w = launch(false, "XY34 ZZZ");
		// Abandoning clears the local walkaround, resets the answered item to empty and sends
		// nothing to the back office.
		mark(w, 0, R.id.btnPass);
		drawer(w, R.id.nav_abandon);
		App.waitFor(w::isFinishing);
		Activity list = App.next(w);
		assertTrue(list instanceof Roadtrak);
		assertEquals(0, db.getAllWalkaround().size());
		assertEquals("", db.getAllChecklistItems().get(0).getItemValue());
		assertEquals(0, App.rows("SELECT * FROM roadtrak_fdb.WALKAROUND").size());

		// The job list's drawer starts Walkaround again, and App.next builds it from that intent.
		drawer(list, R.id.nav_Walkaround);
		Walkaround again = (Walkaround) App.next(list);
		App.waitFor(() -> text(again, R.id.tvDriverName).length() > 0);
		// The new walkaround gets id 2, not the abandoned one's 1, and its checklist starts blank.
		assertEquals(2, db.getAllWalkaround().get(0).getWalkid());
		tap(again, R.id.llChecklist);
		assertEquals("", rowValue(again, 0));
	}

	@Test
	public void drawerEntriesAndBackStepThroughThePanels() {
		Walkaround w = launch(false, "XY34 ZZZ");
		drawer(w, R.id.nav_checklist);
		assertTrue(shown(w, R.id.rlCustomChecks));
		assertTrue(!shown(w, R.id.rlHome));
		tap(row(w, 0));
		// Back from an item panel returns to the checklist list.
		w.onBackPressed();
		assertTrue(shown(w, R.id.rlCustomChecks));
		assertTrue(!shown(w, R.id.rlChecklistOption));
		drawer(w, R.id.nav_home);
		assertTrue(shown(w, R.id.rlHome));
		mark(w, 0, R.id.btnPass);
		mark(w, 2, R.id.btnPass);
		// With Lights defaulting to Pass, passing items 1 and 3 completes the list, so Next on
		// Mirrors opens the declaration.
		tap(w, R.id.btnNext);
		assertTrue(shown(w, R.id.rlDecleration));
		// Back from the declaration goes home, and back on home does not finish the activity.
		w.onBackPressed();
		assertTrue(shown(w, R.id.rlHome));
		assertTrue(!shown(w, R.id.rlDecleration));
		w.onBackPressed();
		assertTrue(!w.isFinishing());
		// The photo entry keeps the activity open; the options entry finishes it and asks for
		// Options.
		drawer(w, R.id.nav_photo);
		assertTrue(!w.isFinishing());
		drawer(w, R.id.nav_options);
		assertTrue(w.isFinishing());
		assertTrue(App.next(w) instanceof Options);
	}

	@Test
	public void repairNotesWrittenOnTheLastItemLetTheChecklistComplete() {
		Walkaround w = launch(false, "XY34 ZZZ");
		mark(w, 0, R.id.btnPass);
		tap(w, R.id.btnNext);
		tap(w, R.id.btnNext);
		tap(w, R.id.btnFail);
		answer(android.R.id.button1);
		write(w, "Mirror glass replaced");
		// Next on the last item saves the notes to local SQLite before leaving, so Complete on the
		// list then accepts the repair.
		tap(w, R.id.btnNext);
		assertEquals("Mirror glass replaced", db.getAllChecklistItems().get(2).getItemNote());
		tap(w, R.id.btnGoBack);
		tap(row(w, -1));
		assertTrue(shown(w, R.id.rlDecleration));
	}
}
