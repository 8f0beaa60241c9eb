/*
 * Exercises the older settings and profile screens under Robolectric for a logged-in student. Each
 * test clicks views and then uses host.follow to wait for and return the activity the click
 * opened, and finally checks toasts, whether a screen is finishing, and the rows in the server's
 * tables. setUp logs in student1 and opens the settings screen, and every test starts from there.
 * The helpers build the common routes: personalInfo reaches personal information, tapRow opens one
 * of its rows, leave destroys a screen so that it saves, and user reads a stored user row. A
 * change made on a child screen shows in personal information only after OlderScreens.giveResult
 * passes the result back, and the tests check the server only after leave.
 */
package com.melsarel.green.one.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsarel.green.one.R;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.fragment.ConfirmNewPhoneFragment;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.OlderLogin;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The older profile and settings screens of a logged-in user: own centre and its edits, password change, feedback, about. */
public class ProfileScreensTest extends OlderScreenTest {

	/**
	 * The settings screen that setUp opens again before each test; every test navigates from it.
	 */
	private Activity setting;

	@Before
	public void setUp() throws Exception {
		// The login has to come first so that settings opens for a user who is already signed in.
		OlderLogin.login(host, "student1");
		setting = host.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
	}

	/**
	 * Opens the password screen from settings, fills in the old and new passwords and submits. It
	 * returns the password screen so the caller can check the outcome: on success the screen is
	 * finishing, and on refusal it stays open.
	 */
	private Activity changePassword(String oldPassword, String newPassword) {
		setting.findViewById(R.id.tv_change_password).performClick();
		// follow waits up to the given time for the screen the click opens and returns it, so the
		// assertion sees the new activity and not settings.
		Activity change = host.follow(1000);
		assertTrue(change instanceof ChangePasswordActivity);
		((EditText) change.findViewById(R.id.common_old_pwd)).setText(oldPassword);
		((EditText) change.findViewById(R.id.common_new_pwd)).setText(newPassword);
		change.findViewById(R.id.btn_submit_pwd).performClick();
		// This wait gives the submit request time to be answered before the caller reads the
		// toast.
		host.follow(1500);
		return change;
	}

	@Test
	public void passwordChangedInSettingsLogsInAfterwards() {
		// abc123 is student1's current password, so the server accepts the change.
		Activity change = changePassword("abc123", "xyz789");
		assertEquals("密码修改成功", StartScreensTest.lastToast());
		assertTrue(change.isFinishing());
		// The top screen is not LoginActivity only if the login with the new password succeeded,
		// which shows the server stored it.
		assertFalse(OlderLogin.login(host, "student1", "xyz789", 3000) instanceof LoginActivity);
		assertEquals("student1", UserCenterControl.getInstance().getUserCenterEntity().getUserName());
	}

	@Test
	public void wrongOldPasswordIsRefused() {
		// abc999 is not the current password, so the server refuses and the screen stays open for
		// another try.
		Activity change = changePassword("abc999", "xyz789");
		assertEquals("密码修改失败", StartScreensTest.lastToast());
		assertFalse(change.isFinishing());
	}

