/*
 * A popup built on BasePopupWindow from the popup_window layout, whose answer image forwards
 * clicks to a caller-supplied listener. The base class drives loadLayout, setView and setListener,
 * and showPopupRace switches which views are visible.
 */
package com.obvifen.wisdom.classroom.view;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvifen.lib.view.popupWindow.BasePopupWindow;
import com.obvifen.wisdom.classroom.R;

public class PopupWindow extends BasePopupWindow {

    private AppCompatImageView imgRead;
    private RelativeLayout llyReadyAnswer;
    private AppCompatImageView imgAnswer;

    private View.OnClickListener mListener;


    public PopupWindow(Activity mActivity, int width, int height) {
        super(mActivity, width, height);
    }

    public void setOnClickListener(View.OnClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected View loadLayout() {
        return LayoutInflater.from(mActivity).inflate(R.layout.popup_window, null);
    }

    @Override
    protected void setView(View view) {
        imgRead = view.findViewById(R.id.img_read);
        llyReadyAnswer = view.findViewById(R.id.lly_ready_answer);
        imgAnswer = view.findViewById(R.id.img_answer);

    }


    @Override
    protected void setValue() {

    }

    @Override
    protected void setListener() {
        // Attaches whatever mListener holds when this runs, so a listener set afterwards is not
        // picked up.
        imgAnswer.setOnClickListener(mListener);
    }


    public void showPopupRace() {

        // Depends on setView having bound these views.
        imgRead.setVisibility(View.GONE);
        llyReadyAnswer.setVisibility(View.VISIBLE);
    }

}
