// Stand-in for Vitamio's native-library set-up: the players here hand on to android.media, which
// needs no set-up, so it is always initialised.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
