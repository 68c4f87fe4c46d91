/*
 * Wraps one JDBC connection to a MySQL server whose host, port, database, user and password come
 * from a ParamsTable. The constructor builds the URL and connects at once; if that fails the
 * connection stays null, and insertImage, update and query then return false or null instead of
 * throwing. insertImage binds byte arrays to the statement's ? placeholders, update runs a single
 * statement, and query hands back a ResultSet that must be read before close is called. After
 * close, the other methods fail inside their catch blocks.
 */
package com.jaltavo.handlers;

import com.jaltavo.tables.ParamsTable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class MysqlManager {
	
	private String url;
	private Connection con;
	
	
	public MysqlManager(ParamsTable params){
		
		url = "jdbc:mysql://" + params.getMysql_ip() + ":" + params.getMysql_port() + "/" + params.getMysql_dbname() + "?zeroDateTimeBehavior=convertToNull";
		connect(params);
		
	}
	
	public Connection connect(ParamsTable params){
		
		try {
			
			// Loads the MySQL driver class; if the driver is missing, the ClassNotFoundException
			// is caught below.
			Class.forName("com.mysql.jdbc.Driver");
			
			con = DriverManager.getConnection(url, params.getMysql_username(), params.getMysql_password());
			
			return con;
		
		
		}catch(Exception e){
			e.printStackTrace();
			
			// con is assigned only on success, so a failed reconnect leaves any earlier connection
			// in place.
			return null;
		}
		
	}
	
	public boolean isClosed(){
		try {
			// With no connection, the NullPointerException is caught and a never-connected manager
			// reports that it is not closed.
			return con.isClosed();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}	
	}
	
	/**
	 * The query must contain exactly one ? placeholder; returns true when at least one row
	 * changed.
	 */
	public boolean insertImage(String query, byte[] image, ParamsTable paramsTable){
		
		System.out.println(query);
		
		if(con!=null){

		      try (PreparedStatement st = con.prepareStatement(query)) {
		    	  
		    	  InputStream stream = new ByteArrayInputStream(image);
		    	  
		    	  st.setBinaryStream(1, stream);
		    	  return st.executeUpdate() > 0;
		    	  
		      }catch(Exception e){
		       
		    	e.printStackTrace();
		    	
		    	return false;
		    	
		      }  
		}
		return false;
	}
	
	public boolean insertImage(String query, byte[] csig, byte[] dsig, byte[] csig_del, ParamsTable paramsTable){
		
		System.out.println(query);
		
		if(con!=null){

		      try {
		    	  
		    	  // a missing signature is stored as a single empty byte
		    	  InputStream csigStream;
		    	  
		    	  try {
		    		  // A null array throws NullPointerException here, which the catch turns into
		    		  // the fallback stream.
		    		  csigStream = new ByteArrayInputStream(csig);
		    	  } catch (Exception ex){
		    		  csigStream = new ByteArrayInputStream(new byte[1]);
		    	  }
		    	  
		    	  InputStream dsigStream;
		    	  
		    	  try {
		    		  dsigStream = new ByteArrayInputStream(dsig);
		    	  } catch (Exception ex){
		    		  dsigStream = new ByteArrayInputStream(new byte[1]);
		    	  }
		    	  
		    	  InputStream csigDelStream;
		    	  
		    	  try {
		    		  csigDelStream = new ByteArrayInputStream(csig_del);
		    	  } catch (Exception ex){
		    		  csigDelStream = new ByteArrayInputStream(new byte[1]);
		    	  }
		    	  
		    	  try (PreparedStatement st = con.prepareStatement(query)) {
		    	  
		    	  // Placeholders 1 to 3 take csig, dsig and csig_del in that order.
		    	  st.setBinaryStream(1, csigStream);
		    	  st.setBinaryStream(2, dsigStream);
		    	  st.setBinaryStream(3, csigDelStream);
		    	  
		    	  return st.executeUpdate() > 0;
		    	  }
		    	  
		      }catch(Exception e){
		       
		    	e.printStackTrace();
		    	
		    	return false;
		    	
		      }  
		}
		return false;
	}
	
	public boolean update(String sql){
		
		System.out.println(sql);
		
		if(con!=null){

		      try (Statement st = con.createStatement()) {

		    	  // Only exactly one changed row counts as success; a statement that changes 0 or
		    	  // 2 rows still runs but returns false.
		    	  return st.executeUpdate(sql) == 1;
		    	  
		      }catch(Exception e){
		       
		    	e.printStackTrace();
		    	
		    	return false;
		    	
		      }  
		}
		else System.err.println("Connection is null");
		
		return false;
	}
	
	public ResultSet query(String selectQuery){
		
		System.out.println(selectQuery);
		
		if(con!=null){
			try {
				
				// The Statement is not closed here because closing it would close the ResultSet
				// being returned.
				Statement st = con.createStatement();

				return st.executeQuery(selectQuery);
				
	        }catch(Exception e){
	        	e.printStackTrace();      	
	        	return null;
	        }
		}
		
		return null;
 
	}
	
	public void close(){
		
		try {
			
			// A null connection throws here, and the exception is only printed.
			con.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
