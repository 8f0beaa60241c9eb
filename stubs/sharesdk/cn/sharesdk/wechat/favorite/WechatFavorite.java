// Stand-in for ShareSDK's WechatFavorite platform: its client is not there, so each action ends in onError.
package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class WechatFavorite extends Platform {

    public static final String NAME = "WechatFavorite";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected void finish(PlatformActionListener listener, int action) {
        listener.onError(this, action, new cn.sharesdk.wechat.utils.WechatClientNotExistException());
    }
}
