/*
 * Fetches a group's member list from the server and saves it through IMDaoControl, and prepares
 * members for an alphabetical list. sortMember gives each member a display name and a one-letter
 * sort key, and MemberComparator orders members by that key. sortMember must run on a list before
 * it is sorted with MemberComparator, because the comparator reads the sort letters that
 * sortMember sets.
 */
package com.melsarel.green.one.utils;

import android.text.TextUtils;

import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GetGroupMembersResponseEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.GroupMembersModel;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;

import java.util.Comparator;
import java.util.List;

public class GroupMembersUtil {
	
	/**
	 * Value of getRet() that the server uses to signal success.
	 */
	private static final int REQUEST_SUCCESS = 0;
	private static final String TAG = "GroupMembersUtil";

	/**
	 * Sends the group id and returns at once; the work happens in the callback. On ret 0 the body
	 * is parsed, stamped with this group's id and huanxin id, and saved. Any other ret value is
	 * dropped without a log entry.
	 */
	public static void getGroupMembersFromServer(final GroupsModel group) {
		RequestParams params = new RequestParams();
		params.put("groupId", String.valueOf(group.getGroupId()));
		ServerRequest.getInstance().getGroupMembers(params, new AsyncHttpResponseControl() {
					@Override
					public void onSuccess(BaseResponseEntity baseEntity, String content) {
						if (baseEntity.getRet() == REQUEST_SUCCESS) {
							GetGroupMembersResponseEntity entity = (GetGroupMembersResponseEntity) JsonUtils.parseJson2Obj(content,GetGroupMembersResponseEntity.class);
							entity.setGroupId(group.getGroupId());
							entity.setHxGroupId(group.getHuanxinId());
							IMDaoControl.getInstance().saveGroupMembers(entity);
						}
					}
					@Override
					public void onFailure(String error) {
						LLog.i(TAG,"请求失败--" + error);
					}
			});
	}
	
	/**
	 * Changes each member in place and returns the same list, unsorted. The display name comes
	 * first from the matching friend's note name, then the group nickname, then the plain
	 * nickname.
	 */
	public static List<GroupMembersModel> sortMember(List<GroupMembersModel> groupMembers) {
		for(int i=0;i<groupMembers.size();i++){
			GroupMembersModel member = groupMembers.get(i);
			FriendsModel friend = IMDaoControl.getInstance().getFriendInfosByHxId(member.getHuanxinId());
			if (null != friend && !TextUtils.isEmpty(friend.getNoteName())) {
				member.setLetterName(friend.getNoteName());
			} else {
				member.setLetterName(!StringUtil.isEmpty(member.getGroupNickname()) ? member.getGroupNickname()
									: member.getNickname());
			}
			member.setSortLetters(convert2Pinyin(member.getLetterName()));
		}
		return groupMembers;
	}

	/**
	 * Takes the first pinyin letter, upper-cased. For example, pinyin "zhang" gives "Z"; an empty
	 * result or a non-letter first character gives "#".
	 */
	private static String convert2Pinyin(String letterName) {
		String pinyin = AppUtil.hanzi2Pinyin(letterName);

		String sortString = "";
		if (StringUtil.isEmpty(pinyin)) {
			sortString = "";
		} else {
			if (pinyin.length() > 0) {
				sortString = pinyin.substring(0, 1).toUpperCase();
			}
		}
		if (sortString.matches("[a-zA-Z]")) {
		} else {
			sortString = "#";
		}
		return sortString;
	}

	public static class MemberComparator implements Comparator<GroupMembersModel> {

		@Override
		public int compare(GroupMembersModel lhs, GroupMembersModel rhs) {
			if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
				return 0;
			}

			// "@" sorts ahead of every other key and "#" after every other key. Other keys compare
			// as strings, so "B" comes before "K".
			if (lhs.getSortLetters().equals("@") || rhs.getSortLetters().equals("#")) {
				return -1;
			} else if (lhs.getSortLetters().equals("#") || rhs.getSortLetters().equals("@")) {
				return 1;
			} else {
				return lhs.getSortLetters().compareTo(rhs.getSortLetters());
			}

		}
	}

}
