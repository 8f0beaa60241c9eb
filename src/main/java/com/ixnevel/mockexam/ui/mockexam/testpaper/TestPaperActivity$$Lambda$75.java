/*
 * Holds a TestPaperActivity and a String fixed at creation and, when run, hands both to
 * TestPaperActivity._lambda$playAudioFile$93; the String used is the one given to lambdaFactory$.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivity$$Lambda$75 implements Runnable {
    private final TestPaperActivity arg$1;
    private final String arg$2;

    private TestPaperActivity$$Lambda$75(TestPaperActivity testPaperActivity, String str) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = str;
    }

    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, String str) {
        return new TestPaperActivity$$Lambda$75(testPaperActivity, str);
    }

    public void run() {
        TestPaperActivity._lambda$playAudioFile$93(this.arg$1, this.arg$2);
    }
}
