/*
 * Drives the classroom service end to end against a fake class server, in this order: start the
 * service, announce the class until the student is online, then push JSON commands and check which
 * activity the app starts. setUp starts the server and writes the student's id, type and class id
 * into shared preferences. Each in-class test enters the class through enterClass, sends commands
 * through teacherSends, and builds the started activity with Robolectric to tap its views. The
 * server records the commands and uploads it receives, and the tests check those records. tearDown
 * destroys the service and the messenger, and always stops the server.
 */
package com.obvifen.wisdom.classroom.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.melsarel.green.one.activity.OlderScreens;
import com.obvifen.im.util.IMUtil;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.classroom.student.core.model.PhotoEntity;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.student.discussion.DiscussActivity;
import com.obvifen.wisdom.classroom.student.discussion.DiscussPhoneActivity;
import com.obvifen.wisdom.classroom.student.lock.LockActivity;
import com.obvifen.wisdom.classroom.student.question.QsActivity;
import com.obvifen.wisdom.classroom.view.BaseWebView;
import com.obvifen.wisdom.classroom.view.GraffitiPaintView;
import com.obvifen.wisdom.classroom.view.PhotoAddRecyclerView;
import com.obvifen.wisdom.classroom.view.graffiti.GraffitiView;

import cn.renrador.model.DevicePoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.time.Duration;
import java.net.URL;

import stubs.server.ClassroomServer;

