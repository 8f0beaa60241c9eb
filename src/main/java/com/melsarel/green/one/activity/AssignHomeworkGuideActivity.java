/*
 * Shows a single guide page whose whole tappable area opens the detailed homework guide, and the
 * left title button simply closes it. loadLayout requests the custom title feature before
 * setContentView and sets the title layout after it, which is the order Android requires for
 * FEATURE_CUSTOM_TITLE.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.lib.util.StartActivityUtil;
import com.umeng.analytics.MobclickAgent;

public class AssignHomeworkGuideActivity extends BaseFragmentActivity implements View.OnClickListener {
	@SuppressWarnings("unused")
	private static final String TAG = AssignHomeworkGuideActivity.class.getSimpleName();
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.assign_homework_guide_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		
	}

	@Override
	protected void setValue() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(R.string.str_wit_school);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.rl_assgin_guide).setOnClickListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(AssignHomeworkGuideActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(AssignHomeworkGuideActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.rl_assgin_guide:
			// Finishing right after starting the next screen takes this page off the back stack,
			// so pressing back from the content guide does not return here.
			StartActivityUtil.startActivity(this, new Intent(this, AssignHomeworkContentGuideActivity.class));
			finish();
			break;
		}
	}
	
	@Override
	protected void clickTitleBarLeft() {
		finish();
	}
}
