/*
 * Keeps a TestPaperActivity, a TestPaperEntity and a View given to lambdaFactory$ and works as an
 * RxJava Consumer, forwarding every Integer it accepts with those three to
 * TestPaperActivity._lambda$controllerChoice$7.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;

import io.reactivex.functions.Consumer;

final class TestPaperActivity$$Lambda$8 implements Consumer {
    private final TestPaperActivity arg$1;
    private final TestPaperEntity arg$2;
    private final View arg$3;

    private TestPaperActivity$$Lambda$8(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity, View view) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = testPaperEntity;
        this.arg$3 = view;
    }

    public static Consumer lambdaFactory$(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity, View view) {
        return new TestPaperActivity$$Lambda$8(testPaperActivity, testPaperEntity, view);
    }

    public void accept(Object obj) throws Exception {
        // The cast requires Integer items; any other type throws ClassCastException out of accept.
        TestPaperActivity._lambda$controllerChoice$7(this.arg$1, this.arg$2, this.arg$3, (Integer) obj);
    }
}
