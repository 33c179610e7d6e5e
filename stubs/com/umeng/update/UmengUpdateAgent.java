// Stand-in for Umeng's update check: it logs what it was asked and finds no update.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	private static boolean sUpdateOnlyWifi = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		sUpdateOnlyWifi = onlyWifi;
	}

	public static void update(Context context) {
		Log.i("Umeng", "update check for " + context.getPackageName() + ", only on wifi: " + sUpdateOnlyWifi);
	}
}
