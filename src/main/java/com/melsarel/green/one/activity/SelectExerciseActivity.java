/*
 * Shows a paged list of exercises with keyword search, and lets the user select several and return
 * them to the caller. getExercise sends the keyword, page and the current user's id, sorted newest
 * first, and mHandler either replaces or appends rows depending on isLoadMore. The shared fields
 * keyword, page and isLoadMore are set by onRefresh, onLoadMore or the search action before each
 * request, and the handler reads them when the reply arrives. The right title-bar item shows how
 * many exercises are selected and returns them under the "exercise" extra. A broadcast, or a
 * successful return from the add screen, reloads page one.
 */
package com.melsarel.green.one.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.ExerciseAdapter;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GetExerciseResponseEntity;
import com.melsarel.green.one.entity.GetExerciseResponseEntity.ExerciseList.ExerciseEntity;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加练习
 * @className：SelectExerciseActivity 
 */
public class SelectExerciseActivity extends BaseFragmentActivity implements
		XListView.IXListViewListener, TextView.OnEditorActionListener,
		ExerciseAdapter.OnExerciseSelectListener {

	protected static final String TAG = "SelectExerciseActivity";

	private static final int LOAD_SUCCESS = 1;

	private static final int REQUEST_FAIL = -1;

	private XListView xlvExercise;

	private ExerciseAdapter mExerciseAdapter;

	private EditText etExerciseSearch;

	/**
	 * Null until the first search; refresh and load-more reuse it, so pulling to refresh keeps the
	 * current filter.
	 */
	private String keyword;

	/**
	 * 1-based page number: onLoadMore advances it, and the handler steps it back if that request
	 * fails.
	 */
	private int page = 1;

	private static final String EXERCISE = "exercise";

	/**
	 * Read by the handler to choose between appending a page and replacing the list.
	 */
	private boolean isLoadMore;

	/**
	 * The adapter shares this list, so it is changed in place and then notifyDataSetChanged is
	 * called.
	 */
	private List<ExerciseEntity> mExerciseList = new ArrayList<ExerciseEntity>();

	/**
	 * Replaced as a whole by exerciseSelected and cleared on every fresh load, together with the
	 * adapter's own selection.
	 */
	private List<ExerciseEntity> selectedList = new ArrayList<ExerciseEntity>();

	private View vNullResult;

	private Button btnAddExercise;

	private RefreshBroadcast mRefreshBroadcast;

	private static final int ADD_EXERCISE_REQUEST_CODE = 10;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		// Android requires the custom title feature to be requested before setContentView and its
		// layout to be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.select_exercise_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(getResources().getString(
				R.string.str_attach_exercise));
		tvTitleBarRight.setVisibility(View.VISIBLE);

		etExerciseSearch = (EditText) findViewById(R.id.et_exercise_search);
		xlvExercise = (XListView) findViewById(R.id.xlv_exercise);
		// The add button lives inside the empty-result view, so it can only be reached while that
		// view is visible.
		vNullResult = generateFindViewById(R.id.rl_exercise_null_result);
		btnAddExercise = (Button) vNullResult.findViewById(R.id.btn_add);

	}

	@Override
	protected void setValue() {
		xlvExercise.setPullRefreshEnable(true);
		// Load-more stays off until a reply shows that more rows exist than have been loaded.
		xlvExercise.setPullLoadEnable(false);
		mExerciseAdapter = new ExerciseAdapter(this, mExerciseList);
		mExerciseAdapter.setOnExerciseSelectListener(this);
		xlvExercise.setAdapter(mExerciseAdapter);

		// The first request is page 1 with a null keyword.
		getExercise(page, getExerciseSource());
	}

	@Override
	protected void setListener() {
		xlvExercise.setXListViewListener(this);
		etExerciseSearch.setOnEditorActionListener(this);
		btnAddExercise.setOnClickListener(mOnClickListener);

		mRefreshBroadcast = new RefreshBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.melsarel.green.one.ACTION_REFRESH_EXERCISES");
		// Registered here and released in onDestroy.
		registerReceiver(mRefreshBroadcast, filter);
	}

	/**
	 * 请求作业列表
	 * @param page
	 * @param sourceId
	 */
	private void getExercise(int page, int sourceId) {
		mLoadingDialog.show(R.string.str_loading_tip);
		RequestParams params = new RequestParams();
		// Sent as null on the first load and after clearing nothing; onEditorAction sets it from
		// the field.
		params.put("keyword", keyword);
		params.put("page", String.valueOf(page));
		params.put("order", "addTime");
		params.put("sourceId", String.valueOf(sourceId));
		params.put("orderMode", "DESC");
		ServerRequest.getInstance().getExercise(params,
				new AsyncHttpResponseControl() {

					@Override
					public void onSuccess(BaseResponseEntity baseEntity,
							String response) {
						if (baseEntity.getRet() == 0) {
							LLog.e(TAG, response);
							GetExerciseResponseEntity entity = (GetExerciseResponseEntity) JsonUtils
									.parseJson2Obj(response,
											GetExerciseResponseEntity.class);
							Message msg = mHandler.obtainMessage();
							msg.what = LOAD_SUCCESS;
							msg.obj = entity.getContent();
							mHandler.sendMessage(msg);
						} else {
							Message msg = mHandler.obtainMessage();
							msg.what = REQUEST_FAIL;
							// The server message travels with the failure so the handler can show
							// it; onFailure sends no obj, so the generic text is shown.
							msg.obj = baseEntity.getMsg();
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(String msg) {
						mHandler.sendEmptyMessage(REQUEST_FAIL);
					}
				});
	}

	/**
	 * 返回当前用户的userId，无用户信息时返回 0
	 * @return
	 */
	private int getExerciseSource() {
		UserCenterBaseInfosModel userinfo = UserCenterControl.getInstance()
				.getUserCenterEntity();
		int sourceId = 0;
		if (userinfo != null) {
			sourceId = userinfo.getUserId();
		}
		// 0 when no user model is stored.
		return sourceId;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.btn_add:
				Intent intent = new Intent(SelectExerciseActivity.this,
						WebViewActivity.class);
				// A RESULT_OK return from this screen reloads page one in onActivityResult.
				intent.putExtra("webviewUrl",
						ServerRequest.TEACHER_TOPIC_LIBRAY_DETAIL_URL);
				intent.putExtra("EXTRA_NAME_SUBJECT",
						"TYPE_TEST_BASKET");
				SelectExerciseActivity.this.startActivityForResult(intent,
						ADD_EXERCISE_REQUEST_CODE);
				break;
			}

		}

	};

	@Override
	public void onRefresh() {
		isLoadMore = false;
		// A refresh always starts again at page 1 and replaces the rows instead of appending them.
		page = 1;
		getExercise(page, getExerciseSource());
	}

	@Override
	public void onLoadMore() {
		isLoadMore = true;
		// Example: from page 2 this requests page 3; if that fails, the handler puts page back to
		// 2 so the next attempt asks for page 3 again.
		page = page + 1;
		getExercise(page, getExerciseSource());
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mLoadingDialog.dismiss();
			switch (msg.what) {
			case REQUEST_FAIL:
				xlvExercise.stopRefresh();
				xlvExercise.stopLoadMore();
				// Only a failed load-more moves the page back; a failed refresh leaves page at 1.
				if (isLoadMore) {
					page = page - 1;
				}
				if (null != msg.obj) {
					mCustomToast.showShort((String) msg.obj);
				} else {
					mCustomToast.showShort(R.string.str_request_fail);
				}
				break;

			case LOAD_SUCCESS:
				xlvExercise.stopRefresh();
				xlvExercise.stopLoadMore();
				GetExerciseResponseEntity.ExerciseList eList = (GetExerciseResponseEntity.ExerciseList) msg.obj;
				// With no keyword, an empty fresh load shows the null-result view with its add button.
				// With a keyword, only a toast is shown. In both cases the list is cleared and hidden.
				// An empty load-more page keeps the loaded rows shown.
				if (eList.getLists() == null || eList.getLists().size() == 0) {
					if (isLoadMore) {
						// No further pages: the footer is turned off and the rows already loaded
						// stay.
						xlvExercise.setPullLoadEnable(false);
						break;
					}
					mExerciseList.clear();
					selectedList.clear();
					tvTitleBarRight.setText("");
					mExerciseAdapter.resetSelectedList();
					mExerciseAdapter.notifyDataSetChanged();
					xlvExercise.setVisibility(View.GONE);
					if (StringUtil.isEmpty(keyword)) {
						vNullResult.setVisibility(View.VISIBLE);
					} else {
						mCustomToast
								.showShort(getString(R.string.practice_no_found));
					}
				} else {
					xlvExercise.setVisibility(View.VISIBLE);
					vNullResult.setVisibility(View.GONE);
					if (!isLoadMore) {
						mExerciseList.clear();
						// 清空已选中的项目
						selectedList.clear();
						tvTitleBarRight.setText("");
						mExerciseAdapter.resetSelectedList();
					}

					mExerciseList.addAll(eList.getLists());
					mExerciseAdapter.notifyDataSetChanged();
					// Example: with 45 total and 40 loaded, load-more stays on; once all 45 are
					// loaded it turns off.
					if (mExerciseList.size() < eList.getTotalCount()) {
						xlvExercise.setPullLoadEnable(true);
					} else {
						xlvExercise.setPullLoadEnable(false);
					}
				}
				break;
			}
		}
	};

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			BaseApplication.getInstance().hideKeyboard(this);
			// An empty field gives an empty keyword, so a search with no results shows the
			// empty-result view rather than a toast.
			keyword = etExerciseSearch.getText().toString();
			isLoadMore = false;
			page = 1;
			getExercise(page, getExerciseSource());
			break;
		}

		// Returns false so the action is not marked consumed.
		return false;
	}

	@Override
	public void exerciseSelected(
			List<GetExerciseResponseEntity.ExerciseList.ExerciseEntity> selectedList) {
		this.selectedList.clear();
		this.selectedList.addAll(selectedList);
		// The count is shown in the right title bar, for example "(3)".
		tvTitleBarRight.setText("(" + selectedList.size() + ")");
	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	@Override
	protected void clickTitleBarRight() {
		if (selectedList.size() == 0) {
			mCustomToast.showShort(R.string.str_have_not_selected);
		} else {
			Intent data = new Intent();
			// The cast holds because the field only ever holds the ArrayList created at its
			// declaration.
			data.putExtra(EXERCISE, (ArrayList<ExerciseEntity>) selectedList);
			setResult(RESULT_OK, data);
			finish();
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
	protected void onDestroy() {
		super.onDestroy();
		// Guards against destruction before setListener created the receiver.
		if (null != mRefreshBroadcast) {
			unregisterReceiver(mRefreshBroadcast);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from the add screen triggers a reload; cancelling leaves the
		// list as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ADD_EXERCISE_REQUEST_CODE:// 添加作业
				onRefresh();
				break;

			}
		}
	}

	/**
	 * Reloads page one using the current keyword whenever the refresh action is broadcast while
	 * the screen exists.
	 */
	private class RefreshBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.melsarel.green.one.ACTION_REFRESH_EXERCISES".equals(intent
					.getAction())) {
				onRefresh();
			}
		}

	}

}
