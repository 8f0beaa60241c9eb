/*
 * A Runnable that captures the activity, two TextViews and a FileDownloadEntity and hands all
 * four, in factory order, to TestPaperActivity._lambda$playDescribeUI$68 when run.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.widget.TextView;

import com.ixnevel.corelib.entity.FileDownloadEntity;

final class TestPaperActivity$$Lambda$52 implements Runnable {
    private final TestPaperActivity arg$1;
    private final TextView arg$2;
    private final TextView arg$3;
    private final FileDownloadEntity arg$4;

    private TestPaperActivity$$Lambda$52(TestPaperActivity testPaperActivity, TextView textView, TextView secondTextView, FileDownloadEntity fileDownloadEntity) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = textView;
        this.arg$3 = secondTextView;
        this.arg$4 = fileDownloadEntity;
    }

    /**
     * Each call creates a new object holding these four references in final fields. Callers must
     * keep the two TextViews in this order, because the target receives them positionally.
     */
    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, TextView textView, TextView secondTextView, FileDownloadEntity fileDownloadEntity) {
        return new TestPaperActivity$$Lambda$52(testPaperActivity, textView, secondTextView, fileDownloadEntity);
    }

    @Override
    public void run() {
        // run() takes no arguments of its own, so everything the target needs has to be captured
        // by the factory beforehand.
        TestPaperActivity._lambda$playDescribeUI$68(this.arg$1, this.arg$2, this.arg$3, this.arg$4);
    }
}
