// Stand-in for JavaCV's (com.googlecode.javacv) FrameRecorder: the settings that its recorder
// (FFmpegFrameRecorder) writes by, the frame rate and the sample rate; the encoder's other settings
// have no encoder here to go to.
package com.googlecode.javacv;

import com.googlecode.javacv.cpp.opencv_core.IplImage;

import java.nio.Buffer;

public abstract class FrameRecorder {

    public static class Exception extends java.lang.Exception {
        public Exception(String message) {
            super(message);
        }
    }

    private long timestamp;
    private double frameRate;
    private int sampleRate;

    public void setFormat(String format) {
    }

    public double getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(double frameRate) {
        this.frameRate = frameRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setAudioCodec(int audioCodec) {
    }

    public void setVideoCodec(int videoCodec) {
    }

    public void setPixelFormat(int pixelFormat) {
    }

    public void setVideoBitrate(int videoBitrate) {
    }

    public void setVideoQuality(double videoQuality) {
    }

    public void setVideoOption(String key, String value) {
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public abstract void start() throws Exception;

    public abstract void stop() throws Exception;

    public abstract void release() throws Exception;

    public abstract boolean record(IplImage frame) throws Exception;

    public abstract boolean record(Buffer... samples) throws Exception;
}
