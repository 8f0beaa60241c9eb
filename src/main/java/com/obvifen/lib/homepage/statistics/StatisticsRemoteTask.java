/*
 * Uploads app-usage events. Each launch or function click builds a new OneStatisticsDetail and
 * appends it to copies of every record still stored in Realm. It then wraps them in a
 * OneStatistics envelope with device details and posts the gzipped JSON inside an Observable run
 * by RxJavaUtil. On a successful response the stored records are cleared. On failure only the new
 * record is saved, so it is resent with the next event. Outcomes are only logged to the SD card
 * and never returned to callers.
 */
package com.obvifen.lib.homepage.statistics;

import android.content.Context;
import android.os.Build;

import com.obvifen.base.commons.AppManageUtil;
import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.base.commons.GzipUtil;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.JsonUtil;
import com.obvifen.base.http.RespObj;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.data.remote.RemoteDataSource;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemUtil;
import com.obvifen.lib.util.RxJavaUtil;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 维度统计
 */
public class StatisticsRemoteTask extends RemoteDataSource {

    private static final String TAG = StatisticsRemoteTask.class.getSimpleName();

    /**
     * Last timestamp handed out. It is static, so all instances share it, and it is read and
     * written only inside the synchronized nextCreateTime.
     */
    private static long sLastCreateTime;

    /**
     * Returns the current time in milliseconds, raised to one past the last value if the clock has
     * not advanced or has gone back, so results rise strictly within the process. For example,
     * three calls during millisecond 1000 return 1000, 1001 and 1002.
     */
    private static synchronized long nextCreateTime() {
        long now = System.currentTimeMillis();
        if (now <= sLastCreateTime) {
            now = sLastCreateTime + 1;
        }
        sLastCreateTime = now;
        return now;
    }

    //统计类型-维度统计
    private static final int TYPE_STATISTICS = 1;

    //应用名称
    private static final String CONSTANT_APP_NAME = "ZXK";
    //应用ID
    private static final String CONSTANT_APP_ID = "ZHIXIKE";
    //应用平台
    private static final String CONSTANT_TERMINAL = "ANDROID";
    //使用设备类型-手机
    private static final String CONSTANT_TERMINAL_SORT_PHONE = "Android Phone";
    //使用设备类型-平板
    private static final String CONSTANT_TERMINAL_SORT_PAD = "Android Pad";
    //系统启动
    private static final String CONSTANT_EVENT_NO_STARTUP = "startup";
    //功能点记录
    private static final String CONSTANT_EVENT_NO_FUCTION = "function";

    //作业
    private static final String FUN_PAGE_CLASS_HOMEWORK = "com.melsarel.green.one.activity.RunFragmentActivity";
    //微课
    private static final String FUN_PAGE_CLASS_SMART_COURSE_PHONE = "com.melsarel.green.one.activity.WeikeActivity4MB";
    /**
     * submitFunctionClickStatistics chooses between the phone and pad variants with
     * DeviceUtil.isTablet.
     */
    private static final String FUN_PAGE_CLASS_SMART_COURSE_PAD = "com.melsarel.green.one.activity.WeikeActivity4HD";
    //成绩
    private static final String FUN_PAGE_CLASS_EXAM = "com.melsarel.green.one.activity.ExerciseActivity";
    //微群
    private static final String FUN_PAGE_CLASS_TOPIC = "com.melsarel.green.one.activity.SpecialMentionListActivity";
    //在线答疑-首次
    private static final String FUN_PAGE_CLASS_QS = "com.melsarel.green.one.activity.WebViewActivity";
    //在线答疑-翻看记录
    private static final String FUN_PAGE_CLASS_QS_REVIEW = "com.melsarel.green.one.activity.WebViewActivity";
    //其他页面
    private static final String FUN_PAGE_URL = "com.melsarel.green.one.homepage.web.WebViewActivity";
    //我的作业
    private static final String FUN_PAGE_MY_HOMEWORK = "com.melsarel.green.one.activity.StudentHomeWorkActivity";

    //模块-课后练习
    private static final int MODULE_ID_CLASS_HOMEWORK = 1;
    //模块-微课
    public static final int MODULE_ID_CLASS_SMART_COURSE = 2;
    //模块-求索
    private static final int MODULE_ID_CLASS_COURSE = 3;

