/*
 * Records chat voice messages as MessageVoiceRecorder does, using the application context. Volume
 * updates reach the caller's handler through a wrapping handler on the same looper, which drops
 * negative levels. Before each recording the IM path directories are set up.
 */
package com.melsarel.green.one.common.control;

import android.os.Handler;
import android.os.Message;

import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.view.messagechat.utils.MessageVoiceRecorder;
import com.obvifen.im.util.IMPathHelper;

/**
 * 聊天语音录制：与 MessageVoiceRecorder 相同，录音时用应用上下文
 */
public class ChatVoiceRecorder extends MessageVoiceRecorder {

	/** 只把音量级别（0..5）交给较早聊天界面的 handler：录音结束时的 -1 不交（它把 what 当作图片下标） */
	public ChatVoiceRecorder(final Handler handler) {
		// The wrapper runs on the caller handler's looper and calls its handleMessage directly, so
		// forwarded messages are handled on that same thread.
		super(new Handler(handler.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					handler.handleMessage(msg);
				}
			}
		});
	}

	/** 录音文件放在 IMPathHelper 的语音目录：较早的登录不经过新首页，目录在这里建立（参数同首页） */
	public String startRecording() throws Exception {
		IMPathHelper.getInstance().initDirs("", "test", BaseApplication.getInstance().getAppContext());
		// Uses the application context, so the recording does not hold on to the screen that
		// started it.
		return startRecording(BaseApplication.getInstance().getAppContext());
	}

	/** 当前录音文件的文件名 */
	public String getVoiceFileName(String key) {
		return getVoiceFileName();
	}
}
