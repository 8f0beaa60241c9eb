/*
 * Shows stored system messages in a plain list and, on tap, opens a screen chosen by the message's
 * type and msgType. setValue creates the list and comparator, then a worker thread loads the
 * messages from the message factory, sorts them and adds them to mDataSource before posting a code
 * to mHandler. On the main thread, mHandler dismisses the loading dialog and creates the adapter
 * or notifies it. There is no refresh; the list is filled once.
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

import com.melsarel.answer.questions.activity.AnswerHistoryActivity;
import com.melsarel.answer.questions.activity.AnswerHistoryDetailActivity;
import com.melsarel.answer.questions.activity.ComboNoticeActivity;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.SystemMsgAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.factory.MessageFactory;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.lib.util.StartActivityUtil;
import com.melsarel.green.one.utils.IMThreadPoolUtil;
import com.melsarel.green.one.utils.MessageComparator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 系统消息列表界面
 * @ClassName: ShowSystemMsgActivity
 */
public class ShowSystemMsgActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener{
	
	/**
	 * Analytics page name for the onResume and onPause pair.
	 */
	private static final String TAG = "ShowSystemMsgActivity";
	
	/**
	 * Handler code for "no messages"; 1 means the list was filled.
	 */
	private static final int NULL_DATA = -1;
	
	private ListView lvSystemMsg ;
	
	private SystemMsgAdapter mAdapter;
	
	private List<MessageEntity> mDataSource;
	
	private MessageComparator mComparator ;
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_show_system_msg_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(getString(R.string.str_system_msg));
		// A plain ListView with no header row, so tap positions map directly to list indexes.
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
	private void loadSystemMsg(){
		// Shown until the handler gets the worker's code.
		mLoadingDialog.show(R.string.str_loading_tip);
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				List<MessageEntity> mList = MessageFactory.getInstance()
											.loadAllSystemMsg();
				if(mList != null && mList.size() > 0){
					// Sorted on the worker before adding, so the handler need not sort; with one
					// load into an empty list the result stays in comparator order.
					Collections.sort(mList, mComparator);
					mDataSource.addAll(mList);
				}
				// Here the code depends on the freshly loaded list, not on mDataSource.
				mHandler.sendEmptyMessage(mList != null && mList.size()>0 ? 1 : NULL_DATA);
			}
		});
	}
	
	@Override
	protected void clickTitleBarLeft() {
		finish();
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Dismissed whichever code arrives.
			mLoadingDialog.dismiss();
			switch (msg.what) {
			case 1: // 有消息
				// The adapter is created on the first non-empty load.
				if(mAdapter == null){
					mAdapter = new SystemMsgAdapter(ShowSystemMsgActivity.this,mDataSource);
					lvSystemMsg.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				break;
			case NULL_DATA:
				break;
			}
		};
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rejects positions outside mDataSource, e.g. with 5 messages only 0 to 4 pass.
		if(position < 0 || position > (mDataSource.size()-1)){
			return ;
		}
		
		MessageEntity info = (MessageEntity) mAdapter.getItem(position);
		if(info != null){
			 // Checked separately from the switch below, so the same tap can also start a msgType
			 // screen.
			 if ("answer_receive".equals(info.getType())) {
				 StartActivityUtil.startActivity(ShowSystemMsgActivity.this, AnswerHistoryActivity.class);
			 }
			switch (info.getMsgType()) {
				// Codes 39 to 42 open nothing.
				case 39:
				case 40:
				case 41:
				case 42:
					break;
				case 43: // 套餐提醒
					Intent mIntent = new Intent(ShowSystemMsgActivity.this,
							ComboNoticeActivity.class);
					// The message's msgId is passed as the order id, together with its last speak
					// time.
					mIntent.putExtra("order_id", info.getMsgId());
					mIntent.putExtra("last_speak_time",
							info.getLastSpeakTime());
					StartActivityUtil.startActivity(ShowSystemMsgActivity.this,
							mIntent);
					break;
				case 44: // 问答详情
					Intent intent5 = new Intent();
					// Opens answer detail for the message's post id with from_answer_self false.
					intent5.putExtra("from_answer_self", false);
					intent5.putExtra("post_id", info.getPostId());
					intent5.setClass(ShowSystemMsgActivity.this, AnswerHistoryDetailActivity.class);
					startActivity(intent5);
					break;
				default:
					// Default messages whose hxMsgId is "datingSys" open nothing; others open the
					// detail URL for the sender's id.
					if("datingSys".equals(info.getHxMsgId())) {
						break;
					}
					Intent intent = new Intent(ShowSystemMsgActivity.this ,WebViewActivity.class) ;
					intent.putExtra("webviewUrl", ServerRequest.HOMEWORK_MESSAGE_DETAIL_URL+info.getFromUserId()) ;
					startActivity(intent) ;
					break;
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page end recorded before the session pause, matching onResume.
		MobclickAgent.onPageEnd(TAG); // 统计页面
		MobclickAgent.onPause(this) ;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG) ; // 统计页面
		MobclickAgent.onResume(this) ; // 统计时长
	}

}
