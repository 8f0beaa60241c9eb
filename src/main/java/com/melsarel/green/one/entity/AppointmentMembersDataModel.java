/*
 * Holds a list of FriendsModel with a separate count field; count is stored on its own and not
 * derived from the list's size.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.FriendsModel;
import java.util.List;

import java.io.Serializable;

public class AppointmentMembersDataModel implements Serializable {

	private List<FriendsModel> data;
	private int count;

	public List<FriendsModel> getData() {
		return data;
	}

	public void setData(List<FriendsModel> data) {
		this.data = data;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
