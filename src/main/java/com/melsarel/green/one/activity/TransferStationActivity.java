/*
 * Lets the user choose where to send content passed in by intent: a forwarded chat message, an
 * appointment, or a group or person card. setValue reads the extras into fields, then a pool
 * thread scans local chat conversations, filters them against those fields and posts to mHandler,
 * which binds the list on the main thread. Tapping a send button or a list row opens the next
 * screen, with buildExtraInfos copying the same payload into its intent. A group row tapped by a
 * user whose role id is 2 first asks the server for the group's speak status.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.LastTalkOrHelpAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.common.factory.MessageFactory;
import com.melsarel.green.one.entity.AppointmentModel;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GroupStatusEntity;
import com.melsarel.green.one.entity.HomeworkHelpEntity;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.UserCardEntity;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.utils.IMThreadPoolUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class TransferStationActivity extends BaseFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	protected TextView tvSend2Friend;

	protected TextView tvSend2Group;

	protected ListView lvLastTalk;

	/**
	 * Created lazily by mHandler on the first successful load, so it stays null while nothing has
	 * been loaded and no rows exist to click.
	 */
	protected LastTalkOrHelpAdapter mAdapter;

	// 转发消息
	private EMMessage mTranspondMsg;

	// 发送预约信息
	private AppointmentModel mAppointmentEntity;
	
	//名片的消息类型
	private String cardType;
	
	//发送的群名片
	private GroupsModel mGroupCard;
	
	/**
	 * Set only when cardType is "recommend_person"; when non-null it excludes that user's
	 * conversation from the list and takes priority over appointment and message payloads.
	 */
	private UserCardEntity mUserCard;

	/**
	 * Filled on a pool thread by getLaskTalkFriendFromLocal and shared by reference with the
	 * adapter.
	 */
	protected List<MessageEntity> lastTalkList;

	protected final static int LOAD_DATA_SUCCESS = 1;

	/**
	 * Tag for the sdcard log lines written while loading and opening chats.
	 */
	private static final String TAG = "SendCardActivity";

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		// Android needs requestWindowFeature before setContentView and setFeatureInt after it, so
		// these three calls must keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.send_infos_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		tvSend2Friend = (TextView) findViewById(R.id.tv_send_infos_to_friend);
		tvSend2Group = (TextView) findViewById(R.id.tv_send_infos_to_group);
		lvLastTalk = (ListView) findViewById(R.id.lv_content);

	}

	@Override
	protected void setListener() {
		tvSend2Friend.setOnClickListener(this);
		tvSend2Group.setOnClickListener(this);
		lvLastTalk.setOnItemClickListener(this);
	}

	@Override
	protected void setValue() {
		lastTalkList = new ArrayList<MessageEntity>();
		tvTitleBarLeft.setText(getString(R.string.str_send_to));
		// The title bar's left text acts as a back button; clickTitleBarLeft finishes the screen.
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.bg_back), null, null, null);
		

		Intent intent = getIntent();
		if (intent != null) {
			cardType = intent.getStringExtra("cardType");
			// An empty cardType means an appointment or a forwarded message, and both extras are
			// read. Otherwise a card is expected, and the message is still read alongside it.
			if(StringUtil.isEmpty(cardType))
			{
				//作业预约
				mAppointmentEntity = (AppointmentModel)intent.getSerializableExtra("appointment");
				
				//转发消息
				mTranspondMsg = (EMMessage) intent.getParcelableExtra("transpondMsg");
			}else{//推荐名片
				mTranspondMsg = (EMMessage) intent.getParcelableExtra("transpondMsg");
				if("recommend_group".equals(cardType))
				{
					mGroupCard = (GroupsModel) intent.getSerializableExtra("recommend_group");
				}else if("recommend_person".equals(cardType)){
					mUserCard = (UserCardEntity) intent.getSerializableExtra("recommend_person");
				}
			}
			
		}

		// Runs last because the filter inside reads mGroupCard, mUserCard and mTranspondMsg, which
		// must already be set from the intent.
		getLaskTalkFriendFromLocal();
	}

	/**
	 * Built during activity construction on the main thread, so handleMessage runs there and can
	 * touch the ListView. It reads the lastTalkList field directly rather than msg.obj.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case LOAD_DATA_SUCCESS:
				if (mAdapter == null) {
					mAdapter = new LastTalkOrHelpAdapter(TransferStationActivity.this, lastTalkList);
					lvLastTalk.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}

				break;

			default:
				break;
			}
		}

	};

	// 从本地获得最近的聊天联系人以及群
	private void getLaskTalkFriendFromLocal() {

		// Conversation loading runs on the IM thread pool, off the main thread.
		IMThreadPoolUtil.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				Hashtable<String, EMConversation> conversations = EMChatManager
						.getInstance().getAllConversations();
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "conversations.size() === " + conversations.size(), true);
				if (conversations != null && conversations.size() > 0) {
					for (EMConversation conversation : conversations.values()) {
						// Each conversation is reduced to its latest message; conversations that
						// yield null or empty content are skipped.
						MessageEntity chatMsg = MessageFactory.getInstance()
								.loadLasterChat(conversation);
						
						// 只显示消息类型为22或23的会话
						if (chatMsg != null && !StringUtil.isEmpty(chatMsg.getMsgContent())
								&& (chatMsg.getMsgType() == 22 || chatMsg.getMsgType() == 23)) {
							// Only one exclusion rule applies. Group card: drop the conversation
							// with that group. Person card: drop that user's conversation.
							// Otherwise: drop the conversation whose Huanxin id equals the
							// forwarded message's target. With only an appointment and no
							// forwarded message, mTranspondMsg is null and nothing is added, so
							// the list stays empty.
							if (null != mGroupCard){
								if (mGroupCard.getGroupId() != chatMsg.getGroupId()){
									lastTalkList.add(chatMsg);
								}
							} else if (null != mUserCard) {
								if (mUserCard.getUserId() != chatMsg.getUserId()){
									lastTalkList.add(chatMsg);
								}
							} else {
								if (mTranspondMsg != null
									&& !mTranspondMsg.getTo().equals(chatMsg.getHuanxinId())) {
									lastTalkList.add(chatMsg);
								}
							}
						}
					}			
				}
				// The handler is messaged only for a non-empty result, so with zero matches no
				// adapter is ever set.
				if (lastTalkList != null && lastTalkList.size() > 0){
					
					FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "lastTalkList.size() === " + lastTalkList.size(), true);
					
					for (MessageEntity tempMsg : lastTalkList){
						FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "tempMsg.getMsgTitle() ==== " + tempMsg.getMsgTitle(), true);
					}
				    
					Message msg = mHandler.obtainMessage();
					msg.obj = lastTalkList;
					msg.what = LOAD_DATA_SUCCESS;
					mHandler.sendMessage(msg);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Both buttons pass the same payload; only the target screen differs.
		switch (v.getId()) {
		case R.id.tv_send_infos_to_friend:
			intent = new Intent(this, ChooseFriendsActivity.class);
			buildExtraInfos(intent);
			startActivity(intent);
			break;
		case R.id.tv_send_infos_to_group:
			intent = new Intent(this, GroupListActivity.class);
			buildExtraInfos(intent);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 将要发送的信息放入intent
	 * @param intent
	 */
	private void buildExtraInfos(Intent intent) {
	   // Only the first non-null payload is copied, in this order: group card, user card,
	   // appointment, forwarded message. For example, when both an appointment and a message
	   // arrived, only "appointment" is put.
	   if(mGroupCard!=null)
	   {
		   intent.putExtra("chooseType", "recommend_group");
		   intent.putExtra("cardType", "recommend_group");
		   intent.putExtra("recommend_group", mGroupCard);
	   }else if(mUserCard!=null){
		   intent.putExtra("chooseType", "recommend_person");
		   intent.putExtra("cardType", "recommend_person");
		   intent.putExtra("recommend_person", mUserCard);
	   }else if(mAppointmentEntity != null){
			   intent.putExtra("appointment", mAppointmentEntity);
	   }
	   else if (mTranspondMsg != null) {
			try{
				// The forwarded message's "content" attribute is parsed as a HomeworkHelpEntity.
				// If reading or parsing throws, the raw EMMessage is passed as "transpondMsg"
				// instead. cardType is put in either case, even if it is null.
				HomeworkHelpEntity mHomeworkHelpEntity=(HomeworkHelpEntity) JsonUtils.parseJson2Obj(mTranspondMsg.getStringAttribute("content"), HomeworkHelpEntity.class);
				intent.putExtra("homeworkHelp",mHomeworkHelpEntity);
		    } catch (Exception e){
		    	intent.putExtra("transpondMsg", mTranspondMsg);
		    	e.printStackTrace();
		    }
			intent.putExtra("cardType", cardType);
	   }

	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	
	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
		MessageEntity item = (MessageEntity) mAdapter.getItem(position);
		// Group rows for a user with role id 2 go through the server check; every other row opens
		// the chat directly with the row's entity plus the payload.
		if(item.getGroupId() > 0 && UserCenterControl.getInstance().getUserCenterEntity()
				.getRoleId() == 2) {
			getSpeakStatus(item);
		} else {
			Intent imIntent = new Intent(this, IMChatActivity.class);
			imIntent.putExtra("msgEntity", item);
			buildExtraInfos(imIntent);
			startActivity(imIntent);
		}
	}

	/**
	 * 获取群组的发言状态
	 */
	private void getSpeakStatus(final MessageEntity item) {
		// Without network nothing happens: no dialog, no request and no message.
		if (NetWorkUtil.checkNetWork(this)) {
			RequestParams httpParams = new RequestParams();
			httpParams.put("groupId", item.getGroupId()+"");
			mLoadingDialog.show(R.string.str_loading_tip);
			ServerRequest.getInstance().getSpeakStatus(httpParams,
					new AsyncHttpResponseControl() {

						@Override
						public void onSuccess(BaseResponseEntity baseEntity,
								String content) {
							mLoadingDialog.dismiss();
							// On a non-zero ret the dialog is closed and nothing else happens. On
							// success, a content of 1 shows the "cannot speak" toast; any other
							// value opens the chat as onItemClick does.
							if (baseEntity.getRet() == 0) {
								GroupStatusEntity entity = (GroupStatusEntity)JsonUtils.parseJson2Obj(content, GroupStatusEntity.class);
								if(entity.getContent() == 1) {
									ToastUtil.ToastLengthLong(TransferStationActivity.this, 
											getString(R.string.str_group_speak_unable));
								} else {
									FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "跳转到ImChatActivity  ", true);
									Intent imIntent = new Intent(TransferStationActivity.this, IMChatActivity.class);
									imIntent.putExtra("msgEntity", item);
									buildExtraInfos(imIntent);
									startActivity(imIntent);
								}
							}
						}

						@Override
						public void onFailure(String error) {
							mLoadingDialog.dismiss();
						}
					});
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// The page is reported to Umeng analytics as "SendCardActivity", matching onResume's
		// onPageStart so the start and end calls pair.
		MobclickAgent.onPageEnd("SendCardActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("SendCardActivity");
		MobclickAgent.onResume(this);
	}
	
}
