/*
 * Full-screen ad contract: load it with initInterstitialAd, then show or close it.
 */
package com.dratavik.ma_explore;

import android.app.Activity;

public interface IInterstitialAd {
	void initInterstitialAd(Activity activity);

	void showInterstitialAd(Activity activity);

	void hideInterstitialAd(Activity activity);
}
