/*
 * Robolectric tests of the daily login reward. Each test starts a local HTTP server that serves as
 * the time source and records the paths it is asked for. MainActivity's two time URLs are pointed
 * at it, and the login database is opened directly to seed or inspect rows. The tests cover the
 * reward message sent to Unity at startup, the consecutive-day count from LoginCheckTask, choosing
 * the server by locale, a failed fetch, and the adapter's day-based queries.
 */
package com.dratavik.ma_explore;

import static com.dratavik.ma_explore2.Start.logged;
import static com.dratavik.ma_explore2.Start.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dratavik.ma_explore2.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginRewardTest {

	private static final long DAY = MainActivity.ONE_DAY_TIME_IN_MS;
	/**
	 * Prefix of the logged Unity message that carries a reward; rewards() keeps what follows it,
	 * such as ("1").
	 */
	private static final String REWARD = "LoginReward.notifyReward";

	private HttpServer server;
	private final List<String> asked = new ArrayList<>();
	private LoginDbAdapter db;
	/**
	 * One timestamp per test, so the seeded days and the checks share a fixed base.
	 */
	private final long now = System.currentTimeMillis();

	@Before
	public void setUp() throws Exception {
		// A time server on this machine: its answers carry the Date header.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Port 0 picks a free port. Each request path is recorded before the answer goes out.
		server.createContext("/", exchange -> {
			asked.add(exchange.getRequestURI().getPath());
			// A length of -1 sends the 204 with no body.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Both static URLs are replaced, so no test reaches an outside server, and the recorded
		// path shows which one was asked.
		MainActivity.TIME_URL_GOOGLE = base + "/google";
		MainActivity.TIME_URL_BAIDU = base + "/baidu";
		db = new LoginDbAdapter(RuntimeEnvironment.getApplication()).open();
	}

	@After
	public void tearDown() {
		db.close();
		server.stop(0);
		// The locale test changes the default, so the locale is set back after every test.
		Locale.setDefault(Locale.US);
	}

	private ActivityController<MainActivity> startGame() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return controller;
	}

	private List<String> rewards() {
		List<String> rewards = new ArrayList<>();
		for (String m : logged("Unity")) {
			if (m.startsWith(REWARD)) {
				rewards.add(m.substring(REWARD.length()));
			}
		}
		return rewards;
	}

	/**
	 * Runs one LoginCheckTask the way the game does and returns what its listener got. "not run"
	 * remains when the listener never fires.
	 */
	private static String check(long time) throws Exception {
		final String[] result = { "not run" };
		LoginCheckTask task = new LoginCheckTask(RuntimeEnvironment.getApplication());
		task.setLoginCheckTaskCompleteListener(r -> result[0] = r);
		task.execute(time);
		settle();
		return result[0];
	}

	@Test
	public void firstLoginIsRewardedOnceUntilTheNextDay() throws Exception {
		ActivityController<MainActivity> controller = startGame();
		// The first launch on an empty database rewards day 1, and only the Google URL is asked
		// under the default locale.
		assertEquals(List.of("(\"1\")"), rewards());
		assertEquals(List.of("/google"), asked);

		// Once the award is acknowledged, a pause and resume must not send the reward again, so
		// the count stays at one.
		controller.get().UnityNotifyReceivedAward();
		controller.pause().resume();
		settle();
		assertEquals(1, rewards().size());
	}

	@Test
	public void consecutiveDaysAreCountedAndAGapStartsAgain() throws Exception {
		// Seeds yesterday, two days ago and four days ago. Counting back from now finds days 1 and
		// 2 but misses day 3, so the streak is 3.
		db.addLoginItem(now - DAY);
		db.addLoginItem(now - 2 * DAY);
		db.addLoginItem(now - 4 * DAY);
		assertEquals("3", check(now));
		// Two days on, the day before (now + DAY) has no row, so the streak restarts at 1. This
		// check also records now + 2 days.
		assertEquals("1", check(now + 2 * DAY));
		// A negative time, as NetTimeTask gives on failure, returns null without touching the
		// database.
		assertNull(check(-1));
	}

	@Test
	public void chineseLocaleAsksBaidu() throws Exception {
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		startGame();
		assertEquals(List.of("/baidu"), asked);
	}

	@Test
	public void failedFetchWithoutNetworkSendsAndRecordsNothing() throws Exception {
		// With the server stopped the fetch fails, so no reward is logged and no login row is
		// written.
		server.stop(0);
		startGame();
		assertTrue(rewards().isEmpty());
		Cursor all = db.fetchAllLoginItems();
		assertEquals(0, all.getCount());
		all.close();
	}

	@Test
	public void adapterFindsDaysByDateAndRewardsWholeDays() {
		// Midnight today: formatting the date as yyyy-mm-dd and parsing it back drops the time of
		// day in the default time zone.
		long midnight = java.sql.Date.valueOf(new java.sql.Date(now).toString()).getTime();
		db.addLoginItem(midnight + 1000);
		db.addLoginItem(midnight + 2000);
		// Two rows fall today and one falls a second before midnight, that is, yesterday; only the
		// two share the queried day.
		db.addLoginItem(midnight - 1000);
		Cursor day = db.fetchLoginItemsAtTime(midnight + 5000);
		assertEquals(2, day.getCount());
		day.close();

		// receiveAward marks today's two rows and returns that count. isRewarded then holds for
		// any time today but not for yesterday or for two days on.
		assertEquals(2, db.receiveAward(midnight));
		assertTrue(db.isRewarded(midnight + 3000));
		assertEquals(false, db.isRewarded(midnight - 1));
		assertEquals(false, db.isRewarded(midnight + 2 * DAY));

		// Only the row before midnight + 1000 is older than the cut, so one row goes; the
		// remaining two are removed next.
		assertEquals(1, db.deleteLoginItemsBeforeTime(midnight + 1000));
		assertEquals(2, db.deleteAllItems());
	}
}
