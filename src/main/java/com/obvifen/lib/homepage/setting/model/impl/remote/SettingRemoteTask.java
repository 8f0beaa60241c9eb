/*
 * Builds the settings requests to the server and turns their replies into callback results. Each
 * public method starts from the shared base parameters and adds its own fields. It then calls post
 * with an endpoint, a tag naming the calling method and one of the TYPE_ constants. dataParse
 * switches on that same constant to pick a parser: the upgrade and config parsers for their types,
 * a short status message for the rest. All per-chat and global switches share setConfig, which
 * sends one key and a Y or N value to a single endpoint.
 */
package com.obvifen.lib.homepage.setting.model.impl.remote;

import android.content.Context;

import com.obvifen.base.commons.AppManageUtil;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.RespObj;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.data.remote.RemoteDataSource;
import com.obvifen.lib.homepage.setting.model.parse.SettingJsonParse;
import com.obvifen.lib.util.LibCommonUtil;

import java.util.Map;

public class SettingRemoteTask extends RemoteDataSource {

    private static final String TAG = SettingRemoteTask.class.getSimpleName();
    /**
     * These are request field names; note that the feedback text travels under opinion and the
     * config value under val.
     */
    private static final String PWD = "password";
    private static final String PWD_OLD = "oldPassword";
    private static final String PWD_NEW = "newPassword";
    private static final String APP_TYPE = "appType";
    private static final String VERSION = "version";
    private static final String CONTACT = "contact";
    private static final String CONTENT = "opinion";
    private static final String KEY = "key";
    private static final String VALUE = "val";
    ////////////////////////////////
    //HTTP 响应类别
    private static final int TYPE_VERIFY_PWD = 1;//验证密码
    private static final int TYPE_MODIFY_PWD = 2;//修改密码
    private static final int TYPE_CHECK_UPGRADE = 3;//检查升级
    private static final int TYPE_FEEDBACK = 4;//意见反馈
    private static final int TYPE_CONFIG = 5;//配置信息（置顶、消息免打扰）

    public SettingRemoteTask(Context context) {
        super(context);
    }

    @Override
    protected void dataParse(DataTransactionListener callback, RespObj respObj, int flag) {
        // flag carries the TYPE_ constant each request method gave to post. A new request type
        // with its own reply format therefore needs a case here, or it falls through to the short
        // status message.
        Map<String, Object> result;
        switch (flag) {
            case TYPE_CHECK_UPGRADE:
                result = new SettingJsonParse().upgrade(respObj);
                break;
            case TYPE_CONFIG:
                result = new SettingJsonParse().config(respObj);
                break;
            default:
                result = new HttpRespStatus().shortMessage(respObj);
                break;
        }
        // Status "01" is reported as code 101, and any other failure as -1 (with an empty message
        // when the response has no "error" value).
        if (HttpRespStatus.isServerSuccess(result)) {
            callback.onSuccess(result);
        } else if ("01".equalsIgnoreCase(String.valueOf(result.get("status")))) {
            callback.onFailure(101, result.get("error").toString());
        } else {
            callback.onFailure(-1, result.get("error") != null ? result.get("error").toString() : "");
        }
    }

    /**
     * 验证旧密码
     *
     * @param oldPwd   密码
     * @param callback callback
     */
    public RespObj verifyPwd(String oldPwd, DataTransactionListener callback) {
        // The old password goes under the key password here, whereas modifyPwd uses oldPassword
        // and newPassword.
        Map<Object, Object> params = LibCommonUtil.getBaseParams();
        params.put(PWD, oldPwd);
        String tag = LibCommonUtil.getCurrentMethodName(TAG);
        return post("/user/password/check", params, 2, tag, TYPE_VERIFY_PWD, callback);
    }

    /**
     * 修改新密码
     *
     * @param oldPwd   旧密码
     * @param newPwd   新密码
     * @param callback callback
     */
    public RespObj modifyPwd(String oldPwd, String newPwd, DataTransactionListener callback) {
        Map<Object, Object> params = LibCommonUtil.getBaseParams();
        params.put(PWD_OLD, oldPwd);
        params.put(PWD_NEW, newPwd);
        String tag = LibCommonUtil.getCurrentMethodName(TAG);
        return post("/user/password/update", params, 2, tag, TYPE_MODIFY_PWD, callback);
    }

