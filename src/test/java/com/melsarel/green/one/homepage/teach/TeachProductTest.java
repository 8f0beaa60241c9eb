package com.melsarel.green.one.homepage.teach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melsarel.green.one.LoginFirst;
import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.OlderScreens;
import com.melsarel.green.one.homepage.HomeActivity;
import com.melsarel.green.one.homepage.HomeActivityTest;
import com.melsarel.green.one.homepage.HomePhoneActivity;
import com.melsarel.green.one.homepage.web.WebViewActivity;
import com.melsarel.green.one.homepage.web.WebViewDialog;
import com.melsarel.green.one.homepage.web.WebViewUtil;
import com.melsarel.green.one.homepage.web.appjs.AppBuyJs;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A paid app on the teach page: the product check of the server decides. Unpaid, the pay page
 * opens (its "start using" closes it again while still unpaid); bought, the app opens.
 */
public class TeachProductTest extends ServerTest {

	private static final String APP_URL = "http://127.0.0.1:18080/h5/app/index.html";

	private AppHost host;

	@Before
	public void setUp() {
		host = new AppHost(System.out);
	}

	/** A web app of the teach page that is a product (its id the product's). */
	private void app(String id, String name) {
		server.put("apps", "{\"id\":\"" + id + "\",\"funcName\":\"" + name + "\",\"actType\":\"URL\",\"startType\":\"WEB\","
				+ "\"appCmd\":\"" + APP_URL + "\",\"isProduct\":true,\"versionCode\":1}");
	}

