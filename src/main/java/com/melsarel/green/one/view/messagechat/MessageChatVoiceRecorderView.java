/*
 * Shows a press-and-hold voice recording panel. onPressToSpeakBtnTouch turns the touch gesture on
 * a separate button into startRecording, the cancel hints, sendVoice or discardRecording, while
 * MessageVoiceRecorder does the recording and reports level frames or stop requests to
 * micImageHandler. A single-thread scheduler posts one message a second to mHandler on the view's
 * thread. That handler advances the shared time counter, shows elapsed seconds, switches to a
 * countdown near the limit and sends the clip on its own at the limit. A screen-dim wake lock is
 * held from start until stop or discard, and a finished clip's path and length go to the
 * MessageVoiceRecorderCallback passed with the touch.
 */
package com.melsarel.green.one.view.messagechat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvifen.base.commons.SafeToastUtils;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.base.thread.async.ThreadPoolUtils;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.component.appwidget.ClickUtils.AntiShake;
import com.obvifen.lib.util.LibCommonUtil;
import com.melsarel.green.one.R;
import com.melsarel.green.one.view.messagechat.utils.MessageVoiceRecorder;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 声音录制按钮自定义控件
 */
public class MessageChatVoiceRecorderView extends RelativeLayout{

    private static final String TAG = MessageChatVoiceRecorderView.class.getSimpleName();

    /** 超过该秒数后开始显示倒数数字 */
    public static final int COUNT_LAST = 50;
    /**
     * Recording limit in timer ticks: when time reaches 60 the handler sends the clip, and
     * sendVoice caps any longer reported length to this value.
     */
    private static final int COUNT_DOWN_DURATION = 60;
    /**
     * Period of the tick in seconds, since startTimer passes TimeUnit.SECONDS with it.
     */
    private static final long COUNT_DOWN_INTERVAL = 1;

    private Context mContext;
    private ImageView micImage;
    private AppCompatImageView imgRecording;
    private TextView recordingHint;

    private AntiShake antiShake;

    private MessageVoiceRecorder voiceRecorder; // 录音
    private MessageVoiceRecorderCallback mRecorderCallback;

    protected int[] micImages;  // 麦克风音量变化数组
    protected PowerManager.WakeLock wakeLock;
    private ScheduledFuture<?> timerScheduledFuture;
    /**
     * Time of the last ACTION_UP, used to ignore touches that arrive within one second of it on
     * API levels below 23.
     */
    private long actionUpTime;

    private AppCompatTextView tvTime;
    private AppCompatTextView tvLastTime;
    private boolean showTime = true;
    private Handler mHandler;
    /**
     * Tick counter advanced by one per mHandler message and reset to 0 by startRecording and
     * stopTimer.
     */
    private int time;
    /**
     * Single-thread scheduler that runs the one-second tick from startTimer; onDetachedFromWindow
     * shuts it down.
     */
    private ThreadPoolUtils threadPoolUtils = new ThreadPoolUtils(
            ThreadPoolUtils.Type.SingleThread, 1);

    public MessageChatVoiceRecorderView(Context context) {
        super(context);
        init(context);
    }

