/*
 * Student discussion screen: it reads an InitDiscCmd from the "Init" intent extra, shows the topic
 * title, text and images, and hosts an answer-area fragment and a robot whiteboard fragment that
 * take turns in one container. The presenter built in setValue reaches this class through
 * setPresenter, is passed on to the answer fragment, and reports submissions through
 * submitResultCallBack. EventBus events drive the session: BeginEvent unlocks input, OverEvent and
 * InitEvent close the screen, and group events gather per-group entries until this student's own
 * group shows up, which opens the results screen. The current answer is written to shared
 * preferences on state save and on destroy.
 */
package com.obvifen.wisdom.classroom.student.discussion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.classroom.student.core.model.CoreCmd;
import com.obvifen.lib.classroom.student.core.model.OneLocalAnswer;
import com.obvifen.lib.classroom.student.discussion.IDiscussContract;
import com.obvifen.lib.classroom.student.discussion.model.DiscussionResultEntity;
import com.obvifen.lib.classroom.student.discussion.model.cmd.InitDiscCmd;
import com.obvifen.lib.classroom.student.discussion.model.cmd.ShowDiscGroupsCmd;
import com.obvifen.lib.classroom.student.discussion.presenter.DiscussionPresenterImpl;
import com.obvifen.lib.event.DialogCloseEvent;
import com.obvifen.lib.event.DiscussionEvent;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.adapter.DiscussContentPicAdapter;
import com.obvifen.wisdom.classroom.renrador.show.RobotBoardAreaFragment;
import com.obvifen.wisdom.classroom.renrador.show.RobotWhiteBoardForFragmentActivity;
import com.zhy.android.percent.support.PercentFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscussActivity extends RobotWhiteBoardForFragmentActivity implements IDiscussContract.view, View.OnClickListener {

    private AppCompatTextView discussionTitleTv;
    private AppCompatTextView discussionContentTv;
    private RecyclerView discussionContentRec;
    private PercentFrameLayout fragment;
    private FloatingActionButton showAnswerArea;
    private AppCompatEditText discussResultEditTv;
    private LinearLayout closeKeyBoardLl;
    /**
     * This student's own submission. Both groupId and stuList are set to the user id in setValue,
     * and SendGroupsEvent compares incoming group ids against that groupId.
     */
    DiscussionResultEntity resultEntity = new DiscussionResultEntity();
    /**
     * Gets one entry per SendGroupsEvent, in order of arrival. ShowGroupsEvent fills these entries
     * in place, and the list is handed to the results screen.
     */
    List<DiscussionResultEntity> receiveResults = new ArrayList<>();

    private DiscussAnswerAreaFragment answerFragment;
    private IDiscussContract.presenter mPresenter;
    private RobotBoardAreaFragment robotBoardAreaFragment;
    /**
     * Stays null when the intent has no "Init" extra. saveLocalAnswer and the Recover handler both
     * check for that.
     */
    InitDiscCmd initCmd;
    /**
     * Overlay that blocks the discussion area while it is visible.
     */
    private View cover_view_1;

    @Override
    public void loadLayout() {
        setContentView(R.layout.activity_discuss);
    }

    /**
     * Hiding the cover enables input and showing it blocks input, so the overlay's visibility is
     * the only switch for the locked state.
     */
    public void enableDiscuss(boolean enable) {
        if (enable) {
            cover_view_1.setVisibility(View.GONE);
        } else {
            cover_view_1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setView() {
        cover_view_1 = (View) findViewById(R.id.cover_view_1);
        discussionTitleTv = (AppCompatTextView) findViewById(R.id.discussion_title_tv);
        discussionContentTv = (AppCompatTextView) findViewById(R.id.discussion_content_tv);
        discussionContentRec = (RecyclerView) findViewById(R.id.discussion_content_rec);
        showAnswerArea = (FloatingActionButton) findViewById(R.id.discuss_show_answer_fab);
        discussResultEditTv = (AppCompatEditText) findViewById(R.id.discuss_result_edit_tv);
        closeKeyBoardLl = (LinearLayout) findViewById(R.id.content_ll);

        answerFragment = new DiscussAnswerAreaFragment();
        robotBoardAreaFragment = new RobotBoardAreaFragment();
        fragment = (PercentFrameLayout) findViewById(R.id.discuss_fragment);
        // The screen starts locked and opens only when a BeginEvent arrives.
        enableDiscuss(false);
    }

    @Override
    public void setValue() {
        showLoadingDialog();
        setFragment(R.id.discuss_fragment, answerFragment);
        answerFragment.setActivity(this);
        // mPresenter is assigned only in setPresenter. The next line passes on whatever it holds,
        // so it must already be set when this constructor returns.
        new DiscussionPresenterImpl(this,this);
        answerFragment.setPresenter(mPresenter);
        // Without the "Init" extra, no topic is shown and no ready signal is sent.
        if(getIntent().hasExtra("Init")){
            initCmd = (InitDiscCmd) getIntent().getSerializableExtra("Init");
            answerFragment.setInitCmd(initCmd);
            if (initCmd != null && initCmd.getTopicInfo() != null) {
                resultEntity.setTopicId(initCmd.getTopicInfo().getTopicId());
                resultEntity.setDiscussId(initCmd.getId());
                resultEntity.setGroupId(LibSharedPreferenceUtil.getUserId(this));
                resultEntity.setStuList(LibSharedPreferenceUtil.getUserId(this));
                // The answer fragment gets this same entity object, so what it fills in is what
                // later gets submitted or saved.
                answerFragment.setResult(resultEntity);
                discussionTitleTv.setText(initCmd.getTopicInfo().getTopicTitle());
                discussionContentTv.setText(initCmd.getTopicInfo().getText());
                // The image list is bound only when there is at least one image, so for a null or
                // empty list the RecyclerView keeps no adapter.
                if (initCmd.getTopicInfo().getImages() != null && initCmd.getTopicInfo().getImages().size() > 0) {
                    DiscussContentPicAdapter mDiscussContentAdapter = new DiscussContentPicAdapter(this, initCmd.getTopicInfo().getImages(), R.layout.item_discuss_content_pic);
                    ViewUtil.bindAdapter(getMainContext(),discussionContentRec,mDiscussContentAdapter,1,false);
                }
            }
            // Tells the other side, through the presenter, that this student is ready for this
            // discussion id.
            mPresenter.sendDiscussReady(initCmd.getId());
        }
        // The loading dialog covers only the synchronous setup above.
        dismissLoadingDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //这里进行更新
        switch (requestCode) {
            case 0:
                answerFragment.resultCamera(resultCode);
                break;
            case 1:
                answerFragment.resultPic(data);
                break;
            case 5:
                answerFragment.resultBigImage(resultCode);
                break;
            default:
                break;
        }

    }

    @Override
    public void startOpenBoardView() {
        // The whiteboard is shown with hide/show, so the answer fragment keeps its state while
        // hidden.
        switchFragment(R.id.discuss_fragment, robotBoardAreaFragment);
    }

    @Override
    public void overBoardView() {
        switchFragment(R.id.discuss_fragment, answerFragment);
    }

    @Override
    public void onClassFinish() {
        ScreenUtil.closeKeyboard(this);
        finish();
    }

    @Override
    public void onReceiveRenraDorResult(final String resultImgPath) {
        // Fragment transactions commit asynchronously. Posting the follow-up with a handler runs
        // it only after the switch back to the answer fragment has been queued, and the image is
        // attached only when a path came back.
        overBoardView();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                answerFragment.begin(true);
                if (!StringUtil.isEmpty(resultImgPath)) {
                    answerFragment.setPic(resultImgPath);
                }
            }
        }, 1);
    }

    @Override
    public boolean getBoardIsHorizontal() {
        // The whiteboard opens in portrait.
        return false;

    }

    @Override
    public void setListener() {
        showAnswerArea.setOnClickListener(this);
        closeKeyBoardLl.setOnClickListener(this);
    }

    @Override
    public Activity getMainContext() {
        return this;
    }

    @Override
    public void setPresenter(IDiscussContract.presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showTips(String msg) {
        ToastUtil.ToastLengthShort(this, msg);
    }

    @Override
    public void submitResultCallBack(final boolean isSuccess, final String failMsg) {
         /* 切换到主线程操作，view */
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                // On success, input is locked and the submit button is hidden for good. On
                // failure, only the button is re-enabled so the student can submit again.
                if (isSuccess) {
                    ToastUtil.ToastLengthShort(DiscussActivity.this, getString(R.string.discuss_submit_success));
                    enableDiscuss(false);
                    answerFragment.begin(false);
                    findViewById(R.id.discussion_btn_submit).setVisibility(View.GONE);
                } else {
                    answerFragment.btnEnabled(true);
                    ToastUtil.ToastLengthShort(DiscussActivity.this, failMsg);
                }

            }
        });



    }

    @Override
    public void onClick(View v) {
        // Tapping the content area closes the keyboard for the answer field.
        if (v.getId() == R.id.content_ll) {
            ScreenUtil.closeKeyboard(getMainContext(), discussResultEditTv);
        }
        if (v.getId() == R.id.discuss_show_answer_fab) {
            // The FAB toggles the answer area. Its selected state is the opposite of the area's
            // visibility: selected means the area is hidden.
            if (fragment.getVisibility() == View.GONE) {
                fragment.setVisibility(View.VISIBLE);
                showAnswerArea.setSelected(false);

            } else {
                fragment.setVisibility(View.GONE);
                showAnswerArea.setSelected(true);
            }
            // The topic image list is refreshed after each toggle.
            if(discussionContentRec.getAdapter() != null){
                discussionContentRec.getAdapter().notifyDataSetChanged();
            }
        }
        // Every click still goes to the base class, including the two handled here.
        super.onClick(v);
    }

    /**
     * Uses replace when the container already holds a fragment and add otherwise, so calling it
     * twice never stacks two fragments.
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

    /**
     * Hides what the container shows now, then adds the target the first time or just shows it
     * later on. Both fragments stay attached.
     */
    public void switchFragment(int container, BaseFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The lookup always uses the discussion container, whatever container is passed in.
        Fragment curFragment = fm.findFragmentById(R.id.discuss_fragment);
        // If the lookup returns the target itself, the other of the two fragments is hidden
        // instead. Example: when switching to answerFragment and the lookup returns
        // answerFragment, robotBoardAreaFragment is the one hidden.
        if (curFragment == fragment) {
            curFragment = fragment == answerFragment ? robotBoardAreaFragment : answerFragment;
        }
        transaction.hide(curFragment);
        if (!fragment.isAdded())    // 先判断是否被add过
        {
            transaction.add(container, fragment); // 隐藏当前的fragment，add下一个到Activity中
        } else {
            transaction.show(fragment); // 隐藏当前的fragment，显示下一个
        }
        transaction.commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DiscussionEvent.InitEvent userRevicved) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DiscussionEvent.BeginEvent userRevicved) {
        // The sticky event is cleared so it is not delivered again the next time something
        // registers.
        EventBusUtil.removeStickyEvent(userRevicved);
        ToastUtil.ToastLengthShort(this, getResources().getString(R.string.discuss_begin));
        answerFragment.begin(true);
        //取消“看老师讲课的状态”
        enableDiscuss(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DiscussionEvent.OverEvent userRevicved) {
        ToastUtil.ToastLengthShort(this, getResources().getString(R.string.discuss_over));
        ScreenUtil.closeKeyboard(this, discussResultEditTv);
        //答题页面正常结束的信号
        EventBusUtil.post(new DialogCloseEvent(true));

        finish();



    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DiscussionEvent.SendGroupsEvent event) {
        synchronized ("SendGroupsEvent") {
            EventBusUtil.removeStickyEvent(event);
            //如果是小组讨论，我们从这里跳转到等待结果的页面
            DiscussionResultEntity newAddEntity = new DiscussionResultEntity();
            newAddEntity.setGroupId(event.getGroupId());
            newAddEntity.setGroupName(event.getGroupName());
            receiveResults.add(newAddEntity);
            // Once this student's own group id (the user id set in setValue) arrives, the results
            // screen opens with all entries collected so far.
            if (event.getGroupId().equals(resultEntity.getGroupId())) {
                Intent waitResultIntent = new Intent(this, DiscussionResultsForPadActivity.class);
                waitResultIntent.putExtra("Init", initCmd);
                if (receiveResults != null && receiveResults.size() > 0) {
                    waitResultIntent.putExtra("receiveResults", (Serializable) receiveResults);
                }
                StartActivityUtil.startActivity(this, waitResultIntent);
                // Unregisters before finishing so this closing instance gets no more events.
                EventBusUtil.unRegister(this);
                finish();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DiscussionEvent.ShowGroupsEvent event) {
        synchronized ("ShowGroupsEvent") {
            EventBusUtil.removeStickyEvent(event);
            if (event.getShowInfo() != null) {
                // For each shown group, only the first entry with a matching group id is updated.
                // Groups with no entry are ignored.
                for (ShowDiscGroupsCmd.ShowInfo showInfo : event.getShowInfo()) {
                    for (int i = 0; i < receiveResults.size(); i++) {
                        DiscussionResultEntity viewData = receiveResults.get(i);
                        //避免自己排序打乱循序
                        if (viewData.getGroupId().equals(showInfo.getGroupId())) {
                            viewData.setTopicId(showInfo.getTopicId());
                            viewData.setAnswer(showInfo.getAnswer());
                            viewData.setType(showInfo.getType());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Leaving super out swallows the back key.
     */
    @Override
    public void onBackPressed() {
        //禁止点击返回键

    }

    /**
     * 页面不活动时，保存答题信息
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving here keeps the answer if the system kills the screen in the background.
        saveLocalAnswer();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also runs after every finish call above, so the last state of the answer is always
        // stored on the way out.
        saveLocalAnswer();
    }

    private void saveLocalAnswer() {
        LogMan.writeToSdCard("recover_class", "save local answer",true);
        // The answer comes from the fragment. The id is an empty string when there was no init
        // command, and showWaiting is always false from this screen.
        DiscussionResultEntity result = answerFragment.getResult();
        OneLocalAnswer oneLocalAnswer = new OneLocalAnswer();
        String userId = LibSharedPreferenceUtil.getUserId(this);
        LogMan.writeToSdCard("recover_class", "userId:"+userId,true);
        oneLocalAnswer.setUserId(userId);
        oneLocalAnswer.setId(initCmd == null ? "" : initCmd.getId());
        // Whether the upload succeeded comes from the presenter, so a restore can tell a sent
        // answer from one still pending.
        oneLocalAnswer.setUpSuccess(mPresenter.isUpSuccess());
        oneLocalAnswer.setShowWaiting(false);
        oneLocalAnswer.setDiscussResult(result);
        LogMan.writeToSdCard("recover_class", "local answer:"+new Gson().toJson(oneLocalAnswer),true);
        LibSharedPreferenceUtil.setWisdomDiscussLocalAnswer(this,oneLocalAnswer);
    }

    /*
     * 恢复答题的消息
     * 当前是在答题页面，重新发送答题结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CoreCmd coreCmd) {
        // Only a Recover command of type Discuss for this screen's own discussion id makes the
        // presenter send the result to the PC again. All other CoreCmds are ignored.
        if(coreCmd.getCmd().equals("Recover")
                && coreCmd.getType().equals("Discuss")
                && initCmd != null
                && coreCmd.getId().equals(initCmd.getId())){
            mPresenter.resendResultToPc();
        }
    }

}
