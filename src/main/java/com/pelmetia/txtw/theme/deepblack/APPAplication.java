/*
 * At process start, calls TbsDownloader.needDownload with the application context and false,
 * ignoring its result.
 */
package com.pelmetia.txtw.theme.deepblack;

import android.app.Application;

import com.tencent.smtt.sdk.TbsDownloader;

public class APPAplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		//TBS
		TbsDownloader.needDownload(getApplicationContext(), false);
	}
}
