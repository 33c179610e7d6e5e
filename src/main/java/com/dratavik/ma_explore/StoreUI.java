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
	
	public StoreUI(Activity activity,Billing billInst) {
		mBilling = billInst;
		mActivity = activity;
		mStoreAdapter = new StoreAdapter(activity);
	}
	
	public void showStore() {
		LayoutInflater inflater = LayoutInflater.from(mActivity);

		View view = inflater.inflate(R.layout.market_main, null, false);

		ListView listView = (ListView) view.findViewById(R.id.market_list);
		listView.setAdapter(mStoreAdapter);
		listView.setOnItemClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);  
        builder.setTitle("Store")
               .setIcon(com.prime31.NAME.R.drawable.app_icon)
               .setView(view);
        builder.setNegativeButton(R.string.back_cancel, new DialogInterface.OnClickListener(){  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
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
		StoreAdapter.Product p = (StoreAdapter.Product) mStoreAdapter.getItem(position);
		if (p != null) {
			String str = Billing.SKU_COINS;
			if (p.name.equals("Coin")) {
				str = Billing.SKU_COIN;
			} else if (p.name.equals("Coins")) {
				str = Billing.SKU_COINS;
			}else if (p.name.equals("Diamond")) {
				str = Billing.SKU_DIAMOND;
			}else if (p.name.equals("Diamonds")) {
				str = Billing.SKU_DIAMONDS;
			}else if (p.name.equals("Bullet")) {
				str = Billing.SKU_BULLET;
			}else if (p.name.equals("Bullets")) {
				str = Billing.SKU_BULLETS;
			}
			

			if(mBilling != null) mBilling.buyProduct(str);
		}
		
		if(mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		
	}

	public void buyProduct(String str) {
		if(mBilling != null) mBilling.buyProduct(str);
	}

}
