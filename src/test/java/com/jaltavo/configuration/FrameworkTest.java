/*
 * Checks that building ConfigDBHandler in a new Robolectric application sets its static
 * freshInstall flag and seeds default parameters, and that Framework then loads them and builds
 * its query engine from the server.
 */
package com.jaltavo.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jaltavo.tables.ParamsTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	@Test
	public void freshInstallSeedsParametersAndQueryEngine() {
		Context context = RuntimeEnvironment.getApplication();
		// freshInstall is static, so it is reset first; a true value left over from earlier would
		// make the assertion prove nothing.
		ConfigDBHandler.freshInstall = false;

		ParamsTable params = new ConfigDBHandler(context).getConfig();

		assertTrue(ConfigDBHandler.freshInstall);
		assertEquals("http://dev.appvendor.example", params.getServer());
		assertTrue(Framework.loadConfig(context));
		assertEquals("http://dev.appvendor.example:88/wwwroot/android/roadtrak/query.php?query=", Framework.getQueryEngine());
	}
}
