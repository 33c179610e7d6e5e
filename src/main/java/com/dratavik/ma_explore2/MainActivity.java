/*
 * Hosts the Unity player and exposes public methods that forward to ad, offer-wall, rating,
 * statistics and store components, posting UI work through runOnUiThread. onCreate builds the
 * offer wall, interstitial and banner, and the lifecycle callbacks pause, resume and destroy them.
 * Each onResume fetches network time and passes it to a LoginCheckTask, whose result goes to Unity
 * as a login reward. The fetched time stays in netTime so that UnityNotifyReceivedAward can mark
 * that day's row as rewarded.
 */
package com.dratavik.ma_explore2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.umeng.update.UmengUpdateAgent;
import com.unity3d.player.UnityPlayer;
import com.dratavik.ma_explore.ADConfig;
import com.dratavik.ma_explore.BarADAdmob;
import com.dratavik.ma_explore.IBarAD;
import com.dratavik.ma_explore.IInterstitialAd;
import com.dratavik.ma_explore.IOffersWall;
import com.dratavik.ma_explore.ITimeGetListener;
import com.dratavik.ma_explore.InterstitialAdAdmob;
import com.dratavik.ma_explore.LoginCheckTask;
import com.dratavik.ma_explore.LoginDbAdapter;
import com.dratavik.ma_explore.NetTimeTask;
import com.dratavik.ma_explore.OffersWallTapjoy;
import com.dratavik.ma_explore.RateMeMaybe;
import com.dratavik.ma_explore.Utils;

import java.sql.Date;
import java.util.Locale;

public class MainActivity extends UnityPlayerActivity {

	public static final boolean DEBUG = false;
	private static final boolean IS_IN_CHINA = false;

	/**
	 * Pages fetched by NetTimeTask for network time; chkLoginReward picks one by locale, and the
	 * retry always uses the first.
	 */
	public static String TIME_URL_BAIDU = "http://www.baidu.com";
	public static String TIME_URL_GOOGLE = "http://www.google.com";

	public static final String TAG = "MainActivity";
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
	 */
	public static long ONE_DAY_TIME_IN_MS = 86400000;

	/**
	 * Non-null while the exit dialog exists, so askBack never builds a second one; every close
	 * path resets it to null.
	 */
	private Dialog mDialog = null;
	private IOffersWall mOffersWall;
	private IBarAD mBarAD;
	private IInterstitialAd mInterstitialAd;
	/**
	 * Set by a positive rating choice and consumed by onResume.
	 */
	private boolean rewardAfterRating;

	/**
	 * Last network time in milliseconds, -1 until a fetch stores a value; the retry path also
	 * stores negative results, which blocks UnityNotifyReceivedAward from writing.
	 */
	private long netTime = -1;
	/**
	 * URL of the latest time request, read by the listeners when logging or reporting a failure.
	 */
	private String timeUrl;

