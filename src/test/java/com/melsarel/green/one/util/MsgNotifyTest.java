/*
 * The setup logs hx_me into the IM client and waits for either callback. It stores the contact Li
 * in Realm and then starts AppCoreService, which starts the message notice. The first test sends a
 * message from hx_li through a local IM endpoint and waits first for the conversation and then for
 * notification -1357 titled with the contact's name. The second test builds one single and one
 * group message by hand and passes them to MsgNotify together. It expects notifications under two
 * separate ids, so the group message does not replace the contact's. The service is destroyed
 * after each test.
 */
package com.melsarel.green.one.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.melsarel.green.one.host.ServerTest;
import com.melsarel.green.one.service.AppCoreService;
import com.obvifen.im.model.SMessage;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.data.local.RealmMan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import io.realm.Realm;

/**
 * The newer generation's message notice, which AppCoreService starts: a chat message from a
 * contact that arrives while no screen shows is posted as a notification titled with the contact.
 */
public class MsgNotifyTest extends ServerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<AppCoreService> service;

	@Before
	public void setUp() throws Exception {
		// in stays null until one of the callbacks fires, and runUntil waits up to 10 s for that.
		// Success sets true, an error sets false.
		final AtomicReference<Boolean> in = new AtomicReference<>();
		EMClient.getInstance().login("hx_me", "abc123", new EMCallBack() {
			@Override public void onSuccess() { in.set(true); }
			@Override public void onError(int code, String error) { in.set(false); }
			@Override public void onProgress(int progress, String status) { }
		});
		LibTestHost.runUntil(() -> in.get() != null, 10000);
		// The contact's ease id hx_li is the sender used in both tests, and block "N" is set on
		// it.
		Member li = new Member(); // the contact as the contact list keeps it
		li.setId("11");
		li.setEaseId("hx_li");
		li.setUsername("Li");
		li.setBlock("N");
		Realm realm = RealmMan.getRealm();
		// Realm writes need a transaction. copyToRealmOrUpdate replaces a row with the same key
		// instead of adding a second one.
		realm.beginTransaction();
		realm.copyToRealmOrUpdate(li);
		realm.commitTransaction();
		// The service is started only after the contact is stored, so the notice can find it by
		// ease id.
		service = Robolectric.buildService(AppCoreService.class).create().startCommand(0, 1);
	}

	@After
	public void tearDown() {
		service.destroy();
	}

	@Test
	public void aMessageFromAContactIsNotifiedUnderHisName() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/imsvc/send").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("{\"msgId\":\"n1\",\"from\":\"hx_li\",\"to\":\"hx_me\",\"chatType\":\"single\",\"type\":\"txt\","
					+ "\"body\":{\"msg\":\"hello\"},\"attrs\":{},\"time\":" + System.currentTimeMillis() + "}").getBytes(StandardCharsets.UTF_8));
		}
		// HTTP 200 means the endpoint took the message; delivery to the client is awaited next.
		assertEquals(HttpURLConnection.HTTP_OK, c.getResponseCode());
		// The conversation with hx_li showing up is taken as proof that the message reached the
		// client.
		LibTestHost.runUntil(() -> EMClient.getInstance().chatManager().getConversation("hx_li") != null, 15000);
		assertNotNull("not arrived", EMClient.getInstance().chatManager().getConversation("hx_li"));
		// The contact lookup is checked on its own, so a missing contact fails with its own
		// message rather than as a missing notification.
		assertNotNull("no contact", ChatUserUtils.getMemberByEaseId("hx_li"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The single-chat notice is expected under id -1357, and the wait allows up to 15 s.
		LibTestHost.runUntil(() -> shadowOf(nm).getNotification(-1357) != null, 15000);
		Notification n = shadowOf(nm).getNotification(-1357);
		assertNotNull("no notification", n);
		assertEquals("Li", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
	}

	@Test
	public void aContactsMessageBesideAGroupMessageIsStillNotifiedUnderHisName() {
		// The group's ease id hx_g1 matches the group message's recipient below.
		Group g = new Group(); // a class group as the contact list keeps it
		g.setId("g1");
		g.setEaseId("hx_g1");
		g.setGroupName("Class 1");
		g.setBlock("N");
		Realm realm = RealmMan.getRealm();
		realm.beginTransaction();
		realm.copyToRealmOrUpdate(g);
		realm.commitTransaction();
		// This message keeps the default chat type and comes from the stored contact hx_li.
		EMMessage single = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		single.addBody(new EMTextMessageBody("hello"));
		single.setFrom("hx_li");
		single.setTo("hx_me");
		EMMessage group = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		group.addBody(new EMTextMessageBody("hi all"));
		group.setFrom("hx_wang");
		group.setTo("hx_g1");
		// GroupChat marks this message as belonging to the group hx_g1, not to a single chat.
		group.setChatType(EMMessage.ChatType.GroupChat);
		// Both messages go in one call, so a single batch has to produce both notices.
		MsgNotify.init(app).notifyNewMsg(Arrays.asList(new SMessage(single), new SMessage(group)));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The contact's notice stays under -1357 titled Li, and the group's goes under -1358
		// titled with the group name.
		assertEquals("Li", String.valueOf(shadowOf(nm).getNotification(-1357).extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals("Class 1", String.valueOf(shadowOf(nm).getNotification(-1358).extras.getCharSequence(Notification.EXTRA_TITLE)));
	}
}
