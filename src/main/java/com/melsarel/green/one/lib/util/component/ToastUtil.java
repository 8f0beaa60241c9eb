package com.melsarel.green.one.lib.util.component;

/**
 * 提示：与 com.obvifen.base.commons.ToastUtil 同一个类
 */
public class ToastUtil extends com.obvifen.base.commons.ToastUtil {
}