	private RateMeMaybe.OnRMMUserChoiceListener rateListener = new RateMeMaybe.OnRMMUserChoiceListener() {

		@Override
		public void handleNeutral() {

		}

		@Override
		public void handleNegative() {

		}

		@Override
		public void handlePositive() {
			// A positive rating choice sets the flag, so the next resume pays the diamonds.
			rewardAfterRating = true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception from the update check is swallowed so the rest of onCreate still runs.
		try {
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(this);
		} catch (Exception e) {
			// update check failures are ignored
		}

		// 0: log in with the API key
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(this, "api_key"));

		// These objects are created only here; every later use checks them for null first.
		mOffersWall = new OffersWallTapjoy();
		mOffersWall.initOfferWall(this);
		mInterstitialAd = new InterstitialAdAdmob(this);
		mInterstitialAd.initInterstitialAd(this);
		mBarAD = new BarADAdmob();
		mBarAD.initBanner(this);
		StatService.setOn(this, 1);
		StatService.onEvent(this, "play_game", "play", 1);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Builds a language-country tag, e.g. a Chinese (China) locale gives "zh-CN", which
	 * chkLoginReward compares to choose the time URL.
	 */
	public String getLocaleLanguage() {
		Locale l = Locale.getDefault();
		return String.format("%s-%s", l.getLanguage(), l.getCountry());
	}

	public void updateRank(int rank) {
	}

	public void showRank() {
	}

	/**
	 * If either ID differs from its ADConfig constant, the activity finishes.
	 */
	public void unitySetAdmobId(String bannerId, String interId) {
		if (!ADConfig.ADMOB_BANNER_ID.equals(bannerId)
				|| !ADConfig.ADMOB_INTERSTITIAL_ID.equals(interId)) {
			finish();
		}
	}

	public void unitySetDianjinId(String dianId) {
	}

	/**
	 * All three values must equal their ADConfig constants, or the activity finishes.
	 */
	public void unitySetTapjoyId(String appId, String appKey, String curId) {
		if (!ADConfig.TAPJOY_APP_ID.equals(appId)
				|| !ADConfig.TAPJOY_APP_KEY.equals(appKey)
				|| !ADConfig.TAPJOY_CURRENT_ID.equals(curId)) {
			finish();
		}

	}

	public void logUnity(String msg) {
	}

	/**
	 * Builds and shows the exit dialog on the UI thread; does nothing while mDialog is already
	 * set.
	 */
	public void askBack() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (null == mDialog) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MainActivity.this);
					builder.setMessage(R.string.back_message);
					builder.setTitle(R.string.back_title);
					builder.setPositiveButton(R.string.back_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									mDialog = null;
									finish();
								}
							});
					// Opens this package's store page and leaves the dialog open; without a market
					// handler a toast is shown instead.
					builder.setNeutralButton(R.string.back_rate,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										startActivity(new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("market://details?id="
														+ getPackageName())));
									} catch (ActivityNotFoundException anfe) {
										// could not launch Play Store on this
										// device
										Toast.makeText(MainActivity.this,
												"Could not launch Play Store!",
												Toast.LENGTH_SHORT).show();
									}
								}
							});

					builder.setNegativeButton(R.string.back_cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									mDialog = null;
								}
							});
					mDialog = builder.create();

					// Clears mDialog on every dismissal, including cancellation, so askBack can
					// show the dialog again.
					mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							mDialog = null;
						}
					});

					mDialog.show();
				}

			}
		});
	}

	public void showFloatView() {
	}

	public void hideFloatView() {
	}

	/**
	 * Ad calls run on the UI thread and are skipped silently when the ad object is null.
	 */
	public void showBanner() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != mBarAD) {
					mBarAD.showBanner(MainActivity.this);
				}
			}
		});
	}

	public void hideBanner() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != mBarAD) {
					mBarAD.hideBanner(MainActivity.this);
				}
			}
		});

	}

	public void showInter() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != mInterstitialAd) {
					mInterstitialAd.showInterstitialAd(MainActivity.this);
				}
			}
		});
	}

	public void hideInter() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != mInterstitialAd) {
					mInterstitialAd.hideInterstitialAd(MainActivity.this);
				}
			}
		});
	}

	public void showFullAD() {
	}

	public void hideFullAD() {

	}

	/**
	 * Sends "0" to payPlatformStateListener on the tk2dCamera object; onResume does this every
	 * time.
	 */
	public void backToGame() {
		UnityPlayer.UnitySendMessage("tk2dCamera", "payPlatformStateListener",
				"0");
	}

	/**
	 * Pays a fixed 2 diamonds: tells the game, shows a toast and logs a rate_me event.
	 */
	void notifyRewardDiamond() {
		String rewardCount = "2";
		UnityPlayer.UnitySendMessage("tk2dCamera", "notifyRewardDiamond",
				rewardCount);
		Toast.makeText(this, "You are rewarded " + rewardCount + " diamonds!",
				Toast.LENGTH_LONG).show();
		StatService.onEvent(this, "rate_me", "rewarded " + rewardCount
				+ " diamond", 1);
	}

	/**
	 * Shows the offer wall, then starts a RateMeMaybe prompt with all four minimums zero, wired to
	 * rateListener.
	 */
	public void unityShowBuyUI() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != mOffersWall) {
					mOffersWall.showBuyUI(MainActivity.this);
				}
				RateMeMaybe rmm = new RateMeMaybe(MainActivity.this);
				rmm.setPromptMinimums(0, 0, 0, 0);
				rmm.setAdditionalListener(rateListener);
				rmm.run();
			}
		});
	}

	/**
	 * These offer-wall calls are not posted to the UI thread and do nothing without an offer wall.
	 */
	public void addReward(int amount) {
		if (null != mOffersWall) {
			mOffersWall.addReward(this, amount);
		}
	}

	public void getBalance() {
		if (null != mOffersWall) {
			mOffersWall.getBalance(this);
		}
	}

	public void consume(int type) {
		if (null != mOffersWall) {
			mOffersWall.consume(this, type);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (null != mOffersWall) {
			mOffersWall.onResume(this);
		}

		if (null != mBarAD) {
			mBarAD.resume();
		}
		backToGame();
		StatService.onResume(this);
		// A non-success status shows the system error dialog with request code 1000.
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (status != ConnectionResult.SUCCESS) {
			// no gp service
			GooglePlayServicesUtil.getErrorDialog(status, this, 1000).show();
		}

		// Runs asynchronously; the rating reward below does not wait for it.
		chkLoginReward();

		// The flag is cleared before paying, so one positive rating pays once.
		if (rewardAfterRating) {
			rewardAfterRating = false;
			notifyRewardDiamond();
		}
	}

	/**
	 * Only a zh-CN locale uses the first URL; others use the second. A time of -1 counts as
	 * failure: it is logged, and if a network is present one retry follows. On success the time is
	 * stored and passed to LoginCheckTask.
	 */
	void chkLoginReward() {
		timeUrl = TIME_URL_BAIDU;
		String lang = getLocaleLanguage();
		if (!"zh-CN".equals(lang)) {
			timeUrl = TIME_URL_GOOGLE;
		}
		NetTimeTask task = new NetTimeTask(new ITimeGetListener() {
			@Override
			public void curNetTime(long time) {
				if (time == -1) {
					boolean netok = isNetAvilable(getApplicationContext());
					StatService.onEvent(MainActivity.this, "login_reward",
							"NetTimeTask fail: " + timeUrl + ",isNetAvilable = "
									+ netok, 1);
					if (netok) {
						chkLoginRewardRetry();
					}
				} else {
					netTime = time;
					Log.i(TAG, "netTime from " + timeUrl + "  is  " + new Date(netTime).toString());
					LoginCheckTask t = new LoginCheckTask(MainActivity.this);
					t.setLoginCheckTaskCompleteListener(loginListener);
					t.execute(netTime);
				}
			}

		});
		task.execute(timeUrl);
	}

	/**
	 * Unlike the first attempt, this stores any result and runs LoginCheckTask even for a negative
	 * time, only logging the failure.
	 */
	void chkLoginRewardRetry() {
		timeUrl = TIME_URL_BAIDU;
		NetTimeTask task = new NetTimeTask(new ITimeGetListener() {
			@Override
			public void curNetTime(long time) {
				netTime = time;
				if (netTime < 0) {
					StatService.onEvent(MainActivity.this,
							"retry login_reward",
							"NetTimeTask fail:" + timeUrl, 1);
				}
				Log.i(TAG, "retry netTime from  " + timeUrl + " is "
						+ new Date(netTime).toString());
				LoginCheckTask t = new LoginCheckTask(MainActivity.this);
				t.setLoginCheckTaskCompleteListener(loginListener);
				t.execute(netTime);
			}
		});
		task.execute(timeUrl);
	}

	/**
	 * Forwards a non-null result to notifyReward on the LoginReward object; null sends nothing.
	 */
	private LoginCheckTask.ILoginCheckTaskCompleteListener loginListener = new LoginCheckTask.ILoginCheckTaskCompleteListener() {
		 
		@Override
		public void onComplete(String result) {
			if (null != result) {
				UnityPlayer.UnitySendMessage("LoginReward", "notifyReward",
						result);
			}
		}
	};

	/**
	 * Mirrors onResume: pauses the offer wall and banner and ends the statistics session.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (null != mOffersWall) {
			mOffersWall.onPause(this);
		}

		if (null != mBarAD) {
			mBarAD.pause();
		}

		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mOffersWall) {
			mOffersWall.onDestroy(this);
		}

		if (null != mBarAD) {
			mBarAD.destroy();
		}
	}

	/**
	 * Skipped while netTime is negative. Otherwise opens the database, marks every row whose date
	 * string matches netTime's day as rewarded, and closes it.
	 */
	public void UnityNotifyReceivedAward() {
		if (netTime >= 0) {
			LoginDbAdapter loginDbAdapter = new LoginDbAdapter(this);

			loginDbAdapter.open();

			loginDbAdapter.receiveAward(netTime);
			loginDbAdapter.close();

		}
	}

	public void unityNotidyFeecbookShared() {
		StatService.onEvent(this, "share_me", "facebook", 1);
	}

	public void unityShowToast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	public void unityShowAppWall() {
	}

	/**
	 * True when the Twitter app package is installed; any lookup exception gives false.
	 */
	public boolean unityIsTwitterAvilable() {
		try {
			getPackageManager().getPackageInfo("com.twitter.android", 0);
			return true;
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Targets a profile screen in the Twitter app by explicit class name; a failed start is
	 * printed and otherwise ignored.
	 */
	public void unitytwitterFellowMe() {
		Intent i = new Intent();
		i.setClassName("com.twitter.android",
				"com.twitter.android.ProfileActivity");
		i.putExtra("screen_name", "10000001");
		try {
			startActivity(i);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * True only when an active network exists and reports itself available; decides whether the
	 * time fetch is retried.
	 */
	public static boolean isNetAvilable(Context c) {
		ConnectivityManager cManager = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

}
