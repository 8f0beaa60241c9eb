package com.melsarel.green.one;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.melsarel.green.one.host.AppHost;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.user.login.ILoginContract;
import com.obvifen.lib.user.login.presenter.LoginPresenterImpl;
import com.obvifen.lib.view.activity.BaseActivity;

import org.robolectric.RuntimeEnvironment;

/**
 * For the tests of the newer screens: the user allows storage (which every newer screen asks for
 * before it builds its view) and logs in on the newer API through the login screen's presenter.
 */
public class LoginFirst extends BaseActivity implements ILoginContract.View {

	private ILoginContract.Presenter presenter;
	private Boolean result;

	public static void login(AppHost host, String user) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		final LoginFirst login = (LoginFirst) host.start(new Intent(RuntimeEnvironment.getApplication(), LoginFirst.class));
		host.follow(500);
		LoginPresenterImpl.bind(login).setView(login);
		login.presenter.login(user, "abc123");
		LibTestHost.runUntil(() -> login.result != null, 20000);
		assertEquals(Boolean.TRUE, login.result);
	}

	@Override public void loadLayout() { }
	@Override public void setView() { }
	@Override public void setValue() { }
	@Override public void setListener() { }
	@Override public void setPresenter(ILoginContract.Presenter p) { presenter = p; }
	@Override public Activity getMainContext() { return this; }
	@Override public void loginCallback(boolean success) { result = success; }
}
