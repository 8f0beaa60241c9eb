/*
 * Wraps a TestPaperActivity, two TestPaperEntity references and a View as an RxJava Consumer, so
 * that each accepted Integer is passed to TestPaperActivity._lambda$controllerChoice$10 together
 * with the four captured values.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;

import io.reactivex.functions.Consumer;

final class TestPaperActivity$$Lambda$11 implements Consumer {
    private final TestPaperActivity arg$1;
    private final TestPaperEntity arg$2;
    private final TestPaperEntity arg$3;
    private final View arg$4;

    private TestPaperActivity$$Lambda$11(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity, TestPaperEntity testPaperEntity2, View view) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = testPaperEntity;
        this.arg$3 = testPaperEntity2;
        this.arg$4 = view;
    }

    /**
     * Argument order is kept all the way through: for a factory call (activity, a, b, v),
     * accept(2) runs _lambda$controllerChoice$10(activity, a, b, v, 2), so swapping the two
     * entities here swaps them in the target.
     */
    public static Consumer lambdaFactory$(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity, TestPaperEntity testPaperEntity2, View view) {
        return new TestPaperActivity$$Lambda$11(testPaperActivity, testPaperEntity, testPaperEntity2, view);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // A value that is not an Integer fails the cast with ClassCastException before the target
        // runs.
        TestPaperActivity._lambda$controllerChoice$10(this.arg$1, this.arg$2, this.arg$3, this.arg$4, (Integer) obj);
    }
}
