/*
 * Implements IChatMessage over two back ends. Sends and reads of conversations and records go
 * through an IMessage obtained from MessageHelper. Custom messages go through a RemoteDataSource.
 * Each read is an Observable that does its work when subscribed, emits one value and completes.
 * Server calls check transport success first, then the status in the parsed body, and route a
 * failure to onError through RxJavaUtil.runError.
 */
package com.obvifen.lib.homepage.message.model.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.JsonUtil;
import com.obvifen.base.http.OkHttpReqBody;
import com.obvifen.base.http.RespObj;
import com.obvifen.im.event.EMMsgStatusCallBack;
import com.obvifen.im.helper.Helper;
import com.obvifen.im.helper.MessageHelper;
import com.obvifen.im.hx.Abs.HxMessageAbs;
import com.obvifen.im.interfaces.IMessage;
import com.obvifen.im.model.CusMsgVo;
import com.obvifen.im.model.SMessage;
import com.obvifen.im.util.IMConstant;
import com.obvifen.lib.data.remote.RemoteDataSource;
import com.obvifen.lib.homepage.message.model.interfaces.IChatMessage;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.RxJavaUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 首页-消息：聊天消息经环信收发、会话与记录读自环信本地库；
 * 服务端自定义消息（站内消息）的未读列表与已读标记走自定义消息服务器
 */
public class MessageImpl implements IChatMessage {
    private static final String TAG = MessageImpl.class.getSimpleName();

    /**
     * Chosen once with Helper.HXIM; every send and local read below goes through it.
     */
    private final IMessage mIMessage;
    private final RemoteDataSource mRemote;

    public MessageImpl(Context context) {
        mIMessage = MessageHelper.INSTANCE.getIMessage(Helper.HXIM);
        // An empty anonymous subclass; it adds no behaviour of its own.
        mRemote = new RemoteDataSource(context) {
        };
    }

    /**
     * Builds a map with the target and chat type, adds the fields that the message kind in index
     * needs, and passes it to the matching IMessage create call with the callback. An index
     * matching no case sends nothing and never calls the callback.
     */
    @Override
    public void sendMsg(SMessage msg, int index, EMMsgStatusCallBack.ICallback emStatusCallBack) {
        Map<Object, Object> params = new HashMap<>();
        params.put(HxMessageAbs.HxToChatUsername, msg.getChatTo());
        params.put(HxMessageAbs.HxChatType, msg.getChatType());
        switch (index) {
            case IMConstant.MSG_TYPE_TEXT:
                params.put(HxMessageAbs.HxContent, msg.getContent());
                mIMessage.createTxtSendMessage(params, emStatusCallBack);
                break;
            case IMConstant.MSG_TYPE_IMG:
                params.put(HxMessageAbs.HxFilePath, msg.getMediaFilePath());
                mIMessage.createImageSendMessage(params, emStatusCallBack);
                break;
            case IMConstant.MSG_TYPE_VOICE:
                params.put(HxMessageAbs.HxFilePath, msg.getMediaFilePath());
                params.put(HxMessageAbs.HxLength, msg.getMediaDuration());
                mIMessage.createVoiceSendMessage(params, emStatusCallBack);
                break;
            case IMConstant.MSG_TYPE_VIDEO:
                params.put(HxMessageAbs.HxFilePath, msg.getMediaFilePath());
                // Video is the only kind that needs file, thumbnail and duration together.
                params.put(HxMessageAbs.HxThumbPath, msg.getMediaThumbPath());
                params.put(HxMessageAbs.HxLength, msg.getMediaDuration());
                mIMessage.createVideoSendMessage(params, emStatusCallBack);
                break;
            case IMConstant.MSG_TYPE_LOCATION:
                // The PointF's x goes in as latitude and y as longitude, so callers must build it
                // in that order.
                params.put(HxMessageAbs.HxLatitude, msg.getLocationXY().x);
                params.put(HxMessageAbs.HxLongitude, msg.getLocationXY().y);
                params.put(HxMessageAbs.HxlocationAddress, msg.getLocationAddress());
                mIMessage.createLocationSendMessage(params, emStatusCallBack);
                break;
            case IMConstant.MSG_TYPE_FILE:
                params.put(HxMessageAbs.HxFilePath, msg.getMediaFilePath());
                mIMessage.createFileSendMessage(params, emStatusCallBack);
                break;
        }
    }

