/*
 * Runs the phone screen for an in-class question: it shows the question page in a web view, runs
 * the race-to-answer flow, lets the page attach pictures and submits the student's answer.
 * Question commands arrive as OneQuest EventBus events. A RaceReady event starts a six-second
 * countdown, and after it the grab button sends a "Race" command. A later Answer event checks
 * whether this student is in the allowed list and, if so, tells the page to start answering.
 * Submitting asks the page for its answer through getAnswer(), and the page replies through
 * AppJs.returnAnswer, which leads to sendPhoneAnswer. Pictures follow a separate loop: selectPic,
 * then onActivityResult, then compressPic, then a named JavaScript callback. The upSuccess and
 * startAnswer flags are shared with the page-load callback, and upSuccess is stored in preferences
 * so a recreated screen still shows the answer as submitted.
 */
package com.obvifen.wisdom.classroom.student.question;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;
import com.obvifen.base.commons.NetWorkUtil;
import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.event.EMMsgStatusCallBack;
import com.obvifen.im.model.SMessage;
import com.obvifen.lib.classroom.student.core.model.OneLocalAnswer;
import com.obvifen.lib.classroom.student.core.model.OneQuest;
import com.obvifen.lib.classroom.student.core.model.WebEntity;
import com.obvifen.lib.classroom.student.core.model.WebPicEntity;
import com.obvifen.lib.classroom.student.question.IQsContract;
import com.obvifen.lib.classroom.student.question.presenter.QsPresenterImpl;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.event.DialogCloseEvent;
import com.obvifen.lib.homepage.message.model.LocalPicEntity;
import com.obvifen.lib.permission.OnPermissionCallBack;
import com.obvifen.lib.util.DexterUtil;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemInfo;
import com.obvifen.lib.util.LibSystemUtil;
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
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class QsPhoneActivity extends BaseInClassActivity implements IQsContract.view, View.OnClickListener {

    private static final String TAG = QsPhoneActivity.class.getSimpleName();

    /**
     * Six seconds, ticking once per second; onTick turns the remaining time into an index into
     * phoneImages.
     */
    private static final long COUNT_DOWN_DURATION = 6 * 1000;

    private static final long COUNT_DOWN_INTERVAL = 1000;

    /**
     * Assigned only in setPresenter, so every mPresenter call depends on setPresenter having run
     * first.
     */
    private IQsContract.presenter mPresenter;

    private RelativeLayout rlyTotalView;

    private AppCompatTextView tvTitle, tvSubmit;

    private AppCompatImageView imgLeft, imgReadAnswer, imgAnswer;

    private FrameLayout flyReadQuestion;

    private FrameLayout flyResponder;

    /**
     * Set when this student is found in an Answer event's list; a page reload reads it to call
     * startAnswer() again.
     */
    private boolean startAnswer;

    private boolean showAnalysis;

    /**
     * True once the answer upload succeeded, or restored from preferences for the same user and
     * question; it hides submit and refresh and makes a reloaded page show confirmSubmit().
     */
    private boolean upSuccess;

    /**
     * Set by doSelectPicFromCamera and read back when a result arrives with request code 0.
     */
    private File cameraFile;

    private List<File> fileList = new ArrayList<>();

    /**
     * Names of the page's JavaScript callbacks from the latest selectPic call; while it is null,
     * upload results are not passed to the page.
     */
    private WebPicEntity webPicEntity;

    private BaseWebView bwvQuestion;

    private OneLocalAnswer oneLocalAnswer;

    /**
     * cancelCountDown sets this to null, so once cancelled, later startCountDown calls do nothing
     * for the rest of this activity's life.
     */
    private CountDown countDown;

    private AppCompatTextView tvNotGrab;
    /**
     * Set when an Answer command is processed; getAnswerTime measures elapsed milliseconds from
     * it.
     */
    private long startTime;
    private MaterialDialog materialDialog;
    /**
     * Only set when the launching intent carries the "InitOneQuest" extra; its id keys both the
     * page URL and the saved local answer.
     */
    private OneQuest initOneQuest;
    /**
     * The latest RaceReady command; tapping the grab button sends "Race" with its id.
     */
    private OneQuest raceReadyOneQuest;


    /**
     * Shows the remaining seconds as an image while the race is armed, then swaps in the grab
     * button when time runs out.
     */
    private class CountDown extends CountDownTimer {

        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 5,999 ms gives 5 and shows phoneImages[5]; a value
            // of exactly 6,000 ms gives 6, which fails the length check below and is skipped.
            int curCount = new Long(millisUntilFinished / 1000).intValue();
            LogMan.writeToSdCard(TAG, "curCount:" + curCount, true);
            if (phoneImages != null && curCount < phoneImages.length) {
                imgReadAnswer.setImageResource(phoneImages[curCount]);
            }
        }

        @Override
        public void onFinish() {
            // The grab button becomes visible only after the full countdown; tapping it is handled
            // in setListener.
            imgReadAnswer.setVisibility(View.GONE);
            imgAnswer.setVisibility(View.VISIBLE);
            LogMan.writeToSdCard(TAG, "onFinish", true);
        }
    }

    @Override
    public void loadLayout() {
        setContentView(R.layout.activity_phone_qs);
    }

    @Override
    public void setView() {
        rlyTotalView = (RelativeLayout) findViewById(R.id.rly_total_view);
        tvTitle = (AppCompatTextView) findViewById(R.id.tv_title);
        tvSubmit = (AppCompatTextView) findViewById(R.id.tv_submit);
        imgLeft = (AppCompatImageView) findViewById(R.id.img_left);
        flyReadQuestion = (FrameLayout) findViewById(R.id.fly_read_question);
        flyResponder = (FrameLayout) findViewById(R.id.fly_responder);
        imgReadAnswer = (AppCompatImageView) findViewById(R.id.img_ready_answer);
        imgAnswer = (AppCompatImageView) findViewById(R.id.img_answer);
        bwvQuestion = (BaseWebView) findViewById(R.id.bwv_question);
        tvNotGrab = (AppCompatTextView) findViewById(R.id.tv_not_grab);
    }

    @Override
    public void setValue() {
        // Created before any event can arrive, so a RaceReady can start it.
        countDown = new CountDown(COUNT_DOWN_DURATION, COUNT_DOWN_INTERVAL);
        tvTitle.setText(R.string.str_classroom_question);
        readQuestion(View.VISIBLE);
        // The ready image only displays countdown digits and takes no taps.
        imgReadAnswer.setEnabled(false);

        // The constructed object is not kept here; the activity receives it through setPresenter.
        new QsPresenterImpl(this, this);
        // Without the extra, no local state is restored and no page is loaded.
        if (getIntent().hasExtra("InitOneQuest")) {
            initOneQuest = (OneQuest) getIntent().getSerializableExtra("InitOneQuest");
            mPresenter.setInitOneQuest(initOneQuest);
            //获取本地保存的状态
            recoverLocalState();
            loadWebUrl();
        }

        // The read-question overlay is hidden after three seconds even if no command arrives.
        delayCloseReadQuestion();
    }

    @Override
    public void setListener() {
        // throttleFirst drops further taps for two seconds. Submit is disabled and getAnswer() is
        // run in the page, which answers through AppJs.returnAnswer.
        RxView.clicks(tvSubmit).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        LogMan.writeToSdCard(TAG, "点击提交按钮", true);
                        if (!NetWorkUtil.isNetworkAvailable(QsPhoneActivity.this)) {
                            showTips(getString(R.string.network_unavailable));
                        } else {
                            showLoadingDialog();
                            tvSubmit.setEnabled(false);
                            bwvQuestion.loadUrl("javascript:getAnswer()");
                        }
                    }
                });

        // Does nothing until a RaceReady event has been received; the responder panel is hidden so
        // the command is sent only once from this panel.
        RxView.clicks(imgAnswer).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        LogMan.writeToSdCard(TAG, "抢答成功回复消息", true);
                        if (raceReadyOneQuest != null) {
                            LogMan.writeToSdCard(TAG, "raceReadyOneQuest:" + String.valueOf(raceReadyOneQuest), true);
                            flyResponder.setVisibility(View.GONE);
                            mPresenter.sendCmd(raceReadyOneQuest.getId(), "Race");
                        }
                    }
                });

        // The left button offers a page reload instead of leaving the screen.
        RxView.clicks(imgLeft).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        refreshClearAnswerDialog();
                    }
                });

    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Handler is created on the calling thread, which is the UI thread when called from setValue,
     * so the hide runs on the UI thread.
     */
    public void delayCloseReadQuestion() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                flyReadQuestion.setVisibility(View.GONE);
            }
        }, 3000);
    }

    private MaterialDialog refreshDialog;

    /**
     * Refresh reloads the web view, and onPageFinished then replays confirmSubmit() or
     * startAnswer() from the flags, so the page's answer state is rebuilt. The dialog cannot be
     * dismissed by back or by an outside tap, so the user must pick a button.
     */
    public void refreshClearAnswerDialog() {

        MaterialDialog.BtnClickCallback callback = new MaterialDialog.BtnClickCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                bwvQuestion.getWebView().reload();
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
            }
        };

        refreshDialog = new MaterialDialog.Builder(this)
                .hideTop(true)
                .content(getResources().getString(R.string.str_phone_question_refresh_dialog_content))
                .negativeTxt(R.string.str_cancel)
                .positiveTxt(R.string.str_refresh)
                .setOnBtnClickListener(callback)
                .build();
        refreshDialog.setCancelable(false);
        refreshDialog.setCanceledOnTouchOutside(false);

        refreshDialog.show();

    }

    /**
     * Restores only upSuccess, and only when the stored record has the same user id and question
     * id; a record for another question or user leaves upSuccess false.
     */
    public void recoverLocalState() {
        //获取本地保存的答案
        oneLocalAnswer = (OneLocalAnswer) LibSharedPreferenceUtil.getWisdomQuestionLocalAnswer(this);
        LogMan.writeToSdCard("recover_class","hasLocalAnswer:"+new Gson().toJson(oneLocalAnswer),true);
        String userId = LibSharedPreferenceUtil.getUserId(this);
        LogMan.writeToSdCard("recover_class","userId:"+userId,true);
        if(oneLocalAnswer != null){
            if(oneLocalAnswer.getUserId().equals(userId) && (initOneQuest.getId().equals(oneLocalAnswer.getId()))){
                upSuccess = oneLocalAnswer.isUpSuccess();
            }
        }
    }

    @Override
    public void onClassFinish() {
        finish();
    }


    /**
     * Created with the activity, so posted runnables run on the UI thread; presenter callbacks use
     * it to touch views.
     */
    private Handler handler = new Handler();

    /**
     * On success, upSuccess is set at once, so a save during the next two seconds already records
     * it. The delayed block then hides submit and refresh, closes the page popup, marks it
     * confirmed and dismisses the loading dialog.
     */
    public void sendPhoneAnswer(final String answer) {
        mPresenter.sendPhoneAnswer(answer, new EMMsgStatusCallBack.ICallback() {
            @Override
            public void onSuccess(SMessage msg) {
                upSuccess = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvSubmit.setEnabled(true);
                        imgLeft.setVisibility(View.GONE);
                        bwvQuestion.loadUrl("javascript:popHide()");
                        bwvQuestion.loadUrl("javascript:confirmSubmit()");
                        tvSubmit.setVisibility(View.GONE);
                        dismissLoadingDialog();
                    }
                }, 2000);
            }

            @Override
            public void onError(SMessage msg, int error, String err) {
                // An empty error text falls back to the network-unavailable message, e.g. err ""
                // shows that string, while err "timeout" shows "timeout".
                final String tip = StringUtil.isEmpty(err) ? getString(R.string.network_unavailable) : err;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        tvSubmit.setEnabled(true);
                        showTips(tip);
                    }
                });
            }

            @Override
            public void onProgress(SMessage msg, int progress, String status) {

            }
        });
    }

    /**
     * The user id is sent as the token, the class quiz id is derived from the question id, and
     * type 0 with the phone flag set picks the page variant. AppJs is registered before the URL
     * loads so the page can call it from its first script.
     */
    public void loadWebUrl() {
        WebEntity webEntity = new WebEntity();
        webEntity.setToken(LibSharedPreferenceUtil.getUserId(this));
        webEntity.setClsQuizId(LibSystemInfo.getClsId(initOneQuest.getId()));
        webEntity.setType(0);
        webEntity.setPhone(true);
        bwvQuestion.getWebView().addJavascriptInterface(new AppJs(), "AppJs");
        bwvQuestion.getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                         // confirmSubmit() is checked before startAnswer(), so a submitted answer
                         // wins and a reload never reopens answering.
                         if(upSuccess){
                             bwvQuestion.loadUrl("javascript:confirmSubmit()");
                         }else if(startAnswer){
                             bwvQuestion.loadUrl("javascript:startAnswer()");
                         }
                    }
                });
            }
        });
        bwvQuestion.loadUrl(this, webEntity);
        // When restored as submitted, the controls are hidden at once rather than waiting for the
        // page.
        if(upSuccess){
            imgLeft.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.GONE);
        }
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

    /**
     * Called from page script through selectPic, so the work is moved to the UI thread. Type 0
     * opens the camera only after the CAMERA permission is granted, 1 opens the album and 2 opens
     * the handwriting board; a denied permission or any other type does nothing.
     */
    public void openSelectPicPopupWindow(final int type) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 0:
                        // 拍照
                        DexterUtil.applyPermission(QsPhoneActivity.this, Manifest.permission.CAMERA,
                                new OnPermissionCallBack() {
                                    @Override
                                    public void showPermissionGranted(String permission) {
                                        doSelectPicFromCamera();
                                    }

                                    @Override
                                    public void showPermissionDenied(String permission, boolean isPermanentlyDenied) {

                                    }

                                    @Override
                                    public void OnPermissionDeniedDialogClick() {

                                    }
                                });
                        break;
                    case 1:
                        // 本地相册
                        selectPicFromLocal();
                        break;
                    case 2:
                        // 手写板
                        openPenFragment();
                        break;
                }
            }
        });
    }

    /**
     * Limit 1 picks a single picture, and the result comes back under request code 1.
     */
    protected void selectPicFromLocal() {
        Intent intent = new Intent();
        intent.setClass(this, SelectPicActivity.class);
        intent.putExtra("limit", 1);
        startActivityForResult(intent, 1);
    }

    /**
     * The returned file is kept so the request-code-0 branch can check that the photo was written.
     */
    protected void doSelectPicFromCamera() {
        cameraFile = LibCommonUtil.doSelectPicFromCamera(this, "classroom");
    }

    /**
     * resultCode is not checked; each branch instead relies on the file existing or on data
     * carrying a path, so a cancelled pick with no data does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogMan.writeToSdCard(TAG, "onActivityResult", true);
        fileList.clear();
        switch (requestCode) {
            case 0:
                //拍照
                if (cameraFile != null && cameraFile.exists()) {
                    LogMan.writeToSdCard(TAG, "拍照回调相机回来onActivityResult->开始压缩", true);
                    compressPic(cameraFile);
                }
                break;
            case 1:
                //本地相册
                if (data != null) {
                    List<LocalPicEntity> localPicEntityList = data.getParcelableArrayListExtra("selected_pic");
                    if (localPicEntityList != null && localPicEntityList.size() > 0) {
                        LogMan.writeToSdCard(TAG, "本地相机选择图片->开始压缩", true);
                        // Only the first selected picture is used, which matches the limit of 1
                        // set in selectPicFromLocal.
                        compressPic(new File(localPicEntityList.get(0).getPath()));
                    }
                }
                break;
            case 2:
                // 手写板
                if (data != null) {
                    // The board's image path arrives in the extra_result string; an empty path is
                    // ignored.
                    String resultImgPath = data.getStringExtra("extra_result");
                    if (!StringUtil.isEmpty(resultImgPath)) {
                        compressPic(new File(resultImgPath));
                    }
                }
                break;
        }
    }

    /**
     * Works in two stages: the presenter compresses the file, then uploads the compressed file,
     * and either failure goes to the page's fail callback with the message and error code.
     */
    public void compressPic(File file) {
        mPresenter.compressPic(file, new DataTransactionListener() {
            @Override
            public void onSuccess(Object data) {
                File originFile = (File) data;
                LogMan.writeToSdCard(TAG, "originFile->" + originFile.length(), true);
                mPresenter.uploadPics(originFile, new DataTransactionListener() {
                    @Override
                    public void onSuccess(Object data) {
                        if (webPicEntity != null && data != null) {
                            String content = new Gson().toJson(data);
                            LogMan.writeToSdCard(TAG, "content->" + content, true);
                            // The upload result is serialised to JSON and passed as one quoted
                            // argument, e.g. onSuccess "picOk" with {"url":"a"} becomes
                            // javascript:picOk('{"url":"a"}').
                            bwvQuestion.loadUrl("javascript:" + webPicEntity.getOnSuccess() + "('" + content + "')");
                        }
                    }

                    // Backslashes are doubled before quotes are escaped; in the reverse order, the
                    // backslash added for a quote would itself be doubled and would end the
                    // string, e.g. it's must become it\'s, not it\\'s.
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // escape the message so it stays inside the JS string literal
                        String safeMsg = String.valueOf(msg).replace("\\", "\\\\").replace("'", "\\'")
                                .replace("\n", "\\n").replace("\r", "\\r");
                        // If the page never called selectPic, the failure is not reported to it.
                        if (webPicEntity != null)
                            bwvQuestion.loadUrl("javascript:" + webPicEntity.getOnFail() + "('" + safeMsg + "','" + errorCode + "')");
                    }

                });
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // escape the message so it stays inside the JS string literal
                String safeMsg = String.valueOf(msg).replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
                if (webPicEntity != null)
                    bwvQuestion.loadUrl("javascript:" + webPicEntity.getOnFail() + "('" + safeMsg + "','" + errorCode + "')");
            }
        });
    }

    @Override
    public void startCountDown() {
        if (countDown != null) {
            countDown.start();
        }
    }

    @Override
    public void cancelCountDown() {
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
    }

    @Override
    public void setFullScreen(boolean fullEnable) {

    }

    @Override
    public void readQuestion(int visibility) {
        flyReadQuestion.setVisibility(visibility);
    }

    @Override
    public void showNoAnswerDialog(String statistic) {

    }

    /**
     * Milliseconds since the Answer command was processed, narrowed to int, which holds up to
     * about 24.8 days.
     */
    @Override
    public int getAnswerTime() {
        return new Long(System.currentTimeMillis() - startTime).intValue();
    }

    /**
     * Runs on the main thread, so the view changes below need no posting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OneQuest oneQuest) {

        switch (oneQuest.getType()) {
            // Hides the read overlay, shows the grab panel and keeps the command for the grab tap.
            case "RaceReady":
                readQuestion(View.GONE);
                flyResponder.setVisibility(View.VISIBLE);
                raceReadyOneQuest = oneQuest;
                startCountDown();
                break;
            // Stops the countdown for good and hides the grab panel whether or not this student
            // won.
            case "Answer":
                cancelCountDown();
                flyResponder.setVisibility(View.GONE);
                filterBeginCmd(oneQuest);
                break;
            case "ShowAnalysis":
                // Hides refresh so a reload cannot undo the analysis view.
                imgLeft.setVisibility(View.GONE);
                bwvQuestion.loadUrl("javascript:showAnalysis()");
                break;
            // Cancel, Init and Over all end this screen; the posted DialogCloseEvent asks open
            // dialogs to close before finish.
            case "Cancel":
            case "Init":
            case "Over":
                cancelCountDown();
                EventBusUtil.post(new DialogCloseEvent(true));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * stuList holds comma-separated student ids; e.g. "12,34" with this student as 34 matches on
     * the second id and stops there. A null list changes nothing but startTime, so the overlay and
     * the not-grabbed notice stay as they were.
     */
    public void filterBeginCmd(OneQuest oneQuest) {
        startTime = System.currentTimeMillis();
        boolean canAnswer = false;
        if (oneQuest.getStuList() != null) {
            String[] stuListArray = oneQuest.getStuList().split(",");
            for (String stuId : stuListArray) {
                if (LibSystemUtil.isMyself(this, stuId)) {
                    showTips("抢答成功");
                    startAnswer = true;
                    canAnswer = true;
                    LogMan.writeToSdCard(TAG, "js->startAnswer", true);
                    bwvQuestion.loadUrl("javascript:startAnswer()");
                    // Submit reappears only when no answer has been uploaded yet.
                    if(!upSuccess){
                        tvSubmit.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }

            if(!canAnswer){
               //没有抢到队列
               tvNotGrab.setVisibility(View.VISIBLE);
            }
            readQuestion(View.GONE);
        }
    }

    @Override
    public Activity getMainContext() {
        return this;
    }

    @Override
    public void setPresenter(IQsContract.presenter presenter) {
        this.mPresenter = presenter;
    }


    /**
     * The back key is consumed, so the screen closes only through finish, which is called on class
     * end or a closing command.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
    }


    /**
     * Methods here are called from page script rather than the UI thread, which is why view work
     * is wrapped in runOnUiThread.
     */
    public class AppJs {

        /**
         * An existing local file is preferred. Otherwise an absolute http or https key is used as
         * is, and any other key is turned into a LAN download URL. The list always holds exactly
         * one path.
         */
        @JavascriptInterface
        public void showBigImage(String key, String localPath) {
            LogMan.writeToSdCard(TAG, "showBigImage->key->" + key, true);
            LogMan.writeToSdCard(TAG, "showBigImage->localPath->" + localPath, true);

            PhotosDTO dto = new PhotosDTO();
            List<String> listPhotos = new ArrayList<>();

            File file = null;
            if (!StringUtil.isEmpty(localPath)) {
                file = new File(localPath);
            }

            if (file != null && file.exists()) {
                listPhotos.add(localPath);
            } else {
                if (key.startsWith("http://") || key.startsWith("https://")) {
                    listPhotos.add(key);
                } else {
                    listPhotos.add(LibSystemInfo.getLanDownloadUrl(QsPhoneActivity.this, key));
                }
            }
            dto.setImgsPathList(listPhotos);
            LogMan.writeToSdCard(TAG, "showBigImage->listPhotos->" + listPhotos.get(0), true);
            Intent intent = new Intent(QsPhoneActivity.this, ShowBigImageActivity.class);
            // NEW_TASK lets the viewer start from a context other than an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("photoDTO", dto);
            StartActivityUtil.startActivity(QsPhoneActivity.this, intent);
        }

        @JavascriptInterface
        public void selectPic(String onProgress, String onSuccess, String onFail, int type) {
            // Each call replaces the earlier callback names, so upload results go to the latest
            // requester only.
            webPicEntity = new WebPicEntity();
            webPicEntity.setOnProgress(onProgress);
            webPicEntity.setOnSuccess(onSuccess);
            webPicEntity.setOnFail(onFail);
            LogMan.writeToSdCard(TAG, "selectPic", true);
            openSelectPicPopupWindow(type);
        }

        /**
         * The presenter turns the page's statistic into a list of unanswered items. When that list
         * is not empty, a confirm dialog runs first: submit sends the answer anyway, while close
         * calls cancelSubmit(), drops the loading dialog and re-enables submit. An empty result
         * sends the answer at once.
         */
        @JavascriptInterface
        public void returnAnswer(final String answer, final String statistic) {
            LogMan.writeToSdCard(TAG, "answer:" + answer, true);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String noAnswer = mPresenter.getPhoneNoAnswer(statistic);
                    if (!StringUtil.isEmpty(noAnswer)) {
                        MaterialDialog.BtnClickCallback callback = new MaterialDialog.BtnClickCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                tvSubmit.setEnabled(true);
                                sendPhoneAnswer(answer);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                hideLoading();
                                bwvQuestion.loadUrl("javascript:cancelSubmit()");
                                tvSubmit.setEnabled(true);
                            }
                        };
                        materialDialog = new MaterialDialog.Builder(QsPhoneActivity.this)
                                .content(WisdomUtil.getNoAnswerStr(QsPhoneActivity.this, noAnswer))
                                .negativeTxt(R.string.str_close)
                                .positiveTxt(R.string.str_submit)
                                .setOnBtnClickListener(callback)
                                .build();
                        materialDialog.setCancelable(false);
                        materialDialog.setCanceledOnTouchOutside(false);
                        materialDialog.show();
                    } else {
                        sendPhoneAnswer(answer);
                    }

                }
            });
        }
    }


    /**
     * Indexed by whole seconds left, so index 0 is the zero image and index 5 the five image;
     * there are six entries for six seconds.
     */
    private int[] phoneImages = {R.drawable.phone_img_count_zero, R.drawable.phone_img_count_one,
            R.drawable.phone_img_count_two, R.drawable.phone_img_count_three,
            R.drawable.phone_img_count_four, R.drawable.phone_img_count_five};



    /**
     * Overwrites the single stored record with the current user, question id and upload flag,
     * which recoverLocalState compares on the next start.
     */
    public void saveLocalAnswer(){
        LogMan.writeToSdCard("recover_class","save local answer",true);
        OneLocalAnswer oneLocalAnswer = new OneLocalAnswer();
        String userId = LibSharedPreferenceUtil.getUserId(this);
        LogMan.writeToSdCard("recover_class","userId:"+userId,true);
        oneLocalAnswer.setUserId(userId);
        oneLocalAnswer.setId(initOneQuest.getId());
        oneLocalAnswer.setUpSuccess(upSuccess);
        LogMan.writeToSdCard("recover_class","local answer:"+new Gson().toJson(oneLocalAnswer),true);
        LibSharedPreferenceUtil.setWisdomQuestionLocalAnswer(this,oneLocalAnswer);
    }

    @Override
    public void openPenFragment() {
        RenraDorUtil.openRobotBoard(this, getResources().getString(R.string.str_classroom_question), 2);
    }

    @Override
    public void hidePenFragment() {

    }

    /**
     * Saving here as well as in onDestroy keeps upSuccess when the system kills the process
     * without destroying the activity normally.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveLocalAnswer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled before saving so no tick touches views after destruction.
        cancelCountDown();
        saveLocalAnswer();
    }
}
