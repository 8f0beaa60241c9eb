/*
 * A switch that keeps its own copy of the checked-change listener, so setChecked(checked, false)
 * can detach it, change state, snap the thumb straight to the new position and reattach it,
 * without the listener being called.
 */
package com.obvifen.lib.view.swb;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * 开关按钮，可不通知监听者地设定状态
 */
public class SwitchButton extends SwitchCompat {

    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Kept here because the two-argument setChecked clears the listener and must restore it
        // afterwards.
        mListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * @param notify false 时直接跳到目标状态，不通知监听者（列表绑定数据时用）
     */
    public void setChecked(boolean checked, boolean notify) {
        if (notify) {
            setChecked(checked);
            return;
        }
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        // Skips the thumb animation so the switch shows the new state at once.
        jumpDrawablesToCurrentState();
        super.setOnCheckedChangeListener(mListener);
    }
}
