/*
 * Robolectric tests of MainActivity that check its calls into the SDK test classes through their
 * log tags, the dialogs recorded by ShadowDialog and the intents recorded on the activity. Before
 * each test, both network-time URLs point at a closed local port, then the activity is created,
 * resumed and settled. Helpers install a package into the shadow PackageManager, click dialog
 * buttons and run a pause/resume cycle. Shown dialogs and log lines add up over a test, so counts
 * are taken before an action and compared after it.
 */
package com.dratavik.ma_explore2;

import static com.dratavik.ma_explore2.Start.logged;
import static com.dratavik.ma_explore2.Start.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import com.dratavik.ma_explore.ADConfig;
import com.dratavik.ma_explore.RateMeMaybe;
import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		// Nothing listens there: the time fetch fails at once.
		MainActivity.TIME_URL_GOOGLE = "http://127.0.0.1:1/";
		// Both fields are static, so they must be set before the activity is built.
		MainActivity.TIME_URL_BAIDU = "http://127.0.0.1:1/";
		// setup() runs create, start and resume, so the resume-time reporting has happened before
		// any test body.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		settle();
	}

	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// After this, getPackageInfo succeeds for the name. That is what the Play services check
		// and the Twitter check look for.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static void click(AlertDialog dialog, int which) throws Exception {
		dialog.getButton(which).performClick();
		settle();
	}

	private void resumeAgain() throws Exception {
		// A pause/resume cycle makes the activity run its resume logic again.
		controller.pause().resume();
		settle();
	}

	@Test
	public void startSetsUpAndResumeReportsToTheGame() throws Exception {
		assertTrue(logged("Frontia").contains("init com.dratavik.ma_explore2"));
		assertTrue(logged("AppBrain").contains("initApp com.dratavik.ma_explore2"));
		assertTrue(logged("BaiduPush").contains("startWork loginType=0 apiKey=YOUR_BAIDU_PUSH_API_KEY"));
		assertTrue(logged("BaiduStat").contains("onEvent play_game play 1"));
		assertTrue(logged("Unity").contains("tk2dCamera.payPlatformStateListener(\"0\")"));
		// Code 1 is SERVICE_MISSING, since no Play services package is installed by default.
		// Request 1000 is the code the activity passes.
		assertTrue(logged("GooglePlayServices").contains("error dialog for code 1, request 1000"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		install("com.google.android.gms");
		int dialogs = ShadowDialog.getShownDialogs().size();
		resumeAgain();
		// With the package installed, the check gives SUCCESS, so resuming adds no dialog.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void toastTwitterAndFacebookCalls() throws Exception {
		activity.unityShowToast("Hello");
		settle();
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());

		assertFalse(activity.unityIsTwitterAvilable());
		install("com.twitter.android");
		// The answer follows whether com.twitter.android is installed.
		assertTrue(activity.unityIsTwitterAvilable());

		activity.unitytwitterFellowMe();
		Intent profile = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.twitter.android.ProfileActivity", profile.getComponent().getClassName());
		// The profile intent targets the Twitter app's ProfileActivity with a fixed screen name.
		assertEquals("10000001", profile.getStringExtra("screen_name"));

		activity.unityNotidyFeecbookShared();
		assertTrue(logged("BaiduStat").contains("onEvent share_me facebook 1"));
	}

	@Test
	public void differingIdsFinishTheActivity() {
		activity.unitySetAdmobId(ADConfig.ADMOB_BANNER_ID, ADConfig.ADMOB_INTERSTITIAL_ID);
		// IDs equal to the ADConfig values leave the activity running. One differing Tapjoy
		// currency ID finishes it.
		activity.unitySetTapjoyId(ADConfig.TAPJOY_APP_ID, ADConfig.TAPJOY_APP_KEY,
				ADConfig.TAPJOY_CURRENT_ID);
		assertFalse(activity.isFinishing());
		activity.unitySetTapjoyId(ADConfig.TAPJOY_APP_ID, ADConfig.TAPJOY_APP_KEY, "other");
		assertTrue(activity.isFinishing());

		// A second activity is needed because the first one is already finishing.
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		second.unitySetAdmobId(ADConfig.ADMOB_BANNER_ID, "other");
		assertTrue(second.isFinishing());
	}

	@Test
	public void backDialogExitRateAndCancel() throws Exception {
		int dialogs = ShadowDialog.getShownDialogs().size();
		activity.askBack();
		activity.askBack();
		settle();
		// Two calls in a row add only one shown dialog.
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		AlertDialog back = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.back_title), shadowOf(back).getTitle());

		click(back, AlertDialog.BUTTON_NEUTRAL);
		// The neutral button opens the game's Play Store page.
		assertEquals("market://details?id=com.dratavik.ma_explore2",
				shadowOf(activity).getNextStartedActivity().getDataString());

		activity.askBack();
		settle();
		back = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button only dismisses, and the positive one finishes the activity.
		click(back, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(back.isShowing());
		assertFalse(activity.isFinishing());

		activity.askBack();
		settle();
		back = (AlertDialog) ShadowDialog.getLatestDialog();
		click(back, AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bannerShowsAndHidesAtTheBottom() throws Exception {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The banner is expected as the last child of the content view, hidden until showBanner.
		View banner = content.getChildAt(content.getChildCount() - 1);
		assertTrue(banner instanceof AdView);
		assertEquals(View.GONE, banner.getVisibility());
		activity.showBanner();
		settle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		activity.hideBanner();
		settle();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void interstitialShowsLoadsTheNextAndHides() throws Exception {
		activity.showInter();
		settle();
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		// Two loads in total: one during setup and one made right after the ad is shown.
		assertEquals(2, Collections.frequency(logged("AdMob"),
				"interstitial loadAd " + ADConfig.ADMOB_INTERSTITIAL_ID));
		activity.hideInter();
		settle();
		assertFalse(ad.isShowing());
	}

	@Test
	public void buyUiShowsTheWallAndARatingPaysDiamondsOnce() throws Exception {
		activity.unityShowBuyUI();
		settle();
		// The buy UI opens the Tapjoy offer wall for the configured currency and shows a rating
		// dialog.
		assertTrue(logged("Tapjoy").contains("offer wall for currency " + ADConfig.TAPJOY_CURRENT_ID));
		AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
		click(rate, AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.dratavik.ma_explore2",
				shadowOf(activity).getNextStartedActivity().getDataString());

		resumeAgain();
		resumeAgain();
		// The two resumes after the rating yield one reward message of 2 diamonds, not two.
		assertEquals(1, Collections.frequency(logged("Unity"), "tk2dCamera.notifyRewardDiamond(\"2\")"));
	}

	@Test
	public void offersCurrencyMovesAndReportsTheTotal() {
		activity.addReward(5);
		activity.consume(3);
		activity.consume(3);
		// The balance is traced as 0, then 0 + 5 = 5, then 5 − 3 = 2, then a second spend of 3
		// refused at 2, then 2 when asked.
		activity.getBalance();
		// 0 from the resume, then the award, one spend, a refused spend and the balance asked for
		assertEquals(Arrays.asList("0", "5", "2", "2"), logged("Unity").stream()
				.filter(m -> m.startsWith("tk2dCamera.notifyBalance"))
				.map(m -> m.split("\"")[1]).toList());
	}

	@Test
	public void ratePromptKeepsItsMinimumsAndNever() throws Exception {
		RateMeMaybe rmm = new RateMeMaybe(activity);
		// With these minimums, the first run shows nothing and the second shows the prompt.
		rmm.setPromptMinimums(2, 0, 2, 0);
		int dialogs = ShadowDialog.getShownDialogs().size();
		rmm.run();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		rmm.run();
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		// After the neutral button, the next run shows nothing and the one after shows the prompt
		// again.
		click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEUTRAL);
		rmm.run();
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		rmm.run();
		assertEquals(dialogs + 2, ShadowDialog.getShownDialogs().size());
		// After the negative button, not even all-zero minimums bring the prompt back.
		click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
		rmm.setPromptMinimums(0, 0, 0, 0);
		rmm.run();
		assertEquals(dialogs + 2, ShadowDialog.getShownDialogs().size());

		// Clearing the rate_me_maybe preferences resets the stored state. Yet a second minimum of
		// 1 still keeps this run from prompting.
		activity.getSharedPreferences("rate_me_maybe", 0).edit().clear().commit();
		rmm.setPromptMinimums(0, 1, 0, 0);
		rmm.run();
		assertEquals(dialogs + 2, ShadowDialog.getShownDialogs().size());
	}
}
