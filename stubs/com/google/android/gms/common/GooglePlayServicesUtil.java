// Stand-in for Google Play services' check: SUCCESS where the package com.google.android.gms is
// installed, else SERVICE_MISSING and a plain error dialog.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class GooglePlayServicesUtil {

	private static final String TAG = "GooglePlayServices";

	public static int isGooglePlayServicesAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return ConnectionResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(TAG, "com.google.android.gms is not installed");
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	/**
	 * Any code gets a dialog here, even SUCCESS, while Play services gives null for a code the
	 * user cannot resolve.
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		Log.i(TAG, "error dialog for code " + errorCode + ", request " + requestCode);
		return new AlertDialog.Builder(activity)
				.setTitle("Google Play services")
				.setMessage("This game needs Google Play services, which are missing (code " + errorCode + ").")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
