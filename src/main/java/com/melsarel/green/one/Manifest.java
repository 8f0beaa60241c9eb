/*
 * Exposes the force-stop-packages permission name as a string constant.
 */
package com.melsarel.green.one;

public final class Manifest {

    public static final class permission {

        public static final String FORCE_STOP_PACKAGES = "android.permission.FORCE_STOP_PACKAGES";
    }

}
