/*
 * Explore tab of the home screen: three entry views open the points mall, the appointment screen
 * and the current-activity web page. The appointment entry is hidden in setView, but it still gets
 * a click listener in setListener. A receiver registered in onAttach and removed in onDetach
 * toggles the new-invite badge from the count carried by ACTION_NEW_DATING broadcasts. setValue
 * starts the current-activity request, while onResume and onPause report page start and end to
 * Umeng analytics under TAG.
 */
package com.melsarel.green.one.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.AccumulatePointMallActivity;
import com.melsarel.green.one.activity.ActWebActivity;
import com.melsarel.green.one.activity.AppointmentMainActivity;
import com.melsarel.green.one.base.BaseFragment;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.CurrentActResponseEntity;
import com.melsarel.green.one.lib.util.StartActivityUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页探索Fragment
 *
 */
public class HomeExploreFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Page name reported to MobclickAgent in onResume and onPause; start and end must use the same
	 * string to pair up.
	 */
	private final static String TAG = "HomeExploreFragment";

	/** 商城 */
	private View mMallView;

	/** 约会 */
	private View rlyAppointment;

	/** 邀请 */
	private TextView tvNewInvite;

	/** 当前活动 */
	private View mActView;

	/** 活动名称 */
	private TextView mActNameTextView;

	/** 当前活动图标 */
	private ImageView mCurrentActIconImageView;

	/** 约会服务广播监听器 */
	private DatingBroadcastReceiver mDatingReceiver;

	@Override
	protected View setContentView() {
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.frament_home_explore_main, null);
	}

	@Override
	protected void setView() {
		// 商城
		mMallView = mContentView.findViewById(R.id.ly_mall);

		// 约会
		rlyAppointment = mContentView.findViewById(R.id.rly_appointment);
		tvNewInvite = (TextView) mContentView.findViewById(R.id.tv_new_invite);

		// 当前活动
		mActView = mContentView.findViewById(R.id.rl_act);
		mActNameTextView = (TextView) mContentView.findViewById(R.id.tv_act_name);
		mCurrentActIconImageView = (ImageView) mContentView.findViewById(R.id.iv_current_act_icon);

		// 隐藏约会
		rlyAppointment.setVisibility(View.GONE);
	}

	@Override
	protected void setValue() {
		// 获取当前活动
		getCurrentAct();
	}

	@Override
	protected void setListener() {
		// 商城
		mMallView.setOnClickListener(this);
		// 约会
		rlyAppointment.setOnClickListener(this);
		// 当前活动
		mActView.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; any id not listed falls through the switch with no effect.
		switch (v.getId()) {
		case R.id.rly_appointment: // 约会
			StartActivityUtil.startActivity(mContext, AppointmentMainActivity.class);
			break;
		case R.id.ly_mall: // 商城
			Intent intent = new Intent(mContext,
					AccumulatePointMallActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_act:
			// intent is declared in the ly_mall case; switch cases share one scope, so this case
			// can assign it but could not read it before assigning.
			intent = new Intent(mContext, ActWebActivity.class);
			intent.putExtra("webviewUrl", ServerRequest.ACTIVITY_HOME); // 活动URL
			startActivity(intent);
			break;
		}
	}

	/**
	 * 获取当前活动
	 */
	private void getCurrentAct() {

		// Sends no parameters; a failed request is dropped without feedback.
		ServerRequest.getInstance().postCurrentAct(null,
				new AsyncHttpResponseControl() {

					@Override
					public void onFailure(String error) {

					}

					@Override
					public void onSuccess(BaseResponseEntity baseEntity,
							String content) {

						// Only ret 0 is parsed into CurrentActResponseEntity; any other code is
						// ignored.
						if (baseEntity.getRet() == 0) {
							CurrentActResponseEntity response = (CurrentActResponseEntity) JsonUtils
									.parseJson2Obj(content,
											CurrentActResponseEntity.class);
							response.getContent();
						}
					}

				});
	}

	// BroadcastReceiver。
	// //////////////////////////////////////////////////////////////////////////////////

	/**
	 * 注册广播接收器
	 */
	private void registerReceiver() {

		/** 广播接收器：约会 */
		mDatingReceiver = new DatingBroadcastReceiver();
		IntentFilter filter = new IntentFilter(
				"com.melsarel.green.one.ACTION_NEW_DATING");
		// Registered on attach so badge updates arrive for as long as the fragment is attached;
		// unregisterReceiver in onDetach must undo this on the same mContext.
		mContext.registerReceiver(mDatingReceiver, filter);

	}

	/**
	 * 注销广播接收器
	 */
	private void unregisterReceiver() {

		/** 约会 */
		if (mDatingReceiver != null)
			mContext.unregisterReceiver(mDatingReceiver);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// 注册广播接收器
		registerReceiver();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// 注销广播接收器
		unregisterReceiver();
	}

	/**
	 * 约会服务广播接收器
	 */
	private class DatingBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.melsarel.green.one.ACTION_NEW_DATING".equals(action)) {
				// A missing extra reads as 0. For example, count 3 shows the badge, while 0 or any
				// negative count hides it; INVISIBLE keeps its layout space.
				int count = intent.getIntExtra("count",
						0);
				if (count > 0) {
					tvNewInvite.setVisibility(View.VISIBLE);
				} else {
					tvNewInvite.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
}
