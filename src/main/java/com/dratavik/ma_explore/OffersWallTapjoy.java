package com.dratavik.ma_explore;

import android.app.Activity;
import android.util.Log;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.unity3d.player.UnityPlayer;

/**
 * The Tapjoy offers wall. Every points answer sends the new total to the game as
 * tk2dCamera.notifyBalance.
 */
public class OffersWallTapjoy implements IOffersWall {

	private static final String TAG = "OffersWallTapjoy";

	private final TapjoyNotifier mNotifier = new TapjoyNotifier() {
		@Override
		public void getUpdatePoints(String currencyName, int pointTotal) {
			UnityPlayer.UnitySendMessage("tk2dCamera", "notifyBalance",
					String.valueOf(pointTotal));
		}

		@Override
		public void getUpdatePointsFailed(String error) {
			Log.w(TAG, "points call failed: " + error);
		}
	};

	@Override
	public void initOfferWall(Activity activity) {
		TapjoyConnect.requestTapjoyConnect(activity, ADConfig.TAPJOY_APP_ID,
				ADConfig.TAPJOY_APP_KEY);
	}

	@Override
	public void showBuyUI(Activity activity) {
		TapjoyConnect.getTapjoyConnectInstance().showOffersWithCurrencyID(
				ADConfig.TAPJOY_CURRENT_ID, false);
	}

	@Override
	public void addReward(Activity activity, int amount) {
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(amount, mNotifier);
	}

	@Override
	public void getBalance(Activity activity) {
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(mNotifier);
	}

	/** Spends type points; Tapjoy refuses where the balance is short. */
	@Override
	public void consume(Activity activity, int type) {
		TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(type, mNotifier);
	}

	/** Points earned in the wall arrive with the balance asked for here. */
	@Override
	public void onResume(Activity activity) {
		getBalance(activity);
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
	}
}
