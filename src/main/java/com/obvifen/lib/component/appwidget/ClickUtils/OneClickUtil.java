/*
 * Filters repeated clicks by remembering when the last click was accepted and rejecting any that
 * arrive within clickDelayTime milliseconds.
 */
package com.obvifen.lib.component.appwidget.ClickUtils;

import java.util.Calendar;

/**
 * 按钮防止连续点击的判断
 *
 */

public class OneClickUtil {
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private String methodName;
    public int clickDelayTime = MIN_CLICK_DELAY_TIME;

    /**
     * 创建OneClickUtil实例.
     *
     * @param methodName
     * @param clickDelayTime 单位ms
     */
    public OneClickUtil(String methodName, int clickDelayTime) {
        this.methodName = methodName;
        this.clickDelayTime = clickDelayTime;
    }

    /**
     * 创建OneClickUtil实例.
     *
     * @param methodName
     */
    public OneClickUtil(String methodName) {
        this.methodName = methodName;
        clickDelayTime = MIN_CLICK_DELAY_TIME;
    }

    public String getMethodName() {
        return methodName;
    }

    /**
     * Returns true when the click should be ignored; only accepted clicks move lastClickTime
     * forward.
     */
    public boolean check() {
        boolean isClick = false;
        long currentTime = Calendar.getInstance().getTimeInMillis();

        // With a 1000 ms delay, a click at 5000 passes, 5600 is rejected (gap 600), and 6001
        // passes (gap 1001); a gap of exactly 1000 is rejected, and the first call always passes
        // because lastClickTime starts at 0.
        if (currentTime - lastClickTime > clickDelayTime) {
            lastClickTime = currentTime;
            isClick = false;
        } else {
            isClick = true;
        }

        return isClick;
    }

}
