/*
 * Lists homework-reminder messages with pull-to-refresh and opens a homework detail page in a web
 * view on tap. setValue builds the comparator and list, then a worker thread loads all reminder
 * entries from the message factory into mDataSource and posts a code to mHandler. On the main
 * thread, mHandler dismisses the loading dialog, sorts the list and creates or refreshes the
 * adapter. Pull-down refresh runs one second later on the same handler, parses unread messages of
 * the "homeworkRemind" conversation into the shared list and posts the same code.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.HomeworkRemindAdapter;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.factory.MessageFactory;
import com.melsarel.green.one.entity.HomeWorkRemindEntity;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.xlistview.XListView;
import com.melsarel.green.one.utils.HomeworkMsgComparator;
import com.melsarel.green.one.utils.IMThreadPoolUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 作业提醒消息列表界面
 * @ClassName: ShowHomeworkMsgActivity
 */
public class ShowHomeworkMsgActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener{
	
	/**
	 * Analytics page name used by both onResume and onPause.
	 */
	private static final String TAG = "ShowHomeworkMsgActivity";
	
	/**
	 * Handler code for an empty list; 1 signals entries.
	 */
	private static final int NULL_DATA = -1;
	
	private XListView lvRemind ;
	
	private HomeworkRemindAdapter mAdapter;
	
	/**
	 * Written by the loader thread and the refresh path, then read by the adapter.
	 */
	private List<HomeWorkRemindEntity> mDataSource;
	
	private HomeworkMsgComparator mComparator ;
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		// Window feature before content view, title layout after; reversing the order loses the
		// custom title.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.show_homework_msg_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		// Must be assigned before setListener attaches listeners.
		lvRemind = (XListView) generateFindViewById(R.id.lv_content);
	}

	@Override
	protected void setValue() {
		mComparator = new HomeworkMsgComparator();
		mDataSource = new ArrayList<HomeWorkRemindEntity>();
		loadHomeworkRemmindMsg();
	}

	@Override
	protected void setListener() {
		lvRemind.setOnItemClickListener(this);
		// Load-more is off and its callback empty; only pull-down refresh is active.
		lvRemind.setPullLoadEnable(false);
		lvRemind.setPullRefreshEnable(true);
		lvRemind.setXListViewListener(this);
	}


	@Override
	protected void clickTitleBarLeft() {
		finish();
	}
	
	/**
	 * Bound to the main looper because the activity is constructed there, so adapter calls are
	 * made on the UI thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Closes the loading dialog for either code.
			mLoadingDialog.dismiss();
			switch (msg.what) {
			case 1: // 有消息
				// Re-sorting on each message keeps refreshed entries in comparator order together
				// with loaded ones.
				Collections.sort(mDataSource, mComparator);
				// Adapter is created once on the first non-empty message and merely notified
				// afterwards.
				if(mAdapter == null){
					mAdapter = new HomeworkRemindAdapter(ShowHomeworkMsgActivity.this ,mDataSource);
					lvRemind.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				break;
			// An empty result shows no adapter at all.
			case NULL_DATA:
				break;
			}
		};
	};
	
	/**
	 * 加载作业提醒消息
	 */
	private void loadHomeworkRemmindMsg(){
		mLoadingDialog.show(R.string.str_loading_tip);
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				List<HomeWorkRemindEntity> mList = MessageFactory.getInstance()
						.loadAllRemindMsg();
				// Null or empty results add nothing.
				if(mList != null && mList.size() > 0){
					mDataSource.addAll(mList);
				}
				// The code depends on the whole list size, so a refresh-filled list still reports
				// 1.
				mHandler.sendEmptyMessage(mDataSource.size()>0 ? 1 : NULL_DATA);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is not a data row; tapping position 1 opens adapter item 0.
		if(position == 0){
			return ;
		}
		
		HomeWorkRemindEntity info = (HomeWorkRemindEntity) mAdapter.getItem(position - 1);
		if(info != null){
			Intent intent = new Intent(ShowHomeworkMsgActivity.this ,WebViewActivity.class) ;
			// The homework id is appended straight to the base URL, followed by "&isGuide=0".
			intent.putExtra("webviewUrl", ServerRequest.STUDENT_HOMEWORK_DETAIL_URL+info.getHomework().getId()+"&isGuide=0") ;
			startActivity(intent) ;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking ends before the session timer pauses.
		MobclickAgent.onPageEnd(TAG); // 统计页面
		MobclickAgent.onPause(this) ;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG) ; // 统计页面
		MobclickAgent.onResume(this) ; // 统计时长
	}

	@Override
	public void onRefresh() {
		// One-second delay before refreshing; the runnable runs on the UI thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadNewMsgFromServer();
				// The refresh header is stopped even when the network check or empty conversation
				// returned early.
				lvRemind.stopRefresh();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
	}
	
	/**
	 * 从服务器拉最新消息
	 */
	private void loadNewMsgFromServer() {
		// No network means no refresh work at all.
		if(!BaseApplication.getInstance().checkNetWork()){
			return ;
		}
		boolean addList = false;
		EMConversation conversation = EMChatManager.getInstance().getConversation("homeworkRemind");
		List<EMMessage> eMMsgs = conversation.getAllMessages();
		if(eMMsgs == null || eMMsgs.size() <= 0){
			return ;
		}
		// Loads stored history into the conversation from its first in-memory message, requesting
		// up to the total message count.
		conversation.loadMoreMsgFromDB(eMMsgs.get(0).getMsgId(), conversation.getAllMsgCount());
		// With no unread messages the loop is skipped.
		int unReadCount = conversation.getUnreadMsgCount();
		if(unReadCount > 0){
			for (EMMessage emMessage : eMMsgs) {
				if (emMessage.isUnread()) {
					String tempStr;
					try {
						// A message lacking the "content" attribute throws and is skipped.
						tempStr = emMessage.getStringAttribute("content");
					} catch (EaseMobException e) {
						e.printStackTrace();
						continue; // a message without content is skipped
					}
					HomeWorkRemindEntity info = (HomeWorkRemindEntity) JsonUtils.parseJson2Obj(tempStr, HomeWorkRemindEntity.class);
					
					// Entries that fail to parse or carry an empty msg stay unread and are not
					// listed.
					String msg = info != null ? info.getMsg() : null ;
					if(info != null && !StringUtil.isEmpty(msg)){
						addList = true;
						mDataSource.add(info);
						// Only accepted messages are marked read.
						emMessage.setUnread(false);
					}
				}
			}
		}
		// The handler message and unread reset follow only when at least one entry was added.
		if(addList){
			mHandler.sendEmptyMessage(1);
			conversation.resetUnreadMsgCount();
		}
	}
}
