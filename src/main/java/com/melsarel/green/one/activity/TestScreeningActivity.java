/*
 * Lets a signed-in user choose where exercises come from, either a CP source read from preferences
 * or the user's own, and saves that choice per user. setValue shows the CP option only when a
 * CpInfo is stored for the current user. It preselects that option only when the saved source id
 * matches the CP id, and otherwise checks the "my" option. On submit the chosen id is written
 * through ContactSharePreferenceUtils and RESULT_OK is set for the caller that used
 * openScreeningActivityForResult.
 */
package com.melsarel.green.one.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.CpInfo;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.utils.ContactSharePreferenceUtils;

public class TestScreeningActivity extends BaseFragmentActivity implements View.OnClickListener {
	private RadioGroup mRadioGroup;
	private RadioButton mRadioCp;
	private RadioButton mRadioMy;
	private Button mSubmitBtn;
	
	/**
	 * Starts this screen for a result, so the caller receives RESULT_OK only when a choice was
	 * saved.
	 */
	public static void openScreeningActivityForResult(Activity context , int requestCode){
		Intent intent = new Intent(context, TestScreeningActivity.class);
		context.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
	    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.layout_screening_test);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void setView() {
		mSubmitBtn = (Button) findViewById(R.id.screening_commit_btn);
		mRadioCp = (RadioButton) findViewById(R.id.rb_type_nd);
		mRadioMy = (RadioButton) findViewById(R.id.rb_type_my);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_from);
	}

	@Override
	protected void setValue() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null,
				null, null);
		tvTitleBarLeft.setText(R.string.str_screen_title);
		// Hidden by default. setChecked reads this visibility, so it must be settled before
		// setChecked runs.
		mRadioCp.setVisibility(View.GONE);
		UserCenterBaseInfosModel userInfo = UserCenterControl.getInstance().getUserCenterEntity();
		if(userInfo != null){
			CpInfo cpInfo = CpInfo.fromPreference(this, userInfo.getUserId());
			if(cpInfo != null){
				mRadioCp.setText(cpInfo.getCpName());
				mRadioCp.setVisibility(View.VISIBLE);
			}
			setChecked(ContactSharePreferenceUtils.getExerciseSourceId(getApplicationContext(), userInfo.getUserId()));
		}
	}
	
	private void setChecked(int sourceId){
		// The CP option wins only if the saved id is not -1, equals getCpId and the CP button is
		// visible. For example, a saved 37 with a stored CP id of 37 checks CP. Without a CpInfo,
		// getCpId returns -1, and the -1 guard stops a saved -1 from matching it.
		if(sourceId != -1 && sourceId == getCpId() && mRadioCp.getVisibility() == View.VISIBLE){
			mRadioCp.setChecked(true);
			mRadioMy.setChecked(false);
		}else{
			mRadioCp.setChecked(false);
			mRadioMy.setChecked(true);
		}
	}

	/**
	 * Returns -1 when there is no user, when the user id is not positive or when no CpInfo is
	 * stored for that user.
	 */
	private int getCpId(){
		int cpid = -1;
		UserCenterBaseInfosModel userInfo = UserCenterControl.getInstance().getUserCenterEntity();
		if(userInfo != null){
			int userId = userInfo.getUserId();
			if(userId > 0){
				CpInfo cpInfo = CpInfo.fromPreference(this, userId);
				if(cpInfo != null){
					cpid = cpInfo.getCpId();
				}
			}
		}
		return cpid;
	}
	
	@Override
	protected void setListener() {
		mSubmitBtn.setOnClickListener(this);
	}

	@Override
	protected void clickTitleBarLeft() {
		super.clickTitleBarLeft();
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		UserCenterBaseInfosModel userInfo = UserCenterControl.getInstance().getUserCenterEntity();
		int userId = -1;
		if(userInfo != null){
			userId = userInfo.getUserId();
		}
		switch (id) {
		case R.id.screening_commit_btn:
			// Without a positive user id nothing is saved and no result is set, so the caller gets
			// the framework's default RESULT_CANCELED.
			if(userId > 0){
				switch (mRadioGroup.getCheckedRadioButtonId()) {
				case R.id.rb_type_nd:
					ContactSharePreferenceUtils.setExerciseSourceId(getApplicationContext(), userId, getCpId());
					break;
				default:
					// Any selection other than the CP button, including "my", stores the user's
					// own id as the source id.
					ContactSharePreferenceUtils.setExerciseSourceId(getApplicationContext(), userId, userId);
					break;
				}
				setResult(Activity.RESULT_OK);
			}
			finish();
			break;

		default:
			break;
		}
	}

}
