package com.jaltavo.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import com.jaltavo.configuration.ConfigDBHandler;
import com.jaltavo.configuration.Framework;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.roadtrak.base.Base;
import com.jaltavo.stubs.QueryEngine;
import com.jaltavo.stubs.VendorHost;
import com.jaltavo.tables.ParamsTable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The tests' and the start's side of the app: the back office (MariaDB started by backoffice/mariadb.sh, the
 * query-engine and vendor-host stand-ins), the parameters a registered device would hold, and the system's part
 * (starting the activity a screen asks for, delivering results, letting time pass).
 */
public final class App {

	public static final int ENGINE_PORT = 8088;
	static final String DB_URL = "jdbc:mysql://127.0.0.1:3306/";
	/**
	 * Both schemas are listed with their prefix, since the connection's default schema is
	 * roadtrak.
	 */
	private static final String[] TABLES = {"roadtrak.JOB", "roadtrak.SETTINGS", "roadtrak.SETUP", "roadtrak.DRIVER",
			"roadtrak.VEHICLE", "roadtrak.EWCCODES", "roadtrak.PRODUCT", "roadtrak.JOBPHOTO", "roadtrak.JOBITEMS",
			"roadtrak.JOBNOTES", "roadtrak.JOBIMAGE", "roadtrak.TURNAROUND", "roadtrak.PDA_JOB", "roadtrak_fdb.CHECKLIST",
			"roadtrak_fdb.WALKAROUND", "roadtrak_fdb.WALKITEMS", "roadtrak_fdb.WALKPHOTO"};

	private static QueryEngine engine;
	private static VendorHost vendor;

	private App() {
	}

