/*
 * Before each test it saves two friends to the local IM store, logs this user into the older IM
 * client and records the next new-message event. It also reports the app process as background to
 * the shadow ActivityManager. Each test has a friend's text posted to a local IM endpoint over
 * HTTP and waits until the listener has caught the message. It then passes that message to the
 * helper's notifier itself and reads the result from the shadow NotificationManager. The IM login
 * is undone after each test.
 */
package com.melsarel.green.one.plugin.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.host.OlderLogin;
import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The older IM helper that BaseApplication sets up (HXSDKHelperImpl and its HXNotifier): a chat
 * message that arrives from the IM service while the app is in the background shows a
 * notification, unless the chat is muted.
 */
public class HXNotifierTest extends ServerTest {

	/**
	 * Each test gets a new instance, so arrived starts empty every time. The reference is shared
	 * between the SDK's event callback and the runUntil polling loop.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final AtomicReference<EMMessage> arrived = new AtomicReference<>();

	@Before
	public void setUp() throws Exception {
		// User ids come from the name length, Li → 2 and Wang → 4, so the two friends differ.
		// Their IM ids hx_Li and hx_Wang match the "from" that receiveFrom builds.
		for (String name : new String[]{"Li", "Wang"}) {
			UserDetailInfosModel friend = new UserDetailInfosModel();
			friend.setUserId(name.length());
			friend.setHuanxinId("hx_" + name);
			friend.setNickname(name);
			IMDaoControl.getInstance().saveFriend2Local(friend);
		}
		// hx_me is the IM id that receiveFrom sends to.
		OlderLogin.imLogin("hx_me");
		EMChatManager.getInstance().registerEventListener(new EMEventListener() {
			@Override
			public void onEvent(EMNotifierEvent event) {
				arrived.set((EMMessage) event.getData());
			}
		}, new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage});
		// the user has left the app for the home screen
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		// This single process entry, with background importance, is all the ActivityManager
		// reports for the app.
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
	}

	@After
	public void tearDown() {
		EMChatManager.getInstance().logout(null);
	}

	/** The friend's phone sends a text to this user through the IM service. */
	private EMMessage receiveFrom(String friend, String text) throws Exception {
		// The msgId includes System.nanoTime so each post gets its own id.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/imsvc/send").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("{\"msgId\":\"m" + System.nanoTime() + "\",\"from\":\"hx_" + friend + "\",\"to\":\"hx_me\",\"chatType\":\"single\",\"type\":\"txt\","
					+ "\"body\":{\"msg\":\"" + text + "\"},\"attrs\":{},\"time\":" + System.currentTimeMillis() + "}").getBytes(StandardCharsets.UTF_8));
		}
		// Only after the endpoint has accepted the post with HTTP 200 does the wait for delivery
		// begin.
		assertEquals(200, c.getResponseCode());
		// runUntil gives up after 15 s; the assertNotNull then turns a timeout into a clear
		// failure.
		LibTestHost.runUntil(() -> arrived.get() != null, 15000);
		assertNotNull(arrived.get());
		return arrived.get();
	}

	@Test
	public void aMessageFromAFriendShowsANotification() throws Exception {
		// The ticker joins the sender's nickname and the text. The body reads as one contact
		// having sent one message.
		HXSDKHelper.getInstance().getNotifier().onNewMsg(receiveFrom("Li", "hello"));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Li:hello", String.valueOf(n.tickerText));
		assertEquals("1个联系人发来了1条消息", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
	}

	@Test
	public void aMutedFriendShowsNone() throws Exception {
		// The mute is stored for hx_Wang before the message arrives, so the notifier sees it when
		// it runs.
		IMDaoControl.getInstance().updateFriendByHxId("is_mute", 1, "hx_Wang");
		HXSDKHelper.getInstance().getNotifier().onNewMsg(receiveFrom("Wang", "hello"));
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}
}
