package com.melsarel.answer.questions.utils;

/**
 * 与 com.melsarel.green.one.lib.util.BitmapUtils 同一个类
 */
public class BitmapUtils extends com.melsarel.green.one.lib.util.BitmapUtils {
}
