package com.obvifen.zvk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.obvifen.lib.LibTestHost;
import com.obvifen.wisdom.classroom.view.BaseWebView;
import com.obvifen.zvk.R;
import com.obvifen.zvk.entity.VideoInfoEntity;
import com.obvifen.zvk.web.ZVKWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * Uploading a local video as a lesson, as the home screen's upload button opens it: the videos of
 * the media store are listed, and the tapped one goes to the lesson-save page, which is loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestHost.class)
public class VideoScanActivityTest {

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
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = new File(app.getFilesDir(), "class-video.mp4");
        assertTrue(video.createNewFile());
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
    }
}
