package com.melsarel.green.one.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.fragment.FriendManageFragment;
import com.melsarel.green.one.host.OlderLogin;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** The older contacts, chat and group screens of a logged-in teacher, with the IM service of the stub server. */
public class ChatAndContactsTest extends OlderScreenTest {

	@Before
	public void setUp() throws Exception {
		OlderLogin.login(host, "teacher1");
	}

	static String http(String method, String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream o = c.getOutputStream()) {
				o.write(body.getBytes("UTF-8"));
			}
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	@Test
	public void friendFromListOpensChatAndTheMessageReachesHim() throws Exception {
		FragmentActivity shell = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FriendManageFragment friends = new FriendManageFragment();
		shell.getSupportFragmentManager().beginTransaction().add(android.R.id.content, friends).commitNow();
		host.follow(2000);
		ListView list = friends.getView().findViewById(R.id.lv_content);
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof FriendsModel && "student1".equals(((FriendsModel) item).getHuanxinId())) {
				row = i;
			}
		}
		assertTrue("student1 is in the friend list", row >= 0);
		list.performItemClick(null, row, row);
		Activity info = host.follow(1500);
		assertTrue(info instanceof GenerousFriendInforActivity);
		info.findViewById(R.id.btn_action_msg).performClick();
		Activity chat = host.follow(1500);
		assertTrue(chat instanceof IMChatActivity);
		((EditText) chat.findViewById(R.id.et_edit_message)).setText("明天交作业");
		chat.findViewById(R.id.btn_send).performClick();
		host.follow(1500);
		assertTrue(http("GET", "/imsvc/poll?user=student1", null).contains("明天交作业"));
	}

	@Test
	public void teacherCreatesGroupGetsItsShareCardAndInvitesAFriend() throws Exception {
		FragmentActivity shell = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		shell.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FriendManageFragment()).commitNow(); // the home's friend list
		host.follow(2000);
		Activity create = host.start(new Intent(RuntimeEnvironment.getApplication(), CreateGroupActivity.class));
		create.findViewById(R.id.rl_group_name).performClick();
		((EditText) create.findViewById(R.id.et_group_name)).setText("兴趣小组");
		create.findViewById(R.id.tv_title_bar_right).performClick();
		create.findViewById(R.id.btn_create_new_group).performClick();
		Activity share = host.follow(2000);
		assertTrue(share instanceof ShareCreateGroupActivity);
		assertTrue(http("GET", "/imsvc/groups?user=teacher1", null).contains("兴趣小组"));
		share.findViewById(R.id.bt_invite_join).performClick();
		Activity choose = host.follow(1500);
		assertTrue(choose instanceof ChooseFriendsActivity);
		ListView list = choose.findViewById(R.id.lv_content);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			if (com.melsarel.green.one.host.AppHost.shows(row, "小明")) {
				row.findViewById(R.id.tb_check_state).performClick();
			}
		}
		choose.findViewById(R.id.btn_confirm_selected).performClick();
		host.follow(2000);
		assertTrue(choose.isFinishing());
		assertTrue(http("GET", "/imsvc/groups?user=student1", null).contains("兴趣小组"));
	}

	@Test
	public void typingAtInTheClassGroupChoosesTheMemberToMention() {
		com.melsarel.green.one.entity.MessageEntity group = new com.melsarel.green.one.entity.MessageEntity();
		group.setMsgType(23);
		group.setMsgTitle("一年级1班");
		group.setHuanxinId("1000001");
		group.setUserId(1);
		group.setGroupId(1);
		group.setCreateUserId(1);
		Activity chat = OlderScreens.open(host, OlderScreens.intent(IMChatActivity.class).putExtra("msgEntity", group), 2000);
		((EditText) chat.findViewById(R.id.et_edit_message)).append("@");
		Activity at = host.follow(1500);
		assertTrue(at instanceof AtGroupMemberActivity);
		OlderScreens.tapRow((ListView) at.findViewById(R.id.lv_content), "小红");
		assertTrue(at.isFinishing());
		OlderScreens.giveResult(chat, at);
		assertTrue(((EditText) chat.findViewById(R.id.et_edit_message)).getText().toString().contains("@小红"));
	}

	@Test
	public void groupFromTheGroupListOpensItsChat() {
		FragmentActivity shell = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FriendManageFragment friends = new FriendManageFragment();
		shell.getSupportFragmentManager().beginTransaction().add(android.R.id.content, friends).commitNow();
		host.follow(2000);
		OlderScreens.tapRow((ListView) friends.getView().findViewById(R.id.lv_content), shell.getString(R.string.str_group_entrance));
		Activity groups = host.follow(1500);
		assertTrue(groups instanceof GroupListActivity);
		OlderScreens.tapRow((ListView) groups.findViewById(R.id.lv_content), "一年级1班");
		Activity chat = host.follow(1500);
		assertTrue(chat instanceof IMChatActivity);
		assertTrue(com.melsarel.green.one.host.AppHost.shows(chat, "一年级1班"));
	}
}
