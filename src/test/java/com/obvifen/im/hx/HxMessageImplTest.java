/*
 * Initialises the IM client, imports three custom messages for one user through IMUtil, and marks
 * one of them read through HxMessageImpl with a map of parameters. Reading each message back from
 * the chat manager checks that only r1 changed. r1 and r2 share the HOMEWORK module and r3 is
 * WEIKE, so the test expects nothing else read, neither r1's module-mate nor the other module's
 * message.
 */
package com.obvifen.im.hx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.obvifen.im.model.CusMsgVo;
import com.obvifen.im.util.IMUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The IM's messages as the app reads and marks them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HxMessageImplTest {

	@Test
	public void markingOneMessageReadLeavesTheOthersUnread() {
		// The client has to be initialised before IMUtil or the chat manager is used.
		EMClient.getInstance().init(RuntimeEnvironment.getApplication(), new EMOptions());
		List<CusMsgVo> list = new Gson().fromJson("[{\"id\":\"r1\",\"createTime\":1000,\"moduleCode\":\"HOMEWORK\",\"content\":\"语文作业\"},"
				+ "{\"id\":\"r2\",\"createTime\":2000,\"moduleCode\":\"HOMEWORK\",\"content\":\"数学作业\"},"
				+ "{\"id\":\"r3\",\"createTime\":3000,\"moduleCode\":\"WEIKE\",\"content\":\"新微课\"}]", new TypeToken<List<CusMsgVo>>() { }.getType());
		IMUtil.importCusMsg("stu1", list);

		// The keys must be exactly HxToChatUsername and HxMessageId. The chat is named homework
		// and r1 is the message id.
		Map<Object, Object> params = new HashMap<>();
		params.put("HxToChatUsername", "homework");
		params.put("HxMessageId", "r1");
		new HxMessageImpl().markMessageAsRead(params);

		assertFalse(EMClient.getInstance().chatManager().getMessage("r1").isUnread());
		// r2 has the same module as r1 and must still be unread, so marking does not spread across
		// the module.
		assertTrue(EMClient.getInstance().chatManager().getMessage("r2").isUnread());
		assertTrue(EMClient.getInstance().chatManager().getMessage("r3").isUnread());
	}
}
