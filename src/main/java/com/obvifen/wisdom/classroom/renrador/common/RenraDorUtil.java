/*
 * Gathers the helpers that the handwriting-board screens call: intents that open the board, guide,
 * address, rename and authorization screens, confirmation and firmware-progress dialogs, and a
 * Bluetooth precheck. Every dialog here is shown centered on tablets and pinned to the bottom on
 * phones, as DeviceUtil.isTablet decides. The progress dialog and the exit-update confirmation are
 * linked. The back key on the progress dialog opens the confirmation, and only the confirmation's
 * positive button cancels the progress dialog, which then reaches the caller's cancel listener.
 * All members are static, and the class keeps no state besides its constants.
 */
package com.obvifen.wisdom.classroom.renrador.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;

import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.base.commons.SystemUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.lib.component.appwidget.ClickUtils.AntiShake;
import com.obvifen.lib.util.customdevice.CustomDeviceUtil;
import com.obvifen.lib.view.dialog.MaterialDialog;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.renrador.guide.RobotAuthResultActivity;
import com.obvifen.wisdom.classroom.renrador.guide.RobotGuideActivity;
import com.obvifen.wisdom.classroom.renrador.guide.RobotMacActivity;
import com.obvifen.wisdom.classroom.renrador.guide.RobotNameEditActivity;
import com.obvifen.wisdom.classroom.renrador.show.RobotWhiteBoardActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;

public class RenraDorUtil {
    /**
     * Request code that checkOpenBle passes to SystemUtil.requestOpenBlueTooth when Bluetooth is
     * off.
     */
    public static final int   REQUEST_OPEN_BLE = 1000;
    public static final int   UPDATESUCCESS = 0x03;                 // 下载成功
    public static final int   UPDATEFAILURE = 0x04;                 // 下载失败

