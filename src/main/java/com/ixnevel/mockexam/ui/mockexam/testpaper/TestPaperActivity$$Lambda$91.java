/*
 * Stores a single TestPaperActivity so that run() can later call the static
 * TestPaperActivity._lambda$null$50 with it and nothing else.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivity$$Lambda$91 implements Runnable {
    private final TestPaperActivity arg$1;

    private TestPaperActivity$$Lambda$91(TestPaperActivity testPaperActivity) {
        this.arg$1 = testPaperActivity;
    }

    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity) {
        return new TestPaperActivity$$Lambda$91(testPaperActivity);
    }

    public void run() {
        TestPaperActivity._lambda$null$50(this.arg$1);
    }
}
