/*
 * Shows a knowledge-selection screen whose title bar has a back arrow, a middle title image and a
 * right-hand text button; only the back arrow reacts, by closing the screen.
 */
package com.melsarel.green.one.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;

public class KnowledgeSelectActivity extends BaseFragmentActivity{
	private final static String         TAG         = KnowledgeSelectActivity.class.getSimpleName();
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		// The custom title must be requested before setContentView, and its layout is set after
		// it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_select_knowledge);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_bar_main);
	}
	
	@Override
	protected void setView() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back),
		           null, null, null);
		ivTitleBarMidd.setImageResource(R.drawable.bg_weike_title_share_btn);
		// Sets all four compound drawables of the right title view to null, so only its text
		// shows.
		tvTitleBarRight.setCompoundDrawables(null,null,null,null);
	}
	
	@Override
	protected void setValue() {
		tvTitleBarLeft.setText(getString(R.string.str_knowledge_title));
		tvTitleBarRight.setText(getString(R.string.str_weike_cancle));
		ivTitleBarMidd.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void setListener() {
		
	}
	
	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

}
