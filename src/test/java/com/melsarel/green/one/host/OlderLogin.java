package com.melsarel.green.one.host;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.LoginActivity;

import org.robolectric.RuntimeEnvironment;

/**
 * Logs a seed user in through the older login screen (activity/LoginActivity) as a user would:
 * types the account and password, presses the login button and follows the screens that open.
 * The stub server must be running.
 */
public final class OlderLogin {

	private OlderLogin() {
	}

	/** Opens the older login screen, logs user in and returns the screen that shows after maxMillis. */
	public static Activity login(AppHost host, String user, String password, long maxMillis) {
		Activity login = host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) login.findViewById(R.id.et_login_phone)).setText(user);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		Button button = (Button) login.findViewById(R.id.btn_start_login);
		if (!button.isEnabled()) {
			throw new IllegalStateException("login button stays disabled");
		}
		button.performClick();
		return host.follow(maxMillis);
	}

	/** The same with password abc123 (all seed users) and 5 seconds to follow. */
	public static Activity login(AppHost host, String user) {
		return login(host, user, "abc123", 5000);
	}
}
