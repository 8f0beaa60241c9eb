/*
 * Shows the student's question-answering home screen, with a camera entry image, an answer-history
 * button and a toolbar action button. One shared click listener routes each tap by view id to the
 * matching screen, and the back action opens the host app's main activity before this one closes.
 */
package com.melsarel.answer.questions.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.base.BaseCompatActivity;
import com.melsarel.answer.questions.utils.CommonUtils;
import com.melsarel.green.one.lib.util.StartActivityUtil;

/**
 * 答疑主页面,学生版
 */
public class AnswerQuestionMainActivity extends BaseCompatActivity {

	private ImageView  imgToCamera;				//拍照入口
	private Button     btnAnswerHistory;		//答题历史记录
	
	private WidgetOnClcikListener listener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_answer_main);
		// The views must be looked up first because setValue and setListener dereference them.
		setView();
		setValue();
		setListener();
	}

	private void setView(){
		initToolbar();
		setTransparentStatusBar();
		btnAnswerHistory = (Button)findViewById(R.id.btn_answer_history);
		imgToCamera = (ImageView)findViewById(R.id.img_to_camera);
	}
	
	private void setValue(){
		setTopTitle(R.string.str_answer_question);
		btnAnswerHistory.setText(getString(R.string.str_answer_history));
	}
	
	private void setListener(){
		listener = new WidgetOnClcikListener();
		btnAnswerHistory.setOnClickListener(listener);
		imgToCamera.setOnClickListener(listener);
		// The toolbar action button gets the same listener, and onClick recognises it through
		// getActBtn2ResId() rather than a layout id.
		setActBtn2(null, getString(R.string.str_my_service),listener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onBack() {
		// Back goes to the main activity, named by class string rather than class reference, and
		// then finishes this one, so this screen is not left on the stack beneath it.
		Intent mIntent = new Intent();
		mIntent.setClassName(this,"com.melsarel.green.one.MainActivity");
		StartActivityUtil.startActivity(this, mIntent);
		finish();
		super.onBack();
	}
	
	private class WidgetOnClcikListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
   			if (v.getId() == getActBtn2ResId()) {//我的服务
   				StartActivityUtil.startActivity(AnswerQuestionMainActivity.this, ComboMainActivity.class);
			} else if(v.getId()                 == R.id.btn_answer_history){//答题历史
   				StartActivityUtil.startActivity(AnswerQuestionMainActivity.this, AnswerHistoryActivity.class);
			} else if(v.getId() 				== R.id.img_to_camera){//进入相机
				// Records 0 as the camera's start origin before the camera screen is launched, so
				// the camera screen can read where it was opened from.
				CommonUtils.setStartCameraActivityFrom(AnswerQuestionMainActivity.this,0);
				StartActivityUtil.startActivity(AnswerQuestionMainActivity.this, TakeCameraActivity.class);
			}
		}
		 
	}
	
	public interface GetAnswerCount{
		public void getNumCountSuccessed(int count);
	}
}
