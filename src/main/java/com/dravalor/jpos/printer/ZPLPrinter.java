package com.dravalor.jpos.printer;

import com.dravalor.jpos.command.ZPLConst;
import com.dravalor.jpos.image.ImageLoader;
import com.dravalor.jpos.image.MobileImageConverter;
import com.dravalor.jpos.request.RequestQueue;
import com.dravalor.port.PortMediator;
import com.dravalor.port.android.DeviceConnection;
import com.dravalor.port.android.USBPortConnection;
import com.dravalor.port.android.WiFiPortConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Builds ZPL text and queues it as byte chunks; nothing here writes to a port. startXA records
 * whether a ^XA label is open, so setting commands know whether to wrap themselves.
 */
public class ZPLPrinter {
	
	private DeviceConnection connection;
	private String charset;
	RequestQueue requestQueue;
	protected boolean startXA;
	/**
	 * ISO-8859-1 maps each character 0-255 to one byte. getBytes writes '?' for characters outside
	 * that range.
	 */
	private static final String defaultCharset = "ISO-8859-1";
	
	public ZPLPrinter() {
		this(defaultCharset);
	}

	public ZPLPrinter(String charSet) {
		this.charset = charSet;
		// With no connection, requests go to the shared singleton queue.
		requestQueue = RequestQueue.getInstance();		
	}
	
	public ZPLPrinter(DeviceConnection connection) {
		this(defaultCharset, connection);
	}

	/**
	 * connection must be non-null, since getQueue() is called on it at once.
	 */
	public ZPLPrinter(String charset, DeviceConnection connection) {
		this.charset = charset;
		requestQueue = connection.getQueue();
		this.connection = connection;
	}

	/**
	 * Reads through the port that matches the connection type and returns the byte count, or -1
	 * for any other connection type. A null connection reads from the PortMediator stream.
	 */
	private int readByteData(byte[] buffer) throws IOException {
		InputStream is;
		int read;
		if(connection == null)
		{
			is = PortMediator.getInstance().getIs();
			read = is.read(buffer);
		}else if(connection instanceof WiFiPortConnection)
		{
			is = connection.getInputStream();
			read = is.read(buffer);
		}else if(connection instanceof USBPortConnection)
		{
			read = ((USBPortConnection)connection).readUSB(buffer);			
		}else
		{
			return -1;
		}

		return read;
	}

	/**
	 * Generates ZPL code for starting a new label.
	 * If no function for a specific procedure is provided in the ZPLPrinter wrapper class,
	 * one can use the directCommand method to print data. 
	 * directCommand(String command) executes the command String parameter as raw ZPL code.
	 * ^FS or other commands may be required for the label to print correctly.
	 */
	public void startPage() {

		String startPg = "^XA";

		// Command-only strings are ASCII, so the default encoding is used; field data goes through
		// charset.
		requestQueue.addRequest(startPg.getBytes());
		// While this is true, the setting commands add no ^XA/^XZ of their own.
		startXA = true;

	}

	/**
	 * Generates ZPL code for ending a label.
	 * If no function for a specific procedure is provided in the ZPLPrinter wrapper class,
	 * one can use the directCommand method to print data. 
	 * directCommand(String command) executes the command String parameter as raw ZPL code.
	 * ^FS or other commands may be required for the label to print correctly.
	 */
	public void endPage(int quantity) {
		endPage(quantity,0,0,"N");
	}
	
	/**
	 * Generates and sends ZPL code for ending a label.
	 * Suitable for detailed printing operations.
	 * 
	 * ZPL Fields:
	 *   ^PQa,b,c,d
	 *   
	 *      a = Quantity
	 *          The quantity is the number of labels to print.
	 *      b = Pause
	 *          The pause is the number of labels to print before a printer pause.
	 *          (0 means no pause)
	 *      c = Replicates
	 *          The replicates field is the number of replicates that are printed
	 *          of each serial number.
	 *      d = Order
	 *          Y or N, passed through as given.
	 */
	
