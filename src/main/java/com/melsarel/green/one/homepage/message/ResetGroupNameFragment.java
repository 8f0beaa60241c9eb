/*
 * Lets the user rename a group chat. The host hands in a bundle through setBundle before init
 * runs. init reads the conversation id under "chat_to" and posts a message to mHandler. The
 * handler looks the group up, sets the title and confirm button, and fills the edit box with the
 * current name. Pressing the menu item runs resetGroupName, which checks the trimmed text and
 * passes the group id and new name to the presenter. The presenter reports back through
 * resetGroupNameSuccessed, which closes the keyboard, shows a tip and switches to page 2.
 */
package com.melsarel.green.one.homepage.message;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.message.IMessageContract;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.view.CustomToast;
import com.obvifen.lib.view.XEditText;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.melsarel.green.one.R;

public class ResetGroupNameFragment extends BaseFragment implements IMessageContract.ResetGroupNameView, XEditText.OnInputListener {

    private static final String TAG = ResetGroupNameFragment.class.getSimpleName();
    private XEditText edGroupName;
    private Group group;
    private IMessageContract.Presenter mPresenter;
    private String toChat;
    private CustomToast toast;
    private Bundle bundle;
    /**
     * Upper limit on the trimmed name length in resetGroupName; inputLength checks the same limit
     * with a literal 10.
     */
    private static final int CHAR_MAX = 10; // 字符限制长度
    /**
     * Message code posted by init; handleMessage never reads msg.what, so any message it receives
     * triggers the same refresh.
     */
    private static final int SHOW_GROUP_NAME = 500;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment; the message from init is handled on a later pass of that loop, not
     * inside init.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The group is looked up again on each refresh, so the menu and text follow the
            // current cached group; it stays null when the lookup finds nothing, and
            // resetGroupName then sends nothing.
            group = ChatUserUtils.getGroup(toChat);
            // 设置标题
            setTitle(getString(R.string.str_group_name));

            // 设置Menu
            if(isTablet()){
                setImgRight(R.drawable.btn_confirm_selector,0);
            } else {
                if(mSetMenuListener != null){
                    // On phones the confirm button is enabled only when the group's master id
                    // equals the signed-in user's id; anyone else gets a hidden button with blank
                    // text.
                    if(group != null && group.getMasterId().equals(LibSharedPreferenceUtil.getEaseId(getMainContext()))){
                        mSetMenuListener.setToolMenuBtn(true, getString(R.string.str_confirm), null);
                    } else {
                        mSetMenuListener.setToolMenuBtn(false, "", null);
                    }
                }
            }

            // The current name is copied in only when it is non-empty, so a nameless group leaves
            // the field as it was inflated.
            if(group != null && group.getGroupName() != null && !TextUtils.isEmpty(group.getGroupName())){
                edGroupName.setText(group.getGroupName());
            }
        }
    };

    public ResetGroupNameFragment() {
        // Required empty public constructor
    }

    @Override
    public View loadLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_reset_group_name, container, false);
    }

    @Override
    public void setView(View rootView) {
        edGroupName = (XEditText) rootView.findViewById(R.id.et_group_name);
    }

    @Override
    public void setValue() {
        setImgBack(R.drawable.btn_close_selector, 0);
    }

    @Override
    public void setListener() {
        edGroupName.setOnInputListener(this);
    }

    @Override
    public void init() {
        if (bundle != null) {
            toChat = bundle.getString("chat_to", "");

            mHandler.sendEmptyMessage(SHOW_GROUP_NAME);
        }
    }

    @Override
    public void inputEmojicon() {
        showTips(getString(R.string.str_not_input_emoji));
    }

    @Override
    public void inputLength(int length) {
        // Only shows a tip; the check that actually stops the request is repeated in
        // resetGroupName.
        if(length > 10){
            showTips(getMainContext().getString(R.string.str_group_name_too_long));
        }
    }

    @Override
    public void onMenuItemClick(MenuItem item) {
        resetGroupName();
    }

    @Override
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public boolean onBackPressed() {
        // Returns true so the back press counts as handled here, after switching to the same page
        // id used after a successful rename.
        iFragmentActionCallback.changePageById(2);
        return true;
    }

    @Override
    public Activity getMainContext() {
        return getActivity();
    }

    @Override
    public void setPresenter(IMessageContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showTips(String msg) {
        // The toast is created on first use and reused for every later tip.
        if(toast == null){
            toast = new CustomToast(getMainContext());
        }
        if(!isTablet()){
            toast.showLong(msg);
        } else {
            // On tablets the toast is centred over the right two-thirds of the content area beside
            // the sidebar. Its width is the message measured at 30px plus 32px padding. Example:
            // screen 2048 and sidebar 400 give content 1648 and a third of 549; a 200px message
            // gives toastWidth 232. The margin is then 400 + 549 + (1098 - 232) / 2 = 1382, using
            // integer division.
            Paint paint = new Paint();
            paint.setTextSize(30);
            int width = (int)paint.measureText(msg);
            int slideBarWidth = (int) getResources().getDimension(R.dimen.sidebar_menu_width);
            int contentWidth = ScreenUtil.getScreenWidth(getMainContext()) - slideBarWidth;
            int toastWidth = width + 32;
            int lastMarginLeft = slideBarWidth + contentWidth / 3 + (contentWidth / 3 * 2 - toastWidth) / 2;

            Log.d(getLogTag(), "toastWidth ===== " + toastWidth);
            toast.showWithGravity(msg, 1, 3, lastMarginLeft, 0);
        }
    }

    @Override
    public void resetGroupNameSuccessed() {
        ScreenUtil.closeKeyboard(getActivity());
        showTips(getMainContext().getString(R.string.str_modify_successed));
        iFragmentActionCallback.changePageById(2);
    }

    private void resetGroupName(){
        // The text is trimmed first, so a name of only spaces counts as empty and outer spaces do
        // not count toward CHAR_MAX.
        String groupName = edGroupName.getText().toString().trim();
        Log.d(TAG, groupName);
        if(TextUtils.isEmpty(groupName)){
            showTips(getMainContext().getString(R.string.str_input_group_name));
            return;
        } else if(groupName.length() > CHAR_MAX){
            showTips(getMainContext().getString(R.string.str_group_name_too_long));
            return;
        }

        // group is null if init had no bundle or the lookup returned null; nothing is sent then.
        if(group == null){
            return;
        }
        mPresenter.resetGroupName(group.getId(), groupName);
    }
}
