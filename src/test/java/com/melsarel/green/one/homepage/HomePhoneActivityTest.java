/*
 * Each test logs in through LoginFirst on the default phone configuration, against ServerTest's
 * server. Tests drive the screens by clicks and let AppHost.follow wait the given milliseconds for
 * each activity that starts. Some tests seed the server's users, groups and IM groups with put
 * before login. Results are checked on screen, in intent extras, and in the server's tables read
 * back as JSON. groupMaker opens the group maker and page finds a top-level fragment, while the
 * row and layout helpers come from HomeActivityTest.
 */
package com.melsarel.green.one.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsarel.green.one.LoginFirst;
import com.melsarel.green.one.R;
import com.melsarel.green.one.homepage.contacts.ContactsSidebarFragment;
import com.melsarel.green.one.homepage.message.MessageDetailActivity;
import com.melsarel.green.one.homepage.myzone.MyZonePhoneActivity;
import com.melsarel.green.one.homepage.myzone.MyZoneTeacherPhoneFragment;
import com.melsarel.green.one.homepage.web.WebViewActivity;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.adapter.BaseAdapter;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.util.ChatUserUtils;
import com.melsarel.green.one.util.SystemUtil;

import org.junit.Test;

import java.time.Duration;

/**
 * The phone's home screen: the tabs of the bottom bar open their pages with the server's data, and
 * the teacher's record button saves the lesson that the recorder app records.
 */
public class HomePhoneActivityTest extends ServerTest {

	@Test
	public void theContactsTabListsTheClassGroupAndMeShowsTheTeacher() throws Exception {
		AppHost host = new AppHost(System.out);
		Activity home = LoginFirst.login(host, "teacher1");
		assertTrue(String.valueOf(home), home instanceof HomePhoneActivity);
		ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
		// On the phone the bottom bar leads to page 1 for teach, 3 for contacts and 4 for me.
		assertEquals(1, pager.getCurrentItem()); // opens on the teach page
		home.findViewById(R.id.tv_contact).performClick();
		host.follow(1500);
		assertEquals(3, pager.getCurrentItem());
		RecyclerView classes = (RecyclerView) page(home, ContactsSidebarFragment.class).getView().findViewById(R.id.list_class);
		// The first class group comes from the server's data for teacher1.
		assertEquals("一年级1班", ((Group) ((BaseAdapter) classes.getAdapter()).getItem(0)).getGroupName());
		home.findViewById(R.id.tv_me).performClick();
		host.follow(1000);
		assertEquals(4, pager.getCurrentItem());
		assertTrue(AppHost.shows(page(home, MyZoneTeacherPhoneFragment.class).getView(), "王老师"));
	}

