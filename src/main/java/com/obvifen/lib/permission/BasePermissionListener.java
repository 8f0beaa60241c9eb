/*
 * Dexter listener for a single permission that forwards the result to an OnPermissionCallBack on
 * the main thread. A grant reported by Dexter is confirmed with ContextCompat first. If the system
 * still refuses it, the user gets a toast instead of the granted callback, and for external
 * storage the app is also sent through LibSystemUtil.turnToBack. Denials are logged and forwarded
 * with Dexter's permanently-denied flag.
 */
package com.obvifen.lib.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.lib.util.DexterUtil;
import com.obvifen.lib.util.LibSystemUtil;

public class BasePermissionListener implements PermissionListener {
    private OnPermissionCallBack mOnPermissionCallBack;
    /**
     * Main-looper handler so that callbacks and toasts run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;


    public BasePermissionListener(Activity context,OnPermissionCallBack callBack){
        this.activity = context;
        this.mOnPermissionCallBack = callBack;
    }

    @Override
    public void onPermissionGranted(final PermissionGrantedResponse response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With no callback set, a grant is ignored entirely, including the toast for a
                // system refusal.
                if(mOnPermissionCallBack!=null){
                    // The grant is only forwarded when the system agrees with Dexter's response.
                    if(ContextCompat.checkSelfPermission(activity,response.getPermissionName()) ==
                            PackageManager.PERMISSION_GRANTED){
                        mOnPermissionCallBack.showPermissionGranted(response.getPermissionName());
                    }else{
                        ToastUtil.ToastLengthShort(activity,DexterUtil.getPermissionMsg(response.getPermissionName())+"权限被系统禁用");
                        if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(response.getPermissionName())){
                            LibSystemUtil.turnToBack(activity);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPermissionDenied(final PermissionDeniedResponse response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Logging happens even when no callback is set; only the forwarding depends on the
                // callback.
                Log.e("Dexter", "This permission is Denied->"+response.getPermissionName());
                if(mOnPermissionCallBack!=null){
                    mOnPermissionCallBack.showPermissionDenied(response.getPermissionName(),response.isPermanentlyDenied());
                }
            }
        });
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {

    }
}
