package com.obvifen.lib.homepage.contacts.model.impl;

import static org.junit.Assert.assertEquals;

import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.user.login.presenter.LoginPresenterImplTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.TreeSet;

/**
 * The groups of the contact list: a group the teacher creates comes back with its members, and the
 * sync fetches the members of all groups in one batch, each group getting its own.
 */
@Config(application = LibTestHost.class)
public class ContactImplTest extends ServerTest {

    private static TreeSet<String> names(Group g) {
        TreeSet<String> out = new TreeSet<>();
        for (Member m : g.getMembers()) out.add(m.getUsername());
        return out;
    }

    @Test
    public void createdGroupAndSyncedGroupsCarryTheirMembers() throws Exception {
        LoginPresenterImplTest.LoginHost host = LoginPresenterImplTest.LoginHost.loggedIn("teacher1");

        ContactImpl contacts = new ContactImpl(host);
        Group created = contacts.createGroup("", "", "3").toBlocking().first().get(0);
        assertEquals("[student2, teacher1]", names(created).toString());

        List<Group> groups = contacts.syncGroups().toBlocking().first();
        assertEquals(2, groups.size());
        for (Group g : groups) {
            if (g.getId().equals(created.getId())) assertEquals("[student2, teacher1]", names(g).toString());
            else assertEquals("[parent1, student1, student2, teacher1]", names(g).toString());
        }
    }
}
