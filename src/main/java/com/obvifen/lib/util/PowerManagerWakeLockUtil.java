/*
 * Shares one partial wake lock through a lazily created singleton. acquire creates and takes the
 * lock only when none exists, and release drops it so that the next acquire starts fresh.
 */
package com.obvifen.lib.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * 保持 CPU 运行的唤醒锁，获取与释放成对调用
 */
public class PowerManagerWakeLockUtil {
    private static PowerManagerWakeLockUtil instance;
    private PowerManager.WakeLock mWakeLock;

    public static synchronized PowerManagerWakeLockUtil getPowerManagerWakeLockInstance() {
        if (instance == null) {
            instance = new PowerManagerWakeLockUtil();
        }
        return instance;
    }

    public synchronized void acquireWakeLock(Context context) {
        // Repeat calls before a release are ignored, so this class never takes the lock twice and
        // one release is enough.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, context.getPackageName() + ":core");
            mWakeLock.acquire();
        }
    }

    public synchronized void releaseWakeLock() {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
    }
}
