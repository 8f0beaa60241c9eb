/*
 * Logs student1 in through LoginHost and loginToIM, and waits for the stored IM logged-on flag. It
 * then opens a chat with student2 as the message detail screen does, with one ChatView serving as
 * both the chat view and the detail view. Sending is checked by polling the IM service for
 * student2. Pinning is checked on the cached contact and in the server's users table, and the
 * offline case by the failure type the settings view gets. Each wait uses LibTestHost.runUntil,
 * which idles the main looper so the presenter's posted work runs.
 */
package com.obvifen.lib.homepage.message.Presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melsarel.green.one.host.ServerTest;
import com.obvifen.im.model.SMessage;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.homepage.message.IMessageContract;
import com.obvifen.lib.homepage.message.model.EmojiconGroupEntity;
import com.obvifen.lib.user.login.presenter.LoginPresenterImplTest;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.util.GroupUtil;
import com.obvifen.lib.util.LibSharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Chatting on a phone (the message detail screen): a classmate picked from the contacts gets an
 * empty chat, and a text typed there reaches the classmate through the IM service.
 */
@Config(application = LibTestHost.class)
public class MessagePresenterImplTest extends ServerTest {

    /** The chat fragment as the presenter sees it (chat area and message list in one). */
    static class ChatView implements IMessageContract.ChatDetailView, IMessageContract.MessageDetailView {
        Activity activity;
        IMessageContract.Presenter presenter;
        String chatTo, title;
        boolean shown = true; // opened with chat_to: the chat page shows from the start

        @Override public void clearCurChat() { }
        /**
         * Returns the chat recorded by setCurChat, so the presenter sees the chat it set.
         */
        @Override public String getCurChatShow() { return chatTo; }
        @Override public boolean hasInitChatView() { return shown; }
        @Override public boolean isShowingChatView() { return shown; }
        @Override public boolean isShowNoInfo() { return false; }
        /**
         * Always accepts the chat and marks it shown.
         */
        @Override public boolean showChatView(String toChatUser, int chatType) { shown = true; return true; }
        @Override public void showGroupSetView() { }
        @Override public void showNoInfo() { }
        @Override public void showNoInfoFragment() { }
        @Override public void addEmojiconGroup(EmojiconGroupEntity entity) { }
        @Override public void forwardMessageChat(SMessage msg) { }
        @Override public void inputAtUsername(Member user) { }
        @Override public void notifyDatasetChanged() { }
        @Override public void refreshChatDetail(String chatTo, int type, List<SMessage> list) { }
        @Override public void refreshUnreadCount(int count) { }
        @Override public void resetPrimaryMenu(String chatTo) { }
        @Override public void setCurChat(String chatTo, int chatType) { this.chatTo = chatTo; }
        @Override public void setTitle(String title, int chatType) { this.title = title; }
        @Override public void setPresenter(IMessageContract.Presenter presenter) { this.presenter = presenter; }
        @Override public void showTips(String tips) { }
        @Override public Activity getMainContext() { return activity; }
    }

    private LoginPresenterImplTest.LoginHost host;

    @Before
    public void setUp() throws Exception {
        GroupUtil.getInstance().clear(); // the contacts cache of the previous test's app (a new process has none)
        host = LoginPresenterImplTest.LoginHost.loggedIn("student1");
        // IM login runs only after the app login. The next line waits for its stored flag.
        host.presenter.loginToIM();
        LibTestHost.runUntil(() -> LibSharedPreferenceUtil.getHxLoggedOn(host), 20000);
    }

    /**
     * Fetches the IM poll endpoint for one user and reads the whole body as UTF-8.
     */
    private static String poll(String user) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:18080/imsvc/poll?user=" + user).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private Member classmate;
    private MessagePresenterImpl presenter;

    /** Opens the chat with a classmate as the message detail screen does for chat_to "student2". */
    private void openChatWithClassmate() throws Exception {
        // The contact cache fills asynchronously after login, so the test waits for the classmate
        // to appear.
        LibTestHost.runUntil(() -> ChatUserUtils.getMemberByEaseId("student2") != null, 20000);
        classmate = ChatUserUtils.getMemberByEaseId("student2");
        assertNotNull(classmate);

        ChatView view = new ChatView();
        view.activity = host;
        // Both views are set before the member is chosen and the list is loaded, so the calls that
        // follow have a view to answer.
        presenter = MessagePresenterImpl.bind(host);
        presenter.setChatView(view);
        presenter.setMessageDetailView(view);
        presenter.setChatToMember(classmate);
        presenter.getChatList(true);
        // setCurChat has run once chatTo is set.
        LibTestHost.runUntil(() -> view.chatTo != null, 20000);
        assertEquals("student2", view.chatTo);
    }

    @Test
    public void textToAClassmateReachesThem() throws Exception {
        openChatWithClassmate();
        presenter.sendMsgWithTxt("明天带尺子", null);
        StringBuilder got = new StringBuilder();
        // Each poll body is appended, so a text returned by an earlier poll still counts. The wait
        // ends once the text is found.
        LibTestHost.runUntil(() -> got.append(poll("student2")).indexOf("明天带尺子") >= 0, 20000);
        // The collected bodies are the failure message.
        assertTrue(got.toString(), got.indexOf("\"from\":\"student1\"") >= 0);
    }

    @Test
    public void pinnedChatIsKeptOnTheServerAndOnTheContact() throws Exception {
        openChatWithClassmate();
        // -1 means neither setFailed nor setSuccessed has been called.
        final int[] result = {-1};
        presenter.setChatSetView(new IMessageContract.SetChatView() {
            @Override public void refreshList(List<Member> mDatas) { }
            @Override public void setFailed(int type) { result[0] = 0; }
            @Override public void setSuccessed(int type) { result[0] = 1; }
            @Override public void setPresenter(IMessageContract.Presenter p) { }
            @Override public void showTips(String tips) { }
            @Override public Activity getMainContext() { return host; }
        });
        // the chat settings' "top" switch
        presenter.setTopChat(1, classmate.getId(), classmate.getEaseId(), false, true);
        // Waits on the cached contact's top flag, which becomes "Y".
        LibTestHost.runUntil(() -> "Y".equals(ChatUserUtils.getMemberByEaseId("student2").getBeTop()), 20000);

        assertEquals("Y", ChatUserUtils.getMemberByEaseId("student2").getBeTop());
        // The server stores the flag under contact.<id>.top in the users table.
        assertTrue(server.table("users"), server.table("users").contains("\"contact." + classmate.getId() + ".top\":\"Y\""));
        // Pinning calls neither settings callback.
        assertEquals(-1, result[0]);
    }

    @Test
    public void offlineMuteSwitchIsTheOneTurnedBack() throws Exception {
        openChatWithClassmate();
        final int[] failed = {-1};
        presenter.setChatSetView(new IMessageContract.SetChatView() {
            @Override public void refreshList(List<Member> mDatas) { }
            @Override public void setFailed(int type) { failed[0] = type; }
            @Override public void setSuccessed(int type) { }
            @Override public void setPresenter(IMessageContract.Presenter p) { }
            @Override public void showTips(String tips) { }
            @Override public Activity getMainContext() { return host; }
        });
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is reported down before the switch is flipped.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // the chat settings' "mute" switch (type 1 in SetChatFragment.setFailed)
        presenter.setBlockMsg(1, classmate.getId(), classmate.getEaseId(), false, true);
        // Checked straight after the call with no runUntil, so setFailed must already have run on
        // the test thread.
        assertEquals(1, failed[0]);
    }
}
