/*
 * Shows the cycle tasks for one raise type, fetched from the server, plus an optional banner for
 * either a repeat challenge or an unfinished achievement test. The raise type id comes from the
 * launching intent and is sent with each fetch, and onNewIntent can switch it and fetch again.
 * Tapping a row or the banner opens a web view whose URL is a fixed prefix followed by a task id.
 * Two flags are set when the user leaves for a challenge or an unfinished type-1 task, so that
 * onResume fetches again, and each successful fetch clears them.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.RaiseCycleTastListAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.IntelligentEvaluationResponseEntity;
import com.melsarel.green.one.entity.RaiseCycleTaskResponseEntity;
import com.melsarel.green.one.entity.RaiseCycleTaskResponseEntity.RaiseCycleTask.RaiseCycleTaskEntity;
import com.melsarel.green.one.entity.SpecialMentionTypeEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class RaiseCycleTaskListActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListView mListView;
    /**
     * Sent as the raiseTypeId request parameter and passed on to the stage and statistics screens;
     * it is 0 when neither extra supplies it.
     */
    private int mRaiseTypeId;
    /**
     * Shared with the adapter by reference, so refreshData changes it in place and then notifies
     * the adapter, rather than replacing it.
     */
    private List<RaiseCycleTaskEntity> mRaiseCycleTaskList = new ArrayList<RaiseCycleTaskEntity>();
    private RaiseCycleTastListAdapter mAdapter;
    private View mTaskView;
    private View mTaskImageContainer;
    private ImageView mTaskImageIcon;
    private ImageView mTaskImageText;
    /**
     * Set when an unfinished cycle-type-1 row is opened; this flag or mChallengeAgain tells
     * onResume to fetch again.
     */
    private boolean mChallengeTest;
    /**
     * Set only after the challenge request returns an evaluation id, just before the web view
     * opens.
     */
    private boolean mChallengeAgain;
    /**
     * Id of the unfinished achievement test taken out of the list; the banner opens it when its
     * tag is 1.
     */
    private int mAchievementTestId;

    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        // Android requires requestWindowFeature before setContentView and setFeatureInt after it
        // for the custom title layout to apply.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.english_reading_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
    }

    @Override
    protected void setView() {
        mListView = (ListView) generateFindViewById(R.id.lv_content);
        mTaskView = generateFindViewById(R.id.ll_task_bg);
        mTaskImageContainer = generateFindViewById(R.id.rl_task_bg);
        mTaskImageIcon = (ImageView) generateFindViewById(R.id.iv_task_icon);
        mTaskImageText = (ImageView) generateFindViewById(R.id.iv_task_text);
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null,
                null, null);
        tvTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.count_graph),
                null, null, null);
        tvTitleBarRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setValue() {
        // A specialMention entity takes precedence; otherwise the raiseTypeId and topicTypeName
        // extras are read, with the id defaulting to 0.
        SpecialMentionTypeEntity entity = (SpecialMentionTypeEntity) getIntent().getSerializableExtra("specialMention");
        if (entity != null) {
            mRaiseTypeId = entity.getRaiseTypeId();
            tvTitleBarLeft.setText(entity.getTopicTypeName());
        } else {
            mRaiseTypeId = getIntent().getIntExtra("raiseTypeId", 0);
            tvTitleBarLeft.setText(getIntent().getStringExtra("topicTypeName"));
        }
        // The adapter is attached before the first fetch so that refreshData only has to notify
        // it.
        mAdapter = new RaiseCycleTastListAdapter(this, mRaiseCycleTaskList);
        mListView.setAdapter(mAdapter);
        getRaiseCycleTask();
    }

    private void getRaiseCycleTask() {
        // The dialog is dismissed in both the success and the failure callback.
        mLoadingDialog.show(R.string.str_loading_tip);
        RequestParams params = new RequestParams();
        params.put("raiseTypeId", mRaiseTypeId + "");
        ServerRequest.getInstance().getRaiseCycleTask(params, new AsyncHttpResponseControl() {

            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                mLoadingDialog.dismiss();
                // A ret of 0 means success; any other value shows the server message and leaves
                // the current list as it is.
                if (baseEntity.getRet() == 0) {
                    // Clears both flags so that onResume does not fetch again until another
                    // challenge or task is started.
                    mChallengeAgain = mChallengeTest = false;
                    RaiseCycleTaskResponseEntity responseEntity = (RaiseCycleTaskResponseEntity) JsonUtils
                            .parseJson2Obj(content, RaiseCycleTaskResponseEntity.class);
                    refreshData(responseEntity);
                } else {
                    mCustomToast.showShort(baseEntity.getMsg());
                }
            }

            @Override
            public void onFailure(String error) {
                mCustomToast.showShort(R.string.str_request_fail);
                mLoadingDialog.dismiss();
            }
        });
    }

    private void refreshData(RaiseCycleTaskResponseEntity response) {
        if (response.getContent() != null) {
            boolean isAchievementUnfinish = false;
            // Take the first unfinished achievement test out of the list; it is shown as a separate banner
            if (response.getContent().getList() != null && response.getContent().getList().size() > 0) {
                for (RaiseCycleTaskEntity entity : response.getContent().getList()) {
                    // Cycle type 2 with finish status 0 marks an unfinished achievement test; only
                    // the first one found is used.
                    if (entity.getCycleType() == 2 && entity.getFinishStatus() == 0) {
                        isAchievementUnfinish = true;
                        mAchievementTestId = entity.getId();
                        // Removing inside the for-each loop works here only because the break
                        // right after it ends the iteration before the iterator checks for
                        // changes.
                        response.getContent().getList().remove(entity);
                        break;
                    }
                }
            }
            // Hides the stage entry but keeps its space, and nothing in this class makes it
            // visible again.
            if (response.getContent().getIsWeb()) {
                findViewById(R.id.tv_stage).setVisibility(View.INVISIBLE);
            }
            // The repeat-challenge banner (tag 0) wins over the achievement banner (tag 1); for
            // example, isAgainChallenge 1 together with an unfinished test shows tag 0, and the
            // test is still left out of the list.
            if (response.getContent().getIsAgainChallenge() == 1) {
                mTaskView.setVisibility(View.VISIBLE);
                // onClick reads this tag to choose what the banner does.
                mTaskImageContainer.setTag(0);
                mTaskImageContainer.setBackgroundResource(R.drawable.bg_cycle_again);
                mTaskImageIcon.setImageResource(R.drawable.i_cycle_again);
                mTaskImageText.setImageResource(R.drawable.i_cycle_again_text);
            } else if (isAchievementUnfinish) {
                mTaskView.setVisibility(View.VISIBLE);
                mTaskImageContainer.setTag(1);
                mTaskImageContainer.setBackgroundResource(R.drawable.bg_cycle_test);
                mTaskImageIcon.setImageResource(R.drawable.i_cycle_test);
                mTaskImageText.setImageResource(R.drawable.i_cycle_test_text);
            } else {
                mTaskView.setVisibility(View.GONE);
            }
            // A null or empty list clears the previously shown entries, such as another type's.
            mRaiseCycleTaskList.clear();
            if (response.getContent().getList() != null && response.getContent().getList().size() > 0) {
                mRaiseCycleTaskList.addAll(response.getContent().getList());
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_stage).setOnClickListener(this);
        mTaskImageContainer.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_stage:
                // The stage screen gets the same raise type id as this list.
                startActivity(new Intent(this, RaiseCycleStageActivity.class).putExtra("raiseTypeId", mRaiseTypeId));
                break;
            case R.id.rl_task_bg:
                // Tag 0 requests a new challenge from the server; tag 1 opens the stored
                // achievement test id.
                if ((Integer) mTaskImageContainer.getTag() == 0) {
                    childrenMentionChallenge();
                } else if ((Integer) mTaskImageContainer.getTag() == 1) {
                    startWebViewActivity(mAchievementTestId);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void clickTitleBarLeft() {
        finish();
    }

    @Override
    protected void clickTitleBarRight() {
        startActivity(new Intent(this, RaiseCycleStatisticsActivity.class).putExtra("raiseTypeId", mRaiseTypeId));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Both flags are cleared because the fetch below reloads the list anyway.
        mChallengeTest = false;
        mChallengeAgain = false;
        SpecialMentionTypeEntity entity = (SpecialMentionTypeEntity) intent.getSerializableExtra("specialMention");
        // Without the entity, the previous raise type and title are kept, unlike setValue, which
        // falls back to the plain extras.
        if (entity != null) {
            mRaiseTypeId = entity.getRaiseTypeId();
            tvTitleBarLeft.setText(entity.getTopicTypeName());
        }
        getRaiseCycleTask();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RaiseCycleTaskEntity entity = mRaiseCycleTaskList.get(position);
        // Only unfinished type-1 rows set the flag; other rows open without causing a fetch when
        // the user returns.
        if ((entity.getCycleType() == 1) && (entity.getFinishStatus() == 0)) {
            mChallengeTest = true;
        }
        startWebViewActivity(entity.getId());
    }

    private void startWebViewActivity(int id) {
        Intent intent = new Intent(this, WebViewActivity.class);
        // The id is appended to the prefix as text, for example id 42 adds "42" to the end.
        intent.putExtra("webviewUrl", ServerRequest.STUDY_INTELLIGENT_EVALUATION_IP + id);
        startActivity(intent);
    }

    /**
     * Asks the server to start a challenge for the current raise type and opens the returned
     * evaluation in the web view.
     */
    private void childrenMentionChallenge() {
        mLoadingDialog.show(R.string.str_loading_tip);
        RequestParams params = new RequestParams();
        params.put("raiseTypeId", mRaiseTypeId + "");
        ServerRequest.getInstance().childrenSpecialMentionChallenge(params, new AsyncHttpResponseControl() {
            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                mLoadingDialog.dismiss();
                if (baseEntity.getRet() == 0) {
                    IntelligentEvaluationResponseEntity sEntity = (IntelligentEvaluationResponseEntity) JsonUtils
                            .parseJson2Obj(content, IntelligentEvaluationResponseEntity.class);
                    // If the entity or its content is null, nothing opens and mChallengeAgain
                    // stays false.
                    if ((sEntity != null) && (sEntity.getContent() != null)) {
                        mChallengeAgain = true;
                        startWebViewActivity(sEntity.getContent().getId());
                    }
                } else {
                    mCustomToast.showShort(baseEntity.getMsg());
                }
            }

            @Override
            public void onFailure(String error) {
                mLoadingDialog.dismiss();
                // A failed request shows a challenge-specific message, not the generic
                // request-failure text.
                mCustomToast.showShort(R.string.str_mention_challenge_add_faild_tip);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches only after the user left for a challenge or an unfinished task, so an ordinary
        // return keeps the current list.
        if (mChallengeAgain || mChallengeTest) {
            getRaiseCycleTask();
        }
    }

}
