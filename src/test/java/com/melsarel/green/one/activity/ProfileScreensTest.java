package com.melsarel.green.one.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.host.OlderLogin;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The older profile and settings screens of a logged-in student: own centre, password change and feedback. */
public class ProfileScreensTest extends OlderScreenTest {

	private Activity setting;

	@Before
	public void setUp() throws Exception {
		OlderLogin.login(host, "student1");
		setting = host.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
	}

	private Activity changePassword(String oldPassword, String newPassword) {
		setting.findViewById(R.id.tv_change_password).performClick();
		Activity change = host.follow(1000);
		assertTrue(change instanceof ChangePasswordActivity);
		((EditText) change.findViewById(R.id.common_old_pwd)).setText(oldPassword);
		((EditText) change.findViewById(R.id.common_new_pwd)).setText(newPassword);
		change.findViewById(R.id.btn_submit_pwd).performClick();
		host.follow(1500);
		return change;
	}

	@Test
	public void passwordChangedInSettingsLogsInAfterwards() {
		Activity change = changePassword("abc123", "xyz789");
		assertEquals("密码修改成功", StartScreensTest.lastToast());
		assertTrue(change.isFinishing());
		assertFalse(OlderLogin.login(host, "student1", "xyz789", 3000) instanceof LoginActivity);
		assertEquals("student1", UserCenterControl.getInstance().getUserCenterEntity().getUserName());
	}

	@Test
	public void wrongOldPasswordIsRefused() {
		Activity change = changePassword("abc999", "xyz789");
		assertEquals("密码修改失败", StartScreensTest.lastToast());
		assertFalse(change.isFinishing());
	}

	@Test
	public void feedbackIsSentFromSettings() {
		setting.findViewById(R.id.tv_setting_suggest).performClick();
		Activity feedback = host.follow(1000);
		assertTrue(feedback instanceof FeedbackActivity);
		((EditText) feedback.findViewById(R.id.iv_feedback_opinion)).setText("希望增加夜间模式");
		((EditText) feedback.findViewById(R.id.tv_feedback_contact)).setText("13800000002");
		feedback.findViewById(R.id.tv_feedback_conmit_bt).performClick();
		host.follow(1500);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_feedback_conmit_success), StartScreensTest.lastToast());
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void studentsOwnCentreShowsSchoolAndPoints() {
		BaseUserCenterActivity.startUserCenterByType(setting, BaseUserCenterActivity.USER_CENTER_ROLE_TYPE_SELF);
		Activity centre = host.follow(1500);
		assertTrue(centre instanceof GenerousUserCenterActivity);
		assertEquals("实验小学", ((TextView) centre.findViewById(R.id.tv_user_center_school_name)).getText().toString());
		assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_user_point).getVisibility()); // the points entry is a student's
	}

	@Test
	public void nicknameChangedInTheProfileIsSavedOnLeavingIt() {
		BaseUserCenterActivity.startUserCenterByType(setting, BaseUserCenterActivity.USER_CENTER_ROLE_TYPE_SELF);
		Activity centre = host.follow(1500);
		centre.findViewById(R.id.ll_user_information).performClick();
		Activity profile = host.follow(1000);
		assertTrue(profile instanceof UserCenterActivity);
		profile.findViewById(R.id.rl_common_nick_name).performClick();
		Activity nick = host.follow(1000);
		assertTrue(nick instanceof ResetNickNameActivity);
		((EditText) nick.findViewById(R.id.et_new_nick_name)).setText("明明");
		nick.findViewById(R.id.tv_title_bar_right).performClick();
		OlderScreens.giveResult(profile, nick);
		profile.findViewById(R.id.tv_title_bar_left).performClick();
		assertTrue(profile.isFinishing());
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(profile); // the system ends the left screen
		host.follow(1500);
		assertTrue(server.table("users").contains("\"nickname\":\"明明\""));
	}
}
