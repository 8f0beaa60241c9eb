/*
 * Drives the lesson recorder across several activities under Robolectric, building each one from
 * the intent the previous one fired. The main test records about two seconds against a fake
 * microphone, saves the lesson through the form's pickers, checks that the home lists it, uploads
 * it to the ServerTest server and plays it with a faked length. Other tests place a gallery
 * picture, set a background colour by finger, add a page from an earlier page, and check the
 * clock's pace after a pause and resume. choose, pick and find locate list items by their exact
 * text.
 */
package com.lanveno.weike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lanveno.weike.R;
import com.lanveno.weike.graffiti.graphics.GraffitiView;
import com.lanveno.weike.graffiti.util.TimeTask;
import com.melsarel.green.one.activity.OlderScreens;
import com.melsarel.green.one.host.DeviceMediaStore;
import com.melsarel.green.one.host.OlderLogin;
import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;
import com.obvifen.micro.record.control.pulltorefresh.library.PullToRefreshGridView;
import com.obvifen.micro.record.util.http.AsyncHttpUtil;
import com.obvifen.micro.record.view.MicroRecordActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The lesson recorder as its home opens it: a lesson is recorded on the drawing board, filed on the
 * save form, listed on the home with its video, uploaded once and played.
 */
public class GraffitiActivityTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aRecordedLessonKeepsItsVideoUploadsOnceAndPlays() throws Exception {
        // Uploads need a logged-in token, which is taken from the teacher1 account that OlderLogin
        // returns.
        AsyncHttpUtil.setToken(OlderLogin.account("teacher1").get("mobileToken").getAsString());
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() { // the phone's microphone: samples as they come
            @Override
            public int readInShortArray(short[] samples, int offset, int count, boolean blocking) {
                try {
                    // Sleeps as long as the samples would take at 44100 per second, so 4410
                    // samples take 100 ms and the recording clock moves in real time.
                    Thread.sleep(count * 1000L / 44100);
                } catch (InterruptedException e) {
                    return 0;
                }
                return count;
            }
        });
        ActivityController<WeikeHomeActivity> home = Robolectric.buildActivity(WeikeHomeActivity.class).setup();
        home.get().findViewById(R.id.iv_weike_home_shoot).performClick();
        // The home starts the board through the application, so the intent is taken from the
        // application's shadow.
        GraffitiActivity board = Robolectric.buildActivity(GraffitiActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        // the record button: the first recording's guide, whose last step starts it; two seconds; stop and save
        board.findViewById(R.id.image_player).performClick();
        // Four taps on the guide's next button walk through its steps, and the last one starts the
        // recording.
        for (int step = 0; step < 4; step++) {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_next).performClick();
        }
        TextView time = (TextView) board.findViewById(R.id.tvtime);
        // Polls up to 50 times, about five seconds, until the clock shows 00:02, and runs the main
        // looper's posted clock updates in each round.
        for (int i = 0; i < 50 && !time.getText().toString().equals("00:02"); i++) {
            Thread.sleep(100); // the board's clock runs as the recording does
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        board.findViewById(R.id.image_player).performClick();
        // Index 1 of the options array is the save choice, which is found in the dialog by its
        // shown text.
        String saveOption = board.getResources().getStringArray(R.array.strs_record_options)[1];
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), saveOption).performClick();

        Activity save = Robolectric.buildActivity(WeikeSaveActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The form gets the recorded video's path as an extra, and the file is kept so its length
        // can be checked later.
        File video = new File(save.getIntent().getStringExtra("intent_video_path"));
        ((EditText) save.findViewById(R.id.edt_weike_name)).setText("认识拼音");
        choose(save, R.id.ll_grade, "一年级");
        choose(save, R.id.ll_course, "语文");
        choose(save, R.id.ll_version, "语文一年级上册");
        pick(save, R.id.gv_chapter, "第一课");
        // Only two chapters are left after a textbook is picked, which shows the grid is filtered
        // by that choice.
        assertEquals(2, ((GridView) save.findViewById(R.id.gv_chapter)).getAdapter().getCount()); // the chosen textbook's chapters only
        pick(save, R.id.gv_knowleage, "拼音");
        save.findViewById(R.id.iv_titlebar_right).performClick();
        assertTrue(save.isFinishing());

        // Pausing and resuming the home makes it reload, so the saved lesson shows up in the grid.
        home.pause().resume();
        GridView grid = ((PullToRefreshGridView) home.get().findViewById(R.id.gv_weike_home)).getRefreshableView();
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(video.length() > 0);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is reported so that the upload is not refused for lack of a
        // network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The row is built straight from the adapter because the grid is never laid out.
        View row = grid.getAdapter().getView(0, null, grid);
        row.findViewById(R.id.iv_weike_home_upload).performClick();
        // the row has taken the server's answer: its lesson holds the server's id
        LibTestHost.runUntil(() -> ((com.lanveno.weike.model.Weike) grid.getAdapter().getItem(0)).getWkid() > 0, 15000);
        assertTrue(((com.lanveno.weike.model.Weike) grid.getAdapter().getItem(0)).getWkid() > 0);
        // Splitting on the name gives two parts only when the name occurs exactly once, so a
        // duplicate upload would fail here.
        assertEquals(2, server.table("weikes").split("\"wkName\":\"认识拼音\"").length); // one lesson of that name
        // The stored file size must equal the local video's length, which shows the whole file was
        // sent.
        assertTrue(server.table("files").contains("\"size\":" + video.length()));

        row.findViewById(R.id.iv_weike_home_play).performClick();
        // Registers a 2000 ms duration for that path, which the player shows as 00:02.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity player = Robolectric.buildActivity(MediaPlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        SurfaceView screen = (SurfaceView) player.findViewById(R.id.weike_preview_surfaceview);
        // The fake surface never creates itself, so each registered callback is called by hand to
        // let the player attach its display.
        for (SurfaceHolder.Callback callback : shadowOf(screen).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(screen.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:02", ((TextView) player.findViewById(R.id.playbar_right_duraction)).getText().toString());
    }

    /** The board's picture menu (camera, gallery, back): a picture of the gallery, clipped, is placed on the board. */
    @Test
    public void aGalleryPictureIsPlacedOnTheBoard() throws Exception {
        Robolectric.buildActivity(WeikeHomeActivity.class).setup().get().findViewById(R.id.iv_weike_home_shoot).performClick();
        GraffitiActivity board = Robolectric.buildActivity(GraffitiActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40x40 PNG in the cache directory becomes the gallery's only picture once the next
            // call lists it in the media store.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DeviceMediaStore.holds(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.SIZE}, new Object[] {1, "photo.png", photo.getPath(), photo.length()});

        board.findViewById(R.id.imageViewpic).performClick(); // the picture menu: camera, gallery, back
        AdapterView<?> menu = (AdapterView<?>) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_choose);
        assertEquals(3, menu.getAdapter().getCount());
        View galleryRow = menu.getAdapter().getView(1, null, menu); // a row's position is its request code
        assertTrue(find(galleryRow, "本地图库") != null);
        galleryRow.performClick();
        Intent toGallery = shadowOf(board).getNextStartedActivity();
        Activity gallery = Robolectric.buildActivity(PictureSelectActivity.class, toGallery).setup().get();
        GridView photos = (GridView) gallery.findViewById(R.id.gv_image_look);
        // The gallery loads its images asynchronously, so the test waits up to five seconds for
        // the adapter.
        LibTestHost.runUntil(() -> photos.getAdapter() != null, 5000);
        photos.getAdapter().getView(0, null, photos).performClick();
        // The picked photo's result goes to the board, which then starts the clip screen.
        shadowOf(board).receiveResult(toGallery, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        Intent toClip = shadowOf(board).getNextStartedActivity();
        Activity clip = Robolectric.buildActivity(ImageClipActivity.class, toClip).setup().get();
        clip.findViewById(R.id.wisdomcampus_titlebar_btn_button_right).performClick();
        // Confirming the clip sends the clipped picture back to the board as a result.
        shadowOf(board).receiveResult(toClip, Activity.RESULT_OK, shadowOf(clip).getResultIntent());

        View place = board.findViewById(R.id.stv_bg); // placed by its confirm corner, top right
        // Idling first lets the placement view lay out, so getWidth returns its real width.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // Down and up land 5 px inside the top-right corner with no move in between, which counts
        // as a tap on the confirm corner.
        place.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, place.getWidth() - 5, 5, 0));
        place.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, place.getWidth() - 5, 5, 0));
        assertTrue(((GraffitiView) ((ViewGroup) board.findViewById(R.id.bgly)).getChildAt(0)).hasData());
    }

    /** 背景颜色 on a phone, by finger: the colour tapped in its pop-up grid becomes the board's background. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aBackgroundColourTappedInItsGridColoursTheBoard() {
        Robolectric.buildActivity(WeikeHomeActivity.class).setup().get().findViewById(R.id.iv_weike_home_shoot).performClick();
        GraffitiActivity board = Robolectric.buildActivity(GraffitiActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View colour = board.findViewById(R.id.imageViewcolor);
        OlderScreens.finger(colour.getRootView(), colour);
        GridView colours = (GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_gird);
        // The tap lands on the fourth cell, index 3, so the background must equal bgcolors[3].
        OlderScreens.finger(colours.getRootView(), colours.getChildAt(3));
        assertEquals(board.bgcolors[3], ((ColorDrawable) board.findViewById(R.id.bgly).getBackground()).getColor());
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    /** The board's pages: "+" tapped while page 1 of 2 is shown adds page 3 and shows it as 3/3. */
    @Test
    public void aPageAddedFromAnEarlierPageComesLast() throws Exception {
        Robolectric.buildActivity(WeikeHomeActivity.class).setup().get().findViewById(R.id.iv_weike_home_shoot).performClick();
        GraffitiActivity board = Robolectric.buildActivity(GraffitiActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView pages = (TextView) board.findViewById(R.id.tvadd);
        board.findViewById(R.id.imageadd).performClick();
        assertEquals("2/2", pages.getText().toString());
        pages.performClick(); // the page picker lists 2, 1 from the top
        ViewGroup picker = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        // Child 1 is page 1 because the picker lists pages from last to first.
        picker.getChildAt(1).performClick();
        assertEquals("1/2", pages.getText().toString());
        Thread.sleep(600); // the board ignores a second "+" within half a second
        board.findViewById(R.id.imageadd).performClick();
        assertEquals("3/3", pages.getText().toString());
    }

    /** The board's clock, paused and at once resumed: it goes on at one second a second. */
    @Test
    public void aPauseResumedAtOnceKeepsTheClocksPace() {
        String[] shown = new String[1];
        TimeTask clock = new TimeTask();
        // Starts at 0 seconds, and shown[0] receives the clock's text, as the assertion reads it.
        clock.Start(0d, MicroRecordActivityTest.shows(shown));
        clock.Stop();
        clock.reStart();
        // Ten seconds of main-looper time must show 00:10, so the Stop and reStart right after it
        // neither lose nor add time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("00:10", shown[0]);
    }

    /** Opens the form's list by its row and taps the item that shows the words. */
    private void choose(Activity form, int row, String words) throws Exception {
        Thread.sleep(500); // the user's taps are half a second apart (the form ignores a second tap within 400 ms)
        form.findViewById(row).performClick();
        // Waits up to five seconds for the list's pop-up to be showing.
        LibTestHost.runUntil(() -> shadowOf(app).getLatestPopupWindow() != null
                && shadowOf(app).getLatestPopupWindow().isShowing(), 5000);
        pick(shadowOf(app).getLatestPopupWindow().getContentView(), R.id.gv_custom, words);
    }

    private void pick(Activity form, int grid, String words) throws Exception {
        // Waits for the grid's adapter to hold items before searching, since the lists fill in
        // after the form opens.
        LibTestHost.runUntil(() -> ((AdapterView<?>) form.findViewById(grid)).getAdapter().getCount() > 0, 5000);
        pick(form.getWindow().getDecorView(), grid, words);
    }

    private void pick(View root, int grid, String words) {
        AdapterView<?> list = (AdapterView<?>) root.findViewById(grid);
        // Builds each item's view from the adapter and clicks the first one that shows the words;
        // if none matches, it throws an AssertionError.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = find(list.getAdapter().getView(i, null, list), words);
            if (item != null) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no item shows " + words);
    }

    private static View find(View v, String text) {
        // Searches depth first for a TextView whose text equals the words exactly and returns the
        // first match in child order, or null if there is none.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
