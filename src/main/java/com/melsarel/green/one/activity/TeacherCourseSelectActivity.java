/*
 * Lets a teacher pick a grade, a course in that grade and a textbook, saves the choice to the
 * server, then moves on to another screen. setValue reads the intent extras and calls getGrade.
 * Its result goes to setData, which picks the first grade, loads that grade's courses with
 * getCourses and builds the grade popup; picking a grade in the popup calls select, which reloads
 * the courses. Tapping a course in the grid updates mCourse and selectedCourseEntities, and
 * getTextbook stores a default textbook id in the shared UserCenterControl entity. The confirm
 * button reads that id and calls gradeSelected, which saves the choice and then routes according
 * to the intent flags.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.green.one.MainActivity;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.custom.view.TeacherGradeSelectPopupWindow;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.CourseEntity;
import com.melsarel.green.one.entity.CourseResponseEntity;
import com.melsarel.green.one.entity.GradeEntity;
import com.melsarel.green.one.entity.GradeResponseEntity;
import com.melsarel.green.one.entity.TextbookResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师选择年级课程activity
 * */
public class TeacherCourseSelectActivity extends BaseFragmentActivity implements View.OnClickListener,TeacherGradeSelectPopupWindow.OnGradeSelectListener {

	private static final String TAG="TeacherCourseSelectActivity";
	
    /**
     * Keys for the intent extras read in setValue, and also used as the extra names on the login
     * broadcast sent from gradeSelected.
     */
    private static final String SP_USERNAME = "username";
    private static final String SP_PASSWORK = "password";
	/**
	 * Matched in onActivityResult to recognise the return from TextbookSelectActivity.
	 */
	private static final int REQUEST_CODE_TEXTBOOK = 100;

	private TextView tvGrade,tvTextbook;//年级选择的btn(即改变popupwindow中的年级) 
    private Button btnConfirm;//完成按钮
    private View split;
    private GridView gvCourse;
    
    private String userName;
    private String password;
    private String token;
    /**
     * Only the starting value; setData replaces it with the first grade the server returns.
     */
    private int gradeId = 1;//默认为1年级
    private String gradeName = "一年级";
    private CourseAdapter mAdapter;
    /**
     * The course last tapped in the grid, set on every tap that reaches the row listener; null
     * until then, so the textbook click refuses to open the textbook screen while it is null.
     */
    private CourseEntity mCourse;
    /**
     * The three flags are checked in this order after a successful save, so isFromRegOrLogin wins
     * if several are set.
     */
    private boolean isFromRegOrLogin;//判断是否在注册或登录时出发的页面
    private boolean isFromMain;//判断是否由发布界面触发的跳转
    private boolean isFromMainOnly;//仅仅打开此界面
    
