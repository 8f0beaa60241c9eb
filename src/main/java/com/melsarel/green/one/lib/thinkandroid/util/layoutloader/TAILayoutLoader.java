/*
 * Contract for resolving a layout name to its integer resource ID. Implementations may throw
 * reflection and class-loading errors, PackageManager.NameNotFoundException or
 * TANoSuchNameLayoutException.
 */
package com.melsarel.green.one.lib.thinkandroid.util.layoutloader;

import android.content.pm.PackageManager;

import com.melsarel.green.one.lib.thinkandroid.exception.TANoSuchNameLayoutException;

/**
 * 获取布局文件资源接口
 */
public interface TAILayoutLoader
{
	
    public int getLayoutID(String layoutName) throws ClassNotFoundException, IllegalArgumentException, IllegalAccessException, PackageManager.NameNotFoundException, TANoSuchNameLayoutException;
    
}
