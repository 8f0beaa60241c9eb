/*
 * Calls the receivers' onReceive directly with the application context and the intent each one
 * expects, then checks the JVM default time zone and the broadcasts recorded by the shadow
 * application. The zone is saved when the test instance is built and set back after each test,
 * because the time zone test changes it for the whole JVM.
 */
package com.melsarel.green.one.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.TimeZone;

/**
 * Receivers registered in the manifest, fed the broadcasts they listen for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReceiversTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final TimeZone saved = TimeZone.getDefault();

	@After
	public void restore() {
		TimeZone.setDefault(saved);
	}

	@Test
	public void aChangedTimeZoneIsSetBackToShanghai() {
		// New York is set first so the check below can only pass if the receiver changes the zone.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		new TimeZoneChangeListener().onReceive(app, new Intent(Intent.ACTION_TIMEZONE_CHANGED));
		assertEquals("Asia/Shanghai", TimeZone.getDefault().getID());
	}

	@Test
	public void theClassroomRequestIsPassedOnAsStart() {
		// Exactly one broadcast may be recorded, and it must carry the start action.
		new FromReceiver().onReceive(app, new Intent("com.melsarel.green.one.from_zxkclass"));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals("com.melsarel.green.one.start_zxkclass", sent.get(0).getAction());
	}
}