    /**
     * 打开手写板
     * @param activity
     * @param title 手写板界面标题
     * @param requestCode startActivityForResult的requestCode，在onActivityResult里返回
     */
    public static void openRobotBoard(Activity activity, String title, int requestCode) {
        // JELLY_BEAN_MR2 is API level 18. Below it the user only gets a toast and no activity
        // starts, so no result for requestCode ever comes back.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ToastUtil.ToastLengthShort(activity, "抱歉,当前系统版本不支持手写板功能");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, RobotWhiteBoardActivity.class);
        intent.putExtra("extra_title",title);
        // The board screen's result comes back to the caller's onActivityResult under this same
        // requestCode. Callers that open the board for different purposes can tell the results
        // apart by code.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 手写板引导
     * @param context
     * @param ignoreGuide 是否忽略引导
     */
    public static void openRenraDorGuide(Context context, boolean ignoreGuide) {
        Intent intent = new Intent();
        intent.setClass(context, RobotGuideActivity.class);
        intent.putExtra("ignore_guide_flag",ignoreGuide);
        context.startActivity(intent);
    }

    /**
     * Asks the user to confirm leaving the board view. The dialog is built non-cancelable, with
     * both its cancel and confirm buttons routed to btnClickCallback.
     */
    public static void showExitDialog(Activity activity, MaterialDialog.BtnClickCallback btnClickCallback) {
        MaterialDialog.Builder materialDialogBuilder = new MaterialDialog.Builder(activity)
                .hideTop(true)
                .content(activity.getString(R.string.robot_cancel_boardview))
                .cancelable(false)
                .cancelWithParent(true)
                .negativeTxt(R.string.str_cancel)
                .positiveTxt(R.string.str_confirm)
                .setOnBtnClickListener(btnClickCallback);
        if (DeviceUtil.isTablet(activity)) {
            materialDialogBuilder
                    .build()
                    .show();
        } else {
            materialDialogBuilder
                    .build()
                    .showWithGravity(Gravity.BOTTOM);
        }
    }
    /**
     * Offers an update with "next time" and "now" buttons. Unlike the two exit dialogs, it returns
     * the built dialog so the caller can close it later.
     */
    public static MaterialDialog showUpdateDialog(Activity activity, String message, MaterialDialog.BtnClickCallback btnClickCallback) {
        MaterialDialog.Builder materialDialogBuilder = new MaterialDialog.Builder(activity)
                .hideTop(true)          // 是否隐藏顶部
                .content(message)       // 设置内容
                .cancelable(false)      // 是否可取消（返回取消窗体）
                .cancelWithParent(true)
                .negativeTxt(R.string.robot_update_next_time)  // 取消按钮文字
                .positiveTxt(R.string.robot_update_now)        // 确认按钮文字
                .setOnBtnClickListener(btnClickCallback);

        MaterialDialog mMaterialDialog = materialDialogBuilder.build();
        if (DeviceUtil.isTablet(activity)) {
            mMaterialDialog.show();
        } else {
            mMaterialDialog.showWithGravity(Gravity.BOTTOM);
        }
        return mMaterialDialog;
    }

    /**
     * Confirmation raised from the progress dialog's back key. Its buttons use the lib module's
     * cancel and confirm strings rather than this module's.
     */
    public static void showExitUpdateDialog(Activity activity, MaterialDialog.BtnClickCallback btnClickCallback) {
        MaterialDialog.Builder materialDialogBuilder = new MaterialDialog.Builder(activity)
                .hideTop(true)
                .content(R.string.robot_update_exit_content)
                .cancelable(false)
                .cancelWithParent(true)
                .negativeTxt(com.obvifen.lib.R.string.str_cancel)
                .positiveTxt(com.obvifen.lib.R.string.str_confirm)
                .setOnBtnClickListener(btnClickCallback);
        if (DeviceUtil.isTablet(activity)) {
            materialDialogBuilder.build().show();
        } else {
            materialDialogBuilder.build().showWithGravity(Gravity.BOTTOM);
        }
    }


    /**
     * 显示下载固件进度对话框
     *
     * @return
     */
    @SuppressWarnings("deprecation")
    public static ProgressDialog showUpdateProgressDialog(final Activity activity, String content, DialogInterface.OnCancelListener cancelListener) {
        // Builds a horizontal, determinate bar. The caller moves the progress on the returned
        // dialog and ends it with closeUpdateProgressDialog.
        ProgressDialog mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(content);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The percent format renders progress over max as a percentage; for example, progress 45
        // of the default max 100 shows as 45%.
        mProgressDialog.setProgressPercentFormat(NumberFormat.getPercentInstance());
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(false);
        // An empty number format leaves the count text blank, so only the percentage is visible.
        mProgressDialog.setProgressNumberFormat("");
        // With setCancelable(false), the code here reaches this listener only through the exit
        // confirmation's positive button.
        mProgressDialog.setOnCancelListener(cancelListener);
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            // One AntiShake is created per dialog, so repeated presses are throttled for each
            // progress dialog separately.
            AntiShake antiShake = new AntiShake();
            @Override
            public boolean onKey(final DialogInterface processDialog, int keyCode, KeyEvent event) {
                // Events that the AntiShake check flags are swallowed outright. onKey is called
                // for both the key-down and the key-up of a single press.
                if (antiShake.check()) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    showExitUpdateDialog(activity, new MaterialDialog.BtnClickCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // Uses cancel rather than dismiss so that the cancel listener passed
                            // to showUpdateProgressDialog runs.
                            processDialog.cancel();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                        }
                    });
                }
                // Returning true for every key consumes all of them, so back never reaches the
                // dialog's default handling and the confirmation is the only way out.
                return true;
            }
        });
        // Shown before returning, so the caller receives a dialog that is already visible.
        mProgressDialog.show();
        return mProgressDialog;
    }

    public static void closeUpdateProgressDialog(ProgressDialog mProgressDialog) {
        // Accepts null and already-dismissed dialogs, so it can be called from any cleanup path.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks until read returns -1, closes it, and
     * decodes the bytes with the platform default charset.
     */
    private static String readMyInputStream(InputStream is) {
        byte[] result;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            is.close();
            baos.close();
            result = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            // On IOException a fixed message text is returned in place of the content, so the
            // result is a String either way.
            return "获取数据失败。";
        }
        return new String(result);

    }

    /**
     * 检查蓝牙开关。
     *
     * @param activity
     * @return 蓝牙是否打开。
     */
    public static boolean checkOpenBle(Activity activity) {
        // Stays false unless Bluetooth is on by the time this method returns. When the system
        // enable request is sent, the answer arrives later, so false can mean "not yet" as well as
        // "unavailable".
        boolean checkPass = false;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on hardware without Bluetooth. The toast reports this and
        // the method returns false.
        if (mBluetoothAdapter == null) {
            ToastUtil.ToastLengthShort(activity, activity.getString(R.string.robot_guide_invalid_ble));
        } else if (!mBluetoothAdapter.isEnabled()) {
            // On devices that CustomDeviceUtil.isLwMachine recognises, Bluetooth is first switched
            // on directly. Only if openBlueTooth reports failure does the code fall back to the
            // system request.
            if (CustomDeviceUtil.isLwMachine(activity)) {
                if (CustomDeviceUtil.openBlueTooth()) {
                    checkPass = true;
                } else {
                    SystemUtil.requestOpenBlueTooth(activity, REQUEST_OPEN_BLE);
                }
            } else {
                SystemUtil.requestOpenBlueTooth(activity, REQUEST_OPEN_BLE);
            }
        } else {
            checkPass = true;
        }
        return checkPass;
    }

    /**
     * 打开手写板Mac
     *
     * @param context
     */
    public static void openRenraDorMac(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RobotMacActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开手写板名称修改
     *
     * @param context
     * @param mac
     */
    public static void openRobotNameEdit(Context context, String mac) {
        Intent intent = new Intent();
        intent.setClass(context, RobotNameEditActivity.class);
        // The address travels under the extra named nick name, which is the key
        // RobotNameEditActivity reads into its mac field.
        intent.putExtra(RobotNameEditActivity.INTENT_EXTRA_NICK_NAME, mac);
        context.startActivity(intent);
    }

    /**
     * 跳转到授权结果
     *
     * @param context
     * @param mac
     */
    public static void openRobotAuthResult(Context context, String mac) {
        Intent intent = new Intent();
        intent.setClass(context, RobotAuthResultActivity.class);
        // Same key as above; RobotAuthResultActivity reads it into mac and pre-fills its name
        // field with it.
        intent.putExtra(RobotAuthResultActivity.INTENT_EXTRA_NICK_NAME, mac);
        context.startActivity(intent);
    }
}
