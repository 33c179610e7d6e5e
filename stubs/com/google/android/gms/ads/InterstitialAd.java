// Stand-in for AdMob's interstitial: a load is ready at once, and show() opens a plain full-screen
// placeholder dialog; no network. close() is the stand-in's own: the SDK has no call that closes a
// showing interstitial, and InterstitialAdAdmob.hideInterstitialAd needs one.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class InterstitialAd {

	private static final String TAG = "AdMob";
	private final Context mContext;
	private String mAdUnitId;
	private boolean mLoaded;
	private Dialog mDialog;

	public InterstitialAd(Context context) {
		mContext = context;
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		Log.i(TAG, "interstitial loadAd " + mAdUnitId);
		mLoaded = true;
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		Log.i(TAG, "interstitial show " + mAdUnitId);
		mLoaded = false;
		TextView view = new TextView(mContext);
		view.setText("AdMob interstitial");
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.rgb(21, 101, 192));
		mDialog = new Dialog(mContext, android.R.style.Theme_NoTitleBar_Fullscreen);
		mDialog.setContentView(view);
		mDialog.show();
	}

	public void close() {
		if (mDialog != null && mDialog.isShowing()) {
			Log.i(TAG, "interstitial close");
			mDialog.dismiss();
		}
	}
}
