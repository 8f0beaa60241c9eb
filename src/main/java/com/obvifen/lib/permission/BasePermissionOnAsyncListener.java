/*
 * Dexter listener for a single permission that relays grants and denials to an
 * OnPermissionCallBack by posting them to the main looper, so the callback runs on the UI thread.
 * Unlike BasePermissionListener, it holds no activity and forwards a grant as reported, with no
 * system recheck, toast or storage handling.
 */
package com.obvifen.lib.permission;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public class BasePermissionOnAsyncListener implements PermissionListener {
    private OnPermissionCallBack mOnPermissionCallBack;
    /**
     * Created with the main looper, so each posted Runnable runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public BasePermissionOnAsyncListener(OnPermissionCallBack callBack){
        this.mOnPermissionCallBack = callBack;
    }


    @Override
    public void onPermissionGranted(final PermissionGrantedResponse response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(mOnPermissionCallBack!=null){
                    // Dexter's grant is passed on without being confirmed by a separate system
                    // check.
                    mOnPermissionCallBack.showPermissionGranted(response.getPermissionName());
                }
            }
        });
    }

    @Override
    public void onPermissionDenied(final PermissionDeniedResponse response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The denial is logged before the callback check, so it is recorded even when no
                // callback is set.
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
