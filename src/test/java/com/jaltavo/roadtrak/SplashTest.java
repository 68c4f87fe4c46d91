/*
 * Checks the splash screen and the settings a launch copies from the back office. splashMessage
 * sets the network through App.network before building the splash, checks that the logo is a wave
 * drawable and returns the internet message view, which the first test reads for no network, Wi-Fi
 * and mobile. The second test seeds two SETTINGS rows, registers the device for MySQL and launches
 * the full app through App.launch. It then compares the copied flags and each row's LAST_INTERACT.
 */
package com.jaltavo.roadtrak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltavo.base.JaltavoBaseActivity;
import com.jaltavo.handlers.DBManager;
import com.jaltavo.support.App;
import com.jaltavo.tables.SettingsTable;
import com.race604.drawable.wave.WaveDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash (JaltavoBaseActivity) and what the start pulls from the back office. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private static TextView splashMessage(int networkType) {
		App.network(networkType);
		Activity splash = Robolectric.buildActivity(JaltavoBaseActivity.class).setup().get();
		ImageView logo = splash.findViewById(com.jaltavo.base.R.id.companyImage);
		assertTrue(logo.getDrawable() instanceof WaveDrawable);
		return splash.findViewById(com.jaltavo.base.R.id.tvInternet);
	}

	@Test
	public void splashShowsWaveLogoAndTheNetworkMessage() {
		// -1 matches neither of the two types App.network sets, so both networks stay
		// disconnected; a mobile connection leaves the message empty.
		assertEquals("No Internet Connection Detected Please connect to mobile data.", splashMessage(-1).getText().toString());
		assertEquals("\n Wifi Connection Detected. \n This may not work you may need to be connected to mobile data.",
				splashMessage(ConnectivityManager.TYPE_WIFI).getText().toString());
		assertEquals("", splashMessage(ConnectivityManager.TYPE_MOBILE).getText().toString());
	}

	@Test
	public void startOnMysqlAppliesThisDevicesBackOfficeSettings() {
		App.backOffice();
		String device = App.deviceId("f00dfeed12345678");
		App.exec("INSERT INTO SETTINGS (IMEI, EDIT_NOTES, TURNAROUND, ACTION_BUTTON) VALUES (?, 1, 1, 1)", device);
		// A row for another device with different flags: copying it by mistake would make
		// MULTIITEM or WEBFLEET true, and its LAST_INTERACT must stay null.
		App.exec("INSERT INTO SETTINGS (IMEI, MULTIITEM, WEBFLEET) VALUES ('otherdevice', 1, 1)");
		App.registered(true);

		assertTrue(App.launch() instanceof Roadtrak);

		SettingsTable settings = new DBManager(RuntimeEnvironment.getApplication()).sqlite().getSettings();
		assertTrue(settings.isEdit_notes());
		assertTrue(settings.isTurnaround());
		assertTrue(settings.isAction_button());
		assertFalse(settings.isMultiitem());
		assertFalse(settings.isWebfleet());
		assertNotNull(App.value("SELECT LAST_INTERACT FROM SETTINGS WHERE IMEI = ?", device));
		assertNull(App.value("SELECT LAST_INTERACT FROM SETTINGS WHERE IMEI = 'otherdevice'"));
	}
}
