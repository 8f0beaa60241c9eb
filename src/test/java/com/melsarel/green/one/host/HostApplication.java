package com.melsarel.green.one.host;

import com.melsarel.green.one.base.BaseApplication;
import com.obvifen.lib.LibTestHost;

/**
 * The app's own Application (the manifest's BaseApplication), with what the device does before
 * its onCreate: the download library's service, which runs in its own process on a device, is
 * there to answer the app's bind.
 */
public class HostApplication extends BaseApplication {

	@Override
	public void onCreate() {
		LibTestHost.answerDownloadService(this);
		super.onCreate();
	}
}
