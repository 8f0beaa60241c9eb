/*
 * Shows a dialog that cannot be cancelled, telling the user that a group was dissolved or that
 * they left it, and passes the OK click to the callback set beforehand. setListener must run
 * before showGroupListenerDialog, because the listener is read when the dialog is built.
 */
package com.obvifen.lib.view;

import android.app.Activity;

import com.obvifen.lib.R;
import com.obvifen.lib.view.dialog.MaterialDialog;

/**
 * 群被解散或自己被移出群时的提示框，确认后执行调用方设置的回调
 */
public class GroupListenerDialog {
    private final Activity mActivity;
    private MaterialDialog.BtnClickCallback mListener;

    public GroupListenerDialog(Activity activity) {
        mActivity = activity;
    }

    public void setListener(MaterialDialog.BtnClickCallback listener) {
        mListener = listener;
    }

    /**
     * @param action 群系统命令：im.group.destroy 为群解散，其余（im.been.deleted、im.been.exit、im.group.exit、im.group.rmMem）为离开了群
     */
    public void showGroupListenerDialog(String groupName, String action) {
        // A missing or finishing activity has no usable window to attach the dialog to, so the
        // call does nothing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Only the exact destroy command picks the dissolved text. For example, im.group.exit or
        // any unknown action falls to the removed text. Both strings are formatted with the group
        // name.
        int msgId = "im.group.destroy".equals(action) ? R.string.str_group_listener_destroy : R.string.str_group_listener_removed;
        // The back key and outside taps are turned off, so OK is the only way out. With no
        // listener, the button just closes the dialog through the builder's default autoDismiss.
        new MaterialDialog.Builder(mActivity)
                .hideTop(true)
                .content(mActivity.getString(msgId, groupName))
                .positiveTxt(android.R.string.ok)
                .cancelable(false)
                .cancelOnTouchOutside(false)
                .setOnBtnClickListener(mListener)
                .show();
    }
}
