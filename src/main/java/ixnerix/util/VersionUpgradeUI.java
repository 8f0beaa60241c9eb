/*
 * Opens the upgrade screen by starting VersionUpgradeActivity with the version record attached as
 * an extra.
 */
package ixnerix.util;

import android.content.Context;
import android.content.Intent;

import com.melsarel.green.one.lib.util.StartActivityUtil;

import ixnerix.activity.VersionUpgradeActivity;
import ixnerix.control.VersionUpgradeControl;
import ixnerix.entity.VersionEntity;

/**
 * 版本升级UI工具类
 *
 */
public class VersionUpgradeUI {

	private static boolean isShowing = false;
	
	
	public static void showVersionUpgradeDialog(final Context context, final VersionUpgradeControl downAppController, VersionEntity versionEntity) {
		Intent intent = new Intent(context, VersionUpgradeActivity.class);
		// The receiving activity must read the extra under the same "versionEntity" key; this
		// works because VersionEntity is Serializable.
		intent.putExtra("versionEntity", versionEntity);
		// Android requires NEW_TASK when starting an activity from a non-Activity context such as
		// a Service.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		StartActivityUtil.startActivity(context, intent);
	}


}
