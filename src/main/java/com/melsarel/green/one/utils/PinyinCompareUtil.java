/*
 * Orders new-friend entries by sort letter. compareLetters is also used by GoodFriendsComparator.
 */
package com.melsarel.green.one.utils;

import com.melsarel.green.one.entity.db.NewFriendsModel;

import java.util.Comparator;

/**
 * 新朋友按拼音首字母排序，“#”（非字母）排在最后
 */
public class PinyinCompareUtil implements Comparator<NewFriendsModel> {

	@Override
	public int compare(NewFriendsModel o1, NewFriendsModel o2) {
		return compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}

	/**
	 * Null counts as #, and # sorts after every other value; other letters compare as strings,
	 * e.g. A before B before #.
	 */
	static int compareLetters(String a, String b) {
		a = a == null ? "#" : a;
		b = b == null ? "#" : b;
		if (a.equals(b)) return 0;
		if ("#".equals(a)) return 1;
		if ("#".equals(b)) return -1;
		return a.compareTo(b);
	}
}