    private List<CourseEntity> courseList = new ArrayList<CourseEntity>();//视图显示的课程集合数据
    private List<GradeEntity> gradeList = new ArrayList<GradeEntity>();//popuwindow显示的年级集合数据
    /**
     * addSelectedEntity keeps this to one entry, but getView can append a reloaded course whose
     * course id matches the first entry, so after a grade change it may hold more than one.
     */
    private List<CourseEntity> selectedCourseEntities = new ArrayList<CourseEntity>();//存放已经选择的教师课程集合
	/**
	 * Null until the grade list arrives, so taps on the grade label do nothing before then.
	 */
	private TeacherGradeSelectPopupWindow mPopupWindow;
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.teacher_course_select_main);
	}

	@Override
	protected void setView() {
		tvGrade = (TextView) generateFindViewById(R.id.tv_grade);
		split = (View) generateFindViewById(R.id.split);
		btnConfirm = (Button) generateFindViewById(R.id.btn_select_done);
		gvCourse = (GridView) generateFindViewById(R.id.gv_course);
		this.tvTextbook = (TextView) generateFindViewById(R.id.tv_textbook);
	}

	@Override
	protected void setValue() {
		tvTitleBarLeft.setText("选择任课");
		userName = getIntent().getStringExtra(SP_USERNAME);
		password = getIntent().getStringExtra(SP_PASSWORK);
		token = getIntent().getStringExtra("token");
		isFromRegOrLogin = getIntent().getBooleanExtra("isFromRegOrLogin", false);
		isFromMain = getIntent().getBooleanExtra("isFromMain", false);
		isFromMainOnly = getIntent().getBooleanExtra("isFromMainOnly", false);
		// The adapter is attached before getGrade starts, so the notifyDataSetChanged in
		// getCourses always has a grid to refresh.
		mAdapter = new CourseAdapter();
		gvCourse.setAdapter(mAdapter);
        getGrade();
	}

	@Override
	protected void setListener() {
		tvGrade.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		this.tvTextbook.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_grade:
				//显示年级选择菜单
				if (mPopupWindow != null) {
					mPopupWindow.showAsDropDown(split);
					// Passes the current grade and selection to the popup after it is shown, so it
					// can mark the current grade as checked.
					mPopupWindow.setGradeChecked(gradeId,selectedCourseEntities);
				}
				break;
			case R.id.tv_textbook:
				if(this.mCourse == null){
					this.mCustomToast.showShort(R.string.str_null_select_course);
					return;
				}
				Intent intent = new Intent(this,TextbookSelectActivity.class);
				// The result comes back through onActivityResult, which reads the chosen textbook
				// name from the shared user entity rather than from the returned intent.
				this.startActivityForResult(intent,REQUEST_CODE_TEXTBOOK);
				break;
			case R.id.btn_select_done:
				//这里需先请求服务器，成功之后再跳转
				if(UserCenterControl.getInstance().getUserCenterEntity().getTextbookId()==0){
					mCustomToast.showShort("请选择教材！");
				}else {
					gradeSelected();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Sends the course id, the comma-joined grade ids and the textbook id with the token. Only
	 * when ret is 0 does it copy the choice into the shared user entity and save it locally, and
	 * this happens before any broadcast so the entity attached to the broadcast carries the new
	 * values.
	 */
	private void gradeSelected() {
		mLoadingDialog.show(R.string.str_loading_tip);
		
        
        RequestParams params = new RequestParams();
        params.put("courseId", String.valueOf(mCourse.getCourseId()));
        params.put("gradeIds", getGradeIds());
        params.put("textbookId", UserCenterControl.getInstance().getUserCenterEntity().getTextbookId()+"");
		LLog.e(TAG,params.toString());
        
        ServerRequest.getInstance().saveUser(token, params, new AsyncHttpResponseControl() {
		    
		    @Override
		    public void onSuccess(BaseResponseEntity baseEntity, String content) {
		        
		        mLoadingDialog.dismiss();
		        LLog.e(TAG, content);
		        if(baseEntity.getRet() == 0){
		        	UserCenterControl.getInstance().getUserCenterEntity().setCourseId(mCourse.getCourseId());
					UserCenterControl.getInstance().getUserCenterEntity().setCourseName(mCourse.getName());
					UserCenterControl.getInstance().getUserCenterEntity().setGradeId(gradeId);
					UserCenterControl.getInstance().getUserCenterEntity().setGradeIds(getGradeIds());
					UserCenterControl.getInstance().getUserCenterEntity().setGradeNames(getGradeNames());
					UserCenterControl.getInstance().getUserCenterEntity().setGradeName(gradeName);
		        	IMDaoControl.getInstance().saveUserCenterInfos2Local(UserCenterControl.getInstance().getUserCenterEntity());
		        	
		        	// Registration or login flow: open the main screen and stop, skipping the
		        	// broadcasts below.
		        	if(isFromRegOrLogin){
		        		Intent mainIntent = new Intent(TeacherCourseSelectActivity.this, MainActivity.class);
		        		startActivity(mainIntent);
		        		finish();
		        		return ;
		        	}
					// Opened from the publishing screen: tell listeners the user info changed,
					// then continue to AssignHomeworkActivity.
					if(isFromMain){
						Intent broadcastIntent = new Intent("com.melsarel.green.one.ACTION_UPDATE_USER_INFO");
						broadcastIntent.setPackage(getPackageName());
						broadcastIntent.putExtra("userEntity", UserCenterControl.getInstance().getUserCenterEntity());
						sendBroadcast(broadcastIntent);

						Intent mainIntent = new Intent(TeacherCourseSelectActivity.this, AssignHomeworkActivity.class);
						startActivity(mainIntent);
						finish();
					}else if(isFromMainOnly){
						Intent broadcastIntent = new Intent("com.melsarel.green.one.ACTION_UPDATE_USER_INFO");
						broadcastIntent.setPackage(getPackageName());
						broadcastIntent.putExtra("userEntity", UserCenterControl.getInstance().getUserCenterEntity());
						sendBroadcast(broadcastIntent);
						finish();
					}else{
						//发送广播接收
			            Intent intent = new Intent("com.melsarel.green.one.ACTION_START_LOGIN");
			            // The broadcast is limited to this app's package and carries the username
			            // and password received in setValue; this branch does not call finish, so
			            // the screen stays open.
			            intent.setPackage(getPackageName());
			            intent.putExtra(SP_USERNAME, userName);
			            intent.putExtra(SP_PASSWORK, password);
			            sendBroadcast(intent);
					}
		        }else{
		            // A non-zero ret shows the server message and leaves the shared entity
		            // unchanged.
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
	 * Takes the grade id of each selected course in list order; duplicates are kept.
	 */
	private String getGradeIds(){
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<selectedCourseEntities.size();i++){
			sb.append(selectedCourseEntities.get(i).getGradeId()).append(",");
		}
		// Drops the trailing comma, so two selected courses with grade ids 3 and 5 give "3,5" from
		// "3,5,". With nothing selected the builder is empty and an empty string is returned.
		return sb.length() > 0 ? sb.toString().substring(0, sb.toString().length()-1) : "";
	}
	
	private String getGradeNames(){
		StringBuilder sb = new StringBuilder();
		String gradeIds = getGradeIds();
		for(int i=0;i<gradeList.size();i++){
			// Wrapping both sides in commas matches whole ids only: with gradeIds "1,12" the text
			// ",1,12," does not contain ",2,", so grade 2 is not matched by the "12". The names
			// come out in gradeList order, not selection order.
			if((","+gradeIds+",").contains(","+gradeList.get(i).getId()+",")){
				sb.append(gradeList.get(i).getName()).append(",");
			}
		}
		return sb.length() > 0 ? sb.toString().substring(0, sb.toString().length()-1) : "";
	}
	
	/**
	 * getItem and getItemId return placeholders; rows read courseList directly by position.
	 */
	private class CourseAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return courseList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final CourseEntity course = courseList.get(position);
			ViewHolder mViewHolder;
			if (convertView == null) {
				convertView = View.inflate(TeacherCourseSelectActivity.this, R.layout.adapter_teacher_course_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.ivCourseIcon = (ImageView) convertView.findViewById(R.id.iv_course_icon);
				mViewHolder.tvCourseName = (TextView) convertView.findViewById(R.id.tv_course_name);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// When courses are reloaded for another grade, the course with the same course id as
			// the first selected entry is marked checked again and added if that exact object is
			// not already in the list.
			if(selectedCourseEntities!=null && selectedCourseEntities.size()>0 && selectedCourseEntities.get(0).getCourseId()==course.getCourseId()){
				course.setChecked(true);
				if(!selectedCourseEntities.contains(course))
				selectedCourseEntities.add(course);
			}
			// Only course ids 1 to 9 set an icon here, chosen as the selected or normal version
			// from the checked flag.
			switch(course.getCourseId()){
				case 1://语文
					if(course.isChecked()){
						mViewHolder.ivCourseIcon.setImageResource(R.drawable.i_sub_chinese_selected);
					}else{
						mViewHolder.ivCourseIcon.setImageResource(R.drawable.i_sub_chinese_normal);
					}
					break;
				case 2://数学
					if(course.isChecked()){
						mViewHolder.ivCourseIcon.setImageResource(R.drawable.i_sub_math_selected);
					}else{
						mViewHolder.ivCourseIcon.setImageResource(R.drawable.i_sub_math_normal);
					}
					break;
				case 3://英语
					if(course.isChecked()){
						mViewHolder.ivCourseIcon.setImageResource(R.drawable.i_sub_english_selected);
					}else{
						mViewHolder.ivCourseIcon.setImageResource(R.drawable.i_sub_english_normal);
					}
					break;
				case 4://政治
					if(course.isChecked()){
						mViewHolder.ivCourseIcon.setImageResource(R.drawable.i_sub_politics_selected);
					}else{
						mViewHolder.ivCourseIcon.setImageResource(R.drawable.i_sub_politics_normal);
					}
					break;
				case 5://历史
					if(course.isChecked()){
						mViewHolder.ivCourseIcon.setImageResource(R.drawable.i_sub_history_selected);
					}else{
						mViewHolder.ivCourseIcon.setImageResource(R.drawable.i_sub_history_normal);
					}
					break;
				case 6://生物
					if(course.isChecked()){
						mViewHolder.ivCourseIcon.setImageResource(R.drawable.i_sub_biology_selected);
					}else{
						mViewHolder.ivCourseIcon.setImageResource(R.drawable.i_sub_biology_normal);
					}
					break;
				case 7://物理
					if(course.isChecked()){
						mViewHolder.ivCourseIcon.setImageResource(R.drawable.i_sub_physics_selected);
					}else{
						mViewHolder.ivCourseIcon.setImageResource(R.drawable.i_sub_physics_normal);
					}
					break;
				case 8://地理
					if(course.isChecked()){
						mViewHolder.ivCourseIcon.setImageResource(R.drawable.i_sub_geography_selected);
					}else{
						mViewHolder.ivCourseIcon.setImageResource(R.drawable.i_sub_geography_normal);
					}
					break;
				case 9://化学
					if(course.isChecked()){
						mViewHolder.ivCourseIcon.setImageResource(R.drawable.i_sub_chemistry_selected);
					}else{
						mViewHolder.ivCourseIcon.setImageResource(R.drawable.i_sub_chemistry_normal);
					}
					break;
			}
			mViewHolder.tvCourseName.setText(course.getName());
			// The listener is set again on every getView call, so a recycled row always acts on
			// its current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mCourse=courseList.get(position);
					// With more than one selected entry, a tap only changes mCourse and refreshes,
					// and does not change any checked flag.
					if(selectedCourseEntities!=null && selectedCourseEntities.size()>1){
                        //do nothing
					}else{
						// With exactly one selected entry, a course with a different grade id
						// returns here, before the refresh and the textbook request. With none
						// selected, all checks are cleared first.
						if(selectedCourseEntities.size()==1){
							//过滤操作
							if(selectedCourseEntities.get(0).getGradeId()==mCourse.getGradeId()){
								//do nothing
							}else{
								return;
							}
						}else{
							for (int i = 0; i < courseList.size(); i++) {
								courseList.get(i).setChecked(false);
							}
						}
						
						// Tapping a checked course unchecks it and removes it from the selection;
						// tapping an unchecked one replaces the selection through
						// addSelectedEntity.
						if(mCourse.isChecked()){
                            mCourse.setChecked(false);
                            if(selectedCourseEntities.contains(mCourse)){
                                selectedCourseEntities.remove(mCourse);
                            }
						}else{
                            mCourse.setChecked(true);
                            addSelectedEntity(mCourse);
						}
					}
					notifyDataSetChanged();
					// Runs after every tap that passes the filter, including one that unchecks, so
					// the textbook id is reset each time.
					getTextbook();
				}
			});
			return convertView;
		}
		
		/**
		 * Created once per inflated row and kept in the view's tag, so recycled rows skip the
		 * findViewById lookups.
		 */
		private class ViewHolder{
			private ImageView ivCourseIcon;
			private TextView tvCourseName;
		}
	}

    @Override
    public void select(int gradeId, String gradeName) {
        this.gradeId = gradeId;
        this.gradeName = gradeName;
        
        LLog.i(TAG, "gradeId = " + gradeId + ",gradeName = " + gradeName);
        tvGrade.setText(gradeName);
        getCourses();
    }

    /**
     * 获取当前年级对应的课程列表
     * */
    private void getCourses(){

        // On success the whole courseList is replaced and the grid refreshed, and getView then
        // applies the rule that re-checks the previously selected course.
        mLoadingDialog.show(R.string.str_loading_tip);
        RequestParams params = new RequestParams();
        params.put("gradeId", gradeId+"");
        ServerRequest.getInstance().getCourse(params, new AsyncHttpResponseControl() {
            
            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                mLoadingDialog.dismiss();
                if(baseEntity.getRet() == 0){
                    LLog.e(TAG, content);
                    CourseResponseEntity response = (CourseResponseEntity) JsonUtils.parseJson2Obj(content, CourseResponseEntity.class);
                    courseList.clear();
                    courseList.addAll(response.getContent());
                    mAdapter.notifyDataSetChanged();
                }else{
                    mCustomToast.showLong(baseEntity.getMsg());
                }
            }
            
            @Override
            public void onFailure(String error) {
                mLoadingDialog.dismiss();
                mCustomToast.showLong(R.string.str_request_fail);
            }
        });
    }
    
    /**
     * 维护已经选择的entity集合
     * */
    private void addSelectedEntity(CourseEntity selectEntity){
		// Unchecks the old entry before clearing the list, so only the new course is drawn as
		// checked.
		if(selectedCourseEntities!=null && selectedCourseEntities.size()>0){
			selectedCourseEntities.get(0).setChecked(false);
		}
		selectedCourseEntities.clear();
		selectedCourseEntities.add(selectEntity);
    }

    /**
     * 禁用手机onBackPressed()按键功能
     * */
    @Override
    public void onBackPressed() {
        // Back does nothing; the screen closes only through the success paths in gradeSelected.
        return;
    }
    
    /**
     * Sends no parameters and shows no loading dialog; setData runs only when the response content
     * is not null.
     */
    private void getGrade(){
        ServerRequest.getInstance().getGrade(null, new AsyncHttpResponseControl() {
            
            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                if(baseEntity.getRet() == 0){
                    GradeResponseEntity mResponseEntity = (GradeResponseEntity) JsonUtils.parseJson2Obj(content, GradeResponseEntity.class);
                    if(mResponseEntity.getContent()!=null)
                        setData(mResponseEntity.getContent());
                }else{
                    mCustomToast.showShort(baseEntity.getMsg());
                }
            }
            
            @Override
            public void onFailure(String error) {
                mCustomToast.showShort(R.string.str_request_fail);
            }
        });
    }

    /**
     * 设置数据data
     * @param list
     */
    private void setData(List<GradeEntity> list){
        // The list is appended to and its first entry becomes the default grade, whose courses are
        // loaded right away; the popup is created only here, so grade clicks start working after
        // this point.
        gradeList.addAll(list);
        //默认选中集合里的第一个年级
        gradeId = gradeList.get(0).getId();
        gradeName = gradeList.get(0).getName();
        tvGrade.setText(gradeName);
        getCourses();
        
        //初始化气泡界面
        mPopupWindow = new TeacherGradeSelectPopupWindow(TeacherCourseSelectActivity.this, gradeList);
        mPopupWindow.setOnGradeSelectListener(this);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The label is updated only for RESULT_OK with the textbook request code; other results
		// leave it as it was.
		if(resultCode == RESULT_OK){
			if (requestCode == REQUEST_CODE_TEXTBOOK){
				this.tvTextbook.setText(UserCenterControl.getInstance().getUserCenterEntity().getTextbookName());
			}
		}
	}

	private void getTextbook(){
		RequestParams params = new RequestParams();
		params.put("gradeId", this.gradeId+"");
		params.put("courseId", this.mCourse.getCourseId()+"");
		// Cleared before the request so that confirm is refused until a textbook arrives; a failed
		// or empty response leaves it at 0.
		UserCenterControl.getInstance().getUserCenterEntity().setTextbookId(0);
		ServerRequest.getInstance().getTextbook(params, new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {

				if (baseEntity.getRet() == 0) {

					TextbookResponseEntity mResponseEntity = (TextbookResponseEntity) JsonUtils.parseJson2Obj(content,
							TextbookResponseEntity.class);
					if (mResponseEntity.getContent() != null && mResponseEntity.getContent().size()>0){
						// The first textbook returned becomes the default and enables the confirm
						// button. A failed request leaves the textbook id cleared.
						UserCenterControl.getInstance().getUserCenterEntity().setTextbookId(mResponseEntity.getContent().get(0).getTextbkId());
						btnConfirm.setEnabled(true);
					}
				}
			}

			@Override
			public void onFailure(String error) {

			}
		});
	}
}
