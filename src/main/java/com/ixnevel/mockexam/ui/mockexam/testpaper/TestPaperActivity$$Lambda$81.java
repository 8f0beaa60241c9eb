/*
 * Holds a TestPaperActivity, a boolean, a View and a TestPaperEntity, all fixed at creation, and
 * on run() passes them in that order to TestPaperActivity._lambda$startEvaluating$99.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;

final class TestPaperActivity$$Lambda$81 implements Runnable {
    private final TestPaperActivity arg$1;
    private final boolean arg$2;
    private final View arg$3;
    private final TestPaperEntity arg$4;

    private TestPaperActivity$$Lambda$81(TestPaperActivity testPaperActivity, boolean flag, View view, TestPaperEntity testPaperEntity) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = flag;
        this.arg$3 = view;
        this.arg$4 = testPaperEntity;
    }

    /**
     * The boolean is copied by value here, so the flag run() sees is the one current when
     * lambdaFactory$ was called, not any later value.
     */
    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, boolean flag, View view, TestPaperEntity testPaperEntity) {
        return new TestPaperActivity$$Lambda$81(testPaperActivity, flag, view, testPaperEntity);
    }

    public void run() {
        TestPaperActivity._lambda$startEvaluating$99(this.arg$1, this.arg$2, this.arg$3, this.arg$4);
    }
}
