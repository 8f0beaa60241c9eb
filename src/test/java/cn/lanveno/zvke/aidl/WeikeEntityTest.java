/*
 * Writes a filled-in lesson to a Parcel and reads it back through CREATOR, checking that the name,
 * topic, path, direction and the file and cover ids all come back unchanged.
 */
package cn.lanveno.zvke.aidl;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.melsarel.green.one.host.HostApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A lesson as the recorder's callback carries it across processes: written to a Parcel and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class WeikeEntityTest {

	@Test
	public void aLessonKeepsItsFileAndCoverIdsThroughAParcel() {
		WeikeEntity w = new WeikeEntity();
		w.weikename = "微课20260101120000";
		w.videoType = "TRACK";
		w.topicId = "t1";
		w.weikevideopath = "/files/w.zip";
		w.direction = 1;
		w.weikeobjectid = "file-7";
		w.weikeImageId = "image-8";
		Parcel p = Parcel.obtain();
		w.writeToParcel(p, 0);
		// The creator reads from the current position, so the parcel is rewound to where
		// writeToParcel began.
		p.setDataPosition(0);
		WeikeEntity got = WeikeEntity.CREATOR.createFromParcel(p);
		p.recycle();
		assertEquals("微课20260101120000", got.weikename);
		assertEquals("t1", got.topicId);
		assertEquals("/files/w.zip", got.weikevideopath);
		assertEquals(1, got.direction);
		assertEquals("file-7", got.weikeobjectid);
		assertEquals("image-8", got.weikeImageId);
	}
}
