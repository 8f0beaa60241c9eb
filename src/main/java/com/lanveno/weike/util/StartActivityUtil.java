/*
 * Static helpers that start activities and send broadcasts from a given Context. They build the
 * Intent from a class, a class name, a package name or a package and class pair, or take one ready
 * made. Most variants catch any exception from resolving or launching and only print it, so a
 * missing target fails silently. The Class variant and sendBroadcast let exceptions reach the
 * caller. Only the Class variant and the package-and-class variant add FLAG_ACTIVITY_NEW_TASK.
 */
package com.lanveno.weike.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 *
 * 启动Activity的类
 */
public class StartActivityUtil {
    /**
     * 启动一个Activity默认方式
     * @param mContext 上下文
     */
    public static void startActivity(Context mContext,Class cla){
        Intent intent=new Intent();
        intent.setClass(mContext, cla);
        // NEW_TASK lets this start work when mContext is not an Activity; without it, such a start
        // throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


    /**
     * 根据包名启动
     * @param pkgname  包名App
     */
    public static void startActivityByPackageName(Context mContext,String pkgname) {
        try {
            Intent intent = new Intent();
            // With only a package set, there may be no activity that resolves; the exception is
            // then printed and nothing starts.
            intent.setPackage(pkgname);
            mContext.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 根据包名下的类名进行启动
     * @param packname
     * @param className
     */
    public static void startActivity(Context mContext,String packname, String className) {
        try {
            ComponentName cn = new ComponentName(packname, className);
            Intent intent = new Intent();
            intent.setComponent(cn);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 启动指定包名的主界面
     * @param packname 指定包名
     */
    public static void startActivity(Context mContext,String packname) {
        try {
            // getLaunchIntentForPackage returns null when the package is missing or has no
            // launcher activity; startActivity then throws and the catch prints it.
            mContext.startActivity(mContext.getPackageManager()
            .getLaunchIntentForPackage(packname));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 根据Intent启动Activity
     * @param mIntent 要启动的Intent
     */
    public static void startActivity(Context mContext, Intent mIntent)  {
        try {
            mContext.startActivity(mIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 根据类名启动Activity
     * @param clzName Class名称
     */
    public static void startActivityByClassName(Context mContext,String clzName) {
        try {
            Intent intent=new Intent();
            // Class.forName throws ClassNotFoundException for an unknown name, which the catch
            // prints; this variant adds no NEW_TASK flag.
            intent.setClass(mContext, Class.forName(clzName));
            mContext.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 发送广播
     * @param action
     */
    public static void sendBroadcast(Context mContext,String action) {
        // Sends an implicit broadcast carrying only the action, with no extras and no permission.
        mContext.sendBroadcast(new Intent(action));
    }
}
