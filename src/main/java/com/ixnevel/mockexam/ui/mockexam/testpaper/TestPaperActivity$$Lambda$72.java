package com.ixnevel.mockexam.ui.mockexam.testpaper;

/**
 * A stateless Runnable kept as one shared instance; each run() simply calls the static
 * TestPaperActivity._lambda$onResult$91 with no arguments.
 */
final class TestPaperActivity$$Lambda$72 implements Runnable {
    private static final TestPaperActivity$$Lambda$72 instance = new TestPaperActivity$$Lambda$72();

    private TestPaperActivity$$Lambda$72() {
    }

    public static Runnable lambdaFactory$() {
        return instance;
    }

    public void run() {
        TestPaperActivity._lambda$onResult$91();
    }
}
