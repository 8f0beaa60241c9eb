/*
 * Runs ServerRequest against the test server to show that the login's token reaches the next
 * request, and checks BaseApplication's network test. The first test logs in, keeps the user as
 * the login screen does through IMDaoControl, clears the stored body, and asks for the friend
 * list, which needs that kept login. The second removes the active network from Robolectric's
 * ConnectivityManager and expects checkNetWork to return false and show a toast.
 */
package com.melsarel.green.one.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GetFriendsListResponseEntity;
import com.melsarel.green.one.entity.LoginResponseEntity;
import com.melsarel.green.one.host.ServerTest;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.obvifen.lib.LibTestHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The older screens' server client: ServerRequest's requests through the app's pool and client, the
 * token that the login leaves for the next request, and the network check that callers make first.
 */
public class ServerRequestTest extends ServerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by the shared callback; await() ends once this or error is non-null.
	 */
	private String body;
	private String error;

	/**
	 * Keeps the raw body and ignores the parsed entity; each test parses the body into the entity
	 * it needs.
	 */
	private final AsyncHttpResponseControl answer = new AsyncHttpResponseControl() {
		@Override
		public void onSuccess(BaseResponseEntity baseEntity, String content) {
			body = content;
		}

		@Override
		public void onFailure(String errorMsg) {
			error = errorMsg;
		}
	};

	private void await() throws Exception {
		// Waits up to 20000 for either callback.
		LibTestHost.runUntil(() -> body != null || error != null, 20000);
	}

	@Test
	public void theLoginsTokenBringsTheFriendList() throws Exception {
		RequestParams login = new RequestParams();
		login.put("username", "student1");
		login.put("password", "abc123");
		ServerRequest.getInstance().login(login, answer);
		await();
		LoginResponseEntity user = (LoginResponseEntity) JsonUtils.parseJson2Obj(body, LoginResponseEntity.class);
		assertEquals("student1", user.getContent().getUserName());
		// Without the kept login, the friend-list request would go out without the user's token.
		IMDaoControl.getInstance().saveUserCenterInfos2Local(user.getContent()); // as the login screen keeps it

		// Clears the login body so that await() waits for the friend-list answer instead of
		// returning at once.
		body = null;
		RequestParams params = new RequestParams();
		params.put("time", "");
		ServerRequest.getInstance().getFriendsList(params, answer);
		await();
		GetFriendsListResponseEntity friends = (GetFriendsListResponseEntity) JsonUtils.parseJson2Obj(body, GetFriendsListResponseEntity.class);
		// On a nonzero ret, the server's msg becomes the assertion message.
		assertEquals(friends.getMsg(), 0, friends.getRet());
		assertFalse(friends.getContent().isEmpty());
	}

	@Test
	public void withoutANetworkTheCallerIsStoppedWithAToast() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric's connectivity shadow then reports no active network.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(BaseApplication.getInstance().checkNetWork());
		// Counts every toast shown in the test, so any toast raised by checkNetWork() makes it
		// above 0.
		assertTrue(ShadowToast.shownToastCount() > 0);
	}
}
