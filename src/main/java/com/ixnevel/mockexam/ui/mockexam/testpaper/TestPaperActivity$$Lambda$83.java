/*
 * Holds a TestPaperActivity fixed at creation; each run() passes it to the static
 * TestPaperActivity._lambda$null$72, and each lambdaFactory$ call builds a fresh object.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivity$$Lambda$83 implements Runnable {
    private final TestPaperActivity arg$1;

    private TestPaperActivity$$Lambda$83(TestPaperActivity testPaperActivity) {
        this.arg$1 = testPaperActivity;
    }

    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity) {
        return new TestPaperActivity$$Lambda$83(testPaperActivity);
    }

    public void run() {
        TestPaperActivity._lambda$null$72(this.arg$1);
    }
}
