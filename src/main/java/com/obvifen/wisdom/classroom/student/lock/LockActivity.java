/*
 * Shows a lock page during class that shows the student's school and class, today's date and
 * weekday, and a clock refreshed each minute. setValue marks the app as in class, holds a wake
 * lock, fills in the date and time, and creates a LockPresenterImpl, whose user data comes back
 * through showUserInfo. setListener registers a receiver for minute ticks, and onDestroy undoes
 * the in-class flags, the receiver, the presenter and the wake lock. Back presses are swallowed,
 * so the page closes only through onClassFinish.
 */
package com.obvifen.wisdom.classroom.student.lock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.AppCompatTextView;

import cn.renrador.pen.RenraDorService;
import cn.renrador.pen.RenraDorServiceImpl;

import com.obvifen.base.commons.DateTimeUtil;
import com.obvifen.base.commons.NetWorkUtil;
import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.classroom.student.lock.ILockContract;
import com.obvifen.lib.classroom.student.lock.presenter.LockPresenterImpl;
import com.obvifen.lib.data.provider.ProviderMan;
import com.obvifen.lib.event.NetEvent;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.user.login.model.UserClass;
import com.obvifen.lib.util.PowerManagerWakeLockUtil;
import com.obvifen.lib.view.activity.BaseInClassActivity;
import com.obvifen.wisdom.classroom.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 上课锁屏的页面
 */
public class LockActivity extends BaseInClassActivity implements ILockContract.view {

    /**
     * Created and started in setView, once the text views have been bound.
     */
    private RenraDorService renraDorService;
    private AppCompatTextView tvSchool,//学校信息
            tvClass, //班级信息
            tvDate,//显示日期
            tvTime;//实时显示时间
    /**
     * Set by setListener and checked in onDestroy, so that unregisterReceiver runs only for a
     * receiver that was registered. Android throws IllegalArgumentException for an unregistered
     * one.
     */
    private boolean hasRegister = false;//是否注册广播

    @Override
    public void loadLayout() {
        // Tablets get the landscape layout activity_lock and everything else gets
        // phone_activity_lock in portrait. The orientation is requested only when the current
        // request differs from the fixed value.
        if (isTablet()) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            setContentView(R.layout.activity_lock);
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            setContentView(R.layout.phone_activity_lock);
        }
    }

    private void initRenraDorService() {
        renraDorService=new RenraDorServiceImpl(this);
        renraDorService.startRenraDorService(this,false);
    }

    @Override
    public void setView() {
        tvSchool = (AppCompatTextView) findViewById(R.id.tv_school);
        tvClass = (AppCompatTextView) findViewById(R.id.tv_class);
        tvTime = (AppCompatTextView) findViewById(R.id.tv_time);
        tvDate = (AppCompatTextView) findViewById(R.id.tv_date);
        initRenraDorService();
    }

    @Override
    public void setValue() {
        LogMan.writeToSdCard("inclass", "LockActivity open" + "\n");
        AppCoreSprite.isInClass = true;
        ProviderMan.setInClass(this, 1);
        PowerManagerWakeLockUtil.getPowerManagerWakeLockInstance().acquireWakeLock(this);
        //设置时间和日期
        initCurDateTime();
        new LockPresenterImpl(this, this);
        // mPresenter is never assigned here, so this call relies on the LockPresenterImpl
        // constructor having passed itself back through setPresenter.
        mPresenter.getUser();
    }

    //设置时间和日期
    private void initCurDateTime() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        String date = sDateFormat.format(new java.util.Date());
        Calendar c = Calendar.getInstance();
        int weekday = c.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives indexes 0 to
        // 6. For example, Wednesday is 4 and reads entry 3, so the array needs seven entries
        // starting with Sunday.
        String week = getResources().getStringArray(R.array.arr_simple_weekday)[weekday - 1];
        tvDate.setText(date + "  " + week);
        tvTime.setText(DateTimeUtil.getNowTime("HH:mm"));
    }

    @Override
    public void setListener() {
        //设置广播接收时间变化
        IntentFilter intent = new IntentFilter();
        // ACTION_TIME_TICK arrives once a minute and only reaches receivers registered in code,
        // which is why it is registered here and not in the manifest.
        intent.addAction(Intent.ACTION_TIME_TICK);
        this.registerReceiver(receiver, intent);
        hasRegister = true;
    }

    /**
     * 显示班级信息
     *
     * @param user
     */
    @Override
    public void showUserInfo(User user) {
        tvSchool.setText(user.getProvinceName() + "  " + user.getCityName() + "  "
                + user.getSchoolName());
        // Only the first class is shown; an empty class list would make get(0) throw.
        UserClass userClass = user.getClassList().get(0);
        tvClass.setText(userClass.getGradeName()
                + "  "
                + user.getRealName());
    }


    @Override
    public Activity getMainContext() {
        return this;
    }

    @Override
    public void showTips(String msg) {
    }

    private ILockContract.presenter mPresenter;

    @Override
    public void setPresenter(ILockContract.presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        LogMan.writeToSdCard("inclass", "LockActivity close" + "\n");
        AppCoreSprite.isInClass = false;
        ProviderMan.setInClass(this, 0);
        super.onDestroy();
        // The hasRegister flag is cleared so a second pass through this block cannot unregister
        // twice.
        if (receiver != null && hasRegister) {
            this.unregisterReceiver(receiver);
            hasRegister = false;
        }
        if (mPresenter != null)
            mPresenter.onDestroy();
        ScreenUtil.closeKeyboard(this);
        // Releases the wake lock taken in setValue, so the screen is no longer held on once the
        // lock page is gone.
        PowerManagerWakeLockUtil.getPowerManagerWakeLockInstance().releaseWakeLock();

    }

    @Override
    public void onBackPressed() {
        //禁用返回键
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The tvTime check skips ticks that arrive before setView has bound the views; each
            // tick rebuilds both the date and the time.
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)
                    && tvTime != null) {
                initCurDateTime();
            }
        }
    };

    @Override
    public void onClassFinish() {
        finish();
        // After the page closes while offline, a NetChangeEvent(false) is posted so that
        // subscribers pick up the lost connection.
        if (!NetWorkUtil.isNetworkAvailable(AppCoreSprite.getApp())) {
            EventBusUtil.post(new NetEvent.NetChangeEvent(false));
        }
    }

}
