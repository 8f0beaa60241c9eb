/*
 * Runs the student's exam screen. It shows a read-question overlay, a question web fragment beside
 * an answer fragment that can be swapped for a drawing board, and a countdown timer. setValue gets
 * mPresenter while constructing ExamPresenterImpl, then passes it the OneExam taken from the
 * intent; onCreate puts that exam back into the intent when the activity is recreated. OneExam
 * events from EventBus drive the flow: "Begin" starts a countdown corrected by server time,
 * "CollectReady" submits when the teacher collects papers, and "Cancel", "Over" or "Init" close
 * the screen. One Handler hides the overlay after three seconds and lowers curTime once a second.
 * totalTime minus curTime gives the elapsed answer time that the presenter reads.
 */
package com.obvifen.wisdom.classroom.student.exam;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.green.messenger.core.service.auth.impl.GMAuthService;
import com.green.messenger.core.service.event.ServerTimeCallback;
import com.obvifen.base.commons.SafeToastUtils;
import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.classroom.student.core.model.CoreCmd;
import com.obvifen.lib.classroom.student.core.model.OneExam;
import com.obvifen.lib.classroom.student.exam.IExamContract;
import com.obvifen.lib.classroom.student.exam.presenter.ExamPresenterImpl;
import com.obvifen.lib.event.CancelSubmitEvent;
import com.obvifen.lib.event.DialogCloseEvent;
import com.obvifen.lib.util.ReplyHistoryUtil;
import com.obvifen.lib.view.dialog.MaterialDialog;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.renrador.show.RobotBoardAreaFragment;
import com.obvifen.wisdom.classroom.renrador.show.RobotWhiteBoardForFragmentActivity;
import com.obvifen.wisdom.classroom.util.PaintStackMap;
import com.obvifen.wisdom.classroom.util.WisdomUtil;

import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述     :考试主界面
 *
 */
public class ExamActivity extends RobotWhiteBoardForFragmentActivity implements IExamContract.view, View.OnClickListener {
    private static final String TAG = ExamActivity.class.getSimpleName();

    /**
     * Message codes for handler. handleMessage switches on the literals 0 and 1, so these values
     * must stay equal to those cases.
     */
    private static final int HANDLER_WHAT_CLOSE_READ_QUESTION = 0;
    private static final int HANDLER_WHAT_COUNTDOWN_TIMER = 1;


    private RelativeLayout rlyTotalView;
    private LinearLayout llyTime;
    private AppCompatTextView tvTime;
    private AppCompatTextView tvTitle;
    private AppCompatImageView imgRight;
    private FrameLayout flyReadQuestion;
    private RelativeLayout rlyComplete;
    private AppCompatTextView tvComplete;
    private AppCompatTextView tvTimeCount;
    private FrameLayout questionView;
    private FrameLayout answerView;

    private IExamContract.presenter mPresenter;
    private ExamAnswerFragment examAnswerFragment;
    private ExamWebFragment examWebFragment;
    private RobotBoardAreaFragment robotBoardAreaFragment;


    /**
     * Set when the countdown reaches zero or the teacher collects. While it is true,
     * showWaitingView keeps rlyComplete hidden whatever visibility is requested.
     */
    private boolean timeFinish;
    /**
     * Remaining seconds after the server-time correction; curTime starts equal to it and is
     * lowered by each tick.
     */
    private long totalTime;
    private long curTime;

    private MaterialDialog materialDialog;

    /**
     * The exam from the intent. It is saved in onSaveInstanceState, and its id is compared against
     * incoming CollectReady and Recover messages.
     */
    private OneExam initOneExam;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The restored exam is written into the intent before super.onCreate, so code that later
        // reads only the intent extra, such as setValue, finds it after recreation.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("InitOneExam")) {
                LogMan.writeToSdCard(TAG, "数据恢复...");
                OneExam oneExam = (OneExam) savedInstanceState.get("InitOneExam");
                getIntent().putExtra("InitOneExam", oneExam);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadLayout() {
        setContentView(R.layout.activity_exam);
    }

