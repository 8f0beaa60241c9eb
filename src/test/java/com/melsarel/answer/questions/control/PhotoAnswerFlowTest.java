/*
 * Drives the answer module's controls on plain activities against the local server and checks what
 * each one hands on. uploadQuestionPhoto writes a small JPEG, gives it to TakeCameraControl and
 * reads the image search id from the crop activity's result. askPhotoQuestion feeds that id to
 * SelectTeacherForHelpControl and reads the post id from the detail screen it starts. The first
 * test loads the teacher answer history and finds that post at its head; the second goes through
 * the real select screen with a grade stored beforehand. setUp logs student1 in before each test,
 * and runUntil pumps the main looper while the network replies arrive.
 */
package com.melsarel.answer.questions.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import com.loopj.android.http.RequestParams;
import com.melsarel.green.one.host.OlderLogin;
import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;
import com.melsarel.answer.questions.activity.AnswerHistoryActivity;
import com.melsarel.answer.questions.activity.AnswerHistoryDetailActivity;
import com.melsarel.answer.questions.activity.SelectTeacherForHelpActivity;
import com.melsarel.answer.questions.entity.AvailPointEntity;
import com.melsarel.answer.questions.entity.SearchHistoryResultEntity;
import com.melsarel.answer.questions.utils.AnswerSharePrefrenceUtils;
import com.melsarel.answer.questions.utils.CommonUtils;
import com.melsarel.answer.questions.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Photo answers against the stub server, as the screens drive the controls: the photo of a question
 * is uploaded (an answer point is taken), the question is put to the teachers, and it is in the
 * student's history. The login token is saved as the host's login saves it (CommonUtils.saveUserInfo).
 */
@Config(application = LibTestHost.class)
public class PhotoAnswerFlowTest extends ServerTest {

    /**
     * The Robolectric application, shared by the login in setUp and by the files and activities
     * each helper makes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before each test so every control's requests go out as student1.
        OlderLogin.intoAnswerModule(app, "student1");
    }

    /**
     * Polls the condition up to 500 times, sleeping 20 ms and then idling the main looper each
     * round so callbacks posted from the HTTP threads run, for about 10 s at most. The condition
     * is called once more after the loop and is asserted with the message "timed out", so it must
     * give the same answer when called twice.
     */
    static void runUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    /** Uploads a question's photo as the crop screen does; returns its image search id. */
    static long uploadQuestionPhoto(Application app) throws Exception {
        // A 40 by 30 bitmap compressed at quality 90 gives a real JPEG file in the app's files
        // dir; each call overwrites the same file.
        File photo = new File(app.getFilesDir(), "question.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A plain activity plays the crop screen: the control finishes it and sets its result,
        // which the helper waits for and then reads.
        final Activity crop = Robolectric.buildActivity(Activity.class).setup().get();
        new TakeCameraControl().uploadAnswerImage(crop, Uri.fromFile(photo));
        runUntil(crop::isFinishing);
        // A result code other than REQUEST_FINISH fails here, and so does an id of 0, which is
        // what getLongExtra returns when the extra is missing.
        assertEquals(TakeCameraControl.REQUEST_FINISH, shadowOf(crop).getResultCode());
        long imageSearchId = shadowOf(crop).getResultIntent().getLongExtra("image_search_id", 0);
        assertTrue(imageSearchId > 0);
        return imageSearchId;
    }

    /** Uploads a question's photo and puts the question to the teachers, as the crop and select screens do; returns its post id. */
    static long askPhotoQuestion(Application app) throws Exception {
        long imageSearchId = uploadQuestionPhoto(app);
        final Activity select = Robolectric.buildActivity(Activity.class).setup().get();
        RequestParams params = new RequestParams();
        // The grade and subject are sent as the labels the select screen uses; the second test
        // checks that a seventh grader's question is stored with this same grade label.
        params.put("grade", "初一");
        params.put("subject", "数学");
        params.put("image_search_id", imageSearchId);
        // An empty AvailPointEntity is passed as the points, as it stands.
        new SelectTeacherForHelpControl().submitQuestion(select, params, new AvailPointEntity());
        runUntil(select::isFinishing);
        // On success the control starts the history detail screen with the new post id and
        // finishes the select activity; the started intent is taken from the shadow's queue.
        Intent detail = shadowOf(select).getNextStartedActivity();
        assertEquals(AnswerHistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        final long postId = detail.getLongExtra("post_id", 0);
        assertTrue(postId > 0);
        return postId;
    }

    @Test
    public void questionPhotoIsAskedOfATeacherAndKeptInTheHistory() throws Exception {
        final long postId = askPhotoQuestion(app);
        // A one-slot array lets the anonymous listener hand its list out of the callback; runUntil
        // waits until the slot is no longer null.
        final List<?>[] history = new List<?>[1];
        new AnswerHistoryControl().getTeacherAnswerHistory(Robolectric.buildActivity(Activity.class).setup().get(),
                new AnswerHistoryActivity.LoadQuestionInterface() {
                    @Override
                    public void loadQuestionSuccessed(List<SearchHistoryResultEntity> list) {
                        history[0] = list;
                    }

                    // A failed load leaves the slot null, so the test times out in runUntil rather
                    // than passing.
                    @Override
                    public void loadQuestionFailed() {
                    }
                }, 0, false);
        runUntil(() -> history[0] != null);
        // The question just asked must be the first entry of the history, with its post id,
        // subject and image search id as they were sent.
        SearchHistoryResultEntity asked = (SearchHistoryResultEntity) history[0].get(0);
        assertEquals(postId, asked.getPost_id());
        assertEquals("数学", asked.getSubject());
        assertNotNull(asked.getImage_search_id());
    }

    @Test
    public void aSeventhGradersQuestionGoesToTheTeachersAsJuniorOne() throws Exception {
        // Stored before the screen is built, so the select screen reads this grade name when it
        // starts and checks its seventh-grade button.
        AnswerSharePrefrenceUtils.setGradeName(app, "七年级");
        long imageSearchId = uploadQuestionPhoto(app);
        SelectTeacherForHelpActivity select = Robolectric.buildActivity(SelectTeacherForHelpActivity.class,
                new Intent(app, SelectTeacherForHelpActivity.class).putExtra(SelectTeacherForHelpActivity.IMAGE_SEARCH_ID, imageSearchId))
                .setup().get();
        assertTrue(((RadioButton) select.findViewById(R.id.rb_grade_seven)).isChecked());
        // At this grade the physics choice is hidden.
        assertEquals(View.GONE, select.findViewById(R.id.rb_physics).getVisibility());
        select.findViewById(R.id.btn_help).performClick();
        runUntil(select::isFinishing);
        // The stored post must carry the junior-one grade label, not the seventh-grade name kept
        // in preferences; the whole table text is the failure message.
        assertTrue(server.table("answerPosts"), server.table("answerPosts").contains("\"grade\":\"初一\""));
    }
}
