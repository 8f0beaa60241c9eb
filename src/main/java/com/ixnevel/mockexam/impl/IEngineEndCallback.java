package com.ixnevel.mockexam.impl;

/**
 * 评测结束（code 非 0 为失败）
 */
public interface IEngineEndCallback {

    void onEnd(int code, String msg);
}
