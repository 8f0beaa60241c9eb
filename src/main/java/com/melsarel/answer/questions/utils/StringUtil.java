package com.melsarel.answer.questions.utils;

/**
 * 与 com.melsarel.green.one.lib.util.StringUtil 同一个类
 */
public class StringUtil extends com.melsarel.green.one.lib.util.StringUtil {
}
