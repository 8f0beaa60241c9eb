package com.obvifen.lib.homepage.message.model.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsarel.green.one.host.ServerTest;
import com.obvifen.im.model.CusMsgVo;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.user.login.presenter.LoginPresenterImplTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The modules' messages that the message list imports into the chat: the unread ones of the user,
 * and once the last imported one is marked read, they don't come again.
 */
@Config(application = LibTestHost.class)
public class MessageImplTest extends ServerTest {

    @Test
    public void unreadModuleMessagesUntilMarkedRead() throws Exception {
        LoginPresenterImplTest.LoginHost host = LoginPresenterImplTest.LoginHost.loggedIn("student1");

        MessageImpl model = new MessageImpl(host);
        List<CusMsgVo> unread = model.getUnreadCusMsg().toBlocking().single();
        assertEquals(1, unread.size());
        assertEquals("HOMEWORK", unread.get(0).getModuleCode());
        assertEquals("请完成拼音练习", unread.get(0).getContent());

        assertEquals("OK", model.setCusMsgReadByCreateTime(unread.get(0).getCreateTime()).toBlocking().single());
        assertTrue(model.getUnreadCusMsg().toBlocking().single().isEmpty());
    }
}
