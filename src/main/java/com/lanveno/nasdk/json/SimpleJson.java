/*
 * Reads the boolean "result" field of a pen message's content, giving false when the content can't
 * be extracted or the field is missing, null or not readable as a boolean.
 */
package com.lanveno.nasdk.json;

import kr.dravevel.sdk.pen.penmsg.PenMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleJson {

	public boolean getBooleanResult(String string) {
		boolean result = false;

		JSONObject st = PenMsg.getContentByJSONObject(string);
		if (st == null)
			return result;

		try {
			if (!st.isNull("result"))
				result = st.getBoolean("result");
		} catch (JSONException e) {
			e.printStackTrace();
			return result;
		}

		return result;
	}
}
