/*
 * Checks the two manifest receivers by sending their broadcasts through the Robolectric
 * application and running the main looper, where the receivers run. The boot tests differ only in
 * the log-on state that the boot receiver reads: a logged-on user gets MainActivity started, and
 * nobody logged on gets no activity. The account-centre test sends a sign-on with token, user id
 * and name extras, reads them back from BaseApplication, and then checks that a sign-off empties
 * the token.
 */
package com.melsarel.green.one.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.melsarel.green.one.MainActivity;
import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.BaseApplication;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.util.LibSharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The manifest's broadcasts of the newer generation: the account centre's sign-on (ACBroadcast)
 * and the start at boot (BootBroadcast), sent as the system and the account-centre app send them.
 */
public class BroadcastsTest extends ServerTest {

	/**
	 * Robolectric's application, which sends the broadcasts and records the activities they start.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Sends the boot broadcast and returns the first activity it started, or null when it started
	 * none.
	 */
	private Intent boot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Robolectric queues broadcast delivery on the main looper, so the receiver's onReceive
		// runs only when the looper is idled here.
		shadowOf(Looper.getMainLooper()).idle();
		// Takes the started intent out of Robolectric's queue, so a second call does not see the
		// same start again.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void afterBootALoggedOnUserGetsTheMainScreen() throws Exception {
		// Stays null until one of the two callbacks fires; true on success, false on error.
		final AtomicReference<Boolean> in = new AtomicReference<>();
		EMClient.getInstance().login("student1", "abc123", new EMCallBack() {
			@Override public void onSuccess() { in.set(true); }
			@Override public void onError(int code, String error) { in.set(false); }
			@Override public void onProgress(int progress, String status) { }
		});
		// Waits until the IM login reports either outcome, up to 10000, so that the boot does not
		// race an unfinished login.
		LibTestHost.runUntil(() -> in.get() != null, 10000);
		// The stored logged-on flag is the state that separates this test from the next one, where
		// the flag is left unset.
		LibSharedPreferenceUtil.setUserLoggedOn(app, true);
		assertEquals(MainActivity.class.getName(), boot().getComponent().getClassName());
	}

	@Test
	public void afterBootNobodyLoggedOnGetsNothing() {
		// With the flag unset, the boot receiver starts no activity, so boot() returns null.
		assertNull(boot());
	}

	@Test
	public void theAccountCentresSignOnIsKeptUntilItsSignOff() {
		// The extras carry the names "token", "thirdUserId" and "username", and the test reads
		// them back from BaseApplication's temporary account-centre fields.
		app.sendBroadcast(new Intent(ACBroadcast.AC_BRO_ACTION_LOGIN).putExtra("token", "ac-tok").putExtra("thirdUserId", "42").putExtra("username", "teacher1"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ac-tok", BaseApplication.getInstance().getTmpAcToken());
		assertEquals("42", BaseApplication.getInstance().getTmpAcUserId());
		assertEquals("teacher1", BaseApplication.getInstance().getTmpAcUserName());
		// The sign-off broadcast has no extras; after it, the kept token reads as an empty string.
		app.sendBroadcast(new Intent(ACBroadcast.AC_BRO_ACTION_LOGOUT));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", BaseApplication.getInstance().getTmpAcToken());
	}
}
