/*
 * Wraps a TestPaperActivity, fixed at creation, as a dialog click listener; each click is
 * forwarded with the activity, the dialog and the which value to
 * TestPaperActivity._lambda$testPaperCompleteDialog$84.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.content.DialogInterface;

final class TestPaperActivity$$Lambda$65 implements DialogInterface.OnClickListener {
    private final TestPaperActivity arg$1;

    private TestPaperActivity$$Lambda$65(TestPaperActivity testPaperActivity) {
        this.arg$1 = testPaperActivity;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(TestPaperActivity testPaperActivity) {
        return new TestPaperActivity$$Lambda$65(testPaperActivity);
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        TestPaperActivity._lambda$testPaperCompleteDialog$84(this.arg$1, dialogInterface, which);
    }
}
