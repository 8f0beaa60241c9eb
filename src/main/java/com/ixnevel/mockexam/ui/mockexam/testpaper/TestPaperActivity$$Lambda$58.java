/*
 * Wraps a TestPaperActivity, a TestPaperEntity and a View, fixed when lambdaFactory$ builds the
 * object, as an RxJava Consumer of Integer values, so each emission reaches
 * TestPaperActivity._lambda$controller174$76 together with those three.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;

import io.reactivex.functions.Consumer;

final class TestPaperActivity$$Lambda$58 implements Consumer {
    private final TestPaperActivity arg$1;
    private final TestPaperEntity arg$2;
    private final View arg$3;

    private TestPaperActivity$$Lambda$58(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity, View view) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = testPaperEntity;
        this.arg$3 = view;
    }

    public static Consumer lambdaFactory$(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity, View view) {
        return new TestPaperActivity$$Lambda$58(testPaperActivity, testPaperEntity, view);
    }

    public void accept(Object obj) throws Exception {
        // Any item that is not an Integer fails this cast with ClassCastException, which accept
        // passes up to its caller.
        TestPaperActivity._lambda$controller174$76(this.arg$1, this.arg$2, this.arg$3, (Integer) obj);
    }
}
