/*
 * Drives the chat screen for one conversation. It implements the message-detail view contract: the
 * presenter given through setPresenter loads and sends messages, and this fragment shows the
 * results in the swipe-refresh message list, the input menu and the unread-count button. mChatTo
 * and chatType hold the current chat and are shared by everything here. init, setCurChat and
 * resetPrimaryMenu set them, and the send callbacks, draft saving, the ban check and the event
 * handlers compare against them. setView must bind the views before init, the listeners or
 * presenter callbacks run, because most of those use inputMenu and messageList without null
 * checks. Event-bus subscriptions last from init until onDestroyView.
 */
package com.melsarel.green.one.homepage.message;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.obvifen.base.commons.LogUtil;
import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.event.EMMsgStatusCallBack;
import com.obvifen.im.model.SConversation;
import com.obvifen.im.model.SMessage;
import com.obvifen.im.util.IMUtil;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.event.GroupEvent;
import com.obvifen.lib.event.MsgPrimaryEvent;
import com.obvifen.lib.event.UpdateAvatarEvent;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.homepage.contacts.model.SysCmdGroup;
import com.obvifen.lib.homepage.message.IMessageContract;
import com.obvifen.lib.homepage.message.model.Emojicon;
import com.obvifen.lib.homepage.message.model.EmojiconGroupEntity;
import com.obvifen.lib.homepage.message.model.LocalPicEntity;
import com.obvifen.lib.permission.OnPermissionCallBack;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.util.DexterUtil;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.SConvConstantUtil;
import com.obvifen.lib.util.SMessageConstantUtils;
import com.obvifen.lib.view.CustomToast;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.obvifen.lib.view.interfaces.IActionCallback;
import com.obvifen.wisdom.classroom.student.SelectPicActivity;
import com.melsarel.green.one.R;
import com.melsarel.green.one.util.SystemUtil;
import com.melsarel.green.one.view.messagechat.MessageChatSwipeRecyclerView;
import com.melsarel.green.one.view.messagechat.MessageChatVoiceRecorderView;
import com.melsarel.green.one.view.messagechat.menu.MessageChatExtendMenu;
import com.melsarel.green.one.view.messagechat.menu.MessageChatInputMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天主界面
 *
 */
public class MessageChatFragment extends BaseFragment implements IMessageContract.MessageDetailView {
    /**
     * Arguments supplied through setBundle. init reads "chatType" (default 1) and "chat_to" from
     * it and skips all chat setup while it is null.
     */
    private Bundle bundle;
    private MessageChatSwipeRecyclerView messageList;
    private CustomToast mToast;
    /**
     * Becomes true once refreshChatDetail has pushed a message list into the view.
     */
    private boolean isMessageListInited;
    /**
     * Id of the open conversation. Send callbacks and group events compare message and group ids
     * to it to decide whether they still concern the chat on screen. It is also the key for stored
     * drafts.
     */
    private String mChatTo;
    /**
     * Conversation kind. 1 picks the single-chat info icon and label. 2 enables the @-member
     * picker and the group ban check in resetPrimaryMenu. Any value other than 1 shows nicknames
     * and counts as non-single in afterTextChanged.
     */
    private int chatType;
    private MessageChatInputMenu inputMenu;
    /**
     * 录音
     */
    private MessageChatVoiceRecorderView voiceRecorderView;
    /**
     * 拍照获取照片文件
     */
    private File cameraFile;
    /**
     * Minimum gap, in milliseconds, between two launches of the local picture picker.
     * selectPicFromLocal compares it with lastClickTime.
     */
    public static final int MIN_CLICK_DELAY_TIME = 2000;
    private long lastClickTime = 0;
    /**
     * Set to the wall-clock time when the record-audio permission is granted.
     */
    private long grantedTime;//权限开启时间

    private IMessageContract.Presenter mPresenter;
    private AppCompatButton btnUnreadCount;
    /**
     * Last count given to refreshUnreadCount. The unread button reuses it to decide how far back
     * the list loads.
     */
    private int unreadMessageCount;

    private static final String TAG = MessageChatFragment.class.getSimpleName();

    @Override
    public Activity getMainContext() {
        return getActivity();
    }

