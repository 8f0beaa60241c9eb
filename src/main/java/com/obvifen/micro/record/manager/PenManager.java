/*
 * Wraps the PenControl SDK in a lazily created singleton that registers itself as the callback
 * target for connection, password, pen-colour and pen-status events. Each incoming callback is
 * logged and, if a PenListener is held, passed on to it. The pen-colour result is the exception:
 * it is only logged. The status result is forwarded without logging. The held listener is shared
 * state: connect, inputPassword, reqSetupPassword and setPenConnectListener each replace it, so
 * only the most recently supplied listener hears later events. Password and status callbacks are
 * registered with the SDK only inside connect, so connect must run with a non-empty address first.
 */
package com.obvifen.micro.record.manager;

import android.content.Context;
import android.text.TextUtils;

import com.lanveno.nasdk.control.PenControl;
import com.lanveno.nasdk.entity.PenStatusEntity;
import com.lanveno.nasdk.entity.PwdResetEntity;
import com.lanveno.nasdk.listener.IBluetoothDeviceConnect;
import com.lanveno.nasdk.listener.IPasswordSetup;
import com.lanveno.nasdk.listener.IPenColorSetup;
import com.lanveno.nasdk.listener.IPenStatus;
import com.obvifen.micro.record.util.LogUtil;

public class PenManager implements IBluetoothDeviceConnect, IPasswordSetup, IPenColorSetup, IPenStatus {

    private static final String TAG = PenManager.class.getSimpleName();
    /**
     * Public and non-final, so any code can change these two values. reqAddUsingNote reads them at
     * call time, so a change affects every later request.
     */
    public static int USING_SECTION_ID = 3;
    public static int USING_OWNER_ID = 27;
    /**
     * Single downstream receiver. It is null until a method sets it, and while it is null the
     * callbacks below only log.
     */
    private PenListener penListener;

    private PenManager() {
    }

    private static PenManager mInstance;

    /**
     * Creates the instance on the first call and returns that same object on every later call. The
     * constructor is private, so this is the only way to obtain one.
     */
    public static PenManager getInstance() {
        if (null == mInstance) {
            mInstance = new PenManager();
        }
        return mInstance;
    }

    @Override
    public void onPasswordRequest(PwdResetEntity result) {
        LogUtil.i(TAG, "onPasswordRequest");
        // Forwarding is skipped rather than failing when no listener has been supplied; the same
        // guard appears in every forwarding callback.
        if (null != penListener) {
            penListener.onPasswordRequest(result);
        }
    }

    @Override
    public void onPasswordSetupSuccess() {
        LogUtil.i(TAG, "onPasswordSetupSuccess");
        if (null != penListener) {
            penListener.onPasswordSetupSuccess();
        }
    }

    @Override
    public void onPasswordSetupFailurs() {
        LogUtil.i(TAG, "onPasswordSetupFailurs");
        if (null != penListener) {
            penListener.onPasswordSetupFailurs();
        }
    }

    @Override
    public void onBTTry() {
        LogUtil.i(TAG, "onBTTry");
        if (null != penListener) {
            penListener.onBTTry();
        }
    }

    @Override
    public void onBTSuccess() {
        LogUtil.i(TAG, "onBTSuccess");
        if (null != penListener) {
            penListener.onBTSuccess();
        }
    }

    @Override
    public void onBTFailure() {
        LogUtil.i(TAG, "onBTFailure");
        if (null != penListener) {
            penListener.onBTFailure();
        }
    }

    @Override
    public void onBTDisconnected() {
        LogUtil.i(TAG, "onBTDisconnected");
        if (null != penListener) {
            penListener.onBTDisconnected();
        }
    }

    @Override
    public void onBTAuthorized() {
        LogUtil.i(TAG, "onBTAuthorized");
        if (null != penListener) {
            penListener.onBTAuthorized();
        }
    }

    /**
     * Stores the listener before checking the address, so even a null or empty address replaces
     * the previous listener while making no SDK call. With a usable address, this object is
     * registered for connect, password and status results.
     */
    public void connect(Context context, String penMacAddr, PenListener penListener) {
        this.penListener = penListener;
        // TextUtils.isEmpty is true for both null and "", so neither value reaches PenControl.
        if (!TextUtils.isEmpty(penMacAddr)) {
            PenControl.getInstance(context).connect(penMacAddr, this);
            PenControl.getInstance(context).setPasswordSetup(this);
            PenControl.getInstance(context).reqPenStatus(this);
        }
    }


    /**
     * Leaves penListener in place, so onBTDisconnected above still has a receiver if the SDK
     * reports the disconnect.
     */
    public void disConnect(Context context) {
        LogUtil.i(TAG, "disConnect");
        PenControl.getInstance(context).disconnect();
    }


    /**
     * The result comes back in onPenColorSetupResult, which only logs it. PenListener has no
     * colour callback, so callers are not told whether the change worked.
     */
    public void setPenColor(Context context, int color) {
        PenControl.getInstance(context).reqSetupPenTipColor(color, this);
    }

    /**
     * Replaces the held listener first, so any password callback that follows reaches it.
     */
    public void inputPassword(Context context, String password, PenListener penListener) {
        this.penListener = penListener;
        PenControl.getInstance(context).inputPassword(password);
    }

    public void reqSetupPassword(Context context, String password, PenListener penListener) {
        this.penListener = penListener;
        // The first argument is always the fixed string "0000"; only the second comes from the
        // caller.
        PenControl.getInstance(context).reqSetupPassword("0000", password);
    }

    @Override
    public void onPenColorSetupResult(boolean success) {
        LogUtil.i(TAG, "onPenColorSetupResult == " + success);
    }


    /**
     * Unlike the other forwarding callbacks, this one writes no log entry.
     */
    @Override
    public void onPenStatusResult(PenStatusEntity penStatusEntity) {
        if (null != penListener) {
            penListener.onPenStatusResult(penStatusEntity);
        }
    }

    /**
     * Sends the current static values, which are 3 and 27 unless other code has reassigned them.
     */
    public void reqAddUsingNote(Context context) {
        PenControl.getInstance(context).reqAddUsingNote(USING_SECTION_ID, USING_OWNER_ID);
    }

    /**
     * Only swaps the receiver and registers nothing with the SDK. Events arrive only through
     * registrations already made by connect or setPenColor.
     */
    public void setPenConnectListener(PenListener penListener) {
        this.penListener = penListener;
    }
}
