/*
 * Runs one in-class question, with the question in a web fragment and an answer panel in a column
 * one third of the screen wide. EventBus events drive the page: OneQuest commands start answering,
 * start a race (grab) countdown, show analysis or close the page; CoreCmd "Recover" resends an
 * answer; CancelSubmitEvent resets a pending submit. setValue builds the six-second countdown,
 * shows the pre-read overlay and hides it after three seconds, creates QsPresenterImpl, and builds
 * the fragments at once if the intent carries an initial question. The answer column switches
 * between the answer fragment and a pen whiteboard fragment. startTime, raceReadyOneQuest and
 * countDown are shared between the click, timer and event handlers.
 */
package com.obvifen.wisdom.classroom.student.question;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.classroom.student.core.model.CoreCmd;
import com.obvifen.lib.classroom.student.core.model.OneQuest;
import com.obvifen.lib.classroom.student.question.IQsContract;
import com.obvifen.lib.classroom.student.question.presenter.QsPresenterImpl;
import com.obvifen.lib.event.CancelSubmitEvent;
import com.obvifen.lib.event.DialogCloseEvent;
import com.obvifen.lib.util.LibSystemUtil;
import com.obvifen.lib.view.dialog.MaterialDialog;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.renrador.show.RobotBoardAreaFragment;
import com.obvifen.wisdom.classroom.renrador.show.RobotWhiteBoardForFragmentActivity;
import com.obvifen.wisdom.classroom.util.PaintStackMap;
import com.obvifen.wisdom.classroom.util.WisdomUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 随堂练习
 */

public class QsActivity extends RobotWhiteBoardForFragmentActivity implements IQsContract.view, View.OnClickListener {
    private static final String TAG = QsActivity.class.getSimpleName();
    private RelativeLayout rlyTotalView;//总布局
    private ImageView imgBack;
    private AppCompatImageView imgRight;//头部右边的按钮
    private TextView tvTitle;
    private FrameLayout flyReadQuestion,//预读题
            flyResponder,//抢答布局
            answerView;//答题布局
    private AppCompatImageView imgReadAnswer,//预读题显示时间1、2、3
            imgAnswer;//倒计时
    private FrameLayout questionView;
    private CountDown countDown;//倒计时
    private QuestionWebFragment questionWebFragment;//题目加载显示
    private QuestionAnswerFragment questionAnswerFragment;//答题显示界面
    private RobotBoardAreaFragment robotBoardAreaFragment;
    /**
     * With a 6000 ms duration and 1000 ms ticks, onTick sees remaining seconds from 6 downward.
     * The value 6 has no image and is skipped, so the images run from five toward zero.
     */
    private final static long COUNT_DOWN_DURATION = 6000;//6秒
    private final static long COUNT_DOWN_INTERVAL = 1000;//1秒
    /**
     * Set when an initial question is shown and reset on each Answer command. getAnswerTime counts
     * whole seconds from this moment.
     */
    private long startTime;
    /**
     * Kept so that a later Recover command can be matched to this question by id.
     */
    private OneQuest initOneQuest;//初始化的题目
    /**
     * Set on RaceReady. A tap on the grab button sends "Race" only once this holds a question.
     */
    private OneQuest raceReadyOneQuest;//抢答标志

    @Override
    public void loadLayout() {
        setContentView(R.layout.activity_qs);
    }

