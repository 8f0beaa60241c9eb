/*
 * Shows an Easemob chat conversation in a ListView. The loaded slice of EMMessage objects is kept
 * in messages. getView inflates a row layout chosen by the type code from MessageFactory, fills a
 * ViewHolder and hands the row to a per-type handler; that handler also sends any outgoing message
 * whose status is not INPROGRESS, SUCCESS or FAIL. All list loading goes through mHandler:
 * refreshInitUI loads up to the last ten messages off the UI thread, refreshLastUI appends or
 * merges the newest one, and onPullRefresh prepends older pages, while historyMsgCount and
 * currentMsgCount track how many exist and how many are shown. When the role id is not 2, messages
 * from a second conversation are merged in; that conversation's id is stored in shared preferences
 * under "groupIdKey" plus groupId.
 */
package com.melsarel.green.one.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.FileUtils;
import com.easemob.util.TextFormater;
import com.obvifen.commons.ToastUtils;
import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.BaseUserCenterActivity;
import com.melsarel.green.one.activity.DownLoadFileActivity;
import com.melsarel.green.one.activity.IMChatActivity;
import com.melsarel.green.one.activity.ScanBigImageActivity;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.common.factory.DataFactory;
import com.melsarel.green.one.common.factory.MessageFactory;
import com.melsarel.green.one.common.manager.EmojiManager;
import com.melsarel.green.one.custom.inteface.IUpdateEmojiStateListener;
import com.melsarel.green.one.entity.AppointmentModel;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GetDetailByHxIdResponseEntity;
import com.melsarel.green.one.entity.GroupCardReceiveEntity;
import com.melsarel.green.one.entity.HandleGroupResponseEntity;
import com.melsarel.green.one.entity.HomeworkHelpEntity;
import com.melsarel.green.one.entity.UserCardEntity;
import com.melsarel.green.one.entity.UserCardReceiveEntity;
import com.melsarel.green.one.entity.WeikeModel;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.GroupMembersModel;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.lib.emojieditview.EmojiconTextView;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.BitmapUtils;
import com.melsarel.green.one.lib.util.DateUtil;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.util.thread.async.AsyncTaskEmulate;
import com.melsarel.green.one.lib.view.CustomDialog;
import com.melsarel.green.one.lib.view.CustomToast;
import com.melsarel.green.one.listener.ChatItemClickListener;
import com.melsarel.green.one.listener.ChatItemLongClickListener;
import com.melsarel.green.one.plugin.im.LoadLocalThumbTask;
import com.melsarel.green.one.plugin.im.VoicePlayClickListener;
import com.melsarel.green.one.utils.AppUtil;
import com.melsarel.green.one.utils.ImageUtils;
import com.melsarel.green.one.utils.horizontallistview.HorizontalListView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatAdapter extends BaseAdapter {
	
	/**
	 * Extra key on the ACTION_REFRESH_GROUP_CHAT_NUMBERS broadcast. Its value is the message's
	 * getTo() for group chats and getFrom() otherwise.
	 */
	public  static final String CHAT_USER_NAME = "chat_user_name";
	
	private static final String TAG = "ChatAdapter";
	
	/**
	 * Page size used throughout: the size of the initial window, the number of older messages each
	 * database load asks for, the limit above which pull refresh is enabled, and the base of the
	 * unread-divider range (10 to 50).
	 */
	private static final int DEFAULT_CHAT_MSG_COUNT = 10;

	/**
	 * Passed as remoteDir for sent images whose local file is missing. For received images the
	 * remote URL is passed instead.
	 */
	private static final String IMAGE_DIR = "chat/image/";

	/**
	 * Boolean message attribute. handleMsgStatue sends no read ack for received text messages
	 * where this attribute is true.
	 */
	private static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	
	/**
	 * Matches emoji file names made of f_static_, three digits and png. The matched name is then
	 * loaded from face/png/ in the app assets.
	 */
	private static final String EMOJI_REGEX = "(f_static_)\\d{3}(.png)";

	/**
	 * mContext and activity are the same object. The constructor casts the context to Activity, so
	 * any other kind of Context fails with ClassCastException.
	 */
	private Context mContext;

	private LayoutInflater inflater;

	private Activity activity;

	// reference to conversation object in chatsdk
	private EMConversation conversation;

	/**
	 * Conversation id passed to EMChatManager.getConversation and to VoicePlayClickListener.
	 */
	private String username;
	
	/**
	 * Used as the key in the nickname cache and in member lookups, to build the shared-preference
	 * key of the linked conversation, and to drop linked messages whose content names a different
	 * group.
	 */
	private int groupId;
	
	/**
	 * Read only by loadMoreMsgFromDB. The value 23 selects loadMoreGroupMsgFromDB instead of
	 * loadMoreMsgFromDB.
	 */
	private int chatType;

	/**
	 * Rows backing the adapter, kept in ascending msgTime order by sort(). initRefreshMsgList and
	 * the merged refresh replace the whole list. addMessage, delMsg, delMsgById, returnMsg and
	 * onPullRefresh change it in place.
	 */
	private List<EMMessage> messages;
	
	private DataFactory<EMMessage> dataFactory;
	
	/**
	 * Maps each emoji name matched in the text being bound to its [start, end) range. Keys are
	 * compared by reference, not equals, so separately produced strings with the same text are
	 * separate entries. The map is cleared and refilled for every text row.
	 */
	private IdentityHashMap<String,int[]> emojoPathList;
	
	/**
	 * A single SparseArray from groupId to display name. The same instance is stored as the value
	 * for every hxId put into nickNameCache.
	 */
	private SparseArray<String> nickNameArray;
	
	/**
	 * Sender hxId to a SparseArray of groupId to display name. getNickNameFromCache reads it
	 * before setUserName goes to the database.
	 */
	private HashMap<String,SparseArray<String>> nickNameCache;
	
	/**
	 * Sender hxId to group member record. The first record stored for an hxId is kept and later
	 * ones are ignored.
	 */
	private HashMap<String,GroupMembersModel> groupMemberCache;
	
	/**
	 * Width and height in pixels that every emoji bitmap is resized to before it is wrapped in an
	 * ImageSpan. Read once in the constructor.
	 */
	private int DEFAULT_EMOJI_SIZE;
	
	/**
	 * A single Intent object reused for every refresh broadcast. An extra stays on the object once
	 * put, so after any path sets isOpen to false, later broadcasts from sendPictureMessage also
	 * carry it.
	 */
	private Intent refreshMsgIntent;
	
	/**
	 * Told whether pull-to-refresh should be enabled whenever the adapter learns if older messages
	 * remain. Every use checks it for null, so it is optional.
	 */
	private XListViewPullRefreshListener mXListViewPullRefreshListener;
	
	public IUpdateEmojiStateListener mUpdateEmojiStateListener;
	
	/**
	 * What codes for mHandler, each handled by one case in handleMessage. Sending them through the
	 * handler lets callers on any thread trigger list work, which then runs on the handler's
	 * looper thread.
	 */
	private static final int HANDLER_MESSAGE_REFRESH_LAST = 0;

	private static final int HANDLER_MESSAGE_SELECT_LAST = 1;

	private static final int HANDLER_MESSAGE_SEEK_TO = 2;

	private static final int NOTIFY_DATA_CHANGE = 3;
	
	private static final int HANDLER_MESSAGE_LILST_INIT = 4;
	
	private ClipboardManager clipboard;
	
	/**
	 * Number of messages available for this chat: recomputed from the merged list in
	 * initRefreshMsgList and increased as new messages arrive. onPullRefresh stops paging when
	 * currentMsgCount reaches it.
	 */
	private int historyMsgCount;

	/**
	 * Unread count captured at initial load, plus the number of linked-group messages merged in.
	 * showNewsSplit uses it to place the new-message divider.
	 */
	private int unreadMsgCount;

	/**
	 * Number of messages currently loaded into messages. historyMsgCount minus this value is how
	 * many older messages onPullRefresh can still prepend.
	 */
	private int currentMsgCount;
	
	/**
	 * Static, so the mode is shared by every ChatAdapter instance. It selects which branch
	 * refreshMsgLast takes.
	 */
	private static boolean formSpeakStatus = false ;
	
	public boolean isFormSpeakStatus() {
		return formSpeakStatus;
	}

	/**
	 * Writes the static field, so the change also applies to any other adapter instance.
	 */
	public void setFormSpeakStatus(boolean formSpeakStatus) {
		ChatAdapter.formSpeakStatus = formSpeakStatus;
	}

	/**
	 * Created without an explicit Looper, so it is bound to the thread that constructs the adapter
	 * and every case below runs there. The background parts of the init and refresh paths run
	 * inside AsyncTaskEmulate calls instead.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Only applies when hosted in IMChatActivity. It jumps to the last row and then
			// smooth-scrolls to it, and does nothing when there are no rows.
			case HANDLER_MESSAGE_SELECT_LAST:
				if (activity instanceof IMChatActivity) {
					ListView listView = ((IMChatActivity) activity).getListView();
					if (messages.size()>0) {
						listView.setSelection(messages.size() - 1);
						listView.smoothScrollToPosition(messages.size() - 1);						
					}	
				}
				
				break;
			case HANDLER_MESSAGE_SEEK_TO:
				// Target row supplied by refreshSeekTo through arg1.
				int position = msg.arg1;
				if (activity instanceof IMChatActivity) {
					ListView listView = ((IMChatActivity) activity).getListView();
					listView.smoothScrollToPosition(position);
				}
				break;
			case NOTIFY_DATA_CHANGE:
				notifyDataSetChanged();
				break;
			case HANDLER_MESSAGE_LILST_INIT:
				initRefreshMsgList();
				break;
			case HANDLER_MESSAGE_REFRESH_LAST:
				refreshMsgLast(formSpeakStatus);
				break;
			default:
				break;
			}
		}

		// Rebuilds the list from the SDK conversation. In the background it pages one batch from
		// the database, resets the unread count, merges linked messages where the role allows,
		// keeps the newest ten, sorts them and marks them read. The result then replaces messages
		// on the post step. Both the lock and the lock object are the static TAG constant, so
		// every instance shares the lock.
		private void initRefreshMsgList() {
			synchronized (TAG) {
				AsyncTaskEmulate.startAsyncTask(
						new AsyncTaskEmulate.PrepareCall<Void>() {

							@Override
							public Void call() {
								return null;
							}
						},
						new AsyncTaskEmulate.BackgroundCall<List<EMMessage>>() {

							@Override
							public List<EMMessage> call(AsyncTaskEmulate.IProgressListener ipl) {

								List<EMMessage> allMessages = conversation.getAllMessages();
								List<EMMessage> newMessages = new ArrayList<EMMessage>();
								List<EMMessage> tempMessages = new ArrayList<EMMessage>();

								// Pulls up to ten older messages, anchored on the oldest loaded
								// one, into the SDK conversation before the counts are read.
								loadMoreMsgFromDB();

								historyMsgCount = conversation.getMsgCount();
								// Captured before resetUnreadMsgCount clears it. showNewsSplit
								// later uses this number to place the divider.
								unreadMsgCount = conversation.getUnreadMsgCount();
								conversation.resetUnreadMsgCount();

								// Merges the linked conversation's messages into allMessages in
								// place and adds their number to unreadMsgCount, except when the
								// role id is 2.
								if (!userIsStudent()) {
									addSpeakMessage(allMessages);
								}
								
								// Recomputed from the merged list. This replaces the SDK count
								// read just above, so linked messages are included and messages
								// whose sender equals their receiver are excluded.
								historyMsgCount = allMessages.size();
								
								//判断消息总条数，如果不超过10条，就不启用下拉刷新的功能
								if (historyMsgCount <= DEFAULT_CHAT_MSG_COUNT) {
									if (mXListViewPullRefreshListener != null) {
										mXListViewPullRefreshListener.enableRefresh(false);
									}
									tempMessages.addAll(allMessages);
								}else {
									if (mXListViewPullRefreshListener != null) {
										mXListViewPullRefreshListener.enableRefresh(true);
									}
									// Takes the last ten messages in order. With historyMsgCount
									// 25, i runs from 10 down to 1 and reads indexes 15 through
									// 24.
									for (int i = DEFAULT_CHAT_MSG_COUNT; i > 0; i--) {
										 tempMessages.add(allMessages.get(historyMsgCount - i));
									}
								}
								newMessages.addAll(tempMessages);
								// Counts only the rows actually loaded. onPullRefresh uses the gap
								// between this and historyMsgCount to know how much older history
								// remains.
								currentMsgCount = newMessages.size();
								sort(newMessages);
								for (EMMessage eMMessage : newMessages) {
									eMMessage.setUnread(false);
								}
								return newMessages;
							}
						},
						new AsyncTaskEmulate.PostCall<List<EMMessage>>() {

							@Override
							public void handle(List<EMMessage> modeList) {
								// A null result keeps the previous rows. The list is still redrawn
								// and scrolled to the bottom.
								if (modeList != null) {
									messages = modeList;
								}
								notifyDataSetChanged();
								mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
							}
						}, null);
			}

		}

		// When the flag is false, the newest SDK message is appended directly on this thread unless
		// it is absent or already listed. When it is true, the current list is copied, the newest
		// message and the last linked-group message are merged in, duplicates are removed, the list
		// is re-sorted off the UI thread, and then it replaces messages, keeping any row added
		// meanwhile.
		private void refreshMsgLast(boolean formSpeakStatus2) {
			synchronized (TAG) {
				if (!formSpeakStatus2) {
					// When the SDK has no last message, or the list already holds it (compared
					// with equals), the rows stay the same but are still redrawn and scrolled.
					EMMessage lastMessage = conversation.getLastMessage();
					conversation.resetUnreadMsgCount();
					if (lastMessage != null && !messages.contains(lastMessage)) {
						messages.add(lastMessage);
						historyMsgCount++;
						currentMsgCount++;
					}
					notifyDataSetChanged();
					mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
				}else {
					// The background call works on this copy, so it never reads messages while the
					// UI thread might change it.
					final List<EMMessage> snapshot = new ArrayList<EMMessage>(messages);
					AsyncTaskEmulate.startAsyncTask(
							new AsyncTaskEmulate.PrepareCall<Void>() {

								@Override
								public Void call() {
									return null;
								}
							},
							new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

								@Override
								public Map<String, Object> call(AsyncTaskEmulate.IProgressListener ipl) {
									List<EMMessage> newMessages = new ArrayList<EMMessage>();
									newMessages.addAll(snapshot);
									EMMessage lastMessage = conversation.getLastMessage();
									conversation.resetUnreadMsgCount();
									if (lastMessage != null) {
										lastMessage.setUnread(false);
										if (newMessages!=null&&newMessages.size()>0) {
											for (int i = 0; i < newMessages.size(); i++) {
												System.out.println("chx--old messages-->"+newMessages.get(i).getMsgId()+"   "+newMessages.get(i).toString());
											}
										}
										System.out.println("chx-- messages-lastMessage->"+lastMessage.toString());
										// The newest message is added only when it is not already
										// present. The HashSet pass below removes any duplicates
										// that remain.
										if(!newMessages.contains(lastMessage)){
											newMessages.add(lastMessage);
											System.out.println("chx--messages-!messages.contains(lastMessage)->"+!snapshot.contains(lastMessage));
										}
									}
									// Roles other than 2 also get the last message of the linked
									// conversation, unless getLastEMMessage filtered it out for
									// naming another group.
									if (!userIsStudent()) {
										EMMessage lastEMMessage = getLastEMMessage();
										if (lastEMMessage != null	&& !newMessages.contains(lastEMMessage)) {
											newMessages.add(lastEMMessage);
										}
									}
									if (newMessages!=null&&newMessages.size()>0) {
										// Putting the list through a HashSet removes equal
										// messages but loses their order, so the list is sorted
										// again by msgTime right after.
										Set<EMMessage> set = new HashSet<>(newMessages);
										newMessages.clear();
										newMessages.addAll(set);
										sort(newMessages);
										for (int i = 0; i < newMessages.size(); i++) {
											System.out.println("chx--new messages-->"+newMessages.get(i).getMsgId()+"    "+newMessages.get(i).toString());
										}
									}
									// The "last" and "all" keys are read back by the post step
									// below. "last" may be null when the SDK conversation is
									// empty.
									Map<String, Object> modeList = new HashMap<String, Object>();
									modeList.put("last", lastMessage);
									modeList.put("all", newMessages);
									return modeList;
								}
							},
							new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

								@Override
								public void handle(Map<String, Object> modeList) {
									if (modeList != null) {
										EMMessage lastMessage = (EMMessage) modeList.get("last");
										List<EMMessage> message1 = (List<EMMessage>) modeList.get("all");
										if (message1!=null) {
											// Rows added to messages while the background call
											// ran, for example by addMessage, are merged in here,
											// so they are not lost when the list is replaced.
											for (EMMessage m : messages) {
												if (!message1.contains(m)) {
													message1.add(m);
												}
											}
											sort(message1);
											// Both counters grow by the number of rows gained. For
											// example, 12 rows before and 14 after the merge add 2
											// to each.
											historyMsgCount += message1.size() - messages.size();
											currentMsgCount += message1.size() - messages.size();
											messages = message1;
										}
										// The chat-numbers broadcast is sent only when the SDK
										// returned a last message. It names the group target for
										// group chats and the sender otherwise.
										if (lastMessage!=null) {
											Intent intent = new Intent();
											intent.setAction("com.melsarel.green.one.ACTION_REFRESH_GROUP_CHAT_NUMBERS");
											intent.putExtra(CHAT_USER_NAME,lastMessage.getChatType() == EMMessage.ChatType.GroupChat ? lastMessage.getTo() : lastMessage.getFrom());
											mContext.sendBroadcast(intent);
										}
									}
									notifyDataSetChanged();
									mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
								}
							}, null);
				}
			}
		}
	};

	/**
	 * The context must be an Activity. The conversation is looked up once here by username. The
	 * list starts empty until refreshInitUI posts the init message, and the emoji size is read
	 * once.
	 */
	public ChatAdapter(Context context, String username,int groupId,int chatType) {
		this.username = username;
		this.groupId = groupId;
		this.mContext = context;
		this.chatType = chatType;
		this.inflater = LayoutInflater.from(context);
		this.activity = (Activity) context;
		this.conversation = EMChatManager.getInstance().getConversation(username);
		nickNameCache = new HashMap<String, SparseArray<String>>();
		nickNameArray = new SparseArray<String>();
		emojoPathList = new IdentityHashMap<String, int[]>();
		groupMemberCache = new HashMap<String, GroupMembersModel>();
		messages = new ArrayList<EMMessage>();
		dataFactory = new DataFactory<EMMessage>();
		DEFAULT_EMOJI_SIZE =  EmojiManager.getInstance().getDefaultEmojiSize();
		refreshMsgIntent = new Intent("com.melsarel.green.one.REFRESH_GROUP_CHAT_AND_VOICE_PIC_MSG");
	}

	/**
	 * Changes the caller's list in place. When the linked conversation has messages, it removes
	 * self-addressed messages, appends the linked ones, removes duplicates through a HashSet and
	 * adds the linked count to unreadMsgCount. The list is sorted in every case, because the
	 * HashSet pass loses order.
	 */
	private void addSpeakMessage(List<EMMessage> newMessages) {
		List<EMMessage> eMMessages = getEMMessage();
		if (eMMessages!=null&&eMMessages.size()>0) {
			// deleteSpeakMessage returns the same list object it was given, so this reassignment
			// still refers to the caller's list.
			newMessages = deleteSpeakMessage(newMessages);
			newMessages.addAll(eMMessages);
			Set<EMMessage> set = new HashSet<>(newMessages);
			newMessages.clear();
			newMessages.addAll(set);
			unreadMsgCount = unreadMsgCount + eMMessages.size(); 
		}
		sort(newMessages);
	}

	/**
	 * True only when UserCenterControl, its user entity and a role id of 2 are all present. A
	 * missing controller or entity gives false, which enables the linked-group merge.
	 */
	private boolean userIsStudent() {

		return UserCenterControl.getInstance() != null
				&& UserCenterControl.getInstance().getUserCenterEntity() != null
				&& UserCenterControl.getInstance().getUserCenterEntity().getRoleId() == 2;
	}

	/**
	 * Appends a message pushed from outside unless an equal one is already listed; duplicates
	 * cause no counter change, redraw or broadcast. The scroll to the last row is delayed by 1500
	 * ms.
	 */
	public void addMessage(EMMessage lastMessage) {
		if (!messages.contains(lastMessage)) {
			messages.add(lastMessage);
			historyMsgCount++;
			currentMsgCount++;
			notifyDataSetChanged();
			mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST),1500);
			if (lastMessage!=null) {
				Intent intent = new Intent();
				intent.setAction("com.melsarel.green.one.ACTION_REFRESH_GROUP_CHAT_NUMBERS");
				intent.putExtra(CHAT_USER_NAME,lastMessage.getChatType() == EMMessage.ChatType.GroupChat ? lastMessage.getTo() : lastMessage.getFrom());
				mContext.sendBroadcast(intent);
			}
		}
	}
	
	/**
	 * 删除发送者与接收者相同的消息
	 */
	private List<EMMessage> deleteSpeakMessage(List<EMMessage> newMessages) {
		
		// Matches are collected first and removed after the loop with removeAll, so indexes do not
		// shift while iterating. A null or empty list is returned unchanged. Each message is also
		// written to the sdcard log.
		List<EMMessage> deleteMessage = new ArrayList<>();
		
		if (newMessages!=null&&newMessages.size()>0) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, " deleteSpeakMessage message.getMessageId ==== 开始" , true);
			for (int i = 0; i < newMessages.size(); i++) {
				EMMessage message = newMessages.get(i);
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "deleteSpeakMessage message.getMessageId ==== "+message.getMsgId()+"\n  message.toString ==="+message.toString() , true);
				 if(message.getFrom().equals(message.getTo())){
					deleteMessage.add(message);
				}
			}
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "deleteSpeakMessage message.getMessageId ==== 结束" , true);
			newMessages.removeAll(deleteMessage);
		}
		return newMessages;
	}

	/**
	 * Sorts in place by ascending msgTime. Collections.sort is stable, so messages with equal
	 * times keep their relative order.
	 */
	private void sort(List<EMMessage> newMessages) {
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "对message 数据进行排序" );
		Collections.sort(newMessages, new Comparator<EMMessage>() {
			@Override
			public int compare(EMMessage lhs, EMMessage rhs) {
				// The long difference is reduced to -1, 0 or 1 rather than cast to int, which
				// could lose the sign for large gaps. For example, times 1000 and 1005 give -5,
				// which returns -1.
				long result = lhs.getMsgTime() - rhs.getMsgTime();
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "lhs.getMsgTime() === "+ lhs.getMsgTime() +"   rhs.getMsgTime() ===" +rhs.getMsgTime() + "    lhs.getMsgTime() - rhs.getMsgTime() ====" +result);
				if (result>0) {
					return 1;
				}
				return result < 0 ? -1 : 0;
			}
		});
	}
	
	/**
	 * Reads the linked conversation id from preferences. If the stored value is a String, it
	 * returns that conversation's messages after removing any whose "content" attribute names a
	 * group id other than groupId. Messages with no parseable content, or whose content has no
	 * imGroup, are kept. Returns null when no String is stored.
	 */
	private List<EMMessage> getEMMessage() {
		List<EMMessage> eMMessages = null;
		Object object = SharedPreferenceUtil.getObject( mContext,"groupIdKey" + groupId );
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "GroupMessageManager.groupIdKey+groupId ====  groupIdKey" + groupId , true);
		if (object instanceof String) {
			String to = (String) SharedPreferenceUtil.getObject( mContext,"groupIdKey" + groupId );
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "to ==============   " +to , true);
			eMMessages = EMChatManager.getInstance().getConversation(to).getAllMessages();
			if (eMMessages !=null&&eMMessages.size()>0) {
				// Asks the SDK for ten older messages in the linked conversation, anchored on its
				// oldest loaded one. The list used below was fetched before this call.
				EMChatManager.getInstance().getConversation(to).loadMoreMsgFromDB(eMMessages.get(0).getMsgId(), DEFAULT_CHAT_MSG_COUNT);
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "eMMessages.get(i).getMsgId()==== 开始 " ,true );
				List<EMMessage> deleteEntities = new  ArrayList<EMMessage>();
				for (int i = 0; i < eMMessages.size(); i++) {
					FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "eMMessages.get(i).getMsgId()==== "+ eMMessages.get(i).getMsgId() +"\n"+ eMMessages.get(i).toString() ,true );
					// A failing attribute read or parse is caught per message, so that message
					// stays in the list.
					try {
						String content = eMMessages.get(i).getStringAttribute("content");
						HandleGroupResponseEntity acceptJoinEntity = (HandleGroupResponseEntity)JsonUtils.parseJson2Obj(content, HandleGroupResponseEntity.class);
						if (acceptJoinEntity!=null&&acceptJoinEntity.getImGroup()!=null) {
							FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "acceptJoinEntity.getImGroup().getGroupId()==== "+ acceptJoinEntity.getImGroup().getGroupId() ,true );
							if (groupId!=acceptJoinEntity.getImGroup().getGroupId()) {
								deleteEntities.add( eMMessages.get(i));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				eMMessages.removeAll(deleteEntities);
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "eMMessages.get(i).getMsgId()==== 结束 " ,true );
			}
		}
		return eMMessages;
	}
	private int getUnReadCount() {
		int unreadMsgCount = 0;
		Object object = SharedPreferenceUtil.getObject( mContext,"groupIdKey" + groupId );
		if (object instanceof String) {
			String to = (String) SharedPreferenceUtil.getObject( mContext,"groupIdKey" + groupId );
			unreadMsgCount = EMChatManager.getInstance().getConversation(to).getUnreadMsgCount();
		}
		return unreadMsgCount;
	}
