package com.melsarel.green.one.homepage.web;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melsarel.green.one.LoginFirst;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.homepage.product.presenter.ProductPresenterImpl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The teach tab's purchase check: an app not bought opens the pay page in the web dialog. */
public class WebViewDialogTest extends ServerTest {

	@Test
	public void anAppNotBoughtOpensItsPayPage() throws Exception {
		AppHost host = new AppHost(System.out);
		Activity phoneHome = LoginFirst.login(host, "student1");
		phoneHome.finish(); // the tablet's teach tab instead of the phone's (HomeActivity holds it on a tablet)
		host.follow(500);
		Activity home = host.start(new android.content.Intent(phoneHome, com.melsarel.green.one.homepage.HomeActivity.class));
		host.follow(1000);
		// what the teach tab's adapter checks when the app's tile is tapped
		Map<String, String> params = new HashMap<>();
		params.put("bizType", "1");
		params.put("dataId", "english");
		params.put("cmd", "english");
		params.put("dataType", "1");
		params.put("funcName", "英语听说");
		params.put("startType", "1");
		params.put("subType", "");
		new ProductPresenterImpl(home).getProductInfo(params);
		// the tablet's teach tab asks for the pay dialog (the phone's tab, still registered, for its web page)
		final android.content.Intent[] dialog = new android.content.Intent[1];
		com.obvifen.lib.LibTestHost.runUntil(() -> {
			for (android.content.Intent i; (i = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
				if (WebViewDialog.class.getName().equals(i.getComponent().getClassName())) {
					dialog[0] = i;
				}
			}
			return dialog[0] != null;
		}, 5000);
		assertTrue(dialog[0].getStringExtra(WebViewUtil.PARAM_WEB_URL).contains("english"));
		Activity pay = host.start(dialog[0]);
		assertTrue(pay instanceof WebViewDialog && !pay.isFinishing());
	}
}
