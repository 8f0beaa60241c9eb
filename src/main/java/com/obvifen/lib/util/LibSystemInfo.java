/*
 * Holds server path constants and builds full request and web-page URLs from them. Server
 * addresses come either from string resources or from base URLs stored in LibSharedPreferenceUtil.
 * getUrl joins an https scheme, host, port, service-type prefix and path, and the API, resource,
 * download and homework builders all go through it. The page builders instead join a resource host
 * with fixed paths, and the LAN and question/test builders start from stored base URLs, so their
 * result depends on what was saved before the call. Query values are URL-encoded only where
 * encodeParam or Uri.encode is used.
 */
package com.obvifen.lib.util;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.R;

/**
 * 获取系统的一些配置信息
 */
public class LibSystemInfo {

    /**
     * Log tag for the question and test page builders, which write the stored web base URL to the
     * SD-card log.
     */
    private static final String TAG = LibSystemInfo.class.getSimpleName();

    public static String POST_WEIKE_DEL = "/weike/del";
    public static String API_WEIKE_ADD_WEIKE = "/resource/person/addWeike";
    public static String API_WEIKE_ADD_OR_UPDATE_PRAISE = "/weike/addOrUpdatePraise";
    public static String API_WEIKE_POST_PLAY_LOG = "/weike/addPalyLog";
    /**
     * Ends with "/", so an id is appended after it to form the full path.
     */
    public static String API_WEIKE_SHARE_DELETE = "/weike/share/delete/";
    public static String API_WEIKE_DEL = "/weike/del/";
    /**
     * 账号中心授权登录相关
     */
    public static final String AC_URL_AUTHORIZED = "passport://oauth/start";
    public static final String API_DOWNLOAD_FILE = "/files/download";
    public static final String API_UPLOAD_FILE = "/files/upload";
    public static final String API_LOGIN = "/auth/login";
    public static final String API_SCAN = "/qrcodeLogin/setUserAuth";
    public static final String API_SCAN_STATE = "/qrcodeLogin/getUserAuthByUUID";
    public static final String API_USER_PASSTOKEN = "/auth/passtoken/";
    public static final String API_USER_INFO = "/user/info";
    public static final String API_USER_PWD = "/user/password/update";
    public static final String API_USER_PWD_VERIFY = "/user/password/check";
    public static final String API_USER_AVATAR = "/user/head/photo";
    public static final String API_USER_CONTACT_INFO = "/user/contact/info";
    public static final String API_USER_CONFIG_ALL = "/user/config/all";
    public static final String API_USER_CONFIG_DEL = "/user/config/val/del";
    public static final String API_USER_CONFIG_SET = "/user/config/val/set";

    public static final String API_TEACHER_BUSINESS_INFO = "/teacher/businessInfo";
    public static final String API_GROUP_LIST = "/group/list";
    public static final String API_GROUP_INFO = "/group/info";
    public static final String API_CUSTOM_MSG_GET_UNREAD = "/message/getUnReadList";
    public static final String MESSAGE_READ = "/message/readByApp";
    public static final String MESSAGE_READ_BY_ID = "/message/readByCreateTime";
    public static final String API_TEACH_GET_FUNC_LIST = "/app/list";
    public static final String API_GROUP_CREATE = "/group/create";
    public static final String API_GROUP_RENAME = "/group/name/set";
    public static final String API_GROUP_MEMBER_ADD = "/group/member/add";
    public static final String API_GROUP_MEMBER_KICKOUT = "/group/member/remove";
    public static final String API_GROUP_MEMBER_QUIT = "/group/member/exit";
    public static final String API_GROUP_DESTROY = "/group/destroy";
    public static final String API_GROUP_MEMBER_SEARCH = "/group/member/search";
    public static final String API_GROUP_MEMBER_LIST = "/group/member/list";
    public static final String API_GROUP_MEMBER_LIST2 = "/group/member/list2";
    public static final String API_GROUP_STATUS_SET = "/group/status/set";

