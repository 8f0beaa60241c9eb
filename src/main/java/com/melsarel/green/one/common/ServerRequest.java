/*
 * Wraps the app's calls to its backend in one lazily created object. Each call turns a relative
 * endpoint path plus form parameters or a JSON entity into a request on one shared
 * TASyncHttpClient. Host strings are read from the running BaseApplication's string resources when
 * the class loads, and every absolute URL constant is concatenated from them at that moment. Each
 * request method either hands a path to the private post or get helper or submits its own task to
 * IMThreadPoolUtil's pool. On the worker thread, most read the current token, put it on the shared
 * client as a header, often set a timeout, then send, reporting the outcome only through the
 * AsyncHttpResponseControl passed in. Header and timeout live on the one client, so whatever one
 * call leaves there is where the next call starts.
 */
package com.melsarel.green.one.common;

import android.content.Context;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.lib.thinkandroid.TASyncHttpClient;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.utils.IMThreadPoolUtil;

import org.apache.http.entity.StringEntity;

public class ServerRequest {
	
	/**
	 * Compile-time constant, so classes that read it get the value inlined when they themselves
	 * are compiled; after changing it here, those classes must be rebuilt to see the new value.
	 */
	public static final int DATABASE_VERSION = 46;
	
	/**
	 * Relative path, not a full URL: getServiceTime hands it to get, which prefixes SERVER_URL, so
	 * the request reaches SERVER_IP followed by /im/sys/systime.
	 */
	public static final String SERVICE_TIME = "/sys/systime";
	/**
	 * Relative path posted by uoloadLog through post, so it lands under SERVER_URL just like the
	 * private endpoint paths further down.
	 */
	public static final String URL_UPLOAD_LOG = "/appErrorReportLog/report";
	
	/**
	 * Log tag used by post, deleteQuestionSupport and deleteQuestion for their token notice; get
	 * logs under the literal tag token instead.
	 */
	private static final String TAG = "ServerRequest";
	public static String SERVER_IP = "http://"+BaseApplication.getInstance().getAppContext().getString(R.string.str_server_ip) + ":" + BaseApplication.getInstance().getAppContext().getString(R.string.str_server_port);
	/**
	 * Same scheme prefix as SERVER_IP but from a single resource with no port appended. The
	 * web-page URL constants and the read-aloud upload are built on this host, not on SERVER_URL.
	 */
	public static String SERVER_M_IP = "http://"+BaseApplication.getInstance().getAppContext().getString(R.string.str_m_server_ip);

	/** 分配群或查看群成员是否禁言 ---get */
	public static final String GROUP_SPEAK_STATUS = "/group/speakStatus";
	/** 主动取消群成员的禁言状态--- post */
	public static final String GROUP_UNBANISH = "/group/unbanish";
	/** 主动将群成员设置为禁言--- post */
	public static final String GROOUP_BANISH = "/group/banish";

	/**
	 *作业
	 * **/
	//学生查看作业详情
	public static final String STUDENT_HOMEWORK_DETAIL_URL = SERVER_M_IP + "/m/homework/homework-m-detail?homeworkId=";
	//老师查看作业详情
	public static final String TEACHER_HOMEWORK_DETAIL_URL = SERVER_M_IP + "/m/homework/description?homeworkId=";
	//查看消息-作业详情
	public static final String HOMEWORK_MESSAGE_DETAIL_URL = SERVER_M_IP + "/m/homework/message/messagedetail?id=";
	//主观题目
	public static final String HOMEWORK_TOPIC_URL = SERVER_M_IP + "/m/homework/subjective-topic?htcId=";
	//学生做练习urls
	public static final String STUDENT_TOPIC_DETAIL_URL = SERVER_M_IP + "/m/homework/practice/topic?";
	//学生批改作业
	public static final String STUDENT_PRACTICE_CORRECT_DETAIL_URL = SERVER_M_IP + "/m/homework/m-practice-readonly?";

	/***练习**/
	//老师查看练习
	public static final String TEACHER_EXERCISE_PRVIEW_DETAIL_URL = SERVER_M_IP + "/m/practice/preview?practiceId=";
	//老师编辑练习
	public static final String TEACHER_EXERCISE_EDIT_DETAIL_URL = SERVER_M_IP + "/m/practice/topic?practiceId=";
	//老师查看题库
	public static final String TEACHER_TOPIC_LIBRAY_DETAIL_URL = SERVER_M_IP + "/m/practice/topic";
	//老师查看微课题目
	public static final String TEACHER_WEIKE_EXERCISE_URL = SERVER_M_IP + "/m/weike/pratice-topics?practiceId=";

	/**
	 * 发现
	 * **/
	//我的错题集
	public static final String MY_WRONG_COLLECTION = SERVER_M_IP + "/m/homework/wrong";
	//学习智测评
	public static final String STUDY_INTELLIGENT_EVALUATION_IP = SERVER_M_IP + "/m/homework/raise/get-practice?raiseScheduleId=";
	//活动
	public static final String ACTIVITY_HOME = SERVER_M_IP + "/activity/home";
	//签到
	public static final String SIGN_URL = SERVER_M_IP +"/m/integral/sign";

	/**抽奖**/
	public static final String LOTTERY_DRAW_URL = SERVER_M_IP +"/m/integral/lottery";

	/**积分规则**/
	public static final String POINT_DESCRIPTION = SERVER_M_IP +"/m/integral-description";

	/**
	 * Joined to SERVER_IP with /im/file/ spelled out rather than through SERVER_URL; the trailing
	 * slash lets a caller append a path segment directly.
	 */
	public static final String IMG_WEIKE = SERVER_IP + "/im/file/";

	/*与课本相关的题目url*/
	public static final String QUESTION_URL = SERVER_M_IP + "/topic/topic2image?topicIds=";

	/**
	 * Format template with positional arguments: String.format(RELATION_TOPICS_URL, "5", "1,2")
	 * yields the SERVER_M_IP host followed by
	 * /m/homework/ralation-topics?practiceId=5&topicIds=1,2. String.format substitutes the
	 * arguments as given, with no URL encoding.
	 */
	public static final String RELATION_TOPICS_URL = SERVER_M_IP + "/m/homework/ralation-topics?practiceId=%1$s&topicIds=%2$s";

	/**
	 * Three-argument template filled the same way, so the arguments 3, list and 8 give the
	 * SERVER_M_IP host followed by /m/weike/detail?weikeId=3&from=list&childrenId=8.
	 */
	public static final String WEIKE_DETAIL_URL = SERVER_M_IP + "/m/weike/detail?weikeId=%1$s&from=%2$s&childrenId=%3$s";

	/**
	 * The one HTTP client behind every request here. It is static but assigned only in the private
	 * constructor, so it stays null until getInstance has run once. Its headers and timeout are
	 * state shared by all methods and all pool threads.
	 */
	private static TASyncHttpClient client;

	/*****************公共常量*****************/
	private static String SERVER_URL = SERVER_IP + "/im";

	/** 老师端登录接口地址-- post */
	private static String LOGIN = "/user/login";
	/** 注册接口地址-- post */
	private static String REGISTER = "/user/register";
	/** 用户设置好昵称-- post */
	private static String SET_NICK_NAME = "/user/nickname";
	/** 用户设置好警令通账号-- post */
	private static String SET_ACCOUNT = "/user/account";
	/** 重置密码-- post */
	private static String RESET_PSW = "/user/lostpassword";
	/** 搜索好友列表--post */
	private static String SEARCH_FRIENDS = "/friend/searchresult";
	/** 获取用户详情--get */
	private static String GET_USER_DETAIL = "/user/detail";
	/** 扫描二维码返回用户详情--post */
	private static String POST_USER_DETAIL_SCANCODE = "/friend/scanCode";
	/** 用户和他之间的关系以及名片内容 --post*/
	private static String GET_FRIEND_DETAIL = "/friend/detail";
	/** 添加好友 --post */
	private static String ADD_FRIEND = "/friend/validate";
	/** 获取好友列表 --post */
	private static String GET_FRIENDS_LIST = "/friend/list";
	/** 创建群 --post */
	private static String CREATE_GROUP = "/group/create";
	/** 群成员退出群-- post*/
	private static String EXIT_GROUP = "/group/member_exit";
	/** 获取群列表--post */
	private static String GET_GROUPS_LIST = "/group/list";
	/**群主拥有群转让权**/
	private static String GET_GROUPS_TRANSFER = "/group/transfer";
	/** 获取群的详细信息--post */
	private static String GET_GROUPS_DETAIL_INFOS = "/group/detail";
    /**不是好友根据环信ID获取用户列表--post*/
    private static String GET_USER_DETAIL_BY_HXID = "/user/hx_detail";
    /**将人添加到群--post*/
	private static String GROUP_MEMEBER_ADD = "/group/member_add";
    /**群主解散群--post*/
	private static String UN_GROUP = "/group/disband";
    /**获取群成员的详细信息--get*/
	private static String GET_GROUP_MEMBERS = "/group/member";
    /**群主删除群成员--post*/
	private static String REMOVE_GROUP_MEMBERS = "/group/member_del";
    /**通过验证消息邀请的方式被邀请的用户加入群--post*/
	private static String PASSIVITY_JOIN_GROUP = "/group/validate";
    /**通过群主分享的二维码扫描后进入群-post*/
	private static String GROUP_SCANCODE = "/group/scanCode";
	/**发送验证消息验证--post*/
	private static String SEND_VALIDATE_MSG = "/friend/add";
	/**上传手机通讯录--post*/
	private static String UPDATE_PHONE_CONTACTS = "/friend/contacts";
	/**设置好友备注--post*/
	private static String SET_FRIEND_REMARK = "/friend/remark";
	/**删除好友--post*/
	private static String DEL_FRIEND = "/friend/del";
	/**发送手机验证码--post*/
	private static String PHONE_CHECK_CODE = "/sys/phonecheckcode";
	/**验证手机验证码是否正确--post*/
	private static String VALID_CHECK_CODE = "/sys/validcheckcode";
	/**更新用户所绑定的手机--post*/
	private static String UPDATE_USER_PHONE = "/user/account";
	/**接受加好友--post*/
	private static String ACCEPT_ADD_FRIEND = "/friend/accept";
	/**接受拉群好友--post*/
	private static String ACCEPT_JOIN_GROUP = "/group/accept";
	/**群组设置--post*/
	private static String GROUP_SETTING = "/group/setting";
	/**修改群名称--post*/
	private static String GROUP_NAME_SETTING = "/group/updateGroupName";
	/**联系人设置--post*/
	private static String FRIEND_SETTING =  "/friend/setting";
	/**主动加入群--post*/
	private static String INITIATIVE_JOIN_GROUP = "/group/join";

