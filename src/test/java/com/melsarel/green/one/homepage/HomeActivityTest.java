/*
 * Each test logs teacher1 in through LoginFirst on a large landscape configuration, against
 * ServerTest's server. It taps a side-menu item and lets AppHost.follow run the work that starts,
 * then reads the view pager's page. Helpers find fragments by class, lay a RecyclerView out in a
 * tall frame so its rows get view holders, and find a member's row by id; HomePhoneActivityTest
 * reuses laidOut and row. Results are checked on screen, in the server's tables, or through the IM
 * poll.
 */
package com.melsarel.green.one.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melsarel.green.one.LoginFirst;
import com.melsarel.green.one.R;
import com.melsarel.green.one.homepage.contacts.ContactsFragment;
import com.melsarel.green.one.homepage.contacts.ContactsSidebarFragment;
import com.melsarel.green.one.homepage.myzone.MyZoneSidebarFragment;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.adapter.BaseAdapter;
import com.obvifen.lib.homepage.contacts.model.Member;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;


/** The tablet's home screen: the side menu opens its pages, each with a list beside its detail. */
@Config(qualifiers = "xlarge-land")
public class HomeActivityTest extends ServerTest {

	/**
	 * One host is made per test in setUp and used by every follow call.
	 */
	private AppHost host;
	private Activity home;

	@Before
	public void setUp() throws Exception {
		host = new AppHost(System.out);
		home = LoginFirst.login(host, "teacher1");
		// The message names the activity that opened instead, if login led somewhere else.
		assertTrue(String.valueOf(home), home instanceof HomeActivity);
	}

	private ViewPager pager() {
		return (ViewPager) home.findViewById(R.id.view_pager);
	}

	/** Taps a menu item and returns the page that shows. */
	private int tap(int menuItem) {
		home.findViewById(menuItem).performClick();
		// follow gives the tap's asynchronous work up to 1000 ms before the current page is read.
		host.follow(1000);
		return pager().getCurrentItem();
	}

