/*
 * Drives the client's XML receive path directly through ClientHandler.messageReceived, with a
 * listener on the shared GMMessageService that records each delivered message. One test checks
 * that a message written by GMMessage comes back with the same fields, and another that messages
 * separated by a newline are all delivered. A third checks that a Result receipt completes the
 * matching pending send exactly once and sets the receipt's time on it. Before each test the
 * configuration singleton is given a context and a truststore.
 */
package com.green.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.green.messenger.core.service.config.impl.GMConfig;
import com.green.messenger.core.service.event.MessageCallback;
import com.green.messenger.core.service.event.MessageListener;
import com.green.messenger.core.service.message.impl.GMMessageService;
import com.green.messenger.core.service.transport.TCPChannel;
import com.green.messenger.core.service.transport.impl.ClientHandler;
import com.green.messenger.core.service.util.impl.GMCloudService;
import com.green.messenger.model.Message;
import com.green.messenger.model.impl.GMBody;
import com.green.messenger.model.impl.GMMessage;
import com.green.messenger.model.impl.GMMessageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The messenger client's XML protocol: a message written by GMMessage comes back whole through the
 * client's receive path, and a send completes when the server's Result receipt names its id.
 * The client is set up as com.obvifen.lib.BaseApplication.initGmf sets it (context, truststore).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessengerProtocolTest {

	/**
	 * Filled by the listener in delivery order; JUnit makes a new instance for each test method,
	 * so every test starts with an empty list.
	 */
	private final List<Message> received = new ArrayList<>();
	private final MessageListener listener = new MessageListener() {
		@Override
		public void onMessage(Message message, TCPChannel channel) {
			received.add(message);
		}
	};

	@Before
	public void setUp() {
		GMConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
		GMConfig.getInstance().setSSLContext("ssl_truststore.bks", "TRUSTSTORE_PASSWORD");
		GMMessageService.getInstance().addListener(listener);
	}

	@After
	public void tearDown() {
		// The service is a shared singleton, so the listener is removed to keep later tests'
		// messages out of this instance's list.
		GMMessageService.getInstance().removeListener(listener);
	}

	private static GMMessage message(String id, String text) {
		GMMessage m = new GMMessage();
		m.setId(id);
		m.setFrom("stu1");
		m.setTo("class7");
		m.setType(GMMessage.GROUP_CHAT);
		m.setBody(new GMBody(text));
		return m;
	}

	@Test
	public void messageRoundTripsThroughTheReceivePath() {
		// The text contains <, >, & and quotes, so an exact match shows that XML special
		// characters are escaped when written and unescaped when read.
		String text = "答案: <b>A & B</b> 'ok'";
		String xml = message("m-1", text).getContent().getDesc();

		new ClientHandler().messageReceived(xml);

		assertEquals(1, received.size());
		Message got = received.get(0);
		assertEquals("m-1", got.getId());
		assertEquals("stu1", got.getFrom());
		assertEquals("class7", got.getTo());
		assertEquals(GMMessage.GROUP_CHAT, got.getType());
		assertEquals(text, got.getBody().getContent());
	}

	@Test
	public void messagesSeparatedByANewlineAreAllReceived() {
		String xml = message("m-4", "one").getContent().getDesc() + "\n" + message("m-5", "two").getContent().getDesc();

		new ClientHandler().messageReceived(xml);

		assertEquals(2, received.size());
		assertEquals("m-5", received.get(1).getId());
		assertEquals("two", received.get(1).getBody().getContent());
	}

	@Test
	public void resultReceiptCompletesThePendingSendOnce() throws Exception {
		final List<Message> done = new ArrayList<>();
		// The pending message's id is upper-case while the receipts name it in lower case, so the
		// test expects ids to match regardless of case.
		GMMessage sent = message("M-2", "hi");
		GMCloudService.getInstance().getMessagePool().add(new GMMessageInfo(sent, new MessageCallback() {
			@Override
			public void success(Message message) {
				done.add(message);
			}

			@Override
			public boolean error(Message message, int code, String desc) {
				return false;
			}
		}));

		ClientHandler handler = new ClientHandler();
		handler.messageReceived("<Result id='m-2' code='0' time='2026-12-17 08:30:00.250'/>");
		// A second receipt for the same id must not call success again, which the count of 1
		// checks.
		handler.messageReceived("<Result id='m-2' code='0' time='2026-12-17 08:30:01.000'/>");

		assertEquals(1, done.size());
		assertTrue(done.get(0) == sent);
		assertNotNull(sent.getTime());
		// The send's time comes from the first receipt's time attribute, parsed to the
		// millisecond.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse("2026-12-17 08:30:00.250"), sent.getTime());
	}
}
