/*
 * Robolectric tests of the photo-answer screens, run against the server that ServerTest provides,
 * with a student logged in before each test. Most tests build an activity, or host a fragment in a
 * bare FragmentActivity, and act through clicks, broadcasts or fragment transactions.
 * LibTestHost.runUntil then polls until the asynchronous result shows. Rows put into the server's
 * tables first decide what the screens load. uploadPhoto writes a small JPEG and uploads it
 * through TakeCameraControl. The last test asks until the student's points run out, and after each
 * ask it compares the counts the app stores with the counts in the server's row.
 */
package com.melsarel.answer.questions.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.control.TakeCameraControl;
import com.melsarel.answer.questions.entity.AnswerSearchImageHistoryEntity;
import com.melsarel.answer.questions.entity.SearchHistoryResultEntity;
import com.melsarel.answer.questions.entity.TeacherReplyEntity;
import com.melsarel.answer.questions.fragment.NetWorkAnswerFragment;
import com.melsarel.answer.questions.fragment.NetworkAnswerHistoryFragment;
import com.melsarel.answer.questions.utils.AnswerHistoryUtil;
import com.melsarel.answer.questions.utils.AnswerSharePrefrenceUtils;
import com.melsarel.answer.questions.utils.CommonUtils;
import com.melsarel.green.one.host.OlderLogin;
import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The photo-answer screens as the study page opens them (AnswerQuestionMainActivity): the camera
 * and the history open from the answer home, and a teacher's reply, broadcast as
 * UserMessageManager broadcasts it, reaches TeacherReplyReceiver and refreshes the open history;
 * a question asked from the teacher screen costs the server the point that the app counts off.
 */