	/** Logs in, taps the app on the teach page and returns the screen that opens. */
	static Activity tapApp(AppHost host, Class<?> home, Class<? extends Fragment> page, String name) throws Exception {
		Activity shown = LoginFirst.login(host, "student1");
		assertTrue(String.valueOf(shown), home.isInstance(shown));
		RecyclerView rv = (RecyclerView) HomeActivityTest.shown(shown, page).getView().findViewById(R.id.list);
		LibTestHost.runUntil(() -> rv.getAdapter().getItemCount() > 3, 5000);
		HomeActivityTest.laidOut(rv);
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
			RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
			if (AppHost.shows(h.itemView, name)) {
				h.itemView.performClick();
			}
		}
		host.follow(2500);
		return host.top();
	}

	private static AppBuyJs buyJs(Activity page) {
		return (AppBuyJs) shadowOf(webView(page.getWindow().getDecorView())).getJavascriptInterface("AppBuyJs");
	}

	private static WebView webView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = webView(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}

	@Test
	public void anUnpaidAppOpensThePayPageWhichCannotStartIt() throws Exception {
		app("english", "英语听说"); // the seed's product that nobody has bought (status 500)
		Activity pay = tapApp(host, HomePhoneActivity.class, TeachPhoneFragment.class, "英语听说");
		assertTrue(String.valueOf(pay), pay instanceof WebViewActivity);
		String url = pay.getIntent().getStringExtra(WebViewUtil.PARAM_WEB_URL);
		assertTrue(url, url.contains("/payment-page/index.html?fromType=0&fromIphone=1") && url.contains("dataId=english"));

		// the page's "start using": the server still answers unpaid, the page closes, no app opens
		buyJs(pay).startUseProduct();
		LibTestHost.runUntil(pay::isFinishing, 5000);
		assertTrue(pay.isFinishing());
		host.follow(2000);
		assertTrue(String.valueOf(host.top()), host.top() instanceof HomePhoneActivity);
	}

	private static int waitingDialogs() {
		int n = 0;
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			n += d instanceof android.app.ProgressDialog ? 1 : 0;
		}
		return n;
	}

	/** While the server checks the product, its waiting dialog shows. */
	@Test
	public void theProductCheckShowsItsWaitingDialog() throws Exception {
		app("english", "英语听说");
		tapApp(host, HomePhoneActivity.class, TeachPhoneFragment.class, "英语听说");
		assertEquals(1, waitingDialogs());
	}

	/** On a tablet the second check of a product, after its pay dialog was closed, shows the waiting dialog again. */
	@Test
	@Config(qualifiers = "xlarge-land")
	public void onATabletASecondProductCheckShowsItsWaitingDialogAgain() throws Exception {
		app("english", "英语听说");
		Activity pay = tapApp(host, HomeActivity.class, TeachFragment.class, "英语听说");
		buyJs(pay).closeWebView();
		LibTestHost.runUntil(pay::isFinishing, 5000);
		host.follow(1000);
		assertEquals(1, waitingDialogs());
		RecyclerView rv = (RecyclerView) HomeActivityTest.shown(host.top(), TeachFragment.class).getView().findViewById(R.id.list);
		HomeActivityTest.laidOut(rv);
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
			RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
			if (AppHost.shows(h.itemView, "英语听说")) {
				h.itemView.performClick();
			}
		}
		host.follow(2500);
		assertEquals(2, waitingDialogs());
	}

	@Test
	public void aBoughtAppOpens() throws Exception {
		app("reading", "阅读");
		server.put("products", "{\"productId\":\"reading\",\"dataId\":\"reading\",\"isFree\":0,\"productStatus\":200}");
		Activity app = tapApp(host, HomePhoneActivity.class, TeachPhoneFragment.class, "阅读");
		assertTrue(String.valueOf(app), app instanceof WebViewActivity);
		assertEquals(APP_URL, app.getIntent().getStringExtra(WebViewUtil.PARAM_WEB_URL));
	}

	/** At phone size a student's 我的作业 tile (the server's web app of that name) is on the teach page, and a finger on it opens its page, which the server serves. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aStudentsFingerOnMyHomeworkOpensItsPage() throws Exception {
		Activity home = LoginFirst.login(host, "student1");
		RecyclerView rv = (RecyclerView) HomeActivityTest.shown(home, TeachPhoneFragment.class).getView().findViewById(R.id.list);
		LibTestHost.runUntil(() -> AppHost.shows(rv, "我的作业"), 5000);
		View tile = null;
		for (int i = 0; i < rv.getChildCount(); i++) {
			if (AppHost.shows(rv.getChildAt(i), "我的作业")) {
				tile = rv.getChildAt(i);
			}
		}
		assertNotNull("no 我的作业 tile", tile);
		OlderScreens.finger(home.getWindow().getDecorView(), tile);
		Activity page = host.follow(2500);
		assertTrue(String.valueOf(page), page instanceof WebViewActivity);
		String url = shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl();
		assertEquals(url, HttpURLConnection.HTTP_OK, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void onATabletThePayPageOpensAsADialog() throws Exception {
		app("english", "英语听说");
		Activity pay = tapApp(host, HomeActivity.class, TeachFragment.class, "英语听说");
		assertTrue(String.valueOf(pay), pay instanceof WebViewDialog);
		String url = pay.getIntent().getStringExtra(WebViewUtil.PARAM_WEB_URL);
		assertTrue(url, url.contains("fromIphone=2") && url.contains("dataId=english"));
		buyJs(pay).closeWebView();
		LibTestHost.runUntil(pay::isFinishing, 5000);
		assertFalse(host.top() instanceof WebViewActivity);
	}

	/** Runs the app, the download's messages with it, until done holds, for at most a minute of its time. */
	private void follow(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			host.follow(200);
		}
	}

	/**
	 * A tile's callback that starts a second app's download (as when the list hands the tile's view
	 * to another app) while the first app's still runs: when the first ends, its tip names the first app.
	 */
	@Test
	public void aDownloadEndingAfterAnotherAppWasTappedNamesItsOwnApp() throws Exception {
		java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
		com.sun.net.httpserver.HttpServer slow = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 18099), 0);
		slow.createContext("/", x -> { // sends half, and the rest once released: not an apk
			x.sendResponseHeaders(HttpURLConnection.HTTP_OK, 2048);
			x.getResponseBody().write(new byte[1024]);
			x.getResponseBody().flush();
			try {
				release.await(30, java.util.concurrent.TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			x.getResponseBody().write(new byte[1024]);
			x.close();
		});
		slow.start();
		try {
			server.put("apps", "{\"id\":\"kouyu\",\"funcName\":\"口语练习\",\"actType\":\"APK\",\"appCmd\":\"com.example.kouyu\",\"webUrl\":\"http://127.0.0.1:18099/kouyu.apk\",\"versionCode\":\"1\"}");
			server.put("apps", "{\"id\":\"tingli\",\"funcName\":\"听力练习\",\"actType\":\"APK\",\"appCmd\":\"com.example.tingli\",\"webUrl\":\"tingli.apk\",\"versionCode\":\"1\"}");
			Activity home = LoginFirst.login(host, "student1");
			RecyclerView rv = (RecyclerView) HomeActivityTest.shown(home, TeachPhoneFragment.class).getView().findViewById(R.id.list);
			LibTestHost.runUntil(() -> AppHost.shows(rv, "口语练习") && AppHost.shows(rv, "听力练习"), 5000);
			com.melsarel.green.one.adapter.TeachPhoneAdapter adapter = (com.melsarel.green.one.adapter.TeachPhoneAdapter) rv.getAdapter();
			int kouyu = -1, tingli = -1;
			for (int i = 0; i < adapter.getItemCount(); i++) {
				kouyu = "口语练习".equals(adapter.getItem(i).getFuncName()) ? i : kouyu;
				tingli = "听力练习".equals(adapter.getItem(i).getFuncName()) ? i : tingli;
			}
			java.util.List<String> tips = new java.util.ArrayList<>();
			com.melsarel.green.one.adapter.callback.TeachClickCallback tile = new com.melsarel.green.one.adapter.callback.TeachClickCallback(home, adapter) {
				@Override protected boolean isInStalling(String pkgName) { return false; }
				@Override protected void setInstalling(String pkgName, boolean flag) { }
				@Override protected com.obvifen.lib.homepage.teach.model.TeachFunc getFuncItem(int position) { return adapter.getItem(position); }
				@Override protected void showTips(String msg) { tips.add(msg); }
				@Override protected void getProductInfo(String productKey, String productType, String name, String id, String flagString, String type) { }
			};
			tile.onItemClick(rv, kouyu);
			OlderScreens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
			follow(() -> adapter.getmDownloadingApps().containsKey("com.example.kouyu"));
			host.follow(2100); // past the tile's guard against double taps
			tile.onItemClick(rv, tingli);
			OlderScreens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
			follow(() -> tips.contains("听力练习下载失败，请稍后重试"));
			release.countDown();
			follow(() -> tips.size() > 1);
			assertEquals(java.util.Arrays.asList("听力练习下载失败，请稍后重试", "口语练习安装包不完整，请重新下载"), tips);
		} finally {
			release.countDown();
			slow.stop(0);
		}
	}

	/** An app whose download fails (the server doesn't hold it): afterwards no tile shows 下载中, its spinner or cover (the reset's redraw hands the tapped tile's view to another tile), and the app's tile offers its download again. */
	@Test
	@Config(qualifiers = "xlarge-land")
	public void onATabletAFailedDownloadLeavesTheTilesAsBefore() throws Exception {
		server.put("apps", "{\"id\":\"kouyu\",\"funcName\":\"口语练习\",\"actType\":\"APK\",\"appCmd\":\"com.example.kouyu\",\"webUrl\":\"kouyu.apk\",\"versionCode\":\"1\"}");
		Activity home = tapApp(host, HomeActivity.class, TeachFragment.class, "口语练习");
		OlderScreens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		LibTestHost.runUntil(() -> "口语练习下载失败，请稍后重试".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000);
		host.follow(500);
		RecyclerView rv = (RecyclerView) HomeActivityTest.shown(home, TeachFragment.class).getView().findViewById(R.id.list);
		for (int i = 0; i < rv.getChildCount(); i++) {
			View tile = rv.getChildAt(i);
			String name = ((android.widget.TextView) tile.findViewById(R.id.tv_name)).getText().toString();
			assertFalse(name, tile.findViewById(R.id.tv_tips).isShown() || tile.findViewById(R.id.loading).isShown() || tile.findViewById(R.id.view_cover).isShown());
			assertEquals(name, name.equals("口语练习"), tile.findViewById(R.id.tv_link).isShown());
		}
	}

	/** A link of the pay page to another host opens in the browser, where the page's bridges can't be called. */
	@Test
	public void aLinkOfThePayPageToAnotherHostOpensInTheBrowser() throws Exception {
		app("english", "英语听说");
		Activity pay = tapApp(host, HomePhoneActivity.class, TeachPhoneFragment.class, "英语听说");
		assertTrue(String.valueOf(pay), pay instanceof WebViewActivity);
		OlderScreens.installBrowser();
		WebView view = webView(pay.getWindow().getDecorView());
		String shown = shadowOf(view).getLastLoadedUrl();
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://example.org/news.html"));
		assertEquals(shown, shadowOf(view).getLastLoadedUrl());
		Intent next = shadowOf(pay.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://example.org/news.html", next.getDataString());
	}
}
