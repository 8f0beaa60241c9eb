// Stand-in for JavaCV's FFmpegFrameRecorder: FFmpeg (native) is not here, so it records nothing;
// frames and samples are taken and dropped, and no file is written.
package com.googlecode.javacv;

import com.googlecode.javacv.cpp.opencv_core.IplImage;

import java.nio.Buffer;

public class FFmpegFrameRecorder extends FrameRecorder {

    public FFmpegFrameRecorder(String filename, int imageWidth, int imageHeight, int audioChannels) {
    }

    @Override
    public void start() throws Exception {
    }

    @Override
    public void stop() throws Exception {
    }

    @Override
    public void release() throws Exception {
    }

    @Override
    public boolean record(IplImage frame) throws Exception {
        return true;
    }

    @Override
    public boolean record(Buffer... samples) throws Exception {
        return true;
    }
}
