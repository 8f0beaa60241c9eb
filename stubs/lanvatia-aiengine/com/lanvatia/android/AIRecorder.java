// Stands in for the lanvatia SDK's AIRecorder: records the microphone (16 kHz, mono, 16 bit) to a
// WAV file, hands each buffer to the callback while recording, and plays the last file back.
package com.lanvatia.android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AIRecorder {

    public interface Callback {
        void onStarted();

        void onStopped();

        void onData(byte[] data, int size);
    }

    private static final int SAMPLE_RATE = 16000;

    private volatile boolean running;
    private Thread thread;
    private String lastPath;

    public boolean isRunning() {
        return running;
    }

    public synchronized int start(final String path, final Callback callback) {
        stop();
        lastPath = path;
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(path, callback);
            }
        });
        thread.start();
        return 0;
    }

    public synchronized int stop() {
        running = false;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        thread = null;
        return 0;
    }

    public int playback() {
        if (lastPath == null || !new File(lastPath).exists()) {
            return -1;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(lastPath);
            player.prepare();
            player.start();
            return 0;
        } catch (IOException e) {
            player.release();
            return -1;
        }
    }

    private void record(String path, Callback callback) {
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 3200);
        AudioRecord record = null;
        RandomAccessFile wav = null;
        try {
            File f = new File(path);
            f.getParentFile().mkdirs();
            wav = new RandomAccessFile(f, "rw");
            wav.setLength(0);
            wav.write(new byte[44]);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            record.startRecording();
            callback.onStarted();
            byte[] buf = new byte[size];
            int total = 0;
            while (running) {
                int n = record.read(buf, 0, buf.length);
                if (n > 0) {
                    wav.write(buf, 0, n);
                    total += n;
                    callback.onData(buf, n);
                } else {
                    Thread.sleep(20);
                }
            }
            writeHeader(wav, total);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            running = false;
            if (record != null) {
                try {
                    record.stop();
                } catch (IllegalStateException ignored) {
                }
                record.release();
            }
            if (wav != null) {
                try {
                    wav.close();
                } catch (IOException ignored) {
                }
            }
            callback.onStopped();
        }
    }

    private static void writeHeader(RandomAccessFile wav, int dataLen) throws IOException {
        wav.seek(0);
        wav.writeBytes("RIFF");
        wav.writeInt(Integer.reverseBytes(36 + dataLen));
        wav.writeBytes("WAVEfmt ");
        wav.writeInt(Integer.reverseBytes(16));
        wav.writeShort(Short.reverseBytes((short) 1));
        wav.writeShort(Short.reverseBytes((short) 1));
        wav.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        wav.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
        wav.writeShort(Short.reverseBytes((short) 2));
        wav.writeShort(Short.reverseBytes((short) 16));
        wav.writeBytes("data");
        wav.writeInt(Integer.reverseBytes(dataLen));
    }
}
