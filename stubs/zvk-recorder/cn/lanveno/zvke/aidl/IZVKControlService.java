// Stand-in for the service of the separate micro-lesson recorder app cn.lanveno.zvke (action
// cn.lanveno.zvke.aidl.IZVKControlService), which ZVKHelp binds. It is not in the app's manifest:
// the host offers it, as a device with that app installed does. startRecord records a short
// lesson (a second of the microphone, as a WAV in a zip) and hands it to the registered callbacks.
package cn.lanveno.zvke.aidl;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class IZVKControlService extends Service {

	private static final int RATE = 8000;

	private final List<RecordCallback> callbacks = new CopyOnWriteArrayList<>();

	@Override
	public IBinder onBind(Intent intent) {
		return new IZVKControl.Stub() {
			@Override
			public void registerCallback(RecordCallback cb) {
				callbacks.add(cb);
			}

			@Override
			public void unregisterAllCallback() {
				callbacks.clear();
			}

			@Override
			public void startRecord(String token, String schoolId, String resourceParams, String topicId) {
				record(topicId, 0);
			}

			@Override
			public void reStartRecord(String token, String schoolId, String resourceParams, String topicId, int orientation) {
				record(topicId, orientation);
			}

			// The modules are the recorder app's own screens, which this stand-in does not have.
			@Override
			public void startModule(String token, int moduleCode) {
			}
		};
	}

	/** Records on its own thread and hands the lesson to the callbacks. */
	private void record(final String topicId, final int direction) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String name = "微课" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
					File zip = new File(getFilesDir(), name + ".zip");
					try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
						out.putNextEntry(new ZipEntry("voice.wav"));
						out.write(wav(recordSecond()));
					}
					WeikeEntity w = new WeikeEntity();
					w.weikename = name;
					w.videoType = "TRACK";
					w.personCatalogId = ""; // the teacher's own lessons, no folder chosen
					w.schoolCatalogId = "";
					w.weikeknowledgepointid = "";
					w.topicId = topicId;
					w.weikethumbnailpath = ""; // no board, no cover
					w.weikevideopath = zip.getPath();
					w.direction = direction;
					for (RecordCallback cb : callbacks) {
						cb.save(w);
					}
				} catch (Exception e) {
					Log.e("IZVKControlService", "record failed", e);
				}
			}
		}).start();
	}

	/** One second of 16-bit mono sound from the microphone. */
	private static byte[] recordSecond() {
		byte[] pcm = new byte[2 * RATE];
		AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(pcm.length, AudioRecord.getMinBufferSize(RATE,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
		mic.startRecording();
		for (int n = 0, r; n < pcm.length && (r = mic.read(pcm, n, pcm.length - n)) > 0; n += r) {
		}
		mic.stop();
		mic.release();
		return pcm;
	}

	private static byte[] wav(byte[] pcm) {
		ByteBuffer b = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(2 * RATE).putShort((short) 2).putShort((short) 16)
				.put("data".getBytes()).putInt(pcm.length).put(pcm);
		return b.array();
	}
}