    /**
     * 检查更新接口
     *
     * @param callback callback
     */
    public RespObj checkUpgrade(DataTransactionListener callback) {
        Map<Object, Object> params = LibCommonUtil.getBaseParams();
        // The upgrade check sends the client type and this install's version code, both read
        // through the inherited iContext.
        params.put(APP_TYPE, LibCommonUtil.getClientType(iContext));
        params.put(VERSION, AppManageUtil.getVersionCode(iContext));

        String tag = LibCommonUtil.getCurrentMethodName(TAG);
        return post("/system/upgrade/check", params, 2, tag, TYPE_CHECK_UPGRADE, callback);
    }

    /**
     * 意见反馈
     *
     * @param contact  联系方式
     * @param content  意见内容
     * @param callback callback
     */
    public RespObj feedback(String contact, String content, DataTransactionListener callback) {
        Map<Object, Object> params = LibCommonUtil.getBaseParams();
        params.put(CONTACT, contact);
        params.put(CONTENT, content);

        String tag = LibCommonUtil.getCurrentMethodName(TAG);
        return post("/system/opinion/feedback", params, 2, tag, TYPE_FEEDBACK, callback);
    }

    /**
     * 群聊、个人设置置顶
     *
     * @param id    GroupID/EaseID
     * @param type  true-group；false-contact
     * @param state true-置顶；false-取消置顶
     * @return RespObj
     */
    public RespObj switchBeTop(String id, boolean type, boolean state) {
        // The key names the target and the setting: a group with id g1 gives group.g1.top, and a
        // contact with id c1 gives contact.c1.top.
        StringBuilder key = new StringBuilder();
        key.append(type ? "group." : "contact.").append(id).append(".top");
        // No callback is passed; SettingImpl's Observable checks and parses the returned RespObj
        // itself.
        return setConfig(key.toString(), state, null);
    }

    /**
     * 群聊、个人设置消息免打扰
     *
     * @param id    GroupID/EaseID
     * @param type  true-group；false-contact
     * @param state true-免打扰；false-取消免打扰
     * @return RespObj
     */
    public RespObj switchBlock(String id, boolean type, boolean state) {
        StringBuilder key = new StringBuilder();
        // This uses the same key scheme as switchBeTop with the forbid_alert suffix, for example
        // contact.c1.forbid_alert.
        key.append(type ? "group." : "contact.").append(id).append(".forbid_alert");
        return setConfig(key.toString(), state, null);
    }

    /**
     * 设置消息提醒
     *
     * @param state    true-开;false-关
     * @param callback callback
     * @return RespObj
     */
    public RespObj switchNotifyMsg(boolean state, DataTransactionListener callback) {
        // Global switches use fixed system keys and, unlike the per-chat ones, report through the
        // given callback.
        return setConfig("system.receive_msg", state, callback);
    }

    /**
     * 设置声音提醒
     *
     * @param state    true-开;false-关
     * @param callback callback
     * @return RespObj
     */
    public RespObj switchNotifySound(boolean state, DataTransactionListener callback) {
        return setConfig("system.sound", state, callback);
    }

    /**
     * 设置配置信息
     *
     * @param id       key
     * @param state    val
     * @param callback callback
     * @return RespObj
     */
    private RespObj setConfig(String id, boolean state, DataTransactionListener callback) {
        Map<Object, Object> params = LibCommonUtil.getBaseParams();
        params.put(KEY, id);
        // Booleans go over the wire as Y or N, the same values the local task stores.
        params.put(VALUE, state ? "Y" : "N");
        String tag = LibCommonUtil.getCurrentMethodName(TAG, 2);
        // All config changes share one endpoint and TYPE_CONFIG, so dataParse reads every reply
        // with the config parser.
        return post("/user/config/val/set", params, 2, tag, TYPE_CONFIG, callback);
    }
}
