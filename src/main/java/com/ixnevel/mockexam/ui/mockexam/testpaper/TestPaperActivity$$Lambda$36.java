/*
 * Turns TestPaperActivity._lambda$controllerScene$45 into an RxJava Consumer. It captures the
 * activity, a View and a TestPaperEntity, and passes them on, in that order, with each Integer
 * received.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;

import io.reactivex.functions.Consumer;

final class TestPaperActivity$$Lambda$36 implements Consumer {
    private final TestPaperActivity arg$1;
    private final View arg$2;
    private final TestPaperEntity arg$3;

    private TestPaperActivity$$Lambda$36(TestPaperActivity testPaperActivity, View view, TestPaperEntity testPaperEntity) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = view;
        this.arg$3 = testPaperEntity;
    }

    /**
     * The View comes before the TestPaperEntity here, which differs from the neighbouring scene
     * consumers, so arguments must be passed in this order.
     */
    public static Consumer lambdaFactory$(TestPaperActivity testPaperActivity, View view, TestPaperEntity testPaperEntity) {
        return new TestPaperActivity$$Lambda$36(testPaperActivity, view, testPaperEntity);
    }

    @Override
    public void accept(Object value) throws Exception {
        // The order matches the target's parameters: activity, view, entity, then the value cast
        // to Integer. A non-Integer item throws ClassCastException.
        TestPaperActivity._lambda$controllerScene$45(this.arg$1, this.arg$2, this.arg$3, (Integer) value);
    }
}
