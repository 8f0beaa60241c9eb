package com.melsarel.green.one.activity;

import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.ServerTest;

import org.junit.Before;

/** A test of the older screens on the host, with no user of an earlier test still logged in. */
abstract class OlderScreenTest extends ServerTest {

	protected final AppHost host = new AppHost(System.out);

	@Before
	public void forgetUser() {
		UserCenterControl.getInstance().setUserCenterEntity(null); // the process's logged-in user: none in a new test
	}
}
