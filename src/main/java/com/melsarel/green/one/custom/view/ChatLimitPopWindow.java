/*
 * A full-screen popup over IMChatActivity; dismissing it finishes the activity that shows it,
 * after the base class has restored the window's alpha.
 */
package com.melsarel.green.one.custom.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarel.green.one.activity.IMChatActivity;

public class ChatLimitPopWindow extends CustomPopupWindow {

    private IMChatActivity mActivity;

    private ImageView ivTitleBarMid;
    private String text;

    private TextView tvTitleBarLeft;
    private TextView tvTitleBarRight;

    private TextView content;

    public ChatLimitPopWindow(IMChatActivity activity, int contentViewId) {
        // Delegates to the sized constructor with MATCH_PARENT for both sides; mActivity is then
        // set again, and setView only fetches the content view.
        this(activity, contentViewId, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.mActivity = activity;
        setView();
    }

    public ChatLimitPopWindow(IMChatActivity activity, int contentViewId, int width, int height) {
        super(activity, contentViewId, width, height);
        this.mActivity = activity;
    }

    public void setText(String text) {
        this.text = text;
    }

    private void setView() {
        getContentView();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // getActivity returns the Activity passed to the base constructor, here the same
        // IMChatActivity.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

}
