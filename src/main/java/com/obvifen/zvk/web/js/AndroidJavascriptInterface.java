/*
 * Lets the bridge hand itself to each object it registers.
 */
package com.obvifen.zvk.web.js;

public interface AndroidJavascriptInterface {
    public void setBridge(AndroidPierBridge bridge);
}