    public static final String API_ENGLISH_GETTOKEN = "/english/getToken";
    public static final String API_LAN_UPLOAD_FILE = "/wisdom-offline/api/file/upload";

    public static final String API_UPLOAD_WEIKE_VIDEO = "/CourseApi/uploadFile";
    public static final String API_UPLOAD_WEIKE_ZIP = "/file/upload/weike/zip";
    public static final String API_UPLOAD_WEIKE_FILE = "/file/upload";
    public static final String API_WEIKE_ZIP_DETAIL = "/weike/download/zip/";
    /**
     * Has no leading slash; getUrl inserts one before it, but builders that append api directly,
     * such as getCusMessageUrl or getStatisticsUrl, would not.
     */
    public static final String API_WEIKE_UPDATE_VIEW_COUNT = "weike/updateViewCount";
    public static final String API_WEIKE_DETAIL = "/weike/detail/";

    /**
     * These three leave constants share one path.
     */
    public static final String API_LEAVE_CREATE_LEAVE = "/leavepermits";
    public static final String API_LEAVE_GET_LEAVE_LIST = "/leavepermits";
    public static final String API_LEAVE_EDIT_LEAVE = "/leavepermits";

    public static final String API_SPORT_STEP_GET_HISTORY = "/sportStep/getHistory";
    public static final String API_SPORT_STEP_GET_CHART_DATA = "/sportStep/getChartData";
    public static final String API_SAVE_STU_SPORT_STEP = "/sportStep/saveStuSportStep";

    public static final String API_HOMEWORK_IS_READ = "/homework/children/homework-isread-status";
    public static final String API_ZHIXIKE = "/zhixike";
    public static final String API_CTR_OR_TEA_CLASS_LIST = "/teacher/getClzs";

    /**
     * Intent action names, not server paths, so they are never passed to the URL builders.
     */
    public static final String DisableStatusBarAction = "com.melsarel.library.receiver.disable_statusbar_action";
    public static final String EnableStatusBarAction = "com.melsarel.library.receiver.enable_statusbar_action";

    public static final String API_SYSTEM_FEEDBACK = "/system/opinion/feedback";
    public static final String API_SYSTEM_CHECK_UPGRADE = "/system/upgrade/check";
    public static final String API_UPLOAD_LOG = "/LogApi/uploadLog";
    public static final String API_UPLOAD_LOG_FILE = "/LogApi/uploadLogFile";

    /**
     * Client type codes: tablet clients use APAD and phone clients use APHONE.
     */
    public static final String CLIENT_TYPE_TABLET = "APAD"; //平板客户端
    public static final String CLIENT_TYPE_PHONE = "APHONE"; //手机客户端

    public static final String POST_SHARE_URL = "/weike/social/addSocialInfo";
    /**
     * IM 类型
     */
    public static final int IM_TYPE = 1;

    /**
     * Main API server: host, port and prefix come from the server_api_* resources, and api is
     * joined through getUrl's slash rules.
     */
    @NonNull
    public static String getServerUrl(Context context, String api) {
        StringBuilder stringBuilder = getUrl(context, R.string.server_api_ip, R.string.server_api_port, R.string.server_api_type, api);
        return stringBuilder.toString();
    }

    public static String getServerResUrl(Context context, String api) {
        StringBuilder stringBuilder = getUrl(context, R.string.server_res_api_ip, R.string.server_res_api_port, R.string.server_res_api_type, api);
        return stringBuilder.toString();
    }

    public static String getServerFileUrl(Context context, String fileId) {
        StringBuilder stringBuilder = getUrl(context, R.string.server_download_api_ip, R.string.server_download_api_port, R.string.server_download_api_type, "");
        stringBuilder.append(API_DOWNLOAD_FILE).append("?path=").append(fileId);
        return stringBuilder.toString();
    }

    /**
     * Uses only the API host resource, with no port or service-type prefix.
     */
    public static String getWeikeWebUrl(Context context) {
        return "https://" + context.getString(R.string.server_api_ip);
    }