	@Test
	public void aClassGroupOfTheContactsTabShowsItsMembers() throws Exception {
		AppHost host = new AppHost(System.out);
		Activity home = LoginFirst.login(host, "teacher1");
		home.findViewById(R.id.tv_contact).performClick();
		host.follow(1500);
		RecyclerView classes = (RecyclerView) page(home, ContactsSidebarFragment.class).getView().findViewById(R.id.list_class);
		// Zero measure specs are UNSPECIFIED for both sides. The layout at 480 by 800 then gives
		// the first row a view holder to click.
		classes.measure(0, 0);
		classes.layout(0, 0, 480, 800);
		classes.findViewHolderForAdapterPosition(0).itemView.performClick();
		Activity members = host.follow(2500);
		assertTrue(String.valueOf(members), members instanceof com.melsarel.green.one.homepage.contacts.MemberActivity);
		RecyclerView list = (RecyclerView) members.findViewById(R.id.list);
		// The member list fills asynchronously, so the test waits up to 5000 ms for its four
		// items.
		com.obvifen.lib.LibTestHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4, 5000);
		assertEquals(4, list.getAdapter().getItemCount()); // the class's teacher, two students and a parent
	}

	@Test
	public void theTeacherMakesAGroupOfHisClassFromTheContactsMenu() throws Exception {
		AppHost host = new AppHost(System.out);
		Activity mgr = groupMaker(host);
		RecyclerView classes = (RecyclerView) mgr.findViewById(R.id.list_main);
		classes.measure(0, 0);
		classes.layout(0, 0, 480, 800);
		classes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb).performClick(); // the whole class
		mgr.findViewById(R.id.btn_go).performClick();
		Activity chat = host.follow(2500);
		assertTrue(String.valueOf(chat), chat instanceof com.melsarel.green.one.homepage.message.MessageDetailActivity);
		// Spaces are removed from the table's text before the search, so the JSON spacing of the
		// stored group does not matter; the new group is expected under groupId 2.
		assertTrue(server.table("groups").replace(" ", "").contains("\"groupId\":2"));
	}

	/** The picked class reviewed, then unpicked: back closes the review and leaves the screen open. */
	@Test
	public void backClosesTheReviewOfThePicksWhenNoneIsLeftPicked() throws Exception {
		Activity mgr = groupMaker(new AppHost(System.out));
		RecyclerView classes = (RecyclerView) mgr.findViewById(R.id.list_main);
		classes.measure(0, 0);
		classes.layout(0, 0, 480, 800);
		View wholeClass = classes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb);
		wholeClass.performClick();
		// tv_chosen opens the review of the picks, which must be shown before the class is
		// unpicked.
		mgr.findViewById(R.id.tv_chosen).performClick();
		assertTrue(mgr.findViewById(R.id.view_review).isShown());
		wholeClass.performClick();
		// onKeyDown is called directly with a down event. With nothing picked, back must close the
		// review only, and the activity must not finish.
		mgr.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(!mgr.findViewById(R.id.view_review).isShown() && !mgr.isFinishing());
	}

	@Test
	public void theTeacherOpensAStudentsPageFromTheClassAndWritesToHim() throws Exception {
		AppHost host = new AppHost(System.out);
		Activity home = LoginFirst.login(host, "teacher1");
		home.findViewById(R.id.tv_contact).performClick();
		host.follow(1500);
		RecyclerView classes = (RecyclerView) page(home, ContactsSidebarFragment.class).getView().findViewById(R.id.list_class);
		HomeActivityTest.laidOut(classes).findViewHolderForAdapterPosition(0).itemView.performClick();
		Activity members = host.follow(1500);
		HomeActivityTest.row((RecyclerView) members.findViewById(R.id.list), "2").performClick();
		Activity zone = host.follow(1500);
		assertTrue(String.valueOf(zone), zone instanceof MyZonePhoneActivity);
		assertTrue(AppHost.shows(zone, "一年级1班"));
		zone.findViewById(R.id.btn_send_msg).performClick();
		Activity chat = host.follow(1500);
		assertTrue(String.valueOf(chat), chat instanceof MessageDetailActivity);
		// The chat's target arrives as the student's IM id in the chat_to extra.
		assertEquals("student1", chat.getIntent().getStringExtra("chat_to"));
	}

	@Test
	public void aMemberWhoseIdHoldsTheTeachersIdOpensHisOwnPageToWriteTo() throws Exception {
		server.put("users", "{\"userId\":41,\"userName\":\"student41\",\"huanxinId\":\"student41\",\"password\":\"abc123\",\"roleId\":2,"
				+ "\"fullname\":\"赵四\",\"nickname\":\"小四\",\"schoolId\":1,\"gradeId\":2,\"classId\":2}"); // his id holds teacher1's id 1
		// The three puts agree with one another: group 3 lists members 1 and 41, and IM group
		// 1000003 holds both IM names. This lets a second class appear in teacher1's list.
		server.put("groups", "{\"groupId\":3,\"groupName\":\"二年级1班\",\"groupType\":\"CLASS\",\"dataId\":\"2\",\"createUserId\":1,"
				+ "\"huanxinId\":\"1000003\",\"members\":[1,41],\"regDate\":1700000000000}");
		server.put("imgroups", "{\"groupId\":\"1000003\",\"name\":\"二年级1班\",\"owner\":\"teacher1\",\"members\":[\"teacher1\",\"student41\"]}");
		AppHost host = new AppHost(System.out);
		Activity home = LoginFirst.login(host, "teacher1");
		home.findViewById(R.id.tv_contact).performClick();
		host.follow(1500);
		RecyclerView classes = (RecyclerView) page(home, ContactsSidebarFragment.class).getView().findViewById(R.id.list_class);
		// The list is laid out, scrolled to row 1 and laid out again, so that row has a view
		// holder to click.
		HomeActivityTest.laidOut(classes).scrollToPosition(1); // 二年级1班, below the first class
		HomeActivityTest.laidOut(classes).findViewHolderForAdapterPosition(1).itemView.performClick();
		Activity members = host.follow(1500);
		HomeActivityTest.row((RecyclerView) members.findViewById(R.id.list), "41").performClick();
		Activity zone = host.follow(1500);
		assertTrue(String.valueOf(zone), zone instanceof MyZonePhoneActivity);
		// The write button must be shown on user 41's page, so the page is treated as his and not
		// the teacher's own.
		assertTrue(zone.findViewById(R.id.btn_send_msg).isShown());
		zone.findViewById(R.id.btn_send_msg).performClick();
		Activity chat = host.follow(1500);
		assertTrue(String.valueOf(chat), chat instanceof MessageDetailActivity);
		assertEquals("student41", chat.getIntent().getStringExtra("chat_to"));
	}

	@Test
	public void anotherAccountOnThePhoneSeesItsOwnNamesOfTheMembers() throws Exception {
		AppHost host = new AppHost(System.out);
		Activity home = LoginFirst.login(host, "teacher1");
		home.findViewById(R.id.tv_contact).performClick();
		host.follow(1500);
		HomeActivityTest.laidOut((RecyclerView) page(home, ContactsSidebarFragment.class).getView().findViewById(R.id.list_class)).findViewHolderForAdapterPosition(0).itemView.performClick();
		Activity members = host.follow(1500);
		RecyclerView list = (RecyclerView) members.findViewById(R.id.list);
		// The member list fills asynchronously, so the test waits for its four items before
		// looking for a row.
		com.obvifen.lib.LibTestHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4, 5000);
		HomeActivityTest.row(list, "2").performClick(); // his page gives the member his real name in the teacher's store
		host.follow(500);
		// The test waits up to 5000 ms until the store gives student1's real name, which his page
		// writes.
		com.obvifen.lib.LibTestHost.runUntil(() -> "李明".equals(ChatUserUtils.getNickNameByEaseId("student1")), 5000);
		assertEquals("李明", ChatUserUtils.getNickNameByEaseId("student1"));
		SystemUtil.logout(members);
		LoginFirst.login(host, "student2");
		// After logout and a login as student2, the nickname by IM id must equal the one built
		// from student2's database record, not the name the teacher's account stored.
		assertEquals(ChatUserUtils.getNickName(ChatUserUtils.getMemberByEaseIdFromDB("student1")), ChatUserUtils.getNickNameByEaseId("student1"));
	}

	@Test
	public void theRecordButtonSavesTheRecordedLessonAndOpensItsPage() throws Exception {
		AppHost host = new AppHost(System.out);
		Activity home = LoginFirst.login(host, "teacher1");
		home.findViewById(R.id.start_btn).performClick();
		home.findViewById(R.id.recordBtn).performClick();
		// Seven seconds of looper time pass the delay before the service is bound.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7)); // then ZVKHelp binds the recorder app's service
		// The test waits up to 20000 ms for the upload and save to start the next activity.
		LibTestHost.runUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 20000);
		Activity page = host.follow(500);
		assertTrue(String.valueOf(page), page instanceof WebViewActivity);
		assertTrue(page.getIntent().getStringExtra("param_web_url").contains("/school-base-resources/"));
		// The files and personalResources tables are read as JSON arrays, and the first lesson's
		// weikeFileId must equal the uploaded zip's fileId.
		JsonObject file = JsonParser.parseString(server.table("files")).getAsJsonArray().get(0).getAsJsonObject();
		assertTrue(file.get("fileName").getAsString().endsWith(".zip"));
		JsonObject lesson = JsonParser.parseString(server.table("personalResources")).getAsJsonArray().get(0).getAsJsonObject();
		assertEquals(file.get("fileId").getAsString(), lesson.get("weikeFileId").getAsString());
		assertEquals("TRACK", lesson.get("weikeType").getAsString());
		home.findViewById(R.id.start_btn).performClick();
		home.findViewById(R.id.recordBtn).performClick(); // a second lesson: it alone is saved, once
		LibTestHost.runUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 20000);
		host.follow(5000);
		// After the second recording each table holds exactly two entries, so the first lesson was
		// not saved again.
		assertEquals(2, JsonParser.parseString(server.table("personalResources")).getAsJsonArray().size());
		assertEquals(2, JsonParser.parseString(server.table("files")).getAsJsonArray().size());
	}

	/** teacher1's group maker, opened from the contacts tab's menu. */
	private static Activity groupMaker(AppHost host) throws Exception {
		Activity home = LoginFirst.login(host, "teacher1");
		home.findViewById(R.id.tv_contact).performClick();
		host.follow(1500);
		android.view.Menu menu = ((android.support.v7.widget.Toolbar) home.findViewById(R.id.toolbar)).getMenu();
		// The contacts toolbar's first menu item opens the group maker.
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		Activity mgr = host.follow(2500);
		assertTrue(String.valueOf(mgr), mgr instanceof com.melsarel.green.one.homepage.contacts.MemberMgrActivity);
		return mgr;
	}

	/**
	 * The method returns the first top-level fragment of the class. It does not look into child
	 * managers and does not check visibility.
	 */
	private static Fragment page(Activity home, Class<?> cls) {
		for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError(cls + " not shown");
	}
}
