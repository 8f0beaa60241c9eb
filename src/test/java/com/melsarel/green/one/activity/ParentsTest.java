package com.melsarel.green.one.activity;

import static com.melsarel.green.one.activity.OlderScreens.tapRow;
import static com.melsarel.green.one.host.AppHost.shows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.fragment.BabyListFragment;
import com.melsarel.green.one.host.OlderLogin;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** A parent on the older screens: his children's list and a child's messages. */
public class ParentsTest extends OlderScreenTest {

	@Before
	public void setUp() throws Exception {
		OlderLogin.login(host, "parent1");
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

	@Test
	public void parentBindsAChildByItsCode() throws Exception {
		Activity bind = host.start(OlderScreens.intent(BindByIdActivity.class));
		((android.widget.EditText) bind.findViewById(R.id.et_enter_id)).setText("100003");
		bind.findViewById(R.id.conmit_bt).performClick();
		host.follow(5000);
		assertTrue(bind.isFinishing());
		assertTrue(server.table("users").replace(" ", "").contains("\"children\":[2,3]"));
	}
}