@Config(application = LibTestHost.class)
public class AnswerScreensTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The logged-in student's id, written into seeded rows so that the server returns them for
     * this user.
     */
    private int userId;

    @Before
    public void setUp() throws Exception {
        userId = OlderLogin.intoAnswerModule(app, "student1").get("userId").getAsInt();
    }

    /**
     * Returns the intent of the activity the click started, or null if none was started;
     * Robolectric records the start without launching the activity.
     */
    private Intent clickAndGetStarted(Activity on, int id) {
        on.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The answer module's login screen takes its start-login broadcast from this app only: the receiver is not exported. */
    @Test
    public void startLoginReceiverTakesOnlyThisAppsBroadcast() {
        Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup();
        // Keeps the flags of the last registered receiver whose filter holds the start-login
        // action.
        int flags = -1;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction("com.melsarel.answer.questions.ACTION_START_LOGIN")) {
                flags = w.flags;
            }
        }
        // Masking keeps only the not-exported bit, so other flag bits do not affect the
        // comparison.
        assertEquals(Context.RECEIVER_NOT_EXPORTED, flags & Context.RECEIVER_NOT_EXPORTED);
    }

    @Test
    public void answerHomeOpensTheCameraAndTheHistory() {
        Activity home = Robolectric.buildActivity(AnswerQuestionMainActivity.class,
                new Intent(app, AnswerQuestionMainActivity.class)).setup().get();

        Intent camera = clickAndGetStarted(home, R.id.img_to_camera);
        assertEquals(TakeCameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(0, CommonUtils.getStartCameraActivityFrom(app));
        // Building the started screen from its intent checks that it sets up without throwing; the
        // history below is checked the same way.
        Robolectric.buildActivity(TakeCameraActivity.class, camera).setup();

        Intent history = clickAndGetStarted(home, R.id.btn_answer_history);
        assertEquals(AnswerHistoryActivity.class.getName(), history.getComponent().getClassName());
        Robolectric.buildActivity(AnswerHistoryActivity.class, history).setup();
    }

    @Test
    public void teachersReplyRefreshesTheOpenHistory() throws Exception {
        AnswerHistoryActivity history = Robolectric.buildActivity(AnswerHistoryActivity.class,
                new Intent(app, AnswerHistoryActivity.class)).setup().get();
        // Switches to the teacher tab; teacherAnswerHistoryFragment has a view only after this.
        history.findViewById(R.id.rb_teacher_answer).performClick();
        LibTestHost.runUntil(() -> history.teacherAnswerHistoryFragment.getView() != null, 5000);
        final ListView list = history.teacherAnswerHistoryFragment.getView().findViewById(R.id.list_history);
        // Seeds post 900 for this student, so a reload of the history can return it.
        server.put("answerPosts", "{\"post_id\":900,\"user_id\":" + userId
                + ",\"grade\":\"初一\",\"subject\":\"数学\",\"add_time\":1700000000000}");
        TeacherReplyEntity reply = new TeacherReplyEntity();
        reply.setPost_id(900);
        reply.setComment("先画辅助线");
        // The reply names post 900 and is sent with the action and extra key that the reply
        // receiver reads.
        app.sendBroadcast(new Intent("com.green.one.action.receiver_teacher_reply")
                .putExtra("receiver_teacher_reply_entity", reply));
        // Post 900 can appear only after the receiver has made the open history load again.
        LibTestHost.runUntil(() -> lists(list, 900), 10000);

        assertTrue(lists(list, 900));
    }

    /** A question opened by a post id that can't be loaded goes back to the history, not to the question seen before. */
    @Test
    public void detailThatFailsToLoadLeavesTheQuestionSeenBefore() throws Exception {
        // The question seen before is left in AnswerHistoryUtil's shared state as post 900, while
        // the detail is opened for post 999, for which nothing was seeded.
        SearchHistoryResultEntity seen = new SearchHistoryResultEntity();
        seen.setPost_id(900);
        AnswerHistoryUtil.setmSearchHistoryResultEntity(seen);
        AnswerHistoryDetailActivity detail = Robolectric.buildActivity(AnswerHistoryDetailActivity.class,
                new Intent(app, AnswerHistoryDetailActivity.class).putExtra(AnswerHistoryDetailActivity.POST_ID, 999L)).setup().get();
        // Waits until the failed load has finished the screen.
        LibTestHost.runUntil(detail::isFinishing, 5000);

        assertTrue(detail.isFinishing());
        // The screen that was started is the history, not a detail showing the earlier question.
        assertEquals(AnswerHistoryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A question's network answers, shown in the view that the fragment makes anew when attached again. */
    @Test
    public void networkAnswersShowInTheFragmentsNewView() throws Exception {
        // Seeds image search 5 as figured out, so the fragment's search has a result to show.
        server.put("imageSearches", "{\"image_search_id\":5,\"is_figured_out\":1,\"subject\":\"数学\"}");
        FragmentActivity detail = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NetWorkAnswerFragment answers = new NetWorkAnswerFragment();
        answers.setImageSearchId("5");
        // commitNow runs the transaction at once, so the fragment's view exists when it returns.
        detail.getSupportFragmentManager().beginTransaction().add(android.R.id.content, answers).commitNow();
        LibTestHost.runUntil(() -> ((ListView) answers.getView().findViewById(R.id.list_history)).getAdapter() != null, 10000);
        // Detaching destroys the fragment's view and attaching builds a new one, so the list read
        // below is a different ListView from the first.
        detail.getSupportFragmentManager().beginTransaction().detach(answers).commitNow();
        detail.getSupportFragmentManager().beginTransaction().attach(answers).commitNow();
        ListView list = answers.getView().findViewById(R.id.list_history);
        LibTestHost.runUntil(() -> list.getAdapter() != null, 10000);

        assertTrue(list.getAdapter() != null);
    }

    /** The user leaves a question's network answers before the search returns, and it finds none: the app goes on without a crash. */
    @Test
    public void networkAnswersThatComeEmptyAfterTheUserLeftAreDropped() throws Exception {
        FragmentActivity detail = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NetWorkAnswerFragment answers = new NetWorkAnswerFragment();
        // No row was seeded for image search 6, so the search comes back empty.
        answers.setImageSearchId("6");
        detail.getSupportFragmentManager().beginTransaction().add(android.R.id.content, answers).commitNow();
        // The fragment is removed before the search returns, so the result arrives for a fragment
        // that has no view.
        detail.getSupportFragmentManager().beginTransaction().remove(answers).commitNow();
        // The latest dialog closing shows that the late result was handled.
        LibTestHost.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The user leaves the photo-search history before its first page comes: the page is kept, without a crash. */
    @Test
    public void aHistoryPageThatComesAfterTheUserLeftIsKept() throws Exception {
        server.put("imageSearches", "{\"image_search_id\":7,\"user_id\":" + userId
                + ",\"image_url\":\"http://127.0.0.1:18080/im/file/q7.jpg\",\"add_time\":1700000000000}");
        // Empties the shared history list, so get(0) below can only be the page loaded in this
        // test.
        AnswerHistoryUtil.getInstance().setAnswerSearchImageHistoryEntities(new ArrayList<AnswerSearchImageHistoryEntity>());
        FragmentActivity history = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NetworkAnswerHistoryFragment searches = new NetworkAnswerHistoryFragment();
        history.getSupportFragmentManager().beginTransaction().add(android.R.id.content, searches).commitNow();
        history.getSupportFragmentManager().beginTransaction().remove(searches).commitNow();
        LibTestHost.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);

        // The late page is still stored in the shared list even though its fragment is gone.
        assertEquals(7, AnswerHistoryUtil.getInstance().getAnswerSearchImageHistoryEntities().get(0).getImage_search_id());
    }

    /** The photo of a question, uploaded as the crop screen uploads it: its image search id, or 0 when refused. */
    private long uploadPhoto() throws Exception {
        File photo = new File(app.getFilesDir(), "question.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a 40 by 30 JPEG to serve as the question photo.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A bare activity plays the crop screen: on success the upload finishes it with a result,
        // and on refusal it shows a toast.
        Activity crop = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears earlier toasts, so a toast from a previous upload is not taken for this one.
        ShadowToast.reset();
        new TakeCameraControl().uploadAnswerImage(crop, Uri.fromFile(photo));
        LibTestHost.runUntil(() -> crop.isFinishing() || ShadowToast.getLatestToast() != null, 10000);
        // On success, returns the image_search_id extra of the result intent, defaulting to 0; a
        // refusal also gives 0.
        return crop.isFinishing() ? shadowOf(crop).getResultIntent().getLongExtra("image_search_id", 0) : 0;
    }

    @Test
    public void eachAskTakesThePointThatTheAppCountsOff() throws Exception {
        // Seeds student7 with one point in each of the two counters.
        server.put("users", "{\"userId\":7,\"userName\":\"student7\",\"password\":\"abc123\",\"roleId\":2,\"set_answer_remain\":1,\"primary_answer_remain\":1}");
        OlderLogin.intoAnswerModule(app, "student7");
        // Each ask uploads a new photo and hands its image search id to the teacher selection
        // screen, then clicks help.
        for (int ask = 0; ask < 2; ask++) { // the set's point, then the primary pack's
            SelectTeacherForHelpActivity select = Robolectric.buildActivity(SelectTeacherForHelpActivity.class, new Intent(app,
                    SelectTeacherForHelpActivity.class).putExtra(SelectTeacherForHelpActivity.IMAGE_SEARCH_ID, uploadPhoto())).setup().get();
            select.findViewById(R.id.btn_help).performClick();
            LibTestHost.runUntil(select::isFinishing, 10000);
            // The app's local copy of the remaining points, stored as JSON.
            JsonObject counted = JsonParser.parseString(AnswerSharePrefrenceUtils.getAvablePoint(app)).getAsJsonObject();
            // Reads the fifth entry of the server's users table and compares both of its counters
            // with the app's copy.
            JsonObject held = JsonParser.parseString(server.table("users")).getAsJsonArray().get(4).getAsJsonObject();
            for (String f : new String[] {"set_answer_remain", "primary_answer_remain"}) {
                assertEquals(f, counted.get(f).getAsInt(), held.get(f).getAsInt());
            }
        }
        // With both counters at 0, the upload is refused, so 0 comes back and the latest toast is
        // the no-service string.
        assertEquals(0, uploadPhoto()); // none left
        assertEquals(app.getString(R.string.str_has_no_service), ShadowToast.getTextOfLatestToast());
    }

    /** The history list shows the question with this post id. */
    private static boolean lists(ListView list, long postId) {
        // A null adapter ends the loop at once and gives false; the count is read again on each
        // pass.
        for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Items that are not SearchHistoryResultEntity are skipped.
            if (item instanceof SearchHistoryResultEntity && ((SearchHistoryResultEntity) item).getPost_id() == postId) {
                return true;
            }
        }
        return false;
    }
}
