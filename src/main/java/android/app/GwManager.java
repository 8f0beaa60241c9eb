/*
 * Exposes a device-control API as one class of setters and matching getters for radios, networks,
 * hardware, system settings, app and storage operations, and APN rows. No state is kept and no
 * method calls into the platform. Each void method has an empty body. Each value-returning method
 * returns a fixed default: false for boolean, 0 for int, and null for every object, array or list
 * type. A getter therefore never reflects what its setter was given, and code written against this
 * class receives only these defaults at run time.
 */
package android.app;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.List;

public class GwManager {
    
    /**
     * Always returns null, so a caller must check the result before invoking any instance method,
     * or it gets a NullPointerException.
     */
    public static GwManager getInstance(Context ctx){
        return null;
    }
    
    public void setCameraState(boolean cameraState){}
    
    /**
     * Returns false whatever setCameraState was last given, since neither method stores a value;
     * the same holds for every get/set pair below.
     */
    public boolean getCameraState(){
        return false;    
    }
    public void setRecordState(boolean videoState){}
    
    public boolean getRecordState(){
        return false;    
    }
    public void setCallRecordDisable(boolean callRecordState){}
    
    public boolean getCallRecordDisable(){
        return false;    
    }
    /**
     * The setter takes an array of slots while getMobileDataState takes a single slot; no argument
     * is read, so a null or empty array causes no error.
     */
    public void setMobileDataState(int[] slotId, boolean mobileState){}
    
    public boolean getMobileDataState(int slotId){
        return false;    
    }
    public void openMobileDataEnabled(int[] slotId, boolean mobileState){}
    
    public void setWifiState(boolean wifiState){}
    
    public boolean getWifiState(){
        return false;    
    }
    
    public void setAirplaneState(boolean airState){}
    
    public boolean getAirplaneState(){
        return false;    
    }
    
    public void openAirPlaneState(boolean b){}
    
    public void setBluetoothState(boolean bluetoothState){}
    
    public boolean getBluetoothState(){
        return false;    
    }
    
    public void setHotspotState(boolean hotspotState){}
    
    public boolean getHotspotState(){
        return false;    
    }
    
    public void setGpsState(boolean gpsState){}
    
    public boolean getGpsState(){
        return false;    
    }
    
    public void openGpsState(boolean gps){}
    
    public void setApnState(boolean apnState){}
    
    public boolean getApnState(){
        return false;    
    }
    public void setVpnState(boolean vpnState){}
    
    public boolean getVpnState(){
        return false;    
    }
    /**
     * Returns false for any SSID, type and password, including null, as no argument is read.
     */
    public boolean setNetworkShareState(String ssid, String type, String password){
        return false;    
    }
    
    public boolean setBluetoothShareOpenClose(boolean b){
        return false;    
    }

    public boolean getBluetoothShareOpenClose(){
        return false;    
    }

    public boolean setUsbShareOpenClose(boolean b){
        return false;    
    }

    public boolean getUsbShareOpenClose(){
        return false;    
    }
    
    public boolean connectWifi(String SSID, int type, String password){
        return false;
    }
    
    public void power() {}
    
    public void reboot() {}
    
    public void resetFactory(boolean isClearInternalStorage) {}
    
    public void setResetFactoryState(boolean isForbidden) {}
    
    public boolean getResetFactoryState() {
        return false;
    }
    public void storageManagerFormatter(){}
    
    
    /**
     * Returns 0 for every path and flag, and nothing else happens; silentUnInstallationApp behaves
     * the same way.
     */
    public int silentInstallationApp(String path, int par){
        return 0;
    }
    
    public int silentUnInstallationApp(String path){
        return 0;
    }
    
    /**
     * Returns an int 0 although getStatusBarState reports a boolean; both results are constants.
     */
    public int setStatusBarState(boolean b){
        return 0;
    }
    
    public void setLwMode(boolean lw){}
    
    public boolean getLwModeState(){
        return false;
    }
    
    public void forceStopPackage(String name){}
    
    public void setComponentEnabledSetting(boolean b, String packageName, String sd){}
    
    public boolean setDefaultSms(String name){
        return false;
    }
    
    public boolean setUsbDebugOpenClose(boolean usbDebugState){
        return false;
    }

    public boolean getUsbDebugOpenClose(){
        return false;
    }
    
    public void setHomekey(boolean state){}

