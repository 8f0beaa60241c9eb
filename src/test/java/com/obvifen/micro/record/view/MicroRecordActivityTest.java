package com.obvifen.micro.record.view;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.obvifen.lib.LibTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The micro-lesson recorder opened as the lesson list opens it (WeikeFragment: by class name,
 * from_weike = 1): the board comes up ready to record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestHost.class)
public class MicroRecordActivityTest {

    @Test
    public void recorderOpensFromTheLessonList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
        Intent intent = new Intent().setClassName(app, "com.obvifen.micro.record.view.MicroRecordActivity")
                .putExtra("from_weike", 1);
        MicroRecordActivity board = Robolectric.buildActivity(MicroRecordActivity.class, intent).setup().get();
        LibTestHost.runUntil(() -> false, 1000);
        assertFalse(board.isFinishing());
    }
}
