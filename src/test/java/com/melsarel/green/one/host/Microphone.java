package com.melsarel.green.one.host;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The device's microphone (16 kHz, 16 bit, mono), as a test speaks into it: once the app records,
 * a voice (a 200 Hz tone) for the given seconds, then silence, each read taking the time it holds.
 */
public class Microphone implements ShadowAudioRecord.AudioRecordSource {

	private final long voiceBytes;
	private long given;

	private Microphone(long voiceBytes) {
		this.voiceBytes = voiceBytes;
	}

	/** Puts the microphone in place; the user speaks for these seconds. */
	public static Microphone speaks(double seconds) {
		Microphone m = new Microphone((long) (seconds * 32000));
		ShadowAudioRecord.setSource(m);
		return m;
	}

	/** Whether the user has finished speaking. */
	public synchronized boolean done() {
		return given >= voiceBytes;
	}

	@Override
	public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
		try {
			Thread.sleep(size / 32);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		synchronized (this) {
			for (int i = offset; i + 1 < offset + size; i += 2, given += 2) {
				short v = given >= voiceBytes ? 0 : given / 80 % 2 == 0 ? (short) 4000 : (short) -4000;
				data[i] = (byte) v;
				data[i + 1] = (byte) (v >> 8);
			}
		}
		return size;
	}
}
