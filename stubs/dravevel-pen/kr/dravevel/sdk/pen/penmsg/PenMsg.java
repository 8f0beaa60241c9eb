// Stand-in for the smart-pen SDK's message (kr.dravevel.sdk, a device SDK not served anywhere):
// a type code and a JSON content string.
package kr.dravevel.sdk.pen.penmsg;

import org.json.JSONObject;

public class PenMsg {

	private final int penMsgType;
	private final String content;

	public PenMsg(int penMsgType, String content) {
		this.penMsgType = penMsgType;
		this.content = content;
	}

	public int getPenMsgType() {
		return penMsgType;
	}

	public String getContent() {
		return content;
	}

	/**
	 * The content parsed as a JSON object, or null when it is not one.
	 */
	public static JSONObject getContentByJSONObject(String content) {
		if (content == null) {
			return null;
		}
		try {
			return new JSONObject(content);
		} catch (Exception e) {
			return null;
		}
	}
}
