package com.dratavik.ma_explore;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.dratavik.ma_explore2.MainActivity;

/**
 * Records the day's login for the network time it is run with and gives the number of consecutive
 * login days, today included, as text; null for a negative time or a day already rewarded.
 */
public class LoginCheckTask extends AsyncTask<Long, Void, String> {

	public interface ILoginCheckTaskCompleteListener {
		void onComplete(String result);
	}

	private final Context mContext;
	private ILoginCheckTaskCompleteListener mListener;

	public LoginCheckTask(Context context) {
		mContext = context;
	}

	public void setLoginCheckTaskCompleteListener(ILoginCheckTaskCompleteListener listener) {
		mListener = listener;
	}

	@Override
	protected String doInBackground(Long... times) {
		long time = times[0];
		if (time < 0) {
			return null;
		}
		LoginDbAdapter db = new LoginDbAdapter(mContext);
		db.open();
		try {
			if (!hasLogin(db, time)) {
				db.addLoginItem(time);
			}
			if (db.isRewarded(time)) {
				return null;
			}
			int days = 1;
			while (hasLogin(db, time - days * MainActivity.ONE_DAY_TIME_IN_MS)) {
				days++;
			}
			return String.valueOf(days);
		} finally {
			db.close();
		}
	}

	private static boolean hasLogin(LoginDbAdapter db, long time) {
		Cursor cursor = db.fetchLoginItemsAtTime(time);
		boolean found = cursor.getCount() > 0;
		cursor.close();
		return found;
	}

	@Override
	protected void onPostExecute(String result) {
		if (mListener != null) {
			mListener.onComplete(result);
		}
	}
}
