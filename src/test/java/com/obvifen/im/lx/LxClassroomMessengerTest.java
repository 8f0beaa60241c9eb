/*
 * Runs the classroom messenger end to end against a local ClassroomServer on ports 19080 and
 * 19443. setUp starts the server, points GMConfig at the application and the truststore asset, and
 * registers a listener on the GMMessageService singleton that queues every incoming message. A
 * test then sets the config URL, logs in through AuthHelper, starts the message service, waits
 * until the server sees the student online, and then exchanges a command and an answer. Other
 * tests check a refused token, a whole file download, and an HTTPS server whose certificate is not
 * trusted. tearDown undoes setUp in reverse order.
 */
package com.obvifen.im.lx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.green.framework.util.net.http.WebService;
import com.green.messenger.core.service.config.impl.GMConfig;
import com.green.messenger.core.service.event.MessageListener;
import com.green.messenger.core.service.message.impl.GMMessageService;
import com.green.messenger.core.service.transport.TCPChannel;
import com.green.messenger.model.Message;
import com.obvifen.im.event.BaseCallBack;
import com.obvifen.im.event.EMMsgStatusCallBack;
import com.obvifen.im.helper.AuthHelper;
import com.obvifen.im.helper.Helper;
import com.obvifen.im.helper.MessageHelper;
import com.obvifen.im.model.SMessage;
import com.obvifen.im.util.IMUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

import okhttp3.Request;
import stubs.server.ClassroomServer;
import stubs.server.StubServer;

