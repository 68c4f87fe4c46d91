package com.jaltavo.roadtrak;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.os.Message;
import com.dravalor.jpos.command.ZPLConst;
import com.dravalor.jpos.printer.ZPLPrinter;
import com.dravalor.jpos.request.RequestQueue;
import com.dravalor.port.PortMediator;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.tables.CompanyTable;
import com.jaltavo.tables.JobsTable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * The Bluetooth ticket printer chosen in Options. The constructor connects at once over RFCOMM
 * (serial port profile); printJob lays out one ZPL label for a job, with the company header, the
 * job's details and its signatures, and sends it; closePrinter closes the connection. Failures are
 * told to the user through the UI handler.
 */
public class SeewooHandler {

	/**
	 * The serial port profile service UUID, which the printer has to offer for this RFCOMM
	 * connection.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/** 72 mm paper at 203 dpi, used while the printer width setting is 0. */
	private static final int PAPER_WIDTH = 576;
	private static final int MARGIN = 16;
	private static final int LINE_HEIGHT = 26;
	private static final int TITLE_HEIGHT = 44;

	private Activity activity;
	private BluetoothSocket socket;
	private int lineChars;

	public SeewooHandler(Activity activity, BluetoothAdapter adapter) {
		this.activity = activity;
		String address = ResourceManager.getSettings().getPrinter();
		// The socket stays null here, so isConnected returns false and closePrinter does nothing.
		if (address == null || address.isEmpty()) {
			tell("No printer selected, please choose one in Options.");
			return;
		}
		try {
			socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
			// connect() blocks until the link is up or fails.
			socket.connect();
			// printJob and closePrinter reach these streams only through this shared mediator.
			PortMediator.getInstance().setIs(socket.getInputStream());
			PortMediator.getInstance().setOs(socket.getOutputStream());
		} catch (IOException | SecurityException | IllegalArgumentException e) {
			e.printStackTrace();
			// The socket may exist without being connected; closing it here leaves the handler
			// disconnected.
			closePrinter();
			tell("Could not connect to the printer.");
		}
	}

	/**
	 * True only after a successful connect and before closePrinter.
	 */
	public boolean isConnected() {
		return socket != null;
	}

	/**
	 * Prints one ticket for job; a null signature is left out.
	 */
	public void printJob(JobsTable job, Bitmap collectionSig, Bitmap deliverySig, Bitmap driverSig) {
		// Width of the label in printer dots.
		int width = ResourceManager.getSettings().getPrinter_width();
		if (width == 0) {
			width = PAPER_WIDTH;
		}
		// Font D at 18 by 10 dots.
		lineChars = (width - 2 * MARGIN) / 10;
		CompanyTable comp = ResourceManager.getDb().sqlite().getCompanyDetails();
		// A reassigned driver or vehicle, when set, is printed instead of the original.
		String driver = notEmpty(job.getNewdriver()) ? job.getNewdriver() : job.getDriver();
		String vehicle = notEmpty(job.getNewvehicle()) ? job.getNewvehicle() : job.getVehicle();

		// Each item is a text line or a signature image, printed top to bottom.
		ArrayList<Object> items = new ArrayList<Object>();
		addLine(items, "", comp.getAddress_1());
		addLine(items, "", comp.getAddress_2());
		addLine(items, "", comp.getAddress_3());
		addLine(items, "", comp.getAddress_4());
		addLine(items, "", comp.getPostcode());
		addLine(items, "Tel: ", comp.getPhone());
		addLine(items, "VAT Reg: ", comp.getVatregno());
		// A blank line between the company header and the job details.
		items.add("");
		addLine(items, "Job No: ", String.valueOf(job.getJobno()));
		addLine(items, "Date: ", job.getJobdate());
		addLine(items, "Customer: ", job.getInvname());
		addLine(items, "Collection: ", job.getColladd());
		addLine(items, "Delivery: ", job.getSiteadd());
		addLine(items, "Product: ", join(" ", job.getProdcode(), job.getProddesc()));
		addLine(items, "EWC: ", join(" ", job.getEwccode(), job.getEwcdesc()));
		// Weight is printed only for tonne jobs that have one; otherwise the quantity.
		if ("TONNE".equalsIgnoreCase(job.getUnit()) && notEmpty(job.getWeight())) {
			addLine(items, "Weight: ", join(" ", job.getWeight(), job.getUnit()));
		} else {
			addLine(items, "Quantity: ", join(" ", job.getQty(), job.getUnit()));
		}
		addLine(items, "Driver: ", driver);
		addLine(items, "Vehicle: ", vehicle);
		addLine(items, "Collected: ", join(" - ", job.getActualStart(), job.getActualFinish()));
		addLine(items, "Delivered: ", join(" - ", job.getDelstart(), job.getDelfinish()));
		addSignature(items, width, collectionSig, "Collected from: ", job.getColname());
		addSignature(items, width, deliverySig, "Delivered to: ", job.getDelname());
		addSignature(items, width, driverSig, "Driver: ", driver);

		// Must add up exactly as y does below, or the label is cut short: 20 text lines give 32 +
		// 44 + 520 = 596 dots.
		int height = 2 * MARGIN + TITLE_HEIGHT;
		for (Object item : items) {
			height += item instanceof Bitmap ? ((Bitmap) item).getHeight() : LINE_HEIGHT;
		}

		// Chunks left over from an aborted print must not reach the printer.
		RequestQueue queue = RequestQueue.getInstance();
		queue.clear();
		ZPLPrinter printer = new ZPLPrinter();
		try {
			printer.startPage();
			printer.setupPrinter('N', ZPLConst.SENSE_CONTINUOUS, width, height);
			int y = MARGIN;
			// The company name is printed in a larger font than the 18 by 10 used for the lines
			// below.
			printer.printText(ZPLConst.FONT_D, ZPLConst.ROTATION_0, 36, 20, MARGIN, y, clean(comp.getCompany()));
			y += TITLE_HEIGHT;
			for (Object item : items) {
				if (item instanceof Bitmap) {
					Bitmap sig = (Bitmap) item;
					// The image is passed as a file path; the file is deleted right after
					// printImage, so it must be read before that call returns.
					File file = File.createTempFile("signature", ".png", activity.getCacheDir());
					FileOutputStream out = new FileOutputStream(file);
					sig.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					printer.printImage(file.getPath(), MARGIN, y);
					// ^FS ends the image field.
					printer.directCommand("^FS");
					file.delete();
					y += sig.getHeight();
				} else {
					// Blank items print nothing but still take a line of height.
					if (!((String) item).isEmpty()) {
						printer.printText(ZPLConst.FONT_D, ZPLConst.ROTATION_0, 18, 10, MARGIN, y, (String) item);
					}
					y += LINE_HEIGHT;
				}
			}
			printer.endPage(1);

			OutputStream os = PortMediator.getInstance().getOs();
			// Sends the queued chunks in order until getRequest returns null.
			for (byte[] chunk = queue.getRequest(); chunk != null; chunk = queue.getRequest()) {
				os.write(chunk);
			}
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// Dropped so a half-built label is not sent with the next print.
			queue.clear();
			tell("Printing failed, please try again.");
		}
	}

