/*
 * Supplies do-nothing implementations of the SDK's connection, password and pen-status callbacks.
 * Every body is empty, so an instance reacts to nothing unless a subclass overrides the callbacks
 * it needs. PenManager forwards each of these events to one instance.
 */
package com.obvifen.micro.record.manager;

import com.lanveno.nasdk.entity.PenStatusEntity;
import com.lanveno.nasdk.entity.PwdResetEntity;
import com.lanveno.nasdk.listener.IBluetoothDeviceConnect;
import com.lanveno.nasdk.listener.IPasswordSetup;
import com.lanveno.nasdk.listener.IPenStatus;

public class PenListener implements IBluetoothDeviceConnect,IPasswordSetup,IPenStatus {

	@Override
	public void onPenStatusResult(PenStatusEntity penStatusEntity) {

	}

	@Override
	public void onPasswordRequest(PwdResetEntity result) {

	}

	@Override
	public void onPasswordSetupSuccess() {

	}

	@Override
	public void onPasswordSetupFailurs() {

	}


	@Override
	public void onBTTry() {

	}

	@Override
	public void onBTSuccess() {

	}

	@Override
	public void onBTFailure() {

	}

	@Override
	public void onBTDisconnected() {

	}

	@Override
	public void onBTAuthorized() {

	}

}
