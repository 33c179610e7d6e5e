/*
 * Backs a list with six fixed product names. The count and the ids come from the array position,
 * and getItem builds a fresh Product on each call. getView reuses a recycled TextView where one is
 * given.
 */
package com.dratavik.ma_explore;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The store's products, one row each showing its name.
 */
public class StoreAdapter extends BaseAdapter {

	public static class Product {
		public final String name;

		Product(String name) {
			this.name = name;
		}
	}

	private static final String[] NAMES = { "Coin", "Coins", "Diamond", "Diamonds", "Bullet", "Bullets" };

	private final Activity mActivity;

	public StoreAdapter(Activity activity) {
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		return new Product(NAMES[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a TextView is reused; any other recycled view is replaced by a new row. Size and
		// padding are set on every call, so a reused row is styled the same as a new one.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mActivity);
		row.setText(NAMES[position]);
		row.setTextSize(20);
		row.setPadding(24, 24, 24, 24);
		return row;
	}
}
