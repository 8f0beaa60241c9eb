package com.lanveno.weike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.lanveno.weike.R;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.OlderLogin;
import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

/**
 * A recorded lesson is filed on the save screen (as the drawing board's "save" hands it on) under
 * grade, course, textbook, a chapter of that textbook and its knowledge point, and the recorder's
 * one-key upload brings it into the teacher's lessons on the server.
 */
public class WeikeSaveActivityTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost(System.out);

    /** Taps the cell that shows the words; the next tap comes later than the screen's double-tap guard (400 ms). */
    private void tapCell(GridView grid, String words) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (AppHost.shows(cell, words)) {
                cell.findViewById(R.id.tv_custom_content).performClick();
                host.follow(500);
                return;
            }
        }
        throw new AssertionError("no cell " + words);
    }

    /** Taps the picker row and the choice in the grid that pops up from it. */
    private void pick(Activity save, int row, String choice) throws Exception {
        save.findViewById(row).performClick();
        LibTestHost.runUntil(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing(), 5000);
        tapCell((GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gv_custom), choice);
    }

    @Test
    public void aRecordedLessonIsFiledUnderItsTextbooksChapterAndUploaded() throws Exception {
        OlderLogin.login(host, "teacher1");
        File video = new File(app.getFilesDir(), "lesson.mp4"), frame = new File(app.getFilesDir(), "lesson.jpg");
        assertTrue(video.createNewFile() && frame.createNewFile());
        Activity save = host.start(new Intent(app, WeikeSaveActivity.class)
                .putExtra("intent_video_path", video.getPath()).putExtra("intent_image_path", frame.getPath()));
        ((EditText) save.findViewById(R.id.edt_weike_name)).setText("拼音复习");
        pick(save, R.id.ll_grade, "一年级");
        pick(save, R.id.ll_course, "语文");
        pick(save, R.id.ll_version, "语文一年级上册");
        GridView chapters = save.findViewById(R.id.gv_chapter), points = save.findViewById(R.id.gv_knowleage);
        LibTestHost.runUntil(() -> chapters.getAdapter().getCount() > 0, 5000);
        assertEquals(2, chapters.getAdapter().getCount()); // 第一单元 and 第一课, none of the maths textbook
        tapCell(chapters, "第一课");
        LibTestHost.runUntil(() -> points.getAdapter().getCount() > 0, 5000);
        tapCell(points, "拼音");
        save.findViewById(R.id.iv_titlebar_right).performClick();
        assertTrue(save.isFinishing());

        // the recorder's home lists it; on Wi-Fi its one-key upload sends it to the server
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity home = host.start(new Intent(app, WeikeHomeActivity.class));
        home.findViewById(R.id.iv_titlebar_right).performClick();
        LibTestHost.runUntil(() -> server.table("weikes").contains("拼音复习"), 10000);
        String lessons = server.table("weikes").replace(" ", "");
        assertTrue(lessons, lessons.contains("\"wkName\":\"拼音复习\"") && lessons.contains("\"userId\":1,")
                && lessons.contains("\"textbookId\":\"1\"") && lessons.contains("\"chapterId\":\"2\"") && lessons.contains("\"knowgePontId\":\"1\""));
    }
}
