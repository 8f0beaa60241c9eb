/*
 * Shows a swipeable series of introduction pages whose layouts come from the guideItems array
 * resource, one inflated view per entry. The last page's guide_btn records that the guide was read
 * and opens LoginActivity, passing on login_from_self. When the flag extra is true, that button is
 * hidden and a top text that only closes this screen is shown instead. A page listener switches
 * the indicator group's visibility by page position.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.GuidePageAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.lib.util.LocalDataUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GuideActivity extends BaseFragmentActivity {
	
	private static final String TAG = "GuideActivity";
	
	private RelativeLayout guide_top_rl;
	
	private TextView guide_top_tv;
	
	private ViewPager viewPager;
	
	private LinearLayout guide_viewgroup;
	
	/**
	 * Layout ids read from guideItems; an entry that is not a resource becomes 0.
	 */
	private int[] layoutRes;
	
	private ImageView guide_btn;
	
	private ArrayList<View> pageViews;
	
	/**
	 * Defaults to true and is passed on unchanged to LoginActivity.
	 */
	boolean fromSelf = true;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		// 设置__VIEW__ID
		setContentView(R.layout.activity_guide);

	}

	@Override
	protected void setView() {
		// 引用__VIEW__ID
		guide_top_rl = (RelativeLayout) findViewById(R.id.guide_top_rl);
		guide_top_tv = (TextView) findViewById(R.id.guide_top_tv);
		guide_viewgroup = (LinearLayout) findViewById(R.id.guide_viewgroup);
		viewPager = (ViewPager) findViewById(R.id.guide_viewpages);
	}

	@Override
	protected void setValue() {

		Intent intent = getIntent();
		if (intent != null) {
			fromSelf = intent.getBooleanExtra("login_from_self", true);
		}

		pageViews = new ArrayList<View>();
		pageViews.clear();
		// Ids are copied into layoutRes so the TypedArray can be recycled right after.
		TypedArray array = getResources().obtainTypedArray(R.array.guideItems);
		int len = array.length();
		layoutRes = new int[len];
		for (int i = 0; i < len; i++) {
			layoutRes[i] = array.getResourceId(i, 0);
		}
		array.recycle();

		// 先创建引导页面，guide_btn 才有值
		createGuideView();

		// With flag set, the top bar replaces the login button, so leaving the guide only finishes
		// this screen.
		if (getIntent().getBooleanExtra("flag", false)) {
			guide_top_rl.setVisibility(View.VISIBLE);
			guide_btn.setVisibility(View.GONE);
			guide_top_tv = (TextView) findViewById(R.id.guide_top_tv);
			guide_top_tv.setOnClickListener(new WidgetClickListener());
		}

		viewPager.setAdapter(new GuidePageAdapter(pageViews));
	}

	/**
	 * 创建引导页面
	 */
	private void createGuideView() {

		if (layoutRes != null && layoutRes.length > 0) {

			for (int i = 0; i < layoutRes.length; i++) {
				int res = layoutRes[i];

				View guideView = View.inflate(this, res, null);

				pageViews.add(guideView);

				// 获取登录button的View信息
				if (i == layoutRes.length - 1) {
					// Only the last page carries the login button, so guide_btn comes from that
					// view.
					guide_btn = (ImageView) guideView.findViewById(R.id.guide_btn);
				}

			}

		}
	}

	@Override
	protected void setListener() {
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		guide_btn.setOnClickListener(new WidgetClickListener());

	}

	private class WidgetClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.guide_top_tv:
				finish();
				break;
			case R.id.guide_btn:
				// Records that the guide was read, then replaces this screen with LoginActivity.
				LocalDataUtil.setReadGuide(GuideActivity.this);

				intent = new Intent(GuideActivity.this, LoginActivity.class);
				intent.putExtra("login_from_self", fromSelf);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	}

	private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// At page index 4 the indicators show only when flag is set; on every other page they
			// are shown.
			if (position == 4) {
				if (getIntent().getBooleanExtra("flag", false)) {
					guide_viewgroup.setVisibility(View.VISIBLE);
				} else {
					guide_viewgroup.setVisibility(View.GONE);
				}
			} else {
				guide_viewgroup.setVisibility(View.VISIBLE);
			}

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page end and pause here pair with the page start and resume in onResume.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
}
