package com.melsarel.green.one.common.service;

import static org.junit.Assert.assertNotNull;

import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The home screens' data service of the older generation: when it starts it fetches the
 * provinces, cities and districts into the local database, which the school selection reads.
 */
public class MainServiceTest extends ServerTest {

	@Test
	public void startedItKeepsTheAreasLocally() throws Exception {
		Robolectric.buildService(MainService.class).create().startCommand(0, 1);
		LibTestHost.runUntil(() -> IMDaoControl.getInstance().getAreasListByParentId(0) != null, 20000);
		assertNotNull(IMDaoControl.getInstance().getAreasListByParentId(0));
	}
}
