package com.obvifen.micro.record.util.thread.async;

/**
 * 任务进度改变 由子线程 通过 pProgressListener 设置
 */
public interface IProgressListener {
    public void onProgressChanged(int pProgress);
}
