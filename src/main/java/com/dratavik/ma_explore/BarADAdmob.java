/*
 * Puts an AdMob banner at the bottom centre of the activity's window and only toggles its
 * visibility after that. initBanner must run first, since every other method uses the view it
 * creates, and resume, pause and destroy pass the activity's lifecycle on to that view.
 */
package com.dratavik.ma_explore;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * An AdMob banner at the bottom of the window, over the Unity view. It is loaded at once and kept
 * hidden until showBanner.
 */
public class BarADAdmob implements IBarAD {

	private AdView mAdView;

	@Override
	public void initBanner(Activity activity) {
		mAdView = new AdView(activity);
		mAdView.setAdUnitId(ADConfig.ADMOB_BANNER_ID);
		mAdView.setAdSize(AdSize.BANNER);
		mAdView.setVisibility(View.GONE);
		// Added next to the existing content rather than replacing it, sized to wrap its content.
		activity.addContentView(mAdView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		mAdView.loadAd(new AdRequest.Builder().build());
	}

	@Override
	public void showBanner(Activity activity) {
		mAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideBanner(Activity activity) {
		mAdView.setVisibility(View.GONE);
	}

	@Override
	public void resume() {
		mAdView.resume();
	}

	@Override
	public void pause() {
		mAdView.pause();
	}

	@Override
	public void destroy() {
		mAdView.destroy();
	}
}
