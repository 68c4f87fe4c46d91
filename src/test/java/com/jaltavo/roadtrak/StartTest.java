/*
 * Launches the app through App.launch and checks which screen the start routes to. With nothing
 * stored, the first screen is Options with host and port already filled in. After App.backOffice
 * and App.registered(false) store parameters, one local job makes Roadtrak come first with a
 * one-row job list. Turning the walkaround flag on in the local settings then makes a second
 * launch open Walkaround.
 */
package com.jaltavo.roadtrak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jaltavo.handlers.DBManager;
import com.jaltavo.handlers.SQLiteHandler;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.support.App;
import com.jaltavo.tables.JobsTable;
import com.jaltavo.tables.SettingsTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starting the app from its launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void freshInstallOpensSettingsWithSeededParameters() {
		Activity first = App.launch();
		assertTrue(first instanceof Options);
		assertEquals("http://dev.appvendor.example", ResourceManager.getItem_host().getText().toString());
		assertEquals("88", ResourceManager.getItem_port().getText().toString());
	}

	@Test
	public void storedParametersOpenTheJobListOrTheWalkaround() {
		App.backOffice();
		App.registered(false);
		SQLiteHandler db = new DBManager(RuntimeEnvironment.getApplication()).sqlite();
		JobsTable job = new JobsTable();
		job.setJobno(7);
		job.setTicketno(7);
		job.setInvname("Acme Waste");
		job.setJobdate("2026-12-13 08:00:00");
		job.setComplete("N");
		job.setPdastatus("P");
		db.addJob(job);

		Activity first = App.launch();
		assertTrue(first instanceof Roadtrak);
		// backOffice has emptied the back-office JOB table, so the one row counted is the job
		// added to local SQLite above.
		assertEquals(1, ResourceManager.getJobListView().getAdapter().getCount());

		SettingsTable settings = db.getSettings();
		settings.setWalkaround(true);
		db.updateSettings(settings);
		assertTrue(App.launch() instanceof Walkaround);
	}
}
