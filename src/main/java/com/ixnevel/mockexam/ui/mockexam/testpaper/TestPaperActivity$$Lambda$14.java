/*
 * Wraps a TestPaperActivity, a TestPaperEntity, a View and an int as a Runnable whose run() calls
 * TestPaperActivity._lambda$updateChoiceViewColor$13 with them.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;

final class TestPaperActivity$$Lambda$14 implements Runnable {
    private final TestPaperActivity arg$1;
    private final TestPaperEntity arg$2;
    private final View arg$3;
    /**
     * The int is copied at creation time, so a later change to the caller's variable does not
     * reach run(); a factory call with 1 always forwards 1.
     */
    private final int arg$4;

    private TestPaperActivity$$Lambda$14(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity, View view, int i) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = testPaperEntity;
        this.arg$3 = view;
        this.arg$4 = i;
    }

    /**
     * Each call builds a new instance holding its own copy of the int.
     */
    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity, View view, int i) {
        return new TestPaperActivity$$Lambda$14(testPaperActivity, testPaperEntity, view, i);
    }

    @Override
    public void run() {
        TestPaperActivity._lambda$updateChoiceViewColor$13(this.arg$1, this.arg$2, this.arg$3, this.arg$4);
    }
}
