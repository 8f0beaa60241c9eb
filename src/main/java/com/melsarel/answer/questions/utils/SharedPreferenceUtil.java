package com.melsarel.answer.questions.utils;

/**
 * 与 com.melsarel.green.one.lib.util.SharedPreferenceUtil 同一个类
 */
public class SharedPreferenceUtil extends com.melsarel.green.one.lib.util.SharedPreferenceUtil {
}
