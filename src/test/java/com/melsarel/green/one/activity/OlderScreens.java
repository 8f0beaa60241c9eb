package com.melsarel.green.one.activity;

import static com.melsarel.green.one.host.AppHost.shows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.melsarel.green.one.R;
import com.melsarel.green.one.host.AppHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** For the tests of the older screens: results go back to the screen that asked, rows and texts are found as a user sees them. */
public class OlderScreens {

	/** Hands the finished screen's result to the screen that started it for a result. */
	public static void giveResult(Activity parent, Activity child) {
		ShadowActivity.IntentForResult asked = shadowOf(parent).getNextStartedActivityForResult();
		ShadowActivity c = shadowOf(child);
		shadowOf(parent).receiveResult(asked.intent, c.getResultCode(), c.getResultIntent());
	}

	/** Opens an older screen by its intent and runs what it posts. */
	static Activity open(AppHost host, Intent intent, long millis) {
		Activity a = host.start(intent);
		host.follow(millis);
		return a;
	}

	/**
	 * On the homework being written: the button opens the choosing screen, the row is chosen and
	 * confirmed, and the choice comes back to the homework.
	 */
	static void chooseForHomework(AppHost host, Activity assign, int button, Class<? extends Activity> chooser, int list, String row) {
		assign.findViewById(button).performClick();
		Activity select = host.follow(2500);
		assertTrue(String.valueOf(select), chooser.isInstance(select));
		tapRow((AdapterView<?>) select.findViewById(list), row);
		select.findViewById(R.id.tv_title_bar_right).performClick();
		giveResult(assign, select);
		host.follow(500);
	}

	/** Taps the list's row that shows the words, as the user would. */
	static void tapRow(AdapterView<?> list, String words) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (row != null && shows(row, words)) {
				if (row.hasOnClickListeners()) {
					row.performClick();
				} else {
					list.performItemClick(row, i, adapter.getItemId(i));
				}
				return;
			}
		}
		throw new AssertionError("no row shows " + words);
	}

	/** A finger's tap at the view's centre, dispatched to the window (decor view) that holds it. */
	public static void finger(View window, View v) {
		Rect r = new Rect();
		assertTrue("on the window: " + v, v.isShown() && v.getGlobalVisibleRect(r));
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the view that shows exactly this text (a dialog's button, say). */
	public static void tap(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("nothing shows " + text);
		}
		v.performClick();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The text of the last toast, also of the app's own toasts with their own view. */
	static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		String text = ShadowToast.getTextOfLatestToast();
		return text != null && !text.isEmpty() ? text : firstText(toast.getView());
	}

	private static String firstText(View v) {
		if (v instanceof TextView && ((TextView) v).length() > 0) {
			return ((TextView) v).getText().toString();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = firstText(((ViewGroup) v).getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	/** The device has a browser: it opens the web links (http and https) that are handed to the system. */
	public static void installBrowser() throws Exception {
		ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(browser);
		IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
		links.addCategory(Intent.CATEGORY_DEFAULT);
		links.addDataScheme("http");
		links.addDataScheme("https");
		pm.addIntentFilterForActivity(browser, links);
	}
}
