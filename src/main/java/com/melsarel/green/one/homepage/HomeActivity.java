/*
 * Hosts the home screen, where a column of menu icons drives a pager of six pages that cannot be
 * swiped: profile, teaching, messages, contacts, settings and map. setView must run before
 * setValue and setListener, because both use the views it looks up. setValue registers for events,
 * connects the socket, and then either syncs user data or calls initData, which builds the tab map
 * and the pager that click handling and event handlers rely on. Page fragments report back through
 * iActionCallback. addGroup carries the group being extended between the contacts and messages
 * pages until a handler clears it.
 */
package com.melsarel.green.one.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.download.DownloadMan;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.util.IMPathHelper;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.event.CustomChatEvent;
import com.obvifen.lib.event.HomeWarnEvent;
import com.obvifen.lib.event.LocationEvent;
import com.obvifen.lib.event.NotifyEvent;
import com.obvifen.lib.event.UnreadMsgEvent;
import com.obvifen.lib.homepage.IHomeContract;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.homepage.presenter.HomePresenterImpl;
import com.obvifen.lib.homepage.setting.presenter.SettingPresenterImpl;
import com.obvifen.lib.user.login.ILoginContract;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.user.login.presenter.LoginPresenterImpl;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemUtil;
import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.util.websocket.SocketClientManager;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.obvifen.lib.view.interfaces.IActionCallback;
import com.obvifen.lib.view.pager.BaseViewPager;
import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.obvifen.wisdom.classroom.service.WisdomCoreService;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.GroupCreatorAdapter;
import com.melsarel.green.one.adapter.TabFragmentAdapter;
import com.melsarel.green.one.homepage.contacts.ContactsPadFragment;
import com.melsarel.green.one.homepage.contacts.LocationFragment;
import com.melsarel.green.one.homepage.message.MessagePadFragment;
import com.melsarel.green.one.homepage.myzone.MyZonePadFragment;
import com.melsarel.green.one.homepage.setting.SettingPadFragment;
import com.melsarel.green.one.homepage.teach.TeachFragment;
import com.melsarel.green.one.service.AppCoreService;
import com.melsarel.green.one.util.PkgUtil;
import com.melsarel.green.one.util.SystemUtil;
import com.melsarel.green.one.util.UserAvatarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 首页Activity
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, IHomeContract.View {

    private static final String TAG = HomeActivity.class.getSimpleName();

    private View mViewMenuHead;
    private ImageView mIvMenuTeach, mIvMenuMsg, mIvMenuContact, mIvMenuScanner, mIvMenuSetting;
    private ImageView mIvMsgUnread;
    private BaseViewPager mViewPager;

    private AppCompatTextView mTvName,tvTitle;
    private AppCompatImageView mIvAvatar,imgBack,imgRight;
    private RecyclerView mRvMembers;
    /**
     * Members picked for the group being built; showCreateGroupViews replaces this list each time
     * the picker opens.
     */
    List<Member> mDatas = new ArrayList<>();
    private GroupCreatorAdapter mGroupCreatorAdapter;

    /**
     * Null means a new group is being created, and non-null means members are being added to this
     * existing group; the title text and the contacts fragment calls both depend on it.
     */
    private Group addGroup;

    private static final int FROM_AVATAR = 0;
    private static final int FROM_TEACH = 1;
    private static final int FROM_MSG = 2;
    private static final int FROM_CONTACT = 3;
    private static final int FROM_SETTING = 4;
    private static final int FROM_LOCATION = 5;

    /**
     * The message code sent by addGroupMember and handled by mHandler.
     */
    private static final int INDEX_CLICK_CONTACT = 0;

    /**
     * Bundle key under which onSaveInstanceState stores the pager position.
     */
    public static final String CUR_PAGE_ID = "cur_page_id";
    /**
     * The teaching page opens first when there is no saved state.
     */
    private static final int INIT_PAGE_INDEX = 1;
    private static final int TIME_DELAY  = 0;
    /**
     * Pager position, which matches both a FROM_ value and an index into mFragments; 0 is the
     * profile page and 5 is the map.
     */
    private int mCurPageIndex = 0;

    /**
     * Maps a menu view id to a pager position. The key 5 is not a view id; it stands for the map
     * page. Lookups of unknown keys return 0, the profile page. This stays null until initData
     * runs.
     */
    private SparseIntArray mTabItems;

    private View mTitleBar;
    private View vline;

    /**
     * Holds the pages in pager order, and onKeyDown indexes it by mCurPageIndex.
     */
    private ArrayList<Fragment> mFragments;

    private TeachFragment teachFragment;
    private MessagePadFragment messagePadFragment;
    /**
     * Once set, a later contacts click opens the map page instead of the contact list.
     */
    public boolean isShowLocation = false;
    private LocationFragment locationFragment;

    private ContactsPadFragment contactsPadFragment;
    private MyZonePadFragment myZonePadFragment;   //个人中心页面
    private SettingPadFragment settingPadFragment;
    private SettingPresenterImpl settingPresenter;//设置逻辑类
    private ILoginContract.Presenter loginPresenter;

    private IHomeContract.Presenter mHomePresenter;

    /**
     * Each time the window gains focus, an upgrade check runs; the settings presenter is bound
     * lazily on the first focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (settingPresenter == null) {
                settingPresenter = SettingPresenterImpl.bind(this);
            }
            settingPresenter.checkUpgrade();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadLayout() {
        setContentView(R.layout.activity_home);
    }

    @Override
    public void setView() {
        tvTitle = (AppCompatTextView) findViewById(R.id.tv_title);
        imgBack = (AppCompatImageView) findViewById(R.id.img_back);
        imgRight = (AppCompatImageView) findViewById(R.id.img_right);

        mViewMenuHead = findViewById(R.id.lly_avatar);
        mIvAvatar = (AppCompatImageView) findViewById(R.id.iv_head);
        mTvName = (AppCompatTextView) findViewById(R.id.tv_name);

        mIvMenuTeach = (ImageView) findViewById(R.id.iv_teach);
        mIvMenuMsg = (ImageView) findViewById(R.id.iv_msg);
        mIvMsgUnread = (ImageView) findViewById(R.id.iv_msg_unread);
        mIvMenuContact = (ImageView) findViewById(R.id.iv_contact);
        mIvMenuScanner = (ImageView) findViewById(R.id.iv_qr_scan);
        mIvMenuSetting = (ImageView) findViewById(R.id.iv_setting);

        mViewPager = (BaseViewPager) findViewById(R.id.view_pager);

        mRvMembers = (RecyclerView) findViewById(R.id.list);
        mTitleBar = findViewById(R.id.title_bar);
        vline = findViewById(R.id.v_line);
    }

    /**
     * Registers with the event bus, which onDestroy undoes. Starts the socket and the package
     * broadcast receiver, which onDestroy stops.
     */
    @Override
    public void setValue() {
        EventBusUtil.register(this);

        imgBack.setVisibility(View.VISIBLE);
        // Students get no scanner icon; INVISIBLE keeps the icon's space in the layout.
        if("STUDENT".equals(LibSharedPreferenceUtil.getUserType(AppCoreSprite.
                getApp().getApplicationContext()))){
            mIvMenuScanner.setVisibility(View.INVISIBLE);
        }

        IMPathHelper.getInstance().initDirs("", "test", this);
        HomePresenterImpl.bind(this);

        SocketClientManager.getInstance().startConnect();



        // When launched with start_src equal to FROM_TEACH (1), the pages are built at once. Any
        // other value, including a missing extra (0), syncs user data first. Both paths use
        // mHomePresenter, which is only assigned in setPresenter.
        if (getIntent().getIntExtra("start_src", 0) != FROM_TEACH){
            mHomePresenter.syncUserData();
        }else {
            initData();
        }
        // The IM login runs if either the app login or the stored IM login flag is missing.
        if (!LibSystemUtil.isLoggedOn(getMainContext()) || !LibSharedPreferenceUtil.getHxLoggedOn(getMainContext())) {
            if (loginPresenter == null) {
                loginPresenter = LoginPresenterImpl.bind(this);
            }
            loginPresenter.loginToIM();
        }
        PkgUtil.registerBroadcast(this);
    }

    @Override
    public void setListener() {
        mViewMenuHead.setOnClickListener(this);
        mIvMenuTeach.setOnClickListener(this);
        mIvMenuMsg.setOnClickListener(this);
        mIvMenuContact.setOnClickListener(this);
        mIvMenuScanner.setOnClickListener(this);
        mIvMenuSetting.setOnClickListener(this);

        if(imgBack != null){
            imgBack.setOnClickListener(this);
        }
        if(imgRight != null){
            imgRight.setOnClickListener(this);
        }
    }

    /**
     * All menu clicks land here; the tab icons fall to the default branch and are resolved through
     * mTabItems.
     */
    @Override
    public void onClick(View view) {
        int resId = view.getId();
        switch (view.getId()) {
            // The right title button confirms the picked members. It returns to the contacts page
            // and hands over the target group (null for a new group) and the picked list.
            case R.id.img_right:
                setCurrentItem(R.id.iv_contact);
                if (contactsPadFragment != null) {
                    contactsPadFragment.addMemberOrCreateGroup(addGroup,mGroupCreatorAdapter.getDatas());
                }
                break;
            // Cancels picking. It drops the target group, hides the overlay and, if the contacts
            // page is showing, leaves its pick mode.
            case R.id.img_back:
                if(imgBack != null && resId == imgBack.getId()){
                    //隐藏topbar和list，关闭人员选择
                    addGroup = null;
                    closeCreateGroupViews();

                    if (mCurPageIndex == mTabItems.get(R.id.iv_contact) && contactsPadFragment != null) {
                        contactsPadFragment.switchPickMode(false);
                    }
                }
                break;
            case R.id.iv_qr_scan:
                SystemUtil.startCustomScan(getMainContext());
                break;
            default:
                // Does nothing before initData or when the clicked tab is already current.
                // Example: on teaching (1), a tap on messages gives mClickIndex 2 and switches
                // pages.
                if (mTabItems != null && mCurPageIndex != mTabItems.get(resId)) {
                    int mClickIndex = mTabItems.get(resId);
                    ScreenUtil.closeKeyboard(this);
                    // While the map page (5) is showing, a contacts tap is ignored, so the map
                    // stays up.
                    if (mCurPageIndex == 5 && resId == R.id.iv_contact) {
                        return;
                    }
                    // After the map has been shown once, a contacts tap goes to the map page
                    // instead.
                    if (resId == R.id.iv_contact && isShowLocation) {
                        setCurrentItem(5);
                        return;
                    }
                    // Leaving the contacts page resets its pick and search modes, so they do not
                    // persist when the user comes back.
                    if (mCurPageIndex == mTabItems.get(R.id.iv_contact)) {
                        addGroup = null;
                        contactsPadFragment.switchPickMode(false);
                        contactsPadFragment.closeSearchMode();
                    }
                    closeCreateGroupViews();
                    // Entering messages asks for an unread refresh and for custom chat messages
                    // before the page switches.
                    if (mClickIndex == mTabItems.get(R.id.iv_msg)) {
                        EventBusUtil.post(UnreadMsgEvent.build().refreshUnread(FROM_MSG));
                        EventBusUtil.post(new CustomChatEvent.GetCustomChatMsgEvent());
                    }
                    setCurrentItem(view.getId());
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogMan.writeToSdCard(getLogTag(), "onStart start AppCoreService");
    }

	/**
	 * Runs on every resume: starts the core service and posts an event to cancel notifications.
	 */
	@Override
    protected void onResume() {
        super.onResume();
		AppCoreService.start(this);
		cleanNotify();
    }

    /**
     * Stores the pager position so that initViewPager can restore the same page after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(CUR_PAGE_ID, mCurPageIndex);
        super.onSaveInstanceState(outState);
    }

    private void cleanNotify() {
        EventBusUtil.post(NotifyEvent.build().notifyCancel());
    }

    /**
     * Order matters: initTab must fill mTabItems before initViewPager reads it.
     */
    @Override
    public void initData() {
        mHomePresenter.getUser();
        initTab();
        initViewPager();
    }

    private void initTab() {
        mTabItems = new SparseIntArray();
        mTabItems.append(R.id.lly_avatar, FROM_AVATAR);
        mTabItems.append(R.id.iv_teach, FROM_TEACH);
        mTabItems.append(R.id.iv_msg, FROM_MSG);
        mTabItems.append(R.id.iv_contact, FROM_CONTACT);
        mTabItems.append(R.id.iv_setting, FROM_SETTING);
        // The map has no menu view, so its position 5 is also used as its key; setCurrentItem(5)
        // and setImageSelected(5) depend on this.
        mTabItems.append(FROM_LOCATION, FROM_LOCATION);
    }

    /**
     * Restores the saved page or falls back to teaching, then marks the matching icon.
     */
    private void initViewPager() {
        clearImageSelected();
        if(iSavedInstanceState != null){
            mCurPageIndex = iSavedInstanceState.getInt(CUR_PAGE_ID,INIT_PAGE_INDEX);
            // setImageSelected expects the view id (the key), not the position in the array
            int tabIndex = mTabItems.indexOfValue(mCurPageIndex);
            if (tabIndex >= 0) {
                setImageSelected(mTabItems.keyAt(tabIndex));
            }
        }else{
            mCurPageIndex = INIT_PAGE_INDEX;
            mIvMenuTeach.setSelected(true);
        }
        // Paging happens only through menu clicks and setCurrentItem.
        mViewPager.disableScroll(true);
        mViewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), initFragments()));
        mViewPager.setCurrentItem(mCurPageIndex,false);//不做切换动画
        // Keeps all five pages beside the current one alive, so with six pages none is recreated
        // when switching.
        mViewPager.setOffscreenPageLimit(5);//设置预加载
    }

    /**
     * The order added here must match the FROM_ values, because mTabItems maps view ids to these
     * positions.
     */
    private ArrayList<Fragment> initFragments() {
        mFragments = new ArrayList<>();
        myZonePadFragment = new MyZonePadFragment();
        myZonePadFragment.setActionListener(iActionCallback);
        mFragments.add(myZonePadFragment);//all
        teachFragment = new TeachFragment();
        teachFragment.setActionListener(iActionCallback);
        mFragments.add(teachFragment);//learn
        messagePadFragment = new MessagePadFragment();
        messagePadFragment.setActionListener(iActionCallback);
        mFragments.add(messagePadFragment);//msg
        contactsPadFragment = new ContactsPadFragment();
        contactsPadFragment.setActionListener(iActionCallback);
        mFragments.add(contactsPadFragment);//contacts
        settingPadFragment = new SettingPadFragment();
        settingPadFragment.setActionListener(iActionCallback);
        mFragments.add(settingPadFragment);//setting
        locationFragment = new LocationFragment();
        mFragments.add(locationFragment);//location
        return mFragments;
    }

    /**
     * Results are passed only to the profile page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (myZonePadFragment != null) {
            myZonePadFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Takes a menu view id or 5 for the map, marks its icon and jumps without animation. Any id
     * missing from mTabItems lands on position 0.
     */
    public void setCurrentItem(int resId) {
        if (resId == 5) {
            isShowLocation = true;
        }
        clearImageSelected();
        setImageSelected(resId);
        mCurPageIndex = mTabItems.get(resId);
        LogMan.writeToSdCard(TAG, "mCurPageIndex:" + mCurPageIndex);
        mViewPager.setCurrentItem(mCurPageIndex, false);//不做切换动画
    }

    /**
     * 显示创建群的topbar和list
     */
    private void showCreateGroupViews() {
        mTitleBar.setVisibility(View.VISIBLE);
        mRvMembers.setVisibility(View.VISIBLE);
        vline.setVisibility(View.VISIBLE);
        // The title reads "create group" when no target group is set, and "add member" otherwise.
        tvTitle.setText(addGroup == null ? R.string.str_creat_group : R.string.str_add_group_member);
        imgBack.setImageResource(R.drawable.btn_close_selector);
        imgRight.setImageResource(R.drawable.img_add_user);
        imgRight.setVisibility(View.VISIBLE);

        // A fresh list and adapter on each opening drop any members picked earlier;
        // pickGroupMember needs this adapter to exist.
        mDatas = new ArrayList<>();
        mGroupCreatorAdapter = new GroupCreatorAdapter(getMainContext(), mDatas, R.layout.item_add_group_member);
        mGroupCreatorAdapter.setItemClick(new BaseViewHolder.OnItemClick() {
            @Override
            public void onItemClick(View view, int position) {
                // A null view signals a request to uncheck a member. The contacts page is brought
                // forward, then told to unpick that member, which keeps both lists in step.
                if(view == null){//去取消勾选
                    Member member = (Member) mGroupCreatorAdapter.getItem(position);
                    setCurrentItem(R.id.iv_contact);
                    if(contactsPadFragment != null){
                        contactsPadFragment.pick(member, false);
                    }
                }
            }
        });
        ViewUtil.bindAdapter(getMainContext(), mRvMembers, mGroupCreatorAdapter, 0, false);
    }

    /**
     * 关闭创建群的topbar和list
     */
    private void closeCreateGroupViews() {
        mRvMembers.setVisibility(View.GONE);
        mTitleBar.setVisibility(View.GONE);
        if (imgRight != null) {
            imgRight.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the user's avatar in a circle and the nickname from ChatUserUtils.
     */
    @Override
    public void refreshUser(User user) {
        UserAvatarUtil.setCircularAvatar(getMainContext(),mIvAvatar,user.getAvatarUrl());
        mTvName.setText(ChatUserUtils.getNickName(user));//刷新昵称
    }

    /**
     * The avatar header is not cleared here, because it is not one of these icons.
     */
    private void clearImageSelected() {
        mIvMenuTeach.setSelected(false);
        mIvMenuMsg.setSelected(false);
        mIvMenuContact.setSelected(false);
        mIvMenuScanner.setSelected(false);
        mIvMenuSetting.setSelected(false);
    }

    /**
     * The argument is a key of mTabItems, not a pager position.
     */
    private void setImageSelected(int mCurPageId) {
        switch (mCurPageId) {
            case R.id.iv_teach:
                mIvMenuTeach.setSelected(true);
                break;
            case R.id.iv_msg:
                mIvMenuMsg.setSelected(true);
                break;
            case R.id.iv_contact:
            // The map page has no icon of its own, so it highlights the contacts icon.
            case 5:
                mIvMenuContact.setSelected(true);
                break;
            case R.id.iv_qr_scan:
                mIvMenuScanner.setSelected(true);
                break;
            case R.id.iv_setting:
                mIvMenuSetting.setSelected(true);
                break;
            default:

                break;
        }
    }

    /**
     * Delivered on the main thread, so the unread badge can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UnreadMsgEvent event) {
        int type = event.getType();
        updateMsgStatus(type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeWarnEvent event) {
        switch (event.warnCode) {
            // Code 1 re-adds the message listener and requests custom chat messages, but only when
            // the user is logged on; other codes are ignored.
            case 1:
                if (SystemUtil.checkLoggedOn(this)) {
                    mHomePresenter.addMsgListener();
                    EventBusUtil.post(new CustomChatEvent.GetCustomChatMsgEvent());
                }
                break;
            default:
                break;
        }
    }
	//通知地图切换
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationEvent event) {
        // Switches to the map page and sets isShowLocation through setCurrentItem.
        setCurrentItem(5);
    }

    /**
     * Example: type 1 shows the badge while teaching is current, but hides it while messages is
     * current. Any other type hides it.
     */
    private void updateMsgStatus(int type) {
        if (mCurPageIndex == mTabItems.get(R.id.iv_msg)) {
            mIvMsgUnread.setVisibility(View.GONE);
        } else {
            mIvMsgUnread.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public Activity getMainContext() {
        return this;
    }

    @Override
    public void setPresenter(IHomeContract.Presenter presenter) {
        this.mHomePresenter = presenter;
    }

    /**
     * The back key returns true in every case. The current page may consume it; otherwise, or when
     * no pages exist or the position is out of range, LibSystemUtil.turnToBack is called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mFragments == null || mFragments.size() == 0 || mCurPageIndex >= mFragments.size()){
                LibSystemUtil.turnToBack(this);
                return ret;
            }
            // Every page in mFragments is cast to BaseFragment here, so any page added to the list
            // must be one.
            BaseFragment fragment = (BaseFragment) mFragments.get(mCurPageIndex);
            if (fragment != null && fragment.onBackPressed()) {
                return ret;
            }else {
                LibSystemUtil.turnToBack(this);
            }

        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Releases what setValue and initData set up: message listener, presenter, event bus,
     * downloads, the classroom service, the receiver and the socket.
     */
    @Override
    protected void onDestroy() {
        try {
            if (mHomePresenter != null) {
                mHomePresenter.removeMsgListener();//移除消息监听器
                mHomePresenter.onDestroy();
            }
            EventBusUtil.unRegister(this);
            DownloadMan.pauseAll();//暂停下载和任务监听
            WisdomCoreService.stop(this);//服务要关闭掉
            PkgUtil.unregisterReceiver(this);
            SocketClientManager.getInstance().stopConnect();
        }catch (OutOfMemoryError e){
            // An OutOfMemoryError during teardown is logged after a GC request. The remaining
            // release steps after the failing call are skipped, but super.onDestroy still runs.
            System.gc();
            System.runFinalization();
            LogMan.writeToSdCard(TAG,"onDestroy OutOfMemoryError"+e.getMessage());
        }
        super.onDestroy();
    }

    /**
     * Handler on the main thread, so the contacts fragment is called after the current message
     * finishes, with addGroup already set.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Opens the contacts page's add flow for addGroup, or for a new group if it is
                // null.
                case INDEX_CLICK_CONTACT:
                    if (contactsPadFragment != null) {
                        contactsPadFragment.onAnalogFabBtnClick(addGroup);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shared by every page except the map, which gets no listener; it lets the pages change the
     * overlay, the current page and addGroup.
     */
    private IActionCallback iActionCallback = new IActionCallback() {
        @Override
        public void switchGroupCreateMode(boolean isPicked) {
            if (isPicked) {
                showCreateGroupViews();
            } else {
                closeCreateGroupViews();
            }
        }

        // Needs showCreateGroupViews to have created mGroupCreatorAdapter. After each change, the
        // strip scrolls to its last position so the newest chip stays in view.
        @Override
        public void pickGroupMember(Member member, boolean pick) {
            if (pick) {
                mGroupCreatorAdapter.addItem(member);
            } else {
                mGroupCreatorAdapter.removeItem(member);
            }
            //有隐藏的自动滑动到最右
            RecyclerView.LayoutManager layoutManager = mRvMembers.getLayoutManager();
            if(layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                //最后显示的为前面看到过，但还可以看见
                int lastItemPosition = linearManager.findLastVisibleItemPosition();
                if(lastItemPosition < mGroupCreatorAdapter.getCount()){
                    mRvMembers.scrollToPosition(mGroupCreatorAdapter.getCount() - 1);
                }
            }
        }

        @Override
        public void chatTo(Group group, Member member) {
            addGroup = null;//清空群添加人的变量
            setCurrentItem(R.id.iv_msg);
            //刷新最近 联系人列表
            if(messagePadFragment != null){
                messagePadFragment.chatTo(group, member);
            }
        }

        // Stores the target group and posts message 0 with no delay, so the contacts page reacts
        // on a later turn of the main loop.
        @Override
        public void addGroupMember(Group group) {
            addGroup = group;
            mHandler.sendEmptyMessageDelayed(0, TIME_DELAY);
        }

        // Order: show messages, open that page's group settings, then drop the target group and
        // hide the picker overlay.
        @Override
        public void addGroupMemberSuccess() {
            setCurrentItem(R.id.iv_msg);
            if(messagePadFragment != null){
                messagePadFragment.showGroupSetView();
            }
            addGroup = null;
            closeCreateGroupViews();
        }
    };
}
