/*
 * Drives the job list's Get Jobs button and the options screen's serial lookup against the back
 * office, which setUp resets with the device id fixed so that released jobs can be matched to this
 * device. Office jobs are seeded through job and device jobs through held. getJobs presses the
 * button and waits for the progress dialog to close, and only then do the assertions read the
 * local store, the list adapter, the toasts and the office rows. Most cases run twice through a
 * shared private method: App.registered(true) takes the MySQL path and false takes the query
 * engine.
 */
package com.jaltavo.roadtrak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import com.dd.processbutton.iml.ActionProcessButton;
import com.jaltavo.configuration.ConfigDBHandler;
import com.jaltavo.handlers.DBManager;
import com.jaltavo.handlers.SQLiteHandler;
import com.jaltavo.init.HelperProgressDialog;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.support.App;
import com.jaltavo.tables.DriversTable;
import com.jaltavo.tables.JobsTable;
import com.jaltavo.tables.ParamsTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** Get jobs and the serial lookup against the back office: MySQL, the query engine and the vendor's host. */
@RunWith(RobolectricTestRunner.class)
public class BackOfficeTest {

	/**
	 * Office jobs are matched against this id. Job 101 stores it upper-cased and is still
	 * downloaded.
	 */
	private static final String DEVICE = "f00dfeed12345678";

	@Before
	public void setUp() {
		// Runs before each test, so the office and the device id are set before any row is seeded
		// or any screen launched.
		App.backOffice();
		App.deviceId(DEVICE);
	}

	/** A job on the back office, for the given device and PDA status. */
	static void job(int id, String imei, String pdastatus, double weight) {
		App.exec("INSERT INTO JOB (ID, START, NAME, IMEI, PDASTATUS, DRIVER, RESOURCENAME, WEIGHT) "
				+ "VALUES (?, '2026-12-13 08:00:00', ?, ?, ?, 'Dave', 'AB12 CDE', ?)", id, "Customer " + id, imei, pdastatus, weight);
	}

	/** A job this device holds in its local store. */
	static JobsTable held(int id) {
		JobsTable job = new JobsTable();
		job.setJobno(id);
		job.setTicketno(id);
		job.setInvname("Customer " + id);
		job.setJobdate("2026-12-13 08:00:00");
		job.setComplete("N");
		job.setPdastatus("P");
		// The job goes in through its own DBManager, before any screen is launched.
		new DBManager(RuntimeEnvironment.getApplication()).sqlite().addJob(job);
		return job;
	}

	/** Presses Get Jobs on the job list and waits until the download has reported back. */
	static void getJobs(Roadtrak list) {
		list.findViewById(R.id.btnGetJobs).performClick();
		// Waiting on the dialog rather than for a fixed time makes the checks run only after the
		// download has reported.
		App.waitFor(() -> !HelperProgressDialog.isShowing());
	}

	private static SQLiteHandler local() {
		// Reads through the handler that ResourceManager gives the running screens.
		return ResourceManager.getDb().sqlite();
	}

	@Test
	public void getJobsDownloadsJobsReleasedToThisDeviceAndMarksThemPickedUpThroughMysql() {
		releasedJobsDownload(true);
		// Only the MySQL run checks the UPDATED flag on job 102.
		assertEquals(1, ((Number) App.value("SELECT UPDATED FROM JOB WHERE ID = 102")).intValue());
	}

	@Test
	public void getJobsDownloadsJobsReleasedToThisDeviceAndMarksThemPickedUpThroughQueryEngine() {
		releasedJobsDownload(false);
	}

	private void releasedJobsDownload(boolean mysql) {
		// Four office jobs: two released here, one released to another device, and one already at
		// C. Only the first two may arrive.
		job(101, DEVICE.toUpperCase(), "R", 1200);
		job(102, DEVICE, "R", 40);
		job(103, "otherdevice", "R", 0);
		job(104, DEVICE, "C", 0);
		App.registered(mysql);
		Roadtrak list = (Roadtrak) App.launch();

		getJobs(list);

		// The store and the list both hold two rows, so the screen refreshes itself from the
		// download.
		assertEquals(2, local().jobsCount());
		assertEquals(2, ResourceManager.getJobListView().getAdapter().getCount());
		JobsTable first = local().getJob("101");
		assertEquals("Customer 101", first.getInvname());
		assertEquals("P", first.getPdastatus());
		// Weights over 50 are taken as kilograms and stored in tonnes.
		assertEquals("1.2", first.getWeight());
		// 1200 is over 50 and becomes 1.2, while 40 is kept as 40.0.
		assertEquals("40.0", local().getJob("102").getWeight());
		// Downloaded jobs are marked P in the office, and the other two keep their status.
		assertEquals("P", App.value("SELECT PDASTATUS FROM JOB WHERE ID = 101"));
		assertEquals("P", App.value("SELECT PDASTATUS FROM JOB WHERE ID = 102"));
		assertEquals("R", App.value("SELECT PDASTATUS FROM JOB WHERE ID = 103"));
		assertEquals("C", App.value("SELECT PDASTATUS FROM JOB WHERE ID = 104"));

		// A job released again keeps what was captured on the device.
		JobsTable held = local().getJob("102");
		held.setDelname("Dee Receiver");
		held.setWeight("3.5");
		local().updateJob(held);
		// Releasing 102 again with R must not overwrite the name and weight captured on the
		// device.
		App.exec("UPDATE JOB SET PDASTATUS = 'R' WHERE ID = 102");
		getJobs(list);
		assertEquals("Dee Receiver", local().getJob("102").getDelname());
		assertEquals("3.5", local().getJob("102").getWeight());
	}

