/*
 * Package event made through build() and chained calls. add, replace and remove set type 1, 2 or 3
 * along with tip text, and setData attaches the Intent that getData() returns.
 */
package com.obvifen.lib.event;

import android.content.Intent;

import com.obvifen.base.eventbus.BaseEvent;

/**
 * class 包事件
 */

public class PkgEvent extends BaseEvent {
    public static final int TYPE_ADD = 1;
    public static final int TYPE_REPLACE = 2;
    public static final int TYPE_REMOVE = 3;
    /**
     * Null until setData is called; the type mutators never touch it, so it can be set before or
     * after them.
     */
    private Intent mData;


    private PkgEvent() {
    }

    public static PkgEvent build() {
        return new PkgEvent();
    }

    public Intent getData() {
        return mData;
    }

    public PkgEvent setData(Intent data) {
        this.mData = data;
        return this;
    }

    public PkgEvent add(String tips) {
        setType(TYPE_ADD);
        setMsg(tips);
        return this;
    }

    public PkgEvent replace(String tips) {
        setType(TYPE_REPLACE);
        setMsg(tips);
        return this;
    }

    public PkgEvent remove(String tips) {
        setType(TYPE_REMOVE);
        setMsg(tips);
        return this;
    }
}
