/*
 * Captures a TestPaperActivity, a View and a List at creation and, on each run(), passes all three
 * to the static TestPaperActivity._lambda$null$54. Nothing else is kept or computed.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

import java.util.List;

final class TestPaperActivity$$Lambda$85 implements Runnable {
    private final TestPaperActivity arg$1;
    private final View arg$2;
    private final List arg$3;

    private TestPaperActivity$$Lambda$85(TestPaperActivity testPaperActivity, View view, List list) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = view;
        this.arg$3 = list;
    }

    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, View view, List list) {
        return new TestPaperActivity$$Lambda$85(testPaperActivity, view, list);
    }

    /**
     * The final fields are forwarded unchanged, in constructor order, so repeated runs reuse the
     * same three references.
     */
    public void run() {
        TestPaperActivity._lambda$null$54(this.arg$1, this.arg$2, this.arg$3);
    }
}
