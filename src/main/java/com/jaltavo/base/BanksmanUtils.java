/*
 * Rebuilds the selected job's three list views from state shared through ResourceManager: scanned
 * photo file names found on external storage, waste detail rows read from the local database, and
 * added items. updateLists runs the three loaders and then restrictPercent, which parses the
 * percent label that loadWeightList has just written, so that order matters. Each loader empties
 * or replaces its shared list before filling it, then sets a new adapter on the matching view. The
 * percent choices offered elsewhere live in ResourceManager's items list, either capped by the
 * percent already used or spanning the full 0 to 100 range.
 */
package com.jaltavo.base;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.widget.Toast;

import com.jaltavo.adapter.AddItemsListAdapter;
import com.jaltavo.adapter.PhotoListAdapter;
import com.jaltavo.adapter.WeightListAdapter;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.tables.AddItemTable;
import com.jaltavo.tables.WasteDetailTable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BanksmanUtils {

	public BanksmanUtils() {
	
	}
	
	public static void updateLists(Activity activity) {
		loadPhotoList(activity);
        loadWeightList(activity);
        loadAddItemsList(activity);
        
        restrictPercent();
	}
	
	 public static void loadPhotoList(Activity activity) {
	        try {
	        	// A new empty list replaces the shared one on every call, so photos of a
	        	// previously selected job never linger, even when the folder check below returns
	        	// early.
	        	ResourceManager.setPhotoList(new ArrayList<String>());
	        	File mediaStorageDir = new File(activity.getExternalFilesDir(null).getAbsolutePath(), "MidWeighMobile"); 
	        	// When the folder is absent the method returns with the list empty and leaves the
	        	// view's current adapter in place.
	        	if (! mediaStorageDir.exists()){
	        	    Log.d("MidWeighMobile", "failed to create directory");
	        	    return;
	        	}
	        	
	        	List<String> filesInFolder = new ArrayList<String>();
	            File files[] = mediaStorageDir.listFiles();
	            for (File file : files) {
	                filesInFolder.add(file.getName());
	            }
	            for (String s : filesInFolder) {
	                // Only names that begin with the ticket number followed by _SCAN are kept; for
	                // ticket 42, 42_SCAN1.jpg matches but 421_SCAN1.jpg does not.
	                if (s.startsWith(ResourceManager.getSelectedJob().getTicketno() + "_SCAN")) {
	                    ResourceManager.getPhotoList().add(s);
	                }
	            }
	            PhotoListAdapter adapter = new PhotoListAdapter(activity, 
	                  ResourceManager.getPhotoList());
	            if(ResourceManager.getPhotoList()!=null){
	            	ResourceManager.getPhotoListView().setAdapter(adapter);
	            }
	        } catch (Exception e) {
	        	e.printStackTrace();
	        	 // Any exception is printed and reported with a short toast, for example when
	        	 // external storage is unavailable and getExternalFilesDir returns null.
	        	 Toast.makeText(activity, "Error Code 0017" , Toast.LENGTH_SHORT).show();
	      }
	 }
	 
	 public static void loadWeightList(Activity activity) {
	        try {
	        	// The shared list is cleared in place rather than replaced, so the recursive call
	        	// below also starts from an empty list.
	        	ResourceManager.getWasteList().clear();
	        	
	        	int num = 0, percent=0;
	        	double weight = 0;
	        	 // The job's EWC code is looked up to a category; an empty category means no
	        	 // default waste line is seeded below.
	        	 String category = ResourceManager.getDb().sqlite().getCodesByCode(ResourceManager.getSelectedJob().getEwccode());
	        	 System.out.println("CATEGORY = " + category);
	        	 
	        	 for(WasteDetailTable waste : ResourceManager.getDb().sqlite().getWasteDetailJob(String.valueOf(ResourceManager.getSelectedJob().getTicketno()))) {
	                 
	        		 // Percent and weight are running totals over every waste line of the job.
	        		 percent += waste.getPercent();
	                 weight = weight + waste.getWeight();
	                 
	                 HashMap<String, String> map = new HashMap<String, String>();
	                 String ewcLine = "EWC Code: "  + waste.getEwccode() + " EWC Description: " +waste.getEwcdesc();
	                 String percentLine = "Percent: " + waste.getPercent();
	                 
	                 map.put("JOB", String.valueOf(ResourceManager.getSelectedJob().getTicketno()));
	                 map.put("ITEM", String.valueOf(waste.getItem()));
	                 map.put("LINE1", ewcLine);
	                 map.put("LINE2", percentLine);
	                 map.put("CODE", waste.getEwccode());
	                 map.put("DESC", waste.getEwcdesc());
	                 map.put("PER", String.valueOf(waste.getPercent()));
	                 ResourceManager.getWasteList().add(map);
	                 num = num + 1;
	                 System.out.println(waste.getValues()+ " Number =  " + num );
	                 // Each line found marks the job as having waste and writes the job back to
	                 // the database, once per line rather than once after the loop.
	                 ResourceManager.getSelectedJob().setWaste_exists(true);
	                 ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
	             }
	        	 
	        	 // No waste lines yet: seed one from the job's category and rebuild the list
	        	 if(ResourceManager.getWasteList().size()==0 && !category.equals(""))  {
	        		 // The seeded line gets item number 1, the category string in two fields, zero
	        		 // for the other numeric fields, and the factor from Category.getFactor.
	        		 WasteDetailTable wd = new WasteDetailTable(ResourceManager.getSelectedJob().getTicketno(),
	 	        			 	1,
	 	        			 	category,
	 	        			 	category,
	 	                        0,
	 	                        0.0,
	 	                        0.0,
	 	                       "" ,
	 	                        Category.getFactor(category),
	 	                        0.0
	 	         );

	        		 ResourceManager.getDb().sqlite().addWasteDetail(wd);
	        		 System.out.println("RECALLING WEIGHT LIST !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
	        		 // The recursive call reads the new row back from the database, so the totals,
	        		 // labels and adapter all come from one pass over stored rows.
	        		 loadWeightList(activity);
	        		 return;
	        	 }
                 System.out.println("NUMBER: " + (num + 1));
	             // The settings flag picks which total the label shows; in weight mode, lines of
	             // 2.5 and 3.0 show Weight then 5.5 on a new line.
	             if(ResourceManager.getSettings().isBanksman_weight()) {
	            	 ResourceManager.getTvPercent().setText("Weight " + "\n" + String.valueOf(weight));
	             } else {
	            	 ResourceManager.getTvPercent().setText("Percent % " + "\n" + String.valueOf(percent));
	             }
	            ResourceManager.getTvNettWght().setText("Nett " + "\n Weight " + "\n" + String.valueOf(ResourceManager.getSelectedJob().getNetwght()));
             
	            // getPercent reads the label that was just set, so it is asked only in percent mode;
	            // in weight mode the label holds no "% \n".
	            if((!ResourceManager.getSettings().isBanksman_weight() && getPercent() < 100)  || weight < ResourceManager.getSelectedJob().getNetwght()) {
	               HashMap<String, String> map = new HashMap<String, String>();
	               String addEwcPrompt = "Click Here to add new EWC";
	               map.put("JOB", String.valueOf(ResourceManager.getSelectedJob().getTicketno()));
	               // The prompt's item number is one past the count of real lines, so with three
	               // lines it is 4.
	               map.put("ITEM", String.valueOf(num + 1));
	               map.put("LINE1", addEwcPrompt);
	               map.put("LINE2", "");
	               map.put("CODE", "");
	               map.put("DESC", addEwcPrompt);
	               map.put("PER", "0");
	             
	               ResourceManager.getWasteList().add(map);
	            }
                
                // Reaching or passing 100 percent, or the nett weight below, turns the matching
                // label red; otherwise it is reset to black.
                if(percent >= 100) {
                	ResourceManager.getTvPercent().setTextColor(Color.RED);
                } else {
                	ResourceManager.getTvPercent().setTextColor(Color.BLACK);
                }
                
                if(weight >= ResourceManager.getSelectedJob().getNetwght()) {
                	ResourceManager.getTvNettWght().setTextColor(Color.RED);
                } else {
                	ResourceManager.getTvNettWght().setTextColor(Color.BLACK);
                }
            
	            WeightListAdapter adapter = new WeightListAdapter(activity, 
	                  ResourceManager.getWasteList());
	            ResourceManager.getPercentListView().setAdapter(adapter);
	        } catch (Exception e) {
	             e.printStackTrace();
	             Toast.makeText(activity, "Error Code 0016" , Toast.LENGTH_SHORT).show();
	        }
	    }
	 
	 public static void loadAddItemsList(Activity activity) {
	 try {
		  // Cleared in place so repeated calls never duplicate the stored items.
		  ResourceManager.getAdditemsList().clear();
		  
		  for(AddItemTable item : ResourceManager.getDb().sqlite().getItemCodes(String.valueOf(ResourceManager.getSelectedJob().getTicketno()))) {
	
		      HashMap<String, String> map = new HashMap<String, String>();
		      
		      map.put("JOB", item.getId());
		      map.put("ITEM", item.getItem());
		      map.put("UNITPRICE", String.valueOf(item.getUnitprice()));
		      map.put("QTY", item.getQty());
		      
		      ResourceManager.getAdditemsList().add(map);
		  }
		   
		  boolean match = false;
		  
		  // The prompt text is searched for first, so no second prompt row is added when a loaded
		  // row already carries that same text.
		  String value = "Click Here to add item";
		  for(int i = 0; i < ResourceManager.getAdditemsList().size(); i++) {
		
			  	HashMap<String, String> loadedItem = ResourceManager.getAdditemsList().get(i);
			  	if(loadedItem.get("ITEM").equals(value)) {
			  		match = true;
				}
		  }
		   if(!match) {
		       HashMap<String, String> map = new HashMap<String, String>();
		          
		      map.put("JOB", "");
		      map.put("ITEM", "Click Here to add item");
		      map.put("UNITPRICE", "");
		      map.put("QTY", "");
		      
		      ResourceManager.getAdditemsList().add(map);
		   }
		 
		   AddItemsListAdapter adapter = new AddItemsListAdapter(activity, 
		  ResourceManager.getAdditemsList());
		   ResourceManager.getItemListView().setAdapter(adapter);
		   
		   } catch (Exception e) {
		     e.printStackTrace();
		  }  
		}
	
	/**
	 * Builds choices from 0 to 100 minus the percent already used: with 70 used there are 31 rows,
	 * 0 to 30; in weight mode getPercent gives 0, so all 101 appear; above 100 the list stays
	 * empty.
	 */
	public static void restrictPercent() {
		ResourceManager.getItems().clear();
        int percent = BanksmanUtils.getPercent();
        for(int value = 0; value<=100-percent; value++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("PER", String.valueOf(value));
            ResourceManager.getItems().add(map);
        }
	 }
	
	/**
	 * Same rows as restrictPercent with no cap: 101 entries, 0 to 100.
	 */
	public static void unrestrictPercentage() {
		ResourceManager.getItems().clear();
        for(int value = 0; value<=100; value++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("PER", String.valueOf(value));
            ResourceManager.getItems().add(map);
        }
	}
	
	public static class Category {
	 /**
	  * Maps a category code to a fixed factor by exact, case-sensitive match; an unknown code
	  * gives 0.0 and a null code throws NullPointerException from the string switch.
	  */
	 public static double getFactor(String code) {

	     double factor = 0.0;
	     switch(code) {

	         case "DMR" :
	         factor = 0.18500;
	         break;
	         case "CD" :
	         factor = 0.32000;
	         break;
	         case "FOOD" :
	         factor = 0.20000;
	         break;
	         case "GREEN" :
	         factor = 0.38000;
	         break;
	         case "GLASS" :
	         factor = 0.33320;
	         break;
	         case "HAZ" :
	         factor = 0.62576;
	         break;
	         case "HARDCORE" :
	         factor = 0.57464;
	         break;
	         case "METAL" :
	         factor = 0.38674;
	         break;
	         case "NRW" :
	         factor = 0.24464;
	         break;
	         case "NCW" :
	         factor = 0.31933;
	         break;
	         case "OTHER" :
	         factor = 0.61720;
	         break;
	         case "PAPER" :
	         factor = 0.20875;
	         break;
	         case "PLASTIC" :
	         factor = 0.19470;
	         break;
	         case "SOIL" :
	         factor = 1.24000;
	         break;
	         case "WOOD" :
	         factor = 0.25775;
	         break;
	         case "GENERAL" :
	         factor = 0.17333;
	         break;
	         case "PLASTERBOARD" :
	         factor = 0.60910;
	         break;
	     }   
	     return factor;
	 }
	}
	
	public static int getPercent() {
		// Relies on the label text set in loadWeightList as "Percent % " then a newline then the
		// number; any other label text yields 0, and a non-numeric tail throws
		// NumberFormatException.
		String[] parts = ResourceManager.getTvPercent().getText().toString().split("% \n");
		int percent = 0;
		if(parts.length > 1) {
			percent = Integer.parseInt(parts[1]);
		} 

		return percent;
	}

}
