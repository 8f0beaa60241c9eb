/*
 * Full-screen popup menu inflated from a layout, with re-record, delete and cancel buttons over a
 * background view. Tapping the background or cancel dismisses the popup through this class's own
 * onClick. Re-record and delete go to the listener given to setLisenter, which must be called
 * after construction for those two buttons to react.
 */
package com.obvifen.zvk.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.obvifen.zvk.R;

public class MenuPopupWindow extends PopupWindow implements View.OnClickListener {

    View parentView;
    Button re_recorded;
    Button delete;
    Button cancel;
    View background;
    private View.OnClickListener lisenter = null;

    public MenuPopupWindow(Context context) {
        super(context);
        parentView = View.inflate(context, R.layout.dialog_weike_detail_menu, null);
        background = parentView.findViewById(R.id.background);
        re_recorded = (Button) parentView.findViewById(R.id.btn_re_recorded);
        delete = (Button) parentView.findViewById(R.id.delete);
        cancel = (Button) parentView.findViewById(R.id.cancel);
        background.setOnClickListener(this);
        re_recorded.setOnClickListener(lisenter);
        delete.setOnClickListener(lisenter);
        cancel.setOnClickListener(this);

        //设置弹出窗体的宽高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        //设置弹出窗体的背景，可获取焦点并响应点击
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setTouchable(true);

        //设置弹出窗体的View
        this.setContentView(parentView);

    }

    /**
     * Replaces the listener on re-record and delete only; the popup is not dismissed for those
     * buttons unless the listener does it.
     */
    public void setLisenter(View.OnClickListener lisenter) {
        this.lisenter = lisenter;
        re_recorded.setOnClickListener(lisenter);
        delete.setOnClickListener(lisenter);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
