package com.melsarel.green.one.host;

import com.obvifen.lib.util.GroupUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * A test of the app against its server replacement: the app's own Application, and the server on
 * this machine's ports for each test (started before the test's own set-up, stopped after its own
 * tear-down), and none of an earlier test's cached groups and members.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public abstract class ServerTest {

	protected StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start(18080, 18443);
		AppHost.trustServer(); // the device trusts its server, for every HTTPS connection
		GroupUtil.getInstance().clear(); // the newer screens' cache of groups and members, kept in static fields: a new process has none of an earlier test's
	}

	@After
	public void stopServer() {
		server.stop();
	}
}