	/** Starts the stand-ins once and empties every back-office table. */
	public static void backOffice() {
		standIns();
		try {
			try (Connection c = connect(); Statement st = c.createStatement()) {
				for (String t : TABLES) st.execute("DELETE FROM " + t);
				// Tests expect the first walkaround to be WALKID 1 after every reset.
				st.execute("ALTER SEQUENCE roadtrak_fdb.WALKID RESTART WITH 1");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Starts the query-engine and vendor-host stand-ins once. */
	public static void standIns() {
		try {
			if (engine == null) {
				engine = QueryEngine.start(ENGINE_PORT);
				vendor = VendorHost.start();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static VendorHost vendor() {
		return vendor;
	}

	public static Connection connect() throws SQLException {
		// Default schema is roadtrak, so roadtrak_fdb tables need their prefix.
		return DriverManager.getConnection(DB_URL + "roadtrak", "roadtrak", "roadtrak");
	}

	/** Runs one statement on the back office (table names may carry roadtrak_fdb.). */
	public static void exec(String sql, Object... args) {
		try (Connection c = connect(); PreparedStatement st = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) st.setObject(i + 1, args[i]);
			st.execute();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public static List<Map<String, Object>> rows(String sql, Object... args) {
		try (Connection c = connect(); PreparedStatement st = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) st.setObject(i + 1, args[i]);
			List<Map<String, Object>> out = new ArrayList<>();
			try (ResultSet rs = st.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					Map<String, Object> row = new HashMap<>();
					// Keyed by column label, so aliases name the key; repeated labels overwrite
					// each other.
					for (int i = 1; i <= md.getColumnCount(); i++) row.put(md.getColumnLabel(i), rs.getObject(i));
					out.add(row);
				}
			}
			return out;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public static Object value(String sql, Object... args) {
		List<Map<String, Object>> r = rows(sql, args);
		// Meant for single-column queries: the HashMap then holds one value. Returns null both
		// when no row matches and when that value is NULL.
		return r.isEmpty() ? null : r.get(0).values().iterator().next();
	}

	/**
	 * Stores the parameters as a registered device holds them after the serial lookup (behind the vendor's
	 * check): the query engine on this machine, or MySQL when mysql is true.
	 */
	public static ParamsTable registered(boolean mysql) {
		Context context = RuntimeEnvironment.getApplication();
		ConfigDBHandler configDB = new ConfigDBHandler(context);
		ParamsTable p = configDB.getConfig();
		// Cleared so the start does not treat the device as a fresh install and open Options.
		ConfigDBHandler.freshInstall = false;
		p.setSerial("TEST-SERIAL");
		p.setServer("http://localhost");
		p.setPort(ENGINE_PORT);
		p.setEngine("wwwroot/android/roadtrak/query.php");
		p.setParam("?query=");
		p.setMysql(mysql);
		// The MySQL fields are blank when the query engine is used.
		p.setMysql_ip(mysql ? "localhost" : "");
		p.setMysql_port(mysql ? "3306" : "");
		p.setMysql_username(mysql ? "roadtrak" : "");
		p.setMysql_password(mysql ? "roadtrak" : "");
		p.setMysql_dbname(mysql ? "roadtrak" : "");
		configDB.updateConfig(p);
		// Reloads the framework and ResourceManager so code already holding the old config sees
		// these values.
		Framework.loadConfig(context);
		ResourceManager.setConfig(configDB.getConfig());
		return ResourceManager.getConfig();
	}

	/** Runs the main looper until the condition holds (worker threads run for real), or fails after 20 s. */
	public static void waitFor(BooleanSupplier condition) {
		// Real time, not looper time, since worker threads run for real; the 25 ms sleeps let them
		// progress between rounds.
		long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.nanoTime() > end) throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the given time pass on the main looper. */
	public static void pass(long seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	/** Starts the activity that `from` asked for last, as the system would, or null when it asked for none. */
	public static Activity next(Activity from) {
		// Consumes the intent, so a second call returns the following request or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) return null;
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Taps job jobno's row on the job list and starts the screen the list then asks for. */
	public static Activity open(Activity list, int jobno) {
		// Older requests are dropped, so next() returns the one this click makes.
		shadowOf(list).clearNextStartedActivities();
		int row = 0;
		while (ResourceManager.getJobList().get(row).getJobno() != jobno) row++;
		ListView view = ResourceManager.getJobListView();
		view.performItemClick(view.getChildAt(row), row, row);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		return next(list);
	}

	/** Hands a finished activity's result back to the activity that started it for a result. */
	public static void deliver(Activity caller, Activity finished, Intent request) {
		ShadowActivity s = shadowOf(finished);
		// Passes on whatever result code and data the finished activity set.
		shadowOf(caller).receiveResult(request, s.getResultCode(), s.getResultIntent());
	}

	/**
	 * Starts the app from its launcher: Base, the splash with its delay, and the first screen it routes to.
	 * Returns that screen.
	 */
	public static Activity launch() {
		return launch(ConnectivityManager.TYPE_MOBILE);
	}

	/** The same on a device whose one network is of the given type (-1: none connected). */
	public static Activity launch(int networkType) {
		network(networkType);
		Base base = Robolectric.buildActivity(Base.class).setup().get();
		// Base starts the splash for a result; the same request starts the splash and carries its
		// result back.
		Intent request = shadowOf(base).getNextStartedActivityForResult().intent;
		Activity splash = Robolectric.buildActivity(com.jaltavo.base.JaltavoBaseActivity.class, request).setup().get();
		// Five seconds of looper time for the splash's delay, then a wait for any work still
		// running.
		pass(5);
		waitFor(splash::isFinishing);
		deliver(base, splash, request);
		return next(base);
	}

	/** Gives the device one connected network of the given type (-1: none connected). */
	public static void network(int networkType) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both types are set on every call, overwriting earlier state; -1 matches neither, so both
		// are disconnected.
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, type == networkType
					? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
			ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
			shadowOf(cm).setNetworkInfo(type, info);
		}
	}

	/** Sets this device's id (Settings.Secure.ANDROID_ID, which Robolectric leaves unset) and returns it. */
	public static String deviceId(String id) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
		return id;
	}
}
