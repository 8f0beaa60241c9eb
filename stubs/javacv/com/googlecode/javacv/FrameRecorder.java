// Stand-in for JavaCV's (com.googlecode.javacv) FrameRecorder: the native FFmpeg encoder is not
// here, so the recorder takes its settings and frames and writes nothing.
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

    public void setFormat(String format) {
    }

    public void setFrameRate(double frameRate) {
    }

    public void setSampleRate(int sampleRate) {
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
