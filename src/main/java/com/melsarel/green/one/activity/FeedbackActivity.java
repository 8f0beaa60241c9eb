/*
 * Lets the user submit feedback text and a contact string to the server. onClick checks that both
 * are non-empty, contact first, then conmitFeedback posts them. The HTTP callback only posts a
 * message to mHandler, which clears both fields, shows a toast and, only on success, closes the
 * screen. onResume and onPause report page start and end to MobclickAgent under TAG.
 */
package com.melsarel.green.one.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

public class FeedbackActivity extends BaseFragmentActivity implements View.OnClickListener {

	private EditText tvFeedbackOpinion;
	private EditText tvFeedbackContact;
	private TextView tvFeedbackConmit;
	protected static final String TAG = "FeedbackActivity";
	protected static final int FEEDBACK_FAIL = 0;
	protected static final int FEEDBACK_SUCCESS = 1;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback_main);
	}

	@Override
	protected void setView() {
		tvFeedbackOpinion = (EditText) findViewById(R.id.iv_feedback_opinion);
		tvFeedbackContact = (EditText) findViewById(R.id.tv_feedback_contact);
		tvFeedbackConmit = (TextView) findViewById(R.id.tv_feedback_conmit_bt);
	}

	@Override
	protected void setValue() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(getResources().getString(R.string.str_suggest_title));
	}

	@Override
	protected void setListener() {
		tvFeedbackOpinion.setOnClickListener(this);
		tvFeedbackContact.setOnClickListener(this);
		tvFeedbackConmit.setOnClickListener(this);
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

	}

	/**
	 * Runs on the main thread for the HTTP callbacks. Both input fields are cleared on failure as
	 * well as success, so after a failed submission the user must type the text again.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FEEDBACK_FAIL:
				tvFeedbackContact.setText("");
				tvFeedbackOpinion.setText("");
				mCustomToast.showLong(R.string.str_feedback_conmit_fail);
				break;
			case FEEDBACK_SUCCESS:
				tvFeedbackContact.setText("");
				tvFeedbackOpinion.setText("");
				mCustomToast.showLong(R.string.str_feedback_conmit_success);
				FeedbackActivity.this.finish();
				break;
			default:
				break;
			}
		};
	};
	
	private void conmitFeedback(String content, String contact) {
		// 发起http请求提交反馈
		RequestParams params = new RequestParams();
		params.put("content", content);
		params.put("contact", contact);
		ServerRequest.getInstance().postFeedback(params, new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				LLog.i(TAG, "success = " + content);
				// A missing entity or a ret of -1 counts as failure even though the HTTP call
				// itself succeeded.
				if(baseEntity == null || baseEntity.getRet() == -1){
					mHandler.sendEmptyMessage(FEEDBACK_FAIL);
				} else {
					mHandler.sendEmptyMessage(FEEDBACK_SUCCESS);
				}
			}

			@Override
			public void onFailure(String error) {
				mHandler.sendEmptyMessage(FEEDBACK_FAIL);
				LLog.e(TAG, "error = " + error);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_feedback_conmit_bt:
			String content = tvFeedbackOpinion.getText().toString().trim();
			String contact = tvFeedbackContact.getText().toString().trim();
			// Contact is checked before content, so when both are empty only the contact toast
			// appears.
			if(StringUtil.isEmpty(contact)){
				mCustomToast.showLong(R.string.str_feedback_contact_null);
				return;
			}
			if(StringUtil.isEmpty(content)){
				mCustomToast.showLong(R.string.str_feedback_info_null);
				return;
			}
			conmitFeedback(content, contact);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page end is reported before the session pause, in the reverse order of onResume.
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
