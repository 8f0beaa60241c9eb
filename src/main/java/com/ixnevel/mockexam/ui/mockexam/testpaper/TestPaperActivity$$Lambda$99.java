/*
 * Captures a TestPaperActivity and a String at creation. Each run() passes both, in that order, to
 * the static TestPaperActivity._lambda$null$22.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivity$$Lambda$99 implements Runnable {
    private final TestPaperActivity arg$1;
    private final String arg$2;

    private TestPaperActivity$$Lambda$99(TestPaperActivity testPaperActivity, String str) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = str;
    }

    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, String str) {
        return new TestPaperActivity$$Lambda$99(testPaperActivity, str);
    }

    public void run() {
        TestPaperActivity._lambda$null$22(this.arg$1, this.arg$2);
    }
}
