/*
 * Lists class names in a dialog; picking one writes that class's id and name into the current
 * user-center record and then calls the commit callback. The latest dialog is kept so isShowing
 * and dismiss act on it.
 */
package com.melsarel.green.one.custom.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.OrganizeEntity;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;

import java.util.List;

/**
 * 选班级：选中后记到当前用户（班级 id 与名称），再通知 ICommitFinalClass
 */
public class ClassChoiceDialog {

	public interface ICommitFinalClass {
		void onCommitFinalClass();
	}

	private final Context mContext;
	private final ICommitFinalClass commit;
	private AlertDialog dialog;

	public ClassChoiceDialog(Context context, ICommitFinalClass commit) {
		mContext = context;
		this.commit = commit;
	}

	public void show(final List<OrganizeEntity> classes) {
		// Names are built by index, so the tapped position matches classes.get(which); an empty
		// list shows an empty dialog.
		String[] names = new String[classes.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = classes.get(i).getName();
		}
		// Each show replaces the stored dialog, so an earlier one still open can no longer be
		// reached by dismiss.
		dialog = new AlertDialog.Builder(mContext).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				OrganizeEntity chosen = classes.get(which);
				// The record is changed in place before the callback runs, so the callback already
				// sees the new class.
				UserCenterBaseInfosModel user = UserCenterControl.getInstance().getUserCenterEntity();
				user.setOrganizeId(chosen.getId());
				user.setOrganizeName(chosen.getName());
				if (commit != null) {
					commit.onCommitFinalClass();
				}
			}
		}).create();
		dialog.show();
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
