/*
 * Converts a single character to its first pinyin reading, in lowercase without tones, using
 * pinyin4j. The shared output format is built on first use and dropped by releasePinYinRescorce.
 */
package com.obvifen.base.pinyin;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 单个汉字转拼音（小写、不带声调，多音字取第一个读音），拼音表由 pinyin4j 提供
 */
public class PinYinHelper {
	private static HanyuPinyinOutputFormat sFormat;

	/**
	 * Synchronized because another thread may create or clear the shared format at the same time.
	 */
	public static synchronized String char2ChinesePinyin(Context ctx, char c) {
		if (sFormat == null) {
			sFormat = new HanyuPinyinOutputFormat();
			sFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
			sFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		}
		try {
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, sFormat);
			// A character with no pinyin, such as a Latin letter or a digit, gives an empty
			// string, and so does a format error.
			return pinyins == null || pinyins.length == 0 ? "" : pinyins[0];
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return "";
		}
	}

	/**
	 * 释放转换用的输出格式，下次转换时重建
	 */
	public static synchronized void releasePinYinRescorce() {
		sFormat = null;
	}
}
