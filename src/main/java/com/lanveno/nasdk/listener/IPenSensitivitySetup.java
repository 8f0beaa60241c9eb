/*
 * Receives the parsed result flag of a type 21 pen message.
 */
package com.lanveno.nasdk.listener;

public interface IPenSensitivitySetup {
	void onPenSensitivitySetup(boolean result);
}
