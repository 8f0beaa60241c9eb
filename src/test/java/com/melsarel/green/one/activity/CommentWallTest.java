/*
 * Drives the comment-wall screens end to end against the test server: each test starts logged in
 * as student1 on userId 1's wall, types into the wall's input and presses send, then checks the
 * server's comments table and what the screen shows. Robolectric runs the app, and the host's
 * follow and runUntil calls advance it until the next screen opens or a condition holds. The own
 * wall is reached through the self user centre, and the background test goes on through the
 * gallery pick, the crop screen and the result handed back to the wall.
 */
package com.melsarel.green.one.activity;

import static com.melsarel.green.one.activity.OlderScreens.lastToast;
import static com.melsarel.green.one.host.AppHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.CommentEntity;
import com.melsarel.green.one.host.DeviceMediaStore;
import com.melsarel.green.one.host.OlderLogin;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvifen.lib.LibTestHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The comment walls (danmaku): writing on a friend's, and the own one with its background. */
public class CommentWallTest extends OlderScreenTest {

	/**
	 * The friend wall that setUp opens for every test; one test opens a second instance on top of
	 * it.
	 */
	private Activity wall;

	@Before
	public void setUp() throws Exception {
		OlderLogin.login(host, "student1");
		FriendDanmakuCommentActivity.openFriendDanmakuCommentActivity(host.top(), "1", null);
		wall = host.follow(2500);
		// The message carries the activity's string form, so a failure names the screen that
		// opened instead.
		assertTrue(String.valueOf(wall), wall instanceof FriendDanmakuCommentActivity);
	}

	@Test
	public void aCommentGoesOnTheTeachersWall() throws Exception {
		((EditText) wall.findViewById(R.id.et_content_input)).setText("老师辛苦了");
		wall.findViewById(R.id.btn_send_message).performClick();
		LibTestHost.runUntil(() -> server.table("comments").contains("老师辛苦了"), 5000);
		String comments = server.table("comments");
		// The row must record the wall's owner (userId 1, from the "1" passed in setUp) and the
		// writer, student1, as commentUserId 2.
		assertTrue(comments, comments.contains("\"userId\":1") && comments.contains("\"commentUserId\":2"));
		LibTestHost.runUntil(() -> shows(wall, "老师辛苦了"), 5000); // the wall has taken the refreshed list
		assertTrue(shows(wall, "老师辛苦了"));
	}

	@Test
	public void anEmptyCommentIsNotSent() throws Exception {
		((EditText) wall.findViewById(R.id.et_content_input)).setText("   ");
		wall.findViewById(R.id.btn_send_message).performClick();
		host.follow(500);
		assertEquals(wall.getString(R.string.str_comment_content_no_null), lastToast());
		// No row with that key may exist at all, so this holds only while the table starts these
		// tests without comments.
		assertFalse(server.table("comments").contains("commentUserId"));
	}

	/** A comment written on a wall of more than a page, then the next page loaded: each comment shows once. */
	@Test
	public void theNextPageAfterACommentRepeatsNone() throws Exception {
		// Twenty-five comments, ids 101 to 125, are put on userId 1's wall before a fresh wall is
		// opened, so the first page is full.
		for (int i = 101; i <= 125; i++) {
			server.put("comments", "{\"commentId\":" + i + ",\"userId\":1,\"commentUserId\":3,\"content\":\"第" + i + "条\",\"addTime\":1700000000000}");
		}
		FriendDanmakuCommentActivity.openFriendDanmakuCommentActivity(wall, "1", null);
		Activity full = host.follow(2500);
		ListView list = full.findViewById(R.id.scroll);
		// The first page holds 20 of the 25; the wait also covers the adapter being set only after
		// the load returns.
		LibTestHost.runUntil(() -> list.getAdapter() != null && count(list, null) == 20, 5000);
		((EditText) full.findViewById(R.id.et_content_input)).setText("老师辛苦了");
		full.findViewById(R.id.btn_send_message).performClick();
		// The new comment joins the shown page: 20 plus 1 gives 21.
		LibTestHost.runUntil(() -> count(list, null) == 21, 5000);
		((DanmakuCommentActivity) full).onLoadMore();
		LibTestHost.runUntil(() -> count(list, "第125条") == 1, 5000);
		// 25 seeded plus the one written make 26; any more would mean the next page began at a
		// shifted offset and repeated an entry.
		assertEquals(26, count(list, null));
		assertEquals(1, count(list, "老师辛苦了"));
	}

