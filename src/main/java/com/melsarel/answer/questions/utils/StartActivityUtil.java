package com.melsarel.answer.questions.utils;

/**
 * 与 com.melsarel.green.one.lib.util.StartActivityUtil 同一个类
 */
public class StartActivityUtil extends com.melsarel.green.one.lib.util.StartActivityUtil {
}