    @Override
    public void setPresenter(IMessageContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showTips(String msg) {
        // The toast is created on first use and reused after that, so repeated tips replace one
        // another instead of stacking.
        if (mToast == null) {
            mToast = new CustomToast(getMainContext());
        }
        mToast.showShort(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. The request code selects which launched flow is
        // finishing: 0 is the camera, 4 the map picker, 1 the local picture picker.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) { // 发送照片
                LogUtil.d(getLogTag(),"cameraFile != null " + (cameraFile != null));
                // cameraFile was set by doSelectPicFromCamera before the camera opened. If no
                // photo was written, the file check skips sending.
                if (cameraFile != null && cameraFile.exists()) {
                    mPresenter.sendMsgWithImg(cameraFile.getAbsolutePath(), makeMessageSendCallback());
                    Log.d(getLogTag(), "cameraFile  == " + cameraFile.getPath());
                }
            } else if (requestCode == 4) { // 地图
                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                String locationAddress = data.getStringExtra("address");
                // A null or empty address is treated as an unresolved location, so a tip is shown
                // instead of sending a message.
                if (locationAddress != null && !locationAddress.equals("")) {
                    sendLocationMessage(latitude, longitude, locationAddress);
                } else {
                    showTips(getString(R.string.unable_to_get_loaction));
                }
            } else if (requestCode == 1) { // 发送本地图片
                List<LocalPicEntity> entities = data.getParcelableArrayListExtra("selected_pic");
                List<EMMsgStatusCallBack.ICallback> mMsgStatusCallback = new ArrayList<>();
                // Builds one fresh send callback per selected picture, so the presenter gets a
                // callback list as long as the picture list. Three pictures give three callbacks.
                for (int i = 0; i < entities.size(); i++){
                    mMsgStatusCallback.add(makeMessageSendCallback());
                }
                mPresenter.sendMsgWithImgs(entities, mMsgStatusCallback);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the views are torn down, which balances the register call in init so
        // no event reaches a destroyed view.
        EventBusUtil.unRegister(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(getLogTag(), "onPause");
        // Leaving the screen drops input focus, stops any voice playback and closes the keyboard,
        // so none of them carry on in the background.
        inputMenu.getPrimaryMenu().getEditText().clearFocus();
        if (messageList.playVoiceListener != null) {
            messageList.playVoiceListener.stopPlayVoice();
        }
        ScreenUtil.closeKeyboard(getMainContext(), inputMenu.getPrimaryMenu().getEditText());
    }

    @Override
    public void addEmojiconGroup(EmojiconGroupEntity entity) {

    }

    @Override
    public void setCurChat(String chatTo, int chatType) {
        mChatTo = chatTo;
        this.chatType = chatType;
        // A recording still in progress is discarded when the chat changes, so it cannot finish
        // after the switch.
        if (voiceRecorderView != null && voiceRecorderView.isRecording()) {
            voiceRecorderView.discardRecording();
        }
    }

    @Override
    public void refreshChatDetail(String chatTo, int type, List<SMessage> SMessageList) {
        Log.d(TAG, "notify dataset changed to the chat-window.");
        messageList.refreshMessageAdapterDatas(chatTo, type, SMessageList);
        isMessageListInited = true;
    }

    @Override
    public void setTitle(String title, int chatType) {
        LogMan.d(getLogTag(), title);
        // The presenter may call this before the fragment is attached, when getResources would
        // throw. In that case only a log line is written.
        if (!isAdded()) {
            LogMan.writeToSdCard(TAG, "当前fragment还未添加至activity");
        } else {
            this.chatType = chatType;
            setTitle(title);
            // Depends on mChatTo already being set. Custom chats hide the input menu and the info
            // button. Regular chats show them, using the fragment's own right image on tablets and
            // the toolbar menu listener on phones.
            if (IMUtil.isCustomChat(mChatTo)) {// 自定义的聊天项目
                if (inputMenu != null) {
                    inputMenu.setVisibility(View.GONE);
                    ScreenUtil.closeKeyboard(getMainContext(), inputMenu);
                }
                if (isTablet()) {
                    setImgRight(null, View.GONE);
                } else {
                    if (mSetMenuListener != null) {
                        mSetMenuListener.setToolMenuBtn(false, "", null);
                    }
                }
            } else {//普通的聊天项目
                if (inputMenu != null) {
                    inputMenu.setVisibility(View.VISIBLE);
                }
                if (isTablet()) {
                    setImgRight(chatType == 1 ?
                            R.drawable.selector_btn_single_info : R.drawable.selector_btn_group_info, View.VISIBLE);
                } else {
                    if (mSetMenuListener != null) {
                        Drawable drawable;
                        String btnTips;
                        // chatType 1 gets the single-chat icon and the "消息设置" label. Every other
                        // type gets the group icon and the "群组资料" label.
                        if (chatType == 1) {
                            drawable = getResources().getDrawable(R.drawable.selector_btn_single_info_light);
                            btnTips = "消息设置";
                        } else {
                            drawable = getResources().getDrawable(R.drawable.selector_btn_group_info_light);
                            btnTips = "群组资料";
                        }
                        mSetMenuListener.setToolMenuBtn(true, btnTips, drawable);
                    }
                }
            }
        }
    }

    @Override
    public void onMenuItemClick(MenuItem item) {
            // Before changing the page, closes the keyboard and stops voice playback so neither
            // leaks into the next page.
            ScreenUtil.closeKeyboard(getMainContext(), inputMenu.getPrimaryMenu().getEditText());
            if (messageList.playVoiceListener != null) {
                messageList.playVoiceListener.stopPlayVoice();// 停止语音播放
            }
            iFragmentActionCallback.changePageById(2);
    }

    @Override
    public void forwardMessageChat(SMessage msg) {
        forwardMessage(msg);
    }

    @Override
    public void inputAtUsername(Member user) {
        inputAtUsername(user, true);
    }

    @Override
    public void refreshUnreadCount(int count) {
        unreadMessageCount = count;
        // Resource lookups need an attached fragment, so a detached fragment only records the
        // count and logs.
        if (!isAdded()) { 
            Log.d(TAG, TAG + " has not add already!!");
        } else {
            // The button appears only above 50. For example, 72 shows "72", while 150 first sets
            // "150" and then the inner check overwrites it with "99+". At 50 or less the button is
            // hidden.
            if (count > 50) {
                btnUnreadCount.setVisibility(View.VISIBLE);
                btnUnreadCount.setText(getResources().getString(R.string.str_unread_msg, "" + count));
                if (count > 99) {
                    btnUnreadCount.setText(getResources().getString(R.string.str_unread_msg, "99+"));
                }
            } else {
                btnUnreadCount.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void resetPrimaryMenu(String chatTo) {
        // The keyboard closes only when no chat is open yet or a different chat is being opened.
        // Re-selecting the same chat keeps it as it is.
        if (TextUtils.isEmpty(mChatTo) || !mChatTo.equals(chatTo)) {
            ScreenUtil.closeKeyboard(getMainContext(), inputMenu);
        }
        // On a tablet with no current chat the method returns here, leaving mChatTo, the ban state
        // and the draft untouched.
        if (isTablet()) {
            if (TextUtils.isEmpty(mChatTo)) {
                return;
            }
        }
        mChatTo = chatTo;
        // In a group whose status is "F", a student gets the input locked. The early return also
        // skips onBannedPost(false) and the draft restore.
        if (chatType == 2) {
            Group mGroup = ChatUserUtils.getGroup(chatTo);
            if (RealmMan.isValid(mGroup)) {
                if (mGroup.getStatus().equals("F")
                        && LibSharedPreferenceUtil.getUserType(AppCoreSprite.getApp().getApplicationContext()).equals("STUDENT")) {
                    onBannedPost(true);
                    return;
                }
            }
        }
        onBannedPost(false);
        // Restores the stored draft for this chat and puts the cursor at its end. On tablets an
        // empty draft clears the text box instead.
        String msg = SMessageConstantUtils.getInstance().getDraftMessage(mChatTo);
        if (!TextUtils.isEmpty(msg)) {
            inputMenu.getPrimaryMenu().getEditText().setText(msg);
            inputMenu.getPrimaryMenu().getEditText().setSelection(msg.length());
        } else {
            if (isTablet()) {
                inputMenu.getPrimaryMenu().getEditText().setText("");
            }
        }
    }

    @Override
    public void notifyDatasetChanged() {
        messageList.getAdapter().notifyDataSetChanged();
    }

    /**
     * save draft of SMessage with current session
     */
    private synchronized void saveDraft() {
        // Runs after every text change. For a regular chat with text, the draft is stored only if
        // an SConversation exists, and a draft conversation is added when that conversation has no
        // underlying IM conversation. Empty text removes the draft, and removes the draft
        // conversation when there is no IM conversation. Custom chats are never saved.
        if (!TextUtils.isEmpty(mChatTo)) {
            if (!IMUtil.isCustomChat(mChatTo)) {
                String msg = inputMenu.getPrimaryMenu().getEditText().getText().toString();
                SConversation sConversation = SConvConstantUtil.getIntstance().getSConversation(mChatTo);
                if (!TextUtils.isEmpty(msg)) {
                    if (null != sConversation) {
                        SMessageConstantUtils.getInstance().addDraftMessage(mChatTo, msg);
                    }
                    if (null != sConversation && null == sConversation.getEmConversation()) {
                        // 添加草稿会话
                        SConvConstantUtil.getIntstance().addDraftSConversation(mChatTo);
                    }
                } else {
                    SMessageConstantUtils.getInstance().removeDraftMessage(mChatTo);
                    if (null != sConversation && null == sConversation.getEmConversation()) {
                        SConvConstantUtil.getIntstance().removeDraftSconversation(mChatTo);
                    }
                }
            }
        } else {
            // With no chat id, removes any draft under that key. It also removes a draft
            // conversation when the presenter's current chat has no IM conversation.
            SMessageConstantUtils.getInstance().removeDraftMessage(mChatTo);
            if (mPresenter != null && mPresenter.getCurChat() != null && null == mPresenter.getCurChat().getEmConversation()) {
                SConvConstantUtil.getIntstance().removeDraftSconversation(mChatTo);
            }
        }
    }

    /**
     * 拍照获取图片
     */
    protected void doSelectPicFromCamera() {
        // Keeps the returned file so that onActivityResult can send it once the camera returns.
        cameraFile = LibCommonUtil.doSelectPicFromCamera(this, "im");
    }

    /**
     * 选择本地图片
     */
    protected void selectPicFromLocal() {
        // Debounces taps. With lastClickTime 10000, a tap at 11500 is ignored (1500 ≤ 2000), and a
        // tap at 12100 opens the picker and becomes the new lastClickTime.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            Intent intent = new Intent();
            intent.setClass(getActivity(), SelectPicActivity.class);
            // Allows one picture and uses request code 1, which the local-picture branch of
            // onActivityResult handles.
            intent.putExtra("limit", 1);
            startActivityForResult(intent, 1);
        }
    }

    protected void sendLocationMessage(double latitude, double longitude, String locationAddress) {
        // PointF stores floats, so both coordinates are narrowed from double to float precision
        // before they reach the presenter.
        mPresenter.sendMsgWithLocation(new PointF((float) latitude, (float) longitude), locationAddress);
    }

    /**
     * 添加群聊时@某人.
     *
     * @param member
     */
    protected void inputAtUsername(Member member, boolean autoAddAtSymbol) {
        // With autoAddAtSymbol, nickname "nick" is inserted as "@nick ". Without it, the text is
        // "nick ". The trailing space ends the mention.
        String username = ChatUserUtils.getNickName(member);
        if (autoAddAtSymbol)
            inputMenu.insertText("@" + username + " ");
        else
            inputMenu.insertText(username + " ");
    }

    /**
     * forward the message.
     *
     * @param forward_msg
     */
    protected void forwardMessage(SMessage forward_msg) {
        // Type 1 resends as a big expression or as plain text. Type 2 resends the image. Any other
        // type sends nothing.
        int type = forward_msg.getType();
        switch (type) {
            case 1:
                if (forward_msg.isBigExpression()) {
                    // 大表情消息
                    mPresenter.sendMsgWithBigExpression(((EMTextMessageBody) forward_msg.getBody()).getMessage(), forward_msg.getBigExpressionId());
                    break;
                }
                // 文本消息
                String content = ((EMTextMessageBody) forward_msg.getBody()).getMessage();
                mPresenter.sendMsgWithTxt(content, makeMessageSendCallback());
                break;
            case 2:
                // 图片消息
                String filePath = ((EMImageMessageBody) forward_msg.getBody()).getLocalUrl();
                // A null local path sends nothing. A path whose file no longer exists falls back
                // to the thumbnail's local path.
                if (filePath != null) {
                    File file = new File(filePath);
                    if (!file.exists()) {
                        // 不存在大图发送缩略图
                        filePath = ((EMImageMessageBody) forward_msg.getBody()).thumbnailLocalPath();
                    }
                    mPresenter.sendMsgWithImg(filePath, makeMessageSendCallback());
                }
                break;
            default:
                break;
        }
        // Runs for every message type, including ones that were not resent.
        if (forward_msg.getChatType() == 3) {
            // 如果转发的是聊天室消息，现退出聊天室
            EMClient.getInstance().chatroomManager().leaveChatRoom(forward_msg.getChatTo());
        }
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void setActionListener(IActionCallback callback) {
        super.setActionListener(callback);
    }

    @Override
    public View loadLayout(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the inflated view is returned unattached and the caller places
        // it.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_chat, container, false);
        return rootView;
    }

    @Override
    public void setView(View rootView) {
        voiceRecorderView = (MessageChatVoiceRecorderView) rootView.findViewById(R.id.voice_recorder);
        messageList = (MessageChatSwipeRecyclerView) rootView.findViewById(R.id.message_list);
        inputMenu = (MessageChatInputMenu) rootView.findViewById(R.id.input_menu);
        btnUnreadCount = (AppCompatButton) rootView.findViewById(R.id.btn_unread_count);

    }

    @Override
    public void setValue() {
        // Sets up the input menu and the close and info buttons. The info icon follows chatType as
        // it stands at this point.
        inputMenu.init(null);
        setImgBack(R.drawable.btn_close_selector, View.VISIBLE);
        setImgRight(chatType == 1 ? R.drawable.selector_btn_single_info : R.drawable.selector_btn_group_info, View.VISIBLE);
        messageList.setActionCallback(iActionCallback);
    }

    @Override
    public boolean onBackPressed() {
        ScreenUtil.closeKeyboard(getMainContext(), inputMenu.getPrimaryMenu().getEditText());
        if (messageList.playVoiceListener != null) {
            messageList.playVoiceListener.stopPlayVoice();// 停止语音播放
        }
        // On tablets the back press is consumed: the detail pane switches to the no-info view and
        // the presenter drops its current chat. Phones fall back to the base behaviour.
        if (isTablet()) {
            if (iFragmentActionCallback != null) {
                iFragmentActionCallback.showNoInfoView();
                mPresenter.clearCurChat();
            }
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void setListener() {
        btnUnreadCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the chat read and hides the button, then asks the list to pull back. For
                // example, 80 unread calls onPullRefresh(70).
                mPresenter.markCurChatReaded();
                btnUnreadCount.setVisibility(View.GONE);
                messageList.onPullRefresh(unreadMessageCount - 10);
            }
        });
        messageList.getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The load runs 600 ms after the pull gesture, on a Handler bound to the calling
                // thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Loads up to 10 messages older than the first item in the list. If 7 come
                        // back, they are inserted at the top, the list seeks to index 6, and
                        // haveMoreData turns false because fewer than 10 came back. An empty
                        // result also ends paging.
                        if (!messageList.isloading() && messageList.isHaveMoreData()) {
                            List<SMessage> list;
                            try {
                                list = mPresenter.loadMoreMessage(messageList.getItem(0).getId(), 10);
                            } catch (Exception e) {
                                messageList.getSwipeRefreshLayout().setRefreshing(false);
                                return;
                            }
                            List<SMessage> messages = list;
                            if (messages.size() > 0) {
                                messageList.getAdapter().insertItems(0, messages);
                                messageList.refreshSeekTo(messages.size() - 1);
                                if (messages.size() != 10) {
                                    messageList.setHaveMoreData(false);
                                }
                            } else {
                                messageList.setHaveMoreData(false);
                            }
                            // After a successful page the unread badge is cleared and the chat is
                            // marked read.
                            refreshUnreadCount(0);
                            mPresenter.markCurChatReaded();
                            messageList.setIsloading(false);
                        } else {
                            showTips(getResources().getString(R.string.no_more_messages));
                        }
                        // Stops the spinner on both the loaded path and the no-more-data path.
                        messageList.getSwipeRefreshLayout().setRefreshing(false);
                    }
                }, 600);
            }
        });

