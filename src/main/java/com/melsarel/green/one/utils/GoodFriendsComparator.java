/*
 * Orders friends by sort letter using the rule shared with PinyinCompareUtil, so a null or #
 * letter goes after A to Z.
 */
package com.melsarel.green.one.utils;

import com.melsarel.green.one.entity.db.FriendsModel;

import java.util.Comparator;

/**
 * 好友按拼音首字母排序，“#”（非字母）排在最后
 */
public class GoodFriendsComparator implements Comparator<FriendsModel> {

	@Override
	public int compare(FriendsModel o1, FriendsModel o2) {
		return PinyinCompareUtil.compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}
}
