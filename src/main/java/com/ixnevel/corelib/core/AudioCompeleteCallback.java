/*
 * Single-method listener, called once audio playback has finished.
 */
package com.ixnevel.corelib.core;

/**
 * 音频播完
 */
public interface AudioCompeleteCallback {

    void audioPlayCompelete();
}
