// Stand-in for the robot-pen SDK's log helper (cn.renrador, a device SDK not served anywhere).
package cn.renrador.utils.log;

import android.util.Log;

public class CLog {

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
