/*
 * Banner contract: initBanner once, then show or hide it and pass on lifecycle calls.
 */
package com.dratavik.ma_explore;

import android.app.Activity;

public interface IBarAD {
	void initBanner(Activity activity);

	void showBanner(Activity activity);

	void hideBanner(Activity activity);

	void resume();

	void pause();

	void destroy();
}
