package com.dratavik.ma_explore;

/**
 * The ad and offers wall ids. The game hands its own ids to unitySetAdmobId and unitySetTapjoyId,
 * which finish the activity where they differ from these.
 */
public class ADConfig {
	public static String ADMOB_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
	public static String ADMOB_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/1111111111";

	public static String TAPJOY_APP_ID = "YOUR_TAPJOY_APP_ID";
	public static String TAPJOY_APP_KEY = "YOUR_TAPJOY_APP_KEY";
	public static String TAPJOY_CURRENT_ID = "YOUR_TAPJOY_CURRENCY_ID";
}
