// Stand-in for the vendor ROM's AIDL interface android.app.IMiddlewareService (the
// com.melsarel.lwmiddleware service). The service is not on this device: only a binder that holds
// a local IMiddlewareService can be turned into one; any other gives null, which MiddlewareHelper
// treats as "not bound".
package android.app;

import android.content.ComponentName;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMiddlewareService extends IInterface {

    String DESCRIPTOR = "android.app.IMiddlewareService";

    /**
     * Unlike an AIDL-generated Stub, it has no onTransact, so calls arriving from another process
     * reach none of these methods.
     */
    abstract class Stub extends Binder implements IMiddlewareService {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMiddlewareService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A remote binder gives null in this stub, where AIDL-generated code would wrap it in
            // a proxy that forwards calls.
            return local instanceof IMiddlewareService ? (IMiddlewareService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    boolean setFunctionState(ContentValues params) throws RemoteException;

    int getFunctionState(ContentValues params) throws RemoteException;

    boolean connectWifi(String ssid, int security, String passwd) throws RemoteException;

    boolean silentInstallPackage(String apkPath, int flags) throws RemoteException;

    boolean silentUninstallPackage(String packageName) throws RemoteException;

    boolean endCall() throws RemoteException;

    int deleteSms(long id) throws RemoteException;

    boolean forceStopPackage(String packageName) throws RemoteException;

    boolean setApplicationEnabled(String packageName, String clsName, boolean enable) throws RemoteException;

    boolean powerOff() throws RemoteException;

    boolean reboot() throws RemoteException;

    int getSubId(int slotId) throws RemoteException;

    ComponentName getTopActivity() throws RemoteException;

    ApnEntity[] queryApn(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
            throws RemoteException;

    Uri insertApn(Uri uri, ContentValues condition) throws RemoteException;

    int updateApn(Uri uri, ContentValues condition, String where, String[] selectionArgs) throws RemoteException;

    int deleteApn(Uri uri, String where, String[] whereArgs) throws RemoteException;

    String connectVpn(VpnEntity entity) throws RemoteException;

    boolean disconnectVpn(String key) throws RemoteException;

    boolean deleteApplicationCache(String packageName) throws RemoteException;

    boolean deleteApplicationData(String packageName) throws RemoteException;

    boolean recoverySystem(String path) throws RemoteException;

    boolean formatStorage() throws RemoteException;

    boolean resetFactory(boolean isFormatStorage) throws RemoteException;

    void clearSysUnlockPassword() throws RemoteException;

    boolean deleteFile(String path) throws RemoteException;

    boolean copyFile(String srcPath, String destPath) throws RemoteException;

    boolean setBootAnimationAndAudio(String bootAnimationPic, String bootAudio) throws RemoteException;

    StatusBarNotifyList getStatusBarNotificationList() throws RemoteException;
}