	public void endPage(int quantity, int pause, int replicates, String order) {

		// endPage(2) queues "^PQ2,0,0,N" and then "^XZ".
		String pq = "^PQ" + quantity + "," + pause + "," + replicates + "," + order;
		String xz = "^XZ";

		requestQueue.addRequest(pq.getBytes());
		requestQueue.addRequest(xz.getBytes());		

		// Cleared even if no label was open.
		startXA = false;
	}

	/**
	 * Sets the print speed with ^PR.
	 * Wraps the command in ^XA/^XZ when no label is open.
	 */
	public void setSpeed(String speed){
		String pr = "^PR" + speed;

		// With no open label, each setting becomes its own format: setSpeed("4") queues "^XA",
		// "^PR4", "^XZ". Inside a label, only "^PR4" is added.
		if(!startXA) requestQueue.addRequest("^XA".getBytes());
		requestQueue.addRequest(pr.getBytes());
		if(!startXA) requestQueue.addRequest("^XZ".getBytes());
	}

	/**
	 * Sets the darkness with ~SD.
	 * 
	 * Parameters: Range 0 - 30 (30 is the darkest)
	 */
	public void setDarkness(String darkness){
		String sd = "~SD" + darkness;

		if(!startXA) requestQueue.addRequest("^XA".getBytes());
		requestQueue.addRequest(sd.getBytes());
		if(!startXA) requestQueue.addRequest("^XZ".getBytes());
	}

	/**
	 * Printer setup: orientation (^PO), media tracking (^MN),
	 * print width (^PW) and label length (^LL).
	 * 
	 * Parameters: Orientation (N: normal or I: inverted)
	 *           : Media tracking (see SENSE_* in ZPLConst)
	 *           : Width (in dots)
	 *           : Height (in dots)
	 */		
	public void setupPrinter(char orientation, char mediaTracking, int width, int height){
		String po = "^PO" + orientation;
		String mn = "^MN" + mediaTracking; 
		String pw = "^PW" + width;
		String ll = "^LL" + height;

		if(!startXA) requestQueue.addRequest("^XA".getBytes());
		// Sent as one chunk: ('N','Y',576,400) gives "^PON^MNY^PW576^LL400".
		requestQueue.addRequest((po+mn+pw+ll).getBytes());
		if(!startXA) requestQueue.addRequest("^XZ".getBytes());
	}

	/**
	 * Prints a text field, optionally serialized with ^SF.
	 */
	public void printTextFormat(char deviceFont, char orientation, int height, int width, 
			int x, int y, String data, String format, String increment) throws UnsupportedEncodingException {
		String fo = "^FO" + x + "," + y;
		String font = "^A" + deviceFont + orientation + "," + height + "," + width;
		String fd = "^FD" + data;

		// ^SF is added only when both format and increment are non-null.
		if(format != null && increment != null)
			fd = fd + "^SF" + format + "," + increment;

		// ('A','N',30,20,10,50,"Hi") queues "^FO10,50", "^AAN,30,20" and "^FDHi^FS".
		String fdfs = fd + "^FS";

		requestQueue.addRequest(fo.getBytes(charset));
		requestQueue.addRequest(font.getBytes(charset));
		requestQueue.addRequest(fdfs.getBytes(charset));
	}

	/**
	 * Prints a text field.
	 */

	public void printText(char deviceFont, char orientation, int height, int width, 
			int x, int y, String data) throws UnsupportedEncodingException {
		printTextFormat(deviceFont, orientation, height, width, x, y, data, null, null);
	}

	/**
	 * Sets barcode field defaults with ^BY.
	 * The given properties are joined with commas; nothing is sent
	 * when the list is null or empty.
	 */
	public void setBarcodeField(ArrayList<String> barcodeProp){
		// ["2","3.0","100"] gives "^BY2,3.0,100". A null or empty list queues nothing.
		StringBuffer sb = new StringBuffer("^BY");

		if(barcodeProp == null) {
			return;
		}

		Iterator<String> iter = barcodeProp.iterator();

		if(!iter.hasNext()){
			return;
		}
		sb.append(iter.next());

		while(iter.hasNext())
		{
			sb.append(',');
			sb.append(iter.next());
		}

		requestQueue.addRequest(sb.toString().getBytes());
	}

