/*
 * Runs as a background service that turns classroom commands from the presenter into screens,
 * device calls and EventBus events for a student account. onCreate creates CorePresenterImpl,
 * which hands itself back through setPresenter, and then starts the socket watcher; the presenter
 * later calls startAction or recoverClass with each CoreCmd. startAction routes by command name to
 * the class, question, exam or discussion handler. Those handlers keep the current question, exam
 * and discussion ids to drop repeated Init commands. Ending a class cancels the periodic home
 * check, calls unLockHome, logs out, blanks stored class settings and restarts the socket watcher.
 */
package com.obvifen.wisdom.classroom.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.http.JsonUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.event.BaseCallBack;
import com.obvifen.im.helper.AuthHelper;
import com.obvifen.im.helper.MessageHelper;
import com.obvifen.im.util.IMUtil;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.classroom.student.core.ICoreContract;
import com.obvifen.lib.classroom.student.core.model.CoreCmd;
import com.obvifen.lib.classroom.student.core.model.OneExam;
import com.obvifen.lib.classroom.student.core.model.OneQuest;
import com.obvifen.lib.classroom.student.core.presenter.CorePresenterImpl;
import com.obvifen.lib.classroom.student.discussion.model.cmd.InitDiscCmd;
import com.obvifen.lib.classroom.student.discussion.model.cmd.SendDiscGroupsCmd;
import com.obvifen.lib.classroom.student.discussion.model.cmd.ShowDiscGroupsCmd;
import com.obvifen.lib.event.ClassBoardEvent;
import com.obvifen.lib.event.ClassEvent;
import com.obvifen.lib.event.DialogCloseEvent;
import com.obvifen.lib.event.DiscussionEvent;
import com.obvifen.lib.event.NotifyEvent;
import com.obvifen.lib.service.BaseService;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemUtil;
import com.obvifen.lib.util.ReplyHistoryUtil;
import com.obvifen.lib.util.customdevice.CustomDeviceUtil;
import com.obvifen.wisdom.classroom.student.discussion.DiscussActivity;
import com.obvifen.wisdom.classroom.student.discussion.DiscussPhoneActivity;
import com.obvifen.wisdom.classroom.student.exam.ExamActivity;
import com.obvifen.wisdom.classroom.student.exam.ExamPhoneActivity;
import com.obvifen.wisdom.classroom.student.lock.LockActivity;
import com.obvifen.wisdom.classroom.student.question.QsActivity;
import com.obvifen.wisdom.classroom.student.question.QsPhoneActivity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class WisdomCoreService extends BaseService implements ICoreContract.View {
    private static final String TAG = WisdomCoreService.class.getSimpleName();
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this object, so an
     * older instance's teardown never wipes a newer one.
     */
    private static WisdomCoreService instance;

    /**
     * Three-thread pool; in this class only the periodic home check is scheduled on it, and
     * onDestroy shuts it down with shutdownNow.
     */
    private ScheduledExecutorService scheduled = Executors.newScheduledThreadPool(3);
    /**
     * Handle to the running home check; null or cancelled means openHomeCheck may schedule a new
     * one.
     */
    private ScheduledFuture<?> checkHomeScheduled;

    /**
     * Bound to the looper of the thread that constructs the service, so every postDelayed runnable
     * below runs there, not on the caller's thread.
     */
    private Handler mHandler = new Handler();
    /**
     * onCreate relies on the CorePresenterImpl constructor calling setPresenter; without that,
     * every mPresenter call in this class would hit null.
     */
    private ICoreContract.Presenter mPresenter;

    private static final int NOTIFY_ID = -1212;
    /**
     * Built lazily by the first showNotify and then reused, so later calls only change the text of
     * the same foreground notification.
     */
    private NotificationCompat.Builder mNotify;

    //一堂课中讨论的ID
    private String curDiscussId;
    /**
     * Like curDiscussId, these hold the active exam and question ids; resetInClassParams nulls all
     * three, after which any Init counts as new.
     */
    private String curExamId;
    private String curQuestionId;

    public static void start(Context context) {
        // Teacher accounts never start the service; equals is called on the stored user type, so
        // that value must be non-null.
        if(LibSharedPreferenceUtil.getUserType(context).equals("TEACHER")){
            LogMan.writeToSdCard("udp","老师账号不允许上课！" + "\n", true);
            return;
        }

        LogMan.writeToSdCard("udp","start WisdomCoreService", true);
        Intent intent = new Intent(context, WisdomCoreService.class);
        // The username and flag extras go to BaseService through onStartCommand; no method in this
        // class reads them.
        intent.putExtra("username", LibSharedPreferenceUtil.getUserId(context));
        intent.putExtra("flag", 1);
        context.startService(intent);
    }

    public static void stop(Context context) {
        LogMan.writeToSdCard("udp","stop WisdomCoreService", true);
        context.stopService(new Intent(context, WisdomCoreService.class));
    }

    public static WisdomCoreService getInstance() {
        return instance;
    }

    //清理历史记录
    private void resetInClassParams(){
        // Clears all three ids at once, so ending a question, exam or discussion also forgets the
        // others.
        curDiscussId = null;
        curExamId = null;
        curQuestionId = null;
        ReplyHistoryUtil.clearAllHistory();
        CustomDeviceUtil.closeInClassCamera(this);
    }

    /**
     * Parses a command's content into the given type; the discussion handler uses it for
     * InitDiscCmd, SendDiscGroupsCmd and ShowDiscGroupsCmd.
     */
    private <T> T generateCmd(String json, Class<T> javaClass) {
        return JsonUtil.parseJson2Obj(json, javaClass);
    }

    @Override
    public void showNotify(String content) {
        if (mNotify == null) {
            mNotify = new NotificationCompat.Builder(this);
            mNotify.setSmallIcon(getApplicationInfo().icon)
                    .setContentTitle(getPackageName());
        }
        mNotify.setContentText(content);
        // Reusing NOTIFY_ID makes each call replace the shown notification while keeping the
        // service in the foreground; stopForeground(true) in onDestroy removes it.
        startForeground(NOTIFY_ID, mNotify.build());
    }

    @Override
    public void showTips(String msg) {
        ToastUtil.ToastLengthShort(this, msg);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogMan.writeToSdCard(TAG,"WisdomCoreService onCreate()", true);
        // instance is published before the presenter is built, so code reached from the presenter
        // constructor can already get this service from getInstance.
        instance = this;
        //presenter 通过 setPresenter 回传
        new CorePresenterImpl(this, this);

        //进入软件就解锁一次屏幕
        CustomDeviceUtil.unLockHome(this);
        //每次创建进来就建立连接
        mPresenter.startSocketWatcher();
    }

    /**
     * Called from both logoutLX callbacks. IM shutdown errors are only logged, so the stored
     * config URL, token, resource URL and last send time are still blanked and the watcher
     * restarted.
     */
    private void logoutClass(){
        try {
            IMUtil.stopGmfMsgSvr();
            AuthHelper.INSTANCE.getIAuth(2).clearConnectionListener(getApplicationContext());
            MessageHelper.INSTANCE.getIMessage(2).clearMessageListener();
        }catch (Exception e){
            LogMan.writeToSdCard("gmf", "发生异常", true);
            if(e != null){
                e.printStackTrace();
                LogMan.writeToSdCard("gmf", "exception msg:" + e.getMessage(), true);
            }
        }
        LogMan.writeToSdCard("gmf","clear class data...\n");
        LibSharedPreferenceUtil.setWisdomConfigUrl(this, "");
        LibSharedPreferenceUtil.setWisdomToken(getApplicationContext(), "");
        LibSharedPreferenceUtil.setWisdomResWebUrl(getApplicationContext(), "");
        LibSharedPreferenceUtil.setWisdomLastMsgSendTime(this, "");

        ReplyHistoryUtil.clearAllHistory();
        LogMan.writeToSdCard("gmf", "logout class restart socket...\n");
        // Restarting the watcher leaves the service listening for the next Class command once this
        // class has ended.
        mPresenter.startSocketWatcher();
    }

    /**
     * startAction and the start* handlers are synchronized on the service, so commands run one at
     * a time; their delayed posts still run later on mHandler's thread.
     */
    @Override
    synchronized public void startAction(CoreCmd coreCmd) {
        if(coreCmd == null){
            LogMan.writeToSdCard("lx_message", "coreCmd is null!\n", true);
            return;
        }

        LogMan.writeToSdCard("lx_message", new Gson().toJson(coreCmd), true);

        // Names match exactly and case-sensitively; File, Performance and unknown names fall
        // through with no effect.
        switch (coreCmd.getCmd()) {
            case "Class":
                //每次上课前先重置
                resetInClassParams();
                //开始上课
                startClass(coreCmd);
                break;
            case "Question":
                startQuestion(coreCmd);
                break;
            case "Test":
                startExam(coreCmd);
                break;
            case "Discuss":
                startDiscuss(coreCmd);
                break;
            case "Recover":
                // Recover is not handled here; the CoreCmd itself is posted as-is to any CoreCmd
                // subscriber.
                EventBus.getDefault().post(coreCmd);
                break;
            case "File"://暂时不做处理
                break;
            case "Performance"://暂时不做处理
                break;
            default:
                break;
        }
    }

    synchronized private void startClass(CoreCmd coreCmd){
        // Begin acts only when AppCoreSprite has no LockActivity under its simple name, so a
        // repeated Begin neither locks again nor opens a second lock screen.
        if(coreCmd.getType().equals("Begin")){
            if(AppCoreSprite.getActivity(LockActivity.class.getSimpleName()) == null) {
                //锁定Home键
                CustomDeviceUtil.lockHome(getApplicationContext());
                //启动解锁监听
                openHomeCheck();
                //清理提示
                cleanNotify();
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
                // context rather than an activity; the other handlers set it for the same reason.
                Intent classIntent = new Intent(this, LockActivity.class);
                classIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                StartActivityUtil.startActivity(this, classIntent);
                EventBusUtil.post(new ClassEvent.BeginEvent());
            }
        }

        // Begin and Over are tested separately, so any other class type is ignored.
        if(coreCmd.getType().equals("Over")){
            overClass();
        }
    }

    @Override
    public void cleanNotify(){
        // Posts two NotifyEvents in a row, the stopNotify one first and the notifyCancel one
        // second.
        EventBusUtil.post(NotifyEvent.build().stopNotify());
        EventBusUtil.post(NotifyEvent.build().notifyCancel());
    }

    /**
     * The home check is cancelled before unLockHome so checkGP50Lock is no longer scheduled once
     * the home key is unlocked; the OverEvent then goes out and logout starts.
     */
    @Override
    public void overClass() {
        //停止home解锁监听
        shutdownHomeCheck();
        //停止gmf connect
        mPresenter.stopGMFConnectListener();
        //解锁Home键
        CustomDeviceUtil.unLockHome(getApplicationContext());
        EventBusUtil.post(new ClassEvent.OverEvent());

        // Both callbacks call logoutClass, so class data is cleared and the socket restarted
        // whether or not logout succeeds.
        LibSystemUtil.logoutLX(new BaseCallBack() {
            @Override
            public void onSuccess(Object obj) {
                LogMan.writeToSdCard("gmf","GMF logout success!\n", true);
                logoutClass();
            }

            @Override
            public void onError(int code, String error) {
                LogMan.writeToSdCard("gmf","GMF logout fail:" +
                        "code->" + code +
                        ";error->" + error, true);
                logoutClass();
            }
        });
    }

    synchronized private void startQuestion(final CoreCmd coreCmd){
        // Every question type parses its content as OneQuest before dispatch, even types that only
        // post it on.
        OneQuest oneQuest = new Gson().fromJson(coreCmd.getContent(), OneQuest.class);
        switch (coreCmd.getType()) {
            case "Init":
                // Example: with curQuestionId "q1", an Init for "q1" returns at once; an Init for
                // "q2" first posts the new OneQuest to current subscribers, then stores "q2" and
                // opens a fresh screen. With no current id the screen simply opens.
                if(!StringUtil.isEmpty(curQuestionId)){
                    if(curQuestionId.equals(oneQuest.getId())){
                        return;
                    } else {
                        EventBus.getDefault().post(oneQuest);
                    }
                }
                //初始化Id
                curQuestionId = oneQuest.getId();
                Intent qsIntent = new Intent();
                // Phones get QsPhoneActivity and tablets QsActivity, as DeviceUtil.isTablet
                // decides; the parsed OneQuest travels as the InitOneQuest extra.
                if(!DeviceUtil.isTablet(this)) {
                    LogMan.writeToSdCard(TAG,"start QsPhoneActivity", true);
                    qsIntent.setClass(this, QsPhoneActivity.class);
                } else {
                    qsIntent.setClass(this, QsActivity.class);
                }
                qsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                qsIntent.putExtra("InitOneQuest", oneQuest);
                StartActivityUtil.startActivity(this, qsIntent);
                break;
            // RaceReady and Answer are posted 500 ms later on mHandler's thread, while Race and
            // ShowAnalysis are posted at once on the calling thread.
            case "RaceReady"://延时500毫秒再发送
            case "Answer":
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(oneQuest);
                    }
                }, 500);
                break;
            case "Race":
                EventBus.getDefault().post(oneQuest);
                break;
            case "ShowAnalysis":
                EventBus.getDefault().post(oneQuest);
                break;
            case "Cancel"://取消
            case "Over":
                // The reset clears the exam and discussion ids too; then the stored question
                // answer is removed and subscribers get both the OneQuest and a board CancelEvent.
                resetInClassParams();//清除一堂课上的参数
                LibSharedPreferenceUtil.removeWisdomQuestionLocalAnswer(this);//clear local answer
                EventBus.getDefault().post(oneQuest);
                EventBusUtil.post(new ClassBoardEvent.CancelEvent());
                break;
            default:
                break;
        }
    }

    synchronized private void startExam(final CoreCmd coreCmd){
        OneExam oneExam = new Gson().fromJson(coreCmd.getContent(), OneExam.class);
        // Unlike the question handler, this switch reads the type from the parsed OneExam, not
        // from the command.
        switch (oneExam.getType()) {
            case "Init":
                if(!StringUtil.isEmpty(curExamId)){
                    if(curExamId.equals(oneExam.getId())){
                        return;
                    } else {
                        EventBus.getDefault().post(oneExam);
                    }
                }

                curExamId = oneExam.getId();
                Intent examIntent = new Intent();
                if(DeviceUtil.isTablet(this)) {
                    examIntent.setClass(this, ExamActivity.class);
                } else {
                    examIntent.setClass(this, ExamPhoneActivity.class);
                }
                examIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                examIntent.putExtra("InitOneExam", oneExam);
                StartActivityUtil.startActivity(this, examIntent);
                break;
            case "Begin":
                // The command's send time is copied into the exam before the delayed post, so the
                // posted exam carries it.
                oneExam.setSendTimeStamp(coreCmd.getSendTimeStamp());//插入timestamp
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(oneExam);
                    }
                }, 500);
                break;
            case "CollectReady"://延时500毫秒再处理
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the 500 ms delay: the history flag is copied from the
                        // command, the camera closed, dialog and board close events sent, and only
                        // then is the exam posted.
                        oneExam.setHistory(coreCmd.isHistory());//设置历史标志
                        CustomDeviceUtil.closeInClassCamera(WisdomCoreService.this);
                        EventBusUtil.post(new DialogCloseEvent(true));
                        EventBusUtil.post(new ClassBoardEvent.CancelEvent());
                        EventBus.getDefault().post(oneExam);
                    }
                }, 500);
                break;
            case "SubmitRank":
                // A rank is posted only when the exam names a student and that id equals the
                // stored user id; otherwise it is dropped. getUserId must be non-null here.
                String userId = LibSharedPreferenceUtil.getUserId(this);
                if(!StringUtil.isEmpty(oneExam.getStuId())){
                    if(userId.equals(oneExam.getStuId())){
                        EventBus.getDefault().post(oneExam);
                    }
                }
                break;
            case "Cancel"://取消
            case "Over":
                resetInClassParams();//清除一堂课上的参数
                LibSharedPreferenceUtil.removeWisdomExamLocalAnswer(this);//clear local answer
                EventBus.getDefault().post(oneExam);
                EventBusUtil.post(new ClassBoardEvent.CancelEvent());
                break;
            default:
                break;
        }
    }

    synchronized private void startDiscuss(final CoreCmd coreCmd){
        switch (coreCmd.getType()){
            // Same duplicate rule as questions, but a changed id posts a DiscussionEvent.InitEvent
            // rather than the parsed command.
            case "Init":{
                InitDiscCmd initDiscCmd = generateCmd(coreCmd.getContent(), InitDiscCmd.class);
                if(!StringUtil.isEmpty(curDiscussId)){
                    if(curDiscussId.equals(initDiscCmd.getId())){
                        LogMan.writeToSdCard("inclass","收到重复的主题讨论初始化指令！", true);
                        return;
                    } else {
                        EventBusUtil.post(new DiscussionEvent.InitEvent());
                    }
                }

                curDiscussId = initDiscCmd.getId();
                Intent showDiscussIntent;
                if(DeviceUtil.isTablet(this)) {
                    showDiscussIntent = new Intent(this, DiscussActivity.class);
                }else {
                    showDiscussIntent = new Intent(this, DiscussPhoneActivity.class);
                }
                showDiscussIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                showDiscussIntent.putExtra("Init", initDiscCmd);
                StartActivityUtil.startActivity(this, showDiscussIntent);
                break;
            }
            case "Begin":{//讨论正式开始
                // The id check only applies once an Init has set curDiscussId; while it is null,
                // Begin, SendGroups, ShowGroups, Cancel and Over are accepted for any id. Example:
                // current "d1", a Begin for "d2" is logged and dropped.
                if(curDiscussId != null) {
                    if(!curDiscussId.equals(coreCmd.getId())){
                        LogMan.writeToSdCard("inclass", "收到非本次讨论的[Begin]指令！当前id="+curDiscussId+";收到的Id="+coreCmd.getId(), true);
                        return;
                    }
                }
                //延时1秒发通知
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Begin, SendGroups and ShowGroups use postSticky, while Init, Over and
                        // the board cancel use post.
                        EventBusUtil.postSticky(new DiscussionEvent.BeginEvent());
                    }
                }, 1*1000);
                break;
            }
            case "SendGroups":{//小组信息下发
                if(curDiscussId != null){
                    if(!curDiscussId.equals(coreCmd.getId())){
                        LogMan.writeToSdCard("inclass","收到非本次讨论的[SEND_GROUPS]指令！当前id="+curDiscussId+";收到的Id="+coreCmd.getId(), true);
                        return;
                    }
                }

                SendDiscGroupsCmd sendDiscGroupsCmd = generateCmd(coreCmd.getContent(), SendDiscGroupsCmd.class);
                EventBusUtil.postSticky(new DiscussionEvent.SendGroupsEvent(sendDiscGroupsCmd.getGroupId(), sendDiscGroupsCmd.getGroupName()));
                break;
            }
            case "ShowGroups":{//小组信息展示（分组）
                if(curDiscussId != null){
                    if(!curDiscussId.equals(coreCmd.getId())){
                        LogMan.writeToSdCard("inclass","收到非本次讨论的[SHOW_GROUPS]指令！当前id="+curDiscussId+";收到的Id="+coreCmd.getId(), true);
                        return;
                    }
                }

                ShowDiscGroupsCmd showDiscGroupsCmd = generateCmd(coreCmd.getContent(), ShowDiscGroupsCmd.class);
                EventBusUtil.postSticky(new DiscussionEvent.ShowGroupsEvent(showDiscGroupsCmd.getShowInfo()));
                break;
            }
            case "Cancel":
            case "Over":{
                if(curDiscussId != null){
                    if(!curDiscussId.equals(coreCmd.getId())){
                        LogMan.writeToSdCard("inclass","收到非本次讨论的[CANCEL OR OVER]指令！当前id="+curDiscussId+";收到的Id="+coreCmd.getId(), true);
                        return;
                    }
                }
                // Unlike the question and exam branches, the stored discussion answer is removed
                // before the reset rather than after.
                LibSharedPreferenceUtil.removeWisdomDiscussLocalAnswer(this);
                resetInClassParams();//清除一堂课上的参数
                EventBusUtil.post(new DiscussionEvent.OverEvent());
                EventBusUtil.post(new ClassBoardEvent.CancelEvent());
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void recoverClass(CoreCmd coreCmd) {
        if(coreCmd == null){
            LogMan.writeToSdCard("recover_class", "coreCmd is null!\n", true);
            return;
        }
        startAction(coreCmd);
    }

    @Override
    public void delayCloseInClass(){
        // Only queues work on mHandler and returns at once; unLockHome and the OverEvent follow
        // two seconds later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CustomDeviceUtil.unLockHome(WisdomCoreService.this);
                EventBusUtil.post(new ClassEvent.OverEvent());
            }
        }, 2*1000);
    }

    @Override
    public void onDestroy() {
        // Teardown order: presenter socket, watcher, UDP task and connection listener first, then
        // logout, leaving the foreground, the home check and the pool; delayCloseInClass is queued
        // so its unlock and OverEvent come two seconds later.
        mPresenter.closeSocket();
        mPresenter.switchServiceAlive(false);
        mPresenter.switchWatcher(false);
        mPresenter.closeUdpRunnable();
        mPresenter.stopGMFConnectListener();

        LibSystemUtil.logoutLX(this);
        stopForeground(true);
        shutdownHomeCheck();
        scheduled.shutdownNow();
        delayCloseInClass();
        if (instance == this) {
            instance = null;
        }

        LogMan.writeToSdCard("udp","WisdomCoreService(GMF service) has been destroyed..\n", true);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers use the static start and stop helpers.
        return null;
    }

    @Override
    protected void handleCommand(Intent intent, int id, int startId) {
        super.handleCommand(intent, id, startId);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks Android to recreate the service after it is killed, and such a restart
        // may pass a null intent.
        return START_STICKY;
    }

    @Override
    public Activity getMainContext() {
        return null;
    }

    @Override
    public void setPresenter(ICoreContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Runs on a pool thread of scheduled, not on mHandler's thread, every 500 ms while the home
     * check is active.
     */
    private Runnable mCheckHomeRunnable = new Runnable() {
        @Override
        public void run() {
            CustomDeviceUtil.checkGP50Lock(WisdomCoreService.this);
        }
    };

    /**
     * 开启home键监听
     */
    private void openHomeCheck(){
        // Schedules only when no check is active, so repeated Begin commands do not stack checks;
        // the first run is immediate (delay 0), then every 500 ms.
        if(checkHomeScheduled == null || checkHomeScheduled.isCancelled()){
            checkHomeScheduled = scheduled.scheduleAtFixedRate(mCheckHomeRunnable, 0, 500, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 关闭home监听
     */
    private void shutdownHomeCheck(){
        if(checkHomeScheduled != null){
            // cancel(true) also interrupts a check that is running; the handle is then nulled so
            // openHomeCheck can schedule again.
            checkHomeScheduled.cancel(true);
            checkHomeScheduled = null;
        }
    }
}
