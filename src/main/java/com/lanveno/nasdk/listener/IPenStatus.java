/*
 * Receives a type 17 message's parsed status, which may be null.
 */
package com.lanveno.nasdk.listener;

import com.lanveno.nasdk.entity.PenStatusEntity;

public interface IPenStatus {
	void onPenStatusResult(PenStatusEntity pst);
}
