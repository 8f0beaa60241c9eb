package com.melsarel.green.one.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.fragment.FriendManageFragment;
import com.melsarel.green.one.host.AppHost;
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

	/**
	 * Each test starts logged in as teacher1.
	 */
	@Before
	public void setUp() throws Exception {
		OlderLogin.login(host, "teacher1");
	}

	/**
	 * Sends one request to the local server and returns the whole response body as a string. A
	 * body, when given, is sent as UTF-8 JSON. The \A delimiter makes the scanner read everything
	 * as one token, and an empty response gives an empty string. An error status makes
	 * getInputStream throw, so the calling test fails at that point.
	 */
	static String http(String method, String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream o = c.getOutputStream()) {
				o.write(body.getBytes("UTF-8"));
			}
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	/** The contacts tab of the older home (its friend list also fills the local store that the pickers read). */
	static FriendManageFragment showFriends(AppHost host) {
		// A bare FragmentActivity hosts the fragment; commitNow attaches it at once, and the
		// two-second follow gives its friend request time to load.
		FragmentActivity shell = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FriendManageFragment friends = new FriendManageFragment();
		shell.getSupportFragmentManager().beginTransaction().add(android.R.id.content, friends).commitNow();
		host.follow(2000);
		return friends;
	}

	@Test
	public void friendFromListOpensChatAndTheMessageReachesHim() throws Exception {
		FriendManageFragment friends = showFriends(host);
		ListView list = friends.getView().findViewById(R.id.lv_content);
		// Scans every row for the FriendsModel whose IM id is student1; the last match wins, and
		// -1 means no row matched.
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof FriendsModel && "student1".equals(((FriendsModel) item).getHuanxinId())) {
				row = i;
			}
		}
		assertTrue("student1 is in the friend list", row >= 0);
		// The row index is passed as both the position and the id.
		list.performItemClick(null, row, row);
		Activity info = host.follow(1500);
		assertTrue(info instanceof GenerousFriendInforActivity);
		info.findViewById(R.id.btn_action_msg).performClick();
		Activity chat = host.follow(1500);
		assertTrue(chat instanceof IMChatActivity);
		((EditText) chat.findViewById(R.id.et_edit_message)).setText("明天交作业");
		chat.findViewById(R.id.btn_send).performClick();
		host.follow(1500);
		// Polling student1's queue on the server shows what the chat sent to him.
		assertTrue(http("GET", "/imsvc/poll?user=student1", null).contains("明天交作业"));
	}

	@Test
	public void teacherCreatesGroupGetsItsShareCardAndInvitesAFriend() throws Exception {
		FragmentActivity shell = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		shell.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FriendManageFragment()).commitNow(); // the home's friend list
		host.follow(2000);
		Activity create = host.start(new Intent(RuntimeEnvironment.getApplication(), CreateGroupActivity.class));
		// The group name is set through the name row and confirmed with the title bar's right
		// button before the create button is pressed.
		create.findViewById(R.id.rl_group_name).performClick();
		((EditText) create.findViewById(R.id.et_group_name)).setText("兴趣小组");
		create.findViewById(R.id.tv_title_bar_right).performClick();
		create.findViewById(R.id.btn_create_new_group).performClick();
		Activity share = host.follow(2000);
		assertTrue(share instanceof ShareCreateGroupActivity);
		// The server's group list for teacher1 must hold the new group before any invite is sent.
		assertTrue(http("GET", "/imsvc/groups?user=teacher1", null).contains("兴趣小组"));
		share.findViewById(R.id.bt_invite_join).performClick();
		Activity choose = host.follow(1500);
		assertTrue(choose instanceof ChooseFriendsActivity);
		ListView list = choose.findViewById(R.id.lv_content);
		// Every row that shows the friend's name has its check toggled.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			if (com.melsarel.green.one.host.AppHost.shows(row, "小明")) {
				row.findViewById(R.id.tb_check_state).performClick();
			}
		}
		choose.findViewById(R.id.btn_confirm_selected).performClick();
		host.follow(2000);
		assertTrue(choose.isFinishing());
		// The invite counts only when student1's group list on the server also holds the group.
		assertTrue(http("GET", "/imsvc/groups?user=student1", null).contains("兴趣小组"));
	}

	@Test
	public void typingAtInTheClassGroupChoosesTheMemberToMention() {
		// The entity is built as the class group's: type 23, the group's IM id, group id 1 and
		// creator user 1; openChat uses type 22 for a friend instead.
		com.melsarel.green.one.entity.MessageEntity group = new com.melsarel.green.one.entity.MessageEntity();
		group.setMsgType(23);
		group.setMsgTitle("一年级1班");
		group.setHuanxinId("1000001");
		group.setUserId(1);
		group.setGroupId(1);
		group.setCreateUserId(1);
		Activity chat = OlderScreens.open(host, OlderScreens.intent(IMChatActivity.class).putExtra("msgEntity", group), 2000);
		((EditText) chat.findViewById(R.id.et_edit_message)).append("@");
		// The @ appended to the edit box must open the member picker.
		Activity at = host.follow(1500);
		assertTrue(at instanceof AtGroupMemberActivity);
		OlderScreens.tapRow((ListView) at.findViewById(R.id.lv_content), "小红");
		// The picker finishes when a member is tapped, and its result is passed to the chat, which
		// must then show the chosen name after an @ in the edit box.
		assertTrue(at.isFinishing());
		OlderScreens.giveResult(chat, at);
		assertTrue(((EditText) chat.findViewById(R.id.et_edit_message)).getText().toString().contains("@小红"));
	}

	@Test
	public void groupFromTheGroupListOpensItsChat() throws Exception {
		FragmentActivity shell = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FriendManageFragment friends = new FriendManageFragment();
		shell.getSupportFragmentManager().beginTransaction().add(android.R.id.content, friends).commitNow();
		host.follow(2000);
		// The group entrance row of the friend list, matched by its string resource, opens the
		// group list.
		OlderScreens.tapRow((ListView) friends.getView().findViewById(R.id.lv_content), shell.getString(R.string.str_group_entrance));
		Activity groups = host.follow(1500);
		assertTrue(groups instanceof GroupListActivity);
		ListView list = (ListView) groups.findViewById(R.id.lv_content);
		com.obvifen.lib.LibTestHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000); // the groups from the server
		OlderScreens.tapRow(list, "一年级1班");
		Activity chat = host.follow(1500);
		assertTrue(chat instanceof IMChatActivity);
		assertTrue(com.melsarel.green.one.host.AppHost.shows(chat, "一年级1班"));
	}

	/** The chat with a friend, as the friend pickers open it. */
	static Activity openChat(AppHost host, String huanxinId, int userId, String name) {
		// Type 22 marks a one-to-one chat; the user id and name are the friend's, as the pickers
		// pass them.
		MessageEntity friend = new MessageEntity();
		friend.setHuanxinId(huanxinId);
		friend.setMsgType(22);
		friend.setMsgTitle(name);
		friend.setUserId(userId);
		return OlderScreens.open(host, OlderScreens.intent(IMChatActivity.class).putExtra("msgEntity", friend), 1500);
	}

	/** The chat list's row that shows the words, as its adapter makes it (null while none does). */
	private static android.view.View row(Activity chat, String words) {
		// Each row is built fresh by the adapter with no recycled view, so every message is
		// searched, on screen or not; the first match is returned.
		ListView list = chat.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			if (AppHost.shows(row, words)) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void aTextFromTheFriendShowsInTheOpenChat() throws Exception {
		Activity chat = openChat(host, "student1", 2, "小明");
		// The server is told that student1 sent a text to teacher1; the open chat must pick it up
		// through its own IM poll within ten seconds.
		http("POST", "/imsvc/send", "{\"msgId\":\"in1\",\"from\":\"student1\",\"to\":\"teacher1\",\"chatType\":\"single\",\"type\":\"txt\","
				+ "\"body\":{\"msg\":\"老师好\"},\"time\":" + System.currentTimeMillis() + "}");
		com.obvifen.lib.LibTestHost.runUntil(() -> row(chat, "老师好") != null, 10000);
		assertTrue(row(chat, "老师好") != null);
	}

	@Test
	public void aLongPressedMessageIsForwardedToTheClassGroup() throws Exception {
		showFriends(host); // the home's contacts: the local store of groups that the group list reads
		Activity chat = openChat(host, "student1", 2, "小明");
		((EditText) chat.findViewById(R.id.et_edit_message)).setText("周五春游");
		// After sending, the message's row is found by its text and its content view is
		// long-pressed to open the message popup.
		chat.findViewById(R.id.btn_send).performClick();
		host.follow(1000);
		row(chat, "周五春游").findViewById(R.id.tv_chatcontent).performLongClick();
		// The popup's forward item is tapped by its label.
		OlderScreens.tap(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "转发");
		Activity station = host.follow(1500);
		assertTrue(String.valueOf(station), station instanceof TransferStationActivity);
		// The forward screen's group target leads to the group list.
		station.findViewById(R.id.tv_send_infos_to_group).performClick();
		Activity groups = host.follow(1500);
		assertTrue(String.valueOf(groups), groups instanceof GroupListActivity);
		ListView list = (ListView) groups.findViewById(R.id.lv_content);
		com.obvifen.lib.LibTestHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000); // the groups from the server
		OlderScreens.tapRow(list, "一年级1班");
		Activity group = host.follow(2000);
		// The group's chat must be a new activity, not the one-to-one chat.
		assertTrue(String.valueOf(group), group instanceof IMChatActivity && group != chat);
		StringBuilder got = new StringBuilder();
		// Each poll's body is appended, so a message taken by an earlier poll stays in the buffer.
		// student2 is polled as a group member, and the group's IM id must appear next to the
		// text.
		com.obvifen.lib.LibTestHost.runUntil(() -> got.append(http("GET", "/imsvc/poll?user=student2", null)).indexOf("周五春游") >= 0, 10000);
		assertTrue(got.toString(), got.indexOf("周五春游") >= 0 && got.indexOf("1000001") >= 0);
	}

	@Test
	public void aVoiceIsRecordedAndSent() throws Exception {
		Activity chat = openChat(host, "student1", 2, "小明");
		// Voice mode shows the press-to-speak area, and a down touch on it starts the recorder.
		chat.findViewById(R.id.btn_set_mode_voice).performClick();
		android.view.View speak = chat.findViewById(R.id.ll_press_to_speak);
		speak.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		com.obvifen.lib.LibTestHost.runUntil(() -> chat.findViewById(R.id.iv_mic_image).getBackground() != null, 5000); // the mic shows the recorder's level
		assertTrue(chat.findViewById(R.id.iv_mic_image).getBackground() != null);
		// the device's microphone fills the recorder's file (Robolectric's MediaRecorder writes none) for a second
		com.melsarel.green.one.common.control.ChatVoiceRecorder recorder = org.robolectric.util.ReflectionHelpers.getField(chat, "mVoiceRecorder");
		java.nio.file.Files.write(java.nio.file.Paths.get(recorder.getVoiceFilePath()), "#!AMR\n".getBytes());
		Thread.sleep(1100); // the recorder counts whole seconds of the real clock
		// The up touch stops the recorder and sends the recording.
		speak.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 100, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
		StringBuilder got = new StringBuilder();
		// Polls student1's queue until a message whose type is voice appears.
		com.obvifen.lib.LibTestHost.runUntil(() -> got.append(http("GET", "/imsvc/poll?user=student1", null)).indexOf("\"voice\"") >= 0, 10000);
		assertTrue(got.toString(), got.indexOf("\"voice\"") >= 0);
		host.follow(1000); // the recorder's ticks (every 200 ms) tell the chat its stop
	}

	@Test
	public void aVoiceFromTheFriendOncePlayedKeepsItsUnreadDotGone() throws Exception {
		// Every media source reports a duration of 1000 ms, so the played voice ends within the
		// 1.5 s wait below.
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		Activity chat = openChat(host, "student1", 2, "小明");
		// The voice file is first uploaded to the server, and the returned URL goes into the
		// message with a length of 7, which the row shows as 7 followed by a double quote.
		http("POST", "/imsvc/send", "{\"msgId\":\"v1\",\"from\":\"student1\",\"to\":\"teacher1\",\"chatType\":\"single\",\"type\":\"voice\",\"body\":{\"remoteUrl\":\""
				+ com.melsarel.green.one.homepage.message.ChatTest.upload("#!AMR\n".getBytes()) + "\",\"fileName\":\"v1.amr\",\"length\":7},\"time\":" + System.currentTimeMillis() + "}");
		com.obvifen.lib.LibTestHost.runUntil(() -> row(chat, "7\"") != null, 10000);
		host.follow(2000); // the chat's own scroll, 1.5 s after the message, stops short of it
		ListView list = chat.findViewById(R.id.list);
		// The position of the last data row, with the footer views left out.
		int last = list.getCount() - list.getFooterViewsCount() - 1;
		list.setSelection(last); // the user scrolls down to the new row
		host.follow(500);
		// Taps the voice area of that row as it is laid out; the child index is the position minus
		// the first visible position.
		OlderScreens.finger(chat.getWindow().getDecorView(), list.getChildAt(last - list.getFirstVisiblePosition()).findViewById(R.id.ll_voice));
		host.follow(1500); // the voice plays to its end
		// After playing, the unread dot must be INVISIBLE.
		assertEquals(android.view.View.INVISIBLE, row(chat, "7\"").findViewById(R.id.iv_unread_voice).getVisibility());
		chat.finish();
		// Reopening the chat rebuilds its rows from the stored messages, so the played state must
		// have been saved and not only shown.
		Activity again = openChat(host, "student1", 2, "小明");
		com.obvifen.lib.LibTestHost.runUntil(() -> row(again, "7\"") != null, 5000);
		assertEquals(android.view.View.INVISIBLE, row(again, "7\"").findViewById(R.id.iv_unread_voice).getVisibility());
	}

	@Test
	public void aPictureFromTheAlbumGoesThroughTheServerAndOneSentBackShows() throws Exception {
		// A 40 by 30 PNG in the external cache is the photo the album returns.
		java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "sky.png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		android.content.pm.ResolveInfo gallery = new android.content.pm.ResolveInfo(); // the device has a gallery app
		gallery.activityInfo = new android.content.pm.ActivityInfo();
		gallery.activityInfo.packageName = "com.android.gallery3d";
		gallery.activityInfo.name = "com.android.gallery3d.app.GalleryActivity";
		// Registers the gallery for a pick of any image, so the chat finds an activity to start
		// for its picture button.
		org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
		Activity chat = openChat(host, "parent1", 4, "李爸爸");
		chat.findViewById(R.id.btn_more).performClick();
		chat.findViewById(R.id.btn_picture).performClick();
		// The album request the chat started is answered with the photo's file URI, as a gallery
		// returns it.
		Intent album = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
		org.robolectric.Shadows.shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
		// Waits until the SDK's conversation with parent1 has a last message with status SUCCESS,
		// so the upload and send are done before the queue is polled.
		com.easemob.chat.EMConversation talk = com.easemob.chat.EMChatManager.getInstance().getConversation("parent1");
		com.obvifen.lib.LibTestHost.runUntil(() -> talk.getLastMessage() != null && talk.getLastMessage().status == com.easemob.chat.EMMessage.Status.SUCCESS, 10000);
		// The first message in parent1's queue is the picture, and its body's remoteUrl must point
		// at the local server.
		com.google.gson.JsonObject sent = com.google.gson.JsonParser.parseString(http("GET", "/imsvc/poll?user=parent1", null)).getAsJsonArray().get(0).getAsJsonObject();
		String url = sent.getAsJsonObject("body").get("remoteUrl").getAsString();
		assertTrue(url, url.startsWith("http://127.0.0.1:18080/"));
		try (InputStream in = new URL(url).openStream()) {
			// The file the server serves must match the photo byte for byte.
			assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(photo.toPath()), in.readAllBytes()));
		}
		sent.addProperty("msgId", "back"); // parent1's IM sends the same picture back
		sent.addProperty("from", "parent1");
		sent.addProperty("to", "teacher1");
		http("POST", "/imsvc/send", sent.toString());
		ListView list = chat.findViewById(R.id.list);
		// The list wraps its adapter to add headers, so the wrapped adapter's count is the message
		// count; 2 means the picture sent and the one received.
		android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		com.obvifen.lib.LibTestHost.runUntil(() -> rows.getCount() == 2, 10000);
		host.follow(500); // the list lays out the new row
		// Header count plus 1 is the received picture's position, turned into a child index by
		// subtracting the first visible position.
		android.widget.ImageView pic = list.getChildAt(list.getHeaderViewsCount() + 1 - list.getFirstVisiblePosition()).findViewById(R.id.iv_sendPicture);
		com.obvifen.lib.LibTestHost.runUntil(pic::hasOnClickListeners, 5000); // its thumbnail, from the SDK's download, is shown
		assertTrue(((android.graphics.drawable.BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() > 1); // decoded at the laid-out row's size
		pic.performClick();
		// Tapping the thumbnail must open the big image screen.
		assertTrue(String.valueOf(host.follow(1000)), host.top() instanceof ScanBigImageActivity);
	}

	@Test
	public void aBackgroundChosenInTheChatSettingsIsKeptForThatFriend() throws Exception {
		showFriends(host);
		Activity chat = openChat(host, "student1", 2, "小明");
		// The title bar's right button opens the friend's chat settings; then come the background
		// row, the grid item at position 1 and the preview's commit button.
		chat.findViewById(R.id.tv_title_bar_right).performClick();
		Activity settings = host.follow(1500);
		assertTrue(String.valueOf(settings), settings instanceof P2PChatSettingActivity);
		settings.findViewById(R.id.rl_p2p_chat_bg_lay).performClick();
		Activity select = host.follow(1000);
		assertTrue(String.valueOf(select), select instanceof ChatBgSelectActivity);
		GridView grid = select.findViewById(R.id.gv_chat_bg);
		grid.performItemClick(null, 1, 1);
		Activity preview = host.follow(1000);
		assertTrue(String.valueOf(preview), preview instanceof ChatBgPreviewActivity);
		preview.findViewById(R.id.bt_commit).performClick();
		host.follow(1000);
		// The choice is saved in the local friend store for student1 as the drawable's resource id
		// in text; the item at position 1 is expected to be the desert background.
		assertEquals(String.valueOf(R.drawable.chat_bg_desert), IMDaoControl.getInstance().getFriendInfosByHxId("student1").getLocalChatBgUri());
	}

	@Test
	public void aPhotoIsAddedToTheFavouriteEmojiAndShownBig() throws Exception {
		// A 40 by 40 PNG in the external cache is the photo picked in the gallery.
		java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "smile.png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
			android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		Activity chat = openChat(host, "student1", 2, "小明");
		chat.startActivityForResult(new Intent(chat, FavEmojiManageActivity.class), 24); // the emoji panel's manage button
		Activity fav = host.follow(1000);
		assertTrue(String.valueOf(fav), fav instanceof FavEmojiManageActivity);
		GridView grid = fav.findViewById(R.id.gridview);
		grid.performItemClick(null, 0, 0); // the add tile opens the gallery; the photo is picked there
		org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		org.robolectric.shadows.ShadowActivity.IntentForResult gallery = org.robolectric.Shadows.shadowOf(fav).getNextStartedActivityForResult();
		java.util.ArrayList<String> picked = new java.util.ArrayList<>(java.util.Arrays.asList(photo.getAbsolutePath()));
		// The gallery's result carries the picked paths under the extra key that the manage screen
		// reads.
		org.robolectric.Shadows.shadowOf(fav).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("txtw.green.one.lib.extra.PHOTO_PATHS", picked));
		// Waits until the server's favourite emoji table holds an entry for user 1.
		com.obvifen.lib.LibTestHost.runUntil(() -> server.table("favEmoji").contains("\"userId\":1"), 5000);
		host.follow(1000);
		// Two tiles: the add tile and the new emoji.
		assertEquals(2, grid.getAdapter().getCount());
		// Tapping the new emoji at position 1 must open it in the big image screen.
		grid.performItemClick(null, 1, 1);
		assertTrue(String.valueOf(host.follow(1000)), host.top() instanceof ScanBigImageActivity);
	}

	/** The user pins the system notice's row and the message list closes at once: the list's sorting ends without a crash. */
	@Test
	public void theMessageListClosesWhileAPinnedRowIsSorted() throws Exception {
		// Logging into IM comes first here too, so the app's poll is the one that takes the
		// notice.
		OlderLogin.imLogin("teacher1");
		// The notice is a text from the user system whose attrs mark it sysMessage and carry a
		// JSON string of its own with a title and a message.
		http("POST", "/imsvc/send", "{\"msgId\":\"sys2\",\"from\":\"system\",\"to\":\"teacher1\",\"chatType\":\"single\",\"type\":\"txt\","
				+ "\"body\":{\"msg\":\"系统通知\"},\"attrs\":{\"type\":\"sysMessage\",\"content\":\"{\\\"title\\\":\\\"放假通知\\\",\\\"msg\\\":\\\"明天学校放假\\\"}\"},\"time\":" + System.currentTimeMillis() + "}");
		// Waits until the SDK holds the notice in the system conversation.
		com.obvifen.lib.LibTestHost.runUntil(() -> com.easemob.chat.EMChatManager.getInstance().getConversation("system").getAllMessages().size() > 0, 5000);
		org.robolectric.android.controller.ActivityController<FragmentActivity> shell = Robolectric.buildActivity(FragmentActivity.class).setup();
		com.melsarel.green.one.fragment.MessageManageFragment messages = new com.melsarel.green.one.fragment.MessageManageFragment();
		shell.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, messages).commitNow();
		ListView list = (ListView) messages.getView().findViewById(R.id.lv_content);
		// The wrapped adapter's count grows above 0 once the sorted messages are handed to the
		// list.
		com.obvifen.lib.LibTestHost.runUntil(() -> ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0, 10000);
		// Long-presses the first data row, just past the headers, by calling the listener
		// directly.
		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
		// Item 0 of the dialog pins the row, which starts the list's sort.
		org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 置顶
		// Tearing the host down right after pinning closes the list while the sort may still be
		// running.
		shell.pause().stop().destroy();
		// The follow lets any late sort result arrive after the fragment is gone; the test passes
		// if nothing throws.
		host.follow(1500);
	}

	@Test
	public void aSystemNoticeIsListedAndOpensTheSystemMessages() throws Exception {
		OlderLogin.imLogin("teacher1"); // before the notice comes: no other poll of teacher1 may take it
		http("POST", "/imsvc/send", "{\"msgId\":\"sys1\",\"from\":\"system\",\"to\":\"teacher1\",\"chatType\":\"single\",\"type\":\"txt\","
				+ "\"body\":{\"msg\":\"系统通知\"},\"attrs\":{\"type\":\"sysMessage\",\"content\":\"{\\\"title\\\":\\\"放假通知\\\",\\\"msg\\\":\\\"明天学校放假\\\"}\"},\"time\":" + System.currentTimeMillis() + "}");
		com.obvifen.lib.LibTestHost.runUntil(() -> com.easemob.chat.EMChatManager.getInstance().getConversation("system").getAllMessages().size() > 0, 5000);
		FragmentActivity shell = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		com.melsarel.green.one.fragment.MessageManageFragment messages = new com.melsarel.green.one.fragment.MessageManageFragment();
		shell.getSupportFragmentManager().beginTransaction().add(android.R.id.content, messages).commitNow();
		ListView list = (ListView) messages.getView().findViewById(R.id.lv_content);
		com.obvifen.lib.LibTestHost.runUntil(() -> ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0, 10000); // the sorted messages handed to the list
		// The system messages row, found by its text, opens the notice screen.
		OlderScreens.tapRow(list, "系统消息");
		Activity system = host.follow(1500);
		assertTrue(String.valueOf(system), system instanceof ShowSystemMsgActivity);
		// The notice screen's first row must show the message from the notice's content.
		assertTrue(AppHost.shows(((ListView) system.findViewById(R.id.lv_content)).getAdapter().getView(0, null, (ListView) system.findViewById(R.id.lv_content)), "明天学校放假"));
	}
}
