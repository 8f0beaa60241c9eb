package com.obvifen.lib.homepage.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.melsarel.green.one.host.ServerTest;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The log upload the server asks a device for: the day's logs are zipped and uploaded, and the path
 * the server gives back is registered under the request's log id.
 */
@Config(application = LibTestHost.class)
public class LogRemoteTaskTest extends ServerTest {

    @Test
    public void daysLogsAreUploadedUnderTheLogId() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LogMan.writeToSdCard("LogRemoteTaskTest", "a line of today's log");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        new LogRemoteTask(RuntimeEnvironment.getApplication()).uploadLog(today, "log-77");
        // the task has taken the server's answers: it shows its toast
        String uploaded = RuntimeEnvironment.getApplication().getString(R.string.upload_log_success);
        LibTestHost.runUntil(() -> uploaded.equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals(uploaded, ShadowToast.getTextOfLatestToast());
        String logs = server.table("logs");
        assertTrue(logs, logs.contains("\"logId\":\"log-77\"") && logs.contains(today + ".zip"));
    }
}
