// Stand-in for ShareSDK's QQ platform: its client is not there, so each action ends in onError.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected void finish(PlatformActionListener listener, int action) {
        listener.onError(this, action, new QQClientNotExistException());
    }
}
