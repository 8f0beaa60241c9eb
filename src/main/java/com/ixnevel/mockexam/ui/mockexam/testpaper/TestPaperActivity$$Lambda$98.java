/*
 * Wraps one TestPaperActivity in a Runnable that, when run, calls the static
 * TestPaperActivity._lambda$null$21 with only that activity.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivity$$Lambda$98 implements Runnable {
    private final TestPaperActivity arg$1;

    private TestPaperActivity$$Lambda$98(TestPaperActivity testPaperActivity) {
        this.arg$1 = testPaperActivity;
    }

    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity) {
        return new TestPaperActivity$$Lambda$98(testPaperActivity);
    }

    public void run() {
        TestPaperActivity._lambda$null$21(this.arg$1);
    }
}
