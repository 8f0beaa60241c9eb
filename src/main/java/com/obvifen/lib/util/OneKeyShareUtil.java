/*
 * Shares a web link through the ShareSDK library, or copies it to the clipboard, depending on an
 * integer type code. For platform codes, shareWebSite maps the code to a ShareSDK platform name
 * and fetches that platform. It then attaches a listener that reports the outcome as short toasts
 * on the Activity's UI thread, builds ShareParams suited to the platform and calls share. Both the
 * clipboard task and the listener capture the Activity, and the listener skips its toast once the
 * Activity is destroyed.
 */
package com.obvifen.lib.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qq.QQClientNotExistException;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatFavoriteNotSupportedException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.log.LogMan;

import java.util.HashMap;

public class OneKeyShareUtil {

    /**
     * Type codes for shareWebSite: 1 to 5 select a platform in both switches, while
     * SHARE_RES_SCHOOL (6) is matched by neither and leaves the platform name empty.
     */
    public static final int SHARE_PLATEFORM_QQ = 1;
    public static final int SHARE_PLATEFORM_WECHAT = 2;
    public static final int SHARE_PLATEFORM_WECHAT_MOMENTS = 3;
    public static final int SHARE_PLATEFORM_WEIBO = 4;
    public static final int SHARE_PLATEFORM_QQ_ZONE = 5;
    public static final int SHARE_RES_SCHOOL = 6;

    /**
     * Type 0 takes the clipboard branch and never touches ShareSDK.
     */
    public static final int SHARE_COPY_TEXT = 0;//复制 url 链接

    public static final String TAG = OneKeyShareUtil.class.getSimpleName();

    public final static String DEFAULT_ZHIXIKE_ICON_URL = "https://static.app.example/images/icon_small.png";

