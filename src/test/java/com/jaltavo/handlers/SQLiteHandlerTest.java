/*
 * Checks the local store through SQLiteHandler under Robolectric. Jobs are built by the job
 * helper, written with addJob and read back with getJob. The settings row, the completed-job query
 * and the code list are each checked on their own. The assertions assume each test starts with no
 * jobs, as jobsCount and the completed list show.
 */
package com.jaltavo.handlers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jaltavo.tables.CodesTable;
import com.jaltavo.tables.JobsTable;
import com.jaltavo.tables.SettingsTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The local store's rules that the download, sync and screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class SQLiteHandlerTest {

	private final SQLiteHandler db = new DBManager(RuntimeEnvironment.getApplication()).sqlite();

	/**
	 * Sets jobno and ticketno both to id. The day digit is id % 9 + 1, so 41 gives 6 and 9 gives
	 * 1, which stays a single digit from 1 to 9 for any non-negative id.
	 */
	static JobsTable job(int id, String complete, String pdastatus) {
		JobsTable j = new JobsTable();
		j.setJobno(id);
		j.setTicketno(id);
		j.setComplete(complete);
		j.setPdastatus(pdastatus);
		j.setInvname("Customer " + id);
		j.setJobdate("2026-12-0" + (id % 9 + 1) + " 08:00:00");
		return j;
	}

	@Test
	public void jobIsStoredWholeUpdatedInPlaceAndAbsentIsNull() {
		JobsTable j = job(41, "N", "P");
		j.setCsigcol(new byte[] {1, 2, 3});
		j.setDsig(new byte[] {9});
		j.setColname("A Customer");
		j.setTurnaround(true);
		db.addJob(j);

		// Signature bytes come back whole, and a signature that was never set comes back null.
		JobsTable back = db.getJob("41");
		assertArrayEquals(new byte[] {1, 2, 3}, back.getCsigcol());
		assertArrayEquals(new byte[] {9}, back.getDsig());
		assertNull(back.getCsigdel());
		assertEquals("A Customer", back.getColname());
		assertTrue(back.isTurnaround());

		back.setPdastatus("S");
		db.updateJob(back);
		// updateJob rewrites the row with the same jobno rather than adding a second one, so the
		// count stays at 1.
		assertEquals("S", db.getJob("41").getPdastatus());
		assertEquals(1, db.jobsCount());
		// An id with no row gives null.
		assertNull(db.getJob("42"));
	}

	@Test
	public void settingsRowIsSeededAndKept() {
		SettingsTable s = db.getSettings();
		assertNotNull(s);
		// The settings row exists before any write, and its vehicle starts as an empty string.
		assertEquals("", s.getVehicle());
		s.setVehicle("AB12 CDE");
		db.updateSettings(s);
		assertEquals("AB12 CDE", db.getSettings().getVehicle());
	}

	@Test
	public void completedJobsAreThoseFinishedOrFailedToSync() {
		db.addJob(job(1, "N", "P"));
		db.addJob(job(2, "L", "T"));
		db.addJob(job(3, "Z", "Z"));
		db.addJob(job(4, "Y", "X"));
		// Of the four complete/pdastatus pairs, only L/T and Z/Z are listed, in the order they
		// were added. The pending N/P and the Y/X pair are left out.
		List<Integer> ids = new ArrayList<>();
		for (JobsTable j : db.getAllCompletedJobs()) ids.add(j.getJobno());
		assertEquals(List.of(2, 3), ids);
	}

	@Test
	public void codesAreListedAsCodeColonDescription() {
		db.addCode(new CodesTable("200101", "Paper", "", 0, 0));
		db.addCode(new CodesTable("170504", "Soil", "", 0, 0));
		List<String> codes = db.getAllCodesByCategoryString();
		assertEquals(2, codes.size());
		assertTrue(codes.contains("200101 : Paper"));
		// A code with no row gives an empty string, not null.
		assertEquals("", db.getCodesByCode("999999"));
	}
}
