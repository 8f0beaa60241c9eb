/*
 * Abstract base activity that hosts a Bluetooth handwriting board inside a fragment's layout.
 * onCreate registers for bus events, lets the subclass load its layout and views, sets up the
 * toolbar, then builds the pen adapter. The subclass later passes the fragment root to
 * initRobotView, which binds the board widgets, configures the WhiteBoardView and wires every
 * button to onClick. Pen point callbacks draw into the board and set the shared isTrailsInBoard
 * flag, which decides whether clear is enabled, save is visible and cancel needs confirmation.
 * onDestroy tears down the bus registration, dialogs, board, device connection, adapter and
 * database in that order.
 */
package com.obvifen.wisdom.classroom.renrador.show;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.renrador.model.db.DaoMaster;
import cn.renrador.model.db.DaoSession;
import cn.renrador.model.symbol.DeviceType;
import cn.renrador.pen.adapter.OnPenConnectListener;
import cn.renrador.pen.adapter.RenraDorAdapter;
import cn.renrador.pen.callback.RenraDorActivity;
import cn.renrador.pen.model.RobotDevice;
import cn.renrador.views.widget.WhiteBoardView;

import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.base.commons.FileManager;
import com.obvifen.base.commons.SafeToastUtils;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.event.ClassEvent;
import com.obvifen.lib.event.NetEvent;
import com.obvifen.lib.view.dialog.LoadingDialog;
import com.obvifen.lib.view.dialog.MaterialDialog;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.renrador.common.RenraDorUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 带手写板功能的基类
 */

