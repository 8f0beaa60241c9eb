/*
 * disableLongHomeKeyListener returns a HomeWatcher that receives ACTION_CLOSE_SYSTEM_DIALOGS. Each
 * test first clears the desk flag in ContactSharePreferenceUtils, so only the broadcast under test
 * can set it.
 */
package com.melsarel.green.one.homekey;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melsarel.green.one.utils.ContactSharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Home key watch that HomeKeyControl starts: a Home press marks that the user went to the desk.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeKeyControlTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private void press(String reason) {
		// The "reason" extra tells a Home press apart from other reasons, such as recent apps.
		// Idling the main looper runs the receiver before the flag is read.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aHomePressMarksTheDesk() {
		ContactSharePreferenceUtils.setFromDesk(app, false);
		new HomeKeyControl().disableLongHomeKeyListener(app);
		press("homekey");
		assertTrue(ContactSharePreferenceUtils.getFromDesk(app));
	}

	@Test
	public void otherReasonsAndAStoppedWatchLeaveItAlone() {
		ContactSharePreferenceUtils.setFromDesk(app, false);
		HomeWatcher watcher = new HomeKeyControl().disableLongHomeKeyListener(app);
		press("recentapps");
		assertFalse(ContactSharePreferenceUtils.getFromDesk(app));
		// After stopWatch, the same "homekey" broadcast must leave the flag false.
		watcher.stopWatch();
		press("homekey");
		assertFalse(ContactSharePreferenceUtils.getFromDesk(app));
	}
}
