/*
 * Runs a two-step password change. First the old password is verified through the presenter, then
 * a second panel asks for the new password twice and submits it. The presenter answers through
 * verifySuccess, which hides the first panel and inflates the second from a ViewStub, and through
 * modifySuccess, which posts a logout event. Tablets drive the steps with on-screen Next and
 * Submit buttons that ModifyTextWatcher enables. Phones use a menu item, whose click lands in
 * onMenuItemClick. onBackPressed moves from the second panel back to the first instead of leaving.
 */
package com.melsarel.green.one.homepage.setting;

import android.app.Activity;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.lib.event.UserEvent;
import com.obvifen.lib.homepage.setting.ISettingContract;
import com.obvifen.lib.view.CustomToast;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.melsarel.green.one.R;

public class ModifyPwdFragment extends BaseFragment implements ISettingContract.ModifyPwdView, View.OnClickListener {

    private static final String TAG = ModifyPwdFragment.class.getSimpleName();

    /**
     * The old-password field has a tablet variant and a phone variant. setValue shows one and
     * hides the other, and every read of the old password picks the same variant by isTablet.
     */
    private TextInputEditText etInputOld, etInputOldPh, etInputNew, etComfirmNew;

    private RelativeLayout llyTips, verityOldPwd;

    /**
     * Each stub holds the new-password panel for one device type. Only the matching stub is
     * inflated, and the new-password fields and llyTips exist only after that.
     */
    private ViewStub setNewPwd, setNewPwdPh;

    private View newPwdPanel;

    private AppCompatButton btnNext, btnSubmit;

    private View mRootView;

    private ISettingContract.Presenter mPresenter;

    private CustomToast mToast;

    /**
     * Holds the item from the last onMenuItemClick. It is null until the menu has been clicked
     * once, and later steps retitle it.
     */
    private MenuItem mItem;

    /**
     * Set after the first inflateView, because a ViewStub can be inflated only once. Later calls
     * just make the stub visible again.
     */
    private boolean hasInflate;

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public View loadLayout(LayoutInflater inflater, ViewGroup container) {
        return LayoutInflater.from(getMainContext()).inflate(R.layout.fragment_modify_pwd, container, false);
    }

    @Override
    public void setView(View rootView) {
        mRootView = rootView;
        verityOldPwd = (RelativeLayout) rootView.findViewById(R.id.verity_oldpassword);
        etInputOld = (TextInputEditText) rootView.findViewById(R.id.et_input_old);
        etInputOldPh = (TextInputEditText) rootView.findViewById(R.id.et_input_old_ph);
        setNewPwd = (ViewStub) rootView.findViewById(R.id.set_newpassword);
        setNewPwdPh = (ViewStub) rootView.findViewById(R.id.set_newpassword_ph);
        btnNext = (AppCompatButton) rootView.findViewById(R.id.btn_next);
    }

