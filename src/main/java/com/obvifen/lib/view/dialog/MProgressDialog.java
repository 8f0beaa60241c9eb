/*
 * A title-less waiting dialog built in code: a spinner followed by a line of text, which can be
 * set before or after show.
 */
package com.obvifen.lib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 进度圈加一行文字的等待框
 */
public class MProgressDialog extends Dialog {
    private final TextView mText;

    public MProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp in pixels, truncated; at density 3 this is 48 px. It is used around the row and
        // between the spinner and the text.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        mText = new TextView(context);
        mText.setPadding(pad, 0, 0, 0);
        root.addView(mText);
        setContentView(root);
        // Outside taps are ignored, but the dialog stays cancelable, so the back key still closes
        // it.
        setCanceledOnTouchOutside(false);
    }

    public void setTextStr(String text) {
        mText.setText(text);
    }
}
