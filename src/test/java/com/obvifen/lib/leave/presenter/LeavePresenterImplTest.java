/*
 * Follows one leave request from a student to the class master against the stub server. A single
 * host activity logs in first as student1 and then as teacher1 through the login helper. The
 * create and list presenters are each bound to that host with a recording view, and each test
 * waits with runUntil for the asynchronous answer. A second case sends a screen unlock for a named
 * device and checks the server's push commands.
 */
package com.obvifen.lib.leave.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.leave.ILeaveContract;
import com.obvifen.lib.leave.ILeaveCreateContract;
import com.obvifen.lib.leave.model.Leave;
import com.obvifen.lib.leave.model.impl.remote.LeaveRemoteTask;
import com.obvifen.lib.user.login.presenter.LoginPresenterImpl;
import com.obvifen.lib.user.login.presenter.LoginPresenterImplTest;
import com.obvifen.lib.util.LibSharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Leave requests: a student applies, and the class master finds it among the requests waiting for
 * approval.
 */
@Config(application = LibTestHost.class)
public class LeavePresenterImplTest extends ServerTest {

    /**
     * Records the request the presenter returns, or the tip shown when creation fails, so the wait
     * can end either way.
     */
    static class CreateView implements ILeaveCreateContract.View {
        Activity activity;
        ILeaveCreateContract.Presenter presenter;
        Leave created;
        String tips;

        @Override public void updateInfo(Leave lv) { created = lv; }
        @Override public void setPresenter(ILeaveCreateContract.Presenter presenter) { this.presenter = presenter; }
        @Override public void showTips(String tips) { this.tips = tips; }
        @Override public Activity getMainContext() { return activity; }
    }

    /**
     * Keeps only the last list shown. The total page count is ignored.
     */
    static class ListView implements ILeaveContract.View {
        Activity activity;
        ILeaveContract.Presenter presenter;
        List<Leave> shown;

        @Override public void updateInfo(List<Leave> leaves, int totalPage) { shown = leaves; }
        @Override public void setPresenter(ILeaveContract.Presenter presenter) { this.presenter = presenter; }
        @Override public void showTips(String tips) { }
        @Override public Activity getMainContext() { return activity; }
    }

    private LoginPresenterImplTest.LoginHost host;

    @Before
    public void setUp() {
        // The activity is built without logging in, because the tests choose which user logs in.
        host = Robolectric.buildActivity(LoginPresenterImplTest.LoginHost.class).setup().get();
        LoginPresenterImpl.bind(host).setView(host);
    }

    private void login(String user) throws Exception {
        // result is cleared so the wait is for this login. Every seed user here uses abc123, and
        // the assertion stops the test at once if a login fails.
        host.result = null;
        host.presenter.login(user, "abc123");
        LibTestHost.runUntil(() -> host.result != null, 20000);
        assertEquals(Boolean.TRUE, host.result);
    }

    @Test
    public void studentsLeaveWaitsForTheClassMaster() throws Exception {
        login("student1");
        CreateView create = new CreateView();
        create.activity = host;
        LeaveCreatePresenterImpl.bind(host).setView(create);
        Leave leave = new Leave();
        // The request is for the logged-in student's own id, read from shared preferences after
        // login.
        leave.setUserId(LibSharedPreferenceUtil.getUserId(host));
        leave.setLpType(0);
        leave.setStartDate("2026-12-18 08:00");
        leave.setEndDate("2026-12-18 17:00");
        leave.setLpReason("发烧");
        create.presenter.createLeave(leave);
        LibTestHost.runUntil(() -> create.created != null || create.tips != null, 20000);
        // If creation failed, the tip becomes the assertion message.
        assertNotNull(create.tips, create.created);
        // The created request must come back in state 00B.
        assertEquals("00B", create.created.getLpState());

        // The same host logs in again, so the teacher's session replaces the student's.
        login("teacher1");
        ListView list = new ListView();
        list.activity = host;
        LeavePresenterImpl.bind(host).setView(list);
        list.presenter.getLeaveList(1, 1, 20);
        LibTestHost.runUntil(() -> list.shown != null, 20000);

        // The teacher's list must hold exactly the student's request, with the reason and the
        // student's name attached.
        assertEquals(1, list.shown.size());
        assertEquals("发烧", list.shown.get(0).getLpReason());
        assertEquals("李明", list.shown.get(0).getStudentName());
    }

    @Test
    public void anUnlockGoesToTheDeviceGiven() throws Exception {
        login("teacher1");
        new LeaveRemoteTask(host).unlockScreen("pad-7");
        // The table is checked without waiting, so the test relies on unlockScreen having reached
        // the server when it returns.
        assertTrue(server.table("pushCommands"), server.table("pushCommands").contains("pad-7"));
    }
}
