/*
 * Playback listener that receives completion, error and duration events through separate methods.
 */
package com.ixnevel.corelib.core;

/**
 * 音频播放状态：播完、出错、得到时长（毫秒）
 */
public interface AudioStateCallback {

    void audioPlayCompelete();

    void audioPlayError();

    void audioUrlDuration(long length);
}
