package com.melsarel.green.one;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melsarel.green.one.guide.GuideActivity;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.user.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new user starts the app (no account-centre app installed) and reaches the guide or the login. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void newUserReachesGuideOrLogin() {
		Activity top = new AppHost(System.out).launch(4000);
		assertTrue(String.valueOf(top), top instanceof GuideActivity || top instanceof LoginActivity);
	}
}
