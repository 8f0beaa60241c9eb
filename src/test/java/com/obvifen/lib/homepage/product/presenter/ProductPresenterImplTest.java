/*
 * Checks the decision ProductPresenterImpl makes when an app is tapped. open builds the parameter
 * map, calls getProductInfo and waits for the ProductCheckEvent, which this test instance receives
 * as an EventBus subscriber. The instance registers in setUp and unregisters in tearDown. Where a
 * test needs a particular product state it seeds a row into the server's products table. The first
 * test uses the server's own entry for english.
 */
package com.obvifen.lib.homepage.product.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melsarel.green.one.host.ServerTest;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.event.ProductEvent;
import com.obvifen.lib.user.login.presenter.LoginPresenterImplTest;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * Opening a paid app from the teach tab: the product's state decides whether it may be used; the
 * answer comes as a ProductCheckEvent on the event bus.
 */
@Config(application = LibTestHost.class)
public class ProductPresenterImplTest extends ServerTest {

    private LoginPresenterImplTest.LoginHost host;
    /**
     * Set by onEvent and polled by open. A test resets it to null before a second open, so the
     * wait ends only on the new event.
     */
    private ProductEvent.ProductCheckEvent event;

    @Subscribe
    public void onEvent(ProductEvent.ProductCheckEvent e) {
        event = e;
    }

    @Before
    public void setUp() throws Exception {
        host = LoginPresenterImplTest.LoginHost.loggedIn("student1");
        EventBusUtil.register(this);
    }

    @After
    public void tearDown() {
        // Without this, an instance from an earlier test would stay registered on the bus.
        EventBusUtil.unRegister(this);
    }

    /** What the teach tab's adapter hands over when an app is tapped. */
    private void open(String dataId) throws Exception {
        // Only dataId changes between calls; every other value is fixed.
        Map<String, String> params = new HashMap<>();
        params.put("bizType", "1");
        params.put("dataId", dataId);
        params.put("cmd", "english");
        params.put("dataType", "1");
        params.put("funcName", "英语听说");
        params.put("startType", "1");
        params.put("subType", "");
        new ProductPresenterImpl(host).getProductInfo(params);
        LibTestHost.runUntil(() -> event != null, 20000);
        assertNotNull(event);
    }

    @Test
    public void paidAppWithoutTrialIsNotUsableAndShowsTheBuyReminder() throws Exception {
        open("english");
        assertEquals("english", event.getDataId());
        assertFalse(event.isCanUseFlag());
        assertTrue(event.isShowFlag());
    }

    @Test
    public void trialWithManyDaysLeftRemindsOnlyOnceInThreeDays() throws Exception {
        // A paid product (isFree 0) with status 100 and 10 trial days left is usable, and the
        // reminder shows on the first open.
        server.put("products", "{\"productId\":\"weike\",\"dataId\":\"weike\",\"isFree\":0,\"productStatus\":100,\"lastTrialDays\":10}");
        open("weike");
        assertTrue(event.isCanUseFlag());
        assertTrue(event.isShowFlag());

        event = null;
        // Opened again at once, the app is still usable but the reminder flag is now off.
        open("weike");
        assertTrue(event.isCanUseFlag());
        assertFalse(event.isShowFlag());
    }

    @Test
    public void refusedTrialRegistrationLeavesTheAppLocked() throws Exception {
        // Status 0 with no trial days left: the app stays locked and the trial-registration flag
        // stays false.
        server.put("products", "{\"productId\":\"weike\",\"dataId\":\"weike\",\"isFree\":0,\"productStatus\":0,\"lastTrialDays\":0}");
        open("weike");
        assertFalse(event.isCanUseFlag());
        assertFalse(event.isRegistTringFlag());
    }
}
