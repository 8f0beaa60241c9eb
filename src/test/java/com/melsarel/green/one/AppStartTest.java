package com.melsarel.green.one;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melsarel.green.one.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new user starts the app (no account-centre app installed) and reaches the guide or the login. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void newUserReachesGuideOrLogin() {
		Activity top = new AppHost(System.out).launch(4000);
		String name = top == null ? null : top.getClass().getName();
		assertTrue(name, "com.melsarel.green.one.guide.GuideActivity".equals(name)
				|| "com.melsarel.green.one.user.login.LoginActivity".equals(name));
	}
}
