// Stand-in for ShareSDK's Wechat platform: its client is not there, so each action ends in onError.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected void finish(PlatformActionListener listener, int action) {
        listener.onError(this, action, new cn.sharesdk.wechat.utils.WechatClientNotExistException());
    }
}
