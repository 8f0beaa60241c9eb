/*
 * Dialog without a title that shows a square QR image built from the bundle's data string, which
 * is empty when absent. Tapping the image always closes it; tapping outside closes it only when
 * cancelable is true.
 */
package com.melsarel.green.one.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melsarel.green.one.lib.util.ScanQrCodeUtil;

/**
 * 显示名片二维码（bundle 的 data 为二维码内容）；cancelable 为 true 时点外面可关闭
 */
public class ShowQrDialog extends Dialog {

	public ShowQrDialog(Context context, Bundle bundle, boolean cancelable) {
		super(context);
		// Must be requested before setContentView, as Dialog requires.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		// 220 dp in pixels, e.g. 660 at density 3; the same size is used for the bitmap and the
		// layout, so the image is not scaled.
		int size = (int) (220 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setGravity(Gravity.CENTER);
		ImageView qrView = new ImageView(context);
		qrView.setImageBitmap(ScanQrCodeUtil.createImage(bundle.getString("data", ""), size, size));
		qrView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(qrView, new LinearLayout.LayoutParams(size, size));
		setContentView(root);
		setCanceledOnTouchOutside(cancelable);
	}
}
