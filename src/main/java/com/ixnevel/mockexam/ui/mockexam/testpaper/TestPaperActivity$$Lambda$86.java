/*
 * Binds a TestPaperActivity, a View and a List into a Runnable whose run() calls the static
 * TestPaperActivity._lambda$null$55 with exactly those values.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

import java.util.List;

final class TestPaperActivity$$Lambda$86 implements Runnable {
    private final TestPaperActivity arg$1;
    private final View arg$2;
    private final List arg$3;

    private TestPaperActivity$$Lambda$86(TestPaperActivity testPaperActivity, View view, List list) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = view;
        this.arg$3 = list;
    }

    /**
     * The constructor is private, so this factory is the only way to get an instance.
     */
    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, View view, List list) {
        return new TestPaperActivity$$Lambda$86(testPaperActivity, view, list);
    }

    public void run() {
        TestPaperActivity._lambda$null$55(this.arg$1, this.arg$2, this.arg$3);
    }
}