    @Override
    public void setView() {
        rlyTotalView = (RelativeLayout) findViewById(R.id.rly_total_view);
        imgBack = (ImageView) findViewById(R.id.img_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        imgRight = (AppCompatImageView) findViewById(R.id.img_right);
        flyReadQuestion = (FrameLayout) findViewById(R.id.fly_read_question);
        flyResponder = (FrameLayout) findViewById(R.id.fly_responder);
        imgReadAnswer = (AppCompatImageView) findViewById(R.id.img_ready_answer);
        imgAnswer = (AppCompatImageView) findViewById(R.id.img_answer);
        questionView = (FrameLayout) findViewById(R.id.question_view);
        answerView = (FrameLayout) findViewById(R.id.answer_view);
        tvNotGrab = (AppCompatTextView) findViewById(R.id.tv_not_grab);
    }

    @Override
    public void setValue() {
        //默认初始化
        countDown = new CountDown(COUNT_DOWN_DURATION, COUNT_DOWN_INTERVAL);
        tvTitle.setText(R.string.str_classroom_question);
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.drawable.bg_refresh);
        readQuestion(View.VISIBLE);
        // mPresenter is never assigned in this method, so the calls below rely on the
        // QsPresenterImpl constructor having handed itself back through setPresenter.
        new QsPresenterImpl(this, this);
        if (getIntent().hasExtra("InitOneQuest")) {
            initOneQuest = (OneQuest) getIntent().getSerializableExtra("InitOneQuest");
            if (initOneQuest != null) {
                //设置初始化的题目
                mPresenter.setInitOneQuest(initOneQuest);
                startTime = System.currentTimeMillis();
                //上课页面刷新时需要初始化的数据
                showQuestionAndAnswerView();
            }
        }
        // Runs whether or not an initial question was given, so the pre-read overlay is always
        // hidden three seconds after opening.
        delayCloseReadQuestion();
    }

