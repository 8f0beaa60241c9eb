/*
 * Drives the homework's side screens end to end under Robolectric, against the server on the local
 * port. Each test logs in a user through OlderLogin and opens a screen with open(). It then
 * triggers the screen the way a page or user would: a JavaScript bridge method called by
 * reflection, a click, or a chat message pushed through the server. Finally it follows host to the
 * next screen and checks what that screen shows or the intent it started. Chat messages reach the
 * app by posting them to /imsvc/send with http(), and the tests wait with LibTestHost.runUntil
 * until EMChatManager holds them before opening a list. Files to download are first stored on the
 * server with uploadedUrl(), whose address is then handed to the screen.
 */
package com.melsarel.green.one.activity;

import static com.melsarel.green.one.activity.OlderScreens.giveResult;
import static com.melsarel.green.one.activity.OlderScreens.intent;
import static com.melsarel.green.one.activity.OlderScreens.open;
import static com.melsarel.green.one.activity.OlderScreens.tap;
import static com.melsarel.green.one.activity.OlderScreens.tapRow;
import static com.melsarel.green.one.host.AppHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;
import com.melsarel.green.one.R;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.manager.FilesDownloaderManager;
import com.melsarel.green.one.custom.view.ScrawlView;
import com.melsarel.green.one.entity.CorrectTopicListResponseEntity;
import com.melsarel.green.one.entity.HomeworkHelpEntity;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.fragment.CorrectHomeworkContentFragment;
import com.melsarel.green.one.fragment.FriendManageFragment;
import com.melsarel.green.one.host.OlderLogin;
import com.obvifen.lib.LibTestHost;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The screens around a homework: the correction of an answer, the chapter filter, asking a friend for help, downloading an attachment or a chat file. */
public class HomeworkSideScreensTest extends OlderScreenTest {

	/**
	 * Fetches the object the screen registered on its WebView under the name appJS, as the WebView
	 * shadow records it; tests call its bridge methods by reflection, the way the page's script
	 * would.
	 */
	private static Object appJS(Activity page, int webView) {
		return shadowOf((WebView) page.findViewById(webView)).getJavascriptInterface("appJS");
	}

	/**
	 * A teacher corrects a photo answer: the topics page's jumpToCorrect call opens the answer
	 * view, whose correct button starts the drawing screen for a result, passing the position
	 * through unchanged.
	 */
	@Test
	public void theTopicsPageOpensAnAnswerForCorrectionOnItsPhoto() throws Exception {
		OlderLogin.login(host, "teacher1");
		// The answer row is stored before the topics page opens, so the page's request finds it.
		server.put("answers", "{\"answerId\":6,\"homeworkId\":1,\"practiceId\":1,\"topicId\":1,\"studentId\":2,\"answer\":\"@head.png\"}"); // a photo answer, as the app hands it in
		Activity correct = open(host, intent(CorrectHomeworkActivity.class).putExtra("homeworkId", "1").putExtra("groupId", "1").putExtra("practiceId", "1"), 2500);
		// "0" is the first answer's position; the same string must come back as the position extra
		// of the drawing screen's intent.
		ReflectionHelpers.callInstanceMethod(appJS(correct, R.id.wv_topic), "jumpToCorrect", ClassParameter.from(String.class, "0"));
		Activity view = host.follow(1500);
		assertTrue(String.valueOf(view), view instanceof CorrectAnswerViewActivity);
		view.findViewById(R.id.btn_correct).performClick();
		// The answer view starts the drawing screen for a result, so the intent is read from the
		// shadow's for-result queue and then started by hand with open().
		Intent scrawl = shadowOf(view).getNextStartedActivityForResult().intent;
		assertEquals(CorrectAnswersActivity.class.getName(), scrawl.getComponent().getClassName());
		assertEquals("0", scrawl.getStringExtra("position"));
		Activity page = open(host, scrawl, 4000); // the student's photo, fetched to the screen's size, is laid out as a page of the screen's width to draw on
		assertEquals(page.getResources().getDisplayMetrics().widthPixels, page.findViewById(R.id.fl_scrawl_layout).getWidth());
		assertTrue(((ScrawlView) page.findViewById(R.id.sv_scrawl)).canScrawl);
	}

