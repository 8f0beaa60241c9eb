package com.melsarel.green.one.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melsarel.green.one.R;
import com.melsarel.green.one.host.AppHost;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.leave.model.Leave;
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

/** Leave requests: a student writes one from the leave list, the class teacher approves it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestHost.class)
public class LeaveTest {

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

	@Before
	public void setUp() {
		server = StubServer.start(18080, 18443);
		// The user allows storage, which every newer screen asks for before it builds its view.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		host = new AppHost(System.out);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void login(String user) throws Exception {
		final Login login = (Login) host.start(new Intent(RuntimeEnvironment.getApplication(), Login.class));
		host.follow(500);
		LoginPresenterImpl.bind(login).setView(login);
		login.presenter.login(user, "abc123");
		LibTestHost.runUntil(() -> login.result != null, 20000);
		assertEquals(Boolean.TRUE, login.result);
	}

	/** The leave list, opened by class name as the teach page does. */
	private Activity openList(String className) {
		Activity list = host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), className));
		host.follow(1500);
		return list;
	}

	private Activity openNewLeave() throws Exception {
		login("student1");
		openList(LibKeys.LEAVE_STU_START).findViewById(R.id.tv_create_leave).performClick();
		Activity create = host.follow(1500);
		assertTrue(String.valueOf(create), create instanceof LeaveCreateActivity);
		return create;
	}

	private void submit(Activity create, String reason) throws Exception {
		((TextView) create.findViewById(R.id.leave_reason)).setText(reason);
		create.findViewById(R.id.tv_leave_submit).performClick();
		LibTestHost.runUntil(() -> create.isFinishing(), 5000);
	}

	@Test
	public void aStudentsRequestReachesTheServerAndTheFormCloses() throws Exception {
		Activity create = openNewLeave();
		submit(create, "发烧去医院");
		assertTrue(create.isFinishing());
		String leaves = server.table("leaves");
		assertTrue(leaves, leaves.contains("发烧去医院") && leaves.contains("\"lpType\":\"1\""));
	}

	@Test
	public void aLeaveShorterThanHalfAnHourIsRefused() throws Exception {
		Activity create = openNewLeave();
		TextView begin = (TextView) create.findViewById(R.id.tv_leave_begin);
		((TextView) create.findViewById(R.id.tv_leave_end)).setText(begin.getText());
		submit(create, "请假");
		assertFalse(create.isFinishing());
		assertFalse(server.table("leaves").contains("请假"));
	}

	@Test
	public void theClassTeacherApprovesAWaitingRequest() throws Exception {
		server.put("leaves", "{\"lpId\":\"900\",\"userId\":\"2\",\"studentName\":\"李明\",\"className\":\"一年级1班\","
				+ "\"checkUserId\":\"1\",\"lpType\":1,\"startDate\":\"2026-12-18 08:00\",\"endDate\":\"2026-12-18 17:00\","
				+ "\"lpReason\":\"看病\",\"lpState\":\"00B\",\"createTime\":1}");
		login("teacher1");
		Activity list = openList(LibKeys.LEAVE_TEACH_START);
		RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_leave_list);
		Leave waiting = (Leave) ((BaseQuickAdapter) rv.getAdapter()).getItem(0);
		assertEquals("看病", waiting.getLpReason());
		// What the list hands on when the teacher taps the request.
		Bundle bundle = new Bundle();
		bundle.putParcelable("leave", waiting);
		bundle.putString("userType", "Teach");
		Activity info = host.start(new Intent(list, LeaveInfoTeachActivity.class).putExtra("bundle", bundle));
		info.findViewById(R.id.leave_pass).performClick();
		LibTestHost.runUntil(() -> info.isFinishing(), 5000);
		String leaves = server.table("leaves");
		assertTrue(leaves, leaves.contains("\"lpState\":\"00A\""));
	}
}
