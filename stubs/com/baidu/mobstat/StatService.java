// Stand-in for Baidu stats: it logs each call and sends nothing.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Every call only writes a log line, so setOn's flags turn on no collection here, unlike Baidu's,
 * which enables the reporting they name.
 */
public class StatService {

	private static final String TAG = "BaiduStat";

	public static void setOn(Context context, int flags) {
		Log.i(TAG, "setOn " + flags);
	}

	public static void onEvent(Context context, String eventId, String label, int count) {
		Log.i(TAG, "onEvent " + eventId + " " + label + " " + count);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}
}
