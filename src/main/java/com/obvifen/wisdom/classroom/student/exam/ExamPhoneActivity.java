/*
 * Runs a student's phone view of a classroom exam: a page in BaseWebView shows the questions, and
 * this activity handles the countdown, submission, picture answers and teacher commands. setValue
 * reads the exam from the intent, restores saved flags and calls loadWebUrl; once the page
 * finishes loading, the handler tells it to start answering or to show the submitted state.
 * Submitting asks the page for its answers with getAnswer(); the page calls back
 * AppJs.returnAnswer, and sendPhoneAnswer hands the answers to the presenter, whose success
 * switches the screen to a waiting view. EventBus commands such as Begin, CollectReady and Over
 * change the shared flags upSuccess, startAnswer, teachUp and timeFinish. Those flags are saved to
 * shared preferences in onSaveInstanceState and onDestroy.
 */
package com.obvifen.wisdom.classroom.student.exam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.green.messenger.core.service.auth.impl.GMAuthService;
import com.green.messenger.core.service.event.ServerTimeCallback;
import com.jakewharton.rxbinding.view.RxView;
import com.obvifen.base.commons.NetWorkUtil;
import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.event.EMMsgStatusCallBack;
import com.obvifen.im.model.SMessage;
import com.obvifen.lib.classroom.student.core.model.CoreCmd;
import com.obvifen.lib.classroom.student.core.model.OneExam;
import com.obvifen.lib.classroom.student.core.model.OneLocalAnswer;
import com.obvifen.lib.classroom.student.core.model.WebEntity;
import com.obvifen.lib.classroom.student.core.model.WebPicEntity;
import com.obvifen.lib.classroom.student.exam.IExamContract;
import com.obvifen.lib.classroom.student.exam.presenter.ExamPresenterImpl;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.event.DialogCloseEvent;
import com.obvifen.lib.homepage.message.model.LocalPicEntity;
import com.obvifen.lib.permission.OnPermissionCallBack;
import com.obvifen.lib.util.DexterUtil;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemInfo;
import com.obvifen.lib.util.ReplyHistoryUtil;
import com.obvifen.lib.view.activity.BaseInClassActivity;
import com.obvifen.lib.view.dialog.MaterialDialog;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.renrador.common.RenraDorUtil;
import com.obvifen.wisdom.classroom.student.SelectPicActivity;
import com.obvifen.wisdom.classroom.student.ShowBigImageActivity;
import com.obvifen.wisdom.classroom.util.WisdomUtil;
import com.obvifen.wisdom.classroom.view.BaseWebView;
import com.obvifen.wisdom.classroom.view.RotationPhotoView.dto.PhotosDTO;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * @Title: 显示电子试卷的Activity
 * @Package com.obvifen.wisdom.classroom.student.exam
 */
