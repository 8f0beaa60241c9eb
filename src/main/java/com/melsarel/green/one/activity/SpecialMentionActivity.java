/*
 * Loads the student's topic types from the server, shows them in a list, and lets the student open
 * a joined topic's task list or join a new one. The shared mentions list is filled in place by the
 * load callback, and the adapter is refreshed after each change. Tapping a topic not yet joined
 * opens a dialog whose button starts two requests in a row: one to add the type, then one to start
 * its challenge. When the second succeeds, a web page opens and this screen closes. One loading
 * dialog stays up across both requests, and whichever step ends the chain dismisses it.
 */
package com.melsarel.green.one.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.SpecialMentionAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.IntelligentEvaluationResponseEntity;
import com.melsarel.green.one.entity.SpecialMentionTypeEntity;
import com.melsarel.green.one.entity.StudentMentionListEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：  专题作文首页
 */
public class SpecialMentionActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
    private static final String TAG = "SpecialMentionActivity";

    private ViewGroup mEmptyTipLay;
    private ListView mSpecialTrainingLV;
    private TextView mFavouriteSubmitTV;
    private SpecialMentionAdapter mAdapter;

    /**
     * This list is given to mAdapter in setValue and then changed only in place (clear, addAll,
     * add, setIsSelected) before notifyDataSetChanged, so it must stay the same instance the
     * adapter holds.
     */
    private List<SpecialMentionTypeEntity> mentions;
    /**
     * Set on every valid item tap, before any dialog or request. It is read later in the challenge
     * response and passed to the web page as the "specialMention" extra.
     */
    private SpecialMentionTypeEntity mSpecialMentionTypeEntity;

    public static void openSpecialMentionActivity(Context context){
        Intent intent = new Intent(context,SpecialMentionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, and the custom title layout can
        // only be set after the content view exists.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_special_mention);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
    }

    @Override
    protected void setView() {
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null,
                null, null);
        tvTitleBarLeft.setText(getResources().getString(R.string.str_special_mention));
        mSpecialTrainingLV = (ListView) findViewById(R.id.lv_special_training);
        mFavouriteSubmitTV = (TextView) findViewById(R.id.tv_submit_favourite_subject);
        mEmptyTipLay = (LinearLayout) findViewById(R.id.ll_special_training_empty_lay);
    }

    @Override
    protected void setValue() {
        mentions = new ArrayList<SpecialMentionTypeEntity>();
        // The adapter is bound to an empty list first, so the asynchronous load only has to fill
        // mentions and notify.
        mAdapter = new SpecialMentionAdapter(this,mentions);
        mSpecialTrainingLV.setAdapter(mAdapter);
        loadStudentMentionList();
    }

    @Override
    protected void setListener() {
        mSpecialTrainingLV.setOnItemClickListener(this);
        mFavouriteSubmitTV.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rejects positions outside the list: with 3 entries, only 0 to 2 pass.
        if (position < 0 || position > mentions.size()-1){
            return;
        }
        SpecialMentionTypeEntity entity = mentions.get(position);
        mSpecialMentionTypeEntity = entity;
        // isSelected 0 opens the join dialog, and 1 opens the task list with the raiseTypeId and
        // topicTypeName extras. Any other value does nothing.
        switch (entity.getIsSelected()){
            case 0:
                showChallengeDialog(entity.getRaiseTypeId());
                break;
            case 1:
                startActivity(new Intent(this,RaiseCycleTaskListActivity.class)
                        .putExtra("raiseTypeId",entity.getRaiseTypeId())
                        .putExtra("topicTypeName",entity.getTopicTypeName()));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_submit_favourite_subject:
                CommitQuestionPatternActivity.openCommitQuestionPatternActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void clickTitleBarLeft() {
        super.clickTitleBarLeft();
        finish();
    }

    /**
     * 题材挑战弹出框
     * @param raiseTypeId
     */
    private void showChallengeDialog(final int raiseTypeId){
        //弹出框主要显示内容View
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_mention_challenge,null);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.str_prompt_title));
        builder.setContentView(contentView);
        builder.setCanceledOnTouchOutside(true);
        builder.setMessage(null);
        builder.setCommitLayVisiblity(false);//不显示提交控件
        final Dialog dialog = builder.create();
        // Closes the dialog first, then sends the add request for the raiseTypeId captured when
        // the dialog was built.
        View.OnClickListener startChallengeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null){
                    dialog.dismiss();
                }
                addStudentMentionType(raiseTypeId);
            }
        };
        contentView.findViewById(R.id.bt_start_challenge).setOnClickListener(startChallengeListener);
        //课程的周期时间
        TextView cycleTV = (TextView) contentView.findViewById(R.id.train_cycle_tv);
        // The cycle and bar texts use the fixed arguments 13 and "三". They do not depend on
        // raiseTypeId.
        cycleTV.setText(getResources().getString(R.string.str_mention_challenge_cycle, 13));
        //课程的周期
        TextView barTV = (TextView) contentView.findViewById(R.id.train_bar_tv);
        barTV.setText(getResources().getString(R.string.str_mention_challenge_bar, "三"));//默认三
        // Shows the dialog only if create returned one and it is not already on screen.
        if (dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }

    /**
     * 加载学生的题材列表
     */
    private void loadStudentMentionList(){
        // When offline, only a toast appears; the list and the empty view are left as they are.
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            mCustomToast.showShort(R.string.str_network_disable);
        } else {
            showLoadingView(getString(R.string.str_mention_challenge_info_loading_tip));
            ServerRequest.getInstance().getChildrenStudyType(null, new AsyncHttpResponseControl() {
                @Override
                public void onSuccess(BaseResponseEntity baseEntity, String content) {
                    dismissLoadingView();
                    // A ret of 0 is the only success path. Any other ret, or a transport failure,
                    // shows the empty view.
                    if (baseEntity.getRet() == 0){
                        StudentMentionListEntity sEntity = (StudentMentionListEntity) JsonUtils.parseJson2Obj(content, StudentMentionListEntity.class);
                        // A null or empty content list shows the empty view, and the ListView's
                        // visibility is not changed in that branch.
                        if (sEntity != null && sEntity.getContent() != null && sEntity.getContent().size() >0){
                            mEmptyTipLay.setVisibility(View.GONE);//隐藏空视图
                            mSpecialTrainingLV.setVisibility(View.VISIBLE);
                            mentions.clear();
                            mentions.addAll(sEntity.getContent());
                            // One local entry is appended after the server items, so 2 topics from
                            // the server give 3 rows. Its raiseTypeId is ITEM_TYPE_WILL_ONLINE and
                            // it is marked ITEM_SELECTED.
                            SpecialMentionTypeEntity model = new SpecialMentionTypeEntity();
                            model.setTopicTypeName("专题作文");
                            model.setRaiseTypeId(SpecialMentionTypeEntity.ITEM_TYPE_WILL_ONLINE);
                            model.setIsSelected(SpecialMentionTypeEntity.ITEM_SELECTED);
                            mentions.add(model);

                            mAdapter.notifyDataSetChanged();
                        }
                        else{
                            mEmptyTipLay.setVisibility(View.VISIBLE);//没有题材列表，显示空视图
                        }
                    }
                    else{
                        LLog.e(TAG, "加载数据失败：" + baseEntity.getMsg());
                        mEmptyTipLay.setVisibility(View.VISIBLE);//数据加载错误，显示空视图
                    }
                }

                @Override
                public void onFailure(String error) {
                    dismissLoadingView();
                    LLog.e(TAG, "加载数据失败：" + error);
                    mEmptyTipLay.setVisibility(View.VISIBLE);//加载失败，显示空视图
                }
            });
        }
    }

    /**
     * 提交学生添加题材
     * @param raiseTypeId
     */
    private void addStudentMentionType(final int raiseTypeId){
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            mCustomToast.showShort(R.string.str_network_disable);
        } else {
            showLoadingView(getString(R.string.str_mention_challenge_add_loading_tip));
            RequestParams params = new RequestParams();
            params.put("raiseTypeId",""+raiseTypeId);
            ServerRequest.getInstance().addChildrenStudyType(params, new AsyncHttpResponseControl() {
                @Override
                public void onSuccess(BaseResponseEntity baseEntity, String content) {
                    // On success the loading dialog is left showing, because
                    // childrenMentionChallenge dismisses it when the chain finishes. The loop
                    // marks the first entry with a matching id, refreshes, toasts and stops. If no
                    // entry matches, the broadcast and the challenge request are still sent.
                    if (baseEntity.getRet() == 0){
                        for (SpecialMentionTypeEntity entity : mentions){
                            if (entity.getRaiseTypeId() == raiseTypeId){
                                entity.setIsSelected(SpecialMentionTypeEntity.ITEM_SELECTED);
                                mAdapter.notifyDataSetChanged();
                                mCustomToast.showShort(R.string.str_mention_challenge_added_tip);
                                break;
                            }
                        }
                        //广播通知有新的题材已添加
                        sendBroadcast(new Intent("com.melsarel.green.one.ACTION_ADDED_SPECIAL_MENTION_CHALLENGE"));
                        //再发请求开始该题材的挑战
                        childrenMentionChallenge(raiseTypeId);
                    }
                    else{
                        // The chain stops here, so this step closes the loading dialog itself.
                        dismissLoadingView();
                        mCustomToast.showShort(R.string.str_mention_challenge_add_faild_tip);
                        LLog.e(TAG, "加载数据失败：" + baseEntity.getMsg());
                    }
                }

                @Override
                public void onFailure(String error) {
                    dismissLoadingView();
                    mCustomToast.showShort(R.string.str_mention_challenge_add_faild_tip);
                    LLog.e(TAG, "加载数据失败：" + error);
                }
            });
        }
    }

    /**
     * 开始题材挑战，成功后打开测评页面
     * @param raiseTypeId
     */
    private void childrenMentionChallenge(final int raiseTypeId){
        // When offline, this step must close the loading dialog left open by
        // addStudentMentionType.
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            dismissLoadingView();
            mCustomToast.showShort(R.string.str_network_disable);
        } else {
            RequestParams params = new RequestParams();
            params.put("raiseTypeId",""+raiseTypeId);
            ServerRequest.getInstance().childrenSpecialMentionChallenge(params, new AsyncHttpResponseControl() {
                @Override
                public void onSuccess(BaseResponseEntity baseEntity, String content) {
                    dismissLoadingView();
                    // Navigation needs both ret 0 and parsed content. If content is missing, the
                    // dialog is already closed and nothing else happens.
                    if (baseEntity.getRet() == 0){
                        IntelligentEvaluationResponseEntity sEntity = (IntelligentEvaluationResponseEntity) JsonUtils.parseJson2Obj(content, IntelligentEvaluationResponseEntity.class);
                        if (sEntity != null && sEntity.getContent() != null){
                            Intent intent = new Intent(SpecialMentionActivity.this, WebViewActivity.class);
                            // The page address is the STUDY_INTELLIGENT_EVALUATION_IP prefix with
                            // the returned content id appended as a string.
                            intent.putExtra("webviewUrl", ServerRequest.STUDY_INTELLIGENT_EVALUATION_IP + sEntity.getContent().getId());
                            intent.putExtra("specialMention",mSpecialMentionTypeEntity);//传入题材实体
                            startActivity(intent);
                            // finish removes this screen, so going back from the web page does not
                            // return to the topic list.
                            finish();
                        }
                    }
                    else{
                        mCustomToast.showShort(R.string.str_mention_challenge_add_faild_tip);
                        LLog.e(TAG, "加载数据失败：" + baseEntity.getMsg());
                    }
                }

                @Override
                public void onFailure(String error) {
                    dismissLoadingView();
                    mCustomToast.showShort(R.string.str_mention_challenge_add_faild_tip);
                    LLog.e(TAG, "加载数据失败：" + error);
                }
            });
        }
    }
    /**
     * Shows only when the base class's mLoadingDialog exists and is hidden, so a second call
     * during the chain does nothing.
     */
    private void showLoadingView(String loadTip) {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show(loadTip);
        }
    }

    /**
     * Dismisses only when showing, so calling this after the dialog is already closed does
     * nothing.
     */
    private void dismissLoadingView() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
