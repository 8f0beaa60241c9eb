package com.obvifen.lib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 转圈加提示语的等待框
 */
public class MProgressDialog extends Dialog {

    private TextView mTvText;

    public MProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        mTvText = new TextView(context);
        mTvText.setPadding(pad, 0, 0, 0);
        root.addView(mTvText);
        setContentView(root);
        setCanceledOnTouchOutside(false);
    }

    public void setTextStr(String text) {
        mTvText.setText(text);
    }
}
