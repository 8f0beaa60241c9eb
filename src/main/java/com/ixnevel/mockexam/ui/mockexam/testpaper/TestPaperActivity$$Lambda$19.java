/*
 * Wraps a TestPaperActivity, a View and a TestPaperEntity as an RxJava Consumer; each accepted
 * value is cast to Integer and forwarded with the three captured references to
 * TestPaperActivity._lambda$controllerReadAloud$23.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;

import io.reactivex.functions.Consumer;

    final class TestPaperActivity$$Lambda$19 implements Consumer {
        private final TestPaperActivity arg$1;
        private final View arg$2;
        private final TestPaperEntity arg$3;

        private TestPaperActivity$$Lambda$19(TestPaperActivity testPaperActivity, View view, TestPaperEntity testPaperEntity) {
            this.arg$1 = testPaperActivity;
            this.arg$2 = view;
            this.arg$3 = testPaperEntity;
        }

        /**
         * The view comes before the entity here, unlike the neighbouring readers, and that order
         * is passed straight to the target, so callers must not swap them.
         */
        public static Consumer lambdaFactory$(TestPaperActivity testPaperActivity, View view, TestPaperEntity testPaperEntity) {
            return new TestPaperActivity$$Lambda$19(testPaperActivity, view, testPaperEntity);
        }

        @Override
        public void accept(Object obj) throws Exception {
            // A non-Integer value fails the cast with ClassCastException before the target runs.
            TestPaperActivity._lambda$controllerReadAloud$23(this.arg$1, this.arg$2, this.arg$3, (Integer) obj);
        }
    }
