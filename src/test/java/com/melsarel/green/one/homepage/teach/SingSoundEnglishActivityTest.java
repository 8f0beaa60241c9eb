package com.melsarel.green.one.homepage.teach;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ixnevel.mockexam.ui.mockexam.MockExamFragment;
import com.melsarel.green.one.LoginFirst;
import com.melsarel.green.one.R;
import com.melsarel.green.one.host.AppHost;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.homepage.english.OneEnglishToken;
import com.obvifen.lib.homepage.english.SingSoundEnglishRemoteTask;
import com.obvifen.lib.data.DataTransactionListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/** The SingSound English modules open with the token the server hands out for the user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestHost.class)
public class SingSoundEnglishActivityTest {

	private StubServer server;
	private OneEnglishToken token;

	@Before
	public void setUp() {
		server = StubServer.start(18080, 18443);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void theMockExamModuleOpensWithTheUsersToken() throws Exception {
		AppHost host = new AppHost(System.out);
		LoginFirst.login(host, "teacher1");
		new SingSoundEnglishRemoteTask(RuntimeEnvironment.getApplication()).getEnglishLoginToken(new DataTransactionListener() {
			@Override
			public void onSuccess(Object result) {
				token = (OneEnglishToken) result;
			}

			@Override
			public void onFailure(int errorStatus, String errorMsg) {
			}
		});
		LibTestHost.runUntil(() -> token != null, 10000);
		assertNotNull(token);
		assertNotNull(token.getLoginToken());
		// The intent SystemUtil.openSingSoundEnglish builds.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingSoundEnglishActivity.class)
				.putExtra("module_type", SingSoundEnglishActivity.MODULE_TYPE_MOCK_EXAM).putExtra("Config", token);
		FragmentActivity english = (FragmentActivity) host.start(intent);
		host.follow(1000);
		Fragment shown = english.getSupportFragmentManager().findFragmentById(R.id.fragment);
		assertTrue(String.valueOf(shown), shown instanceof MockExamFragment);
	}
}
