/*
 * Reuses SchoolSelectActivity's school picking as the first guide step. It retitles the bar and
 * shows a tip dialog during setup. It moves on to GuideClassSelectActivity when the parent reports
 * a change through stateChange or when the user taps skip. The left title button and the back key
 * do nothing, so the user can only go forward.
 */
package com.melsarel.green.one.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.lib.view.CustomDialog;

public class GuideSchoolSelectActivity extends SchoolSelectActivity{

    @Override
	protected void setValue() {
		super.setValue();
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tvTitleBarLeft.setText("完善资料");
		
		tvTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tvTitleBarRight.setText("跳过");
		showTip();
	}
    
    
	/**
	 * The tip fills train_cycle_tv from an HTML string resource and blanks tv_just_for_tip; its
	 * relabelled button only closes the dialog.
	 */
	private void showTip() {
    	
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_mention_challenge, null);		
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getString(R.string.str_tips));
		builder.setContentView(contentView);
		builder.setCanceledOnTouchOutside(false);
		builder.setMessage(null);
		builder.setCommitLayVisiblity(false);
		final Dialog dialog = builder.create();
		View.OnClickListener startChallengeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null)
					dialog.dismiss();
			}
		};
		Button closeBtn = (Button) contentView.findViewById(R.id.bt_start_challenge);
		closeBtn.setText("好哒");
		closeBtn.setOnClickListener(startChallengeListener);
		TextView cycleTV = (TextView) contentView.findViewById(R.id.train_cycle_tv);
		cycleTV.setText(Html.fromHtml(getString(R.string.str_student_register_tips)));
		((TextView)(contentView.findViewById(R.id.tv_just_for_tip))).setText("");
		if (dialog != null && !dialog.isShowing())
			dialog.show();
    }

    /**
     * Left empty so the parent's left-button action is not run.
     */
    @Override
    protected void clickTitleBarLeft() {
    }
    
    @Override
    protected void clickTitleBarRight() {
    	gotoGuideClass();
    }
    
	@Override
	public void stateChange(Object obj) {
		// The parent handles the change first, then the class step opens.
		super.stateChange(obj);
		gotoGuideClass();
	}
    /**
     * 屏蔽返回键
     */
    @Override
    public void onBackPressed(){
    	
    }
    
    private void gotoGuideClass(){
    	// This screen is not finished here, so it stays below the class screen on the back stack.
    	Intent intent = new Intent(GuideSchoolSelectActivity.this,GuideClassSelectActivity.class);
    	startActivity(intent);
    }

	/**
	 * These overrides only pass the call to SchoolSelectActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		super.loadLayout(savedInstanceState);
	}

	@Override
	protected void setView() {
		super.setView();
	}

	@Override
	protected void setListener() {
		super.setListener();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	
}
