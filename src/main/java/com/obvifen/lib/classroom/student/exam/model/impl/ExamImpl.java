/*
 * Keeps a student's exam state and turns it into a submission. Topics are set first. setAnswer
 * splits them into subjective topics (types "5" and "6") and objective answers stored by sub-id.
 * The Observable from submitAnswer uploads each subjective topic's images and adds its answer to
 * the same map once subscribed. sendPadAnswer then reads that map in topic order, builds the
 * answer JSON and either queues it in the reply history or sends it, keeping the JSON for
 * reSendAnswerToPc; sendPhoneAnswer takes a ready answer list instead.
 */
package com.obvifen.lib.classroom.student.exam.model.impl;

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
import com.obvifen.lib.classroom.student.core.model.OneExam;
import com.obvifen.lib.classroom.student.core.model.OneHistory;
import com.obvifen.lib.classroom.student.core.model.OneNoAnswer;
import com.obvifen.lib.classroom.student.core.model.OnePic;
import com.obvifen.lib.classroom.student.core.model.OneTopic;
import com.obvifen.lib.classroom.student.core.model.impl.remote.CoreRemoteImpl;
import com.obvifen.lib.classroom.student.core.model.interfaces.ICore;
import com.obvifen.lib.classroom.student.core.model.parse.CoreJsonParse;
import com.obvifen.lib.classroom.student.exam.IExamContract;
import com.obvifen.lib.classroom.student.exam.model.impl.remote.ExamRemoteImpl;
import com.obvifen.lib.classroom.student.exam.model.interfaces.IExam;
import com.obvifen.lib.util.LibSystemInfo;
import com.obvifen.lib.util.ReplyHistoryUtil;
import com.obvifen.lib.util.WisdomKeys;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class ExamImpl implements IExam{

    private static final String TAG = ExamImpl.class.getSimpleName();

    private IExamContract.remote mExamRemoteImpl;
    private ICore mRemoteDataSource;//远程数据源

    private List<OneTopic> topics;
    private CoreJsonParse mParser;

    private List<OneTopic> subjectiveTopics=new ArrayList<>();//主观题目集合
    private List<OneTopic> failureTopics=new ArrayList<>();//保存发送失败的主观题目
    private Map<String,OneAnswer> answers=new HashMap<>();//保存题目答案
    private List<OneAnswer> result=new ArrayList<>();//最终结果

    private Context context;

    private String answerJson;//最终结果的json字符串

    /**
     * Rebuilt on every setAnswer call from subjectiveTopics, and iterated by the Observable from
     * submitAnswer.
     */
    private OneTopic[] topicsArray;//保存主观题目的数据

    /**
     * getPhonePicKeys returns this same list instance, so callers see later clears and additions.
     */
    private List<OnePic> picKeys =new ArrayList<>();//保存平板或者手机上传后的key
    private List<File> failureKeys=new ArrayList<>();//保存上传失败的文件


    public ExamImpl(Context context){

        this.context=context;

        mRemoteDataSource = new CoreRemoteImpl(context);
        mExamRemoteImpl = new ExamRemoteImpl(context);
        mParser = new CoreJsonParse();
    }



    @Override
    public void setTopics(List<OneTopic> topics) {
        this.topics = topics;
    }

    /**
     * 获取所有的题目数据
     * @return
     */
    @Override
    public List<OneTopic> getTopics() {
        return topics;
    }


    /**
     * 上传pic
     */
    @Override
    public Observable<RespObj> uploadPic(File file){
        // The work runs inside the Observable's map, so nothing is uploaded until something
        // subscribes.
        File[] files={file};
        // Both lists are cleared at call time, not at subscription, so results of an earlier
        // upload are dropped even if the new Observable is never subscribed.
        picKeys.clear();
        failureKeys.clear();
        Observable observable = Observable.from(files).map(new Func1<File, RespObj>() {
            @Override
            public RespObj call(File file) {
                File[] files={file};
                RespObj resp=mExamRemoteImpl.uploadPic(files,null,null);
                if(!HttpRespStatus.isRespSuccess(resp)){
                    failureKeys.add(file);//保存失败的上传
                }else {
                    // The guid is the "content" value parsed from the response; it becomes the
                    // path and, through the LAN download URL, the url of the OnePic.
                    String guid= (String) mParser.file(resp).get("content");
                    OnePic onePic=new OnePic();
                    onePic.setPath(guid);
                    onePic.setUrl(LibSystemInfo.getLanDownloadUrl(context,guid));
                    onePic.setLocalPath(file.getAbsolutePath());
                    picKeys.add(onePic);//保存上传成功的key
                }
                // The response is returned for success and failure alike, so subscribers must
                // check its status themselves.
                return resp;
            }
        });
        return observable;
    }


    /**
     * 获取手机端所有图片的key
     * @return
     */
    @Override
    public List<OnePic> getPhonePicKeys(){
        return picKeys;
    }

    /**
     *分出所有主观题目，并保存客观题目的答案
     */
    public void setAnswer(){
        // Clearing first means subjective answers stored by an earlier submitAnswer run are
        // dropped and must be rebuilt by subscribing again.
        subjectiveTopics.clear();
        answers.clear();
        failureTopics.clear();


        // A trailing submit placeholder is skipped, as in sendPadAnswer and getNoAnswerQuestion,
        // so all three count the same topics.
        for(int i=0;i<answerableCount();i++){
            OneTopic topic=topics.get(i);

            // Subjective topics get their answers later in submitAnswer; every other type is
            // stored here as a text answer.
            if(topic.getType().equals("5")||topic.getType().equals("6")){
                subjectiveTopics.add(topic);
            }else {
                //保存客观答案
                OneAnswer oneAnswer=new OneAnswer();
                oneAnswer.setQuestionId(topic.getSubId());
                if(!topic.getType().equals("1")&&!topic.getType().equals("102")&&!topic.getType().equals("2")&&!topic.getType().equals("5")) {
                    // Sorts combine parent and sub sort, e.g. parent "3" and sub "2" give "3.2";
                    // the listed types use the parent sort alone.
                    oneAnswer.setQuestionSort(topic.getParentSort()+"."+topic.getSubSort());
                } else {
                    oneAnswer.setQuestionSort(topic.getParentSort());
                }

                oneAnswer.setQuestionType(topic.getType());
                oneAnswer.setAnswerType("TXT");
                oneAnswer.setRightAnswer(topic.getRightAnswer());

                // A missing answer is stored as an empty string rather than null.
                if(topic.getMyAnswer()==null){
                    oneAnswer.setAnswer("");
                }else {
                    oneAnswer.setAnswer(topic.getMyAnswer());
                }
                answers.put(topic.getSubId(),oneAnswer);
            }
        }

        topicsArray=new OneTopic[subjectiveTopics.size()];
        for(int i=0;i<subjectiveTopics.size();i++){
            topicsArray[i]=subjectiveTopics.get(i);
        }

    }

    /**
     * 先保存客观题目答案
     * 主观题目依次进行上传，根据返回key保存答案
     */
    @Override
    public Observable<RespObj>  submitAnswer(){
        //将所有主观题目进行保存
        setAnswer();
        Observable observable = null;
        // The Observable stays null when no topic is subjective, so callers must check for null
        // before subscribing.
        if(topicsArray!=null&&topicsArray.length!=0){
            observable = Observable.from(topicsArray)//将topicArray转化为Observable
                    .map(new Func1<OneTopic,RespObj>() {
                        @Override
                        public RespObj call(OneTopic topic) {//一个题目一个题目的发送
                            StringBuilder sbGuid=new StringBuilder();
                            RespObj resp = null;
                            // A non-empty tab type other than "pic" selects the drawing images;
                            // otherwise the phone photos become the answer images.
                            if(!StringUtil.isEmpty(topic.getTabType())&&!topic.getTabType().equals("pic"))
                                topic.setAnswerPicEntityList(topic.getAnswerTuyaEntityList());
                            else {//手机答案图片或照片
                                topic.setAnswerPicEntityList(topic.getAnswerPhoneEntityList());
                            }
                            //如果有图片进行上传
                            List<AnswerPicEntity> listImg=topic.getAnswerPicEntityList();
                            if(listImg!=null&&listImg.size()>0) {
                                for (int i = 0; i < listImg.size(); i++) {//挨个图片上传，最后添加成逗号分离的guid
                                    File []file={new File(listImg.get(i).getPath())};
                                    // Images are uploaded one at a time, synchronously, inside the
                                    // map call.
                                    resp = mExamRemoteImpl.uploadPic(file,null,null);
                                    //失败发送图片
                                    if (!HttpRespStatus.isRespSuccess(resp)) {
                                        LogMan.writeToSdCard(TAG,
                                                listImg.get(i).getPath() + "上传失败->" + resp.getMsg(),
                                                true);
                                        // On the first failed image the topic is recorded and its
                                        // answer is not stored, so later images of that topic are
                                        // not uploaded.
                                        failureTopics.add(topic);//并保存在failureTopics中
                                        return resp;//直接返回
                                    } else {
                                        String guid = (String)
                                                mParser.file(resp).get("content");
                                        listImg.get(i).setGuid(guid);
                                        sbGuid.append(guid);
                                        sbGuid.append(",");
                                    }
                                }
                                // Drops the trailing separator, e.g. "g1,g2," becomes "g1,g2".
                                if(sbGuid.length()>0) {
                                    sbGuid.deleteCharAt(sbGuid.length()-1);
                                }
                            }
                            //生成pc端需要的json结果
                            answers.put(topic.getSubId(),mParser.createBaseAnswer(topic, sbGuid, false));

                            // resp is null here when the topic had no images, and the answer is
                            // still stored with an empty guid list.
                            return resp;
                        }
        });
        }
        return observable;
    }

    /**
     * The list must not be empty, or reading its last element throws.
     */
    @Override
    public void hideSubmitButton() {
        // A last topic of type "8" is removed; the counting loops then include every topic.
        if(topics.get(topics.size()-1).getType().equals("8")){
            topics.remove(topics.size()-1);
        }
    }

    /**
     * Returns the topic count, minus one when the last topic has the submit type, e.g. 11 topics
     * ending in a submit topic give 10; an empty list gives 0.
     */
    private int answerableCount() {
        int n=topics.size();
        if(n>0&&topics.get(n-1).getType().equals(WisdomKeys.TYPE_SUBMIT)){
            n--;
        }
        return n;
    }

    /**
     * 平板答题完毕后，提交的结果
     * @param exam
     * @param duration
     * @param history
     * @param callback
     */
    @Override
    public void sendPadAnswer(OneExam exam,int duration,boolean history,EMMsgStatusCallBack.ICallback callback){
        result.clear();

        for(int i=0;i<answerableCount();i++){
            // A topic with no stored answer, such as a subjective topic whose upload failed or was
            // never run, adds a null element in its place.
            result.add(answers.get(topics.get(i).getSubId()));
        }

        // With no exam nothing is built or sent, and answerJson keeps its earlier value.
        if(exam!=null) {
            answerJson = mParser.createExamAnswer(exam.getId(), duration, result);
            LogMan.writeToSdCard(TAG, "answerJson:" + answerJson + " history:" + history, true);
            // Earlier history is cleared in both branches, so at most this one answer is queued.
            ReplyHistoryUtil.clearAllHistory();
            // With history the JSON is queued with the callback instead of being sent now;
            // otherwise it is sent at once.
            if (history) {
                OneHistory oneHistory = new OneHistory();
                oneHistory.setCmd(answerJson);
                oneHistory.setStatusCallBack(callback);
                ReplyHistoryUtil.addHistory(oneHistory);
            } else {
                mRemoteDataSource.sendLongMsg(answerJson, callback);
            }
        }
    }

    /**
     * 手机答题完毕后，提交的结果
     * @param exam
     * @param duration
     * @param json
     * @param history
     * @param callback
     */
    @Override
    public void sendPhoneAnswer(OneExam exam,int duration,String json,boolean history,EMMsgStatusCallBack.ICallback callback){
        if(exam!=null) {

            // The answer list parsed from the phone's JSON replaces result instead of refilling
            // it.
            result = new Gson().fromJson(json, new TypeToken<List<OneAnswer>>() {
            }.getType());

            answerJson = mParser.createExamAnswer(exam.getId(), duration, result);

            LogMan.writeToSdCard(TAG, "answerJson:" + answerJson + " history:" + history, true);
            ReplyHistoryUtil.clearAllHistory();
            if (history) {
                OneHistory oneHistory = new OneHistory();
                oneHistory.setCmd(answerJson);
                oneHistory.setStatusCallBack(callback);
                ReplyHistoryUtil.addHistory(oneHistory);
            } else {
                mRemoteDataSource.sendLongMsg(answerJson, callback);
            }

        }

    }


    /**
     * 再次尝试发送最终结果给pc
     */
    @Override
    public void reSendAnswerToPc(){

        // Only an answer built earlier by sendPadAnswer or sendPhoneAnswer is resent, without a
        // callback.
        if(!StringUtil.isEmpty(answerJson)) {
            mRemoteDataSource.sendLongMsg(answerJson, null);
        }

    }

    @Override
    public String getPhoneNoAnswer(String content) {
        String tips="";
        LogMan.writeToSdCard(TAG,"content:"+content,true);
        try{

            OneNoAnswer oneNoAnswer=new Gson().fromJson(content,OneNoAnswer.class);
            List<String> noAnswerTitleIds=oneNoAnswer.getUnansweredQids();
            if(noAnswerTitleIds!=null&&noAnswerTitleIds.size()>0){
                // Returns the number of unanswered ids as text, e.g. three ids give "3"; no ids or
                // a parse error give "".
                tips+=noAnswerTitleIds.size();
            }
        }catch (Exception e){
            e.printStackTrace();
            LogMan.writeToSdCard(TAG,"异常:"+e.getMessage(),true);
        }
        return tips;
    }

    /**
     * 统计没有回答的题目数量
     * @return
     */
    @Override
    public String getNoAnswerQuestion(){
        int count=0;
        for(int i=0;i<answerableCount();++i){
            OneTopic topic=topics.get(i);
            if(topic.getType().equals("5")||topic.getType().equals("6")){
                // Photo-style subjective topics count as answered if they have photos or a text
                // answer.
                if(StringUtil.isEmpty(topic.getTabType())||topic.getTabType().equals("pic")){
                    boolean b=false;

                    //照片答案
                    if(topic.getAnswerPhoneEntityList()!=null&&topic.getAnswerPhoneEntityList().size()>0)
                        b=true;
                    if(!StringUtil.isEmpty(topic.getMyAnswer()))
                        b=true;
                    if(!b)
                        count++;
                }else {
                    // Drawing-style subjective topics count as answered only if they have at least
                    // one drawing image.
                    if(topic.getAnswerTuyaEntityList()==null||topic.getAnswerTuyaEntityList().size()==0)
                        count++;
                }
            }else{
                // Objective topics use their own answered flag.
                if(!topic.isHasAnswer()){
                    count++;
                }
            }
        }

        // Zero unanswered topics give "" rather than "0".
        return count==0? "":count+"";
    }

    @Override
    public void sendCmd(String id, String type) {
        // Sends a "Test" command built from id and type, with false for the second argument and no
        // callback.
        mRemoteDataSource.send(mParser.getBaseCmdStr("Test", id, type),false,null);
    }

}
