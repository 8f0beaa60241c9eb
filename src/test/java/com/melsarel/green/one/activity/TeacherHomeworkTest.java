/*
 * Drives the older teacher screens as teacher1: the homework composing screen and the screens it
 * opens for the message, students, advanced settings, cloud and local files, exercises, topics,
 * read-aloud text and voice, then the homework list, the correcting screens and the cloud disk's
 * filter and search. Sub-screens are opened by tapping, filled in, confirmed, and their result
 * handed back with giveResult; writeMessage, chooseClass and send string these steps together, and
 * send waits until the composing screen finishes. Results are checked in the test server's tables,
 * which show what the app sent. Tests that need a student switch users with forgetUser and
 * OlderLogin, and the cloud disk's static selection is cleared in setUp so picks of one test do
 * not reach the next.
 */
package com.melsarel.green.one.activity;

import static com.melsarel.green.one.activity.OlderScreens.chooseForHomework;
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
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.common.ServerRequest;
import com.easemob.chat.EMChatManager;
import com.melsarel.green.one.entity.YunFileEntity;
import com.melsarel.green.one.fragment.MessageManageFragment;
import com.melsarel.green.one.fragment.TeacherHomeWorkFragment;
import com.melsarel.green.one.host.OlderLogin;
import com.obvifen.lib.LibTestHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** A teacher's homework on the older screens: composing and sending it, its parts (students, message, cloud files, exercises) and the lists around it. */
public class TeacherHomeworkTest extends OlderScreenTest {

	@Before
	public void setUp() throws Exception {
		OlderLogin.login(host, "teacher1");
		// the cloud disk's choice is static and outlives the screen, as in the app's process
		YunFileActivity.mYunFileSelectedList.clear();
	}

	/**
	 * Opens the message screen from rl_message, types the text, confirms with the title bar button
	 * and hands that screen's result back to the composing screen, where the text then shows.
	 */
	private void writeMessage(Activity assign, String text) {
		assign.findViewById(R.id.rl_message).performClick();
		Activity message = host.follow(800);
		assertTrue(String.valueOf(message), message instanceof TaskMessageActivity);
		((EditText) message.findViewById(R.id.et_task_theme)).setText(text);
		message.findViewById(R.id.tv_title_bar_right).performClick();
		giveResult(assign, message);
	}

	/**
	 * Ticks the select-all box of group 0 on a group view built by the adapter's getGroupView, and
	 * confirms; a second confirm is made only if the screen is still open after the first, then
	 * the result is handed back.
	 */
	private void chooseClass(Activity assign) {
		assign.findViewById(R.id.rl_who).performClick();
		Activity who = host.follow(1500);
		assertTrue(String.valueOf(who), who instanceof SelectStudentsActivity);
		ExpandableListView groups = (ExpandableListView) who.findViewById(R.id.elv_select_students);
		groups.getExpandableListAdapter().getGroupView(0, false, null, groups).findViewById(R.id.cb_select_students_group_all).performClick();
		who.findViewById(R.id.tv_title_bar_right).performClick();
		if (!who.isFinishing()) {
			who.findViewById(R.id.tv_title_bar_right).performClick();
		}
		giveResult(assign, who);
	}

	/** Sends the homework, and waits until the composing screen has taken the server's answer and closed (nothing of it is left for the next test). */
	private void send(Activity assign) throws Exception {
		// The assertion message is the last toast, so a send the app refused fails with the text
		// the app showed; the wait lasts up to 8 s.
		assign.findViewById(R.id.tv_title_bar_right).performClick();
		LibTestHost.runUntil(assign::isFinishing, 8000);
		assertTrue(lastToast(), assign.isFinishing());
	}

