/*
 * Callback interface with one method taking a total count and a total size.
 */
package com.melsarel.green.one.lib.util.download.interfaces;

public interface PrepareListener {

    void onPreExecute(int totalNumber, long totalSize);

}
