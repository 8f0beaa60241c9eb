/*
 * Puts a system clear icon at the right edge of a text field whenever it holds text. ClearHelper
 * sets the icon at attach time and after every edit, and the view's touch handling first asks
 * ClearHelper whether a release landed on the icon.
 */
package com.obvifen.lib.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 带清除按钮的输入框：有内容时右侧显示清除图标，点击清空
 */
public class ClearEditText extends AppCompatEditText {

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        ClearHelper.attach(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap on the icon is consumed and never reaches EditText's own touch handling.
        return ClearHelper.clearIfTapped(this, event) || super.onTouchEvent(event);
    }

    /**
     * 清除图标的显示与点击，ClearEditText 和 ClearAutoCompleteTextView 共用
     */
    public static class ClearHelper {

        public static void attach(final android.widget.TextView view) {
            update(view);
            view.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    update(view);
                }
            });
        }

        private static void update(android.widget.TextView view) {
            // Resource 0 removes the right drawable; the call also sets the left, top and bottom
            // drawables to none.
            int icon = view.length() > 0 ? android.R.drawable.ic_menu_close_clear_cancel : 0;
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
        }

        /**
         * 点在右侧清除图标上时清空内容
         */
        public static boolean clearIfTapped(android.widget.TextView view, MotionEvent event) {
            // Index 2 is the right drawable, and getTotalPaddingRight includes its width: with a
            // width of 400 and total right padding of 60, a release at x 340 or more counts as a
            // tap on it.
            if (event.getAction() == MotionEvent.ACTION_UP && view.getCompoundDrawables()[2] != null
                    && event.getX() >= view.getWidth() - view.getTotalPaddingRight()) {
                // Clearing fires afterTextChanged, which hides the icon again.
                view.setText("");
                return true;
            }
            return false;
        }
    }
}
