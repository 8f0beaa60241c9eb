/*
 * Tests TeachPresenterImpl after a real login as student1. The presenter is bound to the host, the
 * view is attached, and setPresenter hands the presenter back to the view. getTeachApp then
 * answers asynchronously through updateInfo or updateFailed. A second case restarts the stub
 * server so that the login's token is unknown, and expects a sticky UserEvent on the default
 * EventBus instead of a list.
 */
package com.obvifen.lib.homepage.teach.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;
import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.event.UserEvent;
import com.obvifen.lib.homepage.teach.ITeachContract;
import com.obvifen.lib.homepage.teach.model.TeachFunc;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.user.login.presenter.LoginPresenterImplTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/**
 * The teach tab after logging in: the apps of the user's role come from the server, are stored and
 * shown.
 */
@Config(application = LibTestHost.class)
public class TeachPresenterImplTest extends ServerTest {

    /** The teach tab as the presenter sees it. */
    static class TeachView implements ITeachContract.View {
        /**
         * Returned by getMainContext. Each test sets it before binding.
         */
        Activity activity;
        ITeachContract.Presenter teachPresenter;
        /**
         * null until a successful update. It holds only the app names, which is all the assertions
         * compare.
         */
        List<String> shown;
        boolean failed;

        @Override public void setPresenter(ITeachContract.Presenter presenter) { teachPresenter = presenter; }
        @Override public void refreshUser(User user) { }
        /**
         * A failed update leaves shown null. updateFailed sets failed, so the wait still ends.
         */
        @Override public void updateInfo(List<TeachFunc> datas, boolean successFlag) {
            if (successFlag) {
                List<String> names = new ArrayList<>();
                for (TeachFunc f : datas) names.add(f.getFuncName());
                shown = names;
            }
        }
        @Override public void updateFailed() { failed = true; }
        @Override public void updateHomeworkUnread(Boolean hasUnread) { }
        @Override public void showTips(String tips) { }
        @Override public Activity getMainContext() { return activity; }
    }

    private LoginPresenterImplTest.LoginHost host;
    private final TeachView view = new TeachView();

    @Before
    public void setUp() throws Exception {
        host = LoginPresenterImplTest.LoginHost.loggedIn("student1");
    }

    @Test
    public void appListComesFromTheServer() throws Exception {
        view.activity = host;
        // setView is expected to call setPresenter, which fills teachPresenter before the next
        // line uses it.
        TeachPresenterImpl.bind(host).setView(view);
        view.teachPresenter.getTeachApp(true);
        LibTestHost.runUntil(() -> view.shown != null || view.failed, 20000);

        // The server's list for this user must include both of these apps.
        assertTrue(view.shown.contains("模考中心"));
        assertTrue(view.shown.contains("请假"));
    }

    @Test
    public void sessionTheServerNoLongerKnowsAsksForANewLogin() throws Exception {
        // The restarted server no longer holds the token issued by the login in setUp, so the
        // request is refused.
        server.stop();
        server = StubServer.start(18080, 18443); // a fresh server: the login token is stale
        view.activity = host;
        TeachPresenterImpl.bind(host).setView(view);
        view.teachPresenter.getTeachApp(true);
        // The refusal is posted as a sticky event, so getStickyEvent can read it without this test
        // registering on the bus.
        LibTestHost.runUntil(() -> EventBus.getDefault().getStickyEvent(UserEvent.class) != null, 20000);

        UserEvent kicked = EventBus.getDefault().getStickyEvent(UserEvent.class);
        // The event is of the kicked type, and its content is the app's token-failure text.
        assertEquals(UserEvent.TYPE_BEEN_KICK, kicked.getType());
        assertEquals(host.getString(com.obvifen.lib.R.string.str_token_fail), kicked.getContent());
    }
}