	/**
	 * Emoji endpoints: the package and list paths are fetched with GET by getOnlineEmoji and
	 * getFavEmojiList. The delete and add paths below are sent with POST by delFavEmoji and
	 * addFavEmoji.
	 */
	private static String ONLINE_EMOJI_PACKAGE = "/emoji/packageOnline";
	private static String FAV_EMOJI_LIST = "/emoji/list";
	private static String FAV_EMOJI_DEL = "/emoji/favDel";
	private static String FAV_EMOJI_ADD = "/emoji/fav";


	/** 家长或者老师邀请孩子加入群组*/
	private static String PARENT_BIND_RESPONSE = "/parent/bind/response";

	/**
	 * Public and joined to SERVER_M_IP rather than SERVER_URL, in postSpeechEvaluationJson2Server.
	 * The trailing slash lets the read-aloud id be appended directly: id 12 gives SERVER_M_IP
	 * followed by /m/homework/readaloud/upload/details/12.
	 */
	public static String HOMEWORK_READALOAD_UPLOAD_DETAILS = "/m/homework/readaloud/upload/details/";
	/**
	 * Public relative path that uploadFile posts under SERVER_URL, so the full target is SERVER_IP
	 * followed by /im/file/upload.
	 */
	public static String UPDATE_FILE_UPLOAD = "/file/upload";

	/*****************终端*****************/
	/** 更新用户信息--post */
	private static String SAVE_USER = "/user/info";
	/** 年级列表--get */
	private static String GRADE = "/sys/grade";
	/** 科目列表--get */
	private static String COURSE = "/sys/course";
	/** 区列表--get*/
	private static String AREA = "/sys/area";
	/** 学校列表--get*/
	private static String SCHOOL = "/sys/school";
	/** 学校机构--get*/
	private static String ORGANIZE= "/sys/organize";
	/** 教材列表--get*/
	private static String TEXTBOOK= "/sys/textbooknew";
	/** 服务器获取群成员详情--get */
	private static String GROUP_MEMBER_ALL = "/group/member/all";


	/*****************作业*****************/
	/** 获取练习--post */
	private static String EXERCISE = "/practice";
	/** 布置作业 --post */
	private static String NEW_HOMEWORK = "/homework/new";
	/** 发送作业求助 --post */
	private static String HOMEWORK_HELP_SENDED = "/homework/practice/topic/callHelp";
	/** 关联微课和作业 */
	private static String RELATE_HOMEWORK_AND_WK  = "/homework/topic/addwk";
	/** 取消微课和作业的关联 */
	private static String UNRELATE_HOMEWORK_AND_WK  = "/homework/topic/delwk";

	/*****************系统*****************/
	/** 检查最新版本--get*/
	private static String CHECK_VERSION = "/sys/upgrade";
	/** 系统消息是否同步 --post*/
	private static String SYS_CONFIG_SAVE = "/sys/config/save";
	/** 意见反馈 --post*/
	private static String POST_SYS_FEEDBACK = "/sys/feedback";
	/** 注销到WEB--post*/
	private static String POST_USER_LOGOUT = "/user/logout";
	/** App端登陆验证接口 1.APP 登录状态检查--post*/
	private static String POST_USER_CHECKLOGIN = "/user/checklogin";
	/** App端登陆验证接口 摄像头模块 --post*/
	private static String POST_USER_ACCESSLOGIN = "/user/accesslogin";
	/** 判断用户是否被注册 --get*/
	private static String IS_REGISTERED = "/sys/isRegistered";
	/** 用户经验值--post*/
	private static String POST_USER_UPDATEEXPER = "/userDetail/updateExper";
	/** 用户对象及内容分析--post*/
	private static String SYS_ACCUSE = "/sys/accuse";
	/** 修改朋友圈背景 -- post*/
	private static String POST_USER_BACKGROUD = "/user/editImBackground";
	/** 修改朋友圈评论的背景--post*/
	private static String POST_USER_COMMENT_BACKGROUD = "/user/editCommentImBackground";
	/** 修改密码--post*/
	private static String POST_CHANGE_PASSWORD = "/user/password";
	/** 第三方登录 --post*/
	private static String POST_THIRD_OAUTH_LOGIN = "/user/third-oauth2-login";
	/** 第三方注册 --post*/
	private static String POST_THIRD_OAUTH_REGISTER = "/user/third-oauth2-register";




	/**********************************家长孩子********************************/
	/** 获取家长绑定的孩子列表--get*/
	private static String GET_PARENT_CHILDREN_LIST = "/parent/children";
	/** 家长绑定或更新孩子 --post*/
	private static String POST_PARENT_BIND_CHILDREN = "/parent/bind/children";
	/** 获取孩子的资讯信息，作业，中小学习，home--get*/
	private static String GET_PARENT_CHILDREN_MESSAGE = "/parent/children/message";
	/** 获取孩子的地址--get*/
	private static String GET_PARENT_CHILDREN_LOCATION = "/location/children";
	/** 结束孩子绑定--post*/
	private static String POST_PARENT_CHILDREN_DISBIND = "/parent/disBind";
	/** 更新关系状态 --post*/
	private static String POST_PARENT_CHILDREN_UPDATEBIND = "/parent/updateBind";
	/** 邀请陪护 --post*/
	private static String POST_PARENT_CHILDREN_SELECTDATE = "/children/selectDate";
	/** 用户协议 */
	public static final String USER_AGREEMENT_URL = SERVER_M_IP + "/register/m/agreement";

	/*********************************朋友圈和评论的点赞**********************************/
	/** 获取朋友圈和评论的点赞列表 --get*/
	private static String GET_PRAISE_LIST = "/praise/list";
	/** 朋友圈点赞--post*/
	private static String POST_PRAISE_ADD = "/praise/add";
	/** 获取用户的朋友圈和评论的数量--get*/
	private static String GET_PRAISE_COMMENTS_COUNT = "/user/commentCount";
	/** 添加评论--post*/
	private static String POST_COMMENT_ADD = "/comment/add";
	/** 获取主题的评论列表--get*/
	private static String GET_COMMENT_LIST = "/comment/list";
	/*** 删除评论**/
	private static String POST_COMMENT_DEL = "/comment/del";

	//积分商城模块
	/** 获取积分商城接口 1-1 获取积分商品类型列表*/
	private static String GET_POINT_CHANGE_MALL = "/integral/item-type";

	/** 获取商品接口 1-2 根据商品类型ID获取商品信息列表*/
	private static String GET_POINT_CHANGE_ITEM = "/integral/items";
	/** 购买接口 1-3 积分兑换物资*/
	private static String BUY_POINT_CHANGE_PURCHASE = "/integral/item/purchase";
	/*** 积分流水列表 **/
	private static String GET_POINT_DETAIL = "/integral/account-detail";
	/*** 获取用户积分数量 **/
	private static String GET_USER_POINT_NUM = "/integral/user-account";
	/** 分享积分结果**/
	private static String PUSH_SHARE_RESULT = "/user/addShareLog";

	/*****************聊天*****************/
	/*** 或者聊天权限**/
	private static  String GET_CHECK_CHAT_ENABLE="/imSetting/isStopTalking";
	/*** 或者聊天的配置信息**/
	private static String GET_CHECK_CHAT_CONFIG = "/imSetting/stopTalkConfig";

	/*****************题库*****************/
	/*** 埼玉公开课根据书籍查询(根据科目，知识点，章节布置作业)**/
	private static String GET_ALL_SUBJECT_KNOWLEDGE = "/homework/topic/find_filter_conditions";
	/** 查询章节--get*/
	private static String GET_ALL_CHAPTER_TEXT_BOOK = "/dict/textbook_chapter";
	/** 查询知识点--get*/
	private static String GET_ALL_KNOWLEDGE_TEXT_BOOK = "/dict/stage_subject_knowledge";

	/*****************绑定手机******************/
	/*** 第三方账号绑定第一步**/
	private static String POST_BIND_PHONE = "/user/binding";


