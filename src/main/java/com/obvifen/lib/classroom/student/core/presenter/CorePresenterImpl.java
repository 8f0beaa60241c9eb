/*
 * Runs the student side of a classroom session. It logs into the messaging service with retries,
 * rebuilds class state from history messages, then starts the message service and a heartbeat
 * watchdog. If login keeps failing, a background loop listens on UDP port 9000 for a broadcast
 * carrying the stored class id. It saves the addresses and token from that broadcast and posts a
 * new login to the handler thread. The mIsAlive and mStartWatcher flags are shared between the UDP
 * loop, the heartbeat checker and the caller's thread.
 */
package com.obvifen.lib.classroom.student.core.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.green.messenger.core.service.config.impl.GMConfig;
import com.green.messenger.core.service.event.HistoryCallback;
import com.green.messenger.core.service.util.impl.GMCloudService;
import com.obvifen.base.commons.DateUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.http.JsonUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.base.thread.async.ThreadPoolUtils;
import com.obvifen.im.event.BaseCallBack;
import com.obvifen.im.event.ConnectListenerCallBack;
import com.obvifen.im.event.GMFMessageListener;
import com.obvifen.im.helper.AuthHelper;
import com.obvifen.im.helper.MessageHelper;
import com.obvifen.im.interfaces.IAuth;
import com.obvifen.im.interfaces.IMessage;
import com.obvifen.im.model.SMessage;
import com.obvifen.im.util.IMUtil;
import com.obvifen.lib.classroom.student.core.ICoreContract;
import com.obvifen.lib.classroom.student.core.model.CoreCmd;
import com.obvifen.lib.classroom.student.core.model.impl.CoreImpl;
import com.obvifen.lib.classroom.student.core.model.interfaces.ICore;
import com.obvifen.lib.event.CancelSubmitEvent;
import com.obvifen.lib.event.ClassEvent;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.RxJavaUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import rx.Subscriber;

public class CorePresenterImpl implements ICoreContract.Presenter {
    private static final String TAG = CorePresenterImpl.class.getSimpleName();

    private static final int UDP_PORT = 9000;
    private static final String GMF_CONFIG_URL = "mscurl";
    private static final String GMF_CONFIG_URL_SUFFIX = "?dt=Android";
    private static final String GMF_TOKEN = "mstoken";
    private static final String GMF_TEA_ID = "teaId";
    private static final String GMF_IP = "ip";
    private static final String RES_WEB_RUL = "weburl";
    private static final String RES_FILE_URL = "fileurl";
    private static final String GMF_CLASS_ID = "class_id";
    public final static String BRO_ACTION_UPDATE_CONNECTEDTIME = "updateLastConnectedTime";

    private ICoreContract.View mView;
    private ICore mCoreModel;
    private IAuth mAuthHelper;
    private IMessage mMsgHelper;

    /**
     * Bound to the looper of the thread that builds the presenter, so the delayed history answer
     * and the login triggered by UDP run on that thread and not on the UDP worker.
     */
    private Handler mHandler = new Handler();

    private ScheduledFuture<?> checkGmfStatus;

    private boolean hasRegister = false;
    private Context mContext;
    private boolean mIsAlive;

    /**
     * Within this class only the heartbeat watchdog is scheduled here. onDestroy shuts it down
     * with shutdownNow, so the presenter cannot restart the watchdog after destruction.
     */
    private ScheduledExecutorService scheduled = Executors.newScheduledThreadPool(2);
    private GmfConnectRunnable gmfConnectRunnable;

    /**
     * Reads the user id and token from preferences when it runs, not when it is created. This lets
     * it pick up the token that analyzeUdpMsg has just stored.
     */
    private Runnable gmfLoginRunnable = new Runnable() {
        @Override
        public void run() {
            login(LibSharedPreferenceUtil.getUserId(mContext), LibSharedPreferenceUtil.getWisdomToken(mContext));
        }
    };

    /**
     * Builds the core model and the auth and message helpers, then registers itself with the view,
     * so the view can call back as soon as construction ends.
     */
    public CorePresenterImpl(@NonNull Context context, @NonNull ICoreContract.View checkPointView) {
        mContext = context;
        mCoreModel = new CoreImpl(mContext);
        mAuthHelper = AuthHelper.INSTANCE.getIAuth(2);
        mMsgHelper = MessageHelper.INSTANCE.getIMessage(2);

        this.mView = checkPointView;
        this.mView.setPresenter(this);
    }

