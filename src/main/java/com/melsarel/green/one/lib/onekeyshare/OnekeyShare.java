/*
 * Collects share content as key-value entries in the params map inherited from
 * cn.sharesdk.onekeyshare.OnekeyShare. Each setter stores one value under a fixed string key, and
 * that parent class is what reads the entries.
 */
package com.melsarel.green.one.lib.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

import com.lanveno.weike.onekeyshare.OnekeyShareTheme;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * 一键分享：收集分享内容（标题、文字、链接、图片）后弹出分享菜单，菜单由 cn.sharesdk.onekeyshare.OnekeyShare 显示
 */
public class OnekeyShare extends cn.sharesdk.onekeyshare.OnekeyShare {

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	/** 以对话框方式显示 */
	public void setDialogMode() {
		params.put("dialogMode", true);
	}

	public void setTheme(OnekeyShareTheme theme) {
		params.put("theme", theme);
	}

	public void setCallback(PlatformActionListener callback) {
		params.put("callback", callback);
	}

	/**
	 * Forwards enableLogo, label and listener to the inherited three-argument setCustomerLogo.
	 */
	public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label, View.OnClickListener listener) {
		setCustomerLogo(enableLogo, label, listener);
	}
}
