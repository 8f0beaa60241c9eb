package com.obvifen.base.dynamic;

import android.content.Context;

/**
 * 动态加载操作接口
 */
public interface IDynamic {

    /**
     * 加载对应类路径
     *
     * @param className  动态路径
     * @param mainActivityString 加载类名
     * @return 返回加载对应类
     */
    Class<?> loadClass(Context context, String className, String mainActivityString);

    /**
     * java文件操作 复制文件
     *
     * @param oldFile 要复制的文件目录
     * @param newFile 要粘贴的文件目录
     * @return true 为复制成功
     */
    boolean copyFile(String oldFile, String newFile);

    /**
     * 获取对应类的指定函数（有返回值）
     *
     * @param object  要执行的类
     * @param mothodName 所需要执行的函数
     * @param parameterTypes 函数需要的参数类型
     * @param parameter 函数所需参数的实际值
     * @return 返回Object对象，请使用的时候强转
     */
    Object getMethod(Object object, String mothodName, Class<?>[] parameterTypes, Object[] parameter);

    /**
     * 获取对应类的指定函数（无返回值）
     *
     * @param object  要执行的类
     * @param mothodName 所需要执行的函数
     * @param parameterTypes 函数需要的参数类型
     * @param parameter 函数所需参数的实际值
     */
    void getMethodNotResult(Object object, String mothodName, Class<?>[] parameterTypes, Object[] parameter);

}
