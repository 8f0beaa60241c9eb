package com.melsarel.green.one.homepage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsarel.green.one.LoginFirst;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.util.SystemUtil;

/** For the tests of the home screen's pages: log in on the newer API and open the home screen as the login screen does. */
public class HomeFirst {

	public static Activity home(AppHost host, String user) throws Exception {
		LoginFirst.login(host, user);
		SystemUtil.startHome(host.top());
		return host.follow(3000);
	}

	/** Whether a shown text view under v holds the text. */
	public static boolean shows(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
