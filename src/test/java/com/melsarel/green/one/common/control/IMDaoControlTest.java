/*
 * Exercises the local database through IMDaoControl, and the login state that UserCenterControl
 * keeps, without a server, under HostApplication. loadFriends() parses a fixed friend-list answer,
 * stores it, and waits until friend 11's details can be read, since the tests need them. The tests
 * check that the logged-in user's stored id and icon survive the friend load, that a friend
 * without an IM id gets the "parent_" prefix, and that removing a member keeps the details. The
 * last test saves the logged-in user, clears UserCenterControl's copy so it reloads from storage,
 * and then checks that logging out empties the login and starts LoginActivity.
 */
package com.melsarel.green.one.common.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.melsarel.answer.questions.utils.AnswerSharePrefrenceUtils;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.entity.GetFriendsListResponseEntity;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.host.HostApplication;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.utils.AppUtil;
import com.obvifen.lib.LibTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The local database (IMDataBaseHelper and its DAOs through IMDaoControl) and the login state that
 * UserCenterControl keeps, as the older screens store and read them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class IMDaoControlTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Two friends: 11 with an IM id and icon, and 12 with role 3 and no huanxinId, which the
	 * parent-prefix test relies on. updateTime is 1700.
	 */
	private static final String FRIENDS = "{\"ret\":0,\"updateTime\":1700,\"content\":["
			+ "{\"userId\":11,\"huanxinId\":\"student11\",\"nickname\":\"Li\",\"roleId\":1,\"figureUrl\":\"http://x/11.png\"},"
			+ "{\"userId\":12,\"nickname\":\"Wang\",\"roleId\":3}]}";

	private void loadFriends() throws Exception {
		GetFriendsListResponseEntity list = (GetFriendsListResponseEntity) JsonUtils.parseJson2Obj(FRIENDS, GetFriendsListResponseEntity.class);
		IMDaoControl.getInstance().saveFriends2Local(list);
		// The details of user 11 may be stored after saveFriends2Local returns, so the test polls
		// for them up to 10000.
		LibTestHost.runUntil(() -> IMDaoControl.getInstance().getUserDetailInfosByUid(11) != null, 10000);
		assertEquals(2, IMDaoControl.getInstance().getAllFriends().size());
		assertNotNull(IMDaoControl.getInstance().getUserDetailInfosByUid(11));
	}

	@Test
	public void loadedFriendsAreStoredAndTheLoggedInUserKeepsHisIdAndIcon() throws Exception {
		// The logged-in user's own id and icon, set first, so the test can show that loading
		// friends leaves them as they were.
		AnswerSharePrefrenceUtils.setUserId(app, 7);
		AnswerSharePrefrenceUtils.setIconUrl(app, "http://x/7.png");
		loadFriends();
		assertEquals("Li", IMDaoControl.getInstance().getFriendInfosByHxId("student11").getNickname());
		// The list's numeric updateTime 1700 is read back as the string "1700".
		assertEquals("1700", IMDaoControl.getInstance().getFriendUpdateTime());
		assertEquals(7, AnswerSharePrefrenceUtils.getUserId(app));
		assertEquals("http://x/7.png", AnswerSharePrefrenceUtils.getIconUrl(app));
	}

	@Test
	public void aParentWithoutImIdIsStoredUnderTheParentPrefix() throws Exception {
		loadFriends();
		// User 12 came without an IM id and is stored under "parent_" plus his user id.
		assertEquals("parent_12", IMDaoControl.getInstance().getFriendInfosByUid(12).getHuanxinId());
	}

	@Test
	public void aFriendRemovedFromAGroupKeepsHisDetails() throws Exception {
		loadFriends();
		// Removes user 11 as a member of group 5; the details stored for him are kept.
		IMDaoControl.getInstance().delMemberByIds(5, 11);
		assertNotNull(IMDaoControl.getInstance().getUserDetailInfosByUid(11));
	}

	@Test
	public void theLoginIsKeptAcrossARestartAndClearedOnLogout() throws Exception {
		UserCenterBaseInfosModel me = new UserCenterBaseInfosModel();
		me.setUserId(7);
		me.setHuanxinId("teacher7");
		me.setMobileToken("tok7");
		me.setRoleId(1);
		IMDaoControl.getInstance().saveUserCenterInfos2Local(me);
		// Clears the in-memory user, so the next read has to load the saved user back from local
		// storage.
		UserCenterControl.getInstance().setUserCenterEntity(null); // the process starts again
		assertEquals("teacher7", UserCenterControl.getInstance().getUserCenterEntity().getHuanxinId());
		// BaseApplication's token comes from the same saved user.
		assertEquals("tok7", BaseApplication.getInstance().getToken());

		Activity screen = Robolectric.setupActivity(Activity.class);
		AppUtil.exitSoft(screen);
		// After exitSoft, UserCenterControl still returns a user, but with id 0, and the token
		// reads as an empty string.
		assertEquals(0, UserCenterControl.getInstance().getUserCenterEntity().getUserId());
		assertEquals("", BaseApplication.getInstance().getToken());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull(next);
		// exitSoft also starts the login screen, which the test matches by its class name.
		assertEquals("com.melsarel.green.one.activity.LoginActivity", next.getComponent().getClassName());
	}
}
