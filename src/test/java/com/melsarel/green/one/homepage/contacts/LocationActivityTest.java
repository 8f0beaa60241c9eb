package com.melsarel.green.one.homepage.contacts;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.melsarel.green.one.LoginFirst;
import com.melsarel.green.one.R;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;
import com.obvifen.wisdom.classroom.view.BaseWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A parent opens a child's location page from the contacts (phone): the page of that child. */
@Config(application = LibTestHost.class)
public class LocationActivityTest extends ServerTest {

	@Test
	public void theChildsLocationPageLoads() throws Exception {
		AppHost host = new AppHost(System.out);
		LoginFirst.login(host, "parent1");
		// What the member list hands on when the location button of a member is tapped.
		Activity location = host.start(new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra("id", "2"));
		final BaseWebView web = (BaseWebView) location.findViewById(R.id.location_webview);
		LibTestHost.runUntil(() -> web.getWebView().getUrl() != null, 5000);
		String url = web.getWebView().getUrl();
		assertNotNull(url);
		assertTrue(url, url.contains("/equipment-control/index.html") && url.contains("userId=2")
				&& url.contains("schoolId=1") && url.startsWith("https://127.0.0.1"));
	}
}