	/** The system makes the topic's page anew (after a rotation, say): the page loads the same topic again. */
	@Test
	public void theTopicsPageIsLoadedAgainWhenItIsMadeAnew() {
		CorrectTopicListResponseEntity.CorrectTopicListContent.Topic topic = new CorrectTopicListResponseEntity.CorrectTopicListContent.Topic();
		topic.setHtcId(1);
		ActivityController<FragmentActivity> shell = Robolectric.buildActivity(FragmentActivity.class).setup();
		shell.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, CorrectHomeworkContentFragment.instance(topic)).commitNow();
		// recreate() destroys the shell and builds it again, and the fragment manager restores the
		// fragment rather than taking it from instance(topic), so the loaded URL shows whether the
		// topic survives that restore.
		shell.recreate();
		View page = shell.get().getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
		String url = shadowOf((WebView) page.findViewById(R.id.wv_topic)).getLastLoadedUrl();
		// With htcId 1 the URL must begin with HOMEWORK_TOPIC_URL followed by "1&"; the "&" keeps
		// an id such as 10 from passing the prefix check.
		assertTrue(url, url != null && url.startsWith(ServerRequest.HOMEWORK_TOPIC_URL + "1&"));
	}

	/**
	 * The helper run against the feedback conversation and its screen.
	 */
	@Test
	public void aFeedbackWithoutContentLeavesTheOthersListed() throws Exception {
		oneOfThreeNewMessagesHasNoContent("homeworkFeedback", ShowHomeworkFeedbackActivity.class);
	}

	/**
	 * The helper run against the reminder conversation and its screen.
	 */
	@Test
	public void aReminderWithoutContentLeavesTheOthersListed() throws Exception {
		oneOfThreeNewMessagesHasNoContent("homeworkRemind", ShowHomeworkMsgActivity.class);
	}

	/** Three messages come to the conversation while its list is open, the second without content: pulled to refresh, the list shows the other two. */
	private void oneOfThreeNewMessagesHasNoContent(String from, Class<? extends Activity> screen) throws Exception {
		OlderLogin.login(host, "student1");
		Activity shown = open(host, intent(screen), 1500);
		// now serves as both the base of the push times and the homework's end time; message i
		// gets now + i, so the three times are distinct and increasing.
		long now = System.currentTimeMillis();
		for (int i = 0; i < 3; i++) {
			// The content is itself JSON; below, Gson's JsonPrimitive turns it into a quoted
			// string with its inner quotes escaped, so it fits inside attrs.
			String content = "{\"msg\":\"第" + i + "题\",\"pushTime\":" + (now + i) + ",\"homework\":{\"id\":1,\"endTime\":" + now + "},\"userDetail\":{\"fullname\":\"王老师\"}}";
			// For i == 1 the attrs carry only the type, so that message arrives with no content
			// attribute at all.
			http("POST", "/imsvc/send", null, "{\"msgId\":\"" + from + i + "\",\"from\":\"" + from + "\",\"to\":\"student1\",\"chatType\":\"single\",\"type\":\"txt\",\"body\":{\"msg\":\"作业\"},"
					+ "\"attrs\":{" + (i == 1 ? "" : "\"content\":" + new com.google.gson.JsonPrimitive(content) + ",") + "\"type\":\"" + from + "\"},\"time\":" + (now + i) + "}");
		}
		// Waits up to ten seconds for all three messages to reach the local conversation; a
		// refresh before that could find fewer than three.
		LibTestHost.runUntil(() -> EMChatManager.getInstance().getConversation(from).getAllMessages().size() == 3, 10000);
		((com.melsarel.green.one.lib.xlistview.XListView.IXListViewListener) shown).onRefresh();
		// Lets the work that the refresh posts run before the list is read.
		host.follow(1500);
		ListView list = (ListView) shown.findViewById(R.id.lv_content);
		assertTrue("no rows", list.getAdapter() != null);
		// The list's adapter is a HeaderViewListAdapter, so the wrapped adapter is asked for the
		// count of message rows alone: 3 sent minus the one without content gives 2.
		assertEquals(2, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
	}

	/**
	 * A teacher opens the filter from the chapter screen's right title button, picks a textbook
	 * and confirms; the chapters of the chosen textbook load on return.
	 */
	@Test
	public void theChapterFilterLoadsTheChosenTextbooksChapters() throws Exception {
		OlderLogin.login(host, "teacher1");
		Activity chapters = open(host, intent(ChapterSelectActivity.class).putExtra("EXTRA_NAME_TYPE", 0).putExtra("EXTRA_NAME_PARAMS", ""), 2500);
		chapters.findViewById(R.id.tv_title_bar_right).performClick();
		Activity filter = host.follow(2500);
		assertTrue(String.valueOf(filter), filter instanceof ScreeningActivity);
		assertTrue(shows(filter, "人教版"));
		tap(filter.getWindow().getDecorView(), "数学一年级上册");
		filter.findViewById(R.id.tv_title_bar_right).performClick();
		// Confirming finishes the filter; giveResult then hands its result to the chapter screen,
		// which the shadow does not do by itself.
		assertTrue(filter.isFinishing());
		giveResult(chapters, filter);
		host.follow(2000);
		assertTrue(shows(chapters, "数一数"));
	}

	/**
	 * A student sends help on a topic: the bridge call openHomeworkHelpView opens the send screen,
	 * which leads to choosing a friend, and choosing one starts the chat carrying the help.
	 */
	@Test
	public void aStudentAsksAFriendForHelpOnATopic() throws Exception {
		OlderLogin.login(host, "student1");
		// the friends as the contacts tab has loaded them
		FragmentActivity shell = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Committed and followed before the help screens open, so the friends are loaded first.
		shell.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FriendManageFragment()).commitNow();
		host.follow(2000);
		Activity page = open(host, intent(WebViewActivity.class).putExtra("webviewUrl", ServerRequest.POINT_DESCRIPTION), 1500);
		ReflectionHelpers.callInstanceMethod(appJS(page, R.id.common_webview), "openHomeworkHelpView",
				ClassParameter.from(String.class, "{\"homeworkId\":1,\"practiceId\":1,\"topicId\":2,\"homeworkUrl\":\"" + ServerRequest.POINT_DESCRIPTION + "\"}"));
		Activity send = host.follow(1500);
		assertTrue(String.valueOf(send), send instanceof SendHomeworkHelpInfosActivity);
		send.findViewById(R.id.tv_send_infos_to_friend).performClick();
		Activity friends = host.follow(2000);
		assertTrue(String.valueOf(friends), friends instanceof ChooseFriendsActivity);
		tapRow((ListView) friends.findViewById(R.id.lv_content), "王老师");
		// the chat with him opens with the help to send
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
		// topicId 2 from the bridge's JSON must arrive intact in the HomeworkHelpEntity extra.
		assertEquals(2, ((HomeworkHelpEntity) chat.getSerializableExtra("homeworkHelp")).getTopicId());
	}

	/**
	 * The bridge call onOpenAttachment, given the uploaded address, a file name and a third
	 * argument, starts the download screen for a result, and the downloaded file must hold the
	 * uploaded text.
	 */
	@Test
	public void anAttachmentOfTheHomeworkPageIsDownloaded() throws Exception {
		OlderLogin.login(host, "student1");
		String url = uploadedUrl("说明文字");
		Activity page = open(host, intent(WebViewActivity.class).putExtra("webviewUrl", ServerRequest.POINT_DESCRIPTION), 1500);
		ReflectionHelpers.callInstanceMethod(appJS(page, R.id.common_webview), "onOpenAttachment",
				ClassParameter.from(String.class, url), ClassParameter.from(String.class, "说明.txt"), ClassParameter.from(String.class, "9"));
		// the download is quick: the screen is started here and watched to its end
		Activity download = host.start(shadowOf(page).getNextStartedActivityForResult().intent);
		assertTrue(String.valueOf(download), download instanceof AttachDownloadActivity);
		// The screen finishes itself when the download ends; eight seconds bounds the wait.
		LibTestHost.runUntil(download::isFinishing, 8000);
		File file = new File(shadowOf(download).getResultIntent().getStringExtra("filePath"));
		// The file lands in FilesDownloaderManager.dirPath under exactly the name asserted here,
		// which ends with the given file name.
		assertEquals(new File(FilesDownloaderManager.dirPath, "29说明.txt"), file);
		// Reading the bytes back as UTF-8 proves that the content arrived, not just a file.
		assertEquals("说明文字", new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	/**
	 * A file message reaches the teacher's chat and its local copy is deleted. Tapping the file
	 * name downloads it again to the same path. After that, a tap opens the file and a long press
	 * shows the message's menu.
	 */
	@Test
	public void aChatFileNoLongerOnTheDeviceIsDownloadedAgain() throws Exception {
		OlderLogin.login(host, "teacher1");
		String url = uploadedUrl("第三课的生字");
		// fileSize 18 is the UTF-8 length of the uploaded text: six characters at three bytes
		// each.
		http("POST", "/imsvc/send", null, "{\"msgId\":\"f1\",\"from\":\"student1\",\"to\":\"teacher1\",\"chatType\":\"single\",\"type\":\"file\","
				+ "\"body\":{\"remoteUrl\":\"" + url + "\",\"fileName\":\"生字.txt\",\"fileSize\":18},\"attrs\":{},\"time\":" + System.currentTimeMillis() + "}");
		LibTestHost.runUntil(() -> EMChatManager.getInstance().getConversation("student1") != null
				&& EMChatManager.getInstance().getConversation("student1").getAllMessages().size() > 0, 10000);
		// The first message of the conversation is the file just sent, so its body is a
		// FileMessageBody.
		FileMessageBody body = (FileMessageBody) EMChatManager.getInstance().getConversation("student1").getAllMessages().get(0).getBody();
		File file = new File(body.getLocalUrl());
		// delete() returning true proves the file was stored locally on arrival; removing it sets
		// up the case of the missing file.
		assertTrue(file.delete());
		// The partner as the chat screen reads it from the msgEntity extra; huanxinId must equal
		// the sender's conversation id.
		MessageEntity withStudent = new MessageEntity();
		withStudent.setHuanxinId("student1");
		withStudent.setMsgType(22);
		withStudent.setMsgTitle("小明");
		withStudent.setUserId(2);
		Activity chat = open(host, intent(IMChatActivity.class).putExtra("msgEntity", withStudent), 2000);
		ListView messages = (ListView) chat.findViewById(R.id.list);
		View name = null;
		// Rows are built fresh from the adapter. The loop stops at the first row that shows the
		// file name, and takes() climbs to the view that handles the tap.
		for (int i = 0; i < messages.getAdapter().getCount() && name == null; i++) {
			View row = messages.getAdapter().getView(i, null, messages);
			if (shows(row, "生字.txt")) {
				name = row.findViewById(R.id.tv_file_name);
				takes(name, false).performClick();
			}
		}
		// name stays null if no row showed the file; the message then reports how many rows there
		// were.
		assertTrue("rows: " + messages.getAdapter().getCount(), name != null);
		// The chat started the download screen for a result, so it is launched by hand from the
		// chat's shadow.
		Activity download = host.start(shadowOf(chat).getNextStartedActivityForResult().intent);
		assertTrue(String.valueOf(download), download instanceof DownLoadFileActivity);
		LibTestHost.runUntil(download::isFinishing, 8000);
		// The path that was deleted now holds the uploaded text again.
		assertEquals("第三课的生字", new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
		// on the device now: a tap on the file's name opens it, a long press shows the message's menu
		android.content.pm.ResolveInfo viewer = new android.content.pm.ResolveInfo(); // the device's text viewer
		viewer.activityInfo = new android.content.pm.ActivityInfo();
		viewer.activityInfo.packageName = "com.android.htmlviewer";
		viewer.activityInfo.name = "com.android.htmlviewer.HTMLViewerActivity";
		// Registers the viewer for exactly this file URI and text/plain, so the app's ACTION_VIEW
		// intent resolves to an activity.
		shadowOf(chat.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(android.net.Uri.fromFile(file), "text/plain"), viewer);
		// Clears earlier starts so that the next started activity is the one from this tap.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		takes(name, false).performClick();
		assertEquals(android.net.Uri.fromFile(file), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
		// The long-clickable view may be a different ancestor from the click target, hence
		// takes(name, true).
		takes(name, true).performLongClick();
		assertTrue(shows(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "转发"));
	}

	/**
	 * A help message from a parent arrives in the teacher's chat; tapping its subject icon shows
	 * the HomeworkHelpView popup.
	 */
	@Test
	public void theFriendAskedForHelpTapsItAndSeesTheTopic() throws Exception {
		OlderLogin.login(host, "teacher1");
		String help = "{\"homeworkId\":1,\"practiceId\":1,\"topicId\":2,\"homeworkType\":2,\"homeworkUrl\":\"" + ServerRequest.POINT_DESCRIPTION + "\"}";
		// body.msg and attrs.type are both homeworkHelp, and the help JSON travels as a quoted
		// string in attrs.content.
		http("POST", "/imsvc/send", null, "{\"msgId\":\"h1\",\"from\":\"parent1\",\"to\":\"teacher1\",\"chatType\":\"single\",\"type\":\"txt\",\"body\":{\"msg\":\"homeworkHelp\"},"
				+ "\"attrs\":{\"type\":\"homeworkHelp\",\"content\":" + new com.google.gson.JsonPrimitive(help) + "},\"time\":" + System.currentTimeMillis() + "}");
		LibTestHost.runUntil(() -> EMChatManager.getInstance().getConversation("parent1") != null
				&& EMChatManager.getInstance().getConversation("parent1").getAllMessages().size() > 0, 10000);
		ListView messages = (ListView) ChatAndContactsTest.openChat(host, "parent1", 4, "李爸爸").findViewById(R.id.list);
		// The position getHeaderViewsCount() is the first row after any headers, and here that row
		// is the conversation's only message, the help.
		View icon = messages.getAdapter().getView(messages.getHeaderViewsCount(), null, messages).findViewById(R.id.iv_subject_icon);
		takes(icon, false).performClick(); // the subject's icon of the help: the topic opens over the chat
		// Gives the popup time to show before the check.
		host.follow(500);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof com.melsarel.green.one.custom.view.HomeworkHelpView);
	}

	/** The view that a tap (or long press) on this one reaches: the nearest one around it that listens for it. */
	private static View takes(View touched, boolean longPress) {
		// Climbs through the parents until it reaches a view with a click listener, or a
		// long-clickable view when longPress is set; the touched view itself is returned if it
		// already qualifies.
		while (!(longPress ? touched.isLongClickable() : touched.hasOnClickListeners())) {
			touched = (View) touched.getParent();
		}
		return touched;
	}

	/** The address of a file stored on the server. */
	private static String uploadedUrl(String text) throws Exception {
		// Sends the text as the file part of an upload; the server's JSON answer holds the address
		// under "url".
		String url = http("POST", "/im/file/upload", text, null);
		url = url.substring(url.indexOf("\"url\":\"") + 7);
		return url.substring(0, url.indexOf('"'));
	}

	/** A request to the stub server, with a file to upload or a JSON body. */
	private static String http(String method, String path, String file, String json) throws Exception {
		// A JSON body takes precedence when both json and file are given; with neither, the
		// request is sent without a body.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
		c.setRequestMethod(method);
		if (json != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream o = c.getOutputStream()) {
				o.write(json.getBytes("UTF-8"));
			}
		} else if (file != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
			try (OutputStream o = c.getOutputStream()) {
				// A single multipart part named file, with filename a.txt, delimited by the
				// boundary b0 declared in the header; the closing --b0-- ends the body.
				o.write(("--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\n"
						+ file + "\r\n--b0--\r\n").getBytes("UTF-8"));
			}
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes next() return the whole answer as one token; an empty answer
			// gives "" because hasNext() is false.
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}
}
