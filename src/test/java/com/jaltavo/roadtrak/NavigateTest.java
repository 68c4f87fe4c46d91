/*
 * One test of starting navigation from a job's collection and delivery addresses. It registers a
 * shadow activity for VIEW intents with the google.navigation and geo schemes, and starts the
 * Geocoder stub with positions for two address texts. Taps must start VIEW intents carrying those
 * coordinates, in google.navigation form by default and in geo form once the webfleet setting is
 * on. An address the stub does not know gives a toast and no intent. The stub is stopped in a
 * finally block, so a failed assertion still leaves no geocoder running.
 */
package com.jaltavo.roadtrak;

import static com.jaltavo.roadtrak.JobScreenTest.job;
import static com.jaltavo.roadtrak.JobScreenTest.jobList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.jaltavo.init.ResourceManager;
import com.jaltavo.stubs.Geocoder;
import com.jaltavo.support.App;
import com.jaltavo.tables.SettingsTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Navigating to a job's collection or delivery address (J16). */
@RunWith(RobolectricTestRunner.class)
public class NavigateTest {

	@Test
	public void tappingAnAddressStartsNavigationToItsPosition() throws Exception {
		JobScreenTest.backOffice();
		job(41, ", COLLADD, SITEADD", "1 High St, Leeds, LS1 1AA", "Unit 9, Low Rd, York");
		job(42, ", COLLADD", "Nowhere Farm, Moor End");
		// The navigation app on the device.
		ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Navigate");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Registering an activity with both schemes means either URI form the app sends resolves
		// to something on the device.
		pm.addActivityIfNotPresent(maps);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme("google.navigation");
		filter.addDataScheme("geo");
		pm.addIntentFilterForActivity(maps, filter);
		// The stub has no entry for job 42's address, and that is what drives the failure case at
		// the end.
		Geocoder geocoder = Geocoder.start(Map.of("1 High St, Leeds, LS1 1AA", new double[] {53.7997, -1.5492},
				"Low Rd York", new double[] {53.959, -1.0815}));
		try {
			Activity list = jobList(false, s -> { });
			JobDetail screen = (JobDetail) App.open(list, 41);
			assertEquals("google.navigation:q=53.7997,-1.5492", navigation(screen, true));
			// The delivery address is known only without its first part.
			assertEquals("google.navigation:q=53.959,-1.0815", navigation(screen, false));

			// With Webfleet the position goes as a plain geo: address.
			SettingsTable settings = ResourceManager.getDb().sqlite().getSettings();
			// The setting is written to the local store. The job is then reopened through
			// goBackAndOpen so the screen is built again after the change.
			settings.setWebfleet(true);
			ResourceManager.getDb().sqlite().updateSettings(settings);
			screen = JobScreenTest.goBackAndOpen(screen, 41);
			assertEquals("geo:53.7997,-1.5492", navigation(screen, true));

			screen = JobScreenTest.goBackAndOpen(screen, 42);
			// Job 42's collection address cannot be turned into a position, so only a toast
			// follows and no activity is started.
			ResourceManager.getItem_collect_add().performClick();
			App.waitFor(() -> "Unable to determine Long/Lat from address".equals(ShadowToast.getTextOfLatestToast()));
			assertNull(shadowOf(screen).getNextStartedActivity());
		} finally {
			// Stopped whatever the outcome, so a later test does not meet a running stub.
			geocoder.stop();
		}
	}

	/** Taps the collection or delivery address and returns the address of the navigation started. */
	static String navigation(Activity screen, boolean collection) {
		(collection ? ResourceManager.getItem_collect_add() : ResourceManager.getItem_deliver_add()).performClick();
		// The intent may be started after the tap returns, so it is peeked for until present and
		// only then taken off the queue.
		App.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}
}
