/*
 * A stateless Runnable, kept as one shared instance, whose run() closes the loading dialog through
 * DialogUtils.closeLoadingDialog and does nothing else.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import com.ixnevel.corelib.utils.DialogUtils;

final class TestPaperActivity$$Lambda$73 implements Runnable {
    private static final TestPaperActivity$$Lambda$73 instance = new TestPaperActivity$$Lambda$73();

    private TestPaperActivity$$Lambda$73() {
    }

    public static Runnable lambdaFactory$() {
        return instance;
    }

    public void run() {
        DialogUtils.closeLoadingDialog();
    }
}
