/*
 * Receives each found device's name, address, signal strength and connection flag.
 */
package com.lanveno.nasdk.listener;

public interface IBluetoothDeviceFound {
	void onBTFound(boolean isConnect, String name, short rssi, String address);

	void onBTDiscoveryFinished();

	void onBTClose();
}
