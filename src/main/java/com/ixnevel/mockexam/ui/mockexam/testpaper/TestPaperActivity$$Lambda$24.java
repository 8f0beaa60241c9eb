/*
 * Wraps a TestPaperActivity and a TestPaperEntity as a Runnable whose run() calls
 * TestPaperActivity._lambda$readAloudPlayCore$29 with both references.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;

final class TestPaperActivity$$Lambda$24 implements Runnable {
    private final TestPaperActivity arg$1;
    private final TestPaperEntity arg$2;

    private TestPaperActivity$$Lambda$24(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = testPaperEntity;
    }

    /**
     * Each call builds a new instance; every run() on it forwards the same pair, read from its
     * final fields.
     */
    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity) {
        return new TestPaperActivity$$Lambda$24(testPaperActivity, testPaperEntity);
    }

    @Override
    public void run() {
        TestPaperActivity._lambda$readAloudPlayCore$29(this.arg$1, this.arg$2);
    }
}
