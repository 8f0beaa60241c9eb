/*
 * Drives a marking screen for one homework: it reads homework, group and practice ids from the
 * launching intent, posts them to fetch a topic list, and builds one page fragment per topic in a
 * ViewPager. The shared index currentItem ties the pager, the previous and next buttons, the radio
 * group of marks and the per-topic buttons together, and each mark is written straight into the
 * matching Topic's status. The comment button opens an answer viewer for a result, and a broadcast
 * receiver reacts to a saved Weike; both paths end by storing new correction files on the current
 * topic. Stepping past the last topic checks that every topic has a mark before the result screen
 * opens.
 */
package com.melsarel.green.one.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.obvifen.micro.record.model.Weike;
import com.obvifen.micro.record.util.http.AsyncHttpUtil;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragment;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.CorrectTopicListResponseEntity;
import com.melsarel.green.one.entity.CorrectTopicListResponseEntity.CorrectTopicListContent.Topic;
import com.melsarel.green.one.fragment.CorrectHomeworkContentFragment;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.view.CustomDialog;
import com.melsarel.green.one.lib.view.CustomDialog.Builder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 批改作业界面
 */
public class CorrectHomeworkActivity extends BaseFragmentActivity implements View.OnClickListener {

    protected static final String TAG = "CorrectHomeworkActivity";

    private ImageButton ibtnPrevious;

    private ImageButton ibtnNext;

    private ImageButton ibtnPing;

    private RadioGroup rgCorrect;

    private ViewPager vpHomeWork;

    private HomeworkContentPagerAdapter homeworkContentPagerAdapter;

    /**
     * Pages shown by the pager, one per topic and in the same order as topicList, so an index into
     * one list is valid for the other.
     */
    private List<BaseFragment> homeworkFragments;

    /**
     * Null until the topic list request succeeds, so handlers that can fire earlier check it
     * before indexing.
     */
    private List<Topic> topicList;

    private CorrectTopicListResponseEntity correctTopicListResponseEntity;

    private ImageButton ibtnWeike;

    private int homeworkId;

    private int groupId;

    private String practiceId;

    private String roleId;

    private String token;

    /**
     * Index of the topic being marked, shared by navigation, marking, the comment and Weike
     * buttons and the receiver; kept in step with swipes by the page listener.
     */
    private int currentItem;

    /**
     * Same value as the literal request code passed to startActivityForResult for the answer
     * viewer.
     */
    public static final int CORRECT_ANSWERS_REQUEST_CODE = 1000;

    private MyReceiver mReceiver;

