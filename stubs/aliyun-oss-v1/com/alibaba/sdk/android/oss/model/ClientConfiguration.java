// Stand-in for the Alibaba OSS v1 Android SDK's client settings: the timeouts are used by the
// transfers; the task limit and the secure tunnel have no effect on the server replacement.
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {

    private int connectTimeout = 30 * 1000;
    private int socketTimeout = 30 * 1000;

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setMaxConcurrentTaskNum(int maxConcurrentTaskNum) {
    }

    public void setIsSecurityTunnelRequired(boolean required) {
    }
}
