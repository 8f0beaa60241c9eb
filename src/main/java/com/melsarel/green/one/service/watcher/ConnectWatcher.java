/*
 * Turns IM connection callbacks from the auth helper into app events. A connect posts a home
 * warning with code 1. A disconnect is handled on the main thread only while a user is logged on:
 * 207 forces a logout with a tip, 206 does nothing, and any other code posts warning code -1 if
 * the device still has a network.
 */
package com.melsarel.green.one.service.watcher;

import android.content.Context;

import com.hyphenate.util.NetUtils;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.event.ConnectListenerCallBack;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.event.HomeWarnEvent;
import com.obvifen.lib.event.UserEvent;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.melsarel.green.one.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * HX-Connect Listener
 */
public class ConnectWatcher extends BaseWatcher implements ConnectListenerCallBack {
    private static final String TAG = ConnectWatcher.class.getSimpleName();

    protected ConnectWatcher(Context context) {
        super(context);
    }

    public static ConnectWatcher build(Context context) {
        return new ConnectWatcher(context);
    }

    @Override
    public void onConnected() {
        LogMan.writeToSdCard(TAG, "HX Connected");
        EventBusUtil.post(HomeWarnEvent.build().setWarnCode(1));
    }

    @Override
    public void onDisconnected(int error) {
        // Because of the logged-on check, a disconnect while no user is logged on produces only
        // this log line.
        LogMan.writeToSdCard(TAG, "HX Disconnected with Error Code " + error);
        if (LibSharedPreferenceUtil.getUserLoggedOn(getContext())) {
            // Both schedulers are the main thread, so the handler below reads string resources and
            // posts events on the UI thread, whatever thread reported the disconnect.
            Observable.just(error)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer errorCode) {
                            // The default text formats the error code in, but a tip is shown only
                            // when needLogout ends up true, which only 207 sets.
                            String msg = getContext().getString(R.string.str_disconnected, errorCode);
                            boolean needLogout = false;
                            // 207: account removed, 206: account logged in elsewhere
                            if (errorCode.equals(207)) {
                                msg = getContext().getString(R.string.str_user_removed);
                                needLogout = true;
                            } else if (errorCode.equals(206)) {
                                msg = "";
                                needLogout = false;
                            } else {
                                if (NetUtils.hasNetwork(getContext())) {
                                    EventBusUtil.post(HomeWarnEvent.build().setWarnCode(-1));
                                }
                            }
                            // The forced logout is skipped while LibCommonUtil.inEbenT7Upgrade
                            // holds. The tip is shown here and the UserEvent carries an empty
                            // message, so AppCoreService does not toast it a second time.
                            if (needLogout && !LibCommonUtil.inEbenT7Upgrade(getContext())) {
                                AppCoreSprite.showTips(msg);
                                EventBusUtil.post(UserEvent.build().logoutForce(""));
                            }
                        }
                    });
        }
    }
}
