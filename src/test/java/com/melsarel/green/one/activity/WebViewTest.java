package com.melsarel.green.one.activity;

import static com.melsarel.green.one.activity.OlderScreens.intent;
import static com.melsarel.green.one.activity.OlderScreens.open;
import static com.melsarel.green.one.host.AppHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.host.OlderLogin;
import com.obvifen.micro.record.model.Weike;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The generic web page of the older screens: its address carries the user's token, and its appJS bridge opens the app's screens. */
public class WebViewTest extends OlderScreenTest {

	private Activity web;
	private Object appJS;

	@Before
	public void setUp() throws Exception {
		OlderLogin.login(host, "teacher1");
		web = open(host, intent(WebViewActivity.class).putExtra("webviewUrl", ServerRequest.POINT_DESCRIPTION), 1500);
		appJS = shadowOf((WebView) web.findViewById(R.id.common_webview)).getJavascriptInterface("appJS");
	}

	@Test
	public void thePageIsLoadedWithTheUsersToken() {
		String url = shadowOf((WebView) web.findViewById(R.id.common_webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(ServerRequest.POINT_DESCRIPTION) && url.contains("token="));
	}

	@Test
	public void thePageOpensTheCorrectionOfAHomework() {
		ReflectionHelpers.callInstanceMethod(appJS, "goToCorrectHomework",
				ReflectionHelpers.ClassParameter.from(String.class, "1"),
				ReflectionHelpers.ClassParameter.from(String.class, "1"),
				ReflectionHelpers.ClassParameter.from(String.class, "1"));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CorrectHomeworkActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("homeworkId"));
	}

	/** The chapter chosen for the question bank comes back to the page; other apps can't send it. */
	@Test
	public void theQuestionBankSearchComesOnlyFromThisApp() {
		String action = "com.melsarel.green.one.ACTION_FRESH_QUESTION_BANK";
		int notExported = 0;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.getBroadcastReceiver().getClass().getEnclosingClass() == WebViewActivity.class && w.getIntentFilter().hasAction(action)
					&& (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0) {
				notExported++;
			}
		}
		assertEquals("the page's receiver is registered as not exported", 1, notExported);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action)
				.putExtra("EXTRA_WEBVIEW_PARAMS", "filterType = 0,sourceId  = 0,chapterId = 57"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:appSearch( 0, 0, 57, null, null,null)",
				shadowOf((WebView) web.findViewById(R.id.common_webview)).getLastLoadedUrl());
	}

	/** A link of the page to another host opens in the browser, not in the page with the user's token and the appJS bridge. */
	@Test
	public void aLinkToAnotherHostOpensInTheBrowser() throws Exception {
		OlderScreens.installBrowser();
		WebView view = (WebView) web.findViewById(R.id.common_webview);
		String shown = shadowOf(view).getLastLoadedUrl();
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://example.org/news.html"));
		assertEquals(shown, shadowOf(view).getLastLoadedUrl());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://example.org/news.html", next.getDataString());
	}

	/** A student's lesson, recorded for a topic of the page, is handed back to the page by its name, as the student wrote it. */
	@Test
	public void aRecordedLessonIsHandedBackByItsName() {
		Weike weike = new Weike();
		weike.setTopicId(3);
		weike.setWkid(7);
		weike.setWeikename("Tom's lesson");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.melsarel.green.one.ACTION_REFRESH_WEIKE_WB")
				.putExtra("come_from", 11).putExtra("weike", weike));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:finishStudentWKRecord(3,7,\"Tom's lesson\")",
				shadowOf((WebView) web.findViewById(R.id.common_webview)).getLastLoadedUrl());
	}

	/** The page asks, from its bridge thread, to delete a lesson: the app asks first, as a dialog on the screen. */
	@Test
	public void aLessonDeletedByThePageIsAskedAbout() throws Exception {
		Throwable[] thrown = new Throwable[1];
		Thread bridge = new Thread(() -> {
			try {
				ReflectionHelpers.callInstanceMethod(appJS, "wkDelete",
						ReflectionHelpers.ClassParameter.from(String.class, "{\"wkId\":1,\"topicId\":3}"));
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		bridge.start();
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, thrown[0]);
		assertTrue(ShadowDialog.getLatestDialog().isShowing()
				&& shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), web.getString(R.string.str_del_weike_tip)));
	}
}
