/*
 * Binds a TestPaperActivity, a TestPaperEntity and a View at creation and acts as an RxJava
 * Consumer; each Integer it accepts is handed, with all three, to
 * TestPaperActivity._lambda$controller174$78.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;

import io.reactivex.functions.Consumer;

final class TestPaperActivity$$Lambda$59 implements Consumer {
    private final TestPaperActivity arg$1;
    private final TestPaperEntity arg$2;
    private final View arg$3;

    private TestPaperActivity$$Lambda$59(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity, View view) {
        this.arg$1 = testPaperActivity;
        this.arg$2 = testPaperEntity;
        this.arg$3 = view;
    }

    public static Consumer lambdaFactory$(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity, View view) {
        return new TestPaperActivity$$Lambda$59(testPaperActivity, testPaperEntity, view);
    }

    public void accept(Object obj) throws Exception {
        // Only Integer items pass this cast; anything else throws ClassCastException out of accept
        // to whoever emitted it.
        TestPaperActivity._lambda$controller174$78(this.arg$1, this.arg$2, this.arg$3, (Integer) obj);
    }
}
