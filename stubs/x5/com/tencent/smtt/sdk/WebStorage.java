// Stand-in for the Tencent X5 WebStorage: only its QuotaUpdater callback type.
package com.tencent.smtt.sdk;

public class WebStorage {

    public interface QuotaUpdater {
        void updateQuota(long newQuota);
    }
}
