/*
 * Drives the phone's internal telephony interface through reflection. An instance stores, in
 * mData, the object returned by TelephonyManager's hidden getITelephony method. answerRingingCall,
 * endCall, isRinging, isIdle and isRadioOn each look up a same-named no-argument method on that
 * object and invoke it. Reflection failures are printed and swallowed, so when mData stays null
 * each call falls back to a fixed default instead of throwing.
 */
package com.obvifen.base.commons;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * 通过反射操作手机电话管理器
 * 1、接听电话
 * 2、挂断电话
 */
public class ITelephony {
    private Context mContext;
    private TelephonyManager telMgr;
    private Method getITelephonyMethod;
    private Object mData;

    /**
     * A failure in any step leaves mData null instead of propagating, so construction always
     * completes.
     */
    public ITelephony(Context context) {
        try {
            this.mContext = context;
            telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<TelephonyManager> c = TelephonyManager.class;
            getITelephonyMethod = c.getDeclaredMethod("getITelephony", (Class[]) null);
            getITelephonyMethod.setAccessible(true);
            mData = getITelephonyMethod.invoke(telMgr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * 接听电话
     */
    public void answerRingingCall() {
        // Does nothing when mData is null. The target method is looked up again on every call.
        if (mData != null) {
            try {
                Class<?> c = mData.getClass();
                Method m = c.getDeclaredMethod("answerRingingCall", (Class[]) null);
                m.invoke(mData, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 挂断电话
     */
    public void endCall() {
        if (mData != null) {
            try {
                Class<?> c = mData.getClass();
                Method m = c.getDeclaredMethod("endCall", (Class[]) null);
                m.invoke(mData, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 提供了一个静态方法来获取ITelephony对象
     *
     * @param telMgr 电话管理器
     * @return ITelephony
     * @throws Exception 反射调用失败
     */
    public static ITelephony getITelephony(TelephonyManager telMgr) throws Exception{
        // Unlike the public constructor, this propagates reflection errors to the caller.
        Method getITelephonyMethod = telMgr.getClass().getDeclaredMethod("getITelephony");
        getITelephonyMethod.setAccessible(true);//私有化函数也能使用
        return new ITelephony(telMgr, getITelephonyMethod, getITelephonyMethod.invoke(telMgr));
    }

    /**
     * mContext is not set here, so endCallTwoCd needs an instance built by the public constructor.
     */
    private ITelephony(TelephonyManager telMgr, Method getITelephonyMethod, Object data) {
        this.telMgr = telMgr;
        this.getITelephonyMethod = getITelephonyMethod;
        this.mData = data;
    }

    /**
     * 有两个卡的时候，挂断两张卡上的电话（编号 0：第一张SIM卡  1：第二张SIM卡）
     */
    public void endCallTwoCd() {
        try {
            TelephonyManager mTelephyMgr = (TelephonyManager) mContext.getSystemService
                    (Context.TELEPHONY_SERVICE);
            // Uses a separate hidden getITelephonyMSim accessor on each call instead of mData.
            Method getITelephonyMethod = mTelephyMgr.getClass().getDeclaredMethod("getITelephonyMSim");
            getITelephonyMethod.setAccessible(true);//私有化函数也能使用
            Object objITelephonyMSim = getITelephonyMethod.invoke(mTelephyMgr);
            // getMethod finds the public endCall(int) overload, whose argument is the SIM slot. If
            // ending slot 1 throws, slot 0 is never tried.
            Method intEndCall = objITelephonyMSim.getClass().getMethod("endCall",int.class);
            //挂断第二张sim卡
            intEndCall .invoke(objITelephonyMSim,1);
            //挂断第一张sim卡
            intEndCall .invoke(objITelephonyMSim,0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 手机是否正在响铃
     *
     * @return 是否正在响铃
     */
    public boolean isRinging() {
        if (mData != null) {
            try {
                Class<?> c = mData.getClass();
                Method m = c.getDeclaredMethod("isRinging", (Class[]) null);
                // A null result fails when it is unboxed on return. That failure is caught, and
                // the method falls back to false.
                Boolean isCan = (Boolean) m.invoke(mData, (Object[]) null);
                return isCan;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 当前状态， 是否可以拨打
     * <p>
     * 电话处于空闲则返回true
     *
     * @return 是否空闲
     */
    public boolean isIdle() {
        if (mData != null) {
            try {
                Class<?> c = mData.getClass();
                Method m = c.getDeclaredMethod("isIdle", (Class[]) null);
                Boolean isCan = (Boolean) m.invoke(mData, (Object[]) null);
                return isCan;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns true when the state cannot be read, the opposite default from isRinging and
        // isRadioOn.
        return true;
    }

    /**
     * 手机无线电是否开启
     *
     * @return 无线电是否开启
     */
    public boolean isRadioOn() {
        if (mData != null) {
            try {
                Class<?> c = mData.getClass();
                Method m = c.getDeclaredMethod("isRadioOn", (Class[]) null);
                Boolean isCan = (Boolean) m.invoke(mData, (Object[]) null);
                return isCan;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
