/*
 * Fetches the textbook list from the server and lets the user pick one. The pick is written into
 * the cached user-center entity, and the screen closes with RESULT_OK. The network callback fills
 * textbooks and posts a message to mHandler, which runs on the main looper and either gives the
 * list to the adapter or shows a failure toast. The adapter reports the chosen row through
 * stateChange. onResume and onPause report page start and end to the Umeng analytics agent under
 * TAG.
 */
package com.melsarel.green.one.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.widget.ListView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.TextbookAdapter;
import com.melsarel.green.one.adapter.UserCenterSingleChoiceAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.TextbookEntity;
import com.melsarel.green.one.entity.TextbookResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TextbookSelectActivity extends BaseFragmentActivity implements UserCenterSingleChoiceAdapter.OnStateChangeListener{
	private static final String TAG = "TextbookSelectActivity";
	/**
	 * Message codes handled by mHandler. One marks a failed or rejected request, the other marks a
	 * loaded list.
	 */
	private static final int REQUEST_FAIL = - 1;
	private static final int GET_TEXTBOOK_SUCCESS = 1;
	private ListView mListView;
	private List<TextbookEntity> textbooks = new ArrayList<TextbookEntity>();
	private TextbookAdapter mAdapter;
	
	public static void startGradeSelectActivity(Activity context , int userId, int requesCcode){
		Intent intent = new Intent(context, TextbookSelectActivity.class);
		context.startActivityForResult(intent, requesCcode);
	}
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
	    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.grade_select_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		mListView = (ListView) findViewById(R.id.lv_grade_select);
	}

	@Override
	protected void setValue() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.bg_back), null, null, null);
		// Role ids 1 and 2 choose the title text, and any other role leaves the title unset. The
		// user-center entity must be present here, or the call throws.
		if(UserCenterControl.getInstance().getUserCenterEntity().getRoleId()==1){
			tvTitleBarLeft.setText(R.string.str_select_grade_tip);
		}else if(UserCenterControl.getInstance().getUserCenterEntity().getRoleId()==2){
			tvTitleBarLeft.setText(R.string.str_user_center_grade_tip);
		}
		mAdapter = new TextbookAdapter(this);
		mListView.setAdapter(mAdapter);
		getTextbooks();
	}

	@Override
	protected void setListener() {
		mAdapter.setOnStateChangeListener(this);
	}

	private void getTextbooks(){
		if (mLoadingDialog != null) {
			mLoadingDialog.show(R.string.str_loading_tip);
		}
		RequestParams params = new RequestParams();
		ServerRequest.getInstance().getTextbook(null, new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				mLoadingDialog.dismiss();
				if(baseEntity.getRet() == 0){
					TextbookResponseEntity response = 
							(TextbookResponseEntity) JsonUtils.parseJson2Obj(content, TextbookResponseEntity.class);
					// Missing or empty content sends no message, so the list stays empty and no
					// toast is shown.
					if(response.getContent() != null && response.getContent().size() > 0){
						// Rows are appended to the existing list before the handler copies them
						// into the adapter.
						textbooks.addAll(response.getContent());
						mHandler.sendEmptyMessage(GET_TEXTBOOK_SUCCESS);
					}
				}else{
					mHandler.sendEmptyMessage(REQUEST_FAIL);}
			}
			
			@Override
			public void onFailure(String error) {
				mLoadingDialog.dismiss();
				mHandler.sendEmptyMessage(REQUEST_FAIL);
			}
		});
	}
	
	/**
	 * Bound to the main looper, so the adapter refresh and the toast run on the UI thread whatever
	 * thread delivers the HTTP callback.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case REQUEST_FAIL:
				mCustomToast.showLong(R.string.str_request_fail);
				break;
			case GET_TEXTBOOK_SUCCESS:
				mAdapter.refresh(textbooks);
				break;
			}
		};
	};
	
	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	@Override
	public void stateChange(Object obj) {
		// The adapter passes the selected row as an Object, and this cast expects it to be a
		// TextbookEntity.
		TextbookEntity entity = (TextbookEntity)obj;
		UserCenterControl.getInstance().getUserCenterEntity().setTextbookId(entity.getTextbkId());
		UserCenterControl.getInstance().getUserCenterEntity().setTextbookName(entity.getTextbkName());
		// No data intent is attached, so the selection is available only through the user-center
		// entity updated above.
		setResult(Activity.RESULT_OK);
		finish();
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
