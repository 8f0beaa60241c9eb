// Stand-in for JavaCV's OpenCV core binding: the image is a plain direct byte buffer.
package com.googlecode.javacv.cpp;

import java.nio.ByteBuffer;

public class opencv_core {

    public static final int IPL_DEPTH_8U = 8;

    public static class IplImage {

        private ByteBuffer buffer;
        private final int width, height;

        private IplImage(int width, int height, int size) {
            this.width = width;
            this.height = height;
            buffer = ByteBuffer.allocateDirect(size);
        }

        public static IplImage create(int width, int height, int depth, int channels) {
            return new IplImage(width, height, width * height * channels * (depth / 8));
        }

        public int width() {
            return width;
        }

        public int height() {
            return height;
        }

        /** A view of the image data starting at its first byte, as each call gives. */
        public ByteBuffer getByteBuffer() {
            return buffer.duplicate();
        }

        public void release() {
            buffer = null;
        }
    }
}
