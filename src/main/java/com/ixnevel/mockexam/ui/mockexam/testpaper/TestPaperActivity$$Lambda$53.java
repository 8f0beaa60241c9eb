/*
 * A Runnable that captures the activity and a FileDownloadEntity and passes both to
 * TestPaperActivity._lambda$playDescribeUI$69 when run.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import com.ixnevel.corelib.entity.FileDownloadEntity;

final class TestPaperActivity$$Lambda$53 implements Runnable {
    private final TestPaperActivity arg$1;
    private final FileDownloadEntity arg$2;

    private TestPaperActivity$$Lambda$53(TestPaperActivity testPaperActivity, FileDownloadEntity fileDownloadEntity) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = fileDownloadEntity;
    }

    /**
     * The entity reference is captured here and reused on every run(), so the target sees whatever
     * state that object holds at the time of the run.
     */
    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, FileDownloadEntity fileDownloadEntity) {
        return new TestPaperActivity$$Lambda$53(testPaperActivity, fileDownloadEntity);
    }

    @Override
    public void run() {
        TestPaperActivity._lambda$playDescribeUI$69(this.arg$1, this.arg$2);
    }
}
