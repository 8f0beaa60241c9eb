/*
 * Shows one assigned exam, loads its test paper, and starts the exam once the first question's
 * audio has downloaded. onCreate builds the layout in code, reads the PublishEntity from the
 * intent and calls loadPaper. loadPaper stores the paper in the static mFinalTestPaperLists and
 * enables the start button only for a non-empty list. startTest downloads the audio for index 0,
 * then opens TestPaperActivity at index 0 and closes this screen; if the download fails it shows
 * the failure and keeps the button for another try.
 */
package com.ixnevel.mockexam.ui.mockexam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevel.corelib.core.DownLoadeManagerNew;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.core.network.RetrofitRequestManager;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.corelib.entity.FileDownloadEntity;
import com.ixnevel.corelib.utils.DialogUtils;
import com.ixnevel.mockexam.core.network.MoldTestRSManager;
import com.ixnevel.mockexam.entity.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaper.TestPaperActivity;
import com.ixnevel.mockexam.utils.TPUrlsUtils;
import com.singsound.mrouter.core.BuildConfigs;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试首页：取得试卷，下载第一题的音频后开始考试（TestPaperActivity 从 mFinalTestPaperLists 取试卷）
 */
public class AnswerHomeActivity extends BaseActivity {

    /**
     * Intent extra key under which the PublishEntity travels as a Parcelable.
     */
    public static final String EXTRA_PUBLISH = "com.ixnevel.mockexam.publish";

    /** 当前考试的试卷，考试页读取 */
    public static List<TestPaperEntity> mFinalTestPaperLists = new ArrayList<TestPaperEntity>();

    private PublishEntity mPublishEntity;
    private Button mStartView;
    private TextView mStateView;

    /**
     * Use this to open the screen, so the extra is always set under EXTRA_PUBLISH.
     */
    public static void startActivity(Activity activity, PublishEntity publishEntity) {
        Intent intent = new Intent(activity, AnswerHomeActivity.class);
        intent.putExtra(EXTRA_PUBLISH, publishEntity);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // mTitleNameView is an inherited field; it is filled here before getToolbar runs.
        mTitleNameView = new TextView(this);
        mStateView = new TextView(this);
        mStartView = new Button(this);
        mStartView.setText("开始考试");
        // Stays disabled until a non-empty paper arrives, so startTest never runs on an empty
        // list, where fetching index 0 would throw.
        mStartView.setEnabled(false);
        root.addView(mTitleNameView);
        root.addView(mStateView);
        root.addView(mStartView);
        setContentView(root);
        mPublishEntity = getIntent().getParcelableExtra(EXTRA_PUBLISH);
        getToolbar(true, mPublishEntity == null ? "" : mPublishEntity.name);
        mStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTest();
            }
        });
        loadPaper();
    }

    private void loadPaper() {
        mStateView.setText("试卷加载中...");
        RetrofitRequestManager<List<TestPaperEntity>> request = new RetrofitRequestManager<List<TestPaperEntity>>(this);
        request.setSourceObservable(MoldTestRSManager.getInstance().getTestPaper(
                BuildConfigs.getInstance().getAccessToken(), mPublishEntity.taskId));
        request.setObserverCallback(new ObserverCallback<List<TestPaperEntity>>() {
            @Override
            public void onSuccess(List<TestPaperEntity> entity) {
                // A null response becomes an empty list, so size and isEmpty below cannot hit
                // null. The static field gets a new reference rather than being filled in place.
                mFinalTestPaperLists = entity == null ? new ArrayList<TestPaperEntity>() : entity;
                mStateView.setText("共 " + mFinalTestPaperLists.size() + " 题");
                mStartView.setEnabled(!mFinalTestPaperLists.isEmpty());
            }

            @Override
            public void onFailure(String errCode, String desc, boolean isNetException) {
                // The start button keeps its earlier state, which is disabled unless an earlier
                // load succeeded.
                mStateView.setText("试卷加载失败");
            }
        });
        request.subscribe();
    }

    /** 第一题的音频下载完才开始，下载失败不开始 */
    private void startTest() {
        DialogUtils.showLoadingDialog(this, "音频下载中...");
        // A one-element array so the anonymous callback can change it. Only failures reported
        // before downloadCompleted change the result.
        final boolean[] ok = {true};
        TPUrlsUtils.downCurrentRecordFile(this, mFinalTestPaperLists, 0, new DownLoadeManagerNew.OnDownLoadCallback() {
            @Override
            public void downloadFilesFailed(int code, String message, FileDownloadEntity entity) {
                ok[0] = false;
            }

            @Override
            public void downloadFilesSuccess(FileDownloadEntity entity) {
            }

            @Override
            public void downloadCompleted(ArrayList<FileDownloadEntity> entities) {
                DialogUtils.closeLoadingDialog();
                if (ok[0]) {
                    // Passes question index 0 along with the exam's total time, end time and task
                    // id.
                    TestPaperActivity.startActivity(AnswerHomeActivity.this, mPublishEntity, 0,
                            mPublishEntity.totalTime, mPublishEntity.endTime, mPublishEntity.taskId);
                    // Finishing removes this screen, so Back from the exam does not come back
                    // here.
                    finish();
                } else {
                    // The button stays enabled, so tapping it again repeats the download.
                    mStateView.setText("音频下载失败，请重试");
                }
            }
        });
    }

    @Override
    protected boolean isStateColor() {
        return false;
    }

    @Override
    protected View initSkinView() {
        return null;
    }
}
