/* Stand-in for the Hyphenate 3.x SDK interface com.hyphenate.EMConnectionListener, written from the app's callers. */
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
