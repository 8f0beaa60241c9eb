/*
 * A chat message list view that wraps a SwipeRefreshLayout around a RecyclerView and routes taps,
 * long presses and avatar clicks on messages to actions. A caller sets the presenter, fragment and
 * callbacks, then calls init(toChat, chatType); that call builds the MsgChatAdapter and registers
 * this view as its item click listener. After that, the refresh methods push new message lists
 * into the adapter, and onPullRefresh adds older messages above the current first one. Bubble taps
 * depend on the conversation: the special ids "notice", "weike", "homework" and "class" open
 * business screens, while other conversations play voice, show images or open files. Pending Rx
 * work is kept in one CompositeSubscription, which is cleared when the view is detached.
 */
package com.melsarel.green.one.view.messagechat;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.base.commons.NetWorkUtil;
import com.obvifen.base.commons.OpenFilesUtil;
import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.JsonUtil;
import com.obvifen.base.http.RespObj;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.model.SMessage;
import com.obvifen.im.util.IMPathHelper;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.BaseApplication;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.homepage.message.IMessageContract;
import com.obvifen.lib.leave.model.Leave;
import com.obvifen.lib.leave.model.impl.remote.LeaveRemoteTask;
import com.obvifen.lib.leave.model.parse.LeaveJsonParse;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.RxJavaUtil;
import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.view.interfaces.IActionCallback;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.MsgChatAdapter;
import com.melsarel.green.one.adapter.holder.ChatBaseViewHolder;
import com.melsarel.green.one.homepage.message.MessageChatFragment;
import com.melsarel.green.one.homepage.tools.ShowBigImageActivity;
import com.melsarel.green.one.leave.LeaveInfoStuActivity;
import com.melsarel.green.one.leave.LeaveInfoTeachActivity;
import com.melsarel.green.one.util.SystemUtil;
import com.melsarel.green.one.view.UserDetailDialog;
import com.melsarel.green.one.view.messagechat.interfaces.ChatListItemClickListener;
import com.melsarel.green.one.view.messagechat.interfaces.MsgLongClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class MessageChatSwipeRecyclerView extends RelativeLayout implements ChatListItemClickListener{

	/**
	 * Every constructor stores the context here. playVoice, showBigImage, onUserAvatarClick and
	 * onBubbleLongClickEvent cast it to Activity, so the view must be inflated with an Activity
	 * context.
	 */
	private Context mContext;
	private SwipeRefreshLayout chatSwipeLayout;
	private RecyclerView chatSwipeList;
	protected MsgChatAdapter messageAdapter;
	private IMessageContract.Presenter mPresenter;
	private MessageChatFragment chatFragment;
	/**
	 * Conversation id; onBubbleClick also compares it with the special ids "notice", "weike",
	 * "homework" and "class".
	 */
	protected String toChat;
	protected int chatType;
	/**
	 * Paging flags kept for callers, which read and write them through the accessors at the end.
	 * refreshMessageAdapterDatas resets haveMoreData to true, and resets isloading only when the
	 * conversation changes.
	 */
	protected boolean isloading;
	protected boolean haveMoreData = true;
	protected boolean showUserNick;
	private IActionCallback mIActionCallback =null;
	public MessageChatRowVoicePlayClickListener playVoiceListener;
	/**
	 * Holds the leave lookup started from notice bubbles; clearing it on detach drops a pending
	 * result so that it cannot open an activity for a view that is gone.
	 */
	private CompositeSubscription rxSubsMgr = new CompositeSubscription();

	public MessageChatSwipeRecyclerView(Context context) {
		super(context);
		init(context);
	}

	public MessageChatSwipeRecyclerView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		// parseStyle has an empty body, so this constructor behaves like the other two.
		parseStyle(context, attrs);
		init(context);
	}

	public MessageChatSwipeRecyclerView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void setActionCallback(IActionCallback callback)
	{
		mIActionCallback = callback;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		rxSubsMgr.clear();
	}
	
	public void setFragment(MessageChatFragment fragment){
		chatFragment = fragment;
	}
	
	private void init(Context context) {
		mContext = context;
		// Inflating with this as root attaches the layout's views directly under this
		// RelativeLayout, which is why the lookups below can search the returned view.
		View view = LayoutInflater.from(mContext).inflate(R.layout.chat_message_swipe_recycler, this);
		chatSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.chat_swipe_layout);
		chatSwipeList = (RecyclerView) view.findViewById(R.id.chat_swipe_list);
	}

	private void parseStyle(Context context, AttributeSet attrs){

	}
	
	/**
	 * messageAdapter stays null until this runs. The refresh methods check for null, but
	 * notifyItem, getItem and onPullRefresh do not, so this must run before them. Call
	 * setPresenter first, because setValue hands mPresenter to the adapter only once.
	 */
	public void init(String toChat, int chatType)
	{
		this.chatType = chatType;
		this.toChat = toChat;
		this.setValue();
		this.setListener();
	}

	/**
	 * 重新加载单条消息数据
	 * **/
	public void notifyItem(SMessage message){
		// The loop has no break, so if the id appears more than once the last matching position
		// wins. With no match, the whole list is redrawn instead of a single row.
		int index = -1;
		for(int i = 0; i < messageAdapter.getCount(); i ++){
			if(message.getId().equals(messageAdapter.getItem(i).getId()))
				index = i;
		}
		if(index > -1)
			messageAdapter.notifyItemChanged(index);
		else
			messageAdapter.notifyDataSetChanged();
	}

	private void setValue() {
		// Each call builds a fresh adapter over an empty list; the messages arrive later through
		// refreshMessageAdapterDatas.
		messageAdapter = new MsgChatAdapter(mContext, new ArrayList<SMessage>(), R.layout.msg_receive_text);
		messageAdapter.setPresenter(mPresenter);
		messageAdapter.setToChat(this.toChat, this.chatType);
		messageAdapter.setmRvList(chatSwipeList);
		ViewUtil.bindAdapter(mContext, chatSwipeList, messageAdapter, false);
		chatSwipeLayout.setColorSchemeResources(com.melsarel.green.one.R.color.holo_blue_bright,
				com.melsarel.green.one.R.color.holo_green_light,
				com.melsarel.green.one.R.color.holo_orange_light,
				com.melsarel.green.one.R.color.holo_red_light);
	}

	private void setListener() {
		messageAdapter.setItemClickListener(this);
	}

	/**
	 * This only stores the field. An adapter already built by init(String, int) keeps the
	 * presenter it got at that time.
	 */
	public void setPresenter(IMessageContract.Presenter presenter) {
		mPresenter = presenter;
	}
	
	public void refreshMessageAdapterDatas(String toChat,int chatType,List<SMessage> SMessageList)
	{
		if(messageAdapter != null) {
			haveMoreData = true;
			// isloading is cleared only when the adapter already had a non-empty conversation id
			// and it differs from the new one. Reloading the same conversation keeps any paging in
			// progress.
			if(!TextUtils.isEmpty(messageAdapter.getToChat()) && !messageAdapter.getToChat().equals(toChat)){
				isloading = false;
			}
			this.chatType = chatType;
			this.toChat = toChat;
			messageAdapter.setToChat(this.toChat, this.chatType);
			messageAdapter.refreshList(SMessageList);
			messageAdapter.selectLast();
		}
	}
	
	public void refreshList()
	{
		if(messageAdapter != null){
			messageAdapter.notifyDataSetChanged();
			messageAdapter.selectLast();
		}
	}
	
	public void refresh()
	{
		if(messageAdapter != null){
			messageAdapter.refresh();
		}
	}
	
	public void refreshSelectLast()
	{
		if(messageAdapter!=null)
		{
			messageAdapter.refreshSelectLast();
		}
	}

	public void refreshSeekTo(int position)
	{
		if(messageAdapter!=null)
		{
			messageAdapter.refreshSeekTo(position);
		}
	}
	
	public RecyclerView getListView()
	{
		return chatSwipeList;
	}
	
	public MsgChatAdapter getAdapter()
	{
		return messageAdapter;
	}
	
	public SwipeRefreshLayout getSwipeRefreshLayout()
	{
		return chatSwipeLayout;
	}

	public SMessage getItem(int position) {
		return messageAdapter.getItem(position);
	}
	
	public void setShowUserNick(boolean showUserNick) {
		this.showUserNick = showUserNick;
	}
	
	public boolean isShowUserNick() {
		return showUserNick;
	}

	@Override
	public void onResendClick(SMessage message) {
		// The student check reads the user type stored in shared preferences; teachers and other
		// user types may resend even in a group whose status is "F".
		Group group = ChatUserUtils.getGroup(toChat);
		//学生在状态为F的群中不能重发消息
		if(group != null && group.getStatus().equals("F") && LibSharedPreferenceUtil.getUserType(AppCoreSprite.getApp().getApplicationContext()).equals("STUDENT")){
			return;
		}
		// The status is set before the resend starts, so the row can show the new state while the
		// presenter sends. chatFragment must have been set through setFragment, or this line
		// fails.
		message.setStatus(3);
		mPresenter.reSendMsg(message, chatFragment.makeMessageSendCallback());
	}

	@Override
	public boolean onBubbleClick(final ChatBaseViewHolder holder,final SMessage message) {
		// This method returns false on every path, including after it launches an activity.
		if (toChat == null)
			return false;
		switch (toChat){
			case "notice":
				// The leave record is fetched from the server, so without a network the notice tap
				// stops here with a toast.
				if(!NetWorkUtil.isNetworkAvailable(mContext)){
					ToastUtil.ToastLengthLong(mContext, mContext.getString(R.string.str_network_disable));
					return false;
				}
				try {
					String param = message.getEmMsg().getStringAttribute("param");
					if(!StringUtil.isEmpty(param)){
						LogMan.writeToSdCard("custom_msg", "请假消息：+" + param);
						JsonObject paramJson = JsonUtil.getJsonObj(param);
						if(paramJson != null){
							JsonElement busTypeEle = paramJson.get("busType");
							if(busTypeEle != null && !busTypeEle.isJsonNull()){
								String busType;
								// A primitive gives its plain text, so the JSON number 1 becomes
								// "1"; a non-primitive is serialized as JSON text. The same rule
								// is used for handleType and lpId below.
								if(busTypeEle.isJsonPrimitive()){
									busType = busTypeEle.getAsString();
								}else{
									busType = busTypeEle.toString();
								}
								// Only messages with busType "leave" that carry both handleType
								// and lpId are handled; any other notice is ignored silently.
								if("leave".equals(busType) && paramJson.has("handleType") && paramJson.has("lpId")){
									String handleType;
									JsonElement handleTypeEle = paramJson.get("handleType");
									if(handleTypeEle.isJsonPrimitive()){
										handleType = handleTypeEle.getAsString();
									}else{
										handleType = handleTypeEle.toString();
									}
									String lpId;
									JsonElement lpIdEle = paramJson.get("lpId");
									if(lpIdEle.isJsonPrimitive()){
										lpId = lpIdEle.getAsString();
									}else{
										lpId = lpIdEle.toString();
									}
									if(!StringUtil.isNullOrInfiniteEmpty(lpId)){
										final LeaveRemoteTask remoteTask = new LeaveRemoteTask(getContext());
										final String finalLpId = lpId;
										Observable getLeaveObservable = Observable.create(new Observable.OnSubscribe<Leave>() {
											@Override
											public void call(Subscriber<? super Leave> subscriber) {
												// This runs when RxJavaUtil.run subscribes. A failed
												// HTTP response and a server-level failure are both
												// passed to RxJavaUtil.runError, and onError below
												// is empty, so they show nothing to the user.
												RespObj resp = remoteTask.getLeave(finalLpId);
												if (!HttpRespStatus.isRespSuccess(resp)) {
													RxJavaUtil.runError(subscriber, resp);
													return;
												}
												Map<String, Object> result = new LeaveJsonParse().parse(resp);
												if (HttpRespStatus.isServerSuccess(result)) {
													// LeaveJsonParse returns a map; the leave objects
													// are read from its "list" entry, and only the first
													// one is used.
													List<Leave> list = (List<Leave>) result.get("list");
													//无记录或状态为00X时返回null
													if (list.isEmpty() || "00X".equals(list.get(0).getLpState())) {
														subscriber.onNext(null);
														subscriber.onCompleted();
													} else {
														subscriber.onNext(list.get(0));
														subscriber.onCompleted();
													}
												} else {
													RxJavaUtil.runError(subscriber, result);
												}
											}
										});
										final String finalHandleType = handleType;
										rxSubsMgr.add(RxJavaUtil.run(getLeaveObservable, new Subscriber<Leave>() {
											@Override
											public void onCompleted() {

											}

											@Override
											public void onError(Throwable e) {

											}

											@Override
											public void onNext(Leave Leave) {

												Bundle bundle = new Bundle();
												bundle.putParcelable("leave",Leave);
												Intent intent = new Intent();
												intent.putExtra("bundle",bundle);
												switch(finalHandleType){
													case "1":
														if(Leave == null){
															ToastUtil.ToastLengthLong(getContext(),"该申请已被撤销");
														}
														else if("00B".equals(Leave.getLpState())){
															intent.setClass(getContext(), LeaveInfoTeachActivity.class);
															StartActivityUtil.startActivity(getContext(),intent);
														}else{
															intent.setClass(getContext(), LeaveInfoStuActivity.class);
															StartActivityUtil.startActivity(getContext(),intent);
														}
														break;
													case "2":
														intent.setClass(getContext(), LeaveInfoStuActivity.class);
														StartActivityUtil.startActivity(getContext(),intent);
														break;
												}
											}
										}));
									}
								}
							}
						}
					}
				} catch (HyphenateException e) {
					LogMan.writeToSdCard("custom_msg", "系统消息：+" + e.getMessage());
				}
				break;
			case "weike":
				// The weike conversation ignores the message and always starts module 2 with no
				// url.
				SystemUtil.startThirdModules(getContext(),2,null);
				break;
			case "homework":
				try {
					String url = message.getEmMsg().getStringAttribute("url");
					if(!StringUtil.isEmpty(url)) {
						LogMan.writeToSdCard("custom_msg", "点击通知查看作业详情的url是" + url);
						// The server token is appended straight to the url, with no separator
						// added here.
						url = url + LibSharedPreferenceUtil.getServerToken(getContext());
						SystemUtil.startThirdModules(getContext(), 1, url);
					}else{
						// This else branch is reached when StringUtil.isEmpty rejects the url. A
						// non-null rejected url starts the English module with argument 0; only a
						// null url is logged as a failure.
						if(url != null)
							SystemUtil.startSingSoundEnglish(mContext, 0);
						else
							LogMan.writeToSdCard("custom_msg", "点击通知查看作业详情失败：url是空!");
					}
				} catch (HyphenateException e) {
					LogMan.writeToSdCard("custom_msg", "点击通知查看作业详情失败：+" + e.getMessage());
				}
				break;
			case "class":
				try {
					String url = message.getEmMsg().getStringAttribute("url");
					if(!StringUtil.isEmpty(url)){
						url += LibSharedPreferenceUtil.getServerToken(getContext());
						SystemUtil.startCourseReviewWeb(getContext(), url);
					}else{
						LogMan.writeToSdCard("custom_msg", "点击通知查看课堂回顾失败：url是空!");
					}
				} catch (HyphenateException e) {
					LogMan.writeToSdCard("custom_msg", "点击通知查看课堂回顾失败：+" + e.getMessage());
				}
				break;
			default:
				// Ordinary conversations choose by message type: 3 is voice, 2 is image and 6 is
				// file. Other types do nothing.
				switch (message.getType()) {
				case 3: // 语音消息
					playVoice(holder,message);
					break;
				case 2: // 图片消息
					showBigImage(message);
					break;
				case 6: // 文件消息
					openFile(message);
					break;
			}
		}
		return false;
	}

	@Override
	public void onBubbleLongClick(View v, SMessage message) {
		// Only type 1 messages get the popup. Its copy action casts the body to EMTextMessageBody,
		// which needs a text message.
		if(message.getType() == 1) {
			onBubbleLongClickEvent(v,message);
		}
	}

	@Override
	public void onUserAvatarClick(String userName) {
		Member member = ChatUserUtils.getMemberByEaseId(userName);
		// The member comes from the local Realm store; a deleted or invalid object gives a toast
		// instead of opening the profile.
		if (!RealmMan.isValid(member)) {
			ToastUtil.ToastLengthLong(mContext, mContext.getString(R.string.str_member_deleted));
		} else {
			// Tablets show the profile in a dialog over the chat, while phones open a separate
			// screen through SystemUtil.startMyZone.
			if(DeviceUtil.isTablet(mContext)){
				Bundle argus = new Bundle();
				argus.putString("user", member.getId());
				argus.putString("avatar_url",member.getAvatarUrl());
				UserDetailDialog detailDialog = new UserDetailDialog(mContext, R.style.Dialog, argus, true);
				detailDialog.setPresenter(mPresenter);
				detailDialog.show();
			}else {
				SystemUtil.startMyZone((Activity) mContext, member.getEaseId(), member.getId(),
						member.getUserType(), member.getAvatarUrl());
			}
		}
	}

	@Override
	public void onUserAvatarLongClick(Member member) {

	}
	private void playVoice(ChatBaseViewHolder holder,SMessage message) {
		// A new listener is made on each tap and kept in the public field, so the latest voice
		// row's listener can be reached from outside.
		playVoiceListener = new MessageChatRowVoicePlayClickListener(
				message, holder.voiceImageView,
				holder.readStatusView, messageAdapter, (Activity) mContext);
		playVoiceListener.onClick(holder.bubbleLayout);
	}

	private void showBigImage(SMessage message) {
		EMImageMessageBody imgBody = (EMImageMessageBody) message.getEmMsg().getBody();
		Intent intent = new Intent(mContext, ShowBigImageActivity.class);
		File file = new File(imgBody.getLocalUrl());
		// If the image is already on disk, only its Uri is passed. Otherwise the viewer gets the
		// remote path, secret, local target path and thumbnail path.
		if (file.exists()) {
			Uri uri = Uri.fromFile(file);
			intent.putExtra("uri", uri);
		} else {
			intent.putExtra("secret", imgBody.getSecret());
			intent.putExtra("remotepath", imgBody.getRemoteUrl());
			intent.putExtra("localUrl", imgBody.getLocalUrl());
			intent.putExtra("thumbPath", IMPathHelper.getInstance().getThumbnailImagePath(imgBody.getLocalUrl()));
		}

		// send read ack for an unacked received single-chat message
		if (message != null && message.getDirect() == 0 && !message.isAcked()
				&& message.getChatType() == 1) {
			// Any failure of the read ack is caught and printed, so the viewer still starts.
			try {
				EMClient.getInstance().chatManager().ackMessageRead(message.getChatFrom(), message.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mContext.startActivity(intent);
	}

	private void openFile(SMessage message){
		EMNormalFileMessageBody fileMessageBody = (EMNormalFileMessageBody) message.getEmMsg().getBody();
		String filePath = fileMessageBody.getLocalUrl();
		File file = new File(filePath);
		// A file that is not on disk is not opened here, and nothing starts a download; the read
		// ack below is still sent.
		if (file != null && file.exists()) {
			OpenFilesUtil.openFile(BaseApplication.getInstance().getApplicationContext(), filePath);
		}
		// send read ack for an unacked received single-chat message
		if (message.getDirect() == 0 && !message.isAcked()
				&& message.getChatType() == 1) {
			try {
				EMClient.getInstance().chatManager().ackMessageRead(message.getChatFrom(), message.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void onBubbleLongClickEvent(final View view, final SMessage message) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// The bubble stays disabled and pressed while the popup is shown; onDismiss undoes both.
		view.setEnabled(false);
		// The popup is made 50dp wide and 36dp high, which matches the 25dp half width used for
		// centering below.
		MsgLongClickPopup mMsgLongClickPopup = new MsgLongClickPopup((Activity)mContext, ScreenUtil.dip2px(getContext(), 50), ScreenUtil.dip2px(getContext(), 36));
		mMsgLongClickPopup.setMsgLongClickListener(new MsgLongClickListener() {
			@Override
			public void onClickCopy() {
				ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText(null, ((EMTextMessageBody) message.getBody()).getMessage());
				clipboard.setPrimaryClip(clip);
			}

			@Override
			public void onClickForward(String forwardId) {

			}

			@Override
			public void onClickDelete() {
				mPresenter.deleteMessage(message);
				// The message is deleted through the presenter first, then removed from the list
				// on screen.
				messageAdapter.removeItem(message);
			}

			@Override
			public void onDismiss() {
				view.setEnabled(true);
				view.setPressed(false);
			}
		});
		mMsgLongClickPopup.setLongClickMessage(message);
		int yaxis = ScreenUtil.dip2px(getContext(), 42);
		int xOffset = ScreenUtil.dip2px(getContext(), 9);
		int xAxisHalfPopupWindoWidth = ScreenUtil.dip2px(getContext(),25);
		// The popup is centered over the bubble, 42dp above its top, and shifted half of xOffset
		// left for direction 1 and right otherwise. For example, at density 2 with the bubble at
		// x=100 and width 200: direction 1 gives 100+(200-18)/2-50=141, and otherwise
		// 100+(218)/2-50=159.
		if(message.getDirect() == 1) {
			mMsgLongClickPopup.showAtLocation(view, location[0]+ (view.getWidth() - xOffset) / 2 - xAxisHalfPopupWindoWidth, location[1] - yaxis);
		}else {
			mMsgLongClickPopup.showAtLocation(view, location[0]+ (view.getWidth() + xOffset) / 2 - xAxisHalfPopupWindoWidth, location[1] - yaxis);
		}
		view.setPressed(true);
	}

	public void onPullRefresh(int loadCount) {
		List<SMessage> messages = null;
		try {
			// Loads up to loadCount messages older than the current first item. An empty list
			// makes getItem(0) fail, and that failure, like any failure in the load, only stops
			// the spinner.
			messages = mPresenter.loadMoreMessage(getItem(0).getId(), loadCount);
		} catch (Exception e) {
			chatSwipeLayout.setRefreshing(false);
			return;
		}

		if (messages.size() > 0) {
			messageAdapter.insertItems(0, messages);
		}
		// The list is scrolled to position 0 whether or not any messages were added. After that
		// the chat is marked read and the spinner is stopped.
		refreshSeekTo(0);
        mPresenter.markCurChatReaded();
		chatSwipeLayout.setRefreshing(false);
	}

	public boolean isloading() {
		return isloading;
	}

	public void setIsloading(boolean isloading) {
		this.isloading = isloading;
	}

	public boolean isHaveMoreData() {
		return haveMoreData;
	}

	public void setHaveMoreData(boolean haveMoreData) {
		this.haveMoreData = haveMoreData;
	}
}
