package com.melsarel.green.one.activity;

import static com.melsarel.green.one.activity.OlderScreens.lastToast;
import static com.melsarel.green.one.activity.OlderScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.melsarel.green.one.R;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.OlderLogin;
import com.melsarel.green.one.host.HostApplication;
import com.obvifen.lib.LibTestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/** The comment wall (danmaku) of a friend's page: writing on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class CommentWallTest {

	private StubServer server;
	private AppHost host;
	private Activity wall;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(18080, 18443);
		host = new AppHost(System.out);
		OlderLogin.login(host, "student1");
		FriendDanmakuCommentActivity.openFriendDanmakuCommentActivity(host.top(), "1", null);
		wall = host.follow(2500);
		assertTrue(String.valueOf(wall), wall instanceof FriendDanmakuCommentActivity);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aCommentGoesOnTheTeachersWall() throws Exception {
		((EditText) wall.findViewById(R.id.et_content_input)).setText("老师辛苦了");
		wall.findViewById(R.id.btn_send_message).performClick();
		LibTestHost.runUntil(() -> server.table("comments").contains("老师辛苦了"), 5000);
		String comments = server.table("comments");
		assertTrue(comments, comments.contains("\"userId\":1") && comments.contains("\"commentUserId\":2"));
		host.follow(1000);
		assertTrue(shows(wall, "老师辛苦了"));
	}

	@Test
	public void anEmptyCommentIsNotSent() throws Exception {
		((EditText) wall.findViewById(R.id.et_content_input)).setText("   ");
		wall.findViewById(R.id.btn_send_message).performClick();
		host.follow(500);
		assertEquals(wall.getString(R.string.str_comment_content_no_null), lastToast());
		assertFalse(server.table("comments").contains("commentUserId"));
	}
}