	/**
	 * Closes the streams and the socket. Calling it again does nothing.
	 */
	public void closePrinter() {
		if (socket == null) {
			return;
		}
		PortMediator mediator = PortMediator.getInstance();
		try {
			// An exception here skips the remaining closes, but the references are still cleared
			// below.
			if (mediator.getOs() != null) {
				mediator.getOs().close();
			}
			if (mediator.getIs() != null) {
				mediator.getIs().close();
			}
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Cleared even after a failed close, so a new connection starts without stale streams.
		mediator.setOs(null);
		mediator.setIs(null);
		socket = null;
	}

	/**
	 * Adds label and value as lines of at most lineChars characters, broken at spaces; nothing
	 * when value is empty.
	 */
	private void addLine(ArrayList<Object> items, String label, String value) {
		if (!notEmpty(value)) {
			return;
		}
		String line = clean(label + value);
		// With lineChars 10, "Customer: Bob Smith" splits at the space at index 9 into "Customer:"
		// and "Bob Smith".
		while (line.length() > lineChars) {
			int cut = line.lastIndexOf(' ', lineChars);
			// No space within the limit, or only at the start, so the line is cut at exactly
			// lineChars.
			if (cut <= 0) {
				cut = lineChars;
			}
			items.add(line.substring(0, cut));
			line = line.substring(cut).trim();
		}
		items.add(line);
	}

	/**
	 * Adds a signature, scaled down to the paper width when wider, followed by its print name.
	 */
	private void addSignature(ArrayList<Object> items, int width, Bitmap sig, String label, String name) {
		if (sig == null) {
			return;
		}
		int max = width - 2 * MARGIN;
		if (sig.getWidth() > max) {
			// Keeps the aspect ratio: 800 by 200 with max 544 becomes 544 by 136.
			sig = Bitmap.createScaledBitmap(sig, max, sig.getHeight() * max / sig.getWidth(), true);
		}
		items.add("");
		items.add(sig);
		addLine(items, label, name);
	}

	/**
	 * ZPL field data: ^ and ~ would start commands, and line breaks print nothing.
	 */
	private static String clean(String text) {
		// Null becomes ""; runs of whitespace, line breaks included, become one space.
		return text == null ? "" : text.replace('^', ' ').replace('~', ' ').trim().replaceAll("\\s+", " ");
	}

	/**
	 * Null and blank parts are skipped without separators; if all are blank the result is "",
	 * which addLine then leaves out.
	 */
	private static String join(String separator, String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (notEmpty(part)) {
				if (sb.length() > 0) {
					sb.append(separator);
				}
				sb.append(part.trim());
			}
		}
		return sb.toString();
	}

	private static boolean notEmpty(String text) {
		return text != null && !text.trim().isEmpty();
	}

	private void tell(String text) {
		// what 0 is the only message UIHandler shows as a toast.
		Message msg = ResourceManager.getUiHandler().obtainMessage(0);
		msg.obj = text;
		ResourceManager.getUiHandler().sendMessage(msg);
	}
}
