// Stand-in for Baidu Frontia's application base class: it only logs its setup.
package com.baidu.frontia;

import android.app.Application;
import android.util.Log;

public class FrontiaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("Frontia", "init " + getPackageName());
	}
}
