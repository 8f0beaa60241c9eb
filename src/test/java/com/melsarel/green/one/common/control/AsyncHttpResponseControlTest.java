/*
 * Posts a login form through TASyncHttpClient to the test server and checks how
 * AsyncHttpResponseControl reports the result. A success and a refused password both arrive in
 * onSuccess as a BaseResponseEntity plus the raw body, and only a connection failure arrives in
 * onFailure. The class runs under a plain Application, so only the client and the callback are
 * exercised. await() idles the main looper until the done flag is set.
 */
package com.melsarel.green.one.common.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.host.ServerTest;
import com.melsarel.green.one.lib.thinkandroid.TASyncHttpClient;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The older server client: a form post through TASyncHttpClient, answered by the server stand-in
 * and turned into BaseResponseEntity by AsyncHttpResponseControl on the main thread.
 */
@Config(application = Application.class)
public class AsyncHttpResponseControlTest extends ServerTest {

	/**
	 * The login address on the loopback port where the test server listens.
	 */
	private static final String LOGIN = "http://127.0.0.1:18080/im/user/login";

	private final TASyncHttpClient client = new TASyncHttpClient();
	private BaseResponseEntity entity;
	private String content;
	private String error;
	/**
	 * Set by both callbacks, so await() also ends on a failure.
	 */
	private boolean done;

	private final AsyncHttpResponseControl control = new AsyncHttpResponseControl() {
		@Override
		public void onSuccess(BaseResponseEntity baseEntity, String body) {
			entity = baseEntity;
			content = body;
			done = true;
		}

		@Override
		public void onFailure(String errorMsg) {
			error = errorMsg;
			done = true;
		}
	};

	private void await() throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done && System.currentTimeMillis() < end) {
			// The callback is posted to the main thread, so the looper must be idled for done to
			// change.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A timeout fails the test with "no answer", without touching the null fields.
		assertTrue("no answer", done);
	}

	private RequestParams login(String user, String password) {
		RequestParams params = new RequestParams();
		params.put("username", user);
		params.put("password", password);
		return params;
	}

	@Test
	public void loginIsParsedIntoTheResponseEntity() throws Exception {
		client.post(LOGIN, login("student1", "abc123"), control);
		await();
		assertNull(error);
		assertEquals(0, entity.getRet());
		assertTrue(content, content.contains("student1"));
	}

	@Test
	public void aRefusedLoginKeepsTheServersMessage() throws Exception {
		client.post(LOGIN, login("student1", "wrong"), control);
		await();
		// A wrong password is still a delivered answer: it comes through onSuccess with a nonzero
		// ret and the server's own message.
		assertTrue(entity.getRet() != 0);
		assertEquals("密码错误", entity.getMsg());
	}

	@Test
	public void anUnreachableServerEndsInOnFailure() throws Exception {
		// Stops the server inherited from ServerTest, so the post cannot connect; onFailure runs,
		// and entity stays null.
		server.stop();
		client.post(LOGIN, login("student1", "abc123"), control);
		await();
		assertNull(entity);
		assertNotNull(error);
	}
}
