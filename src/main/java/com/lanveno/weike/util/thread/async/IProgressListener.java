/*
 * Callback through which background work reports an integer progress value.
 */
package com.lanveno.weike.util.thread.async;

public interface IProgressListener {
	void onProgressChanged(int progress);
}
