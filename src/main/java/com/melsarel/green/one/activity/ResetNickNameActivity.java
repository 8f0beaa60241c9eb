/*
 * Lets the user edit one of three names, chosen by the "settingType" extra: their nickname inside
 * a group, a group's name, or their own account nickname. setValue fills the field and sets limits
 * for the mode, and clickTitleBarRight (the submit button) trims and checks the input into
 * strNewNickName. It then calls updateGroupName for a group name, or commitNickName for the other
 * two. Group changes go to the server through ServerRequest; the callbacks update the local IM
 * store and post a code to mHandler, which returns the new name to the caller and finishes. The
 * own-nickname path only changes the in-memory user entity and makes no request.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.custom.view.ContainsEmojiEditText;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述：修改昵称<br>
 */
public class ResetNickNameActivity extends BaseFragmentActivity implements android.view.View.OnClickListener,
		TextWatcher{
	
	/** 当前类名 */
	private static final String TAG = "ResetNickNameActivity";
	
	/** 输入框 -- 新昵称 */
	private ContainsEmojiEditText etNewNickName;
	
	/** 新昵称 */
	private String strNewNickName;
	
	/** 昵称设置类型 */
	private String settingType;
	
	/** 群Id（临时存放） */
	private int groupId;
	
	/**
	 * Enabled only in the two group modes, and setListener reads that enabled state to decide
	 * whether to attach the click and text listeners at all.
	 */
	private ImageButton clearTextIB;

	/**
	 * Message codes that the server callbacks post to mHandler: -1 means failure and 0 means
	 * success.
	 */
	public static final int RESET_NICK_NAME_FAIL = -1;
	public static final int RESET_NICK_NAME_SUCCESS = 0;
	/**
	 * Value groupId keeps when the caller passes no "groupId" extra.
	 */
	private static final int DEFAULT_NULL = -1;
	/** 群昵称的最大长度 */
	private static final int MAX_GROUP_NICK_NAME_LENGHT = 16;
	
	/**
	 * Handler对象（用于异步处理）
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()){
		// Bound to the main looper, so results from the HTTP callbacks reach the UI on the main
		// thread. It dismisses the loading dialog shown before the request. On success it returns
		// the new name under both "newNickName" and "groupNickName" with RESULT_OK.
		@Override
		public void handleMessage(Message msg){
			mLoadingDialog.dismiss();
			switch (msg.what) {
			case RESET_NICK_NAME_FAIL:
				setResult(RESULT_CANCELED);
				mCustomToast.showShort("修改群昵称失败，请稍后重试！");
				break;
			case RESET_NICK_NAME_SUCCESS:
				Intent intent = new Intent();
				intent.putExtra("newNickName", strNewNickName);
				intent.putExtra("groupNickName", strNewNickName);
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void loadLayout(Bundle savedInstanceState){
		// Android requires window features to be requested before setContentView; the custom title
		// layout set next provides the left and right title views used below.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.reset_nick_name_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}
	
	@Override
	protected void setView(){
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarRight.setVisibility(View.VISIBLE);
		tvTitleBarRight.setText(R.string.str_submit);
		clearTextIB = (ImageButton)findViewById(R.id.search_clear);
		etNewNickName = (ContainsEmojiEditText)findViewById(R.id.et_new_nick_name);
	}
	
	@Override
	protected void setValue(){
		Intent intent = getIntent();
		if(intent != null){
			settingType = intent.getStringExtra("settingType");
			// Group nickname mode prefills the current group nickname and limits input to 16
			// characters; setFilters replaces the field's filter array with this single length
			// filter.
			if("groupNickNameSetting".equals(settingType)){
				groupId = intent.getIntExtra("groupId", DEFAULT_NULL);
				String groupNickname = intent.getStringExtra("groupNickname");
				etNewNickName.setText(groupNickname);
				tvTitleBarLeft.setText(getString(R.string.str_reset_nick_name));
				
				findViewById(R.id.tv_friendly_reminder).setVisibility(View.GONE);
				
				//编辑框设置长度限制
				etNewNickName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_GROUP_NICK_NAME_LENGHT)});
				clearTextIB.setEnabled(true);
			}else if("groupNameSetting".equals(settingType)){
				groupId = intent.getIntExtra("groupId", DEFAULT_NULL);
				String groupName = intent.getStringExtra("groupName");
				etNewNickName.setText(groupName);
				tvTitleBarLeft.setText(getString(R.string.str_reset_group_name));
				findViewById(R.id.tv_friendly_reminder).setVisibility(View.GONE);
				
				// Group name mode shows a group-name hint and passes true to isNeedFilterEmoji on
				// the custom edit text.
				etNewNickName.setHint(getResources().getString(R.string.str_input_group_name_tip));
				etNewNickName.isNeedFilterEmoji(true);
				clearTextIB.setEnabled(true);
			}else{
				// Own nickname mode keeps the clear button disabled, so setListener attaches no
				// listeners, and prefills the account's current nickname.
				clearTextIB.setEnabled(false);
				etNewNickName.setText(UserCenterControl.getInstance().getUserCenterEntity().getNickname());
			}
		}
	}
	
	@Override
	protected void setListener(){
		// Depends on setValue having already set clearTextIB's enabled state.
		if(clearTextIB.isEnabled()){
			clearTextIB.setOnClickListener(this);
			etNewNickName.addTextChangedListener(this);
		}
	}
	
	/**
	 * 提交昵称
	 */
	private void commitNickName(){
		// In group nickname mode an empty entry falls back to the account nickname; for example,
		// clearing the box submits the user's own nickname. When checkNetWork fails, nothing is
		// sent and the screen stays open.
		if("groupNickNameSetting".equals(settingType)){
			if (BaseApplication.getInstance().checkNetWork()){
				if(StringUtil.isEmpty(strNewNickName)){
					strNewNickName = UserCenterControl.getInstance().getUserCenterEntity().getNickname();
				}
				commitGroupNickName();
			}
		}else{
			// Own nickname: the entity is updated and RESULT_OK is set only when the name differs.
			// An unchanged name finishes with the default result, and no server request is made.
			if(!strNewNickName.equals(UserCenterControl.getInstance().getUserCenterEntity().getNickname())){
				UserCenterControl.getInstance().getUserCenterEntity().setNickname(strNewNickName);
				setResult(RESULT_OK);
			}
			finish();
		}
	}
	
	/**
	 * 提交群昵称到服务器
	 */
	private void commitGroupNickName(){
		
		if (BaseApplication.getInstance().checkNetWork()){
			// The loading dialog stays up until mHandler dismisses it on either outcome.
			mLoadingDialog.show(R.string.str_loading_tip);
			
			RequestParams params = new RequestParams();

			params.put("groupNickname", strNewNickName);
			// groupId is sent as text, so a missing extra is sent as "-1".
			params.put("groupId", String.valueOf(groupId));

			ServerRequest.getInstance().changeGroupSetting(params, new AsyncHttpResponseControl() {
				
				@Override
				public void onSuccess(BaseResponseEntity baseEntity, String content) {
					// A nonzero ret is routed into onFailure with the server message, so both
					// failure kinds end in RESET_NICK_NAME_FAIL.
					if (baseEntity.getRet() != 0) {
						onFailure(baseEntity.getMsg());
						return;
					}
					LLog.i(TAG, "成功修改群昵称");
					
					// The local group member record is updated before the success message is
					// posted.
					IMDaoControl.getInstance().updateGroupMemberInfo("group_nick_name", strNewNickName, groupId);
					mHandler.sendEmptyMessage(RESET_NICK_NAME_SUCCESS);
				}
				
				@Override
				public void onFailure(String error) {
					LLog.i(TAG, "修改群昵称失败");
					mHandler.sendEmptyMessage(RESET_NICK_NAME_FAIL);
				}
			});
		}
	}
	/**
	 * 修改群名称
	 */
	private void updateGroupName() {
		// An empty trimmed name is rejected locally with a toast, and no request is made.
		if(TextUtils.isEmpty(strNewNickName)){
			mCustomToast.showShort("群组名称不能为空！");
		} else {
			mLoadingDialog.show(R.string.str_loading_tip);
			RequestParams params = new RequestParams();

			params.put("groupName", strNewNickName);
			params.put("groupId", String.valueOf(groupId));
			params.put("deviceType", "android");
			ServerRequest.getInstance().updateGroupName(params, new AsyncHttpResponseControl() {
				
				@Override
				public void onSuccess(BaseResponseEntity baseEntity, String content) {
					if (baseEntity.getRet() != 0) {
						onFailure(baseEntity.getMsg());
						return;
					}
					LLog.i(TAG, "修改群名称成功");
					IMDaoControl.getInstance().updateGroupInfo("group_name", strNewNickName, groupId);
					mHandler.sendEmptyMessage(RESET_NICK_NAME_SUCCESS);
				}
				
				@Override
				public void onFailure(String error) {
					// Unlike the nickname path, failure here skips mHandler: the dialog is
					// dismissed directly and the screen stays open, guarded by isFinishing.
					LLog.i(TAG, "修改群名称失败");
					if(!isFinishing()){
						mLoadingDialog.dismiss();
						mCustomToast.showShort("修改群名称失败，请稍后重试！");
					}
				}
			});
		}
	}

	@Override
	protected void clickTitleBarLeft(){
		finish();
	}
	
	@Override
	protected void clickTitleBarRight(){

		// Stored in the field because the async callbacks and mHandler read it later.
		strNewNickName = etNewNickName.getText().toString().trim();
		BaseApplication.getInstance().hideKeyboard(this);
		// Only own-nickname mode is validated here. The name must be non-empty and made only of
		// characters in U+4E00–U+9FA5, ASCII letters and digits, so "小明abc1" passes and "a b"
		// fails on the space. checkNickName then rejects the listed characters.
		if(!"groupNickNameSetting".equals(settingType) && !"groupNameSetting".equals(settingType)){
			if(StringUtil.isEmpty(strNewNickName)){
				mCustomToast.showShort(R.string.str_input_nick_name_tip);
				return;
			}
			
			// 验证输入的昵称是否为中文，字母，数字,不能含有其余特殊符号包括表情
			if(!strNewNickName.matches("^[\u4E00-\u9FA5a-zA-Z0-9]+$") || checkNickName(strNewNickName)){
				mCustomToast.showShort("只能是汉字或字母、数字");
				return;
			}
		}
		// Group names take their own request path; both nickname modes go through commitNickName.
		if("groupNameSetting".equals(settingType)){
			    updateGroupName();
		} else {
			commitNickName();	
		}
	}
	
	/**
	 * Paired page-end and page-start analytics calls bracket the time this screen is visible.
	 */
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	protected void onResume(){
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.search_clear:
			// Clearing the text fires onTextChanged with length 0, which hides this button.
			etNewNickName.getText().clear();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Shows the clear button while there is text and hides it (GONE) when the field is empty.
		if (s.length() > 0) {
			if (clearTextIB.getVisibility() == View.INVISIBLE || clearTextIB.getVisibility() == View.GONE) {
				clearTextIB.setVisibility(View.VISIBLE);
			}
		} else {
			clearTextIB.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void afterTextChanged(Editable s){
		// Repeats the empty check once the edit is complete, so the button is hidden whenever the
		// field ends up empty.
		if(etNewNickName.getText().toString().length() == 0){
			clearTextIB.setVisibility(View.GONE);
		}
	}
	
	private boolean checkNickName(String name){
		String[] strMatcher = new String[] { "\u2f00", "\u2f01", "\u2f03",
				"\u4e5b", "\u2f02" };
		for (int i = 0; i < strMatcher.length; i++) {
			if (name.contains(strMatcher[i])) {
				return true;
			}
		}
		return false;
	}
}
