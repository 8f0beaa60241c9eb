/*
 * An RxJava Consumer that captures nothing and forwards each emitted value, cast to Integer, to
 * TestPaperActivity._lambda$controller171$75.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import io.reactivex.functions.Consumer;

final class TestPaperActivity$$Lambda$57 implements Consumer {
    /**
     * With no captured state, one shared instance serves every caller.
     */
    private static final TestPaperActivity$$Lambda$57 instance = new TestPaperActivity$$Lambda$57();

    private TestPaperActivity$$Lambda$57() {
    }

    public static Consumer lambdaFactory$() {
        // Every call returns the same object, not a new one.
        return instance;
    }

    @Override
    public void accept(Object value) throws Exception {
        TestPaperActivity._lambda$controller171$75((Integer) value);
    }
}
