/*
 * Runs a timed mock exam on screen. It steps through a list of questions by index and builds each
 * question's view through TPViewController; when that controller calls back with the built view,
 * it starts a pipeline for the question's category. Each pipeline runs its blocking steps on a new
 * thread: it plays prompt audio and counts preparation and answer time by sleeping, posts UI
 * changes with runOnUiThread, and ends with a submit on the main thread. Spoken answers are
 * recorded through TPEngineManager, and the worker then waits on mThreadLock until onResult
 * notifies it, while a two-minute Timer and onEnd turn engine trouble into a retry dialog. A
 * separate countdown thread lowers the remaining seconds once per second; submits and evaluations
 * pause it, and success resumes it.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.widget.RecordProgress;
import com.ixnevel.corelib.core.AudioCompeleteCallback;
import com.ixnevel.corelib.core.AudioRecorder;
import com.ixnevel.corelib.core.AudioStateCallback;
import com.ixnevel.corelib.core.DownLoadeManagerNew;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.core.network.RetrofitRequestManager;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.corelib.entity.FileDownloadEntity;
import com.ixnevel.corelib.utils.DialogUtils;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.core.TPEngineManager;
import com.ixnevel.mockexam.core.network.MoldTestRSManager;
import com.ixnevel.mockexam.entity.TPAnswersEntity;
import com.ixnevel.mockexam.entity.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;
import com.ixnevel.mockexam.impl.IEngineEndCallback;
import com.ixnevel.mockexam.impl.IEngineResultCallback;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.ixnevel.mockexam.ui.mockexam.records.MockExamRecordsActivity;
import com.ixnevel.mockexam.utils.DateUtils;
import com.ixnevel.mockexam.utils.TPUrlsUtils;
import com.ixnevel.mockexam.widget.ListeningChoiceView;
import com.singsound.mrouter.core.BuildConfigs;
import com.singsound.mrouter.core.NativeConfigs;
import com.singsound.mrouter.core.UserInfoConfigs;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:考试
 */
