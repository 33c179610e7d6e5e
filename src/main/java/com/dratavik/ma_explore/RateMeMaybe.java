/*
 * Counts launches in a private preferences file and keeps the first-launch time. run uses the four
 * minimums from setPromptMinimums to decide whether the first or a later prompt is due. Until
 * setPromptMinimums is called all four are 0, so the very first run is already due. A shown prompt
 * resets the launch count and stamps the prompt time. Rate and Never set the done flag, which
 * makes run return at once. The optional listener hears each choice after the stored state is
 * written.
 */
package com.dratavik.ma_explore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.dratavik.ma_explore2.MainActivity;

/**
 * Asks the player to rate the game once enough launches and days have passed. Launches and days
 * are counted in the app's preferences; a rating or "never" ends the prompts.
 */
public class RateMeMaybe {

	/**
	 * Keys in the preferences file. A KEY_LAST_PROMPT of 0 means no prompt has been shown yet,
	 * which selects the initial minimums.
	 */
	private static final String PREFS = "rate_me_maybe";
	private static final String KEY_LAUNCHES = "launches";
	private static final String KEY_FIRST_LAUNCH = "first_launch";
	private static final String KEY_LAST_PROMPT = "last_prompt";
	private static final String KEY_DONE = "done";

	public interface OnRMMUserChoiceListener {
		void handlePositive();

		void handleNeutral();

		void handleNegative();
	}

	private final Activity mActivity;
	private OnRMMUserChoiceListener mListener;
	/**
	 * Launches counted since the first launch or the last prompt, and whole days of
	 * ONE_DAY_TIME_IN_MS that must pass before the first prompt. The Next pair applies once a
	 * prompt has been shown.
	 */
	private int mMinLaunchesUntilInitialPrompt;
	private int mMinDaysUntilInitialPrompt;
	private int mMinLaunchesUntilNextPrompt;
	private int mMinDaysUntilNextPrompt;

	public RateMeMaybe(Activity activity) {
		mActivity = activity;
	}

	public void setPromptMinimums(int minLaunchesUntilInitialPrompt, int minDaysUntilInitialPrompt,
			int minLaunchesUntilNextPrompt, int minDaysUntilNextPrompt) {
		mMinLaunchesUntilInitialPrompt = minLaunchesUntilInitialPrompt;
		mMinDaysUntilInitialPrompt = minDaysUntilInitialPrompt;
		mMinLaunchesUntilNextPrompt = minLaunchesUntilNextPrompt;
		mMinDaysUntilNextPrompt = minDaysUntilNextPrompt;
	}

	public void setAdditionalListener(OnRMMUserChoiceListener listener) {
		mListener = listener;
	}

	/** Counts this launch and shows the prompt where the minimums are met. */
	public void run() {
		final SharedPreferences prefs = mActivity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
		if (prefs.getBoolean(KEY_DONE, false)) {
			return;
		}
		long now = System.currentTimeMillis();
		// The stored count plus this launch, so a run that reads 2 stores 3.
		int launches = prefs.getInt(KEY_LAUNCHES, 0) + 1;
		// With no stored time the first run takes now, and it is saved so that later runs measure
		// days from it.
		long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, now);
		long lastPrompt = prefs.getLong(KEY_LAST_PROMPT, 0);
		prefs.edit().putInt(KEY_LAUNCHES, launches).putLong(KEY_FIRST_LAUNCH, firstLaunch).apply();

		// Example with minimums of 5 launches and 3 days: on the fifth launch, four days after the
		// first, lastPrompt is 0, 5 >= 5 and 4 days >= 3 days, so the prompt is due.
		boolean due = lastPrompt == 0
				? launches >= mMinLaunchesUntilInitialPrompt
						&& now - firstLaunch >= mMinDaysUntilInitialPrompt * MainActivity.ONE_DAY_TIME_IN_MS
				: launches >= mMinLaunchesUntilNextPrompt
						&& now - lastPrompt >= mMinDaysUntilNextPrompt * MainActivity.ONE_DAY_TIME_IN_MS;
		// A launch that is not due still keeps its incremented count.
		if (!due) {
			return;
		}
		// Counting starts again for the next prompt.
		prefs.edit().putInt(KEY_LAUNCHES, 0).putLong(KEY_LAST_PROMPT, now).apply();

		// Built on the activity passed in, so run has to be called on the UI thread while that
		// activity can show dialogs.
		new AlertDialog.Builder(mActivity).setTitle("Rate this game")
				.setMessage("If you enjoy this game, would you rate it?")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The flag is written before the store is opened, so even a failed launch
						// ends future prompts.
						prefs.edit().putBoolean(KEY_DONE, true).apply();
						try {
							// Opens the store listing for this package through the market scheme.
							// The catch covers devices with no app that handles it.
							mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + mActivity.getPackageName())));
						} catch (ActivityNotFoundException e) {
							Toast.makeText(mActivity, "Could not launch Play Store!",
									Toast.LENGTH_SHORT).show();
						}
						if (mListener != null) {
							mListener.handlePositive();
						}
					}
				})
				.setNeutralButton("Not now", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Not now leaves the flag unset. The count has already been reset and the
						// prompt time stored, so the Next minimums govern the next prompt.
						if (mListener != null) {
							mListener.handleNeutral();
						}
					}
				})
				.setNegativeButton("Never", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Never stores the same flag as Rate but does not open the store.
						prefs.edit().putBoolean(KEY_DONE, true).apply();
						if (mListener != null) {
							mListener.handleNegative();
						}
					}
				}).show();
	}
}
