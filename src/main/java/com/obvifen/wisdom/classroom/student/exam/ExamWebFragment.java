/*
 * Shows the exam's questions in a web view and sends image taps from the page to a native
 * full-image screen. setValue builds a WebEntity from the user id and the exam's id taken from the
 * presenter, registers AppJs under the name "AppJs" and loads the page; showAnalysis loads the
 * same page with the analysis flag set. The full-screen button starts hidden and selected; a click
 * asks the presenter for the opposite of its selected state, and the presenter updates it back
 * through setFullScreen and visibleFullScreen.
 */
package com.obvifen.wisdom.classroom.student.exam;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.classroom.student.core.model.OneExam;
import com.obvifen.lib.classroom.student.core.model.WebEntity;
import com.obvifen.lib.classroom.student.exam.IExamContract;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemInfo;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.student.ShowBigImageActivity;
import com.obvifen.wisdom.classroom.view.BaseWebView;
import com.obvifen.wisdom.classroom.view.RotationPhotoView.dto.PhotosDTO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExamWebFragment extends BaseFragment implements IExamContract.webView,
    View.OnClickListener {

  private static String TAG = ExamWebFragment.class.getSimpleName();
  private BaseWebView bwvQuestion;
  private FloatingActionButton fabFullScreen;
  private IExamContract.presenter mPresenter;
  /**
   * Set in setValue; while it is null showAnalysis does nothing.
   */
  private OneExam initOneExam;

  @Override public View loadLayout(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.fragment_question_webview, null);
  }

  @Override public void init() {
  }

  @Override public void setView(View view) {
    bwvQuestion = (BaseWebView) view.findViewById(R.id.bwv_question);
    fabFullScreen = (FloatingActionButton) view.findViewById(R.id.fab_full_screen);
  }

  @Override public void setValue() {
    fabFullScreen.setVisibility(View.GONE);
    fabFullScreen.setSelected(true);
    if (mPresenter != null) {
      initOneExam = mPresenter.getInitOneExam();
      if (initOneExam != null) {
        WebEntity webEntity = new WebEntity();
        webEntity.setToken(
            LibSharedPreferenceUtil.getUserId(getActivity()));
        webEntity.setClsTestId(LibSystemInfo.getClsId(initOneExam.getId()));
        webEntity.setType(1);
        // Registered before loadUrl so scripts on the first loaded page can already call AppJs.
        bwvQuestion.getWebView().addJavascriptInterface(new AppJs(), "AppJs");
        bwvQuestion.loadUrl(getActivity(), webEntity);
      }
    }
  }

  @Override public void setListener() {
    fabFullScreen.setOnClickListener(this);
  }

  @Override public void onMenuItemClick(MenuItem menuItem) {

  }

  @Override public void showTips(String msg) {

  }

  /**
   * The click does not change the button itself; its selected state changes only when the
   * presenter calls setFullScreen.
   */
  @Override public void onClick(View view) {
    if (view == fabFullScreen) {
      if (fabFullScreen.isSelected()) {
        mPresenter.setFullScreen(false);
      } else {
        mPresenter.setFullScreen(true);
      }
    }
  }

  @Override public Activity getMainContext() {
    return getActivity();
  }

  @Override public void setPresenter(IExamContract.presenter presenter) {
    mPresenter = presenter;
  }

  @Override public void setWebViewEnabled(boolean isEnabled) {
    if (bwvQuestion != null) {
      bwvQuestion.setEnabled(isEnabled);
    }
  }

  /**
   * 查看解析
   */
  @Override public void showAnalysis() {
    // The activity is checked because this may be called after the screen has gone, when
    // getActivity is null or destroyed.
    if (initOneExam != null && getActivity() != null && !getActivity().isDestroyed()) {
      WebEntity webEntity = new WebEntity();
      webEntity.setToken(LibSharedPreferenceUtil.getUserId(getActivity()));
      webEntity.setClsTestId(LibSystemInfo.getClsId(initOneExam.getId()));
      webEntity.setType(1);
      webEntity.setAnalysis(
          true);
      bwvQuestion.loadUrl(getActivity(), webEntity);
    }
  }

  @Override public void hideBigImageView() {
    // Runs the page's own popHide script function.
    bwvQuestion.loadUrl("javascript:popHide()");
  }

  @Override public void refreshWeb() {
    if (bwvQuestion != null) {
      bwvQuestion.getWebView().reload();
    }
  }

  @Override public void visibleFullScreen(int visiable) {
    fabFullScreen.setVisibility(visiable);
  }

  @Override public void setFullScreen(boolean selected) {
    fabFullScreen.setSelected(selected);
  }

  public class AppJs {
    @JavascriptInterface
    public void showBigImage(String url, String localPath) {
      LogMan.writeToSdCard(TAG, "showBigImage->key->" + url, true);
      LogMan.writeToSdCard(TAG, "showBigImage->localPath->" + localPath, true);

      PhotosDTO photoDTO = new PhotosDTO();
      List<String> listPhotos = new ArrayList<>();
      File file = null;
      if (!StringUtil.isEmpty(localPath)) {
        file = new File(localPath);
      }
      if (file != null && file.exists()) {
        listPhotos.add(localPath);
      } else if (url.startsWith("http://") || url.startsWith("https://")) {
        listPhotos.add(url);
      } else {
        listPhotos.add(LibSystemInfo.getLanDownloadUrl(getActivity(), url));
      }

      photoDTO.setImgsPathList(listPhotos);
      // The list always holds exactly one path, so index 0 is the chosen image.
      LogMan.writeToSdCard(TAG, "showBigImage->listPhotos->" + listPhotos.get(0), true);
      Intent intent = new Intent(getActivity(), ShowBigImageActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("photoDTO", photoDTO);
      StartActivityUtil.startActivity(getActivity(), intent);
    }
  }
}