	/** The comments that the wall's list holds, or those with the given content. */
	private static int count(ListView list, String content) {
		// Items that are not CommentEntity instances are skipped; a null content counts every
		// comment, otherwise only exact content matches are counted.
		int n = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof CommentEntity && (content == null || content.equals(((CommentEntity) item).getContent()))) {
				n++;
			}
		}
		return n;
	}

	/** An emoji typed after some text is taken out again; the text before it stays. */
	@Test
	public void anEmojiTypedAfterTextLeavesTheText() {
		EditText input = wall.findViewById(R.id.et_content_input);
		input.setText("老师");
		// The appended character is a surrogate pair; the test expects the field to hold the
		// earlier text alone afterwards.
		input.append("\uD83D\uDE00");
		assertEquals("老师", input.getText().toString());
	}

	/** The own comment wall, from the own centre's comment count. */
	private Activity ownWall() {
		// Opens the signed-in user's own centre and taps its comment count, which must lead to the
		// own wall screen.
		BaseUserCenterActivity.startUserCenterByType(wall, BaseUserCenterActivity.USER_CENTER_ROLE_TYPE_SELF);
		Activity centre = host.follow(1500);
		centre.findViewById(R.id.tv_comment_count).performClick();
		Activity own = host.follow(2500);
		assertTrue(String.valueOf(own), own instanceof UserDanmakuCommentActivity);
		return own;
	}

	@Test
	public void theOwnWallShowsTheCommentsOnIt() {
		server.put("comments", "{\"commentId\":1,\"userId\":2,\"commentUserId\":1,\"content\":\"继续加油\",\"addTime\":1700000000000}");
		assertTrue(shows(ownWall(), "继续加油"));
	}

	/** A photo of the gallery, cropped, becomes the own wall's background. */
	@Test
	public void aGalleryPhotoBecomesTheWallsBackground() throws Exception {
		// A 40 by 40 PNG is written into the cache so the picked URI has a real image file behind
		// it.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wall.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The media store row maps the data column to the file's path, which is how the picked
		// content URI resolves to that file.
		DeviceMediaStore.holds(new String[] {MediaStore.Images.Media.DATA}, new Object[] {photo.getPath()});
		// Without a resolving activity for the pick intent, Robolectric's package manager would
		// report no handler for it.
		ResolveInfo gallery = new ResolveInfo(); // the device's gallery, which answers the pick
		gallery.activityInfo = new ActivityInfo();
		gallery.activityInfo.packageName = "com.android.gallery3d";
		gallery.activityInfo.name = "com.android.gallery3d.Pick";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"), gallery);
		Activity own = ownWall();
		own.findViewById(R.id.iv_user_center_photo_wall_modify).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_select_from_gallery).performClick();
		// The pick is captured rather than run, and a content URI is fed back as the gallery's OK
		// result.
		Intent pick = shadowOf(own).getNextStartedActivityForResult().intent;
		shadowOf(own).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Activity clip = host.follow(2000);
		assertTrue(String.valueOf(clip), clip instanceof ClipImageActivity);
		clip.findViewById(R.id.tv_title_bar_right).performClick();
		LibTestHost.runUntil(clip::isFinishing, 5000);
		// The crop screen's result is handed to the wall by hand, since Robolectric does not route
		// it on its own.
		OlderScreens.giveResult(own, clip);
		// the wall has taken the server's answers: the user holds the new background, and the wall has loaded it
		ImageView photoWall = own.findViewById(R.id.iv_user_photo_wall);
		// Done once the user centre holds a non-empty background URL and the image loader no
		// longer has a load pending for the wall's view.
		Callable<Boolean> shown = () -> !TextUtils.isEmpty(UserCenterControl.getInstance().getUserCenterEntity().getImCommentBackgroundUrl())
				&& ImageLoader.getInstance().getLoadingUriForView(photoWall) == null;
		LibTestHost.runUntil(shown, 5000);
		assertTrue(shown.call());
		assertTrue(server.table("users").contains("imCommentBackgroundUrl"));
	}
}
