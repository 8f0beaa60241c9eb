/*
 * Edits a task theme of up to MAX_LENGTH characters and returns it to the caller. setValue
 * pre-fills the EditText from the EDIT_RESULT_FLAG extra. The watcher copies each change into
 * strTaskThemeContent and currentCount. The right title button calls commitResult, which returns
 * strTaskThemeContent with RESULT_OK when currentCount is above zero and otherwise shows a toast.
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
 * ClassName: TaskThemeSettingActivity
 * Function: 编辑任务主题界面.
 */
public class TaskThemeSettingActivity extends BaseFragmentActivity {

	private static final String TAG = "TaskThemeSettingActivity";
	
	/** 关联资源文件*/
	private EditText etTaskDescription; 

	/**  可编辑字数提醒*/
	private TextView tvRemainCount;
	
	/** 当前输入框中字数*/
	private int currentCount = 0;
	
	/** 任务主题输入内容*/
	private String strTaskThemeContent = "";
	
    /** 任务主题数据传递标识*/
    public static final String EDIT_RESULT_FLAG = "editResult";
    
	/** 设置任务主题返回码*/
	public static final int TASK_THEME_RESULT_CODE = 13;
	
	/** 最大输入字数*/
	private static final int MAX_LENGTH = 20;
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.task_theme_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		//左右值设置
		tvTitleBarRight.setVisibility(View.VISIBLE);
		tvTitleBarRight.setText(R.string.str_save);

		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back),null,null, null);
		tvTitleBarLeft.setText(getResources().getString(R.string.str_assign_task_theme));
		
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
			//对字数进行提醒
			strTaskThemeContent = s;
			// Stored on every change, even past the limit, so commitResult sees the real length.
			currentCount = strTaskThemeContent.length();
			// Past the limit the label is left as it was: typing a 21st character keeps the label
			// showing 20 against 20.
			if(currentCount <= MAX_LENGTH){
				//当前字数与总字数关联
				String format = String.format(getResources().getString(R.string.str_remain_input_count), currentCount,MAX_LENGTH);
				tvRemainCount.setText(format);
			}
		}
	}
	
	public void commitResult() {
		// Zero means there is no text; for example, clearing the field sets currentCount to 0, so
		// the toast is shown and the screen stays open.
		if (currentCount > 0) {
			Intent intent = new Intent();
			intent.putExtra(EDIT_RESULT_FLAG, strTaskThemeContent);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			CustomToast.makeText(this, getResources().getString(R.string.str_task_theme_null), Toast.LENGTH_SHORT)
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
