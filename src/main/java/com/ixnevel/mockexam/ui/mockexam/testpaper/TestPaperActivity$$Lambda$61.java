/*
 * Wraps a TestPaperActivity, fixed at creation, as a dialog click listener, so each click reaches
 * TestPaperActivity._lambda$closeTPActivityDialog$80 with the activity, the dialog and the which
 * value Android reports for the click.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.content.DialogInterface;

final class TestPaperActivity$$Lambda$61 implements DialogInterface.OnClickListener {
    private final TestPaperActivity arg$1;

    private TestPaperActivity$$Lambda$61(TestPaperActivity testPaperActivity) {
        this.arg$1 = testPaperActivity;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(TestPaperActivity testPaperActivity) {
        return new TestPaperActivity$$Lambda$61(testPaperActivity);
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        TestPaperActivity._lambda$closeTPActivityDialog$80(this.arg$1, dialogInterface, which);
    }
}
