/*
 * Opens the one-key share dialog for a ShareEntity. The entity's url fills the title link, content
 * link and site address. The shorter overloads pass null for the click listener and the platform
 * callback.
 */
package com.melsarel.green.one.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import cn.sharesdk.framework.PlatformActionListener;

import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.ShareEntity;
import com.melsarel.green.one.lib.onekeyshare.OnekeyShare;
import com.lanveno.weike.onekeyshare.OnekeyShareTheme;

public class ShareSDKUtil {
    public static void share(Context context, ShareEntity shareEntity, View.OnClickListener ocListener) {
        share(context, shareEntity, ocListener, null);
    }

    public static void share(Context context, ShareEntity shareEntity, View.OnClickListener ocListener, PlatformActionListener listener) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(shareEntity.getTitle());
        // titleUrl是标题的网络链接
        oks.setTitleUrl(shareEntity.getUrl());
        // text是分享文本
        oks.setText(shareEntity.getText());
        oks.setUrl(shareEntity.getUrl());
        oks.setImagePath(shareEntity.getImagePath());
        // 使用Dialog模式
        oks.setDialogMode();
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(shareEntity.getUrl());
        // With a null listener no callback is set, so the caller is not told of share results.
        if (listener != null) {
            oks.setCallback(listener);
        }
        // Only entities of type 23 get an extra app-logo entry in the dialog, with ocListener as
        // its click handler; for other types ocListener is not used.
        if (shareEntity.getType() == 23) {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_zhixike);
            oks.setCustomerLogo(bmp, bmp, context.getString(R.string.str_app_name), ocListener);
        }
        oks.show(context);
    }

	public static void share(Context context, ShareEntity shareEntity) {
        share(context, shareEntity, null, null);
    }
}
