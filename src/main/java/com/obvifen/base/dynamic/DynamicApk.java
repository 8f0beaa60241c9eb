/*
 * Implements IDynamic for the APK mode: loadClass returns null and copyFile returns false, while
 * both method-invocation calls pass the target object, method name, parameter types and arguments
 * straight to ReflectUtil.
 */
package com.obvifen.base.dynamic;

import android.content.Context;

import com.obvifen.base.commons.ReflectUtil;

public class DynamicApk extends AbstractDynamic {

    @Override
    public Class<?> loadClass(Context context, String className, String mainActivityString) {
        return null;
    }

    @Override
    public boolean copyFile(String oldFile, String newFile) {
        return false;
    }

    @Override
    public Object getMethod(Object object, String methodName, Class<?>[] parameterTypes, Object[] parameters) {
        return ReflectUtil.invokeMethod(object,methodName,parameterTypes,parameters);
    }

    @Override
    public void getMethodNotResult(Object object, String methodName, Class<?>[] parameterTypes, Object[] parameters) {
        ReflectUtil.invokeMethodNotReturn(object,methodName,parameterTypes,parameters);
    }
}
