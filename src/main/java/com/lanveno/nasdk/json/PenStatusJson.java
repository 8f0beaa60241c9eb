/*
 * Builds a PenStatusEntity from a pen message's JSON content, extracted by
 * PenMsg.getContentByJSONObject. Each known key is copied through its setter only when present and
 * non-null, so absent keys leave the entity's defaults. A value of the wrong type aborts the whole
 * parse with null.
 */
package com.lanveno.nasdk.json;

import com.lanveno.nasdk.entity.PenStatusEntity;

import kr.dravevel.sdk.pen.penmsg.PenMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class PenStatusJson {

	public PenStatusEntity parse(String string) {
		JSONObject st = PenMsg.getContentByJSONObject(string);
		if (st == null)
			return null;

		PenStatusEntity pst = new PenStatusEntity();

		try {

			// isNull is true both for a missing key and for an explicit JSON null, so either case
			// skips the setter.
			if (!st.isNull("force_max"))
				pst.setForceMax(st.getInt("force_max"));

			if (!st.isNull("sensitivity"))
				pst.setSensitivity(st.getInt("sensitivity"));

			if (!st.isNull("status"))
				pst.setStatus(st.getString("status"));

			if (!st.isNull("used_memory"))
				pst.setUsedMemory(st.getInt("used_memory"));

			if (!st.isNull("auto_power_onoff"))
				pst.setAutoPowerOnoff(st.getBoolean("auto_power_onoff"));

			if (!st.isNull("beep"))
				pst.setBeep(st.getBoolean("beep"));

			if (!st.isNull("auto_power_off_time"))
				pst.setAutoPowerOffTime(st.getInt("auto_power_off_time"));

			if (!st.isNull("protocol_version"))
				pst.setProtocolVersion(st.getString("protocol_version"));

			if (!st.isNull("timezone"))
				pst.setTimezone(st.getInt("timezone"));

			if (!st.isNull("acceleration_sensor_onoff"))
				pst.setAccelerationSensorOnoff(st
						.getBoolean("acceleration_sensor_onoff"));

			if (!st.isNull("timetick"))
				pst.setTimetick(st.getLong("timetick"));

			if (!st.isNull("hover_mode"))
				pst.setHoverMode(st.getBoolean("hover_mode"));

			if (!st.isNull("battery"))
				pst.setBattery(st.getInt("battery"));

			if (!st.isNull("pen_tip_color"))
				pst.setPenTipColor(st.getInt("pen_tip_color"));

		} catch (JSONException e) {
			e.printStackTrace();
			// Returning null here rather than pst means callers never receive a partly filled
			// entity.
			return null;
		}

		return pst;
	}

}
