// Stand-in for the Alibaba OSS v1 Android SDK's handle of a running transfer.
package com.alibaba.sdk.android.oss.storage;

public class TaskHandler {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
