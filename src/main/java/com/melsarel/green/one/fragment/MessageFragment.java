/*
 * Hosts the message screen as a tab host of child fragments: a message-management tab always, and
 * a friend-management tab only when StudyFragment.isShowAnswer returns false. setView must bind
 * the tab host to the child fragment manager and call setup before initTabHost adds tabs. A local
 * broadcast receiver, registered in onAttach and removed in onDetach, switches tabs on
 * ACTION_TAB_ID. It also marks the matching child fragment as visible to the user.
 */
package com.melsarel.green.one.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import java.util.List;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragment;
import com.melsarel.green.one.custom.view.TabHostUserInFragment;

/**
 * 信息Fragment
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener {

	/** 上下文 */
	private Context mContext = BaseApplication.getInstance().getAppContext();

	/** 标签 */
	private TabHostUserInFragment mTabHost;

	/** 子标签id */
	private static int[] mHomeTagIds = { 0, 1 };

	/** 是否显示好友管理Fragment */
	private boolean isAddFriendManageFragment;

	/** 本地广播管理 */
	private LocalBroadcastManager mLocalBroadcastManager;

	@Override
	protected View setContentView() {
		return LayoutInflater.from(mContext).inflate(R.layout.fragment_message_main, null);
	}

	@Override
	protected void setView() {
		mTabHost = (TabHostUserInFragment) mContentView.findViewById(R.id.tabhost);
		mTabHost.setFragmentParam(getActivity(), getChildFragmentManager());
		mTabHost.setup();
        initTabHost();
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 注册广播接收器
        registReceiver();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 注销广播接收器
        unregistReceiver();
    }

    private void initTabHost() {

        mTabHost.addTab(
                mTabHost.newTabSpec("" + mHomeTagIds[0]).setIndicator(new ViewStub(getActivity())), MessageManageFragment.class, null, false);

        // When isShowAnswer is true only one tab exists, so only index 0 is a real tab.
        if( ! StudyFragment.isShowAnswer( mContext ) ) {
            mTabHost.addTab(
                    mTabHost.newTabSpec("" + mHomeTagIds[1]).setIndicator(new ViewStub(getActivity())), FriendManageFragment.class, null, true);
        }

    }

	@Override
	protected void setValue() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
	}

	/** 接收切换Tab的广播 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// -1 marks a broadcast without a tab id, which is ignored.
			int tabID = intent.getIntExtra("EXTRA_NAME_TAB_ID", -1);
			if (tabID != -1) {
                // 显示当前Tab
				mTabHost.setCurrentTab(tabID);
                // 设置当前显示为选中Fragment
				List<?> fragments = mTabHost.mFragmentManager.getFragments();
				// Assumes getFragments lists children in tab order; for example, tabID 1 with only
				// one child fragment skips the visibility call.
				if (fragments != null && tabID < fragments.size()) {
					((Fragment)fragments.get(tabID)).setUserVisibleHint(true);
				}
			}
		}
	};

	/** 注册广播接收器 */
	private void registReceiver() {
		// The manager is looked up once and reused, while the receiver is registered again on
		// every attach.
		if (mLocalBroadcastManager == null)
			mLocalBroadcastManager = LocalBroadcastManager.getInstance( mContext );
		// 注册接收广播
		if (mReceiver != null) {
			mLocalBroadcastManager.registerReceiver(mReceiver, new IntentFilter("com.melsarel.green.one.ACTION_TAB_ID"));
		}
	}

	/** 注销广播接收器 */
	private void unregistReceiver() {
		// 注销接收广播
		if (mLocalBroadcastManager != null && mReceiver != null) mLocalBroadcastManager.unregisterReceiver(mReceiver);
	}
}