	/**
	 * Prints a barcode field.
	 * 
	 * Parameters: Barcode Format (See supported formats in ZPLConst.java) 
	 *           : Barcode Properties, joined with commas
	 *           : X-axis (in dots)
	 *           : Y-axis (in dots)
	 *           : Data
	 *           
	 * Remarks: Nothing is sent when the properties list is empty.
	 */	

	public void printBarcode(String barcodeType, ArrayList<String> barcodeProp, int x, int y, 
			String data) throws UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer();

		sb.append("^FO" + x + "," + y);

		sb.append(barcodeType);

		// A null list still prints the barcode with no parameters, while an empty list returns
		// before anything is queued.
		if(barcodeProp != null)
		{
			Iterator<String> iter = barcodeProp.iterator();

			if(!iter.hasNext()){
				return;
			}
			sb.append(iter.next());

			while(iter.hasNext())
			{
				sb.append(',');
				sb.append(iter.next());
			}
		}

		sb.append("^FD");
		sb.append(data);
		sb.append("^FS");

		// printQRCode(10,20,2,5,'M',"ABC") queues "^FO10,20^BQN,2,5,M^FDABC^FS".
		requestQueue.addRequest(sb.toString().getBytes(charset));
	}

	/**
	 * Generates ZPL code for printing an image.
	 * If no function for a specific procedure is provided in the ZPLPrinter wrapper class,
	 * one can use the directCommand method to print data. 
	 * directCommand(String command) executes the command String parameter as raw ZPL code.
	 */
	public void printImage(String filename, int x, int y) throws IOException{
		String fo = "^FO" + x +"," + y;

		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter converter = new MobileImageConverter();
		int[][] pixels = imageLoader.imageLoad(filename);

		// Whole bytes per row times rows, as the padded image holds: a 12 by 10 array gives 20
		// bytes. An array with no rows throws on pixels[0].
		int byteCount = converter.getByteWidth(pixels.length) * pixels[0].length;
		int byteWidth = converter.getByteWidth(pixels.length);

		byte[] img = converter.convertBitImage(pixels, imageLoader.getThresHoldValue());
		// Binary ^GF, with the byte count given as both the total and the field count. The raw
		// image bytes follow as a separate chunk.
		String gf = "^GFB," + byteCount + "," + byteCount + "," + byteWidth + ",";

		requestQueue.addRequest(fo.getBytes(charset));
		requestQueue.addRequest(gf.getBytes(charset));
		requestQueue.addRequest(img);


	}
	/**
	 * Generates ZPL code for printing a diagonal line.
	 * If no function for a specific procedure is provided in the ZPLPrinter wrapper class,
	 * one can use the directCommand method to print data. 
	 * directCommand(String command) executes the command String parameter as raw ZPL code.
	 */
	public void printDiagonalLine(int x, int y, int width, int height,
			int thickness, char lineColor, char direction){
		String diagonalLine = "^GD" + width + "," + height + "," + thickness + "," + lineColor + "," + direction;
		requestQueue.addRequest(("^FO" + x + "," + y).getBytes());
		requestQueue.addRequest(diagonalLine.getBytes());		
	}

	/**
	 * Generates ZPL code for printing a circle.
	 * If no function for a specific procedure is provided in the ZPLPrinter wrapper class,
	 * one can use the directCommand method to print data. 
	 * directCommand(String command) executes the command String parameter as raw ZPL code.
	 */
	public void printCircle(int x, int y, int diameter, int thickness,
			char lineColor){
		String circle = "^GC" + diameter + "," + thickness + "," + lineColor;
		requestQueue.addRequest(("^FO" + x + "," + y).getBytes());
		requestQueue.addRequest(circle.getBytes());	
	}

	/**
	 * Generates ZPL code for printing an ellipse.
	 * If no function for a specific procedure is provided in the ZPLPrinter wrapper class,
	 * one can use the directCommand method to print data. 
	 * directCommand(String command) executes the command String parameter as raw ZPL code.
	 */
	public void printEllipse(int x, int y, int width, int height, int thickness,
			char lineColor){
		String ellipse = "^GE" + width + "," + height + "," + thickness + "," + lineColor;
		requestQueue.addRequest(("^FO" + x + "," + y).getBytes());
		requestQueue.addRequest(ellipse.getBytes());		
	}

	/**
	 * Generates ZPL code for printing a rectangle.
	 * If no function for a specific procedure is provided in the ZPLPrinter wrapper class,
	 * one can use the directCommand method to print data. 
	 * directCommand(String command) executes the command String parameter as raw ZPL code.
	 */
	public void printRectangle(int x, int y, int width, int height,
			int thickness, char lineColor, int rounding){
		// (0,0,200,100,3,'B',0) queues "^FO0,0" and then "^GB200,100,3,B,0".
		String rectangle = "^GB" + width + "," + height + "," + thickness + "," + lineColor + "," + rounding;
		requestQueue.addRequest(("^FO" + x + "," + y).getBytes());
		requestQueue.addRequest(rectangle.getBytes());		
	}

	/**
	 * Generates ZPL code for printing a PDF417 barcode.
	 * If no function for a specific procedure is provided in the ZPLPrinter wrapper class,
	 * one can use the directCommand method to print data. 
	 * directCommand(String command) executes the command String parameter as raw ZPL code.
	 */
	public void printPDF417(int x, int y, char orientation, int security, int numOfColumn, 
			int numOfRow, char truncate, String data) throws UnsupportedEncodingException{
		ArrayList<String> barProp = new ArrayList<String>();
		barProp.add(String.valueOf(orientation));
		// The empty entry keeps the later parameters in position and leaves the height to the
		// printer: "^B7N,,5,...".
		barProp.add("");
		barProp.add(Integer.toString(security));
		barProp.add(Integer.toString(numOfColumn));
		barProp.add(Integer.toString(numOfRow));
		barProp.add(String.valueOf(truncate));
		printBarcode(ZPLConst.BARCODE_PDF417, barProp, x, y, data);
	}

	/**
	 * Generates ZPL code for printing a QR code barcode.
	 * If no function for a specific procedure is provided in the ZPLPrinter wrapper class,
	 * one can use the directCommand method to print data. 
	 * directCommand(String command) executes the command String parameter as raw ZPL code.
	 */
	public void printQRCode(int x, int y, int model, int magfactor, char ECL, String data) throws UnsupportedEncodingException{
		ArrayList<String> barProp = new ArrayList<String>();
		// ^BQ is always sent with normal orientation.
		barProp.add("N");
		barProp.add(Integer.toString(model));
		barProp.add(Integer.toString(magfactor));
		barProp.add(String.valueOf(ECL));
		printBarcode(ZPLConst.BARCODE_QRCode, barProp, x, y, data);
	}

	/**
	 * Generates ZPL code for printing a DataMatrix barcode.
	 * If no function for a specific procedure is provided in the ZPLPrinter wrapper class,
	 * one can use the directCommand method to print data. 
	 * directCommand(String command) executes the command String parameter as raw ZPL code.
	 */
	public void printDataMatrix(int x, int y, char orientation, int quality, 
			int columns, int rows, String data) throws UnsupportedEncodingException{
		ArrayList<String> barProp = new ArrayList<String>();
		barProp.add(String.valueOf(orientation));
		// The empty entry keeps quality, columns and rows in their positions: "^BXN,,200,...".
		barProp.add("");
		barProp.add(Integer.toString(quality));
		barProp.add(Integer.toString(columns));
		barProp.add(Integer.toString(rows));
		printBarcode(ZPLConst.BARCODE_DataMatrix, barProp, x, y, data);
	}

	/**
	 * Sends printer commands specified by ZPL. 
	 * @param command - printer command String containing ZPL code.
	 */
	public void directCommand(String command) throws UnsupportedEncodingException{
		// Sent as given apart from encoding; it adds no ^XA wrapping and does not change startXA.
		requestQueue.addRequest(command.getBytes(charset));
	}
}
