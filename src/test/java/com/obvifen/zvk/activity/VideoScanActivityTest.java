package com.obvifen.zvk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsarel.green.one.LoginFirst;
import com.melsarel.green.one.host.AppHost;
import com.obvifen.lib.LibTestHost;
import com.obvifen.wisdom.classroom.view.BaseWebView;
import com.obvifen.zvk.R;
import com.obvifen.zvk.entity.VideoInfoEntity;
import com.obvifen.zvk.web.ZVKWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.StubServer;

/**
 * Uploading a local video as a lesson, as the home screen's upload button opens it: the videos of
 * the media store are listed, and the tapped one goes to the lesson-save page, which is loaded;
 * saving there uploads the video and adds the lesson, and the lesson's resource page opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestHost.class)
public class VideoScanActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(18080, 18443);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The device's media store, holding one short video. */
    public static class MediaStoreProvider extends ContentProvider {
        static String videoPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.SIZE});
            c.addRow(new Object[] {videoPath, 7, 2048});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void tappedVideoOpensTheLessonSavePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginFirst.login(new AppHost(System.out), "teacher1");
        File video = new File(app.getFilesDir(), "class-video.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        MediaStoreProvider.videoPath = video.getPath();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        ActivityController<VideoScanActivity> scan = Robolectric.buildActivity(VideoScanActivity.class,
                new Intent(app, VideoScanActivity.class)).setup();
        final GridView grid = scan.get().findViewById(R.id.main_gridVideo);
        LibTestHost.runUntil(() -> grid.getAdapter() != null, 5000);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

        ShadowActivity.IntentForResult next = shadowOf(scan.get()).getNextStartedActivityForResult();
        assertEquals(ZVKWebViewActivity.class.getName(), next.intent.getComponent().getClassName());
        VideoInfoEntity chosen = (VideoInfoEntity) next.intent.getSerializableExtra(VideoScanActivity.video_data);
        assertEquals(video.getPath(), chosen.getVideoPath());
        String url = next.intent.getStringExtra(ZVKWebViewActivity.PARAM_WEB_URL);
        assertTrue(url, url.contains("class-video.mp4"));

        ZVKWebViewActivity page = Robolectric.buildActivity(ZVKWebViewActivity.class, next.intent).setup().get();
        BaseWebView web = page.findViewById(R.id.web);
        assertEquals(url, web.getWebView().getUrl());

        // the page's save (its bridge's message 15) with what the user filled in
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens started so far
        }
        page.uploadWeike("{\"weikeName\":\"分数的意义\",\"personCatalogId\":\"3\",\"schoolCatalogId\":\"\",\"knowledgePoints\":[\"12\"]}");
        LibTestHost.runUntil(() -> shadowOf(page).peekNextStartedActivity() != null, 10000);
        assertEquals("com.melsarel.green.one.homepage.web.WebViewActivity",
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        JsonObject file = JsonParser.parseString(server.table("files")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("class-video.mp4", file.get("fileName").getAsString());
        assertEquals(2048, file.get("size").getAsInt());
        JsonObject lesson = JsonParser.parseString(server.table("personalResources")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(file.get("fileId").getAsString(), lesson.get("weikeFileId").getAsString());
        assertEquals("分数的意义", lesson.get("fileName").getAsString());
    }
}
