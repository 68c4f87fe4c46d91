package com.dravalor.jpos.printer;

import java.io.UnsupportedEncodingException;

/**
 * Adds RFID tag commands. The no-argument constructor sends requests to the shared RequestQueue
 * instance.
 */
public class ZPLRFIDPrinter extends ZPLPrinter {
	
	public ZPLRFIDPrinter() {
		super();
	}

	/**
	 * Generates ZPL code for initial setup of RFID tags.
	 * ^RS sets up the RFID parameters.
	 * ^RR sets the number of retries after an RFID error.
	 */
	public void setupTagMode(){
		StringBuffer settingBuffer = new StringBuffer();
		// Fixed RFID settings with 10 retries after an RFID error. ^SZ2 selects ZPL II, and ^JMA
		// keeps full dots per millimetre.
		settingBuffer.append("^RS,,,3,N");
		settingBuffer.append("^RR10");
		settingBuffer.append("^SZ2^JMA");
		// Wrapped in ^XA/^XZ only when no label is open, like the other setting commands.
		if(!startXA) requestQueue.addRequest("^XA".getBytes());
		requestQueue.addRequest(settingBuffer.toString().getBytes());
		if(!startXA) requestQueue.addRequest("^XZ".getBytes());
	}

	/**
	 * Generates ZPL code to write data to RFID tags using ASCII encoding.
	 * @param data - desired data to be written onto the RFID tag
	 * @param format - serialization mask passed to ^SF
	 * @param increment - increment value passed to ^SF
	 * @param lock - "true" if tag is locked, "false" if tag is non-locking
	 */
	public void writeTagFormat(String data, String format, String increment, boolean lock){
		StringBuffer tagBuffer = new StringBuffer();
		// lock chooses ^RFL (write and lock) over ^RFW (write); ",A" marks ASCII data.
		// writeTag("ABC", false) gives "^RFW,A^FDABC^FS".
		if(lock){
			tagBuffer.append("^RFL,A^FD");
		}else{
			tagBuffer.append("^RFW,A^FD");
		}
		tagBuffer.append(data);

		if(format != null && increment != null){
			tagBuffer.append("^SF");
			tagBuffer.append(format);
			tagBuffer.append(",");
			tagBuffer.append(increment);
		}

		tagBuffer.append("^FS");
		// Encoded with the platform default rather than the printer's charset.
		requestQueue.addRequest(tagBuffer.toString().getBytes());
	}

	/**
	 * Generates ZPL code to write data to RFID tags using ASCII encoding.
	 * @param data - desired data to be written onto the RFID tag
	 * @param lock - "true" if tag is locked, "false" if tag is non-locking
	 */	
	public void writeTag(String data, boolean lock){
		writeTagFormat(data, null, null, lock);
	}

	/**
	 * Generates ZPL code to write data to RFID tags using hexadecimal encoding.
	 * @param data - desired data to be written onto the RFID tag
	 * @param lock - "true" if tag is locked, "false" if tag is non-locking
	 */	
	public void writeHexTag(String data, boolean lock){
		StringBuffer hexTagBuffer = new StringBuffer();
		if(lock){
			// ",H" marks the data as hex digits. writeHexTag("0A1B", true) gives
			// "^RFL,H^FD0A1B^FS".
			hexTagBuffer.append("^RFL,H^FD");
		}else{
			hexTagBuffer.append("^RFW,H^FD");
		}
		hexTagBuffer.append(data);
		hexTagBuffer.append("^FS");
		requestQueue.addRequest(hexTagBuffer.toString().getBytes());
	}

	/**
	 * Generates ZPL code for starting a new RFID label.
	 * If no function for a specific procedure is provided in the ZPLPrinter wrapper class,
	 * one can use the directCommand method to print data. 
	 * directCommand(String command) executes the command String parameter as raw ZPL code.
	 * ^FS or other commands may be required for the label to print correctly.
	 */
	public void startTagPage(){
		startPage();
	}
	
	/**
	 * Generates ZPL code for ending an RFID label.
	 * If no function for a specific procedure is provided in the ZPLPrinter wrapper class,
	 * one can use the directCommand method to print data. 
	 * directCommand(String command) executes the command String parameter as raw ZPL code.
	 * ^FS or other commands may be required for the label to print correctly.
	 */
	public void endTagPage(int quantity) throws UnsupportedEncodingException{
		// Replicates 1 and order Y: a quantity of 3 queues "^PQ3,0,1,Y" and then "^XZ".
		endPage(quantity,0,1,"Y");
	}
}
