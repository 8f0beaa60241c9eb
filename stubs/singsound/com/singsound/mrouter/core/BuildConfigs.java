// Stand-in for SingSound mrouter's shared module settings: holds what the host sets; not a debug
// build.
package com.singsound.mrouter.core;

import com.singsound.mrouter.callback.PayActivityCallback;

public class BuildConfigs {

    private static final BuildConfigs INSTANCE = new BuildConfigs();

    private String appId;
    private String accessToken;
    private String env;
    private String appInfoUrl;
    private String engineServerUrl;
    private String engineAppKey;
    private String engineAppSecret;
    private PayActivityCallback payActivityCallback;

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
        this.env = env;
    }

    public void setAppInfoUrl(String appInfoUrl) {
        this.appInfoUrl = appInfoUrl;
    }

    public void setEngineServerUrl(String engineServerUrl) {
        this.engineServerUrl = engineServerUrl;
    }

    public void setEngineAppKey(String engineAppKey) {
        this.engineAppKey = engineAppKey;
    }

    public void setEngineAppSecret(String engineAppSecret) {
        this.engineAppSecret = engineAppSecret;
    }

    public void setPayActivityCallback(PayActivityCallback payActivityCallback) {
        this.payActivityCallback = payActivityCallback;
    }

    public boolean isAppDebug() {
        return false;
    }
}
