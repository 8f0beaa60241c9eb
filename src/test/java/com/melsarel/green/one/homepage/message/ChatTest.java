package com.melsarel.green.one.homepage.message;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.melsarel.green.one.LoginFirst;
import com.melsarel.green.one.R;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.ServerTest;
import com.melsarel.green.one.util.SystemUtil;
import com.obvifen.im.util.IMConstant;

import org.junit.Test;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Chat: a message typed in the chat screen reaches the other side's IM queue. */
public class ChatTest extends ServerTest {

	/** What the other user's IM would fetch. */
	private static String poll(String user) throws Exception {
		// The user id is appended without URL encoding, so it must already be URL-safe, as every
		// id passed here is.
		try (InputStream in = new URL("http://127.0.0.1:18080/imsvc/poll?user=" + user).openStream()) {
			// The "\\A" delimiter makes next() return the whole body as one token; an empty body
			// makes next() throw NoSuchElementException rather than return "".
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/**
	 * Logs in as teacher1, opens a chat with the given target and sends one fixed text; the
	 * callers look for exactly that text in the recipient's poll.
	 */
	private Activity openChat(String to, int chatType, String name) throws Exception {
		AppHost host = new AppHost(System.out);
		Activity home = LoginFirst.login(host, "teacher1");
		SystemUtil.startChat(home, to, chatType, name);
		// follow hands back the activity the start led to; the assertion message prints it, or
		// null, when it is not MessageDetailActivity.
		Activity chat = host.follow(2000);
		assertTrue(String.valueOf(chat), chat instanceof MessageDetailActivity);
		((TextView) chat.findViewById(R.id.et_sendmessage)).setText("明天带尺子");
		chat.findViewById(R.id.btn_send).performClick();
		// Gives the send time to reach the server before the caller polls.
		host.follow(1500);
		return chat;
	}

	@Test
	public void aTextToAStudentIsDelivered() throws Exception {
		// The empty name is what a single chat is opened with here; the poll must show both the
		// text and teacher1 as sender.
		openChat("student2", IMConstant.CHATTYPE_SINGLE, "");
		String got = poll("student2");
		assertTrue(got, got.contains("明天带尺子") && got.contains("\"from\":\"teacher1\""));
	}

	/** teacher1's open chat with student2. */
	private static Activity chatWithStudent2(AppHost host) throws Exception {
		// The same start as openChat, but nothing is typed, so tests can inject incoming messages
		// into an empty, open chat.
		SystemUtil.startChat(LoginFirst.login(host, "teacher1"), "student2", IMConstant.CHATTYPE_SINGLE, "");
		return host.follow(2000);
	}

	/** A message to teacher1 as student2's IM sends it. */
	private static void fromStudent2(String msgId, String type, org.json.JSONObject body) throws Exception {
		// Builds the envelope the IM service stores: the type picks the row kind the chat shows
		// ("image", "txt", "voice", "file"), and the body carries the fields that type needs.
		com.hyphenate.chat.adapter.ImServiceClient.post("/imsvc/send", new org.json.JSONObject().put("msgId", msgId).put("from", "student2").put("to", "teacher1")
				.put("chatType", "single").put("type", type).put("time", System.currentTimeMillis()).put("body", body));
	}

	/** A small picture in the app's files. */
	private static java.io.File photo() throws Exception {
		// Written to the app's files dir under a fixed name, so each call overwrites the previous
		// photo.
		java.io.File photo = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
		try (java.io.OutputStream o = new java.io.FileOutputStream(photo)) {
			// A blank 60x40 ARGB bitmap; PNG is lossless, so the quality of 100 has no effect on
			// the bytes.
			android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
		}
		return photo;
	}

	/** The chat list's last row, laid out. */
	private static android.support.v7.widget.RecyclerView.ViewHolder lastRow(Activity chat) {
		android.support.v7.widget.RecyclerView list = chat.findViewById(R.id.chat_swipe_list);
		// Rows have view holders only after layout, so laidOut runs before the holder at the last
		// adapter position is looked up; without it the lookup gives null.
		return com.melsarel.green.one.homepage.HomeActivityTest.laidOut(list).findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
	}

	/** At phone size the received picture's row fits the list, with no spinner, and a finger on the picture opens it big. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	public void aReceivedImageShowsAsAnImageRowThatOpensBig() throws Exception {
		AppHost host = new AppHost(System.out);
		// Image case: the picture is uploaded first, and only its server address travels in the
		// message, as a real sender's IM would send it.
		Activity chat = chatWithStudent2(host);
		// as student2's IM sends it: the image uploaded, its address on the server
		fromStudent2("img-1", "image", new org.json.JSONObject().put("remoteUrl", upload(java.nio.file.Files.readAllBytes(photo().toPath()))).put("fileName", "photo.png").put("secret", ""));
		host.follow(3000);
		android.support.v7.widget.RecyclerView list = chat.findViewById(R.id.chat_swipe_list);
		// Scrolling to the last row and following for 200 ms gets that row bound, so its holder
		// can be looked up.
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		host.follow(200);
		android.support.v7.widget.RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
		assertTrue(String.valueOf(row), row instanceof com.melsarel.green.one.adapter.holder.ChatImageViewHolder);
		// A row shorter than the list shows the picture was sized to the phone screen; a hidden
		// progress bar means loading finished.
		assertTrue(row.itemView.getHeight() + " in " + list.getHeight(), row.itemView.getHeight() < list.getHeight() && !((com.melsarel.green.one.adapter.holder.ChatImageViewHolder) row).progressBar.isShown());
		// The finger is aimed at the image view itself, so only a touch on the picture has to open
		// it big.
		com.melsarel.green.one.activity.OlderScreens.finger(chat.getWindow().getDecorView(), ((com.melsarel.green.one.adapter.holder.ChatImageViewHolder) row).imageView);
		Activity big = host.follow(1500);
		assertTrue(String.valueOf(big), big instanceof com.melsarel.green.one.homepage.tools.ShowBigImageActivity);
	}

	/** A received text at phone size fits the list without a spinner, and a finger held on the text gives its menu with 复制. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	public void aFingerHeldOnAReceivedTextGivesItsMenu() throws Exception {
		AppHost host = new AppHost(System.out);
		Activity chat = chatWithStudent2(host);
		fromStudent2("txt-1", "txt", new org.json.JSONObject().put("msg", "收到"));
		host.follow(3000);
		android.support.v7.widget.RecyclerView list = chat.findViewById(R.id.chat_swipe_list);
		com.melsarel.green.one.adapter.holder.ChatTxtViewHolder row = (com.melsarel.green.one.adapter.holder.ChatTxtViewHolder) list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
		// Here the row may be as tall as the list (<=), unlike the image row, which must be
		// strictly shorter.
		assertTrue(row.itemView.getHeight() + " px in " + list.getHeight(), row.itemView.getHeight() <= list.getHeight() && !row.progressBar.isShown());
		android.graphics.Rect text = new android.graphics.Rect();
		// getGlobalVisibleRect returns false when no part of the view is on screen, so this
		// ensures the touch below lands on the text.
		assertTrue(row.tvChatContent.getGlobalVisibleRect(text));
		View window = chat.getWindow().getDecorView();
		// The same t is the down time of both events, which makes the UP part of the same gesture
		// as the DOWN.
		long t = android.os.SystemClock.uptimeMillis();
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, text.exactCenterX(), text.exactCenterY(), 0));
		// Holding 200 ms past the long-press timeout lets the long press fire before the finger is
		// lifted.
		host.follow(android.view.ViewConfiguration.getLongPressTimeout() + 200);
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, text.exactCenterX(), text.exactCenterY(), 0));
		// Robolectric keeps the latest popup shown by the app; the menu must be open and show its
		// copy entry.
		android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu != null && menu.isShowing() && menu.getContentView().findViewById(R.id.tv_copy).isShown());
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	public void aReceivedVoicePlaysUnderAFingerOnItsIcon() throws Exception {
		// Every voice reports a 1000 ms duration and no preparation delay, so a play ends within
		// the follow(1500) below.
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		AppHost host = new AppHost(System.out);
		Activity chat = chatWithStudent2(host);
		// Two voices are sent so that one can be played and the other left unplayed; the bodies
		// hold only the AMR header bytes.
		fromStudent2("voice-1", "voice", new org.json.JSONObject().put("remoteUrl", upload("#!AMR\n".getBytes())).put("fileName", "v1.amr").put("secret", "").put("length", 7));
		fromStudent2("voice-2", "voice", new org.json.JSONObject().put("remoteUrl", upload("#!AMR\n".getBytes())).put("fileName", "v2.amr").put("secret", "").put("length", 5));
		host.follow(3000);
		android.support.v7.widget.RecyclerView list = chat.findViewById(R.id.chat_swipe_list);
		// Position count-2 is voice-1, the first of the two received voices.
		com.melsarel.green.one.adapter.holder.ChatVoiceViewHolder row = (com.melsarel.green.one.adapter.holder.ChatVoiceViewHolder) list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 2);
		com.melsarel.green.one.activity.OlderScreens.finger(chat.getWindow().getDecorView(), row.voiceImageView);
		// Playing must set the listener's static isPlaying flag and hide that row's unread dot at
		// once.
		assertTrue(com.melsarel.green.one.view.messagechat.MessageChatRowVoicePlayClickListener.isPlaying && !row.readStatusView.isShown());
		host.follow(1500); // it plays to its end
		// leave by the back arrow, and open the conversation again from the 消息 tab: the played voice's dot stays gone, the other's shows
		android.support.v7.widget.Toolbar bar = chat.findViewById(R.id.toolbar);
		// Keeps the last ImageButton among the toolbar's children, which serves as the back arrow;
		// it stays null if there is none.
		View back = null;
		for (int i = 0; i < bar.getChildCount(); i++) {
			back = bar.getChildAt(i) instanceof android.widget.ImageButton ? bar.getChildAt(i) : back;
		}
		com.melsarel.green.one.activity.OlderScreens.finger(chat.getWindow().getDecorView(), back);
		Activity home = host.follow(2000);
		// tv_chat is the message tab on the home screen; its conversation list is read after the
		// tab switch settles.
		com.melsarel.green.one.activity.OlderScreens.finger(home.getWindow().getDecorView(), home.findViewById(R.id.tv_chat));
		host.follow(1000);
		// Child 0 is taken as the latest conversation, which must be the one with student2.
		View conversation = ((android.view.ViewGroup) home.findViewById(R.id.list)).getChildAt(0);
		assertTrue(AppHost.shows(conversation, "student2"));
		com.melsarel.green.one.activity.OlderScreens.finger(home.getWindow().getDecorView(), conversation);
		chat = host.follow(2000);
		list = chat.findViewById(R.id.chat_swipe_list);
		int n = list.getAdapter().getItemCount();
		// After reopening, the played voice (n-2) must keep its dot hidden, while the unplayed one
		// (n-1) still shows it.
		assertTrue(!((com.melsarel.green.one.adapter.holder.ChatVoiceViewHolder) list.findViewHolderForAdapterPosition(n - 2)).readStatusView.isShown()
				&& ((com.melsarel.green.one.adapter.holder.ChatVoiceViewHolder) list.findViewHolderForAdapterPosition(n - 1)).readStatusView.isShown());
	}

	/** A file as student2's IM sends it shows in the open chat as a text row that names it a file. */
	@Test
	public void aReceivedFileShowsAsATextRow() throws Exception {
		AppHost host = new AppHost(System.out);
		Activity chat = chatWithStudent2(host);
		// The uploaded bytes are plain text; only the "file" type and the file name mark the
		// message as a file.
		fromStudent2("file-1", "file", new org.json.JSONObject().put("remoteUrl", upload("notes".getBytes())).put("fileName", "notes.txt").put("secret", ""));
		host.follow(3000);
		TextView row = ((com.melsarel.green.one.adapter.holder.ChatTxtViewHolder) lastRow(chat)).tvChatContent;
		// A file has no row of its own, so it appears as a text row holding exactly the
		// placeholder "[文件]".
		assertTrue(String.valueOf(row.getText()), "[文件]".equals(row.getText().toString()));
	}

	@Test
	public void twoEmojisAndAWordAreDeliveredAndShownAsPictures() throws Exception {
		AppHost host = new AppHost(System.out);
		Activity chat = chatWithStudent2(host);
		chat.findViewById(R.id.lly_face).performClick();
		// The emoji grid is child 0 of the input menu's third child.
		android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) ((android.view.ViewGroup) ((android.view.ViewGroup) chat.findViewById(R.id.input_menu)).getChildAt(2)).getChildAt(0); // the emoji menu's grid
		assertTrue(grid.isShown());
		com.melsarel.green.one.homepage.HomeActivityTest.laidOut(grid);
		// Three emoji taps and one delete leave two emoji codes in the input, so "[流泪]" is gone
		// before "好" is added.
		for (int i : new int[] {0, 1, 2, 3}) { // [微笑] [大笑] [流泪], 3: delete
			grid.findViewHolderForAdapterPosition(i).itemView.performClick();
		}
		((EditText) chat.findViewById(R.id.et_sendmessage)).append("好");
		host.follow(1000); // the input bar takes taps a second apart
		chat.findViewById(R.id.btn_send).performClick();
		host.follow(1500);
		String got = poll("student2");
		// The quotes around the expected text make the match exact: the two codes and "好", with
		// nothing else in the sent string.
		assertTrue(got, got.contains("\"[微笑][大笑]好\""));
		TextView row = ((com.melsarel.green.one.adapter.holder.ChatTxtViewHolder) lastRow(chat)).tvChatContent;
		// The shown row turns each of the two codes into an ImageSpan, so exactly 2 spans are
		// expected; "好" stays plain text.
		assertTrue(((android.text.Spanned) row.getText()).getSpans(0, row.length(), android.text.style.ImageSpan.class).length == 2);
	}

	@Test
	public void aPictureChosenFromTheAlbumIsDelivered() throws Exception {
		AppHost host = new AppHost(System.out);
		Activity chat = chatWithStudent2(host);
		java.io.File photo = photo();
		// Gives the test media store a single row, pointing at the photo file, for the picker to
		// list.
		com.melsarel.green.one.host.DeviceMediaStore.holds(new String[] {android.provider.MediaStore.Images.Media._ID, android.provider.MediaStore.Images.Media.DATA,
				android.provider.MediaStore.Images.Media.SIZE, android.provider.MediaStore.Images.Media.DISPLAY_NAME}, new Object[] {1, photo.getPath(), photo.length(), "photo.png"});
		// The "more" button opens the extend menu, child 1 of the input menu.
		chat.findViewById(R.id.btn_more).performClick();
		android.support.v7.widget.RecyclerView menu = (android.support.v7.widget.RecyclerView) ((android.view.ViewGroup) chat.findViewById(R.id.input_menu)).getChildAt(1); // the extend menu
		com.melsarel.green.one.homepage.HomeActivityTest.laidOut(menu).findViewHolderForAdapterPosition(1).itemView.performClick(); // 1: album
		Activity picker = host.follow(1500);
		assertTrue(String.valueOf(picker), picker instanceof com.obvifen.wisdom.classroom.student.SelectPicActivity);
		android.support.v7.widget.RecyclerView pics = ((com.obvifen.lib.view.recycler.refreshrecycler.PullToRefreshRecyclerView) picker.findViewById(com.obvifen.wisdom.classroom.R.id.list)).getRefreshableView();
		// The first picture in the picker is the seeded photo.
		com.melsarel.green.one.homepage.HomeActivityTest.laidOut(pics).findViewHolderForAdapterPosition(0).itemView.performClick();
		picker.findViewById(com.obvifen.wisdom.classroom.R.id.tv_send).performClick();
		// Robolectric does not return results between activities by itself, so the picker's result
		// code and intent are handed to the chat against the request the chat made.
		org.robolectric.shadows.ShadowActivity.IntentForResult asked = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivityForResult();
		org.robolectric.Shadows.shadowOf(chat).receiveResult(asked.intent, org.robolectric.Shadows.shadowOf(picker).getResultCode(), org.robolectric.Shadows.shadowOf(picker).getResultIntent());
		host.follow(2000);
		String got = poll("student2");
		assertTrue(got, got.contains("\"type\":\"image\"") && got.contains("photo.png"));
		// The poll answer is a JSON array; the first message's body carries the address student2's
		// IM would download from.
		String url = com.google.gson.JsonParser.parseString(got).getAsJsonArray().get(0).getAsJsonObject().getAsJsonObject("body").get("remoteUrl").getAsString();
		assertTrue(url, url.startsWith("http://127.0.0.1:18080/")); // student2's IM takes it from the server
		try (InputStream in = new URL(url).openStream()) {
			// The bytes served at that address must equal the photo on the device, so the upload
			// was not altered.
			assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(photo.toPath()), in.readAllBytes()));
		}
		assertTrue(lastRow(chat) instanceof com.melsarel.green.one.adapter.holder.ChatImageViewHolder);
	}

	@Test
	public void aPlacePickedOnTheMapIsDeliveredWhereItIs() throws Exception {
		AppHost host = new AppHost(System.out);
		// The map screen is skipped: the chat fragment is handed directly the result request code
		// 4 would bring back.
		Activity chat = chatWithStudent2(host);
		// what the map hands back for the place picked
		shown(chat, MessageChatFragment.class).onActivityResult(4, Activity.RESULT_OK, new android.content.Intent()
				.putExtra("latitude", 30.52).putExtra("longitude", 114.31).putExtra("address", "公园路1号"));
		host.follow(1500);
		String got = poll("student2");
		// Latitude and longitude must arrive as JSON numbers beside the address text.
		assertTrue(got, got.contains("\"lat\":30.52") && got.contains("\"lng\":114.31") && got.contains("公园路1号"));
	}

	/** The device's pictures, when reading them is not allowed. */
	public static class RefusedMediaStore extends com.melsarel.green.one.host.DeviceMediaStore {
		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			// Any query throws, as a provider does when reading media is not permitted.
			throw new SecurityException("Permission denial: reading the pictures");
		}
	}

	@Test
	public void anAlbumThatMayNotBeReadShowsATipInThePicker() throws Exception {
		AppHost host = new AppHost(System.out);
		Activity chat = chatWithStudent2(host);
		// The refusing store is registered under the media authority after the chat is open, so
		// only the picker's query meets it.
		org.robolectric.Robolectric.setupContentProvider(RefusedMediaStore.class, android.provider.MediaStore.AUTHORITY);
		chat.findViewById(R.id.btn_more).performClick();
		android.support.v7.widget.RecyclerView menu = (android.support.v7.widget.RecyclerView) ((android.view.ViewGroup) chat.findViewById(R.id.input_menu)).getChildAt(1); // the extend menu
		com.melsarel.green.one.homepage.HomeActivityTest.laidOut(menu).findViewHolderForAdapterPosition(1).itemView.performClick(); // 1: album
		Activity picker = host.follow(1500);
		// String.valueOf turns a missing toast into "null", so the wait simply keeps polling until
		// the denial text shows or 3000 ms pass.
		com.obvifen.lib.LibTestHost.runUntil(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).contains("Permission denial"), 3000);
		assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).contains("Permission denial"));
		// The picker shows the error and stays open instead of finishing.
		assertTrue(!picker.isFinishing());
	}

	@Test
	public void aTextToTheClassGroupReachesEveryMemberButTheSender() throws Exception {
		// 1000001 is the IM id of the class group 一年级1班 used in these tests.
		openChat("1000001", IMConstant.CHATTYPE_GROUP, "一年级1班");
		String student = poll("student1");
		assertTrue(student, student.contains("明天带尺子") && student.contains("\"chatType\":\"group\""));
		// The sender's own queue must be exactly an empty JSON array, so a group message does not
		// return to the sender.
		assertTrue(poll("teacher1").equals("[]"));
	}

	/** An "@" typed inside the text of a group chat opens the member list and leaves the text as it was. */
	@Test
	public void anAtTypedInsideTheGroupChatsTextLeavesTheRestOfItWhole() throws Exception {
		AppHost host = new AppHost(System.out);
		SystemUtil.startChat(LoginFirst.login(host, "teacher1"), "1000001", IMConstant.CHATTYPE_GROUP, "一年级1班");
		Activity chat = host.follow(2000);
		EditText input = chat.findViewById(R.id.et_sendmessage);
		input.setText("明天带尺子");
		// The "@" goes in at index 2, in the middle of the text rather than at its end.
		input.getText().insert(2, "@");
		host.follow(1000);
		// The "@" is taken out again and the text on both sides stays as it was.
		assertTrue(input.getText().toString(), input.getText().toString().equals("明天带尺子"));
		// shown fails the test unless the member list is visible, so this line is the check that
		// "@" opened it.
		shown(chat, GroupMembersFragment.class);
	}

	/** The chat's menu button, as the user taps it. */
	private static void menu(Activity chat) {
		// Item 0 is the only toolbar item these tests use; on the chat it opens settings, and on
		// the rename page it saves.
		Menu menu = ((Toolbar) chat.findViewById(R.id.toolbar)).getMenu();
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
	}

	/**
	 * Searches one level only: the child fragments of each fragment in the activity, and returns
	 * the first visible one of the class. Top-level fragments are not checked, and an
	 * AssertionError naming the class is thrown when none is shown.
	 */
	private static <T extends Fragment> T shown(Activity chat, Class<T> cls) {
		for (Fragment page : ((FragmentActivity) chat).getSupportFragmentManager().getFragments()) {
			for (Fragment f : page.getChildFragmentManager().getFragments()) {
				if (cls.isInstance(f) && f.isVisible()) {
					return cls.cast(f);
				}
			}
		}
		throw new AssertionError(cls + " not shown");
	}

	/** A group's chat of its owner teacher1, with its settings open. */
	private Activity groupSettings(AppHost host, String imGroup, String name) throws Exception {
		// Starts the group chat as teacher1, opens its settings through the toolbar item, and
		// asserts the settings fragment is shown before returning the chat.
		Activity home = LoginFirst.login(host, "teacher1");
		SystemUtil.startChat(home, imGroup, IMConstant.CHATTYPE_GROUP, name);
		Activity chat = host.follow(2000);
		menu(chat);
		host.follow(1000);
		shown(chat, SetChatFragment.class);
		return chat;
	}

	@Test
	public void theOwnerRenamesHisGroupInItsSettings() throws Exception {
		// Makes a group owned by teacher1 with user 2 as member, using teacher1's mobile token in
		// the "token" header and a form-encoded body.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL("http://127.0.0.1:18080/im/group/create").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("token", com.melsarel.green.one.host.OlderLogin.account("teacher1").get("mobileToken").getAsString());
		c.getOutputStream().write(("groupName=" + java.net.URLEncoder.encode("兴趣小组", "UTF-8") + "&userIds=2").getBytes("UTF-8"));
		// The regex keeps only the huanxinId value; if the answer has no such field, replaceAll
		// returns the whole answer unchanged.
		String imGroup = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().replaceAll(".*\"huanxinId\":\"([^\"]+)\".*", "$1");
		AppHost host = new AppHost(System.out);
		Activity chat = groupSettings(host, imGroup, "兴趣小组");
		// The group name row opens the rename fragment; item 0 of the menu then saves the new
		// name.
		shown(chat, SetChatFragment.class).getView().findViewById(R.id.rly_group_name).performClick();
		host.follow(1000);
		((EditText) shown(chat, ResetGroupNameFragment.class).getView().findViewById(R.id.et_group_name)).setText("兴趣一组");
		menu(chat);
		host.follow(2000);
		// The server's groups table must now hold the new name.
		assertTrue(server.table("groups").contains("\"groupName\":\"兴趣一组\""));
	}

	/** A new group of teacher1's (its owner) with student2; its IM id. */
	private static String newGroup(String name) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL("http://127.0.0.1:18080/im/group/create").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("token", com.melsarel.green.one.host.OlderLogin.account("teacher1").get("mobileToken").getAsString());
		c.getOutputStream().write(("groupName=" + java.net.URLEncoder.encode(name, "UTF-8") + "&userIds=2").getBytes("UTF-8"));
		// The same create request as in the rename test, returning the IM id the same way.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().replaceAll(".*\"huanxinId\":\"([^\"]+)\".*", "$1");
	}

	@Test
	public void anEmojiTypedOverPartOfTheGroupNameIsRefused() throws Exception {
		String imGroup = newGroup("兴趣小组");
		AppHost host = new AppHost(System.out);
		Activity chat = groupSettings(host, imGroup, "兴趣小组");
		shown(chat, SetChatFragment.class).getView().findViewById(R.id.rly_group_name).performClick();
		host.follow(1000);
		EditText name = (EditText) shown(chat, ResetGroupNameFragment.class).getView().findViewById(R.id.et_group_name);
		name.setText("兴趣小组");
		name.setSelection(2, 4);
		// The selection 2..4 ("小组") is replaced by one emoji encoded as a surrogate pair.
		name.getText().replace(2, 4, "\uD83D\uDE00"); // the selected "小组" typed over with an emoji
		// The name filter refuses the edit, so the full old name must remain.
		assertTrue(name.getText().toString(), "兴趣小组".equals(name.getText().toString()));
	}

	@Test
	public void aMemberIsFoundByNameAmongTheGroupsMembers() throws Exception {
		AppHost host = new AppHost(System.out);
		Activity chat = groupSettings(host, "1000001", "一年级1班");
		shown(chat, SetChatFragment.class).getView().findViewById(R.id.rly_scan).performClick();
		host.follow(1000);
		// The search cover on the member list opens the search fragment.
		shown(chat, GroupMembersFragment.class).getView().findViewById(R.id.view_search_cover).performClick();
		host.follow(1000);
		View search = shown(chat, SearchGroupMemberFragment.class).getView();
		// The names come from the app's own member data, so the search text matches what the list
		// shows.
		String student2 = shownName("1000001", "3"), student1 = shownName("1000001", "2");
		((EditText) search.findViewById(R.id.tv_search)).setText(student2);
		search.findViewById(R.id.btn_action).performClick();
		View list = search.findViewById(R.id.list);
		com.obvifen.lib.LibTestHost.runUntil(() -> {
			// Each try measures the list and lays it out at 480x800, so its rows exist before
			// AppHost.shows looks for the name.
			list.measure(0, 0);
			list.layout(0, 0, 480, 800);
			return AppHost.shows(list, student2);
		}, 5000);
		assertTrue(AppHost.shows(list, student2));
		// The other member's name must be filtered out of the results.
		assertTrue(!AppHost.shows(list, student1));
	}

	/** The name under which the group's member shows in its lists. */
	public static String shownName(String imGroup, String userId) {
		// Returns the display name of the first member with the given id, and fails with an
		// AssertionError when the group has no such member.
		for (com.obvifen.lib.homepage.contacts.model.Member m : com.obvifen.lib.util.ChatUserUtils.getGroup(imGroup).getMembers()) {
			if (userId.equals(m.getId())) {
				return com.obvifen.lib.util.ChatUserUtils.getNickName(m);
			}
		}
		throw new AssertionError("no member " + userId);
	}

	@Test
	public void theGroupsMessagesAreMutedFromItsSettings() throws Exception {
		AppHost host = new AppHost(System.out);
		Activity chat = groupSettings(host, "1000001", "一年级1班");
		android.widget.CompoundButton mute = chat.findViewById(R.id.sb_mask_message);
		assertTrue(AppHost.shows(chat, "一年级1班") && mute.isShown());
		// One tap on the mute switch must be saved on the server within the follow.
		mute.performClick();
		host.follow(1500);
		// The users table must then hold a ".forbid_alert" entry.
		assertTrue(server.table("users"), server.table("users").contains(".forbid_alert"));
	}

	/** An image on the server, as a sender's upload leaves it; returns its address. */
	public static String upload(byte[] png) throws Exception {
		// Builds a multipart body by hand with the boundary "xyz"; each part is named big.png and
		// labelled image/png, whatever the bytes are.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL("http://127.0.0.1:18080/im/file/upload").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xyz");
		try (java.io.OutputStream o = c.getOutputStream()) {
			o.write("--xyz\r\nContent-Disposition: form-data; name=\"file\"; filename=\"big.png\"\r\nContent-Type: image/png\r\n\r\n".getBytes("UTF-8"));
			o.write(png);
			o.write("\r\n--xyz--\r\n".getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			String answer = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			// The server's answer lists the stored files under "content"; the url of the first one
			// is returned.
			return com.google.gson.JsonParser.parseString(answer).getAsJsonObject().getAsJsonArray("content").get(0).getAsJsonObject().get("url").getAsString();
		}
	}

	@Test
	public void aChatImageNotYetLoadedIsFetchedAndShownBig() throws Exception {
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		String remote = upload(png.toByteArray());
		AppHost host = new AppHost(System.out);
		LoginFirst.login(host, "teacher1");
		// The local path sits in the cache's chat folder and does not exist yet; mkdirs makes only
		// its folder.
		java.io.File local = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "chat/big.png");
		local.getParentFile().mkdirs();
		// as the chat's image row opens it for a received image whose file is not here yet
		host.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.melsarel.green.one.homepage.tools.ShowBigImageActivity.class)
				.putExtra("secret", "").putExtra("remotepath", remote).putExtra("localUrl", local.getAbsolutePath()).putExtra("thumbPath", ""));
		// The image screen must fetch the remote file into that path; a length equal to the
		// uploaded PNG's size shows the whole file arrived.
		com.obvifen.lib.LibTestHost.runUntil(() -> local.length() == png.size(), 5000);
		assertTrue(local.length() == png.size());
	}
}
