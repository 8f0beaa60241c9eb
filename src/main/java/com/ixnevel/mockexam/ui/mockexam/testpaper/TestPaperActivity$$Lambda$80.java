/*
 * Holds only a TestPaperActivity, fixed at creation, and each run() calls
 * TestPaperActivity._lambda$startEvaluating$98 with it; every lambdaFactory$ call builds a new
 * object.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivity$$Lambda$80 implements Runnable {
    private final TestPaperActivity arg$1;

    private TestPaperActivity$$Lambda$80(TestPaperActivity testPaperActivity) {
        this.arg$1 = testPaperActivity;
    }

    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity) {
        return new TestPaperActivity$$Lambda$80(testPaperActivity);
    }

    public void run() {
        TestPaperActivity._lambda$startEvaluating$98(this.arg$1);
    }
}
