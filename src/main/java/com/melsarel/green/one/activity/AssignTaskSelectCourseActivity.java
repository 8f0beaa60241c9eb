/*
 * Lets a teacher pick one course for grade 4 and saves the choice both to the server and to the
 * local user profile. setValue starts getCourses, whose result fills courseList and, through
 * mHandler, installs a CourseAdapter. Tapping a row makes that course the only checked one, stores
 * it in the course field and enables the confirm button. Confirming calls updateUserInfo, which
 * saves the course and grade, updates and persists the cached user-center entity, then opens
 * AssignHomeworkActivity and closes this screen. courseList and course are shared between the
 * network callbacks, the handler and the adapter.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.CourseEntity;
import com.melsarel.green.one.entity.CourseResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StartActivityUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AssignTaskSelectCourseActivity extends BaseFragmentActivity implements View.OnClickListener {
	protected static final String TAG = AssignTaskSelectCourseActivity.class.getSimpleName();
	
	private static final int REQUEST_FAIL = -1;
	private static final int GET_COURSE_SUCCESS = 1;
	private static final int SAVE_USER_INFO_SUCCESS = 2;
	
	private List<CourseEntity> courseList = new ArrayList<CourseEntity>();
	
	private ListView lvCourse;
	
	private Button btnConfirm;

	/**
	 * The course picked in the list. It is null until a row is tapped, and updateUserInfo reads it
	 * without a check, so confirming needs a prior tap.
	 */
	private CourseEntity course;
	
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			// The dialog is dismissed for every message, so each request that ends here closes the
			// dialog that getCourses showed.
			mLoadingDialog.dismiss();
			
			switch(msg.what) {
			case REQUEST_FAIL:
				mCustomToast.showLong(R.string.str_request_fail);
				break;
			case GET_COURSE_SUCCESS:
				lvCourse.setAdapter(new CourseAdapter());
				break;
			case SAVE_USER_INFO_SUCCESS:
				StartActivityUtil.startActivity(AssignTaskSelectCourseActivity.this, new Intent(AssignTaskSelectCourseActivity.this, AssignHomeworkActivity.class));
				finish();
				break;
			}
		}
	};
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.assign_task_select_course_main);
		
	}

	@Override
	protected void setView() {
		lvCourse = (ListView) findViewById(R.id.lv_assign_task_select_course);
		btnConfirm = (Button) findViewById(R.id.btn_done);
	}

	@Override
	protected void setValue() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(R.string.str_app_name);
		
		// Courses load as soon as values are set; the list starts empty and fills in when
		// GET_COURSE_SUCCESS arrives.
		getCourses();
	}

	@Override
	protected void setListener() {
		btnConfirm.setOnClickListener(this);
	}
	
	@Override
	protected void clickTitleBarLeft() {
		finish();
	}
	
	private void getCourses() {
		
		mLoadingDialog.show(R.string.str_loading_tip);
		RequestParams params = new RequestParams();
		// The grade is fixed to 4 here, matching the grade id and name that updateUserInfo writes
		// locally.
		params.put("gradeId", "4");
		ServerRequest.getInstance().getCourse(params, new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String bodyFormat) {
				if (baseEntity.getRet() == 0) {
					
					LLog.e(TAG, bodyFormat);
					
					// The list is cleared and refilled before the message is sent, so the adapter
					// built in the handler sees the complete response.
					courseList.clear();
					
					// The raw body is parsed again into the course-specific response type to reach
					// its content list.
					CourseResponseEntity response = (CourseResponseEntity) JsonUtils.parseJson2Obj(bodyFormat, CourseResponseEntity.class);
					
					Message msg = mHandler.obtainMessage();
					msg.what = GET_COURSE_SUCCESS;
					courseList.addAll(response.getContent());
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(REQUEST_FAIL);
				}
			}
			
			@Override
			public void onFailure(String error) {
				mHandler.sendEmptyMessage(REQUEST_FAIL);
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(AssignTaskSelectCourseActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(AssignTaskSelectCourseActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_done:
			updateUserInfo();
			break;
			
		}
	}
	
	private void updateUserInfo() {
		RequestParams params = new RequestParams();
		
		// Both ids come from the tapped course. The grade id sent is the course's own, while the
		// local profile below is always set to grade 4.
		params.put("courseId", String.valueOf(course.getCourseId()));
		params.put("gradeId", String.valueOf(course.getGradeId()));
		LLog.e(TAG, params.toString());
		
		// The request is authenticated with the cached user's mobile token.
		ServerRequest.getInstance().saveUser(UserCenterControl.getInstance().getUserCenterEntity().mobileToken, params, new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String bodyFormat) {
				LLog.e(TAG, bodyFormat);
				
				// On ret 0 the cached entity is updated before it is persisted, so the saved copy
				// and the in-memory copy agree. Any other ret shows the server's message right
				// away, without going through mHandler.
				if (baseEntity.getRet() == 0) {
					
					// 保存数据到本地
					UserCenterControl.getInstance().getUserCenterEntity().setCourseId(course.getCourseId());
					UserCenterControl.getInstance().getUserCenterEntity().setCourseName(course.getName());
					UserCenterControl.getInstance().getUserCenterEntity().setGradeId(4);
					UserCenterControl.getInstance().getUserCenterEntity().setGradeName("四年级");
					
					IMDaoControl.getInstance().saveUserCenterInfos2Local(UserCenterControl.getInstance().getUserCenterEntity());
					
					mHandler.sendEmptyMessage(SAVE_USER_INFO_SUCCESS);
				} else {
					mLoadingDialog.dismiss();
					mCustomToast.showShort(baseEntity.getMsg());
				}
			}
			
			@Override
			public void onFailure(String error) {
				mHandler.sendEmptyMessage(REQUEST_FAIL);
			}
		});
	}
	
	/**
	 * Renders courseList directly. getItem and getItemId return placeholders, so nothing should
	 * rely on them, and each row handles its own clicks.
	 */
	private class CourseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return courseList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			final CourseEntity course = courseList.get(position);
			
			final ViewHolder mViewHolder;
			// Rows are recycled: a new view is inflated and its holder stored in the tag, while a
			// reused view gets its holder back. Every field below must therefore be reset for the
			// current course.
			if (convertView == null) {
				convertView = View.inflate(AssignTaskSelectCourseActivity.this, R.layout.adapter_assign_task_select_course_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.ivCourseIcon = (ImageView) convertView.findViewById(R.id.iv_course_icon);
				mViewHolder.cbCourseSelect = (CheckBox) convertView.findViewById(R.id.cb_course_select);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Course ids 1, 2 and 3 pick the Chinese, math and English icons. Other ids set no
			// image, so the row keeps the icon from the layout or from its previous use.
			switch(course.getCourseId()) {
			case 1:
				mViewHolder.ivCourseIcon.setImageResource(R.drawable.i_assign_task_course_chinese);
				break;
			case 2:
				mViewHolder.ivCourseIcon.setImageResource(R.drawable.i_assign_task_course_math);
				break;
			case 3:
				mViewHolder.ivCourseIcon.setImageResource(R.drawable.i_assign_task_course_english);
				break;
			}
			
			if (course.isChecked()) {
				mViewHolder.cbCourseSelect.setChecked(true);
			} else {
				mViewHolder.cbCourseSelect.setChecked(false);
			}
			
			// A fresh listener is attached on each bind so that it captures this position and this
			// course.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Clearing every item first keeps at most one course checked; for example,
					// tapping row 2 after row 0 leaves only row 2 checked.
					for (int i = 0; i < courseList.size(); i++) {
						courseList.get(i).setChecked(false);
					}
					courseList.get(position).setChecked(true);
					// The local course shadows the field, hence the outer-instance qualifier.
					AssignTaskSelectCourseActivity.this.course = course;
					// Redraws all rows so that the previous selection's checkbox is cleared.
					notifyDataSetChanged();
					
					btnConfirm.setEnabled(true);
				}
			});
			
			return convertView;
		}
		
		private class ViewHolder {
			private ImageView ivCourseIcon;						//课程图标
			private CheckBox cbCourseSelect;					//课程选择框
		}
		
	}
}
