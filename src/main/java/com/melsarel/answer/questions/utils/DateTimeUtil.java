package com.melsarel.answer.questions.utils;

/**
 * 与 com.melsarel.green.one.lib.util.DateTimeUtil 同一个类
 */
public class DateTimeUtil extends com.melsarel.green.one.lib.util.DateTimeUtil {
}
