/*
 * Wraps a TestPaperActivity as an RxJava Consumer; each accepted value is cast to Integer and
 * passed to TestPaperActivity._lambda$controllerReadAloud$27.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import io.reactivex.functions.Consumer;

final class TestPaperActivity$$Lambda$22 implements Consumer {
    private final TestPaperActivity arg$1;

    private TestPaperActivity$$Lambda$22(TestPaperActivity testPaperActivity) {
        this.arg$1 = testPaperActivity;
    }

    public static Consumer lambdaFactory$(TestPaperActivity testPaperActivity) {
        return new TestPaperActivity$$Lambda$22(testPaperActivity);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // A non-Integer value fails the cast with ClassCastException here.
        TestPaperActivity._lambda$controllerReadAloud$27(this.arg$1, (Integer) obj);
    }
}
