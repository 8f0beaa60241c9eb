// Stand-in for the robot-pen SDK (cn.renrador, a BLE pen device SDK not served anywhere): the pen
// service's binder, which knows the pen it is connected to.
package cn.renrador.pen;

import android.os.Binder;
import android.os.RemoteException;

import cn.renrador.pen.model.RobotDevice;

public class RenraDorBinder extends Binder {

    private RobotDevice connectedDevice;

    public RobotDevice getConnectedDevice() throws RemoteException {
        return connectedDevice;
    }

    public void disconnectDevice() throws RemoteException {
        connectedDevice = null;
    }
}
