// Stand-in for JavaCV's FFmpegFrameRecorder: FFmpeg (native) is not here, so the recorder writes a
// plain MP4 file itself at the given path: each frame it is fed (an 8-bit image of 2 channels, which
// JavaCV reads as NV21) as a JPEG picture at the recorder's timestamp, and the 16-bit samples as an
// uncompressed sound track.
package com.googlecode.javacv;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.googlecode.javacv.cpp.opencv_core.IplImage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public class FFmpegFrameRecorder extends FrameRecorder {

    private static final int[] MATRIX = { 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000 };

    private final String filename;
    private final int imageWidth;
    private final int imageHeight;
    private final int audioChannels;
    private RandomAccessFile file;
    /** Each frame's offset in the file, size and timestamp (microseconds). */
    private final List<long[]> frames = new ArrayList<long[]>();
    /** Each run of samples' offset in the file and count (per channel). */
    private final List<long[]> sounds = new ArrayList<long[]>();
    private long soundCount;

    public FFmpegFrameRecorder(String filename, int imageWidth, int imageHeight, int audioChannels) {
        this.filename = filename;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.audioChannels = audioChannels;
    }

    @Override
    public synchronized void start() throws Exception {
        try {
            file = new RandomAccessFile(filename, "rw");
            file.setLength(0);
            file.write(box("ftyp", "isom", 512, "isommp41"));
            file.write(box("mdat")); // its size is set by stop()
        } catch (IOException e) {
            throw new Exception(e.toString());
        }
    }

    @Override
    public synchronized void stop() throws Exception {
        if (file == null) {
            return;
        }
        try {
            long end = file.getFilePointer();
            file.seek(24);
            file.writeInt((int) (end - 24));
            file.seek(end);
            file.write(moov());
            file.close();
            file = null;
        } catch (IOException e) {
            throw new Exception(e.toString());
        }
    }

    @Override
    public void release() throws Exception {
    }

    @Override
    public synchronized boolean record(IplImage frame) throws Exception {
        if (file == null) {
            throw new Exception("not started");
        }
        ByteBuffer nv21 = frame.getByteBuffer();
        int w = imageWidth, h = imageHeight;
        int[] argb = new int[w * h];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int y = 298 * ((nv21.get(j * w + i) & 0xff) - 16) + 128;
                int uv = w * h + (j / 2) * w + (i & ~1);
                int v = (nv21.get(uv) & 0xff) - 128, u = (nv21.get(uv + 1) & 0xff) - 128;
                argb[j * w + i] = Color.rgb(clamp((y + 409 * v) >> 8), clamp((y - 100 * u - 208 * v) >> 8), clamp((y + 516 * u) >> 8));
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        try {
            frames.add(new long[] { file.getFilePointer(), jpeg.size(), getTimestamp() });
            file.write(jpeg.toByteArray());
        } catch (IOException e) {
            throw new Exception(e.toString());
        }
        return true;
    }

    @Override
    public synchronized boolean record(Buffer... samples) throws Exception {
        if (file == null) {
            throw new Exception("not started");
        }
        try {
            for (Buffer run : samples) {
                ShortBuffer pcm = ((ShortBuffer) run).duplicate();
                int count = pcm.remaining() / audioChannels;
                ByteBuffer bigEndian = ByteBuffer.allocate(pcm.remaining() * 2);
                bigEndian.asShortBuffer().put(pcm);
                sounds.add(new long[] { file.getFilePointer(), count });
                soundCount += count;
                file.write(bigEndian.array());
            }
        } catch (IOException e) {
            throw new Exception(e.toString());
        }
        return true;
    }

    private static int clamp(int c) {
        return Math.max(0, Math.min(255, c));
    }

    /** The movie's index: a track of JPEG pictures (times in ms) and one of 16-bit samples. */
    private byte[] moov() throws IOException {
        int count = frames.size();
        int[] times = new int[2 * count], sizes = new int[count], offsets = new int[count];
        long videoMillis = 0;
        for (int i = 0; i < count; i++) {
            long next = i + 1 < count ? frames.get(i + 1)[2] / 1000 : frames.get(i)[2] / 1000 + (long) (1000 / getFrameRate());
            times[2 * i] = 1;
            times[2 * i + 1] = (int) (next - frames.get(i)[2] / 1000);
            sizes[i] = (int) frames.get(i)[1];
            offsets[i] = (int) frames.get(i)[0];
            videoMillis = next;
        }
        byte[] video = track(1, videoMillis, 0, imageWidth, imageHeight, 1000, "vide", box("vmhd", 1, 0, 0),
                box("stsd", 0, 1, box("mp4v", 0, 1, 0, 0, 0, 0, imageWidth << 16 | imageHeight, 0x480000, 0x480000, 0,
                        new byte[] { 0, 1 }, new byte[32], 0x18ffff,
                        box("esds", 0, new byte[] { 3, 21, 0, 1, 0, 4, 13, 0x6c, 0x11, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 1, 2 }))),
                box("stts", 0, count, times), box("stsc", 0, 1, 1, 1, 1), box("stsz", 0, 0, count, sizes), box("stco", 0, count, offsets));
        int runs = sounds.size();
        int[] perRun = new int[3 * runs], runOffsets = new int[runs];
        for (int i = 0; i < runs; i++) {
            perRun[3 * i] = i + 1;
            perRun[3 * i + 1] = (int) sounds.get(i)[1];
            perRun[3 * i + 2] = 1;
            runOffsets[i] = (int) sounds.get(i)[0];
        }
        long soundMillis = soundCount * 1000 / getSampleRate();
        byte[] sound = track(2, soundMillis, 0x1000000, 0, 0, getSampleRate(), "soun", box("smhd", 0, 0),
                box("stsd", 0, 1, box("twos", 0, 1, 0, 0, audioChannels << 16 | 16, 0, getSampleRate() << 16)),
                box("stts", 0, 1, (int) soundCount, 1), box("stsc", 0, runs, perRun), box("stsz", 0, 2 * audioChannels, (int) soundCount),
                box("stco", 0, runs, runOffsets));
        return box("moov", box("mvhd", 0, 0, 0, 1000, (int) Math.max(videoMillis, soundMillis), 0x10000, 0x1000000, 0, 0, MATRIX,
                new int[6], 3), video, sound);
    }

    private static byte[] track(int id, long millis, int volume, int width, int height, int timescale, String handler, byte[] header,
            byte[] sampleDescription, byte[]... sampleTables) throws IOException {
        long duration = millis * timescale / 1000;
        return box("trak", box("tkhd", 3, 0, 0, id, 0, (int) millis, 0, 0, 0, volume, MATRIX, width << 16, height << 16),
                box("mdia", box("mdhd", 0, 0, 0, timescale, (int) duration, 0x55c40000),
                        box("hdlr", 0, 0, handler, 0, 0, 0, new byte[1]),
                        box("minf", header, box("dinf", box("dref", 0, 1, box("url ", 1))),
                                box("stbl", sampleDescription, sampleTables))));
    }

    /** A box of the file: its size, its type, then its parts (ints, names, bytes, other boxes). */
    private static byte[] box(String type, Object... parts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0);
        out.writeBytes(type);
        for (Object part : parts) {
            if (part instanceof Integer) {
                out.writeInt((Integer) part);
            } else if (part instanceof String) {
                out.writeBytes((String) part);
            } else if (part instanceof int[]) {
                for (int i : (int[]) part) {
                    out.writeInt(i);
                }
            } else if (part instanceof byte[][]) {
                for (byte[] b : (byte[][]) part) {
                    out.write(b);
                }
            } else {
                out.write((byte[]) part);
            }
        }
        byte[] box = bytes.toByteArray();
        ByteBuffer.wrap(box).putInt(box.length);
        return box;
    }
}
