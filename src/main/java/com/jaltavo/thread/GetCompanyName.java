/*
 * Reads the company name from the SETUP table and posts it to the handler as message 3. The source
 * is chosen in order: Firebird over JDBC when enabled, else MySQL when configured, else the DB
 * manager's XML query. In each path the last row read sets obj, which stays null when no row is
 * found. Any exception sends an empty message 3 instead, and the finally block closes whichever
 * connection was opened.
 */
package com.jaltavo.thread;

import android.os.Handler;
import android.os.Message;

import com.jaltavo.configuration.Program;
import com.jaltavo.handlers.MysqlManager;
import com.jaltavo.init.ResourceManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;

public class GetCompanyName extends Thread {
			
	private Handler handler;	
	private Connection con;
	 /**
	  * Filled only on the Firebird path, with one map per row.
	  */
	 ArrayList<HashMap<String, String>> result;
	
	public GetCompanyName(Handler handler) {
		this.handler = handler;
	}


	@Override
	public void run() {
		MysqlManager mysqlManager = null;
		try{
			// ROADTRAK stores the name in COMPANY; every other program uses COMPNAME.
			String companyColumn = "COMPNAME";
			if(ResourceManager.getProgram().equals(Program.ROADTRAK))
				companyColumn = "COMPANY";
			
			String sql = "SELECT " + companyColumn + " FROM SETUP";

			
			// Obtained before the branches so each of them sets obj on the same message.
			Message message = handler.obtainMessage(3);
			
			if(ResourceManager.isUseFirebird()){			
				System.setProperty("FBAdbLog", "true");
				Class.forName("org.firebirdsql.jdbc.FBDriver");
				con = DriverManager.getConnection(ResourceManager.getConfig().getFb_path(),"android","android");
			
				Statement stmt = con.createStatement();
				ResultSet rs = null;
				try{
					rs = stmt.executeQuery(sql);
					
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// If executeQuery threw, rs stays null, no name is set and the message is still
				// sent with a null obj.
				if(rs != null){
					ResultSetMetaData rsmd = rs.getMetaData();
					int columnCount = rsmd.getColumnCount();
					
					result = new ArrayList<HashMap<String, String>>(columnCount);
					
					while (rs.next()) {
						HashMap<String, String> row = new HashMap<String, String>();
						for (int i = 1; i <= columnCount; i++) {
							// Rows are keyed by column label, so the later lookup by companyColumn
							// depends on the label matching the selected column name.
							row.put(rsmd.getColumnLabel(i), rs.getString(i));
						}
						result.add(row);
					}
					for (HashMap<String, String> row : result) {
						message.obj = row.get(companyColumn);
					}
				}
				
				System.out.println("Result: " + result);
				
				con.close();	
				
				}else if(ResourceManager.getConfig().isMysql()){
					mysqlManager = new MysqlManager(ResourceManager.getConfig());
					ResultSet rs = mysqlManager.query(sql);
					while (rs.next()) {
						message.obj = rs.getString(companyColumn);
					}
				}else{
	
					Document doc = ResourceManager.getDb().query(sql);
					if(doc != null){
						ArrayList<HashMap<String, String>> queryList = ResourceManager.getDb().getList(doc);
						
						if(queryList.size() > 0){
							for(HashMap<String, String> row: queryList){
								message.obj = row.get(companyColumn);
							}
						}
					}
				}
				
			handler.sendMessage(message);
			}catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(3));
		} finally {
			// Closing the connection closes its statement as well.
			if (mysqlManager != null) mysqlManager.close();
			try {
				if (con != null) con.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

}
