/*
 * A dialog click listener with no state: one shared instance, returned by every lambdaFactory$
 * call, forwards the dialog and which value to TestPaperActivity._lambda$closeTPActivityDialog$81
 * without any activity.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.content.DialogInterface;

final class TestPaperActivity$$Lambda$62 implements DialogInterface.OnClickListener {
    private static final TestPaperActivity$$Lambda$62 instance = new TestPaperActivity$$Lambda$62();

    private TestPaperActivity$$Lambda$62() {
    }

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        TestPaperActivity._lambda$closeTPActivityDialog$81(dialogInterface, which);
    }
}
