package com.dratavik.ma_explore.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.List;

public class Billing  {

	
	public static final String SKU_COIN = "coin";// 硬币
	public static final String SKU_COINS = "coins";// 硬币
	public static final String SKU_DIAMOND = "diamond";// 钻石
	public static final String SKU_DIAMONDS = "diamonds";// 钻石
	public static final String SKU_BULLET = "bullet";// 子弹
	public static final String SKU_BULLETS = "bullets";// 子弹
	
	// test puchase
	public static final String SKU_TEST = "android.test.purchased";

	  private List<String> skulist = null;
	  
	  private List<String> sublist = Arrays.asList("pix_adventurer_lifelifter_999","pix_adventurer_magneto_399","pix_adventurer_princess_399","pix_adventurer_noads_199","pix_adventurer_unlock_999","pix_adventurer_unlock_1999");
	
	  // Debug tag, for logging
	  static final String TAG = "Billing";

	  // The helper object
	  IabHelper mHelper;

	  private Activity mActivity;


	  IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	      public void onQueryInventoryFinished(IabResult result,
	    		  Inventory inventory) {
	          Log.d(TAG, "Query inventory finished.");

	          // Have we been disposed of in the meantime? If so, quit.
			  if (mHelper == null || mHelper.mService == null) return;

	          // Is it a failure?
	          if (result.isFailure()) {
	              complain("Failed to query inventory: " + result);
	              return;
	          }

	          Log.d(TAG, "Query inventory was successful.");
	          
		  if ( skulist != null ) {
			for (int i = 0; i < skulist.size(); i++) {
			  Purchase premiumPurchase = inventory.getPurchase(skulist.get(i));
			  if (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase)) {
				  Log.d(TAG, "We have " + skulist.get(i) + ". Consuming it.");

				  // Subscriptions are reported directly, other items are consumed first
				  if ("subs".equals(premiumPurchase.mItemType)) {
					  UnityPlayer.UnitySendMessage("payListener", "notifyPaySuccess", premiumPurchase.getSku());
				  } else {
					  mHelper.consumeAsync(premiumPurchase, mConsumeFinishedListener);
				  }
			  }
			}
		  }

		setWaitScreen(false);
	      }
	  };
	  
	  // Callback for when a purchase is finished
	  IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	      public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	          Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

	          // if we were disposed of in the meantime, quit.
			  if (mHelper == null || mHelper.mService == null) return;

	          if (result.isFailure()) {
	              complain("Error purchasing: " + result);
	                     setWaitScreen(false);
	              return;
	          }
	          if (!verifyDeveloperPayload(purchase)) {
	              complain("Error purchasing. Authenticity verification failed.");
		      setWaitScreen(false);
	              return;
	          }

	          Log.d(TAG, "Purchase successful.");
	          
	          if (skulist.contains(purchase.getSku())) {
	        	  if ("subs".equals(purchase.mItemType)) {
	        		  UnityPlayer.UnitySendMessage("payListener", "notifyPaySuccess", purchase.getSku());
	        	  } else {
				  mHelper.consumeAsync(purchase, mConsumeFinishedListener);
	        	  }
	          }
	      }
	  };
	  
	 
	  // Called when consumption is complete
	  IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
	      public void onConsumeFinished(Purchase purchase, IabResult result) {
	          Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

	          // if we were disposed of in the meantime, quit.
			  if (mHelper == null || mHelper.mService == null) return;

	          if (result.isSuccess() && purchase != null) {
				  UnityPlayer.UnitySendMessage("payListener", "notifyPaySuccess", purchase.getSku());
			  }  else if (purchase != null && "subs".equals(purchase.mItemType)) {
				  UnityPlayer.UnitySendMessage("payListener", "notifyPaySuccess", purchase.getSku());
			  }  else {
	              complain("Error while consuming: " + result);
	          }
	          setWaitScreen(false);
	          Log.d(TAG, "End consumption flow.");
	      }
	  };
	  
	  public void onCreate(Activity activity) {
		  mActivity = activity;
	  }
	  
 public void initSkuSetting(final List<String> skuList) {
 	  	String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

  			  try {
				  mHelper = new IabHelper(mActivity, base64EncodedPublicKey);


				  // enable debug logging (for a production application, you should set this to false).
				  mHelper.enableDebugLogging(false);

				  // Start setup. This is asynchronous and the specified listener
				  // will be called once setup completes.
				  mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					  public void onIabSetupFinished(IabResult result) {
						  Log.d(TAG, "Setup finished.");

						  if (!result.isSuccess()) {
							  Log.e(TAG, "Problem setting up in-app billing: " + result);
							  return;
						  }

						  // Have we been disposed of in the meantime? If so, quit.
						  if (mHelper == null || mHelper.mService == null) return;

						  // IAB is fully set up. Now, let's get an inventory of stuff we own.
						  Log.d(TAG, "Setup successful. Querying inventory.");

						  for (int i = 0; i < skuList.size(); i++) {
							  Log.d(TAG, "Sku id is :" + skuList.get(i));
						  }

						  mHelper.queryInventoryAsync(true, skuList,mGotInventoryListener);

					  }
				  });
			  } catch(Exception e) {

			  }
 }

	  // Hook for a "please wait" screen; currently does nothing.
	  void setWaitScreen(boolean set) {
	  }

	  void complain(String message) {
	      alert("Error: " + message);
	  }

	  void alert(String message) {

	  }


	public void buyProduct(String sku) {
		setWaitScreen(true);
		
		try {
			if(sublist.contains(sku)){
				mHelper.launchSubscriptionPurchaseFlow(mActivity, sku,RC_REQUEST,mPurchaseFinishedListener,sku);
			}else{
				mHelper.launchPurchaseFlow(mActivity, sku, RC_REQUEST, mPurchaseFinishedListener,sku);
			}
		} catch(Exception e) {

		}
	}
	
	  /** Logs the developer payload of a purchase; every purchase is accepted. */
	  boolean verifyDeveloperPayload(Purchase p) {
	      String payload = p.getDeveloperPayload();

	      Log.i(TAG, " payload : "+payload);

	      return true;
	  }


	  static final int RC_REQUEST = 10001; // arbitrary request code for the purchase UI

	  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
	      Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		  boolean ret = false;
		  if (mHelper == null || mHelper.mService == null) return ret;

	      // Pass on the activity result to the helper for handling
	      try {
			  ret = mHelper.handleActivityResult(requestCode, resultCode, data);
		  } catch(Exception e) {

		  }
	
			return ret;
	  }
	  
	  public void onDestroy() {
	      Log.d(TAG, "Destroying helper.");
		  try {
			  if (mHelper != null) { 
				  mHelper.dispose();
				  mHelper = null; 
			  }
		  } catch(Exception e) {

		  }
	  }

	  public List<String> getSkulist() {
		return skulist;
	}

	public void setSkulist(List<String> skulist) {
		this.skulist = skulist;
	}
	
	
}
