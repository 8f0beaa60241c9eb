/*
 * A Runnable that captures the activity and a TestPaperEntity and calls
 * TestPaperActivity._lambda$oralPlayCore$61 with both. Both references are fixed when the factory
 * is called.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;

final class TestPaperActivity$$Lambda$45 implements Runnable {
    private final TestPaperActivity arg$1;
    private final TestPaperEntity arg$2;

    private TestPaperActivity$$Lambda$45(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = testPaperEntity;
    }

    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity) {
        return new TestPaperActivity$$Lambda$45(testPaperActivity, testPaperEntity);
    }

    @Override
    public void run() {
        // Each run() uses the same entity, so running this object again repeats the call for that
        // entity rather than for a newer one.
        TestPaperActivity._lambda$oralPlayCore$61(this.arg$1, this.arg$2);
    }
}
