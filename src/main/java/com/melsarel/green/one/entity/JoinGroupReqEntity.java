/*
 * Adds a validation message string to the group and user fields inherited from
 * HandleGroupResponseEntity.
 */
package com.melsarel.green.one.entity;

public class JoinGroupReqEntity extends HandleGroupResponseEntity{
	
	private String validateMsg;
	
	

	public String getValidateMsg() {
		return validateMsg;
	}

	public void setValidateMsg(String validateMsg) {
		this.validateMsg = validateMsg;
	}
	
}
