/*
 * Formats every entry of the map as one key-and-value line, then writes the method name followed
 * by those lines to the log through LogMan under the given tag.
 */
package com.obvifen.im.base;

import com.obvifen.base.log.LogMan;

import java.util.Map;
import java.util.Set;

/***
 *
 * 基类
 */
public class CommonAbs {
    public void printMap(String Tag,String methodName,Map<Object, Object> map){
        StringBuffer stringBuffer = new StringBuffer();
        Set<Map.Entry<Object, Object>> entrySet = map.entrySet();
        for (Map.Entry<Object, Object> entry : entrySet) {
            stringBuffer.append("key= " + entry.getKey() + " and value= " + entry.getValue()+"\n");
        }
        LogMan.writeToSdCard(Tag,methodName + "\n"+stringBuffer);
    }
}
