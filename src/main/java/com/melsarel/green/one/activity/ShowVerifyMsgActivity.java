/*
 * Lists verification messages and opens the chosen one in ShowVerifyDetailMsgActivity, waiting for
 * a result. setValue fills allVerifyMsg on a pool thread and then posts to mHandler. On the main
 * thread, mHandler builds the adapter the first time and only notifies it after that. When the
 * detail screen returns RESULT_OK, the returned message goes to the adapter's updateData2UI.
 */
package com.melsarel.green.one.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.VerifyMsgAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.manager.VerifyMsgManager;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.utils.IMThreadPoolUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示验证消息通知
 */
public class ShowVerifyMsgActivity extends BaseFragmentActivity
		implements AdapterView.OnItemClickListener {

	private static final String TAG = "ShowVerifyMsgActivity";
	/**
	 * Posted when no messages load. The handler then only dismisses the dialog and sets no
	 * adapter.
	 */
	private static final int NULL_DATA = -1;
	/**
	 * Matches results that come back from the detail screen.
	 */
	private static final int HANDLE_REQUEST_REQUEST_CODE = 2;

	private ListView lvVerifyMsg;

	private VerifyMsgManager mVerifyMsgHandler;

	private VerifyMsgAdapter mAdapter;

	/**
	 * Shared with the adapter. It is cleared and refilled in place, so the adapter's reference
	 * stays current.
	 */
	private List<MessageEntity> allVerifyMsg;

	private Handler mHandler = new Handler() {
		// Dismissal is skipped when the dialog is not showing or the activity is finishing.
		@Override
		public void handleMessage(Message msg) {
			// 先取消提示框
			if (mLoadingDialog != null && mLoadingDialog.isShowing()
					&& !isFinishing()) {
				mLoadingDialog.dismiss();
			}
			switch (msg.what) {
			// Code 1 means at least one message. The first time it creates and attaches the
			// adapter; on later posts it only notifies the adapter.
			case 1:
               if (mAdapter == null) {
                   mAdapter = new VerifyMsgAdapter(ShowVerifyMsgActivity.this,
                           allVerifyMsg);
                   lvVerifyMsg.setAdapter(mAdapter);
               } else {
                   mAdapter.notifyDataSetChanged();
               }
				break;
			}
		}
	};

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_show_verify_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                R.drawable.bg_back), null, null, null);
        tvTitleBarLeft.setText(getString(R.string.str_validate_tip));
		lvVerifyMsg = (ListView) findViewById(R.id.lv_content);
	}

	@Override
	protected void setValue() {
		mVerifyMsgHandler = new VerifyMsgManager();
		allVerifyMsg = new ArrayList<MessageEntity>();
		// Shown before the background load starts, and dismissed by mHandler whichever code
		// arrives.
		mLoadingDialog.show(R.string.str_loading_tip);
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                loadVerifyMsg();
            }
        });
	}

	@Override
	protected void setListener() {
		lvVerifyMsg.setOnItemClickListener(this);
	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	private void loadVerifyMsg() {
		// Runs on the pool thread, then posts 1 if the list is non-empty and NULL_DATA otherwise.
		// For example, three loaded messages post 1.
		allVerifyMsg.clear();
		allVerifyMsg.addAll(mVerifyMsgHandler.loadVerifyMsg());
		mHandler.sendEmptyMessage(allVerifyMsg.size() > 0 ? 1 : NULL_DATA);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the item through the adapter, so the adapter must already have been created by
		// code 1.
		MessageEntity item = (MessageEntity) mAdapter.getItem(position);
		if (item != null) {
			Intent intent = new Intent(this, ShowVerifyDetailMsgActivity.class);
			intent.putExtra("msgEntity", item);
			startActivityForResult(intent, HANDLE_REQUEST_REQUEST_CODE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closing the detail screen from its title bar never calls setResult, so it returns
		// RESULT_CANCELED and the adapter is left as it was.
		if (requestCode == HANDLE_REQUEST_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
		    MessageEntity message = (MessageEntity) data.getSerializableExtra("msgEntity");
		    mAdapter.updateData2UI(message);
		}
	}

}
