package com.melsarel.green.one.lib.util;

import java.lang.reflect.Method;

/**
 * 反射调用方法（包括隐藏方法）
 */
public class ReflectUtil {

	public static Object invokeMethod(Object obj, String methodName, Class<?>[] argTypes, Object[] args) throws Exception {
		Method method = obj.getClass().getMethod(methodName, argTypes == null ? new Class[0] : argTypes);
		method.setAccessible(true);
		return method.invoke(obj, args == null ? new Object[0] : args);
	}

	public static Object invoke(Object obj, String methodName, Class<?>[] argTypes, Object[] args) throws Exception {
		return invokeMethod(obj, methodName, argTypes, args);
	}
}
