/*
 * A study tab screen shows a grid of study entries and a list of the child's special training
 * tasks. setValue asks the server for the user type, and the callback saves that type to
 * SharedPreferences, rebuilds the grid, and loads the child's study info. The user type decides
 * which grid entries appear: type 1 shows answer-question and special entries, and any other type
 * shows homework, special and wrong-book entries. A broadcast receiver reloads the study info when
 * a challenge is added, or when the network comes back before any training data has loaded. The
 * user type is held in a static field, and its saved preference is read by the static helpers that
 * other screens call, such as MessageTabsControllView.
 */
package com.melsarel.green.one.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.melsarel.answer.questions.activity.AnswerQuestionMainActivity;
import com.melsarel.answer.questions.utils.FileUtil;
import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.GradeSelectActivity;
import com.melsarel.green.one.activity.RaiseCycleTaskListActivity;
import com.melsarel.green.one.activity.SpecialMentionActivity;
import com.melsarel.green.one.activity.StudentHomeWorkActivity;
import com.melsarel.green.one.activity.WebViewActivity;
import com.melsarel.green.one.adapter.SpecialTranningAdapter;
import com.melsarel.green.one.adapter.StudyGridAdapter;
import com.melsarel.green.one.base.BaseFragment;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.SpecialMentionEntity;
import com.melsarel.green.one.entity.StudentStudyInfomationEntity;
import com.melsarel.green.one.entity.StudyEntity;
import com.melsarel.green.one.entity.UserTypeResponseEntity;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.StartActivityUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class StudyFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener {

	/**
	 * 标签
	 */
	private static final String TAG = "StudyFragment";
	/**
	 * StudyGridAdapter 页面
	 */
	private GridView gridView;
	/**
	 * 专项数据
	 */
	private List<SpecialMentionEntity> mEntitys;
	/**
	 * 专项训练列表适配器
	 */
	private SpecialTranningAdapter mAdapter;
	
	/**
	 * 专项提升布局
	 */
	private ViewGroup mSpecialTranninglay;
	/**
	 * 我的专项训练数据显示的ListView
	 */
	private XListView mMySpecialTranningLV;
	/**
	 * Set to true once a non-empty training list arrives, and set to false when a load is tried
	 * while offline; the connectivity broadcast reloads only while it is false.
	 */
	private boolean isMyAddedTrainDataLoaded = false;
	/** 
	 * 查询科类年级请求码
	 */
	private static final int REQUEST_CODE_GREADE_SELECT = 1;
	private StudyGridAdapter mStudyAdapter;
	/**
	 * This single list backs the grid adapter, so initMap fills it in place instead of replacing
	 * it.
	 */
	private List<StudyEntity> mStudyEntitys = new ArrayList<StudyEntity>();
	
	
	@Override
	protected View setContentView() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_study, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Study info is reloaded each time view state is restored, apart from the load that the
		// user-type callback starts.
		loadChildrenStudyInfo();
	}

	@Override
	protected void setView() {
		gridView = (GridView)mContentView.findViewById(R.id.v_channel);
		mSpecialTranninglay = (LinearLayout)mContentView.findViewById(R.id.my_special_training_lay);
		mMySpecialTranningLV = (XListView)mContentView.findViewById(R.id.lv_my_special_training);
		mMySpecialTranningLV.setXListViewListener(this);
		// Pull refresh stays off until a non-empty training list arrives, and enablePullRefresh
		// then turns it on.
		mMySpecialTranningLV.setPullRefreshEnable(false);
		mMySpecialTranningLV.setPullLoadEnable(false);
	}

	@Override
	protected void setValue() {
		mEntitys = new ArrayList<SpecialMentionEntity>();
		mAdapter = new SpecialTranningAdapter(mContext,mEntitys);
		mMySpecialTranningLV.setAdapter(mAdapter);
		// The callback calls notifyDataSetChanged on mStudyAdapter, so the adapter assigned below
		// must exist before the callback runs.
		checkUserType(callBack);
		mStudyAdapter = new StudyGridAdapter(getActivity(), mStudyEntitys);
		gridView.setAdapter(mStudyAdapter);
	}
	/**
	 * 初始化GridView数据
	 */
	private void initMap() {
		// The list is cleared first, so calling this again after another user-type reply does not
		// add the entries twice.
		if (mStudyEntitys != null && mStudyEntitys.size() > 0) {
			mStudyEntitys.clear();
		}
		// For any type other than 1, homework is placed at index 0, which is where
		// loadChildrenStudyInfo puts its message badge.
		if (mUserType != 1) {
			mStudyEntitys.add(new StudyEntity(getString(R.string.str_my_homework), R.drawable.i_zuoye_normal));
			mStudyEntitys.add(new StudyEntity(getString(R.string.str_special_mention), R.drawable.i_zhuanxiang_normal));
			mStudyEntitys.add(new StudyEntity(getString(R.string.str_my_wrong_book), R.drawable.i_cuoti_normal));
		} else {
			mStudyEntitys.add(new StudyEntity(getString(R.string.str_answer_question), R.drawable.i_answer_normal));
			mStudyEntitys.add(new StudyEntity(getString(R.string.str_special_mention), R.drawable.i_zhuanxiang_normal));
		}
	}

	@Override
	protected void setListener() {
		mMySpecialTranningLV.setOnItemClickListener(this);
		gridView.setOnItemClickListener(new WidgetOnItemClickListener());
		mContentView.findViewById(R.id.iv_integral).setOnClickListener(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The receiver is registered on attach and unregistered on detach, so each register has
		// one matching unregister.
		registerReceiver();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		unregistReceiver();
	}
	
	@Override
	public void onRefresh() {
		// Passing true makes every result path stop the pull-refresh spinner.
		loadChildrenStudyInfo(true);
	}

	@Override
	public void onLoadMore() {
		
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.iv_integral:
			Intent integralIntent = new Intent(mContext,WebViewActivity.class);
			integralIntent.putExtra("webviewUrl", ServerRequest.SIGN_URL);
			startActivity(integralIntent);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 获得header view 的数量
		if (mMySpecialTranningLV.getHeaderViewsCount() > 0) {
			if (position == 0) {return;}
			position -= mMySpecialTranningLV.getHeaderViewsCount();
		}
		// 获取item对应的数据项
		SpecialMentionEntity entity = mEntitys.get(position);
		if (entity != null) {
			startActivity(new Intent(getActivity(),RaiseCycleTaskListActivity.class)
				.putExtra("raiseTypeId", entity.getRaiseTypeId())
				.putExtra("topicTypeName", entity.getTopicTypeName()));
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_GREADE_SELECT:
			if (resultCode == Activity.RESULT_OK) {
				// After a grade is chosen, 20 points are added to the locally held user points
				// before the special mention screen opens.
				UserCenterControl.getInstance().setUserPoint(UserCenterControl.getInstance().getUserPoint() + 20);
				SpecialMentionActivity.openSpecialMentionActivity(mContext);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * @fn registerReceiver 注册广播
	 */
	private void registerReceiver() {
		if (null == mRefreshBroadcast)
			return;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.melsarel.green.one.ACTION_STU_GET_HOMEWORK_NOTIVE");
		filter.addAction("com.melsarel.green.one.ACTION_ADDED_SPECIAL_MENTION_CHALLENGE");
		// Connectivity changes are included so that a load which failed while offline can be
		// retried when the network returns.
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		getActivity().registerReceiver(mRefreshBroadcast, filter);
	}

	/**
	 * 取消广播
	 */
	private void unregistReceiver() {
		if (null == mRefreshBroadcast)
			return;
		getActivity().unregisterReceiver(mRefreshBroadcast);
	}
	private BroadcastReceiver mRefreshBroadcast = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The homework notice action is received but causes no action.
			if ("com.melsarel.green.one.ACTION_STU_GET_HOMEWORK_NOTIVE".equals(action)) {

			} else if ("com.melsarel.green.one.ACTION_ADDED_SPECIAL_MENTION_CHALLENGE".equals(action)) {
				loadChildrenStudyInfo();
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();
				// isConnectedOrConnecting also counts a network that is still connecting as
				// connected.
				boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
				if (isConnected == true) {
					if (isMyAddedTrainDataLoaded == false) {
						loadChildrenStudyInfo();
					}
				}
			}
		}
	};
	/**
	 * 请求加载孩子学习列表
	 */
	private void loadChildrenStudyInfo() {
		loadChildrenStudyInfo(false);
	}
	private void loadChildrenStudyInfo(final boolean isPullRefresh) {
		// When offline, nothing is requested; the loaded flag is reset so the next connectivity
		// broadcast retries the load.
		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			isMyAddedTrainDataLoaded = false;
			if (isPullRefresh == true) {
				stopPullLoading();
			}
		} else {
			ServerRequest.getInstance().getChildrenStudyInfo(null, new AsyncHttpResponseControl() {
				@Override
				public void onSuccess(BaseResponseEntity baseEntity, String content) {
					if (isPullRefresh == true) {
						stopPullLoading();
					}
					// A ret of 0 means the request succeeded; any other value is logged and pull
					// refresh is turned off.
					if (baseEntity.getRet() == 0) {
						StudentStudyInfomationEntity sEntity = (StudentStudyInfomationEntity)JsonUtils.parseJson2Obj(content, StudentStudyInfomationEntity.class);
						// This early return happens after the spinner has already been stopped
						// above, so a pull refresh does not hang here.
						if (sEntity == null || sEntity.getContent() == null) return;
						if (sEntity.getContent().getHomework() != null) {
							int msgCount = sEntity.getContent().getHomework().getMsgNum();
							// The badge is set only for non-type-1 grids, where index 0 is
							// homework; a count of 150 shows "99+" and 7 shows "7", while 0 leaves
							// the earlier badge unchanged.
							if (mUserType != 1 && msgCount > 0 && mStudyEntitys != null && mStudyEntitys.size() > 0) {
								if (msgCount > 99) {
									mStudyEntitys.get(0).setCount("99+");
								} else {
									mStudyEntitys.get(0).setCount(msgCount + "");
								}
								mStudyAdapter.notifyDataSetChanged();
							}
						}
						
						// A non-empty list replaces mEntitys in place, because the adapter holds
						// the same list, and shows the layout; an empty list keeps the old entries
						// and the layout's current visibility.
						if (sEntity.getContent().getRaise() != null && sEntity.getContent().getRaise().size() > 0) {
							isMyAddedTrainDataLoaded = true;
							enablePullRefresh(true);
							mEntitys.clear();
							mEntitys.addAll(sEntity.getContent().getRaise());
							mAdapter.notifyDataSetChanged();
							mSpecialTranninglay.setVisibility(View.VISIBLE);
						} else {
							enablePullRefresh(false);
						}
					} else {
						LLog.e(TAG, "数据请求失败：" + baseEntity.getMsg());
						enablePullRefresh(false);
					}
				}

				@Override
				public void onFailure(String error) {
					LLog.e(TAG, "数据请求失败：" + error);
					enablePullRefresh(false);
					if (isPullRefresh == true) {
						stopPullLoading();
					}
				}
			});
		}
	}
	
	
    // -----------------------------------------------------------------------------------------------
    // ---------------------- 加载用户类型 start ------------------------
    // -----------------------------------------------------------------------------------------------
	/**
     * 	用户类型标志
     */
	private static int mUserType = 0;
	/**
	 * SharedPreferences key under which setAnswerFlag stores the user type and from which
	 * getAnswerFlag and isShowAnswer read it; mUserType above is static, so it is shared by every
	 * instance.
	 */
	private static final String USERTYPE = "user_type";
	public interface GetUserTypeCompleted{
    	public void getUserTypeSuccessed(int result);
    	public void getUserTypeFailed(int result);
    }
    
    /**
     * Both paths save the type before the isAdded check, so the preference is updated even after
     * the fragment has been detached; the grid and the list are touched only while it is attached.
     */
    private GetUserTypeCompleted callBack = new GetUserTypeCompleted() {
		@Override
		public void getUserTypeSuccessed(int result) {
			setAnswerFlag(mContext, mUserType);
			if (!isAdded()) {
				return;
			}
			initMap();
			mStudyAdapter.notifyDataSetChanged();
			loadChildrenStudyInfo();
		}
		
		@Override
		public void getUserTypeFailed(int result) {
			setAnswerFlag(mContext, mUserType);
			if (!isAdded()) {
				return;
			}
			initMap();
			mStudyAdapter.notifyDataSetChanged();
			loadChildrenStudyInfo();
		}
	};

	/**
	 * The response content is parsed as an int with a default of 0, so "1" gives type 1 and an
	 * unparsable value gives 0; a failed request or a non-zero ret also sets type 0.
	 */
	public void checkUserType(final GetUserTypeCompleted callBack){
		ServerRequest.getInstance().getStudyUserType(null, new AsyncHttpResponseControl(){
            @Override
            public void onSuccess(final BaseResponseEntity baseEntity, final String content) {
            	if (baseEntity.getRet()==0) {
            		UserTypeResponseEntity mEntity = (UserTypeResponseEntity) JsonUtils.parseJson2Obj(content, UserTypeResponseEntity.class);
            		mUserType = StringUtil.parseInt(mEntity.getContent(), 0);
            		callBack.getUserTypeSuccessed(mUserType);
            	} else {
            		mUserType = 0;
        			callBack.getUserTypeFailed(mUserType);
            		LLog.e(TAG, "数据请求失败：" + baseEntity.getMsg());
            	}
            }
            
            @Override
            public void onFailure(String error) {
            	LLog.e(TAG, "数据请求失败：" + error);
            	mUserType = 0;
    			callBack.getUserTypeFailed(mUserType);
            }
        });
    }
	// -----------------------------------------------------------------------------------------------
    // ---------------------- 加载用户类型 end ------------------------
    // -----------------------------------------------------------------------------------------------
	
    /**
     * 	设置UserType 保存到SharedPreferences
     */
    public static void setAnswerFlag(Context ctx, int type) {
    	 // Each call appends a line to the log file on the sdcard before saving the value.
    	 FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "ctx ==>" + ctx.getClass().getName() + "---type=" + type, true);
        SharedPreferenceUtil.setIntValue(ctx, USERTYPE, type);
    }
    
    /**
     * 	获取UserTypeFlag
     */
    public static int getAnswerFlag(Context ctx) {
    	 FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "ctx ==>" + ctx.getClass().getName() + "---type=" + SharedPreferenceUtil.getInt(ctx, USERTYPE, 0), true);
        return SharedPreferenceUtil.getInt(ctx, USERTYPE, 0);
    }

    /**
     * 	是否显示答疑界面
     */
    public static boolean isShowAnswer(Context ctx) {
    	FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "ctx ==>" + ctx.getClass().getName(), true);
    	// A missing key reads as 0, and only the value 1 turns on the answer mode.
    	int userType = (int) SharedPreferenceUtil.getInt(ctx, USERTYPE, 0);
    	FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "userType ==>" + userType, true);
        if (userType == 1) {
        	FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "show answer", true);
            return true;
         }
        FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "not show answer", true);
    	return false;
    }
    
	private void stopPullLoading() {
		// The list view is touched only while the fragment is attached, because the network
		// callbacks can arrive after it has been detached.
		if (isAdded() == false) {
			return;
		}
		mMySpecialTranningLV.stopLoadMore();
		mMySpecialTranningLV.stopRefresh();
	}
	private void enablePullRefresh(boolean isEnable) {
		mMySpecialTranningLV.setPullRefreshEnable(isEnable);
		// Load-more is kept off in every case; only pull refresh is switched.
		mMySpecialTranningLV.setPullLoadEnable(false);
	}
	
	/**
	 * 网格点击事件 
	 */
	private class WidgetOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Each entry is matched by comparing its display name with the string resources, so
			// the names set in initMap must come from the same resources; the note book entry
			// matches but does nothing.
			StudyEntity entity = mStudyEntitys.get(position);
			if (entity.getName().equals(getString(R.string.str_my_homework))) {
				StudentHomeWorkActivity.openStudentHomeWorkFragment(mContext);
			} else if (entity.getName().equals(getString(R.string.str_special_mention))) {
				UserCenterBaseInfosModel model = UserCenterControl.getInstance().getUserCenterEntity();
				if (model != null) {
					int gradeId = model.getGradeId();
					String gradeName = model.getGradeName();
					// A grade id of 0 or an empty grade name opens grade selection for a result,
					// and onActivityResult then handles REQUEST_CODE_GREADE_SELECT.
					if (gradeId == 0 || TextUtils.isEmpty(gradeName)) {
						GradeSelectActivity.startGradeSelectActivity(StudyFragment.this, model.getUserId(), true, REQUEST_CODE_GREADE_SELECT);
					} else {
						SpecialMentionActivity.openSpecialMentionActivity(mContext);
					}
				} else {
					SpecialMentionActivity.openSpecialMentionActivity(mContext);
				}
			} else if (entity.getName().equals(getString(R.string.str_my_wrong_book))) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("webviewUrl", ServerRequest.MY_WRONG_COLLECTION);
				// This extra is passed to WebViewActivity along with the wrong-collection URL.
				intent.putExtra("EXTRA_NAME_SUBJECT", "TYPE_WRONG");
				startActivity(intent);
			} else if (entity.getName().equals(getString(R.string.str_note_book))) {
			} else if (entity.getName().equals(getString(R.string.str_answer_question))){
				StartActivityUtil.startActivity(mContext, AnswerQuestionMainActivity.class);
			}
		}
	}
}