    @Override
    public void setView() {
        rlyTotalView = (RelativeLayout) findViewById(R.id.rly_total_view);
        llyTime = (LinearLayout) findViewById(R.id.lly_time);
        tvTime = (AppCompatTextView) findViewById(R.id.tv_time);
        tvTitle = (AppCompatTextView) findViewById(R.id.tv_title);
        imgRight = (AppCompatImageView) findViewById(R.id.img_right);
        flyReadQuestion = (FrameLayout) findViewById(R.id.fly_read_question);
        rlyComplete = (RelativeLayout) findViewById(R.id.rly_complete);
        tvComplete = (AppCompatTextView) findViewById(R.id.tv_complete);
        tvTimeCount = (AppCompatTextView) findViewById(R.id.tv_time_count);
        questionView = (FrameLayout) findViewById(R.id.question_view);
        answerView = (FrameLayout) findViewById(R.id.answer_view);
    }

    @Override
    public void setValue() {
        if (tvTitle != null) {
            tvTitle.setText(R.string.str_classroom_exam);
        }
        if (imgRight != null) {
            imgRight.setVisibility(View.VISIBLE);
            imgRight.setImageResource(R.drawable.bg_refresh);
        }
        // The overlay is shown now and hidden again by message 0, which is posted below with a
        // 3000 ms delay.
        readQuestion(View.VISIBLE);
        // the presenter registers itself through setPresenter
        new ExamPresenterImpl(this, this);
        // Without the exam extra, no question or answer fragment is added and the presenter
        // receives no exam.
        if (getIntent().hasExtra("InitOneExam")) {
            initOneExam = (OneExam) getIntent().getSerializableExtra("InitOneExam");
            if (initOneExam != null) {
                mPresenter.setInitOneExam(initOneExam);
                showQuestionAndAnswerView();
            }
        }
        handler.sendEmptyMessageDelayed(HANDLER_WHAT_CLOSE_READ_QUESTION, 3000);
    }

