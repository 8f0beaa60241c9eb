package com.obvifen.micro.record.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Process;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanveno.weike.task.GwTaskItem;
import com.lanveno.weike.task.GwTaskQueue;
import com.melsarel.green.one.host.OlderLogin;
import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;
import com.obvifen.micro.record.model.Weike;
import com.obvifen.micro.record.task.GwTaskPool;
import com.obvifen.micro.record.task.listener.GwTaskListener;
import com.obvifen.micro.record.util.http.AlibabaOOSHelper;
import com.obvifen.micro.record.util.http.AsyncHttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import stubs.server.StubServer;

/**
 * The recorded-lesson upload queue as the lesson list starts it (WeikeFragment:
 * addHideUploadTaskForZip): the cover, then the lesson's zip, then the lesson itself go to the
 * server, and the list is told the lesson's new id.
 */
public class BreakPointQueueControlTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AsyncHttpUtil.setToken(OlderLogin.account("teacher1").get("mobileToken").getAsString());
    }

    @Test
    public void savedLessonIsUploadedWithItsCoverAndZip() throws Exception {
        File cover = new File(app.getFilesDir(), "lesson.jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File zip = new File(app.getFilesDir(), "lesson.zip");
        try (FileOutputStream out = new FileOutputStream(zip)) {
            out.write("PK\u0005\u0006\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0".getBytes(StandardCharsets.ISO_8859_1));
        }
        Weike lesson = new Weike();
        lesson.setWeikename("勾股定理");
        lesson.setWeikethumbnailpath(cover.getPath());
        lesson.setWeikevideopath(zip.getPath());
        lesson.setTopicId(5);
        final Weike[] refreshed = refreshes();

        BreakPointQueueControl.getInstance().addHideUploadTaskForZip(lesson);
        LibTestHost.runUntil(() -> refreshed[0] != null, 15000);

        assertTrue("lesson not uploaded", refreshed[0] != null && refreshed[0].getWkid() > 0);
        JsonArray weikes = JsonParser.parseString(server.table("weikes")).getAsJsonArray();
        JsonObject saved = null;
        for (int i = 0; i < weikes.size(); i++) {
            if (weikes.get(i).getAsJsonObject().get("id").getAsInt() == refreshed[0].getWkid()) {
                saved = weikes.get(i).getAsJsonObject();
            }
        }
        assertEquals("勾股定理", saved.get("wkName").getAsString());
        assertEquals("5", saved.get("topicId").getAsString());
        assertEquals(String.valueOf(lesson.getWeikeobjectid()), saved.get("objectId").getAsString());
    }

    @Test
    public void lessonWhoseUploadFailedOfflineIsUploadedWhenSentAgain() throws Exception {
        AlibabaOOSHelper.getInstance().initUploadConfig();
        LibTestHost.runUntil(() -> AlibabaOOSHelper.getInstance().IsInitUploadConfig, 15000);
        File zip = new File(app.getFilesDir(), "offline.zip");
        try (FileOutputStream out = new FileOutputStream(zip)) {
            out.write("PK\u0005\u0006\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0".getBytes(StandardCharsets.ISO_8859_1));
        }
        Weike lesson = new Weike();
        lesson.setWeikename("勾股定理");
        lesson.setWeikevideopath(zip.getPath());
        final Weike[] refreshed = refreshes();

        server.stop();
        BreakPointQueueControl.getInstance().addHideUploadTaskForZip(lesson);
        LibTestHost.runUntil(() -> !lesson.isUploading(), 30000);
        assertFalse("offline upload not ended", lesson.isUploading());

        server = StubServer.start(18080, 18443);
        AsyncHttpUtil.setToken(OlderLogin.account("teacher1").get("mobileToken").getAsString());
        BreakPointQueueControl.getInstance().addHideUploadTaskForZip(lesson);
        LibTestHost.runUntil(() -> refreshed[0] != null, 15000);
        assertTrue("lesson not uploaded when sent again", refreshed[0] != null && refreshed[0].getWkid() > 0);
    }

    /** A task put on the queue in place of those still waiting is run. */
    @Test
    public void taskThatCancelsTheWaitingOnesRuns() throws Exception {
        final boolean[] ran = new boolean[1];
        GwTaskQueue.newInstance().execute(new GwTaskItem(new GwTaskListener() {
            @Override
            public void get() {
                ran[0] = true;
            }
        }), true);
        LibTestHost.runUntil(() -> ran[0], 5000);
        assertTrue(ran[0]);
    }

    /** A task whose background work fails, pooled or queued, still hears back, so its caller stops waiting. */
    @Test
    public void taskWhoseWorkFailsIsStillUpdated() throws Exception {
        final boolean[] updated = new boolean[2];
        GwTaskPool.getInstance().execute(new GwTaskItem(failingListener(updated, 0)));
        GwTaskQueue.newInstance().execute(new GwTaskItem(failingListener(updated, 1)));
        LibTestHost.runUntil(() -> updated[0] && updated[1], 5000);
        assertTrue("pooled task's update never called", updated[0]);
        assertTrue("queued task's update never called", updated[1]);
    }

    /** Tasks added one by one while the queue works through them all run. */
    @Test
    public void everyTaskAddedWhileTheQueueRunsIsRun() throws Exception {
        final AtomicInteger ran = new AtomicInteger();
        GwTaskQueue queue = GwTaskQueue.newInstance();
        for (int i = 0; i < 20000; i++) {
            queue.execute(new GwTaskItem(new GwTaskListener() {
                @Override
                public void get() {
                    ran.incrementAndGet();
                }
            }));
            LockSupport.parkNanos(2000);
        }
        LibTestHost.runUntil(() -> ran.get() == 20000, 10000);
        assertEquals(20000, ran.get());
    }

    /** Starting a queue from the main thread leaves the main thread at its own priority. */
    @Test
    public void queueStartedOnTheMainThreadKeepsItsPriority() {
        int before = Process.getThreadPriority(Process.myTid());
        GwTaskQueue.newInstance();
        assertEquals(before, Process.getThreadPriority(Process.myTid()));
    }

    private static GwTaskListener failingListener(final boolean[] updated, final int index) {
        return new GwTaskListener() {
            @Override
            public void get() {
                throw new IllegalStateException("lesson file missing");
            }

            @Override
            public void update() {
                updated[index] = true;
            }
        };
    }

    /** Holds the lesson of the last list refresh that the upload broadcasts. */
    private Weike[] refreshes() {
        final Weike[] refreshed = new Weike[1];
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshed[0] = (Weike) intent.getSerializableExtra("weike");
            }
        }, new IntentFilter("com.melsarel.green.one.ACTION_REFRESH_WEIKE"));
        return refreshed;
    }
}
