/*
 * Shows a QR code that links to a chat group, along with the group's name. loadLayout picks the
 * layout by device type and records isTablet. setValue reads that flag later, so loadLayout must
 * run first. setValue reads the group id from the bundle, builds the link from the server URL,
 * sizes the image view and renders the code at that pixel size. It then sets how strongly the
 * window dims what lies behind it.
 */
package com.melsarel.green.one.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.util.LibSystemInfo;
import com.melsarel.green.one.lib.util.ScanQrCodeUtil;
import com.obvifen.lib.view.dialog.BaseDialog;
import com.melsarel.green.one.R;

public class QrCodeDialog extends BaseDialog {

	/**
	 * Set by loadLayout and read by setValue when choosing the code's size.
	 */
	private boolean isTablet;

	private AppCompatTextView tvClass;

	private AppCompatImageView imgQrCode;

	public QrCodeDialog(Context context, int themeResId, Bundle bundle, boolean isNecessary) {
		super(context, themeResId, bundle, isNecessary);
	}

	@Override
	protected int loadLayout() {
		isTablet = DeviceUtil.isTablet(mContext);
		return isTablet ? R.layout.dialog_group_setting_qrcode : R.layout.dialog_group_setting_qrcode_ph;
	}

	@Override
	protected void setView(View view) {
		tvClass = (AppCompatTextView)view.findViewById(R.id.tv_class);
		imgQrCode = (AppCompatImageView)view.findViewById(R.id.img_qrcode);
	}

	@Override
	protected void setValue(Bundle bundle) {
		// The bundle must carry "group_id"; the same id feeds both the local group lookup and the
		// encoded link.
		String groupId = bundle.getString("group_id");
		Group group = ChatUserUtils.getGroupByGroupId(groupId);

		String serverUrl = LibSystemInfo.getServerUrl(mContext, "");
		// The link is the server base URL followed by a query that names the type and the id; for
		// example, id 42 adds the suffix "?type=group&id=42".
		String strContent = serverUrl + "?type=group&id=" + groupId;
		int expectWidth = 0;
		int expectHeight = 0;
		// Phones get a 160 dp square and tablets a 180 dp square; both are converted to pixels for
		// the current density.
		if(!isTablet) {
			expectWidth = ScreenUtil.dip2px(mContext, 160);
			expectHeight = expectWidth;
		}else{
			expectWidth = ScreenUtil.dip2px(getContext(), 180);
			expectHeight = ScreenUtil.dip2px(getContext(), 180);
		}
		// The view is resized before the bitmap is generated, so the code is drawn at the same
		// pixel size it is shown at. The cast needs a LinearLayout parent.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgQrCode.getLayoutParams();
		layoutParams.height = expectHeight;
		layoutParams.width = expectWidth;
		imgQrCode.setLayoutParams(layoutParams);
		// 生成二维码
		Bitmap QrBitmap = ScanQrCodeUtil.createImage(strContent, expectWidth, expectHeight);
		imgQrCode.setImageBitmap(QrBitmap);
		tvClass.setText(group.getGroupName());

		Window window = getWindow();
		WindowManager.LayoutParams layoutParams2 = window.getAttributes();
		// Tablets dim the background more strongly (0.5) than phones (0.2); dimAmount runs from 0
		// for no dimming to 1 for fully black.
		final float dim = DeviceUtil.isTablet(mContext) ? 0.5f : 0.2f;
		layoutParams2.dimAmount = dim; // 设置背景遮罩窗口的透明度，最低是0
		window.setAttributes(layoutParams2);
		// dimAmount only takes effect while FLAG_DIM_BEHIND is set on the window.
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	@Override
	protected void setListener() {

	}

}
