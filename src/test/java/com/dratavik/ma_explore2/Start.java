/*
 * Runs MainActivity under Robolectric as a console tool rather than a set of assertions. It also
 * holds the logged and settle helpers the other tests import. After setup and after each call,
 * report prints only what has appeared since the last report, using the two counters as read
 * positions. Each -Dcalls entry is split into a method name and string arguments, and invoke
 * matches them to a public method of the activity.
 */
package com.dratavik.ma_explore2;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: MainActivity under Robolectric as the Unity player starts it, then each call of
 * -Dcalls="name[:arg,arg] ..." made on it by name, as the game's scripts do. Every log line
 * (Unity messages under tag Unity), toast, dialog and started intent is printed. -DtimeUrl points
 * the network time at this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * Counters of dialogs and toasts already printed. report moves them forward, so nothing is
	 * printed twice.
	 */
	private int mShownDialogs;
	private int mShownToasts;

	@Test
	public void run() throws Exception {
		String timeUrl = System.getProperty("timeUrl", "http://127.0.0.1:8000/");
		MainActivity.TIME_URL_GOOGLE = timeUrl;
		MainActivity.TIME_URL_BAIDU = timeUrl;
		// Prints what was logged before the stream was set, such as application startup. After
		// that, ShadowLog writes each line straight to System.out.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println(item.tag + ": " + item.msg);
		}
		ShadowLog.stream = System.out;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		report(activity);
		// An empty property gives one empty string, which the next check skips.
		for (String call : System.getProperty("calls", "").trim().split("\\s+")) {
			if (call.isEmpty()) {
				continue;
			}
			// Limit 2 keeps any later colons inside the arguments.
			String[] parts = call.split(":", 2);
			// Limit −1 keeps trailing empty arguments, so "f:a," passes the two strings "a" and
			// "".
			String[] args = parts.length > 1 ? parts[1].split(",", -1) : new String[0];
			System.out.println("> " + call);
			Object result = invoke(activity, parts[0], args);
			if (result != null) {
				System.out.println("= " + result);
			}
			settle();
			report(activity);
		}
	}

	/**
	 * Takes the first public method, inherited ones included, whose name and parameter count
	 * match. Among overloads with the same count, the one chosen follows getMethods order, which
	 * Java doesn't fix.
	 */
	static Object invoke(Object target, String name, String[] args) throws Exception {
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				Object[] values = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					Class<?> type = m.getParameterTypes()[i];
					// An int parameter is parsed with Integer.valueOf, and bad text throws
					// NumberFormatException. Every other parameter gets the raw string.
					values[i] = type == int.class ? (Object) Integer.valueOf(args[i]) : args[i];
				}
				return m.invoke(target, values);
			}
		}
		throw new NoSuchMethodException(name + " with " + args.length + " arguments");
	}

	/** What was logged under the tag, in order. */
	public static List<String> logged(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Lets background tasks finish and runs what they post to the main thread. */
	public static void settle() throws InterruptedException {
		// Ten rounds of idling the main looper and then sleeping 100 ms give background threads
		// about a second to post their results. The last idle runs whatever they posted. Work that
		// takes longer is missed.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void report(MainActivity activity) {
		for (int n = ShadowToast.shownToastCount(); mShownToasts < n; mShownToasts++) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		// Reads from the shown-dialog list starting at the first index not yet printed.
		for (int n = ShadowDialog.getShownDialogs().size(); mShownDialogs < n; mShownDialogs++) {
			Dialog dialog = ShadowDialog.getShownDialogs().get(mShownDialogs);
			if (dialog instanceof AlertDialog) {
				AlertDialog alert = (AlertDialog) dialog;
				StringBuilder buttons = new StringBuilder();
				for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL,
						AlertDialog.BUTTON_NEGATIVE }) {
					Button b = alert.getButton(which);
					// Buttons that were never set, or are hidden, are left out.
					if (b != null && b.getVisibility() == Button.VISIBLE) {
						buttons.append(" [").append(b.getText()).append(']');
					}
				}
				System.out.println("dialog: " + shadowOf(alert).getTitle() + " | "
						+ shadowOf(alert).getMessage() + " |" + buttons);
			} else {
				System.out.println("dialog: " + dialog.getClass().getSimpleName());
			}
		}
		// Drains the queue of intents started since the last report.
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;) {
			System.out.println("intent: " + i);
		}
		if (activity.isFinishing()) {
			System.out.println("activity finishing");
		}
	}
}