	@Test
	public void jobsNoLongerAllocatedHereAreRemovedWithNoticeThroughMysql() {
		reallocatedJobsRemoved(true);
	}

	@Test
	public void jobsNoLongerAllocatedHereAreRemovedWithNoticeThroughQueryEngine() {
		reallocatedJobsRemoved(false);
		// The query-engine path shows this general notice as well as the per-job notice checked in
		// reallocatedJobsRemoved.
		App.waitFor(() -> ShadowToast.showedToast("Job/s Not Found"));
	}

	private void reallocatedJobsRemoved(boolean mysql) {
		job(201, DEVICE, "R", 0);
		job(202, DEVICE, "R", 0);
		job(203, DEVICE, "R", 0);
		App.registered(mysql);
		Roadtrak list = (Roadtrak) App.launch();
		getJobs(list);
		assertEquals(3, local().jobsCount());

		// 202 moves to another device and 203 is marked V. Both must leave the store and the list
		// while 201 stays.
		App.exec("UPDATE JOB SET IMEI = 'otherdevice', PDASTATUS = 'R' WHERE ID = 202");
		App.exec("UPDATE JOB SET COMPLETE = 'V' WHERE ID = 203");
		getJobs(list);

		assertNotNull(local().getJob("201"));
		assertNull(local().getJob("202"));
		assertNull(local().getJob("203"));
		assertEquals(1, ResourceManager.getJobListView().getAdapter().getCount());
		// The notice names each removed job on its own line, in id order.
		App.waitFor(() -> ShadowToast.showedToast(" 202 has been reallocated \n 203 has been reallocated \n"));
	}

	@Test
	public void unreachableEngineGivesErrorSearchingForJobAndKeepsHeldJobs() throws Exception {
		ParamsTable params = App.registered(false);
		// Port 0 binds a free port. Closing the socket leaves nothing listening on it, so the
		// engine connection fails.
		try (ServerSocket s = new ServerSocket(0)) {
			params.setPort(s.getLocalPort());
		}
		// The config is written before the launch, so the screens pick up the dead port.
		new ConfigDBHandler(RuntimeEnvironment.getApplication()).updateConfig(params);
		held(301);
		Roadtrak list = (Roadtrak) App.launch();

		getJobs(list);

		App.waitFor(() -> ShadowToast.showedToast("error searching for job"));
		// A failed download leaves the held job in place.
		assertNotNull(local().getJob("301"));
	}

	@Test
	public void serialLookupIsRefusedWithSerialNotFoundAndNothingFollows() throws InterruptedException {
		App.exec("INSERT INTO DRIVER (DRIVERNAME, IMEI) VALUES ('Dave', ?)", DEVICE);
		Options options = (Options) App.launch();
		App.waitFor(() -> !HelperProgressDialog.isShowing());
		ActionProcessButton submit = ResourceManager.getBtn_submit();

		submit.performClick();
		assertEquals("Please enter Serial", ShadowToast.getTextOfLatestToast());
		// An empty serial is refused before any lookup, and the button stays usable.
		assertTrue(submit.isEnabled());

		ResourceManager.getItem_serial().setText("abc-123");
		int toasts = ShadowToast.shownToastCount();
		submit.performClick();
		// Waits for the refusal, the re-enabled button and the closed dialog. The sleep and the
		// final wait let any late toast surface before the count is taken, so the message must
		// appear exactly once.
		App.waitFor(() -> ShadowToast.showedToast("Serial Not found.") && submit.isEnabled() && !HelperProgressDialog.isShowing());
		Thread.sleep(500);
		App.waitFor(() -> true);
		assertEquals("shown once", toasts + 1, ShadowToast.shownToastCount());

		// The error state, and neither the GLOBAL settings sync nor the supplementary tables follow.
		assertEquals(-1, submit.getProgress());
		// No driver rows were written and the stored serial is still empty, so nothing ran after
		// the refusal.
		assertEquals(0, DatabaseUtils.queryNumEntries(local().getReadableDatabase(), DriversTable.TABLE_NAME));
		assertEquals("", new ConfigDBHandler(options).getConfig().getSerial());
	}
}
