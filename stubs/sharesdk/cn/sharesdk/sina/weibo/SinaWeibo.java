// Stand-in for ShareSDK's SinaWeibo platform: its web sign-in is not rebuilt, so each action ends
// in onCancel.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected void finish(PlatformActionListener listener, int action) {
        listener.onCancel(this, action);
    }
}
