/*
 * Student-side model that turns the topic list into answers and sends them. Objective topics
 * become text answers, topics of type "5" or "6" have their pictures uploaded one at a time, and
 * the combined answer JSON goes out as a long message. setTopics must be called first, because
 * setAnswer, answerableCount, getNoAnswerQuestion and sendPadAnswer all read topics. submitAnswer
 * fills the answers map for pictured topics only while its Observable is subscribed, so
 * sendPadAnswer, which reads that map, sees those answers only after that subscription has run.
 * The last JSON sent is kept in answerJson so that reSendAnswerToPc can send it again.
 */
package com.obvifen.lib.classroom.student.question.model.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.RespObj;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.event.EMMsgStatusCallBack;
import com.obvifen.lib.classroom.student.core.model.AnswerPicEntity;
import com.obvifen.lib.classroom.student.core.model.OneAnswer;
import com.obvifen.lib.classroom.student.core.model.OneNoAnswer;
import com.obvifen.lib.classroom.student.core.model.OnePic;
import com.obvifen.lib.classroom.student.core.model.OneQuest;
import com.obvifen.lib.classroom.student.core.model.OneTopic;
import com.obvifen.lib.classroom.student.core.model.impl.remote.CoreRemoteImpl;
import com.obvifen.lib.classroom.student.core.model.interfaces.ICore;
import com.obvifen.lib.classroom.student.core.model.parse.CoreJsonParse;
import com.obvifen.lib.classroom.student.question.IQsContract;
import com.obvifen.lib.classroom.student.question.model.impl.remote.QuestRemoteImpl;
import com.obvifen.lib.classroom.student.question.model.interfaces.IQuest;
import com.obvifen.lib.util.LibSystemInfo;
import com.obvifen.lib.util.WisdomKeys;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class QuestImpl  implements IQuest{
    private static final String TAG = QuestImpl.class.getSimpleName();
    /**
     * Sends commands and answer JSON as messages, while mQuestRemoteImpl performs the picture
     * uploads.
     */
    private ICore mRemoteDataSource;
    private IQsContract.remote mQuestRemoteImpl;
    private Context context;
    private CoreJsonParse mParser;

    //主观题
    private List<OneTopic> subjectiveTopics = new ArrayList<> ();
    /**
     * Rebuilt by setAnswer from subjectiveTopics. submitAnswer streams this array and returns null
     * when it is empty.
     */
    private OneTopic[] topicsArray;
    //根据试题id和试题作答组成的map
    private Map<String, OneAnswer> answers = new HashMap<>();
    //key回答的图片
    private List<OnePic> picKeys = new ArrayList<>();
    //上传失败的图片
    private List<File> failureKeys = new ArrayList<>();
    //上传失败的主观题
    private List<OneTopic> failureTopics = new ArrayList<>();
    /**
     * Holds the answers in topic order for sendPadAnswer, or the list parsed from a phone's JSON
     * in sendPhoneAnswer. Each of these replaces the list rather than merging into it.
     */
    private List<OneAnswer> result = new ArrayList<>();
    /**
     * The last answer JSON sent. When it is null or empty, reSendAnswerToPc sends nothing.
     */
    private String answerJson;
    /**
     * Kept by reference, so the removal done in hideSubmitButton also changes the caller's list.
     */
    private List<OneTopic> topics;

    public QuestImpl(Context context){
        this.context = context;
        mRemoteDataSource =new CoreRemoteImpl(context);
        mQuestRemoteImpl = new QuestRemoteImpl(context);
        mParser =new CoreJsonParse();
    }

    /**
     * 对pad发的题目进行处理
     * @param topics
     */
    @Override
    public void setTopics(List<OneTopic> topics){
        this.topics = topics;
    }

    /**
     * 上传图片
     * @param file
     * @return
     */
    @Override
    public Observable<RespObj> uploadPic(File file){
        File[] picFiles;
        picFiles = new File[]{file};
        // Both lists are cleared when uploadPic is called, before any upload runs. Results from an
        // earlier call are therefore lost even if the returned Observable is never subscribed.
        picKeys.clear();
        failureKeys.clear();
        // The upload runs inside map, so nothing is sent until a subscriber arrives, and it then
        // runs on the subscribing thread.
        Observable<RespObj> traObservable = Observable.from(picFiles).map(new Func1<File, RespObj>() {
            @Override
            public RespObj call(final File tmpFile) {
                File[] upLoadFile = new File[1];
                upLoadFile[0] = tmpFile;
                RespObj respObj =  mQuestRemoteImpl.uploadPic(upLoadFile,null,null);
                // A failed response keeps the local file in failureKeys. A successful one reads
                // the key from the parsed content and records it with its LAN download URL and
                // local path as a OnePic.
                if(!HttpRespStatus.isRespSuccess(respObj)){
                    failureKeys.add(tmpFile);
                }else {
                    String guid = (String)mParser.file(respObj).get("content");
                    OnePic key = new OnePic();
                    key.setPath(guid);
                    String url = LibSystemInfo.getLanDownloadUrl(context, guid);
                    key.setUrl(url);
                    key.setLocalPath(tmpFile.getAbsolutePath());
                    picKeys.add(key);
                }
                return  respObj;
            }
        });
        return traObservable;
    }

    /**
     * 获取本地上传的图片
     * @return
     */
    @Override
    public List<OnePic> getPhonePicKeys(){
        // Returns the live list, so callers see later additions and clears.
        return picKeys;
    }
    /**
     * 整理已作答题目：客观题生成答案，主观题放入待上传数组
     */
    public void setAnswer() {
        // Clearing first rebuilds answers from scratch, which also drops pictured answers that an
        // earlier submitAnswer had stored.
        subjectiveTopics.clear();
        answers.clear();
        failureTopics.clear();
        //获取OneTopic实体
        for(int k = 0 ; k < answerableCount(); k ++){
            OneTopic topic = topics.get(k);
            // Every type other than "5" and "6" gets a text answer keyed by subId. A later topic
            // with the same subId replaces the earlier answer.
            if(!(topic.getType().equals("5")||topic.getType().equals("6"))){
                OneAnswer answer = new OneAnswer();
                answer.setQuestionId(topic.getSubId());
                if(!StringUtil.isEmpty(topic.getSubSort())){
                    answer.setQuestionSort(topic.getSubSort());
                }
                answer.setQuestionType(topic.getType());

                answer.setAnswerType("TXT");
                // A missing answer is sent as an empty string rather than null.
                if(topic.getMyAnswer() == null){
                    answer.setAnswer("");
                }else {
                    answer.setAnswer(topic.getMyAnswer());
                }
                answer.setRightAnswer(topic.getRightAnswer());
                answers.put(topic.getSubId(),answer);
            }else {
                subjectiveTopics.add(topic);
            }
        }
        //把list集合转换为数组集合
        topicsArray= new OneTopic[subjectiveTopics.size()];
        for(int i=0;i<subjectiveTopics.size();i++){
            topicsArray[i] = subjectiveTopics.get(i);

        }
    }

    /**
     * 提交答案
     * @return
     */
    @Override
    public Observable<RespObj> submitAnswer(){
        setAnswer();
        // With no pictured topics there is nothing to stream and null is returned, although the
        // text answers are already in answers.
        if(topicsArray == null || topicsArray.length == 0){
            return  null;
        }
        Observable<RespObj> observable = Observable.from(topicsArray).map(new Func1<OneTopic, RespObj>() {

            @Override
            public RespObj call(OneTopic topic) {
                StringBuilder picKey = new StringBuilder();
                RespObj respObj = null;
                List<AnswerPicEntity> answerPicEntityList;
                // An empty or "pic" tab type selects the photo list and any other value selects
                // the getAnswerTuyaEntityList list. The chosen list becomes the topic's answer
                // picture list.
                if(StringUtil.isEmpty(topic.getTabType())||"pic".equals(topic.getTabType())){
                    topic.setAnswerPicEntityList(topic.getAnswerPhoneEntityList());
                }else {
                    topic.setAnswerPicEntityList(topic.getAnswerTuyaEntityList());
                }
                answerPicEntityList = topic.getAnswerPicEntityList();
                if (answerPicEntityList != null && answerPicEntityList.size() > 0) {
                    // Uploads one picture per request. The first failure logs, records the topic
                    // in failureTopics and returns at once, so that topic gets no entry in
                    // answers.
                    for (int i = 0; i < answerPicEntityList.size(); i++) {
                        File[] files = {new File(answerPicEntityList.get(i).getPath())};
                        respObj = mQuestRemoteImpl.uploadPic(files, null, null);
                        if (!HttpRespStatus.isRespSuccess(respObj)) {
                            LogMan.writeToSdCard(TAG, answerPicEntityList.get(i).getPath() + "上传失败->" + respObj.getMsg(),true);
                            failureTopics.add(topic);
                            return respObj;
                        } else {
                            String guid = (String) mParser.file(respObj).get("content");
                            answerPicEntityList.get(i).setGuid(guid);
                            picKey.append(guid);
                            picKey.append(",");
                        }
                    }
                    // Drops the trailing comma. For example, guids g1 and g2 build "g1,g2,", which
                    // becomes "g1,g2".
                    if(picKey.length() > 0){
                        picKey.deleteCharAt(picKey.length() - 1);
                    }
                }
                // The answer is stored even when the topic has no pictures. The respObj returned
                // is the last successful upload, or null if nothing was uploaded.
                OneAnswer answer = mParser.createBaseAnswer(topic, picKey, true);
                answers.put(topic.getSubId(),answer);
                return respObj;
            }
        });
        return observable;
    }

    private int answerableCount(){
        // For example, five topics whose last has type WisdomKeys.TYPE_SUBMIT give 4, and an empty
        // list gives 0.
        if(!topics.isEmpty() && WisdomKeys.TYPE_SUBMIT.equals(topics.get(topics.size()-1).getType())){
            return topics.size() - 1;
        }
        return topics.size();
    }

    /**
     * 隐藏提交作答按钮。该按钮是本地自定义，并不需要发送到PC端
     */
    @Override
    public void hideSubmitButton(){
        // The list must not be empty here, since get(size - 1) throws on an empty list. Only a
        // last entry of type "8" is removed.
        if(topics.get(topics.size()-1).getType().equals("8")){
            topics.remove(topics.size() - 1);
        }
    }

    /**
     * 发送pad答案到PC
     */
    @Override
    public void sendPadAnswer(OneQuest oneQuest, int answerTime, EMMsgStatusCallBack.ICallback statusCallBack){
        result.clear();
        // Removing the trailing entry first keeps it out of result.
        hideSubmitButton();
        for(int t = 0; t < topics.size(); t++){
            // Answers are looked up by subId in topic order. A topic with no stored answer, such
            // as one whose picture upload failed, adds null.
            result.add(answers.get(this.topics.get(t).getSubId()));
        }
        // Without a quest nothing is sent, but result is still rebuilt and the trailing entry
        // removed.
        if(oneQuest != null){
            answerJson = mParser.createQsAnswer(oneQuest.getId(), answerTime, result);
            LogMan.writeToSdCard(TAG, "answerJson:"+ answerJson, true);
            mRemoteDataSource.sendLongMsg(answerJson,statusCallBack);
        }
    }

    /**
     * 接收手机发送的答案
     */
    @Override
    public void sendPhoneAnswer(OneQuest oneQuest, int answerTime, String result, EMMsgStatusCallBack.ICallback statusCallBack){
        if(oneQuest != null){
            Gson gson = new Gson();
            // The phone's JSON list replaces result wholesale, and neither topics nor answers are
            // consulted.
            this.result = gson.fromJson(result, new TypeToken<List<OneAnswer>>(){}.getType());
            answerJson = mParser.createQsAnswer(oneQuest.getId(), answerTime, this.result);
            LogMan.writeToSdCard(TAG, "answerJson:"+ answerJson,true);
            mRemoteDataSource.sendLongMsg(answerJson,statusCallBack);
        }
    }

    /**
     * 重发答案到PC端
     */
    @Override
    public void reSendAnswerToPc(){
        if(!StringUtil.isEmpty(this.answerJson)){
            mRemoteDataSource.sendLongMsg(this.answerJson,null);
        }
    }

    /**
     * 判断是否有未作答的题
     * @return
     */
    @Override
    public String getNoAnswerQuestion(){
        int notAnswerSum = 0;
        //是否回答
        boolean hasAnswer;
        //获取OneTopic实体
        for(int k = 0 ; k < answerableCount(); k ++){
            OneTopic topic = topics.get(k);
            if(!(topic.getType().equals("5")||topic.getType().equals("6"))){
                if(!topic.isHasAnswer()){
                    notAnswerSum++;
                }
            }else {
                // A photo-tab topic counts as answered if it has photos or non-empty typed text.
                // Any other tab needs at least one entry in the getAnswerTuyaEntityList list.
                if(StringUtil.isEmpty(topic.getTabType())||topic.getTabType().equals("pic")){
                    hasAnswer = false;
                    if(topic.getAnswerPhoneEntityList()!=null && topic.getAnswerPhoneEntityList().size() > 0){
                        hasAnswer = true;
                    }
                    if(!StringUtil.isEmpty(topic.getMyAnswer())){
                        hasAnswer = true;
                    }
                    if(!hasAnswer){
                        notAnswerSum++;
                    }
                }else {
                    if((topic.getAnswerTuyaEntityList() == null || topic.getAnswerTuyaEntityList().size() == 0)){
                        notAnswerSum++;
                    }
                }
            }
        }
        // For example, three unanswered topics give "3", and none give an empty string.
        return notAnswerSum == 0 ? "" : (notAnswerSum+"");
    }

    @Override
    public void sendCmd(String id, String type) {
        // Wraps id and type in a "Question" command and sends it with false and no callback.
        mRemoteDataSource.send(mParser.getBaseCmdStr("Question",id,type), false,null);
    }

    /**
     * 返回没有完成作答项数
     * @param obj
     */
    @Override
    public String getPhoneNoAnswer(String obj) {
        int noAnsCount =0;
        String content ="";
        LogMan.writeToSdCard(TAG,"content:"+obj,true);
        try {
            Gson gson = new Gson();
            // Any parse failure, including a null result, is caught below and yields the empty
            // string. A null or empty id list yields the empty string as well.
            OneNoAnswer oneNoAnswer = gson.fromJson(obj, OneNoAnswer.class);
            List<String> unansweredQids = oneNoAnswer.getUnansweredQids();
            if (unansweredQids != null && unansweredQids.size() > 0) {
                // For example, two unanswered ids give "2".
                noAnsCount = unansweredQids.size();
                content = ""+noAnsCount;
            }
            return content;
        }catch (Exception e){
            e.printStackTrace();
            LogMan.writeToSdCard(TAG,"异常:"+e.getMessage(),true);
        }
        return content;
    }
}
