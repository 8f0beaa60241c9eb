/*
 * Runs CustomScanPresenterImpl against the ServerTest server with a LoginHost logged in as
 * student1. setUp binds the presenter to a recording view, which keeps the presenter it is handed.
 * The test walks one fixed UUID through its calls in order. The presenter answers through the view
 * asynchronously, so await idles the main looper until a view callback sets answered, then clears
 * the flag for the next call.
 */
package com.obvifen.lib.customscan.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.customscan.ICustomScanContract;
import com.obvifen.lib.customscan.model.CustomScan;
import com.obvifen.lib.user.login.presenter.LoginPresenterImplTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Logging the web client in by scanning its code: the scan screens' calls, in their order (state of
 * the code, scanned, confirmed with the password), and what the web page then reads of the code.
 */
@Config(application = LibTestHost.class)
public class CustomScanPresenterImplTest extends ServerTest {

    /**
     * Records the last result and state objects and whether any callback has come.
     */
    static class ScanView implements ICustomScanContract.View {
        ICustomScanContract.Presenter presenter;
        CustomScan result, state;
        boolean answered;

        @Override public void resultInfo(CustomScan customScan) { result = customScan; answered = true; }
        @Override public void getScanStateInfo(CustomScan customScan) { state = customScan; answered = true; }
        @Override public void setPresenter(ICustomScanContract.Presenter presenter) { this.presenter = presenter; }
        @Override public void showTips(String tips) { }
        @Override public Activity getMainContext() { return null; }
    }

    /**
     * Every call reuses this one UUID, so all of them refer to the same code.
     */
    private static final String UUID = "0123456789abcdef0123456789ABCDEF";
    private final ScanView view = new ScanView();

    @Before
    public void setUp() throws Exception {
        LoginPresenterImplTest.LoginHost host = LoginPresenterImplTest.LoginHost.loggedIn("student1");
        CustomScanPresenterImpl.bind(host).setView(view);
    }

    private CustomScan scan(int state, String password) {
        CustomScan s = new CustomScan();
        s.setUuid(UUID);
        s.setState(state);
        s.setUsername("student1");
        s.setPassword(password);
        return s;
    }

    /**
     * runUntil does not fail on timeout, so a missed answer shows as a stale or null value in the
     * assertion that follows.
     */
    private void await() throws Exception {
        LibTestHost.runUntil(() -> view.answered, 20000);
        view.answered = false;
    }

    @Test
    public void scannedThenConfirmedCodeIsLoggedIn() throws Exception {
        view.presenter.getScanState(scan(2, null));
        await();
        // Before any customScan, the state query returns 0.
        assertEquals(0, view.state.getState());

        view.presenter.customScan(scan(2, null));
        await();
        // The server answers state 2 with state 2.
        assertEquals(2, view.result.getState());

        view.presenter.customScan(scan(1, "wrong"));
        await();
        // A wrong password is answered with a null result. The callback still fires, so await
        // returns.
        assertNull(view.result);

        view.presenter.customScan(scan(1, "abc123"));
        await();
        // The right password gives state 1 and the user's name.
        assertEquals(1, view.result.getState());
        assertEquals("student1", view.result.getUsername());

        view.presenter.getScanState(scan(2, null));
        await();
        // The same state query now reads 1.
        assertEquals(1, view.state.getState());
    }
}
