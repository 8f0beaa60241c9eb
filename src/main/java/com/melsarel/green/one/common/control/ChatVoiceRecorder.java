package com.melsarel.green.one.common.control;

import android.os.Handler;

import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.view.messagechat.utils.MessageVoiceRecorder;

/**
 * 聊天语音录制：与 MessageVoiceRecorder 相同，录音时用应用上下文
 */
public class ChatVoiceRecorder extends MessageVoiceRecorder {

	public ChatVoiceRecorder(Handler handler) {
		super(handler);
	}

	public String startRecording() throws Exception {
		return startRecording(BaseApplication.getInstance().getAppContext());
	}

	/** 当前录音文件的文件名 */
	public String getVoiceFileName(String key) {
		return getVoiceFileName();
	}
}
