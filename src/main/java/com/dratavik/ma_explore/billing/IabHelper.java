/*
 * Wraps the billing service's binder. startSetup binds it and fills mService, which every later
 * call uses, so queries, buys and consumes work only after setup has connected and until dispose.
 * Inventory queries and consumption run on new threads and post their listener call through the
 * main-looper handler. A purchase flow instead stores its request code, listener and item type
 * until handleActivityResult reads them back from the activity's result. Signatures are checked
 * against the Base64 public key given at construction.
 */
package com.dratavik.ma_explore.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play Store's in-app billing service (version 3): setup, owned items, buy intents
 * and consumption. A purchase counts only when its signature verifies against the public key.
 * The asynchronous calls answer their listeners on the main thread.
 */
public class IabHelper {

	/**
	 * Codes 0, 1 and 3 come from the service. The negative codes are this helper's own results for
	 * errors raised on the device.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_ERROR = -1000;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;

	/**
	 * Item-type strings sent to the service; the inventory query asks for both.
	 */
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";

	private static final String TAG = "IabHelper";
	/**
	 * Billing API version sent with every service call.
	 */
	private static final int API_VERSION = 3;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * Package-private. It is null before the service connects and after a disconnect or dispose;
	 * any call made then throws and is reported as IABHELPER_ERROR.
	 */
	IInAppBillingService mService;

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Bound to the main looper, so results computed on worker threads reach listeners on the UI
	 * thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	private ServiceConnection mServiceConn;
	/**
	 * Set by the latest purchase flow that obtained a buy intent. A second launch overwrites the
	 * first one's code, listener and item type.
	 */
	private int mRequestCode;
	private String mPurchasingItemType;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		// Keeps the application context, so the service binding is not tied to the calling
		// activity.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}

	/** Binds the billing service; the setup fails where none answers or billing is unsupported. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Later calls then end in IABHELPER_ERROR until the service connects again.
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				// asInterface gives null for a null binder, and that case is reported as billing
				// unavailable.
				if (mService == null) {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
							"Billing service unavailable on device."));
					return;
				}
				try {
					// The service's code goes straight into the result, so any nonzero answer
					// makes isFailure true even though the message reads "Setup finished."
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(),
							ITEM_TYPE_INAPP);
					listener.onIabSetupFinished(new IabResult(response, "Setup finished."));
				} catch (Exception e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_ERROR, "Setup failed: " + e));
				}
			}
		};
		// The explicit package restricts the bind to the Play Store's billing service.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// bindService returns false when no service matches. The listener then hears right away on
		// the caller's thread, and onServiceConnected never runs.
		if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/**
	 * Unbinds only if setup ran. Clearing the listener also makes any later handleActivityResult
	 * return false.
	 */
	public void dispose() {
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	/** Asks for the owned items of both types; those whose signature does not verify are left out. */
	public void queryInventoryAsync(boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		logDebug("Querying owned items; SKUs " + moreSkus);
		// Uses a fresh thread on each call, so the blocking service calls stay off the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				try {
					// Queries inapp first, then subs. A bad code for either stops the loop and
					// becomes the result, while purchases already added stay in the inventory.
					for (String itemType : new String[] { ITEM_TYPE_INAPP, ITEM_TYPE_SUBS }) {
						Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, null);
						int response = owned.getInt("RESPONSE_CODE");
						if (response != BILLING_RESPONSE_RESULT_OK) {
							result = new IabResult(response, "Error refreshing inventory (querying owned items).");
							break;
						}
						ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
						// data and signatures are parallel lists, with item i signed by signature
						// i. A missing list throws and ends as IABHELPER_ERROR.
						for (int i = 0; i < data.size(); i++) {
							if (verifyPurchase(data.get(i), signatures.get(i))) {
								// Purchase parsing may throw JSONException, which also aborts the
								// whole query with IABHELPER_ERROR.
								inv.addPurchase(new Purchase(itemType, data.get(i)));
							}
						}
					}
				} catch (Exception e) {
					result = new IabResult(IABHELPER_ERROR, "Error refreshing inventory: " + e);
				}
				// Copied into a final so the posted Runnable can capture it. The listener always
				// gets the inventory, even on failure.
				final IabResult finalResult = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inv);
					}
				});
			}
		}).start();
	}

	/**
	 * One-time products and subscriptions share the private flow and differ only in item type.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
	}

	/** Asks the service for a buy intent and starts it; its result comes to handleActivityResult. */
	private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			// extraData goes to the service as the developer payload, which Purchase later reads
			// back from the purchase data.
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
					itemType, extraData);
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Stored only after a buy intent is obtained, so a refused or failed request leaves an
			// earlier pending flow's state in place.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			mPurchasingItemType = itemType;
			// The activity's onActivityResult must pass its arguments to handleActivityResult. The
			// empty fill-in Intent and zero flags start the sender unchanged.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			// Covers a null service, a missing BUY_INTENT and a failed send alike.
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, "Failed to start purchase: " + e), null);
		}
	}

	/** Ends a purchase flow: true where the result was this helper's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with another request code, or arriving while no flow is pending, are left to the
		// caller.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before any callback, so each flow finishes once; a repeated result with the same
		// code returns false.
		mPurchaseListener = null;
		// If data is present but has no RESPONSE_CODE extra, the response counts as OK. If there
		// is no data at all, it is an error.
		int response = data == null ? IABHELPER_ERROR
				: data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
		// Example: the user backs out, resultCode is RESULT_CANCELED, and the listener gets code 1
		// whatever the extras say. With RESULT_OK but response 7, the listener gets 7.
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK || purchaseData == null) {
			listener.onIabPurchaseFinished(new IabResult(resultCode == Activity.RESULT_OK ? response
					: BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not completed."), null);
		} else if (!verifyPurchase(purchaseData, signature)) {
			// A null or malformed signature ends in verifyPurchase's catch and fails here as well.
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
					"Signature verification failed."), null);
		} else {
			try {
				// mPurchasingItemType is read here, so it must still hold the type of the flow
				// that produced this result.
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
						new Purchase(mPurchasingItemType, purchaseData));
			} catch (Exception e) {
				// Reached when the verified purchase data is not valid JSON.
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, "Bad purchase data: " + e), null);
			}
		}
		return true;
	}

	/**
	 * Consumes by the purchase's token; the result carries the service's answer code.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				try {
					int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(),
							purchase.getToken());
					result = new IabResult(response, "Consumption of " + purchase.getSku());
				} catch (Exception e) {
					result = new IabResult(IABHELPER_ERROR, "Error consuming " + purchase.getSku() + ": " + e);
				}
				final IabResult finalResult = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Hands back the same Purchase object, so the caller can tell which item
						// was consumed.
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}

	/** True only where the signature of the data verifies against the public key (SHA1withRSA). */
	private boolean verifyPurchase(String signedData, String signature) {
		try {
			// The key is decoded and rebuilt on every check. Any error, such as bad Base64, a null
			// argument or a wrong key format, returns false rather than throwing.
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			// getBytes uses the platform default charset, which on Android is UTF-8.
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.w(TAG, "Purchase signature not verified: " + e);
			return false;
		}
	}
}
