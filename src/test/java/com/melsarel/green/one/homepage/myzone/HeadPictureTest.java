/*
 * Drives a logged-in student through the head picture flow, from the home screen's me tab to the
 * served picture. The test writes one PNG and registers it as a media store row, then picks that
 * image in the gallery picker and checks that the crop screen receives its file. It then answers
 * for the crop screen with a JPEG written to the crop's output URI. The picker's and the crop's
 * results reach home through giveResult, and each must come before the next screen is followed. At
 * the end it checks the users table's avatar path and the Glide request on the head view.
 */
package com.melsarel.green.one.homepage.myzone;

import static com.melsarel.green.one.activity.OlderScreens.giveResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.GenericRequest;
import com.google.gson.JsonParser;
import com.melsarel.green.one.LoginFirst;
import com.melsarel.green.one.R;
import com.melsarel.green.one.homepage.HomeActivityTest;
import com.melsarel.green.one.homepage.tools.CropImageActivity;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.DeviceMediaStore;
import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.util.LibSystemInfo;
import com.obvifen.lib.view.recycler.refreshrecycler.PullToRefreshRecyclerView;
import com.obvifen.wisdom.classroom.student.SelectPicActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.view.UCropView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

/** My zone: the student picks a picture for his head, crops it, and the cropped one becomes his head picture. */
public class HeadPictureTest extends ServerTest {

	@Test
	public void aPickedAndCroppedPictureBecomesTheHeadPicture() throws Exception {
		// The file lives in the app's files dir so that its path and byte length can fill the
		// media store row that the picker lists.
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.png");
		try (OutputStream o = new FileOutputStream(photo)) {
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		// Column names and values pair by position: _ID 1, DATA the file path, SIZE its byte
		// count, DISPLAY_NAME "me.png".
		DeviceMediaStore.holds(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
				MediaStore.Images.Media.DISPLAY_NAME}, new Object[] {1, photo.getPath(), photo.length(), "me.png"});
		AppHost host = new AppHost(System.out);
		Activity home = LoginFirst.login(host, "student1");
		home.findViewById(R.id.tv_me).performClick();
		host.follow(1500);
		// Tapping the head opens a popup window, not a new screen, so the next line reaches it
		// through the application's latest popup.
		HomeActivityTest.shown(home, MyZonePhoneFragment.class).getView().findViewById(R.id.iv_head).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_select_from_gallery).performClick();
		Activity picker = host.follow(1500);
		assertTrue(String.valueOf(picker), picker instanceof SelectPicActivity);
		RecyclerView pics = ((PullToRefreshRecyclerView) picker.findViewById(com.obvifen.wisdom.classroom.R.id.list)).getRefreshableView();
		// findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
		// list is laid out before row 0 is tapped.
		HomeActivityTest.laidOut(pics).findViewHolderForAdapterPosition(0).itemView.performClick();
		picker.findViewById(com.obvifen.wisdom.classroom.R.id.tv_send).performClick();
		// The picker's result only reaches home when it is handed over here; without it no crop
		// screen starts.
		giveResult(home, picker);

		Activity crop = host.follow(2000);
		assertTrue(String.valueOf(crop), crop instanceof CropImageActivity);
		assertEquals(Uri.fromFile(photo), crop.getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI));
		host.follow(1000);
		assertTrue(((UCropView) crop.findViewById(com.yalantis.ucrop.R.id.ucrop)).getCropImageView().getViewBitmap() != null); // the picture is in the crop frame
		// the crop itself needs real graphics (Robolectric's legacy bitmaps are stand-ins): the screen answers as uCrop does after it
		Uri cropped = crop.getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
		try (OutputStream o = new FileOutputStream(cropped.getPath())) {
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		// RESULT_OK with the output URI extra is the shape home reads from a finished uCrop
		// screen.
		crop.setResult(Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
		crop.finish();
		giveResult(home, crop);
		// The upload is asynchronous, so the test waits until the users table mentions avatarPath,
		// within the 10000 bound.
		LibTestHost.runUntil(() -> server.table("users").contains("avatarPath"), 10000);
		host.follow(1500);
		String path = JsonParser.parseString(server.table("users")).getAsJsonArray().get(1).getAsJsonObject().get("avatarPath").getAsString(); // student1's
		// The stored path ends with the cropped file's name, which tells the JPEG from the picked
		// PNG.
		assertTrue(path, path.endsWith(cropped.getLastPathSegment())); // the cropped file went up, not the picked one
		View head = HomeActivityTest.shown(home, MyZonePhoneFragment.class).getView().findViewById(R.id.iv_head);
		Field model = GenericRequest.class.getDeclaredField("model"); // what Glide loads into the view (its request is the view's tag)
		// model is a private field, so reading it needs setAccessible.
		model.setAccessible(true);
		assertEquals(LibSystemInfo.getServerFileUrl(home, path), model.get(head.getTag()));
		GenericRequest request = (GenericRequest) head.getTag();
		// The test waits for either outcome so that a failed load fails the assertion below
		// instead of running out the wait.
		LibTestHost.runUntil(() -> request.isComplete() || request.isFailed(), 10000);
		assertTrue(request.isComplete() && ((ImageView) head).getDrawable() instanceof RoundedBitmapDrawable); // the served picture shows
	}
}
