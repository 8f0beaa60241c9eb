/*
 * Lists the tasks of one raise cycle. The cycle entry arrives as the "history" intent extra; its
 * times value titles the screen, and its type id and times are sent to fetch the task list. A
 * successful, non-empty reply replaces the adapter's backing list in place. Tapping a task opens
 * WebViewActivity on an address built from that task's id.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.RaiseCycleTastListAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.RaiseCycleTaskResponseEntity.RaiseCycleTask.RaiseCycleTaskEntity;
import com.melsarel.green.one.entity.RaiseCycleTimesTaskResponseEntity;
import com.melsarel.green.one.entity.RaiseHistoryListResponseEntity.RaiseHistoryEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 * @说明
 *  任务列表页面   
 ******************************************************************************/
public class RaiseCycleTaskHistoryActivity extends BaseFragmentActivity implements
AdapterView.OnItemClickListener 
{
	// 任务历史页面列表控件
	private ListView mTaskHistoryListView;
	// 任务历史列表适配器
	private RaiseCycleTastListAdapter mAdapter;
	// 成长周期任务对象
	private List<RaiseCycleTaskEntity> mRaiseCycleTaskList = new ArrayList<RaiseCycleTaskEntity>();
	// 成长周期对象
	private RaiseHistoryEntity mRaiseHistory;
	
	public RaiseCycleTaskHistoryActivity() {
	}
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_raise_cycle_task_history);
	}

	@Override
	protected void setView() {
		mTaskHistoryListView = (ListView) generateFindViewById(R.id.lv_content);
		// The adapter is built on mRaiseCycleTaskList, which refreshData later clears and refills
		// in place rather than replacing.
		mAdapter = new RaiseCycleTastListAdapter(this, mRaiseCycleTaskList);
		mTaskHistoryListView.setAdapter(mAdapter);
	}

	@Override
	protected void setValue() {
		// The launching intent must carry this extra, as RaiseCycleStatisticsActivity sets it;
		// without it mRaiseHistory is null and the calls below throw a NullPointerException.
		mRaiseHistory = (RaiseHistoryEntity) getIntent()
				.getSerializableExtra("history");
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.bg_back), null, null,
				null);
		// For times 3 the title reads "第 3 次挑战".
		tvTitleBarLeft.setText("第 " + mRaiseHistory.getTimes() + " 次挑战");
		getRaiseCycleTimestask();
	}
	
	@Override
	protected void setListener() {
		mTaskHistoryListView.setOnItemClickListener(this);
	}

	/**
	 * 获取任务列表
	 */
	private void getRaiseCycleTimestask() {
		mLoadingDialog.show(R.string.str_loading_tip);
		RequestParams params = new RequestParams();
		// Both values come from the passed-in history entry and are sent as strings.
		params.put("raiseTypeId", mRaiseHistory.getRaiseTypeId() + "");
		params.put("times", mRaiseHistory.getTimes() + "");
		ServerRequest.getInstance().getRaiseCycleTimestask(params,
				new AsyncHttpResponseControl() {

					@Override
					public void onSuccess(BaseResponseEntity baseEntity,
							String content) {
						mLoadingDialog.dismiss();
						// A ret of 0 is success; otherwise the server message is shown and the
						// list stays as it was.
						if (baseEntity.getRet() == 0) {
							RaiseCycleTimesTaskResponseEntity responseEntity = (RaiseCycleTimesTaskResponseEntity) JsonUtils
									.parseJson2Obj(
											content,
											RaiseCycleTimesTaskResponseEntity.class);
							refreshData(responseEntity);
						} else {
							mCustomToast.showShort(baseEntity.getMsg());
						}
					}

					@Override
					public void onFailure(String error) {
						mLoadingDialog.dismiss();
						mCustomToast.showShort(R.string.str_request_fail);
					}
				});
	}

	/**
	 * 刷新数据
	 * @param response
	 */
	private void refreshData(RaiseCycleTimesTaskResponseEntity response)
	{
		// A missing or empty content list keeps the previous tasks rather than clearing them.
		if (response.getContent() == null || response.getContent().size() <= 0) {
			return;
		}
		mRaiseCycleTaskList.clear();
		mRaiseCycleTaskList.addAll(response.getContent());
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void clickTitleBarLeft() {
		finish();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RaiseCycleTaskEntity entity = mRaiseCycleTaskList.get(position);
		Intent intent = new Intent(RaiseCycleTaskHistoryActivity.this,
				WebViewActivity.class);
		// The page address is the base constant followed directly by the task id, with no
		// separator added here.
		intent.putExtra("webviewUrl", ServerRequest.STUDY_INTELLIGENT_EVALUATION_IP + entity.getId());
		startActivity(intent);
	}
	
}
