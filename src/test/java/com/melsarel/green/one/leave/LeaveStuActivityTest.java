package com.melsarel.green.one.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.host.AppHost;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.user.login.ILoginContract;
import com.obvifen.lib.user.login.presenter.LoginPresenterImpl;
import com.obvifen.lib.util.LibKeys;
import com.obvifen.lib.view.activity.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/** A student writes a leave request from the leave list (opened by class name, as the teach page does). */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestHost.class)
public class LeaveStuActivityTest {

	/** Logs in on the newer API through the login screen's presenter. */
	public static class Login extends BaseActivity implements ILoginContract.View {
		ILoginContract.Presenter presenter;
		Boolean result;

		@Override public void loadLayout() { }
		@Override public void setView() { }
		@Override public void setValue() { }
		@Override public void setListener() { }
		@Override public void setPresenter(ILoginContract.Presenter p) { presenter = p; }
		@Override public Activity getMainContext() { return this; }
		@Override public void loginCallback(boolean success) { result = success; }
	}

	private StubServer server;
	private AppHost host;
	private Activity create;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(18080, 18443);
		// The user allows storage, which every newer screen asks for before it builds its view.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		host = new AppHost(System.out);
		final Login login = (Login) host.start(new Intent(RuntimeEnvironment.getApplication(), Login.class));
		host.follow(500);
		LoginPresenterImpl.bind(login).setView(login);
		login.presenter.login("student1", "abc123");
		LibTestHost.runUntil(() -> login.result != null, 20000);
		assertEquals(Boolean.TRUE, login.result);

		Activity list = host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), LibKeys.LEAVE_STU_START));
		host.follow(1500);
		list.findViewById(R.id.tv_create_leave).performClick();
		create = host.follow(1500);
		assertTrue(String.valueOf(create), create instanceof LeaveCreateActivity);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void submit(String reason) throws Exception {
		((TextView) create.findViewById(R.id.leave_reason)).setText(reason);
		create.findViewById(R.id.tv_leave_submit).performClick();
		LibTestHost.runUntil(() -> create.isFinishing(), 5000);
	}

	@Test
	public void theRequestReachesTheServerAndTheFormCloses() throws Exception {
		submit("发烧去医院");
		assertTrue(create.isFinishing());
		String leaves = server.table("leaves");
		assertTrue(leaves, leaves.contains("发烧去医院") && leaves.contains("\"lpType\":\"1\""));
	}

	@Test
	public void aLeaveShorterThanHalfAnHourIsRefused() throws Exception {
		TextView begin = (TextView) create.findViewById(R.id.tv_leave_begin);
		((TextView) create.findViewById(R.id.tv_leave_end)).setText(begin.getText());
		submit("请假");
		assertFalse(create.isFinishing());
		assertFalse(server.table("leaves").contains("请假"));
	}
}
