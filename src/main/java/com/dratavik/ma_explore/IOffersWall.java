/*
 * Offers-wall contract: connect once, open the wall, add, read or spend points, and relay the
 * activity's resume, pause and destroy.
 */
package com.dratavik.ma_explore;

import android.app.Activity;

public interface IOffersWall {
	void initOfferWall(Activity activity);

	void showBuyUI(Activity activity);

	void addReward(Activity activity, int amount);

	void getBalance(Activity activity);

	void consume(Activity activity, int type);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onDestroy(Activity activity);
}
