package com.melsarel.green.one.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.melsarel.green.one.LoginFirst;
import com.melsarel.green.one.R;
import com.melsarel.green.one.homepage.contacts.ContactsSidebarFragment;
import com.melsarel.green.one.homepage.myzone.MyZoneTeacherPhoneFragment;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.adapter.BaseAdapter;
import com.obvifen.lib.homepage.contacts.model.Group;

import org.junit.Test;

/** The phone's home screen: the tabs of the bottom bar open their pages with the server's data. */
public class HomePhoneActivityTest extends ServerTest {

	@Test
	public void theContactsTabListsTheClassGroupAndMeShowsTheTeacher() throws Exception {
		AppHost host = new AppHost(System.out);
		Activity home = LoginFirst.login(host, "teacher1");
		assertTrue(String.valueOf(home), home instanceof HomePhoneActivity);
		ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
		assertEquals(1, pager.getCurrentItem()); // opens on the teach page
		home.findViewById(R.id.tv_contact).performClick();
		host.follow(1500);
		assertEquals(3, pager.getCurrentItem());
		RecyclerView classes = (RecyclerView) page(home, ContactsSidebarFragment.class).getView().findViewById(R.id.list_class);
		assertEquals("一年级1班", ((Group) ((BaseAdapter) classes.getAdapter()).getItem(0)).getGroupName());
		home.findViewById(R.id.tv_me).performClick();
		host.follow(1000);
		assertEquals(4, pager.getCurrentItem());
		assertTrue(AppHost.shows(page(home, MyZoneTeacherPhoneFragment.class).getView(), "王老师"));
	}

	private static Fragment page(Activity home, Class<?> cls) {
		for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError(cls + " not shown");
	}
}