    public MessageChatVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageChatVoiceRecorderView(Context context, AttributeSet attrs,
                                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;

        antiShake = new AntiShake();

        // 加载布局
        LayoutInflater.from(mContext).inflate(R.layout.msg_widget_voice_recorder, this);
        micImage = (AppCompatImageView) findViewById(R.id.mic_image);
        recordingHint = (AppCompatTextView) findViewById(R.id.tv_hint);
        imgRecording = (AppCompatImageView) findViewById(R.id.img_recording);
        tvTime = (AppCompatTextView) findViewById(R.id.tv_time);
        tvLastTime = (AppCompatTextView) findViewById(R.id.tv_last_time);

        // micImageHandler is an instance field initialiser, so it already exists when this runs
        // inside the constructor; the recorder reports level frames and stop requests through it.
        voiceRecorder = new MessageVoiceRecorder(micImageHandler);
        micImages = getMicImg();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // 电源管理器
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");

        // The no-argument Handler binds to the looper of the thread running the constructor, so
        // ticks posted from the scheduler thread update the views there.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LogMan.d(TAG, "mHandler handlerMessage...");
                // Example: time 9 shows 00:09 and time 50 shows 00:50; from 51 the next branch
                // shows 60 - time, so the countdown runs 9 down to 1.
                if (time <= COUNT_LAST) { // 使用两位数显示
                    tvTime.setVisibility(VISIBLE);
                    imgRecording.setVisibility(VISIBLE);
                    tvLastTime.setVisibility(GONE);
                    if (time < 10) {
                        tvTime.setText("00:0" + time);
                    }else {
                        tvTime.setText("00:" + time);
                    }
                    time++;
                } else if (time < COUNT_DOWN_DURATION){ // 最后几秒显示倒数数字，隐藏录音图标
                    tvLastTime.setVisibility(VISIBLE);
                    tvTime.setVisibility(GONE);
                    imgRecording.setVisibility(GONE);
                    tvLastTime.setText((COUNT_DOWN_DURATION - time) + "");
                    time++;
                } else if (time >= COUNT_DOWN_DURATION){
                    if (isRecording()) {
                        sendVoice();
                    }
                    stopTimer();
                    discardRecording();
                }
            }
        };
    }

    /**
     * Fills the six animation frames once and returns them; the array index is the level value the
     * recorder sends as msg.what.
     */
    private int[] getMicImg() {
        if (micImages == null) {
            micImages = new int[]{R.drawable.record_animate_01,
                    R.drawable.record_animate_02, R.drawable.record_animate_03,
                    R.drawable.record_animate_04, R.drawable.record_animate_05,
                    R.drawable.record_animate_06};
        }
        return micImages;
    }

    /**
     * 麦克风声音强弱更新界面
     */
    @SuppressLint("HandlerLeak")
    protected Handler micImageHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // A what of -1 is a stop request; any other value indexes micImages directly, so it
            // must lie between 0 and 5.
            if (msg.what == -1) {
                stopRecoding();
            } else {
                Glide.with(AppCoreSprite.getApp())
                        .load(micImages[msg.what])
                        .dontTransform()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.record_animate_01)
                        .into(micImage);
            }

        }
    };

    /**
     * 声音录制
     */
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event,
                                          MessageVoiceRecorderCallback recorderCallback) {
        // Below API 23, a touch within 1000 ms of the last ACTION_UP is not consumed and starts
        // nothing.
        if (Build.VERSION.SDK_INT < 23 &&
                (System.currentTimeMillis() - actionUpTime < 1000)) { // 防抖抖动
            return false;
        }
        // The callback is replaced on every event, so the one passed most recently is the one
        // sendVoice reports to, including on the automatic send at the limit.
        mRecorderCallback = recorderCallback;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                try {
                    // Playback is stopped before recording starts; an exception here leaves the
                    // button unpressed, but the event is still consumed.
                    if (MessageChatRowVoicePlayClickListener.isPlaying) // 停止语音播放
                        MessageChatRowVoicePlayClickListener.currentPlayListener
                                .stopPlayVoice();
                    ((AppCompatTextView) v).setText(R.string.str_press_to_end);
                    v.setPressed(true);
                    startRecording();
                } catch (Exception e) {
                    v.setPressed(false);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // A negative y means the finger is above the top edge of v, which is the cancel
                // zone.
                if (event.getY() < 0) {
                    showReleaseToCancelHint();
                } else {
                    showMoveUpToCancelHint();
                }
                return true;
            case MotionEvent.ACTION_UP:
                ((AppCompatTextView) v).setText(R.string.str_press_to_talk);
                v.setPressed(false);
                // Releasing above v discards the clip; releasing anywhere else sends it.
                if (isRecording()) {
                    if (event.getY() < 0) { // 松开手指，取消发送
                        LogMan.d(TAG, "cancel send ->call startRecording()");
                        discardRecording();
                    } else { // 正常发送语音
                        sendVoice();
                    }
                }
                // Recorded on every UP, whether or not a clip was handled, for the debounce check
                // at the top.
                actionUpTime = System.currentTimeMillis();
                return true;
            // A cancelled gesture never sends; it discards any running recording.
            case MotionEvent.ACTION_CANCEL:
                ((AppCompatTextView) v).setText(R.string.str_press_to_talk);
                v.setPressed(false);
                if (isRecording()) {
                    discardRecording();
                }
                return true;
            default:
                return false;
        }
    }

    private void sendVoice() {
        LogMan.d(TAG, "");
        try {
            // stopRecoding hides the panel, releases the lock and stops the timer before returning
            // the recorder's length.
            int length = stopRecoding();
            // Example: a reported 63 becomes 60; 401 is kept as it is and leads to the
            // missing-permission toast, and 0 or less leads to the too-short toast.
            if (length > COUNT_DOWN_DURATION && length != 401) {
                length = COUNT_DOWN_DURATION;
            }
            if (length > 0 && length != 401) {
                if (mRecorderCallback != null) {
                    mRecorderCallback.onVoiceRecordComplete(getVoiceFilePath(), length);
                }
            } else if (length == 401) {
                SafeToastUtils.showShortToast(mContext, R.string.str_recording_without_permission);
            }else {
                // 录音时间太短
                SafeToastUtils.showShortToast(mContext,
                        R.string.str_the_recording_time_is_too_short);
            }
        } catch (Exception e) {
            // Any failure while stopping or delivering is written to the SD card log and shown as
            // a send failure.
            LogMan.writeToSdCard(TAG, "+ e.getMessage() === " + e.getMessage());
            SafeToastUtils.showShortToast(mContext, R.string.str_send_failure_please);
        }
    }

    /**
     * 开始录音
     */
    public void startRecording() {
        LogMan.d(TAG, "begin...");
        // A repeated start caught by AntiShake returns before any state changes.
        if (antiShake.check()) { // 防抖动
            return;
        }
        if (!LibCommonUtil.isSdcardExist()) {
            ToastUtil.ToastLengthLong(mContext, mContext.getString(R.string.str_send_voice_need_sdcard_support));
            return;
        }
        // Starting while already recording does nothing, so time and the running timer are left as
        // they are.
        if (!isRecording()) {
            try {
                time = 0; // 计时从0开始
                wakeLock.acquire();
                setVisibility(View.VISIBLE);
                recordingHint.setText(mContext.getString(R.string.str_move_up_to_cancel));
                recordingHint.setBackgroundColor(Color.TRANSPARENT);
                tvTime.setVisibility(VISIBLE);
                tvLastTime.setVisibility(GONE);
                imgRecording.setImageResource(R.drawable.img_recording);
                voiceRecorder.startRecording(mContext);
                // stopTimer runs before startTimer so an earlier schedule is cancelled and only
                // one tick task exists; it also resets the shown time to 00:00.
                stopTimer();
                startTimer();
            } catch (Exception e) {
                LogMan.d(TAG, "Catch Exception.");
                // On failure the steps done so far are undone: lock released, recorder discarded,
                // timer stopped and panel hidden.
                if (wakeLock.isHeld())
                    wakeLock.release();
                if (voiceRecorder != null)
                    voiceRecorder.discardRecording();
                stopTimer();
                setVisibility(View.INVISIBLE);
                ToastUtil.ToastLengthLong(mContext, mContext.getString(R.string.str_recoding_fail));
            }
        }
    }

    /**上移取消录音*/
    public void showReleaseToCancelHint() {
        // Only the hint and the icon change; the recording keeps running until ACTION_UP or
        // ACTION_CANCEL decides its fate.
        showTime = true;
        recordingHint.setText(mContext.getString(R.string.str_release_to_cancel));
        recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
        if (tvLastTime.getVisibility() == VISIBLE) { // 倒数显示数字时隐藏图标
            imgRecording.setVisibility(GONE);
        }else {
            imgRecording.setVisibility(VISIBLE);
            imgRecording.setImageResource(R.drawable.img_send_cancle);
        }
    }

    /**录音正常，手指在屏幕内显示录音图标*/
    public void showMoveUpToCancelHint() {
        showTime = false;
        recordingHint.setText(mContext.getString(R.string.str_move_up_to_cancel));
        recordingHint.setBackgroundColor(Color.TRANSPARENT);
        if (tvLastTime.getVisibility() == VISIBLE) { // 倒数显示数字时隐藏图标
            imgRecording.setVisibility(GONE);
        }else {
            imgRecording.setVisibility(VISIBLE);
            imgRecording.setImageResource(R.drawable.img_recording);
        }
    }

    /**取消录音，不发送语音*/
    public void discardRecording() {
        // Unlike stopRecoding, this returns no length and hands nothing to the callback.
        LogMan.d(TAG, "begin...");
        if (wakeLock.isHeld())
            wakeLock.release();
        stopTimer();
        voiceRecorder.discardRecording();
        setVisibility(View.INVISIBLE);
    }

    /**停止录音*/
    public int stopRecoding() {
        LogMan.d(TAG, "begin...");
        setVisibility(View.INVISIBLE);
        if (wakeLock.isHeld())
            wakeLock.release();
        stopTimer();
        // The recorder's length is what sendVoice caps and checks.
        return voiceRecorder.stopRecoding();
    }

    public String getVoiceFilePath() {
        return voiceRecorder.getVoiceFilePath();
    }

    public String getVoiceFileName() {
        return voiceRecorder.getVoiceFileName();
    }

    public boolean isRecording() {
        return voiceRecorder.isRecording();
    }

    private void stopTimer(){
        // Called before every start and on every stop; it clears the tick counter and the shown
        // time as well as cancelling the schedule.
        showTime = true;
        ThreadPoolUtils.shutdownScheduleTask(timerScheduledFuture);
        tvTime.setText("00:00");
        time = 0;
    }

    private void startTimer(){
        // Runs at once and then every second; a tick is posted only while the recorder reports
        // that it is recording.
        timerScheduledFuture = threadPoolUtils.scheduleWithFixedRate(new Runnable() {
            @Override
            public void run() {
                LogMan.d(TAG, "timer task running...");
                if (isRecording()) {
                    mHandler.sendEmptyMessage(0);
                }
            }
        }, 0, COUNT_DOWN_INTERVAL, TimeUnit.SECONDS); // 一秒钟计时一次
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A recording still in progress when the view leaves the window is discarded, not sent.
        if (isRecording()) {
            discardRecording();
        }
        if (wakeLock.isHeld())
            wakeLock.release();
        if (timerScheduledFuture != null){
            // cancel(true) may interrupt a tick that is running at that moment.
            timerScheduledFuture.cancel(true);
        }
        timerScheduledFuture = null;
        // The timer's thread ends with the view; a recording started after it is attached again
        // gets a new one.
        threadPoolUtils.shutdownScheduledExecutor();
    }

    /**
     * Receives the file path and the length after the cap in sendVoice; lengths of 0 or less and
     * 401 never reach it.
     */
    public interface MessageVoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }
}
