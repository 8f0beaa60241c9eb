/*
 * Dexter listener for a batch of permissions that turns the library's report into callbacks,
 * toasts and dialogs on the main thread. onPermissionsChecked walks the requested names and
 * matches each against the granted responses. While scanning, it rechecks those responses with
 * ContextCompat, and any that the system still refuses ends processing with a toast; for external
 * storage it also calls LibSystemUtil.turnToBack. If no refusal turns up, the granted callback
 * fires only when every requested name was matched, and denied responses are then reported. When
 * Dexter asks for a rationale, a confirm dialog continues or cancels the pending request through
 * the token.
 */
package com.obvifen.lib.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.lib.R;
import com.obvifen.lib.util.DexterUtil;
import com.obvifen.lib.util.LibSystemUtil;
import com.obvifen.lib.view.dialog.MaterialDialog;

import java.util.List;

public class BaseMultiplePermissionListener implements MultiplePermissionsListener {
    private OnMultiplePermissionCallBack mOnMultiplePermissionCallBack;
    /**
     * The requested permission names; every one of them must appear among the granted responses
     * for showPermissionGranted to fire.
     */
    private String[] permissions;
    /**
     * Posting to the main looper keeps toasts, dialogs and callbacks on the UI thread, whichever
     * thread Dexter reports from.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;

    public BaseMultiplePermissionListener(Activity context,OnMultiplePermissionCallBack callBack,String[] p){
        this.activity = context;
        this.mOnMultiplePermissionCallBack = callBack;
        this.permissions = p;
    }

    @Override
    public void onPermissionsChecked(final MultiplePermissionsReport report) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean isSystemDenied = false;
                int grantedNum=0;
                // For each requested name, the inner loop scans the granted responses until it
                // finds a match. Every response it passes is rechecked against the system first.
                for(int i=0;i<permissions.length && !isSystemDenied;i++){
                    for(PermissionGrantedResponse response: report.getGrantedPermissionResponses()){
                        // Dexter may list a permission as granted while the system check still
                        // refuses it, so that case is handled separately instead of being counted.
                        if(ContextCompat.checkSelfPermission(activity,response.getPermissionName()) !=
                                PackageManager.PERMISSION_GRANTED){
                            isSystemDenied = true;
                            ToastUtil.ToastLengthShort(activity,DexterUtil.getPermissionMsg(response.getPermissionName())+"权限被系统禁用");
                            if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(response.getPermissionName())){
                                LibSystemUtil.turnToBack(activity);
                            }
                            // This break ends the inner scan, and isSystemDenied then stops the
                            // outer loop.
                            break;
                        }else{
                            // A match counts once for this requested name, and the break moves the
                            // scan on to the next name.
                            if(response.getPermissionName().equals(permissions[i])){
                                grantedNum++;
                                break;
                            }
                        }
                    }
                }
                if(!isSystemDenied){
                    // E.g. with {CAMERA, RECORD_AUDIO} requested and only CAMERA granted,
                    // grantedNum is 1, so there is no granted callback and the denied loop reports
                    // RECORD_AUDIO.
                    if(grantedNum == permissions.length){
                        if(mOnMultiplePermissionCallBack!=null){
                            mOnMultiplePermissionCallBack.showPermissionGranted(permissions);
                        }
                    }

                    // Only the first denied permission is reported to the callback
                    for(PermissionDeniedResponse response : report.getDeniedPermissionResponses()){
                        // Without a callback there is no break, so every denied permission is
                        // logged.
                        Log.e("Dexter", "This permission is Denied->"+response.getPermissionName());
                        if(mOnMultiplePermissionCallBack!=null){
                            mOnMultiplePermissionCallBack.showPermissionDenied(response.getPermissionName(),response.isPermanentlyDenied());
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPermissionRationaleShouldBeShown(final List<PermissionRequest> permissions, final PermissionToken token) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is built and shown inside the posted Runnable, so it is created on
                // the main thread.
                final MaterialDialog permissionDialog = new MaterialDialog.Builder(activity)
                        .hideTop(true)
                        .content("智习客使用需要这个权限，请允许...")
                        .negativeTxt(R.string.str_cancel)
                        .positiveTxt(R.string.str_confirm)
                        .setOnBtnClickListener(new MaterialDialog.BtnClickCallback(){
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                // Each button resolves the Dexter token: confirm continues the
                                // pending permission request and cancel cancels it.
                                token.continuePermissionRequest();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                token.cancelPermissionRequest();
                            }
                        })
                        .build();

                permissionDialog.show();
            }
        });
    }

    /**
     * showPermissionGranted receives the whole requested array; showPermissionDenied receives one
     * name and whether Dexter marked it permanently denied.
     */
    public interface OnMultiplePermissionCallBack{
        void showPermissionGranted(String...p);
        void showPermissionDenied(String p,boolean isPermanentlyDenied);
    }
}
