/*
 * Runs the weike network calls (detail, delete, view count, praise, share, play log and a
 * multi-step upload), each as a factory that returns a lazy RxJava 1 Observable plus a wrapper
 * that subscribes through RxJavaUtil.run and forwards the result to a DataTransactionListener.
 * Each factory sends one request through helpers inherited from RemoteDataSource and checks
 * transport success with HttpRespStatus.isRespSuccess. It then parses the body with WeikeJsonParse
 * and, except for the play log, checks the server status in the parsed map before emitting one
 * value or passing the failure to RxJavaUtil.runError. The upload is a chain: the cover image,
 * then the video or zip, then submitWeikeInfo. The WeikeEntity is shared along that chain, and
 * each step writes a server file ID that postWeikeInfo later reads, so the steps must run in that
 * order.
 */
package com.obvifen.zvk.http;

import android.content.Context;
import android.util.Log;

import cn.lanveno.zvke.aidl.WeikeEntity;

import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.RespObj;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.data.remote.RemoteDataSource;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.LibSystemInfo;
import com.obvifen.lib.util.RxJavaUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * DESC: 微课数据远程存取
 */
public class WeikeRemoteTask extends RemoteDataSource {

    /**
     * Used as the log tag, and also passed to LibCommonUtil.getCurrentMethodName so that each
     * request gets a methodName to hand to the request helpers.
     */
    private static final String TAG = WeikeRemoteTask.class.getSimpleName();

    /**
     * Passed as the type argument to the request helpers: TYPE_WEIKE for the plain form or token
     * requests, TYPE_UPLOAD_FILE for the three file uploads.
     */
    private static final int TYPE_WEIKE = 1;
    private static final int TYPE_UPLOAD_FILE = 2;

    public WeikeRemoteTask(Context context) {
        super(context);
    }

    /**
     * 微课详情
     *
     * @param weikeId
     * @param dataTransactionListener
     */
    public void getWeikeDetail(String weikeId, final DataTransactionListener dataTransactionListener) {
        // Every listener wrapper in this class follows this shape: onNext becomes onSuccess with
        // the emitted value, and any error becomes onFailure with code -1 and the throwable's
        // message. A null listener drops the result, but the request is still sent.
        Observable<Object> observable = postWeikeDetail(weikeId);
        RxJavaUtil.run(observable, new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (dataTransactionListener != null) {
                    dataTransactionListener.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onNext(Object data) {
                if (dataTransactionListener != null) {
                    dataTransactionListener.onSuccess(data);
                }
            }
        });
    }

    /**
     * Nothing is sent until the Observable is subscribed. The id is appended into the path, so
     * weikeId "42" requests "/weike/detail/42" through the token helper with only the base params.
     */
    public Observable<Object> postWeikeDetail(final String weikeId) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                Map<Object, Object> params = LibCommonUtil.getBaseParams();
                String methodName = LibCommonUtil.getCurrentMethodName(TAG);

                RespObj weikeDetailRespObj = getHomeworkByToken(
                        "/weike/detail/" + weikeId, params, methodName, TYPE_WEIKE, null);

