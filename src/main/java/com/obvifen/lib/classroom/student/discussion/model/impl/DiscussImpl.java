/*
 * Uploads an optional image for a discussion result and sends the result to the PC over the
 * messaging channel. submitResult returns a deferred Observable. When subscribed, it uploads the
 * file through DiscussRemoteTask, appends the returned image path to the answer JSON's img list,
 * and completes. Callers then call sendResultToPc. That method builds a Discuss "Collect" command,
 * stores its JSON in shared preferences and sends it, so resendResultToPc can replay the last
 * stored command later.
 */
package com.obvifen.lib.classroom.student.discussion.model.impl;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.obvifen.base.commons.LogUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.JsonUtil;
import com.obvifen.base.http.RespObj;
import com.obvifen.base.http.okHttpUtils.interfaces.ProgressListener;
import com.obvifen.im.event.EMMsgStatusCallBack;
import com.obvifen.lib.classroom.student.core.model.impl.remote.CoreRemoteImpl;
import com.obvifen.lib.classroom.student.core.model.interfaces.ICore;
import com.obvifen.lib.classroom.student.core.model.parse.CoreJsonParse;
import com.obvifen.lib.classroom.student.discussion.model.DiscussionResultEntity;
import com.obvifen.lib.classroom.student.discussion.model.impl.remote.DiscussRemoteTask;
import com.obvifen.lib.classroom.student.discussion.model.interfaces.IDiscuss;
import com.obvifen.lib.data.remote.RemoteDataSource;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.RxJavaUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class DiscussImpl extends RemoteDataSource implements IDiscuss {

    private final static String TAG = DiscussImpl.class.getSimpleName();

    /**
     * remoteTask performs the HTTP upload, mRemoteDataSource sends commands to the PC, and mParser
     * builds the command maps and JSON strings.
     */
    DiscussRemoteTask remoteTask;
    private ICore mRemoteDataSource;  //发送
    private CoreJsonParse mParser;

    public DiscussImpl(Context context) {
        super(context);
        remoteTask=new DiscussRemoteTask(context);
        mRemoteDataSource=new CoreRemoteImpl(context);
        mParser=new CoreJsonParse();
    }

    @Override
    public Observable<Object> submitResult(final File file, final DiscussionResultEntity resultEntity) {
        // Nothing runs until subscription, and the work runs on the caller's scheduler. Success is
        // signalled only by onCompleted; onNext is never emitted.
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                if (file!=null){
                    File[] fileList={file};
                    RespObj uploadPicResp = remoteTask.uploadFile(fileList, new ProgressListener() {
                        @Override
                        public void onProgress(long currentBytes, long contentLength, boolean done) {
                            // Logs a whole-number percentage; for example, 512 of 2048 bytes logs
                            // 25.
                            LogUtil.d(TAG,"upload process = "+currentBytes*100/contentLength);
                        }
                    });
                    if (!HttpRespStatus.isRespSuccess(uploadPicResp)){
                        RxJavaUtil.runError(subscriber, uploadPicResp);
                    }else{
                        if (uploadPicResp.getObj()!=null){
                            // The upload response object is read as JSON, and its "content" field
                            // is taken as the stored image path.
                            String imgPath = JsonUtil.getJsonObj(uploadPicResp.getObj().toString()).get("content").getAsString();
                            String answer = resultEntity.getAnswer();
                            // The answer is a JSON string. It is parsed, the new path is added to
                            // its img list, and it is serialized back. For example, img ["a"]
                            // becomes ["a", path]. This changes resultEntity in place, so the path
                            // is present when sendResultToPc runs afterwards.
                            DiscussionResultEntity.AnswerEntity answerEntity=new Gson().fromJson(answer, DiscussionResultEntity.AnswerEntity.class);
                            List<String> img = answerEntity.getImg();
                            img.add(imgPath);
                            answerEntity.setImg(img);
                            String s1 = JsonUtil.parseObj2Json(answerEntity);
                            resultEntity.setAnswer(s1);
                            subscriber.onCompleted();
                        }else{
                            RxJavaUtil.runError(subscriber,"no image path response yet");
                        }
                    }
                }else{
                    // With no file, the Observable completes at once and leaves the answer
                    // unchanged.
                    subscriber.onCompleted();
                }
            }
        });
    }

    @Override
    public void sendResultToPc(DiscussionResultEntity resultEntity, EMMsgStatusCallBack.ICallback sendCallBack) {
        // The base command carries "Discuss", the discussion id and "Collect", and the whole
        // entity is put under "content".
        Map<String, Object> data = mParser.getBaseCmd("Discuss", resultEntity.getDiscussId(), "Collect");
        data.put("content",resultEntity);
        String sendJson=mParser.getCmdStr(data);
        Log.d("DiscussImpl1",sendJson);
            // The command is stored before sending so resendResultToPc can replay it even if this
            // send fails. Each call overwrites the previously stored command.
            LibSharedPreferenceUtil.setWisdomDiscussSendJson(iContext,sendJson);
            mRemoteDataSource.sendLongMsg(sendJson,sendCallBack);
    }

    @Override
    public void sendDiscussReady(String id) {
        // The Ready command is sent with false and a null callback, so its outcome is not reported
        // to any caller.
        mRemoteDataSource.send(mParser.getBaseCmdStr("Discuss",id,"Ready"),false,null);
    }

    @Override
    public void resendResultToPc() {
        String sendJson = LibSharedPreferenceUtil.getWisdomDiscussSendJson(iContext);
        // Nothing is sent if no command has been stored yet, and the replay has no callback.
        if (!StringUtil.isEmpty(sendJson)) mRemoteDataSource.sendLongMsg(sendJson,null);
    }

}
