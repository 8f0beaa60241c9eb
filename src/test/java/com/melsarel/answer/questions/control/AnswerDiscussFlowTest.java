/*
 * End-to-end tests of a teacher's answer to a student's photo question. The app's controls act for
 * the student, and raw HTTP to the local server acts for the teacher. A question is asked through
 * PhotoAnswerFlowTest.askPhotoQuestion. A teacher then logs in and posts a comment with the token
 * from that login. The student reads the post's detail, replies in the teacher's thread and loads
 * the photo history. Each control reports through a callback, so results land in one-element
 * arrays that PhotoAnswerFlowTest.runUntil polls. The second test goes through the screens
 * instead, touching a row and the send button with OlderScreens.finger on a screen fixed at 360 by
 * 640 dp.
 */
package com.melsarel.answer.questions.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.RequestParams;
import com.melsarel.answer.questions.activity.AnswerDiscussActivity;
import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.activity.AnswerHistoryDetailActivity;
import com.melsarel.answer.questions.entity.AllComment;
import com.melsarel.answer.questions.entity.AnswerSearchImageHistoryEntity;
import com.melsarel.answer.questions.entity.SearchHistoryResultEntity;
import com.melsarel.answer.questions.entity.SubmitAnswerResponseEntity;
import com.melsarel.answer.questions.entity.TeacherReplyEntity;
import com.melsarel.answer.questions.fragment.NetworkAnswerHistoryFragment;
import com.melsarel.answer.questions.utils.AnswerHistoryUtil;
import com.melsarel.answer.questions.utils.http.JsonUtils;
import com.melsarel.green.one.activity.OlderScreens;
import com.melsarel.green.one.host.OlderLogin;
import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A question put to the teachers, answered by a teacher (the teachers' app, outside this one): the
 * student sees the answer in the teacher's thread of the question's detail, replies in it, and finds
 * the question's photo in the photo history.
 */
@Config(application = LibTestHost.class)
public class AnswerDiscussFlowTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Every answer-module call below runs as student1.
        OlderLogin.intoAnswerModule(app, "student1");
    }

    /**
     * setDoOutput makes the request a POST with the form as its body, and the token header is
     * added only when one is given. The reply is parsed as a JSON object, and an error status
     * makes getInputStream throw, which fails the test.
     */
    private static JsonObject post(String path, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
        c.setDoOutput(true);
        if (token != null) c.setRequestProperty("token", token);
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Loads the detail on a throwaway activity; the failure callback does nothing, so only a
     * successful load ends the wait.
     */
    private SearchHistoryResultEntity detail(long postId) throws Exception {
        // A one-element array lets the anonymous callback hand back its result.
        final SearchHistoryResultEntity[] got = new SearchHistoryResultEntity[1];
        AnswerHistoryControl.getDetailByPostId(Robolectric.buildActivity(Activity.class).setup().get(), postId,
                new AnswerHistoryDetailActivity.GetDetailCompleted() {
                    @Override public void getDeatilSuccessed(SearchHistoryResultEntity entity) { got[0] = entity; }
                    @Override public void getDetailFailed() { }
                }, false);
        PhotoAnswerFlowTest.runUntil(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void teachersAnswerIsRepliedToInItsThread() throws Exception {
        long postId = PhotoAnswerFlowTest.askPhotoQuestion(app);

        String teacher = post("/im/user/login", "username=teacher1&password=abc123", null).getAsJsonObject("content").get("token").getAsString();
        // The comment is form-encoded: %3D is an equals sign.
        post("/market/aft/submit_comment_co", "post_id=" + postId + "&comment=x%3D2", teacher);

        // Reads student1's messages from the server's poll; the attrs of the first entry hold the
        // type and content of the notice the comment produced.
        HttpURLConnection poll = (HttpURLConnection) new URL("http://127.0.0.1:18080/imsvc/poll?user=student1").openConnection();
        JsonObject told;
        try (InputStream in = poll.getInputStream()) {
            told = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray().get(0)
                    .getAsJsonObject().getAsJsonObject("attrs");
        }
        assertEquals("answer_receive", told.get("type").getAsString());
        // The content is a JSON string, parsed into the same entity that the reply receiver takes.
        TeacherReplyEntity teacherReply = (TeacherReplyEntity) JsonUtils.parseJson2Obj(told.get("content").getAsString(), TeacherReplyEntity.class);
        assertEquals(postId, teacherReply.getPost_id());

        // The teacher's one comment forms one thread; its first comment is the answer replied to
        // below.
        List<AllComment> threads = detail(postId).getAll_comments();
        assertEquals(1, threads.size());
        assertEquals("王老师", threads.get(0).getName());
        long answerId = threads.get(0).getComments().get(0).getComment_id();

        // The reply names the answer's comment id and the post.
        RequestParams reply = new RequestParams();
        reply.put("reply_comment_id", answerId);
        reply.put("reply_post_id", postId);
        reply.put("comment", "谢谢老师");
        final SubmitAnswerResponseEntity.SubmitAnswerEntity[] sent = new SubmitAnswerResponseEntity.SubmitAnswerEntity[1];
        new SubmitCommentControl().submitComment(Robolectric.buildActivity(Activity.class).setup().get(), reply,
                new AnswerDiscussActivity.SubmitCommentCompleted() {
                    @Override public void submitCommentSuccessed(SubmitAnswerResponseEntity.SubmitAnswerEntity e) { sent[0] = e; }
                });
        PhotoAnswerFlowTest.runUntil(() -> sent[0] != null);

        SearchHistoryResultEntity after = detail(postId);
        assertEquals(1, after.getAll_comments().size());
        // The thread now holds two comments, the teacher's answer and the reply, and the reply
        // carries 1 as its student flag.
        assertEquals(2, after.getAll_comments().get(0).getComments().size());
        assertEquals(1, after.getAll_comments().get(0).getComments().get(1).getIs_student_comment());
        assertTrue(after.getImage_url().length() > 0);

        final List<?>[] photos = new List<?>[1];
        // Loads page 0 of the photo history; the first image URL of its first entry must match the
        // question's image.
        new AnswerHistoryControl().getSearchImageHistory(app, new NetworkAnswerHistoryFragment.LoadImageSearchHistory() {
            @Override public void loadSuccessed(List<AnswerSearchImageHistoryEntity> list) { photos[0] = list; }
            @Override public void loadFailed() { }
        }, 0, false);
        PhotoAnswerFlowTest.runUntil(() -> photos[0] != null);
        assertEquals(after.getImage_url(), ((AnswerSearchImageHistoryEntity) photos[0].get(0)).getImage_url().get(0));
    }

    /** The teacher's thread, opened from its row in the question's detail: under three messages, a fourth is typed and sent by finger. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFourthMessageIsSentByFingerUnderThree() throws Exception {
        long postId = PhotoAnswerFlowTest.askPhotoQuestion(app);
        String teacher = post("/im/user/login", "username=teacher1&password=abc123", null).getAsJsonObject("content").get("token").getAsString();
        post("/market/aft/submit_comment_co", "post_id=" + postId + "&comment=x%3D2", teacher);
        AnswerHistoryDetailActivity detail = Robolectric.buildActivity(AnswerHistoryDetailActivity.class,
                new Intent(app, AnswerHistoryDetailActivity.class).putExtra("post_id", postId)).setup().get();
        ListView threads = detail.findViewById(R.id.list_history);
        // Waits for more than one child, because the row touched next is at index 1.
        PhotoAnswerFlowTest.runUntil(() -> threads.getChildCount() > 1);
        // finger touches the row through the window's decor view rather than by calling
        // performClick.
        OlderScreens.finger(detail.getWindow().getDecorView(), threads.getChildAt(1));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the list clicks once the row's pressed state has shown
        // The thread screen is built from the intent the detail started.
        AnswerDiscussActivity discuss = Robolectric.buildActivity(AnswerDiscussActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        View window = discuss.getWindow().getDecorView();
        // Three messages follow the teacher's answer; after each send, the thread held by
        // AnswerHistoryUtil must have sent plus 1 comments, for example 2 after the first send.
        for (int sent = 1; sent <= 3; sent++) {
            ((EditText) discuss.findViewById(R.id.et_edit_message)).setText("第" + sent + "问");
            OlderScreens.finger(window, discuss.findViewById(R.id.tv_discuss));
            final int messages = sent + 1;
            PhotoAnswerFlowTest.runUntil(() -> AnswerHistoryUtil.getmAllComment().getComments().size() == messages);
        }
        // The server's detail also holds four comments: the answer and the three messages sent.
        assertEquals(4, detail(postId).getAll_comments().get(0).getComments().size());
    }
}