    public boolean getHomeKeyState(){
        return false;
    }
    
    public boolean setRadioOn(boolean powerState, int simNumber){
        return false;
    }

    public boolean getRadioOn(int simNumber){
        return false;
    }
    
    public void deleteApplicationCacheFiles(String packeName){}
    
    public void deleteApplicationUserFiles(String packeName){}
    
    /**
     * Returns 0 for any number, so different inputs cannot be told apart by the result.
     */
    public int getSubId(int number){
        return 0;
    }
    
    public void clearAllNotifications(boolean isLw){}
    
    public void notificationClear(int id, String pkg, String tag){}
    
    public void setWifiDisplayState(boolean state){}
    
    public boolean getWifiDisplayState(){
        return false;
    }
    public void setNfcState(boolean state){}
    
    public boolean getNfcState(){
        return false;
    }
    
    public void openNfcState(boolean state){}

    /**
     * Returns null rather than a RetEntity, and disconnectVpn does the same, so the result must be
     * null-checked before use.
     */
    public RetEntity connectVpn(VpnEntity vpnEntity){
        return null;
    }

    public RetEntity disconnectVpn(String vpnProfileKey){
        return null;
    }

    /**
     * Returns null, not an empty list, so iterating the result directly throws
     * NullPointerException.
     */
    public List<StatusBarNotificationEntity> getStatusBarNotificationList(){
        return null;
    }

    public boolean moveFolderFromDataToInternalStorage(String src){
        return false;
    }

    public boolean copyFolderFromDataToInternalStorage(String src){
        return false;
    }

    public boolean deleteFolderInData(String srcFilePath){
        return false;
    }

    public boolean clearSysUnlockPassword(){
        return false;
    }

    public boolean setRadioState(boolean state, int simNumber){
        return false;
    }

    public boolean getRadioState(int simNumber){
        return false;
    }

    public boolean setBootAnimationAndAudio(String filePath, boolean bootanimation, boolean bootaudio){
        return false;
    }
        

    public boolean getStatusBarState() {
        return false;
    }

    public boolean setBluetoothShareEnableDisable(boolean bluetoothState) {
        return false;
    }

    public boolean getBluetoothShareEnableDisable() {
        return false;
    }

    public boolean setUsbShareEnableDisable(boolean usbState) {
        return false;
    }

    public boolean getUsbShareEnableDisable() {
        return false;
    }

    public boolean setUsbDebugEnableDisable(boolean usbDebugState) {
        return false;
    }

    public boolean getUsbDebugEnableDisable() {
        return false;
    }


    /**
     * The four APN methods take the same arguments as ContentResolver delete, query, insert and
     * update on a Uri. Here delete and update report 0 rows, and query and insert return null.
     */
    public int deleteApn(Uri url, String where, String[] selectionArgs) {
        return 0;
    }
    /**
     * Returns null for any selection, not an empty ApnEntity array, so a length check alone is not
     * enough.
     */
    public ApnEntity[] queryApn(Uri url, String[] projection, String selection,
                                String[] selectionArgs, String sortOrder) {
        return null;
    }
    public Uri insertApn(Uri url, ContentValues values) {
        return null;
    }
    public int updateApn(Uri url, ContentValues values, String where, String[] selectionArgs) {
        return 0;
    }

    public boolean setRecoveryOpenClose(boolean state) {
        return false;
    }

    public boolean getRecoveryOpenClose() {
        return false;
    }

    public boolean setFlashRom(boolean state) {
        return false;
    }

    public boolean getFlashRom() {
        return false;
    }

    public boolean setFlashLightOpenClose(boolean state) {
        return false;
    }

    public boolean getFlashLightOpenClose() {
        return false;
    }

    public boolean setFlashLightEnableDisable(boolean state) {
        return false;
    }

    public boolean getFlashLightEnableDisable() {
        return false;
    }

    /**
     * Stores nothing, so getEyecareTime yields 0 whatever time was set before.
     */
    public void setEyecareTime(int time){}

    public int getEyecareTime(){
        return 0;
    }

    public void setEyecareOpenOrClose(boolean isOn){}

    public boolean getEyecareOpenOrClose(){
        return false;
    }

    public void setEyecareEnableOrDisable(boolean isOn){}

    public boolean getEyecareEnableOrDisable(){
        return false;
    }

}
