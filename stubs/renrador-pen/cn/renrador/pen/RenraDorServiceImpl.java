// Stand-in for the robot-pen SDK (cn.renrador, a BLE pen device SDK not served anywhere). The
// vendor starts its Bluetooth pen service here; no pen can be reached on this host, so there is
// nothing to start.
package cn.renrador.pen;

import android.content.Context;

public class RenraDorServiceImpl implements RenraDorService {

    public RenraDorServiceImpl(Context context) {
    }

    @Override
    public void startRenraDorService(Context context, boolean showNotification) {
    }
}
