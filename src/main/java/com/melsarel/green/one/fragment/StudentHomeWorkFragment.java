/*
 * Shows a student's homework in two paged pull-to-refresh lists, one with all homework and one
 * with only unfinished items, and a radio group switches between them. setValue starts both loads.
 * Each request callback fills its own list and turns load-more on or off from the page size, then
 * posts a message to mHandler. The handler refreshes that adapter, broadcasts the unread-tip state
 * and decides whether the list or the status layer shows. Both loads share one status layer and
 * each other's list visibility, so the final screen depends on which callback and message runs
 * last. Broadcasts and taps on the tips or the status layer reload page 1 of both lists; tapping
 * an item marks it read in both lists and opens it in WebViewActivity.
 */
package com.melsarel.green.one.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.WebViewActivity;
import com.melsarel.green.one.adapter.HomeworkStudentListAdapter;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragment;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GetStudentHomeworkListResponseEntity;
import com.melsarel.green.one.entity.db.StudentHomeworkModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class StudentHomeWorkFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	
	private static final String TAG = "StudentHomeWorkFragment";
	
	/**获取未完成作业成功,填充数据*/
	private final static int UNFINISHED_SET_ADAPTER = 3;
	
	/**作业列表*/
	private XListView lvHomeworkListView, lvHomeworkUnfinishedListView;
	
	/**作业列表适配器*/
	private HomeworkStudentListAdapter mHomeworkAdapter,mHomeworkUnfinishedAdapter;
	
	/**作业数据源*/
	private List<StudentHomeworkModel> homeworkDetailLists = new ArrayList<StudentHomeworkModel>();
	
	/**老师发送新的作业消息提示*/
	private TextView tvTeaHomeworkTip, tvHomeworkCorrectDoneTip;
	
	/**当前列表是否正加载网络数据 true 加载中，不允许继续加载*/
	private boolean isLoading = false;
	/**
	 * Guard for the unfinished list's request. It is set before the request goes out and cleared
	 * in both callbacks or at once when offline; while it is true, refresh and load-more on that
	 * list do nothing.
	 */
	private boolean isUnfinishedLoading = false;
	
	/**第一次加载作业列表第一页*/
	private int page = 1;
	/**
	 * Page size sent as pageSize for both lists. A page with at least this many items turns
	 * pull-to-load-more on: with limit 10, a page of 10 allows another page, a page of 9 does not.
	 */
	private int limit = 10;
	/**
	 * Page number of the unfinished list, kept apart from page: reset to 1 on refresh, raised by
	 * one on load-more and lowered by one when a request for a later page fails.
	 */
	private int unfinishedPage = 1;
	
	/**无网络时，页面缺省布局*/
	private View rlNoNetState;
	/**
	 * Title text of the shared status layer, reused for the loading, no-network, no-data and
	 * all-done states.
	 */
	private TextView tvDataStateIcon;
	private TextView tvDataStateMsg;
	
	/**
	 * Backing list of the unfinished adapter; page 1 replaces its contents and later pages append
	 * to it.
	 */
	private List<StudentHomeworkModel> homeworkUnfinishedLists = new ArrayList<StudentHomeworkModel>();
	private RefreshBroadcast mRefreshBroadcast;
	
	/**
	 * Held as fields so the broadcast receiver and onClick can call their onRefresh directly; they
	 * are created in setListener, so those calls rely on setListener having run.
	 */
	private HomeworkAllXListViewListener allXListViewListener;
	private HomeworkUnfinishedXListViewListener unfinishedXListViewListener;
	
	private RadioGroup rgHomeworkTab;
	/**
	 * Its label is rewritten with the server's unfinished count after each successful unfinished
	 * load.
	 */
	private RadioButton rbUnfinished;
	
	@Override
	protected View setContentView() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_student_homework_list_main, null);
	}

	@Override
	protected void setView() {
		lvHomeworkListView = (XListView)mContentView.findViewById(R.id.lv_content);
		lvHomeworkUnfinishedListView = (XListView)mContentView.findViewById(R.id.lv_unfinished_content);
		
		tvTeaHomeworkTip = (TextView)mContentView.findViewById(R.id.tv_tea_homework_list_tip);
		tvHomeworkCorrectDoneTip = (TextView)mContentView.findViewById(R.id.tv_tea_homework_correct_done_tip);
		
		rlNoNetState = (View)mContentView.findViewById(R.id.rl_data_state_ref);
		tvDataStateIcon = (TextView)mContentView.findViewById(R.id.tv_data_state_icon);
		tvDataStateMsg = (TextView)mContentView.findViewById(R.id.tv_data_state_msg);
		
		// Each adapter is built over the field-held list, and each list starts with load-more off
		// until a full page arrives.
		mHomeworkAdapter = new HomeworkStudentListAdapter(getActivity(), homeworkDetailLists);
		lvHomeworkListView.setAdapter(mHomeworkAdapter);
		lvHomeworkListView.setPullRefreshEnable(true);//设置允许下啦刷新
	    lvHomeworkListView.setPullLoadEnable(false);//设置不允许上啦加载
	    
	    mHomeworkUnfinishedAdapter = new HomeworkStudentListAdapter(getActivity(), homeworkUnfinishedLists);
	    lvHomeworkUnfinishedListView.setAdapter(mHomeworkUnfinishedAdapter);
	    lvHomeworkUnfinishedListView.setPullRefreshEnable(true);//设置允许下啦刷新
	    lvHomeworkUnfinishedListView.setPullLoadEnable(false);//设置不允许上啦加载
		
	    rgHomeworkTab = (RadioGroup)mContentView.findViewById(R.id.rg_homework_list);
	    rbUnfinished = (RadioButton)rgHomeworkTab.findViewById(R.id.rb_unfinished_homework);
	    
		tvTeaHomeworkTip.setVisibility(View.GONE);
		
		// The receiver stays registered from here until onDestroy unregisters it.
		registerReceiver();
		
		// Only the status layer is set here; the data requests start in setValue.
		if(BaseApplication.getInstance().checkNetWork()){
			rlNoNetState.setVisibility(View.GONE);
		} else{
			//无网络就显示
			showNoNetStateView();
		}
	}

	@Override
	protected void setValue() {
		// Both requests can be in flight together, since each has its own loading flag.
		fillData();
	}
	
	/**
	 * 设置服务器返回作业列表数据为空状态显示样式
	 */
	private void showNoDataStateView() {
		// Both lists are hidden, not just the all list, because the status layer takes the place
		// of whichever tab is showing.
		lvHomeworkListView.setVisibility(View.GONE);//隐藏列表
		lvHomeworkUnfinishedListView.setVisibility(View.GONE);
		rlNoNetState.setVisibility(View.VISIBLE);//显示数据空白页面
		tvDataStateIcon.setVisibility(View.VISIBLE);
		tvDataStateMsg.setVisibility(View.VISIBLE);
		tvDataStateIcon.setText(mContext.getString(R.string.str_no_data_state_title));
		tvDataStateMsg.setText(mContext.getString(R.string.str_no_data_state_tip));
	}
	
	/**
	 * 设置未完成作业列表为空状态显示样式
	 */
	private void showNoUnfinishDataStateView() {
		// Same layout as showNoDataStateView but with fixed text; it is called only while the
		// unfinished tab is checked and that list is empty.
		lvHomeworkListView.setVisibility(View.GONE);//隐藏列表
		lvHomeworkUnfinishedListView.setVisibility(View.GONE);
		rlNoNetState.setVisibility(View.VISIBLE);//显示数据空白页面
		tvDataStateIcon.setVisibility(View.VISIBLE);
		tvDataStateMsg.setVisibility(View.VISIBLE);
		tvDataStateIcon.setText("天了噜~");
		tvDataStateMsg.setText("全部都做完了，好腻害。");
	}
	
	
	
	/**
	 * 设置无网络状态显示样式
	 */
	private void showNoNetStateView() {
		// Only the status layer and its texts change; neither list's visibility is touched.
		rlNoNetState.setVisibility(View.VISIBLE);//显示状态图层
		tvDataStateIcon.setVisibility(View.VISIBLE);
		tvDataStateMsg.setVisibility(View.VISIBLE);
		tvDataStateIcon.setText(mContext.getString(R.string.str_no_net_state_title));
		tvDataStateMsg.setText(mContext.getString(R.string.str_no_net_state_tip));
	}
	
	/**
	 * 设置正在加载作业列表状态显示样式
	 */
	private void showDataLoadingStateView() {
		// The message line is hidden so only the loading title shows.
		rlNoNetState.setVisibility(View.VISIBLE);//显示正在加载图层
		tvDataStateIcon.setVisibility(View.VISIBLE);
		tvDataStateMsg.setVisibility(View.GONE);//隐藏提示文字
		tvDataStateIcon.setText(mContext.getString(R.string.str_data_loading_state_title));//显示正在加载文字
	}
	
	/**
	 * 获取作业列表
	 */	
	private void fillData() {
		getHomeWorkListData();
		getHomeworkUnfinishedData();
	}
	
	/**
	 * 获取作业列表
	 */	
	private void getHomeWorkListData() {
		// Repeat calls do nothing while a request is outstanding; every path clears the flag
		// again: success, failure or no network.
		if(!isLoading) {
			isLoading = true;//正在加载
			if(BaseApplication.getInstance().checkNetWork()) {
				rlNoNetState.setVisibility(View.GONE);
				// The loading layer appears only for an empty list, such as on first open;
				// refreshing a filled list keeps its rows in view.
				if(null != homeworkDetailLists && homeworkDetailLists.size() == 0) {
					showDataLoadingStateView();
				}
				RequestParams params = new RequestParams();
				params.put("keyword", "");
				params.put("page", "" + page);
				params.put("pageSize", "" + limit);
				params.put("loadDetail", "true");
				
				LLog.e(TAG, "page = " + page);
				
				ServerRequest.getInstance().getHomeworkList4Children(params, new AsyncHttpResponseControl() {
					
					@Override
					public void onSuccess(BaseResponseEntity baseEntity, String content) {
						LLog.e(TAG, "success 学生作业列表 = " + content);
						if(null != baseEntity && baseEntity.getRet() == 0) {
							// The shared callback gives the envelope only for ret; the raw content
							// is parsed again into the typed response to get the items.
							GetStudentHomeworkListResponseEntity responseEntity = (GetStudentHomeworkListResponseEntity) JsonUtils.parseJson2Obj(content, GetStudentHomeworkListResponseEntity.class);//解析内容列表
							List<StudentHomeworkModel> detailLists = new ArrayList<StudentHomeworkModel>();
							if(null != responseEntity) {
								detailLists = responseEntity.getContent();
							}
							LLog.e(TAG, "success 学生作业列表 size = " + detailLists.size());
							// Page 1 replaces the list and later pages append to it: page 2 with
							// 10 items after page 1's 10 gives 20 rows.
							if(page <= 1){//第一页
								homeworkDetailLists.clear();
							}
							if(null != detailLists && detailLists.size() > 0){
								homeworkDetailLists.addAll(detailLists);
								if(detailLists.size() >= limit) {//是否有且允许进行加载更多数据
									lvHomeworkListView.setPullRefreshEnable(true);//设置允许下啦刷新
									lvHomeworkListView.setPullLoadEnable(true);//设置允许上啦加载
								} else {
									lvHomeworkListView.setPullRefreshEnable(true);//设置允许下啦刷新
									lvHomeworkListView.setPullLoadEnable(false);//设置不允许上啦加载
								}
							}else{
								lvHomeworkListView.setPullRefreshEnable(true);//设置允许下啦刷新
								lvHomeworkListView.setPullLoadEnable(false);//设置不允许上啦加载
							}
						}
						// Both stop calls run after any success, including ret not 0, so the pull
						// indicator always ends.
						lvHomeworkListView.stopLoadMore();
						lvHomeworkListView.stopRefresh();
						// Only the first item of the list gets the top flag here.
						if(homeworkDetailLists.size() > 0){
							homeworkDetailLists.get(0).setTop(true);
						}
						// The view update runs later in mHandler under code 1, which refreshes the
						// adapter and picks what is visible.
						Message message = new Message();
						message.what = 1;
						mHandler.sendMessage(message);
						isLoading = false;//加载完毕
					}
					
					@Override
					public void onFailure(String error) {
						isLoading = false;//加载完毕
						// Undoes the load-more increment, so a failed page 3 sets page back to 2
						// and the next pull asks for page 3 again.
						if(page > 1) {
							page -= 1;
						}
						lvHomeworkListView.stopLoadMore();
						lvHomeworkListView.stopRefresh();
						// Offline shows the no-network layer; online with an empty list shows
						// no-data; otherwise the layer hides and existing rows stay.
						if(!BaseApplication.getInstance().checkNetWork()) {
							showNoNetStateView();//显示没有网络
						} else {
							if(homeworkDetailLists.size() == 0) {
								showNoDataStateView();
							} else {
								rlNoNetState.setVisibility(View.GONE);
							}
						}
						LLog.e(TAG, "fail 学生作业列表  = " + error);
					}
				});
			} else {
				// No request is sent offline, and the flag is cleared at once so a later refresh
				// can try again.
				showNoNetStateView();//显示没有网络
				isLoading = false;//加载完毕
			}
		}
	}
	
	private void getHomeworkUnfinishedData() {
		if(!isUnfinishedLoading) {
			isUnfinishedLoading = true;//正在加载
			if(BaseApplication.getInstance().checkNetWork()) {
				// The layer is hidden only if the all list is not loading, so this call does not
				// remove the loading view that getHomeWorkListData just showed.
				if(!isLoading) {
					rlNoNetState.setVisibility(View.GONE);
				}
				RequestParams params = new RequestParams();
				params.put("keyword", "");
				params.put("page", "" + unfinishedPage);
				params.put("pageSize", "" + limit);
				params.put("loadDetail", "true");
				// Same request as the all list plus the unfinished flag.
				params.put("unfinished", "true");
				
				LLog.e(TAG, "unfinishedPage = " + unfinishedPage);
				
				ServerRequest.getInstance().getHomeworkList4Children(params, new AsyncHttpResponseControl() {
					
					@Override
					public void onSuccess(BaseResponseEntity baseEntity, String content) {
						if(null != baseEntity && baseEntity.getRet() == 0) {
							GetStudentHomeworkListResponseEntity responseEntity = (GetStudentHomeworkListResponseEntity) JsonUtils.parseJson2Obj(content, GetStudentHomeworkListResponseEntity.class);//解析内容列表
							List<StudentHomeworkModel> detailLists = new ArrayList<StudentHomeworkModel>();
							if(null != responseEntity) {
								// The label shows the server's total count, whatever number of
								// pages has been loaded.
								rbUnfinished.setText("未完成（"+responseEntity.getUnfinishedCount()+"）");
								detailLists = responseEntity.getContent();
							}
							LLog.e(TAG, "success 学生作业列表 size = " + detailLists.size());
							if(unfinishedPage <= 1){//第一页
								homeworkUnfinishedLists.clear();
							}
							if(null != detailLists && detailLists.size() > 0){
								
								// Any non-empty unfinished page, including a load-more page,
								// switches to the unfinished tab; checking the radio button also
								// runs onCheckedChanged once the listener is set.
								lvHomeworkListView.setVisibility(View.GONE);//隐藏列表
								lvHomeworkUnfinishedListView.setVisibility(View.VISIBLE);
								rgHomeworkTab.check(R.id.rb_unfinished_homework);
								
								homeworkUnfinishedLists.addAll(detailLists);
								if(detailLists.size() >= limit) {//是否有且允许进行加载更多数据
									lvHomeworkUnfinishedListView.setPullRefreshEnable(true);//设置允许下啦刷新
									lvHomeworkUnfinishedListView.setPullLoadEnable(true);//设置允许上啦加载
								} else {
									lvHomeworkUnfinishedListView.setPullRefreshEnable(true);//设置允许下啦刷新
									lvHomeworkUnfinishedListView.setPullLoadEnable(false);//设置不允许上啦加载
								}
							}else{
								lvHomeworkUnfinishedListView.setPullRefreshEnable(true);//设置允许下啦刷新
								lvHomeworkUnfinishedListView.setPullLoadEnable(false);//设置不允许上啦加载
								
							}
						}
						lvHomeworkUnfinishedListView.stopLoadMore();
						lvHomeworkUnfinishedListView.stopRefresh();
						if(homeworkUnfinishedLists.size() > 0){
							homeworkUnfinishedLists.get(0).setTop(true);
						}
						Message message = new Message();
						// This message is sent after every success, even when ret is not 0, so the
						// adapter and empty view always refresh.
						message.what = UNFINISHED_SET_ADAPTER;
						mHandler.sendMessage(message);
						isUnfinishedLoading = false;//加载完毕
					}
					
					@Override
					public void onFailure(String error) {
						// Failure only releases the flag and spinners and rolls back the page. The
						// status layer is left unchanged.
						isUnfinishedLoading = false;//加载完毕
						// Undoes the load-more increment, as the all list does.
						if(unfinishedPage > 1) {
							unfinishedPage -= 1;
						}
						lvHomeworkUnfinishedListView.stopLoadMore();
						lvHomeworkUnfinishedListView.stopRefresh();
					}
				});
			} else {
				showNoNetStateView();//显示没有网络
				isUnfinishedLoading = false;//加载完毕
			}
		}
	}
	
	/**
	 * 设置事件监听器
	 */
	@Override
	protected void setListener() {
		// One item listener serves both lists, since it reads the clicked item from the parent's
		// adapter.
		WidgetItemClickListener itemClickListener = new WidgetItemClickListener();
		lvHomeworkListView.setOnItemClickListener(itemClickListener);
		lvHomeworkUnfinishedListView.setOnItemClickListener(itemClickListener);
		allXListViewListener = new HomeworkAllXListViewListener();
		unfinishedXListViewListener = new HomeworkUnfinishedXListViewListener();
		lvHomeworkListView.setXListViewListener(allXListViewListener);
		lvHomeworkUnfinishedListView.setXListViewListener(unfinishedXListViewListener);
		tvTeaHomeworkTip.setOnClickListener(this);
		// A tap on the status layer retries both loads.
		rlNoNetState.setOnClickListener(this);
		rgHomeworkTab.setOnCheckedChangeListener(this);
	}
	
	/**
	 *注册刷新广播
	 */
	public void registerReceiver(){
		mRefreshBroadcast=new RefreshBroadcast();
		IntentFilter filter=new IntentFilter();
		// These actions match those tested in RefreshBroadcast.onReceive. resetTip sends the first
		// one with isNew false, so this fragment also receives its own reset, which leaves the tip
		// as it is.
		filter.addAction("com.melsarel.green.one.ACTION_STU_GET_HOMEWORK_NOTIVE");
		filter.addAction("com.melsarel.green.one.ACTION_STU_FINISH_HOMEWORK");
		filter.addAction("com.melsarel.green.one.ACTION_STU_HOMEWORK_CORRECT_DONE");
		mContext.registerReceiver(mRefreshBroadcast, filter);
	}
	
	/**
	 * 友盟统计代码
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Analytics page tracking, ended here and started in onResume, with TAG as the page name.
		MobclickAgent.onPageEnd(TAG);
	}
	
	/**
	 * 友盟统计代码
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that comes before setView has registered the receiver.
		if (mRefreshBroadcast != null) {
			mContext.unregisterReceiver(mRefreshBroadcast);
		}
	}
	
	/**
	 * xListView下载监听器
	 */
	private class HomeworkAllXListViewListener implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			// Online, this restarts from page 1 unless a load is running, in which case the pull
			// is ignored.
			if(BaseApplication.getInstance().checkNetWork()) {
				if(!isLoading) {
					page = 1;
					getHomeWorkListData();
				}
			} else {
				// Offline: the list is emptied and code 1 is posted, so the adapter shows nothing
				// and the handler shows the no-network layer.
				lvHomeworkListView.setPullRefreshEnable(true);//设置允许下啦刷新
				lvHomeworkListView.setPullLoadEnable(false);//设置不允许上啦加载
				homeworkDetailLists.clear();
				mHandler.sendEmptyMessage(1);
				lvHomeworkListView.stopLoadMore();
				lvHomeworkListView.stopRefresh();
				rlNoNetState.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void onLoadMore() {
			if(!isLoading) {
				// Page is raised before the request; onFailure lowers it again if the request
				// fails.
				page += 1;
				getHomeWorkListData();
			}
		}
	}
	
	/**
	 * xListView下载监听器
	 */
	private class HomeworkUnfinishedXListViewListener implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			if(BaseApplication.getInstance().checkNetWork()) {
				if(!isUnfinishedLoading) {
					unfinishedPage = 1;
					getHomeworkUnfinishedData();
				}
			} else {
				lvHomeworkUnfinishedListView.setPullRefreshEnable(true);//设置允许下啦刷新
				lvHomeworkUnfinishedListView.setPullLoadEnable(false);//设置不允许上啦加载
				// Offline: the list is emptied and the unfinished message is posted. Unlike the
				// all-list listener, the status layer is not made visible here; the handler shows
				// the all-done view only while that tab is checked.
				homeworkUnfinishedLists.clear();
				mHandler.sendEmptyMessage(UNFINISHED_SET_ADAPTER);
				lvHomeworkUnfinishedListView.stopLoadMore();
				lvHomeworkUnfinishedListView.stopRefresh();
			}
		}
		
		@Override
		public void onLoadMore() {
			if(!isUnfinishedLoading) {
				unfinishedPage += 1;
				getHomeworkUnfinishedData();
			}
		}
	}
	
	/**接收广播，刷新列表*/
	private class RefreshBroadcast extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(null != intent){
				String action = intent.getAction();
				if("com.melsarel.green.one.ACTION_STU_GET_HOMEWORK_NOTIVE".equals(action)){
					// Only a true isNew shows the tip; false leaves it unchanged, and onClick or
					// the reset methods hide it.
					boolean isNew = intent.getBooleanExtra("isNew", false);
					if(isNew){//有新作业
						tvTeaHomeworkTip.setVisibility(View.VISIBLE);
					}
				} else if("com.melsarel.green.one.ACTION_STU_HOMEWORK_CORRECT_DONE".equals(action)) {//老师点评作业完毕
					tvHomeworkCorrectDoneTip.setVisibility(View.VISIBLE);
				} else if("com.melsarel.green.one.ACTION_STU_FINISH_HOMEWORK".equals(action)){//完成了某个作业，刷新作业列表
					// Finishing a homework reloads page 1 of both lists.
					allXListViewListener.onRefresh();
					unfinishedXListViewListener.onRefresh();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// All three views share one action: reload both lists and hide both tips.
		switch (v.getId()) {
		case R.id.rl_data_state_ref://服务器返回数据为空，无网络
		case R.id.tv_tea_homework_list_tip://老师留言列表有新消息
		case R.id.tv_tea_homework_correct_done_tip://老师点评作业完成
			allXListViewListener.onRefresh();
			unfinishedXListViewListener.onRefresh();
			tvTeaHomeworkTip.setVisibility(View.GONE);
			tvHomeworkCorrectDoneTip.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * 重置作业差异提示
	 */
	private void resetTip(){
		// Hides the new-homework tip and broadcasts the new-homework action with type 2 and isNew
		// false. Count is 1 if the all adapter reports unread, else 0, so it works as a flag, not
		// a tally.
		tvTeaHomeworkTip.setVisibility(View.GONE);
		Intent intent = new Intent("com.melsarel.green.one.ACTION_STU_GET_HOMEWORK_NOTIVE");
		intent.putExtra("type", 2);
		intent.putExtra("isNew", false);
		if(null != mHomeworkAdapter){
			intent.putExtra("count", (mHomeworkAdapter.isUnRead() ? 1 : 0));
		} else {
			intent.putExtra("count", 0);
		}
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * 重置作业差异提示
	 */
	private void resetTipForUnFinish(){
		// Same broadcast, with the count taken from the unfinished adapter. When both reset
		// methods run in a row, receivers get two broadcasts, and the later one carries the
		// unfinished flag.
		tvTeaHomeworkTip.setVisibility(View.GONE);
		Intent intent = new Intent("com.melsarel.green.one.ACTION_STU_GET_HOMEWORK_NOTIVE");
		intent.putExtra("type", 2);
		intent.putExtra("isNew", false);
		if(null != mHomeworkUnfinishedAdapter){
			intent.putExtra("count", (mHomeworkUnfinishedAdapter.isUnRead() ? 1 : 0));
		} else {
			intent.putExtra("count", 0);
		}
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * Both request callbacks post here: code 1 for the all list, UNFINISHED_SET_ADAPTER for the
	 * unfinished list. This way adapter and view changes run in handleMessage.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				mHomeworkAdapter.refreshData(homeworkDetailLists);
				resetTip();
				if(!BaseApplication.getInstance().checkNetWork()) {
					showNoNetStateView();//显示没有网络
				} else {
					if(homeworkDetailLists.size() == 0) {
						showNoDataStateView();
					} else {
						rlNoNetState.setVisibility(View.GONE);
						// The all list is shown only when its tab is checked, so a finished
						// all-load does not cover the unfinished tab that an unfinished success
						// may have selected.
						if(rgHomeworkTab.getCheckedRadioButtonId() != R.id.rb_unfinished_homework) {
							lvHomeworkListView.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
			}
			
			case UNFINISHED_SET_ADAPTER:
				mHomeworkUnfinishedAdapter.refreshData(homeworkUnfinishedLists);
				resetTipForUnFinish();
				// An empty unfinished list shows the all-done view only on its own tab; on the
				// other tab nothing changes.
				if(homeworkUnfinishedLists.size() == 0 && rgHomeworkTab.getCheckedRadioButtonId() == R.id.rb_unfinished_homework){
					showNoUnfinishDataStateView();
				}
			}
		}
	};
	
	/**
	 * 作业列表子条目点击监听器子类
	 */
	private class WidgetItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The parent's adapter is read as a HeaderViewListAdapter, so position is mapped past
			// header rows to the item in the wrapped adapter.
			HeaderViewListAdapter adapter =  (HeaderViewListAdapter)parent.getAdapter();
			if(null != adapter){
				StudentHomeworkModel entity = (StudentHomeworkModel)adapter.getItem(position);
				if(null != entity){
					// The same homework can be in both lists, so it is marked read in each by id;
					// each loop stops at its first match.
					for(int i = 0; i < homeworkDetailLists.size(); i++){
						if(homeworkDetailLists.get(i).getId() == entity.getId()){
							homeworkDetailLists.get(i).setIsRead("1");
							break;
						} 
					}
					for(int i = 0; i < homeworkUnfinishedLists.size(); i++){
						if(homeworkUnfinishedLists.get(i).getId() == entity.getId()){
							homeworkUnfinishedLists.get(i).setIsRead("1");
							break;
						} 
					}
					// Detail URL is the base plus the id, then isGuide=1 or 0 from the item: id 42
					// as a guide gives the base followed by 42&isGuide=1.
					String url = ServerRequest.STUDENT_HOMEWORK_DETAIL_URL  + entity.getId();
					if(entity.isGuide()){
						url += "&isGuide=1";
					}else{
						url += "&isGuide=0";
					}
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("webviewUrl", url);
					intent.putExtra("hideTop", true);
					intent.putStringArrayListExtra("groups", entity.getGroups());
					intent.putExtra("homeworkId", "" + entity.getId());
					intent.putExtra("EXTRA_NAME_SUBJECT", "TYPE_QUESTION");
					intent.putExtra("isFromGuide", entity.isGuide());
					startActivity(intent);
					// Both adapters are invalidated so the new read state shows, then both tip
					// broadcasts go out again with fresh unread flags.
					mHomeworkAdapter.notifyDataSetInvalidated();
					mHomeworkUnfinishedAdapter.notifyDataSetInvalidated();
					resetTip();//重置老师新作业的提示
					resetTipForUnFinish();//重置老师新作业的提示
				} else {
					LLog.e(this.toString(), "作业详情数据返回异常。请联系服务器接口端。");
				}
			} else {
				LLog.e(this.toString(), "作业详情数据返回异常。请联系服务器接口端。");
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A tab switch shows the checked tab's list, or its empty view if that list has no rows,
		// and hides the other list.
		switch (checkedId) {
		case R.id.rb_all_homework:
			if(homeworkDetailLists.size() == 0) {
				showNoDataStateView();
			}else {
				rlNoNetState.setVisibility(View.GONE);
				lvHomeworkListView.setVisibility(View.VISIBLE);
			}
			lvHomeworkUnfinishedListView.setVisibility(View.GONE);
			break;
			
		case R.id.rb_unfinished_homework:
			
			if(homeworkUnfinishedLists.size() == 0){
				showNoUnfinishDataStateView();
			}else {
				rlNoNetState.setVisibility(View.GONE);
				lvHomeworkUnfinishedListView.setVisibility(View.VISIBLE);
			}
			
			lvHomeworkListView.setVisibility(View.GONE);
			
			
			break;
		}
	
	}
}
