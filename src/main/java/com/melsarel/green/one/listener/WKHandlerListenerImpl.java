/*
 * Implements all four WkHandlerListener callbacks with empty bodies, so it serves as a do-nothing
 * listener.
 */
package com.melsarel.green.one.listener;

public class WKHandlerListenerImpl implements WkHandlerListener{

	@Override
	public void relateSuccess() {

	}

	@Override
	public void relateFail(int code, int tcWkId) {
	}

	@Override
	public void unRelateSuccess() {
	}

	@Override
	public void unRelateFail() {
	}

}