/**
 * The classroom service as the home screens start it: it hears the teacher's class announcement,
 * enters the class messenger with the class token, and the teacher's commands open the in-class
 * screens: the lock screen, a phone's discussion, a tablet's quiz.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestHost.class)
public class WisdomCoreServiceTest {

    /**
     * The shadow of this application records the services and activities the code starts;
     * teacherSends and enterClass read their intents from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new server is created in setUp for each test and stopped in tearDown.
     */
    private ClassroomServer classroom;
    /**
     * Stays null until enterClass builds it, so tearDown skips destroy for the photo-list test,
     * which never enters the class.
     */
    private ServiceController<WisdomCoreService> service;

    @Before
    public void setUp() {
        // Class "7" here must match the class id stored below. The quiz test's page URL uses
        // 19080, so that port serves HTTP.
        classroom = ClassroomServer.start("7", "class-token-7", "teacher1", 19080, 19443);
        // "stu1" is the user the server checks with isOnline and sends commands to.
        LibSharedPreferenceUtil.setUserId(app, "stu1");
        LibSharedPreferenceUtil.setUserType(app, "STUDENT");
        LibSharedPreferenceUtil.setClassId(app, "7");
        // Granted on the shadow application before any screen checks for it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // The finally block stops the server even if destroying the service or stopping the
        // messenger throws, so the next setUp starts from a stopped server.
        try {
            if (service != null) {
                service.destroy();
            }
            IMUtil.stopGmfMsgSvr();
        } finally {
            classroom.stop();
        }
    }

    /** The service starts as the home screens start it and the student enters the teacher's class. */
    private void enterClass() throws Exception {
        // Cleared so that the next started service is the one start records, not one left over
        // from earlier.
        shadowOf(app).clearStartedServices();
        WisdomCoreService.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WisdomCoreService.class.getName(), started.getComponent().getClassName());
        // The recorded intent goes through create and then startCommand with flags 0 and start id
        // 1, as the system would deliver it.
        service = Robolectric.buildService(WisdomCoreService.class, started).create().startCommand(0, 1);

        // Up to 20 rounds, each sending one announcement on the UDP port and waiting up to 500 ms.
        // The loop stops as soon as the student is online, so the total wait is at most about 10
        // seconds.
        for (int i = 0; i < 20 && !classroom.isOnline("stu1"); i++) {
            classroom.announce(ClassroomServer.UDP_PORT);
            LibTestHost.runUntil(() -> classroom.isOnline("stu1"), 500);
        }
        assertTrue("student in the class messenger", classroom.isOnline("stu1"));
    }

    /** The teacher's command reaches the student; returns the screen that the app opens for it. */
    /** Opens the discussion the teacher starts on the screen that the device's size picks, and lets it begin. */
    private <T extends Activity> T beginDiscussion(Class<T> screen) throws Exception {
        enterClass();
        // The same Init command serves both device sizes. Default qualifiers expect
        // DiscussPhoneActivity and the "large" tests expect DiscussActivity, which the caller
        // passes in as screen.
        Intent opened = teacherSends("{\"cmd\":\"Discuss\",\"type\":\"Init\",\"id\":\"d1\","
                + "\"topicInfo\":{\"topicId\":\"t1\",\"topicTitle\":\"分数\",\"text\":\"怎样比较两个分数？\"}}");
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        // setup runs create, start and resume, so the views exist before Begin arrives.
        T discuss = Robolectric.buildActivity(screen, opened).setup().get();
        classroom.command("stu1", "{\"cmd\":\"Discuss\",\"type\":\"Begin\",\"id\":\"d1\"}");
        // the service passes the teacher's Begin on a second after it arrives
        LibTestHost.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return discuss.findViewById(R.id.cover_view_2).getVisibility() == View.GONE;
        }, 10000);
        // Checked again after the wait, so a discussion that never began fails here with this
        // message.
        assertEquals("discussion begun", View.GONE, discuss.findViewById(R.id.cover_view_2).getVisibility());
        return discuss;
    }

    /**
     * Clears the started-activity queue so that the intent returned belongs to this command. It
     * requires the server to return 1 for the send to stu1, then polls for up to 10 seconds.
     */
    private Intent teacherSends(String command) throws Exception {
        shadowOf(app).clearNextStartedActivities();
        assertEquals(1, classroom.command("stu1", command));
        final Intent[] opened = new Intent[1];
        // A one-element array lets the lambda hand out the intent it polled, because the lambda
        // cannot assign a local variable.
        LibTestHost.runUntil(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
        assertNotNull("no in-class screen", opened[0]);
        return opened[0];
    }

    @Test
    public void classBeginOpensTheLockScreen() throws Exception {
        enterClass();
        Intent opened = teacherSends("{\"cmd\":\"Class\",\"type\":\"Begin\",\"id\":\"c1\"}");
        assertEquals(LockActivity.class.getName(), opened.getComponent().getClassName());
        // Building the lock screen from the service's intent must not throw; the test has no other
        // assertion.
        Robolectric.buildActivity(LockActivity.class, opened).setup();
    }

    @Test
    public void phoneDiscussionSubmitsAndShowsItsResult() throws Exception {
        DiscussPhoneActivity discuss = beginDiscussion(DiscussPhoneActivity.class);
        ((EditText) discuss.findViewById(R.id.discussion_phone_team_name_edit)).setText("第一组");
        ((EditText) discuss.findViewById(R.id.discuss_result_edit_tv)).setText("先通分再比较");
        // After the submit, the test waits for the result view to appear, then idles the looper so
        // that layout settles before heights are read.
        discuss.findViewById(R.id.discuss_submit_tv).performClick();
        LibTestHost.runUntil(() -> discuss.findViewById(R.id.discuss_result_answer).getVisibility() == View.VISIBLE, 10000);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, discuss.findViewById(R.id.discuss_answer_area).getVisibility());
        // A positive height shows the result content was laid out, not just made visible.
        assertTrue(discuss.findViewById(R.id.content_pfl).getHeight() > 0);
        // Reads the first stored upload as UTF-8; the submit must have sent a Collect payload
        // carrying the typed answer.
        String sent = new String(classroom.resources.values().iterator().next(), "UTF-8");
        assertTrue(sent, sent.contains("Collect") && sent.contains("先通分再比较"));
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletDiscussionSubmitGoesAfterItsSuccess() throws Exception {
        DiscussActivity discuss = beginDiscussion(DiscussActivity.class);
        View answer = discuss.findViewById(R.id.discuss_fragment);
        ((EditText) answer.findViewById(R.id.discussion_team_name_edit)).setText("第一组");
        ((EditText) answer.findViewById(R.id.discuss_result_edit_tv)).setText("先通分再比较");
        View submit = answer.findViewById(R.id.discussion_btn_submit);
        // Checked as shown before the click, so the final assertFalse proves the click's success
        // hid it.
        assertTrue(submit.isShown());
        submit.performClick();
        // Waits for the success toast, which appears only after the submit round trip.
        LibTestHost.runUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertFalse("提交 after 提交成功", submit.isShown());
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletQuizRaceButtonGoesAfterTheFirstRace() throws Exception {
        enterClass();
        Intent opened = teacherSends("{\"cmd\":\"Question\",\"type\":\"Init\",\"id\":\"q1\",\"questionInfo\":"
                + "[{\"id\":\"t1\",\"subId\":\"s1\",\"subSort\":\"1\",\"type\":\"5\"}]}");
        QsActivity quiz = Robolectric.buildActivity(QsActivity.class, opened).setup().get();
        // The wait idles the looper 500 ms per round for up to 20 seconds. It also needs a
        // positive height, because a button can report shown before it is laid out.
        classroom.command("stu1", "{\"cmd\":\"Question\",\"type\":\"RaceReady\",\"id\":\"q1\"}");
        // 抢答 shows when the six-second countdown that RaceReady starts has run out
        View race = quiz.findViewById(R.id.img_answer);
        LibTestHost.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return race.isShown() && race.getHeight() > 0;
        }, 20000);
        assertTrue("抢答 shown", race.isShown() && race.getHeight() > 0);

        race.performClick();
        // The server's record holds the quotes of "Race" escaped as &#34;, so the match looks for
        // that escaped form.
        LibTestHost.runUntil(() -> classroom.received.toString().contains("&#34;Race&#34;"), 10000);
        assertTrue(classroom.received.toString(), classroom.received.toString().contains("&#34;Race&#34;"));
        // Only one race is allowed, so the button must be hidden after the first click.
        assertFalse("抢答 after the first 抢答", race.isShown());
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletQuizOpensWithItsAnswerCardAndPage() throws Exception {
        enterClass();
        // Two topics: type 1 with options A to D, and type 2.
        Intent opened = teacherSends("{\"cmd\":\"Question\",\"type\":\"Init\",\"id\":\"q1\",\"questionInfo\":"
                + "[{\"id\":\"t1\",\"subId\":\"s1\",\"subSort\":\"1\",\"type\":\"1\",\"options\":\"A,B,C,D\"},"
                + "{\"id\":\"t2\",\"subId\":\"s2\",\"subSort\":\"2\",\"type\":\"2\"}]}");
        assertEquals(QsActivity.class.getName(), opened.getComponent().getClassName());
        QsActivity quiz = Robolectric.buildActivity(QsActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView card = (RecyclerView) quiz.findViewById(R.id.answer_view).findViewById(R.id.list);
        // Two topics give 3 card items; position 2 holds the 提交 button tapped below.
        assertEquals(3, card.getAdapter().getItemCount());
        assertNotNull(card.findViewById(R.id.graffiti_paint_view));
        BaseWebView page = (BaseWebView) quiz.findViewById(R.id.bwv_question);
        // BaseWebView keeps its WebView as child 0; the shadow records the last URL loaded into
        // it.
        String url = shadowOf((WebView) page.getWebView().getChildAt(0)).getLastLoadedUrl();
        // The token is the stored user id, clsQuizId is the Init id q1, and the port is the one
        // setUp passed to the server.
        assertEquals("http://127.0.0.1:19080/pad/quiz/question?token=stu1&clsQuizId=q1", url);
        // A real request to the server checks that the page URL is served as HTML.
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(HttpURLConnection.HTTP_OK, http.getResponseCode());
        assertTrue(http.getContentType().startsWith("text/html"));

        // a true/false answer tapped on the card reaches the teacher as Y
        card.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        OlderScreens.tap(card, "对");
        card.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        OlderScreens.tap(card, "提交");
        // The first 提交 opens a confirmation dialog, and its own 提交 sends the answers.
        OlderScreens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交");
        LibTestHost.runUntil(() -> !classroom.resources.isEmpty(), 10000);
        String sent = new String(classroom.resources.values().iterator().next(), "UTF-8");
        assertTrue(sent, sent.contains("Collect") && sent.contains("\"answer\":\"Y\""));
        // the answer time counts from the question
        java.util.regex.Matcher time = java.util.regex.Pattern.compile("\"answerTime\":(-?\\d+)").matcher(sent);
        assertTrue(sent, time.find());
        int seconds = Integer.parseInt(time.group(1));
        assertTrue(sent, seconds >= 0 && seconds < 600);
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletDiscussionPenBoardOpenedAgainCoversTheAnswer() throws Exception {
        DiscussActivity discuss = beginDiscussion(DiscussActivity.class);
        // Bluetooth is enabled on the shadow adapter before the pen button is tapped.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        View pane = discuss.findViewById(R.id.discuss_fragment);
        // the pen opens the board, its 取消 closes it, and the pen opens it again
        pane.findViewById(R.id.discuss_iv_pen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pane.findViewById(R.id.cancel_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pane.findViewById(R.id.discuss_iv_pen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pane.findViewById(R.id.whiteBoardView_m).isShown());
        assertFalse("answer under the board", pane.findViewById(R.id.discuss_result_edit_tv).isShown());
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletQuizPenBoardOpensAndTakesThePen() throws Exception {
        // A single type 5 topic, the question the next comment calls explain.
        QsActivity quiz = openQuiz("[{\"id\":\"t1\",\"subId\":\"s1\",\"subSort\":\"1\",\"type\":\"5\"}]");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        // the explain question's pen opens the board in the answer pane; the pen's points draw on it
        View answer = quiz.findViewById(R.id.answer_view);
        answer.findViewById(R.id.iv_pen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View board = answer.findViewById(R.id.whiteBoardView_m);
        assertTrue(board.isShown() && board.getHeight() > 0);
        // Two pen points, the second far from the first; afterwards the save button must be shown
        // on the board.
        quiz.onPenPositionChanged(1, 100, 100, 500, DevicePoint.STATE_ROUTE);
        quiz.onPenPositionChanged(1, 5000, 5000, 500, DevicePoint.STATE_ROUTE);
        assertTrue(answer.findViewById(R.id.save_tv).isShown());
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletQuizTakesAPenPointBeforeItsBoardOpens() throws Exception {
        QsActivity quiz = openQuiz("[{\"id\":\"t1\",\"subId\":\"s1\",\"subSort\":\"1\",\"type\":\"5\"}]");

        // the pen writes before the student opens the board: the quiz stays open and the board opens after
        quiz.onPenPositionChanged(1, 100, 100, 500, DevicePoint.STATE_ROUTE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        View answer = quiz.findViewById(R.id.answer_view);
        answer.findViewById(R.id.iv_pen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer.findViewById(R.id.whiteBoardView_m).isShown());
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletQuizBoardTakesAStrokeAfterADragTheListTookOver() throws Exception {
        QsActivity quiz = openQuiz("[{\"id\":\"t1\",\"subId\":\"s1\",\"subSort\":\"1\",\"type\":\"1\",\"options\":\"A,B,C,D\"}]");
        RecyclerView card = (RecyclerView) quiz.findViewById(R.id.answer_view).findViewById(R.id.list);
        // The board's undo stack holds one entry per finished stroke, which the final count relies
        // on.
        GraffitiView board = ((GraffitiPaintView) card.findViewById(R.id.graffiti_paint_view)).getGraffitiView();

        // a stroke, then a long press on it that starts a drag, which the list cancels (it scrolls)
        long t = SystemClock.uptimeMillis();
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; equal times
        // keep the first stroke instant.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 60, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
        t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 60, 0));
        // Advancing the looper a full second lets the long-press timer fire and start the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The cancel shares the press's down time but carries a later event time, as a list taking
        // over the gesture would send.
        board.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 60, 60, 0));

        // the next stroke, away from the first, is drawn
        t = SystemClock.uptimeMillis();
        // The down must be consumed, proving the cancelled drag left the board able to take
        // touches.
        assertTrue(board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0)));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 340, 340, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 340, 340, 0));
        // Two entries: the first stroke and this one. The cancelled long press adds none.
        assertEquals(2, board.mPaintStack.undoStack.size());
    }

    /** The class begins and the teacher sends a quiz of these topics, which the student opens. */
    private QsActivity openQuiz(String topics) throws Exception {
        enterClass();
        Intent opened = teacherSends("{\"cmd\":\"Question\",\"type\":\"Init\",\"id\":\"q1\",\"questionInfo\":"
                + topics + "}");
        // The quiz is built and the looper idled, so callers get laid-out views.
        QsActivity quiz = Robolectric.buildActivity(QsActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return quiz;
    }

    /** A discussion's photo list beside a quiz answer's: each keeps its own module, so the answer's photos add up. */
    @Test
    public void aDiscussionsPhotoListLeavesAnAnswersPhotosAlone() {
        // This list gets the "discussion" module and is then discarded; only its effect on the
        // second list matters.
        new PhotoAddRecyclerView(app).setPicUseModule("discussion");
        PhotoAddRecyclerView answer = new PhotoAddRecyclerView(app);
        answer.addPhotoEntity(new PhotoEntity("1", "a.jpg", 0, null));
        answer.addPhotoEntity(new PhotoEntity("2", "b.jpg", 0, null));
        // Two photos give a size of 3, so the answer's list keeps one item beyond its photos; the
        // discussion's module did not change that.
        assertEquals(3, answer.getAllData().size());
    }
}
