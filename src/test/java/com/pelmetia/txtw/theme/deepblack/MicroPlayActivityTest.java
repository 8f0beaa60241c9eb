package com.pelmetia.txtw.theme.deepblack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.melsarel.green.one.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The micro-lesson preview as the recorder opens it (by class name, is_weike_preview and the
 * lesson's local page): the page is loaded, and Back hands the decision (upload, delete) to the
 * recorder's hook.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MicroPlayActivityTest {

    @Test
    public void previewLoadsTheLessonAndBackAsksTheRecorder() {
        final Activity[] asked = new Activity[1];
        MicroPlayActivity.iUploadMicroPlay = new MicroPlayActivity.IUploadMicroPlay() {
            @Override
            public void upload() {
            }

            @Override
            public void delete() {
            }

            @Override
            public void dialog(Activity activity) {
                asked[0] = activity;
            }
        };
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.pelmetia.txtw.theme.deepblack.MicroPlayActivity");
        intent.putExtra("is_weike_preview", true);
        intent.putExtra("intent_video_path", "file:///sdcard/weike/1/view/index.html");
        MicroPlayActivity play = Robolectric.buildActivity(MicroPlayActivity.class, intent).setup().get();

        WebView web = (WebView) play.findViewById(R.id.common_webview);
        assertEquals("file:///sdcard/weike/1/view/index.html", shadowOf(web).getLastLoadedUrl());
        play.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertSame(play, asked[0]);
    }
}
