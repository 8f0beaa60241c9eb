/*
 * Drives the older lesson (weike) screens through Robolectric and checks them against the server
 * object's tables, which the tests seed with put and read back with table. A test opens a screen
 * by intent, clicks its views, follows the screen it starts, and passes that screen's result back
 * with giveResult before checking finishing state, toasts, result extras or tables.
 * shareWithTheClass builds one share that two tests use: one checks the stored message, the other
 * logs out, logs in as student1 and follows the message to the lessons. Each test starts logged in
 * as teacher1.
 */
package com.melsarel.green.one.activity;

import static com.melsarel.green.one.activity.OlderScreens.chooseForHomework;
import static com.melsarel.green.one.activity.OlderScreens.finger;
import static com.melsarel.green.one.activity.OlderScreens.giveResult;
import static com.melsarel.green.one.activity.OlderScreens.intent;
import static com.melsarel.green.one.activity.OlderScreens.lastToast;
import static com.melsarel.green.one.activity.OlderScreens.open;
import static com.melsarel.green.one.activity.OlderScreens.tap;
import static com.melsarel.green.one.activity.OlderScreens.tapRow;
import static com.melsarel.green.one.host.AppHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.WeikeModel;
import com.melsarel.green.one.fragment.WeikeFragment;
import com.melsarel.green.one.host.OlderLogin;
import com.obvifen.lib.LibTestHost;
import com.obvifen.micro.record.control.pulltorefresh.library.PullToRefreshBase;
import com.obvifen.micro.record.control.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** A teacher's lessons (weike) on the older screens: choosing one for a homework and its detail page. */
public class WeikeTest extends OlderScreenTest {

	@Before
	public void setUp() throws Exception {
		// The student test relies on this login and replaces it itself with forgetUser and a
		// second login.
		OlderLogin.login(host, "teacher1");
	}

	@Test
	public void aLessonIsChosenForTheHomework() throws Exception {
		Activity assign = open(host, intent(AssignHomeworkActivity.class), 1500);
		// The lesson named 拼音入门 is taken from SelectWeikeActivity's list; the next line checks
		// that its name then shows on the assign screen.
		chooseForHomework(host, assign, R.id.btn_weike, SelectWeikeActivity.class, R.id.prgv_weike_content, "拼音入门");
		assertTrue(shows(assign, "拼音入门"));
	}

	@Test
	public void noLessonChosenKeepsTheList() throws Exception {
		Activity select = open(host, intent(SelectWeikeActivity.class), 2500);
		// Confirming with nothing selected must keep the list open and only toast.
		select.findViewById(R.id.tv_title_bar_right).performClick();
		assertFalse(select.isFinishing());
		assertEquals(select.getString(R.string.str_weike_not_selected), lastToast());
	}

	@Test
	public void aLessonRecordedAsAPageOpensAsItsWebPage() throws Exception {
		Activity detail = open(host, intent(WeikeDetailActivity.class).putExtra("weike_id", 1), 2500);
		// Lesson 1 is stored as a page, so its detail screen finishes at once and the web page
		// becomes the top screen.
		assertTrue(detail.isFinishing());
		Activity page = host.top();
		assertTrue(String.valueOf(page), page instanceof WebViewActivity);
		// The default 0 makes a missing web_type extra fail instead of passing.
		assertEquals(7, page.getIntent().getIntExtra("web_type", 0));
		assertTrue(page.getIntent().getStringExtra("webviewUrl").contains("weikeId=1&"));
	}

	/** A detail page opened without any lesson id closes itself instead of crashing. */
	@Test
	public void aDetailPageWithoutALessonIdCloses() throws Exception {
		// No weike_id extra at all, the case the detail screen must survive.
		Activity detail = open(host, intent(WeikeDetailActivity.class), 1500);
		assertTrue(detail.isFinishing());
	}