    /**
     * 一个会话（SConversation）
     */
    @Override
    public Observable<Object> getChat(final String easeGroupId) {
        // Runs on the subscribing thread at subscribe time, not when the Observable is created.
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                Map<Object, Object> params = new HashMap<>();
                params.put(HxMessageAbs.HxToChatUsername, easeGroupId);
                // Whatever the lookup returns is emitted as is, a null included.
                subscriber.onNext(mIMessage.getConversationById(params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 全部会话（List&lt;SConversation&gt;，按最后一条消息时间排序）
     */
    @Override
    public Observable<Object> getChatList() {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Order comes from getAllConversations; nothing is re-sorted here.
                subscriber.onNext(mIMessage.getAllConversations());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 一个会话的本地消息记录（List&lt;SMessage&gt;，没有会话时为 null）
     */
    @Override
    public Observable<Object> getChatMsg(final String easeGroupId) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                Map<Object, Object> params = new HashMap<>();
                params.put(HxMessageAbs.HxToChatUsername, easeGroupId);
                // A null record reaches onNext, not onError, so subscribers must test for it.
                subscriber.onNext(mIMessage.getChatRecord(params));
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<List<CusMsgVo>> getUnreadCusMsg() {
        return Observable.create(new Observable.OnSubscribe<List<CusMsgVo>>() {
            @Override
            public void call(Subscriber<? super List<CusMsgVo>> subscriber) {
                // Posts only the base parameters, as JSON, tagged with this method's name via
                // getCurrentMethodName(TAG).
                RespObj respObj = mRemote.postCusMessage("/message/getUnReadList", LibCommonUtil.getBaseParams(), OkHttpReqBody.CONTENT_TYPE_JSON,
                        LibCommonUtil.getCurrentMethodName(TAG), 0, null);
                // First check is on the HTTP exchange itself. On failure the raw RespObj becomes
                // the error and nothing is emitted.
                if (!HttpRespStatus.isRespSuccess(respObj)) {
                    RxJavaUtil.runError(subscriber, respObj);
                    return;
                }
                Map<String, Object> result = new HttpRespStatus().shortMessage(respObj);
                // Second check is on the status inside the parsed body. On failure the parsed map
                // becomes the error.
                if (!HttpRespStatus.isServerSuccess(result)) {
                    RxJavaUtil.runError(subscriber, result);
                    return;
                }
                // Starts empty, so a missing or non-array content field still emits an empty list
                // rather than null.
                List<CusMsgVo> list = new ArrayList<>();
                // Re-parses the response object's string form to read content. Example: content []
                // gives an empty list, and content {} keeps the default empty list.
                JsonElement content = JsonUtil.getJsonObj(respObj.getObj().toString()).get("content");
                if (content != null && content.isJsonArray()) {
                    // TypeToken keeps the generic element type, so Gson builds CusMsgVo items
                    // rather than maps.
                    list = new Gson().fromJson(content, new TypeToken<List<CusMsgVo>>() {
                    }.getType());
                }
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 把 time 及之前的自定义消息标为已读
     */
    @Override
    public Observable<String> setCusMsgReadByCreateTime(final long time) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Adds the createTime cut-off to the base parameters.
                Map<Object, Object> params = LibCommonUtil.getBaseParams();
                params.put("createTime", time);
                RespObj respObj = mRemote.postCusMessage("/message/readByCreateTime", params, OkHttpReqBody.CONTENT_TYPE_JSON,
                        LibCommonUtil.getCurrentMethodName(TAG), 0, null);
                if (!HttpRespStatus.isRespSuccess(respObj)) {
                    RxJavaUtil.runError(subscriber, respObj);
                    return;
                }
                Map<String, Object> result = new HttpRespStatus().shortMessage(respObj);
                if (HttpRespStatus.isServerSuccess(result)) {
                    // Emits the status field as text. A successful result is expected to contain
                    // STATUS.
                    subscriber.onNext(result.get(HttpRespStatus.STATUS).toString());
                    subscriber.onCompleted();
                } else {
                    RxJavaUtil.runError(subscriber, result);
                }
            }
        });
    }
}
