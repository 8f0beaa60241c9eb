/*
 * Drives the older student screens under Robolectric as student1, with rows put on the test server
 * before a screen opens and the server's tables read back afterwards to see what the app sent.
 * Tests open a screen through the activity's own starter or through open with an intent, then tap
 * views and take the next screen from host.follow. Web pages are not run: tests reach the page
 * bridge through the shadow WebView's appJS object, call its methods by reflection through call,
 * then wait with LibTestHost.runUntil for a server table, a loaded URL or a finishing screen. The
 * row, unreadDot and homeworkTileDot helpers look only at laid-out views, and the tests that use
 * them run with a fixed screen size qualifier.
 */
package com.melsarel.green.one.activity;

import static com.melsarel.green.one.activity.OlderScreens.finger;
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
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import com.melsarel.green.one.LoginFirst;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.entity.SpecialMentionTypeEntity;
import com.melsarel.green.one.homepage.HomeActivityTest;
import com.melsarel.green.one.homepage.teach.TeachPhoneFragment;
import com.melsarel.green.one.host.Microphone;
import com.melsarel.green.one.host.OlderLogin;
import com.obvifen.lib.LibTestHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** A student's study on the older screens: the homework list, the special trainings and their reading rounds. */
public class StudentStudyTest extends OlderScreenTest {

	/**
	 * Runs before every test, so each test starts logged in as student1 on the older screens; the
	 * newer home test logs in again on top of this.
	 */
	@Before
	public void setUp() throws Exception {
		OlderLogin.login(host, "student1");
	}

	@Test
	public void theClassHomeworkIsInTheStudentsList() throws Exception {
		// The list opens from whatever screen is on top after login; the assertion relies on the
		// server already holding a homework shown as 拼音练习.
		StudentHomeWorkActivity.openStudentHomeWorkFragment(host.top());
		Activity list = host.follow(2500);
		assertTrue(String.valueOf(list), list instanceof StudentHomeWorkActivity);
		assertTrue(shows(list, "拼音练习"));
	}

