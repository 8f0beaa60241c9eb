/*
 * Connection-state callbacks that PenMsgListener calls for pen message types one through five.
 */
package com.lanveno.nasdk.listener;

public interface IBluetoothDeviceConnect {
	void onBTFailure();
	void onBTTry();
	void onBTSuccess();
	void onBTAuthorized();
	void onBTDisconnected();
}
