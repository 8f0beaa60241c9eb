/*
 * Holds a TestPaperActivity and a TestPaperEntity captured at creation and, when run, hands both
 * to the static TestPaperActivity._lambda$null$46. Because the fields are final, every run() call
 * reuses the same pair.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;

final class TestPaperActivity$$Lambda$87 implements Runnable {
    private final TestPaperActivity arg$1;
    private final TestPaperEntity arg$2;

    private TestPaperActivity$$Lambda$87(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = testPaperEntity;
    }

    /**
     * The only path to an instance, since the constructor is private.
     */
    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity) {
        return new TestPaperActivity$$Lambda$87(testPaperActivity, testPaperEntity);
    }

    public void run() {
        TestPaperActivity._lambda$null$46(this.arg$1, this.arg$2);
    }
}
