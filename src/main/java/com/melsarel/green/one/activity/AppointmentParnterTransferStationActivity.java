/*
 * Lets the user pick one recent one-to-one chat partner and invite them to an existing dating, or
 * open a friend picker instead. setValue hides the group-send controls and reads the
 * already-chosen partners and the dating id from the intent. It then starts a background scan of
 * all chat conversations, which fills lastTalkList with eligible last messages and then signals
 * mHandler. Tapping a row posts a single-member invite and closes the screen on success. The
 * friend-picker route waits for ChooseFriendsActivity's result and hands that result back
 * unchanged to whoever started this screen.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.LastTalkOrHelpAdapter;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.common.factory.MessageFactory;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.utils.IMThreadPoolUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class AppointmentParnterTransferStationActivity extends TransferStationActivity 
{
	/**
	 * Chats with these partners are left out of the list; the field can be null when the extra is
	 * absent.
	 */
	private List<FriendsModel> mSelectedList; //活动已选择的同伴
	
	/**
	 * Read from "appointment_dating_id" with a default of 0 and forwarded to the friend picker.
	 */
	private int datingId;
	
	@Override
	protected void setValue() 
	{
		
		tvSend2Group.setVisibility(View.GONE);	
		
		findViewById(R.id.v_split).setVisibility(View.GONE);
		
		lastTalkList = new ArrayList<MessageEntity>();
		// The adapter wraps this same list object, so the rows added later by the background scan
		// show up through it.
		mAdapter = new LastTalkOrHelpAdapter(this , lastTalkList);
		lvLastTalk.setAdapter(mAdapter);
		
		tvTitleBarLeft.setText(getString(R.string.str_invite));
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);

		// Unchecked cast of the serialized list the caller put under "appointment_partner".
		mSelectedList = (List<FriendsModel>)getIntent().getSerializableExtra("appointment_partner");
		datingId = getIntent().getIntExtra("appointment_dating_id", 0);
		
		getFriendFromLocal();
		
		
	}
	
	private void getFriendFromLocal()
	{
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
			
			@Override
			public void run() 
			{
				Hashtable<String, EMConversation> map = EMChatManager.getInstance().getAllConversations();
				if(map != null && map.size() > 0)
				{
					Iterator<EMConversation> iterator = map.values().iterator();
					while(iterator.hasNext())
					{
						EMConversation c = iterator.next();
						MessageEntity chatMsg = MessageFactory.getInstance().loadLasterChat(c);
						if (chatMsg == null || StringUtil.isEmpty(chatMsg.getMsgContent()))
						{
							continue;
						}
						// Keeps only messages of type 22 or 23 whose huanxin id differs from the
						// logged-in user's and whose groupId is 0.
						if ((chatMsg.getMsgType() == 22
								|| chatMsg.getMsgType() == 23)
								&& !UserCenterControl.getInstance().getUserCenterEntity()
									.getHuanxinId().equals(chatMsg.getHuanxinId())
								&& chatMsg.getGroupId() == 0)
						{
							// With no preselected partners every eligible chat is listed.
							// Otherwise a chat is skipped when its userId equals any selected
							// partner's; for example, selected ids {5, 9} drop the chat with user
							// 9.
							if (mSelectedList == null || mSelectedList.size() <= 0)
							{
								lastTalkList.add(chatMsg);
							}
							else
							{
								boolean isSelected = false;
								for (int i = 0; i < mSelectedList.size(); i++)
								{
									if (chatMsg.getUserId() == mSelectedList.get(i).getUserId())
									{
										isSelected = true;
										break;
									}
								}
								if (!isSelected)
								{
									lastTalkList.add(chatMsg);
								}
							}						
						}
					}
				}
				// Sent even when there are no conversations, so the handler gets one message per
				// scan.
				mHandler.sendEmptyMessage(1);
			}
		});
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Only userId and figureUrl are copied into the FriendsModel that is sent with the invite.
		MessageEntity messageEntity = (MessageEntity)mAdapter.getItem(position);
		FriendsModel member = new FriendsModel();
		member.setUserId(messageEntity.getUserId());
		member.setFigureUrl(messageEntity.getFigureUrl());
		datingInvite(member);
	}
	
	private void datingInvite(final FriendsModel member)
	{
		mLoadingDialog.show(R.string.str_loading_tip);
		RequestParams params = new RequestParams();
		// Reads the same extra as datingId, again defaulting to 0; "members" carries exactly one
		// user id.
		params.put("datingId", "" + getIntent().getIntExtra("appointment_dating_id", 0));
		params.put("members", "" + member.getUserId());
		
		ServerRequest.getInstance().postDatingInvite(params, new AsyncHttpResponseControl()
		{
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String responseString) 
			{
				mLoadingDialog.dismiss();
				// ret 0 toasts and closes the screen; any other ret shows the server's message and
				// stays open.
				if (baseEntity.getRet() == 0)
				{
					mCustomToast.showShort(R.string.str_appointment_invite_done);
					AppointmentParnterTransferStationActivity.this.finish();
				}
				else
				{
					mCustomToast.showShort(baseEntity.getMsg());
				}
			}

			@Override
			public void onFailure(String errorString) 
			{
				mLoadingDialog.dismiss();
				mCustomToast.showShort(R.string.str_request_fail);
			}
			
		});
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.tv_send_infos_to_friend:
				Intent intent = new Intent(AppointmentParnterTransferStationActivity.this, ChooseFriendsActivity.class);
				List<FriendsModel> partners = new ArrayList<FriendsModel>();
				if (mSelectedList != null && !mSelectedList.isEmpty())
				{
					// Copies every partner except the last one. When the list comes from
					// AppointmentPartnerManageActivity.addPartner in its normal state, that last
					// entry is the blank mAddState tile appended there. A one-element list yields
					// an empty copy.
					partners.addAll(mSelectedList.subList(0, mSelectedList.size() - 1));
				}
				intent.putExtra("appointment_partner", (Serializable)partners);
				intent.putExtra("chooseType", "addappointment");
				intent.putExtra("appointment_dating_id", datingId);
				// Reuses the manage screen's request code, so onActivityResult below recognises
				// the picker's reply.
				startActivityForResult(intent, AppointmentPartnerManageActivity.REQUEST_CODE_ADD_PARTNER);
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (resultCode == RESULT_OK)
		{
			if (requestCode == AppointmentPartnerManageActivity.REQUEST_CODE_ADD_PARTNER && data != null)
			{
				// The picker's data intent is forwarded untouched, so the manage screen reads its
				// "appointment_partner" list directly. A cancelled or data-less result leaves this
				// screen open.
				setResult(RESULT_OK, data);
				AppointmentParnterTransferStationActivity.this.finish();
			}
		}
	}
}
