package com.jaltavo.roadtrak.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jaltavo.base.JaltavoBaseActivity;
import com.jaltavo.configuration.Program;
import com.jaltavo.handlers.DBManager;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.roadtrak.Options;
import com.jaltavo.roadtrak.Roadtrak;
import com.jaltavo.roadtrak.Walkaround;

/**
 * Launcher activity that shows no screen of its own: it sets up ResourceManager, hands off to
 * JaltavoBaseActivity and then forwards to the next screen from the result code.
 */
public class Base extends Activity {

	public Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Program and database choice are set before JaltavoBaseActivity starts, so that activity
		// sees them when it runs.
		ResourceManager.setProgram(Program.ROADTRAK);
		ResourceManager.setUseFirebird(false);
		this.context = this;
		Intent i = new Intent(this,
				JaltavoBaseActivity.class);
		// Request code 0 is the only one that onActivityResult acts on; changing it here means
		// changing the check there too.
		startActivityForResult(i, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			// Result 1 opens Options; result 2 opens the main screen; any other code, including a
			// cancel, leaves this activity open with nothing shown.
			if (resultCode == 1) {
				Intent i = new Intent(context, Options.class);
				startActivity(i);
				finish();
			} else if (resultCode == 2) {
				// The DBManager must be set before the settings are read on the next line, which
				// goes through ResourceManager.getDb().
				ResourceManager.setDb(new DBManager(this));
				Intent i;
				// The walkaround setting picks the first screen: Walkaround when true, Roadtrak
				// otherwise.
				if (ResourceManager.getDb().sqlite().getSettings().isWalkaround())
					i = new Intent(context, Walkaround.class);
				else
					i = new Intent(context, Roadtrak.class);
				startActivity(i);
				finish();
			}
		}
	}

}