	/** The list laid out in full (its rows all bound), as a tall screen would show it. */
	public static RecyclerView laidOut(RecyclerView list) {
		// Exact specs of 800 by 4000 px give the rows room, so every row that fits in 4000 px is
		// bound and gets a view holder.
		list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 800, 4000);
		return list;
	}

	/** The row of the member list that shows the member with this id. */
	public static View row(RecyclerView list, String memberId) {
		laidOut(list);
		// Rows are matched by the Member id of each adapter item rather than by position. The cast
		// requires the adapter to be a BaseAdapter holding Member items.
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			if (memberId.equals(((Member) ((BaseAdapter) list.getAdapter()).getItem(i)).getId())) {
				return list.findViewHolderForAdapterPosition(i).itemView;
			}
		}
		// A missing id fails the test with that id in the message.
		throw new AssertionError(memberId + " not listed");
	}

	/**
	 * The method searches the activity's fragments and one level of their child fragments, and
	 * returns the first instance of the class. Unlike the private overload below, it does not
	 * check visibility.
	 */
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
	public void theTeacherOpensAClassBesideTheGroupList() throws Exception {
		// The page indices the tests assert are 0 for my zone, 1 for teach, 2 for messages, 3 for
		// contacts, 4 for settings and 5 for location.
		assertEquals(1, pager().getCurrentItem()); // opens on the teach page
		assertEquals(3, tap(R.id.iv_contact));
		RecyclerView classes = (RecyclerView) shown(home, ContactsSidebarFragment.class).getView().findViewById(R.id.list_class);
		// Row 0 of the class list is the first class, and laying the list out first gives that row
		// a view holder to click.
		laidOut(classes).findViewHolderForAdapterPosition(0).itemView.performClick();
		host.follow(1500);
		RecyclerView list = (RecyclerView) shown(home, ContactsFragment.class).getView().findViewById(R.id.list);
		// The member with id "2" must appear in the first class's list, and must be visible there.
		assertTrue(row(list, "2").isShown());
	}

	@Test
	public void theAvatarOpensMyZoneWithTheTeachersName() throws Exception {
		assertEquals(0, tap(R.id.lly_avatar));
		assertTrue(AppHost.shows(shown(home, MyZoneSidebarFragment.class).getView(), "王老师"));
	}

	@Test
	public void theTeacherSendsFeedbackBesideTheSettingsList() throws Exception {
		assertEquals(4, tap(R.id.iv_setting));
		RecyclerView settings = (RecyclerView) shown(home, com.melsarel.green.one.homepage.setting.SettingSidebarFragment.class).getView().findViewById(R.id.list);
		// Row 2 of the settings list opens feedback, and that page is then found in
		// SettingFragment's child manager under the tag "2".
		laidOut(settings).findViewHolderForAdapterPosition(2).itemView.performClick(); // 2: feedback
		host.follow(1500);
		View feedback = shown(home, com.melsarel.green.one.homepage.setting.SettingFragment.class).getChildFragmentManager().findFragmentByTag("2").getView();
		android.widget.TextView content = (android.widget.TextView) feedback.findViewById(R.id.et_content);
		content.setText("平板上的作业打不开");
		((android.widget.TextView) feedback.findViewById(R.id.et_contact)).setText("13800000001");
		feedback.findViewById(R.id.btn_submit).performClick(); // the tablet's own button (the phone sends from its toolbar)
		host.follow(1500);
		// The server's feedback table is searched as text for the typed content and for the
		// teacher's userId 1.
		String stored = server.table("feedback");
		assertTrue(stored, stored.contains("平板上的作业打不开") && stored.contains("\"userId\":1"));
		assertEquals("", content.getText().toString()); // the page stays beside the list, emptied for another
	}

	@Test
	public void theClassMasterSeesAStudentsLocation() throws Exception {
		tap(R.id.iv_contact);
		laidOut((RecyclerView) shown(home, ContactsSidebarFragment.class).getView().findViewById(R.id.list_class)).findViewHolderForAdapterPosition(0).itemView.performClick();
		host.follow(1500);
		row((RecyclerView) shown(home, ContactsFragment.class).getView().findViewById(R.id.list), "2").findViewById(R.id.iv_location).performClick();
		host.follow(1500);
		assertEquals(5, pager().getCurrentItem());
		// The location page's URL is read from the web view inside the location fragment.
		String url = ((com.obvifen.wisdom.classroom.view.BaseWebView) shown(home, com.melsarel.green.one.homepage.contacts.LocationFragment.class).getView().findViewById(R.id.location_webview)).getWebView().getUrl();
		// what the page's browser gets, through the app's own HTTPS client
		String page = com.obvifen.base.http.OkHttpManager.getInstance().getHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().string();
		assertTrue(page, page.contains("学校门口"));
	}

	/** The chat with student1, opened from his card. */
	private View chatWithStudent1() {
		tap(R.id.iv_contact);
		laidOut((RecyclerView) shown(home, ContactsSidebarFragment.class).getView().findViewById(R.id.list_class)).findViewHolderForAdapterPosition(0).itemView.performClick();
		host.follow(1500);
		row((RecyclerView) shown(home, ContactsFragment.class).getView().findViewById(R.id.list), "2").performClick();
		host.follow(1500);
		// Tapping the row opens a dialog, and its send button opens the chat.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
		host.follow(1500);
		// The chat fragment is found among MessageFragment's child fragments through the private
		// overload, so it must be visible.
		return shown(shown(home, com.melsarel.green.one.homepage.message.MessageFragment.class).getChildFragmentManager(), com.melsarel.green.one.homepage.message.MessageChatFragment.class).getView();
	}

	/** A member's card sends the teacher to the message page, into the chat with that member. */
	@Test
	public void aMembersCardOpensHisChatBesideTheConversations() throws Exception {
		View chat = chatWithStudent1();
		// The card moves the pager to page 2, and the conversation list stays visible beside the
		// chat.
		assertEquals(2, pager().getCurrentItem());
		assertTrue(shown(home, com.melsarel.green.one.homepage.message.MessageSidebarFragment.class).isVisible());
		((android.widget.TextView) chat.findViewById(R.id.et_sendmessage)).setText("明天带尺子");
		chat.findViewById(R.id.btn_send).performClick();
		host.follow(1500);
		// The IM server's poll for student1 must hold the sent text; the \A delimiter reads the
		// whole reply as one token.
		try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:18080/imsvc/poll?user=student1").openStream()) {
			assertTrue(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("明天带尺子"));
		}
	}

	@Test
	public void theChatsInfoButtonOpensItsSettings() throws Exception {
		chatWithStudent1().findViewById(R.id.img_right).performClick();
		host.follow(1500);
		assertTrue(shown(shown(home, com.melsarel.green.one.homepage.message.MessageFragment.class).getChildFragmentManager(), com.melsarel.green.one.homepage.message.SetChatFragment.class).getView().findViewById(R.id.sb_top_chat).isShown());
	}

	/**
	 * Unlike the public overload, this one searches a single manager and requires the fragment to
	 * be visible, so a hidden fragment of the same class is passed over.
	 */
	private static <T extends Fragment> T shown(android.support.v4.app.FragmentManager fm, Class<T> cls) {
		for (Fragment f : fm.getFragments()) {
			if (cls.isInstance(f) && f.isVisible()) {
				return cls.cast(f);
			}
		}
		throw new AssertionError(cls + " not shown");
	}
}
