package com.obvifen.base.database;

/**
 * 组织rawQuery的limit参数
 * 
 */
public class PageUtil {

    /**
     * 返回初始位置与结束位置
     * 
     * @param page (当前第几页)
     * @param pageSize (每页显示多少条数据)
     * @return int[0] 是起始位置，int[1] 是结束位置
     */
	public static int[] getlimit(int page, int pageSize) {
		// Example: page 3, pageSize 10 gives {20, 30}; page 1 gives {0, pageSize}.
		int[] limit = new int[2];
		if (page == 1) {
			limit[0] = 0;
		} else {
			limit[0] = (page - 1) * pageSize;
		}
		limit[1] = page * pageSize;
		return limit;
	}
}
