/*
 * Shows the chat conversation list with a status header on top, and reacts to list, group, login
 * and network changes. A presenter loads and changes conversations and calls back into
 * refreshChatListOnly, removeSConversation, adapterNotify and highlightItem, while EventBus events
 * trigger reloads, row refreshes and header updates. The fields mDatas, mCurConversation and the
 * lazily built headerView are shared by these paths. On a tablet a click highlights the row and
 * asks the presenter for chat detail in place; on a phone it opens a separate chat window. The
 * layout must be bound in setView before setValue and setListener use its views, and no list
 * request reaches the presenter until init has set isLayoutLoaded.
 */
package com.melsarel.green.one.homepage.message;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.obvifen.base.commons.NetWorkUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.model.SConversation;
import com.obvifen.im.model.busevent.SetCustomMsgAsReadEvent;
import com.obvifen.im.util.IMUtil;
import com.obvifen.lib.component.appwidget.ClickUtils.AntiShake;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.event.CustomChatEvent;
import com.obvifen.lib.event.GroupEvent;
import com.obvifen.lib.event.HomeWarnEvent;
import com.obvifen.lib.event.NetEvent;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.homepage.contacts.model.SysCmdGroup;
import com.obvifen.lib.homepage.message.IMessageContract;
import com.obvifen.lib.user.login.presenter.LoginPresenterImpl;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.util.ImageCache;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemUtil;
import com.obvifen.lib.util.RxJavaUtil;
import com.obvifen.lib.util.SConvConstantUtil;
import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.view.CustomToast;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.obvifen.lib.view.interfaces.IActionConversationCallback;
import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.obvifen.lib.view.recycler.divider.LinearDivDecoration;
import com.obvifen.lib.view.recycler.swipeRecycler.SwipeMenuRecyclerView;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.MsgAdapter;
import com.melsarel.green.one.util.SystemUtil;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class MessageSidebarFragment extends BaseFragment implements
        IMessageContract.ChatListView, BaseViewHolder.OnItemClick, View.OnClickListener
{
	/**
	 * Log tag, returned by getLogTag and used for Log, LogMan and the SD-card log lines.
	 */
	private static final String TAG = MessageSidebarFragment.class.getSimpleName();
	
    @Override
    public String getLogTag()
    {
        return TAG;
    }

    @Override
    public Activity getMainContext() {
        return getActivity();
    }

	private View mRootView;
	
	// 会话列表
	private SwipeMenuRecyclerView mRvList;
	/**
	 * Empty-state placeholder; it is shown when the list container llyList is hidden and hidden
	 * when it is shown.
	 */
	private RelativeLayout fragmentNoInfo;
    private LinearLayout llyList;
	private AppCompatTextView tvNoInfo;
	/**
	 * Injected through setPresenter; list loading, deletion, pinning and custom-message calls all
	 * go through it.
	 */
	private IMessageContract.Presenter mPresenter;
	private MsgAdapter mAdapter;
	/**
	 * Conversation rows without the header, so an index here plus mAdapter.getHeaderCount() gives
	 * the adapter position.
	 */
	private List<SConversation> mDatas;
	
	/**
	 * Debounces onItemClick: a click for which check(null, 300) reports true is dropped.
	 */
	AntiShake antiShake = new AntiShake();
	
    /**
     * Tablet divider; divHorPh is the phone one, and setValue shows exactly one of them.
     */
    private View divHor;
    private View divHorPh;

	@Override
    public void setPresenter(IMessageContract.Presenter presenter)
	{
        mPresenter = presenter;
    }
	
	/**
	 * Stores the list and pushes it to the adapter, though a null list still replaces mDatas. On a
	 * tablet it then re-highlights and marks read the open conversation, so a reload does not lose
	 * the selection.
	 */
	@Override
	public void refreshChatListOnly( List<SConversation> SConversations )
	{
        Log.d(TAG, "refreshChatListOnly-START.");
        mDatas = SConversations;
        if (mAdapter != null && SConversations != null)
		{
            mAdapter.refreshList(SConversations);
        }

		if (isTablet() && mCurConversation != null)
		{
            highlightItem(mCurConversation, true);
            markAllMessagesAsRead();
        }
        
    	// Decides the empty state from the adapter's count rather than from mDatas, so the
    	// placeholder follows what the adapter reports.
    	if (mAdapter!=null && mAdapter.getItemCount()<1)
		{
    		if (fragmentNoInfo!=null)
    		{
    			fragmentNoInfo.setVisibility(View.VISIBLE);
    		}
    		if (llyList!=null)
    		{
    			llyList.setVisibility(View.GONE);
    		}
            LogMan.writeToSdCard(getLogTag(), "refreshChatListOnly fragmentNoInfo is visible", true);
    	}
    	else
    	{
    		if (fragmentNoInfo!=null)
    		{
    			fragmentNoInfo.setVisibility(View.GONE);
    		}
    		if (llyList!=null)
    		{
    			llyList.setVisibility(View.VISIBLE);
    		}
            LogMan.writeToSdCard(getLogTag(), "refreshChatListOnly fragmentNoInfo is gone", true);

        }

        Log.d(TAG, "refreshChatListOnly-OVER.");
    }

	/**
	 * Does nothing to the data when chatTo is not in mDatas and only redraws.
	 */
	@Override
	public void removeSConversation(String chatTo)
	{
		int pos = getPositionByChatTo(chatTo);
		if (pos>-1)
		{
			mDatas.remove(pos);
			mAdapter.notifyDataSetChanged();
			mAdapter.notifyItemRemoved(pos);
			
			// Forgets the open conversation when it is the one removed, so later highlight and
			// mark-read calls don't target a deleted row.
			if (mCurConversation!=null && chatTo.equals(mCurConversation.getId()))
			{
                mCurConversation = null;
            }
			
			// When the last row is gone, the placeholder replaces the list and no conversation
			// stays selected.
			if (mAdapter.getItemCount() <= 0)
			{
                mCurConversation = null;

            	fragmentNoInfo.setVisibility(View.VISIBLE);
                LogMan.writeToSdCard(getLogTag(), "removeSConversation fragmentNoInfo is visible", true);

            	llyList.setVisibility(View.GONE);
            }
        }
		else
		{
			mAdapter.notifyDataSetChanged();
        }
    }
	
	@Override
	public void adapterNotify( String chatTo )
	{
		int pos = getPositionByChatTo(chatTo);
		
		// Marks the open conversation read only when it has at most 10 unread messages, the same
		// limit getMarkObservable uses.
		if (mCurConversation!=null && mCurConversation.getId().equals(chatTo)
				&& mCurConversation.getUnreadMsgCount()<=10)
		{
			mCurConversation.markAllMessagesAsRead();
        }
		
		if (pos>-1)
		{
			// Turns a list index into an adapter position: with one header, list index 3 refreshes
			// adapter row 4.
			mAdapter.notifyItemChanged(pos + mAdapter.getHeaderCount());
        }
    }
	
	/**
	 * Row actions handed to the adapter in setValue; pos is an index into mDatas.
	 */
	IActionConversationCallback mIActionConversationCallback = new IActionConversationCallback()
	{
		@Override
		public void deleteConversation(int pos) {
			// Bounds check: with 3 rows, pos 2 passes (3 >= 3) and pos 3 is ignored.
			if (mDatas != null && mDatas.size() >= (pos + 1))
			{
				String chatTo = mDatas.get(pos).getId();
				if (mPresenter!=null)
				{
					mPresenter.deleteConversation(chatTo);
					mPresenter.refreshHighLightItem();
				}
			}
		}

		@Override
		public void switchTopConversation(int pos) {
			// The id passed on is the member or group id found from the chat id; other chat types
			// keep id "" and isGroup false and still reach setTopChat, always with type 0.
			int chatType = mDatas.get(pos).getChatType(); 
			String easeId = mDatas.get(pos).getId();
			int type = 0;
			String id = "";
			boolean isGroup = false;
			switch (chatType) {
			case 1: // 单聊
				Member member = ChatUserUtils.getMemberByEaseId(easeId);
				if (member == null)
				{
					showTips(getString(R.string.str_member_not_exist));
					return;
				}
				id = member.getId(); 
				isGroup = false;
				break;

			case 2: // 群聊
				Group group = ChatUserUtils.getGroup(easeId);
				if (group == null)
				{
					showTips(getString(R.string.str_group_not_exit));
					return;
				}
				id = group.getId();
				isGroup = true;
				break;

			default:
				break;
			}
			LogMan.d(getLogTag(), "setTop ..... ");
			if (mPresenter!=null)
			{
				// The last argument is true when the row's top time is zero or less.
				mPresenter.setTopChat(type, id, easeId, isGroup, mDatas.get(pos).getTopTime() <= 0);
			}
		}
		
	};
	
	@Override
	public void getUnreadCusMsgCallBack( boolean isSuccess, boolean hasNewData)
	{
		// This callback may arrive off the main thread, so the reload is posted to the UI thread.
		// It is skipped when the activity is gone or init has not run, and also unless the fetch
		// both succeeded and brought new data.
		Log.d("custom_msg", "站内消息刷新：" + (isSuccess?"成功":"失败"));
		if (isSuccess && hasNewData)
		{
			if (getActivity() != null && !getActivity().isDestroyed())
			{
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (isLayoutLoaded)
						{
							getChatList(false);
						}
					}
				});
			}
		}
	}


	@Override
	public void highlightItem( SConversation conversations, boolean refreshNow)
	{
		LogMan.d(TAG, "highlightItem ...... ");
		// The conversation is stored on every device, but only a tablet changes the adapter's
		// selection.
		mCurConversation = conversations;
		if (isTablet())
		{
			// refreshNow highlights by position and id at once; otherwise only the chosen id is
			// recorded for the adapter's next bind.
			if (refreshNow)
			{
				LogMan.d(TAG, "highLight START ...... ");

                mAdapter.highLight(getPositionByChatTo(conversations.getId()), conversations.getId());
				LogMan.d(TAG, "highLight END ...... ");

			}
			else
			{
                mAdapter.setChoice(conversations.getId());
            }
        }
    }
	
    /**
     * Prefers the open conversation's id over the argument, so getPosition("") gives the selected
     * row's index, or -1 when nothing is selected or found.
     */
    private int getPosition( String mChatTo)
	{
		return getPositionByChatTo(mCurConversation!=null?mCurConversation.getId():mChatTo);
    }
    
    private CustomToast mToast;
    
	@Override
	public void showTips(String msg)
	{
		// One toast is created lazily and reused for every tip.
		if (mToast == null)
		{
            mToast = new CustomToast(getMainContext());
        }
        
		mToast.showShort(msg);
    }

	@Override
	public synchronized void onItemClick(View view, int position)
	{
        // Synchronized and debounced so quick repeated taps don't open the same chat twice.
        if (antiShake == null)
		{
            antiShake = new AntiShake();
        }
        if (antiShake.check(null, 300))
		{
            return;
        }
		// position is an adapter position; with one header, a tap on row 0 gives i = -1 and is
		// ignored, and row 1 gives list index 0.
		int i = position - mAdapter.getHeaderCount();
		
		if(i >= 0)
		{
            LogMan.d(TAG, "onItemClick ...... ");
			// Custom-message rows skip the member and group checks below.
			if (!mDatas.get(i).isCustomMsg())
			{
				// 群、成员已删除
				if(mDatas == null || mDatas.size() == 0)
				{
                    LogMan.d(TAG, "data is null or data size is 0");
                    return;
                }
				
				// On a tablet, tapping the conversation already shown in the detail pane does
				// nothing.
				if(isTablet() && mCurConversation != null && mCurConversation.getId() != null
                        && mCurConversation.getId().equals(mDatas.get(i).getId()))
				{
					LogMan.d(TAG, "already open chat detail.");
					return;
				}
				
				// Single chats (type 1) need a valid stored member and group chats (type 2) a
				// valid stored group; if one is missing, a tip is shown instead of opening the
				// chat.
				if (mDatas.get(i).getChatType() == 1
                        && !RealmMan.isValid(ChatUserUtils.getMemberByEaseId(mDatas.get(i).getId())))
				{
                    showTips(getString(R.string.str_member_not_exist));
                    LogMan.d(TAG, "onItemClick12 ...... ");
                    return;
                }
				
				if (mDatas.get(i).getChatType() == 2
                        && !RealmMan.isValid(ChatUserUtils.getGroup(mDatas.get(i).getId())))
				{
                    showTips(getString(R.string.str_group_not_exit));
                    LogMan.d(TAG, "onItemClick13 ...... ");
                    return;
                }
				
			}
			
			mCurConversation = mDatas.get(i);
			String chatTo = mCurConversation.getId();
			
			// The stored @-me marker for this group is cleared once its conversation is opened.
			if (mCurConversation.getEmConversation() != null && mCurConversation.isGroup())
				// 群聊时：清除@我的消息
				LibSharedPreferenceUtil.removeAtMeMsg(getContext(), chatTo);
			
			if (isTablet())
			{
				highlightItem(mCurConversation, true);
				mPresenter.getChatDetail(mCurConversation.getId(), false);
			}
			else
			{
				// On a phone the highlight is cleared before leaving, and mCurConversation stays
				// set because highlightNone resets it only on tablets.
				highlightNone();
				openChatWindow(chatTo, mCurConversation.getChatType());
			}
        }
    }

	@Override
    public View loadLayout(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching; the base fragment adds the returned view.
        mRootView = inflater.inflate(R.layout.fragment_sidebar_message, container, false);
        return mRootView;
    }

	@Override
    public void setView(View rootView)
    {
		fragmentNoInfo = (RelativeLayout) rootView.findViewById(R.id.fragment_no_info);
		tvNoInfo = (AppCompatTextView) rootView.findViewById(R.id.tv_no_info);
		mRvList = (SwipeMenuRecyclerView) rootView.findViewById(R.id.list);
		llyList = (LinearLayout) rootView.findViewById(R.id.lly_list);
        divHor = rootView.findViewById(R.id.div);
        divHorPh = rootView.findViewById(R.id.div_ph);

		// Paired with EventBusUtil.unRegister in onDestroy, so the @Subscribe handlers run only
		// between these two calls.
		EventBusUtil.register(this);
	}

	 

	@Override
    public void setValue()
	{
	    //刷新时不闪烁
        ((SimpleItemAnimator)mRvList.getItemAnimator()).setSupportsChangeAnimations(false);
		
		tvNoInfo.setText(R.string.str_no_info_tip);
		// mDatas may still be null here; refreshChatListOnly supplies the list later through
		// refreshList. Tablets and phones use different row layouts.
		mAdapter = new MsgAdapter(getMainContext(), mDatas, isTablet() ? R.layout.item_msg : R.layout.item_msg_ph);
		mAdapter.setIActionConversationCallback(mIActionConversationCallback);

		LinearDivDecoration div;
		if (!isTablet())
        {
            divHor.setVisibility(View.GONE);
            divHorPh.setVisibility(View.VISIBLE);

            div = new LinearDivDecoration(getMainContext(), R.drawable.list_div_hor_ph, false);
            // Phone dividers start 16 units from the left edge.
            div.setPaddings(16, 0, 0, 0);
        }
		else
        {
            divHor.setVisibility(View.VISIBLE);
            divHorPh.setVisibility(View.GONE);

            div = new LinearDivDecoration(getMainContext(), false);
        }

		ViewUtil.bindAdapter(getMainContext(), mRvList, mAdapter, div);
	}
	
	private void refreshConversationList() {
		// Reads every cached conversation, drops single chats whose member no longer exists, then
		// redraws.
		List<SConversation> mSConversations = SConvConstantUtil.getIntstance().getAllSConversation();
		deleteNotExist(mSConversations);
		refreshChatListOnly(mSConversations);
	}

	@Override
    public void setListener()
	{
		// Needs mAdapter, so setValue must run first.
		mAdapter.setItemClick(this);
	}

	@Override
    public void init() {
        // Opens the gate in getChatList; init also runs on each phone onResume and after a
        // login-success event.
        isLayoutLoaded = true;
		getChatList(false);
	}

	/**
	 * Until init sets this, getChatList and the custom-message callback do not ask the presenter
	 * for the list.
	 */
	private boolean isLayoutLoaded;
	public void getChatList(boolean loadDetail)
	{
		if (isLayoutLoaded && mPresenter!=null)
		{
			// The second argument is always true from this fragment.
			mPresenter.getChatList(loadDetail, true);
		}
	}
    private SConversation mCurConversation;
	
    @Override
    public void openChatWindow(String chatTo, int chatType)
	{
        // Starts the chat screen with an empty string as the last argument.
        SystemUtil.startChat(getMainContext(), chatTo, chatType, "");
    }

	@Override
    public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "---->onDestroy:");
		EventBusUtil.unRegister(this);
	}

	@Override
	public void markAllMessagesAsRead() {
		Log.d(TAG, "the chat window is open ,now markAllMessagesAsRead");
		// Marks messages read through RxJavaUtil, then redraws the selected row found by
		// getPosition("").
		RxJavaUtil.run(getMarkObservable(), new Action1() {
			@Override
			public void call(Object o) {
				mAdapter.notifyItemChanged(getPosition(""));
			}
		});
	}

	private Observable getMarkObservable() {
		Observable observable = Observable.create(new Observable.OnSubscribe<Object>() {
			@Override
			public void call(Subscriber<? super Object> subscriber) {
				// Marks read only when the open conversation has 10 or fewer unread messages, then
				// emits one null item so the callback in markAllMessagesAsRead always runs.
				if (mCurConversation != null
                        && mCurConversation.getUnreadMsgCount() <= 10)
				{
					mCurConversation.markAllMessagesAsRead();
                }

				subscriber.onNext(null);
			}
		});

		return observable;
	}
	
	//取消高亮
	@Override
	public void highlightNone()
	{
		if (mAdapter != null)
		{
			// -1 clears the adapter's choice; the formerly selected row is then redrawn, and only
			// a tablet drops mCurConversation.
			mAdapter.setChoice(-1);
			mAdapter.notifyItemChanged(getPosition(""));
			
			if (isTablet())
			{
                mCurConversation = null;
            }
		}
	}

    /**
     * Linear scan by conversation id, giving the first match; a null or empty list, or no match,
     * gives -1.
     */
    private int getPositionByChatTo(String mChatTo)
    {
        if (mDatas != null && mDatas.size() > 0)
        {
            for (int i = 0; i < mDatas.size(); i++)
            {
                if (mDatas.get(i).getId().equals(mChatTo))
                {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.d(getLogTag(), "onResume ....");
        
        // Offline at resume shows the network warning (code -2) at once instead of waiting for a
        // NetChangeEvent.
        if (!NetWorkUtil.isNetworkAvailable(getMainContext()))
		{
            notifyHeaderView(-2
                    , true
                    , getMainContext().getString(R.string.str_network_disable)
                    , false);
        }
        
        // Phones reload the list on each resume; tablets rely on init from elsewhere.
        if (!isTablet())
        {
        	init();
        }
        
        if (mPresenter != null)
        {
            mPresenter.getUnreadCusMsg();
        }
        
    }

    @Override
    public void onMenuItemClick(MenuItem item) {

    }

    // 站内消息发生变化时通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomChatEvent.GetCustomChatMsgEvent event) {
        // A change in on-site messages only refetches the unread count; the list reload follows in
        // getUnreadCusMsgCallBack.
        if (mPresenter != null)
        {
            mPresenter.getUnreadCusMsg();
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEvent(SetCustomMsgAsReadEvent event) {
        if (mPresenter != null)
        {
            // Passes the event's create time so the presenter can mark those custom messages read.
            mPresenter.setCusMsgRead(event.createTime);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(GroupEvent event){
		// The event's message, when not empty, is shown as a tip before the type is handled.
		String msg = event.getMsg();
		if(!TextUtils.isEmpty(msg))
			showTips(msg);
		LogMan.d(TAG," onEvent .... ");
		int type = event.getType();
		SysCmdGroup cmd = event.getData();
		String groupId;
		// Without command data groupId is "", so later case branches work on an empty id.
		if(cmd != null)
		{
            groupId = cmd.getEaseId();
        }
		else
		{
            groupId = "";
        }
		
		String mChatTo = event.getChatTo();
		
		switch (type){
			case 4:
				// Type 4 removes the group's conversation.
				mPresenter.deleteConversation(groupId);
				break;
			case 5:
			case 7:
				// Types 5 and 7 drop the cached image; when the member is this user the
				// conversation is deleted, otherwise the list is pruned and redrawn.
				ImageCache.getInstance().remove(groupId);
				String myMemberId = cmd.getMemberId();
				if (LibSystemUtil.isMyself(getMainContext(), myMemberId))
				{
					mPresenter.deleteConversation(groupId);
				}
				else
				{
					List<SConversation> mSConversations = SConvConstantUtil.getIntstance().getAllSConversation();
					deleteNotExist(mSConversations);
					refreshChatListOnly(mSConversations);
				}
				break;
			
			case 6:
			case 8:
				// Types 6 and 8 drop the cached image and redraw all rows.
				ImageCache.getInstance().remove(groupId);
				mAdapter.notifyDataSetChanged();
				break;
			case 9:
				//刷新选中item
				if(!StringUtil.isEmpty(mChatTo))
				{
					ImageCache.getInstance().remove(mChatTo);
					// getPosition prefers the open conversation, so while one is selected that row
					// is redrawn rather than mChatTo's.
					mAdapter.notifyItemChanged(getPosition(mChatTo));
				}
				break;
			case 11:
			case 12:
				// Types 11 and 12 drop the cached image and delete the conversation.
				ImageCache.getInstance().remove(groupId);
				mPresenter.deleteConversation(groupId);
		}
	}

	/**
	 * Changes the given list in place: for each single chat that is not a custom chat and has no
	 * stored member, the conversation is deleted from EMClient (passing true), removed from the
	 * SConvConstantUtil cache and dropped from the list. Group chats are never removed here.
	 */
	private void deleteNotExist(List<SConversation> mSConversations) {
		Iterator<SConversation> iter = mSConversations.iterator();
		while (iter.hasNext()){
			SConversation sc = iter.next();
			if(sc.getChatType() == 1
                    && !IMUtil.isCustomChat(sc.getId())){
				Member member = ChatUserUtils.getMemberByEaseId(sc.getId());
				if(member == null) {
					EMClient.getInstance().chatManager().deleteConversation(sc.getId(), true);
					SConvConstantUtil.getIntstance().removeSConversation(sc.getId());
					// Removing through the iterator avoids a ConcurrentModificationException
					// during the loop.
					iter.remove();
				}
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(hidden && mAdapter != null){
			// Asks the adapter to update its rows when the fragment is hidden.
			mAdapter.notifyItem();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public synchronized void onEvent(HomeWarnEvent event)
	{
		// showBarFlag only hides the reconnect spinner in notifyHeaderView; showFlag decides
		// whether the header is shown or removed.
		boolean showBarFlag = false;
		boolean showFlag; String tips = "";
		switch (event.warnCode)
		{
		// -2 shows the network tip and leaves the spinner as it is.
		case -2://断开网络
            showFlag = true;
            tips = getMainContext().getString(R.string.str_network_disable);
			break;
		// -1 shows the login-failure tip and hides a running reconnect spinner.
		case -1://登录失败
            showFlag = true;
            tips = getMainContext().getString(R.string.str_hx_login_failure);
            showBarFlag = true;
			break;
		// 1 removes the header, hides the spinner, refreshes the data held in memory and reloads
		// the list.
		case 1: // 登录成功
            showFlag = false;
            tips = "";

            IMUtil.refreshDataMemory();
            showBarFlag = true;

            init();
			break;
		// 2 and every other code remove the header.
		case 2:
		    showFlag = false;
		    break;
		default:
            showFlag = false;
			break;
		}
		notifyHeaderView(event.warnCode, showFlag, tips, showBarFlag);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(NetEvent.NetChangeEvent event) {
		// Maps connectivity to header codes: online without login gives -1, online and logged in
		// gives 2 (header removed), offline gives -2; each except 2 also hides the spinner.
		if (getMainContext() != null)
		{
			if (event.online)
			{
				if (!LibSystemUtil.isLoggedOn(getMainContext()))
				{
	                notifyHeaderView(-1
	                        , true
	                        , getMainContext().getString(R.string.str_hx_login_failure)
	                        , true);
	            }
				else
				{
	                notifyHeaderView(2
	                        , false
	                        , ""
	                        , false);
	            }
	        }
			else
			{
                notifyHeaderView(-2
                        , true
                        , getMainContext().getString(R.string.str_network_disable)
                        , true);
            }
		}
	}
	
	/**
	 * 检查是否需要显示
	 */
	private boolean checkShow( int warnCode)
	{
	    // With no header attached any warning may show. The same code as the current one is not
	    // shown again. While -2 is shown, a new code replaces it only once the network is back: -1
	    // arriving offline keeps the network tip.
	    boolean b;
	    
	    if (mAdapter.getHeaderCount() <= 0)
		{
            return true;
        }
	    
        // The tag holds the last shown warning code, and 0 when none was ever set.
        int curWarnCode = headerView.getTag() != null ? (int) headerView.getTag() : 0;
        if (curWarnCode == warnCode)
        {
            b = false;
        }
        else
        {
            // 查看重连条件
            switch (curWarnCode)
            {
            case -2: //网络连接
                b = NetWorkUtil.isNetworkAvailable(getMainContext());
                break;
            default:
    	        b = true;
                break;
            }
        }
        return b;
	}
	
	private ProgressBar hxReLoginBar;
	/**
	 * Built once and reused; attaching and detaching go through the adapter's header list.
	 */
	private View headerView;
	/**
	 * 通知头部
	 */
	private void notifyHeaderView(int warnCode, boolean showFlag, String warnTips, boolean showBarFlag)
	{
	    // The header is made on first use, with this fragment as its click listener.
	    if (headerView == null)
		{
	        headerView = newHeadView();
	        headerView.setOnClickListener(this);
	    }
	    
	    if (showBarFlag)
		{
	        // The spinner is looked up lazily and reused, here and in onClick.
	        if (hxReLoginBar == null)
			{
	            hxReLoginBar = (ProgressBar) headerView.findViewById(R.id.msg_header_progress_hx_login);
            }
	        if (hxReLoginBar.getVisibility() == View.VISIBLE)
	        {
	        	hxReLoginBar.setVisibility(View.GONE);
	        }
        }
	    
	    if (showFlag)//通知
		{
	        if (checkShow(warnCode))
			{
                TextView tvTips = (TextView)headerView.findViewById(R.id.msg_header_tv_tips);
                tvTips.setText(warnTips);
                
                // The tag records the shown code for checkShow and onClick, and is set before the
                // header is added, so a tap on a visible header has a tag.
                headerView.setTag(warnCode);
                
                // A warning forces the list container visible even with no rows, so the header can
                // be seen.
                fragmentNoInfo.setVisibility(View.GONE);
                if (llyList != null)
				{
	    			llyList.setVisibility(View.VISIBLE);
	    		}
                
	            // Added only once; later warnings just change the text and tag.
	            if (mAdapter.getHeaderCount() <= 0)
				{
	                mAdapter.addHeader(headerView);
	            }
	            
	            mAdapter.notifyDataSetChanged();
	        }
        }
	    else // 不需要显示
	    {
            // Hiding removes every header instead of making it invisible.
            if (mAdapter.getHeaderCount() > 0)
			{
                mAdapter.removeHeaders();
                mAdapter.notifyDataSetChanged();
            }
        }
	}
	
    private View newHeadView()
    {
        // llyList is used as parent only for layout params; the view is not attached here.
        return LayoutInflater.from(getMainContext()).inflate(R.layout.msg_sidebar_header, llyList, false);
    }

	@Override
	public void onClick(View v)
	{
	    // Acts on the warning code stored in the header's tag.
	    switch ((int)v.getTag())
		{
   		 	case -2://断开网络
   		 		ToastUtil.ToastLengthShort(getMainContext(),"网络断开啦");
   		 		break;
   		 	case -1://登录失败，点击重新连接
   		 		ToastUtil.ToastLengthShort(getMainContext(),"重新连接中");
   		 		// Needs the host activity to be a BaseActivity to retry the IM login.
   		 		LoginPresenterImpl.bind((BaseActivity) getActivity()).retryLoginIm();
   		 		if (hxReLoginBar == null)
				{
        			hxReLoginBar = (ProgressBar) headerView.findViewById(R.id.msg_header_progress_hx_login);
            	}
   		 		// The spinner stays visible until a later header update with showBarFlag true
   		 		// hides it, such as a -1 or 1 warning.
   		 		hxReLoginBar.setVisibility(View.VISIBLE);
            	break;
        default:

            break;
   		 }
	}
}
