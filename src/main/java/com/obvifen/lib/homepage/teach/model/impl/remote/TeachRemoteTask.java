/*
 * Fetches teaching data from the server through RemoteDataSource and tags each request with a
 * type. getFunc posts the base parameters plus a device type to the app list endpoint.
 * isHomeworkRead requests the homework read status by token. dataParse picks a parser by that type
 * and reports success or failure to the listener.
 */
package com.obvifen.lib.homepage.teach.model.impl.remote;

import android.content.Context;

import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.RespObj;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.data.remote.RemoteDataSource;
import com.obvifen.lib.homepage.teach.model.impl.TeachImpl;
import com.obvifen.lib.homepage.teach.model.parse.TeachJsonParse;
import com.obvifen.lib.util.LibCommonUtil;

import java.util.Map;

public class TeachRemoteTask extends RemoteDataSource {

    private static final String TAG = TeachImpl.class.getSimpleName();

    private static final String DEVICE_TYPE = "deviceType";

    private static final int TYPE_FUNC_LIST = 1;
    private static final int TYPE_HOMEWORK_READ = 2;

    public TeachRemoteTask(Context context) {
        super(context);
    }

    @Override
    protected void dataParse(DataTransactionListener callback, RespObj respObj, int reqType) {
        Map<String, Object> retMap;
        // Only TYPE_FUNC_LIST gets the full list parser; TYPE_HOMEWORK_READ and any other type
        // fall back to the short status message.
        switch (reqType) {
            case TYPE_FUNC_LIST:
                retMap = new TeachJsonParse().parse(respObj);
                break;
            default:
                retMap = new HttpRespStatus().shortMessage(respObj);
        }
        if (HttpRespStatus.isServerSuccess(retMap)) {
            callback.onSuccess(retMap);
        } else {
            // Failures carry a fixed code of -1 and the map's error entry as text, so a missing
            // entry becomes the string "null".
            callback.onFailure(-1, String.valueOf(retMap.get("error")));
        }
    }

    public RespObj getFunc(boolean isTablet) {
        Map<Object, Object> params = LibCommonUtil.getBaseParams();
        params.put(DEVICE_TYPE, isTablet ? "APAD" : "APHONE");

        String logTag = LibCommonUtil.getCurrentMethodName(TAG);
        return post("/app/list", params, 2, logTag, TYPE_FUNC_LIST, null);
    }

    /**
     * 作业是否未读
     */
    public RespObj isHomeworkRead() {
        String logTag = LibCommonUtil.getCurrentMethodName(TAG);
        return getHomeworkByToken("/homework/children/homework-isread-status",
                logTag, TYPE_HOMEWORK_READ, null);
    }
}