	/** The class homework read and handed in, and a new one: 未完成 lists the new one alone, and only its row shows the unread dot, until it is opened. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void onlyTheNewHomeworkIsUnreadAndUnfinished() throws Exception {
		// With one answer covering homework 1 and none for homework 2, the tab label must read
		// 未完成（1）, the full-width parentheses being part of the compared text.
		server.put("homeworks", "{\"homeworkId\":2,\"title\":\"古诗\",\"content\":\"背诵静夜思\",\"teacherId\":1,\"targetObject\":\"1\",\"endTime\":4102444800000}");
		server.put("answers", "{\"homeworkId\":\"1\",\"studentId\":2}");
		StudentHomeWorkActivity.openStudentHomeWorkFragment(host.top());
		Activity list = host.follow(2500);
		// Both lists live in the same activity: lv_unfinished_content is the 未完成 list and
		// lv_content the list of all homework, where the dots are checked.
		ListView unfinished = (ListView) list.findViewById(R.id.lv_unfinished_content), all = (ListView) list.findViewById(R.id.lv_content);
		assertEquals("未完成（1）", ((TextView) list.findViewById(R.id.rb_unfinished_homework)).getText().toString());
		// Rows are matched by their content text; the class homework's content is expected to be
		// 完成拼音练习.
		assertTrue(shows(unfinished, "背诵静夜思") && !shows(unfinished, "完成拼音练习"));
		finger(list.getWindow().getDecorView(), list.findViewById(R.id.rb_all_homework));
		assertTrue(unreadDot(all, "背诵静夜思") && !unreadDot(all, "完成拼音练习"));
		// Coming back from the opened page to this same list activity must hide the row's dot
		// without the list being opened again.
		finger(list.getWindow().getDecorView(), row(all, "背诵静夜思"));
		Activity web = host.follow(1500);
		assertTrue(String.valueOf(web), web instanceof WebViewActivity);
		web.onBackPressed();
		host.follow(500);
		assertFalse(unreadDot(all, "背诵静夜思"));
	}

	/** Two new homework, one opened: it has no unread dot when the list shows again, nor when the list is opened again; the other keeps its dot. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void anOpenedHomeworkStaysReadWhenTheListIsOpenedAgain() throws Exception {
		// Two rows are put in turn, neither with an answer, so both start with the dot.
		server.put("homeworks", "{\"homeworkId\":2,\"title\":\"古诗\",\"content\":\"背诵静夜思\",\"teacherId\":1,\"targetObject\":\"1\",\"endTime\":4102444800000}");
		server.put("homeworks", "{\"homeworkId\":3,\"title\":\"日记\",\"content\":\"写一篇日记\",\"teacherId\":1,\"targetObject\":\"1\",\"endTime\":4102444800000}");
		StudentHomeWorkActivity.openStudentHomeWorkFragment(host.top());
		Activity list = host.follow(2500);
		ListView all = (ListView) list.findViewById(R.id.lv_content);
		finger(list.getWindow().getDecorView(), list.findViewById(R.id.rb_all_homework));
		assertTrue(unreadDot(all, "背诵静夜思") && unreadDot(all, "写一篇日记"));
		finger(list.getWindow().getDecorView(), row(all, "背诵静夜思"));
		Activity web = host.follow(1500);
		assertTrue(String.valueOf(web), web instanceof WebViewActivity);
		new URL(shadowOf((WebView) web.findViewById(R.id.common_webview)).getLastLoadedUrl()).openStream().close(); // the page loads, as the WebView loads it
		web.onBackPressed();
		host.follow(500);
		// Only the opened homework loses its dot; the other row shows the dot is kept per homework
		// and not cleared for the whole list.
		assertTrue(!unreadDot(all, "背诵静夜思") && unreadDot(all, "写一篇日记"));
		list.onBackPressed();
		host.follow(500);
		// Going back finishes the list, so a fresh list activity is opened and its ListView looked
		// up again; the old views belong to the finished screen.
		StudentHomeWorkActivity.openStudentHomeWorkFragment(host.top());
		list = host.follow(2500);
		all = (ListView) list.findViewById(R.id.lv_content);
		finger(list.getWindow().getDecorView(), list.findViewById(R.id.rb_all_homework));
		assertTrue(!unreadDot(all, "背诵静夜思") && unreadDot(all, "写一篇日记"));
	}

	/** The class homework handed in, and a new one: on the newer home's 应用 tab the 我的作业 tile shows the unread dot, until the new one is opened from the student's list and the home shows again. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void theHomeworkTileShowsTheUnreadDotUntilTheHomeworkIsOpened() throws Exception {
		server.put("homeworks", "{\"homeworkId\":2,\"title\":\"古诗\",\"content\":\"背诵静夜思\",\"teacherId\":1,\"targetObject\":\"1\",\"endTime\":4102444800000}");
		server.put("answers", "{\"homeworkId\":\"1\",\"studentId\":2}");
		// LoginFirst returns the newer home screen, reached on top of the older login from setUp;
		// its tile is read before and after the homework is opened.
		Activity home = LoginFirst.login(host, "student1");
		assertTrue(homeworkTileDot(home));
		StudentHomeWorkActivity.openStudentHomeWorkFragment(home);
		Activity list = host.follow(2500);
		finger(list.getWindow().getDecorView(), list.findViewById(R.id.rb_all_homework));
		finger(list.getWindow().getDecorView(), row((ListView) list.findViewById(R.id.lv_content), "背诵静夜思"));
		Activity web = host.follow(1500);
		new URL(shadowOf((WebView) web.findViewById(R.id.common_webview)).getLastLoadedUrl()).openStream().close(); // the page loads, as the WebView loads it
		web.onBackPressed();
		list.onBackPressed();
		// Both screens are backed out before returnTo brings the same home activity forward, so
		// the second check reads that instance's tile.
		host.returnTo(home);
		assertFalse(homeworkTileDot(home));
	}

	/** Whether the 应用 tab's 我的作业 tile shows the unread dot beside its name. */
	private boolean homeworkTileDot(Activity home) {
		// The tile list comes from the TeachPhoneFragment that HomeActivityTest.shown finds on the
		// home screen, and host.follow runs before its children are read.
		RecyclerView tiles = (RecyclerView) HomeActivityTest.shown(home, TeachPhoneFragment.class).getView().findViewById(R.id.list);
		host.follow(1500);
		for (int i = 0; i < tiles.getChildCount(); i++) {
			TextView name = (TextView) tiles.getChildAt(i).findViewById(R.id.tv_name);
			// Only children that are shown and have a visible rectangle count, so a tile hidden or
			// outside the visible area is never taken for 我的作业.
			if (name.isShown() && name.getGlobalVisibleRect(new Rect()) && "我的作业".equals(name.getText().toString())) {
				// getCompoundDrawables returns left, top, right and bottom in that order, so index
				// 2 is the drawable to the right of the name; any drawable there counts as the
				// dot.
				return name.getCompoundDrawables()[2] != null;
			}
		}
		// No visible tile of that name fails the test instead of returning false, so a layout that
		// hides the tile cannot pass as having no dot.
		throw new AssertionError("no 我的作业 tile shows");
	}

