/*
 * Uploading a chosen video as a lesson, tested against the fake server that ServerTest supplies as
 * server. Both tests log in as teacher1 and write a 2048-byte file into the app's files directory.
 * The first test registers the file in the device media store, picks it from the scan grid, and
 * follows the started page intent into ZVKWebViewActivity. It then calls uploadWeike with the form
 * JSON and checks the server's files and personalResources tables and the page that opens next.
 * The second test builds the page directly and stops the server before saving, expecting a toast.
 */
package com.obvifen.zvk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsarel.green.one.LoginFirst;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.DeviceMediaStore;
import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;
import com.obvifen.wisdom.classroom.view.BaseWebView;
import com.obvifen.zvk.R;
import com.obvifen.zvk.entity.VideoInfoEntity;
import com.obvifen.zvk.web.ZVKWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Uploading a local video as a lesson, as the home screen's upload button opens it: the videos of
 * the media store are listed, and the tapped one goes to the lesson-save page, which is loaded;
 * saving there uploads the video and adds the lesson, and the lesson's resource page opens.
 */
@Config(application = LibTestHost.class)
public class VideoScanActivityTest extends ServerTest {

    @Test
    public void tappedVideoOpensTheLessonSavePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginFirst.login(new AppHost(System.out), "teacher1");
        File video = new File(app.getFilesDir(), "class-video.mp4");
        // 2048 zero bytes, the same size given to the media store row and expected back from the
        // server's file record.
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        // Columns and values pair by position: the path, id 7 and size 2048.
        DeviceMediaStore.holds(new String[] {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.SIZE},
                new Object[] {video.getPath(), 7, 2048});

        ActivityController<VideoScanActivity> scan = Robolectric.buildActivity(VideoScanActivity.class,
                new Intent(app, VideoScanActivity.class)).setup();
        final GridView grid = scan.get().findViewById(R.id.main_gridVideo);
        // The grid's adapter is set only after the scan, so the test waits up to 5 seconds for it.
        LibTestHost.runUntil(() -> grid.getAdapter() != null, 5000);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

        // The lesson-save page is started for a result, so it is read from the activity's shadow,
        // not the application's.
        ShadowActivity.IntentForResult next = shadowOf(scan.get()).getNextStartedActivityForResult();
        assertEquals(ZVKWebViewActivity.class.getName(), next.intent.getComponent().getClassName());
        VideoInfoEntity chosen = (VideoInfoEntity) next.intent.getSerializableExtra(VideoScanActivity.video_data);
        assertEquals(video.getPath(), chosen.getVideoPath());
        String url = next.intent.getStringExtra(ZVKWebViewActivity.PARAM_WEB_URL);
        // The save page's URL carries the file name of the picked video.
        assertTrue(url, url.contains("class-video.mp4"));

        ZVKWebViewActivity page = Robolectric.buildActivity(ZVKWebViewActivity.class, next.intent).setup().get();
        BaseWebView web = page.findViewById(R.id.web);
        assertEquals(url, web.getWebView().getUrl());

        // the page's save (its bridge's message 15) with what the user filled in
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens started so far
        }
        // The form JSON names the lesson and gives a personal catalog id and one knowledge point,
        // with the school catalog left empty.
        page.uploadWeike("{\"weikeName\":\"分数的意义\",\"personCatalogId\":\"3\",\"schoolCatalogId\":\"\",\"knowledgePoints\":[\"12\"]}");
        // Peek waits without consuming the intent; the get below then reads it.
        LibTestHost.runUntil(() -> shadowOf(page).peekNextStartedActivity() != null, 10000);
        assertEquals("com.melsarel.green.one.homepage.web.WebViewActivity",
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The first row of the server's files table is the uploaded video.
        JsonObject file = JsonParser.parseString(server.table("files")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("class-video.mp4", file.get("fileName").getAsString());
        assertEquals(2048, file.get("size").getAsInt());
        JsonObject lesson = JsonParser.parseString(server.table("personalResources")).getAsJsonArray().get(0).getAsJsonObject();
        // The lesson points at the uploaded file through weikeFileId, so the upload must finish
        // before the lesson is added.
        assertEquals(file.get("fileId").getAsString(), lesson.get("weikeFileId").getAsString());
        assertEquals("分数的意义", lesson.get("fileName").getAsString());
    }

    @Test
    public void savingWhileTheServerIsDownEndsWithItsMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginFirst.login(new AppHost(System.out), "teacher1");
        File video = new File(app.getFilesDir(), "class-video.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        VideoInfoEntity chosen = new VideoInfoEntity();
        chosen.setVideoPath(video.getPath());
        // The intent carries the same two extras the scan screen sets, so the page can be built
        // without the grid.
        ZVKWebViewActivity page = Robolectric.buildActivity(ZVKWebViewActivity.class, new Intent(app, ZVKWebViewActivity.class)
                .putExtra(VideoScanActivity.video_data, chosen)
                .putExtra(ZVKWebViewActivity.PARAM_WEB_URL, "http://127.0.0.1:18080/m/weike/save")).setup().get();

        // Stopped after setup, so the page loads first and only the save meets a down server.
        // Resetting toasts means any toast seen below comes from the save.
        server.stop();
        ShadowToast.reset();
        page.uploadWeike("{\"weikeName\":\"分数的意义\",\"personCatalogId\":\"3\",\"schoolCatalogId\":\"\",\"knowledgePoints\":[\"12\"]}");
        // Any toast counts; the test checks only that the failed save ends with a message.
        LibTestHost.runUntil(() -> ShadowToast.getLatestToast() != null, 10000);
        assertNotNull("the save still waits", ShadowToast.getLatestToast());
    }
}
