/*
 * Callback interface taking a DownloadFileState through onPostExecute.
 */
package com.melsarel.green.one.lib.util.download.interfaces;

import com.melsarel.green.one.lib.util.download.DownloadFileState;

public interface CompleteListener {

    void onPostExecute(DownloadFileState state);

}