    @Override
    public void setValue() {
        if (isTablet()) {
            setTitle(getString(R.string.str_verify_oldpwd));
            switchImgBackVisible(View.GONE);
            etInputOldPh.setVisibility(View.GONE);
            etInputOld.setVisibility(View.VISIBLE);
            // On tablets the Next button follows the old-password field. The watcher is given that
            // same field as its partner, so it reduces to an emptiness check.
            etInputOld.addTextChangedListener(new ModifyTextWatcher(etInputOld, btnNext));
        } else {
            btnNext.setVisibility(View.GONE);
            setTitle(getString(R.string.str_modify_pwd));
            etInputOldPh.setVisibility(View.VISIBLE);
            etInputOld.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {
        btnNext.setOnClickListener(this);
    }

    @Override
    public void init() {
    }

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
        if (mToast == null) {
            mToast = new CustomToast(getMainContext());
        }
        mToast.showShort(msg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // btn_submit exists only after the tablet panel is inflated, and inflateView attaches
            // this listener to it there.
            case R.id.btn_submit:
                modifyPwd();
                break;
            case R.id.btn_next:
                verifyPwd();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void verifySuccess() {
        // The visibility of verityOldPwd doubles as the step marker: onMenuItemClick and
        // onBackEvent treat a hidden panel as the new-password step.
        verityOldPwd.setVisibility(View.GONE);
        if (isTablet()) {
            setTitle(getString(R.string.str_set_newpwd));
        }
        if (mItem != null) {
            mItem.setTitle(getString(R.string.str_confirm));
        }
        inflateView();
        // The new panel slides in from the right while the verify panel slides out to the left.
        Animation animationIn = AnimationUtils.loadAnimation(getMainContext(), R.anim.slide_in_from_right);
        if (isTablet()) {
            newPwdPanel.startAnimation(animationIn);
        } else {
            newPwdPanel.startAnimation(animationIn);
        }
        Animation animationOut = AnimationUtils.loadAnimation(getMainContext(), R.anim.slide_out_to_left);
        verityOldPwd.startAnimation(animationOut);
    }

    @Override
    public void modifySuccess() {
        // A successful change forces a fresh login by posting a normal logout event with the
        // relogin message.
        EventBusUtil.post(UserEvent.build().logoutNormal(getString(R.string.str_modify_pwd_success_relogin)));
    }

    /**
     * 验证旧密码
     */
    private void verifyPwd() {
        String oldPwd;
        if (isTablet()) {
            oldPwd = etInputOld.getText().toString();
        } else {
            oldPwd = etInputOldPh.getText().toString();
        }
        // Phones apply the password rule before verifying. Tablets send the old password as typed,
        // because their Next button only requires it to be non-empty.
        if (!isTablet() && !isPwdFilter(oldPwd)) {
            showTips(getString(R.string.str_pwd_filter_tips));
        } else {
            mPresenter.verifyPwd(oldPwd);
        }
    }

    /**
     * 修改密码
     */
    private void modifyPwd() {
        String newPwd = etInputNew.getText().toString();
        // Checks in order that the new password meets isPwdFilter, that the confirmation is
        // non-empty and that both match. Only then are the old and new passwords sent to the
        // presenter.
        if (!isPwdFilter(newPwd)) {
            showTips(getString(R.string.str_pwd_filter));
        } else {
            String confirmPwd = etComfirmNew.getText().toString();
            if (TextUtils.isEmpty(confirmPwd)) {
                showTips(getString(R.string.str_confirm_newpwd));
            } else {
                if (confirmPwd.equals(newPwd)) {
                    String oldPwd;
                    if (isTablet()) {
                        oldPwd = etInputOld.getText().toString();
                    } else {
                        oldPwd = etInputOldPh.getText().toString();
                    }
                    mPresenter.modifyPwd(oldPwd, etInputNew.getText().toString());
                } else {
                    // On a mismatch phones reveal the inline tips bar with the push_top_in
                    // animation, while tablets show a toast.
                    if (!isTablet()) {
                        Animation animationOut = AnimationUtils.loadAnimation(getMainContext(), R.anim.push_top_in);
                        llyTips.setVisibility(View.VISIBLE);
                        llyTips.startAnimation(animationOut);
                    } else {
                        showTips(mContext.getString(R.string.str_confirm_pwd_failed));
                    }
                }
            }
        }
    }

    private boolean isPwdFilter(String newPwd) {
        // Requires a length of 6 to 16 and both StringUtil.isLetter and StringUtil.isNumber to be
        // false. For example, a 5- or 17-character string fails on length before StringUtil is
        // asked.
        return newPwd.length() >= 6 && newPwd.length() <= 16 && !StringUtil.isLetter(newPwd) && !StringUtil.isNumber(newPwd);
    }

    private void inflateView() {
        if (isTablet()) {
            if (!hasInflate) {
                newPwdPanel = setNewPwd.inflate();
                etInputNew = (TextInputEditText) mRootView.findViewById(R.id.et_input_new);
                etComfirmNew = (TextInputEditText) mRootView.findViewById(R.id.et_confrim_new);
                btnSubmit = (AppCompatButton) mRootView.findViewById(R.id.btn_submit);
                btnSubmit.setOnClickListener(this);
                btnSubmit.setEnabled(false);
                // Each watcher gets the other field as its partner, so Submit is enabled only
                // while both the new and the confirm fields are non-empty, whichever one changes.
                etInputNew.addTextChangedListener(new ModifyTextWatcher(etComfirmNew, btnSubmit));
                etComfirmNew.addTextChangedListener(new ModifyTextWatcher(etInputNew, btnSubmit));
            } else {
                // After its first inflation a ViewStub forwards setVisibility to the inflated
                // view, so this shows again the panel that onBackEvent hid.
                setNewPwd.setVisibility(View.VISIBLE);
            }
        } else {
            if (!hasInflate) {
                newPwdPanel = setNewPwdPh.inflate();
                etInputNew = (TextInputEditText) mRootView.findViewById(R.id.et_input_new);
                etComfirmNew = (TextInputEditText) mRootView.findViewById(R.id.et_confrim_new);
                llyTips = (RelativeLayout) mRootView.findViewById(R.id.lly_tips);
            } else {
                setNewPwdPh.setVisibility(View.VISIBLE);
            }
            mItem.setTitle(getString(R.string.str_confirm));
        }
        hasInflate = true;
    }

    @Override
    public void onMenuItemClick(MenuItem item) {
        mItem = item;
        // While the verify panel is visible the menu item acts as Next; otherwise it submits the
        // new password.
        if (verityOldPwd.getVisibility() == View.VISIBLE) {
            verifyPwd();
        } else {
            modifyPwd();
        }
    }

    @Override
    public boolean onBackPressed() {
        return onBackEvent();
    }

    private boolean onBackEvent() {
        boolean hasRespond = false;
        // Only the second step consumes back: it hides the new panel, shows the verify panel again
        // and returns true. On the first step it returns false, so back is left to the caller.
        if (verityOldPwd.getVisibility() == View.GONE) {
            if (isTablet()) {
                setNewPwd.setVisibility(View.GONE);
            } else {
                // Phones also reset the menu title to the str_next text and clear the new fields
                // and the mismatch tip, so a return to step two starts empty.
                mItem.setTitle(getString(R.string.str_next));
                etInputNew.setText("");
                etComfirmNew.setText("");
                llyTips.setVisibility(View.GONE);
                setNewPwdPh.setVisibility(View.GONE);
            }
            verityOldPwd.setVisibility(View.VISIBLE);
            hasRespond = true;
        }
        return hasRespond;
    }

    private class ModifyTextWatcher implements TextWatcher {

        private EditText ed;
        private View button;

        public ModifyTextWatcher(EditText ed, View button) {
            this.ed = ed;
            this.button = button;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Enables the button only when both the edited text and the partner field are
            // non-empty. For example, new 'abc' with an empty confirm field keeps Submit disabled.
            if (StringUtil.isEmpty(editable.toString()) || StringUtil.isEmpty(ed.getText().toString())) {
                button.setEnabled(false);
            } else {
                button.setEnabled(true);
            }
        }
    }
}
