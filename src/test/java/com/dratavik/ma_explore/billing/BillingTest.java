/*
 * Robolectric tests that drive Billing against the InAppBillingService test class, bound as the
 * Play Store's billing service, and check the outcome through messages logged under the Billing,
 * PlayBilling and Unity tags. playStore registers the service and sets its private paid flag.
 * billing() builds and sets up a Billing, then waits for its asynchronous work. Log lines pile up
 * across the calls in one test, so a later assertion can match lines from an earlier setup.
 */
package com.dratavik.ma_explore.billing;

import static com.dratavik.ma_explore2.Start.logged;
import static com.dratavik.ma_explore2.Start.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;
import com.dratavik.ma_explore.StoreAdapter;
import com.dratavik.ma_explore.StoreUI;
import com.dratavik.ma_explore2.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	/**
	 * Six SKUs, which the store test expects back as six list rows.
	 */
	private static final List<String> SKUS = Arrays.asList(Billing.SKU_COIN, Billing.SKU_COINS,
			Billing.SKU_DIAMOND, Billing.SKU_DIAMONDS, Billing.SKU_BULLET, Billing.SKU_BULLETS);
	/**
	 * The Unity message logged when a coin purchase is reported as paid. The last two tests count
	 * it.
	 */
	private static final String PAID = "payListener.notifyPaySuccess(\"coin\")";

	/**
	 * Each test gets a fresh instance, so each one starts with a newly created and resumed
	 * activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private InAppBillingService service;

	private void playStore(boolean paid) throws Exception {
		service = new InAppBillingService(activity);
		// The flag is private with no setter, so reflection sets it. A rename of the field makes
		// this throw NoSuchFieldException.
		Field field = InAppBillingService.class.getDeclaredField("paid");
		field.setAccessible(true);
		field.setBoolean(service, paid);
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND")
				.setPackage("com.android.vending");
		// From here on, bindService with an intent that has this action and package connects to
		// this service object. Without this call, binding fails, which the first test relies on.
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "InAppBillingService"), service);
	}

	private Billing billing() throws Exception {
		Billing billing = new Billing();
		billing.onCreate(activity);
		billing.setSkulist(SKUS);
		billing.initSkuSetting(SKUS);
		// Runs what setup and the inventory query post to the main thread, so the log is complete
		// before any assertion.
		settle();
		return billing;
	}

	private static boolean billingLogged(String start) {
		// A prefix match, because the logged lines carry more text after these words.
		return logged("Billing").stream().anyMatch(m -> m.startsWith(start));
	}

	@Test
	public void setupFailsWithoutServiceAndSucceedsWithIt() throws Exception {
		// No service is registered yet, so setup must fail.
		billing();
		assertTrue(billingLogged("Problem setting up in-app billing"));
		assertFalse(billingLogged("Query inventory was successful."));

		// A fresh Billing after registering the service succeeds. The earlier failure line stays
		// in the log but doesn't affect this check.
		playStore(false);
		billing();
		assertTrue(billingLogged("Query inventory was successful."));
	}

	@Test
	public void storeListsProductsAndAnUnpaidPickFails() throws Exception {
		playStore(false);
		new StoreUI(activity, billing()).showStore();
		AlertDialog store = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = store.findViewById(R.id.market_list);
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("Diamond", ((StoreAdapter.Product) list.getAdapter().getItem(2)).name);

		// Position 2 is the Diamond row. The unpaid service answers getBuyIntent with
		// RESPONSE_CODE 1, which shows up as "response 1".
		list.performItemClick(null, 2, 2);
		assertFalse(store.isShowing());
		assertTrue(logged("PlayBilling").contains("getBuyIntent diamond inapp, unpaid"));
		assertTrue(billingLogged("Purchase finished: IabResult: Unable to buy item diamond (response 1)"));
	}

	@Test
	public void purchaseWithAnUnverifiedSignatureIsRefused() throws Exception {
		playStore(true);
		Billing billing = billing();
		billing.buyProduct(Billing.SKU_COIN);
		// The paid buy flow starts an activity for result with request code 10001. The result is
		// fed back with that same code.
		assertEquals(10001, shadowOf(activity).getNextStartedActivityForResult().requestCode);

		Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA",
				"{\"productId\":\"coin\",\"purchaseToken\":\"token-coin\"}").putExtra("INAPP_DATA_SIGNATURE", "c2ln");
		assertTrue(billing.onActivityResult(10001, Activity.RESULT_OK, data));
		assertTrue(billingLogged("Purchase finished: IabResult: Signature verification failed."));
		// A second setup runs a new inventory query. The refused purchase must still never produce
		// the paid message.
		billing();
		assertFalse(logged("Unity").contains(PAID));
	}

	@Test
	public void consumingAnOwnedItemReportsPaySuccessOnce() throws Exception {
		playStore(true);
		Billing billing = billing();
		billing.buyProduct(Billing.SKU_COIN);
		// The token matches the one the paid getBuyIntent stored for coin. So the first consume
		// finds it and returns 0, and the second gets 8.
		Purchase coin = new Purchase("inapp", "{\"productId\":\"coin\",\"purchaseToken\":\"token-coin\"}");
		billing.mHelper.consumeAsync(coin, billing.mConsumeFinishedListener);
		settle();
		billing.mHelper.consumeAsync(coin, billing.mConsumeFinishedListener);
		settle();
		// Exactly one paid message: only the successful consume reports, and the second call is
		// answered with response 8.
		assertEquals(1, Collections.frequency(logged("Unity"), PAID));
		assertTrue(billingLogged("Consumption finished. Purchase: Purchase(inapp) coin, result: IabResult: Consumption of coin (response 8)"));
	}
}
