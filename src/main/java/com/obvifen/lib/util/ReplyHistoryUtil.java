/*
 * Keeps answer history in one static list shared by the whole process; getAllHistory returns that
 * same list, so callers see later additions, and clearAllHistory empties it for them too.
 */
package com.obvifen.lib.util;

import com.obvifen.lib.classroom.student.core.model.OneHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于记录作答历史
 */
public class ReplyHistoryUtil {

    private static List<OneHistory> historyList = new ArrayList<>();

    public static void addHistory(OneHistory oneHistory){
        if(null != historyList){
            historyList.add(oneHistory);
        }
    }

    public static List<OneHistory> getAllHistory(){
        return historyList;
    }

    public static void clearAllHistory(){
        if(null != historyList){
            historyList.clear();
        }
    }
}
