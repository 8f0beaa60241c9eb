/*
 * Shows a notice that back and outside taps can't close, with a single OK button that closes it
 * and then calls the confirm callback.
 */
package com.melsarel.green.one.custom.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 聊天对象已失效的提示（群被解散、被移出群、好友被删除等），只能点确定，确定后通知 ConflictConfirm
 */
public class ConflictDialog {

	public interface ConflictConfirm {
		void onConflictConfirm();
	}

	private final Context mContext;
	private final ConflictConfirm confirm;

	public ConflictDialog(Context context, ConflictConfirm confirm) {
		mContext = context;
		this.confirm = confirm;
	}

	public void show(int title, int message) {
		// Both resource ids are resolved to strings with the context before the string overload
		// builds the dialog.
		show(mContext.getString(title), mContext.getString(message));
	}

	public void show(String title, String message) {
		// With cancelling turned off, OK is the only way to close the notice, so confirm runs each
		// time it is closed.
		new AlertDialog.Builder(mContext).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (confirm != null) {
							confirm.onConflictConfirm();
						}
					}
				}).show();
	}
}
