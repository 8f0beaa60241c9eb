/*
 * Wraps a TestPaperActivity and two TextViews as a Runnable whose run() calls
 * TestPaperActivity._lambda$playDescribeNew$34 with all three.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.widget.TextView;

    final class TestPaperActivity$$Lambda$29 implements Runnable {
        private final TestPaperActivity arg$1;
        private final TextView arg$2;
        private final TextView arg$3;

        private TestPaperActivity$$Lambda$29(TestPaperActivity testPaperActivity, TextView textView, TextView textView2) {
            this.arg$1 = testPaperActivity;
            this.arg$2 = textView;
            this.arg$3 = textView2;
        }

        /**
         * The two TextViews are passed on in the order given, so for (activity, first, second) the
         * target receives first then second; swapping them here swaps them there.
         */
        public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, TextView textView, TextView textView2) {
            return new TestPaperActivity$$Lambda$29(testPaperActivity, textView, textView2);
        }

        @Override
        public void run() {
            TestPaperActivity._lambda$playDescribeNew$34(this.arg$1, this.arg$2, this.arg$3);
        }
    }
