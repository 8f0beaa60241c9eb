/*
 * Holds a TestPaperActivity and a TestPaperEntity fixed at creation; run() passes both to
 * TestPaperActivity._lambda$startEvaluating$94, so the entity used is whichever object
 * lambdaFactory$ received, even if run() happens much later.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;

final class TestPaperActivity$$Lambda$76 implements Runnable {
    private final TestPaperActivity arg$1;
    private final TestPaperEntity arg$2;

    private TestPaperActivity$$Lambda$76(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = testPaperEntity;
    }

    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity) {
        return new TestPaperActivity$$Lambda$76(testPaperActivity, testPaperEntity);
    }

    public void run() {
        TestPaperActivity._lambda$startEvaluating$94(this.arg$1, this.arg$2);
    }
}
