/*
 * Binds ContactsPresenterImpl to a LoginHost logged in as teacher1 and gives it a view that
 * records the groups map and the last modified group. Each test calls the presenter and runs the
 * main looper until the view or host.tips shows an answer. runUntil does not fail on timeout, so
 * the assertions that follow do. A new group is checked both on the view and in the server's
 * groups table.
 */
package com.obvifen.lib.homepage.contacts.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.homepage.contacts.IContactsContract;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.user.login.presenter.LoginPresenterImplTest;
import com.obvifen.lib.util.LibCommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/**
 * Contacts on a phone (the members management screen): the groups synced at login, and a new
 * group made from picked members, which then opens its chat.
 */
@Config(application = LibTestHost.class)
public class ContactsPresenterImplTest extends ServerTest {

    /**
     * getMainContext returns the login host, so the presenter's activity work runs on it.
     */
    static class MgrView implements IContactsContract.MembersMgrView {
        Activity activity;
        IContactsContract.Presenter presenter;
        /**
         * Keyed by group kind. The tests read the "CLASS" list.
         */
        Map<String, List<Group>> groups;
        Group modified;

        @Override public void initGroup(Map<String, List<Group>> groups) { this.groups = groups; }
        @Override public void initLockedMembers(List<Member> data) { }
        @Override public void groupModified(Group group) { modified = group; }
        @Override public void setPresenter(IContactsContract.Presenter presenter) { this.presenter = presenter; }
        @Override public void showTips(String tips) { }
        @Override public Activity getMainContext() { return activity; }
    }

    private LoginPresenterImplTest.LoginHost host;
    private final MgrView view = new MgrView();

    @Before
    public void setUp() throws Exception {
        host = LoginPresenterImplTest.LoginHost.loggedIn("teacher1");
        view.activity = host;
        ContactsPresenterImpl.bind(host).setMembersMgrView(view);
    }

    @Test
    public void classGroupIsListedWithItsMembers() throws Exception {
        view.presenter.initGroups();
        // Waits for a non-empty class list, not just any map.
        LibTestHost.runUntil(() -> view.groups != null && !view.groups.get("CLASS").isEmpty(), 20000);

        assertNotNull(view.groups);
        Group clazz = view.groups.get("CLASS").get(0);
        assertEquals("一年级1班", clazz.getGroupName());
        // The class group comes back with four members.
        assertEquals(4, clazz.getMembers().size());
    }

    @Test
    public void newGroupIsMadeOnTheServerAndItsChatOpens() throws Exception {
        // With member list "3", the group has two members, and the server stores them as [1,3].
        view.presenter.createGroup("", "", "3");
        // Also stops on a tip, so a refusal ends the wait early. The assertion below then prints
        // the tip as its message.
        LibTestHost.runUntil(() -> view.modified != null || host.tips != null, 20000);

        assertNotNull(host.tips, view.modified);
        assertEquals(2, view.modified.getMembers().size());
        assertTrue(server.table("groups"), server.table("groups").contains("\"members\":[1,3]"));
    }

    @Test
    public void newGroupGetsTheNameGiven() throws Exception {
        view.presenter.createGroup("春游小组", "", "3");
        LibTestHost.runUntil(() -> view.modified != null || host.tips != null, 20000);

        assertNotNull(host.tips, view.modified);
        assertEquals("春游小组", view.modified.getGroupName());
    }

    @Test
    public void groupWithNobodyPickedIsRefused() throws Exception {
        // An empty member list is refused with a tip, and no group is created.
        view.presenter.createGroup("", "", "");
        LibTestHost.runUntil(() -> host.tips != null, 20000);

        assertEquals("请选择群成员", host.tips);
        assertNull(view.modified);
        // The creating flag must not be left set, or a later create could be blocked.
        assertFalse(LibCommonUtil.isCreatingGroup);
    }
}
