/*
 * Robolectric tests of the lesson home screen against the lesson database that DBHelper shares. A
 * helper saves Weike rows, some backed by an empty file and some not, and each test then builds
 * WeikeHomeActivity and reads the adapter of its grid. The first test checks that a row with no
 * file is left out of the grid and removed from the database, then follows the shoot button's
 * intent to the board. The second saves rows after setup and pauses and resumes the home so that
 * it lists them again. The third uploads against a StubServer that refuses to save, and waits for
 * the file to arrive and the row's upload flag to fall back to 0.
 */
package com.lanveno.weike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;

import com.lanveno.weike.R;
import com.lanveno.weike.model.Weike;
import com.lanveno.weike.util.http.AlibabaOOSHelper;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.obvifen.lib.LibTestHost;
import com.obvifen.micro.record.control.pulltorefresh.library.PullToRefreshGridView;
import com.obvifen.micro.record.util.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import stubs.server.StubServer;

/**
 * The lesson recorder's home: the saved lessons whose recording is still on the device are listed
 * (a lesson whose file is gone is dropped from the database), and the shoot button opens the
 * drawing board.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestHost.class)
public class WeikeHomeActivityTest {

    /**
     * Saves one lesson whose video and thumbnail paths both name name.mp4 in the app's files
     * directory, and whose create time is the name itself. The file is made only when withFile is
     * true, so false leaves a row that points at a recording that does not exist. Because the name
     * is also the create time, a name that starts with a later date is the later lesson.
     */
    private Weike lesson(Application app, String name, boolean withFile) throws Exception {
        File video = new File(app.getFilesDir(), name + ".mp4");
        if (withFile) {
            // createNewFile returns false when the file could not be made, for example when it
            // already exists, and the assert then stops the test here.
            assertTrue(video.createNewFile());
        }
        Weike w = new Weike();
        w.setWeikename(name);
        w.setWeikevideopath(video.getPath());
        w.setWeikethumbnailpath(video.getPath());
        w.setWeikecreatetime(name);
        // The third test finds this row again by the id on the returned object.
        DBHelper.getInstance().getLiteOrm().save(w);
        return w;
    }

    @Test
    public void savedLessonsAreListedAndShootOpensTheBoard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One lesson has its file and one does not, so once the home has loaded, only the first
        // may be listed.
        lesson(app, "2024-01-01 lesson-a", true);
        lesson(app, "2024-01-02 lesson-gone", false);

        // setup runs create, start and resume, so the grid is filled by the time get returns.
        WeikeHomeActivity home = Robolectric.buildActivity(WeikeHomeActivity.class,
                new Intent(app, WeikeHomeActivity.class)).setup().get();
        GridView grid = ((PullToRefreshGridView) home.findViewById(R.id.gv_weike_home)).getRefreshableView();
        assertEquals(1, grid.getAdapter().getCount());
        // A count of 1 in the table shows that the lesson without a file was deleted from the
        // database, not only left out of the grid.
        assertEquals(1, DBHelper.getInstance().getLiteOrm().query(new QueryBuilder(Weike.class)).size());

        home.findViewById(R.id.iv_weike_home_shoot).performClick();
        // Robolectric records the started intent without launching it, so the board is built from
        // that intent below to check that it sets up.
        Intent board = shadowOf(app).getNextStartedActivity();
        assertEquals(GraffitiActivity.class.getName(), board.getComponent().getClassName());
        Robolectric.buildActivity(GraffitiActivity.class, board).setup();
    }

    /** Two lessons recorded while the home was away come back newest first, above the older one. */
    @Test
    public void lessonsSavedMeanwhileAreListedNewestFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Deletes rows left by earlier tests, so the count of 3 below counts only this test's
        // lessons.
        for (Object old : DBHelper.getInstance().getLiteOrm().query(new QueryBuilder(Weike.class))) {
            DBHelper.getInstance().getLiteOrm().delete(old); // the database outlives a test
        }
        lesson(app, "2024-01-01 lesson-a", true);
        ActivityController<WeikeHomeActivity> home = Robolectric.buildActivity(WeikeHomeActivity.class,
                new Intent(app, WeikeHomeActivity.class)).setup();
        // These two are saved after the home has loaded, so they can show only if the home reloads
        // when it resumes.
        lesson(app, "2024-01-02 lesson-b", true);
        lesson(app, "2024-01-03 lesson-c", true);
        // Pausing then resuming acts as a return to the home; the expected order below is
        // descending create time: c, then b, then a.
        home.pause().resume();

        GridView grid = ((PullToRefreshGridView) home.get().findViewById(R.id.gv_weike_home)).getRefreshableView();
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("2024-01-03 lesson-c", ((Weike) grid.getAdapter().getItem(0)).getWeikename());
        assertEquals("2024-01-02 lesson-b", ((Weike) grid.getAdapter().getItem(1)).getWeikename());
        assertEquals("2024-01-01 lesson-a", ((Weike) grid.getAdapter().getItem(2)).getWeikename());
        for (Object mine : DBHelper.getInstance().getLiteOrm().query(new QueryBuilder(Weike.class))) {
            DBHelper.getInstance().getLiteOrm().delete(mine);
        }
    }

    /** A lesson whose file went up but that the server would not save is shown as not uploaded, to be sent again. */
    @Test
    public void lessonTheServerDidNotSaveCanBeSentAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // stop in the finally block frees the server's ports even when an assert fails.
        StubServer server = StubServer.start(18080, 18443);
        try {
            // ret 1 with a failure message makes the server refuse to save the lesson after its
            // file has gone up.
            server.answer("/im/weike/upload", "{\"ret\":1,\"msg\":\"保存失败\"}");
            Weike lesson = lesson(app, "2024-01-04 lesson-d", true);
            WeikeHomeActivity home = Robolectric.buildActivity(WeikeHomeActivity.class,
                    new Intent(app, WeikeHomeActivity.class)).setup().get();
            // Reads the storage settings; a condition that is never true only lets background work
            // run for the full 2000 ms.
            AlibabaOOSHelper.getInstance().initUploadConfig(); // the storage settings come from the server
            LibTestHost.runUntil(() -> false, 2000);
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

            GridView grid = ((PullToRefreshGridView) home.findViewById(R.id.gv_weike_home)).getRefreshableView();
            // getView with a null convertView builds a fresh row for position 0, the only lesson,
            // so its upload icon can be clicked without the row being on screen.
            grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_weike_home_upload).performClick();
            // Waits up to 20 s for both a multipart part named file in the server's files table
            // and an upload flag of 0 on the row; the asserts below then say which of the two
            // failed.
            LibTestHost.runUntil(() -> server.table("files").contains("\"fieldName\":\"file\"")
                    && DBHelper.getInstance().getLiteOrm().queryById(lesson.getId(), Weike.class).getWeikeisupload() == 0, 20000);

            assertTrue("file not sent", server.table("files").contains("\"fieldName\":\"file\""));
            Weike stored = DBHelper.getInstance().getLiteOrm().queryById(lesson.getId(), Weike.class);
            assertEquals(0, stored.getWeikeisupload());
            // The upload percent also returns to 0, so the lesson reads as not uploaded and can be
            // sent again.
            assertEquals(0, stored.getWeikeuploadpercent());
        } finally {
            server.stop();
            // Deletes every row, so later tests start from an empty table.
            for (Object mine : DBHelper.getInstance().getLiteOrm().query(new QueryBuilder(Weike.class))) {
                DBHelper.getInstance().getLiteOrm().delete(mine);
            }
        }
    }
}
