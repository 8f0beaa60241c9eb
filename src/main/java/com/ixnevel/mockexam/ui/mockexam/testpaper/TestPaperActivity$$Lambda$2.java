/*
 * Wraps a TestPaperActivity as a View.OnClickListener; each click calls
 * TestPaperActivity._lambda$setListener$1 with the activity and the clicked view.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

final class TestPaperActivity$$Lambda$2 implements View.OnClickListener {
    private final TestPaperActivity arg$1;

    private TestPaperActivity$$Lambda$2(TestPaperActivity testPaperActivity) {
        this.arg$1 = testPaperActivity;
    }

    public static View.OnClickListener lambdaFactory$(TestPaperActivity testPaperActivity) {
        return new TestPaperActivity$$Lambda$2(testPaperActivity);
    }

    @Override
    public void onClick(View view) {
        // The view passed on is the one that was clicked, so one listener instance can serve
        // several views.
        TestPaperActivity._lambda$setListener$1(this.arg$1, view);
    }
}
