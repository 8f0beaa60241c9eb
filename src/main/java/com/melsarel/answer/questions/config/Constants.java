/*
 * Central table of server paths and shared values used by the control classes. The first group
 * holds relative paths, which callers join to SERVER_IP themselves, as CheckLoginControl does for
 * the check-login path. The market paths further down are built with SERVER_IP already in front,
 * so callers pass them to the HTTP helper as they are. The last few values cover paging, the local
 * database version, and the broadcast that carries a teacher's reply.
 */
package com.melsarel.answer.questions.config;

public class Constants {

    public static final String SERVER_IP = "http://127.0.0.1:18080/im";
    /**
     * Relative path. It must be appended to SERVER_IP before use, as
     * CheckLoginControl.checkLoginToken does.
     */
    public  static final String POST_USER_CHECKLOGIN = "/user/checklogin";
    public  static final String POST_USER_LOGOUT = "/user/logout";
    public  static final String POST_USER_ACCESSLOGIN = "/user/accesslogin";

    public  static final String IS_REGISTERED = "/sys/isRegistered";
    public  static final String LOGIN = "/user/login";
    public  static final String RESET_PSW      = "/user/lostpassword";
    public  static final String PHONE_CHECK_CODE = "/sys/phonecheckcode";
    public  static final String VALID_CHECK_CODE = "/sys/validcheckcode";

    public static final String POST_PARENT_APP_ORDER = "/parentpay/app_order";

    public static final String APP_ID = "YOUR_APP_ID";   // APPID

    /**
     * These full URLs are built from SERVER_IP when the class is initialized. Adding SERVER_IP to
     * them again would repeat the host part in the request URL.
     */
    public static final String SUBMIT_QUESTION = SERVER_IP + "/market/aft/submit_post_co";
    public static final String SUBMIT_COMMENT = SERVER_IP + "/market/aft/submit_comment_co";
    public static final String ACCEPT_ANSWER = SERVER_IP + "/market/aft/comment_feedback_co";

    public static final String UPLOAD_ANSWER_IMAGE = SERVER_IP + "/market/aft/submit_question_image_co";
    public static final String SEARCH_ANSWER = SERVER_IP + "/market/aft/get_image_search_result_co";
    public static final String SEARCH_HISTORY = SERVER_IP + "/market/aft/answer_history_co";
    public static final String SEARCH_IMAGE_HISTORY = SERVER_IP + "/market/aft/image_search_history_co" ;
    public static final String GET_ANSWER_NUM = SERVER_IP + "/market/aft/postNum";
    public static final String GET_DETAIL_BY_POSTID = SERVER_IP + "/market/aft/answer_detail_co";

    public static final String GET_MARKET_AFT_AVAILPOINT = SERVER_IP + "/market/aft/availPoint"; //获取可用的币

    public static final String GET_MARKET_AFT_PRICETYPELIST = SERVER_IP + "/market/aft/priceTypeList"; //获取vip类别

    public static final String GET_MARKET_AFT_TRADELIST = SERVER_IP + "/market/aft/tradeList"; //获取交易记录

    public static final String GET_MARKET_AFT_RELATEDLIST = SERVER_IP + "/market/aft/relatedList"; //获取相关信息

    public static final String POST_MARKET_AFT_PRECHARGE = SERVER_IP + "/market/aft/preCharge"; //再次充值

    public static final String POST_MARKET_AFT_ORDERINFO4APP = SERVER_IP + "/market/aft/orderInfo4App"; //支付

    public static final String POST_MARKET_AFT_ASKPARENTTOPAY = SERVER_IP + "/market/aft/askParentToPay"; //询问家长

    public static final String POST_MARKET_ = "";
    
    public static final String CO_ID = "YOUR_CO_ID";
    
    public static final String CO_KEY = "YOUR_CO_KEY";

    /**
     * Sent as num_per_page by both paged history requests in AnswerHistoryControl, so each page
     * asks for up to 10 items.
     */
    public static final int PAGE_SIZE = 10;
    public static final int DATABASE_VERSION = 1 ;  //答疑数据库版本号
    /**
     * The action string names the broadcast, and the key below names the extra that carries the
     * reply entity. Sender and receiver must use both values unchanged.
     */
    public static final String RECEIVE_TEACHER_REPLY = "com.green.one.action.receiver_teacher_reply"; //广播--老师回复问题
    public static final String RECEIVE_TEACHER_REPLY_ENTITY = "receiver_teacher_reply_entity"; //广播--老师回复问题内容对象key
}