/**
 * Same lookup as getEMMessage, but only for the linked conversation's last message. Returns null
 * when no String id is stored or when the content names another group.
 */
private EMMessage getLastEMMessage() {
	EMMessage eMMessages = null;
	Object object = SharedPreferenceUtil.getObject( mContext,"groupIdKey" + groupId );
	if (object instanceof String) {
		String to = (String) SharedPreferenceUtil.getObject( mContext,"groupIdKey" + groupId );
		eMMessages = EMChatManager.getInstance().getConversation(to).getLastMessage();
		if (eMMessages !=null) {
			try {
				String content = eMMessages.getStringAttribute("content");
				HandleGroupResponseEntity acceptJoinEntity = (HandleGroupResponseEntity)JsonUtils.parseJson2Obj(content, HandleGroupResponseEntity.class);
				if (acceptJoinEntity!=null&&acceptJoinEntity.getImGroup()!=null) {
					if (groupId!=acceptJoinEntity.getImGroup().getGroupId()) {
						eMMessages=null;
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	return eMMessages;
}
	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for positions at or past the end instead of throwing.
		return messages != null && position < messages.size() ? messages
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds one row. It reuses convertView only when its holder has the same message type code,
	 * then sets the sender name, sends any read ack, loads the avatar, fills the type-specific
	 * content and places the timestamp or new-message divider.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final EMMessage message = (EMMessage) getItem(position);

		int msgType = MessageFactory.getInstance().getMsgTypeByDirect(message);

		ViewHolder holder;

		// Each type code has its own layout, so a recycled view of a different type is thrown away
		// and a new one is inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createConvertView(message, holder, position);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.position = position;
			if (holder.msgType != msgType) {
				holder = new ViewHolder();
				convertView = createConvertView(message, holder, position);
				// Reads back the holder that createConvertView just filled and attached as the
				// tag.
				holder = (ViewHolder) convertView.getTag();
			}
		}

		setUserName(message, holder);
		handleMsgStatue(holder,message,convertView);
		setUserIcon(message, holder.ivUserIcon);

		if (holder.ivSubjectIcon!=null) {
			holder.ivSubjectIcon.setTag(message);
		}
		handleMessages(message, holder);
		
		showTimeStamp(position, message, holder);

		// Tip rows have no status icon, so the resend click is attached only where the layout
		// provides one.
		if (holder.ivStates!=null) {
			holder.ivStates.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showResendMessageDialog(message);
				}
			});
		}

		return convertView;
	}

	/**
	 * Confirming calls resendMessage. Cancel only closes the dialog.
	 */
	private void showResendMessageDialog(final EMMessage message) {

		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);

		builder.setTitle("重新发送");
		
		builder.setMessage("确认重发该信息？");
		
		builder.setNegativeButton(R.string.str_cancel,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}

				});

		builder.setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				resendMessage(message);
			}
		});
		builder.create().show();
		
	}
	
	/**
	 * 重新发送消息
	 * @param message
	 */
	private void resendMessage(EMMessage message) {
		// Setting status to CREATE makes the next bind land in the default branch of the type
		// handler's status switch, which sends the message again through sendMsgInBackground or
		// sendPictureMessage.
		message.status = EMMessage.Status.CREATE;
		notifyDataSetChanged();
	}
	
	/**
	 * Shows the divider on the row where unread messages begin, but only when the unread count is
	 * between 10 and 50 inclusive. For example, with 60 rows and 12 unread, it shows at position
	 * 48. Only received layouts look up llNewMsgTip, so sent and tip rows never show it.
	 */
	private boolean showNewsSplit(int position, ViewHolder holder) {

		boolean isShow = false;
		
		if (holder.llNewMsgTip != null) {

			if (unreadMsgCount>= DEFAULT_CHAT_MSG_COUNT && unreadMsgCount <= DEFAULT_CHAT_MSG_COUNT * 5 && position == getCount()-unreadMsgCount) {

				holder.llNewMsgTip.setVisibility(View.VISIBLE);
				
				isShow = true;

			} else {

				holder.llNewMsgTip.setVisibility(View.GONE);

			}
		}
		return isShow;
	}

	/**
	 * The first row always shows a time. Later rows hide it when DateUtil.isCloseEnough judges the
	 * previous message close in time. When the divider is shown, the timestamp is not set.
	 */
	private void showTimeStamp(final int position, final EMMessage message, final ViewHolder holder) {
		
		boolean isShowSplit = showNewsSplit(position, holder);

		if (position == 0) {
			
			if (!isShowSplit) {

				holder.tvTimeStamp.setVisibility(View.VISIBLE);

				holder.tvTimeStamp.setText(DateUtil.getTimestampString(message.getMsgTime(),null));
			}
		
		} else {
			EMMessage prevMessage = (EMMessage) getItem(position - 1);
			// 显示时间
			if (prevMessage != null && DateUtil.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {

				holder.tvTimeStamp.setVisibility(View.GONE);

			} else {
				
				if (!isShowSplit) {
					holder.tvTimeStamp.setText(DateUtil.getTimestampString(message.getMsgTime(),null));
					holder.tvTimeStamp.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	/**
	 * Shows a sender name only on received group-chat rows outside the tip codes 34 and 44, whose
	 * layouts have no name view. Names are looked up in this order: cache, friend note name, group
	 * nickname, then nickname. When the sender is not in the member table, the name view is
	 * hidden.
	 */
	private void setUserName(EMMessage message, ViewHolder holder) {
		
		EMMessage.ChatType chatType = message.getChatType();
		
		int msgType = MessageFactory.getInstance().getMsgTypeByDirect(message);
		
		if (chatType == EMMessage.ChatType.GroupChat && message.direct == EMMessage.Direct.RECEIVE && msgType!=34 && msgType!=44) {
			
			String nickName = getNickNameFromCache(message.getFrom(), groupId);
			
			if (!StringUtil.isEmpty(nickName)) {
				holder.tvUserName.setText(nickName);
				holder.tvUserName.setVisibility(View.VISIBLE);
			} else {
				GroupMembersModel member = IMDaoControl.getInstance().getMemberByHxId(message.getFrom(), groupId);
				if (member!=null) {
					FriendsModel friendsEntity = IMDaoControl.getInstance().getFriendInfosByHxId(member.getHuanxinId());
					if (friendsEntity!=null&&!TextUtils.isEmpty(friendsEntity.getNoteName())) {
						holder.tvUserName.setText(friendsEntity.getNoteName());
						nickName = friendsEntity.getNoteName();
					}else {
						if (StringUtil.isEmpty(member.getGroupNickname())) {
							holder.tvUserName.setText(member.getNickname());
							nickName = member.getNickname();
						}else {
							holder.tvUserName.setText(member.getGroupNickname());
							nickName = member.getGroupNickname();
						}
					}
					holder.tvUserName.setVisibility(View.VISIBLE);
					// Caches whichever name was chosen, so later rows from this sender skip the
					// database lookups.
					saveNickName2Cache(message.getFrom(),nickName);
				} else {
					holder.tvUserName.setVisibility(View.GONE);
				}
			}
		}
		
	}

	/**
	 * Returns an empty string when the hxId has no entry, and whatever the SparseArray holds for
	 * groupId otherwise, which is null if that group was never stored.
	 */
	private String getNickNameFromCache(String hxId,int groupId) {
		SparseArray<String> nickNameArray2 = nickNameCache.get(hxId);
		if (nickNameArray2 != null) {
			return nickNameArray2.get(groupId);
		} else {
			return "";
		}
	}

	/**
	 * Stores nickName under groupId in the single nickNameArray and maps hxId to that array. It
	 * does so only when hxId is not cached yet and the array holds no name for groupId yet.
	 */
	private void saveNickName2Cache(String hxId, String nickName) {
		if (!nickNameCache.containsKey(hxId)&&StringUtil.isEmpty(nickNameArray.get(groupId))) {
			nickNameArray.put(groupId,nickName);
			nickNameCache.put(hxId, nickNameArray);
		}
	}
	
	private GroupMembersModel getMemberFromCache(String hxId) {
		return groupMemberCache.get(hxId);
	}
	
	private void saveMember2Cache(String hxId,GroupMembersModel entity) {
		if (!groupMemberCache.containsKey(hxId)) {
			groupMemberCache.put(hxId, entity);
		}
	}

	/**
	 * Sends the row to one handler per pair of type codes. Codes with no case get only the common
	 * name, avatar and timestamp handling from getView.
	 */
	private void handleMessages(EMMessage message, ViewHolder holder) {

		int msgType = MessageFactory.getInstance().getMsgTypeByDirect(message);

		switch (msgType) {
		case 43:
		case 29:
			handleTextMessage(message, holder);
			break;
		case 40:
		case 30:
			handleImageMessage(message, holder);
			break;
		case 41:
		case 31:
			handleFileMessage(message, holder);
			break;
		case 42:
		case 32:
			handleVoiceMessage(message, holder);
			break;
		case 33:
		case 37:
		case 39:
		case 38:
			handleCardMessage(message, holder);
			break;
		case 34:
		case 44:
			handleTipMessage(message, holder);
			break;
		case 45:
		case 46:
			handleHomeworkHelpMessage(message,holder);
			break;
		case 47:
		case 48:
			handleAppointmentMessage(message,holder);
			break;
		case 49:
		case 50:
			handleWeikeMessage(message,holder);
			break;
		default:
			break;
		}
	}

	
	/**
	 * Tags the row with its position and attaches the long-click and click listeners. When the
	 * type attribute is "weike", it parses the content and shows the picture, name and upload
	 * date, then updates the sending state.
	 */
	private void handleWeikeMessage(EMMessage message, ViewHolder holder) {

		holder.rlyWeikeContent.setTag(holder.position);
		
		holder.rlyWeikeContent.setOnLongClickListener(new ChatItemLongClickListener(mContext, this, conversation, message,groupId));
		
		holder.rlyWeikeContent.setOnClickListener(new ChatItemClickListener(mContext, message));

		try {
			String type = message.getStringAttribute("type");
			
			String content = message.getStringAttribute("content");
			
			if ("weike".equals(type)) {
				WeikeModel weikEntity = (WeikeModel)JsonUtils.parseJson2Obj(content, WeikeModel.class);
				// The image address is ServerRequest.IMG_WEIKE followed by the file id from the
				// parsed content.
				BaseApplication.getInstance().loadImage(ServerRequest.IMG_WEIKE+weikEntity.getFileId(), holder.ivWeikePic);
				holder.tvWeikeName.setText(weikEntity.getName());

				holder.tvWeikeDate.setText(DateUtil.formatDate(weikEntity.getUploadTime()));
			}
			
		} catch (EaseMobException e1) {
			e1.printStackTrace();
		}
		
		// On sent rows the progress bar takes precedence: ivStates is changed only when the layout
		// has no pb. Any status other than INPROGRESS, SUCCESS or FAIL starts a send.
		if (message.direct == EMMessage.Direct.SEND) {
			switch (message.status) {
			case INPROGRESS:
				if (holder.pb!=null) {
					holder.pb.setVisibility(View.VISIBLE);
				}else {
					if (holder.ivStates!=null) {
						holder.ivStates.setVisibility(View.GONE);
					}
				}
				break;
			case SUCCESS:
				if (holder.pb!=null) {
					holder.pb.setVisibility(View.GONE);
				}else {
					if (holder.ivStates!=null) {
						holder.ivStates.setVisibility(View.GONE);
					}
				}
				break;
			case FAIL:
				if (holder.pb!=null) {
					holder.pb.setVisibility(View.GONE);
				}else {
					if (holder.ivStates!=null) {
						holder.ivStates.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				//对尚未发送的消息进行发送
				sendMsgInBackground(message, holder);
				break;
			}
		}
		
	}

	/**
	 * Same listener and status handling as the weike row. The content is parsed as an
	 * AppointmentModel only when the type attribute is "appointment".
	 */
	private void handleAppointmentMessage(EMMessage message, ViewHolder holder) {

		holder.rlyAppointmentContent.setTag(holder.position);
		
		holder.rlyAppointmentContent.setOnLongClickListener(new ChatItemLongClickListener(mContext, this, conversation, message,groupId));
		
		holder.rlyAppointmentContent.setOnClickListener(new ChatItemClickListener(mContext, message));

		try {
			String type = message.getStringAttribute("type");
			
			String content = message.getStringAttribute("content");
			
			if ("appointment".equals(type)) {
				AppointmentModel appointmentEntity = (AppointmentModel)JsonUtils.parseJson2Obj(content, AppointmentModel.class);
				
				holder.tvDate.setText(DateUtil.formatDateAndTime(appointmentEntity.getDatingTime()));

				// Shows the member count from the parsed members object. The same object's list
				// then feeds the avatar strip.
				holder.tvCount.setText("共" +appointmentEntity.getMembers().getCount()+"人");
				
				holder.tvDesc.setText(appointmentEntity.getDatingDesc());
				
				setHeadIconAdapter(holder,appointmentEntity.getMembers().getData());
			}
			
			
		} catch (EaseMobException e1) {
			e1.printStackTrace();
		}
		
		if (message.direct == EMMessage.Direct.SEND) {
			switch (message.status) {
			case INPROGRESS:
				if (holder.pb!=null) {
					holder.pb.setVisibility(View.VISIBLE);
				}else {
					if (holder.ivStates!=null) {
						holder.ivStates.setVisibility(View.GONE);
					}
				}
				break;
			case SUCCESS:
				if (holder.pb!=null) {
					holder.pb.setVisibility(View.GONE);
				}else {
					if (holder.ivStates!=null) {
						holder.ivStates.setVisibility(View.GONE);
					}
				}
				break;
			case FAIL:
				if (holder.pb!=null) {
					holder.pb.setVisibility(View.GONE);
				}else {
					if (holder.ivStates!=null) {
						holder.ivStates.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				//对尚未发送的消息进行发送
				sendMsgInBackground(message, holder);
				break;
			}
		}
		
	}

	/**
	 * A new adapter is created on each bind, so the avatar strip always reflects this message's
	 * member list.
	 */
	private void setHeadIconAdapter(ViewHolder holder, List<FriendsModel> friend) {
		
		AppointmentListHeadIconAdapter mAdapter = new AppointmentListHeadIconAdapter(mContext,friend);
		holder.hlvMsgHeadIcon.setAdapter(mAdapter);
	}

	/**
	 * Chooses the subject icon from the homework type in the parsed content. Types outside 1 to 9
	 * leave whatever background a recycled row already had. Sent rows then get the same pb-first
	 * status handling as the other card-like rows.
	 */
	private void handleHomeworkHelpMessage(EMMessage message, final ViewHolder holder) {

		holder.rlHomeworkHelpView.setTag(holder.position);
		
		holder.rlHomeworkHelpView.setOnLongClickListener(new ChatItemLongClickListener(mContext, this, conversation, message,groupId));
		
		holder.rlHomeworkHelpView.setOnClickListener(new ChatItemClickListener(mContext, message));

		try {
			String type = message.getStringAttribute("type");
			
			String content = message.getStringAttribute("content");
			
			if ("homeworkHelp".equals(type)) {
				HomeworkHelpEntity helpInfos = (HomeworkHelpEntity)JsonUtils.parseJson2Obj(content, HomeworkHelpEntity.class);
				switch (helpInfos.getHomeworkType()) {
				case 1://chinese
					holder.ivSubjectIcon.setBackgroundResource(R.drawable.homework_type_chinese);
					break;
				case 2://math
					holder.ivSubjectIcon.setBackgroundResource(R.drawable.homework_type_math);
					break;
				case 3://english
					holder.ivSubjectIcon.setBackgroundResource(R.drawable.homework_type_english);
					break;
				case 4://polity
					holder.ivSubjectIcon.setBackgroundResource(R.drawable.homework_type_polity);
					break;
				case 5://geography
					holder.ivSubjectIcon.setBackgroundResource(R.drawable.homework_type_geogryphy);
					break;
				case 6://history
					holder.ivSubjectIcon.setBackgroundResource(R.drawable.homework_type_history);
					break;
				case 7://biology
					holder.ivSubjectIcon.setBackgroundResource(R.drawable.homework_type_biology);
					break;
				case 8://physics
					holder.ivSubjectIcon.setBackgroundResource(R.drawable.homework_type_physics);
					break;
				case 9://chemistry
					holder.ivSubjectIcon.setBackgroundResource(R.drawable.homework_type_chemistry);
					break;
				default:
					break;
				}
			}
			
			
		} catch (EaseMobException e1) {
			e1.printStackTrace();
		}
		
		if (message.direct == EMMessage.Direct.SEND) {
			switch (message.status) {
			case INPROGRESS:
				if (holder.pb!=null) {
					holder.pb.setVisibility(View.VISIBLE);
				}else {
					if (holder.ivStates!=null) {
						holder.ivStates.setVisibility(View.GONE);
					}
				}
				break;
				case SUCCESS:
					if (holder.pb!=null) {
						holder.pb.setVisibility(View.GONE);
					}else {
						if (holder.ivStates!=null) {
							holder.ivStates.setVisibility(View.GONE);
						}
					}
					break;
					case FAIL:
						if (holder.pb!=null) {
							holder.pb.setVisibility(View.GONE);
						}else {
							if (holder.ivStates!=null) {
								holder.ivStates.setVisibility(View.VISIBLE);
							}
						}
						break;
						default:
							//对尚未发送的消息进行发送
							sendMsgInBackground(message, holder);
							break;
			}
		}
	}
	/**
	 * Shows the tip text from the text body. Only code 44 sent messages are ever sent from here.
	 * Tip layouts have no progress bar or status icon, so the other statuses need no view changes.
	 */
	private void handleTipMessage(EMMessage message, ViewHolder holder) {
		TextMessageBody txtBody = (TextMessageBody) message.getBody();
		
		holder.tvMsgTip.setText(txtBody.getMessage());
		
		int msgType = MessageFactory.getInstance().getMsgTypeByDirect(message);
		
		if (msgType == 44) {
			if (message.direct == EMMessage.Direct.SEND) {
				switch (message.status) {
				case INPROGRESS:
					
					break;
				case SUCCESS:

					break;
				case FAIL:
					
					break;
				default:
					//对尚未发送的消息进行发送
					sendMsgInBackground(message, holder);
					break;
				}
			}
		}
	}
	
	/**
	 * Fills a contact or group card. "recommend_group" content gives the group's name, description
	 * and figure. "recommend_person" content gives a user's nickname, signature and figure. An
	 * empty description or signature falls back to a fixed placeholder text.
	 */
	private void handleCardMessage(EMMessage message, ViewHolder holder) {
		
		holder.cardContainer.setTag(holder.position);
		
		holder.cardContainer.setOnLongClickListener(new ChatItemLongClickListener(mContext, this, conversation, message,groupId));
		
		holder.cardContainer.setOnClickListener(new ChatItemClickListener(mContext, message));

		try {
			String type = message.getStringAttribute("type");
			
			String content = message.getStringAttribute("content");
			
			if ("recommend_group".equals(type)) {
				GroupsModel entity = handleGroupCard(content);
				holder.tvCardName.setText(entity.getGroupName());
				holder.tvCardSignature.setText(StringUtil.isEmpty(entity.getGroupDesc())?"暂无群描述信息": entity.getGroupDesc());
				ImageUtils.getInstance().loadImage(entity.getGroupFigureUrl(), holder.ivCardIcon);
				
			}else if ("recommend_person".equals(type)) {
				UserDetailInfosModel entity = handleUserCard(content);
				holder.tvCardName.setText(entity.getNickname());
				holder.tvCardSignature.setText(StringUtil.isEmpty(entity.getSignature())?"暂无个性签名": entity.getSignature());
				ImageUtils.getInstance().loadImage(entity.getFigureUrl(), holder.ivCardIcon);
			}
			
		} catch (EaseMobException e1) {
			e1.printStackTrace();
		}
		
		if (message.direct == EMMessage.Direct.SEND) {
			switch (message.status) {
			case INPROGRESS:
				if (holder.pb!=null) {
					holder.pb.setVisibility(View.VISIBLE);
				}else {
					if (holder.ivStates!=null) {
						holder.ivStates.setVisibility(View.GONE);
					}
				}
				break;
			case SUCCESS:
				if (holder.pb!=null) {
					holder.pb.setVisibility(View.GONE);
				}else {
					if (holder.ivStates!=null) {
						holder.ivStates.setVisibility(View.GONE);
					}
				}
				break;
			case FAIL:
				if (holder.pb!=null) {
					holder.pb.setVisibility(View.GONE);
				}else {
					if (holder.ivStates!=null) {
						holder.ivStates.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				//对尚未发送的消息进行发送
				sendMsgInBackground(message, holder);
				break;
			}
		}
	}

	/**
	 * Prefers the locally stored user detail for the card's user id. Otherwise it builds one from
	 * the card, using the nickname when the note name is null, and saves it locally, so later
	 * binds of the same card find it in the database.
	 */
	private UserDetailInfosModel handleUserCard(String content) {
		UserCardReceiveEntity entity = (UserCardReceiveEntity) JsonUtils.parseJson2Obj(content, UserCardReceiveEntity.class);
		UserCardEntity userEntity = entity.getUserDetail();
		
		UserDetailInfosModel userDetailInfosModel = null; 
		if (IMDaoControl.getInstance()!=null) {
			userDetailInfosModel = IMDaoControl.getInstance().getUserDetailInfosByUid(userEntity.getUserId());
		}
		if (userDetailInfosModel==null) {
			userDetailInfosModel = new UserDetailInfosModel();
			userDetailInfosModel.setFigureUrl(userEntity.getFigureUrl());
			userDetailInfosModel.setHuanxinId(userEntity.getHuanxinId());
			userDetailInfosModel.setNickname(userEntity.getNickName());
			userDetailInfosModel.setNoteName(userEntity.getNoteName()==null?(userEntity.getNickName()):userEntity.getNoteName());
			userDetailInfosModel.setSignature(userEntity.getSignature());
			userDetailInfosModel.setUserCode(userEntity.getUserCode());
			userDetailInfosModel.setUserId(userEntity.getUserId());
			userDetailInfosModel.setGender(userEntity.getGender());
			userDetailInfosModel.setImBackgroundUrl(userEntity.getImBackgroundUrl());
			IMDaoControl.getInstance().saveUserDetail(userDetailInfosModel);
		}
		
		return userDetailInfosModel;
	}

	private GroupsModel handleGroupCard(String content) {
		GroupCardReceiveEntity entity = (GroupCardReceiveEntity) JsonUtils.parseJson2Obj(content, GroupCardReceiveEntity.class);
		return entity.getImGroup();
	}

	/**
	 * Inflates the layout for the message's type and records the type code, position and direction
	 * in the holder. It looks up only the views that layout contains, and every view not looked up
	 * stays null in the holder. That is why status handlers check pb and ivStates for null.
	 */
	private View createConvertView(EMMessage message, ViewHolder holder, int position) {
		
		View convertView = createViewByMessage(message, position);

		holder.currectDir = message.direct;

		holder.position = position;
		
		holder.msgType = MessageFactory.getInstance().getMsgTypeByDirect(message);
		
		// Tip layouts hold only a timestamp and the tip text. Name, avatar, progress and status
		// views are not looked up for them.
		if (holder.msgType == 34 || holder.msgType == 44) {
			holder.tvTimeStamp = (TextView) convertView.findViewById(R.id.timestamp);
			holder.tvMsgTip = (TextView) convertView.findViewById(R.id.tv_chat_msg_tip);
		} else {
			
			holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
			holder.ivStates = (ImageView) convertView.findViewById(R.id.msg_status);
			holder.ivUserIcon = (ImageView) convertView.findViewById(R.id.iv_userhead);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
			holder.tvTimeStamp = (TextView) convertView.findViewById(R.id.timestamp);
			// Only received layouts are searched for the new-message divider, so llNewMsgTip is
			// null on sent rows.
			if (message.direct == EMMessage.Direct.RECEIVE) {
				holder.llNewMsgTip = (LinearLayout) convertView.findViewById(R.id.ll_new_msg_tip);
			}
			switch (holder.msgType) {
			case 40:

			case 30:
				holder.ivPicture = ((ImageView) convertView.findViewById(R.id.iv_sendPicture));
				holder.tvPrecent = (TextView) convertView.findViewById(R.id.percentage);
				break;
			case 29:

			case 43:
				holder.tvContext = ((EmojiconTextView) convertView.findViewById(R.id.tv_chatcontent));
				break;
			case 41:

			case 31:
				holder.tvFileName = (TextView) convertView.findViewById(R.id.tv_file_name);
				holder.tvFileSize = (TextView) convertView.findViewById(R.id.tv_file_size);
				holder.tvFileDownloadState = (TextView) convertView.findViewById(R.id.tv_file_state);
				holder.llContainer = (LinearLayout) convertView.findViewById(R.id.ll_file_container);
				holder.tvPrecent = (TextView) convertView.findViewById(R.id.percentage);
				break;
			case 42:

			case 32:
				holder.ivVoice = ((ImageView) convertView.findViewById(R.id.iv_voice));
				holder.tvVoiceLength = (TextView) convertView.findViewById(R.id.tv_length);
				holder.ivVoiceReadStatus = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
				holder.voiceContent = (LinearLayout) convertView.findViewById(R.id.ll_voice);
				break;
			case 33:

			case 38:
				
			case 37:
				
			case 39:
				holder.ivCardIcon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
				holder.tvCardName= (TextView) convertView.findViewById(R.id.tv_user_nick_name);
				holder.tvCardSignature = (TextView) convertView.findViewById(R.id.tv_user_signature);
				holder.cardContainer = (LinearLayout) convertView.findViewById(R.id.ll_card_content);
				break;
			case 45:
				
			case 46:
				holder.rlHomeworkHelpView = (RelativeLayout) convertView.findViewById(R.id.rl_help_info);
				holder.ivSubjectIcon = (ImageView) convertView.findViewById(R.id.iv_subject_icon);
				break;
			case 47:
			case 48:
				holder.rlyAppointmentContent = (RelativeLayout) convertView.findViewById(R.id.rly_appointment_content);
				holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
				holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
				holder.hlvMsgHeadIcon = (HorizontalListView) convertView.findViewById(R.id.hlv_msg_head_icon);
				break;
			case 49:
			case 50:
				holder.rlyWeikeContent = (RelativeLayout) convertView.findViewById(R.id.rly_weike_content);
				holder.ivWeikePic = (ImageView) convertView.findViewById(R.id.iv_weike_pic);
				holder.tvWeikeName = (TextView) convertView.findViewById(R.id.tv_weike_name);
				holder.tvWeikeDate = (TextView) convertView.findViewById(R.id.tv_weike_date);
				break;
			default:
				break;
			}
		}
		
		// The holder is stored as the tag so getView can recover it and compare msgType when the
		// view is recycled.
		convertView.setTag(holder);
		
		return convertView;
	}

	/**
	 * An empty text body leaves the row unchanged. Otherwise the text is shown with emoji names
	 * replaced by images. Here pb and ivStates are set independently for each status, unlike the
	 * pb-first handling of the card-like rows.
	 */
	private void handleTextMessage(final EMMessage message, final ViewHolder holder) {

		TextMessageBody txtBody = (TextMessageBody) message.getBody();

		if (!StringUtil.isEmpty(txtBody.getMessage())) {

			SpannableStringBuilder span = handlerEmoji(holder.tvContext,txtBody.getMessage());

			holder.tvContext.setTag(holder.position);
			holder.tvContext.setOnLongClickListener(new ChatItemLongClickListener(mContext, this, conversation, message,groupId));
			holder.tvContext.setText(span, TextView.BufferType.SPANNABLE);

			if (message.direct == EMMessage.Direct.SEND) {

				switch (message.status) {
					case SUCCESS:
						// 隐藏当前正在发送消息的progressbar和percentage
						if (holder.pb != null) {
							holder.pb.setVisibility(View.GONE);
						}
						if (holder.ivStates != null) {
							holder.ivStates.setVisibility(View.GONE);
						}
						break;

					case INPROGRESS:
						// 显示当前消息的progressbar
						if (holder.pb != null) {
							holder.pb.setVisibility(View.VISIBLE);
						}
						if (holder.ivStates != null) {
							holder.ivStates.setVisibility(View.GONE);
						}
						break;

					case FAIL:
						// 显示消息发送错误的状态
						if (holder.pb != null) {
							holder.pb.setVisibility(View.GONE);
						}
						// message发送失败
						if (holder.ivStates != null) {
							holder.ivStates.setVisibility(View.VISIBLE);
						}
						break;
					default:
						sendMsgInBackground(message, holder);
						break;
				}

			}
		}

	}

	/**
	 * Shows the file name and size. A click opens the local file when it exists, or otherwise
	 * starts DownLoadFileActivity with the message body and request code 21. Received rows also
	 * get a read ack on click. isAcked is set only after ackMessageRead succeeds, so a failed ack
	 * is tried again on the next click.
	 */
	private void handleFileMessage(final EMMessage message, ViewHolder holder) {

		holder.llContainer.setTag(holder.position);
		
		holder.llContainer.setOnLongClickListener(new ChatItemLongClickListener(mContext, this, conversation, message,groupId));

		final NormalFileMessageBody fileMessageBody = (NormalFileMessageBody) message.getBody();
		
		final String filePath = fileMessageBody.getLocalUrl();
		
		holder.tvFileName.setText(fileMessageBody.getFileName());
		
		holder.tvFileSize.setText(TextFormater.getDataSize(fileMessageBody.getFileSize()));
		
		holder.llContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				File file = new File(filePath);

				if (file != null && file.exists()) {

					FileUtils.openFile(file, activity);

				} else {

					activity.startActivityForResult(
							(new Intent(mContext, DownLoadFileActivity.class)).putExtra("msgbody", fileMessageBody),
							21);
				}
				// 更新已读回执状态
				if (message.direct == EMMessage.Direct.RECEIVE && !message.isAcked) {

					try {
						EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());

						message.isAcked = true;

					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		String haveDownLoad = mContext.getResources().getString(R.string.str_have_download);
		String notDownLoad = mContext.getResources().getString(R.string.str_not_download);
		
		// On received rows the downloaded or not-downloaded label reflects whether the local file
		// exists when the row is bound.
		if (message.direct == EMMessage.Direct.RECEIVE) {

			File file = new File(filePath);

			if (file != null && file.exists()) {

				holder.tvFileDownloadState.setText(haveDownLoad);

			} else {

				holder.tvFileDownloadState.setText(notDownLoad);

			}
		} else {
			
			// INVISIBLE rather than GONE keeps the space of the progress bar and percentage in the
			// layout. An in-progress file only logs here.
			switch (message.status) {
			case INPROGRESS:
								Log.i(TAG, "文件发送中……");
				break;
			case SUCCESS:
				holder.pb.setVisibility(View.INVISIBLE);
				holder.tvPrecent.setVisibility(View.INVISIBLE);
				holder.ivStates.setVisibility(View.INVISIBLE);
				break;
			case FAIL:
				holder.pb.setVisibility(View.INVISIBLE);
				holder.tvPrecent.setVisibility(View.INVISIBLE);
				holder.ivStates.setVisibility(View.VISIBLE);
				break;
			default:
				//对尚未发送的消息进行发送
				sendMsgInBackground(message, holder);
				break;
			}
		}
	}

	/**
	 * Received images still downloading get a placeholder and a progress callback. Others show the
	 * cached thumbnail, with paths derived from the remote and thumbnail URLs. Sent images show a
	 * thumbnail built from the sender and local path, and fall back to IMAGE_DIR when the local
	 * file is gone. Unsent images go through sendPictureMessage, which reports upload percentage.
	 */
	private void handleImageMessage(final EMMessage message, final ViewHolder holder) {

		
		holder.ivPicture.setTag(holder.position);
		
		holder.ivPicture.setOnLongClickListener(new ChatItemLongClickListener(mContext, this, conversation, message,groupId));
		
		if (message.direct == EMMessage.Direct.RECEIVE) {
			if (message.status == EMMessage.Status.INPROGRESS) {
				holder.ivPicture.setImageResource(R.drawable.default_pic);
				showDownloadImageProgress(message, holder);
			} else {
				if (holder.pb != null) {
					holder.pb.setVisibility(View.GONE);
				}
				holder.tvPrecent.setVisibility(View.GONE);
				holder.ivPicture.setImageResource(R.drawable.default_pic);
				ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
				// The thumbnail is loaded only when the body has a local URL. Otherwise the row
				// keeps the default placeholder.
				if (imgBody.getLocalUrl() != null) {
					String filePath = ImageUtils.getInstance().getImagePath(imgBody.getRemoteUrl());
					String thumbnailcache = ImageUtils.getInstance().getThumbnailImagePath(imgBody.getThumbnailUrl());
					showImageView(thumbnailcache, holder.ivPicture, filePath, imgBody.getRemoteUrl(), message);
				}
			}
		} else {
			ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
			String filePath = imgBody.getLocalUrl();
			String remoteDir = null;
			if (filePath != null && new File(filePath).exists()) {
				remoteDir = null;
			} else {
				remoteDir = IMAGE_DIR;
			}
			showImageView(ImageUtils.getInstance().getThumbnailImagePath(message.getFrom(), filePath), holder.ivPicture, filePath, remoteDir, message);
			switch (message.status) {
				case SUCCESS:
					holder.pb.setVisibility(View.GONE);
					holder.tvPrecent.setVisibility(View.GONE);
					holder.ivStates.setVisibility(View.GONE);
					break;
	
				case INPROGRESS:
					holder.ivStates.setVisibility(View.GONE);
					holder.pb.setVisibility(View.VISIBLE);
					holder.tvPrecent.setVisibility(View.GONE);
					break;
	
				case FAIL:
					holder.pb.setVisibility(View.GONE);
					holder.tvPrecent.setVisibility(View.GONE);
					holder.ivStates.setVisibility(View.VISIBLE);
					break;
				default:
					// 发送消息
					sendPictureMessage(message, holder);
					break;
			}
		}
	}

	/**
	 * Shows the duration, followed by a double-quote mark. It runs the play animation only when
	 * IMChatActivity's playMsgId is this message and VoicePlayClickListener reports that it is
	 * playing, so activity must be an IMChatActivity. The unread dot follows isListened.
	 */
	private void handleVoiceMessage(final EMMessage message,final ViewHolder holder) {
		
		holder.voiceContent.setTag(holder.position);
		
		holder.voiceContent.setOnLongClickListener(new ChatItemLongClickListener(mContext, this, conversation, message,groupId));
		
		VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
		
		holder.tvVoiceLength.setText(voiceBody.getLength() + "\"");
		
		holder.voiceContent.setOnClickListener(new VoicePlayClickListener(message, holder.ivVoice, holder.ivVoiceReadStatus,this, activity, username));
		
		if (((IMChatActivity) activity).playMsgId != null && ((IMChatActivity) activity).playMsgId.equals(message.getMsgId())
				&& VoicePlayClickListener.isPlaying) {
			
			if (message.direct == EMMessage.Direct.RECEIVE) {
				holder.ivVoice.setImageResource(R.anim.voice_from_icon);
			} else {
				holder.ivVoice.setImageResource(R.anim.voice_to_icon);
			}
			// The animation resources set just above are AnimationDrawables, so the cast holds,
			// and start() is needed for the frames to play.
			AnimationDrawable voiceAnimation = (AnimationDrawable) holder.ivVoice.getDrawable();
			voiceAnimation.start();
			
		} else {
			
			if (message.direct == EMMessage.Direct.RECEIVE) {
				holder.ivVoice.setImageResource(R.drawable.i_receive_voice_normal);
			} else {
				holder.ivVoice.setImageResource(R.drawable.i_send_voice_normal);
			}
			
		}
		
		if (message.direct == EMMessage.Direct.RECEIVE) {

			if (message.isListened()) {

				holder.ivVoiceReadStatus.setVisibility(View.INVISIBLE);

			} else {

				holder.ivVoiceReadStatus.setVisibility(View.VISIBLE);

			}
			System.err.println("it is receive msg");
			if (message.status == EMMessage.Status.INPROGRESS) {

				// Received voice files still downloading show the progress bar and get a callback.
				// On success the callback hides the bar and redraws the list, so the row is
				// rebound with its new status.
				holder.pb.setVisibility(View.VISIBLE);

				((FileMessageBody) message.getBody()).setDownloadCallback(new EMCallBack() {
					@Override
					public void onSuccess() {

						activity.runOnUiThread(new Runnable() {
							public void run() {
								holder.pb.setVisibility(View.INVISIBLE);
								notifyDataSetChanged();
							}
						});

					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, String error) {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								holder.pb.setVisibility(View.INVISIBLE);

							}
						});

					}
				});
			} else {
				holder.pb.setVisibility(View.INVISIBLE);
			}
		} else {
			
			switch (message.status) {
			case INPROGRESS:
				holder.pb.setVisibility(View.VISIBLE);
				holder.ivStates.setVisibility(View.GONE);
				break;
			case SUCCESS:
				holder.pb.setVisibility(View.GONE);
				holder.ivStates.setVisibility(View.GONE);
				break;
			case FAIL:
				holder.pb.setVisibility(View.GONE);
				holder.ivStates.setVisibility(View.VISIBLE);
				break;
			default:
				//对尚未发送的消息进行发送
				sendMsgInBackground(message, holder);
				break;
			}
		}
	}
	/**
	 * Clears whatever image a recycled view still showed, so a previous row's picture is not shown
	 * while this one loads.
	 */
	private void showImageView(final String thumbernailPath, final ImageView imageView, final String localFullSizePath,
			String remoteDir, final EMMessage message) {

		imageView.setImageDrawable(null);
		imageView.setImageBitmap(null);
		
		final ImageMessageBody body = (ImageMessageBody) message.getBody();
		
		loadStaticPic(thumbernailPath,imageView,localFullSizePath,remoteDir,message);
	}

	/**
	 * On a cache hit it shows the thumbnail and makes it clickable to open the full image. On a
	 * miss it posts a LoadLocalThumbTask to the view's message queue with the paths, view,
	 * activity and message.
	 */
	private void loadStaticPic(final String thumbernailPath,ImageView imageView, String localFullSizePath,
			String remoteDir, EMMessage message){
		Bitmap bitmap = ImageUtils.getInstance().getCacheImage(thumbernailPath);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			imageView.setOnClickListener(new WidgetClickListener(thumbernailPath,localFullSizePath,remoteDir,message));
		} else {
			imageView.post(new Runnable() {
				@Override
				public void run() {
					new LoadLocalThumbTask().execute(thumbernailPath , localFullSizePath , remoteDir ,imageView ,activity ,message);
				}
			});
		}
	}
	
	/**
	 * Opens ScanBigImageActivity with a "uri" extra when the full-size file exists locally, or a
	 * "remotepath" extra with the remote URL otherwise. Received, unacknowledged images also get a
	 * read ack. Unlike the file row, isAcked is set before ackMessageRead, so an exception still
	 * leaves the message marked as acknowledged.
	 */
	private class WidgetClickListener implements View.OnClickListener{
		private String thumbnailPath;
		private String localFullSizePath;
		private String remotePath;
		private EMMessage message;
		private ImageMessageBody imageBody;
		public WidgetClickListener(String thumbernailPath,String localFullSizePath,String remoteDir,EMMessage message){
			this.thumbnailPath = thumbernailPath;
			this.localFullSizePath = localFullSizePath;
			this.remotePath = remoteDir;
			this.message = message;
			this.imageBody = (ImageMessageBody)message.getBody();
		}
		@Override
		public void onClick(View v) {
				if (thumbnailPath != null) {
						Intent intent = new Intent(activity, ScanBigImageActivity.class);
						File file = new File(AppUtil.getLocalFullSizePath(localFullSizePath));
						if (file.exists()) {
							Uri uri = Uri.fromFile(file);
							intent.putExtra("uri", uri);
						} else {
							// The local full size pic does not exist yet.
							// ScanBigImageActivity needs to download it from the server
							// first
							intent.putExtra("remotepath", imageBody.getRemoteUrl());
						}
						if (message != null && message.direct == EMMessage.Direct.RECEIVE && !message.isAcked) {
							message.isAcked = true;
							try {
								EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						activity.startActivity(intent);
	
				}	
		}
		
	}
	
	/**
	 * Shows the progress bar and percentage, then registers a download callback. The callback may
	 * come from another thread, so every view change is posted with runOnUiThread.
	 */
	private void showDownloadImageProgress(final EMMessage message, final ViewHolder holder) {
		
		FileMessageBody msgbody = (FileMessageBody) message.getBody();
		
		if (holder.pb != null) {
			holder.pb.setVisibility(View.VISIBLE);
		}
		
		if(holder.tvPrecent!=null){
			holder.tvPrecent.setVisibility(View.VISIBLE);			
		}

		msgbody.setDownloadCallback(new EMCallBack() {

			// Hides progress only for IMAGE messages, then redraws so the row is rebound with the
			// finished status and loads the thumbnail.
			public void onSuccess() {
				Log.i(TAG, "图片接收成功……");
				
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (message.getType() == EMMessage.Type.IMAGE) {
							holder.pb.setVisibility(View.GONE);
							holder.tvPrecent.setVisibility(View.GONE);
						}
						notifyDataSetChanged();
					}
				});
			}

			public void onError(int error, String msg) {
				Log.i(TAG, "图片接收错误……");
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (holder.pb != null) {
							holder.pb.setVisibility(View.GONE);
						}
						if (holder.tvPrecent != null) {
							holder.tvPrecent.setVisibility(View.GONE);
						}
						ToastUtils.showToast(mContext, "图片接收失败");
					}
				});
			}

			public void onProgress(final int progress, String status) {
				Log.i(TAG, "图片接收中……");
				if (message.getType() == EMMessage.Type.IMAGE) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
								holder.tvPrecent.setText(progress + "%");									
						}
					});

				}

			}

		});
	}
	
	/**
	 * Converts the text through EmojiManager, finds every emoji name, and covers each name's
	 * character range with an ImageSpan. The bitmap comes from face/png/ in assets, resized to
	 * DEFAULT_EMOJI_SIZE square and cached in EmojiManager for later rows. An exception for one
	 * emoji is logged and its name stays as plain text. Empty input returns null.
	 */
	private SpannableStringBuilder handlerEmoji(TextView v,String message) {
		SpannableStringBuilder sb = null;
		if (StringUtil.isEmpty(message)) {
			return null;
		} else {
			String text = EmojiManager.getInstance().convert2Local(message);
			sb = new SpannableStringBuilder(text);
			handleEmojiPathRegex(text);
			Iterator<String> iterator = emojoPathList.keySet().iterator();
			String tempText = null;
			String realPath = null;
			while (iterator.hasNext()) {
				try {
					tempText = iterator.next();
					realPath = "face/png/" + tempText;
					Bitmap tempBitmap = EmojiManager.getInstance().getEmojiFromCache(realPath);
					if (tempBitmap == null) {
						InputStream is = mContext.getAssets().open(realPath);
						tempBitmap = BitmapUtils.resizeImage(BitmapFactory.decodeStream(is),DEFAULT_EMOJI_SIZE, DEFAULT_EMOJI_SIZE);
						// The span offsets come from the converted text, which is the same text sb
						// was built from, so the ranges line up.
						sb.setSpan(new ImageSpan(mContext, tempBitmap), emojoPathList.get(tempText)[0], emojoPathList.get(tempText)[1],Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						EmojiManager.getInstance().saveEmoji2Cache(realPath, tempBitmap);
						is.close();
					} else {
						sb.setSpan(new ImageSpan(mContext, tempBitmap), emojoPathList.get(tempText)[0], emojoPathList.get(tempText)[1],Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return sb;
	}

	/**
	 * Fills emojoPathList with each match's start (inclusive) and end (exclusive). For example, in
	 * "hi f_static_001.png" the match spans 3 to 19.
	 */
	private void handleEmojiPathRegex(String text) {
		Pattern p = Pattern.compile(EMOJI_REGEX);
		Matcher matcher = p.matcher(text);
		emojoPathList.clear();
		while (matcher.find()) {
			if (!emojoPathList.containsKey(matcher.group())) {
				emojoPathList.put(matcher.group(), new int[] { matcher.start(), matcher.end() });
			}
		}
	}
	
	/**
	 * Broadcasts the refresh intent with isOpen set to false, shows sending progress and hands the
	 * message to the SDK. Both result callbacks go through mHandler with NOTIFY_DATA_CHANGE, so
	 * the redraw happens on the handler's thread and the row is rebound with whatever status the
	 * SDK set.
	 */
	private void sendMsgInBackground(EMMessage message, final ViewHolder holder) {
		
		MessageFactory.getInstance().getMsgTypeByDirect(message);
		
		refreshMsgIntent.putExtra("isOpen", false);
		mContext.sendBroadcast(refreshMsgIntent);
		if(holder.ivStates!=null){
			holder.ivStates.setVisibility(View.GONE);				
		}
		if (holder.pb!=null) {
			holder.pb.setVisibility(View.VISIBLE);				
		}
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				Log.i(TAG, "消息发送成功");
				mHandler.sendEmptyMessage(NOTIFY_DATA_CHANGE);
			}
			@Override
			public void onError(int code, String error) {
				Log.i(TAG, "消息发送失败--" + error);
				mHandler.sendEmptyMessage(NOTIFY_DATA_CHANGE);
			}
			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	private boolean isVoiceMsg(int msgType) {
		return 32 == msgType || 42 == msgType;
	}
	
	private boolean isGroupCardMsg(EMMessage message,int msgType) {
		return message.getChatType() == EMMessage.ChatType.GroupChat && (33 == msgType
				|| 37 == msgType|| 38 == msgType
				|| 39 == msgType);//群名片
	}
	
	private boolean isGroupHomeworkHelpInfos(EMMessage message,int msgType) {
		return message.getChatType() == EMMessage.ChatType.GroupChat && (45 == msgType
				|| 46 == msgType);
	}
	
	/**
	 * Broadcasts the refresh intent without changing its isOpen extra, starts the percentage at 0%
	 * and sends through the SDK. The callbacks update the same holder's views on the UI thread,
	 * and errors also show the status icon and a failure toast. There is no list redraw here on
	 * success.
	 */
	private void sendPictureMessage(final EMMessage message, final ViewHolder holder) {
		mContext.sendBroadcast(refreshMsgIntent);
		try {
			holder.ivStates.setVisibility(View.GONE);				
			holder.pb.setVisibility(View.VISIBLE);				
			holder.tvPrecent.setVisibility(View.VISIBLE);
			holder.tvPrecent.setText("0%");				
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

				@Override
				public void onSuccess() {
					LLog.i(TAG, "图片发送成功");
					activity.runOnUiThread(new Runnable() {
						public void run() {
							holder.pb.setVisibility(View.GONE);
							holder.tvPrecent.setVisibility(View.GONE);
						}
					});
				}

				@Override
				public void onError(int code, String error) {
					LLog.i(TAG, "图片发送出错--" + error);

					activity.runOnUiThread(new Runnable() {
						public void run() {
							holder.pb.setVisibility(View.GONE);
							holder.tvPrecent.setVisibility(View.GONE);
							holder.ivStates.setVisibility(View.VISIBLE);
							new CustomToast().showShort(R.string.str_send_pic_fail);
						}
					});
				}

				@Override
				public void onProgress(final int progress, String status) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
								holder.tvPrecent.setText(progress + "%");									
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tip rows get no avatar. Sent rows show the current user's figure. For received rows the
	 * avatar URL is looked up in this order: URL cache, then friend record for single chats, then
	 * member cache, member table and finally a server request for group chats. The URL found is
	 * stored in the URL cache.
	 */
	private void setUserIcon(final EMMessage message, ImageView ivUserIcon) {
		
		final String msgFrom = message.getFrom();
		
		int msgType = MessageFactory.getInstance().getMsgTypeByDirect(message);
		
		if (34 == msgType || 44 == msgType) {
			return;
		}
		
		if (message.direct == EMMessage.Direct.SEND) {
			
			ImageUtils.getInstance().loadImage4User(UserCenterControl.getInstance().getUserCenterEntity().getFigureUrl(), ivUserIcon);
			
		} else {

			String url = ImageUtils.getInstance().getImageUrlFromCache(msgFrom);
			
			if (StringUtil.isEmpty(url)) {//缓存中没有该用户的头像地址
				
				String userIcon = "";
				
				if (message.getChatType() == EMMessage.ChatType.Chat) {
					FriendsModel friendsModel = IMDaoControl.getInstance().getFriendInfosByHxId(msgFrom);
					if (friendsModel!=null) {
						userIcon = friendsModel.getFigureUrl();
					}
				}else {
					GroupMembersModel member = getMemberFromCache(msgFrom);
					if (member==null) {
						member = IMDaoControl.getInstance().getMemberByHxId(msgFrom,groupId);
						if (member==null) {
						   // Returns before attaching click handlers. When the server reply
						   // arrives, getUserDatailFromServer caches the URL and posts a redraw,
						   // so the next bind finds it in the URL cache.
						   getUserDatailFromServer(message.getFrom());
						   return;
						}else {
							saveMember2Cache(msgFrom,member);
							userIcon = member.getFigureUrl();
						}
					}
				}
				if (!StringUtil.isEmpty(userIcon)) {
					ImageUtils.getInstance().saveImageUrl2Cache(msgFrom,userIcon);
					BaseApplication.getInstance().loadImage4User(userIcon, ivUserIcon);
				}
			}else {
				BaseApplication.getInstance().loadImage4User(url, ivUserIcon);
			}
			
			// Clicking opens the sender's user center. For group chats the member is looked up
			// again at click time, so a member who has left gets a toast instead.
			ivUserIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (message.getChatType() == EMMessage.ChatType.Chat) {
						FriendsModel friendInfos = IMDaoControl.getInstance().getFriendInfosByHxId(msgFrom);
						if (friendInfos != null) {
							BaseUserCenterActivity.startUserCenterByUserId(mContext, friendInfos.getUserId(), true);
						}
					}else {
						GroupMembersModel friendInfos = IMDaoControl.getInstance().getMemberByHxId(msgFrom,groupId);
						if (friendInfos != null) {
							BaseUserCenterActivity.startUserCenterByUserId(mContext, friendInfos.getUserId(), true);
						}else {
							ToastUtils.showToast(mContext, "该用户已不再群组中!");
						}
					}
				}
			});
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				// A long click broadcasts ACTION_START_AT_SOMEBODY with the member's group
				// nickname, or nickname when that is empty. Long-clicking your own avatar does
				// nothing but still consumes the event.
				ivUserIcon.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						UserCenterBaseInfosModel userCenterEntity = UserCenterControl.getInstance().getUserCenterEntity();
						if (userCenterEntity!=null&&!msgFrom.equals(userCenterEntity.getHuanxinId())) {
							GroupMembersModel member = IMDaoControl.getInstance().getMemberByHxId(msgFrom,groupId);
							if (member!=null) {
								String s = !StringUtil.isEmpty(member.getGroupNickname())?member.getGroupNickname():member.getNickname();
							    Intent intent = new Intent("com.melsarel.green.one.ACTION_START_AT_SOMEBODY");
								intent.putExtra("atSomeBody",s);
								mContext.sendBroadcast(intent);
							}else {
								ToastUtils.showToast(mContext, "该用户已不再群组中!");
							}
						}
						return true;
					}
				});
			}
		}
	}
	
/**
 * A read ack is sent the first time a row is bound for a received text message in a non-group chat that is
 * not marked as a voice call. isAcked is set only after the ack call succeeds.
 */
private void handleMsgStatue(ViewHolder holder, EMMessage message,View convertView) {
		
		EMMessage.ChatType chatType = message.getChatType();
		
		if(message.getType() == EMMessage.Type.TXT && message.direct == EMMessage.Direct.RECEIVE && !message.isAcked && chatType != EMMessage.ChatType.GroupChat
				&& !message.getBooleanAttribute(MESSAGE_ATTR_IS_VOICE_CALL, false)) {
			
			try {
				EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
				message.isAcked = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Picks the layout for each type code. Codes without a case, 43 among them, use
	 * row_received_message. Inflating with a null parent means no parent layout params are applied
	 * at inflation time.
	 */
	private View createViewByMessage(EMMessage message,int position) {

		View rtnView;
		
		switch (MessageFactory.getInstance().getMsgTypeByDirect(message)) {
		case 29:
			rtnView = inflater.inflate(R.layout.row_send_message, null);
			break;
		case 30:
			rtnView = inflater.inflate(R.layout.row_received_picture, null);
			break;
		case 31:
			rtnView = inflater.inflate(R.layout.row_send_file, null);
			break;
		case 32:
			rtnView = inflater.inflate(R.layout.row_sent_voice, null);
			break;
		case 33:
			rtnView = inflater.inflate(R.layout.row_received_card, null);
			break;
		case 34:
		case 44:
			rtnView = inflater.inflate(R.layout.row_chat_msg_tip, null);
			break;
		case 37:
			rtnView = inflater.inflate(R.layout.row_received_group_card, null);
			break;
		case 38:
			rtnView = inflater.inflate(R.layout.row_send_card, null);
			break;
		case 39:
			rtnView = inflater.inflate(R.layout.row_send_group_card, null);
			break;
		case 40:
			rtnView = inflater.inflate(R.layout.row_send_picture, null);
			break;
		case 41:
			rtnView = inflater.inflate(R.layout.row_received_file, null);
			break;
			case 42:
			rtnView = inflater.inflate(R.layout.row_received_voice, null);
			break;
		case 45:
			rtnView = inflater.inflate(R.layout.homework_help_received, null);
			break;
		case 46:
			rtnView = inflater.inflate(R.layout.homework_help_sended, null);
			break;
		case 47:
			rtnView = inflater.inflate(R.layout.row_send_appointment, null);
			break;
		case 48:
			rtnView = inflater.inflate(R.layout.row_received_appointment, null);
			break;
		case 49:
			rtnView = inflater.inflate(R.layout.row_send_weike, null);
			break;
		case 50:
			rtnView = inflater.inflate(R.layout.row_received_weike, null);
			break;
		default:
			rtnView = inflater.inflate(R.layout.row_received_message, null);
			break;
		}
		
		return rtnView;
	}

	public void refreshSelectLast() {
		refreshLastUI();
	}

	public void refreshSelectInit() {
		refreshInitUI();
	}

	/**
	 * Posts a seek so the scroll runs on the handler's thread after the list has been redrawn.
	 */
	private void refreshSeekTo(int position) {
		android.os.Message msg = mHandler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
		msg.arg1 = position;
		mHandler.sendMessage(msg);
	}

	/**
	 * May be called from any thread. The handler runs refreshMsgLast, whose branch depends on the
	 * static formSpeakStatus.
	 */
	public void refreshLastUI() {
		mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_REFRESH_LAST));
	}
	
	/**
	 * Call once the host is ready to show messages, because the list stays empty until this init
	 * pass completes.
	 */
	public void refreshInitUI() {
		mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_LILST_INIT));
	}

	/**
	 * Holds the views of one row. Only the fields for the views in that row's layout are set and
	 * the rest are null. msgType decides whether getView may reuse the row.
	 */
	public static class ViewHolder {
		private int position;
		private ImageView ivCardIcon;
		private TextView tvCardName;
		private TextView tvCardSignature;
		private LinearLayout cardContainer;
		private ImageView ivPicture;
		private EmojiconTextView tvContext;
		private ProgressBar pb;
		private ImageView ivStates;
		private ImageView ivUserIcon;
		private TextView tvPrecent;
		private int msgType;
		private LinearLayout llContainer;
		private TextView tvTimeStamp;
		private EMMessage.Direct currentDir;
		private TextView tvFileName;
		private TextView tvFileSize;
		private TextView tvFileDownloadState;

		private ImageView ivVoice;
		private TextView tvVoiceLength;
		private ImageView ivVoiceReadStatus;
		private LinearLayout voiceContent;
		private TextView tvUserName;
		private TextView tvMsgTip;
		private LinearLayout llNewMsgTip;
		private EMMessage.Direct currectDir;
		private ImageView ivSubjectIcon;
		private RelativeLayout rlHomeworkHelpView;
		private TextView tvDate;
		private TextView tvDesc;
		private TextView tvCount;
		private HorizontalListView hlvMsgHeadIcon;
		private RelativeLayout rlyAppointmentContent;
		private ImageView ivWeikePic;
		private TextView tvWeikeName;
		private TextView tvWeikeDate;
		private RelativeLayout rlyWeikeContent;
	}
	
	/**
	 * Removes the row from the adapter only; the SDK conversation keeps the message. Positions
	 * outside the list are ignored.
	 */
	public void delMsg(int position) {
		
		if (messages.size()>0 && position<messages.size()) {
			messages.remove(position);
			notifyDataSetChanged();
			
			refreshMsgIntent.putExtra("isOpen", false);
			mContext.sendBroadcast(refreshMsgIntent);
		}
	}
	
	/**
	 * Removes the first message whose id contains msgId as a substring, from both the SDK
	 * conversation and the list. It uses the iterator's remove so the loop can change the list
	 * safely, then posts a refresh of the last message.
	 */
	public void delMsgById(String msgId) {
		
		if (messages.size()>0) {
			for (Iterator<EMMessage> iterator = messages.iterator(); iterator.hasNext();) {
				EMMessage message = iterator.next();
				if (message.getMsgId().contains(msgId)) {
					conversation.removeMessage(message.getMsgId());
					iterator.remove();
					refreshSelectLast();
					break;
				}
			}
		}
	}
	
	/**
	 * Asks the server for the sender's details by hxId. On ret 0 it stores a member record for
	 * this group, with the user's nickname as group nickname, in the database and the member
	 * cache. A redraw is posted only when a figure URL came back. A failure is only logged, so a
	 * later bind asks again.
	 */
	private void getUserDatailFromServer(final String hxId) {
		RequestParams params = new RequestParams();
		params.put("userHuanxinId", hxId);
		ServerRequest.getInstance().getUserDetaiByHxId(params, new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				if (baseEntity.getRet()==0) {
					GetDetailByHxIdResponseEntity detailEntity = (GetDetailByHxIdResponseEntity)JsonUtils.parseJson2Obj(content, GetDetailByHxIdResponseEntity.class);
					UserDetailInfosModel detail = detailEntity.getContent();
					GroupMembersModel member = new GroupMembersModel();
					member.setFigureUrl(detail.getFigureUrl());
					member.setHuanxinId(detail.getHuanxinId());
					member.setGroupNickname(detail.getNickname());
					member.setGroupId(groupId);
					member.setUserId(detail.getUserId());
					IMDaoControl.getInstance().saveMember2Local(member);
					saveMember2Cache(hxId,member);
					String userIcon = member.getFigureUrl();
					if (!StringUtil.isEmpty(userIcon)) {
						ImageUtils.getInstance().saveImageUrl2Cache(hxId,userIcon);
						mHandler.sendEmptyMessage(NOTIFY_DATA_CHANGE);
					}
				}
			}
			
			@Override
			public void onFailure(String error) {
				LLog.i(TAG, "请求失败--" + error);
			}
		});
	}
	
	/**
	 * Set favorite emoji updating listener
	 * @param updateEmojiStateListener
	 */
	public void setOnUpdateFavoriteEmojiListener(IUpdateEmojiStateListener updateEmojiStateListener){
		this.mUpdateEmojiStateListener = updateEmojiStateListener;
	}
	
	public static interface XListViewPullRefreshListener{
		void enableRefresh(boolean isEnable);
	}
	
	public void setOnXListViewPullRefreshListener(XListViewPullRefreshListener xListViewPullRefreshListener){
		this.mXListViewPullRefreshListener = xListViewPullRefreshListener;
	}

	/**
	 * Prepends the next page of older messages. With historyMsgCount 25, currentMsgCount 10 and
	 * realUnreadMsgCount 0, delta is 15, so subList(5, 15) is prepended, currentMsgCount becomes
	 * 20 and the list seeks to 11. The next pull has delta 5, takes subList(0, 5), reaches 25 and
	 * disables refresh.
	 */
	public void onPullRefresh(int realUnreadMsgCount) {
		
		List<EMMessage> newMessages = conversation.getAllMessages();
		
		// Loads another page from the database before the list is read for slicing, so the older
		// messages are present in the SDK's conversation.
		loadMoreMsgFromDB();

		if (!userIsStudent()) {
			addSpeakMessage(newMessages);
		}
		
		if (historyMsgCount > 0) {

			List<EMMessage> tempMessages = new ArrayList<EMMessage>();
			
			int index = 0;
			
			int delta = historyMsgCount - currentMsgCount;
			
			// When ten or fewer older messages remain, all of them, from index 0 up to the current
			// window, are prepended.
			if (delta <= DEFAULT_CHAT_MSG_COUNT) {
				
				tempMessages.addAll(newMessages.subList(0, delta));
				
			}else {
				
				int lastIndex = (historyMsgCount-currentMsgCount);
				
				// The window ends where the shown messages begin and reaches back by the distance
				// between realUnreadMsgCount and ten.
				int startIndex = lastIndex - Math.abs(realUnreadMsgCount-DEFAULT_CHAT_MSG_COUNT);
				
				tempMessages.addAll(newMessages.subList(startIndex, lastIndex));
			}
			
			// Seek target just past the prepended block. It is reset to 0 below once the whole
			// history is loaded.
			index = Math.abs(realUnreadMsgCount-DEFAULT_CHAT_MSG_COUNT)+1;
			
			if (tempMessages.size()>0) {
				
				messages.addAll(0,tempMessages);
			}
			
			for (EMMessage eMMessage : messages) {
				eMMessage.setUnread(false);
			}
			
			currentMsgCount = messages.size();
			
			// When every available message is shown, pull refresh is disabled; otherwise it stays
			// enabled.
			if (historyMsgCount==currentMsgCount) {
				
				index = 0;
				
				if (mXListViewPullRefreshListener != null) {
					mXListViewPullRefreshListener.enableRefresh(false);
				}
			}else {
				if (mXListViewPullRefreshListener != null) {
					mXListViewPullRefreshListener.enableRefresh(true);
				}
			}
			 notifyDataSetChanged();
			 refreshSeekTo(index);
		}
	}
	
	/**
	 * Anchors on the oldest loaded message and asks for ten older ones. chatType 23 uses the group
	 * variant. An empty conversation loads nothing.
	 */
	private void loadMoreMsgFromDB() {
		List<EMMessage> conversationMessages = conversation.getAllMessages();
		if (conversationMessages != null && conversationMessages.size() > 0) {
			if (chatType == 23) {
				conversation.loadMoreGroupMsgFromDB(conversationMessages.get(0).getMsgId(), DEFAULT_CHAT_MSG_COUNT);
			}else {
				conversation.loadMoreMsgFromDB(conversationMessages.get(0).getMsgId(), DEFAULT_CHAT_MSG_COUNT);
			}
		}
	}

	/**
	 * Removes the row, then runs refreshMsgLast through the handler. In its non-merging mode that
	 * appends the conversation's last message again if the list no longer holds it. The message is
	 * not removed from the conversation.
	 */
	public void returnMsg(int position) {
		if (messages.size() > 0) {
			messages.remove(position);
			refreshSelectLast();
			refreshMsgIntent.putExtra("isOpen", false);
			mContext.sendBroadcast(refreshMsgIntent);
		}
	}
}
