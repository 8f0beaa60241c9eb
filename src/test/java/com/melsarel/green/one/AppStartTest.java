/*
 * Runs the app through AppHost from its launcher screen and follows it from screen to screen. A
 * new user's launch must land on the guide; the guide's last page has a go button that must be
 * fully on the window and large enough to tap, and it leads to the login screen. Logging in with
 * the seed password must reach a logged-on state and a screen whose class name starts with Home. A
 * second test presses back on the start screen and checks that no other screen opens afterwards.
 */
package com.melsarel.green.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.melsarel.green.one.guide.GuideActivity;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.ServerTest;
import com.melsarel.green.one.user.login.LoginActivity;
import com.obvifen.lib.util.LibSystemUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The app's start: a new user sees the guide, then the login screen, and after logging in the home screen. */
public class AppStartTest extends ServerTest {

	/**
	 * Each test gets its own host, which logs to standard output.
	 */
	private final AppHost host = new AppHost(System.out);

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void newUserGoesFromGuideThroughLoginToHome() {
		Activity guide = host.launch(3000);
		assertEquals(GuideActivity.class, guide.getClass());

		ViewPager pager = guide.findViewById(R.id.view_pager);
		// Jumps straight to the last guide page, then idles the main looper for 100 ms so the page
		// change settles before the button is checked.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View go = guide.findViewById(R.id.btn_go);
		Rect onWindow = new Rect();
		float dp = guide.getResources().getDisplayMetrics().density;
		assertTrue("the go button lies on the window", go.isShown() && go.getGlobalVisibleRect(onWindow));
		// The button must be at least 40 dp each way; at a density of 2, for example, that is at
		// least 80 by 80 pixels on the window.
		assertTrue("a finger can tap the go button: " + onWindow, onWindow.height() >= 40 * dp && onWindow.width() >= 40 * dp);
		go.performClick();
		Activity login = host.follow(1500);
		assertEquals(LoginActivity.class, login.getClass());

		((EditText) login.findViewById(R.id.et_username)).setText("student1");
		((EditText) login.findViewById(R.id.et_password)).setText("abc123");
		// The user name and the seed password are typed into the fields before the login button is
		// pressed.
		login.findViewById(R.id.btn_login).performClick();
		Activity home = host.follow(8000);
		assertTrue(LibSystemUtil.isSvrLoggedOn(home));
		// The home class is matched by its name prefix only, so any screen whose simple name
		// starts with Home passes.
		assertTrue(home.getClass().getName(), home.getClass().getSimpleName().startsWith("Home"));
	}

	/** Back on the start image leaves the app: no guide or login opens after it. */
	@Test
	public void backOnTheStartImageOpensNoOtherScreen() {
		// With a 0 wait the start screen is still on top when back is pressed.
		Activity start = host.launch(0);
		assertEquals(MainActivity.class, start.getClass());
		start.onBackPressed();
		// Three seconds later the top is still MainActivity, so neither the guide nor the login
		// screen was opened after the back press.
		assertEquals(MainActivity.class, host.follow(3000).getClass());
	}
}
