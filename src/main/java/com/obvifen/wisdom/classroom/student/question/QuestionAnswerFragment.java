/*
 * Shows a student's answer card for one question as a list of topics, which are restored from the
 * locally saved answer when it matches the current user and question id, or else taken from the
 * presenter with an extra entry of type "8" appended at the end. The same list is shared with the
 * adapter and the presenter. Pictures from the camera or the single-picture picker go through
 * compressPic, which hands them to the presenter and adds the result to the topic at curPosition.
 * curPosition and deletePosition are recorded before an activity is started and read again in
 * onActivityResult. The list is written back to shared preferences in onSaveInstanceState and
 * onDestroy.
 */
package com.obvifen.wisdom.classroom.student.question;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.classroom.student.core.model.AnswerPicEntity;
import com.obvifen.lib.classroom.student.core.model.OneLocalAnswer;
import com.obvifen.lib.classroom.student.core.model.OneQuest;
import com.obvifen.lib.classroom.student.core.model.OneTopic;
import com.obvifen.lib.classroom.student.core.model.PhotoEntity;
import com.obvifen.lib.classroom.student.question.IQsContract;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.homepage.message.model.LocalPicEntity;
import com.obvifen.lib.permission.OnPermissionCallBack;
import com.obvifen.lib.util.DexterUtil;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.adapter.QuestionAnswerAdapter;
import com.obvifen.wisdom.classroom.student.SelectPicActivity;
import com.obvifen.wisdom.classroom.view.ScrollRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QuestionAnswerFragment extends BaseFragment implements IQsContract.answerView, View.OnClickListener {

    private static String TAG = QuestionAnswerFragment.class.getSimpleName();
    private ScrollRecyclerView rvAnswerCard;
    private LinearLayout llyTotalView;
    private IQsContract.presenter mPresenter;
    /**
     * The same list instance is given to the adapter and the presenter, changed in place by
     * refreshPhotoAdapter and deletePic, and saved by saveLocalAnswer, so adapter positions and
     * mData indexes always refer to the same topic.
     */
    private List<OneTopic> mData;           // 列表数据(一个题目作答的所有数据)
    private OneQuest initOneQuest;
    private OneLocalAnswer oneLocalAnswer; // 本地记录当前作答情况
    /**
     * 当前选择图片的题目位置
     */
    private int curPosition;
    /**
     * onActivityResult dispatches on these request codes; only REQUEST_GET_BIG_IMAGE also looks at
     * the result code.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 0; // 自定义回调，拍照
    private static final int REQUEST_GET_SINGLE_FILE = 1; // 自定义回调，从文件夹选取
    private static final int REQUEST_GET_BIG_IMAGE = 3; // 查看大图

    /**
     * Set when the camera flow starts and read when REQUEST_IMAGE_CAPTURE returns; if it is still
     * null, compressPic does nothing.
     */
    private File cameraFile;
    /**
     * Reused for every compression and cleared first, so after a success it holds only that single
     * compressed path.
     */
    private List<String> fileList = new ArrayList<>();
    private QuestionAnswerAdapter mQuestionAnswerAdapter;

    /**
     * Index of the picture inside the topic at curPosition; it is recorded by showBigImage and
     * used when the viewer returns RESULT_OK.
     */
    private int deletePosition;


    @Override
    public View loadLayout(LayoutInflater inflater, ViewGroup container) {
        View fragmentAnswer = inflater.inflate(R.layout.fragment_question_answer, null);
        return fragmentAnswer;
    }

    @Override
    public void setView(View rootView) {
        // A clickable root consumes the touches it receives, so taps on empty areas do not pass
        // through to views behind the fragment.
        rootView.setClickable(true);
        llyTotalView = (LinearLayout) rootView.findViewById(R.id.lly_total_view);
        rvAnswerCard = (ScrollRecyclerView) rootView.findViewById(R.id.list);

    }


    @Override
    public void init() {
    }

    @Override
    public void setValue() {
        // Without a presenter nothing is bound and mQuestionAnswerAdapter stays null; only the
        // null-checked methods below tolerate that.
        if (mPresenter != null) {
            // hasLocalAnswer also fills mData and restores the presenter's upload flag as a side
            // effect, so it must run before mData is read below.
            if (!hasLocalAnswer()) {
                LogMan.writeToSdCard("recover_class", "question no local answer", true);
                mData = mPresenter.getQuestionInfo();
                // A restored list was saved from mData after this entry had been appended, so it
                // is only added to freshly fetched data.
                OneTopic submitTopic = new OneTopic();
                submitTopic.setType("8");
                mData.add(submitTopic);
            }
            mQuestionAnswerAdapter = new QuestionAnswerAdapter(getActivity(), mData, R.layout.item_explain, mPresenter, true);
            ViewUtil.bindAdapter(getActivity(), rvAnswerCard, mQuestionAnswerAdapter, false);// 普通加载
            mPresenter.setTopics(mData);
            // When the restored state says the upload already succeeded, the presenter goes
            // straight to the submit view.
            if (mPresenter.isUpSuccess()) {
                mPresenter.goSubmitView();
            }
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public Activity getMainContext() {
        return getActivity();
    }

    @Override
    public void setPresenter(IQsContract.presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showTips(String msg) {
        ToastUtil.ToastLengthShort(getActivity(), msg);
    }

    /**
     * 本地是否有做过未上传完的题
     */
    public boolean hasLocalAnswer() {
        oneLocalAnswer = (OneLocalAnswer) LibSharedPreferenceUtil.getWisdomQuestionLocalAnswer(getActivity());
        LogMan.writeToSdCard("recover_class","hasLocalAnswer:" + new Gson().toJson(oneLocalAnswer),true);
        String userId = LibSharedPreferenceUtil.getUserId(getActivity());
        LogMan.writeToSdCard("recover_class","userId:" + userId,true);
        // All four must hold: a saved record exists, it belongs to the current user, the presenter
        // has a current question, and that question's id equals the saved id.
        if (oneLocalAnswer != null && oneLocalAnswer.getUserId().equals(userId) &&
                mPresenter != null && mPresenter.getInitOneQuest() != null && mPresenter.getInitOneQuest().getId().equals(oneLocalAnswer.getId())) {
            // The upload flag is restored even when the saved list is empty; in that case false is
            // returned and setValue fetches fresh data.
            mPresenter.setUpSuccess(oneLocalAnswer.isUpSuccess());
            if(oneLocalAnswer.getLocalAnswer() != null && oneLocalAnswer.getLocalAnswer().size() > 0){
                mData = oneLocalAnswer.getLocalAnswer();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMenuItemClick(MenuItem item) {

    }

    @Override
    public void setSubmitEnable(boolean b) {
        mQuestionAnswerAdapter.setSubmitEnable(b);
    }

    @Override
    public void selectPic(int position, int type) {
        // Stored before the branch so that the compressed picture, which arrives later through
        // onActivityResult, is added to this topic.
        curPosition = position;
        // Type 0 takes a photo once camera permission is granted, 1 picks one picture from local
        // storage, 2 opens the pen screen through the presenter, and any other value is ignored.
        switch (type) {
            case 0:
                DexterUtil.applyPermission(getActivity(), Manifest.permission.CAMERA, new OnPermissionCallBack() {
                    @Override
                    public void showPermissionGranted(String permissionName) {
                        doSelectPicFromCamera();
                    }

                    // A denied permission only ends the flow; no picture is taken and curPosition
                    // keeps the new value.
                    @Override
                    public void showPermissionDenied(String permissionName, boolean isPermanentlyDenied) {

                    }

                    @Override
                    public void OnPermissionDeniedDialogClick() {

                    }
                });
                break;
            case 1:
                selectPicFromLocal();
                break;
            case 2:
                mPresenter.openPenFragment();
                break;
            default:
        }
    }

    protected void doSelectPicFromCamera() {
        // The returned file is kept so that onActivityResult can compress it when the capture
        // returns.
        cameraFile = LibCommonUtil.doSelectPicFromCamera(this, "classroom");
    }

    protected void selectPicFromLocal() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SelectPicActivity.class);
        // The picker is asked for one picture, and onActivityResult reads only the first selected
        // entry anyway.
        intent.putExtra("limit", 1);
        startActivityForResult(intent, REQUEST_GET_SINGLE_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_IMAGE_CAPTURE:
                compressPic(cameraFile);
                break;
            case REQUEST_GET_SINGLE_FILE:
                if (data != null) {
                    List<LocalPicEntity> localPicEntityLiat = data.getParcelableArrayListExtra("selected_pic");
                    if (localPicEntityLiat != null && localPicEntityLiat.size() > 0) {

                        File file = new File(localPicEntityLiat.get(0).getPath());
                        compressPic(file);
                    }
                }
                break;

            case REQUEST_GET_BIG_IMAGE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // RESULT_OK from the viewer removes the picture at deletePosition from the
                        // topic at curPosition; any other result leaves the pictures unchanged.
                        mQuestionAnswerAdapter.deletePic(curPosition, deletePosition);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void compressPic(File file) {
        // Cleared before the null check, so even a missing file empties the list.
        fileList.clear();
        if (file != null && file.exists()) {
            // The callback reads curPosition when it runs, not when the call is made, so the
            // picture goes to whatever position was set last.
            mPresenter.compressPic(file, new DataTransactionListener() {
                @Override
                public void onSuccess(Object data) {
                    // The presenter delivers the compressed file as the success data.
                    File grayFile = (File) data;
                    if (grayFile != null && grayFile.exists()) {
                        fileList.add(grayFile.getAbsolutePath());
                        refreshPhotoAdapter(curPosition, fileList);
                        // On success, loading is hidden only when the compressed file exists.
                        mPresenter.hideLoading();
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    mPresenter.hideLoading();
                    showTips(msg);
                }
            });

        }
    }

    @Override
    public void showBigImage(Intent i, int curPosition, int deletePosition) {
        this.curPosition = curPosition;
        this.deletePosition = deletePosition;
        startActivityForResult(i, REQUEST_GET_BIG_IMAGE);
    }

    @Override
    public void refreshPhotoAdapter(int position, List<String> fileList) {
        // Appends each path to both parallel lists, creating either list if it is null; for
        // example, a topic with 2 photos and one new path ends with 3 entries in each list.
        OneTopic topic = mData.get(position);
        List<PhotoEntity> photoEntityList = topic.getPhotoEntityList();
        List<AnswerPicEntity> answerPhoneEntityList = topic.getAnswerPhoneEntityList();
        if (photoEntityList == null) {
            photoEntityList = new ArrayList<>();
        }
        if (answerPhoneEntityList == null) {
            answerPhoneEntityList = new ArrayList<>();
        }
        for (String path : fileList) {
            PhotoEntity photoEntity = new PhotoEntity();
            photoEntity.setPicPath(path);
            photoEntityList.add(photoEntity);

            AnswerPicEntity answerPicEntity = new AnswerPicEntity();
            answerPicEntity.setPath(path);
            answerPhoneEntityList.add(answerPicEntity);
        }
        // Stored back because either list may have been created just above.
        topic.setPhotoEntityList(photoEntityList);
        topic.setAnswerPhoneEntityList(answerPhoneEntityList);
        // Only the changed row is redrawn.
        mQuestionAnswerAdapter.notifyItemChanged(position);
    }

    @Override
    public void refreshPhotoAdapter() {
        if (mQuestionAnswerAdapter != null) {
            mQuestionAnswerAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void deletePic(int position, List<PhotoEntity> photoEntityList) {
        // Rebuilds the answer list from the remaining photos so that both lists stay aligned; for
        // example, 3 photos reduced to 2 yields 2 answer paths. No row is redrawn here.
        OneTopic topic = mData.get(position);
        List<AnswerPicEntity> answerPhoneEntityList = new ArrayList<>();
        for (int i = 0; i < photoEntityList.size(); i++) {
            AnswerPicEntity answerPicEntity = new AnswerPicEntity();
            answerPicEntity.setPath(photoEntityList.get(i).getPicPath());
            answerPhoneEntityList.add(answerPicEntity);
        }
        topic.setAnswerPhoneEntityList(answerPhoneEntityList);
        topic.setPhotoEntityList(photoEntityList);
    }

    @Override
    public boolean setEtContentOnTouch(View view, MotionEvent motionEvent) {
        // While a gesture is in progress the list is asked not to intercept, so the touched view
        // can scroll its own content; on ACTION_UP interception is allowed again.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            rvAnswerCard.requestDisallowInterceptTouchEvent(false);
        } else {
            rvAnswerCard.requestDisallowInterceptTouchEvent(true);
        }
        // Returning false leaves the event to the view's own touch handling.
        return false;
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean isEnabled) {
        rvAnswerCard.setScrollable(isEnabled);
    }

    @Override
    public void getGraffitiViewPic() {
        if (mQuestionAnswerAdapter != null) {
            mQuestionAnswerAdapter.getGraffitiViewPic();
        }
    }

    @Override
    public void bitmapRecycle() {
        if (mQuestionAnswerAdapter != null) {
            mQuestionAnswerAdapter.bitmapRecycle();
        }
    }

    /**
     * Writes a record keyed by user id and question id, which hasLocalAnswer checks when it reads
     * it back. Without a presenter or current question nothing is written and any earlier record
     * is left as it is.
     */
    public void saveLocalAnswer() {
        LogMan.writeToSdCard("recover_class","save local answer",true);
        if (mPresenter != null && mPresenter.getInitOneQuest() != null) {
            OneLocalAnswer oneLocalAnswer = new OneLocalAnswer();
            String userId = LibSharedPreferenceUtil.getUserId(getActivity());
            LogMan.writeToSdCard("recover_class","userId:" + userId,true);
            oneLocalAnswer.setUserId(userId);
            oneLocalAnswer.setId(mPresenter.getInitOneQuest().getId());
            // Stores the whole topic list, including the type "8" entry and the attached picture
            // paths.
            oneLocalAnswer.setLocalAnswer(mData);   //本地记录当前作答情况
            oneLocalAnswer.setUpSuccess(mPresenter.isUpSuccess());
            LogMan.writeToSdCard("recover_class","local answer:" + new Gson().toJson(oneLocalAnswer),true);
            LibSharedPreferenceUtil.setWisdomQuestionLocalAnswer(getActivity(), oneLocalAnswer);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here as well as in onDestroy, so the answers also survive when the activity is
        // killed after its state was saved.
        saveLocalAnswer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        saveLocalAnswer();
    }
}
