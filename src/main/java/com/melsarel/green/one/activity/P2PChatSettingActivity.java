/*
 * Shows the settings screen for a one-to-one chat, built from the MessageEntity passed in the
 * launching intent: pin-to-top and mute toggles, delete friend, report, the user's profile and the
 * chat background. Toggling only changes the entity and the cached friend record in memory.
 * Leaving through the title-bar back or the back key compares them with the baseline read from the
 * local friend record and, if either flag differs, returns the entity as the result and pushes
 * both flags to the server. Server callbacks post codes to a main-looper handler, which dismisses
 * the loading dialog and sends broadcasts so other screens can refresh pin or mute state, or drop
 * the conversation and friend. Deleting a friend goes through a confirm dialog, the server
 * request, local database and chat conversation removal, then a return to MainActivity with the
 * activities above it cleared.
 */
package com.melsarel.green.one.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.easemob.chat.EMChatManager;
import com.melsarel.green.one.MainActivity;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StartActivityUtil;
import com.melsarel.green.one.lib.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 会话设置界面
 *
 */
public class P2PChatSettingActivity extends BaseFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	private TextView tvUserName;
	private TextView tvRingtone;
	private Button butDelFriend;
	
	private MessageEntity entity;
	private FriendsModel friendInfos;//当前好友数据
	
	private ImageView ivUserIcon;
	private ToggleButton tbtnSetTop, tbMute;
	private static final String TAG = "P2PChatSettingActivity";
	
	private static final int REQUEST_FAIL = -1; //请求失败
	private static final int REQUEST_SUCCESS = 0; //请求成功
	private static final int DEL_FRIEND_SUCCESS = 1;//删除好友成功
	private static final int SYNC_PARAMS_SUCCESS = 2;//置顶和免打扰参数同步成功
	
	private static final int REQ_CODE_SETTING_CHAT_BG = 0;
	
	/**
	 * Baselines read once from the local friend record in setValue; they stay false when no record
	 * exists, and both saveFriendSetting and the handler compare the entity against them.
	 */
	private boolean curentTopState, curentMuteState; //当前置顶与免打扰状态
	
	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whichever thread the HTTP
	 * callback posts from. Every code dismisses the loading dialog first; REQUEST_SUCCESS has no
	 * case and only dismisses it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()){
		
		@Override
		public void handleMessage(Message msg) {
			mLoadingDialog.dismiss();
			Intent intent;
			switch (msg.what) {
				case REQUEST_FAIL:
					mCustomToast.showShort(getString(R.string.str_request_fail));
					break;
					
				case DEL_FRIEND_SUCCESS:
					sendBroadcast2DelMsgAndFriend();
					intent = new Intent(P2PChatSettingActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					break;
					
				case SYNC_PARAMS_SUCCESS:
					boolean needSend = false;
					// Only flags that differ from the baseline are broadcast. For example, if top
					// went false to true and mute is unchanged, just the top-state broadcast and
					// the refresh broadcast go out.
					if(curentTopState != entity.isTop()) { //置顶状态不同
						intent = new Intent("com.melsarel.green.one.ACTION_UPDATE_TOP_STATE");
						intent.putExtra("msgEntity", entity);
						sendBroadcast(intent);
						
						needSend = true;
					}
					
					if(curentMuteState != entity.isMute()) { //免打扰状态不同
						intent = new Intent("com.melsarel.green.one.ACTION_UPDATE_MSG_MUTE_STATE");
						intent.putExtra("msgEntity", entity);
						sendBroadcast(intent);
						
						needSend = true;
					}
					
					//状态有变化时通知刷新好友数据
					if(needSend) {
						intent = new Intent("com.melsarel.green.one.ACTION_REFRESH_BY_UPDATE_INFOS");
						// The friend record already carries the toggled values, because
						// onCheckedChanged writes them as the user switches.
						intent.putExtra("friend", friendInfos);
						sendBroadcast(intent);
					}
			}
		};
	};
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, and setFeatureInt only after it,
		// or the custom title bar is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.p2p_chat_setting_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	/**
	 * 发送广播消息，和广播接收界面删除当前会话和删除对应好友
	 */
	protected void sendBroadcast2DelMsgAndFriend() {
		// One Intent is reused for both broadcasts, so the delete-message broadcast also carries
		// the "friend" extra; only the action and the added entity extra change.
		Intent intent = new Intent();
		intent.putExtra("friend", friendInfos);
		intent.setAction("com.melsarel.green.one.ACTION_DELETE_FRIEND");
		sendBroadcast(intent);
		
		entity.setMsgType(22);
		intent.putExtra("msgEntity", entity);
		intent.setAction("com.melsarel.green.one.ACTION_DELETE_MESSAGE");
		sendBroadcast(intent);
	}
	
	@Override
	protected void setView() {
		tvUserName = (TextView) generateFindViewById(R.id.tv_p2p_setting_user_name);
		tvTitleBarLeft = (TextView) generateFindViewById(R.id.tv_title_bar_left);
		ivUserIcon = (ImageView) generateFindViewById(R.id.iv_p2p_user_icon);
		tbtnSetTop = (ToggleButton) generateFindViewById(R.id.tbtn_p2p_setting_set_top);
		tbMute = (ToggleButton) generateFindViewById(R.id.tb_p2p_mute);
		butDelFriend = (Button) generateFindViewById(R.id.btn_delete_friend);
	}

	@Override
	protected void setValue() {
		tvTitleBarLeft.setText(getResources().getString(R.string.str_chat_set));
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.back_normal), null, null, null);
		
		Intent intent = getIntent();
		if(intent != null)
		{
			// The entity is used immediately without a null check, so a launch without the
			// "msgEntity" extra fails here.
			this.entity = (MessageEntity) intent.getSerializableExtra("msgEntity");
			
			//绑定界面数据
			BaseApplication.getInstance().loadImage4User(entity.getFigureUrl(),ivUserIcon);
			tvUserName.setText(entity.getMsgTitle());
			tbtnSetTop.setChecked(entity.isTop());
			tbMute.setChecked(entity.isMute());
			
			// This may return null. The baselines then stay false, and the toggle and
			// chat-background handlers skip friendInfos.
			friendInfos = IMDaoControl.getInstance().getFriendInfosByHxId(entity.getHuanxinId());
			if (friendInfos != null) {
				curentTopState = friendInfos.isTop() == 1;
				curentMuteState = friendInfos.getIsMute() == 1;
			}
		}
	}

	@Override
	protected void setListener() {
		butDelFriend.setOnClickListener(this);
		
		tbtnSetTop.setOnCheckedChangeListener(this);
		tbMute.setOnCheckedChangeListener(this);
		
		findViewById(R.id.rl_p2p_inform).setOnClickListener(this);
		
		//用户中心
		findViewById(R.id.ll_p2p_setting_user_name).setOnClickListener(this);
		
		findViewById(R.id.rl_p2p_chat_bg_lay).setOnClickListener(this);
	}
	
	@Override
	protected void clickTitleBarLeft() {
		saveFriendSetting();
		
		finish();
	}
	
	private void saveFriendSetting() {
		// For example, with a baseline of top=false, toggling pin on makes the entity differ, so a
		// request is sent; toggling on and back off leaves them equal, and nothing is sent or
		// returned.
		if(curentTopState != entity.isTop() || curentMuteState != entity.isMute()) { //免打扰或者置顶状态不同
			Intent intent = new Intent();
			intent.putExtra("msgEntity", entity);
			// The result is set before the request and before finish, so the caller gets the
			// changed entity whether or not the server call later succeeds.
			setResult(RESULT_OK, intent);
			
			RequestParams params = new RequestParams();
			
			params.put("userId", String.valueOf(entity.getUserId()));
			params.put("isTop", entity.isTop() ? "1" : "0");
			params.put("isMute", entity.isMute() ? "1" : "0");
			
			ServerRequest.getInstance().changeUserSetting(params, new AsyncHttpResponseControl() {
				
				@Override
				public void onSuccess(BaseResponseEntity baseEntity, String content) {
					LLog.i(TAG, "好友参数成功同步到服务端");
					
					mHandler.sendEmptyMessage(SYNC_PARAMS_SUCCESS);
					
					// The local rows are updated only after the server accepts the change, storing
					// 1 or 0 in the "is_top" and "is_mute" columns keyed by the Huanxin id.
					IMDaoControl.getInstance().updateFriendByHxId("is_top", entity.isTop() ? 1 : 0, entity.getHuanxinId());
					IMDaoControl.getInstance().updateFriendByHxId("is_mute", entity.isMute() ? 1 : 0, entity.getHuanxinId());
				}
				
				@Override
				public void onFailure(String error) {
					// Failure is only logged: no handler message, no toast and no local database
					// update, although the activity result was already set.
					LLog.i(TAG, "好友参数同步到服务端失败" + "--" + error);
				}
				
			}); 
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_p2p_inform://举报
				StartActivityUtil.startActivity(P2PChatSettingActivity.this, 
						new Intent(P2PChatSettingActivity.this, InformActivity.class)
					.putExtra("msgEntity", entity));
				break;
				
			case R.id.btn_delete_friend://删除好友
				showConfirmDialog();
				
				break;
				
			case R.id.ll_p2p_setting_user_name://点击用户名称栏进入用户中心
				BaseUserCenterActivity.startUserCenterByUserId(this, entity.getUserId(), true);
				break;
				
			case R.id.rl_p2p_chat_bg_lay://点击设置聊天背景
				// Passes "0" when there is no friend record or no stored background URI; otherwise
				// it passes the stored URI.
				ChatBgSelectActivity.openChatBgSelectActivity(this, (friendInfos == null || TextUtils.isEmpty(friendInfos.getLocalChatBgUri())) ? "0" : friendInfos.getLocalChatBgUri(), REQ_CODE_SETTING_CHAT_BG);
				break;
		}
	}

	private void delFriend() {
		// Without network it returns before the loading dialog is shown, so no handler message is
		// needed to dismiss it.
		if (!BaseApplication.getInstance().checkNetWork()) {
			return;
		}

		mLoadingDialog.show(R.string.str_loading_tip);
		
		RequestParams params = new RequestParams();
		params.put("userId", String.valueOf(entity.getUserId()));
		
		ServerRequest.getInstance().delFriend(params, new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				// Only ret 0 counts as deleted; any other server code takes the same fail path as
				// a transport failure.
				if(baseEntity.getRet() == 0) {
					IMDaoControl.getInstance().delFriendById(entity.getUserId());
					IMDaoControl.getInstance().delNewFriendById(entity.getUserId());
                    // The local friend and new-friend rows go before the chat conversation is
                    // removed, and the UI is told only after all three.
                    EMChatManager.getInstance().deleteConversation(entity.getHuanxinId());
					
					mHandler.sendEmptyMessage(DEL_FRIEND_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(REQUEST_FAIL);
				}
			}

			@Override
			public void onFailure(String error) {
				mHandler.sendEmptyMessage(REQUEST_FAIL);
			}
		});
	}


	public void showConfirmDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getString(R.string.str_attention));
		builder.setPositiveButton(getString(R.string.str_confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delFriend();
					}
				});
		builder.setNegativeButton(R.string.str_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		
		builder.setMessage(getString(R.string.str_remove_friend_tip));
		builder.create().show();
	}
	
	@Override
	public void onBackPressed() {
		// 结果需在关闭界面前设置
		saveFriendSetting();
		// The result is already set by saveFriendSetting before the default back handling finishes
		// the activity.
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page tracking under TAG; paired with the start and resume calls in onResume.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause( this );
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume( this );
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId()) {
			case R.id.tbtn_p2p_setting_set_top://设置置顶
				// Changes stay in memory until the user leaves; the friend record is updated only
				// if one was found locally.
				entity.setTop(isChecked);
				if (friendInfos != null) {
					friendInfos.setTop(isChecked ? 1 : 0);
				}
				break;
				
			case R.id.tb_p2p_mute: //设置免打扰
				entity.setMute(isChecked);
				if (friendInfos != null) {
					friendInfos.setIsMute(isChecked ? 1 : 0);
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
			case REQ_CODE_SETTING_CHAT_BG://设置聊天背景返回
				// Other result codes keep this screen open.
				if(resultCode == RESULT_OK) {//立刻退回到聊天界面
					finish();
				}
				break;
		}
	}

}
