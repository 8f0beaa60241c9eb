package com.melsarel.green.one.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.HostApplication;
import com.melsarel.green.one.host.OlderLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class OlderLoginTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(18080, 18443);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void teacherLogsInAndReachesHome() {
		Activity top = OlderLogin.login(new AppHost(System.out), "teacher1");
		assertEquals("teacher1", UserCenterControl.getInstance().getUserCenterEntity().getUserName());
		assertFalse(top instanceof LoginActivity);
	}
}
