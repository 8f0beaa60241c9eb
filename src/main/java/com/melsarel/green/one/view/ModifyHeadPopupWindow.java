/*
 * Popup for changing a profile picture that offers three choices: take a photo, pick from the
 * gallery, or cancel. The base popup inflates the layout, binds the three text views and registers
 * this class as their click listener. onClick then maps the tapped view id to the matching method
 * on the registered ModifyHeadActionListener. The popup opens no camera or gallery itself, and
 * onClick does not dismiss it.
 */
package com.melsarel.green.one.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvifen.lib.view.popupWindow.BasePopupWindow;
import com.melsarel.green.one.R;

public class ModifyHeadPopupWindow extends BasePopupWindow implements
		View.OnClickListener {

	private TextView btnTakePhoto;// 拍照
	private TextView btnSelectFromGallery;// 从相册选择
	private TextView btnCancel;// 取消
	private ModifyHeadActionListener listener;

	public ModifyHeadPopupWindow(Activity context, int inWidth, int inHeight) {
		super(context, inWidth, inHeight);
	}

	/**
	 * Can be set at any time before a tap; until then, or if it is set to null, taps do nothing.
	 */
	public void setModifyHeadActionListener(ModifyHeadActionListener listener) {
		this.listener = listener;
	}

	@Override
	protected View loadLayout() {
		// Inflated with a null root, so the layout params declared on the XML root element are not
		// applied.
		return LayoutInflater.from(mActivity).inflate(
				R.layout.dialog_modify_head, null);
	}

	@Override
	protected void setView(View view) {
		btnTakePhoto = (TextView) view.findViewById(R.id.tv_take_photo);
		btnSelectFromGallery = (TextView) view
				.findViewById(R.id.tv_select_from_gallery);
		btnCancel = (TextView) view.findViewById(R.id.tv_cancel);
	}

	@Override
	protected void setValue() {
	}

	@Override
	protected void setListener() {
		btnTakePhoto.setOnClickListener(this);
		btnSelectFromGallery.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void showAtBottomLeft(View parentView, int x, int y) {
		// Anchors to the bottom-left corner of parentView's window, with x measured from the left
		// edge and y from the bottom edge.
		showAtLocation(parentView, Gravity.BOTTOM | Gravity.LEFT, x, y);
	}

	@Override
	public void onClick(View v) {
		// Ids other than the three buttons fall through with no action.
		switch (v.getId()) {
		case R.id.tv_take_photo:
			if (listener != null) {
				listener.selectPicFromCamera();
			}
			break;
		case R.id.tv_select_from_gallery:
			if (listener != null) {
				listener.selectPicFromLocal();
			}
			break;
		case R.id.tv_cancel:
			if (listener != null) {
				listener.cancel();
			}
			break;
		}

	}

	public interface ModifyHeadActionListener {
		void selectPicFromCamera();

		void selectPicFromLocal();

		void cancel();
	}
}
