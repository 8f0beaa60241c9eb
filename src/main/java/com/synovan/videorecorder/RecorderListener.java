/*
 * Callback that receives the current audio volume as an int.
 */
package com.synovan.videorecorder;

public interface RecorderListener {
    /**得到当前音量**/
    public void getAudioValume(int volume);
}
