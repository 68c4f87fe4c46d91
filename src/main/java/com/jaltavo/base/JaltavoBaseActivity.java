/*
 * Splash activity that shows an animated logo, loads configuration and reports the connection
 * type, then after a five second delay returns a result code to its caller and finishes. Result 1
 * is returned when ConfigDBHandler reports a fresh install; otherwise the config is read and
 * stored with a new DBManager in ResourceManager, and result 2 follows either at once or, when the
 * config's MySQL flag is set, once GetRemoteSettings posts a message with what 1 to localHandler.
 */
package com.jaltavo.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavo.configuration.ConfigDBHandler;
import com.jaltavo.configuration.Framework;
import com.jaltavo.handlers.DBManager;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.tables.ParamsTable;
import com.jaltavo.thread.GetRemoteSettings;
import com.race604.drawable.wave.WaveDrawable;

public class JaltavoBaseActivity extends Activity {
	protected TextView tvInternet;
	

	protected Context context;
	protected DBManager db;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltavo_base_activity);
        setImageGraphic();
        
        //Set database
        context = this;
        db = new DBManager(context);
        
        ConfigDBHandler configdb = new ConfigDBHandler(this);
        
        try {
            // A false return shows a non-cancelable dialog whose only button finishes the
            // activity; an exception shows a toast instead, and either way the delayed step below
            // is still scheduled.
            if(!Framework.loadConfig(this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("There was an error loading the Parameters Table!")
                .setCancelable(false);
                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                builder.show();
            }
        } catch(Exception e) {
            Toast.makeText(this, "ERROR CODE 0001 - Parameters Load", Toast.LENGTH_LONG).show();
        }

        tvInternet = (TextView)findViewById(R.id.tvInternet);
      
        // Only the values 0 and 1 change the label; any other value leaves the layout's text.
        int connection = configdb.haveNetworkConnection(this);
        if(connection == 0) {
            tvInternet.setText("No Internet Connection Detected Please connect to mobile data.");
        } else if(connection == 1) {
            tvInternet.setText("\n Wifi Connection Detected. \n This may not work you may need to be connected to mobile data.");
        }
        
       Handler handler = new Handler();
        // Runs on the main thread 5000 ms after onCreate, whatever happened with the config dialog
        // above.
        handler.postDelayed(new Runnable() {
            public void run () {
            try {
            	if(ConfigDBHandler.freshInstall) {
            		finishWithResult(1);
            	} else {
                ConfigDBHandler configDB = new ConfigDBHandler(context);
                ParamsTable config = configDB.getConfig();
                ResourceManager.setConfig(config);
                ResourceManager.setDb(new DBManager(context));

				// The secure Android ID is the value passed to GetRemoteSettings in the IMEI slot.
				String IMEI = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                if(config.isMysql()) {
                    GetRemoteSettings getRemoteSettings = new GetRemoteSettings(context, IMEI, localHandler, 1);
                    getRemoteSettings.start();
                } else {
                    finishWithResult(2);
                }
            	}
            } catch(Exception e) {
                Toast.makeText(context, "Error Code 0002 - Base Activity Intent not found", Toast.LENGTH_LONG).show();
            }
        }
        }, 5000);
    }

    @SuppressLint("HandlerLeak")
	private Handler localHandler = new Handler(new Handler.Callback() {
	    @Override
	    public boolean handleMessage(Message message) {
	    	if (message.what == 1) {
	        	finishWithResult(2);
	        }
	        return true;
	    }
	});

    /**
     * An empty Intent is attached, so the caller gets only the code: 1 for a fresh install, 2
     * otherwise.
     */
    private void finishWithResult(int result) {
        setResult(result, new Intent());
        finish();
    }
    
	 /**
	  * Wraps the logo in an indeterminate WaveDrawable so the splash image animates; level 5000 is
	  * half of the 0 to 10000 Drawable level range.
	  */
	 private void setImageGraphic() {
		ImageView companyImage = (ImageView)findViewById(R.id.companyImage);
		WaveDrawable companyDrawable = new WaveDrawable(this, R.drawable.logo);
		companyImage.setImageDrawable(companyDrawable);
		companyDrawable.setIndeterminate(true);
		companyDrawable.setLevel(5000);
        companyDrawable.setWaveAmplitude(75);
        companyDrawable.setWaveLength(500);
        companyDrawable.setWaveSpeed(5);
    }
}
