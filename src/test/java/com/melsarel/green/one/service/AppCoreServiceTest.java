/*
 * Before each test the logged-on flag is set and the core service is created and started. After
 * each test the service is destroyed. Each test posts a UserEvent on the event bus, idles the main
 * looper so the service can handle it, and then reads the next started activity from the shadow
 * application. The logout test also checks the logged-on flag, the foreground notification and the
 * service stopping itself.
 */
package com.melsarel.green.one.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melsarel.green.one.host.HostApplication;
import com.melsarel.green.one.user.login.LoginActivity;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.lib.event.UserEvent;
import com.obvifen.lib.util.LibSharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The home screens' core service: it runs in the foreground and carries out the user events that
 * the rest of the app posts (a forced logout when the server has dropped the session, an account
 * switch).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class AppCoreServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<AppCoreService> service;

	@Before
	public void start() {
		// The flag is set before the service starts, so the logout test can see it being cleared.
		LibSharedPreferenceUtil.setUserLoggedOn(app, true);
		// startCommand is called with flags 0 and start id 1.
		service = Robolectric.buildService(AppCoreService.class).create().startCommand(0, 1);
	}

	@After
	public void stop() {
		service.destroy();
	}

	private Intent next() {
		// Handling is expected on the main looper, so it is idled before the started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void aDroppedSessionLogsOutToTheLoginScreen() {
		assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
		// The event is posted as sticky, as the comment says LibHttpHelper does.
		EventBusUtil.postSticky(UserEvent.build().logoutBeenKick("")); // as LibHttpHelper posts it
		Intent login = next();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertFalse(LibSharedPreferenceUtil.getUserLoggedOn(app));
		// The service is expected to stop itself after the forced logout.
		assertEquals(AppCoreService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void anAccountSwitchOpensTheLoginWithTheOtherAccount() {
		// The account name and password given here must come back as the login screen's extras.
		EventBusUtil.post(UserEvent.build().switchAcount("", "teacher1", "abc123", "", true));
		Intent login = next();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("teacher1", login.getStringExtra("login_user_name"));
		assertEquals("abc123", login.getStringExtra("login_user_pwd"));
	}
}
