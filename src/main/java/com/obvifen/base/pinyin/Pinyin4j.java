/*
 * Builds a pinyin string from text one character at a time. Chinese characters go to
 * PinYinHelper.char2ChinesePinyin, ASCII letters and digits are copied, and every other character
 * is dropped. getChinesePinyin lowercases letters and leaves the helper's resources loaded.
 * getChinesePinyinSingle also converts U+3007, keeps the letter case, and calls release() once the
 * loop ends.
 */
package com.obvifen.base.pinyin;

import android.content.Context;

import com.obvifen.base.commons.LogUtil;
import com.obvifen.base.commons.StringUtil;

public class Pinyin4j {

	private final static String TAG = "Pinyin4j";

	public static void release() {
		PinYinHelper.releasePinYinRescorce();
	}

	/**
	 * 汉字转拼音，英文字母转小写，保留数字，其余字符忽略
	 * 
	 * @param src
	 * @return
	 */
	public static String getChinesePinyin(Context ctx, String src) {
		
		if(!StringUtil.isEmpty(src)){
			long startTime = System.currentTimeMillis();
			String result;
			char[] chars = src.toCharArray();
			StringBuilder sb = new StringBuilder();
			for (char c : chars) {
				String str = String.valueOf(c);
				// Each char is matched as a one-character string against U+4E00–U+9FA5; for
				// example "中A1!" gives the helper's pinyin for 中, then "a1", and the "!" is
				// skipped.
				if (str.matches("[\\u4E00-\\u9FA5]+")) {
					sb.append(PinYinHelper.char2ChinesePinyin(ctx, c));
				} else if ((c >= 'A' && c <= 'Z')
						|| (c >= 'a' && c <= 'z')) {
					sb.append(str.toLowerCase());
				}else if(str.matches("[0-9]")){
					sb.append(c);
				}
			}
			result = sb.toString();
			LogUtil.d(TAG,"中文转拼音耗时:" + (System.currentTimeMillis()
							-startTime) + "   结果："+result+"   中文内容："+src);
			
			return result;
		}else{
			// Input that StringUtil.isEmpty accepts gives "" and writes no log.
			return "";
		}
		
	}

	/**
	 * 返回汉字（含〇）的拼音，保留英文字母和数字，转换后释放拼音资源
	 * 
	 * @param src
	 * @return
	 */
	public static String getChinesePinyinSingle(Context ctx, String src) {
		if(!StringUtil.isEmpty(src)){
			long startTime = System.currentTimeMillis();
			
			String result;
			char[] chars = src.toCharArray();
			StringBuilder sb = new StringBuilder();
			for (char c : chars) {

				String str = String.valueOf(c);
				// U+3007 is tested separately because it lies outside the U+4E00–U+9FA5 range.
				if (str.matches("[\\u4E00-\\u9FA5]+")||str.matches("\\u3007")) {
					sb.append(PinYinHelper.char2ChinesePinyin(ctx, c));
				} else if ((c >= 'A' && c <= 'Z')
						|| (c >= 'a' && c <= 'z')) {
					sb.append(c);
				}else if(str.matches("[0-9]")){
					sb.append(c);
				}
				
			}
			
			// Resources are released only after every character has been converted, not once per
			// character.
			release();
			LogUtil.d(TAG,"中文转拼音耗时:" + (System.currentTimeMillis()
					-startTime) + "中文内容:"+src);			
			result = sb.toString();

			return result;
		}else{
			return "";
		}
		
	}

	public static void main(String[] args) {

	}
}
