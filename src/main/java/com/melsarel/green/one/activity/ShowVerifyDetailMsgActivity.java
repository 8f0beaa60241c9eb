/*
 * Shows one verification message, passed in as the "msgEntity" extra, and lets the user accept it.
 * fillData uses the message type and the local IM database to choose the title and which buttons
 * show. The agree button then routes on the same type to one of four VerifyMsgManager requests.
 * Each response callback writes local records or sends broadcasts where needed, then posts a code
 * to mHandler. mHandler dismisses the loading dialog on the main thread and, for the finishing
 * codes, returns the entity with RESULT_OK and closes the screen.
 */
package com.melsarel.green.one.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.manager.VerifyMsgManager;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.GroupMembersModel;
import com.melsarel.green.one.entity.db.ParentsModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.httputil.ConstantSharedPreference;
import com.melsarel.green.one.utils.IMThreadPoolUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 显示验证消息详情
 */
public class ShowVerifyDetailMsgActivity extends BaseFragmentActivity {
	
	/**
	 * Serves as the log tag and also as the page name passed to MobclickAgent in onPause and
	 * onResume.
	 */
	private static final String TAG = "ShowValidateMsgActivity";
	
	/**
	 * These are the codes mHandler switches on. REQUEST_FAIL shows a toast only and
	 * PARENT_HAVE_BINDED hides the buttons; every other code calls resultDataIntent and then
	 * finish.
	 */
	private static final int REQUEST_SUCCESS = 0;
	private static final int REQUEST_FAIL = 3;
	private static final int AlREADY_ADD_FRIEND = 4;
	private static final int AlREADY_JOIN_GROUP = 5;
	private static final int PARENT_HAVE_BINDED = 6;
    private static final int JOIN_GROUP_SUCCESS = 7;
	
	private TextView tvUserName;         //用户名称
	private ImageView ivUserIcon;        //用户头像
	private ImageView ivGender;          //性别
	private TextView tvAddress;          //地址
	private TextView tvAttachMsg;        //验证信息
	private TextView tvSourceMsg;        //消息来源
	private Button btnAgree;            //同意
	private Button btnStartChat;        //发起聊天
	
	/**
	 * Created in setValue, so the click handlers depend on setValue having run first.
	 */
	private VerifyMsgManager mVerifyMsgHandler;
	/**
	 * The message on display, read from the launching intent. resultDataIntent hands it back,
	 * including any success flag validateAppointment sets on it.
	 */
	private MessageEntity entity;
	private boolean isParentBindMsg;         //是否是家长绑定信息
	/**
	 * True only for type 27. startChat opens a chat only while this is false.
	 */
	private boolean isGroupChat;       
	/**
	 * Taken from the message, or else looked up locally by fromUserId. It may stay null, and then
	 * acceptParentBindRequest skips the local parent save.
	 */
	private UserDetailInfosModel userDetail;
	private int fromUserId;
	
