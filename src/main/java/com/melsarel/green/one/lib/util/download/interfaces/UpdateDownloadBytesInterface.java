/*
 * Callback interface that receives an int byte count through updateBytes.
 */
package com.melsarel.green.one.lib.util.download.interfaces;

public interface UpdateDownloadBytesInterface {

    void updateBytes(int size);

}
