/*
 * Hosts a whiteboard screen that draws smart-pen strokes and returns a saved snapshot to the
 * caller. onCreate finds the views, applies the optional title, attaches listeners, then builds
 * the pen adapter and opens the Bluetooth guide if the pen service binder reports no connected
 * device. Pen points arrive in onPenPositionChanged, which draws them and, on the first point
 * after a clear, enables the clear button and shows submit; cleanTrail undoes that. The
 * isTrailsInBoard flag decides whether leaving asks for confirmation, and onDestroy clears trails,
 * disposes the board, disconnects the pen, releases the adapter and closes the database.
 */
package com.obvifen.wisdom.classroom.renrador.show;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.renrador.model.db.DaoMaster;
import cn.renrador.model.db.DaoSession;
import cn.renrador.model.symbol.DeviceType;
import cn.renrador.pen.adapter.OnPenConnectListener;
import cn.renrador.pen.adapter.RenraDorAdapter;
import cn.renrador.pen.callback.RenraDorActivity;
import cn.renrador.pen.model.RobotDevice;
import cn.renrador.views.widget.WhiteBoardView;

import com.obvifen.base.commons.FileManager;
import com.obvifen.base.commons.SafeToastUtils;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.component.appwidget.ClickUtils.AntiShake;
import com.obvifen.lib.event.ClassBoardEvent;
import com.obvifen.lib.view.dialog.MaterialDialog;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.renrador.common.RenraDorUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RobotWhiteBoardActivity extends RenraDorActivity implements WhiteBoardView.WhiteBoardInterface, View.OnClickListener, OnPenConnectListener<String> {
    /**
     * Key under which the submit click returns the value from saveSnapshot to the caller.
     */
    public static final String INTENT_EXTRA_RESULT = "extra_result";
    /**
     * Optional extra; when it is present, setValue copies its text into the title view.
     */
    public static final String INTENT_EXTRA_TITLE = "extra_title";
    AppCompatImageView imgLeft;
    AppCompatTextView tvSubmit;
    AppCompatTextView tvTitle;
    WhiteBoardView whiteBoardView;
    RelativeLayout viewWindow;
    AppCompatImageView clearButton;
    AppCompatImageView bleButton;
    /**
     * Returned by getDeviceType and used to build mNoteKey; this class never assigns it again.
     */
    DeviceType mDeDeviceType = DeviceType.T7_LW;   //默认使用T7设备
    /**
     * onPenPositionChanged draws points only while this equals 0; nothing in this class assigns
     * another value.
     */
    float isRubber = 0.0f; //0-笔
    float mPenWeight = 1.0f;
    int mPenColor = 0xFF000000; //黑色
    /**
     * Set by onActivityResult and used once by checkIntentInsertPhoto, which resets it to null
     * afterwards; mBgUri follows the same pattern.
     */
    Uri mInsertPhotoUri = null;
    Uri mBgUri = null;
    /**
     * Becomes true on the first pen point after a clear and false in cleanTrail; a true value
     * makes the back button ask for confirmation.
     */
    private boolean isTrailsInBoard = false;
    AntiShake antiShake;
    RenraDorAdapter adapter;
    /**
     * Opened lazily by getDaoSession and closed in onDestroy if it is still open.
     */
    SQLiteDatabase db;
    String mNoteKey;
    /**
     * Set when state 6 arrives and cleared when a disconnect names the same address; it is used
     * only for that address match.
     */
    RobotDevice mRobotDevice;


    private DaoSession daoSession;

    /**
     * Opens the writable database on the first call and caches one session, so later calls,
     * including the one from setView, reuse the same session and connection.
     */
    public DaoSession getDaoSession() {
        if (daoSession == null)  {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getApplicationContext(), "defaut.db");
            db = helper.getWritableDatabase();
            // 注意：该数据库连接属于DaoMaster，所以多个 Session 指的是相同的数据库连接。
            daoSession = new DaoMaster(db).newSession();
        }

        return daoSession;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A RuntimeException from the base onCreate is shown as a toast asking for read/write
        // permission, and setup carries on regardless.
        try {
            super.onCreate(savedInstanceState);
        } catch (RuntimeException e) {
            SafeToastUtils.showLongToast(this, "请开启读写权限");
        }
        setContentView(R.layout.activity_robot_white_board);

        // Registered before any view work, so CancelEvent can finish the activity; onDestroy
        // unregisters it.
        EventBusUtil.register(this);

        // setView must run first because setValue and setListener use the views it finds;
        // initPenConnection comes last because it may open the guide over a ready screen.
        setView();
        setValue();
        setListener();
        initPenConnection();
    }

    private void initPenConnection() {
        //初始化画笔连接
        try {
            // The adapter binds this activity as the pen callback; convert turns incoming bytes
            // into a String using the platform default charset.
            adapter = new RenraDorAdapter<RobotWhiteBoardActivity, String>(this, this) {
                @Override
                public void onPageNumberAndCategory(int pageNumber, int category) {

                }

                @Override
                public void onSupportPenPressureCheck(boolean support) {

                }

                @Override
                public void onCheckPressureing() {

                }

                @Override
                public void onCheckPressurePen() {

                }

                @Override
                public void onCheckPressureFinish(int pressureValue) {

                }

                @Override
                public void onCheckModuleUpdate() {

                }

                @Override
                public void onCheckModuleUpdateFinish(byte[] versionByte) {

                }

                @Override
                protected String convert(byte[] data) {
                    return new String(data);
                }
            };
        } catch (SecurityException se) {
            // If the constructor throws, adapter stays null, and the check below short-circuits to
            // false so the failure is only logged.
            LogMan.writeToSdCard("robot_pen", "initPenConnection CATCH error:" + se.getMessage());
        }
        // The Handler is created on the thread running onCreate, which is the main thread.
        boolean bConnect = adapter != null && adapter.init(new Handler());
        if (!bConnect) {
            LogMan.writeToSdCard("robot_pen", "initPenConnection fail:");
        }
        // With the default device type this gives "android_tmp_T7_LW", since name() returns the
        // enum constant's name.
        mNoteKey = "android_tmp_" + mDeDeviceType.name();
        checkIfOpenGuideView();
    }

    private void checkIfOpenGuideView() {
        // getConnectedDevice returns null both when there is no binder and when the remote call
        // fails, so either case opens the guide.
        RobotDevice device = getConnectedDevice();
        if (device == null) {
            Log.d("robot_pen", "初始化-设备未连接，自动打开蓝牙引导页");
            RenraDorUtil.openRenraDorGuide(this, false);
        } else {
            Log.d("robot_pen", "初始化-设备已连接，不打开蓝牙引导页");
        }
    }

    private void setValue() {
        if (getIntent().hasExtra(INTENT_EXTRA_TITLE)) {
            tvTitle.setText(getIntent().getStringExtra(INTENT_EXTRA_TITLE));
        }
    }

    private void setView() {
        antiShake = new AntiShake();
        imgLeft = (AppCompatImageView) findViewById(R.id.img_left);
        tvSubmit = (AppCompatTextView) findViewById(R.id.tv_submit);
        tvTitle = (AppCompatTextView) findViewById(R.id.tv_title);
        viewWindow = (RelativeLayout) findViewById(R.id.viewWindow);
        clearButton = (AppCompatImageView)findViewById(R.id.clear_button);
        bleButton = (AppCompatImageView)findViewById(R.id.ble_button);
        whiteBoardView = (WhiteBoardView)findViewById(R.id.whiteBoardView_m);
        whiteBoardView.setBgResource(R.drawable.robot_board_dash_line_shape);
        whiteBoardView.setBgScaleType(ImageView.ScaleType.CENTER_CROP);
        whiteBoardView.setIsTouchWrite(false);
        whiteBoardView.setDaoSession(getDaoSession());
        // Starts with an empty board, the clear button disabled and submit hidden until the first
        // pen point arrives.
        cleanTrail();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // whiteBoardView is set to null in onDestroy, hence the guard.
        if (whiteBoardView != null) {
            whiteBoardView.initDrawArea();
        }
        else {
            LogMan.d("robot_pen", "whiteBoardView is null!!!-onResume");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 每次退出的时候清除掉之前保存的轨迹点
        cleanTrail();
        if (whiteBoardView != null) {
            whiteBoardView.dispose();
            whiteBoardView = null;
        }
        disconnectedDevice();
        if (adapter != null)
            adapter.release();
        // The database is closed after the board holding its DaoSession has been disposed.
        if (db != null && db.isOpen())
            db.close();

        EventBusUtil.unRegister(this);
    }

    /**
     * Asks the pen service binder for its device and yields null if there is no binder or the
     * remote call throws, logging the failure.
     */
    private RobotDevice getConnectedDevice() {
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
     * Calls disconnectDevice only when a device is reported, so with no binder or no device
     * nothing is sent.
     */
    private void disconnectedDevice() {
        RobotDevice device = getConnectedDevice();
        if (device != null) {
            try {
                getPenServiceBinder().disconnectDevice();
            } catch (RemoteException e) {
                LogMan.writeToSdCard("robot_pen_guide", "断开当前连接设备失败：" + e.getMessage());
            }
        } else {
            Log.d("robot_pen_guide", "当前并无连接设备，无需断开");
        }
    }

    /**
     * Request codes matched in onActivityResult to tell a picked photo from a picked background.
     */
    static final int SELECT_PICTURE = 1001;
    static final int SELECT_BG = 1002;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK both URIs are cleared first, so a new result drops any pending one; for
        // example a SELECT_BG result also discards an unused insert-photo URI. Other result codes
        // leave both untouched.
        if (resultCode == RESULT_OK) {
            mInsertPhotoUri = null;
            mBgUri = null;
            if (requestCode == SELECT_PICTURE && data != null) {
                mInsertPhotoUri = data.getData();
            }
            if (requestCode == SELECT_BG && data != null) {
                mBgUri = data.getData();
            }
        }
    }
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        Log.d("robot_pen", "服务连接成功");
        // Once the pen service is bound, the draw area is set up again.
        initDrawArea();
    }

    public void initDrawArea() {
        if (whiteBoardView != null) {
            whiteBoardView.initDrawArea();
        }
    }

    /**
     * Runs on TRAILS_COMPLETE. If insertPhoto runs out of memory, the error is logged and photo
     * edit still starts, and the URI is cleared either way, so it is used only once.
     */
    public void checkIntentInsertPhoto() {
        if (mInsertPhotoUri != null) {
            try {
                whiteBoardView.insertPhoto(mInsertPhotoUri);
            }catch (OutOfMemoryError err) {
                Log.d("robot", "内存溢出了");
            }
            whiteBoardView.startPhotoEdit(true);
            mInsertPhotoUri = null;
        }
        //设置背景
        if (mBgUri != null) {
            whiteBoardView.setBgPhoto(mBgUri);
            mBgUri = null;
        }

    }

    public void setListener() {
        clearButton.setOnClickListener(this);
        bleButton.setOnClickListener(this);
        imgLeft.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }



    /**
     * Returns true only for landscape; portrait and any other orientation value give false.
     */
    public boolean isScreenLanscape() {
        //横竖屏判断
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {//横屏
            return true;
        } else if (ori == mConfiguration.ORIENTATION_PORTRAIT) {//竖屏
            return false;
        }
        return false;
    }

    /**
     * These methods answer WhiteBoardInterface from the fields above, with pressure off, user id
     * 0, a fixed note key and name, and the live screen orientation.
     */
    @Override
    public DeviceType getDeviceType() {
        return mDeDeviceType;
    }

    @Override
    public float getPenWeight() {
        return mPenWeight;
    }
    @Override
    public int getPenColor() {
        return mPenColor;
    }

    @Override
    public float getIsRubber() {
        return isRubber;
    }

    @Override
    public boolean getIsPressure() {
        return false;
    }

    @Override
    public boolean getIsHorizontal() {
        return isScreenLanscape();
    }

    @Override
    public long getCurrUserId() {
        return 0;
    }

    @Override
    public String getNoteKey() {
        return "手写板";
    }

    @Override
    public String getNewNoteName() {
        return "手写板";
    }

    /**
     * BOARD_AREA_COMPLETE starts a drawing block and TRAILS_COMPLETE applies any pending photo or
     * background; other events are ignored, and true is always returned.
     */
    @Override
    public boolean onEvent(WhiteBoardView.BoardEvent event, Object obj) {
        switch (event) {
            case BOARD_AREA_COMPLETE:
                whiteBoardView.beginBlock();
                break;
            case TRAILS_COMPLETE:
                checkIntentInsertPhoto();
                break;
        }
        return true;
    }

    /**
     * Delivered on the main thread, it finishes without setting a result, and onDestroy still
     * clears the trail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClassBoardEvent.CancelEvent event) {
        finish();
    }

    @Override
    public boolean onMessage(String msg, Object obj) {
        return false;
    }

    @Override
    public void onPageInfoUpdated(String notekey) {
        // 画笔页码信息更新回调接口
    }

    @Override
    public void onStateChanged(int state, String address) {
        // 画笔连接状态改变回调
        switch (state) {
            case 2: // 已连接
                Log.d("robot_pen", "STATE_CONNECTED");
                break;
            case 0: // 已断开
                Log.d("robot_pen", "STATE_DISCONNECTED");
                // Acts only when the address is non-empty and matches the remembered device, so a
                // disconnect of another address, or one before state 6 set mRobotDevice, leaves
                // the icon and toast untouched.
                if (!StringUtil.isEmpty(address) && mRobotDevice != null && mRobotDevice.getAddress().equals(address)) {
                    mRobotDevice = null;
                    if (bleButton != null) {
                        bleButton.setImageResource(R.drawable.i_bluetooth_unlink);
                    }
                    SafeToastUtils.showShortToast(this, "手写板已断开连接");
                }
                break;
            case 6: // 设备信息
                Log.d("robot_pen", "STATE_DEVICE_INFO");
                // Re-reads the device from the binder, shows the linked icon and sets up the draw
                // area again.
                mRobotDevice = getConnectedDevice();
                if (bleButton != null) {
                    bleButton.setImageResource(R.drawable.i_bluetooth_link);
                }
                initDrawArea();
                break;
        }
    }

    @Override
    public void onReceiveDot(long id, int x, int y, int pressure, int state) {
        // 收到画笔点回调
    }

    @Override
    public void onPenServiceStarted() {
        // 画笔服务开启回调
        Log.d("robot_pen", "接口回调:onPenServiceStarted");
    }

    @Override
    public void onPenServiceError(String errorMsg) {
        // 画笔服务发生错误回调

    }

    @Override
    public void onConnected(int connectType) {
        // 连接成功回调
        Log.d("robot_pen", "接口回调:onConnected");
    }

    @Override
    public void onConnectFailed(int connectType) {
        // 连接失败回调
        Log.d("robot_pen", "接口回调:onConnectFailed");
    }

    @Override
    public void onDisconnected() {
        // 断开连接回调
        Log.d("robot_pen", "接口回调:onDisconnected");
    }

    @Override
    public void onMemoryFillLevel(int fillLevel) {
        // 画笔内存填满程度回调
        Log.d("robot_pen", "接口回调:onMemoryFillLevel");
    }

    @Override
    public void onRemainBattery(int remainBattery) {
        // 当前连接设备剩余电量回调
        Log.d("robot_pen", "当前电量：" + remainBattery);
        if (bleButton != null) {
            // The threshold is strict: a level of 11 shows the linked icon and 10 shows the
            // low-power icon.
            if (remainBattery > 10) {
                bleButton.setImageResource(R.drawable.i_bluetooth_link);
            } else {
                bleButton.setImageResource(R.drawable.i_bluetooth_nopower);
            }
        }
    }

    @Override
    public void onOfflineSyncStart(String notekey) {
        // 离线点开始同步回调
    }

    @Override
    public void onOfflienSyncProgress(String notekey, int total, int current) {
        // 离线点同步进度回调
    }

    @Override
    public void onOfflineDataReceived(String offlineData, boolean isEnd) {
        // 离线点数据收到回调
    }

    @Override
    public void onPageInfo(int remainCount, int curPageSize) {

    }

    @Override
    public void onPageNumberAndCategory(int number, int category) {

    }

    /**
     * 检查设备是否支持压感
     */
    @Override
    public void onSupportPenPressureCheck(boolean support) {

    }

    /**
     * 设备检测压感
     */
    @Override
    public void onCheckPressureing() {

    }

    /**
     * 压感笔
     */
    @Override
    public void onCheckPressurePen() {


    }

    /**
     * 压感笔结束
     */
    @Override
    public void onCheckPressureFinish(int pressure) {

    }


    /**
     * 模块检测升级
     */
    @Override
    public void onCheckModuleUpdate() {

    }

    /**
     * 模块完成升级
     */
    @Override
    public void onCheckModuleUpdateFinish(byte[] moduleVersion) {

    }

    @Override
    public void onReportPageNumberAndOther(int number, int category) {

    }

    /**
     * 退出对话框
     */
    private void showExitDialog() {
        // Confirming returns a cancelled result, clears the trail and finishes; declining only
        // calls the base callback, so the activity stays open.
        MaterialDialog.BtnClickCallback callback = new MaterialDialog.BtnClickCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                setResult(RESULT_CANCELED);
                cleanTrail();
                finish();
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
            }
        };

        RenraDorUtil.showExitDialog(this, callback);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.clear_button) {
            cleanTrail();
        } else if (id == R.id.ble_button) {
            if (antiShake == null) {
                antiShake = new AntiShake();
            }
            // A true result from the AntiShake check drops this tap before the guide opens.
            if (antiShake.check(null, 2000)) {
                return;
            }
            RenraDorUtil.openRenraDorGuide(RobotWhiteBoardActivity.this, true);
        } else if (id == R.id.img_left) {
            // With strokes on the board, leaving needs confirmation; an empty board leaves at once
            // with a cancelled result.
            if (isTrailsInBoard) {
                showExitDialog();
            } else {
                setResult(RESULT_CANCELED);
                cleanTrail();
                finish();
            }

        } else if (id == R.id.tv_submit) {
            // The snapshot folder is set before saveSnapshot so the file is written there, and its
            // return value becomes the result extra before the screen is cleaned and the activity
            // finishes.
            whiteBoardView.setSaveSnapshotDir(FileManager.getInstance(this).getRenraDorFolder("data"));
            setResult(RESULT_OK, new Intent().putExtra(INTENT_EXTRA_RESULT, whiteBoardView.saveSnapshot()));
            whiteBoardView.cleanScreen();
            finish();
        }
    }

    /**
     * 清除轨迹
     */
    private void cleanTrail() {
        // Resets to the empty state: flag false, clear button disabled and submit hidden; each
        // view is null-checked before use.
        isTrailsInBoard = false;
        if (whiteBoardView != null) {
            whiteBoardView.cleanTrail();
        }
        if (clearButton != null) {
            clearButton.setEnabled(false);
        }
        if (tvSubmit != null) {
            tvSubmit.setVisibility(View.GONE);
        }

    }

    /**
     * 笔位置变化
     */
    @Override
    public void onPenPositionChanged(int deviceType, int x, int y, int pressure, byte hoverState) {
        // The base class handles the point first, and then it is drawn only while isRubber equals
        // 0.
        super.onPenPositionChanged(deviceType, x, y, pressure, hoverState);
        if (isRubber == 0) {
            DeviceType devicetype = DeviceType.toDeviceType(deviceType);
            whiteBoardView.drawDevicePoint(devicetype, x, y, pressure, hoverState);
        }

        // Only the first point after a clear changes the buttons and sets the flag; later points
        // skip this, and it happens even when drawing is skipped.
        if (!isTrailsInBoard) {
            //清除按钮可用
            clearButton.setEnabled(true);
            //提交按钮显示
            tvSubmit.setVisibility(View.VISIBLE);

            isTrailsInBoard = true;
        }
    }
}
