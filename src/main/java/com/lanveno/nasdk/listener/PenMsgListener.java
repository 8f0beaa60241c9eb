/*
 * Routes pen SDK callbacks to app-side listeners. Dots go to every IDotDrawable in a static list
 * shared by all instances, in registration order. Messages are switched on their numeric type, and
 * each handled type goes to one optional listener, after its content is parsed into a status
 * entity, a boolean result or a password entity. When that listener is unset the message is
 * dropped, so listeners must be set before the SDK starts delivering messages or the early ones
 * are lost.
 */
package com.lanveno.nasdk.listener;

import android.util.Log;

import com.google.gson.Gson;
import com.lanveno.nasdk.entity.PenStatusEntity;
import com.lanveno.nasdk.entity.PwdResetEntity;
import com.lanveno.nasdk.json.PenStatusJson;
import com.lanveno.nasdk.json.SimpleJson;

import java.util.ArrayList;
import java.util.List;

import kr.dravevel.sdk.pen.penmsg.IPenMsgListener;
import kr.dravevel.sdk.pen.penmsg.PenMsg;

public class PenMsgListener implements IPenMsgListener {

	/**
	 * Static, so add and remove act on dot delivery for every instance; null and duplicates are
	 * skipped, keeping each drawable to one call per dot.
	 */
	private static List<IDotDrawable> actionList = new ArrayList<IDotDrawable>();
	private IBluetoothDeviceConnect bluetoothDeviceConnect;
	private IPasswordSetup passwordSetup;
	private IPenColorSetup penColorSetup;
	private IPenStatus penStatus;
	private IPenSensitivitySetup penSensitivitySetup;

	public IPenSensitivitySetup getPenSensitivitySetup() {
		return penSensitivitySetup;
	}

	public void setPenSensitivitySetup(IPenSensitivitySetup penSensitivitySetup) {
		this.penSensitivitySetup = penSensitivitySetup;
	}

	public IPenColorSetup getPenColorSetup() {
		return penColorSetup;
	}

	public void setPenColorSetup(IPenColorSetup penColorSetup) {
		this.penColorSetup = penColorSetup;
	}

	public IPenStatus getPenStatus() {
		return penStatus;
	}

	public void setPenStatus(IPenStatus penStatus) {
		this.penStatus = penStatus;
	}

	public void setPasswordSetup(IPasswordSetup passwordSetup) {
		this.passwordSetup = passwordSetup;
	}

	public void setBluetoothDeviceConnect(IBluetoothDeviceConnect config) {
		this.bluetoothDeviceConnect = config;
	}

	public static void add(IDotDrawable action) {
		if (action != null && !actionList.contains(action))
			actionList.add(action);
	}

	public static void remove(IDotDrawable action) {
		if (action != null && actionList.contains(action))
			actionList.remove(action);
	}

	@Override
	public void onReceiveDot(int nSectionId, int nOwnerId, int nNoteId,
			int nPageId, int x, int y, int fx, int fy, int pressure,
			long timestamp, int type, int color) {
		// Drawables must not call add or remove from inside addDot, because changing the list
		// during this for-each loop throws ConcurrentModificationException.
		for (IDotDrawable action : actionList) {
			action.addDot(nSectionId, nOwnerId, nNoteId, nPageId, x, y, fx, fy,
					pressure, timestamp, type, color);
		}
	}

	@Override
	public void onReceiveMessage(PenMsg penMsg) {
		switch (penMsg.getPenMsgType()) {

		// connection attempt
		case 1: {
			// Cases 1, 2 and 5 ignore the message content, while 3 and 4 only log it before
			// notifying.
			if (bluetoothDeviceConnect != null)
				bluetoothDeviceConnect.onBTTry();
		}
			break;
		// connected
		case 2: {
			if (bluetoothDeviceConnect != null)
				bluetoothDeviceConnect.onBTSuccess();
		}
			break;
		// connection failed
		case 3: {
			if (bluetoothDeviceConnect != null) {
				Log.i("content", "content==" + penMsg.getContent());
				bluetoothDeviceConnect.onBTFailure();
			}
		}
			break;
		// disconnected
		case 4:
			if (bluetoothDeviceConnect != null) {
				Log.i("content", "content==" + penMsg.getContent());
				bluetoothDeviceConnect.onBTDisconnected();
			}
			break;
		// authorized
		case 5: {
			if (bluetoothDeviceConnect != null)
				bluetoothDeviceConnect.onBTAuthorized();
		}
			break;
		// pen status
		case 17: {
			if (penStatus != null) {
				Log.i("content", "content==" + penMsg.getContent());
				// parse returns null when the content is unreadable or a field has the wrong type,
				// and that null is passed on to the listener as is.
				PenStatusEntity pst = new PenStatusJson().parse(penMsg
						.getContent());
				penStatus.onPenStatusResult(pst);
			}
		}
			break;
		// sensitivity setup result
		case 21: {
			if (penSensitivitySetup != null) {
				Log.i("content", "content==" + penMsg.getContent());
				// false comes both from a failed setting and from content without a readable
				// result field, so the listener can't tell the two apart.
				boolean result = new SimpleJson().getBooleanResult(penMsg
						.getContent());
				penSensitivitySetup.onPenSensitivitySetup(result);
			}
		}
			break;
		// pen color setup result
		case 24: {
			if (penColorSetup != null) {
				Log.i("content", "content==" + penMsg.getContent());
				// Same rule as the sensitivity case: unreadable content is reported as false.
				boolean result = new SimpleJson().getBooleanResult(penMsg
						.getContent());
				penColorSetup.onPenColorSetupResult(result);
			}

		}
			break;
		// password requested
		case 81: {
			if (passwordSetup != null) {
				Log.i("content", "content==" + penMsg.getContent());
				// Gson fills PwdResetEntity by matching JSON keys to field names; malformed
				// content makes fromJson throw, and nothing here catches it.
				Gson gson = new Gson();
				PwdResetEntity result = gson.fromJson(penMsg.getContent(),
						PwdResetEntity.class);
				passwordSetup.onPasswordRequest(result);
			}
		}
			break;
		// password setup succeeded
		case 82: {
			if (passwordSetup != null) {
				passwordSetup.onPasswordSetupSuccess();
			}
		}
			break;
		// password setup failed
		case 83: {
			if (passwordSetup != null) {
				Log.i("content", "content==" + penMsg.getContent());
				passwordSetup.onPasswordSetupFailurs();
			}
		}
			break;

		// Only types without a case reach this log; handled types whose listener is unset pass
		// silently.
		default: {
			Log.i("content",
					" \ufffd\ufffd\u04aa\ufffd\ufffd\ufffd\ufffd\ufffd PenMsgListener penMsg.getPenMsgType() "
							+ penMsg.getPenMsgType() + " penMsg.getContent() "
							+ penMsg.getContent());
		}
			break;
		}
	}

}
