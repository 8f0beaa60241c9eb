/* Stand-in for the Easemob 2.x SDK interface com.easemob.EMEventListener, written from the app's callers. */
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
