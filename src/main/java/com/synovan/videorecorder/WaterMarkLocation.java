package com.synovan.videorecorder;

/**
 * Constant names are spelled as used by the switch statements in RecorderUtil.
 */
public enum WaterMarkLocation {
	
	/**
	 * *
	 * @see 默认,水印位置{左上角}
	 *      50px,50px
	 */
	DEFAULT,
	/**
	 * *
	 * @see 水印位置{左上角}
	 *      50px,50px
	 */
	NOTHWEST,
	/***
	 * *
	 * @see 水印位置{右上角}
	 *      距右边50px,距上边50px
	 */
	NOTHEAST,
	/***
	 *@see 水印位置{左下角}
	 *     距左边50px,距下边50px
	 */
	SOUTHWEST,
	/***
	 * @see 水印位置{右下角}
	 *      距右边50px,距下边50px
	 */
	SOUTHEAST,
	/***
	 * @see 水印位置{中央}
	 */
	CENTER
}
