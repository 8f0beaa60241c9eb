/*
 * Wraps a TestPaperActivity and a TestPaperEntity as an RxJava Consumer, so that each value it
 * accepts is passed, with the two captured references, to
 * TestPaperActivity._lambda$controllerChoice$9.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;

import io.reactivex.functions.Consumer;

final class TestPaperActivity$$Lambda$10 implements Consumer {
    private final TestPaperActivity arg$1;
    private final TestPaperEntity arg$2;

    private TestPaperActivity$$Lambda$10(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = testPaperEntity;
    }

    /**
     * The constructor is private, so this is the only way to build an instance; each call returns
     * a new object tied to the given pair.
     */
    public static Consumer lambdaFactory$(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity) {
        return new TestPaperActivity$$Lambda$10(testPaperActivity, testPaperEntity);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // A value that is not an Integer fails the cast with ClassCastException before the
        // activity method is reached.
        TestPaperActivity._lambda$controllerChoice$9(this.arg$1, this.arg$2, (Integer) obj);
    }
}
