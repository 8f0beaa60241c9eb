// Stand-in for the AMap navigation request (no navigation app is there to take it).
package com.amap.api.maps.model;

public class NaviPara {

    public void setTargetPoint(LatLng targetPoint) {
    }

    public void setNaviStyle(int naviStyle) {
    }
}
