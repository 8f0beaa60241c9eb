// Stand-in for the AMap utilities: the AMap navigation app is never there, so opening it fails,
// and no download page is opened.
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.NaviPara;

public class AMapUtils {

    public static void openAMapNavi(NaviPara para, Context context) throws AMapException {
        throw new AMapException(AMapException.ERROR_CODE_NO_SERVICE, "AMap app is not installed");
    }

    public static void getLatestAMapApp(Context context) {
    }
}
