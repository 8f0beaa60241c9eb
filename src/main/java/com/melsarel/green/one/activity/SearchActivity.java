/*
 * Searches users and groups, either in the local database or on the server depending on an int
 * extra read at startup, and shows the results in a paged list. The two find buttons and the
 * keyboard search action reset state and start a search. Local queries and server callbacks both
 * post a Message to mHandler, whose what value (REQUEST_FAIL, REQUEST_SUCCESS for the combined
 * search, 1 for users, 2 for groups) decides how results are added to the per-type lists in
 * searchResultData before refreshUi hands them to the adapter. For type 1 and 2 searches, each
 * received page goes into a DataFactory and is shown PAGE_SIZE items at a time. Load-more takes
 * further slices, and when scrolling stops at the end of a server search the next server page is
 * requested.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.SearchResultAdapter;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.common.factory.DataFactory;
import com.melsarel.green.one.custom.view.BaseTextWatcher;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.SearchGroupAndUserResponseEntity;
import com.melsarel.green.one.entity.SearchGroupResponseEntity;
import com.melsarel.green.one.entity.SearchUserResponseEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 搜索页面
 * 
 */
public class SearchActivity extends BaseFragmentActivity implements XListView.IXListViewListener {

	// 日志标签
	private static final String TAG = "SearchActivity";
	// 网络请求失败
	private static final int REQUEST_FAIL = -1;
	// 网络获取数据成功
	private final int REQUEST_SUCCESS = 0;
	// 每页显示条数
    private static final int PAGE_SIZE = 10;
    // search page size
    private static final int SEARCH_PAGE_SIZE = 100;
	// 当前搜索类型
	private int CURRENT_SEARCH_TYPE = 1;
	// 从服务器或者本地搜索用户或群组 17本地，18从服务器
	private int searchDataSource;
	// 层级数据存储
	private SparseArray<Collection> searchResultData;
	// for no data tip view
	private View vNoSeacherResult;
	/**
	 * Text inside the no-result view; setView sets it to a search prompt and showNoDataView
	 * switches it to a no-result message.
	 */
	private TextView tvNoSeacherResultMessage;
	/**
	 * 清除按钮
	 */
	private ImageButton btnClear;
	/**
	 * The query field; each search path clears it once a search has started, so later pages use
	 * mLastSearchContent instead.
	 */
	private EditText etSearch;
	private Button btnFindFriends;
	private Button btnFindGroups;
	/**
	 * Holds the find-friends and find-groups buttons; shown while the field has text and hidden
	 * when a button search starts.
	 */
	private RelativeLayout rlFindMethods;
	private XListView mListView;
	private SearchResultAdapter mAdapter;
	/**
	 * Holds the latest user page from a type 1 search so onLoadMore can slice more items from it
	 * by index.
	 */
	private DataFactory<UserDetailInfosModel> mUserDetailInfosFactory;
	private DataFactory<GroupsModel> mGroupDataFactory;
	// 用户搜索结果
	private List<UserDetailInfosModel> userSearchResults;
	// 群组搜索结果
	private List<GroupsModel> groupSearchResults;
	// 列表滚动末端索引
	private int endIndex;
	// 列表总数
	private int totalItem;
	/**
	 * Running count of items received for the current type 1 or 2 search across server pages;
	 * compared with totalItem to decide whether another slice or another page is needed, and set
	 * to 0 by resetSearchState.
	 */
	private int realTotalItem;
	// 当前页
	private int currentSearchPage = 1;
	// last search content
	private String mLastSearchContent = "";
	//is searching
	private boolean isSearching;
	// an empty server page was received for the current search
	private boolean noMoreServerPages;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		// The custom title feature must be requested before setContentView; the title layout is
		// then set on the window.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.search_bar);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		MobclickAgent.onEvent(this, "lwtx_zxk_0000013");
	}

	@Override
	protected void setView() {
		// tvTitleBarLeft comes from the base class; it gets a back drawable here, and
		// clickTitleBarLeft finishes the activity.
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		etSearch = (EditText) findViewById(R.id.et_search);
		btnClear = (ImageButton) findViewById(R.id.search_clear);
		rlFindMethods = (RelativeLayout) findViewById(R.id.rl_find_methods);
		btnFindFriends = (Button) findViewById(R.id.btn_find_friends);
		btnFindGroups = (Button) findViewById(R.id.btn_find_groups);
		vNoSeacherResult = findViewById(R.id.rl_null_message);
		tvNoSeacherResultMessage = (TextView) findViewById(R.id.no_data_content);
		tvNoSeacherResultMessage.setText(getString(R.string.str_please_search_friends_tip));
		mListView = (XListView) findViewById(R.id.lv_content);
	}

	@Override
	protected void setValue() {
		// 搜索类型
		Intent intent = getIntent();
		if(intent != null){
			// -1 is used when the extra is absent; with -1 a button search falls back to the
			// server, while the keyboard search starts nothing.
			searchDataSource = intent.getIntExtra("search_data_source", -1);
		}
		userSearchResults = new ArrayList<UserDetailInfosModel>();
		groupSearchResults = new ArrayList<GroupsModel>();
		searchResultData = new SparseArray<Collection>();
		// 不要下拉刷新
		mListView.setPullRefreshEnable(false);
		// Load-more starts enabled; the handler turns it off on every result and turns it back on
		// only when more than PAGE_SIZE items have been received.
		mListView.setPullLoadEnable(true);
		tvTitleBarLeft.setText(getResources().getString(R.string.str_search));
		// One factory per result type, both emptied by resetSearchState before each new search.
		mGroupDataFactory = new DataFactory<GroupsModel>();
		mUserDetailInfosFactory = new DataFactory<UserDetailInfosModel>();
	}

	@Override
	protected void setListener() {
		WidgetOnClickListener widgetOnClickListener = new WidgetOnClickListener();
		btnClear.setOnClickListener(widgetOnClickListener);
		etSearch.addTextChangedListener(new WidgetTextWatch());
		btnFindFriends.setOnClickListener(widgetOnClickListener);
		btnFindGroups.setOnClickListener(widgetOnClickListener);
		// The list's load-more callback goes to onLoadMore here, while the scroll listener tracks
		// the visible positions that onLoadMore and the idle-state check read.
		mListView.setXListViewListener(this);
		mListView.setOnScrollListener(new WidgetScoreListener());
		etSearch.setOnEditorActionListener(new WidgetActionListener());
		mListView.setOnItemClickListener(new WidgetItemClickListener());
	}

	/**
	 * 隐藏更多搜索屏幕
	 * 
	 */
	private void hideFindMethods() {
		rlFindMethods.setVisibility(View.GONE);
	}

	/**
	 * <p>
	 * 从本地开始搜索用户
	 * </p>
	 * 
	 * @param searchType
	 *            搜索类型 0 模糊类型
	 * @param searchValue
	 *            搜索内容
	 */
	public void startSearchFromLocal(int searchType, String searchValue) {
		etSearch.getText().clear();
		mListView.setVisibility(View.GONE);
		mLoadingDialog.show(getString(R.string.str_searching));
		// Local results go through mHandler with the same what codes as server results, so one
		// piece of display code handles both sources.
		Message msg = mHandler.obtainMessage();
		mListView.setPullLoadEnable(false);
		switch (searchType) {
		case 0:
			// 从本地搜索好友
			msg.what = REQUEST_SUCCESS;
			List<UserDetailInfosModel> userDetailInfosList = new ArrayList<UserDetailInfosModel>();
			// Input that StringUtil.isNumber accepts is matched with the user-name query; other
			// input is matched with the names query.
			if (StringUtil.isNumber(searchValue)) {
				userDetailInfosList.addAll(IMDaoControl.getInstance().fuzzyQueryAllUserDetailInfosByUserName(searchValue));
			} else {
				userDetailInfosList.addAll(IMDaoControl.getInstance().fuzzyQueryAllUserDetailInfosByNames(searchValue));
			}
			List<GroupsModel> groupList = new ArrayList<GroupsModel>();
			groupList.addAll(IMDaoControl.getInstance().fuzzyQueryAllGroup(searchValue));
			Bundle data = new Bundle();
			// Type 0 puts both lists in the message Bundle under "users" and "groups" and leaves
			// msg.obj null, which is how the REQUEST_SUCCESS branch tells a local result from a
			// server one; ArrayList is Serializable, so the cast holds.
			data.putSerializable("users", (Serializable)userDetailInfosList);
			data.putSerializable("groups", (Serializable)groupList);
			msg.setData(data);
			mHandler.sendMessage(msg);
			break;
		case 1:
			// 搜索好友类型
			List<UserDetailInfosModel> userDetailInfos = new ArrayList<UserDetailInfosModel>();
			if (StringUtil.isNumber(searchValue)) {
				userDetailInfos.addAll(IMDaoControl.getInstance().fuzzyQueryAllUserDetailInfosByUserName(searchValue));
			} else {
				userDetailInfos.addAll(IMDaoControl.getInstance().fuzzyQueryAllUserDetailInfosByNames(searchValue));
			}
			// Types 1 and 2 pass their list in msg.obj instead of a Bundle.
			msg.what = 1;
			msg.obj = userDetailInfos;
			mHandler.sendMessage(msg);
			break;
		case 2:
			// 搜索群组类型
			msg.what = 2;
			List<GroupsModel> groups = new ArrayList<GroupsModel>();
			groups.addAll(IMDaoControl.getInstance().fuzzyQueryAllGroup(searchValue));
			msg.obj = groups;
			mHandler.sendMessage(msg);
			break;
		default:
			break;
		}

	}

	/**
	 * 从服务器获取用户
	 * 
	 * @param searchType
	 * @param searchContent
	 */
	private void startSearchFromServer(final int searchType, String searchContent) {
		// Without network the method returns at once, with no dialog, no message and the field
		// text left in place.
		if (BaseApplication.getInstance().checkNetWork()) {
			etSearch.getText().clear();
			mListView.setVisibility(View.GONE);
			if (StringUtil.isEmpty(searchContent)) {
				mCustomToast.showShort(R.string.str_null_search);
			} else {
				// Kept so the scroll listener can request the next page of the same query after
				// the field has been cleared.
				mLastSearchContent = searchContent;
				// Cleared by the handler on any result; while set, it stops the scroll listener
				// from requesting another page.
				isSearching = true;
				mLoadingDialog.show(getString(R.string.str_searching));
				mListView.setPullLoadEnable(true);
				RequestParams params = new RequestParams();
				params.put("name", searchContent);
				params.put("type", String.valueOf(searchType));
				// currentSearchPage is 1 for a new search and is raised by the scroll listener for
				// later pages; each request asks for SEARCH_PAGE_SIZE (100) items.
				params.put("page", String.valueOf(currentSearchPage));
				params.put("pageSize", String.valueOf(SEARCH_PAGE_SIZE));
				ServerRequest.getInstance().searchFriendsOrGroups(params, new AsyncHttpResponseControl() {
					@Override
					public void onSuccess(BaseResponseEntity baseEntity, String content) {
						Message msg = mHandler.obtainMessage();
						// A ret of 0 means success; any other ret, a parse exception or a
						// transport failure all become REQUEST_FAIL.
						if (baseEntity.getRet() == 0) {
							try {
								LLog.i(TAG, "搜索成功--" + content);
								switch (searchType) {
								// For type 0 the whole entity is sent; for types 1 and 2 only the
								// friends or groups list goes in msg.obj.
								case 0:
									// 综合搜索
									SearchGroupAndUserResponseEntity entity = (SearchGroupAndUserResponseEntity) JsonUtils.parseJson2Obj(content,
											SearchGroupAndUserResponseEntity.class);
									msg.what = REQUEST_SUCCESS;
									msg.obj = entity;
									mHandler.sendMessage(msg);
									break;
								case 1:
									// 查找好友
									SearchUserResponseEntity searchUserResponse = (SearchUserResponseEntity) JsonUtils.parseJson2Obj(content,
											SearchUserResponseEntity.class);
									msg.what = 1;
									msg.obj = searchUserResponse.getContent().getFriends();
									mHandler.sendMessage(msg);
									break;
								case 2:
									// 查找群组
									SearchGroupResponseEntity searchGroupResponseEntity = (SearchGroupResponseEntity) JsonUtils.parseJson2Obj(content,
											SearchGroupResponseEntity.class);
									msg.what = 2;
									msg.obj = searchGroupResponseEntity.getContent().getGroups();
									mHandler.sendMessage(msg);
									break;
								default:
									break;
								}
							} catch (Exception e) {
								LLog.i(TAG, "搜索群组失败--" + e);
								mHandler.sendEmptyMessage(REQUEST_FAIL);
							}
						} else {
							LLog.i(TAG, "搜索群组失败--" + content);
							mHandler.sendEmptyMessage(REQUEST_FAIL);
						}
					}

					@Override
					public void onFailure(String message) {
						LLog.i(TAG, "搜索群组失败--" + message);
						mHandler.sendEmptyMessage(REQUEST_FAIL);
					}
				});
			}
		}
	}

	/**
	 * On the first page an empty result shows the no-data view; on a later page the state is
	 * reset, which empties the shown lists and turns off load-more.
	 */
	private void handleNoData() {
		if (currentSearchPage == 1) {
			showNoDataView();
		}else{
			resetSearchState();
		}
	}
	
	/**
	 * Called before each new search from both listeners and from handleNoData; it returns paging
	 * to page 1, zeroes the counters, empties the factories, result lists and searchResultData,
	 * and hides the no-data view.
	 */
	private void resetSearchState(){
		currentSearchPage = 1;
		totalItem = 0;
		realTotalItem = 0;
		noMoreServerPages = false;
		if (currentSearchPage == 1) {
			mGroupDataFactory.clear();
			mUserDetailInfosFactory.clear();
			userSearchResults.clear();
			groupSearchResults.clear();
			searchResultData.clear();
		}
		vNoSeacherResult.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		mListView.setPullLoadEnable(false);
	}

	private void showNoDataView() {
		tvNoSeacherResultMessage.setText(getString(R.string.str_null_friends_tip));
		vNoSeacherResult.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}

	/**
	 * Created with no Looper argument during field setup, so it binds to the activity's main
	 * thread and all result handling runs there. Every message first clears isSearching, shows the
	 * list, turns off load-more and dismisses the dialog before its own branch runs.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<UserDetailInfosModel> users = new ArrayList<UserDetailInfosModel>();
			List<GroupsModel> groups = new ArrayList<GroupsModel>();
			isSearching = false;
			mListView.setVisibility(View.VISIBLE);
			mListView.setPullLoadEnable(false);
			mLoadingDialog.dismiss();
			switch (msg.what) {
			case REQUEST_FAIL:
				// 搜索失败
				mCustomToast.showShort(R.string.str_request_fail);
				// When a later page fails, the counter steps back so the next idle scroll asks for
				// that page again; a failure on page 1 shows the no-data view.
				if (currentSearchPage > 1) {
					currentSearchPage--;
				} else {
					showNoDataView();
				}
				break;
			case REQUEST_SUCCESS:
				// 搜索成功加载到屏幕
				SearchGroupAndUserResponseEntity entity = (SearchGroupAndUserResponseEntity) msg.obj;
				// A non-null obj means a server combined result; local type 0 results arrive in
				// the Bundle with obj null.
				if (entity != null) {
					// 服务端
					users = entity.getContent().getFriends();
					groups = entity.getContent().getGroups();
				} else {
					// 从本地获取
					Bundle data = msg.getData();
					users = (List<UserDetailInfosModel>) data.getSerializable("users");
					groups = (List<GroupsModel>) data.getSerializable("groups");
				}
				if((users != null && users.size() != 0) || (groups != null && groups.size() != 0)){
					userSearchResults.addAll(users);
					groupSearchResults.addAll(groups);
					// Key 2 holds groups and key 1 users, and refreshUi is called with type 0 for
					// the combined search.
					searchResultData.put(2, groupSearchResults);
					searchResultData.put(1, userSearchResults);
					refreshUi(0);
				}else{
					showNoDataView();
				}
				break;
			case 1:
				// 查找好友
				users.addAll((List<UserDetailInfosModel>) msg.obj);
				// realTotalItem grows by each page's size; for example, a first page of 25 users
				// gives 25, which is above PAGE_SIZE (10), so load-more is turned on, only the
				// first 10 are shown, and the rest stay in the factory for onLoadMore.
				realTotalItem = realTotalItem + users.size();
				if(users == null || realTotalItem == 0){
					handleNoData();
				}else{
					if (realTotalItem > PAGE_SIZE) {
						mListView.setPullLoadEnable(true);
					}
					userSearchResults.addAll(mUserDetailInfosFactory.setDataSource(users).getData(0, PAGE_SIZE));
					searchResultData.put(1, userSearchResults);
					refreshUi(1);
				}
				// An empty page sets noMoreServerPages, which stops the scroll listener from
				// requesting more pages until the next reset.
				if (users.size() == 0) {
					noMoreServerPages = true;
				}
				break;
			case 2:
				// 查找群组
				groups.addAll((List<GroupsModel>) msg.obj);
				// Same flow as the user branch, using the group factory and key 2.
				realTotalItem = realTotalItem + groups.size();
				if(groups == null || realTotalItem == 0){
					handleNoData();
				}else{
					if (realTotalItem > PAGE_SIZE) {
						mListView.setPullLoadEnable(true);
					}
					groupSearchResults.addAll(mGroupDataFactory.setDataSource(groups).getData(0, PAGE_SIZE));
					searchResultData.put(2, groupSearchResults);
					refreshUi(2);
				}
				if (groups.size() == 0) {
					noMoreServerPages = true;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 点击返回按钮
	 * 
	 */
	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_clear:
				etSearch.getText().clear();
				break;
			case R.id.btn_find_friends:
				// The chosen type stays set after the search, and onLoadMore and the scroll
				// listener read it to know which list to page.
				CURRENT_SEARCH_TYPE = 1;
				MobclickAgent.onEvent(SearchActivity.this, "lwtx_zxk_0000014");
				break;
			case R.id.btn_find_groups:
				CURRENT_SEARCH_TYPE = 2;
				MobclickAgent.onEvent(SearchActivity.this, "lwtx_zxk_0000015");
				break;
			default:
				break;
			}
			String searchValue = etSearch.getText().toString().trim();
			if (StringUtil.isEmpty(searchValue)) {
				mCustomToast.showShort(R.string.str_null_search);
			} else {
				hideFindMethods();
				resetSearchState();
				// 18 searches the server, 17 the local database, and any other value, including
				// the -1 default, the server.
				if (18 == searchDataSource) {
					// 从服务器查找
					startSearchFromServer(CURRENT_SEARCH_TYPE, searchValue);
				} else if (17 == searchDataSource) {
					// 从本地查找
					startSearchFromLocal(CURRENT_SEARCH_TYPE, searchValue);
				} else {
					// 默认从服务器查找
					startSearchFromServer(CURRENT_SEARCH_TYPE, searchValue);
				}
			}
		}
	}

	private class WidgetTextWatch extends BaseTextWatcher {

		@Override
		public void onTextChang(String s, int start, int before, int count) {
			// While text is present, the find buttons are shown with the current text formatted
			// into their labels; an empty field hides them and the clear button.
			if (s.length() > 0) {
				if (rlFindMethods.getVisibility() == View.INVISIBLE || rlFindMethods.getVisibility() == View.GONE) {
					rlFindMethods.setVisibility(View.VISIBLE);
				}
				if (btnClear.getVisibility() == View.INVISIBLE || btnClear.getVisibility() == View.GONE) {
					btnClear.setVisibility(View.VISIBLE);
				}
				//判断搜索数据之前是否有无搜索结果提示View显示,有则先隐藏
				if(vNoSeacherResult.getVisibility() == View.VISIBLE){
					vNoSeacherResult.setVisibility(View.GONE);
				}
				btnFindFriends.setText(String.format(getString(R.string.str_find_friends), etSearch.getText().toString()));
				btnFindGroups.setText(String.format(getString(R.string.str_find_groups), etSearch.getText().toString()));
			} else {
				rlFindMethods.setVisibility(View.GONE);
				btnClear.setVisibility(View.GONE);
			}
		}
	}

	private class WidgetActionListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
				String searchValue = etSearch.getText().toString().trim();
				if (StringUtil.isEmpty(searchValue)) {
					mCustomToast.showShort(R.string.str_null_search);
				} else {
					// The keyboard search always runs the combined type 0, and unlike the buttons
					// it starts nothing when searchDataSource is neither 17 nor 18.
					CURRENT_SEARCH_TYPE = 0;
					resetSearchState();
					if (18 == searchDataSource) {
						// 从服务器查找
						startSearchFromServer(CURRENT_SEARCH_TYPE, searchValue);
					} else if (17 == searchDataSource) {
						// 从本地查找
						startSearchFromLocal(CURRENT_SEARCH_TYPE, searchValue);
					}
				}
				break;
			default:
				break;
			}
			// Returning false leaves the editor's default action handling in place.
			return false;
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// endIndex is a position in the whole list; once past SEARCH_PAGE_SIZE it is shifted back
		// by the earlier server pages so it indexes into the factory, which holds only the latest
		// page. For example, on page 2 with endIndex 105, the slice starts at 105 - 100 = 5.
		endIndex = endIndex > SEARCH_PAGE_SIZE ? (endIndex - ((currentSearchPage -1) * SEARCH_PAGE_SIZE)): endIndex;
		switch (CURRENT_SEARCH_TYPE) {
		case 1:
			// A slice is taken only while fewer rows are shown than have been received.
			if (totalItem < realTotalItem) {
				userSearchResults.addAll(mUserDetailInfosFactory.getData(endIndex, PAGE_SIZE));
				searchResultData.put(1, userSearchResults);
				refreshUi(1);
			}
			break;
		case 2:
			if (totalItem < realTotalItem) {
				groupSearchResults.addAll(mGroupDataFactory.getData(endIndex, PAGE_SIZE));
				searchResultData.put(2, groupSearchResults);
				refreshUi(2);
			}
			break;
		default:
			break;
		}
		// Called on every path so the list footer leaves its loading state.
		mListView.stopLoadMore();
	}

	/**
	 * 刷新页面
	 * 
	 */
	private void refreshUi(int type) {
		// The adapter is built once around the SparseArray; later calls pass the same SparseArray
		// and the new type to its refreshUi.
		if (mAdapter == null) {
			mAdapter = new SearchResultAdapter(this, searchResultData, type);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.refreshUi(type, searchResultData);
		}
	}

	private class WidgetScoreListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			endIndex = 0;
			totalItem = 0;
			// Both values are taken three below the raw figures; for example, firstVisibleItem 5,
			// visibleItemCount 8 and totalItemCount 20 give endIndex 5 + 8 - 3 = 10 and totalItem
			// 17.
			endIndex = firstVisibleItem + visibleItemCount - 1 - 1 - 1;
			totalItem = totalItemCount - 1 - 1 - 1;
			if (endIndex >= totalItemCount) {
				endIndex = totalItemCount - 1 - 1 - 1;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// 滚动停止
				switch (CURRENT_SEARCH_TYPE) {
				case 1:
				case 2:
					// When every received item is shown, a server search asks for the next page
					// only if no request is in flight and no empty page has come back; a local
					// search just turns load-more off.
					if (totalItem >= realTotalItem) {
						// 加载完成
						if (18 == searchDataSource) {
							if(!isSearching && !noMoreServerPages){
								currentSearchPage++;
								startSearchFromServer(CURRENT_SEARCH_TYPE, mLastSearchContent);
							}
						} else {
							// 本地的
							mListView.setPullLoadEnable(false);
						}
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page and session tracking for the analytics SDK, paired with the calls in onResume.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	private class WidgetItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// List positions are one ahead of adapter items, so list position 1 reads adapter item
			// 0.
			Object item = mAdapter.getItem(position - 1);
			if (item instanceof UserDetailInfosModel) {
				UserDetailInfosModel detail = (UserDetailInfosModel) item;
				// The signed-in user's own id opens user center type 0; a user found in the
				// friends table by getHuanxinId opens type 1 with that FriendsModel; anyone else
				// opens type 2 with the search result itself.
				if (detail.getUserId() == UserCenterControl.getInstance().getUserCenterEntity().getUserId()) {
					BaseUserCenterActivity.startUserCenterByType(SearchActivity.this, 0);
				} else {
					FriendsModel friend = IMDaoControl.getInstance().getFriendInfosByHxId(detail.getHuanxinId());
					if (friend != null) {
						// 普通好友
						BaseUserCenterActivity.startUserCenterByType(SearchActivity.this, 1, friend);
					} else {
						// 陌生人
						BaseUserCenterActivity.startUserCenterByType(SearchActivity.this, 2, detail);
					}
				}
			} else if (item instanceof GroupsModel) {
				GroupsModel group = (GroupsModel) item;
				Intent intent = new Intent(SearchActivity.this, GroupDetailsActivity.class);
				// The group from the result list is passed to GroupDetailsActivity under the
				// "msgEntity" key.
				intent.putExtra("msgEntity", group);
				startActivity(intent);
			}
		}
	}

}
