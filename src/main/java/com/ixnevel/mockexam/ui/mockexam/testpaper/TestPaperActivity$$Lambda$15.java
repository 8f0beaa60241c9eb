/*
 * Wraps a TestPaperActivity and a TextView as a Runnable whose run() calls
 * TestPaperActivity._lambda$choicePlayCore21Describe$14 with both references.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.widget.TextView;

final class TestPaperActivity$$Lambda$15 implements Runnable {
    private final TestPaperActivity arg$1;
    private final TextView arg$2;

    private TestPaperActivity$$Lambda$15(TestPaperActivity testPaperActivity, TextView textView) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = textView;
    }

    /**
     * Each call builds a new instance; run() can be invoked any number of times and forwards the
     * same pair each time.
     */
    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, TextView textView) {
        return new TestPaperActivity$$Lambda$15(testPaperActivity, textView);
    }

    @Override
    public void run() {
        TestPaperActivity._lambda$choicePlayCore21Describe$14(this.arg$1, this.arg$2);
    }
}
