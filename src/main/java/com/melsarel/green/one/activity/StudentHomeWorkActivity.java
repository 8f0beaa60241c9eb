package com.melsarel.green.one.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.HomeworkStudentListAdapter;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GetStudentHomeworkListResponseEntity;
import com.melsarel.green.one.entity.db.StudentHomeworkModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class StudentHomeWorkActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

	// ============================
	// --------静态量定义 ---------
	// ============================

	private static final String TAG = "StudentHomeWorkFragment";
	private static final int UNFINISHED_SET_ADAPTER = 3;

	// ============================
	// ---------变量定义 ----------
	// ============================

	// *************** UI view ****************** //
	/** 作业列表 */
	private XListView lvHomeworkListView;
	/** 未完成作业 */
	private XListView lvHomeworkUnfinishedListView;

	/** 无未完成作业提示view */
	private View mNullUnfinishView;
	/** 新作业提示提示 **/
	private TextView tvTeaHomeworkTip;
	/** 作业批改完成提示 **/
	private TextView tvHomeworkCorrectDoneTip;
	/** 无网络状态提示view */
	private View rlNoNetState;
	/** 系统图标 */
	private TextView tvDataStateIcon;
	/** 系统提示语 */
	private TextView tvDataStateMsg;
	private HomeworkStudentListAdapter mHomeworkAdapter;
	private HomeworkStudentListAdapter mHomeworkUnfinishedAdapter;
	/** 作业列表容器对象 */
	private List<StudentHomeworkModel> homeworkDetailLists = new ArrayList<StudentHomeworkModel>();
	
	/** 作业tab 组件 **/
	private RadioGroup rgHomeworkTab;
	
	/** 未完成tab  **/
	private RadioButton rbUnfinished;

	/** 刷新广播 */
	private RefreshBroadcast mRefreshBroadcast;
	/** 是否正在网络获取数据 */
	private boolean isLoading = false;
	private boolean isUnfinishedLoading = false;
	/** 默认加载第一页 */
	private int page = 1;
	/** 每页默认 10条 */
	private int limit = 10;

	/** 默认加载第一页未完成作业 */
	private int unfinishedPage = 1;

	private HomeworkAllXListViewListener allXListViewListener;
	private HomeworkUnfinishedXListViewListener unfinishedXListViewListener;
	/** 未完成作业容器 */
	private List<StudentHomeworkModel> homeworkUnfinishedLists = new ArrayList<StudentHomeworkModel>();

	/**
	 * The handler is bound to the main looper, so the delayed fetch in fillData runs on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UNFINISHED_SET_ADAPTER:

				break;
			}
		}

	};

	/**
	 * Despite its name, this opens this activity from any context.
	 */
	public static void openStudentHomeWorkFragment(Context context) {
		 Intent intent = new Intent(context, StudentHomeWorkActivity.class);
		 context.startActivity(intent);
	 }

	// ============================
	// ---------重写系统基方法 ----------
	// ============================

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		// The custom title feature must be requested before setContentView. Its layout is set only
		// afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.fragment_student_homework_list_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(getResources().getString(R.string.str_my_homework));
		lvHomeworkListView = (XListView) findViewById(R.id.lv_content);
		lvHomeworkUnfinishedListView = (XListView) findViewById(R.id.lv_unfinished_content);
		mNullUnfinishView = findViewById(R.id.rl_null_unfinish_tip);
		tvTeaHomeworkTip = (TextView) findViewById(R.id.tv_tea_homework_list_tip);
		tvHomeworkCorrectDoneTip = (TextView) findViewById(R.id.tv_tea_homework_correct_done_tip);
		rlNoNetState = findViewById(R.id.rl_data_state_ref);
		tvDataStateIcon = (TextView) findViewById(R.id.tv_data_state_icon);
		tvDataStateMsg = (TextView) findViewById(R.id.tv_data_state_msg);
		// Each adapter is built on its field list. After each change, refreshData is called with
		// that same list.
		mHomeworkAdapter = new HomeworkStudentListAdapter((StudentHomeWorkActivity) this, homeworkDetailLists);
		lvHomeworkListView.setAdapter(mHomeworkAdapter);
		lvHomeworkListView.setPullRefreshEnable(true);
		// Load-more stays off until a full first page arrives.
		lvHomeworkListView.setPullLoadEnable(false);

		mHomeworkUnfinishedAdapter = new HomeworkStudentListAdapter((StudentHomeWorkActivity) this, homeworkUnfinishedLists);
		lvHomeworkUnfinishedListView.setAdapter(mHomeworkUnfinishedAdapter);
		lvHomeworkUnfinishedListView.setPullRefreshEnable(true);
		lvHomeworkUnfinishedListView.setPullLoadEnable(false);
				
		rgHomeworkTab = (RadioGroup) findViewById(R.id.rg_homework_list);
		rbUnfinished = (RadioButton) rgHomeworkTab.findViewById(R.id.rb_unfinished_homework);
		tvTeaHomeworkTip.setVisibility(View.GONE);
		// 注册广播
		registerReceiver();
		// This first network check decides whether the state view starts hidden or shows the
		// no-network message.
		if (((BaseApplication) BaseApplication.getInstance()).checkNetWork()) {
			rlNoNetState.setVisibility(View.GONE);
		} else {
			showNoNetStateView();
		}
	}

	@Override
	protected void setValue() {
		fillData();
	}

	/***
	 * 显示无数据view
	 */
	private void showNoDataStateView() {
		rlNoNetState.setVisibility(View.VISIBLE);
		tvDataStateIcon.setVisibility(View.VISIBLE);
		tvDataStateMsg.setVisibility(View.VISIBLE);
		tvDataStateIcon.setText(getString(R.string.str_no_data_state_title));
		tvDataStateMsg.setText(getString(R.string.str_no_data_state_tip));
	}
	
	private void showNoUnfinishDataStateView() {
		mNullUnfinishView.setVisibility(View.VISIBLE);
	}

	/***
	 * 显示无网络状态view
	 */
	private void showNoNetStateView() {
		rlNoNetState.setVisibility(View.VISIBLE);
		tvDataStateIcon.setVisibility(View.VISIBLE);
		tvDataStateMsg.setVisibility(View.VISIBLE);
		tvDataStateIcon.setText(getString(R.string.str_no_net_state_title));
		tvDataStateMsg.setText(getString(R.string.str_no_net_state_tip));
	}

	/***
	 * 数据加载中view
	 */
	private void showDataLoadingStateView() {
		rlNoNetState.setVisibility(View.VISIBLE);
		tvDataStateIcon.setVisibility(View.VISIBLE);
		tvDataStateMsg.setVisibility(View.GONE);
		tvDataStateIcon.setText(getString(R.string.str_data_loading_state_title));
	}

	/**
	 * The full list is requested first. The unfinished list follows 500 ms later on the main
	 * looper. If that later request returns any items, it hides the full list and selects the
	 * unfinished tab.
	 */
	private void fillData() {
		getHomeWorkListData();
		// 延迟获取未完成数据
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				getHomeworkUnfinishedData();
			}
		}, 500);
	}

	/***
	 * 获取作业列表数据（所有作业，包括未完成作业）
	 */
	private void getHomeWorkListData() {
		if (!isLoading) {
			isLoading = true;
			if (((BaseApplication) BaseApplication.getInstance()).checkNetWork()) {
				rlNoNetState.setVisibility(View.GONE);

				// The loading view only covers an empty list. A refresh over existing rows keeps
				// them visible until the reply arrives.
				if ((null != homeworkDetailLists) && (homeworkDetailLists.size() == 0)) {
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
						// The guard is released first, so the next request can start whatever the
						// reply holds.
						isLoading = false;
						LLog.e(TAG, "success 学生作业列表 = " + content);
						if ((null != baseEntity) && (baseEntity.getRet() == 0)) {
							GetStudentHomeworkListResponseEntity responseEntity = (GetStudentHomeworkListResponseEntity) JsonUtils.parseJson2Obj(content,
									GetStudentHomeworkListResponseEntity.class);
							List<StudentHomeworkModel> detailLists = new ArrayList<StudentHomeworkModel>();
							if ((null != responseEntity) && (null != responseEntity.getContent())) {
								detailLists = responseEntity.getContent();
							}
							LLog.e(TAG, "success 学生作业列表 size = " + detailLists.size());
							// Page 1 replaces the list, and later pages append to it.
							if (page <= 1) {
								homeworkDetailLists.clear();
							}

							if ((null != detailLists) && (detailLists.size() > 0)) {
								homeworkDetailLists.addAll(detailLists);
								mHomeworkAdapter.refreshData(homeworkDetailLists);

								// Load-more stays enabled only when a full page came back. With
								// limit 10, 10 items means another page may exist, while 7 items
								// marks the last page.
								if (detailLists.size() >= limit) {
									lvHomeworkListView.setPullRefreshEnable(true);
									lvHomeworkListView.setPullLoadEnable(true);
								} else {
									lvHomeworkListView.setPullRefreshEnable(true);
									lvHomeworkListView.setPullLoadEnable(false);
								}
							} else {
								lvHomeworkListView.setPullRefreshEnable(true);
								lvHomeworkListView.setPullLoadEnable(false);
								showNoDataStateView();
							}
							rlNoNetState.setVisibility(View.GONE);
						} else {
							showNoDataStateView();
						}
						lvHomeworkListView.stopLoadMore();
						lvHomeworkListView.stopRefresh();
						//设置角标
						if (homeworkDetailLists.size() > 0) {
							homeworkDetailLists.get(0).setTop(true);
						}
						resetTip();

					}

					@Override
					public void onFailure(String error) {
						isLoading = false;
						if (page > 1) {
							page--;
						}
						lvHomeworkListView.stopLoadMore();
						lvHomeworkListView.stopRefresh();
						// On failure, an offline device gets the no-network view. An empty list
						// gets the no-data view. Otherwise the rows already shown stay visible.
						if (!((BaseApplication) BaseApplication.getInstance()).checkNetWork()) {
							showNoNetStateView();
						} else if (homeworkDetailLists.size() == 0) {
							showNoDataStateView();
						} else {
							rlNoNetState.setVisibility(View.GONE);
						}

						LLog.e(TAG, "fail 学生作业列表  = " + error);
					}
				});
			} else {
				// Offline, no request is made, so the guard is released right away.
				showNoNetStateView();
				isLoading = false;
				if (page > 1) {
					page--;
				}
			}
		}
	}

	/***
	 * 获取未完成的作业列表
	 */
	private void getHomeworkUnfinishedData() {
		// This guard keeps unfinished requests from overlapping. Unlike the full list, this path
		// makes no network check before sending.
		if (!isUnfinishedLoading) {
			isUnfinishedLoading = true;
			RequestParams params = new RequestParams();
			params.put("keyword", "");
			params.put("page", "" + unfinishedPage);
			params.put("pageSize", "" + limit);
			params.put("loadDetail", "true");
			params.put("unfinished", "true");
			LLog.e(TAG, "unfinishedPage = " + unfinishedPage);
			ServerRequest.getInstance().getHomeworkList4Children(params, new AsyncHttpResponseControl() {

				@Override
				public void onSuccess(BaseResponseEntity baseEntity, String content) {
					LLog.e(TAG, "success 学生作业列表 = " + content);
					if ((null != baseEntity) && (baseEntity.getRet() == 0)) {
						GetStudentHomeworkListResponseEntity responseEntity = (GetStudentHomeworkListResponseEntity) JsonUtils.parseJson2Obj(
								content, GetStudentHomeworkListResponseEntity.class);
						
						if (null != responseEntity) {
							// The tab label shows the server's unfinished count, not the number of
							// rows loaded so far.
							rbUnfinished.setText("未完成（"+responseEntity.getUnfinishedCount()+"）");
						}
						
						List<StudentHomeworkModel> detailLists = new ArrayList<StudentHomeworkModel>();
						if ((null != responseEntity) && (null != responseEntity.getContent())) {
							detailLists = responseEntity.getContent();
						}
						LLog.e(TAG, "success 学生作业列表 size = " + detailLists.size());
						if (unfinishedPage <= 1) {
							homeworkUnfinishedLists.clear();
						}
						if (rgHomeworkTab.getCheckedRadioButtonId() == R.id.rb_unfinished_homework) {
							lvHomeworkUnfinishedListView.setVisibility(View.VISIBLE);
						}
						// Any unfinished homework takes over the screen: the full list is hidden
						// and the unfinished tab is checked. Once the listener is attached, that
						// check also runs onCheckedChanged.
						if ((null != detailLists) && (detailLists.size() > 0)) {
							mNullUnfinishView.setVisibility(View.GONE);
							lvHomeworkListView.setVisibility(View.GONE);
							lvHomeworkUnfinishedListView.setVisibility(View.VISIBLE);
							homeworkUnfinishedLists.addAll(detailLists);
							mHomeworkUnfinishedAdapter.refreshData(homeworkUnfinishedLists);
							rgHomeworkTab.check(R.id.rb_unfinished_homework);
							
							if (detailLists.size() >= limit) {
								lvHomeworkUnfinishedListView.setPullRefreshEnable(true);
								lvHomeworkUnfinishedListView.setPullLoadEnable(true);
							} else {
								lvHomeworkUnfinishedListView.setPullRefreshEnable(true);
								lvHomeworkUnfinishedListView.setPullLoadEnable(false);
							}
						} else {
							// The empty-unfinished tip appears only while its tab is selected, so
							// it never covers the full list.
							if(rgHomeworkTab.getCheckedRadioButtonId() == R.id.rb_unfinished_homework){
								showNoUnfinishDataStateView();
							}
							lvHomeworkUnfinishedListView.setPullRefreshEnable(true);
							lvHomeworkUnfinishedListView.setPullLoadEnable(false);
						}
					}
					lvHomeworkUnfinishedListView.stopLoadMore();
					lvHomeworkUnfinishedListView.stopRefresh();
					//设置角标
					if (homeworkUnfinishedLists.size() > 0) {
						homeworkUnfinishedLists.get(0).setTop(true);
					}
					resetTipForUnFinish();
					isUnfinishedLoading = false;
					// The tab listener is attached only here, after the first unfinished-list
					// request ends in success or failure. Until then, tab switches do nothing. On
					// the first success, the check() call above runs before the listener exists,
					// which is why the list visibility is set directly there.
					rgHomeworkTab.setOnCheckedChangeListener(StudentHomeWorkActivity.this);
				}

				@Override
				public void onFailure(String error) {
					isUnfinishedLoading = false;
					if (unfinishedPage > 1) {
						unfinishedPage--;
					}
					lvHomeworkUnfinishedListView.stopLoadMore();
					lvHomeworkUnfinishedListView.stopRefresh();
					rgHomeworkTab.setOnCheckedChangeListener(StudentHomeWorkActivity.this);

				}
			});
		}
	};

	@Override
	protected void setListener() {
		lvHomeworkListView.setOnItemClickListener(new WidgetItemClickListener());
		lvHomeworkUnfinishedListView.setOnItemClickListener(new WidgetItemClickListener());

		allXListViewListener = new HomeworkAllXListViewListener();
		unfinishedXListViewListener = new HomeworkUnfinishedXListViewListener();
		lvHomeworkListView.setXListViewListener(allXListViewListener);
		lvHomeworkUnfinishedListView.setXListViewListener(unfinishedXListViewListener);
		tvTeaHomeworkTip.setOnClickListener(this);
		rlNoNetState.setOnClickListener(this);
	}

	/**
	 * 广播注册。
	 */
	public void registerReceiver() {
		mRefreshBroadcast = new RefreshBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.melsarel.green.one.ACTION_STU_GET_HOMEWORK_NOTIVE");
		filter.addAction("com.melsarel.green.one.ACTION_STU_FINISH_HOMEWORK");
		filter.addAction("com.melsarel.green.one.ACTION_STU_HOMEWORK_CORRECT_DONE");
		registerReceiver(mRefreshBroadcast, filter);
	}

	@Override
	protected void clickTitleBarLeft() {
		super.clickTitleBarLeft();
		finish();
	}

	public void onPause() {
		super.onPause();
		// The analytics page name is the same string in onPause and onResume, so page start and
		// end pair up.
		MobclickAgent.onPageEnd("StudentHomeWorkFragment");
	}

	
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("StudentHomeWorkFragment");

	}

	
	public void onDestroy() {
		super.onDestroy();
		// The receiver is registered in setView. This check covers a destroy that happens before
		// registration.
		if (null != mRefreshBroadcast) {
			unregisterReceiver(mRefreshBroadcast);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_data_state_ref:
		case R.id.tv_tea_homework_list_tip:
		case R.id.tv_tea_homework_correct_done_tip:
			// The state view and both tips trigger the same action: both tabs reload from page 1
			// and the tips are hidden.
			allXListViewListener.onRefresh();
			unfinishedXListViewListener.onRefresh();
			tvTeaHomeworkTip.setVisibility(View.GONE);
			tvHomeworkCorrectDoneTip.setVisibility(View.GONE);
		default:
			break;
		}
	}

	private void resetTip() {
		tvTeaHomeworkTip.setVisibility(View.GONE);
		// This is the same action this activity listens for. Because isNew is false, its own
		// receiver does not show the new-homework tip again. The count is a flag, 1 if the adapter
		// reports unread items and 0 otherwise, not a number of items.
		Intent intent = new Intent("com.melsarel.green.one.ACTION_STU_GET_HOMEWORK_NOTIVE");
		intent.putExtra("type", 2);
		intent.putExtra("isNew", false);
		if (null != mHomeworkAdapter) {
			intent.putExtra("count", mHomeworkAdapter.isUnRead() ? 1 : 0);
		} else {
			intent.putExtra("count", 0);
		}
		sendBroadcast(intent);
	}

	private void resetTipForUnFinish() {
		tvTeaHomeworkTip.setVisibility(View.GONE);
		Intent intent = new Intent("com.melsarel.green.one.ACTION_STU_GET_HOMEWORK_NOTIVE");
		intent.putExtra("type", 2);
		intent.putExtra("isNew", false);
		if (null != mHomeworkUnfinishedAdapter) {
			intent.putExtra("count", mHomeworkUnfinishedAdapter.isUnRead() ? 1 : 0);
		} else {
			intent.putExtra("count", 0);
		}
		sendBroadcast(intent);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_all_homework:
			// Both tabs decide on the no-network view by whether the full list is empty.
			if (!NetWorkUtil.isNetworkAvailable(this)&& homeworkDetailLists.size() == 0) {
				showNoNetStateView();
			} else if (homeworkDetailLists.size() == 0) {
				showNoDataStateView();
			} else {
				lvHomeworkListView.setVisibility(View.VISIBLE);
			}
			lvHomeworkUnfinishedListView.setVisibility(View.GONE);
			mNullUnfinishView.setVisibility(View.GONE);
			break;

		case R.id.rb_unfinished_homework:
			// The unfinished tab shows the no-network view only when the full list is also empty.
			// Otherwise it shows its own empty tip or its rows.
			if (!NetWorkUtil.isNetworkAvailable(this)&& homeworkDetailLists.size() == 0) {
				showNoNetStateView();
			} else if (homeworkUnfinishedLists.size() == 0) {
				rlNoNetState.setVisibility(View.GONE);
				showNoUnfinishDataStateView();
			} else {
				rlNoNetState.setVisibility(View.GONE);
				lvHomeworkUnfinishedListView.setVisibility(View.VISIBLE);				
			}
			lvHomeworkListView.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	// ============================
	// ------- 内部类定义 ----------
	// ============================

	private class RefreshBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			// Only a notice with isNew true shows the tip. The reset broadcasts sent from this
			// class carry false and are ignored here.
			if ("com.melsarel.green.one.ACTION_STU_GET_HOMEWORK_NOTIVE".equals(action)) {
				boolean isNew = intent.getBooleanExtra("isNew", false);
				if (isNew) {
					tvTeaHomeworkTip.setVisibility(View.VISIBLE);
				}
			} else if ("com.melsarel.green.one.ACTION_STU_HOMEWORK_CORRECT_DONE".equals(action)) {
				tvHomeworkCorrectDoneTip.setVisibility(View.VISIBLE);
			} else if ("com.melsarel.green.one.ACTION_STU_FINISH_HOMEWORK".equals(action)) {
				// Finishing a homework reloads both lists from page 1.
				allXListViewListener.onRefresh();
				unfinishedXListViewListener.onRefresh();
			}
		}
	}

	private class WidgetItemClickListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list reports its adapter as a HeaderViewListAdapter wrapping ours, so position
			// is resolved through it. Taps on header or footer rows can give null, and these fall
			// through to the log line below.
			HeaderViewListAdapter adapter = (HeaderViewListAdapter) parent.getAdapter();
			if (null != adapter) {
				StudentHomeworkModel entity = (StudentHomeworkModel) adapter.getItem(position);
				if (null != entity) {
					// The same homework can sit in both lists, so it is marked read in each. Both
					// adapters are then invalidated and the unread flags re-broadcast.
					for (int i = 0; i < homeworkDetailLists.size(); i++) {
						if (homeworkDetailLists.get(i).getId() == entity.getId()) {
							homeworkDetailLists.get(i).setIsRead("1");
							break;
						}
					}
					for (int i = 0; i < homeworkUnfinishedLists.size(); i++) {
						if (homeworkUnfinishedLists.get(i).getId() == entity.getId()) {
							homeworkUnfinishedLists.get(i).setIsRead("1");
							break;
						}
					}
					// The id is appended directly to the base URL and isGuide follows with '&'.
					// For example, id 42 of a guide item gives base + "42&isGuide=1".
					String url = ServerRequest.STUDENT_HOMEWORK_DETAIL_URL + entity.getId();
					if (entity.isGuide()) {
						url = url + "&isGuide=1";
					} else {
						url = url + "&isGuide=0";
					}
					Intent intent = new Intent(StudentHomeWorkActivity.this, WebViewActivity.class);
					intent.putExtra("web_type", 6);
					intent.putExtra("webviewUrl", url);
					intent.putExtra("hideTop", true);
					intent.putStringArrayListExtra("groups", entity.getGroups());
					intent.putExtra("homeworkId", "" + entity.getId());
					intent.putExtra("EXTRA_NAME_SUBJECT", "TYPE_QUESTION");
					startActivity(intent);
					mHomeworkAdapter.notifyDataSetInvalidated();
					mHomeworkUnfinishedAdapter.notifyDataSetInvalidated();
					resetTip();
					resetTipForUnFinish();
					return;
				}
			}
			LLog.e(toString(), "作业详情数据返回异常。请联系服务器接口端。");
		}
	}

	private class HomeworkUnfinishedXListViewListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			// Offline, a refresh empties the unfinished list, disables load-more and stops both
			// spinners.
			if (((BaseApplication) BaseApplication.getInstance()).checkNetWork()) {
				if (!isUnfinishedLoading) {
					unfinishedPage = 1;
					getHomeworkUnfinishedData();
				}
			} else {
				lvHomeworkUnfinishedListView.setPullRefreshEnable(true);
				lvHomeworkUnfinishedListView.setPullLoadEnable(false);
				homeworkUnfinishedLists.clear();
				mHandler.sendEmptyMessage(UNFINISHED_SET_ADAPTER);
				lvHomeworkUnfinishedListView.stopLoadMore();
				lvHomeworkUnfinishedListView.stopRefresh();
			}
		}

		@Override
		public void onLoadMore() {
			// The page advances only when no request is in flight, for example from 2 to 3, and
			// the request then uses the new page.
			if (!isUnfinishedLoading) {
				unfinishedPage++;
				getHomeworkUnfinishedData();
			}
		}
	};

	private class HomeworkAllXListViewListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			// Offline, a refresh empties the full list and leaves the state view showing.
			if (((BaseApplication) BaseApplication.getInstance()).checkNetWork()) {
				if (!isLoading) {
					page = 1;
					getHomeWorkListData();
				}
			} else {
				lvHomeworkListView.setPullRefreshEnable(true);
				lvHomeworkListView.setPullLoadEnable(false);
				homeworkDetailLists.clear();
				mHomeworkAdapter.refreshData(homeworkDetailLists);
				mHandler.sendEmptyMessage(1);
				lvHomeworkListView.stopLoadMore();
				lvHomeworkListView.stopRefresh();
				rlNoNetState.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onLoadMore() {
			// The page advances only when no request is in flight, and the request then uses the
			// new page.
			if (!isLoading) {
				page++;
				getHomeWorkListData();
			}
		}
	}
}
