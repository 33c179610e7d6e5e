// Stand-in for Tapjoy: keeps the points balance in memory from 0, answers through the callbacks,
// and shows its offer wall as a plain dialog; no network.
package com.tapjoy;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

public class TapjoyConnect {

	private static final String TAG = "Tapjoy";
	private static final String CURRENCY = "Points";
	private static TapjoyConnect sInstance;

	private final Context mContext;
	private int mPoints = 0;

	private TapjoyConnect(Context context) {
		mContext = context;
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		Log.i(TAG, "connect appId=" + appId + " secretKey=" + secretKey);
		sInstance = new TapjoyConnect(context);
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return sInstance;
	}

	public void showOffersWithCurrencyID(String currencyId, boolean enableCurrencySelector) {
		Log.i(TAG, "offer wall for currency " + currencyId);
		new AlertDialog.Builder(mContext).setTitle("Tapjoy offers")
				.setMessage("Offers for currency " + currencyId + ". Balance: " + mPoints)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		Log.i(TAG, "getTapPoints " + mPoints);
		// The notifier runs at once on the calling thread, before getTapPoints returns, unlike the
		// Tapjoy SDK, which answers later after a server round trip.
		notifier.getUpdatePoints(CURRENCY, mPoints);
	}

	public void awardTapPoints(int amount, TapjoyNotifier notifier) {
		mPoints += amount;
		Log.i(TAG, "awardTapPoints " + amount + ", total " + mPoints);
		notifier.getUpdatePoints(CURRENCY, mPoints);
	}

	public void spendTapPoints(int amount, TapjoyNotifier notifier) {
		if (amount > mPoints) {
			Log.i(TAG, "spendTapPoints " + amount + " refused, total " + mPoints);
			notifier.getUpdatePointsFailed("Balance too low: " + mPoints);
			return;
		}
		mPoints -= amount;
		Log.i(TAG, "spendTapPoints " + amount + ", total " + mPoints);
		notifier.getUpdatePoints(CURRENCY, mPoints);
	}
}
