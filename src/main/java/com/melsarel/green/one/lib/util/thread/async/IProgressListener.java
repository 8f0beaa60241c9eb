/*
 * Receives an int progress value; separate from AsyncTaskEmulate's nested listener.
 */
package com.melsarel.green.one.lib.util.thread.async;

public interface IProgressListener
{
	public void onProgressChanged(int progress);

}
