package com.melsarel.green.one.activity;

import static com.melsarel.green.one.activity.OlderScreens.shows;
import static com.melsarel.green.one.activity.OlderScreens.tapRow;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.fragment.BabyListFragment;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.HostApplication;
import com.melsarel.green.one.host.OlderLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/** A parent on the older screens: his children's list and a child's messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class ParentsTest {

	private StubServer server;
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(18080, 18443);
		host = new AppHost(System.out);
		OlderLogin.login(host, "parent1");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The children's list (it has no home in this version: a plain activity holds it). */
	private BabyListFragment babyList() {
		FragmentActivity shell = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		BabyListFragment babies = new BabyListFragment();
		shell.getSupportFragmentManager().beginTransaction().add(android.R.id.content, babies).commitNow();
		host.follow(2000);
		return babies;
	}

	@Test
	public void aChildFromTheListShowsItsMessages() throws Exception {
		BabyListFragment babies = babyList();
		tapRow((ListView) babies.getView().findViewById(R.id.lv_content), "小明");
		Activity infos = host.follow(2500);
		assertTrue(String.valueOf(infos), infos instanceof BabyInfosActivity);
		assertTrue(shows(infos, "小明"));
		assertTrue(shows(infos, "请完成拼音练习"));
	}
}
