/*
 * Event carrying one public boolean, set only through the constructor and read directly by
 * subscribers.
 */
package com.obvifen.lib.event;

import com.obvifen.base.eventbus.BaseEvent;

/**
 * Description：  dialog关闭  finishFlag 标记是否要关闭界面
 */

public class DialogCloseEvent extends BaseEvent {

    public boolean finishFlag;

    public DialogCloseEvent(boolean finishFlag) {
        this.finishFlag = finishFlag;
    }
}
