/*
 * Shows statistics for one raise type in two parts that load separately. A count request's
 * key/value pairs are drawn as an area chart. A history request's entries replace the contents of
 * the list adapter. Only the count request shows and dismisses the loading dialog; a failed
 * history request is just logged. Tapping a history row either closes this screen for a cycle
 * still in progress or opens RaiseCycleTaskHistoryActivity with that row's entry.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.RaiseHistoryListAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.custom.view.AreaChartView;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.RaiseHistoryCountResponseEntity;
import com.melsarel.green.one.entity.RaiseHistoryListResponseEntity;
import com.melsarel.green.one.entity.RaiseHistoryListResponseEntity.RaiseHistoryEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/*******************************************************************************
 * @说明
 *      
 * 孵蛋统计界面
 ******************************************************************************/
public class RaiseCycleStatisticsActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

	private int mRaiseTypeId;
	private AreaChartView mAreaChartView;
	private ListView mTrainHistoryListView;
	private RaiseHistoryListAdapter mAdapter;
	/**
	 * Given to RaiseHistoryListAdapter at construction; refreshHistoryList changes it in place
	 * rather than reassigning it, so the adapter keeps the same list.
	 */
	private List<RaiseHistoryEntity> mRaiseHistoryList = new ArrayList<RaiseHistoryEntity>();
	
	public RaiseCycleStatisticsActivity() {
	}

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_train_statistics);
	}

	@Override
	protected void setView() {
		mAreaChartView = (AreaChartView) generateFindViewById(R.id.common_history_chart);
		mTrainHistoryListView = (ListView) generateFindViewById(R.id.common_train_history);

	}

	@Override
	protected void setValue() {
		// Both requests send this id, so it is read before they start; a missing extra gives 0.
		mRaiseTypeId = getIntent().getIntExtra("raiseTypeId", 0);
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.bg_back), null, null,
				null);
		tvTitleBarLeft.setText(R.string.str_train_statistics);
		mAdapter = new RaiseHistoryListAdapter(this, mRaiseHistoryList);
		mTrainHistoryListView.setAdapter(mAdapter);
		// Each reply fills only its own view, so the chart and the list do not depend on each
		// other's result.
		getRaiseHistoryCount();
		getRaiseHistoryList();
	}

	/**
	 * 获取宠物升级次数
	 */
	private void getRaiseHistoryCount() {
		mLoadingDialog.show(R.string.str_loading_tip);
		RequestParams params = new RequestParams();
		params.put("raiseTypeId", mRaiseTypeId + "");
		ServerRequest.getInstance().getRaiseHistoryCount(params,
				new AsyncHttpResponseControl() {

					@Override
					public void onSuccess(BaseResponseEntity baseEntity,
							String content) {
						mLoadingDialog.dismiss();
						if (baseEntity.getRet() == 0) {
							RaiseHistoryCountResponseEntity responseEntity = (RaiseHistoryCountResponseEntity) JsonUtils
									.parseJson2Obj(
											content,
											RaiseHistoryCountResponseEntity.class);
							refreshHistoryCount(responseEntity);
						} else {
							mCustomToast.showShort(baseEntity.getMsg());
						}
					}

					@Override
					public void onFailure(String error) {
						mCustomToast.showShort(R.string.str_request_fail);
						mLoadingDialog.dismiss();
					}
				});
	}
	
	/**
	 * 刷新升级次数
	 * 
	 * @param response
	 */
	private void refreshHistoryCount(RaiseHistoryCountResponseEntity response) {
		if (response.getContent() == null) {
			return;
		}
		// Each content entry becomes one chart point: its key as a label string and its value as a
		// double. For example, entries (1, 3) and (2, 5) give labels "1" and "2" and data 3.0 and
		// 5.0.
		LinkedList<String> lables = new LinkedList<String>();
		List<Double> data = new ArrayList<Double>();
		for (int i = 0; i < response.getContent().size(); i++) {
			lables.add(response.getContent().get(i).getKey() + "");
			data.add(Double.valueOf(response.getContent().get(i).getValue()));
		}
		// Labels are replaced only when there are at least two; with one point the chart keeps its
		// earlier labels while the data set is still replaced.
		if (lables.size() > 1) {
			mAreaChartView.setChartLabels(lables);
		}
		mAreaChartView.setChartDataSet(data);
		// chartRender runs after both setters so it uses the new labels and data; invalidate then
		// requests a redraw of the view.
		mAreaChartView.chartRender();
		mAreaChartView.invalidate();
	}
	
	/**
	 * 获取宠物升级历史
	 */
	private void getRaiseHistoryList() {
		RequestParams params = new RequestParams();
		params.put("raiseTypeId", mRaiseTypeId + "");
		ServerRequest.getInstance().getRaiseHistoryList(params,
				new AsyncHttpResponseControl() {

					@Override
					public void onSuccess(BaseResponseEntity baseEntity,
							String content) {
						// A non-zero ret is ignored here, leaving the list as it was.
						if (baseEntity.getRet() == 0) {
							RaiseHistoryListResponseEntity responseEntity = (RaiseHistoryListResponseEntity) JsonUtils
									.parseJson2Obj(
											content,
											RaiseHistoryListResponseEntity.class);
							refreshHistoryList(responseEntity);
						} 
					}

					@Override
					public void onFailure(String error) {
						Log.e("TAG", error);
					}
				});
	}
	
	/**
	 * 刷新升级历史
	 * 
	 * @param response
	 */
	private void refreshHistoryList(RaiseHistoryListResponseEntity response) {
		if (response.getContent() == null) {
			return;
		}
		// Cleared and refilled in place so the adapter, which was given this list, shows exactly
		// the latest reply.
		mRaiseHistoryList.clear();
		mRaiseHistoryList.addAll(response.getContent());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void setListener() {
		mTrainHistoryListView.setOnItemClickListener(this);
	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes straight into mRaiseHistoryList, the list the adapter was built on.
		RaiseHistoryEntity entity = mRaiseHistoryList.get(position);
		
		// isOver 0 marks a cycle in progress and just closes this screen. A value of 1 passes the
		// whole entry as the "history" extra, which RaiseCycleTaskHistoryActivity reads back as a
		// Serializable. Other values do nothing.
		switch (entity.getIsOver()) {
		case 0:    //  进行中
			finish();
			break;
		case 1:    //  历史记录
			Intent intent = new Intent(RaiseCycleStatisticsActivity.this,
					RaiseCycleTaskHistoryActivity.class);
			intent.putExtra("history", entity);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
