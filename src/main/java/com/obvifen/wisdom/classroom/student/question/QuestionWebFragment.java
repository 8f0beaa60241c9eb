/*
 * Shows the current question's page in a web view, building the request from the user id and a
 * class quiz id derived from the presenter's current question, and can reload it with the analysis
 * flag set. A JavaScript object named "AppJs" lets the page open a picture in the full-screen
 * image viewer. The full-screen button does not change its own state: a click asks the presenter,
 * and the presenter calls back through setFullScreen and visibleFullScreen.
 */
package com.obvifen.wisdom.classroom.student.question;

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
import com.obvifen.lib.classroom.student.core.model.OneQuest;
import com.obvifen.lib.classroom.student.core.model.WebEntity;
import com.obvifen.lib.classroom.student.question.IQsContract;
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

public class QuestionWebFragment extends BaseFragment implements IQsContract.webView, View.OnClickListener {

    private static String TAG = QuestionWebFragment.class.getSimpleName();
    private BaseWebView bwvQuestion;
    private FloatingActionButton fabFullScreen;
    private IQsContract.presenter mPresenter;
    /**
     * Filled only in setValue; until then showAnalysis does nothing.
     */
    private OneQuest initOneQuest;

    @Override
    public View loadLayout(LayoutInflater inflater, ViewGroup container) {
        View fragmentQuestion = inflater.inflate(R.layout.fragment_question_webview, null);
        return fragmentQuestion;
    }

    @Override
    public void setView(View rootView) {
        bwvQuestion = (BaseWebView) rootView.findViewById(R.id.bwv_question);
        fabFullScreen = (FloatingActionButton) rootView.findViewById(R.id.fab_full_screen);
    }

    @Override
    public void init() {

    }

    @Override
    public void setValue() {
        // The button starts hidden and selected; the presenter shows it through visibleFullScreen.
        fabFullScreen.setVisibility(View.GONE);
        fabFullScreen.setSelected(true);
        if (mPresenter != null) {
            initOneQuest = mPresenter.getInitOneQuest();
            if (initOneQuest != null) {
                WebEntity webEntity = new WebEntity();
                webEntity.setToken(LibSharedPreferenceUtil.getUserId(getActivity()));
                webEntity.setClsQuizId(LibSystemInfo.getClsId(initOneQuest.getId()));
                webEntity.setType(0);
                // Registered before loading so that script on the page can call AppJs.showBigImage
                // under the global name "AppJs".
                bwvQuestion.getWebView().addJavascriptInterface(new AppJs(), "AppJs");
                bwvQuestion.loadUrl(getActivity(), webEntity);
            }
        }
    }

    @Override
    public void setListener() {
        fabFullScreen.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == fabFullScreen) {
            // Asks for the opposite of the current selected state, for example selected leads to
            // setFullScreen(false); the button only changes when the presenter calls
            // setFullScreen.
            if (fabFullScreen.isSelected()) {
                mPresenter.setFullScreen(false);
            } else {
                mPresenter.setFullScreen(true);
            }
        }
    }

    @Override
    public void onMenuItemClick(MenuItem item) {

    }

    @Override
    public void showTips(String msg) {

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
    public void showAnalysis() {
        // This may be called after setValue; it does nothing if the question was never set or the
        // activity is gone.
        if (initOneQuest != null && getActivity() != null && !getActivity().isDestroyed()) {
            WebEntity webEntity = new WebEntity();
            webEntity.setToken(LibSharedPreferenceUtil.getUserId(getActivity()));
            webEntity.setClsQuizId(LibSystemInfo.getClsId(initOneQuest.getId()));
            webEntity.setType(0);
            // The request from setValue, with the analysis flag added.
            webEntity.setAnalysis(true);
            bwvQuestion.loadUrl(getActivity(), webEntity);
        }
    }

    @Override
    public void refreshWeb() {
        if (bwvQuestion != null) {
            // Reloads whichever page was loaded last, question or analysis.
            bwvQuestion.getWebView().reload();
        }
    }

    @Override
    public void visibleFullScreen(int visibility) {
        fabFullScreen.setVisibility(visibility);
    }

    @Override
    public void setFullScreen(boolean isSelected) {
        fabFullScreen.setSelected(isSelected);
    }

    public class AppJs {

        @JavascriptInterface
        public void showBigImage(String key, String localPath) {
            LogMan.writeToSdCard(TAG, "showBigImage->key->" + key, true);
            LogMan.writeToSdCard(TAG, "showBigImage->localPath->" + localPath, true);
            PhotosDTO dto = new PhotosDTO();
            List<String> listPhotos = new ArrayList<>();
            File file = null;
            // An existing local file is preferred. Otherwise an http or https key is used as it
            // is, and any other key, for example "a/b.png", is turned into a LAN download URL.
            if (!StringUtil.isEmpty(localPath)) {
                file = new File(localPath);
            }
            if (file != null && file.exists()) {
                listPhotos.add(localPath);
            } else {
                if (key.startsWith("http://") || key.startsWith("https://")) {
                    listPhotos.add(key);
                } else {
                    listPhotos.add(LibSystemInfo.getLanDownloadUrl(getActivity(), key));
                }
            }
            dto.setImgsPathList(listPhotos);
            // The list always holds exactly one path at this point, so reading index 0 is safe.
            LogMan.writeToSdCard(TAG, "showBigImage->listPhotos->" + listPhotos.get(0), true);
            Intent intent = new Intent(getActivity(), ShowBigImageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("photoDTO", dto);
            StartActivityUtil.startActivity(getActivity(), intent);
        }

    }

}
