/*
 * An RxJava Consumer that captures only the activity and forwards each emitted value, cast to
 * Integer, to TestPaperActivity._lambda$controllerScene$52.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import io.reactivex.functions.Consumer;

final class TestPaperActivity$$Lambda$38 implements Consumer {
    private final TestPaperActivity arg$1;

    private TestPaperActivity$$Lambda$38(TestPaperActivity testPaperActivity) {
        this.arg$1 = testPaperActivity;
    }

    public static Consumer lambdaFactory$(TestPaperActivity testPaperActivity) {
        return new TestPaperActivity$$Lambda$38(testPaperActivity);
    }

    @Override
    public void accept(Object value) throws Exception {
        // The cast throws ClassCastException for a non-Integer item, and a null item arrives at
        // the target as null.
        TestPaperActivity._lambda$controllerScene$52(this.arg$1, (Integer) value);
    }
}
