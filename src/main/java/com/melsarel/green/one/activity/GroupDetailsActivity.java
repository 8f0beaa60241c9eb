/*
 * Shows one group's details and lets the current user either open the group chat or apply to join
 * it. Group data comes from a GroupsModel in the launch intent or, when only ids are given, from
 * the local database or a QR-code detail request. Worker-thread and network results are posted as
 * message codes to mHandler, which updates the views. The label held in currentBtnStr decides what
 * a click does; fillData, the member-list result, a successful join and group-state broadcasts
 * each set it. The receiver registered in setListener is unregistered in onDestroy.
 */
package com.melsarel.green.one.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GetGroupMembersResponseEntity;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.ScanGroupQrResponseEntity;
import com.melsarel.green.one.entity.ValidateResponseEntity;
import com.melsarel.green.one.entity.db.GroupMembersModel;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.DateTimeUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.utils.GroupMembersUtil;
import com.melsarel.green.one.utils.IMThreadPoolUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 群组详情界面
 * 
 */
public class GroupDetailsActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Used both as the log tag and as the analytics page name in onResume and onPause.
	 */
	private static final String TAG = "GroupDetailsActivity";

	private ImageView ivGroupIcon;
	/** 群主头像 */
	private ImageView ivCreaterIcon;
	/** 群名称 */
	private TextView tvGroupName;
	/** 群成员数量 */
	private TextView tvGroupNum;
	/** 创建时间 */
	private TextView tvGroupCreateDate;
	/** 群组简介 */
	private TextView tvGroupDesc;
	/** 加入群组按钮 */
	private Button btnJoin2Group;
	/** 启动群聊 */
	private String startGroupChat;
	/** 加入该群组 */
	private String joinGroup;
	/** 本地群组model */
	private GroupsModel mGroups;
	/** 当前群组的ID */
	private int groupId;

	/**
	 * Read from the "createId" extra and used only to decide whether id-based loading may run.
	 */
	private int createId;

	/**
	 * Compared by content against startGroupChat or joinGroup in onClick; while it is still null,
	 * clicks do nothing.
	 */
	private String currentBtnStr;

	private GroupStateChangeBroadcase createGroupBroadcase;

	/**
	 * The handler switches on these codes together with REQUEST_SUCCESS, so all the values must
	 * stay distinct.
	 */
	private final static int SEND_JOIN_GROUP_REQUEST_SUCCESS = 1;
	private final static int SEND_JOIN_GROUP_REQUEST_FAIL = 2;
	protected final static int GROUP_DETAIL_SUCCESS = 3;
	protected final static int GROUP_DETAIL_FAIL = 4;
	/** 加入群聊需要验证 */
	protected static final int JOIN_GROUP_NEED_VALIDATE_MSG = 5;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		// The custom title feature has to be requested before setContentView; the title layout is
		// then set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_group_details_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(getString(R.string.str_go_back));

		ivGroupIcon = (ImageView) findViewById(R.id.iv_group_icon);
		ivCreaterIcon = (ImageView) findViewById(R.id.tv_group_manager_icon);
		tvGroupName = (TextView) findViewById(R.id.tv_group_name);
		tvGroupNum = (TextView) findViewById(R.id.tv_group_user_num);
		tvGroupCreateDate = (TextView) findViewById(R.id.tv_create_time);
		tvGroupDesc = (TextView) findViewById(R.id.tv_create_name);
		btnJoin2Group = (Button) findViewById(R.id.bt_add_group);
	}

	@Override
	protected void setValue() {
		Intent intent = getIntent();
		if(intent != null) {
			mGroups = (GroupsModel) intent.getSerializableExtra("msgEntity");//群组model

			// DEFAULT_NULL (0) marks a missing extra, and only ids above it count as present.
			groupId = intent.getIntExtra("groupId", DEFAULT_NULL);
			createId = intent.getIntExtra("createId", DEFAULT_NULL);
			// fillData does nothing when no model was passed.
			fillData(mGroups);// 填装群组数据
		}
		// A passed model wins over bare ids; for example an intent with only groupId 12 and
		// createId 5 takes the second branch and loads by id.
		if(mGroups != null && mGroups.getGroupId() > DEFAULT_NULL) {
			groupId = mGroups.getGroupId();
			getMemberFromLocal(groupId);
		}else if(groupId > DEFAULT_NULL && createId > DEFAULT_NULL) {
			loadGroupDetailInfosByIds();//扫码群组信息
		}
	}

	/** 通过扫码群组二维码加载群组基本信息 */
	private void loadGroupDetailInfosByIds() {
		// The local row is posted through the handler rather than used directly, so both paths
		// share the GROUP_DETAIL_SUCCESS handling.
		GroupsModel groupInfos = IMDaoControl.getInstance().getGroupInfosByGroupId(groupId);
		if(groupInfos != null) {
			Message msg = new Message();
			msg.obj = groupInfos;
			msg.what = GROUP_DETAIL_SUCCESS;
			mHandler.sendMessage(msg);
		}else{
			RequestParams requestParam = new RequestParams();
			requestParam.put("groupId", String.valueOf(groupId)); // 群组ID
			ServerRequest.getInstance().getGroupDetails4QrCode(requestParam, new AsyncHttpResponseControl() {
				@Override
				public void onSuccess(BaseResponseEntity baseEntity, String content) {
					if(baseEntity != null && baseEntity.getRet() == 0) {
						ScanGroupQrResponseEntity entity = (ScanGroupQrResponseEntity) JsonUtils.parseJson2Obj(content,ScanGroupQrResponseEntity.class);
						Message msg = new Message();
						// The content may be null, in which case the handler closes the screen
						// with a "group no longer exists" toast.
						msg.obj = entity.getContent();
						msg.what = GROUP_DETAIL_SUCCESS;
						mHandler.sendMessage(msg);
					}else{
						Message msg = new Message();
						msg.what = GROUP_DETAIL_FAIL;
						mHandler.sendMessage(msg);
					}
				}

				@Override
				public void onFailure(String error) {
					LLog.e(TAG, error);
					Message msg = new Message();
					msg.what = GROUP_DETAIL_FAIL;
					mHandler.sendMessage(msg);
				}
			});
		}
	}

	/** 查询本地群组成员信息 */
	private void getMemberFromLocal(final int groupId) {
		// The lookup runs on a pool thread, and the server is asked only when the current user has
		// no local member row for this group.
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				GroupMembersModel memberByUid = IMDaoControl.getInstance().getMemberByUid(groupId, UserCenterControl.getInstance().getUserCenterEntity().getUserId());
				if(memberByUid == null) {
					getMembersFromServer(groupId);
				}
			}
		});
	}

	/**
	 * Fetches the member list, stores it in the local database and posts it as REQUEST_SUCCESS so
	 * the handler can check whether the current user is already a member.
	 */
	protected void getMembersFromServer(final int groupId) {
		RequestParams requestParam = new RequestParams();

		requestParam.put("groupId", String.valueOf(groupId)); //群组ID

		ServerRequest.getInstance().getGroupMembers(requestParam, new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				LLog.i(TAG, "成功请求群组成员数据--" + content);
				if(baseEntity.getRet() == 0) {
					GetGroupMembersResponseEntity entity = (GetGroupMembersResponseEntity) JsonUtils.parseJson2Obj(content, GetGroupMembersResponseEntity.class);
					// The id is taken from mGroups, not from the parameter, so this path relies on
					// mGroups being set, as it is when setValue takes its first branch.
					entity.setGroupId(mGroups.getGroupId());// 这个赋值必须有
					IMDaoControl.getInstance().saveGroupMembers(entity);// 存入本地数据库

					// obtainMessage reuses a pooled Message bound to mHandler.
					Message msg = mHandler.obtainMessage();
					msg.what = REQUEST_SUCCESS;
					msg.obj = entity.getContent();

					mHandler.sendMessage(msg);

				}
			}
			@Override
			public void onFailure(String error) {
				// A failure is only logged; the button keeps the label fillData chose.
				LLog.i(TAG, "请求失败--" + error);

			}
		});
	}

	/**
	 * Fills every view from the model and chooses the button label, which decides what a click on
	 * the button does.
	 */
	private void fillData(GroupsModel group) {
		if(group != null) {
			startGroupChat = getString(R.string.str_start_chat);
			joinGroup = getString(R.string.str_join_to_group);

			BaseApplication.getInstance().loadImage4Group(group.getGroupFigureUrl(), ivGroupIcon);

			List<UserDetailInfosModel> groupManager = group.getGroupManager();
			// Only the first manager's avatar is shown; an empty or null list leaves the default
			// image.
			if(groupManager != null && groupManager.size() > 0) {
				UserDetailInfosModel userDetailInfosModel = groupManager.get(0);
				BaseApplication.getInstance().loadImage4User(userDetailInfosModel.getFigureUrl(), ivCreaterIcon);
			}

			tvGroupName.setText(group.getGroupName());
			// A member count of 8, for example, shows as "8人".
			tvGroupNum.setText(String.valueOf(group.getMemberCount()) + "人");
			// regDate is treated as milliseconds and inserted into the format resource.
			String formatStr = String.format(getString(R.string.str_group_create_time), DateTimeUtil.convertMillisTime2String(group.getRegDate()));
			tvGroupCreateDate.setText(formatStr);
			tvGroupDesc.setText(StringUtil.isEmpty(group.getGroupDesc()) ? getString(R.string.str_null_group_desc): group.getGroupDesc());

			UserCenterBaseInfosModel userCenterEntity = UserCenterControl.getInstance().getUserCenterEntity();
			int userId = userCenterEntity.getUserId();//当前登陆用户ID
			// 当前用户是群主或已是本地群成员时可直接群聊
			if(userId == group.getCreateUserId() || IMDaoControl.getInstance().getMemberByHxId(userCenterEntity.getHuanxinId(), group.getGroupId()) != null) {
				currentBtnStr = startGroupChat;//如果是群成员就显示“开始群聊”按钮
			}else{
				currentBtnStr = joinGroup;//否则就是“加入该群”按钮
			}
			btnJoin2Group.setText(currentBtnStr);
		}
	}

	@Override
	protected void setListener() {
		btnJoin2Group.setOnClickListener(this);

		// A single receiver handles both actions; onReceive filters by group id.
		createGroupBroadcase = new GroupStateChangeBroadcase();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.melsarel.green.one.ACTION_DISSOLVE_GROUP_OR_DEL_MEMBER");
		intentFilter.addAction("com.melsarel.green.one.ACTION_EXIT_GROUP");

		registerReceiver(createGroupBroadcase, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// The null check covers the case where setListener never ran, so unregisterReceiver is not
		// called for a receiver that was never registered.
		if(createGroupBroadcase != null) unregisterReceiver(createGroupBroadcase);

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_add_group: // 加入群聊
			// A non-empty currentBtnStr means fillData has run, so startGroupChat and joinGroup
			// are both set at this point.
			if( !StringUtil.isEmpty(currentBtnStr) && startGroupChat.equals(currentBtnStr) ) {
				MobclickAgent.onEvent(GroupDetailsActivity.this, "lwtx_zxk_0000019");
				//启动聊天界面
				Intent intent = new Intent(GroupDetailsActivity.this, IMChatActivity.class);
				// The chat screen receives the group under the same "msgEntity" key this activity
				// reads, with the group id in both the user and group id fields.
				MessageEntity model = new MessageEntity();
				model.setMsgTitle(mGroups.getGroupName());//消息标题
				model.setHuanxinId(mGroups.getHuanxinId());//环信群组ID
				model.setMsgType(23);//消息类型
				model.setUserId(mGroups.getGroupId());//群组ID
				model.setGroupId(mGroups.getGroupId());
				model.setCreateUserId(mGroups.getCreateUserId());

				intent.putExtra("msgEntity", model);
				startActivity(intent);
			}else if( !StringUtil.isEmpty(currentBtnStr) && joinGroup.equals(currentBtnStr) ) {
				MobclickAgent.onEvent(GroupDetailsActivity.this, "lwtx_zxk_0000017");
				//发送加入群聊申请
				startJoinGroup(groupId);//启动加入群聊
			}
			break;

		default:
			break;
		}
	}

	/** 启动 加入群组 */
	private void startJoinGroup(int groupId){
		// Without a network nothing happens: no dialog is shown and no request is made.
		if(BaseApplication.getInstance().checkNetWork()){
			mLoadingDialog.show(R.string.str_loading_tip);

			RequestParams requestParam = new RequestParams();
			requestParam.put("groupId", String.valueOf(groupId));//群组ID
			ServerRequest.getInstance().joinGroup(requestParam , new AsyncHttpResponseControl() {

				@Override
				public void onSuccess(BaseResponseEntity baseEntity, String content) {
					// A validate flag of 0 means the join is complete, 1 means a validation
					// message is needed; any other value posts nothing.
					if(baseEntity.getRet() == 0) {	
						ValidateResponseEntity resp = (ValidateResponseEntity) JsonUtils.parseJson2Obj(content, ValidateResponseEntity.class);
						if(resp.getContent().getValidate() == 0){
							//不需要验证，请求成功
							mHandler.sendEmptyMessage(SEND_JOIN_GROUP_REQUEST_SUCCESS);
						}else if(resp.getContent().getValidate() == 1){
							//需要验证，发送验证消息
							mHandler.sendEmptyMessage(JOIN_GROUP_NEED_VALIDATE_MSG);
						}
					}else{
						// The server's own message becomes the toast text.
						String reason = baseEntity.getMsg();

						Message message = mHandler.obtainMessage(SEND_JOIN_GROUP_REQUEST_FAIL);
						message.obj = reason;
						mHandler.sendMessage(message);
					}
				}

				@Override
				public void onFailure(String error) {
					// A transport failure uses a fixed tip string instead.
					String reason = getString(R.string.str_join_group_fail_tip);

					Message message = mHandler.obtainMessage(SEND_JOIN_GROUP_REQUEST_FAIL);
					message.obj = reason;
					mHandler.sendMessage(message);
				}
			} );
		}
	}

	/**
	 * Runs on the thread that created the activity, so the request callbacks and the pool task can
	 * safely hand it view updates.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message dismisses the loading dialog first, whatever its code.
			mLoadingDialog.dismiss();

			switch (msg.what) {
			case REQUEST_SUCCESS:
				List<UserDetailInfosModel> userDetailInfosModel = (List<UserDetailInfosModel>) msg.obj;
				if(userDetailInfosModel != null) {
					for (UserDetailInfosModel userDetailInfosModels : userDetailInfosModel) {
						// If any entry matches the logged-in user, the label switches to start
						// chat; the loop continues over the rest of the list.
						if(userDetailInfosModels.getUserId() == UserCenterControl.getInstance().getUserCenterEntity().getUserId()) {
							currentBtnStr = startGroupChat;//“已经是群成员”
							btnJoin2Group.setText(currentBtnStr);
						}
					}
				}
				break;
			case SEND_JOIN_GROUP_REQUEST_SUCCESS:
					// With a model, the group is saved locally and its members are fetched;
					// without one, only a toast says the request was sent.
					if(mGroups!=null){
					//接受邀请
					IMDaoControl.getInstance().saveGroup2Local(mGroups);//保存群组信息到本地数据库
					GroupMembersUtil.getGroupMembersFromServer(mGroups);//从服务器获取群成员信息，存入群组成员表
					currentBtnStr = startGroupChat;//“已经是群成员”
					btnJoin2Group.setText(currentBtnStr);
					mCustomToast.showShort("加入群组成功！");
					}else{
						mCustomToast.showShort("已成功发送申请加群！");
					}
				break;

			case JOIN_GROUP_NEED_VALIDATE_MSG:
				// The group id travels under "joinGroupReq" to the validation screen.
				Intent intent = new Intent(GroupDetailsActivity.this, SendAddFriendValidateActivity.class);
				intent.putExtra("joinGroupReq", groupId);//群组ID
				startActivity(intent);
				break;
			case SEND_JOIN_GROUP_REQUEST_FAIL:
				mCustomToast.showShort( (String) msg.obj);
				break;
			case GROUP_DETAIL_SUCCESS:
				// The scanned result replaces mGroups, so later chat and join actions use it.
				mGroups = (GroupsModel) msg.obj;
				if(mGroups != null) {
					fillData(mGroups);//查询数据库，成功后填装数据
				}else{
					// A null result closes the screen and shows a toast.
					finish();
					mCustomToast.showShort("该群已不存在");
				}
				break;
			case GROUP_DETAIL_FAIL:
				mCustomToast.showLong(R.string.str_respone_group_fail);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void clickTitleBarLeft() {
		// The back arrow in the title bar simply closes this screen.
		finish();
	};

	@Override
	protected void onPause() {
		super.onPause();
		// The page start and end calls pair with onResume so the analytics time spent on this page
		// is recorded.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	/** 监听群组状态改变的广播 */
	private class GroupStateChangeBroadcase extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.melsarel.green.one.ACTION_DISSOLVE_GROUP_OR_DEL_MEMBER".equals(action) //群已被解散
					|| ("com.melsarel.green.one.ACTION_EXIT_GROUP".equals(action)) //退出群聊
			) { 
				// A missing extra yields 0, which matches no loaded group; for example a broadcast
				// for group 12 while group 12 is shown turns the button back to join.
				int groupId = intent.getIntExtra("groupId", DEFAULT_NULL);
				if(GroupDetailsActivity.this.groupId == groupId) {
					// 更新内容
					currentBtnStr = joinGroup;
					btnJoin2Group.setText(currentBtnStr);
				}
			}
			
		}
	}

	/**
	 * Zero serves as the "no id" marker for intent extras and id checks.
	 */
	private static final int DEFAULT_NULL = 0;

	/**
	 * Shares no value with the message codes 1 to 5 used in the handler's switch.
	 */
	private static final int REQUEST_SUCCESS = 0;

}
