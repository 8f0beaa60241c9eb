/*
 * A Runnable that captures the activity and a double and passes both to
 * TestPaperActivity._lambda$playRecordPlayView$67 when run.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivity$$Lambda$51 implements Runnable {
    private final TestPaperActivity arg$1;
    private final double arg$2;

    private TestPaperActivity$$Lambda$51(TestPaperActivity testPaperActivity, double value) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = value;
    }

    /**
     * The double is stored by value, so run() always sees the number given here, even if the
     * caller's variable later changes.
     */
    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, double value) {
        return new TestPaperActivity$$Lambda$51(testPaperActivity, value);
    }

    @Override
    public void run() {
        TestPaperActivity._lambda$playRecordPlayView$67(this.arg$1, this.arg$2);
    }
}
