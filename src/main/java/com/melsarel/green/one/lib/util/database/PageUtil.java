package com.melsarel.green.one.lib.util.database;

/**
 * 分页工具类
 *
 */
public class PageUtil {
    /**
     *
     * @param pageNum 请求的页码
     * @param maxLine 每页的记录数
     * @return 含两个元素：起始行号与结束行号
     */
    public static int[] getlimit(int pageNum, int maxLine) {

        // Returns {start, end} for a page. For example, pageNum 3 with maxLine 10 gives {20, 30},
        // and page 1 gives {0, 10}.
        int[] limit = new int[2];

        if (pageNum == 1) {
            limit[0] = 0;
        } else {
            // 起始行号
            limit[0] = (pageNum - 1) * maxLine;
        }
        // 结束行号
        limit[1] = pageNum * maxLine;

        return limit;
    }
}
