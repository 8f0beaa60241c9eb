/*
 * Wraps a TestPaperActivity, fixed at creation, as a dialog click listener; each click is
 * forwarded with the activity, the dialog and the which value to
 * TestPaperActivity._lambda$fileDownloadFailDialog$83.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.content.DialogInterface;

final class TestPaperActivity$$Lambda$64 implements DialogInterface.OnClickListener {
    private final TestPaperActivity arg$1;

    private TestPaperActivity$$Lambda$64(TestPaperActivity testPaperActivity) {
        this.arg$1 = testPaperActivity;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(TestPaperActivity testPaperActivity) {
        return new TestPaperActivity$$Lambda$64(testPaperActivity);
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        TestPaperActivity._lambda$fileDownloadFailDialog$83(this.arg$1, dialogInterface, which);
    }
}
