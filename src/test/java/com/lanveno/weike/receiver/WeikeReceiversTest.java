/*
 * Robolectric tests that send the app's broadcasts, then idle the main looper so that the
 * registered receivers handle them before anything is checked. saveLesson stores a Weike row for a
 * topic id, backed by a real video file and a real thumbnail file, and lessonsOf reads rows back
 * by the _weiketopicid column. Before each reupload broadcast, the connectivity shadow is set to
 * no active network or to mobile data. The checks cover rows and files on disk, the broadcast sent
 * back, and the dialog shown. The last test sets up a device with Wi-Fi and no mobile network, and
 * checks only that the connectivity change is handled without an exception.
 */
package com.lanveno.weike.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lanveno.weike.model.Weike;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.obvifen.lib.LibTestHost;
import com.obvifen.micro.record.util.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.List;

/**
 * The lesson recorder's receivers, reached by the broadcasts the app sends: a lesson unbound from
 * its topic (WkRelateHandler) is deleted with its files; a re-upload asked for by the web page
 * (WebViewActivity) without a network is reported back as failed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestHost.class)
public class WeikeReceiversTest {

    /**
     * Set when the test instance is built; JUnit 4 builds one instance for each test method.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The file names carry the topic id, so each topic has its own files; the && skips the
     * thumbnail when the video could not be made, and the assert then fails.
     */
    private Weike saveLesson(int topicId) throws Exception {
        File video = new File(app.getFilesDir(), "lesson" + topicId + ".mp4");
        File thumb = new File(app.getFilesDir(), "lesson" + topicId + ".jpg");
        assertTrue(video.createNewFile() && thumb.createNewFile());
        Weike w = new Weike();
        // The topic id is what the delete and reupload broadcasts use to name the lesson.
        w.setTopicIds(topicId);
        w.setWeikename("lesson " + topicId);
        w.setWeikevideopath(video.getPath());
        w.setWeikethumbnailpath(thumb.getPath());
        DBHelper.getInstance().getLiteOrm().save(w);
        return w;
    }

    private List<Weike> lessonsOf(int topicId) {
        // An empty list means that no row holds that topic id.
        return DBHelper.getInstance().getLiteOrm().query(new QueryBuilder(Weike.class).whereEquals("_weiketopicid", topicId));
    }

    @Test
    public void unboundLessonIsDeletedWithItsFiles() throws Exception {
        // Lessons for topics 8 and 7 are saved; only topic 7 is named in the broadcast, so topic 8
        // and its file must survive.
        Weike kept = saveLesson(8);
        Weike gone = saveLesson(7);
        Intent intent = new Intent("com.lanveno.weike.DEL_WKID_BROADCAST");
        intent.putExtra("topicId", 7);
        intent.putExtra("wkId", 3);
        // With a receiver permission given, Android delivers the broadcast only to receivers whose
        // app holds that permission.
        app.sendBroadcast(intent, "com.melsarel.green.permission.WK_UNRELATE_SUCCESS");
        // Broadcasts are delivered on the main looper, and idle runs them before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(lessonsOf(7).isEmpty());
        assertFalse(new File(gone.getWeikevideopath()).exists());
        assertFalse(new File(gone.getWeikethumbnailpath()).exists());
        assertEquals(1, lessonsOf(8).size());
        assertTrue(new File(kept.getWeikevideopath()).exists());
    }

    @Test
    public void reuploadWithoutNetworkIsReportedFailed() throws Exception {
        saveLesson(9);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent intent = new Intent("com.melsarel.green.one.ACTION_REUPLOAD");
        intent.putExtra("bc_topic_id", 9);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        Intent failed = null;
        // Keeps the last broadcast sent with the failure action; if none was sent, failed stays
        // null and the first assert below throws.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.melsarel.green.one.ACTION_RECORDED_NO_UPDATELOAD".equals(sent.getAction())) {
                failed = sent;
            }
        }
        assertEquals("updateloadFail", failed.getStringExtra("type"));
        assertEquals(9, failed.getIntExtra("topicId", 0));
        // The lesson is still not marked for upload.
        assertEquals(0, lessonsOf(9).get(0).getWeikeisupload());
    }

    @Test
    public void reuploadOnMobileDataAsksFirst() throws Exception {
        saveLesson(10);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected over mobile data, not Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = new Intent("com.melsarel.green.one.ACTION_REUPLOAD");
        intent.putExtra("bc_topic_id", 10);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        // the user is asked before mobile data is used: nothing is marked for upload yet
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, lessonsOf(10).get(0).getWeikeisupload());
    }

    /** A Wi-Fi-only tablet (no mobile network) joining Wi-Fi: the network receiver takes the change. */
    @Test
    public void wifiOnlyTabletTakesANetworkChange() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null entry for the mobile type, so any receiver that asks for mobile network info gets
        // null back.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The system's connectivity-change action, sent with no extras.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle(); // runs the receivers: none may throw
    }
}
