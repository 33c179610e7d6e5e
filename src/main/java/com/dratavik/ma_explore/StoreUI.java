/*
 * Shows the store as a dialog that lists the StoreAdapter products. Tapping a row maps the
 * product's name to a Billing SKU, asks Billing to buy it, and closes the dialog. mDialog is
 * shared by the cancel button and the item click, and each nulls it after dismissing.
 */
package com.dratavik.ma_explore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dratavik.ma_explore.billing.Billing;
import com.dratavik.ma_explore2.R;

public class StoreUI implements AdapterView.OnItemClickListener{
	
	private StoreAdapter mStoreAdapter;
	private Billing mBilling;
	private Activity mActivity;
	private AlertDialog mDialog;
	
	public StoreUI(Activity activity,Billing billing) {
		mBilling = billing;
		mActivity = activity;
		mStoreAdapter = new StoreAdapter(activity);
	}
	
	public void showStore() {
		LayoutInflater inflater = LayoutInflater.from(mActivity);

		View view = inflater.inflate(R.layout.market_main, null, false);

		ListView listView = view.findViewById(R.id.market_list);
		listView.setAdapter(mStoreAdapter);
		listView.setOnItemClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);  
        builder.setTitle("Store")
               .setIcon(com.prime31.NAME.R.drawable.app_icon)
               .setView(view);
        builder.setNegativeButton(R.string.back_cancel, new DialogInterface.OnClickListener(){  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
				// The null check keeps a dialog that is already closed from being dismissed again.
				if(mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
            }
        });



        mDialog = builder.create();
        mDialog.show();
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		StoreAdapter.Product product = (StoreAdapter.Product) mStoreAdapter.getItem(position);
		if (product != null) {
			// A name that matches none of the cases falls back to SKU_COINS.
			String sku = Billing.SKU_COINS;
			if (product.name.equals("Coin")) {
				sku = Billing.SKU_COIN;
			} else if (product.name.equals("Coins")) {
				sku = Billing.SKU_COINS;
			}else if (product.name.equals("Diamond")) {
				sku = Billing.SKU_DIAMOND;
			}else if (product.name.equals("Diamonds")) {
				sku = Billing.SKU_DIAMONDS;
			}else if (product.name.equals("Bullet")) {
				sku = Billing.SKU_BULLET;
			}else if (product.name.equals("Bullets")) {
				sku = Billing.SKU_BULLETS;
			}
			

			// With no Billing set, nothing is bought, but the dialog still closes below.
			if(mBilling != null) mBilling.buyProduct(sku);
		}
		
		// Closes the dialog after every tap, even when getItem returned null.
		if(mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		
	}

	/**
	 * Starts a purchase for a known SKU without opening the dialog.
	 */
	public void buyProduct(String sku) {
		if(mBilling != null) mBilling.buyProduct(sku);
	}

}
