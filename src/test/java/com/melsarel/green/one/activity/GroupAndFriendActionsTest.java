/*
 * Runs the group and friend screens against the test server and checks both the server's tables
 * and what the screens show or start. The seed data these tests rely on: teacher1 is userId 1 and
 * owns group 1 with members 1 to 4, student1 is 2, student2 is 3 and parent1 is 4. Screens are
 * opened with hand-built MessageEntity extras, the way a chat passes them. The helper as posts
 * straight to the server under another account's token, so the other side of an exchange can act
 * without a second app. Server tables are compared as JSON text, usually with spaces removed
 * first.
 */
package com.melsarel.green.one.activity;

import static com.melsarel.green.one.activity.OlderScreens.intent;
import static com.melsarel.green.one.activity.OlderScreens.tap;
import static com.melsarel.green.one.activity.OlderScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.support.v4.app.FragmentActivity;

import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.fragment.FriendManageFragment;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.OlderLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The older group and friend actions: find and join a group, remove a member, leave a group, delete a friend, set a remark, accept a request. */
public class GroupAndFriendActionsTest extends OlderScreenTest {

	/**
	 * Returns the first value of the key in the JSON text, quoted or not, up to the next quote,
	 * comma or closing brace, or null when the key is absent; for example "createUserId":4, gives
	 * "4". The colon must be followed directly by the value.
	 */
	private static String field(String json, String name) {
		Matcher m = Pattern.compile("\"" + name + "\":\"?([^\",}]+)").matcher(json);
		return m.find() ? m.group(1) : null;
	}