    public CorrectHomeworkActivity() {
        // Created here so the pager adapter can report a count of zero before any topics arrive.
        homeworkFragments = new ArrayList<BaseFragment>();
    }

    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        setContentView(R.layout.correct_homework_main);
    }

    @Override
    protected void setView() {
        // Views must be bound before setValue runs, because setValue attaches the adapter to
        // vpHomeWork.
        ibtnPrevious = (ImageButton)generateFindViewById(R.id.ibtn_previous);
        ibtnNext = (ImageButton)generateFindViewById(R.id.ibtn_next);
        ibtnPing = (ImageButton)generateFindViewById(R.id.ibtn_ping);
        rgCorrect = (RadioGroup)generateFindViewById(R.id.rg_correct);
        vpHomeWork = (ViewPager)generateFindViewById(R.id.vp_homework);
        ibtnWeike = (ImageButton)generateFindViewById(R.id.ibtn_weike);

    }

    @Override
    protected void setValue() {
        roleId = UserCenterControl.getInstance().getUserCenterEntity().getRoleId() + "";
        token = SharedPreferenceUtil.getString(this, "token", "");
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
        tvTitleBarLeft.setText(R.string.str_correct_homework);

        // A missing or non-numeric extra makes Integer.valueOf throw, and the id then falls back
        // to 0.
        try {
            homeworkId = Integer.valueOf(getIntent().getStringExtra("homeworkId"));
        } catch (Exception e) {
            homeworkId = 0;
        }

        try {
            groupId = Integer.valueOf(getIntent().getStringExtra("groupId"));
        } catch (Exception e) {
            groupId = 0;
        }

        // May be null when the extra is absent; it is sent as is in the request.
        practiceId = getIntent().getStringExtra("practiceId");

        homeworkContentPagerAdapter = new HomeworkContentPagerAdapter(getSupportFragmentManager());
        vpHomeWork.setAdapter(homeworkContentPagerAdapter);
        // Keeps one page on each side of the current one alive while swiping.
        vpHomeWork.setOffscreenPageLimit(1);

        correctTopicList();

        // Created here and registered in setListener, so setValue has to run first or a null
        // receiver would be registered.
        mReceiver = new MyReceiver();
    }

    /**
     * 获取批改作业题目列表
     */
    private void correctTopicList() {
        // The dialog stays up until either callback dismisses it.
        mLoadingDialog.show(R.string.str_loading_tip);
        RequestParams params = new RequestParams();
        params.put("homeworkId", homeworkId + "");
        params.put("groupId", groupId + "");
        params.put("practiceId", practiceId);
        ServerRequest.getInstance().postCorrectTopicList(params, new AsyncHttpResponseControl() {
            @Override
            public void onSuccess(final BaseResponseEntity baseEntity, String responseBody) {
                mLoadingDialog.dismiss();
                LLog.e(TAG, responseBody);
                // A ret of 0 marks success; only then is the raw body parsed again into the typed
                // entity that holds the topics.
                if (baseEntity.getRet() == 0) {
                    correctTopicListResponseEntity =
                            (CorrectTopicListResponseEntity)JsonUtils.parseJson2Obj(responseBody,
                                    CorrectTopicListResponseEntity.class);
                    refreshData();
                } else {
                    mCustomToast.showShort(baseEntity.getMsg());
                }
            }

            @Override
            public void onFailure(String error) {
                mLoadingDialog.dismiss();
                mCustomToast.showShort(R.string.str_request_fail);
            }
        });
    }

    /**
     * 刷新现在数据
     */
    private void refreshData() {
        // Fragments are appended, one per topic, and only then is the adapter told to reload its
        // count.
        if (correctTopicListResponseEntity.getContent() != null) {
            topicList = correctTopicListResponseEntity.getContent().getTopicList();
            if (topicList != null) {
                for (int i = 0; i < topicList.size(); i++) {
                    CorrectHomeworkContentFragment fragment =
                            CorrectHomeworkContentFragment.instance(topicList.get(i));
                    homeworkFragments.add(fragment);
                }
                homeworkContentPagerAdapter.notifyDataSetChanged();
                if (!topicList.isEmpty()) {
                    // The first page is shown without a page change, so the comment button is set
                    // for topic 0 here.
                    setPingBtnStatus(0);
                }
            }
        }
    }

    @Override
    protected void setListener() {
        ibtnPrevious.setOnClickListener(this);
        ibtnNext.setOnClickListener(this);
        // The comment and Weike buttons share one listener, which tells them apart by view id.
        ibtnPing.setOnClickListener(new PingBtnClickListener());
        vpHomeWork.setOnPageChangeListener(new HomeworkChangeListener());
        rgCorrect.setOnCheckedChangeListener(new CorrectCheckedChangeListener());
        ibtnWeike.setOnClickListener(new PingBtnClickListener());
        IntentFilter intentFilter = new IntentFilter("com.melsarel.green.one.ACTION_REFRESH_CORRECTHOMEWORK");
        // Listens for the refresh action sent after a Weike is saved; unregistered in onDestroy.
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * 点击导航栏返回按钮后，是否要给出提示弹窗
     * 
     * @return true:给出提示,false:不给出提示
     */
    private boolean hasContent() {
        boolean flag = false;
        // True as soon as one topic has a mark other than 0 (unmarked); an empty or unloaded list
        // gives false.
        if (topicList != null && topicList.size() != 0) {
            for (Topic t : topicList) {
                if (t.getStatus() != 0) {
                    flag = true;
                    break;
                }
            }

        }
        return flag;
    }

    @Override
    protected void clickTitleBarLeft() {
        // Leaving with at least one mark asks first, otherwise the screen closes at once.
        if (hasContent()) {
            showRemindDialog();
        } else {
            finish();
        }
    }

    /**
     * 点击导航栏返回按钮后，给出提示弹窗
     */
    private void showRemindDialog() {
        Builder builder = new CustomDialog.Builder(this);
        builder.setTitleVisibility(View.GONE);
        builder.setMessage(getString(R.string.str_correct_homework_remind));
        builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Confirming closes the screen without opening the result screen.
        builder.setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View view) {
        // Only the previous and next buttons reach here; the index moves first and is then checked
        // against the page count.
        switch (view.getId()) {
        case R.id.ibtn_previous:
            currentItem--;
            break;
        case R.id.ibtn_next:
            currentItem++;
            break;
        }
        // May pull currentItem back to the visible page, which cancels the step when the current
        // topic was commented but not marked.
        topicwhetherPinged();
        // Example with 3 topics on the last one: next gives 3, which is not below the count 3, so
        // the done dialog opens and the index goes back to 2.
        if (currentItem >= 0 && currentItem < homeworkContentPagerAdapter.getCount()) {
            resetCorrectStatus();
        } else if (currentItem < 0) {
            // Stepping before the first topic is clamped to 0 with no page change.
            currentItem = 0;
        } else {
            showDoneDialog();
            currentItem = homeworkContentPagerAdapter.getCount() - 1;
        }
    }

    /**
     * 重置题目批改状态
     */
    private void resetCorrectStatus() {
        // Moves the pager, then shows the stored mark of that topic in the radio group.
        vpHomeWork.setCurrentItem(currentItem);
        Topic topic = topicList.get(currentItem);
        switch (topic.getStatus()) {
        case 0: // 未批改
            // Clearing fires the checked-change listener with no checked id, which writes status 0
            // back to this same topic.
            rgCorrect.clearCheck();
            break;
        case 1: // 全对
            // Checking a button also fires the listener, which writes the same status back, so the
            // topic's status stays as it was.
            rgCorrect.check(R.id.rb_right);
            break;
        case 2: // 错误
            rgCorrect.check(R.id.rb_wrong);
            break;
        case 4: // 半对
            rgCorrect.check(R.id.rb_half_right);
            break;
        }
    }

    /**
     * 注释：判断题目是否被点评，如果点评就提示用户去批改
     */
    private void topicwhetherPinged() {
        // Nothing to check before topics are loaded or when the list is empty.
        if (topicList == null || topicList.isEmpty()) {
            return;
        }
        Topic currentTopic = topicList.get(vpHomeWork.getCurrentItem());
        // A remark_status of 1 is set by updateUI once correction files are stored; with status
        // still 0 the user is kept on this topic.
        if (currentTopic.getRemark_status() == 1 && currentTopic.getStatus() == 0) {
            mCustomToast.showShort("您已点评了，请批改此题！");
            currentItem = vpHomeWork.getCurrentItem();
        }
    }

    /**
     * 显示完成提示框
     */
    private void showDoneDialog() {
        // Does nothing until topics are loaded.
        if (topicList != null) {
            Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.str_prompt_title);
            builder.setPositiveButton(getString(R.string.str_confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming counts the marks before the result screen is allowed.
                    checkCorrectedCount();
                }
            });

            builder.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setMessage("已经是最后一题了，是否完成批改？");
            builder.create().show();
        }

    }

    /**
     * 检查是否有未批改的题目数量
     */
    private void checkCorrectedCount() {
        int count = 0;

        // Counts topics whose status is not 0, i.e. those given any mark.
        for (int i = 0; i < topicList.size(); i++) {
            if (topicList.get(i).getStatus() != 0) {
                count += 1;
            }
        }

        // Example: 5 topics with 3 marked gives a message saying 2 are left; continuing jumps back
        // to the first topic, cancelling closes the screen.
        if (count != topicList.size()) {
            Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.str_prompt_title);
            builder.setPositiveButton("继续批改", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    vpHomeWork.setCurrentItem(0);
                    currentItem = 0;
                }
            });

            builder.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            String message = "您还有" + (topicList.size() - count) + "题未批改，要继续批改么？";
            builder.setMessage(message);
            builder.create().show();
        } else {
            // All topics marked, so the result screen opens.
            toCorrectResult();
        }
    }

    /**
     * 注释：跳转到批改结果界面
     */
    private void toCorrectResult() {
        Intent intent = new Intent(this, HomeworkCorrectResultActivity.class);
        // Hands the whole loaded content and both ids to the result screen, then closes this one.
        intent.putExtra("CorrectTopicListContent",
                correctTopicListResponseEntity.getContent());
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("groupId", groupId);
        startActivity(intent);
        finish();
    }

    /**
     * Serves the prebuilt fragments from homeworkFragments; it never creates pages itself, so its
     * count is the list size.
     */
    public class HomeworkContentPagerAdapter extends FragmentPagerAdapter {

        public HomeworkContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return homeworkFragments.get(position);
        }

        @Override
        public int getCount() {
            return homeworkFragments.size();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the answer viewer with data updates the current topic.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case CORRECT_ANSWERS_REQUEST_CODE:
                if (data != null) {
                    String correctFiles = data.getStringExtra("correctFiles");
                    updateUI(correctFiles);
                }
                break;
            }
        }
    }

    /**
     * Shows the loading dialog unless it is already up, then after a 1000 ms delay refreshes the
     * current page and records the new files on the topic at currentItem as read when the delay
     * ends.
     */
    private void updateUI(final String correctFiles) {
        if(!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                CorrectHomeworkContentFragment fragment =
                        (CorrectHomeworkContentFragment)homeworkFragments
                                .get(currentItem);
                fragment.refresh();
                topicList.get(currentItem).setHtcCorrectFiles(correctFiles);
                // Marks the topic as commented, which topicwhetherPinged then uses to hold
                // navigation until a mark is given.
                topicList.get(currentItem).setRemark_status(1);
                mLoadingDialog.dismiss();
            }
        }, 1000);
    }

    /**
     * 注释：设置点评按钮状态，没有答案图片时隐藏点评按钮
     */
    private void setPingBtnStatus(int position) {
        // The button is hidden when the topic has no answer string, since the answer viewer shows
        // those answers.
        if (StringUtil.isEmpty(topicList.get(position).getHtcAnswer())) {
            ibtnPing.setVisibility(View.GONE);
        } else {
            ibtnPing.setVisibility(View.VISIBLE);
        }
    }

    private class HomeworkChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // INVISIBLE keeps the button's space in the layout, so the other controls do not shift
            // on the first page.
            if (position == 0) {
                mCustomToast.showShort("已到第一题");
                ibtnPrevious.setVisibility(View.INVISIBLE);
            } else {
                ibtnPrevious.setVisibility(View.VISIBLE);
                if (position == homeworkContentPagerAdapter.getCount() - 1) {
                    mCustomToast.showShort("已到最后一题");
                }
            }
            // Keeps the shared index in line with swipes as well as with button presses.
            currentItem = position;
            setPingBtnStatus(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };

    private class PingBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.ibtn_ping:
                if (topicList != null) {
                    Intent intent = new Intent(CorrectHomeworkActivity.this, CorrectAnswerViewActivity.class);
                    intent.putExtra("topic",
                            (Serializable)topicList.get(currentItem));
                    intent.putExtra("fileServer", ServerRequest.SERVER_IP + "/im/file");
                    // The literal 1000 matches CORRECT_ANSWERS_REQUEST_CODE, which
                    // onActivityResult checks.
                    startActivityForResult(intent, 1000);
                }
                break;
            case R.id.ibtn_weike:
                // Unlike the comment branch, an empty list is also skipped here, since currentItem
                // would index nothing.
                if (topicList == null || topicList.isEmpty()) {
                    break;
                }
                Weike currentWeiKe = new Weike();
                Intent wintent = new Intent(CorrectHomeworkActivity.this, WebViewCaptureActivity.class);
                String weikevalues[] = null;
                String url = null;
                // The page URL is built from the first comma-separated entry: correction files win
                // when present, otherwise the first answer file is used.
                if (StringUtil.isEmpty(topicList.get(currentItem).getHtcCorrectFiles())) {
                    if (topicList.get(currentItem).getHtcAnswer() != null) {
                        weikevalues = topicList.get(currentItem).getHtcAnswer().split(",");
                        url = ServerRequest.SERVER_IP + "/im/file/" + weikevalues[0];
                    }
                } else {
                    weikevalues =
                            topicList.get(currentItem).getHtcCorrectFiles().split(",");
                    url = ServerRequest.SERVER_IP + "/im/file/" + weikevalues[0];
                }

                // With no usable first entry, the topic page URL is used instead, with the current
                // time added as rnd so each request URL differs.
                if (weikevalues == null || weikevalues.length == 0 || StringUtil.isEmpty(weikevalues[0])) {
                    url =
                            ServerRequest.HOMEWORK_TOPIC_URL + topicList.get(currentItem).getHtcId()
                                    + "&rnd=" + System.currentTimeMillis();
                }
                // Role id and token are added to whichever URL was chosen before it is passed on.
                url = StringUtil.addRoleId(url, roleId);
                url = StringUtil.addToken(url, token);
                currentWeiKe.setQuestionUrl(url);
                currentWeiKe.setTopicId(topicList.get(currentItem).getHtcId());
                AsyncHttpUtil.setToken(BaseApplication.getInstance().getToken());
                wintent.putExtra("weike", currentWeiKe);
                wintent.putExtra("come_from", 13);
                wintent.putExtra("webviewUrl", url);
                startActivity(wintent);
                break;

            }

        }
    };

    private class CorrectCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // A cleared group passes an id that matches no case, so status stays 0, meaning
            // unmarked.
            int status = 0;
            switch (checkedId) {
            case R.id.rb_wrong:
                status = 2;
                break;
            case R.id.rb_half_right:
                status = 4;
                break;
            case R.id.rb_right:
                status = 1;
                break;
            }
            // Writes the mark onto the topic at currentItem, so the index must already point at
            // the shown page.
            if (topicList != null) {
                topicList.get(currentItem).setStatus(status);
            }
        }
    };

    /**
     * 接收广播，刷新数据。
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts that arrive while the screen is closing, or carry no intent, are ignored.
            if (isFinishing() || intent == null)
                return;

            if ("com.melsarel.green.one.ACTION_REFRESH_CORRECTHOMEWORK".equals(intent.getAction())) {

                Weike weike = (Weike)intent.getSerializableExtra("weike");

                if (weike != null) {
                    // The Weike's remark is parsed as a topic id (0 if not numeric); each matching
                    // topic gets the Weike id and triggers one sync request.
                    for (Topic t : topicList) {
                        if (t.getHtcId() == StringUtil.parseInt(weike.getRemark(), 0)) {
                            t.setWeikeId(weike.getWkid());
                            setHomeworkPracticeTopicWeike(weike);
                        }
                    }
                    // Runs for any non-null Weike, whether or not a topic matched.
                    handleCorrectFile(weike.getWeikeImageId(), StringUtil.stringToInt(weike.getRemark(), 0));
                }

            }
        }
    }

    /**
     * 注释：tea同步微课image到服务端
     */
    private void setHomeworkPracticeTopicWeike(Weike weike) {
        RequestParams params = new RequestParams();
        params.put("weikeId", weike.getWkid() + "");
        params.put("topicId", weike.getTopicId() + "");
        params.put("practiceId", practiceId + "");
        params.put("homeworkId", homeworkId + "");
        // The children id comes from the loaded topic list content, so this needs that content to
        // be present.
        params.put("childrenId", correctTopicListResponseEntity.getContent().getIds().getChildrenId()
                + "");

        ServerRequest.getInstance().setHomeworkPracticeTopicWeike(
                params, new AsyncHttpResponseControl() {
                    @Override
                    public void onSuccess(BaseResponseEntity baseEntity,
                            String responeBody) {

                        // The dialog is dismissed on both outcomes; on success the body is only
                        // logged.
                        mLoadingDialog.dismiss();
                        LLog.i(TAG, "  = " + responeBody);
                        if (baseEntity.getRet() == 0) {
                        }

                    }

                    @Override
                    public void onFailure(String error) {

                        mLoadingDialog.dismiss();

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against a receiver that was never created.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }

    }

    /**
     * 处理答案图，手写
     */
    private void handleCorrectFile(final long fileId, int htcId) {
        mLoadingDialog.show(R.string.str_loading_tip);
        RequestParams params = new RequestParams();
        params.put("htcId", htcId + "");

        final ArrayList<String> correctfiles = new ArrayList<String>();
        // Builds the new file list from the current topic's answer string, dropping empty entries.
        if (!StringUtil.isEmpty(topicList.get(currentItem).getHtcAnswer())) {
            String answerList[] = topicList.get(currentItem).getHtcAnswer().split(",");
            for (String ans : answerList) {
                if (!StringUtil.isEmpty(ans)) {
                    correctfiles.add(ans);
                }
            }
        }
        if (correctfiles.size() > 0) {
            // The first answer entry is replaced by the new file id. Example: answer "a,b,c" with
            // file id 7 gives [7, b, c].
            correctfiles.remove(0);
        }
        correctfiles.add(0, fileId + "");
        params.put("correctFiles", correctfiles);

        ServerRequest.getInstance().postCorrectFilesCommit(params, new AsyncHttpResponseControl() {
            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String responeBody) {
                mLoadingDialog.dismiss();
                LLog.i(TAG, "  = " + responeBody);
                if (baseEntity.getRet() == 0) {
                    // Joins the list back into a comma string, e.g. "7,b,c", and stores it through
                    // updateUI on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String correctfilesStr = "";
                            int length = correctfiles.size();
                            for (int i = 0; i < length; i++) {
                                if (i == 0) {
                                    correctfilesStr = correctfiles.get(i);
                                } else {
                                    correctfilesStr += "," + correctfiles.get(i);
                                }
                            }
                            updateUI(correctfilesStr);
                        }
                    });

                }
            }

            @Override
            public void onFailure(String error) {
                mLoadingDialog.dismiss();
            }
        });
    }

}
