/*
 * Uploads the device's log archive for one day when a remote system command asks for it.
 * startLogUploadTask chooses by network type. On Wi-Fi, or on mobile data with no foreground
 * activity, it calls doUpload directly; otherwise a dialog asks the user first. doUpload reads
 * devType, logId and pullTime from the command's message attributes. uploadLog then chains two
 * requests: uploadLogFile zips that day's logs, posts the file and emits a path, and uploadLogData
 * reports that path with logId and device details on the scheduled pool. Toasts go through
 * mHandler so they can be posted from worker threads.
 */
package com.obvifen.lib.homepage.log;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.hyphenate.exceptions.HyphenateException;
import com.obvifen.base.commons.AppManageUtil;
import com.obvifen.base.commons.DateTimeUtil;
import com.obvifen.base.commons.FileUtil;
import com.obvifen.base.commons.NetWorkUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.JsonUtil;
import com.obvifen.base.http.RespObj;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.R;
import com.obvifen.lib.data.remote.RemoteDataSource;
import com.obvifen.lib.homepage.contacts.model.SysCmdGroup;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.LibSystemInfo;
import com.obvifen.lib.util.RxJavaUtil;
import com.obvifen.lib.view.dialog.MaterialDialog;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * log云端数据请求： 日志文件打包，上传log文件，解析并调用log日志上传接口
 */
public class LogRemoteTask extends RemoteDataSource {
    private static final String TAG = LogRemoteTask.class.getSimpleName();
    /**
     * Runs the second request (uploadLogData) off the thread that delivers the first request's
     * result.
     */
    private ScheduledExecutorService scheduled = Executors.newScheduledThreadPool(2);
    /**
     * Collects the subscription created by each uploadLog call.
     */
    private CompositeSubscription mRxSubsMgr = new CompositeSubscription();
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construction must happen on a Looper thread (normally main) for the posted toasts to appear.
     */
    private Handler mHandler = new Handler();

    public LogRemoteTask(Context context){
        super(context);
    }

