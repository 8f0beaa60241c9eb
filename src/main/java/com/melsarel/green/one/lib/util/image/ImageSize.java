/*
 * Plain target width and height, handed to the file cache when decoding.
 */
package com.melsarel.green.one.lib.util.image;

/**
 * 要求的图片宽高（解码时按它缩小）
 */
public class ImageSize {

	public int width;
	public int height;

	public ImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