	/** Taps the homework's part (exercise, lesson, read-aloud) and the popup's button. */
	private void tapPart(Activity assign, int part, int button) {
		((ViewGroup) assign.findViewById(R.id.gl_exercises)).getChildAt(part).performClick();
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), assign.getString(button));
	}

	@Test
	public void homeworkWithAMessageForTheClassIsSent() throws Exception {
		final Activity assign = open(host, intent(AssignHomeworkActivity.class), 1500);
		writeMessage(assign, "朗读第一课三遍");
		chooseClass(assign);
		assertTrue(shows(assign, "朗读第一课三遍"));
		send(assign);
		String homeworks = server.table("homeworks");
		// The class chosen is group 1, which must be stored as a groups array holding 1.
		assertTrue(homeworks, homeworks.contains("朗读第一课三遍") && homeworks.contains("\"groups\":[1]"));
	}

	/** The class's student finds the new homework in the 作业提醒 conversation of the message list and opens its page from there. */
	@Test
	public void theStudentFindsTheNewHomeworkInItsReminders() throws Exception {
		Activity assign = open(host, intent(AssignHomeworkActivity.class), 1500);
		writeMessage(assign, "朗读第一课三遍");
		chooseClass(assign);
		send(assign);
		// forgetUser and the student login switch the session; the reminder is then awaited in the
		// homeworkRemind conversation for up to 10 s.
		forgetUser();
		OlderLogin.login(host, "student1");
		LibTestHost.runUntil(() -> EMChatManager.getInstance().getConversation("homeworkRemind").getAllMessages().size() > 0, 10000);
		// The message list fragment is hosted in a bare FragmentActivity; commitNow adds it at
		// once, so getView is ready on the next line.
		FragmentActivity shell = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MessageManageFragment messages = new MessageManageFragment();
		shell.getSupportFragmentManager().beginTransaction().add(android.R.id.content, messages).commitNow();
		ListView list = (ListView) messages.getView().findViewById(R.id.lv_content);
		// The list's adapter wraps header or footer views, so rows are counted on the wrapped
		// adapter.
		LibTestHost.runUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0, 10000);
		tapRow(list, "作业提醒");
		Activity reminders = host.follow(1500);
		assertTrue(String.valueOf(reminders), reminders instanceof ShowHomeworkMsgActivity);
		ListView rows = (ListView) reminders.findViewById(R.id.lv_content);
		// More than one reminder row must be loaded before the row with the teacher's name is
		// tapped.
		LibTestHost.runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1, 5000);
		tapRow(rows, "王老师");
		Activity page = host.follow(1500);
		assertTrue(String.valueOf(page), page instanceof WebViewActivity);
		// The sent homework is expected as homework 2, and its page URL must end with the detail
		// path and isGuide=0.
		assertTrue(page.getIntent().getStringExtra("webviewUrl").endsWith("homework-m-detail?homeworkId=2&isGuide=0"));
	}

	/** A load-more made while offline brings nothing: back online, the next load-more brings the page that was missed. */
	@Test
	public void theNextLoadMoreBringsThePageThatWasMissedOffline() throws Exception {
		// Homework 2 to 15 are added, 14 rows, each with id and homeworkId equal.
		for (int i = 2; i <= 15; i++) {
			server.put("homeworks", "{\"homeworkId\":" + i + ",\"id\":" + i + ",\"title\":\"作业" + i + "\",\"teacherId\":1,\"targetObject\":\"1\",\"releaseTime\":1700000000000}");
		}
		FragmentActivity shell = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		TeacherHomeWorkFragment homework = new TeacherHomeWorkFragment();
		shell.getSupportFragmentManager().beginTransaction().add(android.R.id.content, homework).commitNow();
		ListView list = (ListView) homework.getView().findViewById(R.id.lv_content);
		// Counts rows on the wrapped adapter, leaving out the list's header and footer views.
		IntSupplier rows = () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
		// The first page is awaited as at least 10 rows; firstPage keeps the real count.
		LibTestHost.runUntil(() -> rows.getAsInt() >= 10, 5000);
		int firstPage = rows.getAsInt();
		ConnectivityManager cm = (ConnectivityManager) shell.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The header-wrapped adapter's last position is the footer, and getView there returns the
		// footer view itself, so clicking it is the footer's load-more.
		android.view.View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list); // the footer: 加载更多
		// A null active network makes the first click happen offline; the saved NetworkInfo is put
		// back before the second.
		shadowOf(cm).setActiveNetworkInfo(null);
		more.performClick();
		shadowOf(cm).setActiveNetworkInfo(network);
		more.performClick();
		LibTestHost.runUntil(() -> rows.getAsInt() > firstPage, 5000);
		// Exactly 5 more rows must arrive after the second click.
		assertEquals(firstPage + 5, rows.getAsInt());
	}

	@Test
	public void parentsAreToldAndAskedToConfirmThroughAdvancedSettings() throws Exception {
		Activity assign = open(host, intent(AssignHomeworkActivity.class), 1500);
		assign.findViewById(R.id.rl_advance).performClick();
		Activity advance = host.follow(800);
		assertTrue(String.valueOf(advance), advance instanceof AdvanceSettingActivity);
		// Both toggles are switched once from their start state, and the left title button leaves
		// the settings; its result is handed back before the rest is filled in.
		advance.findViewById(R.id.tb_notify_parent).performClick();
		advance.findViewById(R.id.tb_parent_confirm).performClick();
		advance.findViewById(R.id.tv_title_bar_left).performClick();
		giveResult(assign, advance);
		writeMessage(assign, "背诵古诗两首");
		chooseClass(assign);
		send(assign);
		// Spaces are removed from the table text so the check does not depend on how the JSON is
		// spaced.
		String homeworks = server.table("homeworks").replace(" ", "");
		assertTrue(homeworks, homeworks.contains("\"notifyParent\":true") && homeworks.contains("\"parentConfirm\":true"));
	}

	@Test
	public void aChosenPupilIsKeptWhenTheChoiceIsConfirmedAgain() throws Exception {
		Activity assign = open(host, intent(AssignHomeworkActivity.class), 1500);
		assign.findViewById(R.id.rl_who).performClick();
		Activity who = host.follow(1500);
		ExpandableListView groups = (ExpandableListView) who.findViewById(R.id.elv_select_students);
		// Only student 0 of group 0 is ticked, on a child view built by the adapter.
		groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups).findViewById(R.id.cb_select_student).performClick();
		who.findViewById(R.id.tv_title_bar_right).performClick();
		assertTrue(who.isFinishing());
		giveResult(assign, who);
		assign.findViewById(R.id.rl_who).performClick();
		Activity again = host.follow(1500);
		assertTrue(String.valueOf(again), again instanceof SelectStudentsActivity);
		// The second visit confirms without touching anything; its result's checkedMember list
		// must still hold the one pupil.
		again.findViewById(R.id.tv_title_bar_right).performClick();
		assertTrue(again.isFinishing());
		assertEquals(1, ((List<?>) shadowOf(again).getResultIntent().getSerializableExtra("checkedMember")).size());
	}

	@Test
	public void homeworkForNobodyIsNotSent() throws Exception {
		Activity assign = open(host, intent(AssignHomeworkActivity.class), 1500);
		writeMessage(assign, "朗读第一课三遍");
		// Sending with a message but no students must stop with str_please_select_student, and
		// nothing reaches the homeworks table.
		assign.findViewById(R.id.tv_title_bar_right).performClick();
		host.follow(1000);
		assertEquals(assign.getString(R.string.str_please_select_student), lastToast());
		assertFalse(server.table("homeworks").contains("朗读第一课三遍"));
	}

	@Test
	public void aCloudFileIsAttachedFromItsFolder() throws Exception {
		Activity assign = open(host, intent(AssignHomeworkActivity.class), 1500);
		// The cloud disk is started for result directly with TASK_YUN_FILE_RESULT_CODE, so its
		// result is handed back to the composing screen.
		assign.startActivityForResult(intent(YunFileActivity.class), AssignTaskActivity.TASK_YUN_FILE_RESULT_CODE);
		FragmentActivity yun = (FragmentActivity) host.follow(2500);
		tapRow((ListView) yun.findViewById(R.id.common_listview_yun_file), "教案");
		host.follow(2000);
		List<Fragment> shown = yun.getSupportFragmentManager().getFragments();
		// The opened folder is the last fragment the manager lists, and its own list view holds
		// the folder's files.
		ListView folder = (ListView) shown.get(shown.size() - 1).getView().findViewById(R.id.common_listview_yun_file);
		tapRow(folder, "拼音教案.doc");
		yun.findViewById(R.id.btn_yun_file_done).performClick();
		giveResult(assign, yun);
		writeMessage(assign, "看教案");
		chooseClass(assign);
		send(assign);
		String homeworks = server.table("homeworks");
		// The chosen file must be stored as cloud file 2 with its full name.
		assertTrue(homeworks, homeworks.contains("\"cloudFileId\":2,\"cloudFileName\":\"拼音教案.doc\""));
	}

	@Test
	public void aLocalFileIsAttachedFromTheFileChooser() throws Exception {
		// A folder 教案 with a text file is written to external storage so the chooser has a real
		// directory to browse.
		java.io.File dir = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "教案");
		dir.mkdirs();
		java.nio.file.Files.write(new java.io.File(dir, "识字表.txt").toPath(), "人 口 手".getBytes("UTF-8"));
		Activity assign = open(host, intent(AssignHomeworkActivity.class), 1500);
		assign.findViewById(R.id.iv_attach_files).performClick();
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_local_file).performClick();
		Activity chooser = host.follow(1000);
		assertTrue(String.valueOf(chooser), chooser instanceof FileChooserActivity);
		// Directory rows show a trailing slash; the file is then tapped inside that directory.
		tapRow((ListView) chooser.findViewById(R.id.lv_files), "教案/");
		tapRow((ListView) chooser.findViewById(R.id.lv_files), "识字表.txt");
		giveResult(assign, chooser);
		host.follow(500);
		android.widget.GridView attachments = assign.findViewById(R.id.gv_assign_task_for_attachment);
		// The attachment grid must hold exactly one file, whose row, built by the adapter, shows
		// its name.
		assertEquals(1, attachments.getAdapter().getCount());
		assertTrue(shows(attachments.getAdapter().getView(0, null, attachments), "识字表.txt"));
	}

	@Test
	public void anExerciseIsChosenForTheHomework() throws Exception {
		Activity assign = open(host, intent(AssignHomeworkActivity.class), 1500);
		chooseForHomework(host, assign, R.id.btn_exercise, SelectExerciseActivity.class, R.id.xlv_exercise, "加法练习");
		assertTrue(shows(assign, "加法练习"));
	}

	/** student1 hands in the homework's exercise of two single-choice topics on its practice screen, answering B and B. */
	private void handInAsStudent1() throws Exception {
		forgetUser();
		OlderLogin.login(host, "student1");
		Activity page = open(host, intent(WebViewActivity.class).putExtra("webviewUrl", ServerRequest.SERVER_M_IP + "/m/homework/detail?homeworkId=1")
				.putExtra("homeworkId", "1").putStringArrayListExtra("groups", new ArrayList<>(Arrays.asList("1"))), 1500);
		Object pageJS = shadowOf((WebView) page.findViewById(R.id.common_webview)).getJavascriptInterface("appJS");
		ReflectionHelpers.callInstanceMethod(pageJS, "goHomeworkFastTestPaper", ReflectionHelpers.ClassParameter.from(String.class, "/m/homework/fast-practice?homeworkId=1"));
		Activity practice = host.follow(1500);
		// topic is the start of a topic object cut off after id:, so appending 1} and 2} gives two
		// single-choice topics, id 1 and 2, each with options A and B, in an escaped topics
		// string.
		String topic = "{\\\"topicType\\\":1,\\\"options\\\":[{\\\"answerKey\\\":\\\"A\\\"},{\\\"answerKey\\\":\\\"B\\\"}],\\\"id\\\":";
		ReflectionHelpers.callInstanceMethod(shadowOf((WebView) practice.findViewById(R.id.common_webview)).getJavascriptInterface("appJS"), "homeworkFastTestPaper",
				ReflectionHelpers.ClassParameter.from(String.class, "{\"homeworkId\":\"1\",\"practiceId\":\"1\",\"quickPracticeFileFormat\":\"HTML\",\"topics\":\"[" + topic + "1}," + topic + "2}]\"}"));
		host.follow(500);
		practice.findViewById(R.id.img_open).performClick();
		host.follow(300);
		ListView card = (ListView) practice.findViewById(R.id.lv_content);
		for (int i = 0; i < 2; i++) {
			// For each topic the option at position 1 is tapped on a row and grid cell built by
			// the adapters.
			android.widget.GridView options = card.getAdapter().getView(i, null, card).findViewById(R.id.gv_topic_select);
			options.getAdapter().getView(1, null, options).findViewById(R.id.rbtn_select).performClick();
		}
		practice.findViewById(R.id.tv_title_bar_right).performClick();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), practice.getString(R.string.str_confirm));
		LibTestHost.runUntil(practice::isFinishing, 5000);
		// The session goes back to teacher1 so the calling test continues as the teacher.
		forgetUser();
		OlderLogin.login(host, "teacher1");
	}

	@Test
	public void aStudentsMarkedAnswersAreCommittedAndCounted() throws Exception {
		handInAsStudent1();
		// A second answer to topic 1, from another student, is put so that another student is left
		// to correct after student1.
		server.put("answers", "{\"answerId\":7,\"homeworkId\":1,\"practiceId\":1,\"topicId\":1,\"studentId\":3,\"answer\":\"C\"}");
		Activity correct = open(host, intent(CorrectHomeworkActivity.class).putExtra("homeworkId", "1").putExtra("groupId", "1").putExtra("practiceId", "1"), 2500);
		correct.findViewById(R.id.rb_wrong).performClick();
		correct.findViewById(R.id.ibtn_next).performClick();
		correct.findViewById(R.id.rb_right).performClick();
		correct.findViewById(R.id.ibtn_next).performClick();
		// Question 1 is marked wrong and question 2 right; the next button on the last question
		// brings the confirm dialog.
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), correct.getString(R.string.str_confirm));
		Activity result = host.follow(2500);
		assertTrue(String.valueOf(result), result instanceof HomeworkCorrectResultActivity);
		String corrections = server.table("corrections");
		// The marks are stored in order: wrong as status 2 for htcId 1, right as status 1 for
		// htcId 2.
		assertTrue(corrections, corrections.contains("\"htcId\":1,\"status\":2},{\"htcId\":2,\"status\":1}]"));
		assertTrue(shows(result, "共2题"));
		// With 2 topics, 1 right and 1 wrong, the give-up count must read 0.
		assertEquals("1", ((TextView) result.findViewById(R.id.tv_correct_right_count)).getText().toString());
		assertEquals("1", ((TextView) result.findViewById(R.id.tv_correct_wrong_count)).getText().toString());
		assertEquals("0", ((TextView) result.findViewById(R.id.tv_correct_give_up_count)).getText().toString());
		// student2's answer is still to correct: the next button opens it
		result.findViewById(R.id.btn_next_student).performClick();
		Activity next = host.follow(2500);
		assertTrue(String.valueOf(next), next instanceof CorrectHomeworkActivity);
		// The next student's correcting screen pages over 1 answer.
		assertEquals(1, ((android.support.v4.view.ViewPager) next.findViewById(R.id.vp_homework)).getAdapter().getCount());
	}

	@Test
	public void previousOnTheFirstQuestionKeepsEachMarkOnItsQuestion() throws Exception {
		handInAsStudent1();
		Activity correct = open(host, intent(CorrectHomeworkActivity.class).putExtra("homeworkId", "1").putExtra("groupId", "1").putExtra("practiceId", "1"), 2500);
		// Previous on the first question must not move the marks: the wrong mark still lands on
		// htcId 1 and the right one on htcId 2.
		correct.findViewById(R.id.ibtn_previous).performClick();
		correct.findViewById(R.id.rb_wrong).performClick();
		correct.findViewById(R.id.ibtn_next).performClick();
		correct.findViewById(R.id.rb_right).performClick();
		correct.findViewById(R.id.ibtn_next).performClick();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), correct.getString(R.string.str_confirm));
		host.follow(2500);
		String corrections = server.table("corrections");
		assertTrue(corrections, corrections.contains("\"htcId\":1,\"status\":2},{\"htcId\":2,\"status\":1}]"));
	}

	@Test
	public void aReadAloudTextGoesWithTheHomework() throws Exception {
		Activity assign = open(host, intent(AssignHomeworkActivity.class), 1500);
		// btn_spoken opens the text input; its next button leads to the check screen, whose sure
		// button starts the composing screen again.
		assign.findViewById(R.id.btn_spoken).performClick();
		Activity input = host.follow(800);
		assertTrue(String.valueOf(input), input instanceof SpokenInputActivity);
		((EditText) input.findViewById(R.id.et_add_spoken_title)).setText("Lesson One");
		((EditText) input.findViewById(R.id.et_add_spoken_content)).setText("I like to read books with my friends every day");
		input.findViewById(R.id.btn_add_spoken_next).performClick();
		Activity check = host.follow(800);
		assertTrue(String.valueOf(check), check instanceof SpokenCheckActivity);
		check.findViewById(R.id.tv_add_spoken_sure).performClick();
		// the check screen goes back to the composing screen (CLEAR_TOP, SINGLE_TOP): it gets the text as a new intent
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AssignHomeworkActivity.class.getName(), back.getComponent().getClassName());
		((AssignTaskActivity) assign).onNewIntent(back);
		assertTrue(shows(assign, "Lesson One"));
		chooseClass(assign);
		send(assign);
		String homeworks = server.table("homeworks");
		// The typed text has no final full stop, and the stored text must end with one.
		assertTrue(homeworks, homeworks.contains("I like to read books with my friends every day."));
	}

	/** A voice recorded on the composing screen is uploaded and goes with the homework as its attachment. */
	@Test
	public void aRecordedVoiceGoesWithTheHomework() throws Exception {
		Activity assign = open(host, intent(AssignHomeworkActivity.class), 1500);
		// A small file starting with #!AMR is written to the cache as the recording.
		java.io.File voice = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "voice1.amr");
		java.nio.file.Files.write(voice.toPath(), "#!AMR\n".getBytes());
		// the recording as the press-to-speak button hands it on
		ReflectionHelpers.callInstanceMethod(AssignTaskActivity.class, assign, "addVoice", ReflectionHelpers.ClassParameter.from(String.class, voice.getPath()),
				ReflectionHelpers.ClassParameter.from(String.class, "voice1.amr"), ReflectionHelpers.ClassParameter.from(int.class, 3));
		writeMessage(assign, "听录音");
		chooseClass(assign);
		send(assign);
		String homeworks = server.table("homeworks");
		// The voice must be stored as an attachment named voice1.amr.
		assertTrue(homeworks, homeworks.contains("\"fileName\":\"voice1.amr\""));
	}

	@Test
	public void theClasssQuestionsOnAHomeworkAreListed() throws Exception {
		// A question by user 2 on homework 1 for group 1 is put; the teacher's question list for
		// that homework and group must show it.
		server.put("questions", "{\"questionId\":1,\"id\":1,\"homeworkId\":\"1\",\"groupIds\":\"1\",\"content\":\"第二题怎么做\",\"userId\":2,\"createTime\":1700000000000}");
		ArrayList<String> groups = new ArrayList<>(Arrays.asList("1"));
		Activity questions = open(host, intent(TeacherQuestionActivity.class).putExtra("homeworkId", "1").putStringArrayListExtra("groups", groups), 2500);
		assertTrue(shows(questions, "第二题怎么做"));
	}

	@Test
	public void aThemeIsSetForTheHomework() throws Exception {
		Activity assign = open(host, intent(AssignHomeworkActivity.class), 1500);
		assign.findViewById(R.id.rl_theme).performClick();
		Activity theme = host.follow(800);
		assertTrue(String.valueOf(theme), theme instanceof TaskThemeSettingActivity);
		((EditText) theme.findViewById(R.id.et_task_theme)).setText("拼音复习");
		theme.findViewById(R.id.tv_title_bar_right).performClick();
		giveResult(assign, theme);
		assertTrue(shows(assign, "拼音复习"));
	}

	@Test
	public void topicsOfAnExerciseAreChosenForTheHomework() throws Exception {
		Activity assign = open(host, intent(AssignHomeworkActivity.class), 1500);
		assign.findViewById(R.id.rb_type_weike).performClick(); // topics are chosen for a 微课 homework, which needs a message
		assign.findViewById(R.id.rl_choose_topic).performClick();
		Activity exercises = host.follow(2500);
		assertTrue(String.valueOf(exercises), exercises instanceof ExerciseActivity);
		tapRow((ListView) exercises.findViewById(R.id.xlv_exercise), "加法练习");
		Activity page = host.follow(1500);
		assertTrue(String.valueOf(page), page instanceof WebViewActivity);
		// the page of the exercise's topics hands the chosen ones to the app
		Object appJS = shadowOf((WebView) page.findViewById(R.id.common_webview)).getJavascriptInterface("appJS");
		// weikeAssignTopics hands over practice 1 with topic ids 1 and 2; the exercise list must
		// finish and the composing screen show the exercise with 2 topics as 加法练习2道.
		ReflectionHelpers.callInstanceMethod(appJS, "weikeAssignTopics", ReflectionHelpers.ClassParameter.from(String.class, "{\"practiceId\":\"1\",\"topicIds\":\"1,2\"}"));
		host.follow(1000);
		assertTrue(exercises.isFinishing());
		assertTrue(shows(assign, "加法练习2道"));
		writeMessage(assign, "看微课做两题");
		chooseClass(assign);
		send(assign);
		// Topic 2 must be among the stored homework's topics.
		assertTrue(server.table("homeworks"), server.table("homeworks").contains("\"topicId\":2"));
	}

	@Test
	public void aChosenExerciseIsPreviewed() throws Exception {
		Activity assign = open(host, intent(AssignHomeworkActivity.class), 1500);
		chooseForHomework(host, assign, R.id.btn_exercise, SelectExerciseActivity.class, R.id.xlv_exercise, "加法练习");
		// Part 0 is the exercise just chosen; its popup's preview button must open
		// AssignTaskDetailWebViewActivity on the exercise preview URL.
		tapPart(assign, 0, R.string.str_homework_part_preview);
		Activity preview = host.follow(1500);
		assertTrue(String.valueOf(preview), preview instanceof AssignTaskDetailWebViewActivity);
		String url = shadowOf((WebView) preview.findViewById(R.id.common_webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(ServerRequest.TEACHER_EXERCISE_PRVIEW_DETAIL_URL + "2"));
	}

	@Test
	public void aReadAloudTextIsPreviewedSentenceBySentence() throws Exception {
		Activity assign = open(host, intent(AssignHomeworkActivity.class), 1500);
		// the text as the check screen hands it back
		((AssignTaskActivity) assign).onNewIntent(intent(AssignHomeworkActivity.class)
				.putExtra(AssignTaskActivity.EDIT_RESULT_FLAG, "I like books.\nWe read every day.").putExtra("spokenTitle", "Lesson Two"));
		tapPart(assign, 0, R.string.str_homework_part_preview);
		Activity preview = host.follow(1000);
		assertTrue(String.valueOf(preview), preview instanceof SpokenHomeworkPreviewActivity);
		assertTrue(shows(preview, "Lesson Two"));
		assertTrue(shows(preview, "I like books."));
		assertTrue(shows(preview, "We read every day."));
	}

	/** Filtering while a folder is open closes the folder: the directory list is the only one left. */
	@Test
	public void filteringFromAnOpenFolderLeavesNoFolderStacked() throws Exception {
		FragmentActivity yun = (FragmentActivity) open(host, intent(YunFileActivity.class), 2500);
		// Opening 教案 adds a folder fragment; the filter's confirm, handed back to the cloud disk,
		// must remove it, so the fragment tagged YunFileFragment0 must be gone or no longer added.
		tapRow((ListView) yun.findViewById(R.id.common_listview_yun_file), "教案");
		host.follow(2000);
		yun.findViewById(R.id.tv_title_bar_right).performClick();
		Activity filter = host.follow(1000);
		filter.findViewById(R.id.btn_yun_file_done).performClick();
		giveResult(yun, filter);
		host.follow(2000);
		Fragment folder = yun.getSupportFragmentManager().findFragmentByTag("YunFileFragment0");
		assertTrue(String.valueOf(folder), folder == null || !folder.isAdded());
	}

	@Test
	public void theCloudDiskIsFilteredBySource() throws Exception {
		FragmentActivity yun = (FragmentActivity) open(host, intent(YunFileActivity.class), 2500);
		yun.findViewById(R.id.tv_title_bar_right).performClick();
		Activity filter = host.follow(1000);
		assertTrue(String.valueOf(filter), filter instanceof YunFileSelectedActivity);
		// The school resources source is checked by default; confirming it unchanged must list the
		// 教案 folder again.
		assertTrue(((RadioButton) filter.findViewById(R.id.rb_school_res)).isChecked());
		filter.findViewById(R.id.btn_yun_file_done).performClick();
		giveResult(yun, filter);
		host.follow(2000);
		assertTrue(shows(yun, "教案"));
	}

	/** Opens the search from the cloud disk, searches the word and taps the row; returns the search screen. */
	private Activity searchAndPick(Activity yun, String text, String row) {
		// A single ACTION_UP touch event at 0,0 with time 0 is dispatched to the search field to
		// open the search screen.
		yun.findViewById(R.id.et_yun_file_search).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Activity search = host.follow(2000);
		assertTrue(String.valueOf(search), search instanceof YunFileSearchActivity);
		EditText word = (EditText) search.findViewById(R.id.et_yun_file_search);
		word.setText(text);
		// onEditorAction with IME_ACTION_SEARCH runs the search as the keyboard's search key
		// would.
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		host.follow(2000);
		// The result row is picked by its shown text, name plus suffix; the search screen stays
		// open for the caller's done or back.
		tapRow((ListView) search.findViewById(R.id.common_listview_yun_file), row);
		return search;
	}

	@Test
	public void aCloudFileIsFoundBySearch() throws Exception {
		Activity yun = open(host, intent(YunFileActivity.class), 2500);
		Activity search = searchAndPick(yun, "拼音", "拼音教案.doc");
		search.findViewById(R.id.btn_yun_file_done).performClick();
		assertTrue(search.isFinishing());
		giveResult(yun, search);
		boolean chosen = false;
		for (YunFileEntity f : YunFileActivity.mYunFileSelectedList) {
			// Entities are matched by name without the suffix, since the disk rows keep name and
			// suffix apart; the cloud disk's done button must then be enabled.
			chosen |= "拼音教案".equals(f.getName());
		}
		assertTrue(chosen);
		assertTrue(yun.findViewById(R.id.btn_yun_file_done).isEnabled());
	}

	/** A file picked in search that is left with back stays unchosen: the next search's confirm brings only that search's pick. */
	@Test
	public void aPickLeftWithBackIsNotBroughtByTheNextSearch() throws Exception {
		YunFileActivity.mYunFileSelectedList.clear(); // the shared picks, as a new process has them: none of an earlier test's
		// The search screen's own static pick list is cleared too, since the test checks what a
		// second search brings.
		YunFileSearchActivity.mYunFileSearchSelectedList.clear();
		// Disk object 3, named 识字教案 with suffix .doc under parent 1, gives the second search its
		// own result, shown as 识字教案.doc.
		server.put("diskObjects", "{\"id\":3,\"diskId\":1,\"parentId\":1,\"name\":\"识字教案\",\"leaf\":1,\"ownerId\":1,\"size\":2048,\"suffix\":\".doc\"}");
		Activity yun = open(host, intent(YunFileActivity.class), 2500);
		Activity search = searchAndPick(yun, "拼音", "拼音教案.doc");
		// Back leaves the first pick unconfirmed.
		search.onBackPressed();
		host.follow(1500);
		assertTrue(search.isFinishing());
		Activity again = searchAndPick(yun, "识字", "识字教案.doc");
		// The second search must be a new screen, not the finished one.
		assertTrue(again != search);
		again.findViewById(R.id.btn_yun_file_done).performClick();
		assertTrue(again.isFinishing());
		List<String> chosen = new ArrayList<>();
		for (YunFileEntity f : YunFileActivity.mYunFileSelectedList) {
			chosen.add(f.getName());
		}
		// The shared list must hold only the second pick by name, with nothing from the search
		// left with back.
		assertEquals(Arrays.asList("识字教案"), chosen);
	}
}
