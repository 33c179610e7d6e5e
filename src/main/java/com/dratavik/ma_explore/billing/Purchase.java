/*
 * Parses the purchase JSON once, at construction, into SKU, token and payload; only invalid JSON
 * throws.
 */
package com.dratavik.ma_explore.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase, read from the purchase data the billing service gives.
 */
public class Purchase {
	String mItemType;
	private final String mSku;
	private final String mToken;
	private final String mDeveloperPayload;

	public Purchase(String itemType, String purchaseData) throws JSONException {
		mItemType = itemType;
		JSONObject o = new JSONObject(purchaseData);
		// optString yields an empty string, not null, for a missing key, so a purchase with no
		// token or payload still constructs.
		mSku = o.optString("productId");
		mToken = o.optString("purchaseToken");
		mDeveloperPayload = o.optString("developerPayload");
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	@Override
	public String toString() {
		return "Purchase(" + mItemType + ") " + mSku;
	}
}
