// Stand-in for the AMap location SDK's LocationManagerProxy. AMap's location service is not
// rebuilt: each request is answered once, on the main thread, with a location that has no fix
// and the error code ERROR_CODE_NO_SERVICE.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;

import java.util.HashSet;
import java.util.Set;

public class LocationManagerProxy {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<AMapLocationListener> listeners = new HashSet<>();

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void requestLocationData(final String provider, long minTime, float minDistance,
                                    final AMapLocationListener listener) {
        listeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onLocationChanged(new AMapLocation(provider, new AMapException(
                            AMapException.ERROR_CODE_NO_SERVICE, "AMap location service is not available")));
                }
            }
        });
    }

    public void setGpsEnable(boolean enable) {
    }

    public void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void destroy() {
        listeners.clear();
    }
}
