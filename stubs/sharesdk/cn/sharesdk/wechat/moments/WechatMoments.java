// Stand-in for ShareSDK's WechatMoments platform: its client is not there, so each action ends in onError.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected void finish(PlatformActionListener listener, int action) {
        listener.onError(this, action, new cn.sharesdk.wechat.utils.WechatClientNotExistException());
    }
}
