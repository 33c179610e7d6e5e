// Stand-in for AdMob's banner view: a plain placeholder that shows "AdMob banner"; no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private static final String TAG = "AdMob";
	private String mAdUnitId;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(255, 213, 79));
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Unlike AdMob, which throws when the ad unit ID or size is set a second time, this stub
	 * accepts repeat calls.
	 */
	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdSize(AdSize size) {
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (size.widthDp * density));
		setMinimumHeight((int) (size.heightDp * density));
	}

	public void loadAd(AdRequest request) {
		Log.i(TAG, "banner loadAd " + mAdUnitId);
		setText("AdMob banner");
	}

	public void pause() {
		Log.i(TAG, "banner pause");
	}

	public void resume() {
		Log.i(TAG, "banner resume");
	}

	public void destroy() {
		Log.i(TAG, "banner destroy");
	}
}
