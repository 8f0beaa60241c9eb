/*
 * Checks IMUtil.importCusMsg with a Hyphenate client initialised on the Robolectric application.
 * JSON from the server is parsed into CusMsgVo lists, imported for a user, and read back by
 * message id. The test instance subscribes to the default EventBus to collect
 * SetCustomMsgAsReadEvent posts. One test imports the same list twice and expects one stored
 * message per id and one read event per import. It also covers title, url and param attributes,
 * including a param that is not JSON and a null url.
 */
package com.obvifen.im.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.obvifen.im.model.CusMsgVo;
import com.obvifen.im.model.busevent.SetCustomMsgAsReadEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's custom messages (homework, lessons, notices) become unread messages of the fixed
 * conversations, and the read point is reported once the last one is stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMUtilCustomMessageTest {

	/**
	 * With the default posting thread mode, an event posted on the test thread is added before the
	 * post call returns.
	 */
	private final List<SetCustomMsgAsReadEvent> readEvents = new ArrayList<>();

	@Subscribe
	public void onRead(SetCustomMsgAsReadEvent event) {
		readEvents.add(event);
	}

	@Before
	public void setUp() {
		// The client must be initialised before any chatManager call.
		EMClient.getInstance().init(RuntimeEnvironment.getApplication(), new EMOptions());
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The anonymous TypeToken subclass keeps the generic List<CusMsgVo> type for Gson.
	 */
	private static List<CusMsgVo> fromServer(String json) {
		return new Gson().fromJson(json, new TypeToken<List<CusMsgVo>>() { }.getType());
	}

	@Test
	public void customMessagesGoToTheirConversationsOnce() throws Exception {
		// c1 has a title and a param whose JSON holds url and busType. The Java \\\" becomes \" in
		// the JSON and " inside the param string. c2 has no title, and its param is not JSON.
		List<CusMsgVo> list = fromServer("[{\"id\":\"c1\",\"createTime\":1000,\"title\":\"作业\",\"moduleCode\":\"HOMEWORK\","
				+ "\"content\":\"数学作业已布置\",\"param\":\"{\\\"url\\\":\\\"http://127.0.0.1:18080/hw/1\\\",\\\"busType\\\":2}\"},"
				+ "{\"id\":\"c2\",\"createTime\":2000,\"moduleCode\":\"WEIKE\",\"content\":\"新微课\",\"param\":\"not json\"}]");

		IMUtil.importCusMsg("stu1", list);
		// The same list again: the homework conversation must still hold one message.
		IMUtil.importCusMsg("stu1", list);

		EMMessage homework = EMClient.getInstance().chatManager().getMessage("c1");
		assertEquals(IMConstant.CUS_CONV_ID_HOMEWORK, homework.getFrom());
		assertTrue(homework.isUnread());
		// createTime 1000 becomes the message time.
		assertEquals(1000, homework.getMsgTime());
		assertEquals("数学作业已布置", ((EMTextMessageBody) homework.getBody()).getMessage());
		assertEquals("作业", homework.getStringAttribute("title"));
		// The url is taken out of the param JSON, while the whole param is kept as its own
		// attribute.
		assertEquals("http://127.0.0.1:18080/hw/1", homework.getStringAttribute("url"));
		assertTrue(homework.getStringAttribute("param", "").contains("busType"));

		EMMessage weike = EMClient.getInstance().chatManager().getMessage("c2");
		assertEquals(IMConstant.CUS_CONV_ID_WEIKE, weike.getFrom());
		// A param that is not JSON yields no url, and a missing title yields an empty one.
		assertNull(weike.getStringAttribute("url", null));
		assertFalse(weike.getStringAttribute("title", "").length() > 0);
		assertEquals(1, EMClient.getInstance().chatManager().getConversation(IMConstant.CUS_CONV_ID_HOMEWORK).getAllMessages().size());

		assertEquals(2, readEvents.size());
		// There is one event per import, and the second carries 2000, the createTime of the list's
		// last message.
		assertEquals(2000, readEvents.get(1).createTime);
	}

	@Test
	public void customMessageWithNullUrlIsStillImported() throws Exception {
		IMUtil.importCusMsg("stu1", fromServer("[{\"id\":\"n1\",\"createTime\":3000,\"moduleCode\":\"NOTICE\","
				+ "\"content\":\"家长会通知\",\"param\":\"{\\\"url\\\":null,\\\"busType\\\":1}\"}]"));

		EMMessage msg = EMClient.getInstance().chatManager().getMessage("n1");
		assertEquals("家长会通知", ((EMTextMessageBody) msg.getBody()).getMessage());
		// A JSON null url leaves the attribute absent, but the message is still stored.
		assertNull(msg.getStringAttribute("url", null));
	}
}
