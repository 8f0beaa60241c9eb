// Stand-in for the Tencent X5 WebSettings: hands on to android.webkit.WebSettings. The app cache
// setters are no-ops, since the system WebView has no app cache any more.
package com.tencent.smtt.sdk;

/**
 * Wraps the system WebSettings that WebView hands in and passes most setters straight through;
 * setDatabasePath, like the app cache setters, does nothing here.
 */
public class WebSettings {

    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

    private final android.webkit.WebSettings mSettings;

    WebSettings(android.webkit.WebSettings settings) {
        mSettings = settings;
    }

    public void setJavaScriptEnabled(boolean flag) {
        mSettings.setJavaScriptEnabled(flag);
    }

    public void setDomStorageEnabled(boolean flag) {
        mSettings.setDomStorageEnabled(flag);
    }

    public void setDatabaseEnabled(boolean flag) {
        mSettings.setDatabaseEnabled(flag);
    }

    public void setDatabasePath(String databasePath) {
    }

    public void setAppCacheEnabled(boolean flag) {
    }

    public void setAppCachePath(String appCachePath) {
    }

    public void setAppCacheMaxSize(long appCacheMaxSize) {
    }

    public void setCacheMode(int mode) {
        mSettings.setCacheMode(mode);
    }

    public void setAllowFileAccess(boolean allow) {
        mSettings.setAllowFileAccess(allow);
    }

    public boolean getLoadsImagesAutomatically() {
        return mSettings.getLoadsImagesAutomatically();
    }

    public void setLoadsImagesAutomatically(boolean flag) {
        mSettings.setLoadsImagesAutomatically(flag);
    }
}
