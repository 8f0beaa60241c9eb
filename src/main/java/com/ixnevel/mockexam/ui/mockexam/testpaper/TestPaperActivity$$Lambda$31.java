/*
 * Wraps a TestPaperActivity and a FileDownloadEntity as a Runnable whose run() calls
 * TestPaperActivity._lambda$playDescribeNew$36 with both references.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import com.ixnevel.corelib.entity.FileDownloadEntity;

final class TestPaperActivity$$Lambda$31 implements Runnable {
    private final TestPaperActivity arg$1;
    private final FileDownloadEntity arg$2;

    private TestPaperActivity$$Lambda$31(TestPaperActivity testPaperActivity, FileDownloadEntity fileDownloadEntity) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = fileDownloadEntity;
    }

    /**
     * Each call builds a new instance; the entity is held by reference, so the target sees its
     * state as it is when run() fires.
     */
    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, FileDownloadEntity fileDownloadEntity) {
        return new TestPaperActivity$$Lambda$31(testPaperActivity, fileDownloadEntity);
    }

    @Override
    public void run() {
        TestPaperActivity._lambda$playDescribeNew$36(this.arg$1, this.arg$2);
    }
}