	@Test
	public void feedbackIsSentFromSettings() {
		// The suggestion entry in settings opens the feedback screen.
		setting.findViewById(R.id.tv_setting_suggest).performClick();
		Activity feedback = host.follow(1000);
		assertTrue(feedback instanceof FeedbackActivity);
		((EditText) feedback.findViewById(R.id.iv_feedback_opinion)).setText("希望增加夜间模式");
		((EditText) feedback.findViewById(R.id.tv_feedback_contact)).setText("13800000002");
		feedback.findViewById(R.id.tv_feedback_conmit_bt).performClick();
		host.follow(1500);
		// The expected text is read from the app's string resource, so the test does not depend on
		// the wording.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_feedback_conmit_success), StartScreensTest.lastToast());
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void studentsOwnCentreShowsSchoolAndPoints() {
		// The SELF role type opens the signed-in user's own centre. For a student this is
		// GenerousUserCenterActivity.
		BaseUserCenterActivity.startUserCenterByType(setting, BaseUserCenterActivity.USER_CENTER_ROLE_TYPE_SELF);
		Activity centre = host.follow(1500);
		assertTrue(centre instanceof GenerousUserCenterActivity);
		// 实验小学 is the school of student1 in the server's data.
		assertEquals("实验小学", ((TextView) centre.findViewById(R.id.tv_user_center_school_name)).getText().toString());
		assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_user_point).getVisibility()); // the points entry is a student's
	}

	/** Own centre → personal information, as the user opens it. */
	private Activity personalInfo() {
		BaseUserCenterActivity.startUserCenterByType(setting, BaseUserCenterActivity.USER_CENTER_ROLE_TYPE_SELF);
		// The centre is followed and its information row clicked in one chain, because only the
		// screen that row opens is needed.
		host.follow(1500).findViewById(R.id.ll_user_information).performClick();
		Activity info = host.follow(1000);
		// String.valueOf(info) is the failure message, so it names the screen that actually
		// opened, or prints null if none did.
		assertTrue(String.valueOf(info), info instanceof UserCenterActivity);
		return info;
	}

	/** The row of the personal information opens its screen. */
	private Activity tapRow(Activity info, int row, Class<? extends Activity> screen) {
		// screen.isInstance also accepts subclasses of the expected screen.
		info.findViewById(row).performClick();
		Activity a = host.follow(1500);
		assertTrue(String.valueOf(a), screen.isInstance(a));
		return a;
	}

	/** The screen is left: it finishes and the system destroys it, which runs what it saves then. */
	private void leave(Activity a) {
		// finish() only marks the activity as finishing.
		a.finish();
		// The destroy is driven through instrumentation so that onDestroy, and the save it makes,
		// runs within the test.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
		// This wait lets the save request reach the server before the caller reads its tables.
		host.follow(1500);
	}

	/**
	 * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
	 * is not found under root.
	 */
	private static String text(android.view.View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Parses the server's users table again on every call, so it reflects the state at that
	 * moment. It returns the first row whose userName matches and fails the test if there is none.
	 */
	private JsonObject user(String name) {
		for (JsonElement u : JsonParser.parseString(server.table("users")).getAsJsonArray()) {
			if (name.equals(u.getAsJsonObject().get("userName").getAsString())) {
				return u.getAsJsonObject();
			}
		}
		throw new AssertionError("no user " + name);
	}

	@Test
	public void nickNameChangedInProfileIsSavedOnLeaving() {
		Activity info = personalInfo();
		Activity nick = tapRow(info, R.id.rl_common_nick_name, ResetNickNameActivity.class);
		((EditText) nick.findViewById(R.id.et_new_nick_name)).setText("明明");
		nick.findViewById(R.id.tv_title_bar_right).performClick();
		assertTrue(nick.isFinishing());
		// Hands the nick name screen's result to the personal information screen so that its nick
		// name row updates.
		OlderScreens.giveResult(info, nick);
		assertEquals("明明", text(info.getWindow().getDecorView(), R.id.tv_user_center_nick_name));
		leave(info);
		// The new name reaches the server only after the personal information screen has been
		// left.
		assertEquals("明明", user("student1").get("nickname").getAsString());
	}

	@Test
	public void studentsGradeAndClassAreChosenInProfile() {
		Activity info = personalInfo();
		// For a student the rl_teach_or_grade row opens the grade choice and rl_grade_or_class
		// opens the class choice. The teacher test below opens them the other way round.
		Activity grade = tapRow(info, R.id.rl_teach_or_grade, GradeSelectActivity.class);
		OlderScreens.tapRow((android.widget.AdapterView<?>) grade.findViewById(R.id.lv_grade_select), "二年级");
		OlderScreens.giveResult(info, grade);
		Activity organize = tapRow(info, R.id.rl_grade_or_class, OrganizeSelectActivity.class);
		OlderScreens.tapRow((android.widget.AdapterView<?>) organize.findViewById(R.id.lv_grade_select), "3班");
		OlderScreens.giveResult(info, organize);
		assertTrue(AppHost.shows(info, "二年级") && AppHost.shows(info, "3班"));
		leave(info);
		// The grade 二年级 is stored as gradeId 2, and the class 3班 as organizeId 3.
		assertEquals("2", user("student1").get("gradeId").getAsString());
		assertEquals("3", user("student1").get("organizeId").getAsString());
		// A fresh login reloads the profile from the server, so the screen shows what was actually
		// stored.
		OlderLogin.login(host, "student1"); // logged in again, the profile shows what was saved
		info = personalInfo();
		assertTrue(AppHost.shows(info, "二年级") && AppHost.shows(info, "3班"));
	}

	@Test
	public void teachersGradesCourseAndTextbookAreChosenInProfile() {
		// a new teacher: no grade yet (the grade screen gives a teacher gradeIds only)
		server.put("users", "{\"userId\":5,\"userName\":\"teacher2\",\"password\":\"abc123\",\"roleId\":1,\"fullname\":\"李老师\",\"schoolId\":1}");
		OlderLogin.login(host, "teacher2");
		Activity info = personalInfo();
		// For a teacher the grade choice sits on rl_grade_or_class and the course choice on
		// rl_teach_or_grade.
		Activity grades = tapRow(info, R.id.rl_grade_or_class, GradeSelectActivity.class);
		OlderScreens.tapRow((android.widget.AdapterView<?>) grades.findViewById(R.id.lv_grade_select), "一年级");
		OlderScreens.tapRow((android.widget.AdapterView<?>) grades.findViewById(R.id.lv_grade_select), "二年级");
		// A teacher may pick several grades, so the two taps select both and the title bar's right
		// button confirms the choice. A student's single tap is enough.
		grades.findViewById(R.id.tv_title_bar_right).performClick();
		OlderScreens.giveResult(info, grades);
		Activity course = tapRow(info, R.id.rl_teach_or_grade, CourseSelectActivity.class);
		OlderScreens.tapRow((android.widget.AdapterView<?>) course.findViewById(R.id.lv_grade_select), "数学");
		OlderScreens.giveResult(info, course);
		Activity textbook = tapRow(info, R.id.rl_textbook, TextbookSelectActivity.class);
		OlderScreens.tapRow((android.widget.AdapterView<?>) textbook.findViewById(R.id.lv_grade_select), "数学一年级上册");
		OlderScreens.giveResult(info, textbook);
		leave(info);
		// This row is read once, after leaving. The checks further down still use this same
		// snapshot taken before the second login.
		JsonObject teacher = user("teacher2");
		// The two grades are stored as 1 and 2 joined by a comma, and the profile later shows them
		// as 一年级,二年级.
		assertEquals("1,2", teacher.get("gradeIds").getAsString());
		OlderLogin.login(host, "teacher2");
		info = personalInfo();
		assertTrue(AppHost.shows(info, "一年级,二年级") && AppHost.shows(info, "数学一年级上册"));
		assertEquals("2", teacher.get("courseId").getAsString());
		assertEquals("2", teacher.get("textbookId").getAsString());
	}

	@Test
	public void phoneIsChangedWithCodesToTheOldAndTheNewNumber() {
		Activity info = personalInfo();
		Activity reset = tapRow(info, R.id.rl_common_tel, ResetPhoneActivity.class);
		// The steps of the phone change are shown one after another inside this container, so each
		// later lookup goes through it to find the current step's views.
		android.view.View steps = reset.findViewById(R.id.fl_phone_container);
		// 13800000002 is the phone number student1 currently has bound.
		assertEquals("13800000002", text(steps, R.id.tv_current_phone));
		steps.findViewById(R.id.btn_send_sms_code).performClick();
		host.follow(1500);
		((EditText) steps.findViewById(R.id.et_input_sms_code)).setText(server.lastCheckCode("student1"));
		steps.findViewById(R.id.btn_confirm_sms_code).performClick();
		host.follow(1500);
		String phone = "13900000077";
		((EditText) steps.findViewById(R.id.et_new_phone_number)).setText(phone);
		steps.findViewById(R.id.btn_get_verification_code).performClick();
		host.follow(1500);
		((EditText) steps.findViewById(R.id.et_phone_verification_code)).setText(server.lastCheckCode(phone));
		steps.findViewById(R.id.btn_phone_submit).performClick();
		host.follow(1500);
		assertTrue(reset.isFinishing());
		// The reset screen is finishing at this point, and its result carries the new number back
		// to personal information.
		OlderScreens.giveResult(info, reset);
		assertEquals(phone, text(info.getWindow().getDecorView(), R.id.tv_common_tel));
		// The new number reaches the server without leave, unlike the profile fields above.
		assertEquals(phone, user("student1").get("bindPhone").getAsString());
	}

	/** The user goes back while the code is being checked: the check's answer leaves the step the user went back to. */
	@Test
	public void aCodeCheckedAfterGoingBackLeavesTheSendStep() {
		Activity info = personalInfo();
		FragmentActivity reset = (FragmentActivity) tapRow(info, R.id.rl_common_tel, ResetPhoneActivity.class);
		android.view.View steps = reset.findViewById(R.id.fl_phone_container);
		steps.findViewById(R.id.btn_send_sms_code).performClick();
		host.follow(1500);
		((EditText) steps.findViewById(R.id.et_input_sms_code)).setText(server.lastCheckCode("student1"));
		// Confirm and back are clicked without a follow between them, so the code check is still
		// waiting for its answer when the user goes back.
		steps.findViewById(R.id.btn_confirm_sms_code).performClick();
		reset.findViewById(R.id.tv_title_bar_left).performClick();
		// This applies the back step's fragment change at once, so the server's answer to the
		// check arrives afterwards, inside follow.
		reset.getSupportFragmentManager().executePendingTransactions();
		host.follow(1500);
		// The send step, which shows the current number, is still displayed after the answer has
		// come in.
		assertEquals("13800000002", text(steps, R.id.tv_current_phone));
	}

	/** While the code to the new number counts down, correcting the number does not offer the get-code button again. */
	@Test
	public void theGetCodeButtonWaitsOutTheCountdownWhenTheNumberIsCorrected() {
		// The fragment is hosted alone in a bare FragmentActivity instead of the reset screen.
		FragmentActivity shell = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ConfirmNewPhoneFragment confirm = new ConfirmNewPhoneFragment();
		// commitNow attaches the fragment synchronously, so getView() is not null on the next
		// line.
		shell.getSupportFragmentManager().beginTransaction().add(android.R.id.content, confirm).commitNow();
		EditText number = (EditText) confirm.getView().findViewById(R.id.et_new_phone_number);
		number.setText("13900000077");
		confirm.getView().findViewById(R.id.btn_get_verification_code).performClick();
		// This wait lets the send request be answered, which starts the countdown.
		host.follow(1500);
		number.setText("13900000078");
		// The button must stay disabled after the number text changes, even though a new number
		// was entered.
		assertFalse(confirm.getView().findViewById(R.id.btn_get_verification_code).isEnabled());
	}

	@Test
	public void signatureSetInOwnCentreIsSaved() {
		BaseUserCenterActivity.startUserCenterByType(setting, BaseUserCenterActivity.USER_CENTER_ROLE_TYPE_SELF);
		Activity centre = host.follow(1500);
		// The signature row is part of the own centre, not of personal information.
		Activity sign = tapRow(centre, R.id.ll_user_sign, ResetSignatureActivity.class);
		((EditText) sign.findViewById(R.id.et_reset_signature)).setText("天天向上");
		sign.findViewById(R.id.tv_title_bar_right).performClick();
		// Here the screen is left before its result is given back. The server row is checked
		// afterwards.
		leave(sign);
		OlderScreens.giveResult(centre, sign);
		assertTrue(AppHost.shows(centre, "天天向上"));
		assertEquals("天天向上", user("student1").get("signature").getAsString());
	}

	@Test
	public void aboutShowsTheAppsVersion() {
		Activity about = tapRow(setting, R.id.tv_setting_abouut, AboutActivity.class);
		assertTrue(AppHost.shows(about, "V1.0.0.1"));
	}

	/** 推荐给好友: the share menu lists the share platforms, and the one tapped is handed the app's title and link. */
	@Test
	public void recommendingTheAppSharesItsTitleAndLinkThroughAPlatform() {
		setting.findViewById(R.id.tv_setting_recommended).performClick();
		android.app.AlertDialog menu = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The menu must have one entry for each platform that ShareSDK lists.
		assertEquals(cn.sharesdk.framework.ShareSDK.getPlatformList().length, menu.getListView().getAdapter().getCount());
		org.robolectric.Shadows.shadowOf(menu).clickOnItem(0);
		// lastShare holds the platform that the tap shared through.
		cn.sharesdk.framework.Platform shared = cn.sharesdk.framework.Platform.lastShare;
		assertEquals(menu.getListView().getAdapter().getItem(0), shared.getName());
		assertEquals(setting.getString(R.string.str_app_name), shared.getShareParams().getTitle());
		assertEquals(com.melsarel.green.one.common.ServerRequest.SERVER_M_IP, shared.getShareParams().getUrl());
	}

	/** An upgrade package that the version check downloaded, newer than the installed app: "check version" opens the update screen, and "update now" hands the package to the installer. */
	@Test
	public void aDownloadedUpgradeIsInstalledFromTheUpdateScreen() throws Exception {
		org.robolectric.Shadows.shadowOf(setting.getPackageManager()).getInternalMutablePackageInfo(setting.getPackageName()).versionName = "V1.0.0.0";
		// The cached upgrade file is placed at the path the version-upgrade helper reports.
		String cached = ixnerix.util.VersionUpgradeUtil.getCacheFilePath(setting);
		// REPLACE_EXISTING keeps the copy from failing when a file is already at the cache path.
		java.nio.file.Files.copy(java.nio.file.Paths.get("target/resources.ap_"), java.nio.file.Paths.get(cached), java.nio.file.StandardCopyOption.REPLACE_EXISTING); // the app's package, as V1.0.0.1
		setting.findViewById(R.id.rl_check_version).performClick();
		Activity update = host.follow(1500);
		assertTrue(String.valueOf(update), update instanceof UpdateActivity);
		android.content.pm.ResolveInfo installer = new android.content.pm.ResolveInfo(); // the device's package installer
		installer.activityInfo = new android.content.pm.ActivityInfo();
		installer.activityInfo.packageName = "com.android.packageinstaller";
		installer.activityInfo.name = "com.android.packageinstaller.PackageInstallerActivity";
		// Registering a match for a VIEW of this file with the package-archive MIME type lets the
		// install intent resolve to an activity.
		org.robolectric.Shadows.shadowOf(setting.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW)
				.setDataAndType(android.net.Uri.fromFile(new java.io.File(cached)), "application/vnd.android.package-archive"), installer);
		// update now sits in the dialog that the update screen shows.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_now).performClick();
		Intent[] install = new Intent[1];
		// The one-element array lets the lambda keep the intent it found. runUntil polls for up to
		// 5000 until an activity start has been recorded.
		com.obvifen.lib.LibTestHost.runUntil(() -> (install[0] = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		// The installer is handed the same file that was copied into the cache.
		assertEquals(new java.io.File(cached).getAbsolutePath(), install[0].getData().getPath());
	}

	/** Personal information → school row → the area is picked, as the user confirms the area offered. */
	private Activity schoolSelectWithArea(Activity info) {
		// School 2 in area 3 is added before the screen opens, so that the list for the area
		// includes it.
		server.put("schools", "{\"schoolId\":2,\"id\":2,\"schoolName\":\"第二小学\",\"name\":\"第二小学\",\"areaId\":3}");
		Activity school = tapRow(info, R.id.rl_school_name, SchoolSelectActivity.class);
		school.findViewById(R.id.tv_current_area).performClick();
		// The area popup's OK button confirms the area it offers.
		OlderScreens.tap(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "OK");
		host.follow(1500);
		return school;
	}

	@Test
	public void schoolIsChosenByAreaInProfile() {
		Activity info = personalInfo();
		Activity school = schoolSelectWithArea(info);
		// 某省某市某区 is the name shown for the chosen area.
		assertTrue(AppHost.shows(school, "某省某市某区"));
		OlderScreens.tapRow((android.widget.AdapterView<?>) school.findViewById(R.id.lv_school_select), "第二小学");
		OlderScreens.giveResult(info, school);
		assertEquals("第二小学", text(info.getWindow().getDecorView(), R.id.tv_school_name));
		leave(info);
		// The chosen school is stored as schoolId 2.
		assertEquals("2", user("student1").get("schoolId").getAsString());
	}

	@Test
	public void schoolIsFoundByPartOfItsName() {
		Activity info = personalInfo();
		Activity school = schoolSelectWithArea(info);
		// The title bar's right button opens the school search.
		school.findViewById(R.id.tv_title_bar_right).performClick();
		Activity search = host.follow(1000);
		assertTrue(String.valueOf(search), search instanceof SearchSchoolActivity);
		EditText name = (EditText) search.findViewById(R.id.et_search_school);
		name.setText("第二");
		// The search runs as if the keyboard's search key had been pressed.
		name.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		host.follow(1500);
		android.widget.AdapterView<?> found = (android.widget.AdapterView<?>) search.findViewById(R.id.lv_school_select);
		// Only 第二小学 contains 第二, so exactly one row is found.
		assertEquals(1, found.getAdapter().getCount());
		OlderScreens.tapRow(found, "第二小学");
		// The result goes from search back to the school screen, which then finishes and passes it
		// on to personal information.
		OlderScreens.giveResult(school, search);
		assertTrue(school.isFinishing());
		OlderScreens.giveResult(info, school);
		assertEquals("第二小学", text(info.getWindow().getDecorView(), R.id.tv_school_name));
	}

	/** A student without a real name yet, logged in. */
	private void loginNewStudent() {
		// fullname is empty, so this student has no real name yet, and roleId 2 makes the user a
		// student.
		server.put("users", "{\"userId\":9,\"userName\":\"student9\",\"huanxinId\":\"student9\",\"password\":\"abc123\",\"roleId\":2,"
				+ "\"nickname\":\"小九\",\"fullname\":\"\",\"bindPhone\":\"13800000009\",\"schoolId\":1,\"gradeId\":1}");
		OlderLogin.login(host, "student9");
	}

	@Test
	public void realNameIsEnteredOnceInProfile() {
		loginNewStudent();
		Activity info = personalInfo();
		Activity name = tapRow(info, R.id.rl_real_name, ResetFullNameActivity.class);
		((EditText) name.findViewById(R.id.et_full_name)).setText("赵九");
		name.findViewById(R.id.tv_title_bar_right).performClick();
		OlderScreens.giveResult(info, name);
		assertEquals("赵九", text(info.getWindow().getDecorView(), R.id.tv_real_name));
		leave(info);
		assertEquals("赵九", user("student9").get("fullname").getAsString());
	}

	@Test
	public void headIconIsExchangedForACroppedGalleryPicture() throws Exception {
		// The picture URL from before the change is kept so the end of the test can show that it
		// was replaced.
		String before = user("student1").get("figureUrl").getAsString(); // the server's picture, none uploaded yet
		Activity info = personalInfo();
		info.findViewById(R.id.rl_user_center_icon).performClick();
		Activity icon = host.follow(1500);
		assertTrue(String.valueOf(icon), icon instanceof UserHeadIconSettingActivity);
		android.content.pm.ResolveInfo gallery = new android.content.pm.ResolveInfo(); // the device has a gallery app
		gallery.activityInfo = new android.content.pm.ActivityInfo();
		gallery.activityInfo.packageName = "com.android.gallery3d";
		gallery.activityInfo.name = "com.android.gallery3d.app.GalleryActivity";
		org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
		icon.findViewById(R.id.bt_exchange).performClick();
		org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.bt_select_from_gallery).performClick();
		java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
			// An 80 by 80 ARGB_8888 bitmap is written as a PNG at quality 100, giving the gallery
			// a real file to return.
			android.graphics.Bitmap.createBitmap(80, 80, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent pick = org.robolectric.Shadows.shadowOf(icon).getNextStartedActivityForResult().intent; // the gallery app gives the picture
		// The pick request receives RESULT_OK with the file's URI, as a gallery app would answer.
		org.robolectric.Shadows.shadowOf(icon).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
		Activity crop = host.follow(2000);
		assertTrue(String.valueOf(crop), crop instanceof ClipImageActivity);
		// The title bar's right button confirms the crop.
		crop.findViewById(R.id.tv_title_bar_right).performClick();
		host.follow(1500);
		OlderScreens.giveResult(icon, crop);
		// This wait lets the cropped picture upload and the profile save finish.
		host.follow(2500);
		// The new figureUrl must contain 18080 and must differ from the URL read before the
		// change.
		assertTrue(user("student1").get("figureUrl").getAsString().contains("18080"));
		assertFalse(user("student1").get("figureUrl").getAsString().equals(before));
	}
}
