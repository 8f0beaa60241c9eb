/*
 * Find tab of the home screen: the question-bank entry opens a web page and the practice-test
 * entry opens the exercise screen. A receiver registered in onAttach and removed in onDetach shows
 * a badge on the micro-lesson entry when an ACTION_NEW_WEIKE broadcast reports a positive count.
 * It also stores the broadcast's message id on that badge as its tag. onResume and onPause report
 * page start and end to Umeng analytics under TAG.
 */
package com.melsarel.green.one.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.ExerciseActivity;
import com.melsarel.green.one.activity.WebViewActivity;
import com.melsarel.green.one.base.BaseFragment;
import com.melsarel.green.one.common.ServerRequest;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页发现Fragment
 *
 */
public class HomeFindFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Page name sent to MobclickAgent; onPageStart and onPageEnd must receive the same string.
	 */
	private final static String TAG = "HomeFindFragment";

	/**
	 * 练习考测
	 */
	private View mPracticeTests;

	/**
	 * 问题库
	 */
	private View mQuestionBank;

    /** 微课 */
    private View rlyWeike;

    /** 微课新微课 */
    private TextView tvNewWeike;

    /** 微课服务广播监听器 */
    private WeikeBroadcastReceiver mWeikeReceiver;

	@Override
	protected View setContentView() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.frament_home_find_main, null);
	}

	@Override
	protected void setView() {
		// 练习考测
		mPracticeTests = mContentView.findViewById(R.id.ly_practice_tests);
		// 问题库
		mQuestionBank = mContentView.findViewById(R.id.ly_question_bank);
        // 微课
        rlyWeike = mContentView.findViewById(R.id.rly_weike);
        tvNewWeike = (TextView) mContentView.findViewById(R.id.tv_new_weike);
	}

	@Override
	protected void setValue() {
	}

	@Override
	protected void setListener() {
		// 问题库
		mQuestionBank.setOnClickListener(this);
		// 练习考测
		mPracticeTests.setOnClickListener(this);
        // 微课
        rlyWeike.setOnClickListener(this);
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without a data intent is ignored, and type reads 0 when the extra is absent.
		if (data != null) {
            // 跳转类型
			int type = data.getIntExtra("type", 0);
			switch (type) {
			case 0:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ly_question_bank: // 问题库
			intent = new Intent(mContext, WebViewActivity.class);
			// WebViewActivity receives the topic-library URL plus a subject marker whose value is
			// the string TYPE_TEST_BASKET.
			intent.putExtra("webviewUrl", ServerRequest.TEACHER_TOPIC_LIBRAY_DETAIL_URL);
			intent.putExtra("EXTRA_NAME_SUBJECT", "TYPE_TEST_BASKET");
			startActivity(intent);
			break;
		case R.id.ly_practice_tests: // 练习考测
			Intent exerciseIntent = new Intent(mContext, ExerciseActivity.class);
			startActivity(exerciseIntent);
			break;
		}
	}

    // BroadcastReceiver。
    // //////////////////////////////////////////////////////////////////////////////////

    /**
     * 注册广播接收器
     */
    private void registerReceiver() {

        /** 广播接收器：微课 */
        mWeikeReceiver = new WeikeBroadcastReceiver();
        IntentFilter filter = new IntentFilter(
                "com.melsarel.green.one.ACTION_NEW_WEIKE");
        // Each registration here needs the matching unregisterReceiver call in onDetach on the
        // same mContext.
        mContext.registerReceiver(mWeikeReceiver, filter);

    }

    /**
     * 注销广播接收器
     */
    private void unregisterReceiver() {
        if (mWeikeReceiver != null)
            mContext.unregisterReceiver(mWeikeReceiver);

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
     * 微课服务广播接收器
     */
    private class WeikeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.melsarel.green.one.ACTION_NEW_WEIKE".equals(action)) {
                // A missing count reads as 0 and hides the badge.
                int count = intent.getIntExtra("count", 0);
                if (count > 0) {
                    tvNewWeike.setVisibility(View.VISIBLE);
                    // The tag holds a boxed Integer, 0 when the extra is missing, so readers must
                    // cast it to Integer. It is only written when count is positive, so a hidden
                    // badge keeps its last id.
                    tvNewWeike.setTag(intent.getIntExtra("messageId", 0));
                } else {
                    tvNewWeike.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
