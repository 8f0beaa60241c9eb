/*
 * Keeps a TestPaperActivity, a View and a TestPaperEntity from creation and forwards them to the
 * static TestPaperActivity._lambda$null$20 whenever run() is called.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;

final class TestPaperActivity$$Lambda$97 implements Runnable {
    private final TestPaperActivity arg$1;
    private final View arg$2;
    private final TestPaperEntity arg$3;

    private TestPaperActivity$$Lambda$97(TestPaperActivity testPaperActivity, View view, TestPaperEntity testPaperEntity) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = view;
        this.arg$3 = testPaperEntity;
    }

    /**
     * The private constructor makes this factory the sole way to create an instance, and it
     * returns a fresh object on every call.
     */
    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, View view, TestPaperEntity testPaperEntity) {
        return new TestPaperActivity$$Lambda$97(testPaperActivity, view, testPaperEntity);
    }

    public void run() {
        TestPaperActivity._lambda$null$20(this.arg$1, this.arg$2, this.arg$3);
    }
}
