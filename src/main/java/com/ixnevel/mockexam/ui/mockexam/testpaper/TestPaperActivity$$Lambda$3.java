/*
 * Wraps a TestPaperActivity, a TestPaperEntity and a View as an RxJava Consumer; each accepted
 * value is cast to Integer and forwarded with the three captured references to
 * TestPaperActivity._lambda$controllerChoice$2.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;

import io.reactivex.functions.Consumer;

final class TestPaperActivity$$Lambda$3 implements Consumer {
    private final TestPaperActivity arg$1;
    private final TestPaperEntity arg$2;
    private final View arg$3;

    private TestPaperActivity$$Lambda$3(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity, View view) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = testPaperEntity;
        this.arg$3 = view;
    }

    /**
     * The constructor is private, so this is the only way to build an instance; each call returns
     * a new object.
     */
    public static Consumer lambdaFactory$(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity, View view) {
        return new TestPaperActivity$$Lambda$3(testPaperActivity, testPaperEntity, view);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // A value that is not an Integer fails the cast with ClassCastException, and anything the
        // target throws propagates out of accept.
        TestPaperActivity._lambda$controllerChoice$2(this.arg$1, this.arg$2, this.arg$3, (Integer) obj);
    }
}