	/*****************获取家长作业信息******************/
	/*** 获取作业列表，个人中心 - 作业 **/
	private static String GET_HOMEWORK_CHILDREN_LIST = "/homeworklist/children";
	/*** 获取作业列表，个人中心 - 作业 **/
	private static String GET_HOMEWORK_TEACHER_LIST = "/app/homework/teacher";


	/*****************学生作业批改模块******************/
	/***查看一道作业的题目**/
	private static String POST_CORRECT_TOPIC_LIST = "/m/homework/correctTopicList";
	/*** 老师批改作业 提交作业图片信息 **/
	private static String POST_CORRECT_FILES_COMMIT = "/m/homework/correct/files/commit";
	/*** 老师批改作业 提交作业批改信息 **/
	private static String POST_CORRECT_COMMIT = "/m/homework/correct/commit";
	/*** 点赞***/
	private static String POST_PRACTICE_LAUD = "/m/homework/practice/laud";
	/*** 提交或者实验智测的答案**/
	private static String POST_PRACTICE_CHILDREN_SUBMIT = "/homework/practice/submit";
	/*** 学生作业添加微课**/
	private static String POST_PRACTICE_TOPIC_WEIKE_ADD = "/m/homework/practice/topic/weike/add";
	/** 查看一套作业的题目信息**/
	private static String HOMEWORK_M_MPARCTICE = "/m/homework/m-practice?practiceId=%1$s&homeworkId=%2$s&childrenId=%3$s";

	/***************作业问答********************/
	private static String HOMEWORK_QUESTIONS = "/homework/questions";

	/***************微信群与家长********************/
	/*** 分页获取微信历史消息*/
	private static String GET_WECHAT_HISTORY_MESSAGE = "/wx/pnt/get_teacher_msg_list";

	/*** 发送消息给家长*/
	private static String SEND_MSG_TO_PARENT = "/wx/pnt/send_msg_to_parent";

	/*******************加薪**********************/

	/***获取晒成绩list*/
	private static String GET_CHILDREN_STUDY_INFO = "/raise/children";

	/***设置某一科目的加薪信息**/
	private static String ADD_CHILDREN_STUDY_TYPE = "/raise/children/add";

	/****获取剩余所有的可加薪的科目信息**/
	private static String GET_CHILDREN_STUDY_TYPE = "/raise/type";

	/****特殊提升挑战**/
	private static String SPECIAL_MENTION_CHANLLENGE = "/raise/again";

	/***获取兴趣习惯**/
	private static String GET_INTEREST_INFOS = "/raise/intr";

	/***提交兴趣习惯排列**/
	private static String COMMIT_INTEREST_INFOS = "/raise/intr/add";

	/***进入加薪挑战**/
	private static String RAISE_CYCLE_TASK = "/raise/cycle/task";

	/***获取加薪周期进度信息**/
	private static String RAISE_CYCLE_SPEED = "/raise/cycle/speed";

	/***获取加薪次数**/
	private static String RAISE_HISTORY_COUNT = "/raise/history/count";

	/***获取加薪的历史记录**/
	private static String RAISE_HISTORY_LIST = "/raise/history/list";

	/***进入各个科目的周进度列表**/
	private static String RAISE_CYCLE_TIMESTASK = "/raise/cycle/timestask";

	/***获取aft年级信息**/
	private static String GET_AFT_USERTYPE = "/market/aft/userType";

	/*******************约会**********************/


	private static String POST_SNS_DATINGS = "/sns/datings";
	/**
	 * Every dating path in this block is sent with POST, one per method from getAppointmentList
	 * through validateAppointment, each joined to SERVER_URL by post.
	 */
	private static String POST_SNS_DATING_DETAIL = "/sns/dating/detail";
	private static String POST_SNS_DATINGS_CREATE= "/sns/dating-create";
	private static String POST_SNS_DATING_GROUP_CREATE = "/sns/dating-group/create";
	private static String POST_SNS_DATING_REMIND_SET = "/sns/dating-remind";
	private static String POST_SNS_DATING_REMOVE = "/sns/dating-remove";
	private static String POST_SNS_DATING_APPLY = "/sns/dating-apply";
	private static String POST_SNS_DATING_INVITE_CONFIRM = "/sns/dating-invite/confirm";
	private static String POST_SNS_DATING_QUIT = "/sns/dating-quit";
	private static String POST_SNS_DATING_CONFIRM = "/sns/dating-apply/confirm";

	/*******************微课**********************/
	/**微课列表**/
	private static String GET_WEIKE_LIST = "/weike/list";
	/**微课分享**/
	private static String POST_WEIKE_SHARE = "/weike/share";

	/**微课详情**/
	private static String GET_WEIKE_DETAIL = "/weike/detail/";
	/**删除微课分享**/
	private static String POST_WEIKE_SHARE_DELETE = "/weike/share/delete/";

	/**删除微课**/
	private static String POST_WEIKE_dEL = "/weike/del/";

	/******************微课播放进度*******************/
	private static String GET_WEIKE_PLAY_STATUS = "/homework/children/weike-play-status";

	/******************更新微课播放进度*******************/
	private static String POST_WEIKE_PLAY_STATUS="/homework/children/weike-status-update";

	/******************微课用户协议*******************/
	private static  String GET_WEIKE_USER_AGREEMENT = "/m/weike/user-agreement";


	/******************群微课*******************/
	private static String POST_MESSAGE_SHAREWEIKE = "/message/shareWeikeMessage";

	/**
	 * Group weike message paths: setWeikeShareMsgStatus, getWeikeShareList and getAgreementShow
	 * post these under SERVER_URL, as getWeikeShareMsg does with the path above.
	 */
	private static String POST_MESSAGE_SHAREWEIKE_UPDATE = "/message/updateMessageReadStatus";
	private static String POST_MESSAGE_SHAREWEIKE_LIST = "/weike/listWeikesByMessageId";
	private static String POST_WEIKE_AGREEMENTSHOW = "/weike/getAgreementShow";

	/**
	 * Posted by uploadWeikeZip through the ordinary post helper, so the upload body is whatever
	 * RequestParams the caller builds.
	 */
	private static String POST_WEIKE_ZIP_UPLOAD = "/file/upload/weike/zip";
	/******************智能提醒模块************************/
	private static String NEW_TIMER_HOMEWORK = "/homework/timer/new";
	/**
	 * The timer paths do not share one verb. The list and delete paths are form POSTs and the get
	 * path is a GET. The update path is sent as a JSON entity by updateTimerHomework, as is the
	 * create path used by newTimerHomework.
	 */
	private static String HOMEWORK_TIMER_LIST = "/homework/timer/list";
	private static String HOMEWORK_TIMER_GET = "/homework/timer/get";
	private static String HOMEWORK_TIMER_DELETE = "/homework/timer/delete";
	private static String HOMEWORK_TIMER_UPDATE = "/homework/timer/update";

	/******************群活动***************************/
	/**广告模块**/
	private static String CURRENT_ACT = "/market/current_act";

	/******************约会相关***************************/
	//移除群成员
	private static String REMOVE_DATING_MEMBER = "/sns/dating-member/remove";
	//邀请群成员
	private static String DATING_INVITE = "/sns/dating-invite";
	
	/**************学霸笔记本****************************/
    //查询科目关联出版社数量信息
    private static String POST_NOTEBOOK_SUB = "/notebook/getSub";
    //新建笔记本
    private static String POST_NOTEBOOK_ADD = "/notebook/add";
    //笔记本查询接口
    private static String POST_NOTEBOOK_LIST = "/notebook/list-all";
    //笔记本详情接口
    private static String POST_NOTEBOOK_GET = "/notebook/get-all-pages";
    //更新笔记本
    private static String POST_NOTEBOOK_UPDATE = "/notebook/update";
    //验证笔记本
    private static String POST_NOTEBOOK_VALIDATE = "/notebook/validate";
    
	/**
	 * Runs once, when the holder class below is initialized, and is the only place the static
	 * client is created.
	 */
	private ServerRequest() {
		client = new TASyncHttpClient();
	}

	/**
	 * Initialization-on-demand holder: the JVM initializes Singleton on the first call here and
	 * builds the instance exactly once, even when several threads call at the same time, with no
	 * explicit locking.
	 */
	public static ServerRequest getInstance() {
		return Singleton.instance;
	}

	/**
	 * Referenced only from getInstance, so its class initialization, and with it the constructor
	 * and client creation, happens on the first getInstance call.
	 */
	private static class Singleton {
		private static ServerRequest instance = new ServerRequest();
	}
	
	/**
	 * Sets the token header on the shared client to an empty value and sends nothing. The change
	 * lives on the client, so requests from every method see it. The request methods add a token
	 * header again only when the token they read is non-empty.
	 */
	public void clearClient(){
		client.addHeader("token", "");
	}
	
