/*
 * A stateless RxJava Consumer: one shared instance, returned by every lambdaFactory$ call, passes
 * each Integer straight to TestPaperActivity._lambda$controller174$79.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import io.reactivex.functions.Consumer;

final class TestPaperActivity$$Lambda$60 implements Consumer {
    private static final TestPaperActivity$$Lambda$60 instance = new TestPaperActivity$$Lambda$60();

    private TestPaperActivity$$Lambda$60() {
    }

    public static Consumer lambdaFactory$() {
        return instance;
    }

    public void accept(Object obj) throws Exception {
        TestPaperActivity._lambda$controller174$79((Integer) obj);
    }
}
