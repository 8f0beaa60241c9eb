// Stand-in for the robot-pen SDK (cn.renrador, a BLE pen device SDK not served anywhere).
package cn.renrador.pen;

import android.content.Context;

public interface RenraDorService {

    void startRenraDorService(Context context, boolean showNotification);
}
