/*
 * PenMsgListener calls these for message types 81, 82 and 83 respectively.
 */
package com.lanveno.nasdk.listener;

import com.lanveno.nasdk.entity.PwdResetEntity;

public interface IPasswordSetup {
	void onPasswordRequest(PwdResetEntity prt);

	void onPasswordSetupSuccess();

	void onPasswordSetupFailurs();
}