                // Two separate checks: isRespSuccess looks at the raw response, and
                // isServerSuccess looks at the status inside the parsed map. Each failure branch
                // passes its own object to runError, so the error message comes from whichever
                // level failed.
                if (HttpRespStatus.isRespSuccess(weikeDetailRespObj)) {
                    WeikeJsonParse jsonParse = new WeikeJsonParse();
                    Map<String, Object> weikeDetailRespData = jsonParse.parseWeikeDetail(weikeDetailRespObj);
                    if (HttpRespStatus.isServerSuccess(weikeDetailRespData)) {
                        // Only the "content" entry of the parsed map is emitted, not the whole
                        // map, so getWeikeDetail's listener receives just that value.
                        subscriber.onNext(weikeDetailRespData.get("content"));
                    } else {
                        RxJavaUtil.runError(subscriber, weikeDetailRespData);
                    }
                } else {
                    RxJavaUtil.runError(subscriber, weikeDetailRespObj);
                }
            }
        });
    }


    /**
     * 删除微课
     *
     * @param weikeId
     * @param dataTransactionListener
     */
    public void delWeike(String weikeId, final DataTransactionListener dataTransactionListener) {
        // On success the listener's onSuccess is called with null, because postDelWeike emits no
        // data.
        Observable<Object> observable = postDelWeike(weikeId);
        RxJavaUtil.run(observable, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (dataTransactionListener != null) {
                    dataTransactionListener.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onNext(Object data) {
                if (dataTransactionListener != null) {
                    dataTransactionListener.onSuccess(data);
                }
            }
        });
    }

    public Observable<Object> postDelWeike(final String weikeId) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // A fresh map is used here instead of LibCommonUtil.getBaseParams(). The "" +
                // weikeId concatenation turns the id into a String, so a null id is sent as "null"
                // rather than being omitted.
                Map<String, Object> params = new HashMap<>();
                String methodName = LibCommonUtil.getCurrentMethodName(TAG);
                params.put("wkId", "" + weikeId);
                // Unlike the detail lookup, the delete is a form post to a full URL on the
                // homework host, built from the POST_WEIKE_DEL constant.
                String url = LibSystemInfo.getHomeworkUrl(iContext, LibSystemInfo.POST_WEIKE_DEL);
                RespObj delWeikeRespObj = post(url, methodName, TYPE_WEIKE, params, null, null);

                if (HttpRespStatus.isRespSuccess(delWeikeRespObj)) {
                    WeikeJsonParse jsonParse = new WeikeJsonParse();
                    Map<String, Object> delWeikeRespData = jsonParse.parseWeikeBaseInfo(delWeikeRespObj);
                    if (HttpRespStatus.isServerSuccess(delWeikeRespData)) {
                        // Success carries no payload. The null emission only tells the subscriber
                        // that the server accepted the delete.
                        subscriber.onNext(null);
                    } else {
                        RxJavaUtil.runError(subscriber, delWeikeRespData);
                    }
                } else {
                    RxJavaUtil.runError(subscriber, delWeikeRespObj);
                }
            }
        });
    }

    /**
     * 更新微课点击量
     *
     * @param weikeId
     * @param dataTransactionListener
     */
    public void updateWeikePlayCount(String weikeId, final DataTransactionListener dataTransactionListener) {
        // Same wrapper pattern. onSuccess receives null, because postWeikePlayCount emits nothing
        // on success.
        Observable<Object> observable = postWeikePlayCount(weikeId);
        RxJavaUtil.run(observable, new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (dataTransactionListener != null) {
                    dataTransactionListener.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onNext(Object data) {
                if (dataTransactionListener != null) {
                    dataTransactionListener.onSuccess(data);
                }
            }
        });
    }

    public Observable<Object> postWeikePlayCount(final String weikeId) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                Map<Object, Object> params = LibCommonUtil.getBaseParams();
                String methodName = LibCommonUtil.getCurrentMethodName(TAG);
                // The id is added to the shared base parameters as a query or form field, not
                // placed into the path as in the detail request.
                params.put("weikeId", weikeId);

                RespObj weikePlayCountRespObj = getHomeworkByToken(
                        "weike/updateViewCount", params, methodName, TYPE_WEIKE, null);
                if (HttpRespStatus.isRespSuccess(weikePlayCountRespObj)) {
                    WeikeJsonParse json = new WeikeJsonParse();
                    Map<String, Object> weikePlayCountRespData = json.parseWeikeBaseInfo(weikePlayCountRespObj);

                    if (HttpRespStatus.isServerSuccess(weikePlayCountRespData)) {
                        // Like the delete, success emits null and the counter result itself is not
                        // returned.
                        subscriber.onNext(null);
                    } else {
                        RxJavaUtil.runError(subscriber, weikePlayCountRespData);
                    }
                } else {
                    RxJavaUtil.runError(subscriber, weikePlayCountRespObj);
                }
            }
        });
    }

    /**
     * 微课点赞
     *
     * @param params
     * @param dataTransactionListener
     */
    public void addOrUpdatePraise(Map<String, Object> params, final DataTransactionListener dataTransactionListener) {
        // The caller builds the whole parameter map. This class adds nothing to it before posting.
        Observable<Object> observable = postAddOrUpdatePraise(params);
        RxJavaUtil.run(observable, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (dataTransactionListener != null) {
                    dataTransactionListener.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onNext(Object data) {
                if (dataTransactionListener != null) {
                    dataTransactionListener.onSuccess(data);
                }
            }
        });
    }

    public Observable<Object> postAddOrUpdatePraise(final Map<String, Object> params) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                String methodName = LibCommonUtil.getCurrentMethodName(TAG);
                String url = LibSystemInfo.getHomeworkUrl(iContext, LibSystemInfo.API_WEIKE_ADD_OR_UPDATE_PRAISE);

                // The caller's map is posted unchanged, so every field the praise endpoint needs
                // must already be in it.
                RespObj weikePraiseRespObj = post(url, methodName, TYPE_WEIKE, params, null, null);

                if (HttpRespStatus.isRespSuccess(weikePraiseRespObj)) {
                    WeikeJsonParse jsonParse = new WeikeJsonParse();
                    Map<String, Object> weikePraiseRespData = jsonParse.parseWeikeBaseInfo(weikePraiseRespObj);
                    if (HttpRespStatus.isServerSuccess(weikePraiseRespData)) {
                        // The server's "msg" text is emitted, so the listener's onSuccess receives
                        // a message rather than a data object.
                        subscriber.onNext(weikePraiseRespData.get("msg"));
                    } else {
                        RxJavaUtil.runError(subscriber, weikePraiseRespData);
                    }
                } else {
                    RxJavaUtil.runError(subscriber, weikePraiseRespObj);
                }
            }
        });
    }

    /**
     * 微课分享
     *
     * @param params
     * @param dataTransactionListener
     */
    public void postShare(Map<String, Object> params, final DataTransactionListener dataTransactionListener) {
        // This overload shares its name with the Observable factory and is told apart only by the
        // listener parameter. The listener receives the String emitted from the share response's
        // "content".
        Observable<String> observable = postShare(params);
        RxJavaUtil.run(observable, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (dataTransactionListener != null) {
                    dataTransactionListener.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onNext(String data) {
                if (dataTransactionListener != null) {
                    dataTransactionListener.onSuccess(data);
                }
            }
        });
    }

    public Observable<String> postShare(final Map<String, Object> params) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url;
                // 获取正确的分享地址
                if (DeviceUtil.isTablet(iContext)) {
                    // The same path is resolved against two bases: the homework URL on tablets and
                    // the weike detail URL on other devices, as decided by DeviceUtil.isTablet.
                    url = LibSystemInfo.getHomeworkUrl(iContext, "/weike/social/addSocialInfo");
                } else {
                    url = LibSystemInfo.getWeikeDetailUrl(iContext, "/weike/social/addSocialInfo");
                }
                String methodName = LibCommonUtil.getCurrentMethodName(TAG);
                RespObj respObj =  post(url, methodName, TYPE_WEIKE, params, null, null);

                if (HttpRespStatus.isRespSuccess(respObj)) {
                    WeikeJsonParse jsonParse = new WeikeJsonParse();
                    // The share response has its own parse method. "content" is cast to String
                    // before it is emitted, to match the Observable<String> type.
                    Map<String, Object> weikePraiseRespData = jsonParse.parseWeiKeShareInfo(respObj);
                    if (HttpRespStatus.isServerSuccess(weikePraiseRespData)) {
                        subscriber.onNext((String)weikePraiseRespData.get("content"));
                    } else {
                        RxJavaUtil.runError(subscriber, weikePraiseRespData);
                    }
                } else {
                    RxJavaUtil.runError(subscriber, respObj);
                }
            }
        });
    }

    public void goPlayLog(Map<String, Object> params, final DataTransactionListener dataTransactionListener) {
        // The listener's onSuccess receives whatever playLogId value postPlayLog emits.
        Observable<Object> observable = postPlayLog(params);
        RxJavaUtil.run(observable, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (dataTransactionListener != null) {
                    dataTransactionListener.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onNext(Object data) {
                if (dataTransactionListener != null) {
                    dataTransactionListener.onSuccess(data);
                }
            }
        });
    }

    public Observable<Object> postPlayLog(final Map<String, Object> params) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                String methodName = LibCommonUtil.getCurrentMethodName(TAG);
                String url = LibSystemInfo.getHomeworkUrl(iContext, LibSystemInfo.API_WEIKE_POST_PLAY_LOG);

                RespObj playLogRespObj = post(url, methodName, TYPE_WEIKE, params, null, null);

                // Only the transport check guards this branch: the map from parsePlayLogId is not
                // run through isServerSuccess, so its "playLogId" entry is emitted as it stands.
                if (HttpRespStatus.isRespSuccess(playLogRespObj)) {
                    WeikeJsonParse jsonParse = new WeikeJsonParse();
                    Map<String, Object> playIdData = jsonParse.parsePlayLogId(playLogRespObj);
                    subscriber.onNext(playIdData.get("playLogId"));
                } else {
                    RxJavaUtil.runError(subscriber, playLogRespObj);
                }
            }
        });
    }

    /**
     * Defaults isVideo to false, so this overload always continues with the zip upload, not the
     * mp4 upload.
     */
    public void uploadWeikeImage(final WeikeEntity params, final DataTransactionListener listener) {
        uploadWeikeImage(params, false, listener);
    }

    /**
     * 提交微课图片
     *
     * @param params
     * @param isVideo
     * @param listener
     */
    public void uploadWeikeImage(final WeikeEntity params, final boolean isVideo, final DataTransactionListener listener) {
        // The cover is optional. If the thumbnail file is missing or has zero length, the image
        // upload is skipped and the chain goes straight to the video or zip step, leaving
        // weikeImageId unchanged.
        File picFile = new File(params.weikethumbnailpath);
        if (!picFile.exists() || picFile.length() == 0) {
            Log.d(TAG, "picFile is not exists or length is 0");
            if (isVideo) {
                uploadWeikeVideo(params, listener);
            } else {
                uploadWeikeZip(params, listener);
            }
            return;
        }

        // Each outcome of the cover upload (success or failure) leads to the same next step. Only
        // onNext records an image ID first.
        Observable<String> observable = postWeikeImage(picFile);
        RxJavaUtil.run(observable, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed cover upload is only logged and is never reported to the listener. The
                // media upload still runs, and the weike is later submitted without a new poster
                // ID.
                Log.d(TAG, e.getMessage());
                if (isVideo) {
                    uploadWeikeVideo(params, listener);
                } else {
                    uploadWeikeZip(params, listener);
                }
            }

            @Override
            public void onNext(String data) {
                // Storing the uploaded file ID on the shared entity is what lets postWeikeInfo
                // send it later as "posterFileId".
                params.weikeImageId = data;
                if (isVideo) {
                    uploadWeikeVideo(params, listener);
                } else {
                    uploadWeikeZip(params, listener);
                }
            }
        });
    }

    public Observable<String> postWeikeImage(final File picFile) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                Map<String, Object> params = new HashMap<>();
                // The only form field sent with the picture is fileType "0". The relative path is
                // resolved by postHomeworkServer.
                params.put("fileType", "0");

                String methodName = LibCommonUtil.getCurrentMethodName(TAG);
                RespObj weikeImageRespObj = postHomeworkServer("/file/upload", methodName, TYPE_UPLOAD_FILE, picFile, params, null, null);

                if (HttpRespStatus.isRespSuccess(weikeImageRespObj)) {
                    WeikeJsonParse json = new WeikeJsonParse();
                    Map<String, Object> weikeImageRespData = json.parseWeikeImage(weikeImageRespObj);

                    if (HttpRespStatus.isServerSuccess(weikeImageRespData)) {
                        subscriber.onNext((String) weikeImageRespData.get("fileId"));
                    } else {
                        // On a server-level failure the raw RespObj is passed to runError, not the
                        // parsed map as most other factories do.
                        RxJavaUtil.runError(subscriber, weikeImageRespObj);
                    }
                } else {
                    RxJavaUtil.runError(subscriber, weikeImageRespObj);
                }
            }
        });
    }

    /**
     * 提交微课视频
     *
     * @param params
     * @param listener
     */
    public void uploadWeikeVideo(final WeikeEntity params, final DataTransactionListener listener) {
        // Both the mp4 and zip steps read weikevideopath. A missing or empty file ends the chain
        // here with onFailure(-1, …), and submitWeikeInfo is never called.
        File videoFile = new File(params.weikevideopath);
        if (!videoFile.exists() || videoFile.length() == 0) {
            Log.d(TAG, "videoFile is not exists or length is 0");
            if (listener != null) {
                listener.onFailure(-1, "微课mp4视频不存在或者长度为0");
            }
            return;
        }

        Observable<String> observable = postWeikeVideo(videoFile);
        RxJavaUtil.run(observable, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onFailure(-1, e.getMessage());
                }
                Log.d(TAG, e.getMessage());
            }

            @Override
            public void onNext(String data) {
                // The ID returned by the video upload becomes weikeobjectid. The submit step must
                // run after this assignment, because postWeikeInfo sends it as "weikeFileId".
                params.weikeobjectid = data;
                submitWeikeInfo(params, listener);
            }
        });
    }

    public Observable<String> postWeikeVideo(final File videoFile) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String methodName = LibCommonUtil.getCurrentMethodName(TAG);
                // The mp4 goes to the course server URL from getServerUrl, not the homework host,
                // and is sent with no extra form parameters.
                RespObj weikeVideoRespObj = post(LibSystemInfo.getServerUrl(iContext, "/CourseApi/uploadFile"), methodName,
                        TYPE_UPLOAD_FILE, videoFile, null, null, null);

                if (HttpRespStatus.isRespSuccess(weikeVideoRespObj)) {
                    WeikeJsonParse json = new WeikeJsonParse();
                    Map<String, Object> weikeVideoRespData = json.parseWeikeInfo(weikeVideoRespObj);

                    if (HttpRespStatus.isServerSuccess(weikeVideoRespData)) {
                        // For this endpoint the uploaded file's ID comes back under "content", not
                        // "fileId", which is why a different parse method is used than for images
                        // and zips.
                        subscriber.onNext((String) weikeVideoRespData.get("content"));
                    } else {
                        RxJavaUtil.runError(subscriber, weikeVideoRespObj);
                    }
                } else {
                    RxJavaUtil.runError(subscriber, weikeVideoRespObj);
                }
            }
        });
    }

    /**
     * 提交微课视频压缩包
     *
     * @param params
     * @param listener
     */
    public void uploadWeikeZip(final WeikeEntity params, final DataTransactionListener listener) {
        // The zip path checks the same weikevideopath field as the mp4 path. Only the failure
        // message and the upload endpoint differ.
        File videoFile = new File(params.weikevideopath);
        if (!videoFile.exists() || videoFile.length() == 0) {
            Log.d(TAG, "videoFile is not exists or length is 0");
            if (listener != null) {
                listener.onFailure(-1, "微课视频压缩包不存在或者长度为0");
            }
            return;
        }

        Observable<String> observable = postWeikeZip(videoFile);
        RxJavaUtil.run(observable, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onNext(String data) {
                params.weikeobjectid = data;
                submitWeikeInfo(params, listener);
            }
        });
    }

    public Observable<String> postWeikeZip(final File file) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String methodName = LibCommonUtil.getCurrentMethodName(TAG);

                Map<String, Object> params = new HashMap<>();
                // The ".zip" extension is sent as a form field next to the file, on the homework
                // server's weike-zip upload path.
                params.put("fileExtend", ".zip");

                RespObj weikeZipRespObj = postHomeworkServer("/file/upload/weike/zip", methodName, TYPE_UPLOAD_FILE, file,
                        params, null, null);

                if (HttpRespStatus.isRespSuccess(weikeZipRespObj)) {
                    WeikeJsonParse json = new WeikeJsonParse();
                    // The zip response is read with the same parser as the cover image, and the
                    // new ID is taken from "fileId".
                    Map<String, Object> weikeZipRespData = json.parseWeikeImage(weikeZipRespObj);

                    if (HttpRespStatus.isServerSuccess(weikeZipRespData)) {
                        subscriber.onNext((String)weikeZipRespData.get("fileId"));
                    } else {
                        RxJavaUtil.runError(subscriber, weikeZipRespData);
                    }
                } else {
                    RxJavaUtil.runError(subscriber, weikeZipRespObj);
                }
            }
        });
    }

    /**
     * 提交微课信息
     *
     * @param params
     * @param listener
     */
    public void submitWeikeInfo(final WeikeEntity params, final DataTransactionListener listener) {
        // Final step of the upload chain. Its onSuccess is the only success the upload listener
        // ever receives, and it carries the "content" value from the save response.
        Observable<Object> observable = postWeikeInfo(params);
        RxJavaUtil.run(observable, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onNext(Object data) {
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }
        });
    }

    public Observable<Object> postWeikeInfo(final WeikeEntity params) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Every value comes from the shared WeikeEntity, so weikeobjectid and weikeImageId
                // reflect the earlier upload steps. A skipped cover leaves weikeImageId as it was.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("fileName", params.weikename);// 文件名字
                map.put("weikeFileId", params.weikeobjectid);// 微课文件ID
                map.put("posterFileId", params.weikeImageId);// 微课封面图片ID
                map.put("weikeType", params.videoType);// 微课类型
                map.put("dirId", params.personCatalogId);// 微课目录ID
                map.put("schoolDirId", params.schoolCatalogId);// 校本目录ID
                // Spaces are stripped from the knowledge-point list, for example "101, 102" is
                // sent as "101,102". The field must not be null, because replace is called on it
                // directly.
                String pointId = params.weikeknowledgepointid.replace(" ", "");
                map.put("knowledgePointIds", pointId);// 知识点
                map.put("questionId", params.topicId);// 微题id
                map.put("direction", params.direction);// 横竖屏

                String methodName = LibCommonUtil.getCurrentMethodName(TAG);
                String url = LibSystemInfo.getServerUrl(iContext, LibSystemInfo.API_WEIKE_ADD_WEIKE);
                // The save is posted to the course server host via getServerUrl, the same host as
                // the mp4 upload.
                RespObj weikeSaveRespObj = post(url, methodName, TYPE_WEIKE, map, null, null);

                if (HttpRespStatus.isRespSuccess(weikeSaveRespObj)) {
                    WeikeJsonParse jsonParse = new WeikeJsonParse();
                    Map<String, Object> weikeSaveRespData = jsonParse.parseWeikeInfo(weikeSaveRespObj);
                    if (HttpRespStatus.isServerSuccess(weikeSaveRespData)) {
                        // "content" from the save response is cast to String and emitted as the
                        // submit result.
                        subscriber.onNext((String) weikeSaveRespData.get("content"));
                    } else {
                        RxJavaUtil.runError(subscriber, weikeSaveRespData);
                    }
                } else {
                    RxJavaUtil.runError(subscriber, weikeSaveRespObj);
                }
            }
        });
    }

}
