/*
 * Builds the phone home screen: a five-page pager driven by a row of tab labels, with one fragment
 * and presenter per page, plus a pop-up action panel that only teacher accounts get. loadLayout
 * decides the user type and swaps in the teacher tab bar. setView and setListener must see the
 * same useHomeBtn value, because the pop-up views exist only in that layout. setValue starts the
 * event bus, the socket connection, contact sync and IM login, and onDestroy stops these again.
 * The current page index is kept in mCurPageIndex, saved in onSaveInstanceState and read back when
 * the pager is built. Unread badges and message refreshes arrive as main-thread event bus events.
 */
package com.melsarel.green.one.homepage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.lanveno.zvke.aidl.RecordCallback;
import cn.lanveno.zvke.aidl.WeikeEntity;

import com.obvifen.base.commons.FileManager;
import com.obvifen.base.commons.NetWorkUtil;
import com.obvifen.base.commons.SafeToastUtils;
import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.commons.SharedPreferenceUtil;
import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.base.download.DownloadMan;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.util.IMPathHelper;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.event.CustomChatEvent;
import com.obvifen.lib.event.HomeWarnEvent;
import com.obvifen.lib.event.NotifyEvent;
import com.obvifen.lib.event.UnreadMsgEvent;
import com.obvifen.lib.homepage.IHomeContract;
import com.obvifen.lib.homepage.contacts.presenter.ContactsPresenterImpl;
import com.obvifen.lib.homepage.message.Presenter.MessagePresenterImpl;
import com.obvifen.lib.homepage.presenter.HomePresenterImpl;
import com.obvifen.lib.homepage.setting.ISettingContract;
import com.obvifen.lib.homepage.setting.presenter.SettingPresenterImpl;
import com.obvifen.lib.homepage.teach.presenter.TeachPresenterImpl;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.user.login.presenter.LoginPresenterImpl;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemUtil;
import com.obvifen.lib.util.SConvConstantUtil;
import com.obvifen.lib.util.websocket.SocketClientManager;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.obvifen.lib.view.pager.BaseViewPager;
import com.obvifen.wisdom.classroom.service.WisdomCoreService;
import com.obvifen.zvk.activity.VideoScanActivity;
import com.obvifen.zvk.http.WeikeRemoteTask;
import com.obvifen.zvk.util.ZVKHelp;
import com.obvifen.zvk.util.ZvkUtil;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.TabFragmentAdapter;
import com.melsarel.green.one.homepage.contacts.ContactsSidebarFragment;
import com.melsarel.green.one.homepage.message.MessageSidebarFragment;
import com.melsarel.green.one.homepage.myzone.MyZonePhoneFragment;
import com.melsarel.green.one.homepage.myzone.MyZoneTeacherPhoneFragment;
import com.melsarel.green.one.homepage.teach.TeachPhoneFragment;
import com.melsarel.green.one.homepage.web.WebViewActivity;
import com.melsarel.green.one.service.AppCoreService;
import com.melsarel.green.one.util.PkgUtil;
import com.melsarel.green.one.util.ReplaceViewHelper;
import com.melsarel.green.one.util.SystemUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class HomePhoneActivity extends BaseActivity implements IHomeContract.View, View.OnClickListener {

    /**
     * Tag for the log lines that each setup step writes to the SD card.
     */
    private static final String TAG = HomePhoneActivity.class.getSimpleName();

    /**
     * Bundle key for the selected page; onSaveInstanceState writes it and initViewPager reads it
     * back.
     */
    public static final String CUR_PAGE_ID = "cur_page_id";

    /**
     * Page indexes match the order in which initFragments adds fragments; index 2 is a placeholder
     * page with no constant.
     */
    private static final int PAGE_MSG = 0;
    private static final int PAGE_TEACH = 1;
    private static final int PAGE_MENU_ME = 4;
    private static final int PAGE_CONTACTS = 3;
    
    /** 消息，应用，联系人，我 */
    private AppCompatTextView tv_chat, tv_app, tv_contact, tv_me;

    /**
     * Badge over the chat tab that shows the total unread count; it is hidden while the message
     * page is showing.
     */
    private AppCompatTextView tv_unread;//未读消息

    private BaseViewPager mViewPager;
    private IHomeContract.Presenter mPresenter;

    private MessagePresenterImpl msgPresenter;//消息presenter

    /**
     * Maps each tab view id to its pager index, so onClick can turn a clicked view into a page
     * number.
     */
    private SparseIntArray mTabItems;

    /**
     * Fragments in page order; onClick reads index PAGE_TEACH from it to re-run the teach page's
     * init.
     */
    private ArrayList<Fragment> mFragments;

    /**
     * Index of the page in view; onClick compares against it so that tapping the current tab again
     * does nothing.
     */
    private int mCurPageIndex = 0;
    
    /**
     * A fresh launch with no saved state opens on the teach page (index 1), not on messages.
     */
    private static final int INIT_PAGE_INDEX = PAGE_TEACH;
    
    /**
     * Toolbar titles in page order; switchTitle picks one by the same index as the pager.
     */
    private ArrayList<String> mPageNames;

    //设置升级提示
    private ISettingContract.Presenter settingPresenter;

    //微课部分弹出view
    private RelativeLayout rlyHomeBtnView;
    /** 课堂 */
    private ImageButton startBtn;
    /**
     * Overlay shown while the pop-up panel is open; tapping it closes the panel again.
     */
    private View shadowView;
    
    /**
     * True while the pop-up panel is shown; switchHomeBtn flips it on every call.
     */
    private boolean isHomeBtnOpen = false;
    /**
     * Slide-in and slide-out animations for the pop-up panel, built only for teacher accounts.
     */
    private TranslateAnimation animShow;
    private TranslateAnimation animHide;

    /**
     * Set in loadLayout and read by setView; when false, startBtn, rlyHomeBtnView and the
     * animations stay null.
     */
    private boolean useHomeBtn = false;
    
    //我的空间fragment
    private BaseFragment myZoneFragment;

    /**
     * Container of the chat tab and its badge; it is hidden together with the other tabs while the
     * panel is open.
     */
    private FrameLayout fly_chat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 当前Activity获得焦点时
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The upgrade check runs each time the window regains focus, not just once, while the
        // presenter is bound only on the first call.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (settingPresenter == null) {
                settingPresenter = SettingPresenterImpl.bind(this);
            }
            settingPresenter.checkUpgrade();
        }
    }

    @Override
    public void loadLayout() {
        // User type "TEACHER" turns on the pop-up panel; any other type keeps the student tab bar.
        LogMan.writeToSdCard(TAG, "loadLayout", true);
        setContentView(R.layout.activity_home_phone);
        
        // 是否使用动态切换HomeBtn
        useHomeBtn = LibSharedPreferenceUtil.getUserType(this).equals("TEACHER");
        
        if (useHomeBtn) {
        	// Puts the teacher tab layout in place of the student tab bar; that layout holds the
        	// start button and the pop-up views that setView looks up.
        	ReplaceViewHelper helper = new ReplaceViewHelper(this);
        	helper.toReplaceView(findViewById(R.id.tab_student), R.layout.home_tab_teacher, null);
        }
    }

    @Override
    public void setView() {
        // All tab views are looked up here, before initTab, because initTab writes the unread
        // badge straight away.
        LogMan.writeToSdCard(TAG, "setView", true);
        
        fly_chat = (FrameLayout) findViewById(R.id.fly_chat);
        tv_chat = (AppCompatTextView) findViewById(R.id.tv_chat);
        tv_unread = (AppCompatTextView) findViewById(R.id.tv_unread);
        tv_app = (AppCompatTextView) findViewById(R.id.tv_app);
        tv_contact = (AppCompatTextView) findViewById(R.id.tv_contact);
        tv_me = (AppCompatTextView) findViewById(R.id.tv_me);
        mViewPager = (BaseViewPager) findViewById(R.id.view_pager);
        shadowView = findViewById(R.id.shadowView);
        
        // These views exist only in the teacher layout, so they are looked up only when loadLayout
        // swapped it in.
        if (useHomeBtn) {
            startBtn = (ImageButton) findViewById(R.id.start_btn);
            //弹出按钮view
            rlyHomeBtnView = (RelativeLayout) findViewById(R.id.rly_home_btn_view);

            initAnims();
        }
        initTab();
    }

    @Override
    public void setValue() {
        // The event bus is registered before the presenters start, so events posted during setup
        // reach this activity; onDestroy unregisters it.
        LogMan.writeToSdCard(TAG, "setValue", true);
        // 注册通信组件
        EventBusUtil.register(this);
        
        setToolbarVisible(false);

        setNavBtn(null, null);

        IMPathHelper.getInstance().initDirs("", "test", this);
        //设置本机各路径
        FileManager.getInstance(getApplicationContext()).initRootDirectoryPath();

        // mPresenter is used a few lines below, so this bind must have handed the presenter in
        // through setPresenter.
        HomePresenterImpl.bind(this);

        // 开始连接服务器
        SocketClientManager.getInstance().startConnect();

        //同步通讯录
        if(getIntent().getIntExtra("start_src", 0) != 1){
            // Launches without the extra "start_src" default to 0 and take the sync path. A value
            // of 1 skips the sync and builds the pages at once through initData, which is
            // otherwise an IHomeContract.View callback.
            mPresenter.syncUserData();
        }else{
            initData();
        }
        
        //IM登录
        if (!LibSystemUtil.isLoggedOn(getMainContext())
                || !LibSharedPreferenceUtil.getHxLoggedOn(getMainContext())) {
            // IM login runs if either login flag is false, so an account logged on to the app but
            // not to IM still signs in.
            LoginPresenterImpl.bind(this).loginToIM();
        }

        PkgUtil.registerBroadcast(this);
    }

    @Override
    public void setListener() {
        LogMan.writeToSdCard(TAG, "setListener", true);
        tv_chat.setOnClickListener(this);
        tv_app.setOnClickListener(this);
        tv_contact.setOnClickListener(this);
        tv_me.setOnClickListener(this);

        if (startBtn != null) {
            startBtn.setOnClickListener(this);
        }

        if (rlyHomeBtnView != null) {
            // These three panel buttons exist only in the teacher layout; a non-null panel shows
            // that it was inflated.
            findViewById(R.id.uploadBtn).setOnClickListener(this);
            findViewById(R.id.recordBtn).setOnClickListener(this);
            findViewById(R.id.homeworkBtn).setOnClickListener(this);
        }

        // The overlay gets its listener in either layout, and its click always goes to
        // switchHomeBtn.
        shadowView.setOnClickListener(this);
    }

    /**
     * 判断网络连接是否可用，如果不可用则会提示用户进行设置 。
     * @return
     */
    private boolean checkNetwork(){
        // Returns false and shows a long toast when no network is available; callers open their
        // screen only on true.
        boolean result = true;
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            result = false;
            SafeToastUtils.showLongToast(this,
                    "\u672c\u529f\u80fd\u9700\u8981\u7f51\u7edc\u8fde\u63a5\u652f\u6301\uff0c\u8bf7\u5f00\u542f\u540e\u91cd\u8bd5");
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Tab clicks go through mTabItems; panel buttons run their action and then close the
        // panel.
        switch (v.getId()) {
            case R.id.shadowView:
                switchHomeBtn();
                break;
            case R.id.uploadBtn:
                // The upload and homework screens need the network and close the panel only after
                // they open; recording runs without the check.
                if (checkNetwork()) {
                    Intent intent = new Intent(this, VideoScanActivity.class);
                    startActivity(intent);
                    switchHomeBtn();
                }
                break;
            case R.id.recordBtn:
                startRecord();
                switchHomeBtn();
                break;
            case R.id.homeworkBtn:
                if (checkNetwork()) {
                    ZVKHelp.getInstance().startModule(LibSharedPreferenceUtil.getServerToken(this), 12);
                    switchHomeBtn();
                }
                break;
            case R.id.tv_chat:
            case R.id.tv_app:
            case R.id.tv_contact:
            case R.id.tv_me:
            	if (v.getId() != R.id.start_btn) {
	                // SparseIntArray.get returns 0 for an unmapped id. With a current page of 1,
	                // tapping tv_contact gives position 3: the pager jumps there without a scroll
	                // animation, the title and toolbar change, and tv_contact is highlighted.
	                int position = mTabItems.get(v.getId());
	                if (mCurPageIndex != position) {
	                    mViewPager.setCurrentItem(position, false);
	                    switchTitle(position);
	                    setTabSelect(position);
	                    mCurPageIndex = position;
	                    // On entering the message page, the unread state is refreshed and custom
	                    // chat messages are requested.
	                    if (position == PAGE_MSG) {
	                		// 通讯消息tab
	                		// 实时更新消息badges状态
	                    	EventBusUtil.post(UnreadMsgEvent.build().refreshUnread(2));
	                		EventBusUtil.post(new CustomChatEvent.GetCustomChatMsgEvent());
	                	}
	                	
	                	// The teach page is re-initialised on each switch to it; the size check
	                	// makes sure index PAGE_TEACH exists.
	                	if (position == PAGE_TEACH) {
	                		// 教学tab
	                		if (mFragments != null && mFragments.size() > 1) {
	        					// 数据一次性加载不全
	        					((TeachPhoneFragment)mFragments.get(PAGE_TEACH)).init();
	        				}
	                	}
	                }
            	}
                break;
            case R.id.start_btn:
            	switchHomeBtn();
            	break;
            default:
                break;
        }
    }    

    private void startRecord(){
        // The recording screen reports a saved clip through this binder callback, which may arrive
        // off the main thread, so the upload with its dialog and toast is moved to the UI thread.
        RecordCallback.Stub callback = new RecordCallback.Stub() {
            @Override
            public void save(final WeikeEntity weiKeEntity) throws RemoteException {
                HomePhoneActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadWeike(weiKeEntity);
                    }
                });

            }
        };
        // Storage settings are stored per user under "key_storage_" plus the user id, so user id
        // "42" reads "key_storage_42"; the default is "" when nothing was saved.
        String resourceParams = SharedPreferenceUtil.getString(AppCoreSprite.getApp(),
                "key_storage_" + LibSharedPreferenceUtil.getUserId(AppCoreSprite.getApp()), "");
        ZVKHelp.getInstance().startRecord(LibSharedPreferenceUtil.getServerToken(this),
                LibSharedPreferenceUtil.getSchoolId(this),
                resourceParams, "", 11, callback);
    }

    private void uploadWeike(final WeikeEntity weiKeEntity) {
        // The loading dialog is dismissed in both the success and the failure callback, so it
        // never stays up after the task answers.
        showLoadingDialog();
        new WeikeRemoteTask(this).uploadWeikeImage(weiKeEntity, new DataTransactionListener() {

            @Override
            public void onSuccess(Object data) {
                dismissLoadingDialog();
                SafeToastUtils.showShortToast(HomePhoneActivity.this, R.string.str_mediaplayer_save);

                //启动webView显示微课详情
                Intent intent = new Intent();
                intent.setClass(HomePhoneActivity.this, WebViewActivity.class);
                // After the upload, a web page for the clip is opened, with its address built from
                // the clip's personCatalogId.
                intent.putExtra("param_web_url", ZvkUtil.getResourceUrl(HomePhoneActivity.this, weiKeEntity.personCatalogId));

                StartActivityUtil.startActivity(HomePhoneActivity.this, intent);
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissLoadingDialog();
                SafeToastUtils.showShortToast(HomePhoneActivity.this, msg);
            }
        });
    }

    @Override
    public void initData() {
        // Pages are built before the user is loaded, so the fragments exist when the presenter
        // reports back.
        initViewPager();

        //加载user
        mPresenter.getUser();
    }

    private void initViewPager(){
        // 初始化界面数据
        mPageNames = new ArrayList<>();
        // Five titles are added in the same order as the five fragments in initFragments, so one
        // index serves both lists.
        mPageNames.add(getString(R.string.title_chat));
        mPageNames.add(getString(R.string.title_app));
        mPageNames.add(getString(R.string.title_center));
        mPageNames.add(getString(R.string.title_contact));
        mPageNames.add(getString(R.string.title_me));

        mViewPager.disableScroll(true);
        mViewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), initFragments()));

        // A limit of 5 on each side keeps all five fragments alive, so switching tabs never
        // recreates a page.
        mViewPager.setOffscreenPageLimit(5);

        // A restored state brings back the last page, and a fresh start opens on INIT_PAGE_INDEX.
        if(iSavedInstanceState != null){
            mCurPageIndex = iSavedInstanceState.getInt(CUR_PAGE_ID, INIT_PAGE_INDEX);
        }else{
            mCurPageIndex = INIT_PAGE_INDEX;
        }
        mViewPager.setCurrentItem(mCurPageIndex);

        // Only the tab highlight is set here; the title and toolbar are not set until switchTitle
        // runs on a tab click.
        setTabSelect(mCurPageIndex);

    }

    private ArrayList<Fragment> initFragments() {
        mFragments = new ArrayList<>();

        // 消息fragment
        MessageSidebarFragment messageSidebarFragment = new MessageSidebarFragment();
        // Each page's presenter is bound to this activity and given its fragment as its view
        // before the fragment goes into the list.
        msgPresenter = MessagePresenterImpl.bind(this);
        msgPresenter.setChatListView(messageSidebarFragment);
        mFragments.add(messageSidebarFragment);

        // 应用fragment
        TeachPhoneFragment teachFragment = new TeachPhoneFragment();
        TeachPresenterImpl.bind(this).setView(teachFragment);
        mFragments.add(teachFragment);

        // An empty fragment fills index 2, so the contacts and "me" pages sit at PAGE_CONTACTS and
        // PAGE_MENU_ME.
        Fragment fragment = new Fragment();
        mFragments.add(fragment);

        // 联系人
        ContactsSidebarFragment contactFragment = new ContactsSidebarFragment();
        ContactsPresenterImpl.bind(this).setGroupView(contactFragment);
        mFragments.add(contactFragment);

        // 我
        Bundle bundle = new Bundle();
        bundle.putString("chat_to", LibSharedPreferenceUtil.getEaseId(this));
        bundle.putString("userId", LibSharedPreferenceUtil.getUserId(this));
        bundle.putString("userType", LibSharedPreferenceUtil.getUserType(this));
        bundle.putString("avatar_url", "");
        bundle.putBoolean("hide_img_back", true);
        // Only "STUDENT" gets the student page, and every other type gets the teacher page,
        // although useHomeBtn is true only for "TEACHER".
        if (LibSharedPreferenceUtil.getUserType(this).equals("STUDENT")) {
            myZoneFragment = new MyZonePhoneFragment();//学生用学生样式的fragment
        }else{
            myZoneFragment = new MyZoneTeacherPhoneFragment();//老师用老师样式的fragment
        }
        // The fragment is kept in myZoneFragment as well, so onActivityResult can pass results on
        // to it.
        myZoneFragment.setBundle(bundle);
        mFragments.add(myZoneFragment);

        return  mFragments;
    }
    
    private void initTab() {
        // append is used with view ids; the start button maps to the placeholder page 2, and
        // setTabSelect highlights no tab for that index.
        mTabItems = new SparseIntArray();
        // 消息
        mTabItems.append(R.id.tv_chat, 0);
        // 应用
        mTabItems.append(R.id.tv_app, 1);
        // 发现
        mTabItems.append(R.id.start_btn, 2);
        // 联系人
        mTabItems.append(R.id.tv_contact, 3);
        // 我
        mTabItems.append(R.id.tv_me, 4);

        // 消息未读状态
        if (SConvConstantUtil.getIntstance().hasUnreadMsg()) {
            // Sets the starting badge from the cached unread state; later changes come through
            // updateMsgStatus.
            tv_unread.setVisibility(View.VISIBLE);
            tv_unread.setText(SConvConstantUtil.getIntstance().getAllUnreadCount());
        } else {
            tv_unread.setVisibility(View.GONE);
        }
    }

    public void setTabSelect(int position) {
        // Every tab is first reset to gray and unselected, then the one for position is
        // highlighted; a position with no case, such as 2, leaves none highlighted.
        tv_chat.setTextColor(getResources().getColor(R.color.color_gray));
        tv_app.setTextColor(getResources().getColor(R.color.color_gray));
        tv_contact.setTextColor(getResources().getColor(R.color.color_gray));
        tv_me.setTextColor(getResources().getColor(R.color.color_gray));

        tv_chat.setSelected(false);
        tv_app.setSelected(false);
        tv_contact.setSelected(false);
        tv_me.setSelected(false);

        switch (position) {
            case PAGE_MSG:
                tv_chat.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv_chat.setSelected(true);
                break;
            case PAGE_TEACH:
                tv_app.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv_app.setSelected(true);
                break;
            case PAGE_CONTACTS:
                tv_contact.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv_contact.setSelected(true);
                break;
            case PAGE_MENU_ME:
                tv_me.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv_me.setSelected(true);
                break;
        }

    }

    private void switchTitle(int index) {

        // The titles exist only after initViewPager, so a call before that leaves the title
        // unchanged.
        if (mPageNames != null && mPageNames.size() > 0) {
            setTitle(mPageNames.get(index));
        }
        
        // The teach and "me" pages have no toolbar, and the message and contacts pages show one.
        if (index == PAGE_TEACH || index == PAGE_MENU_ME) {
        	setToolbarVisible(false);
        } else {
        	setToolbarVisible(true);
        }

        boolean isVisible = false;
        String btnText = "";
        Drawable btnIco = null;

        // Only the contacts page shown to a teacher gets a menu button (the create-group icon and
        // text); for every other page, setMenuBtn gets false, "" and null and hides it.
        if (index == PAGE_CONTACTS) {
            isVisible = LibSharedPreferenceUtil.getUserType(AppCoreSprite.getApp().getApplicationContext()).equals("TEACHER");
            if (isVisible) {
                btnIco = ResourcesCompat.getDrawable(getResources(), R.drawable.selector_btn_group_create, null);
                btnText = getString(R.string.txt_menu_group_create);
            }
        }

        // The first argument, 0, is passed unchanged to setMenuBtn.
        setMenuBtn(0, isVisible, btnText, btnIco);

    }

    @Override
    protected void onResume() {
        // The keyboard is closed both before and after super.onResume.
        ScreenUtil.closeKeyboard(getMainContext());
        super.onResume();
        
        AppCoreService.start(this);
        // Notifications are cleared each time the home screen resumes, and again when it is
        // destroyed.
        cleanNotify();
        ScreenUtil.closeKeyboard(getMainContext());
	}
    
    @Override
    protected void onDestroy() {

        // Teardown undoes setValue: event bus, presenters, broadcast receiver and the socket
        // connection, with super.onDestroy last.
        EventBusUtil.unRegister(this);
        DownloadMan.pauseAll();
        //移除各种监听
        mPresenter.removeMsgListener();
    	mPresenter.onDestroy();
        WisdomCoreService.stop(this);
        if(settingPresenter != null){
            settingPresenter.onDestroy();
        }
        cleanNotify();
        PkgUtil.unregisterReceiver(this);

        // 关闭长连接
        SocketClientManager.getInstance().stopConnect();

		super.onDestroy();
	}

    /**
     * 初始化弹出动画
     */
    private void initAnims(){
        // Slides up from one full panel height below its place (Y from 1 to 0 of its own height)
        // over 300 ms; animHide slides back down over 200 ms.
        animShow = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);

        animShow.setDuration(300);

        animHide = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f);

        animHide.setDuration(200);

        animShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlyHomeBtnView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The tabs come back only when the slide-out ends, so they reappear about 200 ms
                // after the tap, not at once.
                rlyHomeBtnView.setVisibility(View.GONE);
                tv_me.setVisibility(View.VISIBLE);
                tv_contact.setVisibility(View.VISIBLE);
                tv_app.setVisibility(View.VISIBLE);
                fly_chat.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The menu action depends on the page in view; only the contacts page opens the group
        // creator, and super still handles the item.
        switch (mCurPageIndex) {
            case PAGE_CONTACTS:// 创建群
                SystemUtil.startGroupCreator(this, getString(R.string.title_chat_ready));
                break;
            default:
                break;
        }

        return super.onMenuItemClick(item);
    }

    /**
     * 切换主页按钮点击
     */
    private void switchHomeBtn() {
        // Any running slide is cancelled first, so quick taps do not stack two animations on the
        // panel.
        rlyHomeBtnView.clearAnimation();
        if (isHomeBtnOpen) {
            // Closing hides only the overlay here; the panel and tabs are restored by animHide's
            // end listener.
            shadowView.setVisibility(View.GONE);
            //设置button图标
            startBtn.setImageResource(R.drawable.ico_menu_pop_nor);
            //执行动画
            rlyHomeBtnView.setAnimation(animHide);
            animHide.startNow();
        } else {
            shadowView.setVisibility(View.VISIBLE);
            //设置button图标
            startBtn.setImageResource(R.drawable.ico_menu_pop_sel);
            //执行动画
            rlyHomeBtnView.setVisibility(View.VISIBLE);
            rlyHomeBtnView.setAnimation(animShow);
            animShow.startNow();
            //隐藏其他按钮
            tv_me.setVisibility(View.GONE);
            tv_contact.setVisibility(View.GONE);
            tv_app.setVisibility(View.GONE);
            fly_chat.setVisibility(View.GONE);
        }
        // Both animations and views exist only for teacher accounts, so this method runs correctly
        // only when useHomeBtn is true.
        isHomeBtnOpen = !isHomeBtnOpen;
    }

    @Override
    public void setPresenter(IHomeContract.Presenter presenter) {
        // Called back by HomePresenterImpl.bind; setValue and onDestroy use mPresenter without a
        // null check.
        this.mPresenter = presenter;
    }

    @Override
    public void showTips(String str) {
        SafeToastUtils.showShortToast(this, str);
    }

    @Override
    public Activity getMainContext() {
        return this;
    }

    @Override
    public void refreshUser(User user) {

    }

    /**
     * 保存当前页面标识
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the page index so initViewPager can reopen the same page after the activity is
        // recreated.
        outState.putInt(CUR_PAGE_ID, mCurPageIndex);
        super.onSaveInstanceState(outState);
    }

    /**
     * 清除所有通知
     */
    private void cleanNotify(){
        // Posts a cancel request on the event bus instead of touching notifications directly.
        EventBusUtil.post(NotifyEvent.build().notifyCancel());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is consumed (true is returned) and handed to
                // LibSystemUtil.turnToBack instead of the default back handling.
                LibSystemUtil.turnToBack(this);
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * 处理本Activity的预警EventBus消息集合
     * @param event HomeWarnEvent实体类
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeWarnEvent event) {
        // Only warn code 1 is handled; for a logged-on user it starts the message listener and
        // requests custom chat messages, and every other code is ignored.
        switch (event.warnCode){

            case 1:
                if(SystemUtil.checkLoggedOn(this)){
                    // 初始化消息监听器
                    mPresenter.addMsgListener();

                    EventBusUtil.post(new CustomChatEvent.GetCustomChatMsgEvent());
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 with result 3 switches to the message page by simulating a tap on
        // tv_chat; that tap does nothing if the message page is already showing.
        if (requestCode == 100) {
            //聊天内容界面返回，需要refresh页面中的未读
            switch (resultCode) {
                case 3:// 返回到聊天列表
                    onClick(tv_chat);
                    break;
                default:
                    break;
            }
        }

        // Every result, whatever its request code, is also passed to the "me" page fragment.
        if(myZoneFragment !=null) {
            myZoneFragment.onActivityResult(requestCode, resultCode, data);
        }
    	
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理未读消息的EventBus消息
     * @param event UnreadMsgEvent实体类
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UnreadMsgEvent event) {
    	final int type = event.getType();
    	String msg = event.getMsg();
    	
    	// Type 3 reloads the message list with the event's text; any other type only updates the
    	// badge.
    	switch (type) {
    		case 3:// 刷新消息列表
    			if (msgPresenter != null) {
    				msgPresenter.refreshMsg(msg);
    			}
    			break;
			default:
				updateMsgStatus(type);
				break;
		}
    }
    
    private void updateMsgStatus(int type) {
    	// While the message page is in view the badge is always hidden. Elsewhere only type 1
    	// shows it, and only when unread messages exist; with no unread messages it is left as it
    	// was.
    	if (mViewPager.getCurrentItem() == PAGE_MSG) {
            tv_unread.setVisibility(View.GONE);
    	} else {
    		if (type == 1) {
	    		// 有未读消息，刷新
	    		if (SConvConstantUtil.getIntstance().hasUnreadMsg()) {
	    			tv_unread.setVisibility(View.VISIBLE);
	    			tv_unread.setText(SConvConstantUtil.getIntstance().getAllUnreadCount());
	    		}
    		}
    	}
    }
}
