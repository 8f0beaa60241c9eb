/*
 * Drives the older start screens: splash with an access code, guide, login, registration with an
 * SMS code, and password reset. Each test starts a screen through host, fills fields and clicks,
 * then uses follow to wait for the next activity. It checks the logged-in user in the
 * UserCenterControl singleton, the latest toast, or the rows in the server's users table.
 * lastToast is also used by ProfileScreensTest.
 */
package com.melsarel.green.one.activity;

import static com.melsarel.green.one.host.AppHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melsarel.green.one.LoginFirst;
import com.melsarel.green.one.R;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.homepage.HomeActivityTest;
import com.melsarel.green.one.homepage.HomePhoneActivity;
import com.melsarel.green.one.homepage.teach.TeachPhoneFragment;
import com.melsarel.green.one.host.OlderLogin;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older start screens: splash with an access code, guide, login, registration, password reset. */
public class StartScreensTest extends OlderScreenTest {

	/**
	 * Reads the text of the app's own toast layout from tv_toast_text. Returns null when no toast
	 * has been shown.
	 */
	static String lastToast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast_text)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The name of the user the app currently holds as signed in.
	 */
	private static String userName() {
		return UserCenterControl.getInstance().getUserCenterEntity().getUserName();
	}

	@Test
	public void teacherLogsInWithPassword() {
		Activity top = OlderLogin.login(host, "teacher1");
		assertEquals("teacher1", userName());
		assertFalse(top instanceof LoginActivity);
	}

	@Test
	public void wrongPasswordStaysOnLoginWithServerMessage() {
		// teacher1 is refused because wrong99 is not the right password.
		Activity top = OlderLogin.login(host, "teacher1", "wrong99", 3000);
		assertTrue(top instanceof LoginActivity);
		assertEquals("密码错误", lastToast());
		// The user id stays 0, so no user was signed in.
		assertEquals(0, UserCenterControl.getInstance().getUserCenterEntity().getUserId());
	}

	/** The login screen's start-login receiver takes this app's broadcast only: it is registered as not exported. */
	@Test
	public void startLoginReceiverTakesOnlyThisAppsBroadcast() {
		host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		int flags = -1;
		// Keeps the flags of the registered receiver whose filter has the start-login action.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.getIntentFilter().hasAction("com.melsarel.green.one.ACTION_START_LOGIN")) {
				flags = w.flags;
			}
		}
		assertEquals(Context.RECEIVER_NOT_EXPORTED, flags & Context.RECEIVER_NOT_EXPORTED);
		// the registration's own broadcast still logs the user in
		Intent start = new Intent("com.melsarel.green.one.ACTION_START_LOGIN").setPackage(RuntimeEnvironment.getApplication().getPackageName());
		RuntimeEnvironment.getApplication().sendBroadcast(start.putExtra("username", "teacher1").putExtra("password", "abc123"));
		host.follow(5000);
		assertEquals("teacher1", userName());
	}

	@Test
	public void splashWithAccessCodeLogsStudentIn() {
		// The access code S1ACCESS signs in student1 without a password.
		host.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("accessCode", "S1ACCESS"));
		host.follow(4000);
		assertEquals("student1", userName());
	}

	/** Another app opens the older splash with a code the server refuses while the newer session stands: the older login that shows goes on to the newer home, as the newer user, a student. */
	@Test
	public void olderLoginOverTheNewerSessionOpensItsStudentHome() throws Exception {
		// This starts on the newer app's path before the session exists.
		host.launch(3000); // the guide, as on a new phone; its button opens the newer login
		LoginFirst.login(host, "student1");
		// NOPE42 is a code the server refuses, so the splash falls back to the older login.
		host.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("accessCode", "NOPE42"));
		Activity login = host.follow(4000);
		assertTrue(String.valueOf(login), login instanceof LoginActivity);
		Activity home = OlderLogin.login(host, login, "student2", "abc123", 5000);
		assertTrue(String.valueOf(home), home instanceof HomePhoneActivity);
		// A student's home has no start_btn.
		assertNull(home.findViewById(R.id.start_btn)); // the student's tabs
		host.follow(1500);
		// shown returns the TeachPhoneFragment that the home is displaying, and its view is
		// searched for the user's name and homework entry.
		View apps = HomeActivityTest.shown(home, TeachPhoneFragment.class).getView();
		assertTrue(shows(apps, "李明") && shows(apps, "我的作业"));
	}

	@Test
	public void guideEndsOnLoginScreen() {
		Activity guide = host.start(new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class));
		ViewPager pager = guide.findViewById(R.id.guide_viewpages);
		// Jumps to the last page. Several pages can still be attached as children, so each child
		// is searched below.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.guide_btn);
			// Only a button that has a click listener is clicked.
			if (button != null && shadowOf(button).getOnClickListener() != null) {
				button.performClick(); // the login button of the last page
			}
		}
		assertTrue(host.follow(1000) instanceof LoginActivity);
	}

	/** A new student goes from the login screen through the role to the register screen, fills it in and confirms. */
	private void register(String phone) {
		Activity login = host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		login.findViewById(R.id.tv_quick_register).performClick();
		Activity role = host.follow(1000);
		// Confirming the role screen without changing anything registers a student, as the roleId
		// 2 check further down shows.
		role.findViewById(R.id.btn_confirm).performClick();
		Activity reg = host.follow(1000);
		assertTrue(reg instanceof RegisterActivity);
		type(reg, R.id.et_register_phone, phone);
		reg.findViewById(R.id.tv_verification_by_countdown).performClick();
		host.follow(1500);
		// The code is the one the server issued for this phone number.
		type(reg, R.id.et_register_verify_code, server.lastCheckCode(phone));
		type(reg, R.id.et_register_password, "abc123");
		type(reg, R.id.et_input_nick_name, "新同学");
		((CheckBox) reg.findViewById(R.id.cb_user_agreement)).setChecked(true);
		// The caller follows the screen that opens after this submit.
		reg.findViewById(R.id.btn_start_verify).performClick();
	}

	@Test
	public void newStudentRegistersWithSmsCode() {
		String phone = "13900000009";
		register(phone);
		Activity next = host.follow(2000);
		assertTrue(next instanceof GuideSchoolSelectActivity);
		// A newly registered user's name is their phone number.
		assertEquals(phone, userName());
		assertEquals(2, UserCenterControl.getInstance().getUserCenterEntity().getRoleId());
		// the profile is completed: area and school, then grade and class, and the home opens
		next.findViewById(R.id.tv_current_area).performClick();
		OlderScreens.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "OK");
		host.follow(1500);
		OlderScreens.tapRow((AdapterView<?>) next.findViewById(R.id.lv_school_select), "实验小学");
		Activity grade = host.follow(1500);
		assertTrue(String.valueOf(grade), grade instanceof GuideClassSelectActivity);
		grade.findViewById(R.id.rb_grade_two).performClick();
		ListView classes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Position 2 is the third class in the list, stored below as organizeId 3.
		classes.performItemClick(null, 2, 2);
		assertFalse(host.follow(3000) instanceof GuideClassSelectActivity);
		// Spaces are removed so the checks do not depend on how the JSON is formatted. The ids are
		// stored as strings.
		String users = server.table("users").replace(" ", "");
		assertTrue(users, users.contains("\"schoolId\":\"1\"") && users.contains("\"gradeId\":\"2\"") && users.contains("\"organizeId\":\"3\""));
	}

	/** The server refuses the registration with a return code of its own: the screen stays and shows the server's words. */
	@Test
	public void registrationRefusedWithAnotherCodeShowsTheServersWords() {
		// The register endpoint is made to answer with ret 1 and its own message instead of
		// success.
		server.answer("/im/user/register", "{\"ret\":1,\"msg\":\"暂停注册\"}");
		register("13900000009");
		assertTrue(host.follow(2000) instanceof RegisterActivity);
		assertEquals("暂停注册", lastToast());
	}

	@Test
	public void forgottenPasswordIsResetWithSmsCode() {
		Activity login = host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		login.findViewById(R.id.tv_lost_psw).performClick();
		Activity reset = host.follow(1000);
		// 13800000003 is student2's phone number, as the final check on the user name shows.
		String phone = "13800000003";
		type(reset, R.id.et_enter_phone, phone);
		reset.findViewById(R.id.btn_get_verify_code).performClick();
		host.follow(1500);
		type(reset, R.id.et_enter_verify_code, server.lastCheckCode(phone));
		reset.findViewById(R.id.btn_next).performClick();
		host.follow(1500);
		type(reset, R.id.et_enter_new_psw, "xyz789");
		reset.findViewById(R.id.btn_finish).performClick();
		host.follow(2000);
		// After the reset the app signs in as the account that owns the phone, and the reset
		// screen finishes.
		assertEquals("student2", userName());
		assertTrue(reset.isFinishing());
	}
}
