/*
 * Shows a list of share messages and opens the one the user taps. setValue creates the list and
 * comparator and calls loadSystemMsg. That method shows a loading dialog, then loads and sorts the
 * messages on a pool thread, appends them to mDataSource and posts a result code to mHandler.
 * mHandler dismisses the dialog and, on the main thread, creates or refreshes the adapter. Tapping
 * an unread row marks it read in the entity, in the "system" chat conversation and on the server;
 * every tap then opens WeikeShareMainActivity with the message id.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.WeikeShareMsgAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.factory.MessageFactory;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.StartActivityUtil;
import com.melsarel.green.one.utils.IMThreadPoolUtil;
import com.melsarel.green.one.utils.MessageComparator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeikeShareMsgActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener {
	private List<MessageEntity>			mDataSource;

	private WeikeShareMsgAdapter		mAdapter;

	private ListView					lvSystemMsg;

	private MessageComparator			mComparator;

	/**
	 * Result code for a null or empty load; it differs from 1 so the handler does no adapter work.
	 */
	private static final int			NULL_DATA	= -1;

	private static final String			TAG			= "WeikeShareMsgActivity";


	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the activity,
	 * and handleMessage runs where the ListView and adapter may be touched. The dialog is
	 * dismissed for every code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mLoadingDialog.dismiss();
			switch (msg.what) {
				case 1:
					// The adapter is built on the first successful load and wraps the mDataSource
					// list object itself, so later additions to that list only need
					// notifyDataSetChanged.
					if (mAdapter == null) {
						mAdapter = new WeikeShareMsgAdapter(WeikeShareMsgActivity.this, mDataSource);
						lvSystemMsg.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
					break;

				// Falls through to default: an empty load leaves mAdapter null and the list shows
				// no rows.
				case NULL_DATA:

				default:
					break;
			}

		}
	};

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_weike_share_msg);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(getString(R.string.str_weike_new_msg_title));
		lvSystemMsg = (ListView) findViewById(R.id.lv_content);
	}

	@Override
	protected void setValue() {
		mDataSource = new ArrayList<MessageEntity>();
		mComparator = new MessageComparator();
		loadSystemMsg();
	}

	@Override
	protected void setListener() {
		lvSystemMsg.setOnItemClickListener(this);
	}

	/**
	 * 加载系统消息
	 */
	private void loadSystemMsg() {
		// Dismissed by mHandler whatever the load returns.
		mLoadingDialog.show(R.string.str_loading_tip);
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				// Runs on the pool thread; mDataSource is written here before the handler message
				// is sent.
				List<MessageEntity> mAllSystemMsg = MessageFactory.getInstance().loadAllWeikeShareMsg();
				if (mAllSystemMsg != null && mAllSystemMsg.size() > 0) {
					// Sorted in place with the shared comparator, so rows appear in
					// MessageComparator order.
					Collections.sort(mAllSystemMsg, mComparator);
					mDataSource.addAll(mAllSystemMsg);
				}
				// Sends 1 when at least one message was loaded, else NULL_DATA.
				mHandler.sendEmptyMessage(mAllSystemMsg != null && mAllSystemMsg.size() > 0 ? 1 : NULL_DATA);
			}
		});
	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rejects positions outside mDataSource, the adapter's backing list; with 3 messages
		// positions 0 to 2 pass and 3 returns. An empty list returns here for every position.
		if (position < 0 || position > mDataSource.size() - 1) {
			return;
		}

		MessageEntity message = (MessageEntity) mAdapter.getItem(position);
		if (message != null) {
			// Read-marking happens once per message; rows already read go straight to opening.
			if (!message.isReaded()) {
				EMConversation conversation = EMChatManager.getInstance()
						.getConversation("system");
				message.setReaded(true);
				// The id is turned into a String for markMessageAsRead; resetUnreadMsgCount then
				// clears the unread count of the whole conversation, not just this message.
				conversation.markMessageAsRead(message.getHxMsgId() + "");
				conversation.resetUnreadMsgCount();
				// The server call is asynchronous and not awaited; the local flag is already set.
				setWeikeShareMsgStatus(message.getMsgId());
				mAdapter.notifyDataSetChanged();
			}
			Intent mIntent = new Intent(this,WeikeShareMainActivity.class);
			mIntent.putExtra("messageId", message.getMsgId());
			StartActivityUtil.startActivity(this, mIntent);
		}
	}

	/**
	 * Posts the id as the string parameter "messageId". Neither callback changes any state, so the
	 * local read flag stays set whatever the server answers.
	 */
	private void setWeikeShareMsgStatus(int messageId) {
		RequestParams params = new RequestParams();
		params.put("messageId", "" + messageId);
		ServerRequest.getInstance().setWeikeShareMsgStatus(params, new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				if (baseEntity != null && baseEntity.getRet() == 0) {

				}
			}

			@Override
			public void onFailure(String msg) {
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page end is keyed by TAG, matching the onPageStart call in onResume.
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
