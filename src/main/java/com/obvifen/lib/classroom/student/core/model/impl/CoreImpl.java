/*
 * Turns incoming classroom messages into CoreCmd commands and rebuilds the state of a class still
 * in progress from message history, forwarding login and outgoing sends to CoreRemoteImpl. Live
 * messages go through filter, which decodes and parses the body with Gson, answers State
 * heartbeats and drops any message not newer than the last history time. That time is saved by
 * filterClassProcess in shared preferences, so the duplicate check only takes effect after a
 * history replay. The replay emits only the commands still open at the end of the history, one per
 * second. login runs on an IO thread and reports on the Android main thread; filter, analyzeGmfMsg
 * and sendHistoryAnswer share the instance lock.
 */
package com.obvifen.lib.classroom.student.core.model.impl;

import android.content.Context;
import android.content.Intent;
import android.text.Html;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonObject;
import com.green.messenger.core.service.message.impl.GMMessageService;
import com.green.messenger.core.service.resource.impl.GMResourceService;
import com.obvifen.base.commons.DateUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.exceptions.RxException;
import com.obvifen.base.http.JsonUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.event.BaseCallBack;
import com.obvifen.im.event.EMMsgStatusCallBack;
import com.obvifen.im.model.SMessage;
import com.obvifen.lib.classroom.student.core.model.CoreCmd;
import com.obvifen.lib.classroom.student.core.model.OneHistory;
import com.obvifen.lib.classroom.student.core.model.impl.local.CoreLocalImpl;
import com.obvifen.lib.classroom.student.core.model.impl.remote.CoreRemoteImpl;
import com.obvifen.lib.classroom.student.core.model.interfaces.ICore;
import com.obvifen.lib.classroom.student.core.model.parse.CoreJsonParse;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.ReplyHistoryUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CoreImpl implements ICore {

    /**
     * Used for shared preferences and for sending the heartbeat broadcast.
     */
    private Context mContext;
    /**
     * Login, plain sends and the resending of saved answers are forwarded to this source.
     */
    private ICore mRemoteDataSource;
    private ICore mLocalDataSource;

    private static final String TAG = CoreImpl.class.getSimpleName();

    /**
     * Local clock minus server clock in milliseconds, set by clientSvrTimeDiff and zero until
     * then.
     */
    private long svrClientDiff = 0;

    /**
     * Builds the reply text that filter sends back for State commands.
     */
    private CoreJsonParse parser;

    /**
     * The sources and the parser are built once per instance and reused by every later call.
     */
    public CoreImpl(Context context) {
        this.mContext = context;

        mRemoteDataSource = new CoreRemoteImpl(context);
        mLocalDataSource = new CoreLocalImpl(context);

        parser = new CoreJsonParse();
    }

    /**
     * 登录，结果在主线程回调
     */
    @Override
    public void login(final String username, final String pwd, final boolean isClear, final BaseCallBack callBack){
        // The remote login reports through a callback. Wrapping it turns success into onNext and
        // failure into an RxException, so runTask can deliver both on the main thread.
        Observable.OnSubscribe<Object> onSubscribe = new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                mRemoteDataSource.login(username, pwd, isClear, new BaseCallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        subscriber.onNext(obj);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Must stay an RxException, because runTask casts every error to that type
                        // to read the code and message.
                        subscriber.onError(new RxException(code,msg));
                    }
                });
            }
        };

        runTask(onSubscribe, callBack);
    }

    /**
     * GmfMsg 解析成 CoreCmd
     */
    @Override
    public synchronized Observable<CoreCmd> analyzeGmfMsg(SMessage mGmfMsg) {
        // Nothing runs until subscription. The map then calls filter on the subscribing thread,
        // and filter takes this instance's lock, so live messages are parsed one at a time. A null
        // from filter is emitted as it is, so subscribers must handle null.
        return Observable.just(mGmfMsg).map(new Func1<SMessage, CoreCmd>() {
            @Override
            public synchronized CoreCmd call(SMessage smessage) {
                return filter(smessage);
            }
        });
    }

    /**
     * 历史消息过滤，恢复课堂状态
     */
    @Override
    public Observable<CoreCmd> filterClassProcess(final JSONArray jsonArray) {

        // Everything below runs on the subscribing thread, including blocking resource downloads
        // and one-second sleeps, so subscribing on the main thread would block it.
        return Observable.create(new Observable.OnSubscribe<CoreCmd>() {

            @Override
            public void call(Subscriber<? super CoreCmd> subscriber) {

                // With no history there is nothing to restore, so the stream completes without
                // emitting.
                if(jsonArray == null || jsonArray.length() == 0){
                    LogMan.writeToSdCard("recover_class","jsonArray is null or size is 0",true);
                    subscriber.onCompleted();
                }else{

                    LogMan.writeToSdCard("recover_class","jsonArray:"+jsonArray,true);


                    List<String> allMsgList = new ArrayList<>(); //所有最终历史消息集合
                    //上课开始与结束
                    List<String> classMsgList = new ArrayList<>();
                    //课堂提问、答题讨论都是用Cancel和Over结束
                    List<String> questionShortMsgList = new ArrayList<>();
                    // The lists hold the raw JSON text of the history entries that still matter.
                    // Each activity command clears the other two activity lists, so at most one of
                    // question, exam and discuss is non-empty at the end.
                    List<String> examShortMsgList = new ArrayList<>();
                    List<String> discussShortMsgList = new ArrayList<>();


                    // Commands rebuilt from the surviving entries, in replay order.
                    List<CoreCmd> coreCmdList = new ArrayList<>();

                    for (int j = 0; j < jsonArray.length(); j++) {
                        try {
                            JSONObject msgJsonObject = jsonArray.getJSONObject(j);

                            // This is the whole element serialized back to JSON text, and the
                            // second pass re-parses it to read body, resid and time.
                            String msgId = jsonArray.getString(j);

                            //记录历史最后id与时间
                            if (j == (jsonArray.length()-1) && msgJsonObject.has("time") && msgJsonObject.has("id")) {
                                // Only the final element's time and id are saved. The time becomes
                                // the cutoff that filter uses to drop live duplicates, and the id
                                // becomes the point where offline message fetching resumes.
                                String lastMsgSendTime = msgJsonObject.getString("time");
                                String lastMsgId = msgJsonObject.getString("id");

                                LogMan.writeToSdCard("recover_class","lastHistoryTime:"+lastMsgSendTime+" lastHistoryMsgId:"+lastMsgId,true);

                                LibSharedPreferenceUtil.setWisdomLastMsgSendTime(mContext,lastMsgSendTime);

                                //历史拉取位置
                                GMMessageService.getInstance().setOfflineLocationMessageId(lastMsgId);

                            }

                            // Elements without a body never enter a list, so the second pass can
                            // read body from every collected entry.
                            if(msgJsonObject!=null && msgJsonObject.has("body")) {

                                // The body arrives HTML-escaped, and fromHtml turns the entities
                                // back into JSON characters before parsing.
                                String bodyDecode = Html.fromHtml(msgJsonObject.getString("body")).toString();

                                LogMan.writeToSdCard("recover_class","body:"+bodyDecode,true);


                                if (!StringUtil.isEmpty(bodyDecode)) {
                                    JsonObject bodyJsonObject = JsonUtil.getJsonObj(bodyDecode);

                                    // Only bodies that JsonUtil turns into an object with both cmd
                                    // and type can change the tracked state. Anything else is
                                    // ignored.
                                    if(bodyJsonObject != null && bodyJsonObject.has("cmd") && bodyJsonObject.has("type")) {

                                        String cmd = bodyJsonObject.get("cmd").getAsString();
                                        String type = bodyJsonObject.get("type").getAsString();

                                        switch (cmd) {
                                        /*
                                          Class:上课指令
                                         */
                                            case "Class":
                                                // Begin records the class start. Over ends the class
                                                // and discards everything collected so far, so
                                                // entries from before the last Over are never
                                                // replayed. Other Class types change nothing.
                                                if (type.equals("Begin")) {
                                                    classMsgList.add(msgId);
                                                } else if (type.equals("Over")) {
                                                    classMsgList.clear();
                                                    questionShortMsgList.clear();
                                                    examShortMsgList.clear();
                                                    discussShortMsgList.clear();
                                                }
                                                break;
                                        /*
                                            答题
                                         */
                                            case "Test":

                                                // Any Test command replaces an open question or
                                                // discussion.
                                                questionShortMsgList.clear();
                                                discussShortMsgList.clear();

                                                // Cancel or Over closes the test, and any other type
                                                // is appended so the whole sequence can be replayed.
                                                // For example, Begin then CollectReady keeps both
                                                // entries, while Begin, CollectReady, Over leaves
                                                // the list empty.
                                                if (type.equals("Cancel") || type.equals("Over")) {
                                                    examShortMsgList.clear();
                                                } else {
                                                    examShortMsgList.add(msgId);
                                                }
                                                break;
                                  /*
                                      讨论
                                     */
                                            case "Discuss":
                                                // Same pattern as Test: a discussion replaces any
                                                // open question or test, and Cancel or Over closes
                                                // it.
                                                questionShortMsgList.clear();
                                                examShortMsgList.clear();

                                                if (type.equals("Cancel") || type.equals("Over")) {
                                                    discussShortMsgList.clear();
                                                } else {
                                                    discussShortMsgList.add(msgId);
                                                }
                                                break;
                                  /*
                                        问答
                                     */
                                            case "Question":
                                                // Same pattern again: a question replaces any open
                                                // test or discussion, and Cancel or Over closes it.
                                                examShortMsgList.clear();
                                                discussShortMsgList.clear();

                                                if (type.equals("Cancel") || type.equals("Over")) {
                                                    questionShortMsgList.clear();
                                                } else {
                                                    questionShortMsgList.add(msgId);
                                                }
                                                break;

                                            default:
                                                break;
                                        }
                                    }

                                }

                            }

                        } catch (JSONException e) {
                            // A non-object element or a missing field skips only that element, and
                            // later elements are still processed.
                            e.printStackTrace();
                        }
                    }

                    //历史消息顺序
                    allMsgList.addAll(classMsgList);
                    // Class entries replay first, then the single open activity. Example: Class
                    // Begin, Question Begin, Test Begin, Test CollectReady yields Class Begin,
                    // Test Begin, Test CollectReady, because the Test commands cleared the
                    // question list.
                    allMsgList.addAll(questionShortMsgList);
                    allMsgList.addAll(examShortMsgList);
                    allMsgList.addAll(discussShortMsgList);

                    for (int i = 0; i < allMsgList.size(); i++) {

                        JsonObject jsonObj = JsonUtil.getJsonObj(allMsgList.get(i));

                        LogMan.writeToSdCard("recover_class","jsonObject:"+jsonObj,true);

                        String decodeMsg = "";

                        //表示长指令，需按resid取得实际指令内容
                        if (jsonObj.has("resid") && !StringUtil.isEmpty(jsonObj.get("resid").getAsString())) {
                            // A non-empty resid means the body only points to the real command,
                            // which syncGet downloads synchronously. An empty response leaves
                            // decodeMsg empty, so the entry is dropped below.
                            String longCmdId = jsonObj.get("resid").getAsString();

                            String responseBody = GMResourceService.getInstance().syncGet(longCmdId);

                            LogMan.writeToSdCard("recover_class","取得长指令responseBody:"+responseBody,true);

                            if (!StringUtil.isEmpty(responseBody)) {
                                decodeMsg = Html.fromHtml(responseBody).toString();
                            }else {
                                LogMan.writeToSdCard("recover_class","responseBody is null",true);
                            }
                        } else {
                            // Short commands carry the full command in body, escaped the same way
                            // as above.
                            decodeMsg = Html.fromHtml(jsonObj.get("body").getAsString()).toString();
                        }

                        if (!StringUtil.isEmpty(decodeMsg)) {

                            // Stores the decoded JSON text next to the parsed fields, as filter
                            // does for live messages.
                            CoreCmd coreCmd = new Gson().fromJson(decodeMsg, CoreCmd.class);
                            coreCmd.setContent(decodeMsg);

                            // Replayed Test commands are marked like live ones. CollectReady is
                            // flagged as history, and Begin takes its send time in milliseconds
                            // from the element's time field, parsed with FORMAT_FULL, as filter
                            // does with the live message time.
                            if(coreCmd.getCmd().equals("Test")){
                                if(coreCmd.getType().equals("CollectReady")){
                                    coreCmd.setHistory(true);
                                }else if(coreCmd.getType().equals("Begin")){
                                    if(jsonObj.has("time")){
                                        Date curMsgDate = DateUtil.str2Date(jsonObj.get("time").getAsString(),DateUtil.FORMAT_FULL);
                                        coreCmd.setSendTimeStamp(curMsgDate.getTime());
                                    }
                                }
                            }

                            coreCmdList.add(coreCmd);

                        }else {
                            LogMan.writeToSdCard("recover_class","body is null",true);
                        }

                    }

                    //课堂数据为空，表示不在课堂
                    if((coreCmdList == null) || (coreCmdList.size() == 0)){
                        LogMan.writeToSdCard("recover_class","not in class",true);
                        subscriber.onCompleted();
                    } else{
                        // The chat target is reset to the stored teacher id. filter later
                        // overwrites it with the sender of each live message.
                        String chatTo = LibSharedPreferenceUtil.getWisdomTeaId(mContext);
                        LibSharedPreferenceUtil.setWisdomChatTo(mContext, chatTo);

                        LogMan.writeToSdCard("recover_class","start history msg:\n",true);
                        // Commands are emitted one per second on the subscribing thread, so n
                        // commands take about n seconds before onCompleted, including a pause
                        // after the last one. An interrupt only cuts short that one pause.
                        for (int i = 0; i < coreCmdList.size(); i++) {
                            subscriber.onNext(coreCmdList.get(i));
                            LogMan.writeToSdCard("recover_class",new Gson().toJson(coreCmdList.get(i))+"\n",true);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        subscriber.onCompleted();
                    }
                }

            }
        });
    }



    /**
     * Sends the updateLastConnectedTime action on the context. Whichever receiver listens for it
     * handles the heartbeat time, and nothing is stored here.
     */
    private void updateLocalLastConnectedTime() {
        Intent intent = new Intent();
        intent.setAction("updateLastConnectedTime");
        mContext.sendBroadcast(intent);
    }

    /**
     * Returns null when the body is not command JSON or the message repeats restored history. Runs
     * under the instance lock shared with analyzeGmfMsg and sendHistoryAnswer.
     */
    @Override
    public synchronized CoreCmd filter(SMessage mGmfMsg) {
        CoreCmd coreCmd = null;

        String bodyDecode = Html.fromHtml(mGmfMsg.getContent()).toString();

        // The sender is stored as the chat target before parsing, so it changes even for messages
        // that are rejected later.
        LibSharedPreferenceUtil.setWisdomChatTo(mContext, mGmfMsg.getChatFrom());

        try {
            // Gson yields null for an empty body and throws JsonParseException for malformed text,
            // and both cases end in the null return below.
            coreCmd = new Gson().fromJson(bodyDecode, CoreCmd.class);
        } catch (JsonParseException e) {
            coreCmd = null;
        }

        if (coreCmd == null) {
            LogMan.writeToSdCard(TAG,"Gson parse fail: null object!!!\n");
            return null;
        }

        LogMan.writeToSdCard(TAG, "coreCmd:"+coreCmd, true);

        //登录后历史重复消息过滤
        String lastHistoryTime = LibSharedPreferenceUtil.getWisdomLastMsgSendTime(mContext);
        // A non-State message whose time, formatted with FORMAT_FULL, is not after the saved
        // history time is dropped. The check is a plain string comparison, and equal times count
        // as duplicates. State is exempt so heartbeats keep being answered, and nothing is dropped
        // while no time is saved.
        if( (coreCmd!=null) && !coreCmd.getCmd().equals("State") && !StringUtil.isEmpty(lastHistoryTime) &&
                (lastHistoryTime.compareTo(DateUtil.date2Str(mGmfMsg.getGmfMessage().getTime(),DateUtil.FORMAT_FULL)) >= 0)){
            LogMan.writeToSdCard("lx_message","lastHistoryTime->"+lastHistoryTime);
            LogMan.writeToSdCard("lx_message","curSvrTime->"+DateUtil.date2Str(mGmfMsg.getGmfMessage().getTime(),DateUtil.FORMAT_FULL));
            LogMan.writeToSdCard("lx_message","history message",true);
            return null;
        }

        // 存储消息内容
        coreCmd.setContent(bodyDecode);

        // 消息处理
        switch (coreCmd.getCmd()) {
            // State is the heartbeat. A Request also triggers the connected-time broadcast, and
            // every State command, whatever its type, is answered with a Result that carries the
            // same cmd and id.
            case "State":
                // 设置最后一次接收到心跳包时间
                if(coreCmd.getType().equals("Request")){
                    updateLocalLastConnectedTime();
                }
                // 回复
                send(parser.getBaseCmdStr(coreCmd.getCmd(), coreCmd.getId(), "Result"), true, null);
                break;
            // A live Collect is marked as not history, and Begin takes the message time in
            // milliseconds, matching the flags set during the history replay.
            case "Test":
                if(coreCmd.getType().equals("Collect")){
                    coreCmd.setHistory(false);
                }else if(coreCmd.getType().equals("Begin")){
                    coreCmd.setSendTimeStamp(mGmfMsg.getGmfMessage().getTime().getTime());
                }
                break;

            default:
                break;
        }

        return coreCmd;
    }

    @Override
    public void saveInfo(CoreCmd coreCmd) {

    }

    @Override
    public void send(String strCmd, boolean clientFlag, EMMsgStatusCallBack.ICallback statusCallBack) {
        // Forwards the arguments unchanged; the remote source interprets clientFlag and the status
        // callback.
        mRemoteDataSource.send(strCmd, clientFlag, statusCallBack);
    }

    @Override
    public void sendLongMsg(String cmd, EMMsgStatusCallBack.ICallback statusCallBack) {

    }

    @Override
    public void clientSvrTimeDiff(Date svrDate) {
        // Positive when the local clock is ahead. For example, local 1,000,500 ms against server
        // 1,000,000 ms stores 500.
        svrClientDiff = System.currentTimeMillis() - svrDate.getTime();
    }

    /**
     * Runs onSubscribe on the IO scheduler and delivers results on the Android main thread. Each
     * onNext calls onSuccess, so a source that emits twice calls it twice, and completion is
     * ignored.
     */
    private void runTask(Observable.OnSubscribe<Object> onSubscribe, final BaseCallBack callBack){
        Observable.create(onSubscribe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Precondition: every error must be an RxException, as login's wrapper
                        // ensures, because the code and message are read from it.
                        RxException rxEx = (RxException)e;
                        callBack.onError(rxEx.getCode(),rxEx.getMsg());
                    }

                    @Override
                    public void onNext(Object obj) {
                        callBack.onSuccess(obj);
                    }
                });
    }

    @Override
    public synchronized void sendHistoryAnswer() {
        // Holding the instance lock keeps these resends from interleaving with filter running on
        // another thread.
        List<OneHistory> historyList = ReplyHistoryUtil.getAllHistory();

        LogMan.writeToSdCard("recover_class","sendHistoryAnswer historyList:"+historyList,true);

        // Resends each stored reply in list order through the remote long-message path, each with
        // its own saved status callback. Null entries are skipped.
        for(int i=0; i<historyList.size(); i++){
            OneHistory oneHistory = historyList.get(i);
            LogMan.writeToSdCard("recover_class","oneHistory:"+oneHistory,true);
            if (oneHistory !=null ) {
                mRemoteDataSource.sendLongMsg(oneHistory.getCmd(), oneHistory.getStatusCallBack());
            }
        }
    }
}
