/*
 * Shows a list dialog of message-type filters and reports the chosen type code to the listener;
 * the first entry, all types, reports an empty string.
 */
package com.melsarel.green.one.custom.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 筛选孩子动态的类型：全部（空）或 1 到 4 类，选中后通知 CheckMsgTypeListener
 */
public class BabyInfosFilterDialog {

	public interface CheckMsgTypeListener {
		void msgTypeChecked(String msgType);
	}

	private static final String[] NAMES = {"全部", "位置", "作业", "通话", "短信"};
	/**
	 * Parallel to NAMES: the tapped position picks the code at the same index, e.g. the third
	 * entry gives "2", so both arrays must keep the same length and order.
	 */
	private static final String[] TYPES = {"", "1", "2", "3", "4"};

	private final Context mContext;
	private CheckMsgTypeListener listener;

	public BabyInfosFilterDialog(Context context) {
		mContext = context;
	}

	public void setOnCheckMsgTypeListener(CheckMsgTypeListener listener) {
		this.listener = listener;
	}

	public void show() {
		new AlertDialog.Builder(mContext).setItems(NAMES, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.msgTypeChecked(TYPES[which]);
				}
			}
		}).show();
	}
}
