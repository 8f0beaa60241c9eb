/*
 * Registration role picker: shows a gallery of role ids, records the chosen one, and on confirm
 * either opens normal registration or registers a third-party OAuth account. setValue reads an
 * optional ThirdOauthEntity from the "msgEntity" extra and fills the gallery with the single role
 * 2. Selecting an item stores the role both here and in the shared UserCenterControl entity, whose
 * roleId thirdOauthRegister later sends. The third-party path is: server registration, save the
 * user code to preferences, chat login with LoginCallBack, then on login success load groups and
 * conversations, save user info locally and open ResetPhoneActivity.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.IDSelectiveAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.custom.inteface.IHxCallBackControl;
import com.melsarel.green.one.custom.view.IMGallery;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.RegisterResponseEntity;
import com.melsarel.green.one.entity.ThirdOauthEntity;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.StartActivityUtil;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectiveIDActivity extends BaseFragmentActivity {
	private static final String TAG = "SelectiveIDActivity";
	public static final String USER_ENTITY = "userEntity";
	private IMGallery mGallery;
	private Button btnConfirm;
	private IDSelectiveAdapter mAdapter;
	private List<Integer> dataSource = new ArrayList<Integer>();
	/**
	 * Stays 0 until the gallery calls onItemSelected; a value of 1 blocks confirm with a toast.
	 */
	private int role;
	/**
	 * Null when no "msgEntity" extra was passed, which sends confirm to normal registration.
	 */
	private ThirdOauthEntity oauthEntity;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.selective_id_main);
	}

	@Override
	protected void setView() {
		mGallery = (IMGallery) findViewById(R.id.gallery);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
	}

	@Override
	protected void setValue() {
		oauthEntity = (ThirdOauthEntity) getIntent().getSerializableExtra("msgEntity");
		// The only entry is 2, so a gallery selection sets role to 2.
		dataSource.add(2);
		mAdapter = new IDSelectiveAdapter(SelectiveIDActivity.this, dataSource);
		mGallery.setAdapter(mAdapter);
	}
	
	@Override
	protected void setListener() {
		mGallery.setOnItemSelectedListener(new WidgetItemSelectedListener());
		btnConfirm.setOnClickListener(new WidgetClickListener());
	}
	
	/**
	 * @方法描述：确认注册
	 */
	private void doConfirm() {
		if (oauthEntity == null) {
			
			// Without OAuth data the screen hands off to RegisterActivity and closes itself.
			StartActivityUtil.startActivity(this, RegisterActivity.class);
			finish();
			
		}else {
			
			thirdOauthRegister();
		}
	}

	/**
	 * @方法描述：第三方注册
	 */
	private void thirdOauthRegister() {
		mLoadingDialog.show(R.string.str_loading_tip);
		
		RequestParams params = new RequestParams();
		params.put("openid", oauthEntity.getOpenid());
		params.put("type", oauthEntity.getType());
		// roleId is read from the shared entity that onItemSelected writes, not from the role
		// field.
		params.put("roleId", "" + UserCenterControl.getInstance()
				.getUserCenterEntity().getRoleId());
		params.put("nickname", oauthEntity.getNickname());
		params.put("figureUrl", oauthEntity.getFigureUrl());
		LLog.d(TAG, params.toString());
		ServerRequest.getInstance().postThirdOauthRegister(params, new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				LLog.d(TAG, content);
				mLoadingDialog.dismiss();
				// ret 0 means success; any other code shows the server's message and stays on this
				// screen.
				if (baseEntity.getRet() == 0) {
					RegisterResponseEntity registerResponse = (RegisterResponseEntity) JsonUtils.parseJson2Obj(content, RegisterResponseEntity.class);
					UserCenterBaseInfosModel userCenterInfos = registerResponse.getContent();
					// The user code is saved under "username" before the chat login starts.
					SharedPreferenceUtil.setStringValue(SelectiveIDActivity.this, "username", 
							userCenterInfos.getUserCode());
					// LoginCallBack carries the parsed user info, so it is saved locally only
					// after chat login succeeds.
					EMChatManager.getInstance().login(userCenterInfos.getHuanxinId(), "HX_PASSWORD_PLACEHOLDER", 
							new LoginCallBack(userCenterInfos));
				}else {
					mCustomToast.showShort(baseEntity.getMsg());
				}
			}
			
			@Override
			public void onFailure(String error) {
				mLoadingDialog.dismiss();
				LLog.e(TAG, error);
				mCustomToast.showShort(R.string.str_request_fail);
			}
		});
	}
	
	/**
	 * @Description：点击事件监听器
	 */
	private class WidgetClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_confirm:
				// Role 1 shows the not-supported toast; any other value, including 0, goes on to
				// doConfirm.
				if (role == 1) {
					ToastUtil.ToastLengthLong(SelectiveIDActivity.this,
							getString(R.string.str_not_support_teacher_register));
				} else {
					doConfirm();
				}
				break;
			}
		}

	}
	
	/**
	 * @Description：条目选择监听器
	 */
	private class WidgetItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Items are the Integer role ids from dataSource.
			role = (Integer)mAdapter.getItem(position);
			UserCenterControl.getInstance().getUserCenterEntity().setRoleId(role);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}

	}
	
	/**
	 * @Description：登录环信回调
	 */
	private class LoginCallBack extends IHxCallBackControl {
		private UserCenterBaseInfosModel userCenterInfos;

		public LoginCallBack(UserCenterBaseInfosModel userCenterInfos) {
			this.userCenterInfos = userCenterInfos;
		}

		@Override
		public void onSendSuccess() {
			LLog.i(TAG, "成功登录环信服务端");
			try {
				// An exception while loading groups or conversations is caught, so the flow still
				// saves the user info and moves on.
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
			} catch (Exception e) {

			}
			IMDaoControl.getInstance().saveUserCenterInfos2Local(userCenterInfos);
			
			Intent intent = new Intent(SelectiveIDActivity.this, ResetPhoneActivity.class);
			// Starts ResetPhoneActivity with isFromRegOrLogin set to true.
			intent.putExtra("isFromRegOrLogin", true);
			startActivity(intent);
			finish();
		}

		@Override
		public void onSendFail(int errorCode, String errorDesc) {
			// Dismisses the dialog opened in thirdOauthRegister, shows the generic failure toast
			// and stays on this screen.
			mLoadingDialog.dismiss();
			mCustomToast.showShort(R.string.str_request_fail);
		}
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