	/** The teacher deletes a video lesson from its detail page, as the homework page opens it: 删除, then 确定. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aDeletedLessonIsGoneFromTheServer() throws Exception {
		String video = "http://127.0.0.1:18080/im/file/wk5.mp4";
		// Seeds lesson 5 as a video of user 1 whose address the media player is told about next.
		server.put("weikes", "{\"id\":5,\"name\":\"勾股定理\",\"userId\":1,\"videoType\":0,\"videoUrl\":\"" + video + "\"}");
		// Registers the video with ShadowMediaPlayer, 2000 ms long with a 200 ms preparation
		// delay, so the detail page can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(2000, 200));
		// The extras are those the homework page sends: lesson 5, firstPlay 0, from_webview 1.
		Activity detail = open(host, intent(WeikeDetailActivity.class).putExtra("weike_id", 5).putExtra("firstPlay", 0).putExtra("from_webview", 1), 2500);
		finger(detail.getWindow().getDecorView(), detail.findViewById(R.id.fly_weike_delete));
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.str_confirm));
		// The delete is asynchronous; the table is read only once the screen has finished, waiting
		// up to 5000 ms.
		LibTestHost.runUntil(detail::isFinishing, 5000);
		// The table's contents are the failure message, so a failing run shows what is left.
		assertFalse(server.table("weikes"), server.table("weikes").contains("\"id\":5"));
	}

	/** The save form of a recorded lesson, as the video list opens it: name, chapter from the textbook's tree, the agreement. */
	@Test
	public void aRecordedLessonIsFiledUnderAChapterOfTheTextbook() throws Exception {
		Activity save = open(host, intent(WeikeSaveActivity.class).putExtra("issave", false).putExtra("wkName", "拼音入门二"), 1500);
		((EditText) save.findViewById(R.id.edt_weike_name)).setText("拼音入门二");
		// Opens the chapter tree; follow waits up to 2500 ms for the screen it starts.
		save.findViewById(R.id.img_chapter).performClick();
		Activity chapters = host.follow(2500);
		assertTrue(String.valueOf(chapters), chapters instanceof ChapterSelectActivity);
		tapRow((ListView) chapters.findViewById(R.id.tree_lv), "第一课");
		chapters.findViewById(R.id.screening_commit_btn).performClick();
		// The chapter is only known to the form once the tree screen's result is passed back.
		giveResult(save, chapters);
		save.findViewById(R.id.ckb_user_agreement).performClick();
		save.findViewById(R.id.btn_upload_weike).performClick();
		// On failure the last toast tells why the upload was refused.
		assertTrue(lastToast(), save.isFinishing());
		Intent result = shadowOf(save).getResultIntent();
		// 第一课 is chapter 2 of textbook "1"; the default -1 makes a missing extra fail.
		assertEquals(2, result.getIntExtra("chapterId", -1));
		assertEquals("1", result.getStringExtra("textbookId"));
	}

	/** The lesson's share button: the class is chosen as receivers and the lesson is shared. */
	private Activity shareWithTheClass() throws Exception {
		ArrayList<WeikeModel> lessons = new ArrayList<>();
		WeikeModel lesson = new WeikeModel();
		lesson.setId(1);
		lesson.setName("拼音入门");
		lessons.add(lesson);
		// The cast picks the Serializable overload of putExtra, so the list arrives in
		// select_weike whole.
		Activity share = open(host, intent(WeikeShareActivity.class).putExtra("select_weike", (Serializable) lessons), 1500);
		share.findViewById(R.id.iv_select_friend).performClick();
		Activity who = host.follow(2500);
		assertTrue(String.valueOf(who), who instanceof SelectStudentsActivity);
		ExpandableListView groups = (ExpandableListView) who.findViewById(R.id.elv_select_students);
		// The first group's select-all box is clicked on a view made straight from the adapter,
		// which selects the whole class.
		groups.getExpandableListAdapter().getGroupView(0, false, null, groups).findViewById(R.id.cb_select_students_group_all).performClick();
		who.findViewById(R.id.tv_title_bar_right).performClick();
		giveResult(share, who);
		share.findViewById(R.id.tv_title_bar_right).performClick();
		// Sharing is asynchronous; waits up to 5000 ms for the screen to finish.
		LibTestHost.runUntil(share::isFinishing, 5000);
		return share;
	}