    /** 模块-答疑 */
    public static final int MODULE_ID_CLASS_QS = 4;
    //模块-成绩
    private static final int MODULE_ID_CLASS_EXAM = 5;
    /** 我的作业*/
    public static final int MODULE_ID_CLASS_MY_HOMEWORK = 6;
    /** 答疑--翻看记录*/
    private static final int MODULE_ID_CLASS_QS_REVIEW = 7;
    /** 微群*/
    private static final int MODULE_ID_CLASS_TOPIC = 8;
    /** 发送URL活动*/
    public static final int MODULE_ID_URL = -1;
    /** Activity类名为空*/
    public static final int MODULE_ID_EMPTY = -2;

    public StatisticsRemoteTask(Context context) {
        super(context);
    }

    /**
     * A startup event carries an empty page and an empty function name.
     */
    public void submitAppLauncherStatistics() {
        postStatistics(CONSTANT_EVENT_NO_STARTUP, "", "");
    }

    /**
     * Maps a module id to the activity class name reported as fun_page. Ids with no case leave
     * fun_page empty but still post the event. Examples are MODULE_ID_CLASS_COURSE (3),
     * MODULE_ID_EMPTY (-2) and any unknown value.
     */
    public void submitFunctionClickStatistics(int model, String eventName) {
        String funPage = "";
        switch (model) {
            case MODULE_ID_CLASS_HOMEWORK:
                funPage = FUN_PAGE_CLASS_HOMEWORK;
                break;
            case MODULE_ID_CLASS_SMART_COURSE:
                if (DeviceUtil.isTablet(iContext))
                    funPage = FUN_PAGE_CLASS_SMART_COURSE_PAD;
                else
                    funPage = FUN_PAGE_CLASS_SMART_COURSE_PHONE;
                break;
            case MODULE_ID_CLASS_EXAM:
                funPage = FUN_PAGE_CLASS_EXAM;
                break;
            case MODULE_ID_CLASS_TOPIC:
                funPage = FUN_PAGE_CLASS_TOPIC;
                break;
            case MODULE_ID_CLASS_QS:
                funPage = FUN_PAGE_CLASS_QS;
                break;
            case MODULE_ID_URL:
                funPage = FUN_PAGE_URL;
                break;
            case MODULE_ID_CLASS_MY_HOMEWORK:
                funPage = FUN_PAGE_MY_HOMEWORK;
                break;
            case MODULE_ID_CLASS_QS_REVIEW:
                funPage = FUN_PAGE_CLASS_QS_REVIEW;
                break;
        }
        postStatistics(CONSTANT_EVENT_NO_FUCTION, funPage, eventName);
    }

