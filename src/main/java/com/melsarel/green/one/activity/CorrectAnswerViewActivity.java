/*
 * A view-only variant of CorrectAnswersActivity. It shrinks the correct-operate bar to 1 pixel,
 * shows the correction area at 70dp and hides the right title button. From there the user can open
 * the topic's question page in a capture web view or open the full correction screen. setView and
 * setValue change layout parameters before handing off to the superclass. When the correction
 * screen returns RESULT_OK for request 1000, its correctFiles extra is passed back to this
 * activity's caller and this screen closes.
 */
package com.melsarel.green.one.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.micro.record.model.Weike;
import com.obvifen.micro.record.util.http.AsyncHttpUtil;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.entity.CorrectTopicListResponseEntity;
import com.melsarel.green.one.lib.util.ScreenUtil;
import com.melsarel.green.one.lib.util.StringUtil;

public class CorrectAnswerViewActivity extends CorrectAnswersActivity{

	
	@Override
	protected void setView() {
		View llCorrectOperate = findViewById(R.id.ll_correct_operate);
		ViewGroup.LayoutParams linearParams = llCorrectOperate.getLayoutParams(); // 取控件当前的布局参数  
		linearParams.height = 1;// 控件的高强制设成1像素  
		super.setView();
	}
	@Override
	protected void setValue() {
		tvTitleBarRight.setVisibility(View.INVISIBLE);
		rlCorrect.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams linearParams = rlCorrect.getLayoutParams(); // 取控件当前的布局参数  
		// Converts 70dp to pixels for the screen density, e.g. 140px at density 2.0.
		linearParams.height = (int) ScreenUtil.convertDpToPixel(70, CorrectAnswerViewActivity.this);// 控件的高强制设成70dp 
		super.setValue();
	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	public void onClick(View v) {
		Intent intent =null;
		switch (v.getId()) {
		case R.id.btn_correct_weike:
			Weike currentWeiKe = new Weike();
			intent = new Intent(CorrectAnswerViewActivity.this, WebViewCaptureActivity.class);
			// The timestamp gives every request a distinct URL; the role id and token are added
			// after it.
			String url = ServerRequest.QUESTION_URL + mTopic.getTopicId() + "&rnd="	+ System.currentTimeMillis();
			url = StringUtil.addRoleId(url, roleId);
			url = StringUtil.addToken(url, token);
			currentWeiKe.setQuestionUrl(url);
			currentWeiKe.setTopicId(mTopic.getTopicId());
			currentWeiKe.setRemark(""+mTopic.getHtcId());
			currentWeiKe.setNickname(mTopic.getHtcAnswer());
			// The recording side's HTTP helper gets the application's current token before the
			// capture screen starts.
			AsyncHttpUtil.setToken(BaseApplication.getInstance().getToken());
			intent.putExtra("weike", currentWeiKe);
			intent.putExtra("come_from", 13);
			intent.putExtra("webviewUrl", url);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_correct:
			intent = new Intent(CorrectAnswerViewActivity.this,CorrectAnswersActivity.class);
			// Passes on the same topic, position and file server extras this activity was started
			// with.
			intent.putExtra("topic",(CorrectTopicListResponseEntity.CorrectTopicListContent.Topic)getIntent().getSerializableExtra("topic"));
			intent.putExtra("position",getIntent().getStringExtra("position"));
			intent.putExtra("fileServer", getIntent().getStringExtra("fileServer"));
			// 1000 matches the request code handled in onActivityResult.
			startActivityForResult(intent, 1000);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK) {
			switch(requestCode){
				case 1000:
					if(data!=null){
						// correctFiles is passed on only when data is non-null, but the screen
						// closes either way.
						this.setResult(Activity.RESULT_OK,new Intent().putExtra("correctFiles", data.getStringExtra("correctFiles")));
					}
					finish();
					break;
			}
		}
	};
}
