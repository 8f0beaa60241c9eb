/*
 * Lists verification messages, one row per MessageEntity, sorted once with MessageComparator when
 * the adapter is built, and lets the user accept a request from the row's button. A tap goes
 * through WidgetClickListener, which picks an accept method by message type. Each accept method
 * shows the loading dialog, calls VerifyMsgManager asynchronously, and posts the outcome to
 * mHandler. mHandler dismisses the dialog, shows a toast and, on success, calls updateData2UI,
 * which marks matching entries succeeded so their buttons turn into a disabled done label.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.manager.VerifyMsgManager;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.db.ParentsModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.lib.dialog.LoadingDialog;
import com.melsarel.green.one.lib.util.httputil.ConstantSharedPreference;
import com.melsarel.green.one.lib.view.CustomToast;
import com.melsarel.green.one.utils.MessageComparator;

import java.util.Collections;
import java.util.List;

public class VerifyMsgAdapter extends IMBaseAdapter{
	private List<MessageEntity> mDataSource;
	private Context mContext;
	private WidgetClickListener widgetClickListener;
	
	private LoadingDialog mLoadingDialog;
	private CustomToast mCustomToast;
	private VerifyMsgManager mVerifyMsgHandler;
	
	private MessageComparator mComparator;
	
	/**
	 * The what values mHandler switches on; each accept path posts one of them, and REQUEST_FAIL
	 * is posted both for a non-zero ret and for a failed request.
	 */
	private static final int REQUEST_SUCCESS = 0x000;
	private static final int REQUEST_FAIL = 0x003;
	private static final int AlREADY_JOIN_GROUP = 0X005;
	private static final int JOIN_GROUP_SUCCESS = 0x007;
	private static final int PARENT_HAVE_BINDED = 0x006;
	/// 约会申请成功
	private static final int JOIN_APPOINTMENT_SUCCESS = 0X008;
	
	/**
	 * Sorts the caller's list in place, so the caller sees the new order and getView positions
	 * index the sorted list.
	 */
	public VerifyMsgAdapter(Context context, List<MessageEntity> list){
		super(context, list);
		mContext = context;
		mDataSource = list;
		widgetClickListener = new WidgetClickListener();
		
		mLoadingDialog = new LoadingDialog(context);
		mCustomToast = new CustomToast();
		mVerifyMsgHandler = new VerifyMsgManager();
		
		mComparator = new MessageComparator();
		Collections.sort(list, mComparator);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a view is inflated only when none is passed in, and the ViewHolder
		// constructor sets itself as the view's tag, so the cast below works in both cases.
		if(null == convertView){
			convertView = View.inflate(mContext, R.layout.verify_msg_item, null);
			new ViewHolder(convertView);
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		
		MessageEntity messageEntity = mDataSource.get(position);
		
		BaseApplication.getInstance().loadImage4User(messageEntity.getFigureUrl(), holder.ivUserIcon);
		holder.tvUserName.setText(messageEntity.getMsgTitle());
		// Visibility, text, click state, colour and background are set again on every call because
		// a recycled row may still carry another message's state, such as a button hidden for a
		// type 39 row.
		holder.btnAgreeState.setVisibility(View.VISIBLE);
		/// 加好友
		if(28 == messageEntity.getMsgType()){
			holder.tvVerifyMsg.setText("申请加为好友");
		}
		/// 绑定
		else if(29 == messageEntity.getMsgType()){
			holder.tvVerifyMsg.setText("申请关注您");
		}
		else if(39 == messageEntity.getMsgType()){
			holder.tvVerifyMsg.setText(messageEntity.getMsgContent());
			holder.btnAgreeState.setVisibility(View.GONE);
		}
		else{
			 holder.tvVerifyMsg.setText(messageEntity.getMsgContent());
		}
			
		// An empty or null attach message still goes through the format string with a single
		// space, so the note line keeps its label.
		if(!TextUtils.isEmpty(messageEntity.getAttachMsg())){
			holder.tvNoteMsg.setText(mContext.getString(R.string.str_verify_note_msg, messageEntity.getAttachMsg()));
		}else{
			holder.tvNoteMsg.setText(mContext.getString(R.string.str_verify_note_msg, " "));
		}
		// The entity rides on the button so the one shared click listener can tell which message
		// was tapped.
		holder.btnAgreeState.setTag(messageEntity);
		holder.btnAgreeState.setOnClickListener(widgetClickListener);
		
		// Once succeeded, the button shows a done label (bound for type 29, added otherwise),
		// stops taking clicks and loses its green background.
		if(messageEntity.isSucceess()){
			if(29 == messageEntity.getMsgType()){
				holder.btnAgreeState.setText(R.string.str_have_binded);
			}else{
				holder.btnAgreeState.setText(R.string.str_have_added);
			}
			holder.btnAgreeState.setClickable(false);
			holder.btnAgreeState.setTextColor(mContext.getResources().getColor(R.color.a_light_grey));
			holder.btnAgreeState.setBackgroundDrawable(null);
		}else{
			holder.btnAgreeState.setText(R.string.str_agree_tip);
			holder.btnAgreeState.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.btnAgreeState.setClickable(true);
			holder.btnAgreeState.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_green_btn));
		}
		
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivUserIcon;
		
		private TextView tvUserName;
		
		/// 验证的消息（一般指加好友，加群等）
		private TextView tvVerifyMsg;
		
		/// 验证消息的注释（附带信息）
		private TextView tvNoteMsg;
		
		private Button btnAgreeState;
		
		public ViewHolder(View convertView){
			ivUserIcon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
			tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
			tvVerifyMsg = (TextView) convertView.findViewById(R.id.tv_verify_msg);
			tvNoteMsg = (TextView) convertView.findViewById(R.id.tv_note_msg);
			btnAgreeState = (Button) convertView.findViewById(R.id.btn_agree_state);
			
			convertView.setTag(this);
		}
	}
	
	/**
	 * One instance serves every row and reads the MessageEntity from the button's tag.
	 */
	private class WidgetClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v){
			switch (v.getId()) {
			case R.id.btn_agree_state:
				MessageEntity messageEntity = (MessageEntity) v.getTag();
				int msgType = messageEntity.getMsgType();
				if(28 == msgType){
					acceptAddFriend(messageEntity);
				}else if(27 == msgType){
					acceptJoinGroup(messageEntity);
				}else if(29 == msgType){
					acceptParentBindRequest(messageEntity);
				}else if(50 == msgType){
					// Type 50 passes the message id as the dating id and the sender id as the
					// applicant, both as strings that validateAppointment parses back to int.
					validateAppointment(messageEntity.getMsgId()+"", messageEntity.getFromUserId()+"", messageEntity);
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * created the adapter; the response callbacks hand their results here. The dialog is dismissed
	 * first for every message, even an unknown what value.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			mLoadingDialog.dismiss();
			switch (msg.what) {
			case REQUEST_SUCCESS:
				mCustomToast.showShort(R.string.str_search_user_added);
				MessageEntity data = (MessageEntity)msg.obj;
				updateData2UI(data);
				break;
			case REQUEST_FAIL:
				mCustomToast.showShort(R.string.str_request_fail);
				break;
			case AlREADY_JOIN_GROUP:
			// Joined and already joined give the same toast and row update; only a fresh join also
			// sent the group member broadcast.
			case JOIN_GROUP_SUCCESS:{
				mCustomToast.showShort(R.string.str_search_group_added);
				MessageEntity data1 = (MessageEntity)msg.obj;
				updateData2UI(data1);
				break;
				}
			case PARENT_HAVE_BINDED:{
				mCustomToast.showShort("绑定成功！");
				MessageEntity data1 = (MessageEntity)msg.obj;
				updateData2UI(data1);
				break;
			}
			case JOIN_APPOINTMENT_SUCCESS:{
				mCustomToast.showShort("加入活动成功！");
				MessageEntity data1 = (MessageEntity)msg.obj;
				updateData2UI(data1);
				break;
			}
			default:
				break;
			}
		}
	};
	
	/**
	 * On ret 0 the message is flagged succeeded and the appointment status for this applicant and
	 * dating id is stored as true; any other ret or a failed request stores false and posts a
	 * failure.
	 */
	private void validateAppointment(final String datingId, final String applyUserId, final MessageEntity message){
		mLoadingDialog.show(R.string.str_loading_tip);
		mVerifyMsgHandler.validateAppointment(datingId, applyUserId, new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				if(baseEntity.getRet() == 0){
					message.setSucceess(true);
					Message msg = mHandler.obtainMessage();
					msg.obj = message;
					msg.what = JOIN_APPOINTMENT_SUCCESS;
					mHandler.sendMessage(msg);
					ConstantSharedPreference.setAppointMentStatus(mContext, Integer.parseInt(applyUserId), Integer.parseInt(datingId), true);
				}else{
					ConstantSharedPreference.setAppointMentStatus(mContext, Integer.parseInt(applyUserId), Integer.parseInt(datingId), false);
					mHandler.sendEmptyMessage(REQUEST_FAIL);
				}
			}
			
			@Override
			public void onFailure(String error){
				ConstantSharedPreference.setAppointMentStatus(mContext, Integer.parseInt(applyUserId), Integer.parseInt(datingId), false);
				mHandler.sendEmptyMessage(REQUEST_FAIL);
			}
		});
	}
	
	/**
	 * 处理绑定申请
	 * @Title: acceptParentBindRequest 
	 * @Return void 返回类型
	 * @param message
	 */
	public void acceptParentBindRequest(final MessageEntity message){
		mLoadingDialog.show(R.string.str_loading_tip);
		mVerifyMsgHandler.acceptParentBindRequest(String.valueOf(message.getFromUserId()), new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				// On ret 0 an existing parent record for the sender only gets its bind flag set,
				// otherwise the newly built model is saved. The message itself is not flagged
				// here; updateData2UI finds it by sender id and content.
				if(baseEntity.getRet() == 0){
					/// 往家长信息表中插入记录
					if(message != null){
						ParentsModel parentsModel=new ParentsModel();
						parentsModel.setFigureUrl(message.getFigureUrl());
						parentsModel.setHuanxinId("parent_"+message.getFromUserId());
						// Uses the nickname, falling back to the user name when the nickname is
						// empty.
						parentsModel.setNickName(TextUtils.isEmpty(message.getUserDetail().getNickname())?message.getUserDetail().getUserName():message.getUserDetail().getNickname());
						parentsModel.setSignature(message.getSignature());
						parentsModel.setUserId(message.getFromUserId());
						parentsModel.setBindChild(true);
						
						if(IMDaoControl.getInstance().getParentInfosByUid(message.getFromUserId()) != null){
							IMDaoControl.getInstance().updateParentInfoByUid(true, message.getFromUserId());
						}else{
							IMDaoControl.getInstance().saveParentInfos2Local(parentsModel);
						}
					}
					Message hanleMessage = mHandler.obtainMessage(PARENT_HAVE_BINDED, message);
					mHandler.sendMessage(hanleMessage);
				}else{
					mHandler.sendEmptyMessage(REQUEST_FAIL);
				}
			}
			
			@Override
			public void onFailure(String error){
				mHandler.sendEmptyMessage(REQUEST_FAIL);
			}
		});
	}
	
	/**
	 * 同意加入群
	 * @Title: acceptJoinGroup 
	 * @Return void 返回类型
	 * @param message
	 */
	public void acceptJoinGroup(final MessageEntity message){
		mLoadingDialog.show(R.string.str_loading_tip);
		mVerifyMsgHandler.acceptJoinGroup(String.valueOf(message.getFromUserId()), String.valueOf(message.getGroupId()), new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				// The message is marked succeeded only when ret is 0 or -1. Any other ret is
				// reported as a failed request.
				if(baseEntity.getRet() != 0 && baseEntity.getRet() != -1){
					mHandler.sendEmptyMessage(REQUEST_FAIL);
					return;
				}
				message.setSucceess(true);
				Message msg = mHandler.obtainMessage();
				msg.obj = message;
				// Only a fresh join (ret 0) broadcasts the group member update; ret -1 skips it.
				if(baseEntity.getRet() == 0){
					/// 通知更新数据库中的群成员
					Intent updateGroupMemberIntent = new Intent("com.melsarel.green.one.ACTION_UPDATE_GROUP_MEMBER_FOR_DB");
					mContext.sendBroadcast(updateGroupMemberIntent);
					
					msg.what = JOIN_GROUP_SUCCESS;
				}else if(baseEntity.getRet() == -1){
					msg.what = AlREADY_JOIN_GROUP;
				}
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(String error) {
				mHandler.sendEmptyMessage(REQUEST_FAIL);
			}
		});
	}
	
	/**
	 * 同意加好友
	 * @Title: acceptAddFriend 
	 * @Return void 返回类型
	 * @param message
	 */
	public void acceptAddFriend(final MessageEntity message){
		mLoadingDialog.show(R.string.str_loading_tip);
		mVerifyMsgHandler.acceptAddFriend(String.valueOf(message.getFromUserId()), new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				if(baseEntity.getRet() == 0){
					
					// Only senders whose huanxin id contains "parent_" get a local friend record:
					// rows for the sender id are deleted, the rebuilt record is saved, and a
					// refresh broadcast is sent.
					if(!TextUtils.isEmpty(message.getHuanxinId())&&message.getHuanxinId().contains("parent_")){
						// 更新本地好友列表
						UserDetailInfosModel userDetailInfoModel=new UserDetailInfosModel();
						userDetailInfoModel.setHuanxinId(message.getHuanxinId());
						userDetailInfoModel.setGroupId(message.getGroupId());
						userDetailInfoModel.setFigureUrl(message.getFigureUrl());
						userDetailInfoModel.setUserId(message.getUserId());
						userDetailInfoModel.setNoteName(message.getUserName());
						userDetailInfoModel.setNickname(message.getUserName());
						userDetailInfoModel.setUserName(message.getUserName());
						userDetailInfoModel.setSignature(message.getSignature());
						
						IMDaoControl.getInstance().delFriendById(message.getFromUserId());
						IMDaoControl.getInstance().saveFriend2Local(userDetailInfoModel);
						
						mContext.sendBroadcast(new Intent("com.melsarel.green.one.ACTION_REFRESH_BY_UPDATE_INFOS_DATASOURCES"));
					}
					
					// The message is not flagged here; updateData2UI marks it by huanxin id and
					// content.
					Message msg = mHandler.obtainMessage();
					msg.obj = message;
					msg.what = REQUEST_SUCCESS;
					mHandler.sendMessage(msg);
				}else{
					mHandler.sendEmptyMessage(REQUEST_FAIL);
				}
			}
			
			@Override
			public void onFailure(String error) {
				mHandler.sendEmptyMessage(REQUEST_FAIL);
			}
		});
	}
	
	/**
	 * Marks every list entry matching the given message, not only the tapped one, so duplicates of
	 * a request all switch to done. Type 29 matches by sender id and content, others by equal
	 * non-empty huanxin id and content. A null message changes nothing, and notifyDataSetChanged
	 * runs only when at least one entry matched.
	 */
	public void updateData2UI(MessageEntity message){
		boolean isNeedNotify =false;
		if (message!=null){
			for(MessageEntity msgEntity : mDataSource){
				if(29 != message.getMsgType()){
					if(!TextUtils.isEmpty(msgEntity.getHuanxinId()) && (!TextUtils.isEmpty(message.getHuanxinId())) && msgEntity.getHuanxinId().equals(message.getHuanxinId()) &&msgEntity.getMsgContent().equals(message.getMsgContent())){
						isNeedNotify = true;
						msgEntity.setSucceess(true);
					}
				}else{
					if(msgEntity.getFromUserId()==message.getFromUserId()&&msgEntity.getMsgContent().equals(message.getMsgContent())){
						isNeedNotify = true;
						msgEntity.setSucceess(true);
					}
				}
			}
		}
		if(isNeedNotify){
			notifyDataSetChanged();
		}
	}
}