        messageList.getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击列表时隐藏键盘和扩展菜单
                ScreenUtil.closeKeyboard(getMainContext(), inputMenu);
                inputMenu.hideExtendMenuContainer();
                // Returns false so the list still receives the touch for scrolling and clicks
                // after the keyboard and menus close.
                return false;
            }
        });
        //输入栏消息监听
        inputMenu.setChatInputMenuListener(new MessageChatInputMenu.MessageChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                mPresenter.sendMsgWithTxt(content, makeMessageSendCallback());
            }

            @Override
            public void onBigExpressionClicked(Emojicon emojicon) {
                mPresenter.sendMsgWithBigExpression(emojicon.getName(), emojicon.getIdentityCode());
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // Without the microphone permission, the permission is requested and this touch is
                // not handled. Recording only starts on a later press once it is granted.
                if (ContextCompat.checkSelfPermission(getMainContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    DexterUtil.applyPermission(getActivity(), Manifest.permission.RECORD_AUDIO, new OnPermissionCallBack() {
                        @Override
                        public void showPermissionGranted(String permissionName) {
                            grantedTime = System.currentTimeMillis();
                        }

                        @Override
                        public void showPermissionDenied(String permissionName, boolean isPermanentlyDenied) {
                        }

                        @Override
                        public void OnPermissionDeniedDialogClick() {
                        }
                    });
                    return false;
                } else {
                    // The recorder view handles the press gesture. When a clip completes, its path
                    // and length are sent through the presenter with a fresh send callback.
                    return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new MessageChatVoiceRecorderView.MessageVoiceRecorderCallback() {

                        @Override
                        public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                            mPresenter.sendMsgWithVoice(voiceFilePath, voiceTimeLength, makeMessageSendCallback());
                        }
                    });
                }
            }

            @Override
            public void onAddImageClick() {
                showTips("add custom emojion");
            }

            @Override
            public void onAtMemberSelected() {
                ScreenUtil.closeKeyboard(getMainContext(), inputMenu);
                // Closes the keyboard and opens the group member view so a member can be picked
                // for an @-mention.
                iFragmentActionCallback.showGroupMemberView(0, "");
            }

            @Override
            public void onSwitchKeyboard(boolean open) {
                if (open) {
                    // When the keyboard opens, the list scrolls to its last item so the newest
                    // message stays visible.
                    messageList.refreshSelectLast();
                }
            }
        });

        inputMenu.setChatExtendMenuItemClickListener(new MessageChatExtendMenu.MessageChatExtendMenuItemClickListener() {
            @Override
            public void onChatExpendMenuClick(int itemId, View view) {
                // Item 1 opens the camera only after the camera permission is granted. Item 2
                // opens the local picture picker. Other ids do nothing.
                switch (itemId) {
                    case 1:
                        DexterUtil.applyPermission(getActivity(), Manifest.permission.CAMERA, new OnPermissionCallBack() {
                            @Override
                            public void showPermissionGranted(String permissionName) {
                                doSelectPicFromCamera();
                            }

                            @Override
                            public void showPermissionDenied(String permissionName, boolean isPermanentlyDenied) {
                            }

                            @Override
                            public void OnPermissionDeniedDialogClick() {
                            }
                        });
                        break;
                    case 2:
                        selectPicFromLocal();
                        break;
                    default:
                        break;
                }
            }
        });

        inputMenu.getPrimaryMenu().getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (chatType == 2) {
                    // Only a single inserted character counts, so pasted text containing "@" or
                    // "＠" does not open the member picker. In group chats the typed character is
                    // dropped from the text and the picker opens instead.
                    if (count == 1) {
                        if ("＠".equals(String.valueOf(s.charAt(start))) || "@".equals(String.valueOf(s.charAt(start)))) {
                            ScreenUtil.closeKeyboard(getMainContext(), inputMenu);
                            // Rebuilds the text without the typed character. For example, typing
                            // "@" after "hi" at start 2 leaves "hi" in the box, and then the
                            // member picker opens.
                            inputMenu.getPrimaryMenu().getEditText().setText(TextUtils.concat(s.subSequence(0, start), s.subSequence(start + 1, s.length())));
                            iFragmentActionCallback.showGroupMemberView(0, "");
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For non-single chats, a student in a group with status "F" skips saving, so
                // nothing typed while banned becomes a draft.
                if (chatType != 1) {
                    Group mCurGroup = ChatUserUtils.getGroup(mChatTo);
                    if (RealmMan.isValid(mCurGroup)) {
                        if (mCurGroup.getStatus().equals("F")
                                && LibSharedPreferenceUtil.getUserType(AppCoreSprite.getApp().getApplicationContext()).equals("STUDENT")) {
                            return;
                        }
                    }
                }
                saveDraft();
            }
        });
    }

    @Override
    public void init() {
        // Pairs with the unregister in onDestroyView. Events are delivered only between these two
        // calls.
        EventBusUtil.register(this);
        ScreenUtil.closeKeyboard(getMainContext());
        Log.d(getLogTag(), "CHAT MESSAGE INIT");
        Log.d(getLogTag(), "mChatTo ==== " + mChatTo);
        if (inputMenu != null){
            ScreenUtil.closeKeyboard(getMainContext(), inputMenu);
            inputMenu.getPrimaryMenu().onAnalogFaceClick();
        }
        if (bundle != null) {
            // A missing "chatType" falls back to 1.
            chatType = bundle.getInt("chatType", 1);
            String chatTo = bundle.getString("chat_to");
            mChatTo = chatTo;
            // Non-single chats show sender nicknames and apply the group's ban state right away.
            if (chatType != 1) {
                messageList.setShowUserNick(true);
                onBannedPost(mChatTo);
            }
            // Title and input setup come after mChatTo is assigned, because setTitle and
            // resetPrimaryMenu both read it.
            setTitle(ChatUserUtils.getCurChatToTitle(chatType, mChatTo), chatType);
            resetPrimaryMenu(mChatTo);
            // An empty chat id shows the no-info view. Otherwise the list is bound to this
            // fragment and the presenter. For chatType 3 the list is neither initialised nor
            // refreshed here.
            if (TextUtils.isEmpty(mChatTo)) {
                iFragmentActionCallback.showNoInfoView();
            } else {
                messageList.setFragment(this);
                messageList.setPresenter(mPresenter);
                if (chatType != 3) {
                    messageList.init(mChatTo, chatType);
                    messageList.refresh();
                }
                // The cast requires the host activity to be a BaseActivity.
                SystemUtil.creatGroupSuccess((BaseActivity) getMainContext());
            }
        }

    }

    @Override
    public void setBundle(Bundle data) {
        bundle = data;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgPrimaryEvent event) {
        String chatTo = event.getChatTo();
        // Only event type 0 is handled: it re-applies the input-menu state for the given chat.
        switch (event.getType()) {
            case 0:
                resetPrimaryMenu(chatTo);
                break;
            default:
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupEvent event) {
        LogMan.d(getLogTag(), "onEvent");
        SysCmdGroup cmd = event.getData();
        // groupId defaults to "" when the event has no command, so the comparisons below never
        // dereference null.
        String groupId = "";
        if (cmd != null) {
            groupId = cmd.getEaseId();
        }
        switch (event.getType()) {
            case 7:
                // Type 7 re-reads the title, but only when it concerns the open chat.
                if (mChatTo != null && mChatTo.equals(groupId)) {
                    setTitle(ChatUserUtils.getCurChatToTitle(chatType, mChatTo), chatType);
                }
                break;
            case 8:
            case 10:
                // For types 8 and 10 on the open group with a known conversation, the chat is
                // initialised if it has no IM conversation yet and reloaded otherwise. Then the
                // ban state is re-evaluated.
                if (groupId.equals(mChatTo)) {
                    SConversation sc = SConvConstantUtil.getIntstance().getSConversation(mChatTo);
                    if (sc != null) {
                        if (mPresenter.getCurChat() != null) {
                            if (mPresenter.getCurChat().getEmConversation() == null) {
                                mPresenter.initConversation(groupId, 2, true);
                            } else {
                                mPresenter.getChatDetail(groupId, false);
                            }
                        }
                        onBannedPost(mChatTo);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateAvatarEvent event) {
        // The event can arrive when the list view is not bound, so it is checked before
        // refreshing.
        if (messageList != null) {
            messageList.refreshList();
        }
    }

    private void onBannedPost(String chatTo) {
        Group group = ChatUserUtils.getGroup(chatTo);
        // Banned only when the group has a non-empty status equal to "F". An unknown group counts
        // as not banned.
        if (group != null) {
            onBannedPost(!TextUtils.isEmpty(group.getStatus()) && group.getStatus().equals("F"));
        } else {
            onBannedPost(false);
        }
    }

    /**
     * 全员禁言被触发
     *
     * @param isBanned 是否禁言 true 是，false 否
     */
    public void onBannedPost(boolean isBanned) {
        // Teachers are never affected. For other users a ban closes the keyboard and the extend
        // menu. The primary menu gets either the ban label or the stored draft for this chat.
        if (!LibSharedPreferenceUtil.getUserType(AppCoreSprite.getApp().getApplicationContext()).equals("TEACHER")) {
            if (isBanned) {
                ScreenUtil.closeKeyboard(getMainContext(), inputMenu.getPrimaryMenu().getEditText());
                inputMenu.hideExtendMenuContainer();
            }
            inputMenu.getPrimaryMenu().onBannedPost(isBanned, isBanned ? "全员禁言中" : SMessageConstantUtils.getInstance().getDraftMessage(mChatTo));
        }
    }

    /***
     * 消息发送回调监听
     * @return
     */
    public EMMsgStatusCallBack.ICallback makeMessageSendCallback() {
        return new EMMsgStatusCallBack.ICallback() {

            @Override
            public void onSuccess(final SMessage msg) {
                Log.d(TAG, "onSuccess ....");
                // Refreshes only if the message still belongs to the open chat, so a quick switch
                // to another chat does not reload the wrong conversation. The work is posted to
                // the UI thread because the callback may arrive on another thread.
                if (mChatTo != null && msg.getChatTo() != null && msg.getChatTo().equals(mChatTo)) {
                    Activity activity = getActivity();
                    // A fragment that is no longer attached has no activity, so the result is
                    // dropped.
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.getChatDetail(mChatTo, true);
                        }
                    });
                } else {
                    Log.d(TAG, "快速切换到其他ITEM拉！！不做刷数据拉");
                }
            }

            @Override
            public void onError(final SMessage msg, final int error, String tips) {
                Log.d(TAG, "onError ...." + tips);
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Error 501 shows the invalid-content text, 602 the not-in-the-group text,
                        // and any other code the connection-failure text. Each is prefixed with
                        // the send-failed string.
                        if (error == 501) {
                            ToastUtil.ToastLengthLong(getContext(), getContext().getString(R.string.str_send_fail) + getContext().getString(R.string.str_error_send_invalid_content));
                        } else if (error == 602) {
                            ToastUtil.ToastLengthLong(getContext(), getContext().getString(R.string.str_send_fail) + getContext().getString(R.string.str_error_send_not_in_the_group));
                        } else {
                            ToastUtil.ToastLengthLong(getContext(), getContext().getString(R.string.str_send_fail) + getContext().getString(R.string.str_connect_failuer_toast));
                        }
                        // The list also reloads after a failure, so the open chat shows the
                        // message's final state.
                        if (mChatTo != null && msg.getChatTo() != null && msg.getChatTo().equals(mChatTo)) {
                            mPresenter.getChatDetail(mChatTo, true);
                        } else {
                            Log.d(TAG, "快速切换到其他ITEM拉！！不做刷数据拉");
                        }
                    }
                });
            }

            @Override
            public void onProgress(final SMessage msg, final int progress, String status) {
                Log.d(TAG, "onProgress ...." + progress);
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress updates only redraw the given message's item, without checking
                        // which chat is open.
                        messageList.notifyItem(msg);
                    }
                });

            }
        };
    }


}
