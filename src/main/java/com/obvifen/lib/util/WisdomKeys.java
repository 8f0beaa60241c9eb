/*
 * Collects string and int constants shared across the app: broadcast action names, parameter keys,
 * module names, command names, message type names, question type codes, answer and appraise codes,
 * upload module codes and tab types. Groups are told apart only by their name prefix. Nothing in
 * the class ties a command to the types it accepts.
 */
package com.obvifen.lib.util;

public class WisdomKeys {
    /**
     * These are intent action strings. A broadcast reaches a receiver only if its action matches
     * the filter exactly, so sender and receiver must use the same constant.
     */
    public final static String BROADCAST_ACTION_QS = "wisdom.broadcast.action.qs";
    public final static String BROADCAST_ACTION_EXAM = "wisdom.broadcast.action.exam";
    public final static String BROADCAST_ACTION_APPRAISE = "wisdom.broadcast.action.appraise";
    public final static String BROADCAST_ACTION_CLASS_END = "wisdom.broadcast.action.class.end";

    /**
     * Key names mix snake case and camel case. The string values, not the field names, are what a
     * reader of the params must match.
     */
    public final static String PARAMS_CMD = "params_cmd";
    public final static String PARAMS_CLASS = "params_class";
    public final static String PARAMS_TYPE = "params_type";
    public final static String PARAMS_ID = "params_id";
    public final static String PARAMS_ANSWER = "answer";
    public final static String PARAMS_ANSWER_TYPE = "answer_type";
    public final static String PARAMS_CONTENT = "content";
    public final static String PARAMS_TOPIC_ID = "topicId";
    public final static String PARAMS_TOPIC_TITLE = "topicTitle";
    public final static String PARAMS_TOPIC_CONTENT = "topicContent";
    public final static String PARAMS_TOPIC_PIC = "topicPic";

    public final static String MODULE_QUESTION = "question";
    public final static String MODULE_DISCUSSION = "discussion";

    /**
     * Command values are capitalized words, and String.equals is case-sensitive. Changing the
     * text, not only the field name, therefore changes what matches.
     */
    public final static String CMD_FILE = "File";
    public final static String CMD_CLASS = "Class";
    public final static String CMD_STATE = "State";
    public final static String CMD_RECOVER = "Recover";
    public final static String CMD_QS = "Question";
    public final static String CMD_EXAM = "Test";
    public final static String CMD_APPRAISE = "Performance";
    public final static String CMD_TOPIC = "Discuss";

    /**
     * Type names are plain strings compared the same way as commands, so their exact case matters
     * too.
     */
    public final static String TYPE_COMMON_INIT = "Init";
    public final static String TYPE_COMMON_BEGIN = "Begin";
    public final static String TYPE_COMMON_OVER = "Over";
    public final static String TYPE_COMMON_COLLECT = "Collect";
    public final static String TYPE_COMMON_SHOWANALYSIS = "ShowAnalysis";
    public final static String TYPE_COMMON_READY = "Ready";
    public final static String TYPE_COMMON_CANCEL = "Cancel";
    public final static String TYPE_STATE_REQUEST = "Request";
    public final static String TYPE_STATE_RESULT = "Result";
    public final static String TYPE_QS_ANSWER = "Answer";
    public final static String TYPE_QS_RACE = "Race";
    public final static String TYPE_QS_RACE_READY = "RaceReady";
    public final static String TYPE_EXAM_SUBMIT_RANK = "SubmitRank";
    public final static String TYPE_EXAM_COLLECT_READY = "CollectReady";
    public final static String DISC_TYPE_SEND_GROUPS = "SendGroups";
    public final static String DISC_TYPE_SHOW_GROUPS = "ShowGroups";
    public final static String QUESTION_KEY = "question_key_";

    public final static String ANSWER_TYPE_TXT = "TXT";
    public final static String ANSWER_TYPE_IMG = "IMG";
    public final static String ANSWER_TYPE_MIX = "MIX";

    /**
     * Question type codes are digit strings, so compare them with equals rather than as numbers.
     * TYPE_MULTIPLE is 102, outside the 1 to 8 run.
     */
    public final static String TYPE_SINGLE = "1";
    public final static String TYPE_JUDGE = "2";
    public final static String TYPE_READ = "3";
    public final static String TYPE_LISTENER = "4";
    public final static String TYPE_EXPLAIN = "5";
    public final static String TYPE_FILL = "6";
    public final static String TYPE_CLOZE = "7";
    public final static String TYPE_SUBMIT = "8";
    public final static String TYPE_MULTIPLE = "102";

    /**
     * Answer type also exists as ints. Unlike the string set, there is no mixed value, so MIX has
     * no int counterpart.
     */
    public final static int TYPE_ANSWER_TXT = 1;
    public final static int TYPE_ANSWER_IMG = 2;

    /**
     * Appraise codes start at 0, while the answer type ints start at 1.
     */
    public final static int TYPE_APPRAISE_UP = 0;
    public final static int TYPE_APPRAISE_DOWN = 1;
    public final static int TYPE_APPRAISE_NOTIFY = 2;

    public final static String UPLOAD_MODULE_CODE_QUIZ = "quiz";
    public final static String UPLOAD_MODULE_CODE_TEST = "test";

    /**
     * These two fields are named in camel case, and their values equal their names.
     */
    public static final String InitOneQuest = "InitOneQuest";
    public static final String InitOneExam = "InitOneExam";

    public static final String TAB_TYPE_WRITE = "write";
    public static final String TAB_TYPE_PIC = "pic";
    public static final String TAB_TYPE_TXT = "txt";

}
