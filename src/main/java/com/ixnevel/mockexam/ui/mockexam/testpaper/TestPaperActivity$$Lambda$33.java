/*
 * Packs a TestPaperActivity and two TextViews into a Runnable whose run() hands all three, in the
 * order they were captured, to TestPaperActivity._lambda$playDescribeNew$38.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.widget.TextView;

final class TestPaperActivity$$Lambda$33 implements Runnable {
    private final TestPaperActivity arg$1;
    private final TextView arg$2;
    private final TextView arg$3;

    private TestPaperActivity$$Lambda$33(TestPaperActivity testPaperActivity, TextView textView, TextView secondTextView) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = textView;
        this.arg$3 = secondTextView;
    }

    /**
     * The constructor is private, so instances come only from this factory, and each call returns
     * a new object.
     */
    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, TextView textView, TextView secondTextView) {
        return new TestPaperActivity$$Lambda$33(testPaperActivity, textView, secondTextView);
    }

    @Override
    public void run() {
        // The TextViews are passed in factory order, so swapping the two factory arguments swaps
        // them at the target as well.
        TestPaperActivity._lambda$playDescribeNew$38(this.arg$1, this.arg$2, this.arg$3);
    }
}
