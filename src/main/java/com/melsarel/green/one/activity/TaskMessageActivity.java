/*
 * Lets the user write a message of up to MAX_LENGTH characters and returns it to the caller.
 * setValue pre-fills the EditText from the EDIT_RESULT_FLAG extra and shows the count. The watcher
 * refreshes the count on each change. The right title button calls commitResult, which returns the
 * text with RESULT_OK, or shows a toast if the text is empty.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.custom.view.BaseTextWatcher;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.view.CustomToast;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * ClassName: TaskMessageActivity
 * Function: 留言界面.
 */
public class TaskMessageActivity extends BaseFragmentActivity {

	private static final String TAG = "TaskMessageActivity";
	
	/** 关联资源文件*/
	private EditText etTaskDescription; 

	/**  可编辑字数提醒*/
	private TextView tvRemainCount;
	
	/** 当前输入框中字数*/
	private int currentCount = 0;
	
    /** 留言数据传递标识*/
    public static final String EDIT_RESULT_FLAG = "editResult";
    
	/** 设置任务主题返回码*/
	public static final int TASK_THEME_RESULT_CODE = 16;
	
	/** 最大输入字数*/
	private static final int MAX_LENGTH = 50;
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.task_message_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_bar_main);
	}

	@Override
	protected void setView() {

		//左右值设置
		tvTitleBarRight.setVisibility(View.VISIBLE);
		tvTitleBarRight.setText(R.string.str_save);

		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back),null,null, null);
		tvTitleBarLeft.setText("留言");
		
		etTaskDescription = (EditText) findViewById(R.id.et_task_theme);
		tvRemainCount = (TextView) findViewById(R.id.tv_remain_input_count);
	}

	@Override
	protected void setValue() {
		Intent intent = getIntent();
		if(null != intent){
			String editResult = intent.getStringExtra(EDIT_RESULT_FLAG);
			if(!StringUtil.isEmpty(editResult)){
				etTaskDescription.setText(editResult);
				currentCount = editResult.length();
			}
		}
		
		
		// The resource string takes the count and the limit as format arguments; for example, a
		// pre-filled "hello" gives 5 and 50.
		String format = String.format(getResources().getString(R.string.str_remain_input_count), currentCount,MAX_LENGTH);
		tvRemainCount.setText(format);
	}

	@Override
	protected void setListener() {
		etTaskDescription.addTextChangedListener(new WidgetTextWatcher());
	}

	private class WidgetTextWatcher extends BaseTextWatcher{
		@Override
		public void onTextChang(String s, int start, int before, int count) {
			//当前字数与总字数关联
			String format = String.format(getResources().getString(R.string.str_remain_input_count), s.length(),MAX_LENGTH);
			tvRemainCount.setText(format);
		}
	}
	
	public void commitResult() {
		
		// Reads the EditText directly, so text set in setValue is returned even if it was never
		// edited; an empty field keeps the screen open and shows the toast.
		if(!StringUtil.isEmpty(etTaskDescription.getText().toString())){
			Intent intent = new Intent();
			intent.putExtra(EDIT_RESULT_FLAG, etTaskDescription.getText().toString());
			// setResult has to come before finish for the caller to receive RESULT_OK and the
			// text.
			setResult(RESULT_OK, intent);
			finish();
		}else{
			CustomToast.makeText(this, getResources().getString(R.string.str_task_message_null), Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	@Override
	protected void clickTitleBarLeft() {
		finish();
	}
	
	@Override
	protected void clickTitleBarMiddle() {

	}
	
	@Override
	protected void clickTitleBarRight() {
 
		commitResult();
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
