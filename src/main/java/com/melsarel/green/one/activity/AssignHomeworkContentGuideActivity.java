/*
 * Walks a teacher through a four-panel guide for assigning homework and, at the end, tells the
 * server that the guide has been seen. setView finds the four panels and their confirm buttons,
 * and setListener routes every button to onClick. Each of the first three buttons hides the
 * current panel and shows the next, so the panels appear strictly in order. The fourth button
 * calls updateExper4User, which records the outcome in shared preferences and in the cached
 * user-center entity, broadcasts an action with type 111 and closes the screen. mHandler turns the
 * results of submitHomework into a dismissed dialog, a toast and, on success, finishing the
 * activity.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.Constant;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.HomeWorkEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.nio.charset.UnsupportedCharsetException;
import java.text.SimpleDateFormat;

import org.apache.http.entity.StringEntity;

public class AssignHomeworkContentGuideActivity extends BaseFragmentActivity implements View.OnClickListener {
	protected static final String TAG = AssignHomeworkContentGuideActivity.class.getSimpleName();
	
	/**
	 * Message codes handled by mHandler; only the callbacks in submitHomework send them.
	 */
	private static final int REQUEST_FAIL = -1;
	private static final int NEW_HOMEWORK_SUCCESS = 3;
	
	private View guide_first;
	private View guide_second;
	private View guide_third;
	private View guide_four;
	
	private TextView tvConfirmFirst;
	private TextView tvConfirmSecond;
	private TextView tvConfirmThird;
	private TextView tvConfirmFour;
	
	private long endTime;
	
	/**
	 * Created as a field initializer, so it binds to the looper of the thread that constructs the
	 * activity, normally the main thread; callbacks that post here have the dialog, toast and
	 * finish run on that thread.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case REQUEST_FAIL:
				mLoadingDialog.dismiss();
				mCustomToast.showShort(R.string.str_new_homework_fail);
				break;
			case NEW_HOMEWORK_SUCCESS:
				mLoadingDialog.dismiss();
				mCustomToast.showShort(R.string.str_new_homework_success);
				finish();
				break;
			}
		}
	};
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.assign_homework_content_guide_main);
		
	}

	@Override
	protected void setView() {
		// The right title button shows the assign text with no icon, but it is disabled, so it
		// takes no taps on this screen.
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(R.string.str_wit_school);
		tvTitleBarRight.setVisibility(View.VISIBLE);
		tvTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tvTitleBarRight.setText(R.string.str_assign);
		tvTitleBarRight.setEnabled(false);
		
		guide_first = findViewById(R.id.rl_guide_first);
		guide_second = findViewById(R.id.fl_guide_second);
		guide_third = findViewById(R.id.rl_guide_third);
		guide_four = findViewById(R.id.rl_guide_four);
		
		tvConfirmFirst = (TextView) findViewById(R.id.btn_assign_first);
		tvConfirmSecond = (TextView) findViewById(R.id.btn_assign_second);
		tvConfirmThird = (TextView) findViewById(R.id.btn_assign_third);
		tvConfirmFour = (TextView) findViewById(R.id.btn_assign_four);
	}

	@Override
	protected void setValue() {
	}

	@Override
	protected void setListener() {
		tvConfirmFirst.setOnClickListener(this);
		tvConfirmSecond.setOnClickListener(this);
		tvConfirmThird.setOnClickListener(this);
		tvConfirmFour.setOnClickListener(this);
	}
	
	@Override
	protected void clickTitleBarLeft() {
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(AssignHomeworkContentGuideActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(AssignHomeworkContentGuideActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	/**
	 * Each button advances exactly one panel and none goes back; setGuideSecond, setGuideThird and
	 * setGuideFour are reached only from here.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_assign_first:
			setGuideSecond();
			break;
		case R.id.btn_assign_second:
			setGuideThird();
			break;
		case R.id.btn_assign_third:
			setGuideFour();
			break;
		case R.id.btn_assign_four:
			updateExper4User();
			break;
		}
	}
	
	/**
	 * Reports the guide as finished by sending experType and experStatus 1. The response decides
	 * the TEA_GUIDE_TYPE preference: a null entity or ret -1 stores false and leaves the screen
	 * open, and any other ret stores true.
	 */
	private void updateExper4User(){
		RequestParams params = new RequestParams();
		params.put("experType", "andriod");
		params.put("experStatus", "1");
		ServerRequest.getInstance().userUpdateExper(params, new AsyncHttpResponseControl() {

			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String bodyFormat) {
				LLog.e(TAG, bodyFormat);
				if(baseEntity == null){
					SharedPreferenceUtil.setBooleanValue(
							AssignHomeworkContentGuideActivity.this, Constant.TEA_GUIDE_TYPE,
							false);
				}else{
					if(baseEntity.getRet() == -1){
						SharedPreferenceUtil.setBooleanValue(
								AssignHomeworkContentGuideActivity.this, Constant.TEA_GUIDE_TYPE,
								false);
					}else{
						SharedPreferenceUtil.setBooleanValue(
								AssignHomeworkContentGuideActivity.this, Constant.TEA_GUIDE_TYPE,
								true);
						// Marks the cached user as having done the Android guide and persists that
						// entity, so the flag outlives this activity.
						UserCenterControl.getInstance().getUserCenterEntity().setAndroidExper(1);
						IMDaoControl.getInstance().saveUserCenterInfos2Local(
								UserCenterControl.getInstance().getUserCenterEntity());
						// Receivers of this action get type 111. The same broadcast goes out on a
						// network failure, so receivers learn that the guide ended either way, but
						// on that path the preference is left unchanged.
						Intent intent = new Intent("com.melsarel.green.one.ACTION_REQUEST_CODE_ASSIGN_HOMEWORK");
						intent.putExtra("type", 111);
				        sendBroadcast(intent);
						finish();
					}
				}
			}

			@Override
			public void onFailure(String error) {
				LLog.e(TAG, error);
				Intent intent = new Intent("com.melsarel.green.one.ACTION_REQUEST_CODE_ASSIGN_HOMEWORK");
				intent.putExtra("type", 111);
		        sendBroadcast(intent);
				finish();
			}
			
		});
	}
	
	/**
	 * Builds a fixed homework: group -1, end time now, a preset Chinese title and content, no
	 * parent notice or confirmation, and one practice with id 1. It then serializes the homework
	 * with Gson and posts the JSON as a UTF-8 body. The loading dialog is shown first and is
	 * dismissed by mHandler when either callback posts its message.
	 */
	private void submitHomework() {
		mLoadingDialog.show(R.string.str_assigning_homework);
		
		HomeWorkEntity homeWork = new HomeWorkEntity();
		homeWork.groups.add(-1);
		homeWork.endTime = System.currentTimeMillis();
		homeWork.title = "数学作业";
		homeWork.content = "同学们今天的作业是\"测试练习\"，请及时完成。";
		homeWork.notifyParent = false;
		homeWork.parentConfirm = false;
		
		HomeWorkEntity.Practice p = new HomeWorkEntity.Practice();
		p.practiceId = 1;
		homeWork.practices.add(p);

		Gson gson = new Gson();
		String requestStr = gson.toJson(homeWork);
		
		try {
			ServerRequest.getInstance().newHomework(this, new StringEntity(requestStr, "UTF-8"), new AsyncHttpResponseControl() {
				
				@Override
				public void onSuccess(BaseResponseEntity baseEntity, String bodyFormat) {
					LLog.e(TAG, bodyFormat);
					
					// Only ret 0 counts as success; any other code ends as REQUEST_FAIL, the same
					// as a transport failure.
					if (baseEntity.getRet() == 0) {
						mHandler.sendEmptyMessage(NEW_HOMEWORK_SUCCESS);
					} else {
						mHandler.sendEmptyMessage(REQUEST_FAIL);
					}
				}
				
				@Override
				public void onFailure(String error) {
					mHandler.sendEmptyMessage(REQUEST_FAIL);
				}
			});
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		
	}
	
	private void setGuideSecond(){
		guide_first.setVisibility(View.GONE);
		guide_second.setVisibility(View.VISIBLE);
	}

	/**
	 * Formats epoch milliseconds with the given SimpleDateFormat pattern, using the default locale
	 * and time zone; DateFormat.format accepts the Long as a Number.
	 */
	private static String getStringDate(Long date, String dateTransform) {
		SimpleDateFormat format = new SimpleDateFormat(dateTransform);
		return format.format(date);
	}
	
	private void setGuideThird(){
		guide_second.setVisibility(View.GONE);
		guide_third.setVisibility(View.VISIBLE);
	}
	/**
	 * Like setGuideSecond, each step hides only the panel before it, so it assumes that panel is
	 * the one currently showing.
	 */
	private void setGuideFour(){
		guide_third.setVisibility(View.GONE);
		guide_four.setVisibility(View.VISIBLE);
	}
}
