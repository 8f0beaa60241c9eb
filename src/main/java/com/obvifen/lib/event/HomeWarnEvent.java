/*
 * Home-screen warning event built by chaining build(), setWarnCode() and setWarnTips(). Both
 * fields stay public, warnTips stays null if never set, and warnCode stays 0.
 */
package com.obvifen.lib.event;

import com.obvifen.base.eventbus.BaseEvent;

/**
 *  warnCode  取值见 EventBusConstant 中的 HOME_WARN_CODE_*
 */
public class HomeWarnEvent extends BaseEvent {

    public int warnCode;
    public String warnTips;

    public static HomeWarnEvent build() {
        return new HomeWarnEvent();
    }

    public HomeWarnEvent setWarnCode(int warnCode) {
        this.warnCode = warnCode;
        return this;
    }

    public HomeWarnEvent setWarnTips(String warnTips) {
        this.warnTips = warnTips;
        return this;
    }
}
