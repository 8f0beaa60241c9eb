package com.melsarel.green.one.homepage.teach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;

import com.ixnevel.mockexam.ui.mockexam.MockExamFragment;
import com.ixnevel.mockexam.ui.mockexam.testpaper.TestPaperActivity;
import com.ixnevel.mockexam.widget.ListeningChoiceView;
import com.melsarel.green.one.R;
import com.melsarel.green.one.homepage.HomePhoneActivity;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.Microphone;
import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.homepage.english.OneEnglishToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The SingSound English modules open from their tiles on the teach page, with the token the server
 * hands out for the user; a student's mock exam lists what the teacher published, opens its paper
 * and submits the answers, the spoken one once it is scored.
 */
public class SingSoundEnglishActivityTest extends ServerTest {

	@Test
	public void aStudentTakesThePublishedMockExam() throws Exception {
		AppHost host = new AppHost(System.out);
		Microphone.speaks(2.8);
		// the teach page's mock exam tile opens the English module with the token the server hands out
		TeachProductTest.tapApp(host, HomePhoneActivity.class, TeachPhoneFragment.class, "模考中心");
		LibTestHost.runUntil(() -> host.follow(100) instanceof SingSoundEnglishActivity, 10000);
		FragmentActivity english = (FragmentActivity) host.top();
		assertTrue(String.valueOf(english), english instanceof SingSoundEnglishActivity);
		assertNotNull(((OneEnglishToken) english.getIntent().getSerializableExtra("Config")).getLoginToken());
		Fragment shown = english.getSupportFragmentManager().findFragmentById(R.id.fragment);
		assertTrue(String.valueOf(shown), shown instanceof MockExamFragment);

		// the list of published exams; the student opens the first, then starts it
		final ListView list = (ListView) ((ViewGroup) shown.getView()).getChildAt(1);
		LibTestHost.runUntil(() -> list.getAdapter().getCount() > 0, 10000);
		assertEquals("英语听说模拟考试一", list.getAdapter().getItem(0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		final Activity home = host.follow(1000);
		assertTrue(String.valueOf(home), home instanceof AnswerHomeActivity);
		final Button start = (Button) ((ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
		LibTestHost.runUntil(start::isEnabled, 10000);
		start.performClick();
		LibTestHost.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
		Activity exam = host.follow(500);
		assertTrue(String.valueOf(exam), exam instanceof TestPaperActivity);

		// the paper's choice question is shown; its answers go to the server when its time ends
		ListeningChoiceView first = (ListeningChoiceView) exam.findViewById(501);
		assertNotNull(first);
		((RadioGroup) first.getChildAt(1)).check(2);
		LibTestHost.runUntil(() -> server.table("mockexamResults").contains("\"501\":\"B\""), 10000);
		assertTrue(server.table("mockexamResults"), server.table("mockexamResults").contains("\"501\":\"B\""));

		// then the spoken question: the reading is recorded and scored, and the paper goes on to its end
		// the paper has taken the server's answer to its last submit: it shows that it is complete
		TextView title = exam.findViewById(R.id.tap_title);
		LibTestHost.runUntil(() -> "完成试卷".equals(title.getText().toString()), 30000);
		assertEquals("完成试卷", title.getText().toString());
		assertTrue(server.table("mockexamResults"), server.table("mockexamResults").contains("\"completed\":\"1\""));
		assertTrue(server.table("mockexamResults"), server.table("mockexamResults").contains("\"510\":\"\""));
		assertTrue(ShadowLog.getLogsForTag(TestPaperActivity.TAG).stream().anyMatch(l -> l.msg.startsWith("onResult") && l.msg.contains("\"overall\":")));
	}
}
