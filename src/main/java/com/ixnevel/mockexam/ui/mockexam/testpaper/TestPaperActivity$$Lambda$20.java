/*
 * Wraps a TestPaperActivity and a TestPaperEntity as an RxJava Consumer; each accepted value is
 * cast to Integer and passed, with the captured pair, to
 * TestPaperActivity._lambda$controllerReadAloud$24.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;

import io.reactivex.functions.Consumer;

final class TestPaperActivity$$Lambda$20 implements Consumer {
    private final TestPaperActivity arg$1;
    private final TestPaperEntity arg$2;

    private TestPaperActivity$$Lambda$20(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = testPaperEntity;
    }

    /**
     * The constructor is private, so this is the only way to build an instance; each call returns
     * a new object.
     */
    public static Consumer lambdaFactory$(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity) {
        return new TestPaperActivity$$Lambda$20(testPaperActivity, testPaperEntity);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // A non-Integer value fails the cast with ClassCastException here.
        TestPaperActivity._lambda$controllerReadAloud$24(this.arg$1, this.arg$2, (Integer) obj);
    }
}
