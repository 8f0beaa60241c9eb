package com.melsarel.green.one.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsarel.green.one.R;
import com.melsarel.answer.questions.utils.CommonUtils;
import com.melsarel.green.one.MainActivity;
import com.melsarel.green.one.activity.LoginActivity;
import com.obvifen.lib.LibTestHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Logs a seed user in through the older login screen (activity/LoginActivity) as a user would:
 * types the account and password, presses the login button and follows the screens that open.
 * The stub server must be running.
 */
public final class OlderLogin {

	private OlderLogin() {
	}

	/** Opens the older login screen, logs user in and returns the screen that shows after maxMillis, or later where the login lands. */
	public static Activity login(AppHost host, String user, String password, long maxMillis) {
		return login(host, host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)), user, password, maxMillis);
	}

	/** The same on the older login screen that shows (opened by another screen). */
	public static Activity login(AppHost host, Activity login, String user, String password, long maxMillis) {
		((EditText) login.findViewById(R.id.et_login_phone)).setText(user);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		Button button = (Button) login.findViewById(R.id.btn_start_login);
		if (!button.isEnabled()) {
			throw new IllegalStateException("login button stays disabled");
		}
		button.performClick();
		Activity top = host.follow(maxMillis);
		// under load the login may still be asked (its loading dialog shows) or on the start screen, which opens the next one after a delay: follow it on to where it lands
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
				&& (top instanceof MainActivity || top == login && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()); ) {
			top = host.follow(200);
		}
		return top;
	}

	/** The same with password abc123 (all seed users) and 5 seconds to follow. */
	public static Activity login(AppHost host, String user) {
		return login(host, user, "abc123", 5000);
	}

	/**
	 * The older login's answer for the seed user (userId, mobileToken, ...), for the modules whose
	 * host keeps the login for them.
	 */
	public static JsonObject account(String user) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/im/user/login").openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(("username=" + user + "&password=abc123").getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
					.getAsJsonObject().getAsJsonObject("content");
		}
	}

	/** As the photo-answer module's host keeps the login for it; returns the login's answer. */
	public static JsonObject intoAnswerModule(Context app, String user) throws IOException {
		JsonObject content = account(user);
		CommonUtils.saveUserInfo(app, content.get("mobileToken").getAsString(), "s1",
				content.get("userId").getAsInt(), user, "", "Student One", "", "");
		return content;
	}

	/** The IM login that the older login makes (its IM password), waited for. */
	public static void imLogin(String imId) throws Exception {
		final AtomicReference<Boolean> in = new AtomicReference<>();
		EMChatManager.getInstance().login(imId, "HX_PASSWORD_PLACEHOLDER", new EMCallBack() {
			@Override public void onSuccess() { in.set(true); }
			@Override public void onError(int code, String message) { in.set(false); }
			@Override public void onProgress(int progress, String status) { }
		});
		LibTestHost.runUntil(() -> in.get() != null, 10000);
	}
}
