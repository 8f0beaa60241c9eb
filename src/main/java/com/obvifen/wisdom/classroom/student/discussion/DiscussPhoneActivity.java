/*
 * Runs a student's phone screen for a group discussion: the student enters a team name, a text
 * answer and at most one picture, submits them, and then sees every group's submission in a grid.
 * setValue reads the InitDiscCmd from the "Init" extra, shows the topic, tells the presenter the
 * student is ready and restores any answer saved earlier for the same user and discussion.
 * Event-bus events then drive the screen: BeginEvent unlocks input, SendGroupsEvent adds group
 * rows, ShowGroupsEvent fills in their answers, and OverEvent ends the screen. The draft lives in
 * resultEntity and cameraFile and is written to shared preferences in onSaveInstanceState and
 * onDestroy.
 */
package com.obvifen.wisdom.classroom.student.discussion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.obvifen.base.commons.ScreenUtil;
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
import com.obvifen.lib.homepage.message.model.LocalPicEntity;
import com.obvifen.lib.permission.OnPermissionCallBack;
import com.obvifen.lib.util.DexterUtil;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.view.activity.BaseInClassActivity;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.adapter.DiscussContentPicAdapter;
import com.obvifen.wisdom.classroom.adapter.DiscussionResultAdapter;
import com.obvifen.wisdom.classroom.renrador.common.RenraDorUtil;
import com.obvifen.wisdom.classroom.student.SelectPicActivity;
import com.obvifen.wisdom.classroom.student.ShowBigImageActivity;
import com.obvifen.wisdom.classroom.view.RotationPhotoView.dto.PhotosDTO;
import com.zhy.android.percent.support.PercentFrameLayout;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscussPhoneActivity extends BaseInClassActivity implements IDiscussContract.view, View.OnClickListener {

    /**
     * Adapter over mResultData, shown as a three-column grid once the result view is open.
     */
    DiscussionResultAdapter mResultAdapter;
    /**
     * Camera output file; it becomes cameraFile only when the camera returns RESULT_OK and the
     * file exists.
     */
    File tmpFile;
    /**
     * One row per group announced by SendGroupsEvent; a repeated groupId is ignored, so each group
     * appears once.
     */
    List<DiscussionResultEntity> mResultData = new ArrayList<>();
    /**
     * Time of the last accepted tap on the answer picture, used for a 2-second throttle. setValue
     * also sets it, so a tap within 2 s of opening is ignored: opened at t=0, a tap at 1500 ms
     * gives 1500 < 2000 and does nothing.
     */
    private long oldTime;

    private AppCompatTextView discussTitileSubmit;
    private AppCompatTextView discussDefaultTeamNameTv;
    private AppCompatTextView discussShowEdit;
    private AppCompatEditText discussionTeamNameEdit;
    private AppCompatEditText discussionResultEdit;
    private AppCompatTextView discussionTitleTv;
    private AppCompatTextView discussionContentTv;
    private PercentFrameLayout discussAnswerArea;
    private RecyclerView discussionContentRec;
    private PercentFrameLayout content_pfl;
    private PercentLinearLayout mResultArea;
    private AppCompatTextView showResultArea;
    private RelativeLayout resultArea;
    private ImageView resultBtnIv;
    private View cover_view_1;
    private View cover_view_2;
    private View cover_view_4;
    private View line1;
    private View line2;

    private IDiscussContract.presenter mPresenter;

    /**
     * The answer's only picture, whether it came from the camera, the gallery or the drawing
     * board; null means no picture. A new pick replaces the old one.
     */
    private File cameraFile;
    private ImageView answerIv;

    private AppCompatImageView mCamera;
    private AppCompatImageView mPen;
    private AppCompatImageView mPicture;
    private LinearLayout pictureAndCamera;
    private ImageView moreIv;
    private RecyclerView resultGridview;

    /**
     * Nickname from preferences, shown as the default team name and used as the group name when
     * the name edit is empty.
     */
    private String defaultTeamName;

    /**
     * Reused on every submit; txt is cleared before each use, so it holds one entry.
     */
    private List<String> txt;
    private List<String> img;
    DiscussionResultEntity.AnswerEntity answerEntity;

    /**
     * Null when the activity starts without the "Init" extra; in that case hasLocalAnswer returns
     * false and saveLocalAnswer stores an empty id.
     */
    private InitDiscCmd initCmd;
    /**
     * The answer being built. hasLocalAnswer may replace the whole object with the saved one. Its
     * groupId is compared with incoming SendGroupsEvent ids to spot this student's own group.
     */
    DiscussionResultEntity resultEntity = new DiscussionResultEntity();

    @Override
    public void onClassFinish() {
        // Closes the soft keyboard before finishing, so it does not stay open over the next
        // screen.
        ScreenUtil.closeKeyboard(this);
        finish();
    }

    /**
     * 加载布局
     */
    @Override
    public void loadLayout() {
        setContentView(R.layout.activity_phone_discuss);
    }

    /**
     * 初始化页面
     */
    @Override
    public void setView() {
        cover_view_1 = findViewById(R.id.cover_view_1);
        cover_view_2 = findViewById(R.id.cover_view_2);
        cover_view_4 = findViewById(R.id.cover_view_4);
        line1 = findViewById(R.id.line_1);
        line2 = findViewById(R.id.line_2);
        discussAnswerArea = (PercentFrameLayout) findViewById(R.id.discuss_answer_area);
        showResultArea = (AppCompatTextView) findViewById(R.id.show_result_btn);
        resultBtnIv = (ImageView) findViewById(R.id.result_btn_iv);
        resultArea = (RelativeLayout) findViewById(R.id.result_area);
        pictureAndCamera = (LinearLayout) findViewById(R.id.discuss_fragment_mix);
        mResultArea = (PercentLinearLayout) findViewById(R.id.discuss_result_answer);
        mCamera = (AppCompatImageView) findViewById(R.id.discuss_iv_camera);
        mPen = (AppCompatImageView) findViewById(R.id.discuss_iv_pen);
        mPicture = (AppCompatImageView) findViewById(R.id.discuss_iv_picture);
        moreIv = (ImageView) findViewById(R.id.discuss_more_iv);
        answerIv = (ImageView) findViewById(R.id.discuss_img_result_iv);
        discussTitileSubmit = (AppCompatTextView) findViewById(R.id.discuss_submit_tv);
        discussDefaultTeamNameTv = (AppCompatTextView) findViewById(R.id.discuss_show_team_name_tv);
        discussionTitleTv = (AppCompatTextView) findViewById(R.id.discussion_title_tv);
        discussionContentTv = (AppCompatTextView) findViewById(R.id.discussion_content_tv);
        discussionContentRec = (RecyclerView) findViewById(R.id.discussion_content_rec);
        discussShowEdit = (AppCompatTextView) findViewById(R.id.discussion_show_edit);
        discussionTeamNameEdit = (AppCompatEditText) findViewById(R.id.discussion_phone_team_name_edit);
        discussionResultEdit = (AppCompatEditText) findViewById(R.id.discuss_result_edit_tv);
        resultGridview = (RecyclerView) findViewById(R.id.result_gridview);
        txt = new ArrayList<>();
        img = new ArrayList<>();
        answerEntity = new DiscussionResultEntity.AnswerEntity();
        resultGridview.setVisibility(View.GONE);

        // Makes the scrolling frame at least the screen height minus the status bar, so the layout
        // fills the screen even when the content is short.
        findViewById(R.id.frame_discuss).setMinimumHeight(ScreenUtil.getScreenHeight(this) - ScreenUtil.getStatusbarHeight(this));
        content_pfl = (PercentFrameLayout) findViewById(R.id.content_pfl);
    }

    /**
     * Locks or unlocks input with two overlay views. When locked, cover_view_2 is visible and its
     * touch listener returns true, which consumes every touch so nothing beneath it receives one.
     * When unlocked, both covers are hidden and the listener passes touches on.
     */
    private void enableDiscuss(boolean enable) {
        if (enable) {
            cover_view_2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;
                }
            });

            cover_view_1.setVisibility(View.GONE);
            cover_view_2.setVisibility(View.GONE);
        } else {
            cover_view_2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            cover_view_1.setVisibility(View.VISIBLE);
            cover_view_2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 给页面控件赋值
     */
    @Override
    public void setValue() {
        oldTime = System.currentTimeMillis();
        // The loading dialog opened here is closed further down in this method, after the saved
        // answer has been restored.
        showLoadingDialog();
        mResultArea.setVisibility(View.GONE);//结果展示初始化
        // Without a stored nickname, the label and the edit keep their layout defaults.
        defaultTeamName = LibSharedPreferenceUtil.getNickName(this);
        if (!TextUtils.isEmpty(defaultTeamName)) {
            discussDefaultTeamNameTv.setText("小组名称：" + defaultTeamName);
            discussionTeamNameEdit.setText(defaultTeamName);
        }

        // mPresenter is assigned only in setPresenter, and it is called a few lines below, right
        // after this construction.
        new DiscussionPresenterImpl(this, this);
        if (getIntent().hasExtra("Init")) {
            initCmd = (InitDiscCmd) getIntent().getSerializableExtra("Init");

            if (initCmd != null && initCmd.getTopicInfo() != null) {

                // The student list and the group id are both the user id. SendGroupsEvent compares
                // this groupId with incoming ids to recognise this student's submission.
                resultEntity.setTopicId(initCmd.getTopicInfo().getTopicId());
                resultEntity.setDiscussId(initCmd.getId());
                resultEntity.setStuList(LibSharedPreferenceUtil.getUserId(this));
                resultEntity.setGroupId(LibSharedPreferenceUtil.getUserId(this));

                discussionTitleTv.setText(initCmd.getTopicInfo().getTopicTitle());
                discussionContentTv.setText(initCmd.getTopicInfo().getText());

                // Topic pictures are bound only when the list is non-empty; otherwise the recycler
                // gets no adapter.
                if (initCmd.getTopicInfo().getImages() != null && initCmd.getTopicInfo().getImages().size() > 0) {
                    DiscussContentPicAdapter mDiscussContentAdapter = new DiscussContentPicAdapter(this,
                            initCmd.getTopicInfo().getImages(), R.layout.item_discuss_content_pic);
                    ViewUtil.bindAdapter(getMainContext(), discussionContentRec, mDiscussContentAdapter, 1, false);
                }
            }
            // Tells the presenter, with the discussion id, that this student is ready.
            mPresenter.sendDiscussReady(initCmd.getId());
        }
        mResultAdapter = new DiscussionResultAdapter(this, mResultData, R.layout.phone_activity_discussion_results_item);
        ViewUtil.bindGridAdapter(this, resultGridview, mResultAdapter, null, false, 3);

        // Must run after initCmd is read, because hasLocalAnswer compares the saved discussion id
        // with it. A match replaces resultEntity with the saved object, including the ids set
        // above.
        if (hasLocalAnswer()) {
            discussionTeamNameEdit.setText(resultEntity.getGroupName());
            // saveLocalAnswer stores the plain edit text, not the JSON that submitResult builds,
            // so the text can go straight back into the edit.
            if (resultEntity.getAnswer() != null) {
                discussionResultEdit.setText(resultEntity.getAnswer());
            }

            // The file's existence is not checked here. verifyResult counts the picture only if
            // cameraFile.exists() at submit time.
            if (!StringUtil.isEmpty(resultEntity.getLocalPicPath())) {
                cameraFile = new File(resultEntity.getLocalPicPath());

                moreIv.setVisibility(View.GONE);

                answerIv.setVisibility(View.VISIBLE);
                setImage(answerIv, cameraFile);
            }
        }
        dismissLoadingDialog();

        // The persisted submitted flag is set when this group's SendGroupsEvent arrives and
        // cleared by OverEvent. A reopened screen with the flag set goes straight to results and
        // is unlocked.
        if (LibSharedPreferenceUtil.getWisdomDiscussSubmit(this)) {//如果已经提交，起来就看结果
            goResultView();
            enableDiscuss(true);
        } else {
            enableDiscuss(false);//此时讨论未正式开始;
        }
    }

    /**
     * 给按钮设置监听事件
     */
    @Override
    public void setListener() {
        discussTitileSubmit.setOnClickListener(this);
        // Toggles the results panel with a 500 ms slide. cover_view_4 is shown behind the open
        // panel, and tapping it closes the panel the same way.
        showResultArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultArea.getVisibility() == View.GONE) {
                    cover_view_4.setVisibility(View.VISIBLE);
                    resultArea.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.VISIBLE);
                    showResultArea.setText("");
                    resultBtnIv.setVisibility(View.VISIBLE);
                    setViewTransLateAnimation(resultArea, 500, true);
                } else {
                    cover_view_4.setVisibility(View.GONE);
                    resultArea.setVisibility(View.GONE);
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.GONE);
                    showResultArea.setText(getResources().getString(R.string.discuss_check_submissions));
                    resultBtnIv.setVisibility(View.GONE);
                    setViewTransLateAnimation(resultArea, 500, false);
                }
            }
        });

        discussShowEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // One-way switch from the name label to the name edit; nothing here shows the
                // label again. verifyResult checks the name only once the edit is visible.
                if (discussShowEdit.getVisibility() == View.VISIBLE && discussDefaultTeamNameTv.getVisibility() == View.VISIBLE) {
                    discussDefaultTeamNameTv.setVisibility(View.GONE);
                    discussShowEdit.setVisibility(View.GONE);
                    discussionTeamNameEdit.setVisibility(View.VISIBLE);
                }
            }
        });
        cover_view_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (resultArea.getVisibility() == View.VISIBLE) {
                    cover_view_4.setVisibility(View.GONE);
                    resultArea.setVisibility(View.GONE);
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.GONE);
                    showResultArea.setText(getResources().getString(R.string.discuss_check_submissions));
                    resultBtnIv.setVisibility(View.GONE);
                    setViewTransLateAnimation(resultArea, 500, false);
                }
            }
        });
        moreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Shows either the camera, gallery and pen buttons or the text edit, never both.
                // The more icon changes between close and more to match.
                if (pictureAndCamera.getVisibility() == View.GONE) {

                    pictureAndCamera.setVisibility(View.VISIBLE);
                    discussionResultEdit.setVisibility(View.GONE);
                    moreIv.setBackgroundResource(R.drawable.btn_inclass_close_selector);
                } else {

                    pictureAndCamera.setVisibility(View.GONE);
                    discussionResultEdit.setVisibility(View.VISIBLE);
                    moreIv.setBackgroundResource(R.drawable.btn_more_selector);
                }
            }
        });

        answerIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Accepts at most one tap every 2 seconds, so a fast double tap cannot open the
                // big-image screen twice.
                if ((System.currentTimeMillis() - oldTime) >= 2000) {
                    oldTime = System.currentTimeMillis();
                    showBigImage();
                }
            }
        });

        mCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera opens only when the CAMERA permission is granted; denial and the
                // denial-dialog click do nothing.
                DexterUtil.applyPermission(DiscussPhoneActivity.this, "android.permission.CAMERA", new OnPermissionCallBack() {
                    @Override
                    public void showPermissionGranted(String permissionName) {
                        doSelectPicFromCamera();
                    }

                    @Override
                    public void showPermissionDenied(String permissionName, boolean shouldShowRequestPermissionRationale) {

                    }

                    @Override
                    public void OnPermissionDeniedDialogClick() {

                    }
                });
            }
        });
        mPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicFromLocal();
            }
        });
        mPen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawing board's image comes back through onActivityResult, whose case 6 is
                // marked as the drawing-board return.
                RenraDorUtil.openRobotBoard(getMainContext(), getResources().getString(R.string.str_classroom_discuss), 6);
            }
        });
    }

    @Override
    public Activity getMainContext() {
        return this;
    }

    /**
     * 接收IDiscussContract.java中Presenter层的引用，用于调用Presenter层的方法
     *
     * @param presenter Presenter
     */
    @Override
    public void setPresenter(IDiscussContract.presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showTips(String tips) {
    }

    /**
     * Checks in order: an empty name when the name edit is visible; then neither text nor an
     * existing picture; then both; then one of them. Examples: text "abc" with an existing
     * cameraFile gives MIX; empty text with a picture gives IMG; "abc" without a picture gives
     * TXT. TextUtils.isEmpty only tests length, so text of spaces counts as text.
     */
    private void verifyResult() {


        if (discussionTeamNameEdit.getVisibility() == View.VISIBLE && StringUtil.isEmpty(discussionTeamNameEdit.getText().toString())) {
            ToastUtil.ToastLengthShort(this, getResources().getString(R.string.discuss_input_team_name_hint));//小组名称不能为空

        } else if (TextUtils.isEmpty(discussionResultEdit.getText().toString()) &&
                (cameraFile == null || !cameraFile.exists())) {
            ToastUtil.ToastLengthShort(this, getResources().getString(R.string.discuss_null_result));//汇报结果不能为空

        } else if (!TextUtils.isEmpty(discussionResultEdit.getText().toString()) && cameraFile != null && cameraFile.exists()) {
            resultEntity.setType("MIX");
            submitResult();

        } else {
            if (cameraFile != null && cameraFile.exists()) {
                resultEntity.setType("IMG");
            } else {
                resultEntity.setType("TXT");
            }
            submitResult();
        }
    }

    /**
     * The group name falls back to the stored nickname only when the edit is empty, which
     * verifyResult lets through only while the edit is hidden. txt is a field that is cleared
     * here, so each call holds only the current text. img is never filled in this class, so the picture
     * travels only as the cameraFile argument.
     */
    private void submitResult() {
        showLoadingDialog();

        if (!StringUtil.isEmpty(discussionTeamNameEdit.getText().toString())) {

            resultEntity.setGroupName(discussionTeamNameEdit.getText().toString());
        } else {
            resultEntity.setGroupName(defaultTeamName);
        }
        txt.clear();
        txt.add(discussionResultEdit.getText().toString());
        answerEntity.setTxt(txt);
        answerEntity.setImg(img);
        // Text and image lists go into one JSON string that becomes the answer; the picture file
        // itself travels separately.
        String txtAnswer = new Gson().toJson(answerEntity);
        resultEntity.setAnswer(txtAnswer); //文字与图片集合转成的 JSON

        // The loading dialog opened above stays up until submitResultCallBack dismisses it.
        mPresenter.submitResult(cameraFile, resultEntity);
    }

    @Override
    public void submitResultCallBack(final boolean isSuccess, final String failMsg) {
        // UI work is posted with runOnUiThread, so the presenter may call back from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                if (isSuccess) {

                    ToastUtil.ToastLengthShort(DiscussPhoneActivity.this, getResources().getString(R.string.discuss_submit_success));
                    goResultView();
                } else {

                    ToastUtil.ToastLengthShort(DiscussPhoneActivity.this, failMsg);
                }
            }
        });

    }

    /**
     * Hides the answer area and the submit button and shows the result grid. The content height is
     * the screen minus the status bar minus 44 dp: for example, a 1920 px screen with a 72 px
     * status bar and 44 dp at 132 px gives 1716 px.
     */
    private void goResultView() {
        discussAnswerArea.setVisibility(View.GONE);

        mResultArea.setVisibility(View.VISIBLE);
        discussTitileSubmit.setVisibility(View.GONE);
        resultGridview.setVisibility(View.VISIBLE);

        int contentHeight = ScreenUtil.getScreenHeight(this) - ScreenUtil.getStatusbarHeight(this) -
                ScreenUtil.dip2px(this, 44f);
        Log.d("discussphone", "contentHeight = " + contentHeight);
        content_pfl.setLayoutParams(new PercentFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight));
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.discuss_submit_tv) {
            verifyResult();
        }
    }

    /**
     * Opens the picture picker limited to one picture, with request code 1; case 1 of
     * onActivityResult reads the selection.
     */
    protected void selectPicFromLocal() {
        Intent intent = new Intent();
        intent.setClass(this, SelectPicActivity.class);
        intent.putExtra("limit", 1);
        startActivityForResult(intent, 1);
    }

    /**
     * 从照相机获取
     */
    protected void doSelectPicFromCamera() {
        // Keeps the target file so case 0 of onActivityResult, marked as the camera return, can
        // check and adopt it.
        tmpFile = LibCommonUtil.doSelectPicFromCamera(this, "classroom");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each picture source replaces cameraFile, keeping one picture at most. It shows the
        // thumbnail, hides the more button and brings back the text edit.
        switch (requestCode) {
            case 0://拍照返回

                if (resultCode == RESULT_OK && tmpFile != null
                        && tmpFile.exists()) {
                    cameraFile = tmpFile;

                    moreIv.setVisibility(View.GONE);
                    answerIv.setVisibility(View.VISIBLE);

                    pictureAndCamera.setVisibility(View.GONE);
                    discussionResultEdit.setVisibility(View.VISIBLE);
                    setImage(answerIv, cameraFile);

                } else {
                    // A cancelled or failed shot drops the pending file, and the existing
                    // cameraFile is kept.
                    tmpFile = null;
                }
                break;
            case 1: {//选择本地图片返回
                if (data != null) {
                    ArrayList<LocalPicEntity> localPicEntityList = data.getParcelableArrayListExtra("selected_pic");
                    if (localPicEntityList != null && localPicEntityList.size() > 0) {
                        // Only the first selected picture is used, which matches the limit of 1
                        // passed to the picker.
                        cameraFile = new File(localPicEntityList.get(0).getPath());

                        moreIv.setVisibility(View.GONE);
                        answerIv.setVisibility(View.VISIBLE);

                        pictureAndCamera.setVisibility(View.GONE);
                        discussionResultEdit.setVisibility(View.VISIBLE);

                        setImage(answerIv, cameraFile);
                    }
                }

            }
            break;
            // RESULT_OK from the big-image screen means the picture was deleted. The answer then
            // has no picture, and the more button returns in its closed state.
            case 5://在大图界面删除返回
                if (resultCode == RESULT_OK) {
                    moreIv.setVisibility(View.VISIBLE);
                    moreIv.setBackgroundResource(R.drawable.btn_more_selector);
                    cameraFile = null;
                    answerIv.setVisibility(View.GONE);
                }
                break;
            case 6://画板插图返回
                if (resultCode == RESULT_OK) {
                    String path = data.getStringExtra("extra_result");

                    if (!StringUtil.isEmpty(path)) {
                        moreIv.setVisibility(View.GONE);
                        answerIv.setVisibility(View.VISIBLE);

                        pictureAndCamera.setVisibility(View.GONE);
                        discussionResultEdit.setVisibility(View.VISIBLE);

                        // cameraFile is set even if the path is not a file. The preview is skipped
                        // then, and verifyResult's exists() check decides whether the picture
                        // counts.
                        cameraFile = new File(path);
                        if (cameraFile.isFile()) {
                            setImage(answerIv, cameraFile);
                        }
                    }
                }

                break;
        }
    }

    public void setImage(ImageView v, File f) {
        Glide.with(this).load(f).into(v);
    }

    /**
     * Opens the current picture alone at index 0 with deletion enabled; a deletion comes back as
     * request code 5.
     */
    private void showBigImage() {
        List<String> listPhotos = new ArrayList<>();
        listPhotos.add(cameraFile.getAbsolutePath());

        PhotosDTO dto = new PhotosDTO(0, listPhotos);
        dto.setDelete(true);
        Intent intent = new Intent();
        intent.setClass(this, ShowBigImageActivity.class);
        intent.putExtra("photoDTO", dto);
        startActivityForResult(intent, 5);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DiscussionEvent.InitEvent event) {
        // A new Init command closes this screen.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DiscussionEvent.BeginEvent event) {
        // Removes the sticky event so it is not delivered again to a later subscriber, which would
        // unlock and toast a second time.
        EventBusUtil.removeStickyEvent(event);
        ToastUtil.ToastLengthShort(this, getResources().getString(R.string.discuss_begin));
        enableDiscuss(true);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DiscussionEvent.OverEvent event) {
        // Also closes open dialogs and clears the submitted flag, so the next discussion opens on
        // the answer screen rather than the results.
        ToastUtil.ToastLengthShort(this, getResources().getString(R.string.discuss_over));
        EventBusUtil.post(new DialogCloseEvent(true));
        LibSharedPreferenceUtil.setWisdomDiscussSubmit(this, false);
        finish();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DiscussionEvent.SendGroupsEvent event) {
        synchronized ("SendGroupsEvent") {

            EventBusUtil.removeStickyEvent(event);

            // Skips and logs an event for a groupId that is already listed, so a repeated
            // announcement adds no second row.
            for (DiscussionResultEntity mDataItem : mResultData) {
                if (mDataItem.getGroupId().equals(event.getGroupId())) {
                    LogMan.writeToSdCard("discuss", "收到同一个SendGroupsEvent多次:groupId=" + event.getGroupId() + "groupname=" + event.getGroupName());
                    return;
                }
            }

            DiscussionResultEntity newAddEntity = new DiscussionResultEntity();
            newAddEntity.setGroupId(event.getGroupId());
            newAddEntity.setGroupName(event.getGroupName());
            mResultData.add(newAddEntity);
            mResultAdapter.notifyDataSetChanged();

            // This student's own group was announced. The flag is persisted so a reopened screen
            // starts on the results, and the view switches now.
            if (event.getGroupId().equals(resultEntity.getGroupId())) {
                //收到本组的发送通知
                LibSharedPreferenceUtil.setWisdomDiscussSubmit(this, true);//设置已提交，下次重开直接看展示界面。
                goResultView();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DiscussionEvent.ShowGroupsEvent event) {
        synchronized ("ShowGroupsEvent") {

            EventBusUtil.removeStickyEvent(event);
            // An event without show info changes nothing beyond removing the sticky copy.
            if (event.getShowInfo() == null) {
                return;
            }

            // Each entry updates the first row with the same groupId; entries for groups not yet
            // listed are dropped, as no row is created here.
            for (ShowDiscGroupsCmd.ShowInfo showInfo : event.getShowInfo()) {
                for (int i = 0; i < mResultData.size(); i++) {
                    DiscussionResultEntity viewData = mResultData.get(i);
                    if (viewData.getGroupId().equals(showInfo.getGroupId())) {
                        viewData.setTopicId(showInfo.getTopicId());
                        viewData.setAnswer(showInfo.getAnswer());
                        viewData.setType(showInfo.getType());
                        mResultAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }


    /**
     * Empty override: the back key does nothing, so the screen closes only through finish in this
     * class, such as the class-finish, Init and Over handlers.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving here as well as in onDestroy keeps the draft if the process is killed without
        // onDestroy being called.
        saveLocalAnswer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        saveLocalAnswer();
    }

    /**
     * Stores the name, the plain text and the picture path, with an empty path when there is no
     * picture. It overwrites the JSON answer that submitResult may have set. The edits are
     * null-checked because the views exist only after setView.
     */
    private void saveLocalAnswer() {
        LogMan.writeToSdCard("recover_class", "save local answer", true);
        if (discussionTeamNameEdit != null) {
            resultEntity.setGroupName(discussionTeamNameEdit.getText().toString());
        }
        if (discussionResultEdit != null) {
            resultEntity.setAnswer(discussionResultEdit.getText().toString());
        }
        resultEntity.setLocalPicPath(cameraFile == null ? "" : cameraFile.getAbsolutePath());

        OneLocalAnswer oneLocalAnswer = new OneLocalAnswer();
        String userId = LibSharedPreferenceUtil.getUserId(this);
        LogMan.writeToSdCard("recover_class", "userId:" + userId, true);
        oneLocalAnswer.setUserId(userId);
        oneLocalAnswer.setId(initCmd == null ? "" : initCmd.getId());
        // Keeps the presenter's upload flag, so hasLocalAnswer can hand it back after a restart.
        oneLocalAnswer.setUpSuccess(mPresenter.isUpSuccess());
        oneLocalAnswer.setShowWaiting(false);
        oneLocalAnswer.setDiscussResult(resultEntity);
        LogMan.writeToSdCard("recover_class", "local answer:" + new Gson().toJson(oneLocalAnswer), true);

        LibSharedPreferenceUtil.setWisdomDiscussLocalAnswer(this, oneLocalAnswer);
    }

    /**
     * Restores only when the saved answer belongs to the current user and to the same discussion
     * id as initCmd. On a match it also restores the presenter's upload flag, and it returns true
     * only if a saved result entity exists.
     */
    private boolean hasLocalAnswer() {
        OneLocalAnswer oneLocalAnswer = (OneLocalAnswer) LibSharedPreferenceUtil.getWisdomDiscussLocalAnswer(this);
        LogMan.writeToSdCard("recover_class", "hasLocalAnswer:" + new Gson().toJson(oneLocalAnswer), true);
        String userId = LibSharedPreferenceUtil.getUserId(this);
        LogMan.writeToSdCard("recover_class", "userId:" + userId, true);
        if (oneLocalAnswer != null && initCmd != null && oneLocalAnswer.getUserId().equals(userId) && initCmd.getId().equals(oneLocalAnswer.getId())) {

            mPresenter.setUpSuccess(oneLocalAnswer.isUpSuccess());

            if (oneLocalAnswer.getDiscussResult() != null) {
                resultEntity = oneLocalAnswer.getDiscussResult();
                LogMan.writeToSdCard("recover_class", "local answer:" + new Gson().toJson(resultEntity), true);
                return true;
            }
        }
        return false;
    }

    /**
     * A "Recover" command of type "Discuss" for this discussion id asks the presenter to resend
     * the result to the PC; other ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CoreCmd coreCmd) {
        //恢复
        if (coreCmd.getCmd().equals("Recover") && coreCmd.getType().equals("Discuss")) {
            if (initCmd != null && coreCmd.getId().equals(initCmd.getId())) {
                mPresenter.resendResultToPc();
            }
        }
    }
}
