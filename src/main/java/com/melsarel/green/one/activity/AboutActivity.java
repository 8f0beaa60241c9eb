/*
 * Shows the app name with its version from the package manager and closes when the title bar's
 * left item is clicked.
 */
package com.melsarel.green.one.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;

/**
 * 关于：应用名称和版本
 */
public class AboutActivity extends BaseFragmentActivity {

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void setView() {
	}

	@Override
	protected void setValue() {
		// Puts the back icon to the left of the title bar text.
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(R.string.str_about_us);
		String version = "";
		try {
			// If the lookup fails or versionName is null, only the app name and a trailing space
			// are shown.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.app_name) + " " + (version == null ? "" : version));
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}
}
