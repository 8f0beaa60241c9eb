/*
 * Checks, as student1, that one praise row put on the test server shows in the user centre's
 * praise list on its first tab and not on its other tab.
 */
package com.melsarel.green.one.activity;

import static com.melsarel.green.one.host.AppHost.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melsarel.green.one.R;
import com.melsarel.green.one.host.OlderLogin;

import org.junit.Before;
import org.junit.Test;

/** A student's records on the older screens: the praises he got. */
public class StudentRecordsTest extends OlderScreenTest {

	@Before
	public void setUp() throws Exception {
		// Every test starts logged in as student1 on the older screens.
		OlderLogin.login(host, "student1");
	}

	@Test
	public void aPraiseShowsInTheOwnCentresPraiseList() throws Exception {
		// This single praise row is the only one both tabs are checked against.
		server.put("praises", "{\"praiseId\":1,\"userId\":2,\"praiseUserId\":1,\"addTime\":1700000000000}");
		BaseUserCenterActivity.startUserCenterByType(host.top(), BaseUserCenterActivity.USER_CENTER_ROLE_TYPE_SELF);
		Activity centre = host.follow(1500);
		assertTrue(String.valueOf(centre), centre instanceof GenerousUserCenterActivity);
		centre.findViewById(R.id.tv_praise_count).performClick();
		Activity praises = host.follow(2000);
		assertTrue(String.valueOf(praises), praises instanceof PraiseListActivity);
		assertTrue(shows(praises, "王老师"));
		// rb_right switches the same praise list activity to its other tab, so shows is checked
		// again on that activity after the reload.
		praises.findViewById(R.id.rb_right).performClick();
		host.follow(1000);
		assertFalse(shows(praises, "王老师")); // he praised nobody
	}
}
