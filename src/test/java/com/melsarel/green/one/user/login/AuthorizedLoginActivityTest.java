/*
 * Each test starts AuthorizedLoginActivity through an AppHost, passing the third_token_invalid
 * flag, and reads the token from the activity's result intent, which must be RESULT_OK. Three
 * cases are covered: nobody logged in, where the form logs in; an invalid token while a user is
 * logged in, where the form must give a token different from the stored one; and a valid login,
 * where the activity finishes without showing the form.
 */
package com.melsarel.green.one.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melsarel.green.one.LoginFirst;
import com.melsarel.green.one.R;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.util.LibSharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Another app asks for a login: the caller gets the server token back. */
public class AuthorizedLoginActivityTest extends ServerTest {

	private AppHost host;

	@Before
	public void setUp() {
		// The host is given System.out as its output.
		host = new AppHost(System.out);
	}

	private Activity ask(boolean tokenInvalid) {
		// The flag decides whether the caller reports its own token as invalid.
		Activity a = host.start(new Intent(RuntimeEnvironment.getApplication(), AuthorizedLoginActivity.class).putExtra("third_token_invalid", tokenInvalid));
		host.follow(1000);
		return a;
	}

	private static String token(Activity a) {
		// A result code other than RESULT_OK fails the test before the token is read.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent().getStringExtra("token");
	}

	/** The form shows and its login's token goes back to the caller. */
	private static String logInOnTheForm(final Activity a) throws Exception {
		// The form must be visible and the activity still open before the fields are filled in.
		assertEquals(View.VISIBLE, a.findViewById(R.id.et_username).getVisibility());
		assertFalse(a.isFinishing());
		((TextView) a.findViewById(R.id.et_username)).setText("student1");
		((TextView) a.findViewById(R.id.et_password)).setText("abc123");
		a.findViewById(R.id.btn_login).performClick();
		// Finishing is taken as the sign that the login is done. The wait allows up to 20 s.
		LibTestHost.runUntil(() -> a.isFinishing(), 20000);
		String token = token(a);
		assertTrue(token, token != null && token.length() > 0);
		return token;
	}

	@Test
	public void withoutTheAccountCentreTheFormLogsInAndHandsBackTheToken() throws Exception {
		logInOnTheForm(ask(false));
	}

	@Test
	public void anInvalidTokenWhileTheAppRunsShowsTheFormAndHandsBackTheNewLogin() throws Exception {
		// The teacher login stores a server token first, so the new one can be compared with it.
		LoginFirst.login(host, "teacher1");
		String old = LibSharedPreferenceUtil.getServerToken(RuntimeEnvironment.getApplication());
		assertFalse(old, logInOnTheForm(ask(true)).equals(old));
	}

	@Test
	public void aUserAlreadyLoggedInGetsTheTokenWithoutTheForm() throws Exception {
		LoginFirst.login(host, "teacher1");
		Activity a = ask(false);
		// Finishing right away, with a non-empty token, shows that the form was skipped.
		assertTrue(a.isFinishing());
		assertTrue(token(a).length() > 0);
	}
}
