/*
 * Callback for a running task to report an integer progress value.
 */
package com.obvifen.zvk.util.thread.async;

public interface IProgressListener {
    void onProgressChanged(int pProgress);
}
