/*
 * Lets the user edit a task description, shows how many characters have been entered against
 * MAX_LENGTH, and returns the text to the caller. setValue pre-fills the field from the
 * EDIT_RESULT_FLAG extra. The text watcher keeps strTaskDesContent and currentCount in step with
 * the field. The save button in the title bar calls commitResult, which sends the text back under
 * the same extra key with RESULT_OK, or shows a toast when the field is empty.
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
 *  任务信息录入界面
 * 
 * @ClassName: TaskDescriptionActivity
 */
public class TaskDescriptionActivity extends BaseFragmentActivity {
	//*** 任务备注信息
	private EditText etTaskDescription;
	
	//*** 显示剩余的输入内容
	private TextView tvRemainCount;
	
	//*** 最大支持的输入长度   --- 设置的字符串的输入的上线
	private static final int MAX_LENGTH = 200;

	//*** 任务简介结果码
	public static final int TASK_DES_RESULT_CODE = 12;

	//***编辑结果留下的信息
	public static final String EDIT_RESULT_FLAG = "editResult";
	
	private static final String TAG = "TaskDescriptionActivity";
	
	//*** 用于记录当前备注信息输入框的文本内容
	private String strTaskDesContent = "";

	//*** 记录已经输入的字符个数
	private int currentCount = 0 ;
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		// The custom title feature must be requested before setContentView, and setFeatureInt can
		// apply the title layout only after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.task_description_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		
	}

	@Override
	protected void setView() {
		tvTitleBarRight.setVisibility(View.VISIBLE);
		tvTitleBarRight.setText(R.string.str_save);
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(getResources().getString(R.string.str_task_description_tip));
		
		etTaskDescription = (EditText) findViewById(R.id.et_task_description);
		tvRemainCount = (TextView) findViewById(R.id.tv_remain_input_count);
	}

	
	@Override
	protected void setValue() {
		Intent intent = getIntent();
		if (null != intent) {
			String editResult = intent.getStringExtra(EDIT_RESULT_FLAG);
			
			// An empty or absent extra leaves the field blank and the count at 0.
			if (!StringUtil.isEmpty(editResult)) {
				etTaskDescription.setText(editResult);
				strTaskDesContent = editResult;
				currentCount = editResult.length();
			}
		}
		
		// Shows the count entered against the limit, for example 12 and 200.
		String format = String.format(getResources().getString(R.string.str_remain_input_count), currentCount, MAX_LENGTH);
		tvRemainCount.setText(format);
	}

	@Override
	protected void setListener() {
		etTaskDescription.addTextChangedListener(new WidgetTextWatcher());
	}

	
	private class WidgetTextWatcher extends BaseTextWatcher {
		@Override
		public void onTextChang(String s, int start, int before, int count) {
			strTaskDesContent = s;
			currentCount = strTaskDesContent.length();
			// Above MAX_LENGTH the label is not updated, so it keeps the last value it showed,
			// while the stored text and count still follow the field.
			if (currentCount <= MAX_LENGTH) {
				String format = String.format(getResources().getString(R.string.str_remain_input_count), currentCount, MAX_LENGTH);
				tvRemainCount.setText(format);
			}
		}
		
	}
	
	public void commitResult() {
		//***对布置作业的简介内容进行非空判断
		if (currentCount > 0) {
			// Only non-empty text is returned; whitespace alone counts, because the length is not
			// trimmed.
			Intent result = new Intent();
			result.putExtra(EDIT_RESULT_FLAG, strTaskDesContent);
			setResult(RESULT_OK, result);
			finish();
		} else {
			CustomToast.makeText(this, getResources().getString(R.string.str_task_des_null), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void clickTitleBarLeft() {

        finish();
		
		
	}

	@Override
	protected void clickTitleBarRight() {
        commitResult();
	}


	@Override
	protected void onPause() {
		super.onPause();
		// TAG is ended here and started again in onResume, so the analytics library can time each
		// visit to this screen.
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
