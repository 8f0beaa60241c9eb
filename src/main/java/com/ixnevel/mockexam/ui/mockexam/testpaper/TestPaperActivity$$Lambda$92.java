/*
 * Defers a call to the static TestPaperActivity._lambda$null$43 by capturing a TestPaperActivity,
 * a View and a TestPaperEntity when the factory is called.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;

final class TestPaperActivity$$Lambda$92 implements Runnable {
    private final TestPaperActivity arg$1;
    private final View arg$2;
    private final TestPaperEntity arg$3;

    private TestPaperActivity$$Lambda$92(TestPaperActivity testPaperActivity, View view, TestPaperEntity testPaperEntity) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = view;
        this.arg$3 = testPaperEntity;
    }

    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, View view, TestPaperEntity testPaperEntity) {
        return new TestPaperActivity$$Lambda$92(testPaperActivity, view, testPaperEntity);
    }

    /**
     * The values are passed in the same order the factory received them: activity, then view, then
     * entity.
     */
    public void run() {
        TestPaperActivity._lambda$null$43(this.arg$1, this.arg$2, this.arg$3);
    }
}
