/*
 * Pairs a command string with an EMMsgStatusCallBack.ICallback, so the sender of a message can be
 * told how it went.
 */
package com.obvifen.lib.classroom.student.core.model;

import com.obvifen.im.event.EMMsgStatusCallBack;

import java.io.Serializable;

public class OneHistory implements Serializable {

    private String cmd;
    private EMMsgStatusCallBack.ICallback statusCallBack;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public EMMsgStatusCallBack.ICallback getStatusCallBack() {
        return statusCallBack;
    }

    public void setStatusCallBack(EMMsgStatusCallBack.ICallback statusCallBack) {
        this.statusCallBack = statusCallBack;
    }
}
