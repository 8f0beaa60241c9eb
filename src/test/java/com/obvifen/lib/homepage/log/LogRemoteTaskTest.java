package com.obvifen.lib.homepage.log;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.obvifen.base.log.LogMan;
import com.obvifen.lib.LibTestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.server.StubServer;

/**
 * The log upload the server asks a device for: the day's logs are zipped and uploaded, and the path
 * the server gives back is registered under the request's log id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestHost.class)
public class LogRemoteTaskTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(18080, 18443);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void daysLogsAreUploadedUnderTheLogId() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LogMan.writeToSdCard("LogRemoteTaskTest", "a line of today's log");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        new LogRemoteTask(RuntimeEnvironment.getApplication()).uploadLog(today, "log-77");
        LibTestHost.runUntil(() -> server.table("logs").contains("log-77"), 20000);
        String logs = server.table("logs");
        assertTrue(logs, logs.contains("\"logId\":\"log-77\"") && logs.contains(today + ".zip"));
    }
}
