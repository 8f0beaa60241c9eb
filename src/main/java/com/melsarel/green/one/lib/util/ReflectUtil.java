/*
 * Wraps the inherited invokeMethod, replacing null argument-type and argument arrays with empty
 * ones so that a no-argument method can be called with nulls.
 */
package com.melsarel.green.one.lib.util;

/**
 * 反射调用方法（包括隐藏方法），invokeMethod 来自 com.obvifen.base.commons.ReflectUtil
 */
public class ReflectUtil extends com.obvifen.base.commons.ReflectUtil {

	public static Object invoke(Object obj, String methodName, Class<?>[] argTypes, Object[] args) {
		return invokeMethod(obj, methodName, argTypes == null ? new Class[0] : argTypes, args == null ? new Object[0] : args);
	}
}
