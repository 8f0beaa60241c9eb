/*
 * Tests the older splash's check of a kept login. loggedInBefore() repeats an earlier session: a
 * server login whose user is kept through IMDaoControl, an IM login with that user's IM id, and
 * then an IM logout. The test then runs CheckLoginControl.checkLogin on a bare activity and drains
 * started activities until MainActivity appears. The tearDown logout leaves the IM client logged
 * out for the next test.
 */
package com.melsarel.green.one.common.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.melsarel.green.one.MainActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.LoginResponseEntity;
import com.melsarel.green.one.host.ServerTest;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LocalDataUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.obvifen.lib.LibTestHost;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The older splash's check of a kept login: with the token of an earlier login it logs into the
 * server and the IM service again (with the IM password the login screen used) and opens the
 * main screen.
 */
public class CheckLoginControlTest extends ServerTest {

	/**
	 * Robolectric's application; its shadow records the activities that checkLogin starts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		// checkLogin logs into IM again, so logging out here keeps that session from carrying over
		// into other tests.
		EMChatManager.getInstance().logout(null);
	}

	/** An earlier run of the login screen: the server login kept, and the IM login it makes. */
	private void loggedInBefore() throws Exception {
		// A failed login sets "" so that the wait below ends at once instead of running the whole
		// 20000.
		final AtomicReference<String> body = new AtomicReference<>();
		RequestParams params = new RequestParams();
		params.put("username", "student1");
		params.put("password", "abc123");
		ServerRequest.getInstance().login(params, new AsyncHttpResponseControl() {
			@Override public void onSuccess(BaseResponseEntity baseEntity, String content) { body.set(content); }
			@Override public void onFailure(String errorMsg) { body.set(""); }
		});
		LibTestHost.runUntil(() -> body.get() != null, 20000);
		LoginResponseEntity user = (LoginResponseEntity) JsonUtils.parseJson2Obj(body.get(), LoginResponseEntity.class);
		// Keeps the user locally, as the login screen does; this kept login is what checkLogin
		// later finds.
		IMDaoControl.getInstance().saveUserCenterInfos2Local(user.getContent());
		final AtomicReference<Boolean> im = new AtomicReference<>();
		// Logs in with the IM id taken from the server's login answer.
		EMChatManager.getInstance().login(user.getContent().getHuanxinId(), "HX_PASSWORD_PLACEHOLDER", new EMCallBack() {
			@Override public void onSuccess() { im.set(true); }
			@Override public void onError(int code, String message) { im.set(false); }
			@Override public void onProgress(int progress, String status) { }
		});
		// Waits only for a successful IM login; an error leaves the value false, so the wait runs
		// to its limit.
		LibTestHost.runUntil(() -> Boolean.TRUE.equals(im.get()), 10000);
		// Logs out so that checkLogin has to make the IM login itself.
		EMChatManager.getInstance().logout(null);
		// Marks the guide as read, as an earlier run of the app would have left it.
		LocalDataUtil.setReadGuide(app);
	}

	@Test
	public void aKeptLoginOpensTheMainScreen() throws Exception {
		loggedInBefore();
		// A bare activity stands in the splash's place as checkLogin's first argument.
		Activity splash = Robolectric.setupActivity(Activity.class);
		CheckLoginControl.getInstance().checkLogin(splash, "");
		final AtomicReference<Intent> next = new AtomicReference<>();
		// getNextStartedActivity removes each intent it returns, so the loop keeps the latest one
		// and ends only when that one is MainActivity, skipping any earlier starts.
		LibTestHost.runUntil(() -> {
			Intent i = shadowOf(app).getNextStartedActivity();
			if (i != null) next.set(i);
			return next.get() != null && MainActivity.class.getName().equals(next.get().getComponent().getClassName());
		}, 20000);
		assertEquals(MainActivity.class.getName(), next.get().getComponent().getClassName());
	}
}
