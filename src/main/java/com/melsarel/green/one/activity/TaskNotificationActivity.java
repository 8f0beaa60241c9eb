/*
 * Lists task notifications in a pull-to-refresh list. setValue sets the title and calls fillData,
 * which fills taskList with three fixed TaskEntity items on a pooled worker thread and posts
 * message 1 so mHandler builds the TaskAdapter on its own thread. fillData also starts a
 * homework-list request whose callbacks only log the response. setListener registers item-click
 * and refresh listeners on lvTask, so it needs setView to have found the list first.
 */
package com.melsarel.green.one.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.TaskAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.TaskEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.BitmapUtils;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.xlistview.XListView;
import com.melsarel.green.one.utils.IMThreadPoolUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TaskNotificationActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener,XListView.IXListViewListener {

	protected static final String TAG = "TaskNotificationActivity";
	
	/**任务通知listView*/
	private XListView lvTask;
	
	/**列表适配器*/
	private TaskAdapter mAdapter;
	
	/**任务源数据*/
	private List<TaskEntity> taskList = new ArrayList<TaskEntity>();
	
	/**
	 * Bound to the looper of the thread that constructs the activity, so adapter setup on message
	 * 1 happens there rather than on the pool thread; other message codes are ignored.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				mAdapter = new TaskAdapter(TaskNotificationActivity.this, taskList);
				lvTask.setAdapter(mAdapter);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
 
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.task_notification_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back),null,null, null);
		lvTask = (XListView) findViewById(R.id.lv_content);
		// Only pull-to-refresh is turned on; pulling up to load more is disabled.
		lvTask.setPullLoadEnable(false);
		lvTask.setPullRefreshEnable(true);
		
	}

	@Override
	protected void setValue() {

		tvTitleBarLeft.setText(getResources().getString(R.string.str_task_notification));
		fillData();
	}

	private void fillData(){
		
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
			
			@Override
			public void run() {
				
				// Clearing first means each fillData call leaves exactly the three entries below.
				taskList.clear();
				taskList.add(new TaskEntity(BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.task_math)), "数学作业", 
						"今天作业是完成第二单元","下午20:20","4月4日前","阿狸老师",BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.default_pic))));
				taskList.add(new TaskEntity(BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.task_english)), "英语作业", 
						"今天作业是完成第二单元","下午20:20","4月7日前","超人老师",BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.default_pic))));
				taskList.add(new TaskEntity(BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.task_chinese)), "语文作业", 
						"今天作业是完成第二单元","下午20:20","4月5日前","蜘蛛侠老师",BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.default_pic))));
				
				// Posted only after all three items are added, so the adapter gets the full list.
				mHandler.sendEmptyMessage(1);
			}
		});
		
		//发送服务器获取数据请求
		getHomeWorkListData();
	}
	
	private void getHomeWorkListData(){
		
		RequestParams params = new RequestParams();
        // Requests the first page with an empty keyword.
        params.put("keyword", "");
        params.put("page", "1");

        ServerRequest.getInstance().getHomeworkList4Children(params, new AsyncHttpResponseControl() {
            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                // The response body is only logged; neither taskList nor the list view is updated
                // from it.
                LLog.d(TAG, "success = " + content);
               
            }
            @Override
            public void onFailure(String error) {
                LLog.e(TAG, "fail = "+error);
            }


        });
		
	}
	
	
	@Override
	protected void setListener() {
		
		lvTask.setOnItemClickListener(this);
		lvTask.setXListViewListener(this);

	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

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
	
}
