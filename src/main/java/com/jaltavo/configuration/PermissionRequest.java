package com.jaltavo.configuration;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions. The result is not handled anywhere; the user repeats the action
 * after granting.
 */
public class PermissionRequest {

	/**
	 * True when storage may be written. From API 29 the app only writes its own external-files
	 * folder and cache, which need no permission, so nothing is asked there.
	 */
	public static boolean requestPermissionStorage(Activity activity, int requestCode) {
		// From API 29 this returns true without checking or asking, whatever the permission's
		// state.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(activity,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
		// The dialog answers later and asynchronously, so false only means the permission is not
		// granted yet.
		return false;
	}

	/**
	 * Requests those of the permissions that are not granted yet.
	 */
	public static void requestPermissions(Activity activity, String[] permissions) {
		List<String> missing = new ArrayList<>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (!missing.isEmpty()) {
			// The request code is always 0. When nothing is missing, no dialog is shown.
			ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 0);
		}
	}
}
