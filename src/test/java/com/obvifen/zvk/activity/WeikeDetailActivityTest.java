/*
 * Opening a lesson, tested against the fake server. Both tests log in as teacher1 and store lesson
 * 77 as an MP4. The first test loads a lesson page and calls its JavaScript bridge's detail
 * action. The detail screen started by that action must in turn start the MP4 player with the same
 * id, and the player must show the lesson's name. The second test starts the player directly,
 * picks 校本资源 from its share menu, and checks that the page it opens uses https.
 */
package com.obvifen.zvk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Arrays;

import com.melsarel.green.one.LoginFirst;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;
import com.obvifen.wisdom.classroom.view.BaseWebView;
import com.obvifen.zvk.R;
import com.obvifen.zvk.web.ZVKWebViewActivity;
import com.obvifen.zvk.web.js.AndroidPierBridge;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A lesson opened from a lesson page: the page asks the bridge for the lesson's detail
 * (pier.biz.weike.detail), the detail screen fetches the lesson, and a video lesson goes on to the
 * MP4 player.
 */
@Config(application = LibTestHost.class)
public class WeikeDetailActivityTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void lessonFromThePageOpensInTheMp4Player() throws Exception {
        AppHost host = new AppHost(System.out);
        LoginFirst.login(host, "teacher1");
        // A weikeType of MP4 is what the first test expects to route the detail screen to the MP4
        // player.
        server.put("weikes", "{\"id\":77,\"userId\":1,\"wkName\":\"勾股定理\",\"weikeType\":\"MP4\"}");
        Activity page = host.start(new Intent(app, ZVKWebViewActivity.class)
                .putExtra(ZVKWebViewActivity.PARAM_WEB_URL, "http://127.0.0.1:18080/m/weike/list"));
        // BaseWebView holds its WebView as child 0, where the page's JavaScript interfaces are
        // registered.
        WebView web = (WebView) ((BaseWebView) page.findViewById(R.id.web)).getWebView().getChildAt(0);
        AndroidPierBridge bridge = (AndroidPierBridge) shadowOf(web).getJavascriptInterface("pierBridge");

        // The id goes in as the string "77"; cb1 is the callback name passed with the call.
        bridge.exec("pier.biz.weike.detail", "{\"id\":\"77\",\"viewPoint\":\"0\"}", "cb1");
        // Read without waiting, so the bridge call must start the detail screen right away.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(WeikeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("77", detail.getStringExtra(WeikeDetailActivity.EXTRA_WEIKE_ID));
        host.start(detail);

        final Intent[] player = new Intent[1];
        // Polled for up to 10 seconds, because the detail screen chooses the player only after
        // fetching the lesson.
        LibTestHost.runUntil(() -> (player[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
        assertNotNull("no player", player[0]);
        assertEquals(WeikeDetailMP4Activity.class.getName(), player[0].getComponent().getClassName());
        assertEquals("77", player[0].getStringExtra(WeikeDetailActivity.EXTRA_WEIKE_ID));
        final TextView name = host.start(player[0]).findViewById(R.id.tv_knowlendge_detail);
        // contentEquals compares against the CharSequence the TextView holds; the name arrives
        // after the player's own fetch.
        LibTestHost.runUntil(() -> "勾股定理".contentEquals(name.getText()), 10000);
        assertEquals("勾股定理", name.getText().toString());
    }

    @Test
    public void shareToSchoolResourcesOpensThePageOverHttps() throws Exception {
        AppHost host = new AppHost(System.out);
        LoginFirst.login(host, "teacher1");
        server.put("weikes", "{\"id\":77,\"userId\":1,\"wkName\":\"勾股定理\",\"weikeType\":\"MP4\"}");
        Activity player = host.start(new Intent(app, WeikeDetailMP4Activity.class).putExtra(WeikeDetailActivity.EXTRA_WEIKE_ID, "77"));
        final TextView name = player.findViewById(R.id.tv_knowlendge_detail);
        // The wait for the name ensures the lesson is loaded before share is tapped.
        LibTestHost.runUntil(() -> "勾股定理".contentEquals(name.getText()), 10000);

        player.findViewById(R.id.btn_share).performClick();
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The item is chosen by its label; if the label is missing, indexOf returns -1.
        menu.clickOnItem(Arrays.asList(menu.getItems()).indexOf("校本资源"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ZVKWebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra(ZVKWebViewActivity.PARAM_WEB_URL);
        // The lesson pages use http on 18080, but this page must use https on 18443 with a query
        // string.
        assertTrue(url, url.startsWith("https://127.0.0.1:18443/school-base-resources/index.html?"));
    }
}