    @Override
    public void setListener() {
        if (imgRight != null) {
            imgRight.setOnClickListener(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The exam is saved only when present, so a recreation without it restores nothing in
            // onCreate.
            if (initOneExam != null) {
                LogMan.writeToSdCard(TAG, "界面被系统回收，现进行数据保存...");
                outState.putSerializable("InitOneExam", initOneExam);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.img_right) {
            mPresenter.refreshWeb();
        }
    }

    //开始显示题目和答案界面
    public void showQuestionAndAnswerView() {
        examWebFragment = new ExamWebFragment();
        mPresenter.setQsWebView(examWebFragment);
        setFragment(R.id.question_view, examWebFragment);
        if (answerView != null) {
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) answerView.getLayoutParams();
            // The answer pane is given a third of the screen width; for example, a 1920 px wide
            // screen gives 640 px. The cast requires the pane's parent to be a LinearLayout.
            llp.width = ScreenUtil.getScreenWidth(this) / 3;
            answerView.setLayoutParams(llp);
        }
        examAnswerFragment = new ExamAnswerFragment();
        mPresenter.setQsAnswerView(examAnswerFragment);
        setFragment(R.id.answer_view, examAnswerFragment);
    }

    /**
     * 通过Activity中的容器ID来定位Fragment并且替换
     *
     * @param container 容器ID
     * @param fragment  需要替换的Fragment
     */
    public void setFragment(int container, BaseFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (fm.findFragmentById(container) != null) {
            transaction.replace(container, fragment);
        } else {
            transaction.add(container, fragment);
        }
        transaction.commit();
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
        SafeToastUtils.showShortToast(this, msg);
    }

    @Override
    public void startOpenBoardView() {
        // The board fragment is created once and reused on every later opening.
        if (robotBoardAreaFragment == null) {
            robotBoardAreaFragment = new RobotBoardAreaFragment();
        }
        switchFragment(R.id.answer_view, robotBoardAreaFragment);
    }

    @Override
    public void overBoardView() {
        if (examAnswerFragment != null) {
            switchFragment(R.id.answer_view, examAnswerFragment);
        }
    }

    @Override
    public void setFullScreen(boolean enable) {
        // Enabling full screen hides the answer pane, leaving the question view.
        answerView.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    @Override
    public Activity getMainContext() {
        return this;
    }

    @Override
    public void setPresenter(IExamContract.presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key is consumed and never reaches the base class, so Back does not close the
        // exam.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showNoAnswerDialog(String noIndexList) {
        // A non-empty list of unanswered question indices opens a confirmation dialog. The
        // positive button submits, and the negative one hides loading and re-enables submitting.
        // An empty list submits at once. The dialog cannot be cancelled, so one of its buttons
        // must be pressed. It is kept in materialDialog so that CollectReady can dismiss it.
        if (!StringUtil.isEmpty(noIndexList)) {
            MaterialDialog.BtnClickCallback callback = new MaterialDialog.BtnClickCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    mPresenter.submitAnswer(true, false);

                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);
                    hideLoading();
                    mPresenter.setSubmitEnable(true);

                }
            };
            materialDialog = new MaterialDialog.Builder(this)
                    .content(WisdomUtil.getNoAnswerStr(this, noIndexList))
                    .negativeTxt(R.string.str_close)
                    .positiveTxt(R.string.str_submit)
                    .setOnBtnClickListener(callback)
                    .build();
            materialDialog.setCancelable(false);
            materialDialog.setCanceledOnTouchOutside(false);
            materialDialog.show();
        } else {
            mPresenter.submitAnswer(true, false);
        }

    }


    @Override
    public void readQuestion(int visibility) {
        if (flyReadQuestion != null) {
            flyReadQuestion.setVisibility(visibility);
        }
    }

    @Override
    public synchronized void showWaitingView(int visibility) {
        if (rlyComplete != null) {
            // The web view is enabled exactly when GONE is requested, even if timeFinish forced
            // the panel hidden. Every call also swaps the drawing board back out of the answer
            // pane.
            rlyComplete.setVisibility(timeFinish ? View.GONE : visibility);
            if (visibility == View.GONE) {
                mPresenter.setWebViewEnabled(true);
            } else {
                mPresenter.setWebViewEnabled(false);
            }
        }
        hidePenFragment();
    }

    /**
     * 描述：
     * 时间校正：剩余考试时间=考试时间-（【service】当前时间-发送时间戳）
     * 备注：
     * 这里的当前时间是从service中获取
     */
    @Override
    public void startCountDown(OneExam oneExam) {
        // The remaining time is the paper's test time minus the whole seconds between the
        // message's send time and the server's current time. For example, a send time 5999 ms
        // before now gives a timeDiff of 5 after integer division, and a test time of "600" gives
        // 595. The test time comes from initOneExam, while the send time comes from the argument.
        // If the result is 595, curTime becomes 595 and the first tick is posted one second later.
        // A result of zero or less starts no timer.
        LogMan.writeToSdCard(TAG, "msg send time:" + oneExam.getSendTimeStamp(), true);
        GMAuthService.getInstance().getServerRealTime(new ServerTimeCallback() {
            @Override
            public void success(Date now) {
                long timeDiff = (now.getTime() - oneExam.getSendTimeStamp()) / 1000;
                totalTime = Long.parseLong(initOneExam.getPaperInfo().getTestTime());
                totalTime -= timeDiff;
                LogMan.writeToSdCard(TAG, "校正后totalTime:" + totalTime, true);
                if (totalTime > 0) {
                    curTime = totalTime;
                    handler.sendEmptyMessageDelayed(HANDLER_WHAT_COUNTDOWN_TIMER, 1000L);
                }
            }

            @Override
            public void error(int errorCode, String errorMsg) {

            }
        });
    }

    @Override
    public synchronized void stopCountDown() {
        // Hides the time bar and drops any pending tick message, so the countdown stops even in
        // the middle of a second.
        llyTime.setVisibility(View.GONE);
        handler.removeMessages(HANDLER_WHAT_COUNTDOWN_TIMER);
    }

    @Override
    public void onClassFinish() {
        finish();
    }

    @Override
    public int getAnswerTime() {
        // Elapsed seconds. For example, totalTime 595 and curTime 400 give 195. Before any
        // countdown both values are 0, which gives 0.
        return new Long(totalTime - curTime).intValue();
    }

    //开始取消作答
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CancelSubmitEvent cse) {
        // Acts only while an answer upload is in progress.
        if (mPresenter != null && mPresenter.isUpAnswering()) {
            mPresenter.submitFailure();
            LogMan.writeToSdCard(TAG, "绿信resetChannel，如果答案正在提交中则关闭加载框，重新手动提交", true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CoreCmd coreCmd) {
        //针对pc那边发回的断线重连，重新发一遍答案
        if (coreCmd.getCmd().equals("Recover") && coreCmd.getType().equals("Test") && mPresenter != null && mPresenter.isUpSuccess()) {
            if (initOneExam != null && coreCmd.getId().equals(initOneExam.getId())) {
                mPresenter.reSendAnswerToPc();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OneExam exam) {
        switch (exam.getType()) {
            case "Begin":
                LogMan.writeToSdCard(TAG, "开始作答->startAnswer->" + startAnswer, true);
                // The startAnswer flag makes repeated Begin messages start only one countdown.
                if (!startAnswer) {
                    startAnswer = true;
                    showTips(getString(R.string.str_classroom_start));
                    flyReadQuestion.setVisibility(View.GONE);
                    if (llyTime != null) {
                        llyTime.setVisibility(View.VISIBLE);
                    }
                    mPresenter.visibleFullScreen(View.VISIBLE);
                    mPresenter.setFullScreen(false);
                    startCountDown(exam);
                    LogMan.writeToSdCard(TAG, "开始作答 end", true);
                }
                break;
            case "CollectReady":
                // teachUp makes only the first matching collection count. timeFinish is set before
                // showWaitingView, so the waiting panel stays hidden. The answer is submitted
                // before the countdown stops.
                if (!teachUp && initOneExam != null && exam.getId().equals(initOneExam.getId())) {
                    LogMan.writeToSdCard(TAG, "老师统一收卷了 start", true);
                    mPresenter.setCollectOneExam(exam);
                    flyReadQuestion.setVisibility(View.GONE);
                    mPresenter.hideBigImageView();
                    mPresenter.visibleFullScreen(View.VISIBLE);
                    mPresenter.setFullScreen(false);
                    if (materialDialog != null) {
                        materialDialog.dismiss();
                    }
                    teachUp = true;
                    showTips("老师统一收卷了");
                    timeFinish = true;
                    showWaitingView(View.GONE);
                    mPresenter.submitAnswer(false, exam.isHistory());
                    stopCountDown();
                    LogMan.writeToSdCard(TAG, "老师统一收卷了 end", true);
                }
                break;
            case "SubmitRank":
                tvComplete.setVisibility(View.VISIBLE);
                tvComplete.setText("我是第" + exam.getRank() + "个完成的");
                break;
            case "Cancel":
            case "Over":
            case "Init":
                // These three types share one path: stop the timer, then post a DialogCloseEvent
                // with the flag true so that screens such as the discussion result view also
                // finish, then close this screen.
                stopCountDown();
                //关闭界面
                EventBusUtil.post(new DialogCloseEvent(true));
                finish();
                break;
            default:
                break;
        }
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
    public void openPenFragment() {
        openRobotBoardView();
    }

    @Override
    public void hidePenFragment() {
        overBoardView();
    }


    public void switchFragment(int container, BaseFragment fragment) {
        // Does nothing once the activity is destroyed. A fragment not yet added is added to
        // container. One already added is shown and has its init() called again.
        // commitAllowingStateLoss lets this run after the state has been saved without throwing.
        if (!isDestroyed()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // Hides every other fragment in answer_view, regardless of the container argument.
            for (Fragment curFragment : fm.getFragments()) {
                if (curFragment != null && curFragment != fragment && curFragment.getId() == R.id.answer_view) {
                    transaction.hide(curFragment);
                }
            }
            if (!fragment.isAdded()) {
                transaction.add(container, fragment);
            } else {
                transaction.show(fragment);
                fragment.init();
            }
            transaction.commitAllowingStateLoss();
        }


    }

    @Override
    public void onReceiveRenraDorResult(String path) {
        mPresenter.onReceiveRenraDorResult(path);
    }

    @Override
    public boolean getBoardIsHorizontal() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Stopping the countdown here keeps ticks from running after destruction. The drawing
        // stacks and the reply history held by these utilities are also cleared.
        super.onDestroy();
        //如果界面被销毁，则停止计时
        stopCountDown();
        PaintStackMap.clearPaintStackMap();
        ReplyHistoryUtil.clearAllHistory();
    }

    /**
     * One-shot flags for Begin and for the teacher's collection. teachUp is also read and written
     * by the presenter through isTeachUp and setTeachUp.
     */
    private boolean startAnswer;
    private boolean teachUp;


    /**
     * Created as a field of the activity, so it runs on the main thread, like the EventBus
     * handlers. Each tick lowers curTime and then displays it in both text views, so a start of
     * 595 first shows 594. When a tick finds 0, it sets timeFinish and schedules nothing further.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    flyReadQuestion.setVisibility(View.GONE);
                    break;
                case 1:
                    if (curTime == 0) {
                        timeFinish = true;
                        LogMan.writeToSdCard(TAG, "考试时间结束", true);
                    } else {
                        curTime -= 1;
                        tvTimeCount.setText(WisdomUtil.countTime(curTime));
                        tvTime.setText(WisdomUtil.countTime(curTime));
                        handler.sendEmptyMessageDelayed(1, 1000L);
                    }
                    break;

            }
        }
    };

}
