package com.obvifen.lib.view.interfaces;

/**
 * Reports an operation's outcome: onSuccess on success, closeProgress on failure or completion.
 */
public interface IQbCallback {
    /**
     * 操作成功
     */
    void onSuccess();

    /**
     * 操作失败或操作完成
     */
    void closeProgress();
}
