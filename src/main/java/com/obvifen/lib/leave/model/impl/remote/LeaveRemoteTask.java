/*
 * Builds the request parameters for the leave endpoints and sends them through the
 * RemoteDataSource helpers getByToken, post and postCmdPush, returning the raw RespObj to the
 * caller. Each request starts from LibCommonUtil.getBaseParams and adds its own fields. Every call
 * is tagged with TYPE_LEAVE_LIST and passes a null callback. When a callback is used, dataParse
 * parses the response with LeaveJsonParse.parse; any other type falls back to
 * HttpRespStatus.shortMessage. TAG comes from LeaveImpl, so the method names recorded with
 * requests are keyed under that class.
 */
package com.obvifen.lib.leave.model.impl.remote;

import android.content.Context;

import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.RespObj;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.data.remote.RemoteDataSource;
import com.obvifen.lib.leave.model.Leave;
import com.obvifen.lib.leave.model.impl.LeaveImpl;
import com.obvifen.lib.leave.model.parse.LeaveJsonParse;
import com.obvifen.lib.util.LibCommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LeaveRemoteTask extends RemoteDataSource {
    /**
     * Uses LeaveImpl's name rather than this class's name as the tag for getCurrentMethodName.
     */
    private static final String TAG = LeaveImpl.class.getSimpleName();

    private static final int TYPE_LEAVE_LIST = 1;
    private static final String DEVICE_TYPE = "deviceType";

    public LeaveRemoteTask(Context context) {
        super(context);
    }

    /**
     * Turns a response into a map by request type and reports it to the callback. A failure is
     * always reported with code -1 and the map's "error" text.
     */
    @Override
    protected void dataParse(DataTransactionListener callback, RespObj respObj, int type) {
        Map<String, Object> map;
        switch (type) {
            case TYPE_LEAVE_LIST:
                map = new LeaveJsonParse().parse(respObj);
                break;
            default:
                map = new HttpRespStatus().shortMessage(respObj);
        }

        if (HttpRespStatus.isServerSuccess(map)) {
            callback.onSuccess(map);
        } else {
            callback.onFailure(-1, map.get("error").toString());
        }
    }

    /**
     * 获取请假列表
     */
    public RespObj getLeaveList(boolean isTablet, int taskType, int pageIndex, int pageSize) {
        Map<Object, Object> map = LibCommonUtil.getBaseParams();
        // The tablet flag from LeaveImpl becomes "APAD" or "APHONE".
        map.put(DEVICE_TYPE, isTablet ? "APAD" : "APHONE");
        // Only taskType 1 and 2 add a state filter, and any other value requests the list without
        // lpState.
        switch (taskType) {
            case 1:
                map.put("lpState", "00B");
                break;
            case 2:
                map.put("lpState", "00A,00R");
                break;
        }
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        String methodName = LibCommonUtil.getCurrentMethodName(TAG);
        return getByToken("/leavepermits", map, methodName, TYPE_LEAVE_LIST, null);
    }

    /**
     * 搜索请假列表
     */
    public RespObj searchLeaveList(boolean isTablet, Leave searchParam, String keyword, int pageIndex, int pageSize) {
        Map<Object, Object> map = LibCommonUtil.getBaseParams();
        map.put(DEVICE_TYPE, isTablet ? "APAD" : "APHONE");
        // searchParam must not be null, because its creation time string is always read.
        map.put("createTime", searchParam.getCreateTimeStr());
        // The keyword is sent only when StringUtil.isNullOrInfiniteEmpty returns false, and
        // otherwise the server sees no keyword at all.
        if (!StringUtil.isNullOrInfiniteEmpty(keyword)) {
            map.put("keyword", keyword);
        }
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        // The search always spans the union of both state filters used by getLeaveList.
        map.put("lpState", "00A,00R,00B");
        String methodName = LibCommonUtil.getCurrentMethodName(TAG);
        return getByToken("/leavepermits", map, methodName, TYPE_LEAVE_LIST, null);
    }

    /**
     * 新建审批
     */
    public RespObj saveLeave(Leave leave) {
        Map<Object, Object> map = LibCommonUtil.getBaseParams();
        map.put("userId", leave.getUserId());
        map.put("lpType", leave.getLpType());
        map.put("startDate", leave.getStartDate());
        map.put("endDate", leave.getEndDate());
        map.put("lpReason", leave.getLpReason());
        String methodName = LibCommonUtil.getCurrentMethodName(TAG);
        // Creates a record by posting to the collection path. No id is sent, unlike updateLeave.
        return post("/leavepermits", map, 2, methodName, TYPE_LEAVE_LIST, null);
    }

    /**
     * 编辑审批
     */
    public RespObj updateLeave(Leave leave) {
        Map<Object, Object> map = LibCommonUtil.getBaseParams();
        map.put("userId", leave.getUserId());
        map.put("lpId", leave.getLpId());
        map.put("lpState", leave.getLpState());
        map.put("checkUserId", leave.getCheckUserId());
        map.put("lpRejectReason", leave.getLpRejectReason());
        map.put("lpType", leave.getLpType());
        map.put("startDate", leave.getStartDate());
        map.put("endDate", leave.getEndDate());
        map.put("lpReason", leave.getLpReason());
        String methodName = LibCommonUtil.getCurrentMethodName(TAG);
        // The record id goes both into the path and into the body as lpId, so getLpId must be set
        // on the Leave.
        return post("/leavepermits/" + leave.getLpId(), map, 2, methodName,
                TYPE_LEAVE_LIST, null);
    }

    /**
     * 获取单条审批内容
     */
    public RespObj getLeave(String leaveId) {
        Map<Object, Object> map = LibCommonUtil.getBaseParams();
        map.put("lpId", leaveId);
        String methodName = LibCommonUtil.getCurrentMethodName(TAG);
        // Uses the same GET path as the list requests and narrows it only by the lpId parameter.
        return getByToken("/leavepermits", map, methodName, TYPE_LEAVE_LIST, null);
    }

    /**
     * 解锁
     */
    public RespObj unlockScreen(String deviceId) {
        Map<Object, Object> map = LibCommonUtil.getBaseParams();
        map.put("content", "unlock");
        // The push command takes a list of devices, and here it is always a one-element list
        // holding the given id.
        List<String> devices=new ArrayList<>();
        devices.add(deviceId);
        map.put("devices", devices);
        String methodName = LibCommonUtil.getCurrentMethodName(TAG);
        return postCmdPush(map, 3, methodName, TYPE_LEAVE_LIST, null);
    }
}
