package com.melsarel.green.one.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.melsarel.green.one.homepage.HomeActivity;
import com.melsarel.green.one.homepage.HomePhoneActivity;
import com.melsarel.green.one.host.HostApplication;
import com.obvifen.lib.util.LibSharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The home and logout moves of the newer screens: after the login the home screen that fits the
 * device opens with the login's extras; leaving the app logs out without opening the login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class SystemUtilTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private Intent home() {
		Bundle extras = new Bundle();
		extras.putInt("start_src", 1); // as the login screen passes it
		SystemUtil.startHome(app, extras);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void aPhoneGetsThePhoneHome() {
		Intent home = home();
		assertEquals(HomePhoneActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(1, home.getIntExtra("start_src", 0));
	}

	@Test
	@Config(qualifiers = "large")
	public void aTabletGetsTheTabletHome() {
		assertEquals(HomeActivity.class.getName(), home().getComponent().getClassName());
	}

	@Test
	public void leavingTheAppLogsOutWithoutTheLoginScreen() {
		LibSharedPreferenceUtil.setUserLoggedOn(app, true);
		SystemUtil.logoutExit(app);
		assertFalse(LibSharedPreferenceUtil.getUserLoggedOn(app));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
