package com.melsarel.green.one.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import cn.lanveno.zvke.aidl.IZVKControlService;

import com.melsarel.green.one.base.BaseApplication;
import com.obvifen.lib.LibTestHost;
import com.obvifen.zvk.util.ZVKHelp;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app's own Application (the manifest's BaseApplication), with what the device does before
 * its onCreate: the download library's service, which runs in its own process on a device, is
 * there to answer the app's bind; the micro-lesson recorder app is installed, and its service
 * answers the bind of its action.
 */
public class HostApplication extends BaseApplication {

	@Override
	public void onCreate() {
		LibTestHost.answerDownloadService(this);
		answerRecorderService();
		super.onCreate();
	}

	private void answerRecorderService() {
		PackageInfo recorder = new PackageInfo();
		recorder.packageName = ZVKHelp.ZVK_PACKAGE;
		shadowOf(getPackageManager()).installPackage(recorder);
		Service service = new IZVKControlService();
		ReflectionHelpers.callInstanceMethod(android.content.ContextWrapper.class, service, "attachBaseContext",
				ReflectionHelpers.ClassParameter.from(Context.class, this));
		service.onCreate();
		Intent bind = new Intent(ZVKHelp.ZVK_SERVICE_ACTION).setPackage(ZVKHelp.ZVK_PACKAGE);
		shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(ZVKHelp.ZVK_PACKAGE, ZVKHelp.ZVK_SERVICE_CLASS), service.onBind(bind));
	}
}
