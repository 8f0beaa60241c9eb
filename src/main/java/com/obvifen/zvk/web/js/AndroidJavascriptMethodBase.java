/*
 * Base for bridge-callable objects; it stores the bridge so subclasses can call success or error.
 */
package com.obvifen.zvk.web.js;

public class AndroidJavascriptMethodBase implements AndroidJavascriptInterface {
    protected AndroidPierBridge bridge;
    @Override
    public void setBridge(AndroidPierBridge bridge) {
        this.bridge = bridge;
    }
}
