/*
 * Packages a TestPaperActivity, an int and a String, fixed when lambdaFactory$ runs, into a
 * Runnable; run() later passes those same values to TestPaperActivity._lambda$onEnd$90, whenever
 * and on whatever thread it is invoked.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivity$$Lambda$71 implements Runnable {
    private final TestPaperActivity arg$1;
    private final int arg$2;
    private final String arg$3;

    private TestPaperActivity$$Lambda$71(TestPaperActivity testPaperActivity, int i, String str) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = i;
        this.arg$3 = str;
    }

    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, int i, String str) {
        return new TestPaperActivity$$Lambda$71(testPaperActivity, i, str);
    }

    public void run() {
        TestPaperActivity._lambda$onEnd$90(this.arg$1, this.arg$2, this.arg$3);
    }
}
