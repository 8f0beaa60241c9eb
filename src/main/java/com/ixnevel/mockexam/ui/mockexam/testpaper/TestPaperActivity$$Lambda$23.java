/*
 * Wraps a TestPaperActivity as a Runnable whose run() calls
 * TestPaperActivity._lambda$readAloudPlayCore$28 on it.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivity$$Lambda$23 implements Runnable {
    private final TestPaperActivity arg$1;

    private TestPaperActivity$$Lambda$23(TestPaperActivity testPaperActivity) {
        this.arg$1 = testPaperActivity;
    }

    /**
     * Each call builds a new instance bound to the given activity.
     */
    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity) {
        return new TestPaperActivity$$Lambda$23(testPaperActivity);
    }

    @Override
    public void run() {
        TestPaperActivity._lambda$readAloudPlayCore$28(this.arg$1);
    }
}
