/*
 * An RxJava Consumer that binds the activity and a TestPaperEntity, then forwards each emitted
 * Integer together with both to TestPaperActivity._lambda$controllerChoice$3.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;

import io.reactivex.functions.Consumer;

final class TestPaperActivity$$Lambda$4 implements Consumer {
    private final TestPaperActivity arg$1;
    private final TestPaperEntity arg$2;

    private TestPaperActivity$$Lambda$4(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = testPaperEntity;
    }

    public static Consumer lambdaFactory$(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity) {
        return new TestPaperActivity$$Lambda$4(testPaperActivity, testPaperEntity);
    }

    @Override
    public void accept(Object value) throws Exception {
        // The argument order is activity, entity, value. An item that is neither Integer nor null
        // throws ClassCastException before the target is reached.
        TestPaperActivity._lambda$controllerChoice$3(this.arg$1, this.arg$2, (Integer) value);
    }
}