    //3秒后隐藏预览题目界面
    public void delayCloseReadQuestion() {
        // The Handler is created on the main thread, so the Runnable runs there after 3000 ms. If
        // RaceReady has already hidden the overlay, setting GONE again changes nothing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                flyReadQuestion.setVisibility(View.GONE);
            }
        }, 3000);
    }

    @Override
    public void setListener() {
        imgRight.setOnClickListener(this);
        imgAnswer.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The whiteboard base class gets the click first; the two ids below are handled here.
        super.onClick(view);
        if (view.getId() == R.id.img_right) {
            //刷新题目界面
            mPresenter.refreshWeb();
        } else if (view.getId() == R.id.img_answer) {
            LogMan.writeToSdCard(TAG, "抢答成功回复消息", true);
            if (raceReadyOneQuest != null) {
                LogMan.writeToSdCard(TAG, "raceReadyOneQuest:" + raceReadyOneQuest, true);
                // Hiding the responder layout removes the grab button, so one race yields a single
                // "Race" command.
                flyResponder.setVisibility(View.GONE);
                mPresenter.sendCmd(raceReadyOneQuest.getId(), "Race");
            }
        }
    }

    /**
     * 开始显示问题界面和答案界面
     */
    public void showQuestionAndAnswerView() {
        questionWebFragment = new QuestionWebFragment();
        mPresenter.setQsWebView(questionWebFragment);
        setFragment(R.id.question_view, questionWebFragment);

        //问题和答案比例2:1
        if (answerView != null) {
            // The cast requires answer_view to sit in a LinearLayout. On a 1920-pixel-wide screen
            // the answer column becomes 640 pixels.
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) answerView.getLayoutParams();
            llp.width = ScreenUtil.getScreenWidth(this) / 3;
            answerView.setLayoutParams(llp);
        }
        questionAnswerFragment = new QuestionAnswerFragment();
        mPresenter.setQsAnswerView(questionAnswerFragment);
        setFragment(R.id.answer_view, questionAnswerFragment);
    }

    /**
     * 设置显示fragment
     *
     * @param viewId   需要显示的布局
     * @param fragment 碎片
     */
    public void setFragment(int viewId, BaseFragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        //替换
        if (manager.findFragmentById(viewId) != null) {
            transaction.replace(viewId, fragment);
        } else {
            transaction.add(viewId, fragment);
        }
        transaction.commit();
    }


    /**
     * 定义由int组成的数组，保存各张图片的引用
     */
    private int[] padImages = {
            R.drawable.img_count_zero,
            R.drawable.img_count_one,
            R.drawable.img_count_two,
            R.drawable.img_count_three,
            R.drawable.img_count_four,
            R.drawable.img_count_five,
    };

    // 定义一个CountDown类实现倒计时
    private class CountDown extends CountDownTimer {

        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // 在倒计时过程中回调该方法
        public void onTick(long millisUntilFinished) {
            // For example, 4999 ms remaining gives 4, which selects img_count_four.
            int curCount = new Long((millisUntilFinished / 1000)).intValue();
            LogMan.writeToSdCard("QsActivity", "curCount:" + curCount, true);
            // Index 6 (the first tick at 6000 ms) falls outside the six images and leaves the
            // current image in place.
            if (padImages != null && curCount<padImages.length) {
                imgReadAnswer.setImageResource(padImages[curCount]);
            }

        }

        // 在倒计时完成时回调该方法
        public void onFinish() {
            // When the countdown ends, the number image is swapped for the grab button, whose
            // click sends the Race command.
            imgReadAnswer.setVisibility(View.GONE);
            imgAnswer.setVisibility(View.VISIBLE);
            LogMan.writeToSdCard("QsActivity", "onFinish", true);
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

    @Override
    public void startOpenBoardView() {
        // Created once and reused, so switchFragment can show the same instance again instead of
        // adding a new one.
        if (robotBoardAreaFragment == null) {
            robotBoardAreaFragment = new RobotBoardAreaFragment();
        }
        switchFragment(R.id.answer_view, robotBoardAreaFragment);
    }

    @Override
    public void overBoardView() {
        //退出返回原来的答题界面
        if (questionAnswerFragment != null) {
            switchFragment(R.id.answer_view, questionAnswerFragment);
        }
    }

    @Override
    public void setFullScreen(boolean fullEnable) {
        // Hiding the answer column in full-screen mode leaves the row to the question view.
        answerView.setVisibility(fullEnable ? View.GONE : View.VISIBLE);
    }

    @Override
    public void readQuestion(int visible) {
        if (flyReadQuestion != null) {
            LogMan.writeToSdCard(TAG, "readQuestion->" + visible, true);
            flyReadQuestion.setVisibility(visible);
        }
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
            // Nulling the timer makes later startCountDown calls do nothing and makes repeated
            // cancels harmless.
            countDown = null;
        }
    }

    @Override
    public int getAnswerTime() {
        // The elapsed milliseconds are truncated to whole seconds, so 65,400 ms gives 65.
        return new Long((System.currentTimeMillis() - startTime)).intValue() / 1000;
    }

    @Override
    public void showNoAnswerDialog(String noAnswer) {
        // With nothing unanswered, the answer is submitted directly. Otherwise a dialog lists the
        // unanswered items and cannot be closed by back or an outside tap, so the student must
        // either submit anyway or close the dialog and keep answering.
        if (!StringUtil.isEmpty(noAnswer)) {
            MaterialDialog.BtnClickCallback callback = new MaterialDialog.BtnClickCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    //提交答案
                    mPresenter.submitAnswer(true);
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);
                    // Closing the dialog drops the loading dialog and re-enables submitting so the
                    // student can finish first.
                    hideLoading();
                    //可以提交答案
                    mPresenter.setSubmitEnable(true);
                }
            };
            MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                    .content(WisdomUtil.getNoAnswerStr(this, noAnswer))
                    .negativeTxt(R.string.str_close)
                    .positiveTxt(R.string.str_submit)
                    .setOnBtnClickListener(callback)
                    .build();
            materialDialog.setCancelable(false);
            materialDialog.setCanceledOnTouchOutside(false);
            materialDialog.show();
        } else {
            mPresenter.submitAnswer(true);
        }
    }

    /**
     * 答案提交中被取消时关闭加载框，以便重新提交
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CancelSubmitEvent event) {
        // This only acts while an upload is in progress; at any other time the event is ignored.
        if (mPresenter != null && mPresenter.isUpAnswering()) {
            mPresenter.submitFailure();
            LogMan.writeToSdCard(TAG, "绿信resetChannel，如果答案正在提交中则关闭加载框，重新手动提交", true);
        }
    }

    /**
     * 本题恢复时重新发送已上传的答案
     *
     * @param coreCmd
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CoreCmd coreCmd) {
        // A resend happens only when the earlier upload succeeded and the recovered id matches
        // initOneQuest. initOneQuest is set only when the page was opened with InitOneQuest.
        if (coreCmd.getCmd().equals("Recover")
                && coreCmd.getType().equals("Question")
                && mPresenter != null
                && mPresenter.isUpSuccess() && initOneQuest != null && coreCmd.getId().equals(initOneQuest.getId())) {
            //在上传成功后并且是本题断开后恢复才会重传。
            mPresenter.reSendAnswerToPc();
        }
    }

    /**
     * 处理题目指令
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OneQuest oneQuest) {
        // Types not listed here are ignored. The type must be non-null, because a switch on a null
        // String throws.
        switch (oneQuest.getType()) {
            case "Answer"://开始回答
                LogMan.writeToSdCard(TAG, "开始回答", true);
                // An Answer command ends any running race countdown and removes the grab layout
                // before deciding who may answer.
                cancelCountDown();
                flyResponder.setVisibility(View.GONE);
                filterBeginCmd(oneQuest);
                break;
            case "RaceReady"://开始抢答
                LogMan.writeToSdCard(TAG, "开始抢答", true);
                showTips("开始抢答");
                flyReadQuestion.setVisibility(View.GONE);
                flyResponder.setVisibility(View.VISIBLE);
                // The question is kept so that the grab button can send its id; the countdown then
                // shows the numbers before revealing the button.
                raceReadyOneQuest = oneQuest;
                startCountDown();
                break;
            case "Cancel": //取消
            case "Over": //问答结束
            case "Init"://初始化
                // Cancel, Over and Init all stop the countdown, ask any open dialog to close, and
                // finish the page.
                cancelCountDown();
                //关闭加载框
                EventBusUtil.post(new DialogCloseEvent(true));
                finish();
                break;
            case "ShowAnalysis"://显示解析
                mPresenter.showAnalysis();
                break;
        }
    }


    private AppCompatTextView tvNotGrab;

    public void filterBeginCmd(OneQuest oneQuest) {
        // Resetting here makes the reported answer time count from the Answer command, not from
        // when the page opened.
        startTime = System.currentTimeMillis();
        boolean canAnswer = false;
        // stuList holds comma-separated student ids; for example, "12,34" splits into two ids, and
        // the loop stops at the first one that matches this device's user. When stuList is null,
        // neither the success tip nor tvNotGrab appears.
        if (oneQuest.getStuList() != null) {
            //开始处理消息。
            String[] permitIDs = oneQuest.getStuList().split(",");
            for (String permitID : permitIDs) {
                if (LibSystemUtil.isMyself(this, permitID)) {
                    LogMan.writeToSdCard(TAG, "抢答成功", true);
                    showTips("抢答成功");
                    canAnswer = true;
                    mPresenter.visibleFullScreen(View.VISIBLE);
                    mPresenter.setFullScreen(false);
                    break;
                }
            }
            if (!canAnswer) {
                // Shown only when the list was present and no id matched this user.
                tvNotGrab.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onReceiveRenraDorResult(String resultImgPath) {
        mPresenter.onReceiveRenraDorResult(resultImgPath);
    }

    @Override
    public boolean getBoardIsHorizontal() {
        // Tells the whiteboard base that the board here is not horizontal.
        return false;
    }

    //开启画板
    @Override
    public void openPenFragment() {
        openRobotBoardView();
    }

    //隐藏画版
    @Override
    public void hidePenFragment() {
        overBoardView();
    }

    public void switchFragment(int viewId, BaseFragment fragment) {
        // A destroyed activity skips the switch entirely, since its FragmentManager can no longer
        // be used.
        if (isDestroyed()) {
            //防止activity销毁FragmentManager.findFragmentById发生异常
        } else {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();

            // Every other fragment in answer_view is hidden, whatever viewId is passed
            // in. Fragments are kept: an added fragment is shown again and re-initialised with
            // init(), not rebuilt.
            for (Fragment curFragment : manager.getFragments()) {
                if (curFragment != null && curFragment != fragment && curFragment.getId() == R.id.answer_view) {
                    transaction.hide(curFragment);
                }
            }
            if (!fragment.isAdded()) {
                transaction.add(viewId, fragment);
            } else {
                transaction.show(fragment);
                fragment.init();

            }
            // Unlike setFragment, this commit does not throw if the activity state has already
            // been saved.
            transaction.commitAllowingStateLoss();

        }
    }

    @Override
    public Activity getMainContext() {
        return this;
    }

    private IQsContract.presenter mPresenter;

    @Override
    public void setPresenter(IQsContract.presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //同理，禁用返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming KEYCODE_BACK here stops the back key from leaving the page; every other
            // key goes to the base class.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelCountDown();
        // Clears the stored paint stacks so the next question's board starts empty.
        PaintStackMap.clearPaintStackMap();
    }

    @Override
    public void onClassFinish() {
        finish();
    }

}
