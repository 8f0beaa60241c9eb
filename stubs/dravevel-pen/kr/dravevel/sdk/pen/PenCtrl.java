// Stand-in for the smart-pen SDK's controller (kr.dravevel.sdk, a Bluetooth pen device). No pen is
// here: a connection attempt is reported to the listener as tried, then failed (types 1 and 3);
// the setup requests need a connected pen and go nowhere.
package kr.dravevel.sdk.pen;

import android.content.Context;

import java.io.File;

import kr.dravevel.sdk.pen.penmsg.IPenMsgListener;
import kr.dravevel.sdk.pen.penmsg.PenMsg;
import kr.dravevel.sdk.util.SDKVersion;

public class PenCtrl {

	private static PenCtrl instance;
	private IPenMsgListener listener;

	public static synchronized PenCtrl getInstance() {
		if (instance == null) {
			instance = new PenCtrl();
		}
		return instance;
	}

	public void setContext(Context context) {
	}

	public void startup() {
	}

	public void setListener(IPenMsgListener listener) {
		this.listener = listener;
	}

	public void connect(String address) {
		if (listener != null) {
			listener.onReceiveMessage(new PenMsg(1, "{\"address\":\"" + address + "\"}"));
			listener.onReceiveMessage(new PenMsg(3, "{\"address\":\"" + address + "\",\"reason\":\"no pen\"}"));
		}
	}

	public void disconnect() {
	}

	public void upgradePen(File file) {
	}

	public void suspendPenUpgrade() {
	}

	public void inputPassword(String password) {
	}

	public void reqSetupPassword(String oldPassword, String newPassword) {
	}

	public void reqAddUsingNote(int section, int owner) {
	}

	public void reqOfflineDataList() {
	}

	public void reqPenStatus() {
	}

	public void reqSetupAutoPowerOnOff(boolean onoff) {
	}

	public void reqSetupPenBeepOnOff(boolean onoff) {
	}

	public void reqSetupPenTipColor(int color) {
	}

	public void reqSetupAutoShutdownTime(short time) {
	}

	public void reqSetupPenSensitivity(short level) {
	}

	public String getVersion() {
		return SDKVersion.version;
	}
}
