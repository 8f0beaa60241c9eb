/*
 * Drives the mock exam activity end to end under Robolectric. openExam builds a one-question paper
 * with two choice sub-questions, puts it where the exam reads it, and launches the exam through
 * its own startActivity helper, building the activity from the intent that helper fired. The test
 * then checks the title, finds each sub-question's view by its id and answers one. It polls the
 * main looper until the submit's alert dialog shows and expects the network-failure text in it.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.ixnevel.mockexam.widget.ListeningChoiceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The mock exam as the exam home opens it: the paper is in AnswerHomeActivity.mFinalTestPaperLists,
 * TestPaperActivity.startActivity opens the exam on its first question, the choice question's page
 * is built, and its answers are submitted when the (zero-length) listening and answer times end.
 * No exam service answers here, so the submit ends in the network-failure dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TestPaperActivityTest {

    private static TestPaperEntity option(String answer, String text) {
        TestPaperEntity o = new TestPaperEntity();
        o.answer = answer;
        o.astring = text;
        return o;
    }

    private static TestPaperEntity choice(String id, String text) {
        TestPaperEntity c = new TestPaperEntity();
        c.id = id;
        c.astring = text;
        // Each choice gets two options, A and B, and the test's answer picks between them.
        c.child = Arrays.asList(option("A", "at home"), option("B", "at school"));
        c.description = new TestPaperEntity();
        return c;
    }

    private TestPaperActivity openExam() {
        TestPaperEntity question = new TestPaperEntity();
        question.id = "500";
        question.category = 106;
        question.stitleType = 21;
        question.child = Arrays.asList(choice("501", "Where is Tom?"), choice("502", "Where is Ann?"));
        question.description = new TestPaperEntity();
        question.description.sectionStr = new TestPaperEntity();
        List<TestPaperEntity> paper = new ArrayList<>();
        paper.add(question);
        // This is a static field, so it must hold the paper before the exam is created, and it
        // stays set for later tests in the same process.
        AnswerHomeActivity.mFinalTestPaperLists = paper;
        PublishEntity publish = new PublishEntity();
        publish.taskId = "t1";
        publish.totalTime = 600;
        publish.endTime = "18:00";

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 0 opens the first question; the total time and the end time are passed on from the
        // publish entity.
        TestPaperActivity.startActivity(home, publish, 0, publish.totalTime, publish.endTime, publish.taskId);
        // The helper starts the exam from the home activity, so the intent it fired is taken from
        // home's shadow and used to build the real activity.
        Intent started = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(TestPaperActivity.class, started).setup().get();
    }

    @Test
    public void choiceQuestionIsShownAndItsAnswersAreSubmitted() throws Exception {
        TestPaperActivity exam = openExam();
        assertEquals("答题中", ((TextView) exam.findViewById(R.id.title_name)).getText().toString());
        FrameLayout core = (FrameLayout) exam.findViewById(R.id.core_layout);
        // The sub-question views use their question ids, 501 and 502, as view ids.
        ListeningChoiceView first = (ListeningChoiceView) core.findViewById(501);
        assertNotNull(first);
        assertNotNull(core.findViewById(502));
        ((RadioGroup) first.getChildAt(1)).check(2);
        assertEquals("B", first.getCurrentItemEntity().answer);

        // the listening runs on a worker thread; the submit comes back on the main thread
        AlertDialog dialog = null;
        // Makes up to 200 rounds of 25 ms, about five seconds, and idles the main looper in each
        // so that results posted from the worker thread run.
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            // Only a showing AlertDialog counts, so a dialog that was already dismissed does not
            // end the wait.
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
                dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        assertNotNull("the submit ended without a result", dialog);
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        // The dialog's text is passed as the failure message, so an unexpected dialog shows what
        // it said.
        assertTrue(message.getText().toString(), message.getText().toString().contains("网络异常"));
    }
}
