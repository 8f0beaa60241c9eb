package com.melsarel.green.one.activity;

import static com.melsarel.green.one.activity.OlderScreens.lastToast;
import static com.melsarel.green.one.host.AppHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.melsarel.green.one.R;
import com.melsarel.green.one.host.OlderLogin;
import com.obvifen.lib.LibTestHost;

import org.junit.Before;
import org.junit.Test;

/** The comment wall (danmaku) of a friend's page: writing on it. */
public class CommentWallTest extends OlderScreenTest {

	private Activity wall;

	@Before
	public void setUp() throws Exception {
		OlderLogin.login(host, "student1");
		FriendDanmakuCommentActivity.openFriendDanmakuCommentActivity(host.top(), "1", null);
		wall = host.follow(2500);
		assertTrue(String.valueOf(wall), wall instanceof FriendDanmakuCommentActivity);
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
