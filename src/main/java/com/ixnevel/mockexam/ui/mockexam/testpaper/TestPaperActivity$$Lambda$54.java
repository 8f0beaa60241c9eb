/*
 * A Runnable that captures the activity and two TextViews and forwards them, in factory order, to
 * TestPaperActivity._lambda$playDescribeUI$70 when run.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.widget.TextView;

final class TestPaperActivity$$Lambda$54 implements Runnable {
    private final TestPaperActivity arg$1;
    private final TextView arg$2;
    private final TextView arg$3;

    private TestPaperActivity$$Lambda$54(TestPaperActivity testPaperActivity, TextView textView, TextView secondTextView) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = textView;
        this.arg$3 = secondTextView;
    }

    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, TextView textView, TextView secondTextView) {
        return new TestPaperActivity$$Lambda$54(testPaperActivity, textView, secondTextView);
    }

    @Override
    public void run() {
        // Unlike the $68 Runnable, this one carries no FileDownloadEntity, so the target receives
        // only the activity and the two views.
        TestPaperActivity._lambda$playDescribeUI$70(this.arg$1, this.arg$2, this.arg$3);
    }
}
