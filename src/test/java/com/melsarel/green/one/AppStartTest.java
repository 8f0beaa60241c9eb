package com.melsarel.green.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.melsarel.green.one.guide.GuideActivity;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.ServerTest;
import com.melsarel.green.one.user.login.LoginActivity;
import com.obvifen.lib.util.LibSystemUtil;

import org.junit.Test;

/** The app's start: a new user sees the guide, then the login screen, and after logging in the home screen. */
public class AppStartTest extends ServerTest {

	private final AppHost host = new AppHost(System.out);

	@Test
	public void newUserGoesFromGuideThroughLoginToHome() {
		Activity guide = host.launch(3000);
		assertEquals(GuideActivity.class, guide.getClass());

		ViewPager pager = guide.findViewById(R.id.view_pager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		guide.findViewById(R.id.btn_go).performClick();
		Activity login = host.follow(1500);
		assertEquals(LoginActivity.class, login.getClass());

		((EditText) login.findViewById(R.id.et_username)).setText("student1");
		((EditText) login.findViewById(R.id.et_password)).setText("abc123");
		login.findViewById(R.id.btn_login).performClick();
		Activity home = host.follow(8000);
		assertTrue(LibSystemUtil.isSvrLoggedOn(home));
		assertTrue(home.getClass().getName(), home.getClass().getSimpleName().startsWith("Home"));
	}
}
