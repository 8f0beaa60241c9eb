/*
 * Callback contract for the success and failure of relate and unrelate operations; only relate
 * failure carries a code and an id.
 */
package com.melsarel.green.one.listener;

public interface WkHandlerListener {
	 void relateSuccess();
	 void relateFail(int code,int tcWkId);
	 void unRelateSuccess();
	 void unRelateFail();
}
