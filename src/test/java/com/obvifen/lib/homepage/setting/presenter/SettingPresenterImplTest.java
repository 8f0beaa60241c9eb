/*
 * Tests SettingPresenterImpl against the stub server. setUp logs the host in as student1 with
 * password abc123 through a real LoginPresenterImpl, then binds the settings presenter and
 * attaches a recording view. One PwdView serves as both the password view and the feedback view,
 * recording each success as a flag and keeping the last tip. After each presenter call, runUntil
 * waits for either a success flag or a tip, so a refusal ends the wait early. The upgrade test
 * also inspects the most recent dialog through Robolectric's ShadowDialog.
 */
package com.obvifen.lib.homepage.setting.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.util.Pair;

import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.homepage.setting.ISettingContract;
import com.obvifen.lib.user.login.presenter.LoginPresenterImpl;
import com.obvifen.lib.user.login.presenter.LoginPresenterImplTest;
import com.obvifen.lib.util.LibSharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Settings: changing the password (checked by the server first) and sending feedback. */
@Config(application = LibTestHost.class)
public class SettingPresenterImplTest extends ServerTest {

    /**
     * Implements both view contracts, so the same instance can be attached as the password view
     * and later as the feedback view.
     */
    static class PwdView implements ISettingContract.ModifyPwdView, ISettingContract.SubmitFeedbackView {
        Activity activity;
        ISettingContract.Presenter presenter;
        boolean verified, modified, submitted;
        String tips;

        @Override public void modifySuccess() { modified = true; }
        @Override public void verifySuccess() { verified = true; }
        @Override public void submitSuccess() { submitted = true; }
        @Override public void setPresenter(ISettingContract.Presenter presenter) { this.presenter = presenter; }
        @Override public void showTips(String tips) { this.tips = tips; }
        @Override public Activity getMainContext() { return activity; }
    }

    private LoginPresenterImplTest.LoginHost host;
    private final PwdView view = new PwdView();
    private SettingPresenterImpl presenter;

    @Before
    public void setUp() throws Exception {
        // setup() runs the activity through its lifecycle so it can act as a context. Binding the
        // login presenter sets host.presenter through setPresenter.
        host = Robolectric.buildActivity(LoginPresenterImplTest.LoginHost.class).setup().get();
        LoginPresenterImpl.bind(host).setView(host);
        login("abc123");
        view.activity = host;
        presenter = SettingPresenterImpl.bind(host);
        presenter.setModifyPwdView(view);
    }

    private void login(String pwd) throws Exception {
        // result is cleared so the wait is for this login's callback and not an earlier one. The
        // wait also ends on a tip, so a refused login returns instead of timing out.
        host.result = null;
        host.presenter.login("student1", pwd);
        LibTestHost.runUntil(() -> host.result != null || host.tips != null, 20000);
    }

    @Test
    public void newPasswordIsTheOneThatLogsIn() throws Exception {
        // The old password is verified before modifyPwd is called. If verification fails, the tip
        // becomes the assertion message.
        presenter.verifyPwd("abc123");
        LibTestHost.runUntil(() -> view.verified || view.tips != null, 20000);
        assertTrue(view.tips, view.verified);

        presenter.modifyPwd("abc123", "xyz789");
        LibTestHost.runUntil(() -> view.modified || view.tips != null, 20000);
        assertTrue(view.tips, view.modified);

        // Getting TRUE when logging in with the new password shows that the server stored it.
        login("xyz789");
        assertEquals(host.tips, Boolean.TRUE, host.result);
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        presenter.verifyPwd("nope");
        LibTestHost.runUntil(() -> view.verified || view.tips != null, 20000);
        assertFalse(view.verified);
        // The tip is the server's message for a wrong password.
        assertEquals("密码错误", view.tips);
    }

    @Test
    public void forcedUpgradeOnTheServerIsShownAndCannotBeWaved() throws Exception {
        // Seeds a version row with mustUpgrade set to 1, so checkUpgrade finds a forced upgrade.
        server.put("versions", "{\"appType\":\"APHONE\",\"version\":\"99\",\"versionName\":\"9.9.9\",\"description\":\"修复\","
                + "\"mustUpgrade\":1,\"fullPath\":\"http://127.0.0.1:18080/im/file/app-99.apk\"}");
        // Each updateInfo list is copied into rows. init produces the first list, so waiting for
        // more than one entry catches the list that follows checkUpgrade.
        List<List<Pair>> rows = new ArrayList<>();
        presenter.setFuncListView(new ISettingContract.FuncListView() {
            @Override public void updateInfo(List<Pair> info) { rows.add(new ArrayList<>(info)); }
            @Override public void setPresenter(ISettingContract.Presenter p) { }
            @Override public void showTips(String tips) { }
            @Override public Activity getMainContext() { return host; }
        });
        presenter.init();
        presenter.checkUpgrade();
        LibTestHost.runUntil(() -> rows.size() > 1, 20000);

        // In the newest list, the fourth row's second value is the new-version label.
        assertEquals("有新版本更新", rows.get(rows.size() - 1).get(3).second);
        // The download address is stored in shared preferences.
        assertEquals("http://127.0.0.1:18080/im/file/app-99.apk", LibSharedPreferenceUtil.getServerVersionUrl(host));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Pressing back must leave a forced-upgrade dialog open.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        // The same view now receives the feedback result. The wait ends when it is marked
        // submitted or when a tip reaches the host.
        presenter.setSubmitFeedbackView(view);
        presenter.feedback("13800000002", "作业页面打不开");
        LibTestHost.runUntil(() -> view.submitted || host.tips != null, 20000);
        assertTrue(host.tips, view.submitted);
        assertTrue(server.table("feedback"), server.table("feedback").contains("作业页面打不开"));
    }
}
