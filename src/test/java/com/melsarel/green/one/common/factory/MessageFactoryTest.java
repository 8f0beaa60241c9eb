/*
 * Sends messages through MessageFactory and checks the list entries it builds and what it stores
 * in the local database. A plain chat message takes its title from the friend's note name. A
 * pushed message carries its kind in the "type" attribute and its JSON in "content", as push()
 * builds it. A friend request and a group join each give a typed entry and store the user or group
 * they carry. A log command gives no entry and sends a log-upload broadcast instead.
 */
package com.melsarel.green.one.common.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.easemob.chat.EMMessage;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.host.HostApplication;
import com.obvifen.lib.LibTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The message list's routing: MessageFactory turns chat messages and the server's pushed
 * messages (the EMMessage attribute "type") into list entries through UserMessageManager and
 * GroupMessageManager, and keeps what they carry in the local database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class MessageFactoryTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * A push as the tests build it: an empty text message to "validate", with the kind in "type"
	 * and the JSON in "content".
	 */
	private static EMMessage push(String type, String content) {
		EMMessage m = EMMessage.createTxtSendMessage("", "validate");
		m.setAttribute("type", type);
		m.setAttribute("content", content);
		return m;
	}

	@Test
	public void aChatWithAFriendIsListedUnderHisNoteName() throws Exception {
		UserDetailInfosModel li = new UserDetailInfosModel();
		li.setUserId(11);
		li.setHuanxinId("student11");
		li.setNickname("Li");
		li.setNoteName("Class monitor");
		// Saving the friend first lets the factory match the message's recipient "student11" to
		// this user.
		IMDaoControl.getInstance().saveFriend2Local(li);
		MessageEntity entry = MessageFactory.getInstance().createImChatMsg(null, EMMessage.createTxtSendMessage("hello", "student11"));
		// The note name is used as the title instead of the nickname, and a friend chat has type
		// 22.
		assertEquals("Class monitor", entry.getMsgTitle());
		assertEquals(22, entry.getMsgType());
		assertEquals("hello", entry.getMsgContent());
		assertEquals(11, entry.getUserId());
	}

	@Test
	public void aFriendRequestIsAVerifyEntryAndKeepsTheAsker() throws Exception {
		MessageEntity entry = MessageFactory.getInstance().handleAllPushMsg(null, push("addFriendReq",
				"{\"validateMsg\":\"I am Zhao\",\"userDetail\":{\"userId\":21,\"huanxinId\":\"student21\",\"nickname\":\"Zhao\"}}"), false, false);
		assertEquals(28, entry.getMsgType());
		// The request's validateMsg becomes the attached message, and the asker's nickname starts
		// the content.
		assertEquals("I am Zhao", entry.getAttachMsg());
		assertEquals("Zhao  请求添加您为好友！", entry.getMsgContent());
		// The asker's details may be stored after the call returns, so the test polls for user 21
		// up to 10000.
		LibTestHost.runUntil(() -> IMDaoControl.getInstance().getUserDetailInfosByUid(21) != null, 10000);
		assertEquals("Zhao", IMDaoControl.getInstance().getUserDetailInfosByUid(21).getNickname());
	}

	@Test
	public void someoneJoiningAGroupStoresTheGroupAndNamesHim() throws Exception {
		MessageEntity entry = MessageFactory.getInstance().handleAllPushMsg(null, push("groupAccepted",
				"{\"status\":\"groupAccepted\",\"imGroup\":{\"groupId\":5,\"groupName\":\"Class 3\",\"huanxinId\":\"g5\"},"
						+ "\"userDetail\":{\"userId\":22,\"huanxinId\":\"student22\",\"nickname\":\"Sun\"}}"), false, false);
		// A group join is type 23, titled with the group's name; its content names the user who
		// joined.
		assertEquals(23, entry.getMsgType());
		assertEquals("Class 3", entry.getMsgTitle());
		assertEquals("Sun加入了该群！", entry.getMsgContent());
		// The group is stored under its IM id "g5", which the test polls for up to 10000.
		LibTestHost.runUntil(() -> IMDaoControl.getInstance().getGroupInfosByHxId("g5") != null, 10000);
		assertEquals(5, IMDaoControl.getInstance().getGroupInfosByHxId("g5").getGroupId());
	}

	@Test
	public void aLogCommandAsksForTheLogUploadAndListsNothing() throws Exception {
		// A log command gives no list entry, and null is returned.
		assertNull(MessageFactory.getInstance().handleAllPushMsg(null, push("log_command", "{\"grabDate\":\"2026-12-01\",\"commandId\":\"c9\"}"), false, false));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The upload request is the last broadcast sent, and it passes the command's grabDate as
		// "date" along with its commandId.
		Intent upload = sent.get(sent.size() - 1);
		assertEquals("com.melsarel.green.one.ACTION_UPLAOD_LOG", upload.getAction());
		assertEquals("2026-12-01", upload.getStringExtra("date"));
		assertEquals("c9", upload.getStringExtra("commandId"));
	}
}
