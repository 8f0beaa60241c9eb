// Stand-in for the robot-pen SDK (cn.renrador, a BLE pen device SDK not served anywhere): base of
// the screens that take pen input. It holds the pen service's binder once bound; without a pen
// service on this host it stays null.
package cn.renrador.pen.callback;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;

import cn.renrador.pen.RenraDorBinder;

public class RenraDorActivity extends AppCompatActivity implements ServiceConnection {

    private RenraDorBinder penServiceBinder;

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        if (iBinder instanceof RenraDorBinder) {
            penServiceBinder = (RenraDorBinder) iBinder;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        penServiceBinder = null;
    }

    public RenraDorBinder getPenServiceBinder() {
        return penServiceBinder;
    }

    /**
     * A pen sample in device units; subclasses draw it.
     */
    public void onPenPositionChanged(int deviceType, int x, int y, int pressure, byte state) {
    }
}
