/*
 * A Runnable capturing the activity whose run() calls TestPaperActivity._lambda$oralPlayCore$65
 * with it. Each factory call yields a separate object.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivity$$Lambda$49 implements Runnable {
    private final TestPaperActivity arg$1;

    private TestPaperActivity$$Lambda$49(TestPaperActivity testPaperActivity) {
        this.arg$1 = testPaperActivity;
    }

    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity) {
        return new TestPaperActivity$$Lambda$49(testPaperActivity);
    }

    @Override
    public void run() {
        TestPaperActivity._lambda$oralPlayCore$65(this.arg$1);
    }
}
