/*
 * Registers the test on the event bus through EventBusUtil. It sets the shadow
 * ConnectivityManager's active network to disconnected Wi-Fi and then to connected Wi-Fi, sending
 * CONNECTIVITY_ACTION after each change. Idling the main looper after each broadcast delivers it
 * before the state changes again, so the online flags must arrive as false, then true.
 */
package com.obvifen.lib.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.event.NetEvent;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The receiver registered in the manifest turns the system's connectivity broadcast into
 * NetChangeEvents on the event bus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestHost.class)
public class NetChangedBroadcastTest {
    /**
     * Holds the online flag of each event, in arrival order.
     */
    private final List<Boolean> received = new ArrayList<>();

    @Subscribe
    public void onEvent(NetEvent.NetChangeEvent event) {
        received.add(event.online);
    }

    @After
    public void tearDown() {
        EventBusUtil.unRegister(this);
    }

    @Test
    public void connectivityBroadcastPostsWhetherTheNetworkIsUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Registered before the first broadcast so that no event is missed.
        EventBusUtil.register(this);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Without this idle, the broadcast could be handled only after the second state change and
        // report the wrong flag.
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly two entries are expected, so a duplicate post or a dropped broadcast fails.
        List<Boolean> expected = new ArrayList<>();
        expected.add(false);
        expected.add(true);
        assertEquals(expected, received);
    }
}
