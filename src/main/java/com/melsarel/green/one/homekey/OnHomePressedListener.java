/*
 * Callbacks for short and long Home-key presses, as used by HomeWatcher.
 */
package com.melsarel.green.one.homekey;

public interface OnHomePressedListener {  
    public void onHomePressed();  
    public void onHomeLongPressed(); 
}