    /**
     * api is appended with no slash handling, so it must start with "/".
     */
    public static String getWeikeDetailUrl(Context context, String api) {
        return "https://" + context.getString(R.string.weike_detail_address) + api;
    }

    /**
     * 微课详情页地址模板
     *
     * @param context
     * @return
     */
    public static String getWeikeDetailUrl(Context context) {
        StringBuilder stringBuilder = new StringBuilder("https://");
        stringBuilder.append(context.getString(R.string.weike_detail_address));
        // Returns a template, not a ready URL: six positional slots %1$s to %6$s, for view,
        // weikeId, view-point, userName, stageCode and subjectCode, are meant to be filled with
        // String.format.
        return getWeikeDetailUrl(context,
                "/weike/detail?view=%1$s&weikeId=%2$s&view-point=%3$s&userName=%4$s&stageCode=%5$s&subjectCode=%6$s");
    }

    public static String getWeikeQuestionUrl(Context context) {
        StringBuilder stringBuilder = new StringBuilder("https://");
        stringBuilder.append(context.getString(R.string.weike_detail_address));
        // The result ends with "topicIds=", so the topic ids are appended by the caller.
        return getWeikeDetailUrl(context,
                "/topic/topic2image?topicIds=");
    }

    /**
     * Base comes from the stored res web URL, which logoutLX(Context) resets to "" on success, so
     * after that the result is just path.
     */
    public static String getLanResUrl(Context context, String path) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(LibSharedPreferenceUtil.getWisdomResWebUrl(context))
                .append(path);
        return stringBuilder.toString();
    }

    public static String getLanDownloadUrl(Context context, String path) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(LibSharedPreferenceUtil.getWisdomResFileUrl(context)).append(path);
        return stringBuilder.toString();
    }

    private static StringBuilder getUrl(Context context, int resServerIp, int resServerPort,
                                        int resServerType, String api) {
        StringBuilder stringBuilder = new StringBuilder("https://");
        stringBuilder.append(context.getString(resServerIp))
                .append(":")
                .append(context.getString(resServerPort));
        String serverType = context.getString(resServerType);
        if (!TextUtils.isEmpty(serverType)
                && !serverType.startsWith("/")) {
            stringBuilder.append("/");
        }
        stringBuilder.append(serverType);

        if (!TextUtils.isEmpty(api) && !api.startsWith("/")) {
            stringBuilder.append("/");
        }
        stringBuilder.append(api);
        return stringBuilder;
    }

    /**
     * Same joining rules as getServerUrl, with the zuoye_server_api_* host, port and prefix.
     */
    public static String getHomeworkUrl(Context context, String api) {
        StringBuilder stringBuilder = getUrl(context, R.string.zuoye_server_api_ip, R.string.zuoye_server_api_port, R.string.zuoye_server_api_type, api);
        return stringBuilder.toString();
    }

    public static String getCusMessageUrl(Context context, String api) {
        StringBuilder stringBuilder = new StringBuilder("https://");
        // A "/" is always put between address and type, while api is appended as given.
        stringBuilder.append(context.getResources().getString(R.string.custom_message_server_api_address))
                .append("/")
                .append(context.getResources().getString(R.string.custom_message_server_api_type)).append(api);
        return stringBuilder.toString();
    }

    /**
     * Host and api are joined directly, with no port and no slash handling.
     */
    public static String getStatisticsUrl(Context context, String api) {
        StringBuilder stringBuilder = new StringBuilder("https://");
        stringBuilder.append(context.getResources().getString(R.string.statistics_server_api_ip)).append(api);
        return stringBuilder.toString();
    }

    /**
     * Returns the builder, not a String, so callers can append a path and query.
     */
    public static StringBuilder getH5Url(Context context) {
        StringBuilder stringBuilder = new StringBuilder("https://");
        stringBuilder.append(context.getResources().getString(R.string.h5_address));
        return stringBuilder;
    }

    /**
     * Example: stored base B, isPhone true and analysis true give B + the phone type resource +
     * "/quiz/question/analysis"; with isPhone false the pad type resource is used.
     */
    public static String getQuestionWebUrl(Context context, boolean analysis, boolean isPhone) {
        StringBuilder stringBuilder = new StringBuilder();
        String webUrl = LibSharedPreferenceUtil.getWisdomResWebUrl(context);
        LogMan.writeToSdCard(TAG, "getQuestionWebUrl->webUrl->" + webUrl, true);
        stringBuilder.append(webUrl);
        if (isPhone) {
            stringBuilder.append(context.getString(R.string.web_api_type_phone));
        } else {
            stringBuilder.append(context.getString(R.string.web_api_type_pad));
        }
        stringBuilder.append("/quiz/question");
        if (analysis) {
            stringBuilder.append("/analysis");
        }
        return stringBuilder.toString();
    }

    public static String getTestWebUrl(Context context, boolean analysis, boolean isPhone) {
        StringBuilder stringBuilder = new StringBuilder();
        String webUrl = LibSharedPreferenceUtil.getWisdomResWebUrl(context);
        LogMan.writeToSdCard(TAG, "getQuestionWebUrl->webUrl->" + webUrl, true);
        stringBuilder.append(webUrl);
        if (isPhone) {
            stringBuilder.append(context.getString(R.string.web_api_type_phone));
        } else {
            stringBuilder.append(context.getString(R.string.web_api_type_pad));
        }
        // Same layout as getQuestionWebUrl with a practice path in place of the question path.
        stringBuilder.append("/test/practice");
        if (analysis) {
            stringBuilder.append("/analysis");
        }
        return stringBuilder.toString();
    }


    public static String getClsId(String clsId) {
        // String.replace removes every occurrence of the prefix, so "cmd_TAG_12" gives "12"; null
        // or empty input gives "".
        return (StringUtil.isEmpty(clsId)) ? "" : clsId.replace("cmd_TAG_", "");
    }


    public static String getLocationUrl(Context context, String type, String userId, String studentName, String schoolId) {
        StringBuilder stringBuilder = new StringBuilder();
        // Values are URL-encoded before they are appended. A null argument is sent as an empty
        // value.
        stringBuilder.append("https://").append(context.getString(R.string.h5_address))
                .append("/equipment-control/index.html")
                .append("?pageType=" + context.getString(R.string.h5_page_type))
                .append("&deviceType=" + encodeParam(type))
                .append("&schoolId=" + encodeParam(schoolId))
                .append("&studentName=" + encodeParam(studentName))
                .append("&userId=" + encodeParam(userId));
        return stringBuilder.toString();
    }

    public static String encodeParam(String value) {
        // Uri.encode escapes characters that are not URL-safe, for example a space becomes "%20".
        return value == null ? "" : Uri.encode(value);
    }

    public static String getResCenterUrlHead(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https://").append(context.getString(R.string.h5_address))
                .append("/school-base-resources/index.html?");
        return stringBuilder.toString();
    }

    public static String getWeikeSaveUrl(Context context, String weikeName) {
        StringBuilder url = new StringBuilder();
        url.append("https://").append(context.getString(R.string.h5_address))
                .append("/school-base-resources/index.html?roleType=1");
        // platformType is 2 on a tablet and 1 otherwise.
        if (DeviceUtil.isTablet(context)) {
            url.append("&platformType=2");
        } else {
            url.append("&platformType=1");
        }
        url.append("&intoType=1")
                .append("&schoolId=" + LibSharedPreferenceUtil.getSchoolId(context))
                .append("&token=" + LibSharedPreferenceUtil.getServerToken(context))
                .append("&isAndroid=1&resType=WEIKE")
                .append("&weikeName=" + Uri.encode(weikeName))
                .append("&saveType=0");
        return url.toString();
    }

    public static String getCmdPushUrl(Context context) {
        // Always the same plain-http address on the device's own loopback interface, port 18080.
        StringBuilder stringBuilder = new StringBuilder("http://127.0.0.1:18080/school/zxk/push");
        return stringBuilder.toString();
    }
}
