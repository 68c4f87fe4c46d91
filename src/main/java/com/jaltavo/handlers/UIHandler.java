package com.jaltavo.handlers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows the text of each what 0 message as a toast on the activity's UI thread. It runs on the
 * "UIHandler" background looper; messages without text and all other whats are ignored.
 */
public class UIHandler extends Handler {

	private Activity activity;

	public UIHandler(Looper looper, Activity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 && msg.obj != null) {
			final String text = String.valueOf(msg.obj);
			// This handler runs on a background looper, and a toast must be shown from the UI
			// thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The application context is used for the toast.
					Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
