/*
 * Stores a chat config with stop-talk hours and a kept server time, then sends the system
 * time-changed broadcast through the application. It polls until the app marks chat as forbidden
 * and a chat-forbid broadcast with its flag set to true has been recorded. The default time zone
 * is put back after the test.
 */
package com.melsarel.green.one.receiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.manager.ChatForbidManager;
import com.melsarel.green.one.host.HostApplication;
import com.melsarel.green.one.utils.AppUtil;
import com.melsarel.green.one.utils.ContactSharePreferenceUtils;
import com.obvifen.lib.LibTestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

/**
 * The chat ban's clock watch: a clock change reaches SystemTimeTickReceiver through the manifest,
 * and ChatForbidManager checks the stored stop-talk hours against the kept server time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class SystemTimeTickReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final TimeZone saved = TimeZone.getDefault();

	@After
	public void restore() {
		TimeZone.setDefault(saved);
	}

	/**
	 * Broadcasts that have the right action but no forbid extra count as not forbidden, because
	 * the default is false.
	 */
	private boolean forbidSent() {
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.melsarel.green.one.ACTION_CHAT_FORBID_MESSAGE".equals(i.getAction())
					&& i.getBooleanExtra(ChatForbidManager.EXTRA_NAME_CHAT_FORBID, false)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aClockChangeInsideTheStopTalkHoursForbidsChat() throws Exception {
		// A single window from 00:00 to 24:00 covers the whole day, so the current time always
		// falls inside it.
		ContactSharePreferenceUtils.setChatConfigEntity(app, "{\"ret\":0,\"content\":{\"timers\":[{\"start\":\"00:00\",\"end\":\"24:00\"}]}}");
		// The kept server time is set to now, so the check runs against the present clock.
		AppUtil.setServiceTime(app, System.currentTimeMillis());
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		// Both conditions are polled together for up to 10 s. The assertions after it report which
		// of them failed.
		LibTestHost.runUntil(() -> BaseApplication.getInstance().isChatForbid() && forbidSent(), 10000);
		assertTrue(BaseApplication.getInstance().isChatForbid());
		assertTrue(forbidSent());
	}
}
