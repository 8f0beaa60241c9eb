package com.obvifen.lib.view.swb;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * 开关按钮，可不带动画地设定状态
 */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param animate false 时直接跳到目标状态
     */
    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
        if (!animate) {
            jumpDrawablesToCurrentState();
        }
    }
}