	/** teacher1's friend list → the friend student1's information. */
	private Activity teachersFriendStudent1() {
		OlderLogin.login(host, "teacher1");
		// A bare FragmentActivity hosts the friend list fragment; commitNow attaches it at once,
		// so its view exists before the list is read.
		FragmentActivity shell = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FriendManageFragment friends = new FriendManageFragment();
		shell.getSupportFragmentManager().beginTransaction().add(android.R.id.content, friends).commitNow();
		host.follow(2000);
		ListView list = friends.getView().findViewById(R.id.lv_content);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Matches on the chat id rather than the displayed name, then clicks that row by
			// position.
			if (item instanceof FriendsModel && "student1".equals(((FriendsModel) item).getHuanxinId())) {
				list.performItemClick(null, i, i);
			}
		}
		Activity info = host.follow(1500);
		assertTrue(info instanceof GenerousFriendInforActivity);
		return info;
	}

	/** The seed group 1 (owner teacher1, members 1..4) as the group chat passes it to its settings. */
	private static MessageEntity classGroup() {
		// Mirrors seed group 1: the chat id, the group id, and teacher1 (userId 1) as both the
		// user and the group's creator.
		MessageEntity e = new MessageEntity();
		e.setMsgType(23);
		e.setMsgTitle("一年级1班");
		e.setHuanxinId("1000001");
		e.setUserId(1);
		e.setGroupId(1);
		e.setCreateUserId(1);
		return e;
	}

	/** The settings of teacher1's chat with the given user, as the chat passes it. */
	private Activity teachersChatSettings(String title, String huanxinId, int userId) {
		OlderLogin.login(host, "teacher1");
		// Unlike classGroup, this entity carries only the other user's title, chat id and userId,
		// with no group fields.
		MessageEntity e = new MessageEntity();
		e.setMsgType(22);
		e.setMsgTitle(title);
		e.setHuanxinId(huanxinId);
		e.setUserId(userId);
		return OlderScreens.open(host, intent(P2PChatSettingActivity.class).putExtra("msgEntity", e), 1000);
	}

	@Test
	public void ownerRemovesMemberFromGroupSettings() {
		OlderLogin.login(host, "teacher1");
		Activity settings = OlderScreens.open(host, intent(MucChatSettingActivity.class).putExtra("msgEntity", classGroup()), 2000);
		settings.findViewById(R.id.rl_member_nums).performClick();
		Activity members = host.follow(2000);
		assertTrue(members instanceof GroupMembersActivity);
		members.findViewById(R.id.tv_title_bar_right).performClick();
		// The title bar's right button is pressed before the grid is read, and before the delete
		// icon of the chosen row is used.
		GridView grid = (GridView) members.findViewById(R.id.gv_group_members);
		int before = grid.getAdapter().getCount();
		int row = -1;
		for (int i = 0; i < before; i++) {
			// Each row view is built fresh from the adapter to read its text; the last row showing
			// student2's name is taken.
			if (AppHost.shows(grid.getAdapter().getView(i, null, grid), "小红")) {
				row = i;
			}
		}
		assertTrue("student2 is listed", row >= 0);
		// Another fresh row view is used, so the click goes to whatever listener the adapter binds
		// when it builds the view.
		grid.getAdapter().getView(row, null, grid).findViewById(R.id.iv_del_member).performClick();
		host.follow(2000);
		assertEquals(before - 1, grid.getAdapter().getCount());
		// Removing student2 (userId 3) from members 1 to 4 leaves [1,2,4].
		assertTrue(server.table("groups").replace(" ", "").contains("\"members\":[1,2,4]"));
	}

	@Test
	public void memberLeavesGroup() {
		OlderLogin.login(host, "student1");
		Activity settings = OlderScreens.open(host, intent(MucChatSettingActivity.class).putExtra("msgEntity", classGroup()), 2000);
		settings.findViewById(R.id.existgroup_bt).performClick();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.str_confirm));
		host.follow(2000);
		// student1 (userId 2) leaving members 1 to 4 leaves [1,3,4].
		assertTrue(server.table("groups").replace(" ", "").contains("\"members\":[1,3,4]"));
	}

	@Test
	public void teacherDeletesFriendFromChatSettings() {
		Activity settings = teachersChatSettings("李明", "student1", 2);
		settings.findViewById(R.id.btn_delete_friend).performClick();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.str_confirm));
		host.follow(2000);
		String friends = server.table("friends").replace(" ", "");
		assertFalse(friends.contains("\"userId\":1,\"friendId\":2"));
		// The other friendship of teacher1, with userId 4, must remain, so only the chosen pair is
		// removed.
		assertTrue(friends.contains("\"userId\":1,\"friendId\":4"));
	}

	@Test
	public void teacherSetsRemarkOfFriendAndSeesIt() {
		Activity info = teachersFriendStudent1();
		info.findViewById(R.id.iv_user_center_detail_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pop_remark).performClick();
		Activity remark = host.follow(1000);
		assertTrue(remark instanceof SetFriendRemarkActivity);
		((EditText) remark.findViewById(R.id.et_remark_msg)).setText("小明同学");
		remark.findViewById(R.id.tv_title_bar_right).performClick();
		host.follow(2000);
		assertTrue(remark.isFinishing());
		// The remark screen's result is delivered to the info screen by hand, which must then show
		// the new remark.
		OlderScreens.giveResult(info, remark);
		assertTrue(AppHost.shows(info, "小明同学"));
		assertTrue(server.table("friends").replace(" ", "").contains("\"userId\":1,\"friendId\":2,\"noteName\":\"小明同学\""));
	}

	/** What a user's own app sends to the older server (a form with his login token), for the other side of a test. */
	private static String as(String user, String path, String form) throws Exception {
		// The path is appended to the server's /im base; setDoOutput makes the request a POST that
		// carries the form as its body.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/im" + path).openConnection();
		c.setDoOutput(true);
		// Each account's own login token goes in the token header, so the server acts as that
		// user.
		c.setRequestProperty("token", OlderLogin.account(user).get("mobileToken").getAsString());
		try (OutputStream o = c.getOutputStream()) {
			o.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws for error statuses, so a refused call fails the test here.
		try (java.io.InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void parentAsksPupilWhoConfirmsFriendsToBeHisFriend() throws Exception {
		// student2 is set to require confirmation first, so the request below must stay pending
		// rather than make a friendship.
		as("student2", "/sys/config/save", "friendValidate=1");
		OlderLogin.login(host, "parent1");
		Activity add = host.start(intent(AddFriendActivity.class));
		add.findViewById(R.id.tv_search_bar).performClick();
		Activity search = host.follow(1000);
		assertTrue(search instanceof SearchActivity);
		((EditText) search.findViewById(R.id.et_search)).setText("小红");
		search.findViewById(R.id.btn_find_friends).performClick();
		host.follow(2000);
		tapRow((ListView) search.findViewById(R.id.lv_content), "小红");
		Activity others = host.follow(2000);
		assertTrue(others instanceof GenerousOthersActivity);
		others.findViewById(R.id.btn_action_msg).performClick();
		Activity validate = host.follow(2000);
		assertTrue(validate instanceof SendAddFriendValidateActivity);
		((EditText) validate.findViewById(R.id.et_validate_msg)).setText("我是小明的爸爸");
		validate.findViewById(R.id.tv_title_bar_right).performClick();
		host.follow(2000);
		assertTrue(validate.isFinishing());
		// The pending request runs from parent1 (userId 4) to student2 (userId 3) with the typed
		// message.
		assertTrue(server.table("friendRequests").replace(" ", "").contains("\"fromUserId\":4,\"toUserId\":3,\"validateMsg\":\"我是小明的爸爸\""));
		// No friendship may exist yet, since student2 must still confirm.
		assertFalse(server.table("friends").replace(" ", "").contains("\"userId\":4,\"friendId\":3"));
	}

	/** student2 wants to confirm friends; parent1 asks him, and he logs in and gets the request. */
	private void parentAsksPupilWhoLogsIn() throws Exception {
		as("student2", "/sys/config/save", "friendValidate=1");
		as("parent1", "/friend/add", "userId=3&validateMsg=hello");
		OlderLogin.login(host, "student2");
		// Waits up to 10 seconds for the chat SDK's validate conversation to hold at least one
		// message, so the request has reached the client.
		com.obvifen.lib.LibTestHost.runUntil(() -> com.easemob.chat.EMChatManager.getInstance().getConversation("validate").getAllMessages().size() > 0, 10000);
	}

	@Test
	public void pupilAgreesToAFriendRequestOfTheVerifyList() throws Exception {
		parentAsksPupilWhoLogsIn();
		Activity list = OlderScreens.open(host, intent(ShowVerifyMsgActivity.class), 1500);
		tapRow((ListView) list.findViewById(R.id.lv_content), "李爸爸");
		Activity detail = host.follow(1000);
		assertTrue(detail instanceof ShowVerifyDetailMsgActivity);
		detail.findViewById(R.id.btn_agree).performClick();
		host.follow(2000);
		assertTrue(detail.isFinishing());
		// Agreeing makes the friendship from student2 (3) to parent1 (4).
		assertTrue(server.table("friends").replace(" ", "").contains("\"userId\":3,\"friendId\":4"));
	}

	@Test
	public void pupilJoinsAGroupFoundBySearch() throws Exception {
		// The group is created on the server under teacher1's token, with the name URL-encoded for
		// the form body.
		as("teacher1", "/group/create", "groupName=" + java.net.URLEncoder.encode("兴趣小组", "UTF-8"));
		OlderLogin.login(host, "student2");
		Activity search = host.start(intent(SearchActivity.class).putExtra("search_data_source", 18));
		((EditText) search.findViewById(R.id.et_search)).setText("兴趣");
		search.findViewById(R.id.btn_find_groups).performClick();
		host.follow(2000);
		tapRow((ListView) search.findViewById(R.id.lv_content), "兴趣小组");
		Activity details = host.follow(2000);
		assertTrue(details instanceof GroupDetailsActivity);
		details.findViewById(R.id.bt_add_group).performClick();
		host.follow(2000);
		assertTrue(AppHost.shows(details, details.getString(R.string.str_start_chat)));
		assertTrue(server.table("groups").replace(" ", "").contains("\"groupName\":\"兴趣小组\""));
		// The new group holds its creator, userId 1, and the joining student2, userId 3.
		assertTrue(server.table("groups").replace(" ", "").contains("\"members\":[1,3]"));
	}

	@Test
	public void ownerHandsTheGroupToAParent() throws Exception {
		OlderLogin.login(host, "teacher1");
		Activity settings = OlderScreens.open(host, intent(MucChatSettingActivity.class).putExtra("msgEntity", classGroup()), 2000);
		settings.findViewById(R.id.rl_group_transfer).performClick();
		Activity transfer = host.follow(1000);
		assertTrue(transfer instanceof TransferGroupActivity);
		tapRow((ListView) transfer.findViewById(R.id.lv_content), "李爸爸");
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), transfer.getString(R.string.str_confirm));
		// The next started activity is only peeked, so it is still there to be taken and checked
		// below.
		com.obvifen.lib.LibTestHost.runUntil(() -> shadowOf(transfer).peekNextStartedActivity() != null, 3000);
		// The first group in the table, the class group, must now be owned by parent1, userId 4.
		assertEquals("4", field(server.table("groups"), "createUserId"));
		android.content.Intent back = shadowOf(transfer).getNextStartedActivity(); // to the group's chat below, with its new owner
		assertEquals(IMChatActivity.class.getName(), back.getComponent().getClassName());
		// The int extra defaults to 0 when absent, so a missing owner id fails the comparison.
		assertEquals(4, back.getIntExtra("newCreaterId", 0));
	}

	/** The member chosen as the new owner has left the group meanwhile: the server refuses, the owner is told, and no chat opens as if the group were handed on. */
	@Test
	public void ownerIsToldWhenTheGroupIsNotHandedOn() throws Exception {
		OlderLogin.login(host, "teacher1");
		Activity settings = OlderScreens.open(host, intent(MucChatSettingActivity.class).putExtra("msgEntity", classGroup()), 2000);
		settings.findViewById(R.id.rl_group_transfer).performClick();
		Activity transfer = host.follow(1000);
		assertTrue(transfer instanceof TransferGroupActivity);
		// parent1 leaves through the server after the transfer list has loaded, so the screen
		// still offers a member who is gone.
		as("parent1", "/group/member_exit", "groupId=1");
		tapRow((ListView) transfer.findViewById(R.id.lv_content), "李爸爸");
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), transfer.getString(R.string.str_confirm));
		String fail = transfer.getString(R.string.str_transfer_group_manager_fail);
		// Waits for either outcome, the failure toast or a started screen, so the assertions below
		// tell which one happened.
		com.obvifen.lib.LibTestHost.runUntil(() -> fail.equals(OlderScreens.lastToast()) || shadowOf(transfer).peekNextStartedActivity() != null, 3000);
		assertEquals(null, shadowOf(transfer).peekNextStartedActivity());
		assertEquals(fail, OlderScreens.lastToast());
		// The owner is unchanged: still userId 1.
		assertEquals("1", field(server.table("groups"), "createUserId"));
	}

	/** The server refuses a member's nickname in the group: he is told, and the screen stays for another try. */
	@Test
	public void memberIsToldWhenTheGroupNicknameIsRefused() throws Exception {
		// The server's stubbed answer has ret -1; the toast expected here is the app's own failure
		// text, not the server's message.
		renameIsRefused("/im/group/setting", "{\"ret\":-1,\"msg\":\"昵称不可用\"}", "student1", R.id.rl_user_nick_name, "小明", "修改群昵称失败，请稍后重试！");
	}

	/** The server refuses the owner's new group name: he is told, and the screen stays for another try. */
	@Test
	public void ownerIsToldWhenTheGroupNameIsRefused() throws Exception {
		renameIsRefused("/im/group/updateGroupName", "{\"ret\":-1,\"msg\":\"群名称不可用\"}", "teacher1", R.id.rl_group_name, "兴趣小组", "修改群名称失败，请稍后重试！");
	}

	/** The user opens the name row of the class group's settings, types a name and saves, the server refusing it with the answer given. */
	private void renameIsRefused(String path, String answer, String user, int row, String name, String fail) throws Exception {
		// The stub replaces the server's answer for this path only, before login, so every later
		// call to it is refused.
		server.answer(path, answer);
		OlderLogin.login(host, user);
		Activity settings = OlderScreens.open(host, intent(MucChatSettingActivity.class).putExtra("msgEntity", classGroup()), 2000);
		settings.findViewById(row).performClick();
		Activity rename = host.follow(1000);
		assertTrue(rename instanceof ResetNickNameActivity);
		((EditText) rename.findViewById(R.id.et_new_nick_name)).setText(name);
		rename.findViewById(R.id.tv_title_bar_right).performClick();
		// Ends on the toast or on the screen closing; the screen must stay open and the toast must
		// be the failure text.
		com.obvifen.lib.LibTestHost.runUntil(() -> fail.equals(OlderScreens.lastToast()) || rename.isFinishing(), 3000);
		assertFalse(rename.isFinishing());
		assertEquals(fail, OlderScreens.lastToast());
	}

	@Test
	public void ownerRewritesTheGroupDescription() {
		OlderLogin.login(host, "teacher1");
		Activity settings = OlderScreens.open(host, intent(MucChatSettingActivity.class).putExtra("msgEntity", classGroup()), 2000);
		settings.findViewById(R.id.rl_group_desc).performClick();
		Activity desc = host.follow(1000);
		assertTrue(desc instanceof ResetGroupDescActivity);
		((EditText) desc.findViewById(R.id.et_group_desc)).setText("下周一交作业");
		desc.findViewById(R.id.tv_title_bar_right).performClick();
		host.follow(2000);
		assertTrue(desc.isFinishing());
		// The description screen's result is handed back to the settings screen, which must then
		// show the new text.
		OlderScreens.giveResult(settings, desc);
		assertTrue(AppHost.shows(settings, "下周一交作业"));
		assertEquals("下周一交作业", field(server.table("groups"), "groupDesc"));
	}

	@Test
	public void pupilAgreesToAFriendRequestAmongNewFriends() throws Exception {
		parentAsksPupilWhoLogsIn();
		FragmentActivity shell = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FriendManageFragment friends = new FriendManageFragment();
		shell.getSupportFragmentManager().beginTransaction().add(android.R.id.content, friends).commitNow();
		host.follow(2000);
		// The new friends entrance is a row of the friend list, found by its string.
		tapRow((ListView) friends.getView().findViewById(R.id.lv_content), shell.getString(R.string.str_new_friends_entrance));
		Activity newFriends = host.follow(2000);
		assertTrue(newFriends instanceof NewFriendsActivity);
		ListView list = newFriends.findViewById(R.id.lv_content);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			if (AppHost.shows(row, "李爸爸")) {
				// The accept button is clicked on a row view built by the adapter, in the row that
				// shows parent1's name.
				row.findViewById(R.id.bt_state).performClick();
			}
		}
		host.follow(2000);
		assertTrue(server.table("friends").replace(" ", "").contains("\"userId\":3,\"friendId\":4"));
	}

	@Test
	public void parentSendsAFriendRequestWhileHisEmptyNewFriendsListIsOpen() throws Exception {
		as("student2", "/sys/config/save", "friendValidate=1");
		OlderLogin.login(host, "parent1");
		// The new friends list is opened first and stays under the request screen while the
		// request is sent.
		Activity newFriends = OlderScreens.open(host, intent(NewFriendsActivity.class), 1500);
		// Only the userId is set on the pupil, 3 for student2, and no message is typed before
		// sending.
		UserDetailInfosModel pupil = new UserDetailInfosModel();
		pupil.setUserId(3);
		Activity validate = OlderScreens.open(host, intent(SendAddFriendValidateActivity.class).putExtra("msgEntity", pupil), 500);
		validate.findViewById(R.id.tv_title_bar_right).performClick();
		host.follow(2000);
		assertTrue(validate.isFinishing());
		// Sending the request closes its own screen but must leave the new friends list below it
		// open.
		assertFalse(newFriends.isFinishing());
		assertTrue(server.table("friendRequests").replace(" ", "").contains("\"fromUserId\":4,\"toUserId\":3"));
	}

	@Test
	public void teacherPinsTheChatWithAPupilWhoIsNoFriend() {
		Activity settings = teachersChatSettings("小红", "student2", 3);
		CompoundButton top = settings.findViewById(R.id.tbtn_p2p_setting_set_top);
		top.performClick();
		// No wait is taken: the toggle must show as checked right after the click.
		assertTrue(top.isChecked());
	}

	@Test
	public void friendsHeadIconIsShownLargeAndClosedByATap() {
		Activity info = teachersFriendStudent1();
		info.findViewById(R.id.iv_user_icon).performClick();
		Activity icon = host.follow(1000);
		assertTrue(String.valueOf(icon), icon instanceof UserHeadIconExhibitionActivity);
		icon.findViewById(R.id.iv_user_head_icon).performClick();
		// A single tap on the large icon closes its screen.
		assertTrue(icon.isFinishing());
	}

	@Test
	public void teacherReportsAFriendFromChatSettings() {
		// The chat title is passed as null, and the report screen must still open from these
		// settings.
		Activity settings = teachersChatSettings(null, "student1", 2);
		settings.findViewById(R.id.rl_p2p_inform).performClick();
		Activity inform = host.follow(1000);
		assertTrue(String.valueOf(inform), inform instanceof InformActivity);
		// The send button stays disabled until a reason row is chosen.
		assertFalse(inform.findViewById(R.id.tv_title_bar_right).isEnabled());
		OlderScreens.tapRow((ListView) inform.findViewById(R.id.lv_grade_select), "广告骚扰");
		inform.findViewById(R.id.tv_title_bar_right).performClick();
		host.follow(1500);
		assertTrue(inform.isFinishing());
		String accused = server.table("accusations").replace(" ", "");
		// The accused id must be student1's userId 2, as given to the settings; all three fields
		// are stored as strings.
		assertTrue(accused, accused.contains("\"accuseType\":\"2\"") && accused.contains("\"accuseTarget\":\"1\"") && accused.contains("\"accuseId\":\"2\""));
	}
}
