/*
 * Shows the student's answer card for an exam as a scrolling list of topics and attaches picture
 * answers to them. Once a presenter has been set, setValue asks it to restore locally saved
 * answers and, on success, binds an adapter over the presenter's own topic list. selectPic starts
 * a picture source (camera, picker or pen screen) and records which topic asked. The picture comes
 * back through onActivityResult, is compressed by the presenter in compressPic, and is appended to
 * that topic by refreshPhotoAdapter. Answers are handed back to the presenter for saving when
 * state is saved and when the fragment is destroyed.
 */
package com.obvifen.wisdom.classroom.student.exam;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.classroom.student.core.model.AnswerPicEntity;
import com.obvifen.lib.classroom.student.core.model.OneExam;
import com.obvifen.lib.classroom.student.core.model.OneTopic;
import com.obvifen.lib.classroom.student.core.model.PhotoEntity;
import com.obvifen.lib.classroom.student.exam.IExamContract;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.homepage.message.model.LocalPicEntity;
import com.obvifen.lib.permission.OnPermissionCallBack;
import com.obvifen.lib.util.DexterUtil;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.adapter.QuestionAnswerAdapter;
import com.obvifen.wisdom.classroom.student.SelectPicActivity;
import com.obvifen.wisdom.classroom.view.ScrollRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExamAnswerFragment extends BaseFragment implements IExamContract.answerView,
    View.OnClickListener {


  private static String TAG = ExamAnswerFragment.class.getSimpleName();
  private LinearLayout llyTotalView;
  private ScrollRecyclerView rvAnswerCard;
  /**
   * Replaced in setValue by the presenter's topic list, so refreshPhotoAdapter and deletePic edit
   * the same OneTopic objects the adapter shows; indexes here are adapter positions.
   */
  private List<OneTopic> mData = new ArrayList<OneTopic>();
  private QuestionAnswerAdapter mQuestionAnswerAdapter;
  private IExamContract.presenter mPresenter;
  private AppCompatButton btnSubmit;
  private OneExam initOneExam;
  private File cameraFile;
  /**
   * Buffer for one compression result; compressPic clears it first, so it holds at most one path
   * when passed to refreshPhotoAdapter.
   */
  private List<String> fileList = new ArrayList<String>();
  private int deletePosition;//删除第几个
  /**
   * Set by selectPic and showBigImage and read only after the other activity returns, so the
   * returned picture or delete applies to the topic that started it.
   */
  private int curPosition;//选择第几个topic
  /**
   * True only while the presenter is compressing; cleared on success, on failure, and at once when
   * compressPic has nothing to compress.
   */
  private boolean compressingFlag = false;

  @Override public View loadLayout(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.fragment_question_answer, null);
  }

  @Override public void init() {

  }

  @Override public void setView(View view) {
    view.setClickable(true);
    llyTotalView = (LinearLayout) view.findViewById(R.id.lly_total_view);
    rvAnswerCard = (ScrollRecyclerView) view.findViewById(R.id.list);
    btnSubmit = (AppCompatButton) view.findViewById(R.id.btn_submit);
  }

  @Override public void setValue() {
    // setPresenter must run before setValue; otherwise only a log line is written, mData stays
    // empty and no adapter is created.
    if (mPresenter == null) {
      LogMan.writeToSdCard(TAG, "presenter很可能被回收掉了，检查是否有数据保存");
    } else {
      mPresenter.checkLocalAnswer(new DataTransactionListener() {
        @Override public void onSuccess(Object o) {
          // The adapter exists only after this callback; getGraffitiViewPic and bitmapRecycle
          // check it for null, while setSubmitEnable, refreshPhotoAdapter and the delete path in
          // onActivityResult use it directly.
          mData = mPresenter.getTopics();
          mQuestionAnswerAdapter = new QuestionAnswerAdapter(getActivity(), mData, R.layout.item_explain,
              mPresenter, false);
          ViewUtil.bindAdapter(getActivity(), rvAnswerCard, mQuestionAnswerAdapter,
              false);
        }

        // On failure no adapter is bound and the list stays empty.
        @Override public void onFailure(int i, String s) {

        }
      });
    }
  }

  @Override public void setListener() {

  }

  @Override public void onMenuItemClick(MenuItem menuItem) {

  }

  @Override public void showTips(String msg) {
    ToastUtil.ToastLengthShort(getActivity(), msg);
  }

  @Override public void onClick(View view) {

  }

  @Override public Activity getMainContext() {
    return getActivity();
  }

  @Override public void setSubmitEnable(boolean submitEnable) {
    mQuestionAnswerAdapter.setSubmitEnable(submitEnable);
  }

  @Override public void setPresenter(IExamContract.presenter presenter) {
    mPresenter = presenter;
  }

  /**
   * type 0 opens the camera once the CAMERA permission is granted, 1 opens the picture picker, 2
   * asks the presenter for the pen screen; any other value does nothing. curPosition is stored
   * first so the result lands on the right topic.
   */
  @Override public void selectPic(int curPosition, int type) {
    this.curPosition = curPosition;
    switch (type) {
      case 0:
        DexterUtil.applyPermission(getActivity(), Manifest.permission.CAMERA,
            new OnPermissionCallBack() {
              @Override public void showPermissionGranted(String permissionName) {
                doSelectPicFromCamera();
              }

              // A denied permission just ends the flow with no picture.
              @Override public void showPermissionDenied(String permissionName,
                  boolean isPermanentlyDenied) {

              }

              @Override public void OnPermissionDeniedDialogClick() {

              }
            });
        break;
      case 1:
        selectPicFromLocal();
        break;
      case 2:
        // 手写板
        if (mPresenter != null) {
          mPresenter.openPenFragment();
        }
        break;
    }
  }

  /**
   * 拍照获取图片
   */
  protected void doSelectPicFromCamera() {
    // The returned file is kept so that the result handled under request code 0 can compress it.
    cameraFile = LibCommonUtil.doSelectPicFromCamera(this, "classroom");
  }

  /**
   * 从图库获取图片
   */
  protected void selectPicFromLocal() {
    Intent intent = new Intent();
    intent.setClass(getActivity(), SelectPicActivity.class);
    // The picker is asked for a single picture; onActivityResult reads only the first entry
    // anyway.
    intent.putExtra("limit", 1);
    startActivityForResult(intent, 1);
  }

  /**
   * 跳转大图
   */
  @Override public void showBigImage(Intent intent, int curPosition, int deletePosition) {
    this.curPosition = curPosition;
    this.deletePosition = deletePosition;
    // Request code 3: when the viewer returns RESULT_OK, picture deletePosition of topic
    // curPosition is removed through the adapter.
    startActivityForResult(intent, 3);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      // resultCode is not checked here; compressPic does no work when cameraFile is null or the
      // file does not exist.
      case 0:// 发送照片
        compressPic(cameraFile);
        break;

      case 1: // 获取到相册返回的图片
        if (data != null) {
          List<LocalPicEntity> localPicEntityList =
              data.getParcelableArrayListExtra("selected_pic");
          if (localPicEntityList != null && localPicEntityList.size() > 0) {
            // Only the first selected picture is compressed, matching the limit of 1 sent to the
            // picker.
            compressPic(new File(localPicEntityList.get(0).getPath()));
          }
        }
        break;
      case 3:
        if (resultCode == getActivity().RESULT_OK) {
          mQuestionAnswerAdapter.deletePic(curPosition, deletePosition);
        }
    }
  }

  @Override public boolean isCompressingFlag() {
    return compressingFlag;
  }

  /**
   * A successful compression yields a File; its path is appended to topic curPosition, loading is
   * hidden, and if the presenter reports isTeachUp with a collected exam present, the answer is
   * submitted straight away with false as the first argument and that exam's history flag.
   */
  @Override public void compressPic(File file) {
    LogMan.writeToSdCard("compress", "coming compressPic", true);
    fileList.clear();
    if (mPresenter != null && file != null && file.exists()) {
      LogMan.writeToSdCard("compress", "开始压缩", true);
      compressingFlag = true;
      mPresenter.compressPic(file, new DataTransactionListener() {
        @Override public void onSuccess(Object o) {
          LogMan.writeToSdCard("compress", "压缩结束", true);
          compressingFlag = false;
          File grayFile = (File) o;
          if (grayFile != null && grayFile.exists()) {
            fileList.add(grayFile.getAbsolutePath());
            refreshPhotoAdapter(curPosition, fileList);
            mPresenter.hideLoading();

            if (mPresenter.isTeachUp() && mPresenter.getCollectOneExam() != null) {
              mPresenter.submitAnswer(false, mPresenter.getCollectOneExam().isHistory());
            }
          }
        }

        @Override public void onFailure(int i, String s) {
          compressingFlag = false;
          mPresenter.hideLoading();
        }
      });
    } else {
      compressingFlag = false;
    }
  }

  /**
   * 刷新主界面  将新增图片插入到list中
   *
   * @param position 第几个item
   * @param fileList 增加的图片list
   */
  @Override public void refreshPhotoAdapter(int position, List<String> fileList) {
    // position must be a valid index into mData; List.get throws IndexOutOfBoundsException
    // otherwise.
    OneTopic oneTopic = mData.get(position);
    List<PhotoEntity> photoEntityList = oneTopic.getPhotoEntityList();
    List<AnswerPicEntity> answerPhoneEntityList = oneTopic.getAnswerPhoneEntityList();
    // A topic without pictures gets new lists; both receive the same paths in the same order, so
    // one compressed file adds one PhotoEntity and one AnswerPicEntity with that path.
    if (photoEntityList == null) {
      photoEntityList = new ArrayList<PhotoEntity>();
    }
    if (answerPhoneEntityList == null) {
      answerPhoneEntityList = new ArrayList<AnswerPicEntity>();
    }
    for (String s : fileList) {
      PhotoEntity photoEntity = new PhotoEntity();
      photoEntity.setPicPath(s);
      photoEntityList.add(photoEntity);

      AnswerPicEntity answerPicEntity = new AnswerPicEntity();
      answerPicEntity.setPath(s);
      answerPhoneEntityList.add(answerPicEntity);
    }
    // Writing the lists back is needed because either may be a new list created above.
    oneTopic.setPhotoEntityList(photoEntityList);
    oneTopic.setAnswerPhoneEntityList(answerPhoneEntityList);
    // Only this topic's row is redrawn.
    mQuestionAnswerAdapter.notifyItemChanged(position);
  }

  @Override public void refreshPhotoAdapter() {
    mQuestionAnswerAdapter.notifyDataSetChanged();
  }

  /**
   * The answer list is rebuilt from the given photo list so both stay parallel: three photos
   * reduced to two give two AnswerPicEntity entries. The adapter is not notified here.
   */
  @Override public void deletePic(int position, List<PhotoEntity> photoEntityList) {
    OneTopic oneTopic = mData.get(position);
    List<AnswerPicEntity> answerPhoneEntityList = new ArrayList<>();
    for (int i = 0; i < photoEntityList.size(); i++) {
      AnswerPicEntity answerPicEntity = new AnswerPicEntity();
      answerPicEntity.setPath(photoEntityList.get(i).getPicPath());
      answerPhoneEntityList.add(answerPicEntity);
    }
    oneTopic.setAnswerPhoneEntityList(answerPhoneEntityList);
    oneTopic.setPhotoEntityList(photoEntityList);
  }

  /**
   * 是否允许垂直滑动
   */
  @Override public void setVerticalScrollBarEnabled(boolean enabled) {
    rvAnswerCard.setScrollable(enabled);
  }

  /**
   * 手指滑动event拦截
   */
  @Override public boolean setEtContentOnTouch(View v, MotionEvent event) {
    // While the finger is down or moving, the list is told not to intercept touches so the touched
    // view receives the scroll; on lift interception is allowed again. Returning false leaves the
    // event for the view's own handling.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      rvAnswerCard.requestDisallowInterceptTouchEvent(false);
    } else {
      rvAnswerCard.requestDisallowInterceptTouchEvent(true);
    }
    return false;
  }

  @Override public void getGraffitiViewPic() {
    if (mQuestionAnswerAdapter != null) {
      mQuestionAnswerAdapter.getGraffitiViewPic();
    }
  }

  @Override public void bitmapRecycle() {
    if (mQuestionAnswerAdapter != null) {
      mQuestionAnswerAdapter.bitmapRecycle();
    }
  }

  /**
   * Saving here as well as in onDestroy matters because a fragment whose state has been saved can
   * be killed without onDestroy running.
   */
  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (mPresenter != null) {
      mPresenter.saveLocalAnswer();
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (mPresenter != null) {
      mPresenter.saveLocalAnswer();
    }
  }
}
