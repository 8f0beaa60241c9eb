/*
 * A Runnable bound only to the activity. Each run() invokes
 * TestPaperActivity._lambda$oralPlayCore$63 with that activity, and the factory creates a fresh
 * object every time.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivity$$Lambda$47 implements Runnable {
    private final TestPaperActivity arg$1;

    private TestPaperActivity$$Lambda$47(TestPaperActivity testPaperActivity) {
        this.arg$1 = testPaperActivity;
    }

    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity) {
        return new TestPaperActivity$$Lambda$47(testPaperActivity);
    }

    @Override
    public void run() {
        TestPaperActivity._lambda$oralPlayCore$63(this.arg$1);
    }
}
