/*
 * Checks how StatisticsRemoteTask reports to the stub server. setUp logs student1 in to the server
 * and then to IM, and waits for the IM logged-on flag before any report is made. Sent reports are
 * detected from the task's log through ShadowLog and from the server's statistics table. Unsent
 * reports are detected through getLocalStatistics.
 */
package com.obvifen.lib.homepage.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.user.login.presenter.LoginPresenterImplTest;
import com.obvifen.lib.util.LibSharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import stubs.server.StubServer;

/** Usage statistics: the app's start is reported; a report that could not be sent goes with the next one. */
@Config(application = LibTestHost.class)
public class StatisticsRemoteTaskTest extends ServerTest {

    private LoginPresenterImplTest.LoginHost host;

    @Before
    public void setUp() throws Exception {
        host = LoginPresenterImplTest.LoginHost.loggedIn("student1");
        host.presenter.loginToIM();
        LibTestHost.runUntil(() -> LibSharedPreferenceUtil.getHxLoggedOn(host), 20000);
    }

    @Test
    public void appStartIsReportedWithTheUser() throws Exception {
        new StatisticsRemoteTask(host).submitAppLauncherStatistics();
        // the task has taken the server's answer: it logs the success on the main thread
        Callable<Boolean> reported = () -> ShadowLog.getLogsForTag("StatisticsRemoteTask").stream().anyMatch(l -> l.msg.contains("统计数据成功"));
        // The condition is a Callable so that one check can both drive runUntil and be asserted
        // afterwards.
        LibTestHost.runUntil(reported, 20000);
        assertTrue(reported.call());

        String rows = server.table("statistics");
        assertTrue(rows, rows.contains("\"event_no\":\"startup\""));
        // The startup row carries the user's name and the role S.
        assertTrue(rows, rows.contains("\"user_name\":\"student1\"") && rows.contains("\"user_role\":\"S\""));
    }

    @Test
    public void reportMadeOfflineIsSentWithTheNextOne() throws Exception {
        // With the server stopped, the launch report cannot be sent and is stored locally. The
        // test waits until exactly one report is held.
        server.stop();
        StatisticsRemoteTask task = new StatisticsRemoteTask(host);
        task.submitAppLauncherStatistics();
        LibTestHost.runUntil(() -> task.getLocalStatistics().size() > 0, 20000);
        assertEquals(1, task.getLocalStatistics().size());

        // A new server on the same ports. The field is reassigned so the table reads that follow
        // go to the running server.
        server = StubServer.start(18080, 18443);
        // Sending a function click must also send the stored startup report, so both rows have to
        // reach the table.
        task.submitFunctionClickStatistics(StatisticsRemoteTask.MODULE_ID_URL, "课程回顾");
        LibTestHost.runUntil(() -> server.table("statistics").contains("课程回顾"), 20000);

        String rows = server.table("statistics");
        assertTrue(rows, rows.contains("\"event_no\":\"startup\"") && rows.contains("\"fun_name\":\"课程回顾\""));
        // Once both reports are sent, the local store must empty. The test waits up to 5000 ms for
        // this.
        LibTestHost.runUntil(() -> task.getLocalStatistics().isEmpty(), 5000);
        assertEquals(0, task.getLocalStatistics().size());
    }
}
