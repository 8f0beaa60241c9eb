/*
 * An RxJava Consumer holding only the activity that passes each emitted value, cast to Integer, to
 * TestPaperActivity._lambda$controllerOral$59.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import io.reactivex.functions.Consumer;

final class TestPaperActivity$$Lambda$43 implements Consumer {
    private final TestPaperActivity arg$1;

    private TestPaperActivity$$Lambda$43(TestPaperActivity testPaperActivity) {
        this.arg$1 = testPaperActivity;
    }

    public static Consumer lambdaFactory$(TestPaperActivity testPaperActivity) {
        return new TestPaperActivity$$Lambda$43(testPaperActivity);
    }

    @Override
    public void accept(Object value) throws Exception {
        // A non-Integer item throws ClassCastException here. A null item is forwarded unchanged.
        TestPaperActivity._lambda$controllerOral$59(this.arg$1, (Integer) value);
    }
}
