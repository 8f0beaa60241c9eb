/*
 * Loads a class from a jar or dex archive with a DexClassLoader, optimizing into the app's private
 * dex directory and using the context's class loader as parent. copyFile returns false, and method
 * calls go to ReflectUtil.
 */
package com.obvifen.base.dynamic;

import android.content.Context;

import com.obvifen.base.commons.ReflectUtil;

import dalvik.system.DexClassLoader;

import java.io.File;

public class DynamicJar extends AbstractDynamic {

    @Override
    public Class<?> loadClass(Context context, String className, String mainActivityString) {
        //定义一个变量，存放Class
        Class<?> aClass = null;
        //参数1：解压的类存放的路径。mode：0创建无查看的目录
        File dexOutFile = context.getApplicationContext().getDir("dex", 0);
        //参数1：要加载的jar包路径，参数2：jar包解压到系统文件的路径
        DexClassLoader dexClassLoader = new DexClassLoader(className,
                dexOutFile.getAbsolutePath(),
                null, context.getClassLoader());
        // Despite the names, className is the archive path and mainActivityString is the class to
        // load. A lookup failure is printed and leaves the result null; errors from building the
        // loader are not caught here.
        try {
            //取得类
            aClass = dexClassLoader.loadClass(mainActivityString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aClass;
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
