/*
 * Drives the app from its launcher activity, through the splash screen, to the screen that
 * follows, under Robolectric, and writes each screen it reaches as a PNG. start() builds Base,
 * takes the intent Base launched for a result, and builds a visible JaltavoBaseActivity from it.
 * save() draws an activity's decor view into a bitmap and writes it to a file.
 */
package com.jaltavo.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;

import com.jaltavo.base.JaltavoBaseActivity;
import com.jaltavo.roadtrak.base.Base;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start (README): runs the app from its launcher in Robolectric with the stand-ins up, playing the system's part
 * only, and saves each screen it reaches as a PNG under target/start/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class StartApp {

	@Test
	public void start() throws IOException {
		App.standIns();
		App.network(ConnectivityManager.TYPE_MOBILE);
		App.deviceId("5e2f0c1a9b7d3e41");
		Base base = Robolectric.buildActivity(Base.class).setup().get();
		// Robolectric only records an activity started for a result and does not launch it, so the
		// splash is built by hand from the recorded intent.
		Intent request = shadowOf(base).getNextStartedActivityForResult().intent;
		// visible() attaches and lays out the window, so the decor view used by save() has a real
		// width and height.
		Activity splash = Robolectric.buildActivity(JaltavoBaseActivity.class, request).setup().visible().get();
		save(splash, "1-splash");
		App.pass(5);
		App.waitFor(splash::isFinishing);
		App.deliver(base, splash, request);
		Activity screen = App.next(base);
		App.waitFor(() -> true);
		save(screen, "2-" + screen.getClass().getSimpleName());
	}

	private static void save(Activity activity, String name) throws IOException {
		View view = activity.getWindow().getDecorView();
		// The size comes from the @Config qualifiers; a zero width or height would make
		// createBitmap throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The relative path resolves against the JVM's working directory.
		File file = new File("target/start/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved: " + file.getAbsolutePath());
	}
}
