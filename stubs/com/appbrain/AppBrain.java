// Stand-in for the AppBrain SDK: it logs the init and shows nothing.
package com.appbrain;

import android.content.Context;
import android.util.Log;

public class AppBrain {

	public static void initApp(Context context) {
		Log.i("AppBrain", "initApp " + context.getPackageName());
	}
}
