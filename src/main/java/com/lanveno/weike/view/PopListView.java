/*
 * Wraps a fixed-size popup menu with send, share and delete rows whose click handlers the caller
 * supplies. initPopListView inflates a fresh content view and replaces the window. It must
 * therefore run before show, the size getters, dismiss and the listener setters. Listeners set
 * before a later re-init stay on the discarded views.
 */
package com.lanveno.weike.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lanveno.weike.R;
import com.obvifen.micro.record.util.ScreenUtil;

public class PopListView {

    private PopupWindow popupWindow;
    private Context context;
    private LayoutInflater mLayoutInflater;


    private LinearLayout llSend;
    private LinearLayout llShare;
    private LinearLayout llDelete;

    public PopListView(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void initPopListView() {
        View contentView = mLayoutInflater.inflate(
                R.layout.weike_home_activity_option,null);
        contentView.setBackgroundResource(R.drawable.common_dialog_bg);
        llSend = (LinearLayout) contentView.findViewById(R.id.ll_send);
        llShare = (LinearLayout) contentView.findViewById(R.id.ll_share);
        llDelete = (LinearLayout) contentView.findViewById(R.id.ll_delete);

        // A window still on screen is closed before its reference is replaced, so it is not left
        // showing with nothing to dismiss it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        // The size is fixed at 100 by 130 dp, converted to pixels for the current screen density.
        int swidth = ScreenUtil.dip2px(context, 100);
        int sheight = ScreenUtil.dip2px(context, 130);
        popupWindow = new PopupWindow(contentView, swidth, sheight);
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable colorDrawable = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.setFocusable(true);
    }


    public void show(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Returns the pixel width given at construction, the converted 100 dp, not a measured value.
     */
    public int getPopupWindowWidth() {
        return popupWindow.getWidth();
    }

    public int getPopupWindowHeight() {
        return popupWindow.getHeight();
    }


    public void setSendOnClickListener(View.OnClickListener sendOnClickListener) {
        llSend.setOnClickListener(sendOnClickListener);
    }

    public void setShareOnClickListener(View.OnClickListener shareOnClickListener) {
        llShare.setOnClickListener(shareOnClickListener);
    }

    public void setDeleteOnClickListener(View.OnClickListener deleteOnClickListener) {
        llDelete.setOnClickListener(deleteOnClickListener);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

}
