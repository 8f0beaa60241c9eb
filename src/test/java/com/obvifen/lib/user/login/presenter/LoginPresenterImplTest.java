/*
 * Tests LoginPresenterImpl against the stub server through LoginHost, an activity that is also the
 * login view. Binding the presenter to the host calls setPresenter, and the login answer comes
 * back through loginCallback or showTips. After a login, the session is checked in shared
 * preferences and in the user content provider that other apps read. loggedIn bundles a successful
 * login so other tests can start from a logged-in host. The IM login follows a server login, as
 * the home screen does.
 */
package com.obvifen.lib.user.login.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.data.provider.ProviderMan;
import com.obvifen.lib.user.login.ILoginContract;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemUtil;
import com.obvifen.lib.view.activity.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * Logging in on the newer API: the login screen's presenter against the stub server.
 */
@Config(application = LibTestHost.class)
public class LoginPresenterImplTest extends ServerTest {

    /** The part of the login screen that the presenter talks to. */
    public static class LoginHost extends BaseActivity implements ILoginContract.View {
        /**
         * Set when the presenter is bound. Tests call login and loginToIM through it.
         */
        public ILoginContract.Presenter presenter;
        /**
         * A boxed Boolean, so null means no answer yet. loginCallback sets it to TRUE or FALSE.
         */
        public Boolean result;
        public String tips;

        /**
         * The layout hooks are left empty, so the activity starts with nothing to inflate.
         */
        @Override public void setListener() { }
        @Override public void loadLayout() { }
        @Override public void setView() { }
        @Override public void setValue() { }
        @Override public void setPresenter(ILoginContract.Presenter presenter) { this.presenter = presenter; }
        @Override public void showTips(String tips) { this.tips = tips; }
        @Override public Activity getMainContext() { return this; }
        @Override public void loginCallback(boolean success) { result = success; }

        /** The login screen's part over the presenter, logged in as the seed user (password abc123). */
        public static LoginHost loggedIn(String user) throws Exception {
            // Each call builds a new activity and binds a new presenter to it, so a host carries
            // no state from an earlier one.
            LoginHost host = Robolectric.buildActivity(LoginHost.class).setup().get();
            LoginPresenterImpl.bind(host).setView(host);
            host.presenter.login(user, "abc123");
            LibTestHost.runUntil(() -> host.result != null, 20000);
            // Fails right here if the login is refused, so callers always receive a logged-in
            // host.
            assertEquals(Boolean.TRUE, host.result);
            return host;
        }
    }

    private LoginHost host;

    @Before
    public void setUp() {
        // A fresh, logged-out host for each test in this class.
        host = Robolectric.buildActivity(LoginHost.class).setup().get();
        LoginPresenterImpl.bind(host).setView(host);
    }

    /**
     * Waits only for result. The wrong-password test waits for tips instead.
     */
    private void waitForResult() throws Exception {
        LibTestHost.runUntil(() -> host.result != null, 20000);
    }

    @Test
    public void loginWithPasswordSavesTheSession() throws Exception {
        host.presenter.login("teacher1", "abc123");
        waitForResult();

        assertEquals(Boolean.TRUE, host.result);
        // A non-empty server token in preferences shows the session was saved.
        assertFalse(LibSharedPreferenceUtil.getServerToken(host).isEmpty());
        assertEquals("teacher1", LibSharedPreferenceUtil.getUsername(host));
        assertTrue(LibSharedPreferenceUtil.getUserLoggedOn(host));

        // the login state is shared with the other apps through UserProvider
        Cursor c = host.getContentResolver().query(Uri.parse(ProviderMan.URI_USER_CONTENT), null, null, null, null);
        // The provider row holds the user name, login_state 1 and the same token that preferences
        // hold.
        assertTrue(c.moveToFirst());
        assertEquals("teacher1", c.getString(c.getColumnIndex("user_name")));
        assertEquals(1, c.getInt(c.getColumnIndex("login_state")));
        assertEquals(LibSharedPreferenceUtil.getServerToken(host), c.getString(c.getColumnIndex("token")));
        c.close();
    }

    @Test
    public void loggingOutTellsTheOtherAppsThroughTheProvider() throws Exception {
        host.presenter.login("teacher1", "abc123");
        waitForResult();
        assertEquals(Boolean.TRUE, host.result);

        // Logs out by clearing the user info directly, without going through the presenter.
        LibSystemUtil.cleanUserInfo(host);

        assertFalse(LibSharedPreferenceUtil.getUserLoggedOn(host));
        Cursor c = host.getContentResolver().query(Uri.parse(ProviderMan.URI_USER_CONTENT), null, null, null, null);
        assertTrue(c.moveToFirst());
        // The provider row stays and keeps the user name, but login_state drops to 0.
        assertEquals(0, c.getInt(c.getColumnIndex("login_state")));
        assertEquals("teacher1", c.getString(c.getColumnIndex("user_name")));
        c.close();
    }

    @Test
    public void imLoginFollowsAsTheHomeScreenStartsIt() throws Exception {
        host.presenter.login("student1", "abc123");
        waitForResult();
        assertEquals(Boolean.TRUE, host.result);

        // The IM login needs the server login above to have succeeded. The test waits for the IM
        // logged-on flag, after which isLoggedOn must also be true.
        host.presenter.loginToIM();
        LibTestHost.runUntil(() -> LibSharedPreferenceUtil.getHxLoggedOn(host), 20000);

        assertTrue(LibSharedPreferenceUtil.getHxLoggedOn(host));
        assertTrue(LibSystemUtil.isLoggedOn(host));
    }

    @Test
    public void aTokenLoginWithoutATokenFails() throws Exception {
        // An empty token must end in a FALSE callback and not a timeout.
        host.presenter.loginByToken("teacher1", "");
        waitForResult();

        assertEquals(Boolean.FALSE, host.result);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysLoggedOut() throws Exception {
        host.presenter.login("teacher1", "wrong");
        // A refused password is reported as a tip, so the wait is on tips. Afterwards the
        // logged-on flag must stay false.
        LibTestHost.runUntil(() -> host.tips != null, 20000);

        assertNotNull(host.tips);
        assertTrue(host.tips, host.tips.contains("密码错误"));
        assertFalse(LibSharedPreferenceUtil.getUserLoggedOn(host));
    }
}
