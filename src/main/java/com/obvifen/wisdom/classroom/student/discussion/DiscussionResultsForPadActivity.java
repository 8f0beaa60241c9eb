/*
 * Shows a discussion topic and a grid of group results on a pad, kept up to date through EventBus
 * events. setValue reads the "Init" command and an optional "receiveResults" list from the intent,
 * keeps one entry per group id in mData, and binds the adapters. A SendGroupsEvent adds a group
 * once, a ShowGroupsEvent fills in that group's answer, and an OverEvent closes the screen. A
 * matching "Recover" CoreCmd builds a presenter that resends results, and back presses are
 * ignored.
 */
package com.obvifen.wisdom.classroom.student.discussion;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.classroom.student.core.model.CoreCmd;
import com.obvifen.lib.classroom.student.discussion.IDiscussContract;
import com.obvifen.lib.classroom.student.discussion.model.DiscussionResultEntity;
import com.obvifen.lib.classroom.student.discussion.model.cmd.InitDiscCmd;
import com.obvifen.lib.classroom.student.discussion.model.cmd.ShowDiscGroupsCmd;
import com.obvifen.lib.classroom.student.discussion.presenter.DiscussionPresenterImpl;
import com.obvifen.lib.event.DialogCloseEvent;
import com.obvifen.lib.event.DiscussionEvent;
import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.view.activity.BaseInClassActivity;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.adapter.DiscussContentPicAdapter;
import com.obvifen.wisdom.classroom.adapter.DiscussionResultAdapter;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscussionResultsForPadActivity extends BaseInClassActivity {
    AppCompatTextView discussSubmitTv;
    AppCompatTextView discussionContentTv;
    RecyclerView scrollView;
    DiscussionResultAdapter mAdapter;
    AppCompatTextView discussionTitleTv;
    /**
     * Holds one entry per group id; the grid adapter and all event handlers share it.
     */
    List<DiscussionResultEntity> mData = new ArrayList<DiscussionResultEntity>();
    InitDiscCmd initCmd;

    private RecyclerView discussionContentRec;
    private FloatingActionButton showResultArea;
    private PercentLinearLayout resultArea;

    @Override
    public void loadLayout() {
        setContentView(R.layout.activity_discussion_results);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setView() {
        discussionTitleTv = (AppCompatTextView) findViewById(R.id.discussion_title_tv);
        discussSubmitTv = (AppCompatTextView) findViewById(R.id.discuss_submit_tv);
        discussionContentTv = (AppCompatTextView) findViewById(R.id.discussion_content_tv);
        discussionContentRec = (RecyclerView) findViewById(R.id.discussion_content_rec);
        scrollView = (RecyclerView) findViewById(R.id.scroll_view);
        showResultArea = (FloatingActionButton) findViewById(R.id.discuss_show_result_fab);
        resultArea = (PercentLinearLayout) findViewById(R.id.discuss_result_area);
    }

    @Override
    public void onClassFinish() {
        finish();
    }

    @Override
    public void setValue() {
        if (getIntent().hasExtra("Init")) {
            initCmd = (InitDiscCmd) getIntent().getSerializableExtra("Init");
            // Without "Init" or topic info nothing is bound and mAdapter stays null, which is why
            // the event handlers check the adapter for null.
            if (initCmd == null || initCmd.getTopicInfo() == null) {
                return;
            }
            discussionTitleTv.setText(initCmd.getTopicInfo().getTopicTitle());
            discussionContentTv.setText(initCmd.getTopicInfo().getText());
            if (getIntent().hasExtra("receiveResults")) {
                List<DiscussionResultEntity> preResults = (List<DiscussionResultEntity>) getIntent().getSerializableExtra("receiveResults");
                // Drops later results for a group id already in mData and keeps the first one, so
                // groups [A, B, A] end up as [A, B].
                for (DiscussionResultEntity preItem : preResults) {
                    boolean needAdd = true;
                    for (DiscussionResultEntity receivedItem : mData) {
                        if (receivedItem.getGroupId().equals(preItem.getGroupId())) {
                            needAdd = false;
                            break;
                        }
                    }
                    if (needAdd) {
                        mData.add(preItem);
                    }
                }
            }
            mAdapter = new DiscussionResultAdapter(this, mData,
                    R.layout.activity_discussion_results_item);
            ViewUtil.bindGridAdapter(this, scrollView, mAdapter, null, false, 3);
            // The topic's picture list is bound only when it has at least one image.
            if (initCmd.getTopicInfo().getImages() != null && initCmd.getTopicInfo().getImages().size() > 0) {
                DiscussContentPicAdapter mDiscussContentAdapter = new DiscussContentPicAdapter(this, initCmd.getTopicInfo().getImages(), R.layout.item_discuss_content_pic);
                ViewUtil.bindAdapter(this, discussionContentRec, mDiscussContentAdapter, 1, false);
            }
        }

    }

    @Override
    public void setListener() {
        showResultArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the result area; the button shows as selected while the area is hidden.
                // The content images are refreshed after each toggle.
                if (resultArea.getVisibility() == View.GONE) {
                    resultArea.setVisibility(View.VISIBLE);
                    showResultArea.setSelected(false);
                } else {
                    resultArea.setVisibility(View.GONE);
                    showResultArea.setSelected(true);
                }
                if (discussionContentRec.getAdapter() != null) {
                    discussionContentRec.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DiscussionEvent.SendGroupsEvent event) {
        synchronized ("SendGroupsEvent") {
            // Removing the sticky event stops it from being delivered again to a later subscriber.
            EventBusUtil.removeStickyEvent(event);
            // A second event for a known group id is logged and ignored. A new group is added with
            // only its id and name, and ShowGroupsEvent fills in the answer later.
            for (DiscussionResultEntity mDataItem : mData) {
                if (mDataItem.getGroupId().equals(event.getGroupId())) {
                    LogMan.writeToSdCard("inclass", "onEvent重复收到同一个SendGroupsEvent:"
                            + "groupId=" + event.getGroupId() + "groupname=" + event.getGroupName());
                    return;
                }
            }
            DiscussionResultEntity newAddEntity = new DiscussionResultEntity();
            newAddEntity.setGroupId(event.getGroupId());
            newAddEntity.setGroupName(event.getGroupName());
            mData.add(newAddEntity);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DiscussionEvent.ShowGroupsEvent event) {
        synchronized ("ShowGroupsEvent") {
            EventBusUtil.removeStickyEvent(event);
            // A null info list is ignored. Each ShowInfo updates the first group with the same id,
            // and ids not yet in mData are skipped.
            if (event.getShowInfo() == null) {
                return;
            }
            for (ShowDiscGroupsCmd.ShowInfo showInfo : event.getShowInfo()) {
                for (int i = 0; i < mData.size(); i++) {
                    DiscussionResultEntity viewData = mData.get(i);
                    if (viewData.getGroupId().equals(showInfo.getGroupId())) {
                        viewData.setTopicId(showInfo.getTopicId());
                        viewData.setAnswer(showInfo.getAnswer());
                        viewData.setType(showInfo.getType());
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DiscussionEvent.OverEvent event) {
        // Posts the dialog-close event before finishing, so open dialogs are closed along with the
        // screen.
        EventBusUtil.post(new DialogCloseEvent(true));
        ToastUtil.ToastLengthShort(this, "讨论结束");
        finish();
    }

    /**
     * The empty body turns off the back button, so only class finish or OverEvent closes the
     * screen.
     */
    @Override
    public void onBackPressed() {

    }

    private IDiscussContract.presenter mPresenter;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CoreCmd coreCmd) {
        // Acts only on a "Recover" of type "Discuss" whose id matches initCmd. A new presenter is
        // created on each match.
        if (coreCmd.getCmd().equals("Recover") && coreCmd.getType().equals("Discuss")
                && initCmd != null && coreCmd.getId().equals(initCmd.getId())) {
            mPresenter = new DiscussionPresenterImpl(this, null);
            mPresenter.resendResultToPc();
        }
    }
}
