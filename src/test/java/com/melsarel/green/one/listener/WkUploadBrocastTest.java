package com.melsarel.green.one.listener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melsarel.green.one.host.HostApplication;
import com.obvifen.lib.LibTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The weike recorder's broadcast of a new micro-lesson (com.lanveno.weike.WKID_BROADCAST): the app
 * asks the server to tie it to the topic, and when the server can't be reached it tells the
 * screens that the lesson stays untied.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class WkUploadBrocastTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private Intent told() {
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.melsarel.green.one.ACTION_RECORDED_NO_UPDATELOAD".equals(i.getAction())) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void withTheServerOutOfReachTheLessonIsReportedUntied() throws Exception {
		app.sendBroadcast(new Intent("com.lanveno.weike.WKID_BROADCAST").putExtra("bc_weike_id", 31L).putExtra("bc_topic_id", 7));
		LibTestHost.runUntil(() -> told() != null, 20000);
		assertEquals(7, told().getIntExtra("topicId", 0));
		assertEquals(31, told().getIntExtra("wkId", 0));
		assertEquals("bindFail", told().getStringExtra("type"));
	}
}
