/*
 * The test switches the ban on and sends the alarm action to the app's own package, with the ban
 * lifted in its extra. It then runs the main looper so the receiver handles the alarm. Finally it
 * checks both the state BaseApplication keeps and the last broadcast the app sent.
 */
package com.melsarel.green.one.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.manager.ChatForbidManager;
import com.melsarel.green.one.host.HostApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The chat ban's alarm (the target of ChatForbidManager.startAlarm): when it goes off, the new ban
 * state is kept and told to the screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class AlarmReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void theAlarmLiftingTheBanIsKeptAndTold() {
		BaseApplication.getInstance().setChatForbid(true);
		// setPackage limits delivery to this app's own receivers.
		app.sendBroadcast(new Intent("com.melsarel.green.one.ACTION_ALARM_MESSAGE").setPackage(app.getPackageName())
				.putExtra(ChatForbidManager.EXTRA_NAME_CHAT_FORBID, false));
		// Running the looper delivers the broadcast, so the receiver has already run when the
		// state is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(BaseApplication.getInstance().isChatForbid());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Only the last broadcast is checked, because the receiver sends its notice to the screens
		// after the alarm itself was sent.
		Intent told = sent.get(sent.size() - 1);
		assertEquals("com.melsarel.green.one.ACTION_CHAT_FORBID_MESSAGE", told.getAction());
		assertEquals(true, told.hasExtra(ChatForbidManager.EXTRA_NAME_CHAT_FORBID));
	}
}
