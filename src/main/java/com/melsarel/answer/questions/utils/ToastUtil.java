package com.melsarel.answer.questions.utils;

/**
 * 与 com.melsarel.green.one.lib.util.component.ToastUtil 同一个类
 */
public class ToastUtil extends com.melsarel.green.one.lib.util.component.ToastUtil {
}