	/**
	 * Created during construction on the main thread, so network callbacks and the pool task post
	 * here to reach the views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs for every code, including PARENT_HAVE_BINDED from checkBindState, where no
			// loading dialog was shown.
			mLoadingDialog.dismiss();
			switch (msg.what) {
			case REQUEST_FAIL:
				mCustomToast.showShort(R.string.str_request_fail);
				break;
			case REQUEST_SUCCESS:
			    resultDataIntent();
				finish();
				break;
			case AlREADY_ADD_FRIEND:
				mCustomToast.showShort(R.string.str_search_user_added);
				resultDataIntent();
				finish();
				break;
			case AlREADY_JOIN_GROUP:
				mCustomToast.showShort(R.string.str_search_group_added);
				resultDataIntent();
				finish();
				break;
			case PARENT_HAVE_BINDED:
				hidenButtons();
				break;
            case JOIN_GROUP_SUCCESS:
                mCustomToast.showShort(getString(R.string.str_success_join_group_tip));
                resultDataIntent();
                finish();
			}
		}
	};
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		// The custom title feature has to be requested before setContentView; the title layout is
		// set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.show_validate_msg_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 
				R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		tvUserName = (TextView) findViewById(R.id.tv_user_name);
		ivUserIcon = (ImageView)findViewById(R.id.riv_user_icon);
		ivGender = (ImageView) findViewById(R.id.iv_gender);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvAttachMsg = (TextView) findViewById(R.id.tv_attach_msg);
		tvSourceMsg = (TextView) findViewById(R.id.tv_msg_source);
		btnAgree = (Button) findViewById(R.id.btn_agree);
		// Default state is agree visible and start-chat hidden. fillData may change this for a
		// given message type.
		btnAgree.setVisibility(View.VISIBLE);
		btnStartChat = (Button) findViewById(R.id.btn_start_chat);
		btnStartChat.setVisibility(View.GONE);
	}

	@Override
	protected void setValue() {
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                R.drawable.bg_back), null, null, null);
		mVerifyMsgHandler = new VerifyMsgManager();
		Intent intent = getIntent();
		if (intent != null) {
			// This can be null if the extra is missing; fillData then leaves every view unfilled.
			entity = (MessageEntity) intent.getSerializableExtra("msgEntity");
			fillData();
		}
	}
	
	private void fillData() {
		if (entity != null) {
			// Types 28, 27, 29, 35 and 50 each adjust the title or the buttons. Any other type
			// keeps the defaults from setView, with agree visible.
			int msgType = entity.getMsgType();
			if (28 == msgType) {
				isGroupChat = false;
				tvTitleBarLeft.setText(getString(R.string.str_add_friend_invidate));
				// If the sender is already a local friend, both buttons are hidden and only
				// start-chat is shown.
				FriendsModel friendsModel = 
                    IMDaoControl.getInstance().getFriendInfosByUid(
                            entity.getFromUserId());
                if (friendsModel != null) {
                    showStartChatBtn();
                }
			} else if (27 == msgType) {
				isGroupChat = true;
				tvTitleBarLeft.setText(getString(R.string.str_join_group_invidate));
				// Looks up the sender by chat id within the message's group. A match hides both
				// buttons.
				GroupMembersModel groupMember = 
	                    IMDaoControl.getInstance().getMemberByHxId(
	                            entity.getHuanxinId(), entity.getGroupId());
	                if (groupMember != null) {
	                    hidenButtons();
	                }
			} else if (29 == msgType) {
				isParentBindMsg = true;
				tvTitleBarLeft.setText(getString(R.string.str_parent_bind_invidate));
				// The result arrives asynchronously, so the buttons may change after the screen is
				// already visible.
				checkBindState();
			} else if (35 == msgType) {
			    // Type 35 only hides the buttons, and the agree dispatcher has no branch for it.
			    hidenButtons();
			} else if (50 == msgType) {
				hidenButtons();
				tvTitleBarLeft.setText(getString(R.string.str_appointment_invidate));
			}
			tvAttachMsg.setText(entity.getAttachMsg());
			userDetail = entity.getUserDetail();
			fromUserId = entity.getFromUserId();
			if(userDetail == null) {
				userDetail = IMDaoControl.getInstance()
						.getUserDetailInfosByUid(fromUserId);
			}
			if (userDetail != null) {
				// Gender 1 and 2 each select an icon. Any other value leaves the gender view as it
				// is.
				if (userDetail.getGender() == 1) {
					ivGender.setBackgroundResource(R.drawable.gender_man_normal);
				} else if (userDetail.getGender() == 2) {
					ivGender.setBackgroundResource(R.drawable.gender_woman_normal);
				}
				tvUserName.setText(userDetail.getNickname());
				BaseApplication.getInstance().loadImage4User(userDetail.getFigureUrl(), 
                        ivUserIcon);
			}
		}
	}
	
	 /**
     * 隐藏所有的btn
     */
    private void hidenButtons() {
        btnAgree.setVisibility(View.GONE);
        btnStartChat.setVisibility(View.GONE);
    }

