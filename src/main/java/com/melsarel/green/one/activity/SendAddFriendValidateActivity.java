/*
 * Sends a validation message as either a friend request or a group-join request, depending on
 * whether the starting Intent carries "msgEntity". The title bar's right button calls
 * sendValidateMsg, which trims the text, removes emoji and calls the matching server method.
 * Request failures and friend or group success go through mHandler, which dismisses the loading
 * dialog and then either shows a failure toast or broadcasts a new-friends UI update with state 3
 * and closes. A non-zero ret is handled inside the callback by showing the server's message.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.db.BaseDB4Unique;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.utils.ImageUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description: 发送加好友验证信息
 */
public class SendAddFriendValidateActivity extends BaseFragmentActivity {
	private static final String TAG = "SendAddFriendValidateActivity";
	
	/**
	 * 发送验证信息请求成功
	 */
	private final int REQUEST_SUCCESS = 0;
	
	/**
	 * 发送验证信息请求失败
	 */
	private final int REQUEST_FAIL = -1;
	
	/**
	 * 发送验证信息成功
	 */
	private final int SEND_VALIDATE_MSG_SUCCESS = 1;
	private EditText etValidateMsg;
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.send_add_friend_validate_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		// Title views are looked up here before their text and icon are set.
		tvTitleBarLeft = (TextView)findViewById(R.id.tv_title_bar_left);
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarRight = (TextView)findViewById(R.id.tv_title_bar_right);
		tvTitleBarRight.setVisibility(View.VISIBLE);
		tvTitleBarRight.setText(R.string.str_send);
		
		etValidateMsg = (EditText)findViewById(R.id.et_validate_msg);
	}

	@Override
	protected void setValue() {
		// The same extra picks the title here and the request type in sendValidateMsg.
		if (getIntent().getSerializableExtra("msgEntity") != null) {
			tvTitleBarLeft.setText(R.string.str_add_friend);
		}else {
			tvTitleBarLeft.setText(R.string.str_join_group);
		}
	}

	@Override
	protected void setListener() {
		
	}
	
	/*
	 * 处理发送验证信息的结果
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The dismiss runs for every message, before the switch.
			mLoadingDialog.dismiss();
			switch (msg.what) {
			case REQUEST_FAIL:// 获得请求数据失败
				mCustomToast.showShort(R.string.str_request_fail);
				break;
			case SEND_VALIDATE_MSG_SUCCESS: //发送验证信息成功
				mCustomToast.showShort(R.string.str_sended);
				Intent intent = new Intent("com.melsarel.green.one.ACTION_UPDATE_NEW_FRIENDS_UI");
				// Receivers of this action get state 3 as the extra.
				intent.putExtra("state", 3);
				sendBroadcast(intent);
				finish();
				break;
			}
		}
	};

	/**
	 * @方法描述：发送验证消息
	 */
	private void sendValidateMsg(){
		Intent intent = getIntent();
		if (intent != null) {
			// Offline, no dialog is shown and no request is sent.
			if (BaseApplication.getInstance().checkNetWork()) {
				mLoadingDialog.show(getString(R.string.str_send_validate_loading));
				String searchContent = etValidateMsg.getText().toString().trim();
				// Emoji are removed after trimming, and the result is sent as validateMsg.
				searchContent = ImageUtils.getInstance().removeEmoji(searchContent);
				// When the extra is present it must be a BaseDB4Unique, whose userId picks the
				// friend-request target.
				BaseDB4Unique userInfos = (BaseDB4Unique) intent.getSerializableExtra("msgEntity");
				if (userInfos != null) {
					MobclickAgent.onEvent(this, "lwtx_zxk_0000016");
					RequestParams params = new RequestParams(); 
					params.put("userId", String.valueOf(userInfos.getUserId()));
					params.put("validateMsg",searchContent);

					ServerRequest.getInstance().sendValidateMsg(params, new AsyncHttpResponseControl() {
						
						@Override
						public void onSuccess(BaseResponseEntity baseEntity, String content) {
							LLog.i(TAG, "成功发送验证码" + "----" + content);
							if (baseEntity.getRet() == 0) {
								mHandler.sendEmptyMessage(SEND_VALIDATE_MSG_SUCCESS);
							} else {
								mLoadingDialog.dismiss();
								mCustomToast.showShort(baseEntity.getMsg());
								// A friend-request error closes the screen; the group branch below
								// stays open after the same error.
								finish();
							}
						}
						
						@Override
						public void onFailure(String error) {
							LLog.i(TAG, "发送验证码失败" + "----" + error);
							mHandler.sendEmptyMessage(REQUEST_FAIL);
						}
					});
				}else {
					MobclickAgent.onEvent(this, "lwtx_zxk_0000017");
					// A missing "joinGroupReq" extra gives group id 0.
					int groupId =intent.getIntExtra("joinGroupReq",0);
					
					RequestParams params = new RequestParams(); 
					params.put("groupId", String.valueOf(groupId));
					params.put("validateMsg",searchContent);

					ServerRequest.getInstance().initiativeJoinGroup(params, new AsyncHttpResponseControl() {
						
						@Override
						public void onSuccess(BaseResponseEntity baseEntity, String content) {
							LLog.i(TAG, "成功申请加群" + "--" + content);
							if (baseEntity.getRet() == 0) {
								mHandler.sendEmptyMessage(SEND_VALIDATE_MSG_SUCCESS);
							} else {
								mLoadingDialog.dismiss();
								mCustomToast.showShort(baseEntity.getMsg());
							}
						}
						
						@Override
						public void onFailure(String error) {
							LLog.i(TAG, "申请加群失败" + "--" + error);
							mHandler.sendEmptyMessage(REQUEST_FAIL);
						}
					});
				}
			}
		}
	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	@Override
	protected void clickTitleBarRight() {
		sendValidateMsg();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page end pairs with onPageStart in onResume, with TAG as the page name.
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
