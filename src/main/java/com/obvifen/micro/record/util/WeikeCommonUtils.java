/*
 * Collects UI and device helpers for the weike screens: window alpha, manifest meta-data lookup,
 * video thumbnail extraction and PNG encoding, a click-interval check, network state checks, and a
 * no-network dialog that can open the Wi-Fi settings. The helpers are static and stand alone, with
 * two exceptions. getVideoByte chains getVideoThumbnail into Bitmap2Bytes. All the dialog
 * overloads lead into the three-argument form.
 */
package com.obvifen.micro.record.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.WindowManager;

import com.obvifen.micro.record.R;
import com.obvifen.micro.record.control.LDialog;

import java.io.ByteArrayOutputStream;

public class WeikeCommonUtils {

    /**
     * 屏幕背景亮度透明度变化
     *
     * @param
     */
    public static void setWindowBackgroundAlpha(Activity mActivity, float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // This is the alpha of the whole window, from 0 (fully transparent) to 1 (opaque); for
        // example, 0.5 makes the window half transparent.
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 读取meta_data 信息
     *
     * @param context
     * @param metaKey meta tag name
     * @return metadata
     */
    public static String getMetaData(Context context, String metaKey) {
        String metaData = null;
        try {
            PackageManager packageManager = context.getPackageManager();

            // The cast means context must be an Activity; any other Context throws
            // ClassCastException, which this catch does not handle.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    ((Activity)context).getPackageName(), PackageManager.GET_META_DATA);
            // getString returns null when the key is absent or its value is not a string.
            metaData = applicationInfo.metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    @SuppressLint("NewApi")
    public static Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Any failure to open or read the file leaves bitmap null, and release runs in finally
            // either way.
            retriever.setDataSource(filePath);
            // With no time given, the retriever picks a representative frame itself, or returns
            // null.
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    public static byte[] getVideoByte(String filePath){
        // A null thumbnail is returned as null instead of reaching Bitmap2Bytes.
        Bitmap bitmap = getVideoThumbnail(filePath);
        if (bitmap == null) {
            return null;
        }
        return Bitmap2Bytes(bitmap);
    }

    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG ignores the quality argument, so 100 has no effect; the output is lossless and can
        // be large.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Shared by every view, so the 400 ms window spans clicks on different views; the View
     * argument is not used.
     */
    static double lasttime;

    public static boolean NotDoubleClick(View v) {

        // True means this call came within 400 ms of the previous one. For example, calls at 1000
        // and 1300 ms return false, then true. The stamp updates on every call, so steady taps 300
        // ms apart keep returning true.
        if(System.currentTimeMillis() - lasttime <= 400) {
             lasttime = System.currentTimeMillis();
            return  true;
        }
        lasttime = System.currentTimeMillis();
        return false;
    }

    /**
     * 检测网络连接状态
     *
     * @param mContext
     */
    public static boolean checkNetworkState(Context mContext) {
        return NetWrokUtil.isNetworkAvailable(mContext);

    }

    /**
     * 检测网络是否Wi-Fi
     *
     * @param mContext
     */
    public static boolean checkWifiState(Context mContext) {
        // True means not on Wi-Fi: either there is no network, or the connection's type is not
        // TYPE_WIFI. For example, mobile data gives true and Wi-Fi gives false.
        return !NetWrokUtil.isNetworkAvailable(mContext) || NetWrokUtil.getConnectedType(mContext) != ConnectivityManager.TYPE_WIFI;

    }

    /**
     * 非wifi、无网络弹出框
     *
     * @param
     */
    public static void initNoNetworkDialog(final Context mContext) {
        // A null content falls through to the three-argument form, which swaps in the default
        // no-network message.
        initNoNetworkDialog(mContext,null);
    }

    public static void initNoNetworkDialog(final Context mContext,final String content) {
        initNoNetworkDialog(mContext,content,null);
    }
    public interface OnWifiSettingClickListener{
        public void settingClick();
    }
    public static void initNoNetworkDialog(final Context mContext,final String content,final OnWifiSettingClickListener onWifiSettingClickListener) {

        String mContent;
        // Content that StringUtil.isEmpty treats as empty is replaced by the default no-network
        // message.
        if (StringUtil.isEmpty(content)) {
            mContent = mContext.getString(R.string.weike_network_not_network);
        } else {
            mContent = content;
        }
        LDialog.showAlertView(mContext, 0, mContext.getString(R.string.weike_network_link_remind), mContent,
                mContext.getString(R.string.str_cancel), new String[]{mContext.getString(R.string.str_mediaplayer_setting_network)}, new LDialog.OnAlertViewClickListener() {

                    @Override
                    public void confirm(String result, Dialog dialog) {
                        // Dismisses first, then opens the Wi-Fi settings screen, then tells the
                        // optional listener; a null listener is skipped.
                        dialog.dismiss();
                        NetWrokUtil.startActivityForWifiSetting(mContext);
                        if(null != onWifiSettingClickListener){
                            onWifiSettingClickListener.settingClick();
                        }
                    }

                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }


}
