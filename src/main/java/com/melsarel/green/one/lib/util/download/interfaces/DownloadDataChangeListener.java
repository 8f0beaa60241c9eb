/*
 * Keeps one static, process-wide list of DownloadManageDataChangeListener callbacks. When
 * downloadManageDataChanged is called, it passes the same boolean flag to each registered
 * callback. Registration ignores null and listeners already in the list.
 */
package com.melsarel.green.one.lib.util.download.interfaces;

import java.util.ArrayList;

public class DownloadDataChangeListener {
    /**
     * Shared by every caller; callbacks are notified in the order they were registered.
     */
    private static ArrayList<DownloadManageDataChangeListener> listeners = new ArrayList<>();

    public static void addListener(DownloadManageDataChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(DownloadManageDataChangeListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public static void downloadManageDataChanged(boolean isDownloadCount) {
        for (DownloadManageDataChangeListener listener : listeners) {
            listener.onChanged(isDownloadCount);
        }
    }

    public interface DownloadManageDataChangeListener {
        void onChanged(boolean isDownloadCount);
    }
}