    /**
     * The whole upload runs inside Observable.create: the Realm read, the JSON and gzip steps, the
     * HTTP post and the Realm write. They run wherever RxJavaUtil.run subscribes it. The
     * subscriber given here only logs.
     */
    public void postStatistics(final String eventNo, final String funPage, final String funName) {
        RxJavaUtil.run(Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                //获取本地数据库中的最新信息，同步到服务器
                RealmResults<OneStatisticsDetail> localStatisticsDetail = getLocalStatistics();
                List<OneStatisticsDetail> canUseList = new ArrayList<>();
                // Each stored record is copied field by field into a new OneStatisticsDetail. The
                // list sent on therefore holds plain objects, not entries of the live
                // RealmResults.
                for (int i = 0; i < localStatisticsDetail.size(); i++) {
                    //复制本地记录
                    OneStatisticsDetail localDetail = new OneStatisticsDetail();
                    localDetail.setApp_version(localStatisticsDetail.get(i).getApp_version());
                    localDetail.setFun_name(localStatisticsDetail.get(i).getFun_name());
                    localDetail.setFun_page(localStatisticsDetail.get(i).getFun_page());
                    localDetail.setUser_id(localStatisticsDetail.get(i).getUser_id());
                    localDetail.setUser_name(localStatisticsDetail.get(i).getUser_name());
                    localDetail.setUser_role(localStatisticsDetail.get(i).getUser_role());
                    localDetail.setCreate_time(localStatisticsDetail.get(i).getCreate_time());
                    localDetail.setEvent_no(localStatisticsDetail.get(i).getEvent_no());
                    canUseList.add(localDetail);
                }
                //获取当次的信息，同步到服务器
                OneStatisticsDetail oneStatisticsDetail = new OneStatisticsDetail();
                oneStatisticsDetail.setEvent_no(eventNo);
                String versionStr = AppManageUtil.getVersionName(iContext);
                String confirmVersion = versionStr.substring(1, versionStr.indexOf(".", versionStr.indexOf(".", versionStr.indexOf(".") + 1) + 1));
                oneStatisticsDetail.setApp_version(confirmVersion);
                oneStatisticsDetail.setFun_page(funPage);
                oneStatisticsDetail.setFun_name(funName);
                if (LibSystemUtil.isLoggedOn(iContext)) {
                    oneStatisticsDetail.setUser_id(LibSharedPreferenceUtil.getUserId(iContext));
                    oneStatisticsDetail.setUser_name(LibSharedPreferenceUtil.getUsername(iContext));
                    String user_roleStr = LibSharedPreferenceUtil.getUserType(iContext);
                    // Keeps only the first character of the stored user type. For example, "2x"
                    // gives "2".
                    String confirmUserRole = user_roleStr.substring(0, 1);
                    oneStatisticsDetail.setUser_role(confirmUserRole);
                } else {
                    oneStatisticsDetail.setUser_id("");
                    oneStatisticsDetail.setUser_name("");
                    oneStatisticsDetail.setUser_role("");
                }
                // Taken from nextCreateTime, so this primary key differs from every earlier record
                // created in this process.
                oneStatisticsDetail.setCreate_time(nextCreateTime());
                // The new record goes last, after the backlog of stored records.
                canUseList.add(oneStatisticsDetail);

                //存储信息并初始化其他必填字段内容
                OneStatistics oneStatistics = createStatisticsData(canUseList);

                String method = LibCommonUtil.getCurrentMethodName(TAG);
                //json格式,并压缩
                String jsonData = JsonUtil.parseObj2Json(oneStatistics);
                String gzipData = GzipUtil.compressForGzip(jsonData);
                LogMan.writeToSdCard(TAG, "gzipData:" + gzipData, true);
                // This is the six-argument postStatistics from the superclass chain, not this
                // method. The gzip string is the request payload.
                RespObj respObj = postStatistics("/zhixike", gzipData,
                        4, method, TYPE_STATISTICS, null);
                if (HttpRespStatus.isRespSuccess(respObj)) {
                    //发送成功，删除本地数据库中已经提交过的数据
                    cleanLocalStatistics();
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                } else {
                    //发送失败保存新数据到本地数据库
                    RealmMan.save(oneStatisticsDetail);
                    // Hands the failed response to the subscriber's error path, where it is only
                    // logged.
                    RxJavaUtil.runError(subscriber, respObj);
                }
            }
        }), new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogMan.writeToSdCard(TAG, "统计数据失败->" + e.getMessage(), true);
            }

            @Override
            public void onNext(Object o) {
                LogMan.writeToSdCard(TAG, "统计数据成功", true);
            }
        });
    }

    /**
     * Fills the envelope with the fixed app constants, the current device details and the given
     * record list.
     */
    public OneStatistics createStatisticsData(List<OneStatisticsDetail> canUseList) {
        OneStatistics oneStatistics = new OneStatistics();
        oneStatistics.setApp_id(CONSTANT_APP_ID);
        oneStatistics.setApp_name(CONSTANT_APP_NAME);
        oneStatistics.setTerminal(CONSTANT_TERMINAL);
        if (DeviceUtil.isTablet(iContext))
            oneStatistics.setTerminal_sort(CONSTANT_TERMINAL_SORT_PAD);
        else
            oneStatistics.setTerminal_sort(CONSTANT_TERMINAL_SORT_PHONE);

        // The SDK level goes in as a decimal string; for example, 23 becomes "23".
        oneStatistics.setSystem_version(Build.VERSION.SDK_INT + "");
        //设备SN号
        oneStatistics.setDevice_sn(DeviceUtil.getDeviceIdAndMac(iContext));
        oneStatistics.setDevice_brand(Build.BRAND);
        oneStatistics.setDevice_model(Build.MODEL);
        oneStatistics.setDetail(canUseList);
        return oneStatistics;
    }

    /**
     * Returns every stored OneStatisticsDetail, with no filter or ordering.
     */
    public RealmResults<OneStatisticsDetail> getLocalStatistics() {
        return RealmMan.getRealm().where(OneStatisticsDetail.class).findAll();
    }

    /**
     * Calls RealmMan.clean with null and the record class. postStatistics calls it only after a
     * successful upload.
     */
    public void cleanLocalStatistics() {
        RealmMan.clean(null, OneStatisticsDetail.class);
    }

}
