package com.lanveno.weike.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/** 执行分享的回调 */
public interface ThemeShareCallback {
    /**
     * 执行分享
     * @param shareData 各平台及其分享数据的Map集合
     */
	public void doShare(HashMap<Platform, HashMap<String, Object>> shareData);
}
