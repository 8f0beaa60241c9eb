/*
 * Turns a list of chat messages into RecyclerView rows, choosing one of seven row layouts from
 * each message's system flag, content type and direction. A Handler runs list work in posting
 * order. Refresh requests lazily create the conversation through the presenter, and scroll
 * requests move mRvList to the last row or to a given row. Received text rows also handle bubble
 * taps on leave notices: they fetch the leave record through an Rx observable and open a leave
 * detail screen. setToChat, setPresenter and setmRvList must be called before any handler message
 * runs, since the handler reads toChat, type, mPresenter and mRvList.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.exceptions.HyphenateException;
import com.obvifen.base.commons.NetWorkUtil;
import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.JsonUtil;
import com.obvifen.base.http.RespObj;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.model.SConversation;
import com.obvifen.im.model.SMessage;
import com.obvifen.lib.adapter.BaseAdapter;
import com.obvifen.lib.homepage.message.IMessageContract;
import com.obvifen.lib.leave.model.Leave;
import com.obvifen.lib.leave.model.impl.remote.LeaveRemoteTask;
import com.obvifen.lib.leave.model.parse.LeaveJsonParse;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.RxJavaUtil;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.holder.ChatBaseViewHolder;
import com.melsarel.green.one.adapter.holder.ChatImageViewHolder;
import com.melsarel.green.one.adapter.holder.ChatSysViewHolder;
import com.melsarel.green.one.adapter.holder.ChatTxtViewHolder;
import com.melsarel.green.one.adapter.holder.ChatVoiceViewHolder;
import com.melsarel.green.one.leave.LeaveInfoStuActivity;
import com.melsarel.green.one.leave.LeaveInfoTeachActivity;
import com.melsarel.green.one.view.messagechat.interfaces.ChatListItemClickListener;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class MsgChatAdapter extends BaseAdapter<SMessage, ChatBaseViewHolder> {
    //系统消息
    private static final int MESSAGE_TYPE_SYS = 0;

    //接收的消息
    private static final int MESSAGE_TYPE_RECV_TXT = MESSAGE_TYPE_SYS + 1;
    //发送的消息
    private static final int MESSAGE_TYPE_SENT_TXT = MESSAGE_TYPE_RECV_TXT + 1;

    /**
     * Image and voice view types continue the chain, so the seven view types run from 0 to 6 with
     * no gaps and each case in getViewHolder's switch is distinct.
     */
    private static final int MESSAGE_TYPE_SENT_IMAGE = MESSAGE_TYPE_SENT_TXT + 1;
    private static final int MESSAGE_TYPE_RECV_IMAGE = MESSAGE_TYPE_SENT_IMAGE + 1;

    private static final int MESSAGE_TYPE_SENT_VOICE = MESSAGE_TYPE_RECV_IMAGE + 1;

    private static final int MESSAGE_TYPE_RECV_VOICE = MESSAGE_TYPE_SENT_VOICE + 1;



    /**
     * Current user, looked up in setToChat from the stored id; it stays null until setToChat is
     * called.
     */
    private User me;
    /**
     * Peer id for the chat, set together with type in setToChat; both are passed to
     * initConversation on the first handled refresh.
     */
    private String toChat;

    private int type;

    /**
     * Created on the first handled refresh message and kept; later refreshes leave it unchanged.
     */
    private SConversation conversation;

    /**
     * what codes for mHandler; they only need to differ from each other, not from the view type
     * constants.
     */
    private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
    private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
    private static final int HANDLER_MESSAGE_SEEK_TO = 2;
    /**
     * List that the scroll messages and selectLast act on; it must be set through setmRvList
     * before either runs.
     */
    private RecyclerView mRvList;


    public MsgChatAdapter(Context context, List<SMessage> iDatas, int iItemViewResId) {
        super(context, iDatas, iItemViewResId);
    }


    /**
     * Handed to each holder when it is created, so changing it later reaches only holders created
     * after the change.
     */
    private ChatListItemClickListener itemClickListener;

    public void setItemClickListener(ChatListItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Supplies initConversation; it must be set before the first refresh message is handled.
     */
    IMessageContract.Presenter mPresenter;

    public void setPresenter(IMessageContract.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    public IMessageContract.Presenter getmPresenter() {
        return mPresenter;
    }

    /**
     * Handler() with no Looper argument binds to the looper of the thread that builds the adapter,
     * so the adapter must be constructed on a looper thread such as the UI thread.
     */
    Handler mHandler = new Handler() {
        //会话尚未初始化时初始化会话
        private void refreshList() {
            // The null check makes initConversation run at most once per adapter, however many
            // refreshes are queued.
            if (conversation == null) {
                conversation = mPresenter.initConversation(toChat, type, true);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_MESSAGE_REFRESH_LIST:
                refreshList();
                break;
            case HANDLER_MESSAGE_SELECT_LAST:
                // The guard avoids scrolling to -1 on an empty or missing list; with 5 messages
                // the list scrolls to row 4.
                if (iDatas != null && iDatas.size() > 0) {
                    mRvList.scrollToPosition(iDatas.size() - 1);
                }
                break;
            case HANDLER_MESSAGE_SEEK_TO:
                // arg1 carries the target row that refreshSeekTo stored.
                mRvList.smoothScrollToPosition(msg.arg1);
                break;
            }
        }

    };

    public void refresh() {
        // Coalesces requests: while a refresh is still queued another call adds nothing, so a
        // burst of calls leads to one conversation check.
        if (!mHandler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
            Message msg = mHandler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
            mHandler.sendMessage(msg);
        }
    }

    public void refreshSeekTo(int position) {
        // Unlike refresh, this always queues a refresh and then the seek, and the handler runs
        // them in that order.
        mHandler.sendEmptyMessage(HANDLER_MESSAGE_REFRESH_LIST);
        Message msg = mHandler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
        msg.arg1 = position;
        mHandler.sendMessage(msg);
    }

    public void refreshSelectLast() {
        // Removing the pending message and re-posting with a 100 ms delay debounces: calls 30 ms
        // apart keep pushing the scroll back, so only the last call scrolls, 100 ms after it.
        mHandler.removeMessages(HANDLER_MESSAGE_SELECT_LAST);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST), 100);
    }

    public void selectLast() {
        // Runs at once on the caller's thread, unlike refreshSelectLast, which goes through the
        // handler.
        if (iDatas != null && iDatas.size() > 0) {
            mRvList.scrollToPosition(iDatas.size() - 1);
        }
        // canScrollVertically(-1) is true when content lies above the view, and then a smooth
        // scroll to the last row follows the jump.
        if (mRvList.canScrollVertically(-1)) {
            mRvList.smoothScrollToPosition(iDatas.size() - 1);
        }
    }

    public void insertItems(int index, List<SMessage> list) {
        // index must lie within 0..size or addAll throws; the notify call then reports list.size()
        // new rows starting at index, so an empty list changes nothing.
        iDatas.addAll(index, list);
        notifyItemRangeInserted(index, list.size());
    }


    /**
     * Maps content type 1, 2 or 3 (text, image, voice) plus direction to a view type; any other
     * content type (file, location, video) gets the text row. Direction 1 is sent and any other
     * value counts as received. Example: an image with direction 0 gives MESSAGE_TYPE_RECV_IMAGE,
     * which is 4.
     */
    @Override
    public int getItemViewType(int position) {
        SMessage message = getItem(position);
        int viewType;
        // System messages take the system row whatever their content type or direction.
        if (message.isSysMsg()) {
            viewType = MESSAGE_TYPE_SYS;
        } else {
            // 消息类型：1 文本，2 图片，3 语音；方向 1 为发送
            switch (message.getType()) {
            case 3:
                if (message.getDirect() == 1) {
                    viewType = MESSAGE_TYPE_SENT_VOICE;
                } else {
                    viewType = MESSAGE_TYPE_RECV_VOICE;
                }
                break;
            case 2:
                if (message.getDirect() == 1) {
                    viewType = MESSAGE_TYPE_SENT_IMAGE;
                } else {
                    viewType = MESSAGE_TYPE_RECV_IMAGE;
                }
                break;
            case 1:
            default: // 其他类型（文件、位置等）按文本行显示
                if (message.getDirect() == 1) {
                    viewType = MESSAGE_TYPE_SENT_TXT;
                } else {
                    viewType = MESSAGE_TYPE_RECV_TXT;
                }
                break;
            }
        }
        return viewType;
    }


    @Override
    public void onBindHolder(ChatBaseViewHolder viewHolder, final int position) {
        LogMan.d("ChatBaseViewHolder", "onBindHolder->" + position);
        // Binding is left to the holder that onCreateHolder picked for this view type; it receives
        // the context, the message and the position.
        viewHolder.onBindHolder(iContext, getItem(position), position);

    }

    @Override
    public ChatBaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {

        ChatBaseViewHolder viewHolder = null;

        viewHolder = getViewHolder(parent, viewType);
        return viewHolder;
    }

    private ChatBaseViewHolder getViewHolder(final ViewGroup parent, int viewType) {
        ChatBaseViewHolder viewHolder = null;
        LogMan.writeToSdCard("song", "系统消息对象" + viewType);
        // Each of the seven view types from getItemViewType has a case; sent and received rows of
        // the same kind share one holder class and differ only in layout.
        switch (viewType) {
        case MESSAGE_TYPE_SYS:
            viewHolder = new ChatSysViewHolder(LayoutInflater.from(iContext).inflate(R.layout.msg_sys, parent, false),
                    iItemClick, iItemLongClick);
            break;
        case MESSAGE_TYPE_SENT_TXT:
            viewHolder = new ChatTxtViewHolder(LayoutInflater.from(iContext)
                    .inflate(R.layout.msg_send_text, parent, false), iItemClick, iItemLongClick);
            break;
        case MESSAGE_TYPE_SENT_IMAGE:
            viewHolder = new ChatImageViewHolder(LayoutInflater.from(iContext)
                    .inflate(R.layout.msg_send_image, parent, false), iItemClick, iItemLongClick);
            break;
        case MESSAGE_TYPE_SENT_VOICE:
            viewHolder = new ChatVoiceViewHolder(LayoutInflater.from(iContext)
                    .inflate(R.layout.msg_send_voice, parent, false), iItemClick, iItemLongClick);
            break;
        case MESSAGE_TYPE_RECV_TXT:
            // Only received text rows get the leave tap handler; sent text rows use the plain text
            // holder.
            viewHolder = new ChatTxtViewHolder(LayoutInflater.from(iContext)
                    .inflate(R.layout.msg_receive_text, parent, false), iItemClick, iItemLongClick);
            ((ChatTxtViewHolder) viewHolder).setLeaveItemClickListener(new ChatTxtViewHolder.LeaveItemClickListener() {
                @Override
                public boolean onBubbleClick(ChatTxtViewHolder viewHolder, SMessage message) {
                    // Without a network the tap shows a toast and returns before any request is
                    // made.
                    if (!NetWorkUtil.isNetworkAvailable(iContext)) {
                        ToastUtil.ToastLengthLong(iContext, iContext.getString(R.string.str_network_disable));
                        return false;
                    }
                    try {
                        // The param attribute is parsed as a JSON object holding handleType and
                        // lpId; a HyphenateException from this lookup is caught below and only
                        // logged.
                        String param = message.getEmMsg().getStringAttribute("param");
                        if (!StringUtil.isEmpty(param)) {
                            LogMan.writeToSdCard("song", "请假消息：+" + param);
                            JsonObject jsonObject = JsonUtil.getJsonObj(param);
                            if (jsonObject != null) {
                                String handleType;
                                JsonElement jsonElement = jsonObject.get("handleType");
                                // A JSON primitive yields its string form, so 1 and "1" both
                                // become "1"; any other JSON value keeps its JSON text, which
                                // matches no case in onNext.
                                if (jsonElement.isJsonPrimitive()) {
                                    handleType = jsonElement.getAsString();
                                } else {
                                    handleType = jsonElement.toString();
                                }
                                String lpId;
                                jsonElement = jsonObject.get("lpId");
                                if (jsonElement.isJsonPrimitive()) {
                                    lpId = jsonElement.getAsString();
                                } else {
                                    lpId = jsonElement.toString();
                                }
                                // The fetch starts only when lpId passes this check; otherwise the
                                // tap does nothing more.
                                if (!StringUtil.isNullOrInfiniteEmpty(lpId)) {
                                    // Observable source that does the leave lookup when
                                    // subscribed; lpId comes in through the constructor and is
                                    // stored in the class's own field of that name.
                                    class MyCallableTaskWithArgs implements Observable.OnSubscribe<Leave> {
                                        private LeaveRemoteTask remoteTask = new LeaveRemoteTask(iContext);
                                        private String lpId;
                                        private MyCallableTaskWithArgs(String lpId) {
                                            this.lpId = lpId;
                                        }

                                        @Override
                                        public void call(Subscriber<? super Leave> subscriber) {
                                            // Two checks in turn, the HTTP response and then the
                                            // server status in the parsed map; either failure goes
                                            // to onError through RxJavaUtil.runError.
                                            RespObj respObj = remoteTask.getLeave(lpId);
                                            if (HttpRespStatus.isRespSuccess(respObj)) {
                                                LeaveJsonParse leaveJsonParse = new LeaveJsonParse();
                                                Map<String, Object> doMap = leaveJsonParse.parse(respObj);
                                                if (HttpRespStatus.isServerSuccess(doMap)) {
                                                    List<Leave> leaves = (List<Leave>) doMap.get("list");
                                                    // An empty list, or a first record in state "00X",
                                                    // emits null instead of a record; only the first
                                                    // record is ever used.
                                                    if (leaves.isEmpty() || "00X".equals(leaves.get(0).getLpState())) {
                                                        subscriber.onNext(null);
                                                        subscriber.onCompleted();
                                                    } else {
                                                        subscriber.onNext(leaves.get(0));
                                                        subscriber.onCompleted();
                                                    }
                                                } else {
                                                    RxJavaUtil.runError(subscriber, doMap);
                                                }
                                            } else {
                                                RxJavaUtil.runError(subscriber, respObj);
                                            }
                                        }
                                    }
                                    // A new CompositeSubscription is made for each tap and holds
                                    // only this request.
                                    CompositeSubscription rxSubsMgr = new CompositeSubscription();
                                    Observable<Leave> getLeaveObservable =
                                            Observable.create(new MyCallableTaskWithArgs(lpId));
                                    String finalHandleType = handleType;
                                    rxSubsMgr.add(RxJavaUtil.run(getLeaveObservable, new Subscriber<Leave>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // A failure in either check only shows a toast, and no
                                            // screen opens.
                                            ToastUtil.ToastLengthLong(iContext, "获取请假信息失败");
                                        }

                                        @Override
                                        public void onNext(Leave leave) {

                                            // The record, which may be null, goes as a Parcelable
                                            // under "leave" inside a Bundle stored as the "bundle"
                                            // extra, so the target screen must read it through
                                            // that nesting.
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("leave", leave);
                                            Intent intent = new Intent();
                                            intent.putExtra("bundle",bundle);
                                            // For handleType "1", a null record only shows a
                                            // toast, state "00B" opens LeaveInfoTeachActivity and
                                            // any other state opens LeaveInfoStuActivity; "2"
                                            // opens LeaveInfoStuActivity even with a null record;
                                            // any other value opens nothing.
                                            switch (finalHandleType) {
                                                case "1":
                                                    if(leave == null){
                                                        ToastUtil.ToastLengthLong(iContext,"该申请已被撤销");
                                                    }else{
                                                        if("00B".equals(leave.getLpState())){
                                                            intent.setClass(iContext, LeaveInfoTeachActivity.class);

                                                            StartActivityUtil.startActivity(iContext, intent);
                                                        }else{
                                                            intent.setClass(iContext, LeaveInfoStuActivity.class);

                                                            StartActivityUtil.startActivity(iContext, intent);
                                                        }
                                                    }
                                                    break;
                                                case "2":
                                                    intent.setClass(iContext, LeaveInfoStuActivity.class);

                                                    StartActivityUtil.startActivity(iContext, intent);
                                                    break;
                                            }

                                        }
                                    }));
                                }
                            }
                        }
                    } catch (HyphenateException e) {
                        LogMan.writeToSdCard("song", "系统消息：+" + e.getMessage());
                    }

                    // Every path returns false; the request has only been started at this point,
                    // and its result is handled later in onNext or onError.
                    return false;
                }
            });
            LogMan.writeToSdCard("song", "系统消息对象");
            break;
        case MESSAGE_TYPE_RECV_IMAGE:
            viewHolder = new ChatImageViewHolder(LayoutInflater.from(iContext)
                    .inflate(R.layout.msg_receive_image, parent, false), iItemClick, iItemLongClick);
            break;
        case MESSAGE_TYPE_RECV_VOICE:
            viewHolder = new ChatVoiceViewHolder(LayoutInflater.from(iContext)
                    .inflate(R.layout.msg_receive_voice, parent, false), iItemClick, iItemLongClick);
            break;
        }

        // Every holder gets this adapter and the listener that is current at creation time.
        viewHolder.setAdapter(this);
        viewHolder.setItemClickListener(itemClickListener);
        return viewHolder;
    }

    public String getToChat() {
        return toChat;
    }

    public void setToChat(String toChat, int type) {
        this.type = type;
        this.toChat = toChat;
        // Also resolves the current user from the id kept in shared preferences, so getMe returns
        // null until this is called.
        me = ChatUserUtils.getUser(LibSharedPreferenceUtil.getEaseId(iContext));
    }

    public RecyclerView getmRvList() {
        return mRvList;
    }

    public void setmRvList(RecyclerView mRvList) {
        this.mRvList = mRvList;
    }


    public int getType() {
        return type;
    }

    public User getMe() {
        return me;
    }


}
