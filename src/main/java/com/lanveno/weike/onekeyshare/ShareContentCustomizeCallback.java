package com.lanveno.weike.onekeyshare;

import cn.sharesdk.framework.Platform;

/** 分享内容自定义回调 */
public interface ShareContentCustomizeCallback {
    /**
     * 编辑分享参数
     * @param platform 将分享到的平台
     * @param paramsToShare 封装着分享参数的对象
     */
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
