/*
 * Lets the user pick grades from a server-fetched list and hands the choice back to the caller,
 * either by uploading it first or by storing it only in the shared user center entity. The setup
 * methods do three things: loadLayout reads the intent extras, setView binds the list, and
 * setValue configures the adapter by role and calls getGrades. Network callbacks post to mHandler,
 * which refreshes the list or shows a failure toast. Role 1 picks several grades and submits
 * through the right title button; role 2 finishes as soon as one grade is chosen, through
 * stateChange. saveUserLocal reads the fields set by those two paths, so it must run after them.
 */
package com.melsarel.green.one.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.melsarel.answer.questions.utils.AnswerSharePrefrenceUtils;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.BaseContentSelecterAdapter;
import com.melsarel.green.one.adapter.GradeAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GradeEntity;
import com.melsarel.green.one.entity.GradeResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GradeSelectActivity extends BaseFragmentActivity implements BaseContentSelecterAdapter.OnStateChangeListener {
	
	private final static String TAG = "GradeSelectActivity";

	/**
	 * Message codes handled by mHandler.
	 */
	private final static int REQUEST_FAIL = -1;
	private final static int GET_GRADE_SUCCESS = 1;
	
	private static final String EXTRA_NAME_GET_USER_ID = "EXTRA_NAME_GET_USER_ID";
	/**
	 * Only the Fragment overload of startGradeSelectActivity ever puts this extra, and only when
	 * it is true.
	 */
	private static final String EXTRA_NAME_FLAG_UPLOAD = "EXTRA_NAME_FLAG_UPLOAD";
	
	/**
	 * The same list instance is handed to the adapter, so getGrades refills it in place rather
	 * than replacing it.
	 */
	private ArrayList<GradeEntity> grades = new ArrayList<GradeEntity>();
	private GradeAdapter mAdapter;
	private ListView mListView;
	private int userId;
	/**
	 * Comma-joined ids and names built in clickTitleBarRight; saveUserLocal reads them for role 1.
	 */
	StringBuilder gradeIds;
	StringBuilder gradeNames;
	/**
	 * Grade picked in single-choice mode, set by stateChange and read by saveUserLocal for role 2.
	 */
	GradeEntity entity;
	int roleId;
	private boolean isUploadUserInfoImmediately;
	
	/**
	 * Bound to the main looper so the network callbacks can trigger toasts and adapter refreshes
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_FAIL:
				mCustomToast.showLong(R.string.str_request_fail);
				break;
			case GET_GRADE_SUCCESS:
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 
	 * @param context
	 * @param userId
	 * @param isUploadUserInfoImmediately :true 选择完年级立即上传至服务器
	 * 										false 选择完年级不用上传服务器，保存到一个公共变量里
	 */
	public static void startGradeSelectActivity(Fragment context, int userId, boolean isUploadUserInfoImmediately, int resultCode) {
		Intent intent = new Intent(context.getActivity(), GradeSelectActivity.class);
		intent.putExtra(EXTRA_NAME_GET_USER_ID, userId);
		// When the flag is false the extra is left out, and loadLayout falls back to its default
		// of false.
		if (isUploadUserInfoImmediately) {
			intent.putExtra(EXTRA_NAME_FLAG_UPLOAD, isUploadUserInfoImmediately);
		}
		context.startActivityForResult(intent, resultCode);
		
	}
	
	/**
	 * This overload never sets the upload flag, so the chosen grade is only saved locally.
	 */
	public static void startGradeSelectActivity(Activity context, int userId, int resultCode) {
		Intent intent = new Intent(context, GradeSelectActivity.class);
		intent.putExtra(EXTRA_NAME_GET_USER_ID, userId);
		context.startActivityForResult(intent, resultCode);
		
	}
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		// The custom title feature has to be requested before setContentView, and its layout can
		// only be set with setFeatureInt afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
		setContentView(R.layout.grade_select_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		// If the extra is missing, userId becomes 0 and is sent as "0" in the grade request.
		userId = getIntent().getIntExtra(EXTRA_NAME_GET_USER_ID, 0);
		isUploadUserInfoImmediately = getIntent().getBooleanExtra(EXTRA_NAME_FLAG_UPLOAD, false);
	}

	@Override
	protected void setView() {
		mListView = (ListView) findViewById(R.id.lv_grade_select);
	}

	@Override
	protected void setValue() {
		roleId = UserCenterControl.getInstance().getUserCenterEntity().getRoleId();
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		mAdapter = new GradeAdapter(this, grades);
		mAdapter.setSelectEnabled(true);
		// role 1 picks several grades and submits, role 2 picks a single grade
		switch (UserCenterControl.getInstance().getUserCenterEntity().getRoleId()) {
		case 1:
			tvTitleBarLeft.setText(R.string.str_select_grade_tip);
			tvTitleBarRight.setVisibility(View.VISIBLE);
			tvTitleBarRight.setText(R.string.str_submit);
			mAdapter.setChoiceType(BaseContentSelecterAdapter.ChoiceType.MULTIPLE);
			break;
		case 2:
			tvTitleBarLeft.setText(R.string.str_user_center_grade_tip);
			mAdapter.setChoiceType(BaseContentSelecterAdapter.ChoiceType.SINGAL);
			// The listener is registered only for role 2, so stateChange fires only on a single
			// choice.
			mAdapter.setOnStateChangeListener(this);
			break;
		default:
			break;
		}
		mListView.setAdapter(mAdapter);
		getGrades();
	}

	@Override
	protected void setListener() {

	}
	
	private void getGrades() {
		if(null != mLoadingDialog)
			mLoadingDialog.show(R.string.str_loading_tip);
		RequestParams params = new RequestParams();
		params.put("userId", String.valueOf(userId));
		ServerRequest.getInstance().getGrade(params, new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				mLoadingDialog.dismiss();
				// A ret of 0 means success; any other value shows the failure toast.
				if (baseEntity.getRet() == 0) {
					GradeResponseEntity response= (GradeResponseEntity) JsonUtils.parseJson2Obj(content, GradeResponseEntity.class);
					// A null or empty content list leaves the current grades as they are and sends
					// no refresh message.
					if (response.getContent() != null && response.getContent().size() > 0) {
						grades.clear();
						grades.addAll(response.getContent());
						mHandler.sendEmptyMessage(GET_GRADE_SUCCESS);
					}
				} else {
					mHandler.sendEmptyMessage(REQUEST_FAIL);
				}
			}
			
			@Override
			public void onFailure(String error) {
				mLoadingDialog.dismiss();
				mHandler.sendEmptyMessage(REQUEST_FAIL);
			}
		}); 
	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	@Override
	public void stateChange(Object obj) {
		entity = (GradeEntity)obj;
		if (isUploadUserInfoImmediately) {
			// Role 2 uploads only the single gradeId; the comma string is not used, so null is
			// passed.
			upLoadUserInfo(entity.getId(), null);
		} else {
			saveUserLocal(roleId);
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void clickTitleBarRight() {
		// With nothing selected, a short toast is shown and the screen stays open.
		if (mAdapter.getSelect().size() == 0) {
			mCustomToast.showShort("请选任职年级");
		} else {
			gradeIds = new StringBuilder();
			gradeNames = new StringBuilder();
			// Ids and names are joined in selection order with a comma between items; for example,
			// ids 3 and 5 give "3,5", with no trailing comma.
			for (int i = 0; i < mAdapter.getSelect().size(); i++) {
				gradeIds.append(((GradeEntity) mAdapter.getSelect().get(i)).getId());
				gradeNames.append(((GradeEntity) mAdapter.getSelect().get(i)).getName());
				if (i != mAdapter.getSelect().size() - 1) {
					gradeIds.append(",");
					gradeNames.append(",");
				}
			}
			if (isUploadUserInfoImmediately) {
				// The -1 gradeId is ignored, because role 1 sends only gradeIds.
				upLoadUserInfo(-1, gradeIds.toString());
			} else {
				saveUserLocal(roleId);
				setResult(RESULT_OK);
				finish();
			}
		}
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng page and session tracking, paired with the calls in onResume.
		MobclickAgent.onPageEnd(TAG); 
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); 
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Request parameters depend on roleId: role 1 sends gradeIds only when the string is
	 * non-empty, and role 2 sends gradeId. The mobileToken from the user center entity goes with
	 * the save request.
	 */
	private void upLoadUserInfo(int gradeId, String greadeIds) {
		mLoadingDialog.show("请稍候");
		RequestParams params = new RequestParams();
		switch (roleId) {
		case 1:
			if (!TextUtils.isEmpty(greadeIds)) {
				params.put("gradeIds", greadeIds);
			}
			break;
		case 2:
			params.put("gradeId", String.valueOf(gradeId));
			break;
		default:
			break;
		}
		ServerRequest.getInstance().saveUser(UserCenterControl.getInstance().getUserCenterEntity().mobileToken, params, 
			new AsyncHttpResponseControl() {
				@Override
				public void onSuccess(BaseResponseEntity baseEntity, String content) {
					mLoadingDialog.dismiss();
					// Only a successful save updates local data and returns RESULT_OK; on a server
					// error or a failed request the activity finishes without setting a result, so
					// the caller gets RESULT_CANCELED.
					if (baseEntity.getRet() == 0) {
						saveUserLocal(roleId);
						setResult(RESULT_OK);
						finish();
					} else {
						mCustomToast.showShort(baseEntity.getMsg());
						finish();
					}
				}
				
				@Override
				public void onFailure(String error) {
					mLoadingDialog.dismiss();
					mCustomToast.showShort(R.string.str_request_fail);
					finish();
				}
		}); 
	}
	
	/**
	 * Copies the choice into the shared user center entity; for role 2 the grade name is also
	 * stored through AnswerSharePrefrenceUtils. Other roles change nothing.
	 */
	private void saveUserLocal(int roleId) {
		switch (roleId) {
		case 1:
			UserCenterControl.getInstance().getUserCenterEntity().setGradeIds(gradeIds.toString());
			UserCenterControl.getInstance().getUserCenterEntity().setGradeNames(gradeNames.toString());
			break;
		case 2:
			AnswerSharePrefrenceUtils.setGradeName(this, entity.getName());
			UserCenterControl.getInstance().getUserCenterEntity().setGradeId(entity.getId());
			UserCenterControl.getInstance().getUserCenterEntity().setGradeName(entity.getName());
			break;
		default:
			break;
		}
	}
}
