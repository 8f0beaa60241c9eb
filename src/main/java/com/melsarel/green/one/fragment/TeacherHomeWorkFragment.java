/*
 * Shows a teacher's homework list as a paged XListView with pull-to-refresh and load-more. Pages
 * are fetched from the server and merged into one shared list that the adapter renders. The first
 * load, pull-to-refresh, load-more, taps on the state view or tip, activity results and broadcasts
 * all run through getHomeWorkListData, and the isLoading flag keeps a single request in flight at
 * a time. On success the callback fills the list and posts message 1, and the handler then
 * refreshes the adapter, broadcasts the unread state and picks the offline, empty or hidden state
 * view. A receiver registered in setView listens for assignment and finished-homework broadcasts
 * until onDestroy unregisters it.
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
import android.widget.TextView;

import com.melsarel.green.one.MainActivity;
import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.AssignHomeworkContentGuideActivity;
import com.melsarel.green.one.activity.WebViewActivity;
import com.melsarel.green.one.adapter.HomeworkTeacherListAdapter;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragment;
import com.melsarel.green.one.common.Constant;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GetTeacherHomeworkListResponseEntity;
import com.melsarel.green.one.entity.TeacherHomeworkDetailEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TeacherHomeWorkFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
	private static final String TAG = "TeacherHomeWorkFragment";
	//控件
	private XListView lvHomeworkListView;
	/**
	 * Holds the same list instance as homeworkDetailLists, passed in setView, so refreshData is
	 * called after that list changes.
	 */
	private HomeworkTeacherListAdapter mHomeworkAdapter;
	
	private TextView tvDataStateIcon;
	private TextView tvDataStateMsg;
	private TextView tvTeaHomeworkTip;
	
	/**
	 * One container serves three states: offline, no data and loading. Tapping it starts a fresh
	 * page-1 load.
	 */
	private View rlNoNetState;
	
	//Data
	private List<TeacherHomeworkDetailEntity> homeworkDetailLists = new ArrayList<TeacherHomeworkDetailEntity>();
	
	private RefreshBroadcast mRefreshBroadcast;
	
	/**
	 * One-based page number. onLoadMore raises it before the request, and every failure path
	 * lowers it again. For example, page 2 becomes 3 on load-more and goes back to 2 if that load
	 * fails.
	 */
	private int page = 1;
	private int limit = 10;
	
	/**
	 * Set at the start of a request and cleared in both callbacks and in the offline path, so
	 * overlapping triggers are dropped instead of queued.
	 */
	private boolean isLoading = false;
	
	/**
	 * Bound to the looper of the thread that creates the fragment. handleMessage therefore updates
	 * the views on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent after each server response and by the offline branch of onRefresh. The adapter
			// is refreshed first so that resetTip reads the current unread state.
			case 1: {
				mHomeworkAdapter.refreshData(homeworkDetailLists);
				resetTip();
				if(!BaseApplication.getInstance().checkNetWork()){
					showNoNetStateView();
				}else if(homeworkDetailLists.size() == 0){
					showNoDataStateView();
				}else{
					rlNoNetState.setVisibility(View.GONE);
				}
			}
			break;
			default:
				break;
			}
		}
	};

	@Override
	protected View setContentView() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_teacher_homework_list_main, null);
	}
	
	/**
	 * Replaces the contents with a single placeholder flagged as a guide layout and marked not
	 * new. Tapping that row opens the assign-homework guide instead of a homework.
	 */
	private void resetListData(){
		homeworkDetailLists.clear();
		TeacherHomeworkDetailEntity detailEntity = new TeacherHomeworkDetailEntity();
		detailEntity.setGuideLayout(true);
		detailEntity.setIsNew("0");
		homeworkDetailLists.add(detailEntity);
	}

	@Override
	protected void setView() {
		rlNoNetState = mContentView.findViewById(R.id.rl_data_state_ref);
		tvDataStateIcon = (TextView) mContentView.findViewById(R.id.tv_data_state_icon);
		tvDataStateMsg = (TextView) mContentView.findViewById(R.id.tv_data_state_msg);

		lvHomeworkListView = (XListView) mContentView.findViewById(R.id.lv_content);
		tvTeaHomeworkTip = (TextView) mContentView.findViewById(R.id.tv_tea_homework_list_tip);
		mHomeworkAdapter = new HomeworkTeacherListAdapter(getActivity(), homeworkDetailLists);
		lvHomeworkListView.setAdapter(mHomeworkAdapter);
		lvHomeworkListView.setPullRefreshEnable(true);
		// Load-more stays off until a response containing items turns it on.
		lvHomeworkListView.setPullLoadEnable(false);
		tvTeaHomeworkTip.setVisibility(View.GONE);
		// Pairs with the unregister in onDestroy. The null check there covers a fragment destroyed
		// before setView ran.
		registerBroadcast();
		
		//Data
		if (BaseApplication.getInstance().checkNetWork()) {
		    rlNoNetState.setVisibility(View.GONE);
		} else {
			showNoNetStateView();
		}
	}

	@Override
	protected void setValue() {
		// Starts the first load with page still at 1.
		fillData();
	}
	
	private void showNoDataStateView(){
	    rlNoNetState.setVisibility(View.VISIBLE);
	    tvDataStateIcon.setVisibility(View.VISIBLE);
	    tvDataStateMsg.setVisibility(View.VISIBLE);
	    tvDataStateIcon.setText(mContext.getString(R.string.str_no_data_state_title));
	    tvDataStateMsg.setText(mContext.getString(R.string.str_no_data_state_tip));
	}
	
	private void showNoNetStateView(){
	    rlNoNetState.setVisibility(View.VISIBLE);
	    tvDataStateIcon.setVisibility(View.VISIBLE);
	    tvDataStateMsg.setVisibility(View.VISIBLE);
	    tvDataStateIcon.setText(mContext.getString(R.string.str_no_net_state_title));
	    tvDataStateMsg.setText(mContext.getString(R.string.str_no_net_state_tip));
	}
	
	/**
	 * Shows only the title and hides the message line, unlike the offline and no-data views.
	 */
	private void showDataLoadingStateView(){
	    rlNoNetState.setVisibility(View.VISIBLE);
	    tvDataStateIcon.setVisibility(View.VISIBLE);
	    tvDataStateMsg.setVisibility(View.GONE);
	    tvDataStateIcon.setText(mContext.getString(R.string.str_data_loading_state_title));
	}
	
	private void fillData(){
		getHomeWorkListData();
	}

	/**
	 * Listens for two actions. resetTip itself sends the second one with isNew false, which the
	 * receiver ignores.
	 */
	public void registerBroadcast() {
		mRefreshBroadcast = new RefreshBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.melsarel.green.one.ACTION_REQUEST_CODE_ASSIGN_HOMEWORK");
		filter.addAction("com.melsarel.green.one.ACTION_STU_FINISH_HOMEWORK_NOTIVE_TEACHER");
		mContext.registerReceiver(mRefreshBroadcast, filter);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    // Pairs with onPageStart in onResume so analytics record the time this page is visible.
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
	    if(mRefreshBroadcast != null){
	        mContext.unregisterReceiver(mRefreshBroadcast);
	    }
	}

	private void getHomeWorkListData() {
	    if (isLoading) {
	        return;
	    }
	    isLoading = true;
	    
	    // Offline: shows the offline view, releases the guard and lowers page so that a failed
	    // load-more asks for the same page next time.
	    if(!BaseApplication.getInstance().checkNetWork()){
	        showNoNetStateView();
	        isLoading = false;
	        lvHomeworkListView.stopLoadMore();
	        if (page > 1) {
	            page--; // the page was not loaded: the next load-more asks for it again
	        }
	        return;
	    }
	    
	    rlNoNetState.setVisibility(View.GONE);
	    // The loading view appears only while nothing is listed. Once resetListData has added its
	    // placeholder, the size is 1 and later loads skip this view.
	    if (homeworkDetailLists != null && homeworkDetailLists.size() == 0) {
	        showDataLoadingStateView();
	    }
	    
	    RequestParams params = new RequestParams();
	    params.put("keyword", "");
	    params.put("page", "" + page);
	    params.put("pageSize", "" + limit);
	    params.put("loadDetail", "true");
	
	    LLog.e(TAG, "page = " + page);
	    ServerRequest.getInstance().getHomeworkList4Teacher(params, new AsyncHttpResponseControl() {
	
	        @Override
	        public void onSuccess(BaseResponseEntity baseEntity, String content) {
	            LLog.e(TAG, "success 教师作业列表 = " + content);
	            if (baseEntity != null && baseEntity.getRet() == 0) {
	                GetTeacherHomeworkListResponseEntity responseEntity;
	                // Decides how the first page is rebuilt. A value of 1 clears the list; any
	                // other value puts the guide placeholder at the top.
	                int androidExper = UserCenterControl.getInstance().getUserCenterEntity().getAndroidExper();
	
	                responseEntity = (GetTeacherHomeworkListResponseEntity) JsonUtils.parseJson2Obj(content,
	                		                                 GetTeacherHomeworkListResponseEntity.class);
	                
	                List<TeacherHomeworkDetailEntity> detailLists = new ArrayList<TeacherHomeworkDetailEntity>();
	                
	                // If parsing yields null, detailLists stays empty and the else branch below
	                // turns load-more off.
	                if(responseEntity != null){
	                	detailLists = responseEntity.getContent().getLists();
	                }
	                
	                // Only the first page replaces the contents; later pages append.
	                if (page <= 1) {
	                    if(androidExper == 1){
	                        homeworkDetailLists.clear();
	                    }else{
	                        resetListData();
	                    }
	                }
	                
	                if (detailLists != null && detailLists.size() > 0) {
	                    homeworkDetailLists.addAll(detailLists);
	                    LLog.i(TAG, "androidExper = " + androidExper);
	                    LLog.i(TAG, "detailLists size() = " + detailLists.size());
	                    // With androidExper other than 1, entries flagged isGuide are removed and
	                    // the placeholder, flagged isGuideLayout, stays first. With 1,
	                    // guide-layout entries are removed instead.
	                    if(androidExper != 1){
	                        removeGuideItem();
	                    }else{
	                    	removeGuideLayoutItem();
	                    }
	                    // The list size includes any placeholder. For example, with a totalCount
	                    // of 8 and 8 items after page 1, 8 >= 8 keeps load-more on. The next page
	                    // comes back empty and the else branch below turns it off.
	                    if(responseEntity.getContent().getTotalCount() >= homeworkDetailLists.size()){
	                        lvHomeworkListView.setPullRefreshEnable(true);
	                        lvHomeworkListView.setPullLoadEnable(true);
	                    }else{
	                        lvHomeworkListView.setPullRefreshEnable(true);
	                        lvHomeworkListView.setPullLoadEnable(false);
	                    }
	                }else{
	                    lvHomeworkListView.setPullRefreshEnable(true);
	                    lvHomeworkListView.setPullLoadEnable(false);
	                }
	            } else if (page > 1) {
	                page--; // the page was not loaded: the next load-more asks for it again
	            }
	            // Both indicators stop whatever the outcome. The guard is released only after the
	            // handler message is queued.
	            lvHomeworkListView.stopLoadMore();
	            lvHomeworkListView.stopRefresh();
	            Message message = new Message();
	            message.what = 1;
	            mHandler.sendMessage(message);
	            isLoading = false;
	        }
	
	        // Updates the state view directly without posting message 1, so the adapter is not
	        // refreshed and no unread broadcast is sent.
	        @Override
	        public void onFailure(String error) {
	            isLoading = false;
	            if (page > 1) {
	                page--; // the page was not loaded: the next load-more asks for it again
	            }
	            lvHomeworkListView.stopLoadMore();
	            lvHomeworkListView.stopRefresh();
	            if(!BaseApplication.getInstance().checkNetWork()){
	                showNoNetStateView();
	            }else if(homeworkDetailLists.size() == 0){
	                showNoDataStateView();
	            }else{
	                rlNoNetState.setVisibility(View.GONE);
	            }
	            LLog.e(TAG, "fail 教师作业列表  = " + error);
	        }
	
	    });
	}

	@Override
	protected void setListener() {
		lvHomeworkListView.setOnItemClickListener(new WidgetItemClickListener());
		lvHomeworkListView.setXListViewListener(this);
		tvTeaHomeworkTip.setOnClickListener(this);
		rlNoNetState.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads the int extra "type". 110 reloads; 111 reloads and shows MainActivity's
		// create-homework guide only when the TEA_GUIDE_TYPE preference is true; other values do
		// nothing.
		if (data != null) {
			int type = data.getIntExtra("type", 0);
			LLog.i(TAG, resultCode + " ********* ");
			switch (type) {
			case 110:
				this.onRefresh();
				break;
			case 111:
				if(SharedPreferenceUtil.getBoolean(mContext, Constant.TEA_GUIDE_TYPE, false)){
					this.onRefresh();
					if(mContext instanceof MainActivity){
						((MainActivity)mContext).showCreateHomeworkGuide();
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Drops entries flagged isGuideLayout from the shared list. It is used when androidExper is 1.
	 */
	private void removeGuideLayoutItem(){
		int length = homeworkDetailLists.size();
		if(length > 0){
			for (int i = 0; i < homeworkDetailLists.size(); i++) {
					TeacherHomeworkDetailEntity detailEntity = homeworkDetailLists.get(i);
					if (detailEntity.isGuideLayout()) {
						homeworkDetailLists.remove(i);
					}
			}
		}
	}

	/**
	 * Checks isGuide, a different flag from isGuideLayout, so the placeholder added by
	 * resetListData is kept.
	 */
	private void removeGuideItem() {
		int length = homeworkDetailLists.size();
		if (length > 0) {
			for (int i = 0; i < homeworkDetailLists.size(); i++) {
				TeacherHomeworkDetailEntity detailEntity = homeworkDetailLists
						.get(i);
				if (detailEntity.isGuide()) {
					homeworkDetailLists.remove(i);
				}
			}
		}
	}

	/**
	 * Hides the tip and broadcasts type 3 with isNew false and a count of 1 when the adapter
	 * reports unread items, otherwise 0.
	 */
	private void resetTip() {
		tvTeaHomeworkTip.setVisibility(View.GONE);
		Intent intent = new Intent(
				"com.melsarel.green.one.ACTION_STU_FINISH_HOMEWORK_NOTIVE_TEACHER");
		intent.putExtra("type", 3);
		intent.putExtra("isNew", false);
		if (mHomeworkAdapter != null) {
			intent.putExtra("count", mHomeworkAdapter.isUnRead() ? 1 : 0);
		} else {
			intent.putExtra("count", 0);
		}
		mContext.sendBroadcast(intent);
	}

	/**
	 * The cast expects the list to wrap the adapter in a HeaderViewListAdapter. getItem on the
	 * wrapper accounts for header rows in position.
	 */
	private class WidgetItemClickListener implements AdapterView.OnItemClickListener {
		@SuppressWarnings("rawtypes")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HeaderViewListAdapter adapter = (HeaderViewListAdapter) parent.getAdapter();
			if (adapter != null) {
				TeacherHomeworkDetailEntity entity = (TeacherHomeworkDetailEntity) adapter.getItem(position);
				if (entity != null && entity.isGuideLayout()) {
					Intent intent = new Intent(getActivity(), AssignHomeworkContentGuideActivity.class);
					startActivity(intent);
				}else if (entity != null && NetWorkUtil.checkNetWork(getActivity())) {
					// Marks the item read locally before opening it, then invalidates the list and
					// rebroadcasts the unread count.
					entity.setIsNew("0");
					// For example, homeworkId "H1" and groupId "G2" give "H1&groupId=G2", which is
					// appended to the detail URL.
					String webPar = entity.getHomeworkId() + "&groupId="
							+ entity.getGroupId();
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("webviewUrl", ServerRequest.TEACHER_HOMEWORK_DETAIL_URL + webPar);
					intent.putStringArrayListExtra("groups", entity.getGroups());
					intent.putExtra("EXTRA_NAME_SUBJECT", "TYPE_QUESTION");
					intent.putExtra("homeworkId", entity.getHomeworkId());
					intent.putExtra("fromMainActivity", true);
					mContext.startActivity(intent);
					mHomeworkAdapter.notifyDataSetInvalidated();
					resetTip();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the state view and the new-homework tip trigger a full page-1 refresh.
		case R.id.rl_data_state_ref:
		case R.id.tv_tea_homework_list_tip:
			onRefresh();
			break;
		default:
			break;
		}
	}
	
	private class RefreshBroadcast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.melsarel.green.one.ACTION_REQUEST_CODE_ASSIGN_HOMEWORK".equals(action)){
				if (intent != null) {
					int type = intent.getIntExtra("type", 0);
					LLog.i(TAG, "广播 = " + type + " ********* ");
					switch (type) {
					// Types 110 and 112 reload from page 1 directly, bypassing onRefresh;
					// getHomeWorkListData handles the offline case itself. 110 also shows a
					// success toast.
					case 110:
						mCustomToast.showShort(R.string.str_new_homework_success);
						page = 1;
						getHomeWorkListData();
						break;
					case 111:
						// Reloads and asks MainActivity to show the guide only when the
						// TEA_GUIDE_TYPE preference is true.
						if(SharedPreferenceUtil.getBoolean(mContext, Constant.TEA_GUIDE_TYPE, false)){
							page = 1;
							getHomeWorkListData();
							if(mContext instanceof MainActivity){
								((MainActivity)mContext).showCreateHomeworkGuide();
							}
						}
						break;
					case 112:
						page = 1;
						getHomeWorkListData();
						break;
					default:
						break;
					}
				}
			}else if("com.melsarel.green.one.ACTION_STU_FINISH_HOMEWORK_NOTIVE_TEACHER".equals(action)){
				boolean isNew = intent.getBooleanExtra("isNew", false);
				LLog.e(TAG, "Tea isNew msg= " + isNew);
				// A true value shows the tip; false leaves it unchanged. Only resetTip hides it.
				if(isNew){
					tvTeaHomeworkTip.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onRefresh() {
	    // While online, a refresh already in progress is ignored rather than restarted.
	    if(BaseApplication.getInstance().checkNetWork()){
			if (!isLoading) {
				page = 1;
				getHomeWorkListData();
			}
	    }else {
	    	lvHomeworkListView.setPullRefreshEnable(true);
	    	lvHomeworkListView.setPullLoadEnable(false);
	        // Offline: empties the list, including any placeholder. Message 1 then clears the
	        // adapter and shows the offline view, since the network check comes first.
	        homeworkDetailLists.clear();
	        mHandler.sendEmptyMessage(1);
	        lvHomeworkListView.stopLoadMore();
			lvHomeworkListView.stopRefresh();
			rlNoNetState.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadMore() {
		// page is raised only when no request is running, so skipped triggers never advance it.
		if(!isLoading){
			page ++;
			getHomeWorkListData();
		}
	}

}
