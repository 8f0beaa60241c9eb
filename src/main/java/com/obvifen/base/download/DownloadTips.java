/*
 * Maps a download failure to a localized message resource. Exception types are checked in a fixed
 * order and the first match wins; any other throwable, including null, gets the unknown-error
 * message.
 */
package com.obvifen.base.download;

import android.content.Context;

import com.liulishuo.filedownloader.exception.FileDownloadGiveUpRetryException;
import com.liulishuo.filedownloader.exception.FileDownloadHttpException;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.obvifen.base.R;

import java.net.SocketTimeoutException;

/**
 * 下载提示工具类
 *
 */
public class DownloadTips {

    /**
     * 返回文本提示消息
     *
     * @param e
     *            异常
     */
    public static String getExceptionMessage(Context context, Throwable e) {

        // Default kept when no type below matches, including when e is null.
        String errorMsg = context.getResources().getString(R.string.msg_download_error_unknown);

        if (e instanceof SocketTimeoutException) {
            errorMsg = context.getResources().getString(R.string.msg_download_error_socket);
        } else if (e instanceof FileDownloadHttpException) {
            errorMsg = context.getResources().getString(R.string.msg_download_error_response);
        } else if (e instanceof FileDownloadOutOfSpaceException) {
            errorMsg = context.getResources().getString(R.string.msg_download_error_out_of_space);
        } else if (e instanceof FileDownloadGiveUpRetryException) {
            errorMsg = context.getResources().getString(R.string.msg_download_error_header);
        }

        return errorMsg;
    }

}
