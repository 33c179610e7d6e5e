// Stand-in for Google+'s +1 button: a plain button that keeps the URL and request code it was
// initialized with; it reaches no server.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

public class PlusOneButton extends Button {

	private String mUrl;
	private int mActivityRequestCode;

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("+1");
	}

	public void initialize(String url, int activityRequestCode) {
		mUrl = url;
		mActivityRequestCode = activityRequestCode;
		Log.i("GooglePlus", "+1 button for " + mUrl + ", request " + mActivityRequestCode);
	}
}
