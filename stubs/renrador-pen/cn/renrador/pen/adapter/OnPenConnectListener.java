// Stand-in for the robot-pen SDK (cn.renrador, a BLE pen device SDK not served anywhere): the
// callbacks of the pen service.
package cn.renrador.pen.adapter;

public interface OnPenConnectListener<T> {

    boolean onMessage(T msg, Object obj);

    void onStateChanged(int state, String address);

    void onPenServiceStarted();

    void onPenServiceError(String errorMsg);

    void onConnected(int connectType);

    void onConnectFailed(int connectType);

    void onDisconnected();

    void onReceiveDot(long timestamp, int x, int y, int pressure, int state);

    void onPageInfo(int remainCount, int curPageSize);

    void onPageInfoUpdated(String noteKey);

    void onMemoryFillLevel(int fillLevel);

    void onRemainBattery(int remainBattery);

    void onOfflineSyncStart(String noteKey);

    void onOfflienSyncProgress(String noteKey, int total, int current);

    void onOfflineDataReceived(String offlineData, boolean isEnd);

    void onPageNumberAndCategory(int number, int category);

    void onReportPageNumberAndOther(int number, int category);

    void onSupportPenPressureCheck(boolean support);

    void onCheckPressureing();

    void onCheckPressurePen();

    void onCheckPressureFinish(int pressureValue);

    void onCheckModuleUpdate();

    void onCheckModuleUpdateFinish(byte[] versionByte);
}
