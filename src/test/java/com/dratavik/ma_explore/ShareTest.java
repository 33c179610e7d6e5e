/*
 * Robolectric tests of the share screen and the share dialog. Each button is clicked, then the
 * started intent, whether the screen or dialog closed, and the toast shown are checked. The first
 * test builds a fresh ShareMain for each case because a pressed button may finish it. The second
 * starts MainActivity with its time URLs aimed at a closed local port and checks that the dialog
 * shows once however often it is requested.
 */
package com.dratavik.ma_explore;

import static com.dratavik.ma_explore2.Start.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dratavik.ma_explore2.MainActivity;
import com.dratavik.ma_explore2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * The store link that the generic share text must end with.
	 */
	private static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.dratavik.ma_explore2";

	/**
	 * Clicks a button by id and returns the activity, so its finishing state can be checked
	 * inline.
	 */
	private static Activity press(Activity activity, int button) {
		activity.findViewById(button).performClick();
		return activity;
	}

	private static ShareMain shareMain() {
		return Robolectric.buildActivity(ShareMain.class).setup().get();
	}

	@Test
	public void shareScreenButtons() {
		ShareMain screen = shareMain();
		// The Google+ share finishes the screen and targets the Google+ package with a fixed text.
		assertTrue(press(screen, R.id.share_google).isFinishing());
		Intent plus = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.google.android.apps.plus", plus.getPackage());
		assertEquals("I like this game", plus.getStringExtra(Intent.EXTRA_TEXT));

		screen = shareMain();
		assertTrue(press(screen, R.id.share_more).isFinishing());
		Intent more = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, more.getAction());
		assertEquals("Good game", more.getStringExtra(Intent.EXTRA_SUBJECT));
		// The generic share's text ends with the store link.
		assertTrue(more.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_URL));

		assertTrue(press(shareMain(), R.id.share_cancel).isFinishing());

		// No app takes the shares: Google+ stays open with its toast, "more" toasts and closes.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// checkActivities makes starting an intent that no activity handles throw, which is how
		// the screen sees no app.
		screen = shareMain();
		assertFalse(press(screen, R.id.share_google).isFinishing());
		// The toast texts are matched exactly, spelling included.
		assertEquals("You can't share by Google+,please select more!", ShadowToast.getTextOfLatestToast());
		assertTrue(press(screen, R.id.share_more).isFinishing());
		assertEquals("None app to accpet share message! ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareDialogOpensOnceAndItsButtonsClose() throws Exception {
		// Port 1 on localhost has nothing listening, so the startup time fetch fails without a
		// real network.
		MainActivity.TIME_URL_GOOGLE = MainActivity.TIME_URL_BAIDU = "http://127.0.0.1:1/";
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Dialogs shown during startup are counted first, so only the share dialog's increase is
		// compared.
		int dialogs = ShadowDialog.getShownDialogs().size();
		ShareDialog.showShareDialog(activity);
		// Two calls in a row must add only one shown dialog.
		ShareDialog.showShareDialog(activity);
		settle();
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The expected width is 350 dp in pixels, capped at the screen width.
		int width = Math.min(ShareDialog.dip2px(activity, 350), activity.getResources().getDisplayMetrics().widthPixels);
		assertEquals(width, dialog.getWindow().getAttributes().width);

		// Each button closes the dialog and starts its own intent.
		dialog.findViewById(R.id.share_more).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());

		// After a close, the dialog can be opened again for the next button.
		ShareDialog.showShareDialog(activity);
		settle();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.share_google).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("com.google.android.apps.plus", shadowOf(activity).getNextStartedActivity().getPackage());

		ShareDialog.showShareDialog(activity);
		settle();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.share_cancel).performClick();
		assertFalse(dialog.isShowing());
	}
}
