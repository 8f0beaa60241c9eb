/*
 * Concrete helper whose settings model is an IMHXSDKModel built from the context given to the
 * constructor.
 */
package com.melsarel.green.one.plugin.im;

import android.content.Context;

/**
 * 应用的环信帮助类，设置用 IMHXSDKModel
 */
public class HXSDKHelperImpl extends HXSDKHelper {

	public HXSDKHelperImpl(Context context) {
		super(context);
	}

	@Override
	protected HXSDKModel createModel() {
		return new IMHXSDKModel(appContext);
	}
}