	@Test
	public void aLessonIsSharedWithTheClass() throws Exception {
		Activity share = shareWithTheClass();
		assertTrue(lastToast(), share.isFinishing());
		String messages = server.table("weikeShareMessages");
		// One message must carry lesson 1 and receivers 2, 3 and 4, the members of the chosen
		// group.
		assertTrue(messages, messages.contains("\"weikeIds\":[1]") && messages.contains("\"toUserIds\":[2,3,4]"));
	}

	/** The student hears of the share in the system messages and opens the shared lessons from it. */
	@Test
	public void aStudentOpensTheSharedLessonsFromTheShareMessage() throws Exception {
		shareWithTheClass();
		// Clears the teacher's login so the student login starts from nothing.
		forgetUser();
		OlderLogin.login(host, "student1");
		// The share notice reaches the student through the chat manager's system conversation;
		// waits up to 10000 ms for any message there.
		LibTestHost.runUntil(() -> com.easemob.chat.EMChatManager.getInstance().getConversation("system").getAllMessages().size() > 0, 10000);
		Activity msgs = open(host, intent(WeikeShareMsgActivity.class), 1500);
		tapRow((ListView) msgs.findViewById(R.id.lv_content), "王老师");
		Activity lessons = host.follow(2500);
		assertTrue(String.valueOf(lessons), lessons instanceof WeikeShareMainActivity);
		// Opening the shared lessons marks the message read by user 2 on the server,
		// asynchronously.
		LibTestHost.runUntil(() -> server.table("weikeShareMessages").contains("\"readBy\":[2]"), 5000);
		assertTrue(server.table("weikeShareMessages").contains("\"readBy\":[2]"));
		tapRow((android.widget.AdapterView<?>) lessons.findViewById(R.id.prgv_weike_content), "拼音入门");
		Activity page = host.follow(1500);
		// The web page must be opened for lesson 1; the default 0 fails if weike_id is missing.
		assertTrue(String.valueOf(page), page instanceof WebViewActivity && page.getIntent().getIntExtra("weike_id", 0) == 1);
	}

	/** The teacher's lesson list, paged to its second page, and back from a lesson's detail page: each lesson is listed once. */
	@Test
	public void backFromALessonAfterPagingListsEachLessonOnce() throws Exception {
		for (int id = 101; id <= 110; id++) {
			// Ten more lessons, ids 101 to 110, so the list fills a first page and leaves some for
			// a second.
			server.put("weikes", "{\"id\":" + id + ",\"name\":\"课" + id + "\",\"userId\":1,\"videoType\":0}");
		}
		// A bare FragmentActivity hosts the fragment so the list is tested without its usual
		// screen.
		FragmentActivity shell = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		WeikeFragment fragment = new WeikeFragment();
		shell.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		PullToRefreshGridView grid = (PullToRefreshGridView) fragment.getView().findViewById(R.id.prgv_weike_content);
		GridView lessons = grid.getRefreshableView();
		// The first page shows 10 lessons.
		LibTestHost.runUntil(() -> lessons.getAdapter().getCount() == 10, 5000);
		// The pull-up listener is read by reflection and called directly to load the second page,
		// which brings the count to 11.
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<GridView>>getField(grid, "onRefreshListener2").onPullUpToRefresh(grid);
		LibTestHost.runUntil(() -> lessons.getAdapter().getCount() == 11, 5000);
		// Request code 30 with RESULT_OK is the return from a lesson's detail page and makes the
		// list load again; the next wait sees the count change.
		fragment.onActivityResult(30, Activity.RESULT_OK, null);
		LibTestHost.runUntil(() -> lessons.getAdapter().getCount() != 11, 5000);
		Set<Integer> ids = new HashSet<>();
		for (int i = 0; i < lessons.getAdapter().getCount(); i++) {
			// HashSet.add returns false for an id already seen, so any lesson listed twice fails
			// here.
			assertTrue("listed twice", ids.add(((WeikeModel) lessons.getAdapter().getItem(i)).getId()));
		}
	}
}
