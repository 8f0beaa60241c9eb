/*
 * Checks usage-access permission, can open the system usage-access settings screen, and finds the
 * package used most recently. checkUsageStats acts on the three-way code from
 * checkPermissionForBlocking (0 granted, 1 not granted, -1 check failed), and getTopPkg chooses
 * between the usage-stats query and a fallback in LibCommonUtil.
 */
package com.obvifen.lib.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.obvifen.base.commons.OsVersionUtil;

import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class UsageStatsUtil {

    @TargetApi(21)
    public static boolean checkUsageStats(Context context, boolean isAutoJump) {

        //并且系统版本在API21或以上
        if (OsVersionUtil.isAndroid5Top()) {

            // A true result means the check ran and, where needed, the settings screen opened. If
            // permission is granted and isAutoJump is false, it returns true without opening
            // anything. If not granted, it opens settings and then returns true. A code of -1
            // falls through to false.
            int pPromiss = checkPermissionForBlocking(context);
            //-1代表 检测失败
            if (pPromiss != -1) {
                //没有授权
                if (pPromiss == 1 || isAutoJump) {

                    try {
                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        // NEW_TASK is needed because context may be an Application or Service
                        // rather than an Activity, and startActivity from such a context throws
                        // without it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                return true;
            }
        }

        return false;
    }

    public static String getTopPkg(Context context, boolean hasUsageFunc, long startTime) {
        if (hasUsageFunc) {
            return getTopPkgByUsage(context, startTime);
        }

        return LibCommonUtil.getTopActivityPkg5Top(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public static String getTopPkgByUsage(Context context, long startTime) {
        UsageStatsManager m = (UsageStatsManager) context.getSystemService("usagestats");
        long ts = System.currentTimeMillis();
        List<UsageStats> statsList = null;

        // Negative start times are clamped to 0, so the query then spans from the epoch up to now.
        if (startTime < 1) {
            startTime = 0;
        }
        statsList = m.queryUsageStats(0, startTime, ts);

        String currentTopPackage = null;
        if (statsList != null) {
            SortedMap<Long, UsageStats> statsMap = new TreeMap();
            Iterator iterator = statsList.iterator();
            while (iterator.hasNext()) {
                UsageStats usageStats = (UsageStats) iterator.next();
                // Entries are keyed by last-used time, so equal timestamps overwrite each other
                // and the later list entry wins. For example, A at 100, B at 250 and C at 180 give
                // lastKey 250, which returns B.
                statsMap.put(usageStats.getLastTimeUsed(), usageStats);
            }
            // A null list leaves the result null, while an empty one gives an empty string, so
            // callers must handle both.
            if (!statsMap.isEmpty()) {
                currentTopPackage = ((UsageStats) statsMap.get(statsMap.lastKey())).getPackageName();
            } else {
                currentTopPackage = "";
            }
        }


        return currentTopPackage;
    }

    /**
     * 在5.0版本上，判断是否授权可用的关键代码
     * <p/>
     * 返回  0 成功
     * 1  失败
     * -1 检测失败
     */
    @TargetApi(21)
    public static int checkPermissionForBlocking(final Context context) {
        int promiss = 0;

        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo applicationInfo = manager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
            // Any mode other than MODE_ALLOWED counts as not granted (1). Only
            // NameNotFoundException maps to -1, and other exceptions propagate to the caller.
            promiss = mode != AppOpsManager.MODE_ALLOWED ? 1 : 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            promiss = -1;
        }

        return promiss;
    }
}