	/**
	 * Searches only the list's laid-out children, so a row outside the visible part of the list is
	 * not found; the first child showing the words is returned, and none throws AssertionError.
	 */
	private static View row(ListView list, String words) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), words)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + words);
	}

	private static boolean unreadDot(ListView list, String words) {
		// isShown is true only when the dot and every ancestor are visible, so a dot inside a
		// hidden part of the row counts as absent.
		return row(list, words).findViewById(R.id.stu_read_dot).isShown();
	}

	@Test
	public void joiningATrainingOpensItsFirstEvaluation() throws Exception {
		SpecialMentionActivity.openSpecialMentionActivity(host.top());
		final Activity mention = host.follow(2500);
		assertTrue(String.valueOf(mention), mention instanceof SpecialMentionActivity);
		// Tapping the 拼音 row opens a join dialog rather than a screen, so the latest dialog is
		// taken from ShadowDialog.
		tapRow((ListView) mention.findViewById(R.id.lv_special_training), "拼音");
		Dialog join = ShadowDialog.getLatestDialog();
		join.findViewById(R.id.bt_start_challenge).performClick();
		// Starting the evaluation is asynchronous: peekNextStartedActivity is polled without
		// taking the intent off the queue, and getNextStartedActivity then takes it.
		LibTestHost.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The started intent must name WebViewActivity and carry a webviewUrl with a
		// raiseScheduleId parameter; the trainings screen must be finishing as well.
		assertTrue(String.valueOf(next), next.getComponent().getClassName().endsWith("WebViewActivity")
				&& next.getStringExtra("webviewUrl").contains("raiseScheduleId="));
		assertTrue(mention.isFinishing());
	}

	@Test
	public void aJoinedTrainingShowsItsTasksAndStages() throws Exception {
		// The task list is opened straight from an intent for training 1, without the join dialog;
		// host.show is called before the stage button is tapped.
		Activity tasks = open(host, intent(RaiseCycleTaskListActivity.class).putExtra("raiseTypeId", 1).putExtra("topicTypeName", "拼音"), 2500);
		host.show(tasks);
		tasks.findViewById(R.id.tv_stage).performClick();
		Activity stage = host.follow(2500);
		assertTrue(String.valueOf(stage), stage instanceof RaiseCycleStageActivity);
	}

	/** The statistics of a training (its title bar's chart button) list the challenges; a finished one shows its tasks. */
	@Test
	public void aFinishedChallengeShowsItsTasks() throws Exception {
		// One history row for training 1 with one schedule of finishStatus 1: its times value 1
		// must show as 第 1 次挑战 and its scheduleName after 进度:, while the statistics list also
		// shows a 进行中 row.
		server.put("raiseHistory", "{\"id\":1,\"userId\":2,\"raiseTypeId\":\"1\",\"times\":1,\"endTime\":1700000000000,"
				+ "\"schedules\":[{\"id\":1,\"scheduleId\":1,\"raiseTypeId\":1,\"cycleType\":0,\"scheduleName\":\"第一周 拼音\",\"finishStatus\":1}]}");
		Activity tasks = open(host, intent(RaiseCycleTaskListActivity.class).putExtra("raiseTypeId", 1).putExtra("topicTypeName", "拼音"), 2500);
		tasks.findViewById(R.id.tv_title_bar_right).performClick();
		Activity statistics = host.follow(2500);
		assertTrue(String.valueOf(statistics), statistics instanceof RaiseCycleStatisticsActivity);
		assertTrue(shows(statistics, "进行中"));
		tapRow((ListView) statistics.findViewById(R.id.common_train_history), "已完成");
		Activity history = host.follow(2500);
		assertTrue(String.valueOf(history), history instanceof RaiseCycleTaskHistoryActivity);
		assertTrue(shows(history, "第 1 次挑战"));
		assertTrue(shows(history, "进度:第一周 拼音"));
	}

	/** The task list, open on one training, is sent another training that has no task yet: it lists none of the first training's tasks. */
	@Test
	public void anotherTrainingWithNoTasksListsNoneOfTheFirst() throws Exception {
		// Training 3 is added as 识字; the server is expected to hold no task for it.
		server.put("raiseTypes", "{\"raiseTypeId\":3,\"courseId\":1,\"courseName\":\"语文\",\"topicTypeId\":3,\"topicTypeName\":\"识字\"}");
		Activity tasks = open(host, intent(RaiseCycleTaskListActivity.class).putExtra("raiseTypeId", 1).putExtra("topicTypeName", "拼音"), 2500);
		ListView list = (ListView) tasks.findViewById(R.id.lv_content);
		// Training 1 starts with exactly one task, so a count of 0 afterwards can only come from
		// the list being replaced.
		assertEquals(1, list.getAdapter().getCount());
		SpecialMentionTypeEntity other = new SpecialMentionTypeEntity();
		other.setRaiseTypeId(3);
		other.setTopicTypeName("识字");
		((RaiseCycleTaskListActivity) tasks).onNewIntent(intent(RaiseCycleTaskListActivity.class).putExtra("specialMention", other));
		host.follow(2000);
		assertTrue(shows(tasks, "识字"));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aQuestionOnTheHomeworkReachesTheClass() throws Exception {
		ArrayList<String> groups = new ArrayList<>(Arrays.asList("1"));
		// The question screen gets the homework id and the class ids as a string list, which
		// putStringArrayListExtra needs as an ArrayList.
		Activity ask = open(host, intent(StudentAskQuestionActivity.class).putExtra("homeworkId", "1").putStringArrayListExtra("groups", groups), 2000);
		((EditText) ask.findViewById(R.id.et_content_input)).setText("第二题怎么做");
		ask.findViewById(R.id.btn_send_message).performClick();
		// Sending reaches the server asynchronously, so the questions table is polled for the
		// text, up to 5 s, before it is read.
		LibTestHost.runUntil(() -> server.table("questions").contains("第二题怎么做"), 5000);
		String questions = server.table("questions");
		// The stored question must carry the homework id as the string 1 and the sender as user 2.
		assertTrue(questions, questions.contains("\"homeworkId\":\"1\"") && questions.contains("\"userId\":2"));
		host.follow(800);
		// After the send the screen must show the question it sent.
		assertTrue(shows(ask, "第二题怎么做"));
	}

	@Test
	public void anInterestNotListedIsSentFromTheTrainings() throws Exception {
		SpecialMentionActivity.openSpecialMentionActivity(host.top());
		Activity mention = host.follow(2500);
		// tv_submit_favourite_subject opens the interest form, where a free-text interest is typed
		// into et_custom_type.
		mention.findViewById(R.id.tv_submit_favourite_subject).performClick();
		Activity pattern = host.follow(2000);
		assertTrue(String.valueOf(pattern), pattern instanceof CommitQuestionPatternActivity);
		EditText other = (EditText) pattern.findViewById(R.id.et_custom_type);
		other.setText("古诗");
		pattern.findViewById(R.id.bt_commit).performClick();
		LibTestHost.runUntil(() -> other.length() == 0, 5000); // the screen has taken the server's answer: it empties the field
		// Success is checked on both sides: the toast from str_commit_interest_success and an
		// otherInterest field in the users table.
		assertEquals(pattern.getString(R.string.str_commit_interest_success), lastToast());
		assertTrue(server.table("users").contains("\"otherInterest\":\"古诗\""));
	}

	/** The homework's web page, as the student opens it; the page calls the app through its appJS bridge. */
	private Object homeworkPage() {
		// Opens homework 1's page with the homework id and class ids, and returns the object the
		// screen registered with addJavascriptInterface under appJS; tests call its methods
		// directly instead of running page script.
		Activity web = open(host, intent(WebViewActivity.class).putExtra("webviewUrl", ServerRequest.SERVER_M_IP + "/m/homework/detail?homeworkId=1")
				.putExtra("homeworkId", "1").putStringArrayListExtra("groups", new ArrayList<>(Arrays.asList("1"))), 1500);
		return shadowOf((WebView) web.findViewById(R.id.common_webview)).getJavascriptInterface("appJS");
	}

	private static void call(Object js, String method, String... args) {
		// Every argument goes in as a String parameter, so only bridge methods whose parameters
		// are all String can be reached; a wrong method name or argument count makes
		// ReflectionHelpers fail with an exception.
		ReflectionHelpers.ClassParameter<?>[] params = new ReflectionHelpers.ClassParameter<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			params[i] = ReflectionHelpers.ClassParameter.from(String.class, args[i]);
		}
		ReflectionHelpers.callInstanceMethod(js, method, params);
	}

	@Test
	public void aHomeworkLessonWatchedToItsEndIsMarkedWatched() throws Exception {
		String video = "http://127.0.0.1:18080/im/file/wk2.mp4";
		server.put("weikes", "{\"id\":2,\"name\":\"拼音视频\",\"userId\":1,\"videoUrl\":\"" + video + "\"}");
		// MediaInfo(2000, 200) gives the video a 2000 ms length and a 200 ms preparation delay, so
		// the 3000 ms follow below outlasts playback and the player reaches its end.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(2000, 200));
		call(homeworkPage(), "wkDetailPlay", "{\"wkid\":2,\"firstPlay\":0}");
		Activity play = host.follow(1500);
		assertTrue(String.valueOf(play), play instanceof WeikePlayActivity);
		assertTrue(shows(play, "拼音视频"));
		host.follow(3000);
		// The play record is written asynchronously; the loop waits up to 5 s for both the
		// weikePlays row of lesson 2 and the latest dialog to stop showing.
		LibTestHost.runUntil(() -> server.table("weikePlays").contains("\"weikeId\":\"2\"") && !ShadowDialog.getLatestDialog().isShowing(), 5000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the player has taken the server's answer: its loading dialog is gone
		// The recorded play must tie lesson 2 to homework 1, the homework whose page started it,
		// with homeworkId right before weikeId in the stored JSON.
		assertTrue(server.table("weikePlays"), server.table("weikePlays").contains("\"homeworkId\":\"1\",\"weikeId\":\"2\""));
	}

	@Test
	public void aLessonWithoutItsVideoClosesThePlayer() throws Exception {
		// Lesson 1 gets no weikes row and no media info here; the player must show str_wrong_url
		// and close, leaving the homework page on top.
		call(homeworkPage(), "wkDetailPlay", "{\"wkid\":1,\"firstPlay\":0}");
		host.follow(2500);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_wrong_url), lastToast());
		assertTrue(String.valueOf(host.top()), host.top() instanceof WebViewActivity); // the player closed again
		// No play may be recorded for lesson 1.
		assertFalse(server.table("weikePlays").contains("\"weikeId\":\"1\""));
	}

	@Test
	public void aVideoAttachmentOfTheHomeworkPlays() throws Exception {
		Object page = homeworkPage();
		String video = "http://127.0.0.1:18080/im/file/lesson.mp4";
		// The media info is registered under the video URL with tokenStr and the session token
		// appended, the data source the test expects the player to open; 600000 ms keeps it
		// playing when isPlaying is checked.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video + "?tokenStr=" + BaseApplication.getInstance().getToken()), new ShadowMediaPlayer.MediaInfo(600000, 200));
		// onOpenAttachment takes the file URL, its display name and a third string; the name must
		// become the player's title.
		call(page, "onOpenAttachment", video, "讲解.mp4", "1");
		Activity player = host.follow(1500);
		assertTrue(String.valueOf(player), player instanceof VideoPlayerActivity);
		assertEquals("讲解.mp4", ((TextView) player.findViewById(R.id.rly_play_title)).getText().toString());
		assertTrue(((VideoPlayerActivity) player).mVideoView.isPlaying());
	}

	@Test
	public void aRecordedAnswerOpensAsItsPreviewPage() throws Exception {
		String url = ServerRequest.SERVER_M_IP + "/m/weike/detail?weikeId=1";
		// previewStudentWKRecord hands the page's preview URL to the app, which must open it in
		// StudentWeikeViewActivity with a token parameter added to it.
		call(homeworkPage(), "previewStudentWKRecord", url);
		Activity preview = host.follow(1500);
		assertTrue(String.valueOf(preview), preview instanceof StudentWeikeViewActivity);
		String loaded = shadowOf((WebView) preview.findViewById(R.id.common_webview)).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith(url) && loaded.contains("token="));
	}

	/** A spoken homework's page records the reading through appJS; the scored reading is uploaded, and the reloaded page shows it. */
	@Test
	public void aReadingOfASpokenHomeworkIsScoredAndShownOnItsPage() throws Exception {
		// Homework 2 carries read-aloud 7, whose id and text are passed to startRecord and
		// stopRecord below.
		server.put("homeworks", "{\"homeworkId\":2,\"title\":\"朗读\",\"teacherId\":1,\"targetObject\":\"1\","
				+ "\"readalouds\":[{\"id\":7,\"title\":\"Lesson One\",\"content\":\"I like to read books every day\"}]}");
		Activity web = open(host, intent(WebViewActivity.class).putExtra("webviewUrl", ServerRequest.STUDENT_HOMEWORK_DETAIL_URL + "2&isGuide=0")
				.putExtra("homeworkId", "2").putStringArrayListExtra("groups", new ArrayList<>(Arrays.asList("1"))), 1500);
		WebView page = (WebView) web.findViewById(R.id.common_webview);
		Object appJS = shadowOf(page).getJavascriptInterface("appJS");
		// Order matters: the Microphone is set up before startRecord, and stopRecord is called
		// only once mic::done holds, waited for up to 10 s.
		Microphone mic = Microphone.speaks(2.8);
		call(appJS, "startRecord", "7", "I like to read books every day");
		LibTestHost.runUntil(mic::done, 10000);
		call(appJS, "stopRecord", "7", "I like to read books every day");
		// Scoring and upload are asynchronous; the page reloaded with isRefresh=1 in its URL is
		// the sign the app is done, and only then is the success toast checked.
		LibTestHost.runUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("isRefresh=1"), 5000);
		assertEquals(web.getString(R.string.str_evaluation_success), lastToast());
		// The reloaded URL is fetched from the test server, and the \A delimiter makes Scanner
		// return the whole body as one token; it must show read-aloud 7 and an overall score
		// field.
		try (Scanner in = new Scanner(new URL(shadowOf(page).getLastLoadedUrl()).openStream(), "UTF-8")) {
			String shown = in.useDelimiter("\\A").next();
			assertTrue(shown, shown.contains("<dt>readaloudId</dt><dd>7</dd>") && shown.contains("\"overall\":"));
		}
	}

	/** The homework's quick practice, as its page opens it. */
	private Activity quickPractice() {
		// Asks homework 1's page bridge to open the fast-practice path; the screen that opens must
		// be StudentSpeedyAnswer, which the tests then drive.
		call(homeworkPage(), "goHomeworkFastTestPaper", "/m/homework/fast-practice?homeworkId=1");
		Activity practice = host.follow(1500);
		assertTrue(String.valueOf(practice), practice instanceof StudentSpeedyAnswer);
		return practice;
	}

	/** The quick practice's answer card: a true/false answer, and the submission. */
	@Test
	public void aQuickPracticeAnswerIsSubmitted() throws Exception {
		Activity practice = quickPractice();
		Object appJS = shadowOf((WebView) practice.findViewById(R.id.common_webview)).getJavascriptInterface("appJS");
		// topics is a JSON array encoded as a string inside the JSON argument, hence the doubled
		// escaping; here it holds one topic, id 1 of type 2, with no options.
		call(appJS, "homeworkFastTestPaper", "{\"homeworkId\":\"1\",\"practiceId\":\"1\",\"quickPracticeFileFormat\":\"HTML\","
				+ "\"topics\":\"[{\\\"id\\\":1,\\\"topicType\\\":2,\\\"options\\\":[]}]\"}");
		host.follow(500);
		// img_open opens the answer card, whose list is lv_content.
		practice.findViewById(R.id.img_open).performClick();
		host.follow(300);
		ListView card = (ListView) practice.findViewById(R.id.lv_content);
		((RadioGroup) card.getAdapter().getView(0, null, card).findViewById(R.id.ll_topic_y_n)).check(R.id.rbtn_select_r);
		practice.findViewById(R.id.tv_title_bar_right).performClick();
		// Handing in asks for confirmation in a dialog, tapped by its text; the test then waits up
		// to 5 s for the practice screen to finish before reading the answers table.
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), practice.getString(R.string.str_confirm));
		LibTestHost.runUntil(practice::isFinishing, 5000);
		String answers = server.table("answers");
		assertTrue(answers, answers.contains("\"homeworkId\":\"1\"") && answers.contains("\"topicId\":\"1\",\"answer\":\"Y\""));
	}

	/** The quick practice's page loads again and hands its topics over once more: the answer card lists each topic once. */
	@Test
	public void aQuickPracticeLoadedAgainListsItsTopicOnce() throws Exception {
		Activity practice = quickPractice();
		Object appJS = shadowOf((WebView) practice.findViewById(R.id.common_webview)).getJavascriptInterface("appJS");
		String data = "{\"homeworkId\":\"1\",\"practiceId\":\"1\",\"quickPracticeFileFormat\":\"HTML\","
				+ "\"topics\":\"[{\\\"id\\\":1,\\\"topicType\\\":2,\\\"options\\\":[]}]\"}";
		call(appJS, "homeworkFastTestPaper", data);
		call(appJS, "homeworkFastTestPaper", data);
		host.follow(500);
		// A count of 1 after two identical calls shows the second call replaces the topics instead
		// of appending to them.
		assertEquals(1, ((ListView) practice.findViewById(R.id.lv_content)).getAdapter().getCount());
	}

	/** A choice topic of the quick practice: the student taps option B on the answer card and hands it in. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aChoiceOtherThanTheFirstIsHandedIn() throws Exception {
		Activity practice = quickPractice();
		// Topic 1 is type 1 with options A to D; option position 1 is B, so the stored answer must
		// be B.
		call(shadowOf((WebView) practice.findViewById(R.id.common_webview)).getJavascriptInterface("appJS"), "homeworkFastTestPaper",
				"{\"homeworkId\":\"1\",\"practiceId\":\"1\",\"quickPracticeFileFormat\":\"HTML\",\"topics\":\"[{\\\"id\\\":1,\\\"topicType\\\":1,"
				+ "\\\"options\\\":[{\\\"answerKey\\\":\\\"A\\\"},{\\\"answerKey\\\":\\\"B\\\"},{\\\"answerKey\\\":\\\"C\\\"},{\\\"answerKey\\\":\\\"D\\\"}]}]\"}");
		host.follow(500);
		finger(practice.getWindow().getDecorView(), practice.findViewById(R.id.img_open)); // 答题卡: the card with its options
		host.follow(300);
		ListView card = (ListView) practice.findViewById(R.id.lv_content);
		// getChildAt needs the card and its option grid laid out; the test runs with a fixed
		// screen size qualifier.
		GridView options = (GridView) card.getChildAt(0).findViewById(R.id.gv_topic_select);
		finger(practice.getWindow().getDecorView(), options.getChildAt(1).findViewById(R.id.rbtn_select));
		finger(practice.getWindow().getDecorView(), practice.findViewById(R.id.tv_title_bar_right));
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), practice.getString(R.string.str_confirm));
		LibTestHost.runUntil(practice::isFinishing, 5000);
		String answers = server.table("answers");
		assertTrue(answers, answers.contains("\"topicId\":\"1\",\"answer\":\"B\""));
	}

	/** A photo topic of the quick practice: the student takes a photo on the answer card and hands it in; the topic's answer is the uploaded photo. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aPhotoOfAPhotoTopicIsHandedIn() throws Exception {
		Activity practice = quickPractice();
		// Topic 1 is type 4, the photo topic, with no options.
		call(shadowOf((WebView) practice.findViewById(R.id.common_webview)).getJavascriptInterface("appJS"), "homeworkFastTestPaper",
				"{\"homeworkId\":\"1\",\"practiceId\":\"1\",\"quickPracticeFileFormat\":\"HTML\",\"topics\":\"[{\\\"id\\\":1,\\\"topicType\\\":4,\\\"options\\\":[]}]\"}");
		host.follow(500);
		finger(practice.getWindow().getDecorView(), practice.findViewById(R.id.img_open)); // 答题卡
		host.follow(300);
		finger(practice.getWindow().getDecorView(), ((ListView) practice.findViewById(R.id.lv_content)).getChildAt(0).findViewById(R.id.img_take_photo));
		// Taking the photo starts an activity for result; its intent is kept so the result goes
		// back to that same request.
		Intent camera = shadowOf(practice).getNextStartedActivityForResult().intent;
		// A real 40 by 40 PNG is written to the cache so the app has a readable image at
		// IMAGE_PATH to upload.
		File photo = new File(practice.getCacheDir(), "answer.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(practice).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("IMAGE_PATH", photo.getPath()));
		host.follow(300);
		finger(practice.getWindow().getDecorView(), practice.findViewById(R.id.tv_title_bar_right));
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), practice.getString(R.string.str_confirm));
		LibTestHost.runUntil(practice::isFinishing, 5000);
		String answers = server.table("answers");
		// (?s) lets the dots cross line breaks; the answer must be @ followed by digits in place
		// of an option letter.
		assertTrue(answers, answers.matches("(?s).*\"topicId\":\"1\",\"answer\":\"@\\d+\".*"));
	}

	/** A photo taken for a topic of the quick practice is uploaded and handed to the page. */
	@Test
	public void aPhotoAnswerOfAPracticeTopicGoesToThePage() throws Exception {
		Activity practice = quickPractice();
		WebView page = (WebView) practice.findViewById(R.id.common_webview);
		// answerTopic with 3 starts the camera for topic 3 without opening the answer card.
		call(shadowOf(page).getJavascriptInterface("appJS"), "answerTopic", "3");
		Intent camera = shadowOf(practice).getNextStartedActivityForResult().intent;
		File photo = new File(practice.getCacheDir(), "answer.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(practice).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("IMAGE_PATH", photo.getPath()));
		// The upload is asynchronous and its result reaches the page as a javascript: URL; the
		// final check requires exactly showAnswerPic(3, digits).
		LibTestHost.runUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:showAnswerPic(3,"), 5000);
		String shown = shadowOf(page).getLastLoadedUrl();
		assertTrue(shown, shown.matches("javascript:showAnswerPic\\(3,\\d+\\)"));
	}
}
