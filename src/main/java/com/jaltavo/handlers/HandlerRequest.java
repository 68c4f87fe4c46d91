/*
 * Builds the Handler that background work posts its results to and maps each message code to a UI
 * step: closing the progress dialog, showing toasts, refreshing the job list or opening the next
 * activity. The handler is stored in a static field and passed back into InitLayout and
 * BtnDownloadThread, so their later results arrive here again. Calling createHandler again
 * replaces that field, so callbacks of an earlier handler then pass on the newer one. Most of the
 * state it reads, such as the selected job and the helper threads, comes from ResourceManager.
 */
package com.jaltavo.handlers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jaltavo.base.BanksmanUtils;
import com.jaltavo.configuration.Program;
import com.jaltavo.init.HelperProgressDialog;
import com.jaltavo.init.InitLayout;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.thread.BtnDownloadThread;

public class HandlerRequest {
	
	/**
	 * Shared by every handler created here; the callbacks read this field rather than a local
	 * copy.
	 */
	protected static Handler handler;
	
	@SuppressLint("HandlerLeak")
	public static Handler createHandler(final Activity activity, final Class newClass){
		
		handler = new Handler(new Handler.Callback() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean handleMessage(Message msg) {
				
				switch (msg.what) {
					
				// msg.obj must be a Boolean; a null payload would throw when it is unboxed.
				case 2:
					HelperProgressDialog.close();
					
					if((Boolean) msg.obj){
						Toast.makeText(activity, "Complete", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(activity, "Unable to fetch some or all required files. Check Parameteres", Toast.LENGTH_LONG).show();
					}
					
					InitLayout.optionsSaveValues(activity, handler);
					return true;
					
				case 3:

					try {
						
						// msg.obj is the company name as a String; any failure is printed and the
						// message still counts as handled.
						ResourceManager.setCompany((String)msg.obj);
						
						InitLayout.takeScreenshot(activity, handler);
					} catch (Exception ex){
						ex.printStackTrace();
					}
					
					return true;
					
				case 4:
					
					HelperProgressDialog.close();
					final Intent intent = new Intent(activity, newClass);
					
					activity.startActivity(intent);
					activity.finish();
					// The UI thread is stopped only after the next activity has been started and
					// this one finished.
					ResourceManager.getUiThread().quit();
					
					return true;
					
				case 5:
					
					HelperProgressDialog.close();
					
					if(ResourceManager.getPullRefreshLayout()!=null)
						ResourceManager.getPullRefreshLayout().setRefreshing(false);
					
					// BANKSMAN with no payload goes to the main class instead of reloading the job
					// list.
					if (ResourceManager.getProgram().equals(Program.BANKSMAN) && msg.obj == null){
						InitLayout.goToMainClass(activity, activity, newClass);
					}
					else {
						InitLayout.getJobsList(activity);
					}
					
					if(ResourceManager.getSettings().isVehicle_alloc()){
						// The download thread is given this handler, so its results come back here
						// as another message.
						ResourceManager.setBtnDownloadThread(new BtnDownloadThread(handler));
						ResourceManager.getBtnDownloadThread().start();
					}
							
					return true;
					
				
				case 6:

					HelperProgressDialog.close();
					
					InitLayout.getJobsList(activity);
					
					// Requires ResourceManager to hold a pull-refresh layout and a download
					// thread.
					ResourceManager.getPullRefreshLayout().setRefreshing(false);
					
					// Null or empty helper text shows no toast.
					if(ResourceManager.getBtnDownloadThread().getHelperText() != null && !ResourceManager.getBtnDownloadThread().getHelperText().equals(""))
						Toast.makeText(activity, ResourceManager.getBtnDownloadThread().getHelperText(), Toast.LENGTH_LONG).show();

					return true;
				
				case 7:
					
					InitLayout.getJobsList(activity);
					
					// Any empty text counts as no message.
					if(!ResourceManager.getJobReallocate().getHelperText().equals("")){
						Toast.makeText(activity, ResourceManager.getJobReallocate().getHelperText(), Toast.LENGTH_LONG).show();
						// A reallocation message ends handling here, so the job screen is not
						// opened.
						return true;
					}
					
					Intent jobIntent = new Intent(activity, newClass);
					
					// BANKSMAN jobs are identified by ticket number and others by job number; both
					// are passed as the "job" string extra.
					if(ResourceManager.getProgram().equals(Program.BANKSMAN))
						jobIntent.putExtra("job", String.valueOf(ResourceManager.getSelectedJob().getTicketno()));
					else
						jobIntent.putExtra("job", String.valueOf(ResourceManager.getSelectedJob().getJobno()));
					
					activity.startActivity(jobIntent);
					activity.finish();
					ResourceManager.getUiThread().quit();

					return true;
					
					
				case 8:
					
					HelperProgressDialog.close();
					BanksmanUtils.updateLists(activity);
					return true;
				
				case 9:
					// msg.obj must be a Double.
					ResourceManager.setUnitprice((Double)msg.obj);
					return true;
					
				
				case 10:
					
					InitLayout.getJobsList(activity);
					
					ResourceManager.getPullRefreshLayout().setRefreshing(false);
					// Breaks instead of returning, which reaches the final return true and gives
					// the same result.
					break;
					
				case 11:
					
					HelperProgressDialog.close();
					
					InitLayout.getVehicleDriver(activity, handler);
					
					return true;
					
				case 12:
					
					HelperProgressDialog.close();
					
					InitLayout.updateWalkaroundLayout(activity);
					
					return true;
					
				case 13:
					
					Toast.makeText(activity, "Please Contact Appvendor. This will require an update to PDA's & Roadtrak", Toast.LENGTH_LONG).show();
					return true;
					
				case 14:
					
					InitLayout.optionsSetValues(activity);
					HelperProgressDialog.close();
					return true;
					
				case 15:
					
					InitLayout.getJobsList(activity);
					return true;
				
				case 16:
					HelperProgressDialog.close();
					
					// Closes the dialog and forwards the payload unchanged as message 0 of the UI
					// handler.
					Message toast = ResourceManager.getUiHandler().obtainMessage(0);
					toast.obj = msg.obj;
					ResourceManager.getUiHandler().sendMessage(toast);
					return true;
					
				// Unknown codes are also reported as handled.
				default:
						return true;
				}
				
				return true;
			}
			
		});
		
		return handler;
	}
	
	

}
