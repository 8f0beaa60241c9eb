/*
 * ORMLite row for the parents table, adding a bind-child flag, a nickname and a signature to
 * BaseDB4NoUnique's shared key, icon, uid, hx_id and background columns.
 */
package com.melsarel.green.one.entity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "parents")
public class ParentsModel extends BaseDB4NoUnique implements Serializable {

	/**
	 * The field is bindChild but the column is isBindChild; queries must use the column name.
	 */
	@DatabaseField(columnName = "isBindChild")
	private boolean bindChild;
	/**
	 * nickName maps to column nickName here, not nick_name as in FriendsModel.
	 */
	@DatabaseField(columnName = "nickName")
	private String nickName;
	@DatabaseField(columnName = "signature")
	private String signature;

	public boolean isBindChild() {
		return bindChild;
	}

	public void setBindChild(boolean bindChild) {
		this.bindChild = bindChild;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
