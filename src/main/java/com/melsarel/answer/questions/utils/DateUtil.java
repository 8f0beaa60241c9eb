package com.melsarel.answer.questions.utils;

/**
 * 与 com.melsarel.green.one.lib.util.DateUtil 同一个类
 */
public class DateUtil extends com.melsarel.green.one.lib.util.DateUtil {
}
