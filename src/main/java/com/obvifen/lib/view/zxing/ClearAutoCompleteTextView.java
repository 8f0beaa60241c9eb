/*
 * An auto-complete field that reuses ClearEditText.ClearHelper: it is attached once in the
 * constructor, and each touch first goes to clearIfTapped; when that returns true the touch is
 * consumed and normal text handling is skipped.
 */
package com.obvifen.lib.view.zxing;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obvifen.lib.view.ClearEditText;

/**
 * 带清除按钮的自动补全输入框（如账号输入）：有内容时右侧显示清除图标，点击清空
 */
public class ClearAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public ClearAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ClearEditText.ClearHelper.attach(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return ClearEditText.ClearHelper.clearIfTapped(this, event) || super.onTouchEvent(event);
    }
}
