/*
 * Turns an IM message into a short digest string: a bracketed label for image and file messages, a
 * fixed word for voice, and the body text for text messages, prefixed when the message is marked
 * as a voice call. getString reads a string resource from the given context.
 */
package com.melsarel.green.one.plugin.im;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * 环信工具类
 *
 */

public class HXUtils {

	/**
	 * 获取消息中的内容
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		switch (message.getType()) {
		case IMAGE: // 图片消息
			digest = "[图片]";
			break;
		case VOICE:// 音频消息
			digest = "声音";
			break;
		case TXT: // 文本消息
			// The "is_voice_call" attribute defaults to false when absent.
			if (!message.getBooleanAttribute("is_voice_call", false)) {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = txtBody.getMessage();
			} else {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = "[语音通话]" + txtBody.getMessage();
			}
			break;
		case FILE: // 文件消息
			digest = "[文件]";
			break;
		// Any other type, such as location or video, prints an error and gives an empty digest.
		default:
			System.err.println("error, unknow type");
			digest = "";
			return digest;
		}

		return digest;
	}

	static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}
}
