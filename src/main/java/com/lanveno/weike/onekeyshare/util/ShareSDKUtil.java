/*
 * Shares a ShareEntity as a web page through ShareSDK. It initializes the SDK and looks up the
 * platform by the entity's platform name. If the SDK has no such platform, it shows a toast and
 * stops; otherwise it sends the title, text and url.
 */
package com.lanveno.weike.onekeyshare.util;

import android.content.Context;
import android.widget.Toast;

import com.lanveno.weike.entity.ShareEntity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * 把微课分享到选定的平台（ShareSDK）：网页形式（标题、文字、链接）
 */
public class ShareSDKUtil {

	/** silent：直接分享，不打开编辑页 */
	public static void showShare(Context context, ShareEntity entity, boolean silent) {
		ShareSDK.initSDK(context);
		Platform platform = ShareSDK.getPlatform(entity.getPlatformToShare());
		if (platform == null) {
			Toast.makeText(context, "不支持分享到" + entity.getPlatformToShare(), Toast.LENGTH_SHORT).show();
			return;
		}
		Platform.ShareParams params = new Platform.ShareParams();
		params.setShareType(Platform.SHARE_WEBPAGE);
		params.setTitle(entity.getTitle());
		// The same url serves as both the title link and the page link.
		params.setTitleUrl(entity.getUrl());
		params.setText(entity.getText());
		params.setUrl(entity.getUrl());
		platform.share(params);
	}
}
