/*
 * Against ServerTest's server, the test logs the IM user in, stores one asker as a local friend
 * and posts two friend requests to the server's send endpoint. It waits until both requests reach
 * the "validate" conversation and only then asks VerifyMsgManager for the list. Each entry's
 * handled flag is checked against the friend store, so saveFriend2Local has to run before
 * loadVerifyMsg.
 */
package com.melsarel.green.one.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.host.OlderLogin;
import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The verification list ("有了新动态"): the server's friend requests arrive in the IM
 * conversation "validate", and VerifyMsgManager lists them, marking each one whose asker is
 * already a friend as handled.
 */
public class VerifyMsgManagerTest extends ServerTest {

	@Before
	public void setUp() throws Exception {
		// Each test logs in the IM account that the requests are addressed to ("to":"hx_me"), and
		// tearDown logs it out so the next test starts without a session.
		OlderLogin.imLogin("hx_me");
	}

	@After
	public void tearDown() {
		EMChatManager.getInstance().logout(null);
	}

	/** The server's request message from user id, as the IM service carries it. */
	private void friendRequest(int id, String name) throws Exception {
		// The inner JSON is escaped twice: once for Java, and once more because it travels as a
		// string value inside the outer JSON's attrs.content. For id 22 the asker's IM id becomes
		// hx_22.
		String content = "{\\\"validateMsg\\\":\\\"hi\\\",\\\"userDetail\\\":{\\\"userId\\\":" + id + ",\\\"huanxinId\\\":\\\"hx_" + id + "\\\",\\\"nickname\\\":\\\"" + name + "\\\"}}";
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/imsvc/send").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			// The msgId "v" plus the id keeps the two requests distinct. The body text is empty,
			// and the request itself rides in attrs under the type addFriendReq.
			out.write(("{\"msgId\":\"v" + id + "\",\"from\":\"validate\",\"to\":\"hx_me\",\"chatType\":\"single\",\"type\":\"txt\",\"body\":{\"msg\":\"\"},"
					+ "\"attrs\":{\"type\":\"addFriendReq\",\"content\":\"" + content + "\"},\"time\":" + System.currentTimeMillis() + "}").getBytes(StandardCharsets.UTF_8));
		}
		// Reading the response code is what sends the request, so a rejected post fails here
		// rather than later in the wait.
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void friendRequestsAreListedAndAFriendsOneIsHandled() throws Exception {
		UserDetailInfosModel zhao = new UserDetailInfosModel();
		zhao.setUserId(21);
		zhao.setHuanxinId("hx_21");
		zhao.setNickname("Zhao");
		IMDaoControl.getInstance().saveFriend2Local(zhao);
		friendRequest(21, "Zhao");
		friendRequest(22, "Sun");
		// Delivery is asynchronous, so the test polls for up to 15000 ms until exactly two
		// messages have arrived.
		LibTestHost.runUntil(() -> {
			EMConversation validate = EMChatManager.getInstance().getConversation("validate");
			return validate != null && validate.getAllMessages().size() == 2;
		}, 15000);
		assertEquals(2, EMChatManager.getInstance().getConversation("validate").getAllMessages().size());
		List<MessageEntity> list = new VerifyMsgManager().loadVerifyMsg();
		assertEquals(2, list.size());
		for (MessageEntity e : list) {
			assertEquals(28, e.getMsgType());
			// User 21 was stored as a friend before its request arrived, so only that entry is
			// marked handled and user 22's is not.
			if (e.getFromUserId() == 21) {
				assertTrue(e.isSucceess());
			} else {
				assertFalse(e.isSucceess());
			}
		}
	}
}
