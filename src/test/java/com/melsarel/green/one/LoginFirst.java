package com.melsarel.green.one;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.user.login.LoginActivity;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.util.LibSystemUtil;

import org.robolectric.RuntimeEnvironment;

/**
 * For the tests of the newer screens: the seed user logs in on the newer login screen, as a user
 * would, and the app goes on to its home screen.
 */
public class LoginFirst {

	/** Returns the home screen that the login opens. */
	public static Activity login(AppHost host, String user) throws Exception {
		final Activity login = host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) login.findViewById(R.id.et_username)).setText(user);
		((EditText) login.findViewById(R.id.et_password)).setText("abc123");
		login.findViewById(R.id.btn_login).performClick();
		LibTestHost.runUntil(() -> LibSystemUtil.isSvrLoggedOn(login), 20000);
		assertTrue(LibSystemUtil.isSvrLoggedOn(login));
		return host.follow(3000);
	}
}
