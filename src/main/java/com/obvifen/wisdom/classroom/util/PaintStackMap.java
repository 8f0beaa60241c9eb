/*
 * Keeps a process-wide static map from a topic id to a snapshot list of the Tuyuan items in a
 * GraffitiView.PaintStack's undoStack, so each question's strokes can be stored, queried, dropped
 * one at a time or all cleared.
 */
package com.obvifen.wisdom.classroom.util;

import com.obvifen.wisdom.classroom.view.graffiti.GraffitiView;
import com.obvifen.wisdom.classroom.view.graffiti.domain.Tuyuan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 描述:标记每道题是否有笔迹缓存
 */
public class PaintStackMap {
    private static Map<String, List<Tuyuan>> paintMap=new HashMap<>();
    /**
     * Copies the undo stack into a new list, so later pushes to the stack don't change the stored
     * entry; an empty stack stores an empty list, and a null paintStack leaves any earlier entry
     * in place.
     */
    public static void putPaintMap(String clsTeachPlanTopicId, GraffitiView.PaintStack paintStack){
        if(paintMap!=null&&paintStack!=null){
            List<Tuyuan> tuyuanList=new ArrayList<>();
            if(paintStack.undoStack!=null&&paintStack.undoStack.size()>0){
                for(Tuyuan t:paintStack.undoStack){
                    tuyuanList.add(t);
                }
            }
            paintMap.put(clsTeachPlanTopicId,tuyuanList);
        }
    }

    public static List<Tuyuan> getPaintMap(String clsTeachPlanTopicId){
        return paintMap!=null&&paintMap.size()>0?paintMap.get(clsTeachPlanTopicId):null;
    }

    public static void clearPaintStackMap(){
        if(paintMap!=null){
            paintMap.clear();
        }
    }

    public static void removePaintMap(String clsTeachPlanTopicId){
        if(paintMap!=null&&paintMap.containsKey(clsTeachPlanTopicId)){
            paintMap.remove(clsTeachPlanTopicId);
        }
    }

    public static boolean hasTuyuan(String clsTeachPlanTopicId){
        List<Tuyuan> tuyuanList= getPaintMap(clsTeachPlanTopicId);
        return tuyuanList != null && tuyuanList.size() != 0;
    }
}
