package com.melsarel.green.one.lib.util.download.interfaces;

import android.content.Context;

/**
 * 下载提示接口
 */
public interface DownloadTipInterface {
    /** 获取提示语 **/
    String getDownloadTip(Context context, int tipCode);
}
