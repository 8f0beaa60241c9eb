/*
 * Drives the my-zone presenter against the stub server through a recording view. The presenter is
 * bound to a host activity already logged in as student1, hands itself to the view through
 * setPresenter, and answers through updateInfo or the host's tips. Each test makes one presenter
 * call and then polls with runUntil, because the answer arrives asynchronously. The three cases
 * are the own card, an avatar upload, and another user's card fetched by id.
 */
package com.obvifen.lib.homepage.myzone.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.util.Pair;

import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.homepage.myzone.IMyZoneContract;
import com.obvifen.lib.homepage.podemeter.model.OneDayStep;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.user.login.presenter.LoginPresenterImplTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** My zone: the logged-in user's own card, and another user's card opened by id. */
@Config(application = LibTestHost.class)
public class MyZonePresenterImplTest extends ServerTest {

    /** The my-zone sidebar as the presenter sees it. */
    static class InfoView implements IMyZoneContract.BaseInfoView {
        /**
         * Returned by getMainContext. setUp fills it before binding, so the presenter never
         * receives a null activity.
         */
        Activity activity;
        IMyZoneContract.Presenter presenter;
        User user;
        List<Pair> rows;

        /**
         * The user and the rows are stored in one call, so once a wait on user ends, rows is
         * already set.
         */
        @Override public void updateInfo(User user, List<Pair> pairs) { this.user = user; rows = pairs; }
        @Override public void refreshHistoryList(List<OneDayStep> oneDaySteps) { }
        @Override public void loadMoreFail() { }
        @Override public void setPresenter(IMyZoneContract.Presenter presenter) { this.presenter = presenter; }
        @Override public void showTips(String tips) { }
        @Override public Activity getMainContext() { return activity; }
    }

    private LoginPresenterImplTest.LoginHost host;
    private final InfoView view = new InfoView();

    @Before
    public void setUp() throws Exception {
        host = LoginPresenterImplTest.LoginHost.loggedIn("student1");
        view.activity = host;
        // setBaseView is expected to call setPresenter back, which fills view.presenter for every
        // test.
        MyZonePresenterImpl.bind(host).setBaseView(view);
    }

    @Test
    public void ownCardShowsTheStoredUser() throws Exception {
        view.presenter.init();
        LibTestHost.runUntil(() -> view.user != null, 20000);

        assertNotNull(view.user);
        assertEquals("student1", view.user.getUsername());
        // The rows' text is the failure message, so a wrong count shows what the presenter built.
        assertEquals(view.rows.toString(), 4, view.rows.size());
    }

    @Test
    public void newAvatarIsUploadedAndSet() throws Exception {
        // A real 64 by 64 PNG gives the upload a decodable image. The quality value 100 has no
        // effect on PNG, which is lossless.
        File img = new File(host.getCacheDir(), "me.png");
        Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(img)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        view.presenter.updateHeadImage(img.getPath(), null);
        // Success here is reported only as a tip on the host, so the wait is on host.tips and not
        // on the view.
        LibTestHost.runUntil(() -> host.tips != null, 20000);

        assertEquals(host.getString(com.obvifen.lib.R.string.tips_modify_avatar_success), host.tips);
        // The raw users table must now contain an avatarPath key.
        assertTrue(server.table("users"), server.table("users").contains("\"avatarPath\""));
    }

    @Test
    public void anotherUsersCardComesFromTheServer() throws Exception {
        view.presenter.getUserInfoById("1");
        LibTestHost.runUntil(() -> view.user != null || host.tips != null, 20000);

        // If the lookup failed, the tip that was shown becomes the assertion message.
        assertNotNull(host.tips, view.user);
        assertEquals("王老师", view.user.getRealName());
    }
}
