/*
 * One test of printing a job ticket over Bluetooth. It grants the connect permission, bonds a
 * shadow device at PRINTER, and reads what is written to that device's RFCOMM socket through the
 * shadow's output sink. It plays the signature screen's result to store a collection name, then
 * checks two refusals that write nothing: no company details, then no printer chosen. It then sets
 * the printer, reopens the job and checks that exactly one label arrives, with the expected text
 * fields and one graphic whose declared size matches its data.
 */
package com.jaltavo.roadtrak;

import static com.jaltavo.roadtrak.JobScreenTest.job;
import static com.jaltavo.roadtrak.JobScreenTest.jobList;
import static com.jaltavo.roadtrak.JobScreenTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.jaltavo.init.ResourceManager;
import com.jaltavo.signature.Signatures;
import com.jaltavo.support.App;
import com.jaltavo.tables.CompanyTable;
import com.jaltavo.tables.SettingsTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Printing a job ticket on the Bluetooth printer chosen in the settings (J19). */
@RunWith(RobolectricTestRunner.class)
public class PrintJobTest {

	/**
	 * One address serves both for the bonded device and for the printer value later put in the
	 * settings.
	 */
	static final String PRINTER = "00:11:22:33:AA:BB";

	@Test
	public void printJobSendsOneLabelToThePairedPrinterChosenInTheSettings() throws Exception {
		JobScreenTest.backOffice();
		job(41, ", COLLADD, UNIT, QTY", "1 High St, Leeds", "Bin", 3);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice printer = adapter.getRemoteDevice(PRINTER);
		shadowOf(adapter).setBondedDevices(Set.of(printer));
		BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		// The sink is taken before the app writes anything, so available() can prove below that
		// the refusals sent no bytes.
		InputStream sink = shadowOf(socket).getOutputStreamSink();
		JobDetail screen = (JobDetail) App.open(jobList(false, s -> { }), 41);

		// The customer signs for the collection (the signature screen's part played here).
		ResourceManager.getBtnCaptureCust().performClick();
		Intent request = shadowOf(screen).getNextStartedActivity();
		assertEquals(Signatures.class.getName(), request.getComponent().getClassName());
		// A 150 by 60 white picture with one line on it is saved as output.jpg in the screen's
		// cache folder, before the signature result is delivered.
		Bitmap signature = Bitmap.createBitmap(150, 60, Bitmap.Config.ARGB_8888);
		signature.eraseColor(Color.WHITE);
		new Canvas(signature).drawLine(10, 30, 140, 40, new Paint());
		try (FileOutputStream out = new FileOutputStream(screen.getCacheDir() + "/output.jpg")) {
			signature.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries code 1 and the PRINT_NAME extra, and the screen stores that name as
		// the job's collection name.
		shadowOf(screen).receiveResult(request, 1, new Intent().putExtra("PRINT_NAME", "J Smith"));
		assertEquals("J Smith", JobScreenTest.stored(41).getColname());

		// No company details yet, then no printer chosen: nothing is sent.
		menu(R.id.nav_print_job);
		// Each refusal is awaited by its own toast text.
		App.waitFor(() -> "Company Details not downloaded please go to setting and get Supp Tables".equals(ShadowToast.getTextOfLatestToast()));
		ResourceManager.getDb().sqlite().addCompanyDetails(new CompanyTable("Acme Waste Ltd", "Unit 1", "Mill Lane", "Leeds", "",
				"LS2 7AB", "0113 000111", "", "GB123", null));
		menu(R.id.nav_print_job);
		App.waitFor(() -> "No printer selected, please choose one in Options.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, sink.available());

		SettingsTable settings = ResourceManager.getDb().sqlite().getSettings();
		settings.setPrinter(PRINTER);
		ResourceManager.getDb().sqlite().updateSettings(settings);
		// The job is reopened after the settings change so that printing reads the chosen printer.
		JobScreenTest.goBackAndOpen(screen, 41);
		// The pipe behind the socket is small, so the printer reads while the app writes.
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		// transferTo returns once the sink reaches end of stream. join gives up after 20 seconds,
		// so a write that never ends cannot hang the run, and the assertions then fail.
		Thread reader = new Thread(() -> {
			try {
				sink.transferTo(received);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		reader.start();
		menu(R.id.nav_print_job);
		reader.join(20000);
		// ISO-8859-1 maps each byte to exactly one char, so the binary graphic keeps its length
		// and the character offsets below line up with the declared byte count.
		String label = received.toString(StandardCharsets.ISO_8859_1);

		assertTrue(label.startsWith("^XA"));
		assertTrue(label.endsWith("^XZ"));
		// A single start command means exactly one label was sent.
		assertEquals(label.indexOf("^XA"), label.lastIndexOf("^XA"));
		assertTrue(label.contains("^FDAcme Waste Ltd^FS"));
		assertTrue(label.contains("^FDJob No: 41^FS"));
		assertTrue(label.contains("^FDCustomer: Customer 41^FS"));
		assertTrue(label.contains("^FDCollected from: J Smith^FS"));
		// The graphic header holds the total byte count twice, then the bytes per row. For
		// example, ^GFB,1140,1140,19, would declare 60 rows of 19 bytes, and 1140 % 19 == 0 passes
		// the check below.
		Matcher graphic = Pattern.compile("\\^GFB,(\\d+),(\\d+),(\\d+),").matcher(label);
		assertTrue(graphic.find());
		int bytes = Integer.parseInt(graphic.group(1));
		assertEquals(graphic.group(1), graphic.group(2));
		assertEquals(0, bytes % Integer.parseInt(graphic.group(3)));
		// Exactly `bytes` chars of data must follow the header before the field ends. A second
		// find() must fail, so there is one graphic only.
		assertTrue(label.startsWith("^FS", graphic.end() + bytes));
		assertFalse(graphic.find());
	}
}
