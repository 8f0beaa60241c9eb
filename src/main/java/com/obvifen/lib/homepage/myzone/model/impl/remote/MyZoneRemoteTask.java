/*
 * Builds the my-zone HTTP requests on top of RemoteDataSource. Each public method adds its
 * parameters to the shared base params, tags the request with the calling method's name, and posts
 * it with a type constant. Only getInfoById passes a listener; the others pass null and return the
 * RespObj, which MyZoneImpl checks itself. dataParse turns a response into a map according to its
 * type and reports it to the listener.
 */
package com.obvifen.lib.homepage.myzone.model.impl.remote;

import android.content.Context;

import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.RespObj;
import com.obvifen.base.http.okHttpUtils.interfaces.ProgressListener;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.data.remote.RemoteDataSource;
import com.obvifen.lib.homepage.myzone.model.parse.MyZoneJsonParse;
import com.obvifen.lib.user.login.model.parse.UserJsonParse;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.LibSharedPreferenceUtil;

import java.io.File;
import java.util.Map;

public class MyZoneRemoteTask extends RemoteDataSource {
    private static final String TAG = MyZoneRemoteTask.class.getSimpleName();

    /**
     * These type constants route a response to its parser in dataParse. TYPE_INFO_MY and
     * TYPE_UPDATE_AVATAR both fall through to the short-message default.
     */
    private static final int TYPE_INFO_MY = 1;
    private static final int TYPE_INFO_USER = 2;//好友详情
    private static final int TYPE_UPDATE_AVATAR = 3;//修改头像
    private static final int TYPE_UPLOAD_FILE = 4;//上传文件

    private static final String USER_ID = "userId";
    private static final String SCHOOL_ID = "schoolId";
    private static final String FILE_PATH = "filePath";

    public MyZoneRemoteTask(Context context) {
        super(context);
    }

    @Override
    protected void dataParse(DataTransactionListener callback, RespObj respObj, final int type) {
        Map<String, Object> respData;

        switch (type) {
            case TYPE_INFO_USER://查看好友信息
                respData = new UserJsonParse().parse(respObj);
                break;
            case TYPE_UPLOAD_FILE:// 上传文件
                respData = new MyZoneJsonParse().fileUpload(respObj);
                break;
            default:
                respData = new HttpRespStatus().shortMessage(respObj);
                break;

        }

        if (HttpRespStatus.isServerSuccess(respData))
            callback.onSuccess(respData);
        else
            callback.onFailure(-1, respData.get("error").toString());
    }

    /**
     * 获取自己信息
     */
    public RespObj getMyInfo() {
        Map<Object, Object> map = LibCommonUtil.getBaseParams();
        String tag = LibCommonUtil.getCurrentMethodName(TAG);

        return post("/user/info", map, 2, tag, TYPE_INFO_MY, null);
    }

    /**
     * 老师的班级列表
     */
    public RespObj getCtrAndTeaClassList() {
        Map<Object, Object> map = LibCommonUtil.getBaseParams();
        String tag = LibCommonUtil.getCurrentMethodName(TAG);

        return post("/teacher/getClzs",
                map, 2, tag, TYPE_INFO_MY, null);
    }

    /**
     * 老师业务信息
     */
    public RespObj getTeacherBusinessInfo() {
        Map<Object, Object> map = LibCommonUtil.getBaseParams();
        // Only this request adds the school id, read from shared preferences through the inherited
        // context.
        map.put(SCHOOL_ID, LibSharedPreferenceUtil.getSchoolId(iContext));
        String tag = LibCommonUtil.getCurrentMethodName(TAG);

        return post("/teacher/businessInfo", map, 2, tag,
                TYPE_INFO_MY, null);
    }

    /**
     * 根据usrId查看好友信息
     *
     * @param id
     * @param dataTransactionListener
     */
    public RespObj getInfoById(String id, DataTransactionListener dataTransactionListener) {
        Map<Object, Object> map = LibCommonUtil.getBaseParams();
        // The looked-up user's id goes under the userId key alongside the base params.
        map.put(USER_ID, id);

        String tag = LibCommonUtil.getCurrentMethodName(TAG);

        return post("/user/contact/info",
                map, 2, tag, TYPE_INFO_USER,
                dataTransactionListener);
    }

    public RespObj updateAvatar(String img) {
        Map<Object, Object> map = LibCommonUtil.getBaseParams();
        // filePath carries the server path returned by uploadFile, not a local file path.
        map.put(FILE_PATH, img);

        String tag = LibCommonUtil.getCurrentMethodName(TAG);

        return post("/user/head/photo", map, 2, tag,
                TYPE_UPDATE_AVATAR, null);
    }

    public RespObj uploadFile(File file, ProgressListener progressListener) {
        String tag = LibCommonUtil.getCurrentMethodName(TAG);

        // Uses the file-upload overload of post, which takes the file and a progress listener
        // instead of a parameter map.
        return post("/files/upload", tag, TYPE_UPLOAD_FILE, file, null, progressListener, null);
    }

}