/**
 * The classroom messenger (IM type 2) as CorePresenterImpl drives it: the config comes from the
 * URL of the class announcement, the student logs in with the class token, the message service
 * connects over TLS (trusting only the truststore asset), class commands arrive and answers go to
 * the teacher with their receipt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LxClassroomMessengerTest {

	private ClassroomServer classroom;
	/**
	 * The listener fills this on the messaging thread and the test drains it with a timed poll, so
	 * a command that never arrives shows up as null after ten seconds instead of a hang.
	 */
	private final BlockingQueue<Message> commands = new LinkedBlockingQueue<>();
	/**
	 * The listener is held in a field so that tearDown can remove this same object from the
	 * singleton service.
	 */
	private final MessageListener listener = new MessageListener() {
		@Override
		public void onMessage(Message message, TCPChannel channel) {
			commands.add(message);
		}
	};

	@Before
	public void setUp() {
		// The token given here is the one login must present. Port 19080 serves the config and
		// resource URLs used below.
		classroom = ClassroomServer.start("7", "class-token-7", "teacher1", 19080, 19443);
		Application app = RuntimeEnvironment.getApplication();
		GMConfig.getInstance().setContext(app);
		// Loads the truststore asset that the service's TLS connection checks against. It runs
		// before any test starts the service.
		GMConfig.getInstance().setSSLContext("ssl_truststore.bks", "TRUSTSTORE_PASSWORD");
		GMMessageService.getInstance().addListener(listener);
	}

	@After
	public void tearDown() {
		// Reverse of setUp: the listener goes first, then the message service, and the server
		// last.
		GMMessageService.getInstance().removeListener(listener);
		IMUtil.stopGmfMsgSvr();
		classroom.stop();
	}

	/**
	 * Checks the condition every 50 ms for up to 10 s. It returns true as soon as the check holds
	 * and false on timeout, and an exception thrown by the check propagates.
	 */
	private static boolean waitFor(java.util.concurrent.Callable<Boolean> check) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			if (check.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/**
	 * Turns the callback-based login into a return value: "ok" on success, or "error <code>", for
	 * example "error 401" for code 401.
	 */
	private String login(String user, String password) throws Exception {
		final BlockingQueue<String> result = new LinkedBlockingQueue<>();
		Map<Object, Object> params = new HashMap<>();
		params.put("username", user);
		params.put("pwd", password);
		AuthHelper.INSTANCE.getIAuth(Helper.LXIM).login(RuntimeEnvironment.getApplication(), params, new BaseCallBack() {
			@Override
			public void onSuccess(Object data) {
				result.add("ok");
			}

			@Override
			public void onError(int code, String msg) {
				result.add("error " + code);
			}
		});
		// Returns null if neither callback fires within ten seconds.
		return result.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void studentReceivesCommandsAndAnswersTheTeacher() throws Exception {
		IMUtil.setGmfConfig("http://127.0.0.1:19080/config");
		assertEquals("ok", login("stu1", "class-token-7"));

		// The service is started only after login has returned "ok".
		IMUtil.startGmfMsgSvr(RuntimeEnvironment.getApplication());
		assertTrue("messenger socket up", waitFor(() -> classroom.isOnline("stu1")));

		String command = "{\"cmd\":\"Question\",\"type\":\"Begin\",\"id\":\"q1\"}";
		// The server must report a count of 1 for this command.
		assertEquals(1, classroom.command("stu1", command));
		Message got = commands.poll(10, TimeUnit.SECONDS);
		// The body arrives verbatim, and the sender is the teacher id passed to
		// ClassroomServer.start.
		assertEquals(command, got.getBody().getContent());
		assertEquals("teacher1", got.getFrom());

		final BlockingQueue<String> status = new LinkedBlockingQueue<>();
		// Starts from a copy of the base GMF parameters, then adds the recipient and the JSON
		// text.
		Map<Object, Object> answer = new HashMap<>(IMUtil.getBaseGmfParams());
		answer.put("to", "teacher1");
		answer.put("msg", "{\"answer\":\"B\"}");
		MessageHelper.INSTANCE.getIMessage(Helper.LXIM).createTxtSendMessage(answer, new EMMsgStatusCallBack.ICallback() {
			@Override
			public void onSuccess(SMessage message) {
				status.add("sent");
			}

			@Override
			public void onError(SMessage message, int error, String msg) {
				status.add("error " + error);
			}

			@Override
			public void onProgress(SMessage message, int progress, String s) {
			}
		});
		assertEquals("sent", status.poll(10, TimeUnit.SECONDS));
		// After "sent", the server holds exactly one stanza, from stu1.
		assertEquals(1, classroom.received.size());
		assertTrue(classroom.received.get(0).contains("from='stu1'"));
		// The quotes are escaped in the XML body: {"answer":"B"} arrives as
		// {&#34;answer&#34;:&#34;B&#34;}. The stanza itself is the failure message.
		assertTrue(classroom.received.get(0), classroom.received.get(0).contains("<body>{&#34;answer&#34;:&#34;B&#34;}</body>"));
	}

	@Test
	public void wrongClassTokenIsRefused() throws Exception {
		IMUtil.setGmfConfig("http://127.0.0.1:19080/config");
		String result = login("stu2", "not-the-token");
		assertTrue(result, result.startsWith("error"));
		// A refused login must never bring the student online.
		assertTrue(!classroom.isOnline("stu2"));
	}

	@Test
	public void resourceDownloadedToAFileIsWhole() throws Exception {
		// Holds 20000 bytes whose values repeat every 256 (0..127, then -128..-1), so a truncated
		// or reordered file fails the comparison.
		byte[] data = new byte[20000];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		classroom.resources.put("r-big", data);
		java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "r-big");

		assertTrue(new WebService().get("http://127.0.0.1:19080/resource/get/r-big", file.getPath()));
		assertTrue(java.util.Arrays.equals(data, java.nio.file.Files.readAllBytes(file.toPath())));
	}

	@Test
	public void httpsServerWhoseCertificateIsNotTrustedIsRefused() throws Exception {
		StubServer other = StubServer.start(19081, 19444);
		// Saved so the test can check that the HTTPS attempt leaves the global verifier unchanged.
		HostnameVerifier before = HttpsURLConnection.getDefaultHostnameVerifier();
		try {
			// The failed HTTPS call must return null and not throw.
			assertNull(new WebService().get("https://127.0.0.1:19444/m/index"));
			assertSame(before, HttpsURLConnection.getDefaultHostnameVerifier());
			try {
				// The OkHttp client must itself fail the handshake. Any response at all fails the
				// test.
				WebService.getHttpClient(5, 10, 10).newCall(new Request.Builder().url("https://127.0.0.1:19444/m/index").build()).execute();
				fail("the client took a certificate that nothing trusts");
			} catch (SSLHandshakeException expected) {
			}
		} finally {
			// Stops the second server even when an assertion fails.
			other.stop();
		}
	}
}
