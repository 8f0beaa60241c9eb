/*
 * 笔相关控制的单例封装: wraps the pen SDK's shared controller and forwards each request to it. The
 * constructor hands the controller the context, starts it up and installs one PenMsgListener.
 * Methods that expect an answer first store their callback in that listener and then send the
 * request, so the reply goes to the callback from the latest call. Only the context passed to the
 * first getInstance call is ever used.
 */
package com.lanveno.nasdk.control;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.text.TextUtils;

import com.lanveno.nasdk.entity.PenSensitivity;
import com.lanveno.nasdk.listener.IBluetoothDeviceConnect;
import com.lanveno.nasdk.listener.IPasswordSetup;
import com.lanveno.nasdk.listener.IPenColorSetup;
import com.lanveno.nasdk.listener.IPenSensitivitySetup;
import com.lanveno.nasdk.listener.IPenStatus;
import com.lanveno.nasdk.listener.PenMsgListener;

import java.io.File;

import kr.dravevel.sdk.pen.PenCtrl;

/**
 * 笔相关控制
 */
public class PenControl {

    /**
     * 笔的连接消息监听器
     */
    private PenMsgListener penMsgListener;
    /**
     * The SDK's shared controller, configured once in the constructor and used by every method
     * below.
     */
    private PenCtrl mPenCtrl;
    private static PenControl penControl;

    /**
     * Runs only once, for the first getInstance call: the context is set before startup, and the
     * listener is installed afterwards.
     */
    private PenControl(Context context) {
        penMsgListener = new PenMsgListener();
        mPenCtrl = PenCtrl.getInstance();
        mPenCtrl.setContext(context);
        mPenCtrl.startup();
        mPenCtrl.setListener(penMsgListener);
    }

    /**
     * Later calls return the existing instance and ignore the context they pass.
     */
    public static synchronized PenControl getInstance(Context context) {
        if (penControl == null) {
            penControl = new PenControl(context);
        }
        return penControl;
    }

    /**
     * 监听设置连接笔信息的弹框输入密码(包含输入密码)
     * @param iPasswordSetup
     */
    public void setPasswordSetup(IPasswordSetup iPasswordSetup) {
        penMsgListener.setPasswordSetup(iPasswordSetup);
    }

    /**
     * 监听设置连接笔信息的弹框输入密码(不包含输入密码)
     * @param iPasswordSetup
     */
    public void setPenColorSetup(IPasswordSetup iPasswordSetup) {
        // Stores the callback in the same password slot as setPasswordSetup, so a call to either
        // method replaces the callback set by the other.
        penMsgListener.setPasswordSetup(iPasswordSetup);
    }

    /**
     * 连接笔
     *
     * @param address
     */
    public boolean connect(String address, IBluetoothDeviceConnect iBluetoothDeviceConnect) {
        // A null or empty address returns false without touching the listener. True only means the
        // controller accepted the request without throwing, not that the pen is connected. An
        // exception is printed and also gives false.
        if (!TextUtils.isEmpty(address)) {
            try {
                // The callback is stored before connect, so it is in place when connection events
                // come back.
                penMsgListener.setBluetoothDeviceConnect(iBluetoothDeviceConnect);
                mPenCtrl.connect(address);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 断开连接
     *
     * @return
     */
    public boolean disconnect() {
        // Always returns true, whatever the controller does.
        mPenCtrl.disconnect();
        return true;
    }

    /**
     * 升级笔
     */
    public void upgradePen(File file) {
        // A null or missing file is ignored silently, with no callback and no error.
        if (file != null && file.exists()) {
            mPenCtrl.upgradePen(file);
        }
    }

    /**
     * 暂停升级笔
     */
    public void suspendPenUpgrade() {
        mPenCtrl.suspendPenUpgrade();
    }

    /**
     * 点击确定密码输入框
     *
     * @param password
     */
    public void inputPassword(String password) {
        mPenCtrl.inputPassword(password);
    }

    /**
     * 设置密码:原密码+新密码
     *
     * @param oldPassword
     * @param newPassword
     */
    public void reqSetupPassword(String oldPassword, String newPassword) {
        mPenCtrl.reqSetupPassword(oldPassword, newPassword);
    }

    /**
     * 添加点阵范围
     *
     * @param section
     * @param owner
     */
    public void reqAddUsingNote(int section, int owner) {
        mPenCtrl.reqAddUsingNote(section, owner);
    }

    /**
     * 离线点请求
     */
    public void reqOfflineDataList() {
        mPenCtrl.reqOfflineDataList();
    }

    /**
     * 请求获取笔信息
     */
    public void reqPenStatus(IPenStatus iPenStatus) {
        // The callback is set before the request, so the status reply reaches this caller.
        penMsgListener.setPenStatus(iPenStatus);
        mPenCtrl.reqPenStatus();
    }

    /**
     * 设置自动开关机
     *
     * @param onoff
     */
    public void reqSetupAutoPowerOnOff(boolean onoff) {
        mPenCtrl.reqSetupAutoPowerOnOff(onoff);
    }

    /**
     * 笔设置是否发出声音
     *
     * @param onoff
     */
    public void reqSetupPenBeepOnOff(boolean onoff) {
        mPenCtrl.reqSetupPenBeepOnOff(onoff);
    }

    /**
     * 笔设置颜色监听
     * @param color
     * @param penColorSetup
     */
    public void reqSetupPenTipColor(@ColorRes int color, IPenColorSetup penColorSetup) {
        // Same order as reqPenStatus: the callback is registered first, then the color request is
        // sent.
        penMsgListener.setPenColorSetup(penColorSetup);
        mPenCtrl.reqSetupPenTipColor(color);
    }

    /**
     * 设置自动关机时间
     * @param time
     */
    public void reqSetupAutoShutdownTime(short time) {
        mPenCtrl.reqSetupAutoShutdownTime(time);
    }

    /**
     * 设置笔的灵敏度
     * @param sensitivityLevel
     * @param penSensitivitySetup
     */
    public void reqSetupPenSensitivity(PenSensitivity sensitivityLevel, IPenSensitivitySetup penSensitivitySetup) {
        penMsgListener.setPenSensitivitySetup(penSensitivitySetup);
        // Sends the enum's short level, for example LEVEL2 sends 2.
        mPenCtrl.reqSetupPenSensitivity(sensitivityLevel.getLevel());
    }

    /**
     * 获取笔的版本
     * @return
     */
    public String getVersion() {
        return mPenCtrl.getVersion();
    }

}
