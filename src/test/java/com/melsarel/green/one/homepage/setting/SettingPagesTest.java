/*
 * Each test logs in teacher1, opens the settings list with SystemUtil.startSetting and taps a row
 * by adapter position to reach a SettingDetailActivity: 0 password, 1 notifications, 2 feedback, 3
 * version, 5 about. It then drives that page and checks the server's tables. openRow and tapAction
 * share the host field, which setUp rebuilds before every test. The password page works in two
 * steps, old password and then new, and each step is submitted through the toolbar's first menu
 * item.
 */
package com.melsarel.green.one.homepage.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melsarel.green.one.LoginFirst;
import com.melsarel.green.one.activity.OlderScreens;
import com.melsarel.green.one.R;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.ServerTest;
import com.melsarel.green.one.guide.GuideActivity;
import com.melsarel.green.one.util.SystemUtil;
import com.obvifen.base.commons.OpenFilesUtil;
import com.obvifen.base.download.DownloadMan;
import com.obvifen.lib.LibTestHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The settings pages on a phone, opened from the settings list: password, notifications, feedback, version, about. */
public class SettingPagesTest extends ServerTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = new AppHost(System.out);
	}

	/** Settings list → the row at position → its detail page. */
	private Activity openRow(int position) throws Exception {
		// This overload logs in first; the two-argument one takes a home that is already logged
		// in, which the version test needs because its home must run its own check first.
		return openRow(LoginFirst.login(host, "teacher1"), position);
	}

	private Activity openRow(Activity home, int position) {
		SystemUtil.startSetting(home);
		Activity list = host.follow(1500);
		RecyclerView rv = (RecyclerView) list.findViewById(R.id.list);
		rv.scrollToPosition(position); // the lower rows come into view
		host.follow(200);
		rv.findViewHolderForAdapterPosition(position).itemView.performClick();
		Activity detail = host.follow(1500);
		assertTrue(String.valueOf(detail), detail instanceof SettingDetailActivity);
		return detail;
	}

	/** The toolbar's action (next / confirm / submit), as the user taps it. */
	private void tapAction(Activity page) throws Exception {
		Menu menu = ((Toolbar) page.findViewById(R.id.toolbar)).getMenu();
		// The page's single action is the first menu item, so invoking its id acts as tapping
		// next, confirm or submit.
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		host.follow(1500);
	}

	private Activity passwordPageAfterOld(String old) throws Exception {
		Activity page = openRow(0);
		((TextView) page.findViewById(R.id.et_input_old_ph)).setText(old);
		tapAction(page);
		return page;
	}

	private String password() {
		String users = server.table("users");
		int at = users.indexOf("\"userName\":\"teacher1\"");
		// 12 is the length of "password":" (quote, 8 letters, quote, colon, quote). In
		// ..."password":"abc123"... p lands on a, and the substring ends at the next quote, giving
		// abc123. The search starts at teacher1's userName, so this reads the right value only
		// when password follows userName in that record.
		int p = users.indexOf("\"password\":\"", at) + 12;
		return users.substring(p, users.indexOf('"', p));
	}

	@Test
	public void aNewPasswordIsSaved() throws Exception {
		Activity page = passwordPageAfterOld("abc123");
		assertEquals(View.GONE, page.findViewById(R.id.verity_oldpassword).getVisibility());
		((TextView) page.findViewById(R.id.et_input_new)).setText("xyz789a");
		((TextView) page.findViewById(R.id.et_confrim_new)).setText("xyz789a");
		tapAction(page);
		assertEquals("xyz789a", password());
	}

	@Test
	public void aWrongOldPasswordStaysOnTheFirstStep() throws Exception {
		Activity page = passwordPageAfterOld("abc999");
		assertEquals(View.VISIBLE, page.findViewById(R.id.verity_oldpassword).getVisibility());
	}

	@Test
	public void aNewPasswordOfDigitsOnlyOrUnconfirmedIsNotSent() throws Exception {
		Activity page = passwordPageAfterOld("abc123");
		((TextView) page.findViewById(R.id.et_input_new)).setText("123456");
		((TextView) page.findViewById(R.id.et_confrim_new)).setText("123456");
		// A new password made only of digits must be rejected; the next attempt differs only in
		// its confirmation, xyz789a against xyz789b.
		tapAction(page);
		((TextView) page.findViewById(R.id.et_input_new)).setText("xyz789a");
		((TextView) page.findViewById(R.id.et_confrim_new)).setText("xyz789b");
		tapAction(page);
		assertEquals(View.VISIBLE, page.findViewById(R.id.lly_tips).getVisibility());
		assertEquals("abc123", password());
		// The page neither closes nor saves after either rejected attempt.
		assertFalse(page.isFinishing());
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		Activity page = openRow(2);
		((TextView) page.findViewById(R.id.et_content)).setText("作业页面打不开");
		((TextView) page.findViewById(R.id.et_contact)).setText("13800000001");
		tapAction(page);
		String stored = server.table("feedback");
		// Besides the text, the stored feedback must carry userId 1, the logged-in teacher.
		assertTrue(stored, stored.contains("作业页面打不开") && stored.contains("\"userId\":1"));
	}

	@Test
	public void switchingMessagePushOffIsStoredForTheUser() throws Exception {
		Activity page = openRow(1);
		RecyclerView rv = (RecyclerView) page.findViewById(R.id.list);
		CompoundButton push = (CompoundButton) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_switch);
		// Message push starts on for the user; switching it off must store "system.receive_msg" as
		// "N" in the users table.
		assertTrue(push.isChecked());
		push.toggle();
		host.follow(1500);
		assertFalse(push.isChecked());
		String users = server.table("users");
		assertTrue(users, users.contains("\"system.receive_msg\":\"N\""));
	}

	@Test
	public void aNewerVersionOnTheServerIsOfferedOnTheVersionPage() throws Exception {
		server.put("versions", "{\"id\":2,\"appType\":\"APHONE\",\"version\":\"2\",\"versionName\":\"V1.0.0.2\",\"description\":\"修复\",\"mustUpgrade\":0,"
				+ "\"fullPath\":\"http://127.0.0.1:18080/im/file/head.png\"}");
		Activity home = LoginFirst.login(host, "teacher1");
		home.onWindowFocusChanged(true); // the home's window gets the focus: it asks for a newer version
		host.follow(1500);
		Activity page = openRow(home, 3);
		assertTrue(AppHost.shows(page, "V1.0.0.1"));
		assertTrue(AppHost.shows(page, "V1.0.0.2"));
		android.app.Dialog atHome = ShadowDialog.getLatestDialog(); // the home's own check offered it first
		RecyclerView rv = (RecyclerView) page.findViewById(R.id.list);
		rv.findViewHolderForAdapterPosition(1).itemView.performClick();
		host.follow(500);
		assertTrue(ShadowDialog.getLatestDialog() != atHome && ShadowDialog.getLatestDialog().isShowing());
		OlderScreens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.str_version_upgrade_now));
		// The download is saved under DownloadMan's root dir with the URL's last segment,
		// head.png.
		File got = new File(DownloadMan.getRootDir(), "head.png");
		LibTestHost.runUntil(() -> "更新包校验失败：请退出后重新下载更新".equals(ShadowToast.getTextOfLatestToast()), 10000); // completed() checked the package
		// The download failed the package check, but the file still exists and opens through an
		// intent with data.
		assertTrue(got.exists() && OpenFilesUtil.openFile(page, got.getPath()).getData() != null); // the finished download opens
	}

	@Test
	public void theWelcomePagesOpenFromAboutUs() throws Exception {
		// Row 5 is about us; its first row leads to the welcome pages.
		Activity page = openRow(5);
		RecyclerView rv = (RecyclerView) page.findViewById(R.id.list);
		rv.findViewHolderForAdapterPosition(0).itemView.performClick();
		assertTrue(host.follow(1000) instanceof GuideActivity);
	}
}
