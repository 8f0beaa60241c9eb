package com.melsarel.green.one.host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * A test of the app against its server replacement: the app's own Application, and the server on
 * this machine's ports for each test (started before the test's own set-up, stopped after its own
 * tear-down).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public abstract class ServerTest {

	protected StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start(18080, 18443);
	}

	@After
	public void stopServer() {
		server.stop();
	}
}
