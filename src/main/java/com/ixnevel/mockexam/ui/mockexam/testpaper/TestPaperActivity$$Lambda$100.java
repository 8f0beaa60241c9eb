/*
 * Wraps a TestPaperActivity, a View and a List as a Runnable whose run() calls
 * TestPaperActivity._lambda$null$17 with all three; the references are kept as given, so the
 * target sees the list's contents as they are when run() fires.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

import java.util.List;

    final class TestPaperActivity$$Lambda$100 implements Runnable {
        private final TestPaperActivity arg$1;
        private final View arg$2;
        private final List arg$3;

        private TestPaperActivity$$Lambda$100(TestPaperActivity testPaperActivity, View view, List list) {
            this.arg$1 = testPaperActivity;
            this.arg$2 = view;
            this.arg$3 = list;
        }

        /**
         * Each call builds a new instance; nothing is cached or reused between calls.
         */
        public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, View view, List list) {
            return new TestPaperActivity$$Lambda$100(testPaperActivity, view, list);
        }

        @Override
        public void run() {
            TestPaperActivity._lambda$null$17(this.arg$1, this.arg$2, this.arg$3);
        }
    }
