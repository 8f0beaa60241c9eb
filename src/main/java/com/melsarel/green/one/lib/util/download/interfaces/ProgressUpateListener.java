/*
 * Callback interface taking a downloaded size and speed, returning a boolean.
 */
package com.melsarel.green.one.lib.util.download.interfaces;

public interface ProgressUpateListener {

    boolean onProgressUpdate(int downloadSize, long speed);

}
