/*
 * Shows one task's details, passed in through the launching Intent, together with a list of its
 * attachments. setValue reads a TaskEntity parcel under TASK_ENTITY and copies its teacher icon,
 * name, times, title and content into the views that setView looks up, so setView must already
 * have run. fillData then builds the attachment list on a pooled worker thread and posts message 1
 * to mHandler, which sets up the adapter on the thread that owns the handler. dataSource is the
 * state shared by that worker and the handler.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.AttachInfosAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.entity.AttachMentEntity;
import com.melsarel.green.one.entity.TaskEntity;
import com.melsarel.green.one.lib.util.BitmapUtils;
import com.melsarel.green.one.utils.IMThreadPoolUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ClassName: TaskDetailInfosActivity
 * Reason: 任务详情界面
 */
public class TaskDetailInfosActivity extends BaseFragmentActivity {

	private static final String TAG = "TaskDetailInfosActivity";

	/* 头像*/
	private ImageView ivTeacherIcon;

	/* 老师名字*/
	private TextView tvTeacherName;
	/** 作业布置时间*/
	private TextView tvAssignTime;
	/** 作业主题*/
	private TextView tvTaskTitle;
	/** 作业描述*/
	private TextView tvTaskContent;
	/** 作业完成时间*/
	private TextView tvTaskFinishTime;
	/** 任务listView*/
	private ListView lvTasks;

	/**
	 * Extra key the caller must use when putting the TaskEntity into the Intent; under any other
	 * key taskEntity stays null and the header views are left unset.
	 */
	private static final String TASK_ENTITY = "taskEntity";

	private TaskEntity taskEntity;

	/** lvTask适配器*/
	private AttachInfosAdapter mAdapter;

	/** 附件集合*/
	private List<AttachMentEntity> dataSource = new ArrayList<AttachMentEntity>();

	/**
	 * Created with the no-argument constructor while the activity is built, so it is bound to that
	 * thread's looper; messages sent from the pool thread are handled there, where lvTasks may be
	 * touched. Only what == 1 does anything, and every other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// A new adapter is built on each message 1 rather than refreshing an old one, so
				// it always wraps the list as filled at that moment.
				mAdapter = new AttachInfosAdapter(TaskDetailInfosActivity.this, dataSource);
				lvTasks.setAdapter(mAdapter);
				break;
			default:
				break;
			}
		}
	};

	/*
	 * (non-Javadoc)
	 * @see com.melsarel.green.one.base.BaseFragmentActivity#loadLayout(android.os.
	 * Bundle)
	 */
	@Override
	protected void loadLayout(Bundle savedInstanceState) {

		// Android requires window features to be requested before setContentView; in the other
		// order the custom title request fails.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.task_detail_infos_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	/*
	 * (non-Javadoc)
	 * @see com.melsarel.green.one.base.BaseFragmentActivity#setView()
	 */
	@Override
	protected void setView() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null,
				null, null);
		tvTitleBarLeft.setText(getResources().getString(R.string.str_detail_infos_tip));

		ivTeacherIcon = (ImageView) findViewById(R.id.iv_teacher_icon);

		tvTeacherName = (TextView) findViewById(R.id.tv_teacher_name);
		tvAssignTime = (TextView) findViewById(R.id.tv_task_assingn_time);
		tvTaskTitle = (TextView) findViewById(R.id.tv_task_title);
		tvTaskContent = (TextView) findViewById(R.id.tv_task_content);
		tvTaskFinishTime = (TextView) findViewById(R.id.tv_task_finish_time);
		lvTasks = (ListView) findViewById(R.id.lv_content);
	}

	/*
	 * (non-Javadoc)
	 * @see com.melsarel.green.one.base.BaseFragmentActivity#setValue()
	 */
	@Override
	protected void setValue() {
		Intent intent = getIntent();
		if (null != intent) {
			// Null when the extra is missing, which skips the header block below but still loads
			// the attachments.
			taskEntity = (TaskEntity) intent.getParcelableExtra(TASK_ENTITY);

			if (null != taskEntity) {
				ivTeacherIcon.setImageBitmap(taskEntity.getTeacherIcon());

				tvTeacherName.setText(taskEntity.getTeacherName());
				tvAssignTime.setText(taskEntity.getAssignTime());
				tvTaskTitle.setText(taskEntity.getTaskTitle());
				tvTaskContent.setText(taskEntity.getTaskContent());
				tvTaskFinishTime.setText(taskEntity.getFinishTime());
			}

			// Runs whenever an Intent exists, whether or not a TaskEntity was found.
			fillData();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.melsarel.green.one.base.BaseFragmentActivity#setListener()
	 */
	@Override
	protected void setListener() {

	}

	private void fillData() {
		// Converting the drawables to bitmaps and building the entries happens off the calling
		// thread; the runnable reaches the views only through mHandler.
		IMThreadPoolUtil.getInstance().submit(new Runnable() {

			@Override
			public void run() {

				dataSource.clear();
				dataSource.add(new AttachMentEntity(BitmapUtils.drawableToBitmap(getResources().getDrawable(
						R.drawable.i_concent_word_normal)), "今天课堂课件.doc", "1.3MB"));
				dataSource.add(new AttachMentEntity(BitmapUtils.drawableToBitmap(getResources().getDrawable(
						R.drawable.i_concent_video_normal)), "语音", "2.6MB"));
				dataSource.add(new AttachMentEntity(BitmapUtils.drawableToBitmap(getResources().getDrawable(
						R.drawable.default_pic)), "图片.jpg", "2.6MB"));
				dataSource.add(new AttachMentEntity(BitmapUtils.drawableToBitmap(getResources().getDrawable(
						R.drawable.i_concent_pdf_normal)), "今天课堂课件.pdf", "1.3MB"));
				dataSource.add(new AttachMentEntity(BitmapUtils.drawableToBitmap(getResources().getDrawable(
						R.drawable.i_concent_excel_normal)), "今天课堂课件.xlsx", "1.3MB"));

				// Sent only after all five entries are added, so the handler always sees the full
				// list.
				mHandler.sendEmptyMessage(1);
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.melsarel.green.one.base.BaseFragmentActivity#clickTitleBarLeft()
	 */
	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPageEnd with the same TAG closes the page that onResume opened with onPageStart, so
		// the two calls must stay paired.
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