	/**
	 * Runs the parent lookup on the pool. An unbound parent sets agree visible and start-chat
	 * hidden. A bound parent posts PARENT_HAVE_BINDED so mHandler hides both. No local record
	 * changes nothing.
	 */
	private void checkBindState() {
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				ParentsModel parent = IMDaoControl.getInstance()
						.getParentInfosByUid(entity.getFromUserId());
				if (parent != null && !parent.isBindChild()) {
					btnAgree.setVisibility(View.VISIBLE);
					btnStartChat.setVisibility(View.GONE);
				} else if (parent != null) {
					mHandler.sendEmptyMessage(PARENT_HAVE_BINDED);
				}
			}
		});
	}

	/**
	 * Hides both buttons first, so start-chat ends up as the only one visible.
	 */
	private void showStartChatBtn() {
	    hidenButtons();
	    btnStartChat.setVisibility(View.VISIBLE);
    }

	@Override
	protected void setListener() {
		WidgetClickListener widgetClickListener = new WidgetClickListener();
		btnAgree.setOnClickListener(widgetClickListener);
        btnStartChat.setOnClickListener(widgetClickListener);
	}
	
	/**
	 * Handles both buttons by view id. The agree branch reads the message type again, so pressing
	 * agree does nothing for type 35 or any unlisted type.
	 */
	private class WidgetClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_agree:
				int msgType = entity.getMsgType();
				if (28 == msgType) {
					acceptAddFriend();
				} else if (27 == msgType) {
					acceptJoinGroup();
				} else if (29 == msgType) {
					acceptParentBindRequest(entity.getFromUserId());
				} else if (50 == msgType) {
					// The message id and sender id are sent as strings built from ints.
					// validateAppointment parses them back with Integer.parseInt.
					validateAppointment(entity.getMsgId() + "", entity.getFromUserId() + "", entity);
				}
				break;

			case R.id.btn_start_chat:
				startChat();
				break;
			}
		}
	}
	
	@Override
	protected void clickTitleBarLeft() {
		finish();
	}
	
	/**
	 * A ret of 0 counts as success and -1 as already friends. Any other ret, or a transport
	 * failure, shows the failure toast and leaves the screen open.
	 */
	private void acceptAddFriend() {
		mLoadingDialog.show(R.string.str_loading_tip);
		mVerifyMsgHandler.acceptAddFriend(String.valueOf(fromUserId), new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				LLog.i(TAG, "请求成功---" + content);
				if (baseEntity.getRet() == 0) {
					// For a sender whose chat id contains "parent_", the local friend row is
					// deleted and saved again from the message fields. A broadcast then asks
					// receivers to refresh their data sources.
					if(!TextUtils.isEmpty(entity.getHuanxinId()) && entity.getHuanxinId().contains("parent_")) {
						UserDetailInfosModel model = new UserDetailInfosModel();
						model.setHuanxinId(entity.getHuanxinId());
						model.setGroupId(entity.getGroupId());
						model.setFigureUrl(entity.getFigureUrl());
						model.setUserId(entity.getUserId());
						model.setNoteName(entity.getUserName());
						model.setNickname(entity.getUserName());
						model.setUserName(entity.getUserName());
						model.setSignature(entity.getSignature());
						IMDaoControl.getInstance().delFriendById(entity.getFromUserId());
						IMDaoControl.getInstance().saveFriend2Local(model);
						ShowVerifyDetailMsgActivity.this.sendBroadcast(new Intent(
							"com.melsarel.green.one.ACTION_REFRESH_BY_UPDATE_INFOS_DATASOURCES"));
					}
				    mHandler.sendEmptyMessage(REQUEST_SUCCESS);
				} else if (baseEntity.getRet() == -1) {
					mHandler.sendEmptyMessage(AlREADY_ADD_FRIEND);
				} else {
					mHandler.sendEmptyMessage(REQUEST_FAIL);
				}
			}
			@Override
			public void onFailure(String error) {
				LLog.i(TAG, "请求失败---" + error);
				mHandler.sendEmptyMessage(REQUEST_FAIL);
			}
		});
	}
	
	/**
	 * Only ret 0 counts as success here; there is no separate -1 case. The stored chat id is
	 * "parent_" plus the sender id, so sender 12 gives "parent_12". The nickname falls back to the
	 * user name when empty, so nickname "" with user name "x" stores "x".
	 */
	public void acceptParentBindRequest(int parentId) {
		mLoadingDialog.show(R.string.str_loading_tip);
		mVerifyMsgHandler.acceptParentBindRequest(String.valueOf(parentId),
			new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				LLog.i(TAG, "孩子成功同意了家长的绑定请求" + content);
				if (baseEntity.getRet() == 0) {
					if (userDetail != null) {
						ParentsModel parentsModel = new ParentsModel();
						parentsModel.setFigureUrl(entity.getFigureUrl());
						parentsModel.setHuanxinId("parent_" + entity.getFromUserId());
						parentsModel.setNickName(TextUtils.isEmpty(userDetail.getNickname())? 
							userDetail.getUserName() : userDetail.getNickname());
						parentsModel.setSignature(entity.getSignature());
						parentsModel.setUserId(entity.getFromUserId());
						parentsModel.setBindChild(true);
						// For an existing row only the bound flag is updated, and the other fields
						// built into parentsModel are not written.
						if(IMDaoControl.getInstance().getParentInfosByUid(
								entity.getFromUserId()) != null) {
							IMDaoControl.getInstance().updateParentInfoByUid(
								true, entity.getFromUserId());
						} else {
							IMDaoControl.getInstance().saveParentInfos2Local(parentsModel);
						}
					}
					mHandler.sendEmptyMessage(REQUEST_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(REQUEST_FAIL);
				}
			}
			@Override
			public void onFailure(String error) {
				LLog.i(TAG, "孩子同意家长的绑定请求失败" + error);
				mHandler.sendEmptyMessage(REQUEST_FAIL);
			}
		});
	}

	/**
	 * Builds a fresh MessageEntity of type 22 for IMChatActivity. When isGroupChat is true,
	 * nothing is started.
	 */
	public void startChat() {
        Intent intent = new Intent(this, IMChatActivity.class);
        MessageEntity item = new MessageEntity();
        item.setHuanxinId(entity.getHuanxinId());
        item.setMsgTitle(entity.getUserName());
        if (!isGroupChat) {
            item.setMsgType(22);
            item.setFigureUrl(entity.getFigureUrl());
            item.setUserId(entity.getUserId());
            intent.putExtra("msgEntity", item);
            startActivity(intent);
        }
    }
	
	/**
	 * Sends the sender id and the group id. On ret 0 it broadcasts the group-member update action
	 * before posting JOIN_GROUP_SUCCESS; -1 is reported as already joined.
	 */
	private void acceptJoinGroup() {
		mLoadingDialog.show(R.string.str_loading_tip);
		mVerifyMsgHandler.acceptJoinGroup(String.valueOf(fromUserId), String.valueOf(entity.getGroupId()), 
				new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				LLog.i(TAG, "同意加群申请成功--" + content);
				if(baseEntity.getRet() == 0) {
					Intent updateGroupMemberIntent = new Intent(
							"com.melsarel.green.one.ACTION_UPDATE_GROUP_MEMBER_FOR_DB");
					ShowVerifyDetailMsgActivity.this.sendBroadcast(updateGroupMemberIntent);
					mHandler.sendEmptyMessage(JOIN_GROUP_SUCCESS);
				}else if (baseEntity.getRet() == -1) {
					mHandler.sendEmptyMessage(AlREADY_JOIN_GROUP);
				} else {
					mHandler.sendEmptyMessage(REQUEST_FAIL);
				}
			}
			@Override
			public void onFailure(String error) {
				LLog.i(TAG, "同意加群申请失败--" + error);
				mHandler.sendEmptyMessage(REQUEST_FAIL);
			}
		});
	}
	
	
	    /**
     * 验证约会消息
     * @param activity_date_id 约会ID
     * @param from_user_id 验证者id
     */
     private void validateAppointment(String activity_date_id, final String from_user_id,
            final MessageEntity message) {
        mLoadingDialog.show(R.string.str_loading_tip);
        mVerifyMsgHandler.validateAppointment(activity_date_id, from_user_id, 
                new AsyncHttpResponseControl() {
            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                if (baseEntity.getRet() == 0) {
                    // This changes the same entity that resultDataIntent returns, so the caller
                    // receives the flag.
                    message.setSucceess(true);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = message;
                    msg.what = REQUEST_SUCCESS;
                    mHandler.sendMessage(msg);
                    ConstantSharedPreference.setAppointMentStatus(
                            getApplicationContext(), Integer.parseInt(from_user_id), 
                            Integer.parseInt(activity_date_id), true);
                } else {
                    ConstantSharedPreference.setAppointMentStatus(
                            getApplicationContext(), Integer.parseInt(from_user_id), 
                            Integer.parseInt(activity_date_id), false);
                    mHandler.sendEmptyMessage(REQUEST_FAIL);
                }
            }

            @Override
            public void onFailure(String error) {
                ConstantSharedPreference.setAppointMentStatus(
                        getApplicationContext(), Integer.parseInt(from_user_id), 
                        Integer.parseInt(activity_date_id), false);
                mHandler.sendEmptyMessage(REQUEST_FAIL);
            }
        });
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page end here pairs with the page start in onResume.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Returns the message under the same "msgEntity" key that the list screen reads in
	 * onActivityResult.
	 */
	private void resultDataIntent() {
		Intent intent = new Intent();
		intent.putExtra("msgEntity", entity);
		setResult(Activity.RESULT_OK, intent);
	}
}
