package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

/**
 * Defers a call to the static TestPaperActivity._lambda$null$40 with an activity, a View and two
 * ints, all captured by lambdaFactory$.
 */
final class TestPaperActivity$$Lambda$94 implements Runnable {
    private final TestPaperActivity arg$1;
    private final int arg$2;
    private final int arg$3;
    private final View arg$4;

    private TestPaperActivity$$Lambda$94(TestPaperActivity testPaperActivity, View view, int i, int i2) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = i;
        this.arg$3 = i2;
        this.arg$4 = view;
    }

    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, View view, int i, int i2) {
        return new TestPaperActivity$$Lambda$94(testPaperActivity, view, i, i2);
    }

    /**
     * The fields are stored out of argument order, with the view in arg$4, and run() reorders them
     * back, so lambdaFactory$(a, v, 3, 7) leads to _lambda$null$40(a, v, 3, 7).
     */
    public void run() {
        TestPaperActivity._lambda$null$40(this.arg$1, this.arg$4, this.arg$2, this.arg$3);
    }
}
