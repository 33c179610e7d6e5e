package com.dratavik.ma_explore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.sql.Date;

/**
 * Wraps the single "login" table, which holds one row per recorded login. A day's login is found
 * by its date string, not by its timestamp. Call open() before any other method and close() when
 * done.
 */
public class LoginDbAdapter {
	public static final String KEY_TIME = "time";
	public static final String KEY_TIME_STR = "time_str";
	public static final String KEY_REWARDED = "is_rewarded";
	public static final String KEY_ROWID = "_id";

	private static final String TAG = "LoginDbAdapter";
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * Database creation sql statement
	 */
	private static final String DATABASE_CREATE = "create table login (_id integer primary key autoincrement, "
			+ "time integer not null, "
			+ "time_str  text not null, "
			+ "is_rewarded integer not null" + " );";

	private static final String DATABASE_NAME = "data";
	private static final String DATABASE_TABLE = "login";
	/**
	 * Raising this runs onUpgrade, which drops the table and loses every recorded login and reward
	 * flag.
	 */
	private static final int DATABASE_VERSION = 2;

	private final Context mCtx;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG,
					"Upgrading database from version " + oldVersion + " to "
							+ newVersion + ", which will destroy all old data");
			// Any upgrade drops and recreates the table, so no earlier rows survive.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx
	 *            the Context within which to work
	 */
	public LoginDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the login database, creating it if needed.
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public LoginDbAdapter open() throws SQLException {
		// Each open() builds a new helper, and close() releases it. Pair every open() with
		// close().
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * Delete all login items recorded before the given time.
	 * 
	 * @param time
	 *            time in milliseconds
	 * @return number of deleted rows
	 */
	public int deleteLoginItemsBeforeTime(long time) {
		// The comparison is strict. With time 1000, a row at 999 is deleted but a row at 1000 is
		// kept.
		return mDb.delete(DATABASE_TABLE, KEY_TIME + "<" + time, null);

	}

	public int deleteAllItems() {
		// A null where clause removes every row. The return value is the number removed.
		return mDb.delete(DATABASE_TABLE, null, null);

	}

	/**
	 * Return a Cursor over all login items in the database
	 * 
	 * @return Cursor over all login items
	 */
	public Cursor fetchAllLoginItems() {
		return mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_TIME },
				null, null, null, null, null);
	}

	/**
	 * Return a Cursor positioned at the login item recorded on the same date
	 * as the given time
	 * 
	 * @param time
	 *            time in milliseconds
	 * @return Cursor positioned to matching item, if found
	 */
	public Cursor fetchLoginItemsAtTime(long time) throws SQLException {
		// java.sql.Date.toString() gives "yyyy-mm-dd" in the default time zone. Every time within
		// one local day maps to the same string, so this finds that day's login.
		String dateStr = new Date(time).toString();

		// Distinct query. LIKE with no wildcard in the pattern matches rows whose time_str equals
		// the date.
		Cursor cursor = mDb.query(true, DATABASE_TABLE, new String[] {
				KEY_ROWID, KEY_TIME, KEY_TIME_STR, KEY_REWARDED }, KEY_TIME_STR + " LIKE '" + dateStr
				+ "'", null, null, null, null,
				null);
		if (cursor != null) {
			// Moves to the first matching row so callers can read it straight away. On an empty
			// result the cursor stays before the first row.
			cursor.moveToFirst();
		}

		Log.d(TAG, "fetchLoginItemsAtTime: " + dateStr + "  "
				+ (cursor.getCount() == 0 ? "no" : "yes"));
		return cursor;

	}

	/**
	 * Update the time column of the row with the given rowId; body is unused
	 * 
	 * @return true if a row was updated, false otherwise
	 */
	public boolean updateLoginTime(long rowId, String time, String body) {
		ContentValues args = new ContentValues();
		args.put(KEY_TIME, time);
		return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * Create a new, not yet rewarded login item for the given time.
	 * 
	 * @param now
	 *            time of login for a player
	 * @return rowId or -1 if failed
	 */
	public long addLoginItem(long now) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_TIME, now);

		// Stored in the same format fetchLoginItemsAtTime and receiveAward build, so lookups by
		// day match. Change all three together.
		initialValues.put(KEY_TIME_STR, new Date(now).toString());
		// 0 means not rewarded yet. receiveAward sets it to 1.
		initialValues.put(KEY_REWARDED, 0);
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Reads only the first row for tm's day. Returns true only when that row's is_rewarded is 1,
	 * false when the day has no row. The cursor is closed before returning.
	 */
	public boolean isRewarded(long tm) {
		Cursor cursor = fetchLoginItemsAtTime(tm);
		int columnIndex = cursor.getColumnIndexOrThrow(KEY_REWARDED);
		if (columnIndex < 0 || cursor.getCount() == 0) {
			cursor.close();
			return false;
		}
		int reward = cursor.getInt(columnIndex);
		cursor.close();
		return reward == 1;

	}
	/**
	 * Marks every row of tm's day as rewarded. Returns the number of rows changed, which is 0 when
	 * no login was recorded that day.
	 */
	public int receiveAward(long tm){
		ContentValues args = new ContentValues();
		
		String dateStr = new Date(tm).toString();
		
		args.put(KEY_REWARDED, 1);
		return mDb.update(DATABASE_TABLE, args, KEY_TIME_STR + " LIKE '" + dateStr
				+ "'", null);
		
	}
}
