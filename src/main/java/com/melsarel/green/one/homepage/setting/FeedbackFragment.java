/*
 * Collects feedback text and a contact number and hands them to the settings presenter once they
 * pass local checks. On tablets a submit button is wired with RxBinding: it is enabled only while
 * the content field has text, and its clicks are throttled. On phones the host's menu item calls
 * onMenuItemClick instead. submitFeedback validates the input and calls the presenter, which
 * answers through submitSuccess or showTips. setPresenter must run before any submit, because
 * mPresenter is used without a null check.
 */
package com.melsarel.green.one.homepage.setting;

import android.app.Activity;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.obvifen.base.commons.CharsMan;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.lib.homepage.setting.ISettingContract;
import com.obvifen.lib.view.CustomToast;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.melsarel.green.one.R;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.functions.Func1;

public class FeedbackFragment extends BaseFragment implements ISettingContract.SubmitFeedbackView {

    private static final String TAG = FeedbackFragment.class.getSimpleName();

    private EditText etContent, etContact;

    private AppCompatButton btnSubmit;

    private ISettingContract.Presenter mPresenter;

    private CustomToast mToast;

    @Override
    public Activity getMainContext() {
        return getActivity();
    }

    @Override
    public void setPresenter(ISettingContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showTips(String msg) {
        // The toast is created on the first tip and reused for later ones.
        if (mToast == null) {
            mToast = new CustomToast(getMainContext());
        }
        mToast.showShort(msg);
    }

    @Override
    public View loadLayout(LayoutInflater inflater, ViewGroup container) {
        return isTablet() ? LayoutInflater.from(getMainContext()).inflate(R.layout.fragment_setting_feedback, container, false) :
                LayoutInflater.from(getMainContext()).inflate(R.layout.fragment_setting_feedback_ph, container, false);
    }

    @Override
    public void setView(View rootView) {
        etContent = (EditText) rootView.findViewById(R.id.et_content);
        etContact = (EditText) rootView.findViewById(R.id.et_contact);
        // Only the tablet layout's submit button is looked up. On phones btnSubmit stays null, so
        // every later use of it is guarded by isTablet.
        if (isTablet()) {
            btnSubmit = (AppCompatButton) rootView.findViewById(R.id.btn_submit);
        }
    }

    @Override
    public void setValue() {
        setTitle(getString(R.string.str_feed_back));
        switchImgBackVisible(View.GONE);
    }

    @Override
    public void setListener() {
        if (isTablet()) {
            RxTextView.textChangeEvents(etContent)
                    .map(new Func1<TextViewTextChangeEvent, Boolean>() {
                        @Override
                        public Boolean call(TextViewTextChangeEvent textViewTextChangeEvent) {
                            // Checks the raw, untrimmed text, so spaces alone enable the button.
                            // submitFeedback trims the text and answers that case with a tip.
                            return !TextUtils.isEmpty(textViewTextChangeEvent.text());
                        }
                    }).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean readyToFeedback) {
                    btnSubmit.setEnabled(readyToFeedback);
                }
            });
            // throttleFirst passes the first click and drops further clicks for one second, so a
            // quick double tap submits once.
            RxView.clicks(btnSubmit).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    submitFeedback();
                }
            });
        }
    }

    @Override
    public void init() {
        String content = etContent.getText().toString();
        // Disables the tablet button when the content starts empty. The isTablet check keeps the
        // null phone button from being touched.
        if (TextUtils.isEmpty(content) && isTablet()) {
            btnSubmit.setEnabled(false);
        }
    }

    @Override
    public void onMenuItemClick(MenuItem item) {
        submitFeedback();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void submitSuccess() {
        // After success phones leave the screen, while tablets stay and clear both fields for
        // another entry.
        if (!isTablet()) {
            getMainContext().finish();
        } else {
            etContent.getText().clear();
            etContact.getText().clear();
        }
    }

    private void submitFeedback() {
        String content = etContent.getText().toString().trim();
        String contact = etContact.getText().toString();
        // The checks run in order and stop at the first failure: content empty after trimming,
        // content containing emoji, then a contact that StringUtil does not accept as a cellphone
        // number. The contact is checked and passed on without trimming.
        if (TextUtils.isEmpty(content)) {
            showTips(getString(R.string.str_input_feecback_content));
        } else if (CharsMan.isEmoji(content)) {
            showTips(getString(R.string.str_input_no_emoji));
        } else if (!StringUtil.isCellphone(contact)) {
            showTips(getString(R.string.str_input_contact));
        } else {
            // The presenter takes the contact first and the content second.
            mPresenter.feedback(contact, content);
        }
    }
}
