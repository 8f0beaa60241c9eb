/*
 * Builds the JSON command strings students send back and reads a few fields out of JSON replies.
 * getBaseCmd makes the cmd/id/type map that the answer builders extend before JsonUtil serialises
 * it. file and noAnswer parse a reply into a map and swallow any exception, so callers get
 * whatever keys were filled before a failure. createBaseAnswer turns one topic plus an optional
 * picture reference into a OneAnswer, choosing MIX, IMG or TXT by which parts are present.
 */
package com.obvifen.lib.classroom.student.core.model.parse;

import com.google.gson.JsonObject;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.JsonUtil;
import com.obvifen.base.http.RespObj;
import com.obvifen.lib.classroom.student.core.model.OneAnswer;
import com.obvifen.lib.classroom.student.core.model.OneAnswerDetail;
import com.obvifen.lib.classroom.student.core.model.OneTopic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getAsString, used in file and noAnswer, is not declared here and comes from HttpRespStatus.
 */
public class CoreJsonParse extends HttpRespStatus {
    private static final String CMD = "cmd";
    private static final String ID = "id";
    private static final String TYPE = "type";
    private static final String ANSWERINFO = "answerInfo";
    /**
     * It is also the key under which noAnswer stores its result, so callers can read that map with
     * it.
     */
    public static final String UNANSWEREDQIDS = "unansweredQids";
    private static final String EXAM_ID = "testId";
    private static final String ANSWERTIME = "answerTime";


    public CoreJsonParse() {
    }

    /**
     * Produces cmd "Question", id clsId, type "Collect", answerTime and the answer list, all at
     * the top level; for example, clsId "c1" and answerTime 30 give a JSON object with those five
     * keys.
     */
    public String createQsAnswer(String clsId, int answerTime, List<OneAnswer> result) {
        Map<String, Object> answerCmd = getBaseCmd("Question", clsId, "Collect");
        answerCmd.put(ANSWERTIME, answerTime);
        answerCmd.put(ANSWERINFO, result);
        return JsonUtil.parseObj2Json(answerCmd);
    }

    /**
     * Unlike the question answer, the answer list sits inside a nested content object next to
     * testId, and paperId appears both as the top-level id and as testId.
     */
    public String createExamAnswer(final String paperId, final int answerTime, final List<OneAnswer> result) {
        Map<String, Object> content = new HashMap<>();
        content.put(EXAM_ID, paperId);
        content.put(ANSWERINFO, result);
        Map<String, Object> answerCmd = getBaseCmd("Test", paperId, "Collect");
        answerCmd.put(ID, paperId);
        answerCmd.put(ANSWERTIME, answerTime);
        answerCmd.put("content", content);
        return JsonUtil.parseObj2Json(answerCmd);
    }

    /**
     * A fresh HashMap is made on each call, so callers may add keys without affecting other
     * commands.
     */
    public Map<String, Object> getBaseCmd(String cmd, String id, String type) {
        Map<String, Object> baseCmd = new HashMap<>();
        baseCmd.put(CMD, cmd);
        baseCmd.put(ID, id);
        baseCmd.put(TYPE, type);
        return baseCmd;
    }

    public String getBaseCmdStr(String cmd, String id, String type) {
        return JsonUtil.parseObj2Json(getBaseCmd(cmd, id, type));
    }

    public String getCmdStr(Map<String, Object> cmd) {
        return JsonUtil.parseObj2Json(cmd);
    }

    /**
     * obj.getObj() is turned back into a string and re-parsed; if that or either lookup throws,
     * the map holds only the entries put before the failure, possibly none.
     */
    public Map<String, Object> file(RespObj obj) {
        Map<String, Object> map = new HashMap<>();
        try {
            JsonObject data = JsonUtil.getJsonObj(obj.getObj().toString());
            map.put("status", getAsString(data, "status"));
            map.put("content", getAsString(data, "content"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Same pattern for a raw JSON string, but with a single entry: on any exception the returned
     * map is empty.
     */
    public Map<String, Object> noAnswer(String info) {
        Map<String, Object> map = new HashMap<>();
        try {
            JsonObject data = JsonUtil.getJsonObj(info);
            map.put(UNANSWEREDQIDS, getAsString(data, UNANSWEREDQIDS));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public OneAnswer createBaseAnswer(OneTopic oneTopic, StringBuilder pictrue, boolean isQ) {
        OneAnswer oneAnswer = new OneAnswer();
        oneAnswer.setQuestionId(oneTopic.getSubId());
        // For a question, the sort is copied from subSort only when subSort is non-empty;
        // otherwise it stays unset.
        if (isQ) {
            if (!StringUtil.isEmpty(oneTopic.getSubSort())) {
                oneAnswer.setQuestionSort(oneTopic.getSubSort());
            }
        } else {
            // For exam topics of type 7, 3 or 4, the sort combines parent and sub sort, so "2" and
            // "1" give "2.1"; other types use the parent sort alone.
            if (oneTopic.getType().equals("7")
                    || oneTopic.getType().equals("3")
                    || oneTopic.getType().equals("4")) {
                oneAnswer.setQuestionSort(oneTopic.getParentSort() + "." + oneTopic.getSubSort());
            } else {
                oneAnswer.setQuestionSort(oneTopic.getParentSort());
            }
        }

        if (!StringUtil.isEmpty(oneTopic.getRightAnswer()))
            oneAnswer.setRightAnswer(oneTopic.getRightAnswer());

        OneAnswerDetail oneAnswerDetail = new OneAnswerDetail();
        // Text and picture together give MIX. The text is split on newlines, so "a\nb" becomes
        // ["a","b"], and the whole picture builder becomes a single image entry. The detail object
        // is then serialised to JSON as the answer string.
        if (pictrue.length() > 0 && !StringUtil.isEmpty(oneTopic.getMyAnswer())) {
            oneAnswer.setAnswerType("MIX");
            String[] txts = oneTopic.getMyAnswer().split("\n");
            oneAnswerDetail.setTxt(txts);
            String[] imgs = new String[]{pictrue.toString()};
            oneAnswerDetail.setImg(imgs);
            oneAnswer.setAnswer(JsonUtil.parseObj2Json(oneAnswerDetail));
        } else if (pictrue.length() > 0) {
            oneAnswer.setAnswerType("IMG");
            String[] imgs = new String[]{pictrue.toString()};
            oneAnswerDetail.setImg(imgs);
            oneAnswer.setAnswer(JsonUtil.parseObj2Json(oneAnswerDetail));
        } else if (!StringUtil.isEmpty(oneTopic.getMyAnswer())) {
            oneAnswer.setAnswerType("TXT");
            String[] txts = oneTopic.getMyAnswer().split("\n");
            oneAnswerDetail.setTxt(txts);
            oneAnswer.setAnswer(JsonUtil.parseObj2Json(oneAnswerDetail));
        }
        oneAnswer.setQuestionType(oneTopic.getType());
        return oneAnswer;
    }
}
