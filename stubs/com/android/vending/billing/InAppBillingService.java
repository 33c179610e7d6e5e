// Stand-in for the Play Store's billing service: it answers unpaid (billing supported, nothing
// owned, every buy request ends with "user canceled"). Only a test may set it to paid: then a buy
// request gives a buy intent and the SKU is owned until consumed. Runs and tests hand it to
// Robolectric as the service bound for com.android.vending.billing.InAppBillingService.BIND.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class InAppBillingService extends IInAppBillingService.Stub {

	private static final String TAG = "PlayBilling";
	private final Context mContext;
	private final ArrayList<String> mOwnedData = new ArrayList<>();
	// Set to true by tests alone.
	private boolean paid = false;

	public InAppBillingService(Context context) {
		mContext = context;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		Log.i(TAG, "isBillingSupported " + apiVersion + " " + packageName + " " + type);
		return 0;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Log.i(TAG, "getPurchases " + type);
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		ArrayList<String> data = "inapp".equals(type) ? mOwnedData : new ArrayList<String>();
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(data));
		ArrayList<String> signatures = new ArrayList<>();
		for (int i = 0; i < data.size(); i++) {
			signatures.add("");
		}
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Log.i(TAG, "getBuyIntent " + sku + " " + type + (paid ? ", paid" : ", unpaid"));
		Bundle answer = new Bundle();
		if (!paid) {
			answer.putInt("RESPONSE_CODE", 1);
			return answer;
		}
		mOwnedData.add("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku
				+ "\",\"developerPayload\":\"" + developerPayload + "\"}");
		answer.putInt("RESPONSE_CODE", 0);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0,
				new Intent(Intent.ACTION_VIEW), PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		Log.i(TAG, "consumePurchase " + purchaseToken);
		for (String data : mOwnedData) {
			if (data.contains("\"purchaseToken\":\"" + purchaseToken + "\"")) {
				mOwnedData.remove(data);
				return 0;
			}
		}
		return 8;
	}
}
