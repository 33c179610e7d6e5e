/*
 * Keeps one verified Purchase per SKU. A second purchase with the same SKU replaces the first, and
 * an unknown SKU gives null.
 */
package com.dratavik.ma_explore.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The items the player owns, by SKU.
 */
public class Inventory {
	private final Map<String, Purchase> mPurchases = new HashMap<>();

	void addPurchase(Purchase purchase) {
		mPurchases.put(purchase.getSku(), purchase);
	}

	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}
}
