package com.melsarel.green.one.common.service;

import static org.junit.Assert.assertNotNull;

import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.host.HostApplication;
import com.obvifen.lib.LibTestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * The home screens' data service of the older generation: when it starts it fetches the
 * provinces, cities and districts into the local database, which the school selection reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class MainServiceTest {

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
	public void startedItKeepsTheAreasLocally() throws Exception {
		Robolectric.buildService(MainService.class).create().startCommand(0, 1);
		LibTestHost.runUntil(() -> IMDaoControl.getInstance().getAreasListByParentId(0) != null, 20000);
		assertNotNull(IMDaoControl.getInstance().getAreasListByParentId(0));
	}
}