public class ExamPhoneActivity extends BaseInClassActivity implements
        IExamContract.view, View.OnClickListener {
    /**
     * Tag for every log line this class writes to the SD card through LogMan.
     */
    private static final String TAG = ExamPhoneActivity.class.getSimpleName();
    /**
     * Message codes for the main-thread handler below; each code selects one branch of
     * handleMessage.
     */
    private static final int HANDLER_WHAT_CLOSE_READ_QUESTION = 0;
    private static final int HANDLER_WHAT_COUNTDOWN_TIMER = 1;
    private static final int HANDLER_WHAT_WEB_LOAD_FINISH_REGISTER_JS = 2;
    private static final int HANDLER_WHAT_WEB_LOAD_FINISH_HAS_TEACH_UP = 3;
    private static final int HANDLER_WHAT_SUBMIT_REFRESH_VIEW = 4;

    /**
     * Assigned only in setPresenter. setValue calls it right after constructing ExamPresenterImpl,
     * so it must already be set when that constructor returns; before that it is null, which is
     * why the Recover event checks it.
     */
    private IExamContract.presenter mPresenter;
    private RelativeLayout rlyTotalView;
    private LinearLayout llyTime;
    private AppCompatTextView tvTime, tvTitle, tvSubmit;
    private AppCompatImageView imgLeft;
    private FrameLayout flyReadQuestion;
    private RelativeLayout rlyComplete;
    private AppCompatTextView tvComplete;
    private AppCompatTextView tvTimeCount;
    private BaseWebView bwvQuestion;
    /**
     * Saved state read back in recoverLocalState; no other method reads it.
     */
    private OneLocalAnswer oneLocalAnswer;

    /**
     * Seconds left in the countdown. It stays 0 until startCountDown gets a server time, and the
     * handler then lowers it by one per tick.
     */
    private long curTime;
    /**
     * Exam length in seconds. setValue reads it from the paper info, and startCountDown lowers it
     * by the seconds already passed since the exam was sent.
     */
    private long totalTime;
    private OneExam initOneExam;
    /**
     * Set by the first Begin event. It stops a repeated Begin from restarting the countdown, and
     * it makes a finished page load call startAnswer() on the page.
     */
    private boolean startAnswer;
    /**
     * File the camera writes to; onActivityResult checks it under request code 0.
     */
    private File cameraFile;
    /**
     * True once the answers were sent, or when restored as true from saved state. submitAnswer
     * does nothing while it is set, and a page load then calls confirmSubmit() instead of
     * startAnswer().
     */
    private boolean upSuccess;
    /**
     * Names of the page's JavaScript callbacks from the latest selectPic call; compressPic calls
     * them by name with the upload result.
     */
    private WebPicEntity webPicEntity;
    private MaterialDialog materialDialog, refreshDialog;
    private List<File> fileList = new ArrayList<>();
    private boolean compressingFlag = false;
    //专门用于老师统一收卷的时候隐藏  提交题目提示框
    private boolean teachUp;
    /**
     * Set when the teacher collects the papers, or restored from the saved waiting flag. It keeps
     * the waiting view hidden and skips the unanswered-question dialog in returnAnswer.
     */
    private boolean timeFinish;
    /**
     * Stops the unanswered dialog's submit button from sending twice; both presenter callbacks in
     * sendPhoneAnswer reset it.
     */
    private boolean hasUp;
    //专门用于老师统一收卷的时候存储是否是历史答案
    private OneExam collectOneExam;

    /**
     * Built as a field of the activity, so messages run on the main thread. This is how the
     * presenter's success callback and the page-load callback reach the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_WHAT_CLOSE_READ_QUESTION:
                    flyReadQuestion.setVisibility(View.GONE);
                    break;
                case HANDLER_WHAT_COUNTDOWN_TIMER:
                    // Reaching zero only stops the ticking; nothing is submitted here. For
                    // example, curTime 3 shows 2, 1 and 0 on three ticks, and the fourth tick sees
                    // 0 and sends no further message.
                    if (curTime != 0) {
                        curTime--;
                        LogMan.writeToSdCard(TAG,"curTime:" + curTime, true);
                        tvTimeCount.setText(WisdomUtil.countTime(curTime));
                        tvTime.setText(WisdomUtil.countTime(curTime));
                        // Each tick schedules the next one, so one tick is pending at a time;
                        // stopCountDown removes it.
                        handler.sendEmptyMessageDelayed(HANDLER_WHAT_COUNTDOWN_TIMER, 1 * 1000);
                    }
                    break;
                case HANDLER_WHAT_WEB_LOAD_FINISH_REGISTER_JS: //作答前后H5都需要注册JS
                    // upSuccess is checked first, so a page reloaded after submission shows the
                    // submitted state instead of reopening answering.
                    if (upSuccess) {
                        bwvQuestion.loadUrl("javascript:confirmSubmit()");
                    } else if (startAnswer) {
                        bwvQuestion.loadUrl("javascript:startAnswer()");
                    }
                    break;
                case HANDLER_WHAT_WEB_LOAD_FINISH_HAS_TEACH_UP: //老师已收卷时自动提交
                    // Sent 3 s after each page load, after the registration message above. A
                    // teachUp flag that was restored or set earlier then submits automatically.
                    if (teachUp) {
                        submitAnswer();
                    }
                    break;
                case HANDLER_WHAT_SUBMIT_REFRESH_VIEW:
                    // Posted after the presenter reports a successful send. It switches to the
                    // submitted layout: the waiting view shows unless timeFinish is set, the
                    // submit, countdown and refresh controls hide, and the page is told to run
                    // confirmSubmit().
                    tvSubmit.setEnabled(true);
                    showWaitingView(View.VISIBLE);
                    tvSubmit.setVisibility(View.GONE);
                    showCountTime(View.GONE);
                    imgLeft.setVisibility(View.GONE);
                    bwvQuestion.loadUrl("javascript:confirmSubmit()");
                    dismissLoadingDialog();
                    break;
            }
        }
    };

    /**
     * Sets the layout whose views setView looks up.
     */
    @Override
    public void loadLayout() {
        setContentView(R.layout.activity_phone_exam);
    }

    /**
     * Finds every view this class uses; setValue and all later code depend on these fields being
     * filled.
     */
    @Override
    public void setView() {
        rlyTotalView = (RelativeLayout) findViewById(R.id.rly_total_view);
        llyTime = (LinearLayout) findViewById(R.id.lly_time);
        tvTime = (AppCompatTextView) findViewById(R.id.tv_time);
        tvTitle = (AppCompatTextView) findViewById(R.id.tv_title);
        imgLeft = (AppCompatImageView) findViewById(R.id.img_left);
        tvSubmit = (AppCompatTextView) findViewById(R.id.tv_submit);
        flyReadQuestion = (FrameLayout) findViewById(R.id.fly_read_question);
        rlyComplete = (RelativeLayout) findViewById(R.id.rly_complete);
        tvComplete = (AppCompatTextView) findViewById(R.id.tv_complete);
        tvTimeCount = (AppCompatTextView) findViewById(R.id.tv_time_count);
        bwvQuestion = (BaseWebView) findViewById(R.id.bwv_question);
    }

    /**
     * Shows the read-question frame, creates the presenter, and loads the exam if the intent
     * carries one.
     */
    @Override
    public void setValue() {
        tvTitle.setText(R.string.str_classroom_exam);
        //显示读卷框，3s后隐藏
        readQuestion(View.VISIBLE);
        new ExamPresenterImpl(this, this);
        // Without this extra no page is loaded and initOneExam stays null; the Recover and
        // CollectReady branches of onEvent check for that null.
        if (getIntent().hasExtra("InitOneExam")) {
            initOneExam = (OneExam) getIntent().getSerializableExtra("InitOneExam");
            mPresenter.setInitOneExam(initOneExam);
            // The test time must be a whole number, since it is parsed as a long; the countdown
            // treats it as seconds.
            totalTime = Long.parseLong(initOneExam.getPaperInfo().getTestTime());
            // This must run before loadWebUrl, which reads the restored upSuccess, teachUp and
            // timeFinish to decide which controls to hide.
            recoverLocalState();
            loadWebUrl();
        }
        // The read-question frame closes after 3 s whether or not a Begin event has arrived.
        handler.sendEmptyMessageDelayed(HANDLER_WHAT_CLOSE_READ_QUESTION, 3 * 1000);
    }

    @Override
    public void setListener() {
        //交卷按钮----防抖动，2s内只能点一次
        RxView.clicks(tvSubmit).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                submitAnswer();
            }
        });
        //刷新按钮
        RxView.clicks(imgLeft).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                refreshClearAnswerDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Only the positive button reloads. The reload fires onPageFinished again, so the handler
     * sends startAnswer() or confirmSubmit() to the new page and schedules the teacher-collect
     * check.
     */
    public void refreshClearAnswerDialog() {
        MaterialDialog.BtnClickCallback callback = new MaterialDialog.BtnClickCallback() {
            @Override
            public void onPositive(MaterialDialog materialDialog) {
                super.onPositive(materialDialog);
                //刷新当前页面
                bwvQuestion.getWebView().reload();

            }

            @Override
            public void onNegative(MaterialDialog materialDialog) {
                super.onNegative(materialDialog);
            }
        };

        refreshDialog = new MaterialDialog.Builder(this)
                .hideTop(true)
                .content(getResources()
                        .getString(R.string.str_phone_question_refresh_dialog_content))
                .negativeTxt(R.string.str_cancel)
                .positiveTxt(R.string.str_refresh)
                .setOnBtnClickListener(callback)
                .build();

        // Only the buttons can close the dialog; onKeyDown also consumes the Back key.
        refreshDialog.setCancelable(false);
        refreshDialog.setCanceledOnTouchOutside(false);
        refreshDialog.show();

    }

    @Override
    public void onClassFinish() {
        finish();
    }

    /**
     * This does not send anything itself. It asks the page to call AppJs.returnAnswer with its
     * answers, and it leaves the loading dialog up and the button disabled until a presenter
     * callback or a dialog button restores them.
     */
    public void submitAnswer() {
        if (!upSuccess && !compressingFlag) {
            //判断网络不可用 吐司，可用走getAnswer()
            if (!NetWorkUtil.isNetworkAvailable(this)) {
                // Without a network only a toast appears; the button stays enabled and no request
                // goes to the page.
                showTips(getString(R.string.network_unavailable));
            } else {
                showLoadingDialog();
                tvSubmit.setEnabled(false);
                LogMan.writeToSdCard(TAG, "getAnswer", true);
                bwvQuestion.loadUrl("javascript:getAnswer()");
            }
        }
    }

    /**
     * 加载GM的H5
     */
    public void loadWebUrl() {
        // The user id as token, the class test id, type 1 and the phone flag go to
        // BaseWebView.loadUrl to open the exam page.
        WebEntity webEntity = new WebEntity();
        webEntity.setToken(LibSharedPreferenceUtil.getUserId(this));
        webEntity.setClsTestId(LibSystemInfo.getClsId(initOneExam.getId()));
        webEntity.setType(1);
        webEntity.setPhone(true);

        //添加H5 里边调用原生的方法
        bwvQuestion.getWebView().addJavascriptInterface(new AppJs(), "AppJs");
        //页面加载完成后通知H5
        bwvQuestion.getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Every finished load, including a reload from the refresh dialog, posts both
                // messages.
                handler.sendEmptyMessage(HANDLER_WHAT_WEB_LOAD_FINISH_REGISTER_JS);
                handler.sendEmptyMessageDelayed(HANDLER_WHAT_WEB_LOAD_FINISH_HAS_TEACH_UP, 3 * 1000);
            }


        });
        bwvQuestion.loadUrl(this, webEntity);
        //新开界面的时候，如果试卷上传过，直接隐藏按钮
        if (upSuccess) {
            imgLeft.setVisibility(View.GONE);
            flyReadQuestion.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.GONE);
            //已收卷或时间结束则停止倒计时，否则显示等待界面
            if (teachUp || timeFinish) {

                stopCountDown();
            } else {
                showWaitingView(View.VISIBLE);
            }
        }
    }

    /**
     * The history flag is passed through to the presenter. Its callbacks reach the views only
     * through the handler or runOnUiThread, never directly.
     */
    public void sendPhoneAnswer(String answer, final boolean history) {
        mPresenter.sendPhoneAnswer(answer, history, new EMMsgStatusCallBack.ICallback() {
            @Override
            public void onSuccess(SMessage sMessage) {
                upSuccess = true;
                // Cleared on either outcome, so the unanswered dialog can send again after a
                // failure.
                hasUp = false;
                handler.sendEmptyMessage(HANDLER_WHAT_SUBMIT_REFRESH_VIEW);
                LogMan.writeToSdCard(TAG, "onSuccess history:" + history, true);
            }

            @Override
            public void onError(SMessage sMessage, int i, String s) {
                //答案上传失败
                hasUp = false;
                LogMan.writeToSdCard(TAG, "onError tips:" + s, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a failed send the student can press submit again, because
                        // upSuccess stays false.
                        dismissLoadingDialog();
                        tvSubmit.setEnabled(true);
                    }
                });
            }

            @Override
            public void onProgress(SMessage sMessage, int i, String s) {

            }
        });
    }

    //打开底部弹起相册选择框
    public void openSelectPicPopupWindow(final int type) {
        // Called from AppJs.selectPic, a page-bridge method, so the work is posted to the UI
        // thread. Type 0 opens the camera, 1 the album and 2 handwriting; any other value does
        // nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 0: //打开摄像头
                        //动态申请权限
                        DexterUtil.applyPermission(ExamPhoneActivity.this, "android.permission.CAMERA", new OnPermissionCallBack() {
                            @Override
                            public void showPermissionGranted(String permissionName) {
                                doSelectPicFromCamera();
                            }

                            @Override
                            public void showPermissionDenied(String permissionName, boolean isPermanentlyDenied) {

                            }

                            @Override
                            public void OnPermissionDeniedDialogClick() {

                            }
                        });
                        break;
                    case 1://打开本地相册
                        selectPicFromLocal();
                        break;
                    case 2://打开手写
                        openPenFragment();
                        break;
                }
            }
        });
    }

    //本地选择图片
    protected void selectPicFromLocal() {
        // Requests one picture under request code 1, which onActivityResult handles as the album
        // result.
        Intent intent = new Intent();
        intent.setClass(this, SelectPicActivity.class);
        intent.putExtra("limit", 1);
        startActivityForResult(intent, 1);
    }

    //拍照选择图片
    protected void doSelectPicFromCamera() {
        // onActivityResult treats request code 0 as the camera's result and reads this file.
        cameraFile = LibCommonUtil.doSelectPicFromCamera(ExamPhoneActivity.this, "classroom");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; each branch instead tests that a file, a selection or a path
        // actually came back.
        fileList.clear();
        switch (requestCode) {
            case 0: //拍照回调回来
                if (cameraFile != null) {
                    if (cameraFile.exists()) {
                        LogMan.writeToSdCard(TAG, "拍照回调相机回来onActivityResult->开始压缩", true);
                        compressPic(cameraFile);
                    }
                }
                break;
            case 1: //本地相册回调回来
                if (data != null) {
                    List<LocalPicEntity> localPicEntityList = data.getParcelableArrayListExtra("selected_pic");
                    if (localPicEntityList != null && localPicEntityList.size() > 0) {
                        //走压缩逻辑----走上传逻辑---走H5回调，然后把成功失败给H5
                        LogMan.writeToSdCard(TAG, "本地相机选择图片->开始压缩", true);
                        // Only the first selected picture is used.
                        compressPic(new File(localPicEntityList.get(0).getPath()));
                    }
                }
                break;
            case 2: //手写回调回来
                if (data != null) {
                    // The handwriting board returns the saved image's path under extra_result.
                    String resultImgPath = data.getStringExtra("extra_result");
                    if (!StringUtil.isEmpty(resultImgPath)) {
                        compressPic(new File(resultImgPath));
                    }
                }
                break;
        }
    }

    /**
     * Runs a two-step chain: the presenter compresses the file and returns the compressed file as
     * the result object, which is then uploaded, and the outcome goes to the page's success or
     * failure function named in webPicEntity.
     */
    public void compressPic(final File file) {
        // Blocks submitAnswer until the upload finishes. It is cleared on upload success or
        // failure, or when compression fails.
        compressingFlag = true;
        //走压缩逻辑----走上传逻辑---走H5回调，然后把成功失败给H5
        mPresenter.compressPic(file, new DataTransactionListener() {
            @Override
            public void onSuccess(Object object) {
                // The compressed file's length is logged before upload.
                File originFile = (File) object;
                LogMan.writeToSdCard(TAG, "originFile->" + originFile.length(), true);
                //压缩成功后上传，结果回调给H5
                mPresenter.uploadPics(originFile, new DataTransactionListener() {
                    @Override
                    public void onSuccess(Object object) {
                        compressingFlag = false;
                        // If selectPic never ran, webPicEntity is null and the upload result is
                        // dropped; the teacher-collect auto-submit only runs inside this check.
                        if (webPicEntity != null && object != null) {
                            // The upload result is turned into JSON and passed to the page's
                            // success function as one quoted string.
                            String content = new Gson().toJson(object);
                            LogMan.writeToSdCard(TAG, "content->" + content, true);
                            bwvQuestion.loadUrl("javascript:" + webPicEntity.getOnSuccess() + "('" + content + "')");
                            //老师收卷了，选择图片的时候也要自动提交
                            if (teachUp) {
                                submitAnswer();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        compressingFlag = false;
                        if (webPicEntity != null) {
                            //onFail:function(msg,code)
                            bwvQuestion.loadUrl("javascript:" + webPicEntity.getOnFail() + "('" + escapeJsString(msg) + "','" + errorCode + "')");
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                compressingFlag = false;
                if (webPicEntity != null) {
                    // A compression failure reports to the page in the same way, and the upload is
                    // never attempted.
                    bwvQuestion.loadUrl("javascript:" + webPicEntity.getOnFail() + "('" + escapeJsString(msg) + "','" + errorCode + "')");
                }
            }
        });
    }

    //转义后放入JS单引号字符串
    private static String escapeJsString(String value) {
        // Backslashes are doubled first so the backslashes added later are not doubled again; for
        // example a\b'c becomes a\\b\'c. A null value becomes the text null through
        // String.valueOf.
        return String.valueOf(value)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }


    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void showTips(String msg) {
        ToastUtil.ToastLengthShort(this, msg);
    }

    @Override
    public void setFullScreen(boolean fullEnable) {

    }

    @Override
    public boolean isTeachUp() {
        return teachUp;
    }

    @Override
    public void setTeachUp(boolean teachUp) {
        this.teachUp = teachUp;
    }

    @Override
    public boolean isTimeFinish() {
        return timeFinish;
    }

    @Override
    public void setTimeFinish(boolean timeFinish) {
        this.timeFinish = timeFinish;
    }

    @Override
    public void startCountDown(final OneExam oneExam) {
        LogMan.writeToSdCard(TAG, "msg send time:" + oneExam.getSendTimeStamp(), true);
        GMAuthService.getInstance().getServerRealTime(new ServerTimeCallback() {
            @Override
            public void success(Date date) {
                //剩余的时间 = 总时间 - 发了多长时间
                long timeDiff = (date.getTime() - oneExam.getSendTimeStamp()) / 1000;
                //纠正完以后的总时间=试卷建议时间-服务器和发送时间之间的差值
                totalTime = Long.parseLong(initOneExam.getPaperInfo().getTestTime());
                totalTime = totalTime - timeDiff;
                LogMan.writeToSdCard(TAG, "校正后totalTime:" + totalTime, true);
                if (totalTime > 0) {
                    curTime = totalTime;
                    handler.sendEmptyMessageDelayed(HANDLER_WHAT_COUNTDOWN_TIMER, 1000);
                }
            }

            @Override
            public void error(int i, String s) {
            }
        });
    }

    @Override
    public void stopCountDown() {
        //隐藏倒计时
        showCountTime(View.GONE);
        handler.removeMessages(HANDLER_WHAT_COUNTDOWN_TIMER);
    }

    @Override
    public void readQuestion(int visible) {
        flyReadQuestion.setVisibility(visible);
    }

    @Override
    public void showWaitingView(int visible) {
        if (rlyComplete != null) {
            //时间结束后不再显示等待界面
            rlyComplete.setVisibility(timeFinish ? View.GONE : visible);
        }
    }

    @Override
    public void showNoAnswerDialog(String noAnswer) {

    }

    /**
     * The countdown bar and the title take turns: one is visible while the other is hidden.
     */
    public void showCountTime(int visible) {
        llyTime.setVisibility(visible);
        if (visible == View.VISIBLE) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getAnswerTime() {
        return new Long(totalTime - curTime).intValue();
    }

    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////EventBus 自定义处理///////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final CoreCmd coreCmd) {
        // The answer is re-sent to the teacher's PC only when the presenter reports a successful
        // upload and the command's id matches this exam.
        if (coreCmd.getCmd().equals("Recover") && coreCmd.getType().equals("Test") && mPresenter != null && mPresenter.isUpSuccess() && initOneExam != null) {
            if (coreCmd.getId().equals(initOneExam.getId())) {
                mPresenter.reSendAnswerToPc();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final OneExam oneExam) {
        // Exam commands from the class arrive here on the main thread, and the type string selects
        // the action.
        switch (oneExam.getType()) {
            case "Begin"://开始作答
                //电子试卷收到开始把最外层的隐藏
                LogMan.writeToSdCard(TAG, "开始作答->startAnswer->" + startAnswer, true);
                // Repeated Begin events are ignored, so the countdown starts only once.
                if (!startAnswer) {
                    startAnswer = true;
                    showTips(getString(R.string.str_classroom_start));
                    flyReadQuestion.setVisibility(View.GONE);
                    // A student who already submitted sees neither the countdown nor the submit
                    // button, but the countdown below still runs hidden.
                    if (!upSuccess) {
                        showCountTime(View.VISIBLE);
                        tvSubmit.setVisibility(View.VISIBLE);
                    } else {
                        showCountTime(View.GONE);
                    }
                    //开始倒计时
                    startCountDown(oneExam);
                    bwvQuestion.loadUrl("javascript:startAnswer()");
                }
                break;
            case "CollectReady":
                //老师统一收卷----把交卷弹出框隐藏
                LogMan.writeToSdCard(TAG, "老师统一收卷了", true);
                // Acts only on the first collect for this exam, matched by id.
                if (!teachUp && initOneExam != null && oneExam.getId().equals(initOneExam.getId())) {
                    bwvQuestion.loadUrl("javascript:popHide()");
                    //老师收卷的时候，把读卷界面隐藏
                    flyReadQuestion.setVisibility(View.GONE);
                    collectOneExam = oneExam;
                    if (materialDialog != null) {
                        materialDialog.dismiss();
                    }
                    showTips(getString(R.string.str_classroom_collect_ready));
                    // Both flags are set before submitAnswer, so returnAnswer skips the unanswered
                    // dialog and sends collectOneExam's history flag. If the answers were already
                    // uploaded, submitAnswer does nothing.
                    timeFinish = true;
                    teachUp = true;
                    stopCountDown();
                    submitAnswer();
                    showWaitingView(View.GONE);
                    showCountTime(View.GONE);
                }
                break;
            case "SubmitRank":
                tvComplete.setVisibility(View.VISIBLE);
                // Shows the student's completion rank as sent by the class.
                tvComplete.setText("我是第" + oneExam.getRank() + "个完成的");
                break;
            case "Cancel":
            case "Over":
            case "Init":
                // Cancel, Over and Init all close the exam; onDestroy then saves the local state.
                stopCountDown();

                //关闭读题弹框
                EventBusUtil.post(new DialogCloseEvent(true));
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key is consumed, so the student cannot leave the exam with it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Activity getMainContext() {
        return this;
    }

    @Override
    public void setPresenter(IExamContract.presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 恢复本地的数据状态
     */
    public void recoverLocalState() {
        //同一用户同一试卷时恢复之前保存的状态
        oneLocalAnswer = (OneLocalAnswer) LibSharedPreferenceUtil.getWisdomQuestionLocalAnswer(this);
        // The saved record is logged as JSON.
        LogMan.writeToSdCard(TAG, "hasLocalAnswer:" + new Gson().toJson(oneLocalAnswer), true);
        String userId = LibSharedPreferenceUtil.getUserId(this);
        LogMan.writeToSdCard(TAG, "userId:" + userId, true);
        if (oneLocalAnswer != null && oneLocalAnswer.getUserId().equals(userId)) {
            if (mPresenter.getInitOneExam().getId().equals(oneLocalAnswer.getId())) {
                upSuccess = oneLocalAnswer.isUpSuccess();
                timeFinish = oneLocalAnswer.isShowWaiting();
                teachUp = oneLocalAnswer.isTeachUp();
            }
        }
    }

    /**
     * 保存本地状态
     */
    public void saveLocalAnswer() {
        LogMan.writeToSdCard(TAG, "save local answer", true);
        OneLocalAnswer oneLocalAnswer = new OneLocalAnswer();
        String userId = LibSharedPreferenceUtil.getUserId(this);
        LogMan.writeToSdCard(TAG, "userId:" + userId, true);
        oneLocalAnswer.setUserId(userId);
        oneLocalAnswer.setId(mPresenter.getInitOneExam().getId());
        oneLocalAnswer.setUpSuccess(upSuccess);
        oneLocalAnswer.setShowWaiting(timeFinish);
        oneLocalAnswer.setTeachUp(teachUp);
        LogMan.writeToSdCard(TAG, "local answer:" + new Gson().toJson(oneLocalAnswer), true);
        LibSharedPreferenceUtil.setWisdomQuestionLocalAnswer(this, oneLocalAnswer);
    }

    @Override
    public void openPenFragment() {
        // Opens the handwriting board titled with the exam string.
        RenraDorUtil.openRobotBoard(this, getResources().getString(R.string.str_classroom_exam), 2);
    }

    @Override
    public void hidePenFragment() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving here keeps the flags if the system destroys and recreates the activity.
        saveLocalAnswer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCountDown();
        // Saved again on destroy, after the countdown stops.
        saveLocalAnswer();
        //清空消息编辑时留下的所有历史记录
        ReplyHistoryUtil.clearAllHistory();
    }

    /**
     * js调用java端
     */
    public class AppJs {
        @JavascriptInterface //大图
        public void showBigImage(String key, String localPath) {
            LogMan.writeToSdCard(TAG, "showBigImage->key->" + key, true);
            LogMan.writeToSdCard(TAG, "showBigImage->localPath->" + localPath, true);
            PhotosDTO photosDTO = new PhotosDTO();
            List<String> listPhotos = new ArrayList<>();
            File localFile = null;
            if (!StringUtil.isEmpty(localPath)) {
                localFile = new File(localPath);
            }
            if (localFile != null && localFile.exists()) {
                listPhotos.add(localPath);
            } else {
                if (key.startsWith("http://") || key.startsWith("https://")) {
                    listPhotos.add(key);
                } else {
                    listPhotos.add(LibSystemInfo.getLanDownloadUrl(ExamPhoneActivity.this, key));
                }
            }
            photosDTO.setImgsPathList(listPhotos);
            LogMan.writeToSdCard(TAG, "showBigImage->listPhotos->" + listPhotos.get(0), true);
            Intent intent = new Intent(ExamPhoneActivity.this, ShowBigImageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("photoDTO", photosDTO);
            StartActivityUtil.startActivity(ExamPhoneActivity.this, intent);
        }

        /**
         * 选择图片
         */
        @JavascriptInterface
        public void selectPic(String onProgress, String onSuccess, String onFail, int type) {
            // Each call replaces the earlier callbacks, so an upload still in progress reports to
            // the newest function names.
            webPicEntity = new WebPicEntity();
            webPicEntity.setOnProgress(onProgress);
            webPicEntity.setOnSuccess(onSuccess);
            webPicEntity.setOnFail(onFail);
            //打开相册showSelectPicPopupWindow
            LogMan.writeToSdCard(TAG, "selectPic", true);
            openSelectPicPopupWindow(type);
        }

        /**
         * 返回答案
         * <p>
         * 根据statistic获取未作答的题目，有未作答时先弹框确认
         *
         * @param answer 返回的答案
         */
        @JavascriptInterface
        public void returnAnswer(final String answer, final String statistic) {
            LogMan.writeToSdCard(TAG, "answer:" + answer, true);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String noAnswer = mPresenter.getPhoneNoAnswer(statistic);
                    if (!StringUtil.isEmpty(noAnswer) && !timeFinish) {
                        MaterialDialog.BtnClickCallback callback = new MaterialDialog.BtnClickCallback() {
                            @Override
                            public void onPositive(MaterialDialog materialDialog) {
                                super.onPositive(materialDialog);
                                tvSubmit.setEnabled(true);
                                // The positive button sends only once until a presenter callback
                                // clears hasUp.
                                if (!hasUp) {
                                    hasUp = true;
                                    sendPhoneAnswer(answer, false);
                                }
                            }

                            @Override
                            public void onNegative(MaterialDialog materialDialog) {
                                super.onNegative(materialDialog);
                                hideLoading();
                                // Closing the dialog tells the page the submission was cancelled
                                // and removes the loading dialog.
                                bwvQuestion.loadUrl("javascript:cancelSubmit()");
                                tvSubmit.setEnabled(true);
                            }
                        };

                        materialDialog = new MaterialDialog.Builder(ExamPhoneActivity.this)
                                .content(WisdomUtil.getNoAnswerStr(ExamPhoneActivity.this, noAnswer))
                                .negativeTxt(R.string.str_close)
                                .positiveTxt(R.string.str_submit)
                                .setOnBtnClickListener(callback)
                                .build();

                        materialDialog.setCancelable(false);
                        materialDialog.setCanceledOnTouchOutside(false);
                        materialDialog.show();
                    } else {
                        // The history flag comes from the collect event only when the teacher
                        // collected; every other send passes false.
                        if (teachUp && collectOneExam != null) {
                            sendPhoneAnswer(answer, collectOneExam.isHistory());
                        } else {
                            sendPhoneAnswer(answer, false);
                        }
                    }
                }
            });
        }
    }
}
