// Stand-in for ShareSDK's QZone platform: its client is not there, so each action ends in onError.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected void finish(PlatformActionListener listener, int action) {
        listener.onError(this, action, new QQClientNotExistException());
    }
}