public abstract class RobotWhiteBoardForFragmentActivity extends RenraDorActivity implements WhiteBoardView.WhiteBoardInterface
        , View.OnClickListener, Toolbar.OnMenuItemClickListener, OnPenConnectListener<String> {
    private static final String TAG = RobotWhiteBoardForFragmentActivity.class.getSimpleName();
    /**
     * Used as the board's reported device type through getDeviceType, and as the suffix of
     * mNoteKey built in initPenConnection, e.g. "android_tmp_T7".
     */
    DeviceType mDeDeviceType = DeviceType.T7;                               //当前连接设备的类型
    /**
     * Read only by onPenPositionChanged: while it equals 0 incoming points are drawn, and any
     * other value suppresses drawing.
     */
    float isRubber = 0f;                                     //当前画笔类型，0为画笔，不为0为橡皮
    float mPenWeight = 1;                                     //画笔的粗细
    int mPenColor = Color.BLACK;                                //画笔的颜色，传String类型颜色可能有色差，建议使用十进制颜色
    /**
     * Overwritten in initPenConnection with the device type name appended.
     */
    String mNoteKey = "android_tmp";                                       //当前笔记的键值
    /**
     * Applied once by checkIntentInsertPhoto when the board reports TRAILS_COMPLETE, then reset to
     * null.
     */
    Uri mInsertPhotoUri = null;                     //保存来自其他Activity通过Intent处理的画布
    Uri mBgUri = null;                               //保存来自其他Activity通过Intent处理的画布的背景图
    /**
     * Set when the service reports device info and cleared by a disconnect for the same address;
     * onStateChanged compares addresses against it.
     */
    RobotDevice mRobotDevice;
    AppCompatImageView bleButton;
    /**
     * Created lazily by getDaoSession; db holds the writable database behind it so onDestroy can
     * close it.
     */
    private DaoSession daoSession;
    SQLiteDatabase db;
    AppCompatImageView clearButton;
    private AppCompatTextView cancelTv;
    private AppCompatTextView saveTv;
    WhiteBoardView whiteBoardView;
    RenraDorAdapter adapter;
    protected Bundle iSavedInstanceState;
    protected LoadingDialog mLoadingDialog;
    protected Toolbar iToolbar;
    private AppCompatTextView mTvTitle;
    protected AppBarLayout mAppBar;
    private boolean mIsTablet;
    /**
     * True once a pen point has arrived since the last clear; drives the clear button, the save
     * text and the cancel confirmation.
     */
    private boolean isTrailsInBoard = false;

    /**
     * 避免多个DaoSession，
     * DaoSession维护着一个对象池，
     *
     * @return
     */
    public DaoSession getDaoSession() {
        // Lazy creation keeps one session and one open database per activity instance, so later
        // calls return the same session.
        if (null == daoSession) {
            // Opens, creating it if needed, the database file "defaut.db" through the generated
            // DevOpenHelper.
            db = new DaoMaster.DevOpenHelper(getApplicationContext(), "defaut.db").getWritableDatabase();
            daoSession = new DaoMaster(db).newSession();
        }
        return daoSession;
    }

    /**
     * 获取是横屏还是竖屏布局
     *
     * @return
     */
    public abstract boolean getBoardIsHorizontal();

    /**
     * Called by onCreate before initToolbar, so it must set a content view that contains the
     * toolbar, title and appbar ids.
     */
    public abstract void loadLayout();   //加载布局

    /**
     * setView, setValue and setListener run in this order right after initToolbar, so they can
     * already use iToolbar and mTvTitle.
     */
    public abstract void setView();

    public abstract void setValue();

    public abstract void setListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A RuntimeException from the superclass onCreate is caught and shown as a toast asking
        // for read/write permission; creation then continues.
        try {
            super.onCreate(savedInstanceState);
        } catch (RuntimeException e) {
            SafeToastUtils.showLongToast(this, "请开启读写权限");
        }
        this.iSavedInstanceState = savedInstanceState;
        mIsTablet = DeviceUtil.isTablet(this);
        // Reset so a recreated activity starts with an empty board state.
        isTrailsInBoard = false;
        // Registered before anything else so the @Subscribe handlers below receive network and
        // class events; onDestroy unregisters.
        EventBusUtil.register(this);  //事件注册
        loadLayout();

        LogMan.d(getLogTag(), "onLayoutLoaded");

        // initToolbar looks views up by id, so it has to come after loadLayout.
        initToolbar();
        setView();
        setValue();
        setListener();

        // Runs after all subclass setup; it also rewrites mNoteKey.
        initPenConnection(); //初始化笔的连接

    }


    /**
     * 根据Fragment的根布局初始化手写板的各个控件
     */
    public void initRobotView(View frgRootView) {
        LogMan.writeToSdCard("robot_pen", "initRobotView");
        // Views are looked up in the fragment root, not the activity, so this must run after the
        // fragment has inflated its layout; clearButton and saveTv are used right below without
        // null checks.
        cancelTv = frgRootView.findViewById(R.id.cancel_tv);
        saveTv = frgRootView.findViewById(R.id.save_tv);
        bleButton = frgRootView.findViewById(R.id.ble_button);
        clearButton = frgRootView.findViewById(R.id.clear_button);
        whiteBoardView = frgRootView.findViewById(R.id.whiteBoardView_m);
        // Starts with nothing to clear or save; the first pen point enables both.
        clearButton.setEnabled(false);
        saveTv.setVisibility(View.GONE);

        // setBoardView needs whiteBoardView bound above; cleanTrail then resets the flag and
        // buttons.
        setBoardView();
        setBoardListener();
        cleanTrail();
    }

    /**
     * 启动打开白板
     */
    public abstract void startOpenBoardView();

    /**
     * 打开白板的主要逻辑（先检测系统版本和蓝牙，再打开板）
     */
    public void openRobotBoardView() {
        // Below Android 4.3 the board is refused with a toast; otherwise it opens only when
        // RenraDorUtil reports Bluetooth is on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            SafeToastUtils.showShortToast(this, "抱歉,当前系统版本不支持手写板功能");
        } else {
            // When this check fails nothing opens here; the RESULT_OK branch of onActivityResult
            // for request 1000 is another path that opens the board.
            if (RenraDorUtil.checkOpenBle(this)) {
                startOpenBoardView();
                // After opening, shows the Bluetooth guide if no pen is connected.
                checkIfOpenGuideView();
            }
        }
    }

    public abstract void onClassFinish();

    /**
     * 点击取消按钮，询问下是否退出，如果确定，清除白板上面的内容
     */
    private void showExitDialog() {
        MaterialDialog.BtnClickCallback callback = new MaterialDialog.BtnClickCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                // Confirming discards the drawing: the flag is cleared, the subclass gets a null
                // result and the board trails are wiped. Declining only closes the dialog.
                isTrailsInBoard = false;
                onReceiveRenraDorResult(null);
                whiteBoardView.cleanTrail();
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
            }
        };
        RenraDorUtil.showExitDialog(this, callback);
    }

    private void disconnectedDevice() {
        // Asks the pen service to disconnect only when it reports a connected device; a
        // RemoteException is logged to the SD card log and not rethrown.
        if (getConnectedDevice() != null) {
            try {
                getPenServiceBinder().disconnectDevice();
            } catch (RemoteException e) {
                LogMan.writeToSdCard("robot_pen_guide", "断开当前连接设备失败：" + e.getMessage());
            }
        } else {
            Log.d("robot_pen_guide", "当前并无连接设备，无需断开");
        }
    }

    private RobotDevice getConnectedDevice() {
        // Returns null when the service binder is not available yet or the remote call fails, so
        // callers treat null as no device.
        RobotDevice device = null;
        try {
            if (getPenServiceBinder() != null) {
                device = getPenServiceBinder().getConnectedDevice();
            }
        } catch (RemoteException e) {
            LogMan.writeToSdCard("robot_pen_guide", "getConnectedDevice catch failure:" + e.getMessage());
        }
        return device;
    }

    /**
     * 如果没有连接设备，则默认打开对应的打开Ble的引导页
     */
    public void checkIfOpenGuideView() {
        RobotDevice connectDevice = getConnectedDevice();
        if (connectDevice == null) {
            Log.d("robot_pen", "初始化-设备未连接，自动打开蓝牙引导页");
            // Opens the guide with false here; the ble button's click opens it with true.
            RenraDorUtil.openRenraDorGuide(this, false);
        } else {
            Log.d("robot_pen", "初始化-设备已连接，不打开蓝牙引导页");
            if (bleButton != null)
                bleButton.setImageResource(R.drawable.i_bluetooth_link);
        }
    }

    private void initPenConnection() {
        try {
            // Anonymous adapter given this activity as both context and connect listener; its
            // pressure-check and module-update hooks do nothing.
            adapter = new RenraDorAdapter<RobotWhiteBoardForFragmentActivity, String>(this, this) {
                @Override
                public void onPageNumberAndCategory(int pagenumber, int category) {

                }

                @Override
                public void onSupportPenPressureCheck(boolean supported) {

                }

                @Override
                public void onCheckPressureing() {

                }


                @Override
                public void onCheckPressurePen() {

                }

                @Override
                public void onCheckPressureFinish(int deviceType) {

                }

                @Override
                public void onCheckModuleUpdate() {

                }

                @Override
                public void onCheckModuleUpdateFinish(byte[] data) {

                }

                @Override
                protected String convert(byte[] buffer) {
                    // No charset is given, so the platform default decodes the bytes.
                    return new String(buffer);
                }
            };
        } catch (SecurityException e) {
            // A SecurityException while constructing leaves adapter null, so init below is
            // skipped.
            LogMan.writeToSdCard("robot_pen", "initPenConnection CATCH error:" + e.getMessage());
        }
        if (adapter != null) {
            // The Handler is bound to the current thread's looper, the main thread when called
            // from onCreate; a false result is only logged.
            boolean result = adapter.init(new Handler());
            if (!result) {
                LogMan.writeToSdCard("robot_pen", "initPenConnection fail:");
            }
        }
        // With the default T7 this yields "android_tmp_T7".
        mNoteKey = "android_tmp_" + mDeDeviceType.name();
    }

    private void setBoardView() {
        whiteBoardView.setIsTouchWrite(false); //设置固定值false，意味着触屏书写功能为白板关闭状态
        // getDaoSession may open the database at this point.
        whiteBoardView.setDaoSession(getDaoSession()); //设置DaoSession
        whiteBoardView.cleanTrail();  //清空绘制的轨迹
        // Background and its center-crop scaling are set before initDrawArea so the area is built
        // with them.
        whiteBoardView.setBgResource(R.drawable.robot_board_dash_line_shape);
        whiteBoardView.setBgScaleType(ImageView.ScaleType.CENTER_CROP);
        whiteBoardView.initDrawArea();  //初始化绘图区域
    }

    /**
     * 切换从后台进入的时候，比如从别的页面回来或者设备型号切换之后，或者手机切换横竖屏之后，进行画板恢复
     */
    @Override
    protected void onResume() {
        super.onResume();
        // whiteBoardView is null until initRobotView runs and again after onDestroy, hence the
        // guard.
        if (whiteBoardView != null) {
            whiteBoardView.initDrawArea();
        }
    }

    /**
     * 清屏之后，擦除轨迹，不能再次恢复。
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unRegister(this);
        // Closes the network dialog so it does not outlive the activity.
        closeNetChangedDialog();
        // dismissLoadingDialog does nothing once the activity is finishing, so the dialog's own
        // onDestroy removes its window.
        if (mLoadingDialog != null)
            mLoadingDialog.onDestroy();
        // cleanTrail runs while whiteBoardView is still set, so the board is wiped before dispose;
        // once nulled, pen callbacks return early.
        cleanTrail();
        if (whiteBoardView != null) {
            whiteBoardView.dispose();
            whiteBoardView = null;
        }
        // Disconnects through the service binder before the adapter is released.
        disconnectedDevice();
        if (adapter != null)
            adapter.release();
        // Closes the database only if getDaoSession ever opened it.
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        super.onServiceConnected(componentName, iBinder);
        Log.d("robot_pen", "服务连接成功");
        // Re-initialises the draw area once the pen service binds; a no-op if initRobotView has
        // not run yet.
        initDrawArea();

    }

    /**
     * 初始化绘图区域的背景以及坐标
     */
    public void initDrawArea() {
        if (whiteBoardView != null) {
            whiteBoardView.initDrawArea();
        }
    }


    /**
     * 检测是否有图片插入或是背景图是否添加
     */
    public void checkIntentInsertPhoto() {
        if (mInsertPhotoUri != null) {
            try {
                // An OutOfMemoryError while inserting is caught and toasted, and photo edit mode
                // still starts afterwards.
                whiteBoardView.insertPhoto(mInsertPhotoUri);
            } catch (OutOfMemoryError e) {
                Log.d("robot", "内存溢出了");
                SafeToastUtils.showShortToast(this, "board大图内存溢出了，待修复。");
            }
            whiteBoardView.startPhotoEdit(true);
            // Cleared so a later TRAILS_COMPLETE does not insert the same photo again.
            mInsertPhotoUri = null;
        }
        if (mBgUri != null) {
            whiteBoardView.setBgPhoto(mBgUri);
            mBgUri = null;
        }
    }

    /**
     * 设置各个可操作按钮的监听事件区域
     */
    public void setBoardListener() {
        // Each listener is null-guarded; all four route to this activity's onClick, which
        // dispatches by view id.
        if (clearButton != null) {
            clearButton.setOnClickListener(this);
        }

        if (bleButton != null) {
            bleButton.setOnClickListener(this);
        }

        /**
         * 取消和保存的操作按钮
         */

        if (cancelTv != null)
            cancelTv.setOnClickListener(this);

        if (saveTv != null)
            saveTv.setOnClickListener(this);
    }

    /**
     * 当前屏幕是否为横屏
     *
     * @return
     */
    public boolean isScreenLanscape() {
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // Only ORIENTATION_LANDSCAPE yields true; portrait and any other value yield false.
        return ori == Configuration.ORIENTATION_LANDSCAPE ? true : (ori == Configuration.ORIENTATION_PORTRAIT ? false : false);
    }

    /**
     * 获取当前设备的类型
     *
     * @return
     */
    @Override
    public DeviceType getDeviceType() {
        return mDeDeviceType;
    }

    /**
     * 设置画笔的宽度
     *
     * @return
     */
    @Override
    public float getPenWeight() {
        return mPenWeight;
    }

    /**
     * 设置画笔的颜色，支持十进制颜色
     *
     * @return
     */
    @Override
    public int getPenColor() {
        return mPenColor;
    }


    /**
     * 设置当前画笔类型（画笔或者橡皮）
     *
     * @return
     */
    @Override
    public float getIsRubber() {
        return isRubber;
    }

    @Override
    public boolean getIsPressure() {
        // Pressure mode is reported as off for every pen.
        return false;
    }

    /**
     * 返回当前屏幕是否为横屏
     *
     * @return
     */
    @Override
    public boolean getIsHorizontal() {
        // Delegates to the subclass, not to the real screen orientation from isScreenLanscape.
        return getBoardIsHorizontal();
    }

    /**
     * 设置当前用户的用户id
     *
     * @return
     */
    @Override
    public long getCurrUserId() {
        // Reports user id 0.
        return 0;
    }

    /**
     * 设置当前手写板笔记的键值
     *
     * @return
     */
    @Override
    public String getNoteKey() {
        // Returns a constant label rather than mNoteKey.
        return "手写板";
    }

    /**
     * 当清空时，生成一个新的笔记名
     *
     * @return
     */
    @Override
    public String getNewNoteName() {
        // Same constant as getNoteKey, so a cleared note gets the same name.
        return "手写板";
    }

    /**
     * 处理绘制轨迹相关相应事件
     *
     * @param event 白板事件
     * @param obj   相关对象
     * @return 是否处理
     */
    @Override
    public boolean onEvent(WhiteBoardView.BoardEvent event, Object obj) {
        // Every event returns true, marking it handled; other event values only fall out of the
        // switch.
        switch (event) {
            /**
             * 当绘图区域所有的数据都加载完成之后，开始绘制的开关由关闭变为开启，可以进行绘制
             */
            case BOARD_AREA_COMPLETE:
                Log.d("robot_pen", "onEvent-BOARD_AREA_COMPLETE");
                // Drawing is enabled only once the board has loaded its area.
                whiteBoardView.beginBlock();
                break;
            case ERROR_DEVICE_TYPE:
                Log.d("robot_pen", "onEvent-ERROR_DEVICE_TYPE");
                break;
            case ERROR_SCENE_TYPE:
                Log.d("robot_pen", "onEvent-ERROR_SCENE_TYPE");
                break;
            case TRAILS_COMPLETE:
                Log.d("robot_pen", "onEvent-TRAILS_COMPLETE");
                // Trails finished loading is when pending photo and background URIs get applied.
                checkIntentInsertPhoto(); //第一次进入，图片添加
                break;
        }
        return true;
    }

    @Override
    public boolean onMessage(String message, Object obj) {
        return false;
    }

    /**
     * onStateChanged在主线程调用，内部可以刷新UI界面
     *
     * @param state   状态
     * @param address 地址
     */
    @Override
    public void onStateChanged(int state, String address) {
        // Only the three states commented below are acted on; any other value does nothing.
        switch (state) {
            case 0:  //断开连接
                Log.d("robot_pen", "STATE_DISCONNECTED");
                // Acts only when the address matches the device saved on device info, e.g. a
                // disconnect for another address, or while mRobotDevice is still null, is ignored.
                if (!StringUtil.isEmpty(address) && mRobotDevice != null && mRobotDevice.getAddress().equals(address)) {
                    mRobotDevice = null;
                    if (bleButton != null) {
                        bleButton.setImageResource(R.drawable.i_bluetooth_unlink);
                    }
                    SafeToastUtils.showShortToast(this, "手写板已断开连接");
                }
                break;
            case 2:  //板子连接成功
                Log.d("robot_pen", "STATE_CONNECTED");
                break;
            case 6:   //解析到设备的型号回调
                Log.d("robot_pen", "STATE_DEVICE_INFO");
                // The device is fetched here rather than on the connected state, then the draw
                // area is re-initialised.
                mRobotDevice = getConnectedDevice(); //获取连接的设备
                if (bleButton != null)
                    bleButton.setImageResource(R.drawable.i_bluetooth_link);
                initDrawArea();
                break;
        }
    }


    /**
     * 笔服务出错时的回调方法
     *
     * @param message
     */
    @Override
    public void onPenServiceError(String message) {
        LogMan.writeToSdCard("robot_pen", message);
    }

    /**
     * 画笔点坐标回调函数
     *
     * @param deviceType 笔的型号
     * @param x          x轴
     * @param y          y轴
     * @param presure    压力
     * @param pressure_level
     */
    @Override
    public void onPenPositionChanged(int deviceType, int x, int y, int presure, byte pressure_level) {
        super.onPenPositionChanged(deviceType, x, y, presure, pressure_level);
        // Points arriving before initRobotView or after onDestroy are dropped.
        if (whiteBoardView == null) {
            return;
        }

        if (isRubber == 0) {  //为0的时候表示为画笔，不为0的时候是橡皮
            // The int model code from the callback is mapped to a DeviceType for the board.
            DeviceType type = DeviceType.toDeviceType(deviceType);
            whiteBoardView.drawDevicePoint(type, x, y, presure, pressure_level);
        }
        // Only the first point after a clear enables clear and shows save; later points skip this.
        if (!isTrailsInBoard) {
            clearButton.setEnabled(true);
            saveTv.setVisibility(View.VISIBLE);
            isTrailsInBoard = true;
        }

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.clear_button) {
            // Clear wipes the trails and returns both buttons to their empty state.
            whiteBoardView.cleanTrail();
            isTrailsInBoard = false;
            clearButton.setEnabled(false);
            saveTv.setVisibility(View.GONE);
        } else if (viewId == R.id.ble_button) {     //打开引导页面
            RenraDorUtil.openRenraDorGuide(this, true);
        } else if (viewId == R.id.save_tv) {
            // The snapshot goes to the "data" folder from FileManager; its path goes to the
            // subclass, then the screen and trails are reset.
            whiteBoardView.setSaveSnapshotDir(FileManager.getInstance(this).getRenraDorFolder("data"));
            String savePath = whiteBoardView.saveSnapshot();
            whiteBoardView.cleanScreen();
            onReceiveRenraDorResult(savePath);
            cleanTrail();
        } else if (viewId == R.id.cancel_tv) {
            // Cancel asks for confirmation only when something was drawn; an empty board ends at
            // once with a null result.
            if (isTrailsInBoard) {
                showExitDialog();
            } else {
                cleanTrail();
                onReceiveRenraDorResult(null);
            }
        }
    }

    /**
     * 图片保存之后执行的方法
     *
     * @param contrastSavePath 传入图片保存所在的路径
     */
    public abstract void onReceiveRenraDorResult(String contrastSavePath);

    /**
     * 结束手写板方法
     */
    public abstract void overBoardView();

    /**
     * Null-guarded reset used by initRobotView, save, cancel and onDestroy; returns the flag and
     * both buttons to the empty state.
     */
    private void cleanTrail() {
        isTrailsInBoard = false;
        if (whiteBoardView != null)
            whiteBoardView.cleanTrail();
        if (clearButton != null)
            clearButton.setEnabled(false);
        if (saveTv != null)
            saveTv.setVisibility(View.GONE);
    }

    @Override
    public void onPenServiceStarted() {
        Log.d("robot_pen", "接口回调:onPenServiceStarted");
    }

    @Override
    public void onConnected(int previousState) {
        Log.d("robot_pen", "接口回调:onConnected");
    }


    @Override
    public void onConnectFailed(int errorCode) {
        Log.d("robot_pen", "接口回调:onConnectFailed");
    }

    @Override
    public void onPageInfo(int sessionId, int pageId) {

    }

    @Override
    public void onPageInfoUpdated(String key) {

    }


    @Override
    public void onReceiveDot(long timestamp, int x, int y, int p, int cipher) {

    }

    @Override
    public void onDisconnected() {
        Log.d("robot_pen", "接口回调:onDisconnected");
    }

    @Override
    public void onMemoryFillLevel(int level) {
        Log.d("robot_pen", "接口回调:onMemoryFillLevel");
    }

    @Override
    public void onRemainBattery(int leftLevel) {
        Log.d("robot_pen", "当前电量：" + leftLevel);
        // Levels above 10 show the linked icon; 10 or less, e.g. 8, toasts low power and shows the
        // no-power icon, once per report.
        if (bleButton != null) {
            /**********这个待测*********/
            if (leftLevel > 10) {
                bleButton.setImageResource(R.drawable.i_bluetooth_link);
            } else {
                SafeToastUtils.showShortToast(this, getString(R.string.robot_low_power_tips));
                bleButton.setImageResource(R.drawable.i_bluetooth_nopower);
            }
        }
    }

    @Override
    public void onSupportPenPressureCheck(boolean supported) {

    }

    @Override
    public void onCheckPressureing() {

    }

    @Override
    public void onCheckPressurePen() {

    }

    @Override
    public void onCheckPressureFinish(int flag) {

    }

    @Override
    public void onCheckModuleUpdate() {

    }

    @Override
    public void onCheckModuleUpdateFinish(byte[] data) {

    }

    @Override
    public void onPageNumberAndCategory(int pagenumber, int category) {

    }

    @Override
    public void onReportPageNumberAndOther(int pagenumber, int category) {

    }

    @Override
    public void onOfflineSyncStart(String noteId) {

    }

    @Override
    public void onOfflienSyncProgress(String noteId, int all, int current) {

    }

    @Override
    public void onOfflineDataReceived(String noteId, boolean isEnd) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1000, a cancel asks to allow Bluetooth; OK checks for a connected pen,
        // opening the guide if none, and then opens the board.
        if (resultCode == RESULT_CANCELED && requestCode == 1000) {
            SafeToastUtils.showLongToast(this, "请允许蓝牙连接");
        }
        if (resultCode == RESULT_OK && requestCode == 1000) {
            Log.d("robot_pen", "蓝牙已经允许打开可直接进入手写板");
            checkIfOpenGuideView();
            startOpenBoardView();
        }
    }


    public boolean isTablet() {
        return mIsTablet;
    }

    public String getLogTag() {
        return TAG;
    }


    public LoadingDialog showLoadingDialog() { //展示加载的旋转动画
        LoadingDialog dialog;
        // Builds a new dialog when none exists or the old one is recycled, returns a showing one
        // as is, and shows a hidden one again.
        if (mLoadingDialog == null || mLoadingDialog.isRecycled()) {
            mLoadingDialog = LoadingDialog.build(this).setCancelWithParent(true);
            dialog = mLoadingDialog.showDialog(null);
        } else if (mLoadingDialog.isShowing()) {
            dialog = mLoadingDialog;
        } else {
            dialog = mLoadingDialog.showDialog(null);
        }
        return dialog;
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null)
            mLoadingDialog.dismiss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);  //之后需要新增其他的扩展
    }

    @Override
    public void setTitle(CharSequence title) {
        // Depends on initToolbar having found a toolbar, since mTvTitle is only assigned then.
        mTvTitle.setText(title);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }


    // toolbar 相关的设置
    protected void initToolbar() {
        initToolbar(com.obvifen.lib.R.menu.menu_toolbar);
    }

    protected void initToolbar(int menuRes) {
        // Without a toolbar in the layout nothing here runs, leaving iToolbar, mTvTitle and
        // mAppBar null for the setters below.
        iToolbar = (Toolbar) findViewById(com.obvifen.lib.R.id.toolbar);
        if (iToolbar != null) {
            iToolbar.inflateMenu(menuRes);
            iToolbar.setOnMenuItemClickListener(this);
            // The default navigation icon is a back arrow that finishes the activity.
            setNavBtn(com.obvifen.lib.R.drawable.selector_btn_back_arrow_light, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mTvTitle = findViewById(com.obvifen.lib.R.id.title);
            mAppBar = findViewById(com.obvifen.lib.R.id.appbar);
        }
    }

    protected int getToolbarId() {
        return iToolbar.getId();
    }

    public void setAppBarTransparent(boolean isTransparent) {
        // Needs mAppBar from initToolbar; true uses the system transparent color, false the
        // library primary color.
        mAppBar.setBackgroundResource(isTransparent ? android.R.color.transparent : com.obvifen.lib.R.color.colorPrimary);
    }

    /**
     * 顶部菜单
     *
     * @param position 位置
     * @param visible  是否可见
     * @param title    标题
     * @param icon     图标
     */
    public void setMenuBtn(int position, boolean visible, CharSequence title, Drawable icon) {
        // position indexes the menu inflated in initToolbar; icon and title change only when the
        // item is made visible.
        MenuItem item = iToolbar.getMenu().getItem(position);
        item.setVisible(visible);
        if (visible) {
            item.setIcon(icon);
            item.setTitle(title);
        }
    }


    /**
     * 顶部 导航按钮
     *
     * @param onClickListener
     */
    public void setNavBtn(View.OnClickListener onClickListener) {
        setNavBtn(com.obvifen.lib.R.drawable.selector_btn_back_arrow_light, onClickListener);
    }

    public void setNavBtn(int icon, View.OnClickListener onClickListener) {
        // Resolves the resource with no theme, then delegates to the Drawable overload.
        setNavBtn(ResourcesCompat.getDrawable(getResources(), icon, null), onClickListener);
    }

    public void setNavBtn(Drawable drawable, View.OnClickListener onClickListener) {
        iToolbar.setNavigationIcon(drawable);
        // A null listener leaves any earlier navigation listener in place.
        if (onClickListener != null)
            iToolbar.setNavigationOnClickListener(onClickListener);
    }

    public void setToolbarVisible(final boolean show) {
        iToolbar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 处理网络的改变，也就是 断网后 弹出个dialog
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetEvent.NetChangeEvent event) {
        // Online closes the dialog; offline toasts, closes any previous dialog and shows a fresh
        // one, so only one is tracked.
        if (event.online) {
            closeNetChangedDialog();
        } else {
            SafeToastUtils.showShortToast(AppCoreSprite.getApp(), AppCoreSprite.getApp().getString(com.obvifen.lib.R.string.str_network_disable));
            closeNetChangedDialog();
            showNetChangedDialog();
        }
    }

    private MaterialDialog materialDialog;

    protected void showNetChangedDialog() {
        // A finishing activity gets no dialog, only a log entry.
        if (!isFinishing()) {
            MaterialDialog.BtnClickCallback callback = new MaterialDialog.BtnClickCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    // The positive button starts a fixed external Wi-Fi activity by explicit
                    // component; if that throws, a toast asks to install it.
                    try {
                        Intent mIntent = new Intent();
                        ComponentName comp = new ComponentName("com.lanveno.wifi", "com.dianxinos.wifimgr.MainActivity");
                        mIntent.setComponent(comp);
                        mIntent.setAction("android.intent.action.VIEW");
                        startActivity(mIntent);
                    } catch (Exception e) {
                        SafeToastUtils.showLongToast(RobotWhiteBoardForFragmentActivity.this, "请安装绿网WIFI");
                    }
                }
            };
            materialDialog = new MaterialDialog.Builder(this)
                    .hideTop(true)
                    .content("网络已断开，请重新连接网络")
                    .positiveTxt("设置")
                    .setOnBtnClickListener(callback)
                    .build();
            // Not cancelable, so back or an outside touch does not close it.
            materialDialog.setCancelable(false);
            materialDialog.show();
        } else {
            LogMan.writeToSdCard("NetChangedBroadcast", "activity already finish!! ", true);
        }
    }

    protected void closeNetChangedDialog() {
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
        }
        // The reference is dropped even when the dialog was not showing.
        materialDialog = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClassEvent.BeginEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClassEvent.OverEvent event) {
        // A class-over event hands control to the subclass.
        onClassFinish();
    }
}
