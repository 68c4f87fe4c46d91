/*
 * Abstract AsyncTask whose post-execute step, run on the UI thread, checks network access. With
 * none, it tells the user and stops the pull-to-refresh spinner; otherwise it stores a new
 * BtnDownloadThread in ResourceManager and starts it. Subclasses supply the background work.
 */
package com.jaltavo.thread;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.jaltavo.init.ResourceManager;

public abstract class SwipeTask extends AsyncTask<Void, Void, String[]> {
    private Activity activity;
    private Handler handler;

    public SwipeTask(Activity activity, Handler handler){
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    protected void onPostExecute(String[] result) {
        try {
            // A connection type of 0 counts as no network; any other value starts the download.
            int connectionType = ResourceManager.getConfigdb().haveNetworkConnection(activity);

            if (connectionType == 0) {
                Toast.makeText(activity, "No Internet Access detected. Please connect to mobile Data", Toast.LENGTH_LONG).show();

                ResourceManager.getPullRefreshLayout().setRefreshing(false);
            } else {
                ResourceManager.setBtnDownloadThread(new BtnDownloadThread(handler));
                ResourceManager.getBtnDownloadThread().start();
            }

            super.onPostExecute(result);
        } catch (Exception e){
            Toast.makeText(activity, "ERROR CODE 0014 - Btn Get Jobs", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