	/**从BaseApplication获取token并发起post请求*/
	private void post(final String address,
			final RequestParams params, final AsyncHttpResponseControl responseHandler) {
		// Queues the work on the shared pool and returns at once; the caller learns the outcome
		// only through responseHandler. Token, timeout and header are read and set on the worker
		// thread at send time, not when post is called, so a token stored between the call and the
		// run is the one used.
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Read from BaseApplication for each request rather than kept in this class, so a
                // later login or logout is picked up by the next call.
                String token = BaseApplication.getInstance().getToken();
				// 60 * 1000, i.e. 60000, set on the shared client before sending. Methods that
				// skip this step send with whatever value some earlier call left there.
				client.setTimeout(60*1000);
                // An empty token adds no header, so the request goes out with whatever token
                // header the shared client already holds: one from an earlier call, or the empty
                // one from clearClient.
                if (!StringUtil.isEmpty(token)) {
                    client.addHeader("token", token);
                }
                // Logs only whether a token exists, writing *** in place of the value.
                LLog.i(TAG, "当前token---"+(StringUtil.isEmpty(token) ? "" : "***"));
                // address is concatenated straight onto SERVER_URL, so it must begin with a slash,
                // as every path constant here does: LOGIN gives SERVER_IP followed by
                // /im/user/login.
                client.post(SERVER_URL + address, params, responseHandler);
            }
        });
	}

	/**
	 * GET counterpart of post, with the same pool, the same token read at run time and the same
	 * 60000 timeout. It logs before setting the timeout and uses the tag token instead of TAG.
	 */
	private void get(final String address, final RequestParams params,
			final AsyncHttpResponseControl responseHandler) {

		// Runs off the caller's thread like post; the response arrives only through
		// responseHandler.
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String token = BaseApplication.getInstance().getToken();
                LLog.i("token", "当前token ="+(StringUtil.isEmpty(token) ? "" : "***"));
				client.setTimeout(60*1000);
                if (!StringUtil.isEmpty(token)) {
                    client.addHeader("token", token);
                }
                // With GET_USER_DETAIL, for example, the target is SERVER_IP followed by
                // /im/user/detail, with params handed to the client's get.
                client.get(SERVER_URL + address, params, responseHandler);
            }
        });
	}

	/**
	 * The server clock is read with GET through the shared helper, carrying the current token
	 * header like any other call.
	 */
	public void getServiceTime(RequestParams params, AsyncHttpResponseControl responseHandler) {
		get(SERVICE_TIME, params, responseHandler);
	}


	/**
	 * Error-report logs are sent with POST to URL_UPLOAD_LOG under SERVER_URL.
	 */
	public void uoloadLog(RequestParams params, AsyncHttpResponseControl responseHandler) {
		post(URL_UPLOAD_LOG, params, responseHandler);
	}
	/**老师端登录接口-- post*/
 	public void login(RequestParams params, AsyncHttpResponseControl responseHandler) {
		post(LOGIN, params, responseHandler);
	}
 	/**老师注册--post */
	public void register(RequestParams params, AsyncHttpResponseControl responseHandler) {
		post(REGISTER, params, responseHandler);
	}
	
	/**设置好了昵称 -- post*/
	public void setNickName(RequestParams params, AsyncHttpResponseControl responseHandler) {
		post(SET_NICK_NAME, params, responseHandler);
	}
	/**重置密码 -- post*/
	public void resetPsw(RequestParams params, AsyncHttpResponseControl responseHandler) {
		post(RESET_PSW, params, responseHandler);
	}
	/**搜索好友列表--post */
	public void searchFriendsOrGroups(RequestParams params, AsyncHttpResponseControl responseHandler) {
		post(SEARCH_FRIENDS, params, responseHandler);
	}
	/**添加好友--post */
	public void addFriend(RequestParams params, AsyncHttpResponseControl responseHandler) {
		post(ADD_FRIEND, params, responseHandler);
	}
	/**获取好友列表-- post*/
	public void getFriendsList(RequestParams params,
			AsyncHttpResponseControl responseHandler) {
		// The friend list is requested with POST, not GET, as are the group list and group detail
		// below.
		post(GET_FRIENDS_LIST, params, responseHandler);
	}
	/**创建群 -- post*/
	public void createGroup(RequestParams params, final AsyncHttpResponseControl responseHandler) {
		post(CREATE_GROUP, params, responseHandler);
	}
	/**群成员退出群 -- post*/
	public void exitGroup(RequestParams params , final AsyncHttpResponseControl responseHandler) {
		post(EXIT_GROUP, params, responseHandler);
	}
	/**获取群列表 -- post*/
	public void getGroupsList(RequestParams params , final AsyncHttpResponseControl responseHandler){
		post(GET_GROUPS_LIST, params, responseHandler);
	}

	/**群转让 -- post*/
	public void transferGroup(RequestParams params , final AsyncHttpResponseControl responseHandler){
		post(GET_GROUPS_TRANSFER, params, responseHandler);
	}
	
	/**获取群的详细信息-- post */
	public void getGroupDetailInfos(RequestParams params ,final AsyncHttpResponseControl responseHandler){
		post( GET_GROUPS_DETAIL_INFOS, params, responseHandler);
	}
	
	/**获取孩子列表--get*/
	public void getParentChildrenList(RequestParams params ,final AsyncHttpResponseControl responseHandler){
		get( GET_PARENT_CHILDREN_LIST, params, responseHandler);
	}
	
	/**陪护孩子--post*/
	public void getParentChildrenSelectDate(RequestParams params ,final AsyncHttpResponseControl responseHandler){
		post( POST_PARENT_CHILDREN_SELECTDATE, params, responseHandler);
	}
	

	/**获取家长孩子信息--get*/
	public void getParentChildrenMessage(RequestParams params ,final AsyncHttpResponseControl responseHandler){
		get( GET_PARENT_CHILDREN_MESSAGE, params, responseHandler);
	}
	/**获取家长孩子的地址--get*/
	public void getParentChildrenLocation(RequestParams params ,final AsyncHttpResponseControl responseHandler){
		get( GET_PARENT_CHILDREN_LOCATION, params, responseHandler);
	}
	
	/**获取家长和孩子解绑 --post*/
	public void getParentChildrenDisbind(RequestParams params ,final AsyncHttpResponseControl responseHandler){
		post( POST_PARENT_CHILDREN_DISBIND, params, responseHandler);
	}
	
	/**添加群成员 --post */
	public void addGroupMember(RequestParams params , final AsyncHttpResponseControl responseHandler) {
		post(GROUP_MEMEBER_ADD, params, responseHandler);
	}
	
	/**家长绑定多个孩子 --post */
	public void postBindChildrenList(RequestParams params , final AsyncHttpResponseControl responseHandler) {
		post(POST_PARENT_BIND_CHILDREN, params, responseHandler);
	}

    /**群主解散群 --post */
	public void dissolveGroup(RequestParams params , final AsyncHttpResponseControl responseHandler) {
		post(UN_GROUP, params, responseHandler);
	}
    /**获取群成员的详细信息--get */
	public void getGroupMembers(RequestParams params , final AsyncHttpResponseControl responseHandler) {
		get(GET_GROUP_MEMBERS, params, responseHandler);
	}
    /**不是朋友时获取用户详情--post */
	public void getUserDetaiByHxId(RequestParams params , final AsyncHttpResponseControl responseHandler) {
		// Looks up a user by the hx id with POST to /user/hx_detail, while getUserDetail uses GET
		// on /user/detail.
		post(GET_USER_DETAIL_BY_HXID, params, responseHandler);
	}

    /**删除群成员--post */
	public void removeGroupMembers(RequestParams params , final AsyncHttpResponseControl responseHandler) {
		post(REMOVE_GROUP_MEMBERS, params, responseHandler);
	}
    /**通过验证消息用户加入群--post */
	public void joinGroup(RequestParams params , final AsyncHttpResponseControl responseHandler) {
		post(PASSIVITY_JOIN_GROUP, params, responseHandler);
	}
	/**老师和家长通过二维码扫描获取群详细信息-- post*/
	public void getGroupDetails4QrCode(RequestParams params, final AsyncHttpResponseControl responseHandler) {
		post(GROUP_SCANCODE, params, responseHandler);
	}
    /**发送验证消息--post*/
	public void sendValidateMsg(RequestParams params, final AsyncHttpResponseControl responseHandler) {
		post(SEND_VALIDATE_MSG, params, responseHandler);
	}
	/**上传本手机通讯录--post*/
	public void updatePhoneContacts(RequestParams params, final AsyncHttpResponseControl responseHandler) {
		post(UPDATE_PHONE_CONTACTS, params, responseHandler);
	}

	/**设置好友备注--post*/
	public void setFriendRemark(RequestParams params, final AsyncHttpResponseControl responseHandler){
		post(SET_FRIEND_REMARK, params, responseHandler);
	}


	/**删除好友--post*/
	public void delFriend(RequestParams params, final AsyncHttpResponseControl responseHandler){
		post(DEL_FRIEND, params, responseHandler);
	}
	
	/**获取手机验证码--post*/
	public void phoneCheckCode(RequestParams params, final AsyncHttpResponseControl responseHandler){
		post(PHONE_CHECK_CODE, params, responseHandler);
	}
	
	/**验证手机验证码是否正确--post*/
	public void validCheckCode(RequestParams params, final AsyncHttpResponseControl responseHandler){
		post(VALID_CHECK_CODE, params, responseHandler);
	}

	/**
	 * Posts the caller's RequestParams to UPDATE_FILE_UPLOAD under SERVER_URL; any file content
	 * travels inside those params.
	 */
	public void uploadFile(RequestParams params,final AsyncHttpResponseControl responseHandler){
		post(UPDATE_FILE_UPLOAD, params, responseHandler);
	}
	
	/**设置新的手机号码--post*/
	public void updatePhone(RequestParams params, final AsyncHttpResponseControl responseHandler){
		// UPDATE_USER_PHONE holds the same path as SET_ACCOUNT, /user/account, so changing the
		// bound phone posts to the endpoint that path names.
		post(UPDATE_USER_PHONE, params, responseHandler);
	}
	
	/**接受加好友--post*/
	public void acceptAddFriend(RequestParams params, final AsyncHttpResponseControl responseHandler){
		post(ACCEPT_ADD_FRIEND, params, responseHandler);
	}
	
	/**家长或老师获取作业列表--get*/
	public void getHomeworkList4Children(RequestParams params,final AsyncHttpResponseControl responseHandler){
		get(GET_HOMEWORK_CHILDREN_LIST, params, responseHandler);
	}
	
	/**家长或老师获取 家长作业列表--get*/
	public void getHomeworkList4Teacher(RequestParams params,final AsyncHttpResponseControl responseHandler){
		get(GET_HOMEWORK_TEACHER_LIST, params, responseHandler);
	}

	
	/**根据userId获取用户详情--get*/
	public void getUserDetail(RequestParams params,final AsyncHttpResponseControl responseHandler){
		get(GET_USER_DETAIL, params, responseHandler);
	}

	
	/**扫瞄二维码返回用户信息--post*/
	public void postUserDetail4ScanCode(RequestParams params,final AsyncHttpResponseControl responseHandler){
		post(POST_USER_DETAIL_SCANCODE, params, responseHandler);
	}
	
	/**修改孩子请求状态--post*/
	public void postEditChildState(RequestParams params,final AsyncHttpResponseControl responseHandler){
		post(POST_PARENT_CHILDREN_UPDATEBIND, params, responseHandler);
	}
	
	/**获取年级信息--get*/
	public void getGrade(RequestParams params,final AsyncHttpResponseControl responHandler){
		get(GRADE, params, responHandler);
	}
	
	/**更新个人信息**/
	public void saveUser(String token, final RequestParams params, final AsyncHttpResponseControl repsonHandler) {
		// The header still comes from BaseApplication inside post, exactly as for every other post
		// call.
		post(SAVE_USER, params, repsonHandler);
	}
	
	/**获取科目数据**/
	public void getCourse(RequestParams params, final AsyncHttpResponseControl responHandler) {
		get(COURSE, params, responHandler);
	}
	
	/**获取区信息**/
	public void getArea(RequestParams params, AsyncHttpResponseControl responseControl) {
		get(AREA, params, responseControl);
	}
	
	/**获取学校信息**/
	public void getSchool(RequestParams params, AsyncHttpResponseControl responseControl) {
		get(SCHOOL, params, responseControl);
	}
	
	/**获取组织机构接口**/
	public void getOrganize(RequestParams params, AsyncHttpResponseControl responseControl) {
		get(ORGANIZE, params, responseControl);
	}
	
	/**获取群成员listBeans（服务人员、学生、家长等）**/
	public void getGroupMemberAll(RequestParams params, AsyncHttpResponseControl responseControl) {
		get(GROUP_MEMBER_ALL, params, responseControl);
	}
	
	/**群设置**/
	public void changeGroupSetting(RequestParams params, AsyncHttpResponseControl responseControl) {
		post(GROUP_SETTING, params, responseControl);
	}
	
	/**更改群名称**/
	public void updateGroupName(RequestParams params, AsyncHttpResponseControl responseControl) {
		post(GROUP_NAME_SETTING, params, responseControl);
	}
	
	/**更改用户设置**/
	public void changeUserSetting(RequestParams params, AsyncHttpResponseControl responseControl) {
		post(FRIEND_SETTING, params, responseControl);
	}
	
	/**主动加群**/
	public void initiativeJoinGroup(RequestParams params, AsyncHttpResponseControl responseControl) {
		post(INITIATIVE_JOIN_GROUP, params, responseControl);
	}
	
	/**接受加群**/
	public void acceptJoinGroup(RequestParams params, AsyncHttpResponseControl responseControl) {
		post(ACCEPT_JOIN_GROUP, params, responseControl);
	}

	
	/**根据年级、科目等获取练习**/
	public void getExercise(RequestParams params, AsyncHttpResponseControl responseControl) {
		post(EXERCISE, params, responseControl);
	}
	
	/**意见反馈**/
	public void postFeedback(RequestParams params, AsyncHttpResponseControl responseControl) {
		post(POST_SYS_FEEDBACK, params, responseControl);
	}
	
	/**注销到WEB**/
	public void postLogoutAPP(AsyncHttpResponseControl responseControl) {
		// Sends null params, so the logout request carries no form fields; the only identifying
		// data is the token header.
		post(POST_USER_LOGOUT, null, responseControl);
	}

	/**布置作业，直接可以post作业到服务器**/
	public void newHomework(final Context context, final StringEntity entity, final AsyncHttpResponseControl responseControl) {
		// Unlike post, sends a prebuilt StringEntity with content type application/json and passes
		// the Android context through to client.post. The same token and 60000 timeout steps come
		// first.
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String token = BaseApplication.getInstance().getToken();
				client.setTimeout(60*1000);
                if (!StringUtil.isEmpty(token)) {
                    client.addHeader("token", token);
                }
                // Target is SERVER_URL followed by /homework/new.
                client.post(context,SERVER_URL + NEW_HOMEWORK,entity,"application/json" , responseControl);
            }
        });
	}
	
	/**检查版本**/
	public void checkVersion(RequestParams params, AsyncHttpResponseControl responseControl) {
		get(CHECK_VERSION, params, responseControl);
	}
	
	/**老师-消息同步接口**/
	public void sysConfigSave(RequestParams params, AsyncHttpResponseControl responseControl) {
		post(SYS_CONFIG_SAVE, params, responseControl);
	}
	
	/**检验登录状态**/
	public void checkLogin(final Context context,AsyncHttpResponseControl responseControl) {

        // The token comes from a different source than in the other methods: SharedPreferences
        // under the key token, defaulting to empty, not BaseApplication. No timeout is set, so the
        // shared client's current value applies.
        IMThreadPoolUtil.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String token = SharedPreferenceUtil.getString(context, "token", "");
                if (!StringUtil.isEmpty(token)) {
                    client.addHeader("token", token);
                }
                // Null params, so only the header identifies the session being checked.
                client.post(SERVER_URL + POST_USER_CHECKLOGIN, null, responseControl);

            }
        });

	}
	
	/**摄像头模块 -- 用户再次自动登录**/
	public void accessLogin(RequestParams params,AsyncHttpResponseControl responseControl) {

        // Adds no token header and sets no timeout. The request carries whatever header and
        // timeout the shared client was last given, by another method or by clearClient.
        IMThreadPoolUtil.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                client.post(SERVER_URL + POST_USER_ACCESSLOGIN, params, responseControl);
            }
        });
	}

	/**
	 * 新版本口语上传
	 * @param context
	 * @param readaloudId 口语作业id
	 * @param entity 对象
	 * @param responseControl
	 */
	public void postSpeechEvaluationJson2Server(final Context context, final String readaloudId, final StringEntity entity, final AsyncHttpResponseControl responseControl) {
		// Posts JSON to the SERVER_M_IP host instead of SERVER_URL, and sets no timeout, so the
		// shared client's last value applies.
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				String token = BaseApplication.getInstance().getToken();
				if (!StringUtil.isEmpty(token)) {
					client.addHeader("token", token);
				}
				// With readaloudId 12 the target is SERVER_M_IP followed by
				// /m/homework/readaloud/upload/details/12; the id is concatenated as given, with
				// no encoding.
				client.post(context,
						SERVER_M_IP + HOMEWORK_READALOAD_UPLOAD_DETAILS + readaloudId,
						entity, "application/json", responseControl);
				// Logs the full target URL at error level, after the request has been handed to
				// the client.
				LLog.e("ReadAloudUpload",SERVER_M_IP + HOMEWORK_READALOAD_UPLOAD_DETAILS + readaloudId);
			}
		});
	}

	/**根据手机号判断该用户是否已经注册**/
	public void isRegistered(RequestParams params,AsyncHttpResponseControl responseControl) {
		get(IS_REGISTERED, params, responseControl);
	}
	/**用户经验值--post*/
	public void userUpdateExper(RequestParams params,AsyncHttpResponseControl responseControl) {
		post(POST_USER_UPDATEEXPER, params, responseControl);
	}
	/** 家长或者老师邀请孩子加入群组*/
	public void parentBindResponse(RequestParams params ,final AsyncHttpResponseControl responseHandler){
		post(PARENT_BIND_RESPONSE, params, responseHandler);
	}
	/**用户对象及内容分析--post*/
	public void sysAccuse(RequestParams params,AsyncHttpResponseControl responseControl) {
		post(SYS_ACCUSE, params, responseControl);
	}
	/**上传朋友圈背景 -- post*/
	public void postUserPhotoWall(RequestParams params, final AsyncHttpResponseControl responHandler) {
		post(POST_USER_BACKGROUD, params, responHandler);
	}
	/**修改评论背景 -- post*/
	public void postUserCommentPhotoWall(RequestParams params, final AsyncHttpResponseControl responseControl) {
		post(POST_USER_COMMENT_BACKGROUD, params, responseControl);
	}
	/**修改密码**/
	public void postChangePassword(RequestParams params, final AsyncHttpResponseControl responseControl) {
		post(POST_CHANGE_PASSWORD, params, responseControl);
	}
	/**第三方登录**/
	public void postThirdOauthLogin(RequestParams params, final AsyncHttpResponseControl responseControl) {
		post(POST_THIRD_OAUTH_LOGIN, params, responseControl);
	}
	/**第三方注册**/
	public void postThirdOauthRegister(RequestParams params, final AsyncHttpResponseControl responseControl) {
		post(POST_THIRD_OAUTH_REGISTER, params, responseControl);
	}
	/** 获取线上表情包*/
	public void getOnlineEmoji(
			RequestParams params, AsyncHttpResponseControl responseControl) {
		get(ONLINE_EMOJI_PACKAGE, params, responseControl);
	}
	/** 获取常用表情*/
	public void getFavEmojiList(
			RequestParams params, AsyncHttpResponseControl responseControl) {
		get(FAV_EMOJI_LIST, params, responseControl);
	}
	/** 删除常用表情*/
	public void delFavEmoji(
			RequestParams params, AsyncHttpResponseControl responseControl) {
		// Removing and adding favourites go through POST, while the two listing methods above use
		// GET.
		post(FAV_EMOJI_DEL, params, responseControl);
	}
	/** 添加常用表情*/
	public void addFavEmoji(
			RequestParams params, AsyncHttpResponseControl responseControl) {
		post(FAV_EMOJI_ADD, params, responseControl);
	}

	
	/***查看一道作业的题目**/
	public void postCorrectTopicList(RequestParams params,final AsyncHttpResponseControl responseControl){
		// The path starts with /m but is joined to SERVER_URL by post, so the target is SERVER_IP
		// followed by /im/m/homework/correctTopicList, not a SERVER_M_IP page.
		post(POST_CORRECT_TOPIC_LIST, params, responseControl);
	}
	
	/*** 老师批改作业 提交作业图片信息 **/
	public void postCorrectFilesCommit(RequestParams params,final AsyncHttpResponseControl responseControl){
		post(POST_CORRECT_FILES_COMMIT, params, responseControl);
	}
	
	/*** 老师批改作业 提交作业批改信息 **/
	public void postCorrectCommit(final Context context,final StringEntity entity,final AsyncHttpResponseControl responseControl){
		// JSON submission like newHomework, but no timeout is set, so the request runs with the
		// shared client's last value.
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String token = BaseApplication.getInstance().getToken();
                if (!StringUtil.isEmpty(token)) {
                    client.addHeader("token", token);
                }
                // Target is SERVER_URL followed by /m/homework/correct/commit; the neighbouring
                // correction calls send form params through post instead.
                client.post(context,SERVER_URL + POST_CORRECT_COMMIT,entity,"application/json" , responseControl);
            }
        });
	}
	
	/*** 练习点赞 **/
	public void postPracitceLaud(RequestParams params,final AsyncHttpResponseControl responseControl){
		post(POST_PRACTICE_LAUD, params, responseControl);
		}
	
	
	/**获取朋友圈和评论的点赞列表 --get*/
	public void getPraiseList(RequestParams params, final AsyncHttpResponseControl responseControl){
		get(GET_PRAISE_LIST, params, responseControl);
	}
	
	/**朋友圈点赞--post*/
	public void postPraiseAdd(RequestParams params, final AsyncHttpResponseControl responseControl){
		post(POST_PRAISE_ADD, params, responseControl);
	}
	
	/** 添加评论--post*/
	public void postCommentAdd(RequestParams params, final AsyncHttpResponseControl responseControl){
		post(POST_COMMENT_ADD, params, responseControl);
	}
	
	
	/*** 删除评论**/
	public void postCommentDel(RequestParams params,final AsyncHttpResponseControl responseControl){
		post(POST_COMMENT_DEL, params, responseControl);
	}
	
	/***获取积分兑换商城**/
	public void getPointChangeMall(RequestParams params, final AsyncHttpResponseControl responseControl){
		get(GET_POINT_CHANGE_MALL, params, responseControl);
	}
	
	
	/** 根据商品类型ID获取商品信息列表**/
	public void getPointChangeItemInfo(RequestParams params, final AsyncHttpResponseControl responseControl){
		get(GET_POINT_CHANGE_ITEM, params, responseControl);
	}
	
	/*** 积分兑换物资**/
	public void buyPointChangePurchase(RequestParams params, final AsyncHttpResponseControl responseControl){
		post(BUY_POINT_CHANGE_PURCHASE, params, responseControl);
	}
	
	
	/*** 积分流水列表**/
	public void getPointDetail(RequestParams params, final AsyncHttpResponseControl responseControl){
		get(GET_POINT_DETAIL, params, responseControl);
	}
	
	/*** 获取用户积分数量**/
	public void getUserPointNumber(RequestParams params, final AsyncHttpResponseControl responseControl){
		get(GET_USER_POINT_NUM, params, responseControl);
	}
	
	/*** 分享积分结果**/
	public void pushShareResult(RequestParams params, final AsyncHttpResponseControl responseControl){
		post(PUSH_SHARE_RESULT, params, responseControl);
	}
	
	
	/*** 发送作业求助**/
	public void postHomeworkHelpSended(RequestParams params, final AsyncHttpResponseControl responseControl){
		post(HOMEWORK_HELP_SENDED, params, responseControl);
	}
	
	
	/** 获取主题的评论列表--get*/
	public void getCommentList(RequestParams params, final AsyncHttpResponseControl responseControl){
		get(GET_COMMENT_LIST, params, responseControl);
	}
	
	
	
	/**获取用户的朋友圈和评论的未读总数--get*/
	public void getCommentAndPraiseCount(RequestParams params, final AsyncHttpResponseControl responseControl){
		get(GET_PRAISE_COMMENTS_COUNT, params, responseControl);
	}


	
	/***组织云盘信息**/
	public void getYunFileDisks(int schoolId,final AsyncHttpResponseControl responseControl){
		// Built from the school id and prefixed with /im here because it is joined to SERVER_IP,
		// not SERVER_URL. schoolId 5 gives SERVER_IP followed by /im/yunpan/schools/5/disks, the
		// same place SERVER_URL plus /yunpan/... would lead.
		final String url =  "/im/yunpan/schools/" +schoolId+ "/disks";

		// Submits its own task instead of calling get, so no timeout is set and the request sends
		// no params.
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String token = BaseApplication.getInstance().getToken();
                if (!StringUtil.isEmpty(token)) {
                    client.addHeader("token", token);
                }
                // Null params: the school id is already in the path.
                client.get(SERVER_IP + url, null, responseControl);
            }
        });

	}

	/***获取组织云盘文件**/
	public void getYunFile(int schoolId,int diskId,RequestParams params, final AsyncHttpResponseControl responseControl){
		// schoolId 5 and diskId 7 give /im/yunpan/schools/5/disks/7/objects, again joined to
		// SERVER_IP rather than SERVER_URL.
		final String url = "/im/yunpan/schools/"+ schoolId +"/disks/"+diskId + "/objects";

		IMThreadPoolUtil.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String token = BaseApplication.getInstance().getToken();
                if (!StringUtil.isEmpty(token)) {
                    client.addHeader("token", token);
                }
                // params is captured from the enclosing method; this compiles without final
                // because it is never reassigned.
                client.get(SERVER_IP + url, params, responseControl);
            }
        });

	}


	/**作业问答列表**/
	public void getQuestionsList(RequestParams params,AsyncHttpResponseControl responseControl){
		get(HOMEWORK_QUESTIONS,params,responseControl);
	}

	/**作业问答列表添加接口**/
	public void postQuestionAdd(RequestParams params,AsyncHttpResponseControl responseControl){
		// Same HOMEWORK_QUESTIONS path as getQuestionsList; only the verb differs, GET for listing
		// and POST for adding.
		post(HOMEWORK_QUESTIONS,params,responseControl);
	}

	/**作业问答点击点赞接口**/
	public void postQuestionSupport(String questionId,RequestParams params,AsyncHttpResponseControl responseControl){

		// questionId 9 gives /homework/questions/9/supportings under SERVER_URL.
		// getQuestionSupporter builds the same path and reads it with GET, and
		// deleteQuestionSupport sends DELETE to it.
		String url= HOMEWORK_QUESTIONS + "/"+questionId + "/supportings";
		post(url,params,responseControl);
	}
	/**作业问答点击取消点赞接口**/
	public void deleteQuestionSupport(final String questionId, String groupIds, final AsyncHttpResponseControl responseControl){
		// groupIds goes into the query string as given: questionId 9 and groupIds 3,4 give
		// /homework/questions/9/supportings?groupIds=3,4. It has to be in the URL because the
		// DELETE below sends null params.
		final String url= HOMEWORK_QUESTIONS + "/"+questionId + "/supportings?groupIds=" + groupIds;
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String token = BaseApplication.getInstance().getToken();
				client.setTimeout(60*1000);
                if (!StringUtil.isEmpty(token)) {
                    client.addHeader("token", token);
                }
                LLog.i(TAG, "当前token---"+(StringUtil.isEmpty(token) ? "" : "***"));
                // HTTP DELETE on the shared client with no params, after the usual token and 60000
                // timeout steps.
                client.delete(SERVER_URL + url, null, responseControl);
            }
        });


	}

	/**获取点赞列表**/
	public void getQuestionSupporter(String questionId, RequestParams params, final AsyncHttpResponseControl responseControl) {
		// Same resource path as postQuestionSupport, read with GET and the caller's params.
		String url= HOMEWORK_QUESTIONS + "/"+questionId + "/supportings";
		get(url, params, responseControl);
	}

	/**删除作业问答**/
	public void deleteQuestion(final String questionId, final AsyncHttpResponseControl responseControl) {
		// questionId 9 gives /homework/questions/9, an item under the collection that the list and
		// add methods above work on.
		final String url= HOMEWORK_QUESTIONS + "/"+questionId;
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String token = BaseApplication.getInstance().getToken();
				client.setTimeout(60*1000);
                if (!StringUtil.isEmpty(token)) {
                    client.addHeader("token", token);
                }
                LLog.i(TAG, "当前token---"+(StringUtil.isEmpty(token) ? "" : "***"));
                // DELETE with null params, so the question id in the path is the only thing naming
                // the target.
                client.delete(SERVER_URL + url, null, responseControl);
            }
        });
	}

	/**分页获取微信历史消息**/
	public void getWechatHistoryMessage(RequestParams params,AsyncHttpResponseControl responseControl){
		// History paging is done with POST even though the method name begins with get.
		post(GET_WECHAT_HISTORY_MESSAGE,params,responseControl);
	}

	/**发送消息给家长**/
	public void sendMessageToParent(RequestParams params,AsyncHttpResponseControl responseControl){
		post(SEND_MSG_TO_PARENT,params,responseControl);
	}

	/**获取教材列表**/
	public void getTextbook(RequestParams params,AsyncHttpResponseControl responseControl){
		get(TEXTBOOK,params,responseControl);
	}

	/**关联微课与作业**/
	public void relateWkId(RequestParams params,AsyncHttpResponseControl responseControl){
		get(RELATE_HOMEWORK_AND_WK,params,responseControl);
	}
	/**取消关联微课与作业**/
	public void unRelateWkId(RequestParams params,AsyncHttpResponseControl responseControl){
		get(UNRELATE_HOMEWORK_AND_WK,params,responseControl);
	}




	/**晒进步详情**/
	public void getChildrenStudyInfo(RequestParams params,AsyncHttpResponseControl responseControl){
		get(GET_CHILDREN_STUDY_INFO,params,responseControl);
	}

	/**获取剩余所有可加薪的科目信息**/
	public void getChildrenStudyType(RequestParams params,AsyncHttpResponseControl responseControl){
		get(GET_CHILDREN_STUDY_TYPE,params,responseControl);
	}

	/**设置某一科目的加薪信息**/
	public void addChildrenStudyType(RequestParams params,AsyncHttpResponseControl responseControl){
		// The only raise-related call that uses POST; the others in this group,
		// commitInterestInfos included, send GET.
		post(ADD_CHILDREN_STUDY_TYPE,params,responseControl);
	}

	/**判断用户“课桌教室”年级信息**/
	public void getStudyUserType(RequestParams params,AsyncHttpResponseControl responseControl){
		get(GET_AFT_USERTYPE,params,responseControl);
	}

	/**特殊提升挑战列表**/
	public void childrenSpecialMentionChallenge(RequestParams params,AsyncHttpResponseControl responseControl){
		get(SPECIAL_MENTION_CHANLLENGE,params,responseControl);
	}

	/**获取兴趣习惯信息**/
	public void getInterestInfos(RequestParams params,AsyncHttpResponseControl responseControl){
		get(GET_INTEREST_INFOS,params,responseControl);
	}

	/**提交兴趣习惯排列**/
	public void commitInterestInfos(RequestParams params,AsyncHttpResponseControl responseControl){
		get(COMMIT_INTEREST_INFOS,params,responseControl);
	}


	/**进入加薪挑战**/
	public void getRaiseCycleTask(RequestParams params,AsyncHttpResponseControl responseControl){
		get(RAISE_CYCLE_TASK,params,responseControl);
	}
	/**获取加薪周期进度信息**/
	public void getRaiseCycleSpeed(RequestParams params,AsyncHttpResponseControl responseControl){
		get(RAISE_CYCLE_SPEED,params,responseControl);
	}
	/**获取加薪与毕业次数**/
	public void getRaiseHistoryCount(RequestParams params,AsyncHttpResponseControl responseControl){
		get(RAISE_HISTORY_COUNT,params,responseControl);
	}
	/**获取加薪与毕业历史记录**/
	public void getRaiseHistoryList(RequestParams params,AsyncHttpResponseControl responseControl){
		get(RAISE_HISTORY_LIST,params,responseControl);
	}

	/**各个科目的周历进度情况**/
	public void getRaiseCycleTimestask(RequestParams params,AsyncHttpResponseControl responseControl){
		get(RAISE_CYCLE_TIMESTASK,params,responseControl);
	}

	/**获取约会列表**/
	public void getAppointmentList(RequestParams params,AsyncHttpResponseControl responseControl){
		// Listing appointments is a POST, as is every dating call through validateAppointment.
		post(POST_SNS_DATINGS,params,responseControl);
	}


    /**创建约会**/
	public void createAppointment(RequestParams params,AsyncHttpResponseControl responseControl){
		post(POST_SNS_DATINGS_CREATE,params,responseControl);
	}

    /**
     * Posts to /sns/dating/detail under SERVER_URL with the caller's params.
     */
    public void getAppointmentDetail(RequestParams params,AsyncHttpResponseControl responseControl){
		post(POST_SNS_DATING_DETAIL,params,responseControl);
	}

    /**
     * Posts to /sns/dating-group/create under SERVER_URL.
     */
    public void createChatGroup(RequestParams params,AsyncHttpResponseControl responseControl){
		post(POST_SNS_DATING_GROUP_CREATE,params,responseControl);
	}

    /**
     * Posts to /sns/dating-remind under SERVER_URL.
     */
    public void setAppointmentRemind(RequestParams params,AsyncHttpResponseControl responseControl){
		post(POST_SNS_DATING_REMIND_SET,params,responseControl);
	}

    /**
     * Posts to /sns/dating-remove under SERVER_URL.
     */
    public void removeAppointment(RequestParams params,AsyncHttpResponseControl responseControl){
		post(POST_SNS_DATING_REMOVE,params,responseControl);
	}

    /**
     * Posts to /sns/dating-apply under SERVER_URL.
     */
    public void applyAppointment(RequestParams params,AsyncHttpResponseControl responseControl){
		post(POST_SNS_DATING_APPLY,params,responseControl);
	}

    /**
     * Posts to /sns/dating-invite/confirm, a different endpoint from the /sns/dating-apply/confirm
     * used by validateAppointment.
     */
    public void inviteConfirmAppointment(RequestParams params,AsyncHttpResponseControl responseControl){
		post(POST_SNS_DATING_INVITE_CONFIRM,params,responseControl);
	}

    /**
     * Posts to /sns/dating-quit under SERVER_URL.
     */
    public void exitAppointment(RequestParams params,AsyncHttpResponseControl responseControl){
		post(POST_SNS_DATING_QUIT,params,responseControl);
	}

    /**
     * Targets /sns/dating-apply/confirm, the confirm step that follows applyAppointment's
     * /sns/dating-apply path.
     */
    public void validateAppointment(RequestParams params,AsyncHttpResponseControl responseControl){
		post(POST_SNS_DATING_CONFIRM,params,responseControl);
	}

	/***发送新建的智能作业消息**/
	public void newTimerHomework(final Context context, final StringEntity entity, final AsyncHttpResponseControl responseControl){
		// JSON creation with the same steps as newHomework, but aimed at SERVER_URL followed by
		// /homework/timer/new.
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				String token = BaseApplication.getInstance().getToken();
				client.setTimeout(60*1000);
				if (!StringUtil.isEmpty(token)) {
					client.addHeader("token", token);
				}
				client.post(context,SERVER_URL + NEW_TIMER_HOMEWORK,entity,"application/json" , responseControl);
			}
		});
	}

	/***获取智能作业列表**/
	public void timerHomeworkList(RequestParams params,AsyncHttpResponseControl responseControl){
		// The list is requested with POST, while the single-item lookup below uses GET.
		post(HOMEWORK_TIMER_LIST,params,responseControl);
	}

	/***获取智能闹铃的详情**/
	public void getTimerHomeworkDetail(RequestParams params,AsyncHttpResponseControl responseControl){
		get(HOMEWORK_TIMER_GET,params,responseControl);
	}

	/***删除智能作业**/
	public void delTimerHomework(RequestParams params,AsyncHttpResponseControl responseControl){
		// Deletion is a form POST, whereas updates go out as JSON through updateTimerHomework.
		post(HOMEWORK_TIMER_DELETE,params,responseControl);
	}

	/***更新智能作业**/
	public void updateTimerHomework(final Context context, final StringEntity entity, final AsyncHttpResponseControl responseControl){
		// Sends the whole item as a JSON entity to SERVER_URL followed by /homework/timer/update,
		// after the token and 60000 timeout steps.
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				String token = BaseApplication.getInstance().getToken();
				client.setTimeout(60*1000);
				if (!StringUtil.isEmpty(token)) {
					client.addHeader("token", token);
				}
				client.post(context,SERVER_URL + HOMEWORK_TIMER_UPDATE,entity,"application/json" , responseControl);
			}
		});
	}

	/** 广告序列**/
	public void postCurrentAct(RequestParams params,AsyncHttpResponseControl responseControl){
		// Posts to /market/current_act under SERVER_URL.
		post(CURRENT_ACT,params,responseControl);
	}


	/** 移除约会成员**/
	public void postRemoveDatingMember(RequestParams params,AsyncHttpResponseControl responseControl){
		// Posts to /sns/dating-member/remove under SERVER_URL.
		post(REMOVE_DATING_MEMBER,params,responseControl);
	}

	/** 邀请约会成员**/
	public void postDatingInvite(RequestParams params,AsyncHttpResponseControl responseControl){
		// Posts to /sns/dating-invite, the path whose /confirm sibling inviteConfirmAppointment
		// uses.
		post(DATING_INVITE,params,responseControl);
	}

	/***微课数据列表*/
	public void getWeikeListData(RequestParams params,AsyncHttpResponseControl responseControl){
		get(GET_WEIKE_LIST,params,responseControl);
	}

	/***分享微课*/
	public void shareWeike2Server(RequestParams params,AsyncHttpResponseControl responseControl){
		// Sharing is a POST, while the list above is fetched with GET.
		post(POST_WEIKE_SHARE,params,responseControl);
	}

	/**微课详情*/
	public void getWeikeDetail(int id,RequestParams params,AsyncHttpResponseControl responseControl){
		get(GET_WEIKE_DETAIL+id,params,responseControl);
	}


	/**删除微课**/
	public void delWeike(RequestParams params,AsyncHttpResponseControl responseControl){
		// Posted to /weike/del/ exactly, trailing slash included and nothing appended, unlike
		// getWeikeDetail and delWeikeShare, which append an id.
		post(POST_WEIKE_dEL,params,responseControl);
	}

	/**删除微课分享**/
	public void delWeikeShare(long shareId,RequestParams params,AsyncHttpResponseControl responseControl){
		// shareId 77 gives /weike/share/delete/77; string concatenation converts the long to its
		// decimal text.
		post(POST_WEIKE_SHARE_DELETE+shareId,params,responseControl);
	}
	/**
	 * 获取聊天权限
	 * @param responseControl
	 */
	public void getCheckChatEnable(AsyncHttpResponseControl responseControl){
		get(GET_CHECK_CHAT_ENABLE,null,responseControl);
	}

	/**
	 * 获取聊天的配置信息
	 * @param responseControl
	 */
	public void getCheckChatConfig(AsyncHttpResponseControl responseControl){
		get(GET_CHECK_CHAT_CONFIG,null,responseControl);
	}

	/**
	 * 根据科目版本年级获取对应的知识点和科目
	 * @param params
	 * @param responseControl
	 */
	public void getAllSubjectKnowledge(RequestParams params, AsyncHttpResponseControl responseControl) {

		get(GET_ALL_SUBJECT_KNOWLEDGE, params, responseControl);
	}

	/**
	 * 获取全部章节根据版本年级科目
	 * @param params
	 * @param responseControl
	 */
	public void getAllChapterList(RequestParams params, AsyncHttpResponseControl responseControl) {

		get(GET_ALL_CHAPTER_TEXT_BOOK, params, responseControl);
	}

	/**
	 * 获取全部知识点根据版本年级科目
	 * @param params
	 * @param responseControl
	 */
	public void getAllKnowledgeList(RequestParams params, AsyncHttpResponseControl responseControl) {

		get(GET_ALL_KNOWLEDGE_TEXT_BOOK, params, responseControl);
	}

	/** 第三方绑定手机--第一步**/
	public void postBindPhone(RequestParams params,AsyncHttpResponseControl responseControl){
		// Posts to /user/binding under SERVER_URL with the caller's params.
		post(POST_BIND_PHONE,params,responseControl);
	}

	/**
	 * 学霸笔记本列表
	 * @param params
	 * @param responseControl
	 */
	public void getNotebookList(RequestParams params, AsyncHttpResponseControl responseControl) {
		// Every notebook call here uses POST, listing and detail included.
		post(POST_NOTEBOOK_LIST, params, responseControl);
	}
	
	/**
	 * 查询科目关联出版社数量信息
	 * @param responseControl
	 */
	public void getNotebookSub(AsyncHttpResponseControl responseControl) {
		// Null params, so the request carries only the token header.
		post(POST_NOTEBOOK_SUB, null, responseControl);
	}
	
	/**
	 * 新建笔记本
	 * @param params
	 * @param responseControl
	 */
	public void addNotebook(RequestParams params, AsyncHttpResponseControl responseControl) {
		// Posts to /notebook/add under SERVER_URL.
		post(POST_NOTEBOOK_ADD, params, responseControl);
	}
	
	/**
	 * 更新笔记本
	 * @param params
	 * @param responseControl
	 */
	public void updateNotebook(RequestParams params, AsyncHttpResponseControl responseControl) {
		// Posts to /notebook/update under SERVER_URL.
		post(POST_NOTEBOOK_UPDATE, params, responseControl);
	}
	
	/**
	 * 笔记本详情
	 * @param params
	 * @param responseControl
	 */
	public void getPagesList(RequestParams params, AsyncHttpResponseControl responseControl) {
		// Posts to /notebook/get-all-pages under SERVER_URL.
		post(POST_NOTEBOOK_GET, params, responseControl);
	}


	/**
	 * 查看或分配群成员或群的禁言状态
	 * @param params
	 * @param responseControl
	 */
	public void getSpeakStatus(RequestParams params, AsyncHttpResponseControl responseControl){
		get(GROUP_SPEAK_STATUS, params, responseControl);
	}

	/**
	 * Posts to GROUP_UNBANISH, /group/unbanish, under SERVER_URL. The public group speak constants
	 * are relative paths like the private ones, so post prefixes them the same way.
	 */
	public void setSpeakStatusEnable(RequestParams params, AsyncHttpResponseControl responseControl){
		post(GROUP_UNBANISH, params, responseControl);
	}

	/**
	 * The opposite call, posting to GROOUP_BANISH, /group/banish, under SERVER_URL.
	 */
	public void setSpeakStatusUnEnable(RequestParams params, AsyncHttpResponseControl responseControl){
		post(GROOUP_BANISH, params, responseControl);
	}

	/**
	 * 获取微课播放进度
	 * @param params
	 * @param responseControl
	 */
	public void getWeikePlayStatus(RequestParams params, AsyncHttpResponseControl responseControl) {
		get(GET_WEIKE_PLAY_STATUS, params, responseControl);
	}

	/**
	 * 设置微课播放进度
	 * @param params
	 * @param responseControl
	 */
	public void setWeikePlayStatus(RequestParams params, AsyncHttpResponseControl responseControl) {
		// Playback progress is read with GET above and written here with POST.
		post(POST_WEIKE_PLAY_STATUS, params, responseControl);
	}

	/**
	 * 获取群微课消息
	 * @param params
	 * @param responseControl
	 */
	public void getWeikeShareMsg(RequestParams params, AsyncHttpResponseControl responseControl) {
		// Posts to /message/shareWeikeMessage under SERVER_URL.
		post(POST_MESSAGE_SHAREWEIKE, params, responseControl);
	}

	/**
	 * 设置群微课消息状态
	 * @param params
	 * @param responseControl
	 */
	public void setWeikeShareMsgStatus(RequestParams params, AsyncHttpResponseControl responseControl) {
		// Posts to /message/updateMessageReadStatus under SERVER_URL.
		post(POST_MESSAGE_SHAREWEIKE_UPDATE, params, responseControl);
	}

	/**
	 * 获取群微课列表
	 * @param params
	 * @param responseControl
	 */
	public void getWeikeShareList(RequestParams params, AsyncHttpResponseControl responseControl) {
		// Posts to /weike/listWeikesByMessageId, so the list is requested with POST.
		post(POST_MESSAGE_SHAREWEIKE_LIST, params, responseControl);
	}

	/** 
	 * 群微课请求使用授权
	 * @param params
	 * @param responseControl
	 */
	public void getAgreementShow(RequestParams params, AsyncHttpResponseControl responseControl) {
		// Posts to /weike/getAgreementShow under SERVER_URL.
		post(POST_WEIKE_AGREEMENTSHOW, params, responseControl);
	}

	/**
	 * Goes through the form-based post helper with the 60000 timeout, like every other post call.
	 */
	public void uploadWeikeZip(RequestParams params,AsyncHttpResponseControl responseControl) {
		post(POST_WEIKE_ZIP_UPLOAD, params, responseControl);
	}
	
	
	/***提交学生做加餐的答案**/
	public void postStudentAnswer(RequestParams params,final AsyncHttpResponseControl responseControl){
		// Form-params overload. The overload below sends the same endpoint a JSON entity instead,
		// and Java chooses between them by argument types.
		post(POST_PRACTICE_CHILDREN_SUBMIT, params, responseControl);
	}
	/***提交学生做加餐的答案**/
	public void postStudentAnswer(final Context context,final StringEntity entity,final AsyncHttpResponseControl responseControl){
		// JSON variant posting to SERVER_URL followed by /homework/practice/submit, after the
		// token and 60000 timeout steps.
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				String token = BaseApplication.getInstance().getToken();
				client.setTimeout(60*1000);
				if (!StringUtil.isEmpty(token)) {
					client.addHeader("token", token);
				}
				client.post(context,SERVER_URL + POST_PRACTICE_CHILDREN_SUBMIT,entity,"application/json" , responseControl);
			}
		});
	}

	/**
	 * The path starts with /m but post joins it to SERVER_URL, so the target is SERVER_IP followed
	 * by /im/m/homework/practice/topic/weike/add, not a page on the SERVER_M_IP host.
	 */
	public void setHomeworkPracticeTopicWeike(RequestParams params,AsyncHttpResponseControl responseControl){
		post(POST_PRACTICE_TOPIC_WEIKE_ADD, params, responseControl);
	}
}
