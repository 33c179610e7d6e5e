/*
 * Shows one share dialog at a time and offers a +1 button, a Plus share, a general system share,
 * and cancel. The static showShareDialog posts work to the UI thread and creates an instance only
 * while the static sShareDialog is null. showDialog inflates the layout, sends all three buttons
 * to one click listener, shows the dialog, sizes its window, and initializes the +1 button with
 * the app's store URL. Both dismissShareDialog and the dismiss listener clear sShareDialog, so a
 * later call can open a new dialog.
 */
package com.dratavik.ma_explore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.PlusShare;
import com.dratavik.ma_explore2.R;

public class ShareDialog {

	public Context mContext = null;
	public Dialog mDialog = null;
	private static ShareDialog sShareDialog = null;

	private Button mGoogleButton;
	private Button mMoreButton;
	private Button mCancelButton;
	private PlusOneButton mPlusOneButton;

	public static void showShareDialog(final Activity activity) {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// If a dialog is already open, the call does nothing, so repeated taps never stack
				// dialogs.
				if (sShareDialog == null) {
					sShareDialog = new ShareDialog(activity);
					try {
						sShareDialog.showDialog();
					} catch (Exception e) {
						// Clears the reference when showing fails, so the next call can try again.
						sShareDialog = null;
					}
				}
			}
		});
	}

	public ShareDialog(Context context) {
		mContext = context;
	}

	public void showDialog() {
		// mContext must be an Activity, because the screen metrics below are read through a cast
		// to Activity.
		mDialog = new Dialog(mContext, com.prime31.NAME.R.style.Dialog_transparent);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs for every dismissal, including the back key, so the static guard never
				// stays set after the dialog is gone.
				sShareDialog = null;
			}
		});

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.share_main, null);

		mGoogleButton = view.findViewById(R.id.share_google);
		mMoreButton = view.findViewById(R.id.share_more);
		mCancelButton = view.findViewById(R.id.share_cancel);

		mGoogleButton.setOnClickListener(mClickListener);
		mMoreButton.setOnClickListener(mClickListener);
		mCancelButton.setOnClickListener(mClickListener);

		mPlusOneButton = view.findViewById(R.id.share_plusone);

		String url = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		mDialog.setContentView(view, layoutParams);

		// The window size is set after show(), and it replaces the wrap-content params passed to
		// setContentView.
		mDialog.show();

		// Clamp the dialog size to the screen size
		int dialogWidth = dip2px(mContext, 350);
		int dialogHeight = dip2px(mContext, 200);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// If the metrics are zero or negative, the clamp is skipped and the dp size is kept.
		if (screenWidth > 0 && screenHeight > 0) {
			// Example: 350 dp at density 2.0 is 700 px, and on a 480 px wide screen the width
			// becomes 480.
			dialogWidth = screenWidth < dialogWidth ? screenWidth : dialogWidth;
			dialogHeight = screenHeight < dialogHeight ? screenHeight : dialogHeight;
		}
		mDialog.getWindow().setLayout(dialogWidth, dialogHeight);

		// The number is the request code the +1 button uses when it starts its activity.
		mPlusOneButton.initialize(url, 5001);

	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive results to the nearest pixel, so 5 dp at
		// density 0.75 gives 3.75 + 0.5 = 4.25, which becomes 4.
		return (int) (dpValue * scale + 0.5f);

	}

	View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With no context there is nothing to start an activity or a toast from, so the click
			// is ignored.
			if(mContext == null) return;
			switch (v.getId()) {
			case R.id.share_google:
				try {
					Intent shareIntent = new PlusShare.Builder(mContext)
							.setType("text/plain")
							.setText("I like this game").setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName())).getIntent();

					mContext.startActivity(shareIntent);

					// This is reached only if startActivity did not throw, so after a failure the
					// dialog stays open and the general share can still be chosen.
					dismissShareDialog();

				} catch (Exception e) {
					Toast.makeText(mContext, "You can't share by Google+,please select more!", Toast.LENGTH_SHORT).show();

				}
				break;
			case R.id.share_more:
				Intent textIntent = new Intent(Intent.ACTION_SEND);
				textIntent.setType("text/plain");
				textIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				textIntent.putExtra(Intent.EXTRA_SUBJECT, "Good game");
				textIntent.putExtra(Intent.EXTRA_TEXT, "I like this game.  \n https://play.google.com/store/apps/details?id=" + mContext.getPackageName());

				try {
					mContext.startActivity(textIntent);
				} catch (Exception e) {
					Toast.makeText(mContext, "None app to accpet share message! ", Toast.LENGTH_SHORT).show();
				}

				// The dialog closes whether or not any app accepted the share.
				dismissShareDialog();
				break;
			case R.id.share_cancel:
				dismissShareDialog();
				break;
			}
		}
	};

	/**
	 * Calling this twice is harmless, because mDialog is null after the first call.
	 */
	private void dismissShareDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
			sShareDialog = null;
		}
	}

}
