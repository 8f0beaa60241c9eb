package com.melsarel.answer.questions.utils;

/**
 * 与 com.melsarel.green.one.lib.util.ReflectUtil 同一个类
 */
public class ReflectUtil extends com.melsarel.green.one.lib.util.ReflectUtil {
}
