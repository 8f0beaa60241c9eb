/*
 * Shows a paged, pull-to-refresh list of homework waiting to be assigned, and opens an editor for
 * a tapped item. Each fetch sends the current page and page size. On success it either replaces
 * the list (page 1) or appends to it, and it shows an empty view when no rows remain. The page
 * counter is moved before a load-more request and moved back when that request fails, so the same
 * page can be retried. Returning OK from the editor triggers a full refresh from page 1.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.TimerHomeworkAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.TimerListResponseEntity;
import com.melsarel.green.one.entity.TimerListResponseEntity.TimerListResponseResult;
import com.melsarel.green.one.entity.TimerListResponseEntity.TimerListResponseResult.TimerHomeworkEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.xlistview.XListView;
import com.melsarel.green.one.lib.xlistview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

/**等待布置作业列表页面
 *
 */
public class WaitAssignHomeworkActivity extends BaseFragmentActivity implements IXListViewListener, OnItemClickListener {
    /**
     * Request code for the editor screen; only this code triggers a refresh in onActivityResult.
     */
    private static final int REQUST_CODE_EDIT_HOMEWORK = 0x000b;
    
	/**当前展示页*/
	private int page = 1;
	/**每页展示数*/
	private int pageSize = 10;
	
	/**布置作业列表*/
	private List<TimerHomeworkEntity> homeworkList = new ArrayList<TimerListResponseEntity.TimerListResponseResult.TimerHomeworkEntity>();
	/**布置作业列*/
	private XListView mHomeworkListView;
	
	private TimerHomeworkAdapter mAdapter;
	
	private View mNullResultView;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_wait_assign_main);
	}

	@Override
	protected void setView() {
		mHomeworkListView = (XListView) generateFindViewById(R.id.common_homework_list);
		mNullResultView = generateFindViewById(R.id.tv_null_result);
	}

	@Override
	protected void setValue() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(R.string.str_wait_assign_homework);
		
		// The adapter wraps homeworkList itself, so refreshData only changes the list and notifies
		// the adapter.
		mAdapter = new TimerHomeworkAdapter(WaitAssignHomeworkActivity.this, homeworkList);
		mHomeworkListView.setAdapter(mAdapter);
		getWaitHomeworkList();
	}
	
	//加载作业列表
	private void getWaitHomeworkList() {
		// Both callbacks dismiss the dialog and end with xListViewStop, so the pull and load-more
		// indicators stop after either outcome.
		mLoadingDialog.show(R.string.str_loading_tip);
		RequestParams params = new RequestParams();
		params.put("pageNo", page + "");
		params.put("pageSize", pageSize + "");
		ServerRequest.getInstance().timerHomeworkList(params, new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				mLoadingDialog.dismiss();
				// A ret of 0 counts as success, and the raw content is parsed a second time into
				// the typed list entity; any other ret shows the server's message.
				if (baseEntity.getRet() == 0) {
					TimerListResponseEntity response = (TimerListResponseEntity) JsonUtils.parseJson2Obj(content, TimerListResponseEntity.class);
                    TimerListResponseResult responseContent = response.getContent();
                    if(responseContent != null && responseContent.getResult() != null){
                        refreshData(responseContent);
                    }
				} else {
					mCustomToast.showShort(baseEntity.getMsg());
					// Rolls back the increment made in onLoadMore; page 1 is never lowered, so a
					// failed refresh keeps page at 1.
					if (page > 1) {
						page--;
					}
				}
				xListViewStop();
			}
			
			@Override
			public void onFailure(String error) {
				mLoadingDialog.dismiss();
				mCustomToast.showShort(R.string.str_request_fail);
				if (page > 1) {
					page--;
				}
				xListViewStop();
			}
		});
	}
	
	 //刷新数据
    private void refreshData(TimerListResponseResult responseContent) {
    	// Only page 1 clears the list, so a refresh replaces the rows while load-more appends to
    	// them.
    	if (page == 1 ) {
	        homeworkList.clear();
    	}
        homeworkList.addAll(responseContent.getResult());
        if(homeworkList.size() == 0){
        	mHomeworkListView.setVisibility(View.GONE);
        	mNullResultView.setVisibility(View.VISIBLE);
        } else {
        	mHomeworkListView.setVisibility(View.VISIBLE);
        	mNullResultView.setVisibility(View.GONE);
            // Example with pageSize 10 and totalCount 25: after page 2 the list holds 20, and 25 >
            // 20 keeps load-more on; page 3 brings it to 25, which turns load-more off.
            if(responseContent.getTotalCount() > homeworkList.size()){
                mHomeworkListView.setPullLoadEnable(true);
            } else {
                mHomeworkListView.setPullLoadEnable(false);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

	@Override
	protected void setListener() {
		mHomeworkListView.setXListViewListener(this);
		mHomeworkListView.setOnItemClickListener(this);
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes refreshData clear the old rows before adding the new ones.
		page = 1;
        getWaitHomeworkList();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request; the failure paths in getWaitHomeworkList decrement it
		// back.
		page++;
        getWaitHomeworkList();
	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}
	
	private void xListViewStop() {
		mHomeworkListView.stopRefresh();
		mHomeworkListView.stopLoadMore();
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//ListView添加了headerView，第一项是headerView，点击headerView无动作
		if (position == 0) {
			return;
		}
		// The adapter index is one less than the list position because position 0 is the header
		// row.
		TimerHomeworkEntity homeworkEntity = (TimerHomeworkEntity) mAdapter.getItem(position - 1);
		
		Intent intent = new Intent(WaitAssignHomeworkActivity.this, EditWaitAssignHomeworkActivity.class);
		intent.putExtra("homeworkId", homeworkEntity.getHomeworkId());
		startActivityForResult(intent, REQUST_CODE_EDIT_HOMEWORK);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code, or a result other than OK, leaves the list unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUST_CODE_EDIT_HOMEWORK:
				onRefresh();
				break;

			default:
				break;
			}
		}
	}
}
