package com.obvifen.lib.homepage.message.model.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvifen.im.model.CusMsgVo;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.user.login.presenter.LoginPresenterImpl;
import com.obvifen.lib.user.login.presenter.LoginPresenterImplTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.server.StubServer;

/**
 * The modules' messages that the message list imports into the chat: the unread ones of the user,
 * and once the last imported one is marked read, they don't come again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestHost.class)
public class MessageImplTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(18080, 18443);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void unreadModuleMessagesUntilMarkedRead() throws Exception {
        LoginPresenterImplTest.LoginHost host = Robolectric.buildActivity(LoginPresenterImplTest.LoginHost.class).setup().get();
        LoginPresenterImpl.bind(host).setView(host);
        host.presenter.login("student1", "abc123");
        LibTestHost.runUntil(() -> host.result != null, 20000);

        MessageImpl model = new MessageImpl(host);
        List<CusMsgVo> unread = model.getUnreadCusMsg().toBlocking().single();
        assertEquals(1, unread.size());
        assertEquals("HOMEWORK", unread.get(0).getModuleCode());
        assertEquals("请完成拼音练习", unread.get(0).getContent());

        assertEquals("OK", model.setCusMsgReadByCreateTime(unread.get(0).getCreateTime()).toBlocking().single());
        assertTrue(model.getUnreadCusMsg().toBlocking().single().isEmpty());
    }
}
