// Stand-in for SingSound mrouter's shared module settings: holds the app id and access token that
// the host sets (the other settings have no module here to read them); not a debug build.
package com.singsound.mrouter.core;

import com.singsound.mrouter.callback.PayActivityCallback;

public class BuildConfigs {

    private static final BuildConfigs INSTANCE = new BuildConfigs();

    private String appId;
    private String accessToken;

    public static BuildConfigs getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setEnv(String env) {
    }

    public void setAppInfoUrl(String appInfoUrl) {
    }

    public void setEngineServerUrl(String engineServerUrl) {
    }

    public void setEngineAppKey(String engineAppKey) {
    }

    public void setEngineAppSecret(String engineAppSecret) {
    }

    public void setPayActivityCallback(PayActivityCallback payActivityCallback) {
    }

    public boolean isAppDebug() {
        return false;
    }
}