    @Override
    public void login(final String userId, final String pwd) {
        LogMan.writeToSdCard("gmf", "GMF loginCallback ing... username->" + userId,true);
        // Listeners are attached before the login call, so a connect event or message that arrives
        // while login is in progress is not lost.
        addListener();
        mCoreModel.login(userId, pwd, false, new BaseCallBack() {
            @Override
            public void onSuccess(Object object) {
                LogMan.writeToSdCard("gmf", "GMF loginCallback success!loginCallback times -> "
                        + curLoginTimes,true);
                // Resets the attempt counter so a later login starts a fresh series of retries.
                curLoginTimes = 1;
                getHistoryMessage();
            }

            @Override
            public void onError(int i, String s) {
                LogMan.writeToSdCard("gmf", "GMF loginCallback fail:Code->" + i + ";Msg->" +
                        s + ";loginCallback times -> " + curLoginTimes,true);
                // curLoginTimes starts at 1 and grows by one per failure. Attempts 1 to 4 each
                // schedule a retry 2 seconds later, and the fifth failure gives up. Giving up
                // turns on the UDP watcher, which waits for a broadcast with fresh server details.
                if (curLoginTimes == MAX_LOGIN_TRY_TIMES) {
                    LogMan.writeToSdCard("gmf","retry loginCallback gmf fail!\n",true);
                    curLoginTimes = 1;
                    switchServiceAlive(true);
                    switchWatcher(true);
                } else {
                    curLoginTimes++;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            login(userId, pwd);
                        }
                    }, 2000);
                }
            }
        });
    }

    /**
     * With no stored teacher id there is nothing to recover, so the message service starts at
     * once. Otherwise the history is fetched and passed to getCurClassProcess.
     */
    public void getHistoryMessage() {
        String teaId = LibSharedPreferenceUtil.getWisdomTeaId(mContext);
        if (StringUtil.isEmpty(teaId)) {
            startGmfMsgSvr();
            return;
        }
        mAuthHelper.getHistoryMessage(teaId, new HistoryCallback() {
            @Override
            public void success(JSONArray jsonArray) {
                LogMan.writeToSdCard("recover_class", "getHistoryMessage->success",true);
                getCurClassProcess(jsonArray);
            }

            @Override
            public void error(int errorCode, String errorMsg) {
                LogMan.writeToSdCard("recover_class", "getHistoryMessage->error:" + errorMsg,true);
                // Only an error whose message matches this exact text ends the class. Any other
                // error goes on to start the message service without recovering.
                if (errorMsg.equals("网络错误")) {
                    mView.overClass();
                } else {
                    startGmfMsgSvr();
                }
            }
        });
    }

    /**
     * Each command the model pulls from the history is replayed on the view through recoverClass.
     * Completion and failure end the same way: the message service starts if the user is still
     * logged on, and otherwise the view closes the class after a delay.
     */
    public void getCurClassProcess(JSONArray jsonArray) {
        RxJavaUtil.run(mCoreModel.filterClassProcess(jsonArray),
                new Subscriber<CoreCmd>() {
                    @Override
                    public void onCompleted() {
                        if (LibSharedPreferenceUtil.getUserLoggedOn(mContext)) {
                            startGmfMsgSvr();
                        } else {
                            mView.delayCloseInClass();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogMan.writeToSdCard("recover_class", "getCurClassProcess->error:" + throwable.getMessage(),true);
                        if (LibSharedPreferenceUtil.getUserLoggedOn(mContext)) {
                            startGmfMsgSvr();
                        } else {
                            mView.delayCloseInClass();
                        }
                    }

                    @Override
                    public void onNext(CoreCmd cmd) {
                        mView.recoverClass(cmd);
                    }
                });
    }

    /**
     * The connect watchdog is started here, so heartbeat monitoring only begins once the message
     * service is running. The history answers are sent 5 seconds later on the handler thread.
     */
    private void startGmfMsgSvr() {
        LogMan.writeToSdCard("recover_class", "start gmf msg service\n",true);
        mView.cleanNotify();
        IMUtil.startGmfMsgSvr(mContext);

        startGMFConnectListener();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogMan.writeToSdCard("recover_class", "sendHistoryAnswer\n",true);
                mCoreModel.sendHistoryAnswer();
            }
        }, 5 * 1000);
    }

    /**
     * The alive flag must be set before the watcher starts, because the UDP loop exits at once
     * while mIsAlive is false.
     */
    @Override
    public void startSocketWatcher() {
        LogMan.writeToSdCard("udp", "start udp socket watcher...",true);
        switchServiceAlive(true);
        switchWatcher(true);
    }


    @Override
    public void closeSocket() {
        LogMan.writeToSdCard("udp", "close socket \n",true);
        // Closing the socket also ends a receive that is blocked in the UDP loop, which then
        // throws and reaches its catch block.
        if (mSocket != null)
            mSocket.close();
        mSocket = null;
    }

    @Override
    public synchronized void switchWatcher(boolean isStart) {
        mStartWatcher = isStart;
        LogMan.writeToSdCard("udp", isStart ? "turn on the watcher..." : "turn off the watcher.");

        if (isStart) {
            if (udpThread == null) {
                udpThread = new ThreadPoolUtils(ThreadPoolUtils.Type.SingleThread, 1);
            }
            if (checkUdpRunnable != null) {
                udpThread.execute(checkUdpRunnable);
            }
        }

    }

    @Override
    public void switchServiceAlive(boolean isAlive) {
        mIsAlive = isAlive;
    }

    @Override
    public void addListener() {
        LogMan.writeToSdCard("gmf","add GMF connect listener \n add GMF listener ",true);
        mAuthHelper.connectionListener(mContext, mConnectCallback);
        mMsgHelper.addMessageListener(mMsgCallback);
    }

    @Override
    public void removeListener() {
        mAuthHelper.removeConnectionListener(mContext, mConnectCallback);
        mMsgHelper.removeMessageListener(mMsgCallback);
    }

    /**
     * Each message is turned by the core model into zero or more commands, and each one goes to
     * the view's startAction. A parse failure only writes the stack trace to the log, and
     * listening goes on.
     */
    private GMFMessageListener.IMessageCallback mMsgCallback = new GMFMessageListener.IMessageCallback() {
        @Override
        public synchronized void onMessage(SMessage message) {
            RxJavaUtil.run(mCoreModel.analyzeGmfMsg(message),
                    new Subscriber<CoreCmd>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            StringBuffer buf = new StringBuffer();
                            StackTraceElement[] stack = e.getStackTrace();
                            for (int i = 0; i < stack.length; i++) {
                                StackTraceElement stel = stack[i];
                                buf.append(stel.toString() + "\n");
                            }
                            LogMan.writeToSdCard(TAG, buf.toString());
                        }

                        @Override
                        public synchronized void onNext(CoreCmd cmd) {
                            mView.startAction(cmd);
                        }
                    });
        }
    };


    private ConnectListenerCallBack mConnectCallback = new ConnectListenerCallBack() {

        @Override
        public void onConnected() {
            LogMan.writeToSdCard("gmf", "GMF has connected! gmf time->" +
                    DateUtil.date2Str(GMConfig.getInstance().getServerAuthTime())+"\n",true);

            // 因为gmf时间和系统时间有可能不同步，所以需要判断一下时间差（毫秒）
            mCoreModel.clientSvrTimeDiff(GMConfig.getInstance().getServerAuthTime());

        }

        @Override
        public void onDisconnected(int reason) {
            LogMan.writeToSdCard("gmf", "GMF has disconnected.code->" + reason ,true);
        }
    };

    /**
     * The number of the current login attempt, starting at 1. It is compared with
     * MAX_LOGIN_TRY_TIMES in the login error path.
     */
    private int curLoginTimes = 1;
    private int MAX_LOGIN_TRY_TIMES = 5;


    private DatagramSocket mSocket;
    /**
     * True while UDP discovery is active. The heartbeat checker skips its work while this is set.
     */
    private boolean mStartWatcher;
    private static final int DATA_LENGTH = 4096;
    private ThreadPoolUtils udpThread;



    /**
     * Loops while mIsAlive is set and polls every 100 ms. Each pass blocks on a receive of up to
     * 4096 bytes. A matching broadcast closes the socket, posts the login to the handler, and
     * clears both flags, which ends the loop. Any exception closes the socket, so the next pass
     * binds a new one through getSocket.
     */
    private Runnable checkUdpRunnable = new Runnable() {

        @Override
        public void run() {

            while (mIsAlive) {
                try {
                    if (mStartWatcher) {
                        byte[] data = new byte[DATA_LENGTH];
                        DatagramPacket packet = new DatagramPacket(data, data.length);
                        getSocket(UDP_PORT).receive(packet);
                        String mUdpMsg = new String(packet.getData(), packet.getOffset(), packet.getLength());
                        if (analyzeUdpMsg(mUdpMsg)) {
                            LogMan.writeToSdCard("udp","receive udp msg --->" + mUdpMsg,true);
                            closeSocket();
                            mHandler.post(gmfLoginRunnable);
                            switchWatcher(false);
                            switchServiceAlive(false);
                        } else {
                            LogMan.writeToSdCard("udp", "ignore this udp msg!\n",true);
                        }
                    }

                    Thread.sleep(100);
                } catch (Exception e) {
                    closeSocket();
                    e.printStackTrace();
                    LogMan.writeToSdCard("udp", "startSocketWatcher error:" + e.getMessage());
                }
            }
            LogMan.writeToSdCard("udp", "checkUdpRunnable finish ");
        }
    };

    /**
     * Counts the 30-second windows in a row that had no heartbeat. A received heartbeat and
     * stopGMFConnectListener both set it back to 0.
     */
    private int curResetTimes = 0;
    private int MAX_RESET_TIMES = 10;

    /**
     * The socket is created unbound so that address reuse can be turned on before bind. This lets
     * the port be bound again quickly after a close.
     */
    private DatagramSocket getSocket(int aPort) throws SocketException {

        if (mSocket == null || mSocket.isClosed()) {
            LogMan.writeToSdCard("udp", "socket is null or has closed, now bind the new one...\n",true);
            mSocket = new DatagramSocket(null);
            mSocket.setReuseAddress(true);
            mSocket.bind(new InetSocketAddress(aPort));
        }
        return mSocket;
    }

    private boolean analyzeUdpMsg(String msg) throws Exception {

        boolean isCurClass = false;

        if (!TextUtils.isEmpty(msg)) {
            JsonObject objMsg = JsonUtil.getJsonObj(msg);
            if (objMsg.has(GMF_CLASS_ID) && objMsg.get(GMF_CLASS_ID) != null &&
                    objMsg.get(GMF_CLASS_ID).getAsString().equals(LibSharedPreferenceUtil.getClassId(mContext))) {

                if (objMsg.has(GMF_IP) && objMsg.get(GMF_IP) != null) {
                    LogMan.writeToSdCard("udp", "udp广播添加ip和teaId字段",true);
                    String ip = objMsg.get(GMF_IP).getAsString();
                    String msc = objMsg.get(GMF_CONFIG_URL).getAsString().replace("127.0.0.1", ip);
                    LibSharedPreferenceUtil.setWisdomConfigUrl(mContext, msc
                            + GMF_CONFIG_URL_SUFFIX);
                    LibSharedPreferenceUtil.setWisdomToken(mContext, objMsg.get(GMF_TOKEN).getAsString());

                    String weburl = objMsg.get(RES_FILE_URL).getAsString().replace("127.0.0.1", ip);
                    LibSharedPreferenceUtil.setWisdomResWebUrl(mContext, weburl);
                    LibSharedPreferenceUtil.setWisdomResFileUrl(mContext, weburl);

                    if (objMsg.has(GMF_TEA_ID) && objMsg.get(GMF_TEA_ID) != null) {
                        LibSharedPreferenceUtil.setWisdomTeaId(mContext, objMsg.get(GMF_TEA_ID).getAsString());
                        LogMan.writeToSdCard("udp", "teaId->" + LibSharedPreferenceUtil.getWisdomTeaId(mContext),true);
                    }

                    LogMan.writeToSdCard("udp", "webUrl->" + LibSharedPreferenceUtil.getWisdomResWebUrl(mContext), true);
                    LogMan.writeToSdCard("udp", "configUrl->" + LibSharedPreferenceUtil.getWisdomConfigUrl(mContext), true);
                    LogMan.writeToSdCard("udp", "resFile->" + LibSharedPreferenceUtil.getWisdomResFileUrl(mContext), true);

                } else {
                    LibSharedPreferenceUtil.setWisdomConfigUrl(mContext, objMsg.get(GMF_CONFIG_URL).getAsString()
                            + GMF_CONFIG_URL_SUFFIX);
                    LibSharedPreferenceUtil.setWisdomToken(mContext, objMsg.get(GMF_TOKEN).getAsString());

                    LibSharedPreferenceUtil.setWisdomResWebUrl(mContext, objMsg.get(RES_FILE_URL).getAsString());
                    LibSharedPreferenceUtil.setWisdomResFileUrl(mContext, objMsg.get(RES_FILE_URL).getAsString());

                    LogMan.writeToSdCard("udp", "webUrl->" + LibSharedPreferenceUtil.getWisdomResWebUrl(mContext), true);
                    LogMan.writeToSdCard("udp", "configUrl->" + LibSharedPreferenceUtil.getWisdomConfigUrl(mContext), true);
                    LogMan.writeToSdCard("udp", "resFile->" + LibSharedPreferenceUtil.getWisdomResFileUrl(mContext), true);
                }


                isCurClass = true;
            } else {
                LogMan.writeToSdCard("udp","非本班级广播\n",true);
            }
        }

        return isCurClass;
    }

    @Override
    public void onDestroy() {
        // Both flags are cleared before the socket is closed. The receive that this interrupts
        // then fails, and the loop sees mIsAlive false and exits instead of binding again.
        switchServiceAlive(false);
        switchWatcher(false);
        closeSocket();
        stopGMFConnectListener();
        removeListener();
        mHandler.removeCallbacksAndMessages(null);
        scheduled.shutdownNow();
        udpThread = null;
    }

    /**
     * Stops any earlier watchdog first, so the receiver is never registered twice and only one
     * periodic check runs. The check starts at once and then repeats every second.
     */
    @Override
    public void startGMFConnectListener() {
        stopGMFConnectListener();

        LogMan.writeToSdCard("gmf", "start gmf connect listener...\n");

        gmfConnectRunnable = new GmfConnectRunnable();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BRO_ACTION_UPDATE_CONNECTEDTIME);
        mContext.registerReceiver(gmfConnectRunnable, filter);
        hasRegister = true;

        checkGmfStatus = scheduled.scheduleAtFixedRate(gmfConnectRunnable, 0, 1, TimeUnit.SECONDS);
    }

    @Override
    public synchronized void stopGMFConnectListener() {
        LogMan.writeToSdCard("gmf", "stop gmf connect listener...\n");
        curResetTimes = 0;

        if (gmfConnectRunnable != null) {
            if (hasRegister) {
                mContext.unregisterReceiver(gmfConnectRunnable);
                hasRegister = false;
            }

            cancelCheckGmfStatus();
        }
    }

    @Override
    public void closeUdpRunnable() {
        checkUdpRunnable = null;
    }

    /**
     * Sets the future to null even when it was already cancelled, so a later start always
     * schedules a new one.
     */
    protected void cancelCheckGmfStatus() {
        if (checkGmfStatus != null) {
            if (!checkGmfStatus.isCancelled()) {
                checkGmfStatus.cancel(true);
            }
        }
        checkGmfStatus = null;
    }

    /**
     * Serves as both the heartbeat receiver and the periodic check. Broadcasts with the update
     * action refresh lastConnectedTime, and the once-per-second run compares the current time
     * against it.
     */
    class GmfConnectRunnable extends BroadcastReceiver implements Runnable {

        private long lastConnectedTime = System.currentTimeMillis();

        public GmfConnectRunnable() {
        }

        @Override
        public void run() {

            if (!mStartWatcher) {
                // After more than 30 seconds with no heartbeat, the channel is reset, pending
                // submissions are cancelled, and the 30-second window starts again from now.
                if (System.currentTimeMillis() - lastConnectedTime > 30 * 1000) {
                    //超过30秒没有心跳了，重置channel
                    curResetTimes++;
                    LogMan.writeToSdCard("gmf","**********超过30秒没有心跳了！重置channel!! ******\n");
                    GMCloudService.getInstance().resetChannel();
                    lastConnectedTime = System.currentTimeMillis();

                    EventBusUtil.post(CancelSubmitEvent.build());
                }

                // Ten resets of 30 seconds each, with no heartbeat in between, is about 5 minutes
                // of silence. At that point a lost-connection event is posted and the view ends
                // the class.
                if (curResetTimes == MAX_RESET_TIMES) {
                    LogMan.writeToSdCard("gmf","**********超过5分钟没有心跳了！强制下课！！！ ******\n");

                    EventBusUtil.post(new ClassEvent.GmfLoseConnectEvent());

                    mView.overClass();
                }
            }
        }

        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            lastConnectedTime = System.currentTimeMillis();
            curResetTimes = 0;
            LogMan.writeToSdCard("gmf","receive heart beat!\n");
        }
    }

}
