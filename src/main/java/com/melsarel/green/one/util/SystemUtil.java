/*
 * Static helpers that move the user between screens and apps. The logout paths clear session data,
 * close activities, open the login screen when needed and stop the core service. The launchers
 * mostly build an explicit Intent with string-keyed extras, write a log line and start it through
 * StartActivityUtil, with tablet or phone deciding the home screen and some URL parameters.
 * Opening an external app runs through startApp, then startDownload, which shows a confirm dialog,
 * then startDownloadonPositive, which checks the network, clears temp files and downloads. Web
 * helpers append the server token and device parameters to page URLs.
 */
package com.melsarel.green.one.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obvifen.base.commons.AppManageUtil;
import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.base.commons.FileUtil;
import com.obvifen.base.commons.NetWorkUtil;
import com.obvifen.base.commons.SafeToastUtils;
import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.download.DownloadMan;
import com.obvifen.base.download.listener.DownloadBaseListener;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.BaseApplication;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.homepage.english.OneEnglishToken;
import com.obvifen.lib.homepage.english.SingSoundEnglishRemoteTask;
import com.obvifen.lib.homepage.statistics.StatisticsRemoteTask;
import com.obvifen.lib.homepage.teach.model.TeachFunc;
import com.obvifen.lib.user.login.model.UserClass;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemInfo;
import com.obvifen.lib.util.LibSystemUtil;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.dialog.MaterialDialog;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.callback.TeachClickCallback;
import com.melsarel.green.one.customscan.CustomScanActivity;
import com.melsarel.green.one.homepage.HomeActivity;
import com.melsarel.green.one.homepage.HomePhoneActivity;
import com.melsarel.green.one.homepage.contacts.MemberMgrActivity;
import com.melsarel.green.one.homepage.message.MessageDetailActivity;
import com.melsarel.green.one.homepage.myzone.MyZonePhoneActivity;
import com.melsarel.green.one.homepage.setting.SettingSidebarActivity;
import com.melsarel.green.one.homepage.teach.SingSoundEnglishActivity;
import com.melsarel.green.one.homepage.web.WebViewActivity;
import com.melsarel.green.one.service.AppCoreService;
import com.melsarel.green.one.user.login.LoginActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemUtil {

    /**
     * Used as the tag for every SD card log line written here.
     */
    public static final String TAG = SystemUtil.class.getSimpleName();

    /**
     * Flags for logout(Context,int). Normal and forced both end on the login screen, exit closes
     * screens without opening login, and auth keeps every activity and only clears the session and
     * stops the service.
     */
    public static final int FLAG_LOGOUT_NORMAL = 0;
    public static final int FLAG_LOGOUT_FORCED = 1;
    public static final int FLAG_LOGOUT_EXIT = 2;
    public static final int FLAG_LOGOUT_AUTH = 3;

    /**
     * 判断是否登录
     *
     * @param context
     * @return
     */
    public static boolean checkLoggedOn(Context context) {
        // Returns false when the user is not logged on, and as a side effect has already started a
        // forced logout, so callers should stop their own flow on false.
        boolean isLoggedOn = true;
        if (!LibSystemUtil.isLoggedOn(context)) {
            logoutForced(context);
            isLoggedOn = false;
        }
        return isLoggedOn;
    }

    /**
     * 强制退出到登入界面
     *
     * @param context
     */
    public static void logoutForced(Context context) {
        logout(context, FLAG_LOGOUT_FORCED);
    }

    public static void logoutExit(Context context) {
        logout(context, FLAG_LOGOUT_EXIT);
    }

    public static void logoutAuth(Context context) {
        logout(context, FLAG_LOGOUT_AUTH);
    }

    /**
     * 正常退出 清理 X空间登录信息，退出IM
     *
     * @param context
     */
    public static void logout(Context context) {
        logout(context, FLAG_LOGOUT_NORMAL);
    }

    /**
     * Every flag runs the same session teardown first and stops AppCoreService last; the flag only
     * decides how activities are handled in between.
     */
    public static void logout(Context context, int flag) {

        // 退出X空间 和 IM
        LibSystemUtil.logoutLX(context);
        LibSystemUtil.logoutIM(null);
        LibSystemUtil.cleanUserInfo(context);

        // With FLAG_LOGOUT_AUTH no activity is finished and no login screen opens, so the current
        // screen stays on top.
        if (flag == FLAG_LOGOUT_AUTH) {
            Log.i(TAG, "logout: stay authlogin");
        } else {
            // 退出当前所有Activity
            AppCoreSprite.finishAllExceptFirst();

            // 退出应用时不再打开登录界面
            if (flag != FLAG_LOGOUT_EXIT) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("login_open_from_desktop", false);
                // NEW_TASK lets the launch work from a non-activity context, and together with
                // CLEAR_TASK it makes LoginActivity the root of a fresh task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                StartActivityUtil.startActivity(context, intent);
            }

            // finishAllExceptFirst leaves one activity alive; finishing the last alive one here,
            // unless it is already finishing, closes the remaining screen, including on exit where
            // no login screen was opened.
            Activity lastActivity = AppCoreSprite.getLastAliveActivity();

            if (lastActivity != null && !lastActivity.isFinishing()) {
                lastActivity.finish();
            }
        }

        // 退出服务
        AppCoreService.stop(context);
    }

    /**
     * 判断是pad应用还是手机应用
     *
     * @param context
     * @return
     */
    public static Intent getHomeIntent(Context context) {
        // Tablets get HomeActivity and phones get HomePhoneActivity; startHome repeats the same
        // choice.
        Intent intent = new Intent();
        if (DeviceUtil.isTablet(context)) {
            intent.setClass(context, HomeActivity.class);
        } else {
            intent.setClass(context, HomePhoneActivity.class);
        }

        return intent;
    }

    /**
     * 启动首页
     *
     * @param context
     */
    public static void startHome(Context context) {
        startHome(context, new Bundle());
    }

    public static void startHome(Context context, Bundle extras) {
        LogMan.writeToSdCard(TAG, "Start Home", true);

        Intent intent = new Intent();
        // The caller's extras are copied onto the intent before the target class is chosen, and no
        // launch flags are added.
        intent.putExtras(extras);

        if (DeviceUtil.isTablet(context)) {
            intent.setClass(context, HomeActivity.class);
        } else {
            intent.setClass(context, HomePhoneActivity.class);
        }
        StartActivityUtil.startActivity(context, intent);

    }

    /**
     * 第三方模块调用
     *
     * @param context    上下文
     * @param module_id  模块ID
     * @param notifyUrl  消息通知
     */
    public static void startThirdModules(Context context, int module_id, String notifyUrl) {
        LogMan.writeToSdCard(TAG, "Start ThirdModules", true);

        Intent intent = new Intent();
        // Targets a fixed component in another package through an explicit ComponentName; NEW_TASK
        // is needed because the context may not be an activity.
        ComponentName cName = new ComponentName("cn.lanveno.zvke", "cn.lanveno.zvke.ThirdEntryActivity");
        intent.setComponent(cName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // The entry activity receives the module id, the stored user type as role, the server
        // token, this app's package name as flag, and the notify URL, which is null when the call
        // comes from startApp.
        bundle.putInt("module_id", module_id);
        bundle.putString("role", LibSharedPreferenceUtil.getUserType(context));
        bundle.putString("token", LibSharedPreferenceUtil.getServerToken(context)); //Token
        bundle.putString("flag", context.getPackageName()); //模块标识 包名
        bundle.putString("notifyUrl", notifyUrl);
        intent.putExtras(bundle);
        StartActivityUtil.startActivity(context, intent);
    }

    public static boolean startApp(Context context, String pkg, TeachFunc teachFunc, int position) {
        return startApp(context, pkg, teachFunc, -1, null, position);
    }

    public static boolean startApp(Context context, String pkg, TeachFunc teachFunc, DownloadBaseListener listener, int position) {
        return startApp(context, pkg, teachFunc, -1, listener, position);
    }

    /**
     * The package equal to this app's own is ignored. An installed package gets click statistics
     * and is then launched, and a missing one goes to the download prompt with teachFunc's web
     * URL. True is returned in every branch, even when startDownload declines an empty URL; the
     * shorter overloads pass -1 as module_id.
     */
    public static boolean startApp(Context context, String pkg, TeachFunc teachFunc, int module_id, DownloadBaseListener listener, int position) {
        if (!pkg.equals(context.getPackageName())) {

            //已安装就启动，未安装就下载安装
            if (AppManageUtil.checkIsInstalledByPkgName(context, pkg)) {

                LogMan.writeToSdCard(TAG, "Start App:" + pkg);

                StatisticsRemoteTask statisticsRemoteTask = new StatisticsRemoteTask(context);
                statisticsRemoteTask.submitFunctionClickStatistics(module_id, teachFunc.getFuncName());

                // This one package is opened through startThirdModules so the module id and token
                // travel with it; any other installed package is started by package name alone.
                if (pkg.equals("cn.lanveno.zvke")) {
                    startThirdModules(context, module_id, null);
                    LogMan.writeToSdCard(TAG, "Start ZXK Module No.:" + module_id);
                } else {
                    AppManageUtil.startAppByPackage(context, pkg);
                }
            } else {
                startDownload(context, teachFunc.getWebUrl(), pkg, listener, position);
            }
        }
        return true;
    }

    /**
     * Runs when the user confirms the download dialog; without network it only shows a toast and
     * leaves the list item's state unchanged, and pkgname is not read here.
     */
    public static void startDownloadonPositive( final Context context, final String url, final String pkgname , final DownloadBaseListener listener , final int position ) {
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            ToastUtil.ToastLengthShort(context, context.getString(R.string.msg_http_error_network));
        } else {
            // 更改状态为正在下载
            TeachClickCallback.updateLoadingProcess(false, true, false, position);
            // The temp-file cleanup runs on the thread pool and is not awaited, so it may still be
            // running when the download below starts.
            BaseApplication.getThreadPoolUtilsInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // 清理之前未下载完成的临时文件
                    for (File f : DownloadMan.getRootDir().listFiles()) {
                        // Any file in the download root whose name ends with "temp" is deleted as
                        // a leftover from an unfinished download.
                        if (f.getName().endsWith("temp")) {
                            FileUtil.deleteFile(f);
                        }
                    }
                }
            });

            // A URL starting with "http" (https included) is used unchanged; anything else is a
            // server-relative path resolved by LibSystemInfo.getServerFileUrl.
            String path;
            // 非完整地址时拼接服务器文件地址
            if (url.startsWith("http")) {
                path = url;
            } else {
                path = LibSystemInfo.getServerFileUrl(context, url);
            }
            LogMan.writeToSdCard(TAG, "StartDownload->" + path);
            // The listener passed down from startApp receives the download callbacks.
            DownloadMan.download(path, listener).start();
        }
    }

    /**
     * 下载apk
     *
     * @param context
     * @param url
     * @param pkg
     * @return
     */
    public static boolean startDownload(final Context context, final String url, final String pkg, final DownloadBaseListener listener, final int position) {
        // An empty or null URL shows no dialog and returns false; otherwise true means only that
        // the dialog was shown.
        if (TextUtils.isEmpty(url)) {
            LogMan.writeToSdCard(TAG, "Url is Null");
            return false;
        }

        // The download starts only from the positive button; the negative button just closes the
        // dialog.
        MaterialDialog.BtnClickCallback okcallback = new MaterialDialog.BtnClickCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                startDownloadonPositive(context, url, pkg, listener, position);
            }
        };

        // Network type 2 selects the mobile-data warning text, and every other type gets the plain
        // prompt.
        String str;
        // 移动网络下提示流量消耗
        if (NetWorkUtil.getNetType(context) == 2) {
            str = context.getResources().getString(R.string.tips_func_app_download_mobile);
        } else {
            str = context.getResources().getString(R.string.tips_func_app_download);
        }

        new MaterialDialog.Builder(context).hideTop(true).content(str).
                negativeTxt(R.string.btn_negative).positiveTxt(R.string.btn_positive).
                setOnBtnClickListener(okcallback).build().show();

        return true;
    }

    /**
     * 启动'先声英语'功能
     */
    public static void startSingSoundEnglish(final Context context, final int moduleType) {
        // The checks run in order, network first and then the OS level below KitKat, and only then
        // is a login token fetched remotely; the activity opens only from the success callback.
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            ToastUtil.ToastLengthShort(context, context.getString(R.string.msg_http_error_network));
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            SafeToastUtils.showShortToast(context, "抱歉,当前系统版本不支持先声英语模块");
        } else {
            SingSoundEnglishRemoteTask task = new SingSoundEnglishRemoteTask(context);
            task.getEnglishLoginToken(new DataTransactionListener() {

                @Override
                public void onSuccess(Object result) {
                    // The result is cast to OneEnglishToken; a null result still reaches
                    // openSingSoundEnglish, which then shows the data-failure toast.
                    openSingSoundEnglish(context, (OneEnglishToken) result, moduleType);
                }

                @Override
                public void onFailure(int errorStatus, String errorMsg) {
                    ToastUtil.ToastLengthShort(context, errorMsg);
                }
            });
        }
    }

    /**
     * 打开先声英语界面
     */
    public static void openSingSoundEnglish(Context context, OneEnglishToken oneEnglishToken, int module_type) {
        // Starts the activity with context.startActivity directly rather than StartActivityUtil,
        // and adds no NEW_TASK flag.
        if (null == oneEnglishToken) {
            ToastUtil.ToastLengthShort(context, "数据获取失败");
        } else {
            Intent intent = new Intent(context, SingSoundEnglishActivity.class);
            intent.putExtra("module_type", module_type);
            intent.putExtra("Config", oneEnglishToken);
            context.startActivity(intent);
        }
    }

    /**
     * 启动课程回顾WEB
     *
     * @param context
     * @param url
     * @return
     */
    public static boolean startCourseReviewWeb(Context context, String url) {

        LogMan.writeToSdCard(TAG, "Start Web", true);

        // An empty URL returns false before any statistics are sent.
        if (TextUtils.isEmpty(url)) {
            LogMan.writeToSdCard(TAG, "Url is Null");
            return false;
        }

        StatisticsRemoteTask statisticsRemoteTask = new StatisticsRemoteTask(context);
        // Click statistics use id -1 with a fixed label, and the URL is opened unchanged.
        statisticsRemoteTask.submitFunctionClickStatistics(-1, "课程回顾");

        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("param_web_url", url);
        StartActivityUtil.startActivity(context, intent);

        LogMan.writeToSdCard(TAG, "Open Url: " + url);

        return true;
    }

    /**
     * 启动WEB
     *
     * @param context
     * @param url
     * @param funName
     * @param type
     * @return
     */
    public static boolean startWeb(Context context,
                                   String url,
                                   String funName,
                                   String type,
                                   String subType) {

        LogMan.writeToSdCard(TAG, "Start Web", true);

        // Dispatch order: an empty URL returns false; a subType starting with "xsEnglish" opens
        // the English module instead of a page and returns true; otherwise type "OB" opens an
        // external browser and any other type opens WebViewActivity.
        if (TextUtils.isEmpty(url)) {
            LogMan.writeToSdCard(TAG, "Url is Null");
            return false;
        } else if (!StringUtil.isEmpty(subType)) {
            // Module type mapping: xsEnglishAudio gives 1, xsEnglishMockExam gives 2, and any
            // other xsEnglish subtype gives 0.
            if (subType.startsWith("xsEnglish")) {
                //先声英语
                if (subType.equals("xsEnglishAudio")) {
                    // 必修听力
                    startSingSoundEnglish(context, 1);
                } else if (subType.equals("xsEnglishMockExam")) {
                    // 模考中心
                    startSingSoundEnglish(context, 2);
                } else {
                    startSingSoundEnglish(context, 0);
                }
                return true;
            }
        }

        Intent intent = new Intent();

        // equals is called on type, so type must be non-null once this point is reached; external
        // links record statistics with id -2 and in-app pages with -1.
        if (type.equals("OB")) {
            StatisticsRemoteTask statisticsRemoteTask = new StatisticsRemoteTask(context);
            statisticsRemoteTask.submitFunctionClickStatistics(-2, funName);

            // 外部浏览器启动WEB
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
        } else {
            StatisticsRemoteTask statisticsRemoteTask = new StatisticsRemoteTask(context);
            statisticsRemoteTask.submitFunctionClickStatistics(-1, funName);
            intent.setClass(context, WebViewActivity.class);

            // The three URL checks are independent, and the later two rebuild from the original
            // url rather than storeUrl, so when several match, the last matching rule decides the
            // final value.
            String storeUrl = url;
            // The token is appended with no key or separator, so the course review URL must
            // already end exactly where the token value belongs.
            if (url.contains("/CourseReview/list.html")) {
                // 课程回顾
                storeUrl = url + LibSharedPreferenceUtil.getServerToken(context);
            }

            //添加是否是设备管理的功能
            if (url.contains("/equipment-control/index.html")) {
                // 设备管理
                storeUrl = getDeviceManageUrl(context, url);
            }

            //添加是否是资源的功能
            if (url.contains("/school-base-resources/index.html")) {
                storeUrl = getResourceUrl(context, url);
            }
            intent.putExtra("param_web_url", storeUrl);
        }

        StartActivityUtil.startActivity(context, intent);

        // The original url is logged, not the rewritten storeUrl.
        LogMan.writeToSdCard(TAG, "Open Url: " + url);
        return true;
    }

    /**
     * Parameters are appended straight onto url with nothing in front of roleType, so url must
     * already end in "?" or "&". For example, on a tablet "…/index.html?" becomes
     * "…/index.html?roleType=1&platformType=2&intoType=0&schoolId=<id>&token=<token>&isAndroid=1",
     * and a phone gets platformType=1.
     */
    public static String getResourceUrl(Context context, String url) {
        StringBuilder ub = new StringBuilder(url);
        ub.append("roleType=").append("1").append("&platformType=");
        if (DeviceUtil.isTablet(context)) {
            // Pad
            ub.append("2");
        } else {
            // Phone
            ub.append("1");
        }
        ub.append("&intoType=").append("0").append("&schoolId=").append(LibSharedPreferenceUtil.getSchoolId(context)).append("&token=").append(LibSharedPreferenceUtil.getServerToken(context)).append("&isAndroid=1");
        return ub.toString();
    }

    /**
     * Appends the raw token and then deviceType, 1 for a tablet and 0 for a phone, so url must end
     * where the token value goes.
     */
    public static String getDeviceManageUrl(Context context, String url) {
        StringBuilder ub = new StringBuilder(url);
        if (DeviceUtil.isTablet(context)) {
            // Pad
            ub.append(LibSharedPreferenceUtil.getServerToken(context)).append("&deviceType=").append("1");
        } else {
            // Phone
            ub.append(LibSharedPreferenceUtil.getServerToken(context)).append("&deviceType=").append("0");
        }
        return ub.toString();
    }

    /**
     * 启动聊天
     *
     * @param activity
     * @param chatTo   聊天TO
     * @param chatType 聊天类型
     */
    public static void startChat(Activity activity, String chatTo, int chatType, String groupName) {
        // The chat target, chat type and group name travel as extras under these keys.
        LogMan.writeToSdCard(TAG, "Start Chat", true);

        Intent intent = new Intent(activity, MessageDetailActivity.class);
        intent.putExtra("chat_to", chatTo);
        intent.putExtra("chatType", chatType);
        intent.putExtra("group_name", groupName);
        StartActivityUtil.startActivity(activity, intent);
    }

    /**
     * 启动聊天
     *
     * @param activity
     * @param chatTo   聊天TO
     * @param chatType 聊天类型
     */
    public static void startChatSet(Activity activity, int moduleId, String chatTo, int chatType, String groupName) {

        // Uses the same extras as startChat plus module_id, writes no log line, and finishes the
        // calling activity after the chat starts, so the caller leaves the back stack.
        Intent intent = new Intent(activity, MessageDetailActivity.class);
        intent.putExtra("module_id", moduleId);
        intent.putExtra("chat_to", chatTo);
        intent.putExtra("chatType", chatType);
        intent.putExtra("group_name", groupName);
        StartActivityUtil.startActivity(activity, intent);
        activity.finish();
    }

    /**
     * 启动建群器
     *
     * @param title
     */
    public static void startGroupCreator(Activity activity, String title) {
        // An empty group id is passed, so module_id is not set for this overload.
        startGroupCreator(activity, title, "");
    }

    public static void startGroupCreator(Activity activity, String title, String groupId) {
        LogMan.writeToSdCard(TAG, "Start GroupCreator", true);

        Intent intent = new Intent(activity, MemberMgrActivity.class);
        intent.putExtra("page_title", title);
        intent.putExtra("group_id", groupId);

        // module_id 3 is added only when a non-empty group id is given.
        if (!TextUtils.isEmpty(groupId)) {
            intent.putExtra("module_id", 3);
        }

        StartActivityUtil.startActivity(activity, intent);
    }

    /**
     * 启动新闻墙
     *
     * @param activity
     * @param chatTo
     * @param userId
     * @param userType
     */
    public static void startMyZone(Activity activity, String chatTo, String userId, String userType) {
        // The avatar URL defaults to an empty string.
        startMyZone(activity, chatTo, userId, userType, "");
    }

    public static void startMyZone(Activity activity, String chatTo, String userId, String userType, String imageuri) {
        LogMan.writeToSdCard(TAG, "Start MyZone", true);

        Intent intent = new Intent();
        intent.setClass(activity, MyZonePhoneActivity.class);
        intent.putExtra("chat_to", chatTo);
        intent.putExtra("userId", userId);
        intent.putExtra("userType", userType);
        intent.putExtra("avatar_url", imageuri);
        StartActivityUtil.startActivity(activity, intent);
    }

    /**
     * 启动设置
     *
     * @param activity
     */
    public static void startSetting(Activity activity) {
        LogMan.writeToSdCard(TAG, "Start Setting", true);

        Intent intent = new Intent(activity, SettingSidebarActivity.class);
        StartActivityUtil.startActivity(activity, intent);
    }

    /**
     * 启动扫一扫
     *
     * @param activity
     */
    public static void startCustomScan(Activity activity) {
        LogMan.writeToSdCard(TAG, "Start CustomScan", true);

        Intent intent = new Intent(activity, CustomScanActivity.class);
        StartActivityUtil.startActivity(activity, intent);
    }

    public static void creatGroupSuccess(BaseActivity activity) {
        // The shared flag is cleared before the tips are shown, so only the first call after a
        // group creation shows the message and dismisses the loading dialog, and later calls do
        // nothing until the flag is set again.
        if (LibCommonUtil.isCreatingGroup) {
            LibCommonUtil.isCreatingGroup = false;
            activity.showTips(activity.getString(R.string.tips_group_created));
            activity.dismissLoadingDialog();
        }
    }

    /**
     * Asks ActivityManager for at most 30 running services and compares each component's fully
     * qualified class name with className, so className must be fully qualified, and a service
     * beyond the 30 returned is not found.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(30);
        // An empty service list returns false at once.
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 获取所教的年级名称和班级名称
     *
     * @param context
     * @param myClassList
     * @return
     */
    public static String[] getTeachGradeNames(Context context, List<UserClass> myClassList) {
        // Returns two strings joined by the comma resource: [0] holds distinct grade names in
        // first-seen order, and [1] holds every class name, repeats included. gradeMaps only
        // records which grades were seen; its values are not read.
        Map<String,String> gradeMaps = new HashMap<>();
        String[] gradeNames = new String[2];
        StringBuilder gradeTeachName = new StringBuilder();
        StringBuilder classFullName = new StringBuilder();
        String gradeDivision = context.getString(R.string.str_div_comma);
        for (UserClass userClass : myClassList) {
            if (!gradeMaps.containsKey(userClass.getGradeName())) {
                gradeTeachName.append(userClass.getGradeName()).append(gradeDivision);
                gradeMaps.put(userClass.getGradeName(),userClass.getClassOriName());
            }
            classFullName.append(userClass.getClassName()).append(gradeDivision);
        }
        if (TextUtils.isEmpty(gradeTeachName.toString())) {
            gradeNames[0] = "";
        } else {
            // Drops one trailing character, the final divider. For example, with "," and classes
            // (G1,C1),(G1,C2),(G2,C3), gradeTeachName "G1,G2," becomes "G1,G2" and classFullName
            // "C1,C2,C3," becomes "C1,C2,C3"; an empty list gives two empty strings.
            gradeNames[0] = gradeTeachName.substring(0,gradeTeachName.length() - 1);
        }

        if (TextUtils.isEmpty(classFullName.toString())) {
            gradeNames[1] = "";
        } else {
            gradeNames[1] = classFullName.substring(0,classFullName.length() - 1);
        }
        return gradeNames;
    }

    /**
     * Probes the default camera by opening it and writing its own parameters back; any exception
     * on the way marks it unusable.
     */
    public static boolean isCameraUseable(){
        boolean canUse=true;
        Camera mCamera=null;
        try {
            mCamera=Camera.open();
            Camera.Parameters mParameters=mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse=false;
        }
        // The camera is released whenever open succeeded, even if reading or writing the
        // parameters threw, so a true result leaves the camera free for the caller.
        if(mCamera!=null){
            mCamera.release();
        }
        return canUse;
    }
}
