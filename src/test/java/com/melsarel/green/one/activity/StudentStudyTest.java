package com.melsarel.green.one.activity;

import static com.melsarel.green.one.activity.OlderScreens.intent;
import static com.melsarel.green.one.activity.OlderScreens.open;
import static com.melsarel.green.one.activity.OlderScreens.tapRow;
import static com.melsarel.green.one.host.AppHost.shows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import com.melsarel.green.one.R;
import com.melsarel.green.one.host.OlderLogin;
import com.obvifen.lib.LibTestHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A student's study on the older screens: the homework list, the special trainings and their reading rounds. */
public class StudentStudyTest extends OlderScreenTest {

	@Before
	public void setUp() throws Exception {
		OlderLogin.login(host, "student1");
	}

	@Test
	public void theClassHomeworkIsInTheStudentsList() throws Exception {
		StudentHomeWorkActivity.openStudentHomeWorkFragment(host.top());
		Activity list = host.follow(2500);
		assertTrue(String.valueOf(list), list instanceof StudentHomeWorkActivity);
		assertTrue(shows(list, "拼音练习"));
	}

	@Test
	public void joiningATrainingOpensItsFirstEvaluation() throws Exception {
		SpecialMentionActivity.openSpecialMentionActivity(host.top());
		final Activity mention = host.follow(2500);
		assertTrue(String.valueOf(mention), mention instanceof SpecialMentionActivity);
		tapRow((ListView) mention.findViewById(R.id.lv_special_training), "拼音");
		Dialog join = ShadowDialog.getLatestDialog();
		join.findViewById(R.id.bt_start_challenge).performClick();
		LibTestHost.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(String.valueOf(next), next.getComponent().getClassName().endsWith("WebViewActivity")
				&& next.getStringExtra("webviewUrl").contains("raiseScheduleId="));
		assertTrue(mention.isFinishing());
	}

	@Test
	public void aJoinedTrainingShowsItsTasksAndStages() throws Exception {
		Activity tasks = open(host, intent(RaiseCycleTaskListActivity.class).putExtra("raiseTypeId", 1).putExtra("topicTypeName", "拼音"), 2500);
		host.show(tasks);
		tasks.findViewById(R.id.tv_stage).performClick();
		Activity stage = host.follow(2500);
		assertTrue(String.valueOf(stage), stage instanceof RaiseCycleStageActivity);
	}

	@Test
	public void aQuestionOnTheHomeworkReachesTheClass() throws Exception {
		ArrayList<String> groups = new ArrayList<>(Arrays.asList("1"));
		Activity ask = open(host, intent(StudentAskQuestionActivity.class).putExtra("homeworkId", "1").putStringArrayListExtra("groups", groups), 2000);
		((EditText) ask.findViewById(R.id.et_content_input)).setText("第二题怎么做");
		ask.findViewById(R.id.btn_send_message).performClick();
		LibTestHost.runUntil(() -> server.table("questions").contains("第二题怎么做"), 5000);
		String questions = server.table("questions");
		assertTrue(questions, questions.contains("\"homeworkId\":\"1\"") && questions.contains("\"userId\":2"));
		host.follow(800);
		assertTrue(shows(ask, "第二题怎么做"));
	}

	@Test
	public void anInterestNotListedIsSentFromTheTrainings() throws Exception {
		SpecialMentionActivity.openSpecialMentionActivity(host.top());
		Activity mention = host.follow(2500);
		mention.findViewById(R.id.tv_submit_favourite_subject).performClick();
		Activity pattern = host.follow(2000);
		assertTrue(String.valueOf(pattern), pattern instanceof CommitQuestionPatternActivity);
		((EditText) pattern.findViewById(R.id.et_custom_type)).setText("古诗");
		pattern.findViewById(R.id.bt_commit).performClick();
		LibTestHost.runUntil(() -> server.table("users").contains("古诗"), 5000);
		assertTrue(server.table("users").contains("\"otherInterest\":\"古诗\""));
	}
}
