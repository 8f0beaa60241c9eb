/*
 * Presenter that drives the conversation list, the open chat's detail pane and the chat settings
 * screens for one activity. It sits between several optional views and the message, contact and
 * setting models. Conversations arrive asynchronously from the message model and are merged with
 * locally picked and draft conversations. They are then checked against the stored groups and
 * members, sorted, and cached in mSConversations and in the shared SConvConstantUtil maps that
 * contains() and other lookups read. The current chat is held in mCurChat, mCurChatTo and
 * chatType, which the setChatTo*, getChatDetail and initConversation paths write and the send,
 * mark-read and settings paths read. Because inHomepage() only checks whether a chat list view is
 * attached, every home-page branch depends on which set*View methods were called.
 */
package com.obvifen.lib.homepage.message.Presenter;

import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.adapter.message.EMAMessage;
import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.base.commons.ListUtil;
import com.obvifen.base.commons.NetWorkUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.event.EMMsgStatusCallBack;
import com.obvifen.im.model.CusMsgVo;
import com.obvifen.im.model.SConversation;
import com.obvifen.im.model.SMessage;
import com.obvifen.im.util.IMUtil;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.BaseApplication;
import com.obvifen.lib.R;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.event.GroupEvent;
import com.obvifen.lib.event.UnreadMsgEvent;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.homepage.contacts.model.impl.ContactImpl;
import com.obvifen.lib.homepage.contacts.model.interfaces.IContact;
import com.obvifen.lib.homepage.message.IMessageContract;
import com.obvifen.lib.homepage.message.model.EmojiconGroupEntity;
import com.obvifen.lib.homepage.message.model.LocalPicEntity;
import com.obvifen.lib.homepage.message.model.impl.MessageImpl;
import com.obvifen.lib.homepage.message.model.interfaces.IChatMessage;
import com.obvifen.lib.homepage.setting.model.impl.SettingImpl;
import com.obvifen.lib.homepage.setting.model.interfaces.ISetting;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.util.ImageCache;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemUtil;
import com.obvifen.lib.util.RxJavaUtil;
import com.obvifen.lib.util.SConvConstantUtil;
import com.obvifen.lib.util.SMessageConstantUtils;
import com.obvifen.lib.view.GroupListenerDialog;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class MessagePresenterImpl implements IMessageContract.Presenter {

	private static final String TAG = MessagePresenterImpl.class.getSimpleName();

	/**
	 * Page of messages last loaded by getChatDetail for the current chat. It is trimmed or topped
	 * up toward a page size of 10 before it is handed to the detail view.
	 */
	private List<SMessage> list;
	/**
	 * Filtered, sorted list shown on the home page. filterSconv replaces it with the list it was
	 * given, and setTopChat replaces it with the shared list, so callers must not assume it stays
	 * the same object.
	 */
	private List<SConversation> mSConversations = new ArrayList<>();          // threaded chat list

	/**
	 * Collects the list, detail and settings subscriptions so onDestroy can cancel them.
	 * getUnreadCusMsg, setCusMsgRead and markCurChatReaded run without being added here.
	 */
	private CompositeSubscription mRxSubMgr;

	private BaseActivity mActivity;

	private IChatMessage mMsgModel;
	private IContact mContactModel;
	private ISetting mSettingModel;

	private IMessageContract.ChatListView mChatList;
	private IMessageContract.ChatDetailView mChatDetail;
	private IMessageContract.ResetGroupNameView mResetGroupNameView;
	private IMessageContract.SetChatView mSetChatView;
	private IMessageContract.GroupMemberView mGroupMemberView;
	private IMessageContract.SearchGroupMemberView mSearchGroupMemberView;
	private IMessageContract.MessageDetailView mMessageDetailView;

	/**
	 * Current chat state. chatType is 2 for a group, 1 for a member and -1 after clearCurChat.
	 * mCurChatTo normally equals mCurChat's id.
	 */
	private SConversation mCurChat;
	private String mCurChatTo;                 // current chat id
	private int chatType;
	private Group mCurGroup;                   // current chat group
	private Member mCurMember;                 // current chat member

	/**
	 * A group or member chosen from contacts that has no conversation yet. The ids are copied at
	 * pick time so later code can compare by id against any conversation.
	 */
	private Group mCurPickedChatToGroup;
	private String mCurPickedChatToGroupId;
	private Member mCurPickedMember;
	private String mCurPickedMemberId;
	/**
	 * When true, the next message load in getChatDetail marks the chat read whatever its unread
	 * count is, then resets this flag.
	 */
	boolean markChatRead = false;
	private boolean isTablet;
	/**
	 * True when the current chat target has just changed. It causes the detail header to be
	 * initialised again and the group or member record to be reloaded.
	 */
	boolean resetPrimary = true;
	/**
	 * Result of the last tablet call to showChatView in getChatDetail. It decides whether the
	 * header is initialised again after messages load.
	 */
	private boolean isShowChatDetail = true;
	/**
	 * Guard so only one unread custom-message request runs at a time. Every outcome of that
	 * request clears it.
	 */
	private boolean isRequestUnreadCusMsg = false;

	private GroupListenerDialog mGroupListenerDialog;

	/**
	 * Builds all three models from the activity and checks once whether the device is a tablet. No
	 * view is attached yet, so inHomepage() is false until setChatListView runs.
	 */
	public MessagePresenterImpl(@NonNull BaseActivity activity) {
		Log.d(TAG, "NEW MessagePresenterImpl");
		mActivity = activity;
		mMsgModel = new MessageImpl(mActivity);
		isTablet = DeviceUtil.isTablet(mActivity);
		mContactModel = new ContactImpl(mActivity);
		mSettingModel = new SettingImpl(mActivity);
		mRxSubMgr = new CompositeSubscription();
	}

	/**
	 * Factory only: each call returns a new presenter, so views that must share chat state need
	 * the same instance.
	 */
	public static MessagePresenterImpl bind(@NonNull BaseActivity activity) {

		return new MessagePresenterImpl(activity);
	}

	/**
	 * Attaching the list view is what makes inHomepage() true for the rest of this presenter's
	 * life.
	 */
	public void setChatListView(@NonNull IMessageContract.ChatListView chatListView) {
		this.mChatList = chatListView;
		this.mChatList.setPresenter(this);
	}

	public void setChatView(@NonNull IMessageContract.ChatDetailView chatDetailView) {
		this.mChatDetail = chatDetailView;
		this.mChatDetail.setPresenter(this);
	}

	@Override
	public void setResetGroupName(IMessageContract.ResetGroupNameView resetGroupNameView) {
		this.mResetGroupNameView = resetGroupNameView;
		this.mResetGroupNameView.setPresenter(this);
	}

	@Override
	public void setChatSetView(IMessageContract.SetChatView setChatView) {
		this.mSetChatView =  setChatView;
		this.mSetChatView.setPresenter(this);
	}

	@Override
	public void setGroupMemberView(IMessageContract.GroupMemberView groupMemberView) {
		this.mGroupMemberView = groupMemberView;
		this.mGroupMemberView.setPresenter(this);
	}

	@Override
	public void setSearchGroupMemberView(IMessageContract.SearchGroupMemberView searchGroupMemberView) {
		this.mSearchGroupMemberView = searchGroupMemberView;
		this.mSearchGroupMemberView.setPresenter(this);
	}

	@Override
	public void setMessageDetailView(IMessageContract.MessageDetailView messageDetailView) {
		this.mMessageDetailView = messageDetailView;
		this.mMessageDetailView.setPresenter(this);
	}

	/**
	 * set chatting with a group
	 * @param group
	 */
	@Override
	synchronized public void setChatToGroup(Group group) {
		// If the group already has a conversation, in the shared map or among drafts, it becomes
		// the current chat right away. Otherwise it is stored as the picked group, and
		// addLocalGroupChat turns it into a placeholder conversation on the next list build. No
		// messages are loaded here.
		Log.d(TAG, "setChatToGroup   group === " + ((group == null) ? "null" : "not null"));

		if(group != null) {
			// reset non-contact primary
			if(mChatDetail != null && !mChatDetail.isShowingChatView())
				mChatDetail.clearCurChat();

			// Sets the chat type to group before the lookup, so it changes even when only a pick
			// is stored.
			chatType = 2;
			SConversation sc = contains(group.getEaseId());

			if(sc != null) {
				// resetPrimary is only raised here, never lowered. getChatDetail later decides
				// whether it goes back to false.
				if(TextUtils.isEmpty(mCurChatTo) || !sc.getId().equals(mCurChatTo))
					resetPrimary = true;

				mCurChatTo = sc.getId();
				mCurChat = sc;
			} else {
				mCurPickedChatToGroup = group;
				mCurPickedChatToGroupId = mCurPickedChatToGroup.getEaseId();
			}
		}
	}

	/**
	 * set chatting with a member
	 * @param member
	 */
	@Override
	public void setChatToMember(Member member) {

		// Same flow as setChatToGroup but for a one-to-one chat, with chatType 1 and the member
		// stored as the pick.
		if(member != null) {
			// remove unshowed non-contact primary
			if(mChatDetail != null && !mChatDetail.isShowingChatView())
				mChatDetail.clearCurChat();

			chatType = 1;
			SConversation sc = contains(member.getEaseId());

			if(sc != null) {
				if(TextUtils.isEmpty(mCurChatTo) || !sc.getId().equals(mCurChatTo))
					resetPrimary = true;

				mCurChatTo = sc.getId();
				mCurChat = sc;
			} else {
				mCurPickedMember = member;
				mCurPickedMemberId = mCurPickedMember.getEaseId();
			}
		}
	}

	@Override
	public void clearCurChat() {
		mCurChat = null;
		mCurChatTo = null;
		// -1 marks "no chat". Neither 1 nor 2 matches it, so later type checks treat it as neither
		// group nor member.
		chatType = 0 - 1;
	}

	@Override
	public SConversation getCurChat() {
		return mCurChat;
	}

	@Override
	public Group getCurGroup() {
		return mCurGroup;
	}

	@Override
	public Member getCurMember() {
		return mCurMember;
	}

	@Override
	public void getUnreadCusMsg() {
		Log.d("custom_msg", "getUnreadCusMsg");
		// Returns at once while an earlier request is still in flight. The flag is cleared in
		// onError, in the empty-list branch and after the background import.
		if(this.isRequestUnreadCusMsg) {
			Log.d("custom_msg", "getUnreadCusMsg is RequestUnreadCusMsging. return.");
			return;
		}
		// The request needs all three: the logged-on flag, a stored ease id and a connected IM
		// client. If any one is missing, no request is made and the flag stays false.
		if(!LibSharedPreferenceUtil.getHxLoggedOn(mActivity)
				|| StringUtil.isEmpty(LibSharedPreferenceUtil.getEaseId(AppCoreSprite.getApp().getApplicationContext()))
				|| !EMClient.getInstance().isConnected()) {
			Log.d("custom_msg", "HX 暂未登录，暂时不做请求。");
			return;
		}
		isRequestUnreadCusMsg = true;
		// The callback's arguments are (request succeeded, messages were imported). Error reports
		// (false,false), an empty result (true,false) and an imported batch (true,true).
		RxJavaUtil.run(mMsgModel.getUnreadCusMsg(), new Subscriber<List<CusMsgVo>>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				LogMan.writeToSdCard("custom_msg", "get custom Msg fail:" +  e.getMessage());
				isRequestUnreadCusMsg = false;
				mChatList.getUnreadCusMsgCallBack(false, false);
			}

			@Override
			public void onNext(List<CusMsgVo> cusMsgVoList) {

				if(cusMsgVoList != null && !cusMsgVoList.isEmpty()) {
					Log.d(TAG, "get custom Msg success.");
					// The import into the IM database runs on the shared thread pool. The flag is
					// cleared and the list is notified from inside that pool task, after the
					// import returns.
					BaseApplication.getThreadPoolUtilsInstance().execute(new Runnable() {
						@Override
						public void run() {
							Log.d(TAG, "站内消息导入环信数据库.");
							IMUtil.importCusMsg(LibSharedPreferenceUtil.getEaseId(AppCoreSprite.getApp().getApplicationContext()), cusMsgVoList);
							isRequestUnreadCusMsg = false;
							mChatList.getUnreadCusMsgCallBack(true, true);
						}
					});
				} else {
					isRequestUnreadCusMsg = false;
					mChatList.getUnreadCusMsgCallBack(true, false);
				}
			}
		});
	}


    @Override
    public void setCusMsgRead(final long createTime) {
        Log.d(TAG, "set cus message before Time-> " +  createTime + " as read.");
        RxJavaUtil.run(mMsgModel.setCusMsgReadByCreateTime(createTime), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogMan.writeToSdCard(TAG, "set cus  message before Time-> " +  createTime + " as read fail:" + e.getMessage());
            }

            @Override
            public void onNext(String s) {
                LogMan.writeToSdCard(TAG, "set cus  message before Time-> " +  createTime + " as read success!!");
            }
        });
    }

	@Override
	public void getChatList(boolean loadDetail) {

		// Same as the two-argument form without posting the unread-count event.
		getChatList(loadDetail, false);
	}

	@Override
	synchronized public void getChatList(boolean loadDetail, boolean refreshUnreadCount) {
		// Builds the full list: local placeholders and drafts first, then the server list merged
		// over them. The result is filtered, sorted and stored as mSConversations. On a tablet the
		// current chat's detail pane is then opened or refreshed; on a phone, detail loads only
		// when loadDetail is true.
		Log.d(TAG, "getChatList" + loadDetail);

		// Local entries are collected before the request so the merge can let server entries
		// replace them by id.
		final List<SConversation> lists = new ArrayList<>();
		addLocalGroupChat(lists);
		addLocalMemberChat(lists);
		addDraftChat(lists);

		mRxSubMgr.add(RxJavaUtil.run(mMsgModel.getChatList(), new Action1<Object>() {
			@Override
			public void call(Object data) {
				// Merging can repoint mCurChat at the server copy, and filterSconv assigns
				// mSConversations. Both must finish before the highlight and detail logic below
				// reads them.
				mergeLocalAndServerSConvs(lists, (List<SConversation>) data);
				filterSconv(lists, refreshUnreadCount);

				if(inHomepage()) {
					mChatList.refreshChatListOnly(mSConversations);

					if(!isTablet)
						mChatList.highlightNone();
					else {
						// On a tablet the current chat stays highlighted. If filtering dropped it,
						// for example because its group record is gone, the current chat is
						// cleared and the pane shows the no-info fragment.
						if(mCurChat != null) {
							mChatList.highlightItem(mCurChat, true);
							if(getSconvFromServerList(mCurChat.getId()) == null) {
								clearCurChat();
								mChatDetail.showNoInfoFragment();
							}
						}
					}
				}

				LogMan.d(TAG, "IStABLE === " +  isTablet+ "    mCurChat === " + String.valueOf(mCurChat));
				LogMan.d(TAG, "loadDetail......");

				// A current chat with no IM conversation exists only locally, so an empty chat
				// view is shown instead of loading messages. Otherwise the view is opened or its
				// header set again when the target changed, and then messages are loaded.
				if(isTablet && mCurChat != null) {
					if(mCurChat.getEmConversation() == null) {
						LogMan.d(TAG, "showDummyChatView......");
						// no value from server
						if(StringUtil.isEmpty(mChatDetail.getCurChatShow()) || !mChatDetail.getCurChatShow().equals(mCurChatTo)
								|| mChatDetail == null || mChatDetail.isShowingChatView() || !mChatDetail.hasInitChatView()) {
							LogMan.d(TAG, "showDummyChatView start2......");
							showDummyChatView(mCurChatTo, mCurChat);
						}
					} else {
						LogMan.d(TAG, "showDummyChatView start3......");
						// When the detail pane is not yet showing its chat view it is opened. If
						// it is already showing, only the header data is refreshed.
						if(resetPrimary) {
							LogMan.d(TAG, "showDummyChatView resetPrimary......");
							if(mChatDetail != null && !mChatDetail.isShowingChatView()) {
								LogMan.d(TAG, "showDummyChatView showDetail......");
								mChatDetail.showChatView(mCurChatTo, chatType);
							} else
								initChatDetailViewData(mCurChat, mCurChatTo, chatType);
						}
						LogMan.d(TAG, "showDummyChatView start4......");
						getChatDetail(mCurChatTo, true);
					}

				} else {
					if(loadDetail)
						getChatDetail(mCurChatTo, true);
				}
			}
		}));
	}

    /**
     * reload the chat list data
     */
    public synchronized void getChatListData() {
		Log.d(TAG, "getChatListData Start.");

        final List<SConversation> mConversationList = new ArrayList<>();
        addLocalGroupChat(mConversationList);
        addLocalMemberChat(mConversationList);
        addDraftChat(mConversationList);

        mRxSubMgr.add(RxJavaUtil.run(mMsgModel.getChatList(), new Action1<Object>() {
            @Override
            public void call(Object data) {
                mergeLocalAndServerSConvs(mConversationList, (List<SConversation>) data);
                filterSconv(mConversationList, false);

                if(inHomepage()) {
                    mChatList.refreshChatListOnly(mSConversations);

                    if (!isTablet)
                        mChatList.highlightNone();
                    else {
                        if (mCurChat != null) {
                            mChatList.highlightItem(mCurChat, true);
                            if (getSconvFromServerList(mCurChat.getId()) == null) {
                                clearCurChat();
                                mChatDetail.showNoInfoFragment();
                            }
                        }
                    }
                }
				Log.d(TAG, "getChatListData Over.");
            }
        }));
    }

    /**
     * merge the data of local and server
     * @param localSconvList
     * @param serverScList
     */
	private void mergeLocalAndServerSConvs(List<SConversation> localSconvList, List<SConversation> serverScList) {
		// Server entries take priority. Each local entry whose id appears on the server is
		// removed, and the whole server list is appended. Example: local [A placeholder, D draft]
		// and server [A, B] give [D, A, B] before sorting. When local is empty the server list is
		// taken as is; when the server list is empty, local stays unchanged.
		Log.d(TAG, "mergeLocalAndServerSConvs");

		if(localSconvList.size() <= 0) {
			localSconvList.addAll(serverScList);
		} else {
			if(serverScList == null || serverScList.size() <= 0)
				return;

			for(SConversation sc : serverScList) {
				SConversation con = getSconvFromServerList(localSconvList, sc.getId());

				if(con != null) {
					// remove the same group id
					localSconvList.remove(con);
					// Keeps the current chat pointing at the server copy, so later reads see its
					// IM conversation and not the placeholder.
					if (mCurChat != null && mCurChat.getId().equals(con.getId()))
						mCurChat = sc;

					// The picked member or group now has a real conversation, so the pick is
					// dropped and no further placeholder is created for it.
					if (mCurPickedMember != null && con.getId().equals(mCurPickedMemberId))
						mCurPickedMember = null;

					if (mCurPickedChatToGroup != null && con.getId().equals(mCurPickedChatToGroupId))
						mCurPickedChatToGroup = null;
				}
			}

			localSconvList.addAll(serverScList);
		}
	}

	/**
	 * add local chat in the sconversation list if contains a new group chat
	 * @param lists
	 */
	private void addLocalGroupChat(List<SConversation> lists) {
		Log.d(TAG, "addLocalGroupChat.");

		// Acts only while a picked group is valid. With no existing conversation, a placeholder
		// goes to the head of the list and becomes the current chat with chatType 2. An existing
		// conversation that has no IM conversation, such as a draft, is added to the list instead.
		if(RealmMan.isValid(mCurPickedChatToGroup)) {
			SConversation conGroup = contains(mCurPickedChatToGroup.getEaseId());

			if(conGroup == null) {
				Log.d(TAG, "create Null Group Conversation.");

				conGroup = createNullConversation(mCurPickedChatToGroup.getEaseId(), mCurPickedChatToGroup.getGroupName(), 2);
				lists.add(0, conGroup);
				mCurChatTo = mCurPickedChatToGroup.getEaseId();
				mCurChat = conGroup;
				chatType = 2;
				Log.d(TAG, "addLocalGroupChat mCurChat === " + ((mCurChat == null) ? "null" : mCurChat.getId() + ChatUserUtils.getToChatGroupName(mCurChat.getId())));
			} else {
				// use the local data to refresh the conversation view
				if(conGroup.getEmConversation() == null)
					lists.add(conGroup);
			}
		}
	}

	/**
	 * create a null g/s conversation
	 * @param easeId
	 * @param nickName group name / user nick name
	 * @param chatType
	 */
	private SConversation createNullConversation(String easeId, String nickName, int chatType) {
		// Placeholder with no IM conversation. Its last-message time is now, so among unpinned
		// chats it sorts above older ones.
		SConversation con = new SConversation();
		con.setChatType(chatType);
		con.setId(easeId);
		con.setUsername(easeId);
		con.setNickName(nickName);
		con.setLastMsgTime(System.currentTimeMillis());
		return con;
	}

	private void addLocalMemberChat(List<SConversation> lists) {
		// Member version of addLocalGroupChat. The nickname comes from ChatUserUtils and the chat
		// type is 1. Because it also inserts at index 0, a member placeholder sits before a group
		// placeholder until sorting.
		Log.d(TAG, "addLocalMemberChat.");

		if(RealmMan.isValid(mCurPickedMember)) {
			SConversation conMember = contains(mCurPickedMember.getEaseId());

			if(conMember == null) {
				Log.d(TAG, "create Null Member Conversation.");

				String memberName = ChatUserUtils.getNickName(mCurPickedMember);
				conMember = createNullConversation(mCurPickedMember.getEaseId(), memberName, 1);
				lists.add(0, conMember);
				mCurChatTo = mCurPickedMember.getEaseId();
				mCurChat = conMember;
				chatType = 1;
			} else {
				// use the local data to refresh the conversation view
				if(conMember.getEmConversation() == null)
					lists.add(conMember);
			}
		}
	}

	/**
	 * add local chat in the sconversation list if a draft still exist in the queue
	 * @param lists
	 */
	private void addDraftChat(List<SConversation> lists) {
		// Adds each stored draft conversation unless an entry with the same id is already in the
		// list. The check is a linear scan, so duplicates with placeholders are avoided.
		Log.d(TAG, "addDraftChat.");
		Map<String, SConversation> draftConvs = SConvConstantUtil.getIntstance().getAllDraftSconversation();
		Iterator<Map.Entry<String, SConversation>> iterator = draftConvs.entrySet().iterator();
		while(iterator.hasNext()) {
			SConversation sc = iterator.next().getValue();
			if(getSconvFromServerList(lists, sc.getId()) == null)
				lists.add(sc);
		}
	}

	private void judgeToLocalCons() {
		// Called before a send. When the send targets the picked group or member, the pending pick
		// is cleared along with its id.
		if(mCurPickedChatToGroup != null && mCurPickedChatToGroup.isValid() && mCurChatTo.equals(mCurPickedChatToGroup.getEaseId())) {
			mCurPickedChatToGroup = null;
			mCurPickedChatToGroupId = null;
		}

		if(mCurPickedMember != null && mCurPickedMember.isValid()  && mCurChatTo.equals(mCurPickedMember.getEaseId())){
			mCurPickedMember = null;
			mCurPickedMemberId = null;
		}
	}

	/**
	 * 判断当前会话列表中是否已存在此会话
	 * @param easeId
	 * @return
	 */
	synchronized  private SConversation contains(String easeId) {
		// Looks in the shared conversation map that filterSconv last wrote, then in the drafts. It
		// returns null when the id is in neither, which callers read as "needs a placeholder".
		Map<String, SConversation> map = SConvConstantUtil.getIntstance().getMapSConversation();

		SConversation conversation;

		if (map.containsKey(easeId))
			conversation = map.get(easeId);
		else {
			Map<String, SConversation> draftConvs = SConvConstantUtil.getIntstance().getAllDraftSconversation();

			if(draftConvs.containsKey(easeId))
				conversation = draftConvs.get(easeId);
			else
				conversation = null;
		}

		return conversation;
	}

	/**
	 * 判断当前会话列表中是否已存在此会话
	 * @param easeId
	 * @return
	 */
	private SConversation getSconvFromServerList(String easeId) {

		// Linear search of the filtered list. It returns null when the list is null or empty or
		// when no id matches.
		if(mSConversations != null && mSConversations.size() > 0) {
			for(int i = 0; i < mSConversations.size(); i ++) {
				if(mSConversations.get(i).getId().equals(easeId))
					return mSConversations.get(i);
			}

			return null;
		} else
			return null;
	}

	private SConversation getSconvFromServerList(List<SConversation> serverScList, String easeId) {

		// Same id search over any given list. The list must not be null.
		for(int i = 0; i < serverScList.size(); i ++) {
			if(serverScList.get(i).getId().equals(easeId))
				return serverScList.get(i);
		}

		return null;
	}

	/**
	 * 判断当前会话列表中是否已存在此会话
	 * @param easeId
	 * @return
	 */
	private int containsInServerPosition(String easeId) {

		// Index of the id in mSConversations, or -1 when absent or when the list is empty.
		// setBlockMsg uses it to replace the entry in place.
		if(mSConversations != null && mSConversations.size() > 0) {
			for(int i = 0; i < mSConversations.size(); i ++) {
				if(mSConversations.get(i).getId().equals(easeId))
					return i;
			}

			return -1;
		} else
			return -1;
	}

	/**
	 * 过滤会话列表，默认有效会话，不包括内置会话
	 * @param sconvList
	 * @param refreshUnreadCount 刷新主页未读数标志
	 */
	synchronized private void filterSconv(List<SConversation> sconvList, boolean refreshUnreadCount) {
		// Rebuilds the shared id map from the given list and removes chats whose group or member
		// record no longer exists. It then sorts, stores the list as mSConversations and pushes it
		// to the shared cache. A null or empty list changes nothing, not even the shared map.
		Log.d(TAG, "filterSconv  START.");

		Map<String, SConversation> mapSConversation = new HashMap<>();

		if(sconvList != null && sconvList.size() > 0) {

			List<SConversation> deleteSc = new ArrayList<>();

			Iterator<SConversation> iterator = sconvList.iterator();
			while (iterator.hasNext()) {
				SConversation sConver = iterator.next();
				SConversation delete = null;

				// Custom chats skip the record lookup and are always kept. Other chats are checked
				// by type: 2 against stored groups, anything else against stored members.
				if (!IMUtil.isCustomChat(sConver.getId())) {
					// group
					if (sConver.getChatType() == 2) {
						Group group = ChatUserUtils.getGroup(sConver.getId());
						if (RealmMan.isValid(group)) {
							// Top time counts only when the flag is exactly "Y"; anything else,
							// including empty, gives 0 so the chat is not pinned.
							long beTopTime = (TextUtils.isEmpty(group.getBeTop()) || !group.getBeTop().equals("Y")) ? 0 : group.getBeTopTime();
							sConver.setTopTime(beTopTime);
							sConver.setNickName(group.getGroupName());
							sConver.setBlock(group.getBlock());
							sConver.setStatus(group.getStatus());
						} else
							delete = sConver;
						// member
					} else {
						Member member = ChatUserUtils.getMemberByEaseId(sConver.getId());
						if (RealmMan.isValid(member)) {
							long beTopTime = (TextUtils.isEmpty(member.getBeTop()) || !member.getBeTop().equals("Y")) ? 0 : member.getBeTopTime();
							sConver.setTopTime(beTopTime);
							sConver.setBlock(member.getBlock());
							sConver.setNickName(ChatUserUtils.getNickName(member));
						} else
							delete = sConver;
					}
				}

				if (delete == null) {
					// The stored time becomes the later of the two times. Example: stored 1000 and
					// last message 1500 give 1500; stored 2000 and last message 1500 keep 2000.
					long lastMsgTime = sConver.getLastMsgTime();
					if (sConver.getLastMsg() != null) {
						if (sConver.getLastMsg().getMsgTime() > sConver.getLastMsgTime())
							lastMsgTime = sConver.getLastMsg().getMsgTime();
						else
							lastMsgTime = sConver.getLastMsgTime();
					}
					sConver.setLastMsgTime(lastMsgTime);
					mapSConversation.put(sConver.getId(), sConver);
				} else
					deleteSc.add(delete);
			}

			// Only kept chats are in the new map, so contains() stops finding removed ones before
			// their data is deleted below.
			SConvConstantUtil.getIntstance().setMapSConversation(mapSConversation);
			Log.d(TAG, "设置有效缓存会话的MAP-OK.");

			deleteNotExistSc(sconvList, deleteSc);

			sort(sconvList);

			// The list given to this method is stored itself, not a copy, so callers' lists and
			// mSConversations become the same object.
			mSConversations = sconvList;
			Log.d(TAG, "设置所有有效缓存会话-OK.");
			SConvConstantUtil.getIntstance().putAllSConversations(sconvList);
			Log.d(TAG, "filterSconv END.");

			// update the unread msg of homofpage
			if(refreshUnreadCount) {
				Log.d(TAG, "send unreadMsgEvent");
				EventBusUtil.post(UnreadMsgEvent.build().refreshUnread(1));
			}
		}
	}

	/**
	 * 将本地有效会话中，数据库中不存在的Group/Member删除
	 */
	private void deleteNotExistSc(List<SConversation> list, List<SConversation> deleteSc) {
		// Removes the rejected chats from the list. For each one it also clears a matching pick
		// (only on the home page), deletes the IM conversation when one exists, and drops its
		// draft message, draft conversation and shared entry. The passed list is emptied at the
		// end.
		Log.d(TAG, "deleteNotExistSc");
		list.removeAll(deleteSc);
		for(int i = 0; i < deleteSc.size(); i ++) {
			// 环信中暂存的会话需要在主页显示才能清除，即：现在是在主页
			if(deleteSc.get(i) != null && inHomepage() && mCurPickedChatToGroup != null && deleteSc.get(i).getId().equals(mCurPickedChatToGroupId)) {
				mCurPickedChatToGroup = null;
				mCurPickedChatToGroupId = null;
			}
			if(deleteSc.get(i) != null && inHomepage() && mCurPickedMember != null && deleteSc.get(i).getId().equals(mCurPickedMemberId)) {
				mCurPickedMember = null;
				mCurPickedMemberId = null;
			}

			if(deleteSc.get(i) != null && deleteSc.get(i).getEmConversation() != null)
				EMClient.getInstance().chatManager().deleteConversation(deleteSc.get(i).getId(), true);

			SConvConstantUtil.getIntstance().removeDraftSconversation(deleteSc.get(i).getId());
			SMessageConstantUtils.getInstance().removeDraftMessage(deleteSc.get(i).getId());
			SConvConstantUtil.getIntstance().removeSConversation(deleteSc.get(i).getId());
		}

		deleteSc.clear();
	}

	/**
	 * 对会话列表进行排序
	 * @param mSConversations
	 */
	public void sort(List<SConversation> mSConversations) {
		Log.d(TAG,"sort排序-OK.");
		// Orders by pin time, highest first, then by last-message time, newest first. Example:
		// A(top 0, time 500), B(top 0, time 900), C(top 100, time 10) sort to C, B, A. Returning
		// signs instead of the long difference avoids losing the sign when casting a long to int.
		if(mSConversations != null && mSConversations.size() > 0) {//  排序由高到低
			/*
			     * 排序由高到低
			     * return -1: 不交换位置
			     * return 0: 不交换位置
			     * return 1: 交换位置
			    */
			Collections.sort(mSConversations, new Comparator<SConversation>() {
				public int compare(SConversation arg0, SConversation arg1) {
					long topResult = arg1.getTopTime() - arg0.getTopTime();
					if (topResult > 0) { // 降序
						return 1;
					} else if (topResult < 0) {
						return -1;
					} else {
						long result = arg1.getLastMsgTime()
								- arg0.getLastMsgTime();
						if (result > 0) { // 降序
							return 1;
						} else if (result < 0) {
							return -1;
						} else {
							return 0;
						}
					}
				}
			});
		}
	}

	@Override
	public int getChatType() {

		// Reads the type from the current conversation object, not from the chatType field.
		return mCurChat.getChatType();
	}

	@Override
	synchronized public void getChatDetail(String chatTo, final boolean refreshSideList) {
		// Makes chatTo the current chat and loads its recent messages into the detail view. Along
		// the way it applies the page-size and unread-marking rules and may refresh the side list
		// on a tablet. The send, refresh and initConversation paths all finish by calling this.
		LogMan.d(TAG, "START:refreshSideBar->" + refreshSideList);
		// Returns without loading when chatTo is already current and the detail pane is not
		// showing its chat view.
		if(!StringUtil.isEmpty(mCurChatTo) && chatTo.equals(mCurChatTo) && mChatDetail != null && !mChatDetail.isShowingChatView()) {
			Log.e(TAG, "getChatDetail-return!");
			return;
		}

		// A new target is also recorded in preferences. The preference value later decides between
		// a single-item notify and a full list refresh.
		if(TextUtils.isEmpty(mCurChatTo) || !mCurChatTo.equals(chatTo)) {
			// continue to judge if show chat view
			LibSharedPreferenceUtil.setNeedRefreshChat(mActivity, chatTo);
			resetPrimary = true;
		} else
			resetPrimary = false;

		mCurChatTo = chatTo;

		// The current object is looked up in the shared map only when it is missing or belongs to
		// another id. Without a map entry, mCurChat keeps its earlier value.
		if(mCurChat == null || !mCurChat.getId().equals(mCurChatTo)) {
			Map<String, SConversation> mapSConversation = SConvConstantUtil.getIntstance().getMapSConversation();
			if(mapSConversation != null && mapSConversation.get(mCurChatTo) != null)
				mCurChat = mapSConversation.get(mCurChatTo);
		}

		if(mCurChat != null) {
			chatType = mCurChat.getChatType();
			mCurChatTo = mCurChat.getId();

			// The group or member record is only fetched again when the target changed.
			if(resetPrimary) {
				if (chatType == 2)
					mCurGroup = ChatUserUtils.getGroup(chatTo);
				else
					mCurMember = ChatUserUtils.getMemberByEaseId(chatTo);
			}
		}

		// With no chat to show, the home page clears its highlight and shows no-info. A standalone
		// chat screen closes itself instead.
		if(mCurChat == null || StringUtil.isEmpty(mCurChatTo)) {

			if(inHomepage()) {
				mChatList.highlightNone();
				mChatDetail.showNoInfoFragment();
			}
			else
				mActivity.finish();

		} else {

			// No IM conversation yet means nothing is stored to load, so only the header and an
			// empty chat view are shown.
			if(mCurChat != null && mCurChat.getEmConversation() == null) {//  环信会话尚未建立，先显示空的item，在刷新右侧聊天界面
				Log.d(TAG, "环信会话尚未建立，初始化聊天窗口界面.");
				initChatDetailViewData(mCurChat, mCurChatTo, chatType);

				showDummyEmptyDetail();

			} else {
				Log.d(TAG,"环信会话已建立.");
				if(isTablet)
					isShowChatDetail = mChatDetail.showChatView(mCurChatTo, mCurChat.getChatType());

				mRxSubMgr.add(RxJavaUtil.run(mMsgModel.getChatMsg(mCurChatTo), new Action1<Object>() {

					@Override
					public void call(Object data) {

						if(data == null)
							return;

						list = (List<SMessage>)data;
						if(!ListUtil.checkNull(list)) {
							Log.d(TAG, "ChatMsg Load from DB OK.list count ->" + list.size());

							if(isShowChatDetail || resetPrimary)
								initChatDetailViewData(mCurChat, mCurChatTo, chatType);

							// Keeps a page of 10. Example: 25 messages keep indices 15 to 24. With
							// 4 messages, up to 6 older ones before the first id are read from the
							// database and put in front.
							if(list.size() > 10) {
								Log.d(TAG, "filter msglist to be a pagesize list.");
								list = list.subList(list.size() - 10, list.size());
							}

							if (list.size() > 0 && list.size() < 10) {
								Log.d(TAG, "loadMoreMessage.");
								List<SMessage> messages = loadMoreMessage(list.get(0).getId(), 10 - list.size());

								if (messages != null && messages.size() > 0) {
									messages.addAll(list);
									list = messages;
								}
							}

							if(mMessageDetailView != null)
								mMessageDetailView.refreshChatDetail(mCurChatTo, chatType, list);

							// The newest loaded message becomes the conversation's last message
							// and time, so the list preview matches the detail view.
							if (mCurChat != null) {
								SMessage lastMsg = list.get(list.size() - 1);
								mCurChat.setLastMsg(lastMsg);
								mCurChat.setLastMsgTime(lastMsg.getMsgTime());
							}

							// With no forced read, more than 10 unread messages shows the unread
							// count instead of marking read. Example: 12 unread calls
							// refreshUnreadCount(12); 10 or fewer are marked read at once.
							if (markChatRead) {
								markChatRead = false;
								markCurChatReaded();
							} else {
								int unreadCount = mCurChat.getUnreadMsgCount();
								Log.d(TAG, "unreadCount --- " + unreadCount);
								if (unreadCount > 10) {
									if (mMessageDetailView != null)
										mMessageDetailView.refreshUnreadCount(unreadCount);
								} else {
									markCurChatReaded();
								}
							}

							// On a tablet home page, an empty preference means only this item is
							// notified. Otherwise the whole list is filtered and redrawn, and
							// refreshSConversation sets the preference back to empty.
							if(inHomepage() && isTablet && refreshSideList) {
								if(StringUtil.isEmpty(LibSharedPreferenceUtil.getNeedRefreshChat(mActivity)))
									mChatList.adapterNotify(mCurChatTo);
								else {
									LibSharedPreferenceUtil.setNeedRefreshChat(mActivity, chatTo);

									refreshSConversation();
								}
							}

							Log.d(TAG, "OVER:refreshSideBar->" + refreshSideList);
						}
					}
				}));
			}
		}
	}

	private void refreshSConversation() {
		// Clears the refresh marker before filtering the current list again without the unread
		// event and redrawing it.
		LibSharedPreferenceUtil.setNeedRefreshChat(mActivity, "");

		filterSconv(mSConversations, false);
		mChatList.refreshChatListOnly(mSConversations);
	}

	@Override
	public void showDummyChatView(String chatTo, SConversation sConversation) {
		// The header is initialised from the current fields before they are replaced, so it
		// reflects the chat that was current on entry.
		initChatDetailViewData(mCurChat, mCurChatTo, chatType);

		mCurChatTo = chatTo;
		mCurChat = sConversation;
		chatType = mCurChat.getChatType();

		// An empty target id falls back to the conversation's username. If it is still empty, no
		// chat view is opened.
		if(TextUtils.isEmpty(mCurChatTo) && sConversation != null) {
			mCurChatTo = mCurChat.getUsername();
			mCurChat = sConversation;
		}

		// when no data, no need the deputy model
		if(!TextUtils.isEmpty(mCurChatTo))
			showDummyEmptyDetail();
	}

	/**
	 * Does nothing without a message detail view. Otherwise it sets the chat, title, menu and
	 * unread count from the given arguments, which hide the fields of the same names.
	 */
	private void initChatDetailViewData(SConversation mCurChat, String mChatTo, int chatType) {

		if(mMessageDetailView == null)
			return;

		LogMan.d(TAG, "initChatDetailViewData");

		mMessageDetailView.setCurChat(mChatTo, chatType);
		mMessageDetailView.setTitle(ChatUserUtils.getCurChatToTitle(chatType, mChatTo), chatType);

		mMessageDetailView.resetPrimaryMenu(mChatTo);

		mMessageDetailView.refreshUnreadCount(mCurChat.getUnreadMsgCount());
	}

	/**
	 * 启动聊天界面
	 */
	private void showDummyEmptyDetail() {
		// The empty message list is pushed only when showChatView reports that the chat view is
		// shown.
		if(mChatDetail.showChatView(mCurChatTo, mCurChat.getChatType()))
			mMessageDetailView.refreshChatDetail(mCurChatTo, chatType, null);
	}

	/**
	 * 发送文本消息
	 * @param msg
	 */
	@Override
	public void sendMsgWithTxt(String msg, EMMsgStatusCallBack.ICallback mMsgStatusCallback) {
		// Text goes in as type 1 with no media path.
		SMessage newMsg = new SMessage();
		newMsg.setContent(msg);

		sendMsg(newMsg, "", 1, mMsgStatusCallback);
	}

	/**
	 * 发送图片消息
	 * @param filePath
	 */
	@Override
	public void sendMsgWithImg(String filePath, EMMsgStatusCallBack.ICallback mMsgStatusCallback) {
		// Images are type 2; the file path becomes the media path inside sendMsg.
		sendMsg(new SMessage(), filePath, 2, mMsgStatusCallback);
	}

	@Override
	public void sendMsgWithImgs(List<LocalPicEntity> path, List<EMMsgStatusCallBack.ICallback> mMsgStatusCallback) {
		// Callbacks are matched to paths by index, so the callback list must be at least as long
		// as the path list.
		for (int i = 0; i < path.size(); i++) {
			sendMsg(new SMessage(), path.get(i).getPath(), 2, mMsgStatusCallback.get(i));
		}
	}

	/**
	 * 发送大表情消息
	 * @param name
	 * @param identityCode
	 */
	@Override
	public void sendMsgWithBigExpression(String name, String identityCode) {}

	/**
	 * 发送语音消息
	 * @param filePath
	 * @param duration
	 */
	@Override
	public void sendMsgWithVoice(String filePath, int duration, EMMsgStatusCallBack.ICallback mMsgStatusCallback) {
		// Voice is type 3 and carries its duration on the message.
		SMessage newMsg = new SMessage();
		newMsg.setMediaDuration(duration);
		sendMsg(newMsg, filePath, 3, mMsgStatusCallback);
	}

	/**
	 * 发送视频消息
	 * @param filePath
	 * @param thumbPath
	 * @param duration
	 */
	@Override
	public void sendMsgWithVideo(String filePath, String thumbPath, int duration) {
		// Video is type 4, with a thumbnail path, a duration and no status callback.
		SMessage newMsg = new SMessage();
		newMsg.setMediaThumbPath(thumbPath);
		newMsg.setMediaDuration(duration);

		sendMsg(newMsg, filePath, 4, null);
	}

	/**
	 * 发送位置消息
	 * @param location
	 * @param address
	 */
	@Override
	public void sendMsgWithLocation(PointF location, String address) {
		// Location is type 5, with no media path or callback.
		SMessage newMsg = new SMessage();
		newMsg.setLocationXY(location);
		newMsg.setLocationAddress(address);

		sendMsg(newMsg, "", 5, null);
	}

	/**
	 * 发送文件消息
	 * @param filePath
	 */
	@Override
	public void sendMsgWithFile(String filePath) {
		// Files are type 6, with no status callback.
		SMessage newMsg = new SMessage();

		sendMsg(newMsg, filePath, 6, null);
	}

	/**
	 * reSend msg
	 *
	 * @param msg
	 * @param mMsgStatusCallback
     */
	@Override
	public void reSendMsg(SMessage msg, EMMsgStatusCallBack.ICallback mMsgStatusCallback) {
		// delete the fail msg first
		deleteMessage(msg);
		// The failed copy is removed from the current conversation first. The same SMessage is
		// then sent again with its own media path and type.
		sendMsg(msg, msg.getMediaFilePath(), msg.getType(), mMsgStatusCallback);
	}

	/**
	 * 发送消息
	 * @param msg
	 */
	private void sendMsg(SMessage msg, String mediaPath, int msgType, EMMsgStatusCallBack.ICallback mMsgStatusCallback) {
		// Sending is refused, with a tip, when the user type is "STUDENT" and the current group's
		// status is anything other than "N".
		if(RealmMan.isValid(mCurGroup) && mCurGroup.getEaseId().equals(mCurChatTo)&& !mCurGroup.getStatus().equals("N") && LibSharedPreferenceUtil.getUserType(mActivity).equals("STUDENT")) {
			mActivity.showTips(mActivity.getString(R.string.tips_group_sys_status_silent));
			return;
		}

		judgeToLocalCons();

		// Only a text send clears the saved draft text. A chat that has no IM conversation stops
		// being a draft conversation on any send.
		if(msgType == 1)
			SMessageConstantUtils.getInstance().removeDraftMessage(mCurChatTo);
		if(mCurChat != null && mCurChat.getEmConversation() == null)
			SConvConstantUtil.getIntstance().removeDraftSconversation(mCurChatTo);

		Log.d("sendMsg", "removeDraftMessage === " );

		msg.setChatTo(mCurChatTo);
		Log.d("sendMsg", "mCurChatTo === " + mCurChatTo);
		Log.d("sendMsg", "mCurChat === " + ((mCurChat == null) ? "null" : "not null"));
		msg.setChatType(mCurChat.getChatType());

		if(!TextUtils.isEmpty(mediaPath))
			msg.setMediaFilePath(mediaPath);

		// Creates the IM conversation (the third argument is true) before the model sends, so the
		// current chat has one from now on.
		if(mCurChat.getEmConversation() == null)
			mCurChat.setEmConversation(EMClient.getInstance().chatManager().getConversation(mCurChatTo, SConversation.getConversationType(chatType), true));

		mMsgModel.sendMsg(msg, msgType, mMsgStatusCallback);

        //发消息完成200ms后，做一次消息更新
        BaseApplication.getThreadPoolUtilsInstance().schedule(new Runnable() {
            @Override
            public void run() {
                LogMan.d("ThreadPoolUtils", "200 milliseconds after,SEND MSG Start: getChatDetail.");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getChatDetail(mCurChatTo, true);
                    }
                });
            }
        }, 200, TimeUnit.MILLISECONDS);

	}

	/**
	 * 是否加载了Home页
	 * @return
	 */
	private boolean inHomepage() {

		// Attaching a chat list view is the only signal used for "home page is loaded".
		return mChatList != null;
	}

	@Override
	public EmojiconGroupEntity getEmojiconGroup() {
		// Always returns null.
		return null;
	}

	/**
	 * 初始化会话
	 * @param toChatUserName
	 * @param chatType
	 * @param load
	 */
	@Override
	public SConversation initConversation(String toChatUserName, int chatType, boolean load) {
		// Makes toChatUserName the current chat, using the filtered list and then the shared map.
		// It returns null, leaving the current chat unchanged apart from chatType, when neither
		// has it. It then reloads the group or member, applies the unread rule and optionally
		// loads detail.
		Log.d(TAG, "initConversation --- ");

		// chatType is written before the lookup, so it changes even when null is returned.
		this.chatType = chatType;

		SConversation sc = getSconvFromServerList(toChatUserName);

		if(sc == null) {
			Map<String, SConversation> mapSConversation = SConvConstantUtil.getIntstance().getMapSConversation();

			if(mapSConversation != null && mapSConversation.get(toChatUserName) != null)
				sc = mapSConversation.get(toChatUserName);
			else
				return null;
		}

		mCurChat = sc;
		mCurChatTo = toChatUserName;

		if(chatType == 2)
			mCurGroup = ChatUserUtils.getGroup(mCurChatTo);
		else
			mCurMember = ChatUserUtils.getMemberByEaseId(mCurChatTo);

		// Same unread rule as getChatDetail, except markChatRead is not reset here.
		if (markChatRead) {
			markCurChatReaded();
		} else {
			int unreadCount = mCurChat.getUnreadMsgCount();
			Log.d(TAG, "unreadCount --- " + unreadCount);
			if (unreadCount > 10) {
				mMessageDetailView.refreshUnreadCount(unreadCount);
			} else {
				markCurChatReaded();
			}
		}

		// Loads detail without a side-list refresh. mCurChatTo already equals the target, so
		// getChatDetail treats it as the same chat.
		if (load)
			getChatDetail(mCurChatTo, false);

		return mCurChat;
	}

	@Override
	synchronized public void deleteConversation(String toChat) {

		// The list view item is removed first, then all data. The detail pane is cleared only when
		// the deleted chat was current.
		if(inHomepage())
			mChatList.removeSConversation(toChat);

		deleteConversationsData(toChat);

		if(inHomepage() && toChat.equals(mCurChatTo)) {
			mChatDetail.showNoInfo();
			clearCurChat();
		}
	}

	@Override
	public void joinChatRoom() {}

	/**
	 * delete messages data
	 * @param toChat
	 */
	private void deleteConversationsData(String toChat) {
		// The conversation is read from the shared map before any removal, so later checks can
		// still tell whether it had an IM conversation.
		Map<String, SConversation> mapSConversation = SConvConstantUtil.getIntstance().getMapSConversation();

		SConversation con = mapSConversation.get(toChat);

		// draft
		SConvConstantUtil.getIntstance().removeDraftSconversation(toChat);
		SMessageConstantUtils.getInstance().removeDraftMessage(toChat);

		if(con != null && inHomepage()) {
			if(RealmMan.isValid(mCurPickedChatToGroup)) {
				if(con.getId().equals(mCurPickedChatToGroupId)) {
					mCurPickedChatToGroup = null;
					mCurPickedChatToGroupId = null;
				}
			}

			if(RealmMan.isValid(mCurPickedMember)) {
				if(con.getId().equals(mCurPickedMemberId)) {
					mCurPickedMember = null;
					mCurPickedMemberId = null;
				}
			}
		}

		// Only an existing IM conversation is deleted, together with its messages (second argument
		// true).
		if(con != null && con.getEmConversation() != null)
			EMClient.getInstance().chatManager().deleteConversation(toChat, true);

		SConvConstantUtil.getIntstance().removeSConversation(toChat);

		// On the home page the entry leaves mSConversations. An empty list is filled from the
		// shared cache instead.
		if(inHomepage()) {
			if(mSConversations != null && mSConversations.size() > 0) {
				con = getSconvFromServerList(toChat);

				if(con != null)
					mSConversations.remove(con);
			} else
				mSConversations = SConvConstantUtil.getIntstance().getAllSConversation();
		}

		// Also prunes one-to-one chats whose member is no longer stored.
		deleteNotExist(mSConversations);
	}

	/**
	 * 将本地有效会话中，数据库中不存在的Member删除
	 * @param mSConversations
	 */
	private void deleteNotExist(List<SConversation> mSConversations) {

		// Only type 1 chats that are not custom are checked. A missing member deletes the IM
		// conversation and the shared entry, and iter.remove drops the item without a
		// ConcurrentModificationException.
		Iterator<SConversation> iter = mSConversations.iterator();

		while (iter.hasNext()) {
			SConversation sc = iter.next();

			if (!IMUtil.isCustomChat(sc.getId())) {

				if (sc.getChatType() == 1) {

					Member member = ChatUserUtils.getMemberByEaseId(sc.getId());
					if (member == null) {
						EMClient.getInstance().chatManager().deleteConversation(sc.getId(), true);
						SConvConstantUtil.getIntstance().removeSConversation(sc.getId());
						iter.remove();
					}
				}
			}
		}
	}

	/**
	 * 获取当前会话的历史消息
	 * @param lastMsgId
	 * @param pageSize
	 */
	@Override
	public List<SMessage> loadMoreMessage(String lastMsgId, int pageSize) {
		// Syncs chatType with the current chat before reading. Any exception is printed and an
		// empty list is returned.
		chatType = mCurChat.getChatType();

		List<SMessage> messages = new ArrayList<>();

		try {
			messages = mCurChat.loadMoreMsgFromDB(lastMsgId, pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return messages;
	}

	/**
	 * forward message
	 *
	 * @param msgId
	 * @param value
	 */
	@Override
	public void forwardMessage(String msgId, Member value) {
		// get the message forward
		EMMessage forward_msg = EMClient.getInstance().chatManager().getMessage(msgId);

		SMessage message = new SMessage();
		message.setEmMsg(forward_msg);

		// transmit the forward message
		mMessageDetailView.forwardMessageChat(message);
	}

	@Override
	public void deleteMessage(SMessage msg) {
		// Removes the message through the current conversation, so a current chat must be set.
		mCurChat.removeMessage(msg);
	}

	/**
	 * 重命名会话
	 * @param name
	 */
	@Override
	public void resetGroupName(String groupId, final String name) {

		// The model is called twice: first with false to build the request, then from onNext with
		// the returned id and true. Only onCompleted updates the current chat's name and redraws
		// the list.
		mRxSubMgr.add(RxJavaUtil.run(mContactModel.setGroupName(groupId, name, false), new Subscriber<String>() {
			@Override
			public void onCompleted() {
				mCurChat.setNickName(name);
				mResetGroupNameView.resetGroupNameSuccessed();

				if(inHomepage())
					mChatList.refreshChatListOnly(mSConversations);
			}

			@Override
			public void onError(Throwable e) {
				mResetGroupNameView.showTips(e.getMessage());
			}

			@Override
			public void onNext(String id) {
				mContactModel.setGroupName(id, name, true);
			}
		}));
	}

	/**
	 * 群组免打扰
	 */
	@Override
	public void setGroupSilent(String groupId, boolean silent) {
		// Without a network, failure goes to the settings view with an empty id, so setFailed
		// fires whatever the current chat is.
		if(!NetWorkUtil.isNetworkAvailable(mActivity)) {
			String tips = mActivity.getString(R.string.str_network_disable);
			configFailed("", 2, tips);
			return;
		}
		final String status;
		// "F" is sent when silencing and "N" otherwise; onNext passes the same value back to the
		// model.
		if(silent)
			status = "F";
		else
			status = "N";

		mRxSubMgr.add(RxJavaUtil.run(mContactModel.setGroupStatus(groupId, status, false), new Subscriber<String>() {
			@Override
			public void onCompleted() {
				// On success a system tip is imported as the last message, but only when the
				// current chat has an IM conversation. The current chat id is used here, not
				// groupId. Any exception while building it is printed and the list is not
				// notified.
				SConversation sc = SConvConstantUtil.getIntstance().getSConversation(mCurChatTo);
				if(sc != null && sc.getEmConversation() != null) {
					try {
						SMessage msg = creatMsg(status);
						IMUtil.importSysMsg(msg);
						mCurChat.setLastMsg(msg);
						mChatList.adapterNotify(mCurChatTo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(Throwable e) {
				configFailed(mCurChatTo, 2, e.getMessage());
			}

			@Override
			public void onNext(String id) {
				mContactModel.setGroupStatus(id, status, true);
			}
		}));
	}

	private SMessage creatMsg(String status) {
		// Builds an IM message sent from this user to the current chat, with the status tip as its
		// text and the type_sys and sys_tips attributes set. It is marked as a group chat, then
		// wrapped as an SMessage of chat type 2.
		EMAMessage emaMsg = EMAMessage.createSendMessage(LibSharedPreferenceUtil.getEaseId(mActivity) ,"", null, EMMessage.ChatType.Chat.ordinal());
		EMMessage eMsg = new EMMessage(emaMsg);
		String tips = LibCommonUtil.getStatusTips(mActivity, status);
		EMTextMessageBody emBody = new EMTextMessageBody(tips);
		eMsg.addBody(emBody);
		eMsg.setTo(mCurChatTo);
		eMsg.setAttribute("type_sys", true);
		eMsg.setChatType(EMMessage.ChatType.GroupChat);
		eMsg.setAttribute("sys_tips", tips);

		SMessage newMsg = new SMessage();
		newMsg.setChatTo(mCurChatTo);
		newMsg.setChatFrom(LibSharedPreferenceUtil.getEaseId(mActivity));
		newMsg.setEmMsg(eMsg);
		newMsg.setChatType(2);

		return newMsg;
	}

	/**
	 * 阻止接收消息
	 * @param open true:阻止, false:接收
	 */
	@Override
	public void setBlockMsg(final int type, String id, final String easeId, boolean isGroup, final boolean open) {
		// type 0 reports network and server failures as plain tips. Any other type goes through
		// configFailed. Server failures always use configFailed, which does nothing without a
		// settings view.
		if(!NetWorkUtil.isNetworkAvailable(mActivity)) {
			String tips = mActivity.getString(R.string.str_network_disable);
			if(type != 0)
				configFailed(easeId, 1, tips);
			else
				mActivity.showTips(tips);

			return;
		}
		mRxSubMgr.add(RxJavaUtil.run(mSettingModel.switchBlock(id, easeId, isGroup, open), new Subscriber<Map<String, Object>>() {
			@Override
			public void onCompleted() {

				// Refills the working list from the shared cache when it is empty, so the index
				// lookup below has entries to search.
				if (mSConversations == null || mSConversations.size() <= 0)
					mSConversations = SConvConstantUtil.getIntstance().getAllSConversation();

				int index = containsInServerPosition(easeId);
				Log.d("setBlockMsg", "index === " + index);
				SConversation conversation = SConvConstantUtil.getIntstance().getSConversation(easeId);
				if(conversation != null) {
					// The cached conversation's block flag becomes "Y" or "N" and replaces the
					// list entry at the same index when found. Success reaches the settings view
					// only for type 0.
					conversation.setBlock(open ? "Y" : "N");
					if(index != -1)
						mSConversations.set(index, conversation);
					if (inHomepage())
						mChatList.adapterNotify(conversation.getId());
					if(type == 0)
						configSuccesss(easeId, 1);
				} else {
					LogMan.writeToSdCard(TAG, "[error]setBlockMsg but null conversion");
				}
			}

			@Override
			public void onError(Throwable e) {
				configFailed(easeId, 1, e.getMessage());
			}

			@Override
			public void onNext(Map<String, Object> config) {
				// Saves the returned config locally before onCompleted updates the in-memory
				// conversation.
				mSettingModel.saveBlockConfig(config, id, isGroup, open);
			}
		}));
	}


	/**
	 * 置顶会话
	 * @param open
	 */
	@Override
	public void setTopChat(final int type, String id, final String easeId, boolean isGroup, final boolean open) {
		// Pins or unpins a chat on the server, then moves it in the shared list and redraws.
		// Errors go to configFailed for non-zero types and to a tip for type 0.
		Log.d(TAG, "setTopChat easeId === " + easeId);
		if(!NetWorkUtil.isNetworkAvailable(mActivity)) {
			String tips = mActivity.getString(R.string.str_network_disable);
			if(type != 0)
				configFailed(easeId, 0, tips);
			else
				mActivity.showTips(tips);

			return;
		}

		mRxSubMgr.add(RxJavaUtil.run(mSettingModel.switchBeTop(id, isGroup, open), new Subscriber<Map<String, Object>>() {
			@Override
			public void onCompleted() {
				SConversation conversation = SConvConstantUtil.getIntstance().getSConversation(easeId);

				if(conversation != null) {
					// Pinning stamps the current time and unpinning stores 0, which is the value
					// sort() compares first.
					conversation.setTopTime(open ? System.currentTimeMillis() : 0);

					// The shared list replaces mSConversations. The chat goes to the head and,
					// when unpinned, the list is sorted to move it to its place by time; a pinned
					// chat stays at the head without sorting.
					mSConversations = SConvConstantUtil.getIntstance().getAllSConversation();

					mSConversations.remove(conversation);
					mSConversations.add(0, conversation);

					if(!open)
						sort(mSConversations);

					SConvConstantUtil.getIntstance().putAllSConversations(mSConversations);

					// notify the list
					if (inHomepage()) {
						mChatList.refreshChatListOnly(mSConversations);
					}

					if(type == 0)
						configSuccesss(easeId, 0);
				}
			}

			@Override
			public void onError(Throwable e) {
				if(type != 0)
					configFailed(easeId, 0, e.getMessage());
				else
					mActivity.showTips(e.getMessage());
			}

			@Override
			public void onNext(Map<String, Object> config) {
				mSettingModel.saveBeTopConfig(config, id, isGroup, open);
			}
		}));
	}

	private void configFailed(String easeId, int configType, String error) {

		// Without a settings view nothing happens, not even a tip. Otherwise a tip is shown and
		// the view is told only when easeId is empty or matches the current chat.
		if(mSetChatView == null)
			return;

		if(!StringUtil.isEmpty(error))
			mActivity.showTips(error);
		else
			mActivity.showTips(mActivity.getString(R.string.str_set_failed));

		if(TextUtils.isEmpty(easeId) || (!TextUtils.isEmpty(mCurChatTo) && easeId.equals(mCurChatTo)))
			mSetChatView.setFailed(configType);
	}

	private void configSuccesss(String easeId, int configType) {
		// Success is reported only for the current chat.
		if(mSetChatView != null && !TextUtils.isEmpty(mCurChatTo) && easeId.equals(mCurChatTo))
			mSetChatView.setSuccessed(configType);
	}

	/**
	 * 删除群
	 */
	@Override
	public void deleteGroup(String groupId) {

		// The loading dialog is dismissed in both onCompleted and onError.
		mActivity.showLoadingDialog();

		mRxSubMgr.add(RxJavaUtil.run(mContactModel.delGroup(groupId, false), new Subscriber<String>() {
			@Override
			public void onCompleted() {

				// Deletes the current chat's conversation, not one looked up from groupId. A
				// standalone screen then closes.
				deleteConversation(mCurChatTo);

				mActivity.dismissLoadingDialog();

				mSetChatView.showTips(mActivity.getString(R.string.str_delete_group_success));

				if (!inHomepage())
					mActivity.finish();
			}

			@Override
			public void onError(Throwable e) {
				mActivity.dismissLoadingDialog();
				mSetChatView.showTips(e.getMessage());
			}

			@Override
			public void onNext(String id) {
				mContactModel.delGroup(id, true);
			}
		}));
	}

	/**
	 * 退出群
	 */
	@Override
	public void exitGroup(String groupId) {

		mActivity.showLoadingDialog();

		mRxSubMgr.add(RxJavaUtil.run(mContactModel.quitGroup(groupId, false), new Subscriber<String>() {
			@Override
			public void onCompleted() {

				// Same cleanup as deleteGroup, but a standalone screen opens the home page instead
				// of finishing.
				deleteConversation(mCurChatTo);

				mActivity.dismissLoadingDialog();

				mSetChatView.showTips(mActivity.getString(R.string.str_exit_group_success));

				if (!inHomepage())
					LibSystemUtil.startHome(mActivity);
			}

			@Override
			public void onError(Throwable e) {
				mActivity.dismissLoadingDialog();
				mSetChatView.showTips(e.getMessage());
			}

			@Override
			public void onNext(String id) {
				mContactModel.quitGroup(id, true);
			}
		}));
	}

	@Override
	public void onDestroy() {
		// Cancels only the subscriptions added to mRxSubMgr.
		if (mRxSubMgr != null)
			mRxSubMgr.unsubscribe();
	}

	@Override
	public void kickMembers(String groupId, String tesIds, String stuId) {
		// onCompleted does nothing. The loading dialog closes on error, or after the returned
		// groups are saved to the local store.
		mActivity.showLoadingDialog();

		mRxSubMgr.add(RxJavaUtil.run(mContactModel.kickMember(groupId, tesIds, stuId), new Subscriber<List<Group>>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				mActivity.dismissLoadingDialog();
				if (mGroupMemberView != null)
					mGroupMemberView.enableImgRightClick(true, false);
				if (mSearchGroupMemberView != null)
					mSearchGroupMemberView.enableImgRightClick(true, false);

				mActivity.showTips(e.getMessage());
			}

			@Override
			public void onNext(List<Group> groups) {
				mContactModel.saveGroups(groups, new RealmMan.OnUpdateCallback() {
					@Override
					public void onSuccess() {
						if (mGroupMemberView != null)
							mGroupMemberView.enableImgRightClick(true, true);
						if (mSearchGroupMemberView != null)
							mSearchGroupMemberView.enableImgRightClick(true, true);
						// After the save, the cached image for the current chat is dropped. An
						// avatar refresh event is posted only when a list view is attached, and
						// the group settings view is shown again.
						ImageCache.getInstance().remove(mCurChatTo);

						if (mChatList != null)
							EventBusUtil.post(GroupEvent.build().refreshAvatar("", mCurChatTo));

						mChatDetail.showGroupSetView();

						mActivity.dismissLoadingDialog();
					}
				});
			}
		}));
	}

	/**
	 * 设置当前会话消息已阅
	 */
	@Override
	public void markCurChatReaded() {
		// Skips the database work when the chat has no unread messages. Otherwise it marks all
		// messages read off the calling path and then tells the list view, on the home page only.
		Log.d(TAG," markCurChatReaded.");
		if (mCurChat.getUnreadMsgCount() > 0) {
			RxJavaUtil.run(setMarkChatRead(), new Action1() {
				@Override
				public void call(Object o) {
					if (inHomepage()) {
						mChatList.markAllMessagesAsRead();
					}
				}
			});
		}
	}

	/**
	 * update the read to db
	 * @return
	 */
	private Observable setMarkChatRead() {
		// Marks the current chat read when the subscriber runs and emits a single null. mCurChat
		// is read at that moment, so a chat switch in between marks the newer chat.
		Observable observable = Observable.create(new Observable.OnSubscribe<Object>() {
			@Override
			public void call(Subscriber<? super Object> subscriber) {
				if (mCurChat !=  null)
					mCurChat.markAllMessagesAsRead();
				subscriber.onNext(null);
			}
		});

		return observable;
	}

	/**
	 * 设置会话列表：无高亮项
	 */
	@Override
	public void refreshHighLightItem() {
		// Clears the list highlight; without a list view it does nothing.
		if(inHomepage())
			mChatList.highlightNone();
	}

	/**
	 * 群会话选中一个@的人
	 * @param member
	 */
	@Override
	public void inputAtSelectedUser(final Member member) {
		// Same silent-group rule as sendMsg before the chat view is shown.
		if(RealmMan.isValid(mCurGroup) && mCurGroup.getEaseId().equals(mCurChatTo) && !mCurGroup.getStatus().equals("N") && LibSharedPreferenceUtil.getUserType(mActivity).equals("STUDENT")) {
			mActivity.showTips(mActivity.getString(R.string.tips_group_sys_status_silent));
			return;
		}

		mChatDetail.showChatView(mCurChatTo, chatType);

		// The @ insert runs on the UI thread 500 ms after showChatView is called, from a
		// short-lived background thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mMessageDetailView.inputAtUsername(member);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void refreshMsg(String chatTo) {
		// A message for the open chat whose view is showing gets an IM conversation if it lacks
		// one and reloads detail. Any other message only rebuilds the list.
		if(mChatDetail != null && mChatDetail.isShowingChatView() && this.mCurChatTo.equals(chatTo)) {

			if(mCurChat != null && mCurChat.getEmConversation() == null)
				mCurChat.setEmConversation(EMClient.getInstance().chatManager().getConversation(mCurChatTo, SConversation.getConversationType(chatType), true));

			getChatDetail(chatTo, true);
		} else
			getChatListData();
	}

	/**
	 * 群组被删除执行方法
	 */
	@Override
	public void groupDelete(String groupId, String groupName, String action) {
		// Computed before deleteConversation, because that call clears mCurChatTo when the deleted
		// group was current on the home page.
		boolean isCurGroup = (!TextUtils.isEmpty(mCurChatTo) && mCurChatTo.equals(groupId)) ? true : false;

		deleteConversation(groupId);

		if(inHomepage()) {
			if (isCurGroup)
				mChatList.highlightNone();
		} else {
			// On a standalone screen showing the deleted group, a dialog appears whose confirm
			// button opens the home page and closes this screen.
			if (isCurGroup) {
				mGroupListenerDialog = new GroupListenerDialog(mActivity);
				mGroupListenerDialog.setListener(new MaterialDialog.BtnClickCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						LibSystemUtil.startHome(mActivity);
						mActivity.finish();
					}
				});
				mGroupListenerDialog.showGroupListenerDialog(groupName, action);
			}
		}
	}
}
