package com.obvifen.lib.homepage.contacts.model.impl;

import static org.junit.Assert.assertEquals;

import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;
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
import java.util.TreeSet;

import stubs.server.StubServer;

/**
 * The groups of the contact list: a group the teacher creates comes back with its members, and the
 * sync fetches the members of all groups in one batch, each group getting its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestHost.class)
public class ContactImplTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(18080, 18443);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static TreeSet<String> names(Group g) {
        TreeSet<String> out = new TreeSet<>();
        for (Member m : g.getMembers()) out.add(m.getUsername());
        return out;
    }

    @Test
    public void createdGroupAndSyncedGroupsCarryTheirMembers() throws Exception {
        LoginPresenterImplTest.LoginHost host = Robolectric.buildActivity(LoginPresenterImplTest.LoginHost.class).setup().get();
        LoginPresenterImpl.bind(host).setView(host);
        host.presenter.login("teacher1", "abc123");
        LibTestHost.runUntil(() -> host.result != null, 20000);

        ContactImpl contacts = new ContactImpl(host);
        Group created = contacts.createGroup("", "3").toBlocking().first().get(0);
        assertEquals("[student2, teacher1]", names(created).toString());

        List<Group> groups = contacts.syncGroups().toBlocking().first();
        assertEquals(2, groups.size());
        for (Group g : groups) {
            if (g.getId().equals(created.getId())) assertEquals("[student2, teacher1]", names(g).toString());
            else assertEquals("[parent1, student1, student2, teacher1]", names(g).toString());
        }
    }
}
