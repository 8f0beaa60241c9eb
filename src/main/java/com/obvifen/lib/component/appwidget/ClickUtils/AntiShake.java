/*
 * Drops repeated clicks by remembering, per key object, the time of the last accepted click. A
 * repeat inside the interval does not reset that time.
 */
package com.obvifen.lib.component.appwidget.ClickUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 防抖：同一对象（null 也算一个）在间隔内的重复点击返回 true，调用方据此丢弃
 */
public class AntiShake {
    private static final int DEFAULT_INTERVAL = 1000;
    /**
     * Entries are never removed, so each distinct key stays mapped for this instance's life.
     */
    private final Map<Object, Long> mLastTimes = new HashMap<>();

    public boolean check() {
        return check(null, DEFAULT_INTERVAL);
    }

    /**
     * @param o        点击的对象
     * @param interval 间隔，毫秒
     * @return true：距上次点击不足 interval，应忽略
     */
    public boolean check(Object o, int interval) {
        long now = System.currentTimeMillis();
        Long last = mLastTimes.get(o);
        // Example with interval 1000: a click accepted at 5000, then a click at 5600 returns true
        // and 5000 stays stored. A click at 6000 is accepted and stores 6000.
        if (last != null && now - last < interval) {
            return true;
        }
        mLastTimes.put(o, now);
        return false;
    }
}