public class TestPaperActivity extends BaseActivity implements TPViewController.TPViewControllerCallback,
        IEngineEndCallback,
        IEngineResultCallback {
    public static final String TAG = "TestPaperActivity";

    /**
     * Intent keys read in onCreate. startActivity fills all of them except EXTRA_FINAL_PAPER_LIST,
     * and onCreate replaces that list anyway.
     */
    public static final String EXTRA_PUBLISH_ENTITY = "com.example.moldtest.ui.mockexam.publish.publish";
    public static final String EXTRA_FINAL_PAPER_LIST = "com.example.moldtest.ui.mockexam.final_paper";
    public static final String EXTRA_CURRENT_POS = "com.example.moldtest.ui.mockexam.current_pos";
    public static final String EXTRA_TP_TOTAL_TIME = "com.example.moldtest.ui.mockexam.tp_total_time";
    public static final String EXTRA_TP_START_TIME = "com.example.moldtest.ui.mockexam.tp_start_time";
    public static final String EXTRA_TP_TASK_ID = "com.example.moldtest.ui.mockexam.task_id";
    /**
     * Prefix joined directly to the relative audio path that getAudioFilePath picks, with no
     * separator added, so the stored paths must carry their own leading slash if one is needed.
     */
    public static final String CAIDOU_URL = "http://data.audio-host.example";
    private View mStudentSettingView;
    private ImageView mBackView;
    private Button mNextClick;
    private FrameLayout mCoreLayout;
    /**
     * The ordered questions of the paper, also handed to TPViewController. The index
     * mCurrentQuestionPostion points into it, and startSwitch treats an index past its last slot
     * as the end of the paper.
     */
    private List<TestPaperEntity> mFinalTestPaperLists;
    private TPViewController mCreateTPView;
    /**
     * Category of the question most recently dispatched by tpViewController.
     * submitTPinfoFailureDialog reads it to choose how a failed upload is retried.
     */
    private int mCategory;
    /**
     * Monitor that a recording step waits on after it stops the engine. onResult synchronizes on
     * it and calls notify to let that step continue, so wait and notify must use this same object.
     */
    private final Object mThreadLock = new Object();
    /**
     * Monitor for pausing the countdown thread. It guards isStopTotalTimeThread, and
     * notifyTotalTimeThread uses it to wake the thread.
     */
    private final Object mTPTotalTimeLock = new Object();
    private TPEngineManager mEngineManager;
    private PublishEntity mPublishEntity;
    /**
     * Players started by audioRecorderPlay and not yet finished. It is a synchronized list because
     * worker threads, the UI thread and player callbacks all add and remove entries.
     */
    private List<AudioRecorder> mAudioRecorders = Collections.synchronizedList(new ArrayList<>());
    /**
     * Holds every question pipeline. A retry clears it to stop the running pipeline, and onDestroy
     * disposes it for good.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * One-element array so the anonymous download callback can write it. It is reset to true when
     * a download starts and set false by any failed file; startSwitch refuses to advance while it
     * is false.
     */
    final boolean[] isFilePreloadSuccess = new boolean[]{true};
    /**
     * Answers built by the current question's submit step. submitTestPagerInfo reads it, so a
     * choice retry re-sends exactly the same rows.
     */
    private List<TPAnswersEntity> mSubmitAnswerList;
    /**
     * Paper id taken from the last evaluation result in onResult. The recording categories submit
     * it as problem_id; it stays empty until a result has arrived.
     */
    private String mCurrentPaperId = "";
    private int mCurrentQuestionPostion = 0;
    /**
     * Remaining exam time captured when a question is built. A retry writes it back into the
     * countdown so the repeated attempt starts from the same time.
     */
    private long mCurrentTime = 0;
    /**
     * Remaining exam time passed in through the intent. It seeds the countdown, and startSwitch
     * falls back to it while the countdown value is still 0.
     */
    private long mTPTotalTime = 0;
    /**
     * Set false in onDestroy and true again in onStart. Playback and display steps check it so
     * that a pipeline still running in the background stops playing audio and touching views.
     */
    private boolean mIsActivity = true;
    /**
     * True in normal flow. ssoundFailureDialog sets it false so that a recording step still
     * finishing skips the "开始评测" dialog and the countdown pause; the retry button sets it back to
     * true.
     */
    private boolean mSSoundSDKFailureFlag = true;
    /**
     * Watchdog armed after recording stops. If no result or end callback cancels it within two
     * minutes, ProgressTimerTask raises the failure dialog.
     */
    private Timer mUpdateProgressTimer;
    private ProgressTimerTask mProgressTimerTask;
    private TextView mTapTitle;
    private ImageView mTapPicView;
    private TextView mTapTimeView;
    /**
     * Text shown inside the exit dialog, read from EXTRA_TP_START_TIME.
     */
    private String mTPResultEndTime;
    /**
     * Remaining seconds, lowered by the countdown thread and sent as "time" with every submit.
     * Only the lock-guarded pause flag coordinates it with other threads.
     */
    private long mTpCurrentTime = 0;//试卷计时
    /**
     * Loop flag of the countdown thread. closeTotalTimeThread clears it, and the thread exits
     * after finishing its current one-second tick.
     */
    private boolean isTimer = true;
    private Thread mTotalTimeThread;
    /**
     * Pause flag of the countdown thread. It is read and written only under mTPTotalTimeLock.
     */
    private boolean isStopTotalTimeThread;
    private RecordProgress mRecordProgressView;

    /**
     * Packs the publish entity, start index, remaining time, end-time text and task id into the
     * intent. The question list is not passed here; onCreate reads it from AnswerHomeActivity
     * instead.
     */
    public static void startActivity(Activity activity, PublishEntity result, int currentPostion, long time,
            String startTime,
            String taskId) {
        Intent intent = new Intent(activity, TestPaperActivity.class);
        intent.putExtra(TestPaperActivity.EXTRA_PUBLISH_ENTITY, result);
        intent.putExtra(EXTRA_CURRENT_POS, currentPostion);
        intent.putExtra(EXTRA_TP_TOTAL_TIME, time);
        intent.putExtra(EXTRA_TP_START_TIME, startTime);
        intent.putExtra(EXTRA_TP_TASK_ID, taskId);
        activity.startActivity(intent);
    }

    private View mRecordingIconLayout;

    /**
     * Setup order matters. The views must be found before TPViewController is built, and the
     * listeners and engine callbacks must be in place before startSwitch builds the first
     * question, because building it leads straight into tpViewController and a running pipeline.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_test_pager);
        mPublishEntity = getIntent().getParcelableExtra(EXTRA_PUBLISH_ENTITY);
        mFinalTestPaperLists = getIntent().getParcelableArrayListExtra(EXTRA_FINAL_PAPER_LIST);
        mCurrentQuestionPostion = getIntent().getIntExtra(EXTRA_CURRENT_POS, 0);
        mTPTotalTime = getIntent().getLongExtra(EXTRA_TP_TOTAL_TIME, 0);
        mTPResultEndTime = getIntent().getStringExtra(TestPaperActivity.EXTRA_TP_START_TIME);
        // The static list from AnswerHomeActivity replaces the intent value read above, so that
        // screen must fill it before this one opens.
        mFinalTestPaperLists = AnswerHomeActivity.mFinalTestPaperLists;
        mBackView = (ImageView) findViewById(R.id.back);
        mTitleNameView = (TextView) findViewById(R.id.title_name);
        mStudentSettingView = findViewById(R.id.student_setting);
        mCoreLayout = (FrameLayout) findViewById(R.id.core_layout);
        mNextClick = (Button) findViewById(R.id.next_click);
        mRecordingIconLayout = findViewById(R.id.recording_icon);
        mRecordProgressView = (RecordProgress) findViewById(R.id.btn_record_play);
        mCreateTPView = new TPViewController(this, mCoreLayout, mFinalTestPaperLists);
        mEngineManager = new TPEngineManager(this);
        mCompositeDisposable = new CompositeDisposable();
        getToolbar(true, "答题中");
        setTapTitleView("请听提示...", R.drawable.ic_mock_play);
        setListener();
        //隐藏
        mStudentSettingView.setVisibility(View.GONE);
        mRecordingIconLayout.setVisibility(View.GONE);
        //初始化评测
        mEngineManager.initSingEnge();

        // isFirst keeps the index passed in the intent instead of advancing it. Because this runs
        // before startTotalTimeThread, mTpCurrentTime is still 0 here, so mCurrentTime becomes
        // mTPTotalTime.
        startSwitch(true, false);

        // Started last, so that mTpCurrentTime is set to the remaining total only after the first
        // question has been built.
        startTotalTimeThread();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Turns playback back on after onDestroy set the flag false, for the case where the same
        // instance is started again.
        mIsActivity = true;
    }

    /**
     * Wires the back button to the exit dialog and the next button to direct view building, and
     * registers this activity for view-built and engine callbacks.
     */
    private void setListener() {
        mBackView.setOnClickListener(v -> closeTPActivityDialog());
        mNextClick.setOnClickListener(v -> {
            //测试跳转 ，上滑
            ++mCurrentQuestionPostion;
            mCreateTPView.createBaseViewForType(mCurrentQuestionPostion);
        });
        mCreateTPView.setTPViewControllerCallback(this);
        //评测回调
        mEngineManager.setIEngineEndCallback(this);
        mEngineManager.setIEngineResultCallback(this);
    }

    //选择
    public void controllerChoice(TestPaperEntity question, View baseView) {
        // stitleType 31 is one choice view whose id is the question id. Any other value is a group
        // of child choice views that share the first child's description for timing. Each doOnNext
        // blocks the new thread in order, and the final submit runs on the main thread.
        if (question.stitleType == 31) {
            //单选
            mCompositeDisposable.add(Observable.just(31)
                    .observeOn(Schedulers.newThread())
                    //描述
                    .doOnNext(integer -> playDescribe(question, baseView))
                    //准备时间
                    .doOnNext(integer -> playWaitTime(question))
                    //核心
                    .doOnNext(integer -> choicePlayCore31And21(question, question, baseView))
                    //作答
                    .doOnNext(integer -> playAnswerTime("作答时间", question))
                    .observeOn(AndroidSchedulers.mainThread())
                    //提交 选择
                    .subscribe(integer -> choiceSubmitQuestion21(question, baseView))
            );
        } else {
            //选择 有child
            List<TestPaperEntity> choices = question.child;
            // Holds the timing and audio for the whole child group. It starts as a blank entity
            // and becomes the first child's description when at least one child exists.
            TestPaperEntity desE = new TestPaperEntity();
            if (choices != null) {
                if (choices.size() >= 1) {
                    //筛选选出一个用于接下来使用的数据
                    TestPaperEntity cE = choices.get(0);
                    desE = cE.description;
                }
            }
            TestPaperEntity finalDesE = desE;
            mCompositeDisposable.add(Observable.just(21)
                    .observeOn(Schedulers.newThread())
                    //描述
                    .doOnNext(integer -> playDescribe(question, baseView))
                    //核心
                    .doOnNext(integer -> choicePlayCore21Describe(question, baseView))
                    .doOnNext(integer -> playWaitTime(finalDesE))
                    //核心
                    .doOnNext(integer -> choicePlayCore31And21(question, finalDesE, baseView))
                    //作答
                    .doOnNext(integer -> playAnswerTime("作答时间", finalDesE))
                    .observeOn(AndroidSchedulers.mainThread())
                    //提交 选择
                    .subscribe(integer -> choiceSubmitQuestion31(question, baseView))
            );
        }
    }

    //选择题 核心 播放  31 21
    private void choicePlayCore31And21(TestPaperEntity questionE, TestPaperEntity TPE, View baseView) {
        if (TPE != null) {
            updateChoiceViewColor(questionE, baseView, R.color.color_000000);
            double playNumber = TPE.playnumber;
            // playnumber is a double, so a fractional count rounds up; 1.5, for instance, loops
            // for i = 0 and i = 1.
            for (int i = 0; i < playNumber; i++) {
                String playNumberTitle = "";
                if (playNumber > 1) {
                    playNumberTitle = "第" + (i + 1) + "遍";
                }
                setTapTitleView("请听题 " + playNumberTitle, R.drawable.ic_mock_play);
                FileDownloadEntity fdE21 = getAudioFilePath(TPE);
                audioRecorderPlay(fdE21.filePath);
                try {
                    Thread.sleep((long) (TPE.playtime * 1000));
                } catch (Exception e) {
                }
            }
            updateChoiceViewColor(questionE, baseView, R.color.color_000000_60);
        }
    }

    //更新选择UI控件颜色
    private void updateChoiceViewColor(TestPaperEntity questionE, View baseView, int color) {
        runOnUiThread(() -> {
            if (questionE.stitleType == 31) {
                ListeningChoiceView choiceView = (ListeningChoiceView) baseView.findViewById(Integer.parseInt(questionE.id));
                choiceView.setChoiceTextColor(ContextCompat.getColor(this, color));
            } else {
                List<TestPaperEntity> choices = questionE.child;
                if (choices != null && choices.size() > 0) {
                    for (int i = 0; i < choices.size(); i++) {
                        ListeningChoiceView choiceView = (ListeningChoiceView) baseView.findViewById(Integer.parseInt(choices.get(i).id));
                        choiceView.setChoiceTextColor(ContextCompat.getColor(this, color));
                    }
                }
            }
        });
    }

    //选择题  21类题目描述播放
    private void choicePlayCore21Describe(TestPaperEntity question, View baseView) {
        TextView paperContentSmallView = (TextView) baseView.findViewById(R.id.paper_content_small);
        runOnUiThread(() -> {
            setTapTitleView("请听提示...", R.drawable.ic_mock_play);
            //21(测试 + 作答)
            if (paperContentSmallView != null) {
                paperContentSmallView.setTextColor(ContextCompat.getColor(TestPaperActivity.this, R.color.color_000000));
            }
        });
        FileDownloadEntity fdE21 = getAudioFilePath(question);
        audioRecorderPlay(fdE21.filePath);
        try {
            Thread.sleep((long) (question.playtime * 1000));
        } catch (Exception e) {
        }
        runOnUiThread(() -> {
            //21(测试 + 作答)
            if (paperContentSmallView != null) {
                paperContentSmallView.setTextColor(ContextCompat.getColor(TestPaperActivity.this, R.color.color_000000_60));
            }
        });
    }

    //提交选择
    private void choiceSubmitQuestion21(TestPaperEntity question, View bv) {
        ListeningChoiceView cv = (ListeningChoiceView) bv.findViewById(Integer.parseInt(question.id));
        List<TPAnswersEntity> tpList = new ArrayList<>();
        TPAnswersEntity answerE = new TPAnswersEntity();
        tpList.add(answerE);
        String answer = cv.getCurrentItemEntity().answer;
        if (TextUtils.isEmpty(answer)) {
            answer = "";
        }
        answerE.result = answer;
        answerE.problemId = question.id;//21
        mSubmitAnswerList = tpList;
        submitTestPagerInfo();
    }

    //提交选择
    private void choiceSubmitQuestion31(TestPaperEntity question, View bv) {
        List<TestPaperEntity> childChoice = question.child;
        if (childChoice != null && childChoice.size() > 0) {
            List<TPAnswersEntity> list = new ArrayList<>();
            for (int i = 0; i < childChoice.size(); i++) {
                TestPaperEntity TPE = childChoice.get(i);
                TPAnswersEntity answerE = new TPAnswersEntity();
                ListeningChoiceView cv = (ListeningChoiceView) bv.findViewById(Integer.parseInt(TPE.id));
                if (cv != null) {
                    String answer = cv.getCurrentItemEntity().answer;
                    if (TextUtils.isEmpty(answer)) {
                        answer = "";
                    }
                    answerE.result = answer;
                    answerE.problemId = TPE.id;//31
                }
                list.add(answerE);
            }
            mSubmitAnswerList = list;
            submitTestPagerInfo();
        }
    }

    //朗读
    public void controllerReadAloud(TestPaperEntity question, View baseView) {
        mCompositeDisposable.add(Observable.just(31)
                .observeOn(Schedulers.newThread())
                //描述
                .doOnNext(integer -> playDescribe(question, baseView))
                //关键词
                .doOnNext(integer -> {
                    // Only the first prompt child's view is highlighted, but every prompt child's
                    // audio plays in turn, each followed by its own playtime wait.
                    List<TestPaperEntity> promptChilds = question.promptChilds;

                    if (promptChilds != null && promptChilds.size() > 0) {
                        //更新题干
                        runOnUiThread(() -> {
                            TextView promptView = (TextView) baseView.findViewById(Integer.parseInt(promptChilds.get(0).id));
                            promptView.setTextColor(ContextCompat.getColor(
                                    TestPaperActivity.this, R.color.color_000000));
                        });
                        for (int i = 0; i < promptChilds.size(); ++i) {
                            audioRecorderPlay(getAudioFilePath(promptChilds.get(i)).filePath);
                            try {
                                Thread.sleep((long) (promptChilds.get(i).playtime * 1000));
                            } catch (Exception e) {
                            }
                        }
                        runOnUiThread(() -> {
                            TextView promptView = (TextView) baseView.findViewById(Integer.parseInt(promptChilds.get(0).id));
                            promptView.setTextColor(ContextCompat.getColor(
                                    TestPaperActivity.this, R.color.color_000000_60));
                        });
                    }
                })
                //听题
                .doOnNext(integer -> {
                    runOnUiThread(() -> {
                        TextView textView = (TextView) baseView.findViewById(Integer.parseInt(question.id));
                        textView.setTextColor(ContextCompat.getColor(
                                TestPaperActivity.this, R.color.color_000000));
                    });
                    runOnUiThread(() -> {
                        setTapTitleView("请听题", R.drawable.ic_mock_play);
                    });
                    // With no audio path, both the playback and its wait are skipped, so the steps
                    // go straight to preparation time.
                    String filePath = getAudioFilePath(question).filePath;
                    if (!TextUtils.isEmpty(filePath)) {
                        runOnUiThread(() -> audioRecorderPlay(filePath));
                        // Without a local catch, an interrupt here ends the Rx chain with an error
                        // instead of being swallowed as in the other waits.
                        Thread.sleep((long) (question.playtime * 1000));
                    }
                })
                //跟读时 waitif 大于0播放，小于等于0不播放
                .doOnNext(integer -> playWaitTime(question))
                //核心
                .doOnNext(integer -> {
                    runOnUiThread(() -> {
                        TextView textView = (TextView) baseView.findViewById(Integer.parseInt(question.id));
                        textView.setTextColor(ContextCompat.getColor(
                                TestPaperActivity.this, R.color.color_000000));
                    });
                    readAloudPlayCore(question);
                })
                .observeOn(AndroidSchedulers.mainThread())
                //提交 执行
                .subscribe(integer -> readAloudSubmitQuestion())
        );
    }

    /**
     * description:朗读核心
     * 作答时间、评测、评测等待
     */
    private void readAloudPlayCore(TestPaperEntity question) {
        playStartRecord();
        runOnUiThread(() -> mRecordingIconLayout.setVisibility(View.VISIBLE));
        //核心
        synchronized (mThreadLock) {
            runOnUiThread(() -> {
                startParagraph(question);
            });
            //作答时间
            playAnswerTime("录音时间", question);
            //启动评测定时器
            runOnUiThread(() -> startProgressTimer(1));
            runOnUiThread(() -> {
                stopRecord();
            });
            playStopRecord();
            // While ssoundFailureDialog has the flag set false, neither the loading dialog nor the
            // countdown pause happens here, so the countdown keeps running.
            if (mSSoundSDKFailureFlag == true) {
                //core progress dialog  实时评测中 矩形框
                runOnUiThread(() -> DialogUtils.showLoadingDialog(this, "开始评测"));
                stopTotalTimeThread();
            }
            //核心等待
            theadWait();
        }
        runOnUiThread(() -> mRecordingIconLayout.setVisibility(View.GONE));
    }

    //朗读提交
    private void readAloudSubmitQuestion() {
        List<TPAnswersEntity> tpAnswers = new ArrayList<>();
        TPAnswersEntity tpAnswersEntity = new TPAnswersEntity();
        tpAnswersEntity.problemId = mCurrentPaperId;
        tpAnswersEntity.result = "";
        tpAnswers.add(tpAnswersEntity);
        mSubmitAnswerList = tpAnswers;
        submitTestPagerInfo();
    }

    /**
     * Plays up to three description clips, in order, from bigQuestion, bigQuestionDes and
     * bigQuestionDes2, skipping any that are null. Each start is posted to the UI thread and
     * followed by a wait of that clip's playtime, so playtimes of 5, 8 and 0 keep the worker busy
     * for 13 s.
     */
    private void playDescribeNew(TestPaperEntity question, View baseView) {
        if (mIsActivity) {
            TextView paperTitleView = (TextView) baseView.findViewById(R.id.paper_title);
            TextView paperContentView = (TextView) baseView.findViewById(R.id.paper_content);
            TestPaperEntity bigQuestion = question.bigQuestion;
            TestPaperEntity bigQuestionDes = question.bigQuestionDes;
            TestPaperEntity bigQuestionDes2 = question.bigQuestionDes2;
            if (question.isPlayer) {
                runOnUiThread(() -> {
                    paperTitleView.setTextColor(ContextCompat.getColor(TestPaperActivity.this,
                            R.color.color_000000));
                    paperContentView.setTextColor(ContextCompat.getColor(TestPaperActivity.this,
                            R.color.color_000000));
                    setTapTitleView("请听提示...", R.drawable.ic_mock_play);
                });
                if (bigQuestion != null) {
                    FileDownloadEntity bigQuestionFile = getAudioFilePath(bigQuestion);
                    runOnUiThread(() -> audioRecorderPlay(bigQuestionFile.filePath));
                    try {
                        Thread.sleep((long) (bigQuestion.playtime * 1000));
                    } catch (Exception e) {
                    }
                }
                if (bigQuestionDes != null) {
                    FileDownloadEntity bigQuestionDesFile = getAudioFilePath(bigQuestionDes);
                    runOnUiThread(() -> audioRecorderPlay(bigQuestionDesFile.filePath));
                    try {
                        Thread.sleep((long) (bigQuestionDes.playtime * 1000));
                    } catch (Exception e) {
                    }
                }
                if (bigQuestionDes2 != null) {
                    FileDownloadEntity bigQuestionDes2File = getAudioFilePath(bigQuestionDes2);
                    runOnUiThread(() -> audioRecorderPlay(bigQuestionDes2File.filePath));
                    try {
                        Thread.sleep((long) (bigQuestionDes2.playtime * 1000));
                    } catch (Exception e) {
                    }
                }
                runOnUiThread(() -> {
                    paperTitleView.setTextColor(ContextCompat.getColor(TestPaperActivity.this,
                            R.color.color_000000_60));
                    paperContentView.setTextColor(ContextCompat.getColor(TestPaperActivity.this,
                            R.color.color_000000_60));
                });
            }
        }
    }

    //情景
    public void controllerScene(TestPaperEntity question, View baseView) {
        mCompositeDisposable.add(Observable.just(161)
                .observeOn(Schedulers.newThread())
                //描述
                .doOnNext(integer -> playDescribeNew(question, baseView))
                //准备 情景
                .doOnNext(integer -> {
                    if (mIsActivity && question.isPlayer) {
                        List<TestPaperEntity> questionDesFor161 = question.questionDesFor161;
                        if (questionDesFor161 != null && questionDesFor161.size() > 0) {
                            // The first entry gives the scene text view and the second the child
                            // text view. The wait times of all entries are summed into one
                            // countdown, so entries with 5, 10 and 0 give 15 s.
                            int viewId = -1;
                            int childViewId = -1;
                            int waitTime = 0;
                            for (int i = 0; i < questionDesFor161.size(); i++) {
                                TestPaperEntity questionDes = questionDesFor161.get(i);
                                if (i == 0) {
                                    viewId = Integer.parseInt(questionDes.id);
                                }
                                if (i == 1) {
                                    childViewId = Integer.parseInt(questionDes.id);
                                }
                                waitTime += questionDes.waitTime;
                            }
                            int finalViewId = viewId;
                            int finalChildViewId = childViewId;
                            runOnUiThread(() -> {
                                TextView questionDesView = (TextView) baseView.findViewById(finalViewId);
                                questionDesView.setTextColor(ContextCompat.getColor(TestPaperActivity.this,
                                        R.color.color_000000));
                                TextView childQuestionDesView = (TextView) baseView.findViewById(finalChildViewId);
                                childQuestionDesView.setTextColor(ContextCompat.getColor(TestPaperActivity.this,
                                        R.color.color_000000));
                            });
                            // Shows the remaining time after decrementing and then sleeps, so a
                            // wait of 3 shows 2, 1 and 0, one second apart, for 3 s in total.
                            while (waitTime > 0) {
                                --waitTime;
                                int finalPlaytime = waitTime;
                                setTapTitleView("准备时间：", DateUtils.TPTime(finalPlaytime), R.drawable.ic_mock_time);
                                Thread.sleep(1000);
                            }
                            runOnUiThread(() -> {
                                TextView questionDesView = (TextView) baseView.findViewById(finalViewId);
                                questionDesView.setTextColor(ContextCompat.getColor(TestPaperActivity.this,
                                        R.color.color_000000_60));
                                TextView childQuestionDesView = (TextView) baseView.findViewById(finalChildViewId);
                                childQuestionDesView.setTextColor(ContextCompat.getColor(TestPaperActivity.this,
                                        R.color.color_000000_60));
                            });
                        }
                    }
                })
                //准备
                //听题
                .doOnNext(integer -> {
                    if (mIsActivity) {
                        //听题标题
                        runOnUiThread(() -> {
                            // The question's title view is expected at the question id plus one;
                            // id "4200", for example, looks up view 4201.
                            TextView paperTitleView = (TextView) baseView.findViewById(Integer.parseInt(question.id) + 1);
                            paperTitleView.setTextColor(ContextCompat.getColor(TestPaperActivity.this,
                                    R.color.color_000000));
                        });
                        double waitTime = question.waitTime;
                        while (waitTime > 0) {
                            --waitTime;
                            double finalPlaytime = waitTime;
                            setTapTitleView("准备时间：", DateUtils.TPTime(finalPlaytime), R.drawable.ic_mock_time);
                            Thread.sleep(1000);
                        }
                        String filePath = getAudioFilePath(question).filePath;
                        // Every replay reuses the one resolved path and waits playtime seconds
                        // after starting it.
                        for (int pn = 0; pn < question.playnumber; ++pn) {
                            if (question.playnumber > 1) {
                                setTapTitleView("请听题 " + "第" + (pn + 1) + "遍", R.drawable.ic_mock_play);
                            } else {
                                setTapTitleView("请听题", R.drawable.ic_mock_play);
                            }
                            runOnUiThread(() -> audioRecorderPlay(filePath));
                            Thread.sleep((long) (question.playtime * 1000));
                        }
                    }
                })
                //作答
                .doOnNext(integer -> {
                    if (mIsActivity) {
                        //核心
                        synchronized (mThreadLock) {
                            //头录音
                            playStartRecord();
                            runOnUiThread(() -> {
                                startSent(question);
                                mRecordingIconLayout.setVisibility(View.VISIBLE);
                            });
                            //作答时间
                            double answerTime = question.answerTime;
                            // Starts the progress ring for the full answer time before the loop
                            // below counts the same seconds down on the tap title.
                            playRecordPlayView(answerTime);
                            while (answerTime > 0) {
                                --answerTime;
                                setTapTitleView("录音时间：", DateUtils.TPTime(answerTime), R.drawable.ic_mock_time);
                                Thread.sleep(1000);
                            }
                            runOnUiThread(() -> mRecordingIconLayout.setVisibility(View.GONE));
                            //评测计时器
                            runOnUiThread(() -> startProgressTimer(2));
                            runOnUiThread(() -> {
                                stopRecord();
                            });
                            //尾录音
                            playStopRecord();
                            // Skipped while a failure dialog is up, as in the other recording
                            // steps.
                            if (mSSoundSDKFailureFlag == true) {
                                //dialog
                                runOnUiThread(() -> DialogUtils.showLoadingDialog(this, "开始评测"));
                                stopTotalTimeThread();
                            }
                            //核心等待
                            theadWait();
                        }
                    }
                })
                //提交
                .observeOn(AndroidSchedulers.mainThread())
                //提交 提交后执行
                .subscribe(integer -> {
                    if (mIsActivity) {
                        List<TPAnswersEntity> tpAnswers = new ArrayList<>();
                        TPAnswersEntity tpAnswersEntity = new TPAnswersEntity();
                        tpAnswersEntity.problemId = mCurrentPaperId;
                        tpAnswersEntity.result = "";
                        tpAnswers.add(tpAnswersEntity);
                        mSubmitAnswerList = tpAnswers;
                        submitTestPagerInfo();
                    }
                })
        );
    }

    //口头
    public void controllerOral(TestPaperEntity question, View baseView) {
        mCompositeDisposable.add(Observable.just(31)
                .observeOn(Schedulers.newThread())
                //描述
                .doOnNext(integer -> playDescribe(question, baseView))
                //准备 情景
                .doOnNext(integer -> {
                    List<TestPaperEntity> promptChilds = question.promptChilds;

                    if (promptChilds != null && promptChilds.size() > 0) {
                        //更新题干
                        runOnUiThread(() -> {
                            TextView promptView = (TextView) baseView.findViewById(Integer.parseInt(promptChilds.get(0).id));
                            promptView.setTextColor(ContextCompat.getColor(
                                    TestPaperActivity.this, R.color.color_000000));
                        });
                        for (int i = 0; i < promptChilds.size(); ++i) {
                            audioRecorderPlay(getAudioFilePath(promptChilds.get(i)).filePath);
                            try {
                                Thread.sleep((long) (promptChilds.get(i).playtime * 1000));
                            } catch (Exception e) {
                            }
                        }
                        runOnUiThread(() -> {
                            TextView promptView = (TextView) baseView.findViewById(Integer.parseInt(promptChilds.get(0).id));
                            promptView.setTextColor(ContextCompat.getColor(
                                    TestPaperActivity.this, R.color.color_000000_60));
                        });
                    }
                })
                //准备
                .doOnNext(integer -> playWaitTime(question))
                //核心
                .doOnNext(integer -> oralPlayCore(question))
                //提交
                .observeOn(AndroidSchedulers.mainThread())
                //提交 提交后执行
                .subscribe(integer -> oralSubmitQuestion())
        );
    }

    /**
     * description:口头核心
     * 作答时间、评测、评测等待
     */
    private void oralPlayCore(TestPaperEntity question) {
        playStartRecord();//头录音
        runOnUiThread(() -> {
            mRecordingIconLayout.setVisibility(View.VISIBLE);
        });
        //核心
        synchronized (mThreadLock) {
            runOnUiThread(() -> startArticle(question));
            playAnswerTime("录音时间", question);
            //启动评测定时器
            runOnUiThread(() -> startProgressTimer(3));
            runOnUiThread(() -> {
                stopRecord();
            });
            playStopRecord();
            if (mSSoundSDKFailureFlag == true) {
                //dialog
                runOnUiThread(() -> DialogUtils.showLoadingDialog(this, "开始评测"));
                //停止计时
                stopTotalTimeThread();
            }
            //核心等待
            theadWait();
        }
        runOnUiThread(() -> mRecordingIconLayout.setVisibility(View.GONE));
    }

    /**
     * The row holds only the paper id from onResult; the result is left empty.
     */
    private void oralSubmitQuestion() {
        List<TPAnswersEntity> tpAnswers = new ArrayList<>();
        TPAnswersEntity tpAnswersEntity = new TPAnswersEntity();
        tpAnswersEntity.problemId = mCurrentPaperId;
        tpAnswersEntity.result = "";//实时 口头 固定传值
        tpAnswers.add(tpAnswersEntity);
        mSubmitAnswerList = tpAnswers;
        submitTestPagerInfo();
    }

    /**
     * Shorthand with no time text, which hides the time view.
     */
    private void setTapTitleView(String title, int resId) {
        setTapTitleView(title, "", resId);
    }

    /**
     * Safe to call from worker threads, since all work is posted to the UI thread. The three views
     * are looked up once and cached; an empty time makes the time view INVISIBLE, which keeps its
     * layout space.
     */
    private void setTapTitleView(String title, String time, int resId) {
        runOnUiThread(() -> {
            if (mTapTitle == null) {
                mTapTitle = (TextView) findViewById(R.id.tap_title);
            }
            if (mTapTitle != null) {
                mTapTitle.setText(title);
            }
            if (mTapPicView == null) {
                mTapPicView = (ImageView) findViewById(R.id.tap_pic);
            }
            if (mTapPicView != null) {
                mTapPicView.setImageResource(resId);
            }
            if (mTapTimeView == null) {
                mTapTimeView = (TextView) findViewById(R.id.tap_time);
            }
            if (mTapTimeView != null) {
                if (TextUtils.isEmpty(time)) {
                    mTapTimeView.setVisibility(View.INVISIBLE);
                } else {
                    //准备时间文字
                    mTapTimeView.setVisibility(View.VISIBLE);
                    mTapTimeView.setText(time);
                }
            }
        });
    }

    private void playBasePlay() {
    }

    /**
     * Requires question.description to be non-null, because its sectionStr is read directly.
     * sectionStr itself may be null only if playDescribeUI never reaches its playtime, that is,
     * when isPlayer is false.
     */
    private void playDescribe(TestPaperEntity question, View baseView) {
        TextView paperTitleView = (TextView) baseView.findViewById(R.id.paper_title);
        TextView paperContentView = (TextView) baseView.findViewById(R.id.paper_content);
        TestPaperEntity description = question.description;
        TestPaperEntity sectionStr = description.sectionStr;
        FileDownloadEntity descriptionE = getAudioFilePath(description);
        FileDownloadEntity sectionStrE = getAudioFilePath(sectionStr);
        playDescribeUI(question, paperTitleView, paperContentView, descriptionE, sectionStrE, sectionStr, description);
    }

    /**
     * Converts seconds to milliseconds for the progress view, so 45 becomes 45000, and starts it
     * on the UI thread.
     */
    private void playRecordPlayView(double time) {
        if (mIsActivity) {
            runOnUiThread(() -> {
                mRecordProgressView.setContinuedTime((long) (time * 1000));
                mRecordProgressView.startRunning();
            });
        }
    }

    //描述逻辑 分解
    private void playDescribeUI(TestPaperEntity question, TextView paperTitleView, TextView paperContentView,
            FileDownloadEntity descriptionE,
            FileDownloadEntity sectionStrE,
            TestPaperEntity sectionStr,
            TestPaperEntity description) {
        //如果不是播放 跳出
        if (mIsActivity) {
            if (question.isPlayer) {
                runOnUiThread(() -> {
                    paperTitleView.setTextColor(ContextCompat.getColor(TestPaperActivity.this,
                            R.color.color_000000));
                    paperContentView.setTextColor(ContextCompat.getColor(TestPaperActivity.this,
                            R.color.color_000000));
                    setTapTitleView("请听提示...", R.drawable.ic_mock_play);
                    //播放
                    audioRecorderPlay(sectionStrE.filePath);
                });
                try {
                    Thread.sleep((long) (sectionStr.playtime * 1000));
                } catch (Exception e) {
                }
                runOnUiThread(() -> {
                    audioRecorderPlay(descriptionE.filePath);
                });
                try {
                    Thread.sleep((long) (description.playtime * 1000));
                } catch (Exception e) {
                }
                runOnUiThread(() -> {
                    paperTitleView.setTextColor(ContextCompat.getColor(TestPaperActivity.this,
                            R.color.color_000000_60));
                    paperContentView.setTextColor(ContextCompat.getColor(TestPaperActivity.this,
                            R.color.color_000000_60));
                });
            }
        }
    }

    /**
     * Counts down whole seconds, showing the value after each decrement; a wait of 0 or less shows
     * nothing and returns at once. It is skipped entirely after destroy.
     */
    private void playWaitTime(TestPaperEntity question) {
        //准备时间
        if (mIsActivity) {
            double waitTime = question.waitTime;
            while (waitTime > 0) {
                --waitTime;
                setTapTitleView("准备时间：", DateUtils.TPTime(waitTime), R.drawable.ic_mock_time);
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Unlike playWaitTime, this runs even after destroy, and an interrupt restores the flag and
     * escapes as a RuntimeException, which ends the Rx chain.
     */
    private void playAnswerTime(String title, TestPaperEntity question) {
        //作答时间
        double answerTime = question.answerTime;
        playRecordPlayView(answerTime);
        while (answerTime > 0) {
            --answerTime;
            setTapTitleView(title + "：", DateUtils.TPTime(answerTime), R.drawable.ic_mock_time);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * TPViewController calls this once it has built a question's view. The category chooses the
     * pipeline; a category not listed starts nothing, so no submit happens and the paper stays on
     * that question.
     */
    @Override
    public void tpViewController(TestPaperEntity tpE, View view) {
        Log.w(TAG, "tpViewController: " + tpE);//类型
        mCategory = tpE.category;
        switch (mCategory) {
            //选择
            case 106:
                controllerChoice(tpE, view);
                break;
            //朗读
            case 160:
                controllerReadAloud(tpE, view);
                break;
            //情景应答
            case 161:
                controllerScene(tpE, view);
                break;
            //口头作文
            case 162:
                controllerOral(tpE, view);
                break;
            //听力短篇
            case 171:
                controller171(tpE, view);
                break;
            //听力模仿
            case 174:
                controller174(tpE, view);
                break;
        }
    }

    /**
     * Listening-passage sequence: description, the passage prompt with its wait, the dialogue
     * replays, then each sub-question is played and recorded in turn. The subscriber is empty
     * because startEvaluating submits each sub-answer itself.
     */
    private void controller171(TestPaperEntity question, View baseView) {
        mCompositeDisposable.add(Observable.just(171)
                .observeOn(Schedulers.newThread())
                //描述
                .doOnNext(integer -> playDescribeNew(question, baseView))
                //0.题目播放
                .doOnNext(integer -> {
                    if (mIsActivity) {
                        runOnUiThread(() -> setTapTitleView("请听提示...", R.drawable.ic_mock_play));
                        //3.1 题干
                        keyDisplayTitleBlack(baseView, question);
                        //0.1播放
                        playAudioFile(question);
                        //0.2暂停
                        playWaitTime(question);
                        //0.3提示
                        runOnUiThread(() -> {
                            setTapTitleView("请听提示...", R.drawable.ic_mock_play);
                        });
                        //1.1明灰
                        TestPaperEntity dialogueFor171 = question.dialogueFor171;
                        //1.2播放
                        playQuestions(dialogueFor171);
                        //1.3题干变灰
                        keyDisplayTitleGray(baseView, question);
                        // Counts sub-questions from 1, so with 3 sub-questions only the third call
                        // passes true. The earlier submits keep the same view in place, and only
                        // the last one advances the paper.
                        int postionIndex = 0;
                        //子题
                        List<TestPaperEntity> questionFor171s = question.questionFor171;
                        // The questionFor171 list is used without a null check, so the entity must
                        // provide it.
                        for (int i = 0; i < questionFor171s.size(); i++) {
                            ++postionIndex;
                            TestPaperEntity questionFor171 = questionFor171s.get(i);
                            //2.1黑色显示
                            keyDisplayTitleBlack(baseView, questionFor171);
                            //2.2播放
                            playQuestions(questionFor171);
                            //2.3开始评测
                            startEvaluating(baseView, questionFor171, postionIndex == questionFor171s.size());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {

                })
        );
    }

    /**
     * Listening-imitation sequence. A pageFlag of 0 or less plays the prompt and the original
     * recording before the follow-up question; any other value plays the question audio itself
     * first. Both paths end by recording the follow-up question with startEvaluating, which
     * submits and advances.
     */
    private void controller174(TestPaperEntity question, View baseView) {
        mCompositeDisposable.add(Observable.just(174)
                .observeOn(Schedulers.newThread())
                //描述
                .doOnNext(integer -> playDescribeNew(question, baseView))
                //0.1播放
                .doOnNext(integer -> {
                    runOnUiThread(() -> setTapTitleView("请听提示...", R.drawable.ic_mock_play));
                    if (question.pageFlag <= 0) {
                        TestPaperEntity prompt = question.promptFor174;
                        TestPaperEntity original = question.originalFor174;
                        TestPaperEntity questionFor174 = question.questionFor174;
                        //1.1黑色显示
                        keyDisplayTitleBlack(baseView, prompt);
                        //1.2播放
                        playAudioFile(prompt);
                        //1.3等待
                        playWaitTime(original);
                        //1.4灰
                        keyDisplayTitleGray(baseView, prompt);
                        //1.5原题播放numbers
                        playQuestions(original);
                        //4.1黑色显示
                        keyDisplayTitleBlack(baseView, questionFor174);
                        //4.2播放
                        playAudioFile(questionFor174);
                        //4.3等待
                        playWaitTime(questionFor174);
                        //5.读题
                        startEvaluating(baseView, questionFor174);
                    } else {
                        TestPaperEntity questionFor174 = question.questionFor174;
                        //2.1题干
                        keyDisplayTitleBlack(baseView, question);
                        //2.2音频
                        playAudioFile(question);
                        //3.1 灰
                        keyDisplayTitleGray(baseView, question);
                        //3.2 问题跟读 黑色
                        keyDisplayTitleBlack(baseView, questionFor174);
                        //3.3 等待
                        playWaitTime(question);
                        //3.5 播放
                        playQuestions(questionFor174);
                        //3.6 跟读
                        startEvaluating(baseView, questionFor174);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {

                })
        );
    }

    /**
     * The normal advance after a successful submit: increment the index and keep the running
     * countdown.
     */
    private void startSwitch() {
        startSwitch(false, false);
    }

    /**
     * Refuses to move on while the last preload failed and offers a re-download instead. Otherwise
     * it builds the next question or, past the end, shows the completion dialog. For example, with
     * 5 questions and index 4, the increment gives 5, which is greater than 4, so the paper is
     * complete.
     */
    private void startSwitch(boolean isFirst, boolean isUseCurrentTime) {
        mRecordingIconLayout.setVisibility(View.GONE);
        if (isFilePreloadSuccess[0] == true) {
            if (!isFirst) {
                ++mCurrentQuestionPostion;
            }
            Log.w(TAG, "跳转逻辑 size: " + mFinalTestPaperLists.size() + "  current size: " + mCurrentQuestionPostion);
            boolean isLastQuestion = mCurrentQuestionPostion > mFinalTestPaperLists.size() - 1 ? true : false;
            if (isLastQuestion) {
                setTapTitleView("完成试卷", R.drawable.ic_mock_time);
                testPaperCompleteDialog();
            } else {
                mCreateTPView.createBaseViewForType(mCurrentQuestionPostion);
                // On a retry the countdown is put back to the value captured when this question
                // was first built; otherwise the current countdown, or the total while it is still
                // 0, is captured.
                if (isUseCurrentTime) {
                    mTpCurrentTime = mCurrentTime;
                } else {
                    mCurrentTime = mTpCurrentTime == 0 ? mTPTotalTime : mTpCurrentTime;
                }
                //预下载
                int preloadPos = mCurrentQuestionPostion + 1;
                if (preloadPos < mFinalTestPaperLists.size()) {
                    Log.w(TAG, "预下载 postion: " + preloadPos);
                    fileDownloadTask(preloadPos, false);
                }
            }
        } else {
            fileDownloadFailDialog();
        }
    }

    /**
     * Downloads the audio files for the question at currentPos. The flag goes false on any single
     * failure, and downloadCompleted acts on it only when isSwitch is true.
     */
    private void fileDownloadTask(int currentPos, boolean isSwitch) {
        isFilePreloadSuccess[0] = true;
        TPUrlsUtils.downCurrentRecordFile(this, mFinalTestPaperLists, currentPos, new DownLoadeManagerNew.OnDownLoadCallback() {
            @Override
            public void downloadFilesFailed(int code, String message, FileDownloadEntity entity) {
                Log.w(TAG, "downloadFilesFailed code: " + code + "  message: " + message);
                isFilePreloadSuccess[0] = false;
            }

            @Override
            public void downloadFilesSuccess(FileDownloadEntity entity) {
                Log.w(TAG, "downloadFilesSuccess: " + entity);
            }

            @Override
            public void downloadCompleted(ArrayList<FileDownloadEntity> entities) {
                Log.w(TAG, "downloadCompleted: " + entities);
                // isSwitch true only comes from the retry in fileDownloadFailDialog. Another
                // failure shows the dialog again; success advances with startSwitch(false, false).
                if (isFilePreloadSuccess[0] == false && isSwitch == true) {
                    fileDownloadFailDialog();
                } else {
                    if (isSwitch == true) {
                        startSwitch(false, false);
                    }
                }
            }
        });
    }

    //点击返回键 显示提示（继续答卷 退出答卷 请在xxx前提交试卷，时间到系统会自动收卷）
    private void closeTPActivityDialog() {
        DialogUtils.createStandardDialog(this, "退出作答吗？", "请在" + mTPResultEndTime + "前提交试卷，时间到系统会自动收卷", "退出", "继续作答", (dialog, which) -> {
            finish();
        }, (dialog, which) -> {
        });
    }

    //下载错误
    private void fileDownloadFailDialog() {
        DialogUtils.createStandardDialog(this, "警告", "下一题的音频下载失败，是否要重新下载", "退出试卷", "重新下载", (dialog, which) -> finish(), (dialog, which) -> {
            //重新下载
            fileDownloadTask(mCurrentQuestionPostion + 1, true);
        });
    }

    //试卷完成对话框
    private void testPaperCompleteDialog() {
        DialogUtils.createStandardDialog(this,
                "提示",
                "提交成功，评分需要几分钟时间，前往模考记录查看结果",
                "",
                "确定",
                (dialog, which) -> finish(),
                (dialog, which) -> {
                    finish();
                    EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50102));
                    EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50105));
                    MockExamRecordsActivity.startActivity(this);
                });
    }

    //网络上传失败
    private void submitTPinfoFailureDialog(String errorCode, boolean isHttpError) {
        DialogUtils.createStandardDialog(this, "警告", "网络异常，请检查您的网络\n错误码：" + (isHttpError == true ? 10099 : errorCode), "退出试卷", "重新作答", (dialog, which) -> finish(), (dialog, which) -> {
            notifyTotalTimeThread();
            DialogUtils.closeLoadingDialog();
            // Retry depends on the category. Choice re-sends the same mSubmitAnswerList.
            // Read-aloud, scene, oral and listening questions rebuild the question with the
            // step-back-then-startSwitch pattern. Other categories only resume the countdown and
            // close the loading dialog.
            switch (mCategory) {
                case 106://选择
                    submitTestPagerInfo();
                    break;
                case 160://朗读
                case 161://情景应答
                case 162://口头作文
                case 171://听力短篇
                case 174://听力模仿
                    mSSoundSDKFailureFlag = true;
                    mCompositeDisposable.clear();
                    // Steps the index back so that startSwitch's increment lands on the same
                    // question; for example, 3 becomes 2 and then 3 again, which rebuilds it with
                    // the restored countdown.
                    --mCurrentQuestionPostion;
                    startSwitch(false, true);
                    break;
            }
        });
    }

    //实时 评测 返回错误码 失败
    private void ssoundFailureDialog(int code) {
        mSSoundSDKFailureFlag = false;
        cancelProgressTimer(1);
        DialogUtils.createStandardDialog(this, "警告", "网络异常，请检查您的网络\n错误码：" + code, "退出试卷", "重新作答", (dialog, which) -> {
            finish();
        }, (dialog, which) -> {
            mSSoundSDKFailureFlag = true;
            mCompositeDisposable.clear();
            --mCurrentQuestionPostion;
            startSwitch(false, true);
            notifyTotalTimeThread();
        });
    }

    /**
     * Picks the first non-empty source from soundEng, soundEngPieces and engPiecesUrl and prefixes
     * it with CAIDOU_URL; with all three empty the URL is "". A null entity returns a bare entity,
     * whose filePath callers then pass to the player unchanged.
     */
    private FileDownloadEntity getAudioFilePath(TestPaperEntity entity) {
        FileDownloadEntity fileDownloadEntity = new FileDownloadEntity();
        if (entity != null) {
            String urls;
            if (!TextUtils.isEmpty(entity.soundEng)) {
                urls = entity.soundEng;
            } else if (!TextUtils.isEmpty(entity.soundEngPieces)) {
                urls = entity.soundEngPieces;
            } else {
                urls = entity.engPiecesUrl;
            }
            fileDownloadEntity.setFileDownloadInfo(this,
                    "",
                    TextUtils.isEmpty(urls) ? "" : CAIDOU_URL + urls,
                    NativeConfigs.getMockExamRecordPath(this));
        }
        return fileDownloadEntity;
    }

    /**
     * Must be called while holding mThreadLock; the Java monitor rules throw
     * IllegalMonitorStateException otherwise. An interrupt restores the flag and escapes as a
     * RuntimeException.
     */
    private void theadWait() {
        try {
            mThreadLock.wait();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        }
    }

    private void audioRecorderPlay(String filePath) {
        audioRecorderPlay(filePath, null);
    }

    private void audioRecorderPlay(FileDescriptor filePath) {
        audioRecorderPlay(filePath, null);
    }

    /**
     * Locks the synchronized list for the whole loop, as compound iteration over such a list
     * requires. It walks backward so that removing an entry does not shift the ones still to
     * visit, and calls onPlay(false, "") on each before dropping it.
     */
    private void closeRecorder() {
        synchronized (mAudioRecorders) {
            for (int i = mAudioRecorders.size() - 1; i >= 0; --i) {
                AudioRecorder recorder = mAudioRecorders.get(i);
                if (recorder != null) {
                    recorder.onPlay(false, "");
                    mAudioRecorders.remove(recorder);
                }
            }
        }
    }

    /**
     * Clears every tracked player first, so at most one started here stays tracked; after destroy
     * it plays nothing. A completed player unregisters its callback and leaves the list, and a
     * failed one only leaves the list.
     */
    private void audioRecorderPlay(String filePath, AudioCompeleteCallback callback) {
        closeRecorder();
        if (mIsActivity) {
            AudioRecorder audioRecorder = new AudioRecorder();
            audioRecorder.onPlay(true, filePath);
            audioRecorder.regist(new AudioStateCallback() {
                @Override
                public void audioPlayCompelete() {
                    Log.d(TAG, "audioPlayCompelete 音频播放成功：" + filePath);
                    if (callback != null) {
                        callback.audioPlayCompelete();
                    }
                    audioRecorder.unregist(this);
                    mAudioRecorders.remove(audioRecorder);
                }

                @Override
                public void audioPlayError() {
                    Log.d(TAG, "audioPlayError 音频播放失败：" + filePath);
                    mAudioRecorders.remove(audioRecorder);
                }

                @Override
                public void audioUrlDuration(long length) {
                    Log.d(TAG, "audioUrlDuration 获得音频长度：" + length + "  filePath: " + filePath);
                }
            });
            mAudioRecorders.add(audioRecorder);
        }
    }

    /**
     * Same as the path version, but without the mIsActivity check, so it plays even after destroy.
     */
    private void audioRecorderPlay(FileDescriptor filePath, AudioCompeleteCallback callback) {
        closeRecorder();
        AudioRecorder audioRecorder = new AudioRecorder();
        audioRecorder.onPlay(true, filePath);
        audioRecorder.regist(new AudioStateCallback() {
            @Override
            public void audioPlayCompelete() {
                Log.d(TAG, "audioPlayCompelete 音频播放成功：" + String.valueOf(filePath));
                if (callback != null) {
                    callback.audioPlayCompelete();
                }
                audioRecorder.unregist(this);
                mAudioRecorders.remove(audioRecorder);
            }

            @Override
            public void audioPlayError() {
                Log.d(TAG, "audioPlayError 音频播放失败：" + String.valueOf(filePath));
                mAudioRecorders.remove(audioRecorder);
            }

            @Override
            public void audioUrlDuration(long length) {
                Log.d(TAG, "audioUrlDuration 获得音频长度：" + length + "  filePath: " + String.valueOf(filePath));
            }
        });
        mAudioRecorders.add(audioRecorder);
    }

    private void submitTestPagerInfo() {
        submitTestPagerInfo(true);
    }

    /**
     * Pauses the countdown and sends the remaining time. "completed" is "1" only when the current
     * index is the last one: with 5 questions, index 4 sends "1" and index 3 sends "-1". Success
     * closes the loading dialog, optionally advances, and resumes the countdown; failure leaves it
     * paused behind the retry dialog.
     */
    private void submitTestPagerInfo(boolean isSwitchQuestion) {
        setTapTitleView("试题提交中...", R.drawable.ic_mock_time);
        //Show dialog
        DialogUtils.showLoadingDialog(this, "试题提交中...");
        stopTotalTimeThread();
        String accessToken = BuildConfigs.getInstance().getAccessToken();
        String taskId = mPublishEntity.taskId;
        String time = String.valueOf(mTpCurrentTime);
        String completed = mCurrentQuestionPostion == mFinalTestPaperLists.size() - 1 ? "1" : "-1";
        Map<String, String> map = parseHttpPost(mSubmitAnswerList);
        Log.w(TAG, "startTestPager 分段提交\n" +
                "answers: " + map + "\n" +
                "taskId: " + taskId + "\n" +
                "time: " + time + "\n" +
                "completed: " + completed);
        RetrofitRequestManager<String> request = new RetrofitRequestManager<>(this);
        request.setSourceObservable(MoldTestRSManager.getInstance().startTestTask(accessToken, taskId, time, completed,
                map));
        request.setObserverCallback(new ObserverCallback<String>() {
            @Override
            public void onSuccess(String data) {
                DialogUtils.closeLoadingDialog();
                Log.d(TAG, "startTestTask onSuccess: " + data);
                if (isSwitchQuestion) {
                    startSwitch();
                }
                notifyTotalTimeThread();
            }

            @Override
            public void onFailure(String code, String message, boolean isHttpError) {
                Log.d(TAG, "startTestTask onFailure: " + code + "  message: " + message);
                DialogUtils.closeLoadingDialog();
                submitTPinfoFailureDialog(code, isHttpError);
            }
        });
        request.subscribe();
    }

    /**
     * Flattens the rows into form fields such as answers[0][result] and answers[0][problem_id]. A
     * TreeMap sorts the keys as strings, so with eleven rows answers[10] sorts before answers[2].
     * A null or empty list gives an empty map.
     */
    private Map<String, String> parseHttpPost(List<TPAnswersEntity> entityList) {
        Map<String, String> map;
        if (entityList != null && entityList.size() > 0) {
            map = new TreeMap<>();
            for (int i = 0; i < entityList.size(); ++i) {
                TPAnswersEntity entity = entityList.get(i);
                map.put("answers[" + i + "][result]", entity.result);
                map.put("answers[" + i + "][problem_id]", entity.problemId);
            }
        } else {
            map = new TreeMap<>();
        }
        return map;
    }

    /**
     * Builds the paragraph-scoring engine config. Carriage returns, tabs and newlines are deleted
     * rather than replaced, so "Hello\nworld" becomes "Helloworld". A JSON error is only printed,
     * and the partly filled request is still sent.
     */
    public void startParagraph(TestPaperEntity entity) {
        JSONObject request = new JSONObject();
        try {
            request.put("coreType", "en.pred.score")
                    .put("refText", entity.answerStr.replace("\r", "")
                            .replace("\t", "")
                            .replace("\n", ""))
                    .put("rank", 100)
                    .put("precision", 0.5)
                    .put("symbol", 1)
                    .put("paper_id", entity.id)
                    .put("ginger_mode", "Asynchrony")
                    .put("atype", entity.category)
                    .put("problem_id", entity.id)
                    .put("student_id", UserInfoConfigs.getInstance().getStudentId())
                    .put("task_id", mPublishEntity.taskId)
                    .put("oem_id", BuildConfigs.getInstance().getAppId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.w("tp_engine_log", "startParagraph: " + request);
        mEngineManager.startRecordForConfig(request);
    }

    /**
     * Builds the sentence-answer config. answer must be a JSON array text; if it fails to parse,
     * an empty array is sent. skeyPoint is split on "/", so "apple/red apple" gives the key
     * objects {"text":"apple"} and {"text":"red apple"}, and trailing empty pieces are dropped by
     * split.
     */
    private void startSent(TestPaperEntity entity) {
        String answers = entity.answer;
        JSONArray answersJson = new JSONArray();
        try {
            answersJson = new JSONArray(answers);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.w(TAG, "-------------answer: " + answersJson.toString());
        String[] skeyPoints = entity.skeyPoint.split("/");
        JSONArray key = new JSONArray();
        for (String skeyPoint1 : skeyPoints) {
            JSONObject keyJson = new JSONObject();
            try {
                keyJson.put("text", skeyPoint1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            key.put(keyJson);
        }
        JSONObject request = new JSONObject();
        try {
            request.put("coreType", "en.pqan.score");
            request.put("quest_ans", entity.astring);
            request.put("precision", 0.5);
            request.put("symbol", 1);
            request.put("lm", answersJson);
            request.put("key", key);
            request.put("paper_id", entity.id);
            request.put("ginger_mode", "Asynchrony");
            request.put("atype", entity.category);
            request.put("problem_id", entity.id);
            request.put("student_id", UserInfoConfigs.getInstance().getStudentId());
            request.put("task_id", mPublishEntity.taskId);
            request.put("oem_id", BuildConfigs.getInstance().getAppId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.w("tp_engine_log", "startSent: " + request);
        mEngineManager.startRecordForConfig(request);
    }

    /**
     * Builds the picture-description config with the parsed answer array as "lm", falling back to
     * an empty array if the answer text does not parse.
     */
    private void startArticle(TestPaperEntity entity) {
        String answers = entity.answer;
        JSONArray answersJson = new JSONArray();
        try {
            answersJson = new JSONArray(answers);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.w(TAG, "answer: " + answersJson.toString());
        JSONObject request = new JSONObject();
        try {
            request.put("coreType", "en.pict.score")
                    .put("rank", 100)
                    .put("precision", 0.5)
                    .put("paper_id", entity.id)
                    .put("lm", answersJson)
                    .put("ginger_mode", "Asynchrony")
                    .put("atype", entity.category)
                    .put("problem_id", entity.id)
                    .put("student_id", UserInfoConfigs.getInstance().getStudentId())
                    .put("task_id", mPublishEntity.taskId)
                    .put("oem_id", BuildConfigs.getInstance().getAppId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.w("tp_engine_log", "startArticle: " + request);
        mEngineManager.startRecordForConfig(request);
    }

    /**
     * Null-checked because onDestroy and the watchdog can call these after or outside normal flow.
     */
    public void stopRecord() {
        if (mEngineManager != null) {
            mEngineManager.stopRecord();
        }
    }

    public void cancelRecordEngineManager() {
        if (mEngineManager != null) {
            mEngineManager.cancelRecord();
        }
    }

    /**
     * 评测结束
     */
    @Override
    public void onEnd(int code, String msg) {
        cancelProgressTimer(2);
        Log.w(TAG, "onEnd: " + code + " msg: " + msg);
        runOnUiThread(() -> {
            if (code != 0) {
                DialogUtils.closeLoadingDialog();
                ssoundFailureDialog(code);
                Log.w(TAG, "onEnd 评测失败：" + code + "  msg: " + msg);
            }
        });
    }

    /**
     * 评测结果
     */
    @Override
    public void onResult(JSONObject jsonObject) {
        cancelProgressTimer(3);
        Log.w(TAG, "onResult 评测成功：" + jsonObject);
        runOnUiThread(() -> {
        });
        notifyTotalTimeThread();
        JSONObject params = jsonObject.optJSONObject("params");
        if (params != null) {
            JSONObject request = params.optJSONObject("request");
            if (request != null) {
                String paperId = request.optString("paper_id");
                if (!TextUtils.isEmpty(paperId)) {
                    mCurrentPaperId = paperId;
                }
            }
        }
        runOnUiThread(() -> DialogUtils.closeLoadingDialog());
        synchronized (mThreadLock) {
            mThreadLock.notify();
        }
    }

    //播放开始录音
    private void playStartRecord() {
        String strPath = NativeConfigs.getMockExamRecordPath(this) + "startrecord.mp3";
        audioRecorderPlay(strPath);
        try {
            Thread.sleep(3134);
        } catch (Exception e) {
        }
    }

    //播放停止录音
    private void playStopRecord() {
        String strPath = NativeConfigs.getMockExamRecordPath(this) + "stoprecord.mp3";
        audioRecorderPlay(strPath);
        try {
            Thread.sleep(1180);
        } catch (Exception e) {
        }
    }

    @Override
    protected boolean isStateColor() {
        return false;
    }

    @Override
    protected View initSkinView() {
        return null;
    }

    /**
     * The back, home and notification keys are consumed and open the exit dialog instead of
     * leaving; every other key goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.w(TAG, "keyCode: " + keyCode);
        boolean z;
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_NOTIFICATION:
            case KeyEvent.KEYCODE_BACK:
                closeTPActivityDialog();
                z = true;
                break;
            default:
                z = super.onKeyDown(keyCode, event);
                break;
        }
        return z;
    }

    /**
     * Seeds the countdown with the remaining total. Each loop pauses on the monitor while the flag
     * is set, then sleeps one second and decrements, clamping at 0; starting from 5400, three
     * ticks leave 5397.
     */
    private void startTotalTimeThread() {
        mTpCurrentTime = mTPTotalTime;
        mTotalTimeThread = new Thread() {
            @Override
            public void run() {
                while (isTimer) {
                    //检测时间
                    synchronized (mTPTotalTimeLock) {
                        if (isStopTotalTimeThread) {
                            try {
                                mTPTotalTimeLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                    --mTpCurrentTime;
                    if (mTpCurrentTime <= 0) {
                        mTpCurrentTime = 0;
                    }
                    Log.w(TAG, "mTime: " + mTpCurrentTime);
                }
            }
        };
        mTotalTimeThread.start();
    }

    /**
     * Takes effect at the thread's next check, so one more tick can still be counted after this
     * call.
     */
    private void stopTotalTimeThread() {
        synchronized (mTPTotalTimeLock) {
            isStopTotalTimeThread = true;
        }
    }

    /**
     * Clears the pause flag and wakes the thread if it is waiting on the monitor.
     */
    private void notifyTotalTimeThread() {
        synchronized (mTPTotalTimeLock) {
            isStopTotalTimeThread = false;
            mTPTotalTimeLock.notify();
        }
    }

    /**
     * Clears the loop flag and then wakes the thread, so a paused thread can see the flag and
     * exit.
     */
    private void closeTotalTimeThread() {
        isTimer = false;
        notifyTotalTimeThread();
    }

    /**
     * 开启录音时的定时器
     */
    private void startProgressTimer(int timerType) {
        cancelProgressTimer(-1);
        LogUtils.debug(TAG, "start timer: " + timerType);
        mUpdateProgressTimer = new Timer();
        mProgressTimerTask = new ProgressTimerTask();
        long time = 2 * 60 * 1000;
        mUpdateProgressTimer.schedule(mProgressTimerTask, time);
    }

    /**
     * 关闭录音及评测时的定时器
     */
    public void cancelProgressTimer(int timerType) {
        LogUtils.debug(TAG, "end timer: " + timerType);
        if (null != mUpdateProgressTimer) {
            mUpdateProgressTimer.cancel();
        }

        if (null != mProgressTimerTask) {
            mProgressTimerTask.cancel();
        }

    }

    /**
     * Runs on the Timer thread when no engine callback arrived in time. On the UI thread it closes
     * the loading dialog, cancels the engine recording and shows the failure dialog with code
     * 100201.
     */
    class ProgressTimerTask extends TimerTask {

        private ProgressTimerTask() {
        }

        @Override
        public void run() {

            runOnUiThread(() -> {
                DialogUtils.closeLoadingDialog();
                TestPaperActivity.this.cancelRecordEngineManager();
                TestPaperActivity.this.ssoundFailureDialog(100201);
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Sets the flag false first so that still-running steps stop playing and touching views. It
     * then disposes the pipelines, ends the countdown, stops players, cancels the engine, stops
     * the progress view and posts a bus event.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIsActivity = false;
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
        closeTotalTimeThread();
        closeRecorder();
        cancelRecordEngineManager();
        if (mRecordProgressView != null) {
            mRecordProgressView.stopProgress();
        }
        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50106));
    }

    private static void threadTimer(final int millisecond) {
        final int[] millisecondTime = new int[]{millisecond};
        final int[] secondTime = new int[]{millisecond / 1000};
        while (millisecondTime[0] > 0) {
            if (millisecondTime[0] < (secondTime[0] * 1000)) {
                --secondTime[0];
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            millisecondTime[0] -= 10;
        }
    }

    /**
     * The view id is the entity id parsed as an int; the color change is posted to the UI thread
     * and skipped after destroy.
     */
    private void keyDisplayTitle(View baseView, TestPaperEntity p, int color) {
        if (mIsActivity) {
            runOnUiThread(() -> {
                TextView promptView = (TextView) baseView.findViewById(Integer.parseInt(p.id));
                promptView.setTextColor(ContextCompat.getColor(
                        TestPaperActivity.this, color));
            });
        }
    }

    private void keyDisplayTitleBlack(View baseView, TestPaperEntity p) {
        keyDisplayTitle(baseView, p, R.color.color_000000_100);
    }

    private void keyDisplayTitleGray(View baseView, TestPaperEntity p) {
        keyDisplayTitle(baseView, p, R.color.color_000000_60);
    }

    /**
     * Posts the start of playback to the UI thread and blocks the caller for the entity's
     * playtime, e.g. 6.5 s becomes 6500 ms.
     */
    private void playAudioFile(TestPaperEntity paperEntity) {
        if (mIsActivity) {
            String promptFilePath = getAudioFilePath(paperEntity).filePath;
            runOnUiThread(() -> audioRecorderPlay(promptFilePath));
            try {
                Thread.sleep((long) (paperEntity.playtime * 1000));
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Like the replay loop in controllerScene, but the player is started directly on the calling
     * thread rather than posted to the UI thread.
     */
    private void playQuestions(TestPaperEntity paperEntity) {
        if (mIsActivity) {
            for (int pn = 0; pn < paperEntity.playnumber; ++pn) {
                if (paperEntity.playnumber > 1) {
                    setTapTitleView("请听题 " + "第" + (pn + 1) + "遍", R.drawable.ic_mock_play);
                } else {
                    setTapTitleView("请听题", R.drawable.ic_mock_play);
                }
                audioRecorderPlay(getAudioFilePath(paperEntity).filePath);
                try {
                    Thread.sleep((long) (paperEntity.playtime * 1000));
                } catch (InterruptedException e) {
                }
            }
        }
    }

    private void startEvaluating(View baseView, TestPaperEntity paperEntity) {
        startEvaluating(baseView, paperEntity, true);
    }

    /**
     * Records one answer under mThreadLock, waits for onResult, then submits on the UI thread.
     * With isSwitchQuestion false the submit keeps the current index and view, so the next
     * sub-question of the same view can follow; the text is grayed after the submit starts.
     */
    private void startEvaluating(View baseView, TestPaperEntity paperEntity, boolean isSwitchQuestion) {
        if (mIsActivity) {
            synchronized (mThreadLock) {
                //头录音
                playStartRecord();
                runOnUiThread(() -> {
                    startParagraph(paperEntity);
                    mRecordingIconLayout.setVisibility(View.VISIBLE);
                });
                //作答
                double answerTime = paperEntity.answerTime;
                playRecordPlayView(answerTime);
                while (answerTime > 0) {
                    --answerTime;
                    setTapTitleView("录音时间：", DateUtils.TPTime(answerTime), R.drawable.ic_mock_time);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new RuntimeException(e);
                    }
                }
                runOnUiThread(() -> mRecordingIconLayout.setVisibility(View.GONE));
                //评测计时器
                runOnUiThread(() -> startProgressTimer(2));
                runOnUiThread(() -> {
                    stopRecord();
                });
                //尾录音
                playStopRecord();
                if (mSSoundSDKFailureFlag) {
                    //dialog
                    runOnUiThread(() -> DialogUtils.showLoadingDialog(this, "开始评测"));
                    stopTotalTimeThread();
                }
                //核心等待
                theadWait();
                runOnUiThread(() -> {
                    if (mIsActivity) {
                        //提交作答
                        List<TPAnswersEntity> tpAnswers = new ArrayList<>();
                        TPAnswersEntity tpAnswersEntity = new TPAnswersEntity();
                        tpAnswersEntity.problemId = mCurrentPaperId;
                        tpAnswersEntity.result = "";
                        tpAnswers.add(tpAnswersEntity);
                        mSubmitAnswerList = tpAnswers;
                        submitTestPagerInfo(isSwitchQuestion);
                        keyDisplayTitleGray(baseView, paperEntity);
                    }
                });
            }
        }
    }
}