    public static void shareWebSite(final Activity activity, int type, String title, String description, String iconUrl, final String clickUrl) {
        String platformName = "";
        Log.d("product", "share-click url = " + clickUrl);
        // Clipboard work and its toast are posted to the UI thread, so this branch may be called
        // from any thread; title, description and iconUrl are ignored here, and the clip label is
        // null.
        if (type == SHARE_COPY_TEXT) {
            activity.runOnUiThread(() -> {
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText(null, clickUrl);
                clipboardManager.setPrimaryClip(mClipData);
                ToastUtil.ToastLengthShort(activity, "已复制到粘贴板");
            });
        } else {
            switch (type) {
                case SHARE_PLATEFORM_QQ:
                    platformName = QQ.NAME;
                    break;
                case SHARE_PLATEFORM_WECHAT:
                    platformName = Wechat.NAME;
                    break;
                case SHARE_PLATEFORM_WECHAT_MOMENTS:
                    platformName = WechatMoments.NAME;
                    break;
                case SHARE_PLATEFORM_WEIBO:
                    platformName = SinaWeibo.NAME;
                    break;
                case SHARE_PLATEFORM_QQ_ZONE:
                    platformName = QZone.NAME;
                    break;
            }
            // If this gives null, the method returns with no toast and no callback.
            Platform p = ShareSDK.getPlatform(platformName);
            if (p == null) {
                return;
            }
            // The listener is set before share so that the results of this call reach it; each
            // callback checks the Activity first, because it may finish while the share is in
            // progress.
            p.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    if (null != activity && !activity.isDestroyed()) {
                        activity.runOnUiThread(() -> ToastUtil.ToastLengthShort(activity, "分享成功"));
                    }
                }

                @Override
                public void onError(Platform platform, int i, final Throwable throwable) {
                    // The failure is logged before the Activity check, so it is recorded even when
                    // no toast can be shown.
                    LogMan.writeToSdCard(TAG, "分享失败" + throwable.getMessage());
                    if (null != activity && !activity.isDestroyed()) {
                        activity.runOnUiThread(() -> {
                            // Matching by simple class name lets the two QQClientNotExistException
                            // classes from different packages reach the same branch; the WeChat
                            // timeline and favorite errors are also reported to the user as a
                            // missing client.
                            String errorName = throwable.getClass().getSimpleName();
                            if (WechatClientNotExistException.class.getSimpleName().equals(errorName) ||
                                    WechatTimelineNotSupportedException.class.getSimpleName().equals(errorName) ||
                                    WechatFavoriteNotSupportedException.class.getSimpleName().equals(errorName)) {
                                ToastUtil.ToastLengthShort(activity, "您未安装微信客户端");
                            } else if (QQClientNotExistException.class.getSimpleName().equals(errorName) ||
                                    cn.sharesdk.tencent.qzone.QQClientNotExistException.class.getSimpleName().equals(errorName)) {
                                ToastUtil.ToastLengthShort(activity, "您未安装QQ客户端");
                            } else {
                                ToastUtil.ToastLengthShort(activity, "分享失败,请重试");
                            }
                        });
                    }
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    if (null != activity && !activity.isDestroyed()) {
                        activity.runOnUiThread(() -> ToastUtil.ToastLengthShort(activity, "分享已取消"));
                    }
                }
            });
            // An empty iconUrl falls back to the default icon. The WeChat, Moments and Weibo
            // params use iconUrl, while QQ and QZone below always use the default icon.
            if (StringUtil.isEmpty(iconUrl)) {
                iconUrl = DEFAULT_ZHIXIKE_ICON_URL;
            }
            switch (type) {
                case SHARE_PLATEFORM_QQ:
                    // QQ and QZone carry the link as the title URL, not through setUrl.
                    Platform.ShareParams sp_qq = new Platform.ShareParams();
                    sp_qq.setTitle(title);
                    sp_qq.setTitleUrl(clickUrl); // 标题的超链接
                    sp_qq.setText(description);
                    sp_qq.setImageUrl(DEFAULT_ZHIXIKE_ICON_URL);
                    p.share(sp_qq);
                    break;
                case SHARE_PLATEFORM_WECHAT:
                    Platform.ShareParams sp_wechat = new Platform.ShareParams();
                    sp_wechat.setTitle(title);
                    sp_wechat.setText(description);
                    sp_wechat.setImageUrl(iconUrl);
                    // WeChat and Moments send a web-page card, so the click URL goes in setUrl.
                    sp_wechat.setShareType(Platform.SHARE_WEBPAGE);
                    sp_wechat.setUrl(clickUrl);
                    p.share(sp_wechat);
                    break;
                case SHARE_PLATEFORM_WECHAT_MOMENTS:
                    Platform.ShareParams sp_wechat_moments = new Platform.ShareParams();
                    sp_wechat_moments.setTitle(title);
                    sp_wechat_moments.setText(description);
                    sp_wechat_moments.setImageUrl(iconUrl);
                    sp_wechat_moments.setShareType(Platform.SHARE_WEBPAGE);
                    sp_wechat_moments.setUrl(clickUrl);
                    p.share(sp_wechat_moments);
                    break;
                case SHARE_PLATEFORM_WEIBO:
                    // Weibo gets the URL with no explicit share type.
                    Platform.ShareParams sp_weibo = new Platform.ShareParams();
                    sp_weibo.setTitle(title);
                    sp_weibo.setText(description);
                    sp_weibo.setImageUrl(iconUrl);
                    sp_weibo.setUrl(clickUrl);
                    p.share(sp_weibo);
                    break;
                case SHARE_PLATEFORM_QQ_ZONE:
                    Platform.ShareParams sp_qzone = new Platform.ShareParams();
                    sp_qzone.setTitle(title);
                    sp_qzone.setTitleUrl(clickUrl); // 标题的超链接
                    sp_qzone.setText(description);
                    sp_qzone.setImageUrl(DEFAULT_ZHIXIKE_ICON_URL);
                    p.share(sp_qzone);
                    break;
            }
        }
    }
}
