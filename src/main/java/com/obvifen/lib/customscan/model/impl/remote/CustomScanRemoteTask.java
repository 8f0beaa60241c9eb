/*
 * Sends the QR-code login authorization and status requests to the server and passes the parsed
 * reply to a listener. customScan and getScanState each start from the shared base parameters, add
 * their own fields, and post to their endpoint. Both pass TYPE_SCAN_LIST as the method code, and
 * dataParse switches on that code to choose a parser. dataParse then sends the resulting map to
 * onSuccess if the server reports success, or to onFailure with its "error" text.
 */
package com.obvifen.lib.customscan.model.impl.remote;

import android.content.Context;

import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.RespObj;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.customscan.model.CustomScan;
import com.obvifen.lib.customscan.model.impl.CustomScanImpl;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.data.remote.RemoteDataSource;
import com.obvifen.lib.leave.model.parse.LeaveJsonParse;
import com.obvifen.lib.util.LibCommonUtil;

import java.util.Map;

public class CustomScanRemoteTask extends RemoteDataSource {

    /**
     * Named after CustomScanImpl rather than this class; getCurrentMethodName takes it to build
     * the method label passed to post.
     */
    private static final String TAG = CustomScanImpl.class.getSimpleName();
    /**
     * Method code that both requests pass to post and that dataParse matches to choose
     * LeaveJsonParse.
     */
    private static final int TYPE_SCAN_LIST = 1;
    private static final String DEVICE_TYPE = "deviceType";

    public CustomScanRemoteTask(Context context) {
        super(context);
    }

    @Override
    protected void dataParse(DataTransactionListener callback, RespObj obj, int method) {
        Map<String, Object> objectMap;
        // Code 1 goes through LeaveJsonParse.parse; every other code only gets the short status
        // message from HttpRespStatus.
        switch (method) {
            case TYPE_SCAN_LIST:
                LeaveJsonParse leaveJsonParse = new LeaveJsonParse();
                objectMap = leaveJsonParse.parse(obj);
                break;
            default:
                HttpRespStatus statusMan = new HttpRespStatus();
                objectMap = statusMan.shortMessage(obj);
                break;
        }
        if (HttpRespStatus.isServerSuccess(objectMap)) {
            callback.onSuccess(objectMap);
        } else {
            // Every failure reaches the listener with code -1; only the server's "error" text
            // tells failures apart.
            String errorMsg = objectMap.get("error").toString();
            callback.onFailure(-1, errorMsg);
        }
    }

    /**
     * 扫码授权
     */
    public RespObj customScan(CustomScan customScan) {
        // The request carries the user's name and password along with state, userId and uuid.
        Map<Object, Object> params = LibCommonUtil.getBaseParams();
        params.put("state", customScan.getState());
        params.put("userId", customScan.getUserId());
        params.put("uuid", customScan.getUuid());
        params.put("username", customScan.getUsername());
        params.put("password", customScan.getPassword());

        String method = LibCommonUtil.getCurrentMethodName(TAG);
        // Only the endpoint path and uuid are written to the SD-card log, not the credentials.
        LogMan.writeToSdCard("CustomScan", "scan result：/qrcodeLogin/setUserAuth/" + customScan.getUuid(), true);
        RespObj obj = post("/qrcodeLogin/setUserAuth", params, 2, method, TYPE_SCAN_LIST, null);
        return obj;
    }

    /**
     * 获取业务验证状态
     */
    public RespObj getScanState(CustomScan customScan) {
        Map<Object, Object> params = LibCommonUtil.getBaseParams();
        params.put("uuid", customScan.getUuid());

        String method = LibCommonUtil.getCurrentMethodName(TAG);
        // Sends only the uuid, which identifies the scanned code whose authorization state is
        // asked for.
        RespObj obj = post("/qrcodeLogin/getUserAuthByUUID", params, 2, method, TYPE_SCAN_LIST, null);
        return obj;
    }


}
