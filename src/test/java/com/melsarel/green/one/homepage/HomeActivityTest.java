package com.melsarel.green.one.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melsarel.green.one.LoginFirst;
import com.melsarel.green.one.R;
import com.melsarel.green.one.homepage.contacts.ContactsFragment;
import com.melsarel.green.one.homepage.contacts.ContactsSidebarFragment;
import com.melsarel.green.one.homepage.contacts.LocationFragment;
import com.melsarel.green.one.homepage.message.MessageChatFragment;
import com.melsarel.green.one.homepage.myzone.MyZoneSidebarFragment;
import com.melsarel.green.one.homepage.setting.FeedbackFragment;
import com.melsarel.green.one.homepage.setting.SettingSidebarFragment;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;
import com.obvifen.wisdom.classroom.view.BaseWebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** The tablet's home screen: the side menu opens its pages, each with a list beside its detail. */
@Config(qualifiers = "xlarge-land")
public class HomeActivityTest extends ServerTest {

	private AppHost host;
	private Activity home;

	@Before
	public void setUp() throws Exception {
		host = new AppHost(System.out);
		home = LoginFirst.login(host, "teacher1");
		assertTrue(String.valueOf(home), home instanceof HomeActivity);
	}

	private ViewPager pager() {
		return (ViewPager) home.findViewById(R.id.view_pager);
	}

	/** Taps a menu item and returns the page that shows. */
	private int tap(int menuItem) {
		home.findViewById(menuItem).performClick();
		host.follow(1000);
		return pager().getCurrentItem();
	}

	/** The list laid out in full (its rows all bound), as a tall screen would show it. */
	public static RecyclerView laidOut(RecyclerView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 800, 4000);
		return list;
	}

	/** The row of the list that shows the words. */
	private static View row(RecyclerView list, String words) {
		laidOut(list);
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			View row = list.findViewHolderForAdapterPosition(i).itemView;
			if (AppHost.shows(row, words)) {
				return row;
			}
		}
		throw new AssertionError(words + " not listed");
	}

	public static <T extends Fragment> T shown(Activity home, Class<T> cls) {
		for (Fragment page : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(page)) {
				return cls.cast(page);
			}
			for (Fragment f : page.getChildFragmentManager().getFragments()) {
				if (cls.isInstance(f)) {
					return cls.cast(f);
				}
			}
		}
		throw new AssertionError(cls + " not shown");
	}

	@Test
	public void theTeacherOpensAClassAndAStudentsLocation() throws Exception {
		assertEquals(1, pager().getCurrentItem()); // opens on the teach page
		assertEquals(3, tap(R.id.iv_contact));
		RecyclerView classes = (RecyclerView) shown(home, ContactsSidebarFragment.class).getView().findViewById(R.id.list_class);
		laidOut(classes).findViewHolderForAdapterPosition(0).itemView.performClick();
		host.follow(1500);
		View members = shown(home, ContactsFragment.class).getView();
		RecyclerView list = laidOut((RecyclerView) members.findViewById(R.id.list));
		assertTrue(AppHost.shows(list, "王老师") && AppHost.shows(list, "小明"));
		row(list, "小明").findViewById(R.id.iv_location).performClick();
		host.follow(1000);
		assertEquals(5, pager().getCurrentItem());
		final BaseWebView web = (BaseWebView) shown(home, LocationFragment.class).getView().findViewById(R.id.location_webview);
		LibTestHost.runUntil(() -> web.getWebView().getUrl() != null, 5000);
		String url = web.getWebView().getUrl();
		assertTrue(url, url.contains("/equipment-control/index.html") && url.contains("userId=2"));
	}

	@Test
	public void feedbackIsWrittenBesideTheSettingsList() throws Exception {
		assertEquals(4, tap(R.id.iv_setting));
		RecyclerView rows = (RecyclerView) shown(home, SettingSidebarFragment.class).getView().findViewById(R.id.list);
		laidOut(rows).findViewHolderForAdapterPosition(2).itemView.performClick();
		host.follow(1000);
		View page = shown(home, FeedbackFragment.class).getView();
		((TextView) page.findViewById(R.id.et_content)).setText("平板上打不开作业");
		((TextView) page.findViewById(R.id.et_contact)).setText("13800000001");
		page.findViewById(R.id.btn_submit).performClick();
		LibTestHost.runUntil(() -> server.table("feedback").contains("平板上打不开作业"), 5000);
		assertTrue(server.table("feedback"), server.table("feedback").contains("\"userId\":1"));
	}

	@Test
	public void theAvatarOpensMyZoneWithTheTeachersName() throws Exception {
		assertEquals(0, tap(R.id.lly_avatar));
		assertTrue(AppHost.shows(shown(home, MyZoneSidebarFragment.class).getView(), "王老师"));
	}

	@Test
	public void aStudentOfTheClassIsWrittenToBesideTheMessageList() throws Exception {
		tap(R.id.iv_contact);
		RecyclerView classes = (RecyclerView) shown(home, ContactsSidebarFragment.class).getView().findViewById(R.id.list_class);
		laidOut(classes).findViewHolderForAdapterPosition(0).itemView.performClick();
		host.follow(1500);
		RecyclerView list = (RecyclerView) shown(home, ContactsFragment.class).getView().findViewById(R.id.list);
		row(list, "小明").performClick(); // the student's card
		host.follow(1000);
		Dialog card = ShadowDialog.getLatestDialog();
		card.findViewById(R.id.btn_send).performClick();
		host.follow(1500);
		assertEquals(2, pager().getCurrentItem());
		View chat = shown(home, MessageChatFragment.class).getView();
		((TextView) chat.findViewById(R.id.et_sendmessage)).setText("明天带尺子");
		chat.findViewById(R.id.btn_send).performClick();
		host.follow(1500);
		try (InputStream in = new URL("http://127.0.0.1:18080/imsvc/poll?user=student1").openStream()) {
			String got = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			assertTrue(got, got.contains("明天带尺子") && got.contains("\"from\":\"teacher1\""));
		}
	}
}