    /**
     * Reached only on mobile data while an activity is visible; that activity hosts the dialog.
     */
    private void showCheckUploadDialog(final SysCmdGroup cmd) {
        String content = iContext.getString(R.string.upload_log_file_without_wifi_tips);
        MaterialDialog.Builder builder = new MaterialDialog
                .Builder(AppCoreSprite.getTopAliveActivity())
                .hideTop(true)
                .cancelable(true)
                .autoDismiss(true)
                .cancelOnTouchOutside(false)
                .cancelWithParent(true)
                .destroyParent(false)
                .title(R.string.upload_log_file_title)
                .content(content)
                .negativeTxt(R.string.disagree)
                .positiveTxt(R.string.agree)
                .setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Connectivity is checked again because the network may drop while the
                        // dialog is open.
                        if (!NetWorkUtil.isNetworkAvailable(iContext)) {
                            mHandler.post(new ToastRunnable("请先开启网络..."));
                        }
                        else {
                            doUpload(cmd);
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }
                });

        builder.show();
    }

    public void startLogUploadTask(SysCmdGroup cmd) {
        if(!NetWorkUtil.isNetworkAvailable(iContext)){
            LogMan.writeToSdCard(TAG, "上传日志失败：无网络连接！");
            return;
        }

        if(NetWorkUtil.getWifiEnabled(iContext)) {
            LogMan.writeToSdCard(TAG, "WIFI环境上传日志");
            doUpload(cmd);
        }
        else {
            LogMan.writeToSdCard(TAG, "移动网络环境上传日志");
            // With no foreground activity there is no window for the dialog, so the upload
            // proceeds on mobile data without asking.
            if(AppCoreSprite.getTopAliveActivity() == null) {
                doUpload(cmd);
            }
            else {
                showCheckUploadDialog(cmd);
            }
        }
    }

    private void doUpload(SysCmdGroup cmd) {
        // Commands without an underlying message are ignored without logging or a toast.
        if(cmd.getOriginMsg() == null || cmd.getOriginMsg().getEmMsg() == null) return;

        try {
            String devType = cmd.getOriginMsg().getEmMsg().getStringAttribute("devType");
            // Only commands whose devType attribute is "1" go on; any other value returns
            // silently.
            if (devType == null || !devType.equals("1")) return;

            String logId = cmd.getOriginMsg().getEmMsg().getStringAttribute("logId");
            String pullTime = cmd.getOriginMsg().getEmMsg().getStringAttribute("pullTime");

            // pullTime is read as epoch milliseconds and reduced below to a yyyy-MM-dd day string,
            // which selects the logs to zip.
            Date pullDate = new Date(Long.valueOf(pullTime).longValue());

            mHandler.post(new ToastRunnable(iContext.getString(R.string.upload_log_file_tips)));
            uploadLog(DateTimeUtil.convertDateToString(pullDate, "yyyy-MM-dd"), logId);
        }
        catch (HyphenateException ex){
            LogMan.writeToSdCard(TAG, "get extra value fail!!");
        }
    }

    /**
     * 上传日志操作
     */
    public void uploadLog(final String logDate, final String logId) {
        // uploadLogFile emits a single path on success, and that path drives the second request in
        // onNext.
        mRxSubsMgr.add(RxJavaUtil.run(uploadLogFile(logDate), new Subscriber<String>() {
            @Override
            public void onCompleted() {
                LogMan.writeToSdCard(TAG, "uploadLog run complete!!");
                mHandler.post(new ToastRunnable(iContext.getString(R.string.upload_log_success)));
            }

            @Override
            public void onError(Throwable e) {
                if(e != null) {
                    LogMan.writeToSdCard(TAG, e.getMessage());
                }
                mHandler.post(new ToastRunnable(iContext.getString(R.string.upload_log_fail)));
            }

            @Override
            public void onNext(final String filePath) {
                // uploadLogFile itself emits only onNext, so the success toast comes only from
                // this runnable calling the subscriber's own onCompleted, and failures here reuse
                // its onError.
                scheduled.execute(new Runnable() {
                    @Override
                    public void run() {
                        RespObj respObj = uploadLogData(logId, filePath);
                        if(respObj == null || !HttpRespStatus.isRespSuccess(respObj)) {
                            Throwable e = new Throwable("upload log file request fail!!");
                            onError(e);
                            return;
                        }

                        JsonObject objJson = JsonUtil.getJsonObj(respObj.getObj().toString());
                        String status = "";
                        // A reply without "status" leaves the empty string, which is treated as
                        // failure below.
                        if (objJson.has("status")) {
                            status = objJson.get("status").getAsString();
                        }

                        if(!StringUtil.isEmpty(status) && status.equals("OK")) {
                            onCompleted();
                        }
                        else {
                            Throwable e = new Throwable("upload log file response fail!!");
                            onError(e);
                        }
                    }
                });
            }
        }));
    }

    /**
     * 压缩文件并上传
     * @param logDate 日志文件日期
     * **/
    private Observable<String> uploadLogFile(final String logDate){
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // If mkLogZip returns null, the error ends the chain before any request is sent.
                File zipFile = LogMan.mkLogZip(logDate);
                if(zipFile == null) {
                    RxJavaUtil.runError(subscriber, "zip File is empty!!");
                    return;
                }

                String methodName = LibCommonUtil.getCurrentMethodName(TAG);
                // Unlike uploadLogData, this request passes a full URL built by
                // LibSystemInfo.getServerUrl and sends the zip file.
                RespObj respObj = post(LibSystemInfo.getServerUrl(iContext, "/LogApi/uploadLogFile"),
                        methodName, 1, zipFile,null, null, null);

                if(respObj == null || !HttpRespStatus.isRespSuccess(respObj)){
                    RxJavaUtil.runError(subscriber, "upload log file response fail!!");
                }
                else {
                    LogMan.writeToSdCard(TAG, "upload zipfile size->" + String.valueOf(FileUtil.getFileOrFilesSize(zipFile.getPath(), 3)));

                    JsonObject objJson = JsonUtil.getJsonObj(respObj.getObj().toString());
                    String status = "";
                    if (objJson.has("status")) {
                        status = objJson.get("status").getAsString();
                    }
                    if(!StringUtil.isEmpty(status) && status.equals("OK")) {
                        String content = "";
                        // "content" becomes the path given to uploadLogData; if it is missing, the
                        // empty string makes uploadLogData return null, which takes the failure
                        // path in onNext.
                        if(objJson.has("content")){
                            content = objJson.get("content").getAsString();
                        }
                        subscriber.onNext(content);
                    }
                    else{
                        RxJavaUtil.runError(subscriber, "upload log file response fail!!");
                    }
                }
            }
        });
    }

    /**
     * 上传日志文件路径
     * @param logId 日志Id
     * @param path 日志文件相对路径
     * **/
    private RespObj uploadLogData(String logId, String path){
        RespObj respObj = null;

        // Returning null here is treated by the caller the same as a failed response.
        if(StringUtil.isEmpty(path)) return respObj;

        Map<Object, Object> params = LibCommonUtil.getBaseParams();
        params.put("logId", logId);
        params.put("path",path);
        // These fields describe the device alongside the log; devType is fixed at "1", the same
        // value doUpload requires.
        params.put("appVersion", AppManageUtil.getVersionName(AppCoreSprite.getApp().getApplicationContext()));
        params.put("devType", "1");
        params.put("devModel",Build.MODEL);
        params.put("devSystem", "Android OS " + Build.VERSION.RELEASE);

        String methodName = LibCommonUtil.getCurrentMethodName(TAG);
        respObj = post("/LogApi/uploadLog", params, 2, methodName, 1, null);

        return respObj;
    }

    /**
     * Wraps a toast message so it can be posted to mHandler from the pool or Rx threads and shown
     * on the handler's thread.
     */
    private class ToastRunnable implements Runnable {
        String mText;

        public ToastRunnable(String text){
            mText = text;
        }

        @Override
        public void run(){
            Toast.makeText(iContext, mText, Toast.LENGTH_SHORT).show();
        }
    }
}
