/*
 * Checks BaseActivity's build order and its network-loss dialog through a small subclass, Screen,
 * and a fragment, Part, whose hooks each append their own name to the shared calls list. open()
 * clears that list, grants storage permission, builds Screen through Robolectric and waits until
 * the fragment's init has been recorded, so each test starts from a fully built screen. The first
 * test compares the whole recorded sequence. The second posts NetChangeEvent through EventBusUtil
 * and idles the main looper so the dialog can show and then hide.
 */
package com.obvifen.lib.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.R;
import com.obvifen.lib.event.NetEvent;
import com.obvifen.lib.view.fragment.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the newer screens: once storage may be used the screen builds itself in order and
 * its fragments after it; a lost network blocks it with a dialog until the network is back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestHost.class)
public class BaseActivityTest {

    /**
     * Static so the static nested Screen and Part can append to it without a test instance; open()
     * clears it, so a test sees only the calls of the screen it built.
     */
    static final List<String> calls = new ArrayList<>();

    /**
     * Public and static with an implicit no-argument constructor, as an Android fragment must be
     * to be recreated.
     */
    public static class Part extends BaseFragment {
        @Override public View loadLayout(LayoutInflater inflater, ViewGroup container) {
            calls.add("fragment.loadLayout");
            // A plain TextView gives the fragment a view without needing a layout resource.
            TextView v = new TextView(inflater.getContext());
            v.setText("part");
            return v;
        }
        @Override public void init() { calls.add("fragment.init"); }
        @Override public void setView(View mainView) { calls.add("fragment.setView"); }
        @Override public void setValue() { calls.add("fragment.setValue"); }
        @Override public void setListener() { calls.add("fragment.setListener"); }
    }

    public static class Screen extends BaseActivity {
        /**
         * The first test later finds R.id.toolbar on the screen, so this layout or BaseActivity
         * must supply it.
         */
        @Override public void loadLayout() { calls.add("loadLayout"); setContentView(R.layout.activity_frame); }
        @Override public void setView() { calls.add("setView"); }
        @Override public void setValue() {
            calls.add("setValue");
            // commit() runs the transaction later on the main looper, which is why every fragment
            // hook is expected after the activity's setListener.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Part()).commit();
        }
        @Override public void setListener() { calls.add("setListener"); }
    }

    private Screen open() throws Exception {
        calls.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Waits up to 5000 ms for fragment.init, the last expected hook, since the fragment work
        // is not done when setup() returns.
        LibTestHost.runUntil(() -> calls.contains("fragment.init"), 5000);
        return screen;
    }

    @Test
    public void screenAndItsFragmentBuildInOrder() throws Exception {
        Screen screen = open();
        List<String> expected = new ArrayList<>();
        // The list is compared exactly, so a missing, extra or repeated hook call fails the test,
        // and fragment.init must come after the fragment's other four hooks.
        for (String s : new String[]{"loadLayout", "setView", "setValue", "setListener", "fragment.loadLayout",
                "fragment.setView", "fragment.setValue", "fragment.setListener", "fragment.init"}) expected.add(s);
        assertEquals(expected, calls);
        assertNotNull(screen.findViewById(R.id.toolbar));
    }

    @Test
    public void lostNetworkShowsABlockingDialogUntilItIsBack() throws Exception {
        open();
        // false reports a lost network; idling the main looper lets the event be handled and the
        // dialog shown before it is read.
        EventBusUtil.post(new NetEvent.NetChangeEvent(false));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        // The same dialog instance must be dismissed, not replaced by another, because the test
        // checks the one saved above.
        EventBusUtil.post(new NetEvent.NetChangeEvent(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
