/*
 * Lets an RxJava stream drive TestPaperActivity._lambda$controllerScene$42. The factory captures
 * the activity, a TestPaperEntity and a View once, and accept() passes them on with each value the
 * stream emits.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;

import io.reactivex.functions.Consumer;

final class TestPaperActivity$$Lambda$35 implements Consumer {
    private final TestPaperActivity arg$1;
    private final TestPaperEntity arg$2;
    private final View arg$3;

    private TestPaperActivity$$Lambda$35(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity, View view) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = testPaperEntity;
        this.arg$3 = view;
    }

    public static Consumer lambdaFactory$(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity, View view) {
        return new TestPaperActivity$$Lambda$35(testPaperActivity, testPaperEntity, view);
    }

    @Override
    public void accept(Object value) throws Exception {
        // The captured fields are final and never reassigned, so every emission sees the same
        // activity, entity and view. A non-Integer value fails at the cast with
        // ClassCastException.
        TestPaperActivity._lambda$controllerScene$42(this.arg$1, this.arg$2, this.arg$3, (Integer) value);
    }
}
