/*
 * Robolectric tests for the settings screen (Options), opened from the Roadtrak job list's drawer
 * and driven through its navigation menu items. They check the form widgets reached through
 * ResourceManager, the device's SQLite store, the saved config, rows on the server reached through
 * App.exec and App.value, and the uploads recorded by App.vendor(). Most scenarios run on both
 * back-office paths chosen by App.registered: the mysql path (true) and the query-engine path
 * (false). A list must be open before settingsFrom is called, and each test's server seeding
 * happens before that call.
 */
package com.jaltavo.roadtrak;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.database.DatabaseUtils;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jaltavo.configuration.ConfigDBHandler;
import com.jaltavo.handlers.DBManager;
import com.jaltavo.handlers.SQLiteHandler;
import com.jaltavo.init.HelperProgressDialog;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.stubs.VendorHost;
import com.jaltavo.support.App;
import com.jaltavo.tables.AddItemTable;
import com.jaltavo.tables.CompanyTable;
import com.jaltavo.tables.DriversTable;
import com.jaltavo.tables.JobsTable;
import com.jaltavo.tables.ParamsTable;
import com.jaltavo.tables.SettingsTable;
import com.jaltavo.tables.VehicleTable;
import com.jaltavo.tables.WalkaroundChecklistItems;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/** The settings screen (Options): its form, drawer jobs and Back, on both back-office paths. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Device id set in setUp; it is also the IMEI of server SETTINGS and DRIVER rows, the expected
	 * UID field text and part of each upload name.
	 */
	private static final String DEVICE = "f00dfeed12345678";
	/**
	 * Six bytes stored as SETUP.LOGO; the mysql path must bring back exactly these bytes, while
	 * the query-engine path leaves the logo null.
	 */
	private static final byte[] LOGO = {(byte) 0x89, 'P', 'N', 'G', 1, 2};
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Device-side store that the screen reads and writes; tests seed it before opening settings
	 * and check it afterwards.
	 */
	private final SQLiteHandler local = new DBManager(context).sqlite();

	@Before
	public void setUp() {
		// Runs before every test, in this order: the back office is prepared first, then the
		// device id is set.
		App.backOffice();
		App.deviceId(DEVICE);
	}

	/** Opens settings from the job list's drawer and waits for the settings sync it starts. */
	private static Options settingsFrom(Roadtrak list) {
		// Taps the drawer item; App.next then takes the activity that the list started.
		menu(R.id.nav_Settings);
		Options options = (Options) App.next(list);
		// Opening settings starts a sync behind a progress dialog, so waiting here keeps
		// assertions from racing that sync.
		App.waitFor(() -> !HelperProgressDialog.isShowing());
		return options;
	}

	private static Options openSettings(boolean mysql) {
		App.registered(mysql);
		return settingsFrom((Roadtrak) App.launch());
	}

	private static void menu(int id) {
		// Fires the menu item as a tap would, with no flags, so the screen's own menu handling
		// runs.
		ResourceManager.getNavigationView().getMenu().performIdentifierAction(id, 0);
	}

	private static void assertBackOnTheList(Options options) {
		// Leaving settings must both finish Options and start Roadtrak explicitly, not just pop
		// back to the list.
		assertTrue(options.isFinishing());
		assertEquals(Roadtrak.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
	}

	private static VehicleTable vehicle(int id, String reg) {
		// Only the id, the name "Truck <id>" and the registration are set; the other eleven
		// strings are empty.
		return new VehicleTable(id, "", "Truck " + id, "", reg, "", "", "", "", "", "", "", "", "");
	}

	@Test
	public void openingSettingsFillsTheFormAndSyncsThisDevicesSettings() {
		local.addVehicle(vehicle(1, "AB12 CDE"));
		local.addVehicle(vehicle(2, "CD34 EFG"));
		SettingsTable settings = local.getSettings();
		// The saved vehicle and printer decide which spinner entry the form should preselect.
		settings.setVehicle("CD34 EFG");
		settings.setPrinter("66:77:88:99:AA:BB");
		local.updateSettings(settings);
		// Recent Android requires BLUETOOTH_CONNECT before bonded devices can be read, so the
		// grant comes before the adapter is set up.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		LinkedHashSet<BluetoothDevice> paired = new LinkedHashSet<>();
		// Two paired printers; the second address matches the saved printer, and the name uses the
		// address's first character.
		for (String address : new String[] {"00:11:22:33:44:55", "66:77:88:99:AA:BB"}) {
			BluetoothDevice printer = adapter.getRemoteDevice(address);
			shadowOf(printer).setName("Printer " + address.charAt(0));
			paired.add(printer);
		}
		shadowOf(adapter).setBondedDevices(paired);
		App.registered(true);
		Roadtrak list = (Roadtrak) App.launch();
		// The server row is added after the list launched, so the values the form shows must come
		// from it: EDIT_NOTES and MULTIITEM are 1, while TURNAROUND stays off.
		App.exec("INSERT INTO SETTINGS (IMEI, EDIT_NOTES, MULTIITEM) VALUES (?, 1, 1)", DEVICE);

		settingsFrom(list);

		assertEquals("http://localhost", ResourceManager.getItem_host().getText().toString());
		assertEquals("8088", ResourceManager.getItem_port().getText().toString());
		assertEquals(DEVICE, ResourceManager.getItem_UID().getText().toString());
		assertTrue(ResourceManager.getSw_edit_notes().isChecked());
		assertTrue(ResourceManager.getItem_multiitem().isChecked());
		assertFalse(ResourceManager.getItem_turnaround().isChecked());
		// Two paired printers give three entries, and two vehicles likewise give three, so each
		// spinner holds one entry beyond the real items.
		assertEquals(3, ResourceManager.getItem_printer().getCount());
		assertEquals("66:77:88:99:AA:BB", ResourceManager.getItem_printer().getSelectedItem());
		assertEquals(3, ResourceManager.getSpVehicle().getCount());
		assertEquals("CD34 EFG", ResourceManager.getSpVehicle().getSelectedItem());
		assertTrue(local.getSettings().isMultiitem());
		// The sync stamps LAST_INTERACT on this device's server row.
		assertNotNull(App.value("SELECT LAST_INTERACT FROM SETTINGS WHERE IMEI = ?", DEVICE));
	}

	@Test
	public void saveLooksUpCompanyUploadsScreenAndSettingsAndReturnsToListThroughMysql() {
		saveSettings(true);
		// On the mysql path, save writes the switches to the device's server SETTINGS row as 1.
		assertEquals(1, ((Number) App.value("SELECT EDIT_NOTES FROM SETTINGS WHERE IMEI = ?", DEVICE)).intValue());
		assertEquals(1, ((Number) App.value("SELECT TURNAROUND FROM SETTINGS WHERE IMEI = ?", DEVICE)).intValue());
	}

	@Test
	public void saveLooksUpCompanyUploadsScreenAndSettingsAndReturnsToListThroughQueryEngine() {
		saveSettings(false);
		// On the query-engine path, save leaves no SETTINGS row on the server at all.
		assertNull(App.value("SELECT IMEI FROM SETTINGS"));
	}

	private void saveSettings(boolean mysql) {
		// The company looked up at save time labels both uploads.
		App.exec("INSERT INTO SETUP (COMPANY) VALUES ('Acme Waste Ltd')");
		Options options = openSettings(mysql);
		// Baseline taken after opening, so exactly the two uploads made by save are counted.
		int before = App.vendor().getUploads().size();
		ResourceManager.getItem_host().setText("http://127.0.0.1");
		ResourceManager.getSw_edit_notes().setChecked(true);
		ResourceManager.getItem_turnaround().setChecked(true);

		menu(R.id.nav_save);
		// Save finishes asynchronously; the test waits for the screen to finish before checking
		// results.
		App.waitFor(options::isFinishing);

		assertBackOnTheList(options);
		assertEquals("http://127.0.0.1", new ConfigDBHandler(context).getConfig().getServer());
		assertTrue(local.getSettings().isEdit_notes());
		assertTrue(local.getSettings().isTurnaround());
		List<VendorHost.Upload> uploads = App.vendor().getUploads();
		assertEquals(before + 2, uploads.size());
		// Uploads come in a fixed order: the screen capture first, then the settings text.
		VendorHost.Upload screen = uploads.get(before), params = uploads.get(before + 1);
		assertTrue(screen.name.startsWith(DEVICE + "_") && screen.name.endsWith(".jpg"));
		// A JPEG starts with 0xFF, which confirms the capture is encoded as JPEG.
		assertEquals((byte) 0xFF, screen.data[0]);
		assertTrue(params.name.endsWith("_" + DEVICE + ".txt"));
		assertTrue(new String(params.data).contains("http://127.0.0.1"));
		assertEquals("Acme Waste Ltd", screen.company);
		assertEquals("Acme Waste Ltd", params.company);
	}

	@Test
	public void saveWithMysqlDownStillUploadsUnderUnknownCompanyAndReturnsToList() throws Exception {
		ParamsTable params = App.registered(true);
		// Port 0 binds a free port, and the socket closes when the try block ends, so the saved
		// mysql port has no listener and the company lookup fails.
		try (ServerSocket s = new ServerSocket(0)) {
			params.setMysql_port(String.valueOf(s.getLocalPort()));
		}
		new ConfigDBHandler(context).updateConfig(params);
		Options options = settingsFrom((Roadtrak) App.launch());
		int before = App.vendor().getUploads().size();

		menu(R.id.nav_save);
		App.waitFor(options::isFinishing);

		assertBackOnTheList(options);
		assertEquals(before + 2, App.vendor().getUploads().size());
		// When the lookup fails, uploads still go out, labelled with the company "Unknown".
		assertEquals("Unknown", App.vendor().getUploads().get(before).company);
	}

	@Test
	public void saveWithPortNotANumberShowsErrorAndSavesNothing() {
		Options options = openSettings(false);
		int before = App.vendor().getUploads().size();
		ResourceManager.getItem_host().setText("http://127.0.0.1");
		// "80a" does not parse as a number, so save stops: an error toast appears, host and port
		// keep their registered values, edit notes stays off and nothing is uploaded.
		ResourceManager.getItem_port().setText("80a");
		ResourceManager.getSw_edit_notes().setChecked(true);

		menu(R.id.nav_save);

		assertEquals("ERROR CODE 0008 Save Values", ShadowToast.getTextOfLatestToast());
		assertFalse(options.isFinishing());
		assertEquals("http://localhost", new ConfigDBHandler(context).getConfig().getServer());
		assertEquals(App.ENGINE_PORT, new ConfigDBHandler(context).getConfig().getPort());
		assertFalse(local.getSettings().isEdit_notes());
		assertEquals(before, App.vendor().getUploads().size());
	}

	@Test
	public void panelsSwitchAndCancelOrBackReturnToTheListUnsaved() {
		Options options = openSettings(false);
		// The serial header is shown first; the Options and Serial items swap which of the two
		// panels is visible.
		View serial = ResourceManager.getRlSerialHeader(), settings = ResourceManager.getSettingsheadergrid();
		assertEquals(View.VISIBLE, serial.getVisibility());
		assertEquals(View.GONE, settings.getVisibility());
		menu(R.id.nav_Options);
		assertEquals(View.GONE, serial.getVisibility());
		assertEquals(View.VISIBLE, settings.getVisibility());
		menu(R.id.nav_Serial);
		assertEquals(View.VISIBLE, serial.getVisibility());
		assertEquals(View.GONE, settings.getVisibility());

		ResourceManager.getItem_host().setText("http://changed.example");
		DrawerLayout drawer = options.findViewById(R.id.drawer_layout);
		// The drawer opens without animation; the first Back only closes it and keeps the screen
		// open.
		drawer.openDrawer(GravityCompat.START, false);
		options.onBackPressed();
		// Run pending work, settle the closing slide, then run again so the drawer reports closed.
		App.pass(1);
		drawer.computeScroll(); // the frame the display would draw once the closing slide has run
		App.pass(1);
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		assertFalse(options.isFinishing());
		options.onBackPressed();
		assertTrue(options.isFinishing());

		// The list started by the second Back reopens settings; Cancel must then discard the typed
		// host.
		options = settingsFrom((Roadtrak) App.next(options));
		ResourceManager.getItem_host().setText("http://changed.example");
		menu(R.id.nav_cancel);
		assertBackOnTheList(options);
		assertEquals("http://localhost", new ConfigDBHandler(context).getConfig().getServer());
	}

	@Test
	public void supplementaryTablesDownloadThroughMysql() {
		CompanyTable company = supplementaryTables(true);
		assertArrayEquals(LOGO, company.getLogo());
		assertEquals(0, local.getAllChecklistItems().size());
	}

	@Test
	public void supplementaryTablesAndChecklistDownloadThroughQueryEngine() {
		CompanyTable company = supplementaryTables(false);
		assertNull(company.getLogo());
		List<WalkaroundChecklistItems> checklist = local.getAllChecklistItems();
		assertEquals(2, checklist.size());
		assertEquals("Tyres", checklist.get(0).getItemname());
		assertEquals("2", checklist.get(0).getItemValue());
		assertEquals("0", checklist.get(1).getItemValue());
	}

	private CompanyTable supplementaryTables(boolean mysql) {
		App.exec("INSERT INTO SETUP (COMPANY, ADDRESS_1, LOGO) VALUES ('Acme Waste Ltd', '1 High St', ?)", (Object) LOGO);
		// One driver belongs to another device, yet both rows reach the device, giving a count of
		// two.
		App.exec("INSERT INTO DRIVER (DRIVERNAME, IMEI, RESOURCEID) VALUES ('Dave', ?, 1), ('Sue', 'otherdevice', 2)", DEVICE);
		App.exec("INSERT INTO VEHICLE (RESOURCEID, VEHICLEREG) VALUES (1, 'AB12 CDE'), (2, 'CD34 EFG')");
		// With code prefix "17", only 170101 and 170201 are kept; 200101 (Paper) is filtered out.
		App.exec("INSERT INTO EWCCODES (CODE, DESCRIPTION) VALUES ('170101', 'Concrete'), ('170201', 'Wood'), ('200101', 'Paper')");
		App.exec("INSERT INTO PRODUCT (PRODCODE, DESCRIPTION, SALEPRICE, NOMINALCODE, UNITSALE) "
				+ "VALUES ('SKIP8', '8 yard skip', 180, '4000', 'Load'), ('WAIT', 'Waiting time', 60, '', '')");
		// Checklist rows live in the roadtrak_fdb schema; only the query-engine path downloads
		// them, with PASS arriving as "2" and FAIL as "0".
		App.exec("INSERT INTO roadtrak_fdb.CHECKLIST (ITEMID, ITEMNAME, DEFAULTVALUE) VALUES (1, 'Tyres', 'PASS'), (2, 'Lights', 'FAIL')");
		SettingsTable settings = local.getSettings();
		settings.setCode_prefix("17");
		local.updateSettings(settings);
		Options options = openSettings(mysql);

		menu(R.id.nav_get_supp_tables);
		App.waitFor(options::isFinishing);

		// A successful download shows "Complete" and then returns to the list.
		assertTrue(ShadowToast.showedToast("Complete"));
		assertBackOnTheList(options);
		CompanyTable company = local.getCompanyDetails();
		assertEquals("Acme Waste Ltd", company.getCompany());
		assertEquals(2, DatabaseUtils.queryNumEntries(local.getReadableDatabase(), DriversTable.TABLE_NAME));
		assertEquals("CD34 EFG", local.getAllVehicles().get(1).getVehiclereg());
		assertEquals(Arrays.asList("170101 : Concrete", "170201 : Wood"), local.getAllCodesByCategoryString());
		// Passing "-1" returns both products in insertion order.
		List<AddItemTable> products = local.getItemCodes("-1");
		assertEquals(2, products.size());
		assertEquals("4000", products.get(0).getNominal());
		assertEquals("4010", products.get(1).getNominal());
		assertEquals("Each", products.get(1).getUnit());
		return company;
	}

	@Test
	public void exportJobsWritesTheJobListToPdaJobThroughMysql() {
		for (int id : new int[] {401, 402}) {
			BackOfficeTest.job(id, DEVICE, "P", 0);
			JobsTable job = BackOfficeTest.held(id);
			// Each job gets a signature byte array and signer name that differ by id, so the
			// export can be checked per row.
			job.setCsigcol(new byte[] {1, 2, (byte) id});
			job.setColname("Signed " + id);
			local.updateJob(job);
		}
		openSettings(true);

		menu(R.id.nav_export_jobs);
		// Export ends with a "Success" toast rather than leaving the screen, so the test waits on
		// the toast.
		App.waitFor(() -> ShadowToast.showedToast("Success"));

		List<Map<String, Object>> exported = App.rows("SELECT JOBNO, INVNAME FROM PDA_JOB ORDER BY JOBNO");
		assertEquals(2, exported.size());
		assertEquals("Customer 402", exported.get(1).get("INVNAME"));
		// Export copies both the signature bytes and the signer name onto the server's JOB rows.
		assertArrayEquals(new byte[] {1, 2, (byte) 401}, (byte[]) App.value("SELECT CSIG FROM JOB WHERE ID = 401"));
		assertEquals("Signed 402", App.value("SELECT CSIG_NAME FROM JOB WHERE ID = 402"));
	}
}
