/*
 * Runs on the thread that created it and passes volume messages (what 1) posted by the audio
 * thread to the manager's recorder listener. Other message codes are ignored.
 */
package com.synovan.videorecorder;

import android.os.Handler;
import android.os.Message;

class VolumeHandler extends Handler {

	final RecorderManager recorderManager;
	
	VolumeHandler(RecorderManager recorderManager){
		this.recorderManager = recorderManager;
	}
	@Override
	public void handleMessage(Message msg){
		switch (msg.what) {
		case 1:
			recorderManager.recorderListener.getAudioValume(msg.getData().getInt("volume"));
			break;
		default:
			break;
		}
	}
}
