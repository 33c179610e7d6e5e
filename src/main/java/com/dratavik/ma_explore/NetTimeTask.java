package com.dratavik.ma_explore;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the network time from the Date header of the answer to the URL it is run with; -1 when the
 * fetch fails or the answer has none. The listener hears it on the main thread.
 */
public class NetTimeTask extends AsyncTask<String, Void, Long> {

	private static final String TAG = "NetTimeTask";
	private final ITimeGetListener mListener;

	public NetTimeTask(ITimeGetListener listener) {
		mListener = listener;
	}

	@Override
	protected Long doInBackground(String... urls) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.connect();
			long date = conn.getDate();
			conn.disconnect();
			return date > 0 ? date : -1L;
		} catch (IOException e) {
			Log.w(TAG, "no time from " + urls[0] + ": " + e);
			return -1L;
		}
	}

	@Override
	protected void onPostExecute(Long time) {
		mListener.curNetTime(time);
	}
}
