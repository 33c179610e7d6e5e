/*
 * Wraps one AdMob interstitial that is bound to the activity given at construction.
 * initInterstitialAd starts the first load, and each later show reuses the same object by starting
 * the next load.
 */
package com.dratavik.ma_explore;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * An AdMob interstitial: shown only when loaded, and the next one is loaded right after.
 */
public class InterstitialAdAdmob implements IInterstitialAd {

	private final InterstitialAd mInterstitial;

	public InterstitialAdAdmob(Activity activity) {
		mInterstitial = new InterstitialAd(activity);
		mInterstitial.setAdUnitId(ADConfig.ADMOB_INTERSTITIAL_ID);
	}

	@Override
	public void initInterstitialAd(Activity activity) {
		mInterstitial.loadAd(new AdRequest.Builder().build());
	}

	@Override
	public void showInterstitialAd(Activity activity) {
		// Does nothing until a load has finished, so a call before initInterstitialAd or during a
		// load is dropped.
		if (mInterstitial.isLoaded()) {
			mInterstitial.show();
			mInterstitial.loadAd(new AdRequest.Builder().build());
		}
	}

	@Override
	public void hideInterstitialAd(Activity activity) {
		mInterstitial.close();
	}
}
