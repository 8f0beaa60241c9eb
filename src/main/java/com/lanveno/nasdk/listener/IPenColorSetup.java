/*
 * Receives the parsed result flag of a type 24 pen message.
 */
package com.lanveno.nasdk.listener;

public interface IPenColorSetup {
	void onPenColorSetupResult(boolean result);
}
