package com.melsarel.green.one.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * The start command (README): mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the server replacement and the app, and prints each screen that shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(18080, 18443);
		try {
			new AppHost(System.out).launch(Long.getLong("start.millis", 8000));
		} finally {
			server.stop();
		}
	}
}
