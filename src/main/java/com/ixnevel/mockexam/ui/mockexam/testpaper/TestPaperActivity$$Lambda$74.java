/*
 * Holds a TestPaperActivity, a View, a TestPaperEntity and an int, fixed at creation, and on run()
 * passes them in that order to TestPaperActivity._lambda$keyDisplayTitle$92.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;

final class TestPaperActivity$$Lambda$74 implements Runnable {
    private final TestPaperActivity arg$1;
    private final View arg$2;
    private final TestPaperEntity arg$3;
    private final int arg$4;

    private TestPaperActivity$$Lambda$74(TestPaperActivity testPaperActivity, View view, TestPaperEntity testPaperEntity, int i) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = view;
        this.arg$3 = testPaperEntity;
        this.arg$4 = i;
    }

    /**
     * The int is captured by value when this factory runs, so later changes to the caller's
     * variable do not reach run().
     */
    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, View view, TestPaperEntity testPaperEntity, int i) {
        return new TestPaperActivity$$Lambda$74(testPaperActivity, view, testPaperEntity, i);
    }

    public void run() {
        TestPaperActivity._lambda$keyDisplayTitle$92(this.arg$1, this.arg$2, this.arg$3, this.arg$4);
    }
}
