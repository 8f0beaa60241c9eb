/*
 * Adapts the static TestPaperActivity._lambda$controllerChoice$8 to the RxJava Consumer interface.
 * The activity, a TestPaperEntity and a View are fixed at creation, and each item the Consumer
 * receives is delivered alongside them.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;

import io.reactivex.functions.Consumer;

final class TestPaperActivity$$Lambda$9 implements Consumer {
    private final TestPaperActivity arg$1;
    private final TestPaperEntity arg$2;
    private final View arg$3;

    private TestPaperActivity$$Lambda$9(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity, View view) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = testPaperEntity;
        this.arg$3 = view;
    }

    public static Consumer lambdaFactory$(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity, View view) {
        return new TestPaperActivity$$Lambda$9(testPaperActivity, testPaperEntity, view);
    }

    /**
     * The item is cast to Integer, so a non-Integer item throws ClassCastException here, while a
     * null item passes the cast unchanged.
     */
    public void accept(Object obj) throws Exception {
        TestPaperActivity._lambda$controllerChoice$8(this.arg$1, this.arg$2, this.arg$3, (Integer) obj);
    }
}
