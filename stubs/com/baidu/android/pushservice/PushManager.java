// Stand-in for Baidu push: it logs the start it was asked for and connects to nothing.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i("BaiduPush", "startWork loginType=" + loginType + " apiKey=" + apiKey);
	}
}
