/*
 * Turns a TestPaperActivity and a TestPaperEntity, fixed at creation through lambdaFactory$, into
 * an RxJava Consumer that hands each Integer it receives, with both, to
 * TestPaperActivity._lambda$controllerChoice$5.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;

import io.reactivex.functions.Consumer;

final class TestPaperActivity$$Lambda$6 implements Consumer {
    private final TestPaperActivity arg$1;
    private final TestPaperEntity arg$2;

    private TestPaperActivity$$Lambda$6(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = testPaperEntity;
    }

    public static Consumer lambdaFactory$(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity) {
        return new TestPaperActivity$$Lambda$6(testPaperActivity, testPaperEntity);
    }

    public void accept(Object obj) throws Exception {
        // No View is passed here, only the activity, the entity and the value.
        TestPaperActivity._lambda$controllerChoice$5(this.arg$1, this.arg$2, (Integer) obj);
    }
}
