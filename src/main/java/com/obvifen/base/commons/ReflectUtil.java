/*
 * Calls a named method by reflection. It searches the object's class and then each superclass for
 * a declared method with exactly these parameter types, makes it accessible and invokes it. Any
 * failure, whether a missing method or an exception thrown inside it, is printed and yields null.
 */
package com.obvifen.base.commons;

import java.lang.reflect.Method;

/**
 * 反射调用对象的方法（含非公开方法）
 */
public class ReflectUtil {

	/**
	 * 调用失败时返回 null
	 */
	public static Object invokeMethod(Object object, String methodName, Class<?>[] parameterTypes, Object[] parameters) {
		try {
			Method method = findMethod(object.getClass(), methodName, parameterTypes);
			method.setAccessible(true);
			return method.invoke(object, parameters);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void invokeMethodNotReturn(Object object, String methodName, Class<?>[] parameterTypes, Object[] parameters) {
		invokeMethod(object, methodName, parameterTypes, parameters);
	}

	private static Method findMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes) throws NoSuchMethodException {
		// getDeclaredMethod sees private methods but only on one class, hence the walk up the
		// hierarchy; the most derived match wins.
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredMethod(methodName, parameterTypes);
			} catch (NoSuchMethodException ignored) {
			}
		}
		throw new NoSuchMethodException(methodName);
	}
}
