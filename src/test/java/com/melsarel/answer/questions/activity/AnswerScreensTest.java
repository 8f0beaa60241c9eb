package com.melsarel.answer.questions.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.entity.SearchHistoryResultEntity;
import com.melsarel.answer.questions.entity.TeacherReplyEntity;
import com.melsarel.answer.questions.utils.CommonUtils;
import com.obvifen.lib.LibTestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.server.StubServer;

/**
 * The photo-answer screens as the study page opens them (AnswerQuestionMainActivity): the camera
 * and the history open from the answer home, and a teacher's reply, broadcast as
 * UserMessageManager broadcasts it, reaches TeacherReplyReceiver and refreshes the open history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestHost.class)
public class AnswerScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private int userId;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(18080, 18443);
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/im/user/login").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write("username=student1&password=abc123".getBytes(StandardCharsets.UTF_8));
        }
        JsonObject content;
        try (InputStream in = c.getInputStream()) {
            content = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("content");
        }
        userId = content.get("userId").getAsInt();
        CommonUtils.saveUserInfo(app, content.get("mobileToken").getAsString(), "s1", userId, "student1", "",
                "Student One", "", "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent clickAndGetStarted(Activity on, int id) {
        on.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void answerHomeOpensTheCameraAndTheHistory() {
        Activity home = Robolectric.buildActivity(AnswerQuestionMainActivity.class,
                new Intent(app, AnswerQuestionMainActivity.class)).setup().get();

        Intent camera = clickAndGetStarted(home, R.id.img_to_camera);
        assertEquals(TakeCameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(0, CommonUtils.getStartCameraActivityFrom(app));
        Robolectric.buildActivity(TakeCameraActivity.class, camera).setup();

        Intent history = clickAndGetStarted(home, R.id.btn_answer_history);
        assertEquals(AnswerHistoryActivity.class.getName(), history.getComponent().getClassName());
        Robolectric.buildActivity(AnswerHistoryActivity.class, history).setup();
    }

    @Test
    public void teachersReplyRefreshesTheOpenHistory() throws Exception {
        AnswerHistoryActivity history = Robolectric.buildActivity(AnswerHistoryActivity.class,
                new Intent(app, AnswerHistoryActivity.class)).setup().get();
        history.findViewById(R.id.rb_teacher_answer).performClick();
        LibTestHost.runUntil(() -> history.teacherAnswerHistoryFragment.getView() != null, 5000);
        final ListView list = history.teacherAnswerHistoryFragment.getView().findViewById(R.id.list_history);
        server.put("answerPosts", "{\"post_id\":900,\"user_id\":" + userId
                + ",\"grade\":\"初一\",\"subject\":\"数学\",\"add_time\":1700000000000}");
        TeacherReplyEntity reply = new TeacherReplyEntity();
        reply.setPost_id(900);
        reply.setComment("先画辅助线");
        app.sendBroadcast(new Intent("com.green.one.action.receiver_teacher_reply")
                .putExtra("receiver_teacher_reply_entity", reply));
        LibTestHost.runUntil(() -> lists(list, 900), 10000);

        assertTrue(lists(list, 900));
    }

    /** The history list shows the question with this post id. */
    private static boolean lists(ListView list, long postId) {
        for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof SearchHistoryResultEntity && ((SearchHistoryResultEntity) item).getPost_id() == postId) {
                return true;
            }
        }
        return false;
    }
}
