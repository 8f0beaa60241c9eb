/*
 * Stores classroom commands in the local database. saveInfo looks at the command name: for
 * "Question" it parses the JSON content with Gson into a OneQuest and appends it through QuestDao.
 * For "Test" it parses a OneExam, appends it through ExamDao, then tags each topic of the exam's
 * paper with the exam id and appends those topics through TopicDao. Any other command name saves
 * nothing.
 */
package com.obvifen.lib.classroom.student.core.model.impl.local;

import android.content.Context;

import com.google.gson.Gson;
import com.obvifen.base.commons.ListUtil;
import com.obvifen.im.event.BaseCallBack;
import com.obvifen.im.event.EMMsgStatusCallBack;
import com.obvifen.im.model.SMessage;
import com.obvifen.lib.classroom.student.core.model.CoreCmd;
import com.obvifen.lib.classroom.student.core.model.OneExam;
import com.obvifen.lib.classroom.student.core.model.OneQuest;
import com.obvifen.lib.classroom.student.core.model.OneTopic;
import com.obvifen.lib.classroom.student.core.model.interfaces.ICore;
import com.obvifen.lib.classroom.student.core.model.parse.CoreJsonParse;
import com.obvifen.lib.data.dao.wisdom.ExamDao;
import com.obvifen.lib.data.dao.wisdom.QuestDao;
import com.obvifen.lib.data.dao.wisdom.TopicDao;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;

import rx.Observable;

public class CoreLocalImpl implements ICore {

    /**
     * Context handed to every DAO that saveInfo creates; it is set once in the constructor.
     */
    private Context mContext;

    public CoreLocalImpl(Context context) {
        this.mContext = context;
    }

    @Override
    public CoreCmd filter(SMessage msg) {
        return null;
    }

    @Override
    public Observable<CoreCmd> analyzeGmfMsg(SMessage mGmfMsg) {
        return null;
    }

    @Override
    public void login(String username, String pwd, boolean configLoaded, BaseCallBack callback) {

    }

    @Override
    public void saveInfo(final CoreCmd coreCmd) {
        CoreJsonParse jsonParse = new CoreJsonParse();
        // A switch on a String throws NullPointerException when getCmd() returns null; names other
        // than the two cases fall through with nothing written.
        switch (coreCmd.getCmd()) {
            case "Question":
                OneQuest qs = new Gson().fromJson(coreCmd.getContent(), OneQuest.class);
                QuestDao questDao = new QuestDao(mContext);
                questDao.append(qs);
                break;
            case "Test":
                OneExam exam = new Gson().fromJson(coreCmd.getContent(), OneExam.class);
                ExamDao examDao = new ExamDao(mContext);
                examDao.append(exam);
                // Topics are read from the paper info inside the exam, and the exam itself is
                // appended before its topics.
                List<OneTopic> topics = exam.getPaperInfo().getQuestionInfo();
                // Topics are written only when ListUtil.checkNull returns false for the list.
                if (!ListUtil.checkNull(topics)) {
                    TopicDao topicDao = new TopicDao(mContext);
                    topicDao.append(bindIdToTopics(topics, exam.getId()));
                }
                break;
        }
    }

    @Override
    public void send(String cmd, boolean isHeartBeatMsg, EMMsgStatusCallBack.ICallback callback) {

    }

    @Override
    public void sendLongMsg(String cmd, EMMsgStatusCallBack.ICallback callback) {

    }

    @Override
    public void sendHistoryAnswer() {

    }

    @Override
    public void clientSvrTimeDiff(Date svrTime) {

    }

    @Override
    public Observable<CoreCmd> filterClassProcess(JSONArray jsonArray) {
        return null;
    }

    /**
     * Sets the exam id on each topic in place and returns the same list object; for exam id "e1"
     * and two topics, both end up with examId "e1".
     */
    private List<OneTopic> bindIdToTopics(List<OneTopic> classes, String examId) {
        for (OneTopic oneClass : classes) {
            oneClass.setExamId(examId);
        }
        return classes;
    }
}
