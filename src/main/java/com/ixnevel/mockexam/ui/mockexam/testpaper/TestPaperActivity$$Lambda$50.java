/*
 * A Runnable that captures the activity, two strings and an int and passes them unchanged to
 * TestPaperActivity._lambda$setTapTitleView$66 when run.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivity$$Lambda$50 implements Runnable {
    private final TestPaperActivity arg$1;
    private final String arg$2;
    private final int arg$3;
    private final String arg$4;

    private TestPaperActivity$$Lambda$50(TestPaperActivity testPaperActivity, String firstText, int number, String secondText) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = firstText;
        this.arg$3 = number;
        this.arg$4 = secondText;
    }

    /**
     * The values are fixed when the factory is called. A later change to the caller's variables
     * does not reach this object, because the String references and the int are stored in final
     * fields.
     */
    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, String firstText, int number, String secondText) {
        return new TestPaperActivity$$Lambda$50(testPaperActivity, firstText, number, secondText);
    }

    @Override
    public void run() {
        TestPaperActivity._lambda$setTapTitleView$66(this.arg$1, this.arg$2, this.arg$3, this.arg$4);
    }
}
